/*
 * Registers PriceAlertListener instances; notifyListeners carries an alert with its action string,
 * matching onPriceAlertUpdate's parameters.
 */
package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;

/** A source of price-alert events. */
public interface PriceAlertSource {

	void addListener(PriceAlertListener listener);

	void removeListener(PriceAlertListener listener);

	void notifyListeners(PriceAlertVo priceAlert, String action);
}
