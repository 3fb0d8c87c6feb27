package com.evdatia.rinex.chart.common.context;

/**
 * Stand-in for outside code (the Rinex chart library): the context the charts of a station run in, handed from the
 * station to each chart window and its data observers.
 */
public interface ChartContext {
}
