package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.data.general.CrawlableData;

/** Waits for the history the chart engine sends for its request. */
public interface HistoricDataCrawler {

	/** The id of the request the history answers. */
	Integer getRequestId();

	/**
	 * The history answering this crawler's request id.
	 */
	void onCrawledData(CrawlableData data);
}
