package com.evdatia.rinex.fo.client.ts.venues;

/** The lots the dealing dialogs offer in their lot lists; the first is the one chosen at first. */
public final class LotOptions {

	public static final String[] VALUES = { "1", "2", "3", "5", "10", "20", "50" };

	private LotOptions() {
	}

	/**
	 * The same array as VALUES, so writing an element through either changes both.
	 */
	public static final String[] OPTIONS = VALUES;
}
