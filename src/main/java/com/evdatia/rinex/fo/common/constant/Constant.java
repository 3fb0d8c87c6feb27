package com.evdatia.rinex.fo.common.constant;

/** Codes the front office shares: the binary-option types the station trades. */
public final class Constant {

	/** An option that starts when it is bought and runs for its duration. */
	public static final String BO_TYPE_ONDEMAND = "O";

	/** An option that expires at a fixed time. */
	public static final String BO_TYPE_FIXED = "F";

	/**
	 * Holds only constants, so no instance is ever created.
	 */
	private Constant() {
	}
}
