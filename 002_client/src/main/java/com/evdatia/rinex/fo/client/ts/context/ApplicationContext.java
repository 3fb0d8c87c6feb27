package com.evdatia.rinex.fo.client.ts.context;

/** The station's configuration as the trading windows take it (ts.config.StationConfig extends it). */
public interface ApplicationContext {
}
