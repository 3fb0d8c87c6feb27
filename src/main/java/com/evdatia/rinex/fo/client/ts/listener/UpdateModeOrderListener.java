package com.evdatia.rinex.fo.client.ts.listener;

/** An order table of the orders the user may modify: it hears the orders like any order listener. */
public interface UpdateModeOrderListener extends OrderListener {
}
