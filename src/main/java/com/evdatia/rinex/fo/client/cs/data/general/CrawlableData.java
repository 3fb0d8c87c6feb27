package com.evdatia.rinex.fo.client.cs.data.general;

/** History the chart engine sent for a request, found by the request's id. */
public interface CrawlableData {

	/**
	 * The id of the request, matched against the crawler registered under the same id.
	 */
	Integer getId();
}
