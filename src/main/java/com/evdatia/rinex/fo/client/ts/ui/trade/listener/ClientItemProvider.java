package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

/** The panel that holds the client list of a trade dialog, as the dialog hands it to its other panels. */
public interface ClientItemProvider {
}
