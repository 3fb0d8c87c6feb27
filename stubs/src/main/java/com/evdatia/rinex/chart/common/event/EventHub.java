package com.evdatia.rinex.chart.common.event;

import com.evdatia.rinex.chart.common.context.ChartContext;

/** Stand-in for outside code (the Rinex chart library): the hub the chart data of a station pass through, the charts' context. */
public interface EventHub extends ChartContext {
}
