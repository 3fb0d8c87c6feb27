package com.evdatia.rinex.fo.client.cs.vo;

import java.io.Serializable;
import java.util.Locale;

/** The settings of the chart station's user: the locale, and whether a chart was opened before. */
public class UserSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A new object has no locale and reads as never having opened a chart.
	 */
	private Locale locale;
	private boolean chartOpened;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	public boolean isChartOpened() {
		return chartOpened;
	}

	public void setChartOpened(final boolean chartOpened) {
		this.chartOpened = chartOpened;
	}
}
