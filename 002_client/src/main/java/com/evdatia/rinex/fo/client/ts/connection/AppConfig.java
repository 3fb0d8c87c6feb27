package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.util.ColorTheme;

/** The colour theme of the windows and tables: a ts.util.ColorTheme under the name the windows take it by. */
public class AppConfig extends ColorTheme {

	private static final long serialVersionUID = 1L;

	public AppConfig(final String key) {
		super(key);
	}
}
