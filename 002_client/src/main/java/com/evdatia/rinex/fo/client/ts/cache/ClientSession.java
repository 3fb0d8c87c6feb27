package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The user's session with the gateway, as the client stores, windows and loggers see it. */
public interface ClientSession {

	/** The station's one session: the session controller. */
	static ClientSession getInstance() {
		return SessionController.getInstance();
	}

	void addConnectionListener(ConnectionListener listener);

	/** A store of client data hears the connection statuses like a connection listener. */
	void addClientListener(ClientListener listener);

	/** Tells the object of every change of the user's locale. */
	void addLocalizable(Localizable localizable);

	/** The server's clock at the last heartbeat answer. */
	Date getServerTime();

	TimeZone getClientTimeZone();

	TimeZone getServerTimeZone();

	/** The given time of the station's clock, corrected to the server's clock. */
	Date adjust(Date date);

	String getUserCode();

	/** "A" for an account executive, "C" for a client. */
	String getUserType();

	/** The user type under its other name. */
	String getType();

	/** The client code of the session: the user's own code. */
	String getCltCode();

	/** The AE code of an account-executive session, null for a client session. */
	String getAeCode();

	ClientVo getSelectedClient();

	Locale getLocale();

	/** The name of the environment the station runs in. */
	String getEnvironment();

	StationSettings getSettings();

	/** The server's system parameter of the name, null when the server sent none. */
	SystemParamVo getParameter(String name);

	/** Whether rates must be rounded to their decimals before they are kept. */
	boolean isRoundingRequired();

	/** Whether the session is logged in with its data loaded. */
	boolean isReady();

	/** Marks that the rates were just refreshed: rates not updated for a while turn cold. */
	void markUpdated();

	/** Whether the logged-in client may trade electronically. */
	void setEtrade(boolean etrade);

	/** Whether the logged-in AE may trade electronically for a single client directly. */
	void setEtradeDirectSingle(boolean etradeDirectSingle);
}
