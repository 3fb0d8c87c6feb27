package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;

/** Told when a price alert is added, updated or removed. */
public interface PriceAlertListener {

	/**
	 * Receives the alert and the action applied to it.
	 */
	void onPriceAlertUpdate(PriceAlertVo priceAlert, String action);
}
