package com.evdatia.rinex.fo.client.ts.connection;

/** The width and height each dialog of the station opens with, by the dialog's key. */
public final class DialogSizes {

	public static final int AE_TREE = 0;
	public static final int ADD_TRADE_DIALOG = 1;
	public static final int ADD_TRADE_BY_CLIENT_GROUP = 2;
	public static final int BINARY_OPTION_CHART = 3;
	public static final int BINARY_OPTION_TRADE = 4;
	public static final int BO_TRADE = 5;
	public static final int CHANGE_PASSWORD_DIALOG = 6;
	public static final int CLIENT_GROUP = 7;
	public static final int CURRENCY_SUBSCRIPTION = 8;
	public static final int NEWS = 9;
	public static final int PRICE_ALERT = 10;
	public static final int VIEW_ORDER = 11;
	/** The order dialog without and with its close-order part. */
	public static final int COMPACT = 12;
	/**
	 * Same width as COMPACT; only the height grows, from 420 to 600.
	 */
	public static final int EXPANDED = 13;

	/** Width and height, by key. */
	private static final int[][] SIZES = {
			{ 320, 480 }, // AE_TREE
			{ 420, 560 }, // ADD_TRADE_DIALOG
			{ 720, 600 }, // ADD_TRADE_BY_CLIENT_GROUP
			{ 640, 560 }, // BINARY_OPTION_CHART
			{ 420, 520 }, // BINARY_OPTION_TRADE
			{ 420, 520 }, // BO_TRADE
			{ 380, 260 }, // CHANGE_PASSWORD_DIALOG
			{ 480, 420 }, // CLIENT_GROUP
			{ 520, 420 }, // CURRENCY_SUBSCRIPTION
			{ 640, 480 }, // NEWS
			{ 420, 300 }, // PRICE_ALERT
			{ 420, 480 }, // VIEW_ORDER
			{ 420, 420 }, // COMPACT
			{ 420, 600 }, // EXPANDED
	};

	private DialogSizes() {
	}

	public static int getWidth(final int dialog) {
		// The key is the row index. Rows must stay in the order of the constants, and a key
		// outside 0 to 13 throws ArrayIndexOutOfBoundsException.
		return SIZES[dialog][0];
	}

	public static int getHeight(final int dialog) {
		return SIZES[dialog][1];
	}

	public static int width(final int dialog) {
		return getWidth(dialog);
	}

	public static int height(final int dialog) {
		return getHeight(dialog);
	}
}
