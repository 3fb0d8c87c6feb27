package com.evdatia.rinex.fo.client.ts.listener;

/** A rate store that follows the status of its rates (cold, suspended). */
public interface RateStatusListener {
}
