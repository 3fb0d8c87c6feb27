package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** Tells the order panels of the user's actions in the entry panel above them. */
public interface ActionSource extends OrderFieldSource {
}
