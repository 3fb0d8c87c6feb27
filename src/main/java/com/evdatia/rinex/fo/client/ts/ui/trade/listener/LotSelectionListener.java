package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import java.math.BigDecimal;

/** A panel where the user enters the lots; it tells its lot listeners of each change. */
public interface LotSelectionListener {

	void addLotListener(LotListener listener);

	void removeLotListener(LotListener listener);

	/**
	 * Sends the entered lot to every registered lot listener.
	 */
	void fireLotChanged(BigDecimal lot);
}
