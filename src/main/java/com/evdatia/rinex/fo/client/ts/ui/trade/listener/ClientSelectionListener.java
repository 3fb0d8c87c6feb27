package com.evdatia.rinex.fo.client.ts.ui.trade.listener;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

/** A panel where the user chooses the client; it tells its client listeners of each choice. */
public interface ClientSelectionListener {

	void addClientListener(ClientListener listener);

	void removeClientListener(ClientListener listener);

	void fireClientChanged(ClientVo selected);

	/**
	 * Same as addClientListener; a listener added this way is removed with removeClientListener.
	 */
	default void registerClientListener(final ClientListener listener) {
		addClientListener(listener);
	}
}
