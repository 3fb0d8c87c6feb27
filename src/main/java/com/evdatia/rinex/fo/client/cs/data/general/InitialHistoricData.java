package com.evdatia.rinex.fo.client.cs.data.general;

import java.util.Date;

/** The latest bars the chart engine sent for a chart's first request, as of the engine's snapshot time. */
public class InitialHistoricData extends HistoricDataset implements CrawlableData {

	private final int clientType;
	private final Integer requestId;
	/**
	 * The engine's time for the bars, not the client's.
	 */
	private final Date snapshotTime;

	/**
	 * ChartEngineClient always passes 300 as the client type.
	 */
	public InitialHistoricData(final int clientType, final Integer requestId, final Date snapshotTime) {
		this.clientType = clientType;
		this.requestId = requestId;
		this.snapshotTime = snapshotTime;
	}

	public Integer getId() {
		return requestId;
	}

	public int getClientType() {
		return clientType;
	}

	public Date getSnapshotTime() {
		return snapshotTime;
	}
}
