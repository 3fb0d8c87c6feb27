package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import java.math.BigDecimal;

/**
 * Told of the lots entered in a trade panel: the lots of the positions closed, which a close panel reverses from;
 * implementers override the callback under the name they use.
 */
public interface LotListener {

	/**
	 * Callers use this; it forwards to setReverseLot, which does nothing unless overridden.
	 */
	default void lotChanged(final BigDecimal lot) {
		setReverseLot(lot);
	}

	default void setReverseLot(final BigDecimal lot) {
	}
}
