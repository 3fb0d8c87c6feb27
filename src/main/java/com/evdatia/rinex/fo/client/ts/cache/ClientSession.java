package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.connection.TradeListener;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;
import com.evdatia.rinex.fo.client.ts.listener.AeCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ClientAeCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.ChangePasswordListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.HeartbeatListener;
import com.evdatia.rinex.fo.client.ts.listener.MessageCountListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteModeListener;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JDialog;

/**
 * The user's session with the gateway, as the client stores, windows and loggers see it. Windows register with it
 * (ViewRegistry) to follow the user's locale.
 */
public interface ClientSession extends ViewRegistry {

	/** The station's one session: the session controller. */
	static ClientSession getInstance() {
		// The SessionController's instance. The caches register their listeners with it from their
		// constructors, so it is built before them.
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

	/** The table model follows the user's locale and the client filter. */
	default <T extends Localizable & ClientCodeFilterable> void registerTableModel(final T model) {
		// Registered for locale changes first, then for the client filter. The model must be both
		// Localizable and ClientCodeFilterable.
		register(model);
		addClientCodeFilterable(model);
	}

	/** The view no longer follows the user's locale. */
	void unregister(Localizable view);

	/** The colour theme the user chose. */
	AppConfig getAppConfig();

	/** The server's system parameter of the name, null when the server sent none. */
	SystemParamVo getSystemParam(String name);

	/** "A" when the user is an account executive, "C" for a client. */
	String getAccountType();

	/** The user's own account code. */
	String getClientCode();

	/** Tells the store of the connection's changes and of the session's trades and liquidations. */
	void addListener(BusinessEventListener listener);

	/** The view follows the client filter: the typed code prefix and the chosen clients. */
	void addClientCodeFilterable(ClientCodeFilterable filterable);

	/** The view follows the chosen account executives. */
	void addAeCodeFilterable(AeCodeFilterable filterable);

	/** The view follows the clients and AEs chosen together. */
	void addClientAeCodeFilterable(ClientAeCodeFilterable filterable);

	/** The user typed a client code prefix (null or blank for none). */
	void setClientFilterText(String text);

	/** The user chose clients (an empty list for every client). */
	void setClientCodeFilter(List<String> clientCodes);

	/** The user chose account executives. */
	void setAeCodeFilter(List<String> aeCodes);

	/** The user chose clients and AEs together. */
	void setCodeFilter(List<String> codes);

	/** Sends the trade; one that names the positions it closes closes them, its lots beyond theirs reversing. */
	void submitTrade(TradeVo tradeVo);

	/** Asks the gateway for the records of the data type between the two dates. */
	void loadHistory(short dataType, Date fromDate, Date toDate);

	/** The user's own settings: window visibility, selected client, fonts. */
	UserSettingVo getUserSetting();

	/** The user's settings under the names the windows read them by. */
	default UserSettingVo getVisibilitySettings() {
		// These aliases, like getWindowSettings, getUserSettings and getClientGroupService, all
		// return getUserSetting(), so they read the same settings.
		return getUserSetting();
	}

	default UserSettingVo getPreferences() {
		return getUserSetting();
	}

	default UserSettingVo getFontSettings() {
		return getUserSetting();
	}

	/**
	 * getCurrentLocale and getUserLocale both return getLocale().
	 */
	default Locale getCurrentLocale() {
		return getLocale();
	}

	/** The time zone the user sees times in. */
	TimeZone getTimeZone();

	/** A date of the server, corrected for the server's daylight saving. */
	Date toDate(Date serverDate);

	void addHeartbeatListener(HeartbeatListener listener);

	void addMessageCountListener(MessageCountListener listener);

	/** The account executive whose hierarchy the user sees: the AE user himself (a client user: his own code). */
	default String getSelectedAeCode() {
		// Always the user's own code; a chosen AE or tree node does not change it here.
		return getUserCode();
	}

	/** The user chose a client (null for none). */
	void setSelectedClient(String cltCode);

	/** The user chose clients (null for none). */
	void setSelectedClients(List<String> cltCodes);

	/** The user chose account executives (null for none). */
	void setSelectedAes(List<String> aeCodes);

	/** The user chose clients and account executives together (null for none). */
	void setSelectedAll(List<String> codes);

	/** The name of the server the user logged in to. */
	String getServerDisplayName();

	/** The view no longer follows the connection's statuses. */
	void removeConnectionListener(ConnectionListener listener);

	/** The window that set the status closed: the status is cleared. */
	void unregisterWindow(int status);

	/** The node the user chose in the account-executive tree (null for none). */
	void setSelectedTreeNode(Object node);

	/** The user chose client groups (empty for none). */
	void setSelectedGroups(List<?> groups);

	/** Cancels the order at the gateway, for the reason given. */
	void cancelOrder(OrderVo order, String reason);

	/** The user's names in the trade log: its category (the server's name) and the user's code. */
	default String getLoginId() {
		// The login id is the user code, while getUserId below returns the server's display name.
		return getUserCode();
	}

	default String getUserId() {
		return getServerDisplayName();
	}

	/** The login the trade log files the user's actions under, as the dialogs hand it: the user code. */
	default String getSessionId() {
		// The same value as getLoginId.
		return getUserCode();
	}

	/** The password the user logged in with. */
	String getLoginPassword();

	void addChangePasswordListener(ChangePasswordListener listener);

	void removeChangePasswordListener(ChangePasswordListener listener);

	/** Sends the password change; the listeners are told of the gateway's answer. */
	void changePassword(ChangePasswordVo changePassword);

	/** Sets a status of the connection: its listeners are told. */
	void updateStatus(int status);

	/** The status under the names the dialogs set it by. */
	default void setStatus(final int status) {
		// setStatus and fireEvent both forward to updateStatus, so listeners are told the same way
		// whichever name is used.
		updateStatus(status);
	}

	default void fireEvent(final int status) {
		updateStatus(status);
	}

	/** Tells the gateway whether the user accepted ("C") or declined ("Q") the agreement. */
	void sendAgreementStatus(boolean agree);

	default void setAgreementAccepted(final boolean accepted) {
		// True sends "C" and false sends "Q", through sendAgreementStatus.
		sendAgreementStatus(accepted);
	}

	/** Ends the session: logs out of the gateway. */
	void logoutAndDisconnect();

	default void cancelSession() {
		// The same as logoutAndDisconnect.
		logoutAndDisconnect();
	}

	/** The user's settings under the name the windows keep their places by. */
	default UserSettingVo getWindowSettings() {
		return getUserSetting();
	}

	/** The user type under the name the binary-option dialog reads it by. */
	default String getClientType() {
		return getUserType();
	}

	boolean hasDialog(String cltCode, String windowId);

	boolean hasOtherDialog(String cltCode, String windowId);

	void putDialog(String cltCode, String windowId, JDialog dialog);

	void removeDialog(String cltCode, String windowId, JDialog dialog);

	/** Sends a trade with its quotation user, reference and rate. */
	void addTrade(TradeVo tradeVo, String quoUsr, String quoRef, BigDecimal quoteRate);

	/** Sends a binary-option trade: its option type, expiry and rate go as the trade's quotation user, reference and rate. */
	default void placeTrade(final TradeVo trade, final String optionType, final String expiry, final BigDecimal rate) {
		// The option fields travel in the quotation slots: optionType as quoUsr, expiry as quoRef
		// and rate as quoteRate.
		addTrade(trade, optionType, expiry, rate);
	}

	default String getAccountNo() {
		// The account number is the server's display name and the teller number is the user code.
		return getServerDisplayName();
	}

	default String getTellerNo() {
		return getUserCode();
	}

	default Locale getUserLocale() {
		return getLocale();
	}

	default UserSettingVo getUserSettings() {
		return getUserSetting();
	}

	/** The least, the most and the step of the lots a client group member trades. */
	BigDecimal getMinLot();

	BigDecimal getMaxLot();

	BigDecimal getLotIncrement();

	/** The most members a client group may have. */
	int getMaxGroupMembers();

	/** The store of the account executives' client groups: the user settings. */
	default UserSettingVo getClientGroupService() {
		return getUserSetting();
	}

	/** Seconds a trade dialog waits before it closes by itself. */
	int getCloseCountdown();

	/** Whether a dialog that opens (or closes) positions of the client in the rate is open already. */
	boolean hasOpenPosition(String cltCode, String rateCode);

	boolean hasClosePosition(String cltCode, String rateCode);

	default boolean hasOpenRestriction(final String cltCode, final String rateCode) {
		// A restriction here means a dialog for that client and rate is already open, as
		// hasOpenPosition and hasClosePosition report.
		return hasOpenPosition(cltCode, rateCode);
	}

	default boolean hasCloseRestriction(final String cltCode, final String rateCode) {
		return hasClosePosition(cltCode, rateCode);
	}

	/** The dialog opens positions of the client in the rate (until it unsubscribes). */
	void subscribeRate(String cltCode, String rateCode, JDialog dialog);

	void unsubscribeRate(String cltCode, String rateCode, JDialog dialog);

	/** The dialog closes positions of the client in the rate (until it unregisters). */
	void registerDialog(String cltCode, String rateCode, JDialog dialog);

	void unregisterRateListener(String cltCode, String rateCode, JDialog dialog);

	/** Asks the dealer for a quote of the client's trade of the lot (isNew: a new trade, not a close). */
	void sendQuoteRequest(String cltCode, String bs, String cont, BigDecimal lot, Boolean isNew);

	default void requestQuote(final String cltCode, final String bs, final String cont, final BigDecimal lot,
			final Boolean isNew) {
		// The same as sendQuoteRequest; isNew is passed on as given, null included.
		sendQuoteRequest(cltCode, bs, cont, lot, isNew);
	}

	/** Lets the quote of the client's trade lapse (the quote mode or reference given). */
	void sendCancelQuote(String cltCode, String bs, String cont, BigDecimal lot, String ref);

	default void cancelQuote(final String cltCode, final String bs, final String cont, final BigDecimal lot,
			final String ref) {
		// The same as sendCancelQuote.
		sendCancelQuote(cltCode, bs, cont, lot, ref);
	}

	/** Deals the trade on the quote it names (a trade that names positions closes them). */
	void sendTrade(TradeVo trade);

	/** The trades told to the dialog are those the session's trade store keeps. */
	default void addTradeListener(final TradeListener listener) {
		// Trade listeners are kept by QuoteChecker, not by the session, so removal must go the
		// same way.
		QuoteChecker.getInstance().addListener(listener);
	}

	default void removeTradeListener(final TradeListener listener) {
		QuoteChecker.getInstance().removeListener(listener);
	}

	void addQuoteModeListener(QuoteModeListener listener);

	void removeQuoteModeListener(QuoteModeListener listener);

	void addQuoteListener(QuoteListener listener);

	void removeQuoteListener(QuoteListener listener);

	/** A dealing dialog hears the quote modes and the quotes. */
	default void addQuoteModeListener(final com.evdatia.rinex.fo.client.ts.connection.QuoteModeListener listener) {
		// The cast selects the listener-package overload. Without it this call would resolve to
		// this method and recurse forever. The listener is also added as a quote listener.
		addQuoteModeListener((QuoteModeListener) listener);
		addQuoteListener(listener);
	}

	default void removeQuoteModeListener(final com.evdatia.rinex.fo.client.ts.connection.QuoteModeListener listener) {
		// Removed from both, mirroring the add above.
		removeQuoteModeListener((QuoteModeListener) listener);
		removeQuoteListener(listener);
	}

	/** Sends a new order. */
	void placeOrder(OrderVo order);

	/** The most lot of one position an account executive may close for a client. */
	default BigDecimal getLotCeiling() {
		// The ceiling is the same value as getMaxLot.
		return getMaxLot();
	}

	/** The code of the company the user logged in to. */
	String getCompanyCode();

	/** Deals the trades of the clients of a group in one batch, each a new trade or a close as it says. */
	void submitTrades(List<TradeVo> trades);

	/** Deals the client's trade as a new position on the quote it names. */
	void addOpenPositionTrade(TradeVo trade);

	/** Deals the client's trade as a close of his opposite positions in the contract, oldest first. */
	void addClosePositionTrade(TradeVo trade);

	/** Sends the order, changed, as a modification of the order of its reference. */
	void modifyOrder(OrderVo order);
}
