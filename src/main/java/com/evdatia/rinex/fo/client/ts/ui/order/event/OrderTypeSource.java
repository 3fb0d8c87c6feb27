package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** Tells the order panels of the lot and the close rates the user typed (OrderFieldListener.applyLot ...). */
public interface OrderTypeSource extends OrderFieldSource {
}
