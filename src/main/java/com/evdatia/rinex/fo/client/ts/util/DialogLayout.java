/*
 * Holds a fixed pixel size for each dialog layout key, in a table filled once when the class
 * loads. The width and height lookups share one resolver, which falls back to the normal size.
 */
package com.evdatia.rinex.fo.client.ts.util;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

/** The sizes of the station's dialogs, by the dialog's layout key. */
public final class DialogLayout {

	public static final String LOGIN_DIALOG = "login.dialog";

	public static final String NORMAL = "normal.dialog";

	public static final String MARGIN_OUT = "margin.out";

	public static final String MARGIN_OUT_DIALOG = "margin.out.dialog";

	private static final Map<String, Dimension> SIZES = new HashMap<String, Dimension>();

	static {
		SIZES.put(LOGIN_DIALOG, new Dimension(420, 330));
		SIZES.put(NORMAL, new Dimension(640, 480));
		SIZES.put(MARGIN_OUT, new Dimension(640, 700));
		SIZES.put(MARGIN_OUT_DIALOG, new Dimension(680, 760));
	}

	private DialogLayout() {
	}

	public static int getWidth(final String key) {
		return size(key).width;
	}

	public static int getHeight(final String key) {
		return size(key).height;
	}

	private static Dimension size(final String key) {
		final Dimension size = SIZES.get(key);
		// A key with no entry, null included, gets the NORMAL size: "x" gives 640 by 480.
		return size != null ? size : SIZES.get(NORMAL);
	}
}
