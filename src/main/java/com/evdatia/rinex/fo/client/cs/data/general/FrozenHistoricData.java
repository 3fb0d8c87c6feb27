package com.evdatia.rinex.fo.client.cs.data.general;

/** Finished bars from before a time that the chart engine sent for a chart's request. */
public class FrozenHistoricData extends HistoricDataset implements CrawlableData {

	private final Integer requestId;

	public FrozenHistoricData(final Integer requestId) {
		this.requestId = requestId;
	}

	/**
	 * The request id the crawler registered with, so dispatch can find it.
	 */
	public Integer getId() {
		return requestId;
	}
}
