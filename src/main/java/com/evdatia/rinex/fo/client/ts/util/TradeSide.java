package com.evdatia.rinex.fo.client.ts.util;

/** The side a market execution panel opens a position on. */
public enum TradeSide {
	BUY, SELL
}
