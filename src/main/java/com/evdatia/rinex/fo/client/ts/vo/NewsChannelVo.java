/*
 * Holds one news channel, identified only by its link, together with the items read from it.
 * addNewsItemVo skips items whose link is already held, and equals and hashCode both use the link,
 * so channels can key hash sets and maps.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An RSS news channel, known by its link, with the items read from it; a channel shows its items until another is activated. */
public class NewsChannelVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String link;
	private boolean encrypted;
	/**
	 * A new channel starts active.
	 */
	private boolean active = true;
	private String language;
	private String title;
	private String imageLink;
	/**
	 * Starts as an empty, modifiable list; setNewsItems replaces it with the caller's list, which
	 * addNewsItemVo then appends to, so that list must accept add.
	 */
	private List<NewsItemVo> newsItems = new ArrayList<NewsItemVo>();

	public String getLink() {
		return link;
	}

	public void setLink(final String link) {
		this.link = link;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(final boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(final String imageLink) {
		this.imageLink = imageLink;
	}

	public List<NewsItemVo> getNewsItems() {
		return newsItems;
	}

	public void setNewsItems(final List<NewsItemVo> newsItems) {
		this.newsItems = newsItems;
	}

	/** Adds the item unless the channel already holds one with the same link. */
	public void addNewsItemVo(final NewsItemVo item) {
		// Linear scan over the held items. A held item with a null link never matches, and an
		// incoming item with a null link is always added.
		for (final NewsItemVo held : newsItems) {
			if (held.getLink() != null && held.getLink().equals(item.getLink())) {
				return;
			}
		}
		newsItems.add(item);
	}

	@Override
	public boolean equals(final Object other) {
		// String.valueOf turns a null link into "null", so two channels without links are equal.
		// hashCode uses the same conversion and stays consistent with equals.
		return other instanceof NewsChannelVo && String.valueOf(link).equals(String.valueOf(((NewsChannelVo) other).link));
	}

	@Override
	public int hashCode() {
		return String.valueOf(link).hashCode();
	}
}
