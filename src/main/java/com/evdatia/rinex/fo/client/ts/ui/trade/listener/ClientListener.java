package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

/** Told of the client chosen in a trade panel; implementers override the callback under the name they use. */
public interface ClientListener {

	/**
	 * Callers use this; it forwards to onClientChanged, which does nothing unless overridden.
	 */
	default void clientChanged(final ClientVo client) {
		onClientChanged(client);
	}

	default void onClientChanged(final ClientVo client) {
	}
}
