package com.evdatia.rinex.fo.client.ts.util;

import com.evdatia.rinex.fo.client.ts.connection.CompanyType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The languages the user may choose at login, each listed in its own language. */
public final class LocaleOptions {

	/**
	 * The names are escaped so they survive any source encoding; the list is unmodifiable and
	 * keeps this order.
	 */
	private static final List<LocaleOption> OPTIONS = Collections.unmodifiableList(Arrays.asList(
			new LocaleOption(CompanyType.ENGLISH, "English"),
			new LocaleOption(CompanyType.TRADITIONAL_CHINESE, "\u7e41\u9ad4\u4e2d\u6587"),
			new LocaleOption(CompanyType.SIMPLIFIED_CHINESE, "\u7b80\u4f53\u4e2d\u6587")));

	private LocaleOptions() {
	}

	public static List<LocaleOption> getOptions() {
		return OPTIONS;
	}
}
