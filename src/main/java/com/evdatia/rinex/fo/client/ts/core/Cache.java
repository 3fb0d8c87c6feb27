package com.evdatia.rinex.fo.client.ts.core;

/** A store of the session's data, filled from the gateway. */
public interface Cache {
}
