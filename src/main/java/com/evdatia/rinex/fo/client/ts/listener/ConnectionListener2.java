package com.evdatia.rinex.fo.client.ts.listener;

/** A store that clears its data when the session's connection ends. */
public interface ConnectionListener2 extends ConnectionListener {
}
