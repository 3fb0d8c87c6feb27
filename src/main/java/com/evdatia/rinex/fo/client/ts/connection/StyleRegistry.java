package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The colour themes the user may choose: each theme of the "styles" settings. */
public final class StyleRegistry {

	private static final String NAME_SUFFIX = ".name";

	private StyleRegistry() {
	}

	/** The themes, by display name. */
	public static List<AppConfig> getStyles() {
		final List<AppConfig> styles = new ArrayList<AppConfig>();
		for (final String key : PropertiesLoader.load("styles").stringPropertyNames()) {
			// Each key ending in .name marks a theme, and the part before it is the theme's id:
			// "dark.name" gives "dark".
			if (key.endsWith(NAME_SUFFIX)) {
				styles.add(new AppConfig(key.substring(0, key.length() - NAME_SUFFIX.length())));
			}
		}
		Collections.sort(styles);
		return styles;
	}
}
