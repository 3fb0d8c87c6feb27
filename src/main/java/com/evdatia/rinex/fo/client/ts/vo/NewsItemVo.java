/*
 * Plain mutable bean for one item read from a news channel: source, title, publication date, link
 * and description. It defines no equality of its own; when adding items, NewsChannelVo compares
 * them by link.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.Date;

/** An item of a news channel. */
public class NewsItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String source;
	private String title;
	/**
	 * The setter stores the caller's Date object itself, not a copy.
	 */
	private Date pubDate;
	private String link;
	private String description;

	public String getSource() {
		return source;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public void setPubDate(final Date pubDate) {
		this.pubDate = pubDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(final String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}
