package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** The view of an order panel (its trade view): it tells the panels beside it what the user chose in it. */
public interface ViewListener extends OrderFieldSource {
}
