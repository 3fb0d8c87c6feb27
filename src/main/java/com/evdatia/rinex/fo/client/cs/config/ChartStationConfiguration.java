package com.evdatia.rinex.fo.client.cs.config;

/** The settings a chart station is started with (the chart station's name for its {@link AppState}). */
public interface ChartStationConfiguration extends AppState {
}
