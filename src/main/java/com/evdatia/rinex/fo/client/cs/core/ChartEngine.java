package com.evdatia.rinex.fo.client.cs.core;

import com.evdatia.rinex.fo.client.cs.listener.CeConnectionObservable;
import com.evdatia.rinex.fo.client.cs.listener.HistoricCrawlerRegistry;

import java.util.Date;
import java.util.TimeZone;

/** The chart station's client of the chart engine, as the chart data observers use it. */
public interface ChartEngine extends CeConnectionObservable, HistoricCrawlerRegistry {

	/** Sets a status of the connection and tells the observers. */
	void setStatus(int status);

	/** The engine's time zone, in which the charts show their times. */
	TimeZone getTimeZone();

	/** Asks for the latest bars of a rate at a time scale; the answer goes to the crawler of the request id. */
	void requestHistoricData(Integer requestId, String timePeriod, String rateCode, Integer recordLimit);

	/** Asks for the stored ticks of a rate, up to the time (none: now), at most the limit. */
	void requestArchivedTickData(String rateCode, Date lastRecordTime, Integer recordLimit);
}
