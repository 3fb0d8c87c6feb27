package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.listener.ClientCompanyListener;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

/** The account balances of the clients and AEs, as the client stores see them: ts.service.ClientCompanyService. */
public interface ClientCompanyProvider {

	/**
	 * Every caller gets ClientCompanyService's instance.
	 */
	static ClientCompanyProvider getInstance() {
		return ClientCompanyService.getInstance();
	}

	ClientCompanyVo getClientCompany(String cltCode);

	/** Keeps a balance the gateway sent (ADD, UPDATE); REMOVE_ALL forgets every balance. */
	void refreshClientCompany(ClientCompanyVo companyVo, String action);

	/** Applies a changed client record (its credit limit) to the client's balance. */
	void onClientUpdated(ClientVo clientVo);

	void addListener(ClientEventSource source, ClientCompanyListener listener);

	void removeListener(ClientEventSource source, ClientCompanyListener listener);

	void notifyListeners(ClientEventSource source, ClientCompanyVo companyVo, String action);

	/** Registers the listener of the balances of one kind of user. */
	default void addClientCompanyListener(final UserType userType, final ClientCompanyListener listener) {
		// Any user type other than AE, null included, registers for client balances.
		addListener(UserType.AE == userType ? ClientEventSource.AE : ClientEventSource.CLIENT, listener);
	}

	/** Registers the listener of every balance. */
	default void addClientCompanyListener(final ClientCompanyListener listener) {
		// Registered under both sources, so the listener hears the balances of clients and AEs
		// alike.
		addListener(ClientEventSource.CLIENT, listener);
		addListener(ClientEventSource.AE, listener);
	}

	/** Keeps a balance under the name the client dialogs use. */
	default void updateClientCompany(final ClientCompanyVo companyVo, final String action) {
		// The same as refreshClientCompany.
		refreshClientCompany(companyVo, action);
	}
}
