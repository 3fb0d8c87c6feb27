package com.evdatia.rinex.fo.client.ts.vo.item;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

/** A client in a list or combo, shown by its label; no client for the "please select" entry. */
public class ClientItem extends ComboItem<ClientVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * The client is null for the "please select" entry, and getClient returns null.
	 */
	public ClientItem(final ClientVo client, final String label) {
		super(client, label);
	}

	public ClientVo getClient() {
		return getValue();
	}
}
