package com.evdatia.rinex.chart.common.vo;

import java.io.Serializable;
import java.util.Locale;

/** Stand-in for outside code (the Rinex chart library): an item a chart station lists by its code, shown in a locale. */
public abstract class CodeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private Locale locale;

	protected CodeVo(final String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** The locale the item is shown in. */
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(final Locale locale) {
		this.locale = locale;
	}

	@Override
	public String toString() {
		return code;
	}
}
