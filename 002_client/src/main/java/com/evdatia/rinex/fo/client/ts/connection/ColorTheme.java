package com.evdatia.rinex.fo.client.ts.connection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The font sizes the user may choose for the station's windows, and the message keys of their names. */
public final class ColorTheme {

	public static final List<Integer> fontSizes = Collections.unmodifiableList(Arrays.asList(12, 14, 16));

	public static final List<String> fontSizeKeys = Collections.unmodifiableList(Arrays.asList(
			"menu.item.font.size.small", "menu.item.font.size.medium", "menu.item.font.size.large"));

	private ColorTheme() {
	}
}
