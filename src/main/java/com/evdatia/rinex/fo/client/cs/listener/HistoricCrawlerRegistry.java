package com.evdatia.rinex.fo.client.cs.listener;

import com.evdatia.rinex.fo.client.cs.data.general.CrawlableData;

/** Hands the history the chart engine sends to the crawler of its request. */
public interface HistoricCrawlerRegistry {

	void addHistoricCrawler(HistoricDataCrawler crawler);

	void removeHistoricCrawler(HistoricDataCrawler crawler);

	/**
	 * Hands the data to the registered crawler of its request.
	 */
	void dispatchCrawlableData(CrawlableData data);
}
