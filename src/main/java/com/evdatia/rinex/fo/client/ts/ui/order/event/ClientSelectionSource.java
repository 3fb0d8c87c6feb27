package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** Tells the order panels of the client the user chose (OrderFieldListener.applyClient). */
public interface ClientSelectionSource extends OrderFieldSource {
}
