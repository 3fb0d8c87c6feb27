package com.evdatia.rinex.fo.client.ts.service;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.util.List;
import java.util.Locale;

/** The user's session as the station screens and account stores of the common station code see it: the session of the client screens, and more. */
public interface OrderService extends ClientSession {

	/** The station's one session: the session controller. */
	static OrderService getInstance() {
		// Always the SessionController singleton, so every holder of this interface shares one
		// session.
		return SessionController.getInstance();
	}

	/** Tells the store of the connection's changes and of the session's trades and liquidations. */
	void addListener(BusinessEventListener listener);

	/** The server's system parameter of the name, null when the server sent none. */
	SystemParamVo getSystemParam(String name);

	/** Tells the view of the statuses of the connection (ClientUpdateListener.onStatusChanged). */
	void addClientUpdateListener(ClientUpdateListener listener);

	/**
	 * Undoes addClientUpdateListener for the same listener object.
	 */
	void removeClientUpdateListener(ClientUpdateListener listener);

	/** Tells the view of every change of the user's locale. */
	void addChartNotifier(Localizable view);

	/**
	 * Drops the view's locale listener, so the view is no longer told of locale changes.
	 */
	void removeChartNotifier(Localizable view);

	/**
	 * The locale kept in the user's settings.
	 */
	Locale getLocale();

	/** The user's own settings (language, remember-me, window visibility), kept in the user settings file. */
	UserSettingVo getPreferences();

	/** Logs in: userType "C" for a client, "A" for an account executive. */
	void login(String userType, String userCode, String password);

	/** The user of a Chart Station run without a Trading Station, when the session has none. */
	void setChartStationUser(String userType, String userCode);

	/** Keeps the locale in the user settings file. */
	void saveLocale(Locale locale);

	/** Makes the locale the user's: every view that follows the locale is told. */
	void changeLocale(Locale locale);

	/** The servers the user may log in to. */
	List<SystemSettingVo> getSystemSettings();

	/**
	 * Read from the user's settings, which must have been set up first.
	 */
	String getServerDisplayName();

	void setServerDisplayName(String serverDisplayName);

	void setCompanyCode(String companyCode);

	void setEnvironment(Environment environment);

	/**
	 * Host and port are only stored on the connection. They take effect at the next login.
	 */
	void setServerHost(String serverHost);

	void setServerPort(int serverPort);

	void setServerIndex(int serverIndex);

	/** The user's own settings, as the table models read the window and rate visibility from them. */
	UserSettingVo getContext();

	/** "A" for an account executive's session, "C" for a client's. */
	String getMode();

	/**
	 * The logged-in user's code, whether client or account executive.
	 */
	String getClientCode();

	/** The table model follows the connection's statuses. */
	void addListener(ConnectionListener listener);

	/** The table model follows the client filter. */
	void addListener(ClientCodeFilterable listener);

	/** Sends a market trade (the lot at the price the user saw). */
	void submit(TradeVo trade);

	/** Sends a new order. */
	void placeOrder(OrderVo order);

	/**
	 * Same as placeOrder in the session controller: both send a new order.
	 */
	void insertOrder(OrderVo order);

	/** Sends the changes of an existing order. */
	void updateOrder(OrderVo order);

	/** The codes of the expiry modes orders may have, comma-separated. */
	String getExpiryModeConfig();

	/**
	 * Returns the same string as getExpiryModeConfig.
	 */
	String getSupportedTerms();

	/** Sends a new margin-out (withdrawal) request. */
	void addMarginOut(MarginOutVo marginOut);

	/** Sends the changes of an existing margin-out request. */
	void modifyMarginOut(MarginOutVo marginOut);

	/** Keeps the user's settings in the user settings file. */
	void saveSettings();
}
