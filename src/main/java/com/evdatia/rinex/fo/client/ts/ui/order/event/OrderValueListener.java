package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** An order panel that shows an existing order for modification (OrderFieldListener.loadOrder). */
public interface OrderValueListener {
}
