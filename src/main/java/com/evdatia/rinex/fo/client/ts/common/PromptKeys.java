package com.evdatia.rinex.fo.client.ts.common;

/** The message keys of the prompts for the return codes a trade or an order may come back with. */
public final class PromptKeys {

	private PromptKeys() {
	}

	/**
	 * Each key is code.prompt. followed by its return code, as code.prompt.110 for 110.
	 */
	public static String code110() {
		return "code.prompt.110";
	}

	public static String code111() {
		return "code.prompt.111";
	}

	public static String code112() {
		return "code.prompt.112";
	}

	public static String code315() {
		return "code.prompt.315";
	}
}
