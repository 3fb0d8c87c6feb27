package com.evdatia.rinex.fo.client.ts.listener;

/** A rate store that applies the selected client to its rates. */
public interface RateClientListener {
}
