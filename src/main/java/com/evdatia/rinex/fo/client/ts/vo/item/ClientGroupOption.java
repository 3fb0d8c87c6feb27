package com.evdatia.rinex.fo.client.ts.vo.item;

import com.evdatia.rinex.fo.client.ts.vo.ClientGroupVo;

/** A client group in a combo, shown by its label; no group for the "please select" entry. */
public class ClientGroupOption extends ComboItem<ClientGroupVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * The group is null for the "please select" entry; getClientGroup then returns null.
	 */
	public ClientGroupOption(final ClientGroupVo clientGroup, final String label) {
		super(clientGroup, label);
	}

	public ClientGroupVo getClientGroup() {
		return getValue();
	}
}
