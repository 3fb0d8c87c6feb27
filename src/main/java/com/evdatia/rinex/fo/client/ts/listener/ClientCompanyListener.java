package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;

/** Told when the account balance of a client or AE changes. */
public interface ClientCompanyListener {

	/**
	 * Forwards to onClientUpdated, so margin-out dialogs override only that name; both default to
	 * nothing.
	 */
	default void onClientCompanyChanged(ClientCompanyVo clientCompany, String action) {
		onClientUpdated(clientCompany, action);
	}

	/** The balance changed: told under this name to the margin-out dialogs. */
	default void onClientUpdated(ClientCompanyVo clientCompany, String action) {
	}
}
