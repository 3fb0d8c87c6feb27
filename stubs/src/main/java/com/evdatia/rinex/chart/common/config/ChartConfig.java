package com.evdatia.rinex.chart.common.config;

/** Stand-in for outside code (the Rinex chart library): the configuration a chart window is built with. */
public interface ChartConfig {
}
