package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** Tells the order panels of the contract the user chose (OrderFieldListener.applyContract). */
public interface ContractSelectionSource extends OrderFieldSource {
}
