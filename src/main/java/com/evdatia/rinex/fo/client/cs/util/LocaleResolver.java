package com.evdatia.rinex.fo.client.cs.util;

import com.evdatia.rinex.fo.client.cs.common.ChartConstants;

import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

/** The locale of a key such as "zh_TW" given to the chart station. */
public final class LocaleResolver {

	private LocaleResolver() {
	}

	/** The key's locale; a blank or unknown key gives the chart station's default locale. */
	public static Locale resolveLocale(final String key) {
		if (StringUtils.isBlank(key)) {
			return ChartConstants.DEFAULT_LOCALE;
		}
		try {
			// Only the form is checked. " zh_TW " is trimmed and parsed, "zh-TW" throws and falls
			// back to the default, and a well-formed "xx_YY" comes back as it is.
			return LocaleUtils.toLocale(key.trim());
		} catch (final IllegalArgumentException e) {
			return ChartConstants.DEFAULT_LOCALE;
		}
	}
}
