package com.evdatia.rinex.fo.client.ts.connection;

/** The states of a row's cells that a table.CellModel gives: bit flags. */
public final class CellStateUtil {

	/** The row's cells may be changed by the user. */
	public static final int EDITABLE = 1;

	private CellStateUtil() {
	}

	public static boolean isEditable(final int state) {
		// Other bits are ignored: a state of 3 is editable, a state of 2 is not.
		return (state & EDITABLE) != 0;
	}
}
