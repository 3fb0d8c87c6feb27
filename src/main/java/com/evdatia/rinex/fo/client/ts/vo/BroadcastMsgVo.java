/*
 * Carries one broadcast message as a serializable bean of three plain fields, with no checks on
 * any of them.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A message the company broadcasts to the stations, in one language. */
public class BroadcastMsgVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it reads null until setRef is called.
	 */
	private Long ref;
	private String lang;
	private String content;

	public Long getRef() {
		return ref;
	}

	public void setRef(final Long ref) {
		this.ref = ref;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(final String lang) {
		this.lang = lang;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}
}
