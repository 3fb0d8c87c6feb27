package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.listener.ClientCompanyListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;

/** A listener of the account balances (listener.ClientCompanyListener) that takes them under the name onClientChanged. */
public interface ClientCompanyEventListener extends ClientCompanyListener {

	void onClientChanged(ClientCompanyVo clientCompany, String action);

	default void onClientCompanyChanged(final ClientCompanyVo clientCompany, final String action) {
		// Overriding onClientCompanyChanged itself bypasses onClientChanged.
		onClientChanged(clientCompany, action);
	}
}
