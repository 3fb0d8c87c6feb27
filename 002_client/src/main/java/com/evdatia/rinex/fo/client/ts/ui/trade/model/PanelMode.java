package com.evdatia.rinex.fo.client.ts.ui.trade.model;

/** The mode of a trade panel: modifying a pending order. */
public enum PanelMode {
	MODIFY_ORDER_MODE
}
