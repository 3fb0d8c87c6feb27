package com.evdatia.rinex.fo.client.ts.chart.service.request;

import java.awt.Rectangle;

/** What a chart is asked for: its time scale and rate, and where its window goes (null: the next free place). */
public interface ChartRequestSource {

	String getTimeScaleCode();

	String getRateCode();

	Rectangle getFrameBounds();
}
