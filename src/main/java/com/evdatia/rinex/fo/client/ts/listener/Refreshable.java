package com.evdatia.rinex.fo.client.ts.listener;

/** A store that rebuilds its entries when the session's data is loaded. */
public interface Refreshable {
}
