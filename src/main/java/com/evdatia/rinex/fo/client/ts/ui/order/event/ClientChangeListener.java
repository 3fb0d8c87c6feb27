package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** Tells the order panels of changes of the chosen client (OrderFieldListener.applyClient). */
public interface ClientChangeListener extends OrderFieldSource {
}
