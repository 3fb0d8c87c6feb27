/*
 * Builds the station's general tool bar and keeps its buttons in step with the session. A
 * connection change enables Logout, the window buttons and Open Chart only when both statuses 12
 * and 2 are set, and enables Login only when they are not. A locale change relabels every button
 * from its stored message key, the Cur_dt system parameter drives the trade date label, and the
 * window type notifier swaps which rate and trade information buttons are visible. The connection,
 * locale and parameter listeners are attached in addNotify and detached in removeNotify, so the
 * panel reacts to them only while it is displayed.
 */
package com.evdatia.rinex.fo.client.ts.ui.side;

import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.common.WindowTypeNotifier;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.core.ConfigRegistry;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionEventSource;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.LocaleEventSource;
import com.evdatia.rinex.fo.client.ts.listener.LocaleListener;
import com.evdatia.rinex.fo.client.ts.listener.SystemParamListener;
import com.evdatia.rinex.fo.client.ts.listener.WindowTypeListener;
import com.evdatia.rinex.fo.client.ts.type.RateWindowType;
import com.evdatia.rinex.fo.client.ts.type.TradeInfoWindowType;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The main window's general tool bar: Login and Logout, a button for each main window (the rate and trade information
 * windows of the kinds the user shows), Contact Us, and the server's trade date. The buttons send their command to the
 * listener of their group; the window buttons are enabled while the user is logged in.
 */
public class GeneralPanel extends JToolBar implements ConnectionListener, LocaleListener, SystemParamListener,
		WindowTypeListener {

	private static final long serialVersionUID = 1L;

	private final ConnectionEventSource connections;
	private final LocaleEventSource locales;
	private final MessageSourceAccessor messages;
	private final ConfigRegistry configRegistry;

	/** Each button with the key of its label. */
	private final Map<JButton, String> labels = new LinkedHashMap<JButton, String>();

	private final JButton loginButton;
	private final JButton logoutButton;
	private final JButton simpleRatesButton;
	private final JButton advancedRatesButton;
	private final JButton tradeInfoButton;
	private final JButton openPositionButton;
	/**
	 * Holds Logout, the seven window buttons and Open Chart, which setLoggedIn toggles together;
	 * Login and Contact Us are not in it, so Contact Us is never disabled here.
	 */
	private final JButton[] windowButtons;
	/**
	 * Shows the formatted Cur_dt value, or nothing while that parameter has no value.
	 */
	private final JLabel tradeDateLabel = new JLabel();

	public GeneralPanel(final String name, final StationSettings settings, final ConnectionEventSource connections,
			final LocaleEventSource locales, final ActionListener systemActions, final MessageSourceAccessor messages,
			final WindowTypeNotifier windowTypes, final ActionListener windowActions, final ActionListener chartActions,
			final ActionListener helpActions, final UserSettingVo userSetting, final ConfigRegistry configRegistry) {
		super(name);
		this.connections = connections;
		this.locales = locales;
		this.messages = messages;
		this.configRegistry = configRegistry;
		setFloatable(false);
		// Each addButton call appends to the tool bar, so the order of these calls is the order of
		// the buttons on screen.
		loginButton = addButton(Actions.LOGIN, "menu.item.login", systemActions);
		logoutButton = addButton(Actions.LOGOUT, "menu.item.logout", systemActions);
		addSeparator();
		simpleRatesButton = addButton(Actions.WINDOW_SIMPLE_RATES, "menu.item.window.simple.rates", windowActions);
		advancedRatesButton = addButton(Actions.WINDOW_ADVANCED_RATES, "menu.item.window.advanced.rates", windowActions);
		tradeInfoButton = addButton(Actions.WINDOW_TRADE_INFO, "menu.item.window.trade.info", windowActions);
		openPositionButton = addButton(Actions.WINDOW_OPEN_POSITION, "menu.item.window.open.position", windowActions);
		// Order, News, Account Info and Open Chart are made inline because only this array refers
		// to them; Open Chart sends its command to the chart listener rather than the window
		// listener.
		windowButtons = new JButton[] { logoutButton, simpleRatesButton, advancedRatesButton, tradeInfoButton,
				openPositionButton, addButton(Actions.WINDOW_ORDER, "menu.item.window.order", windowActions),
				addButton(Actions.WINDOW_NEWS, "menu.item.window.news", windowActions),
				addButton(Actions.WINDOW_ACCOUNT_INFO, "menu.item.window.account.info", windowActions),
				addButton(Actions.OPEN_CHART, "menu.item.open.chart", chartActions) };
		// Contact Us appears only when the settings give a contact key; it is built once, so a
		// later change to the settings neither adds nor removes it.
		if (settings.getContactUsKey() != null) {
			addSeparator();
			addButton(Actions.CONTACT_US, "menu.item.contact.us", helpActions);
		}
		addSeparator();
		add(tradeDateLabel);
		// Starts logged out, with Login enabled and everything in windowButtons disabled, until
		// the first connection change arrives.
		setLoggedIn(false);
		// Only the exact value SIMPLE picks the simple rates button; any other value, null
		// included, shows the advanced one. The trade information setting works the same way, with
		// TABBED against SEPARATED.
		rateWindowChanged("SIMPLE".equals(userSetting.getRateWindow()) ? RateWindowType.SIMPLE : RateWindowType.ADVANCED);
		tradeInfoWindowChanged("TABBED".equals(userSetting.getTradeInfoWindow()) ? TradeInfoWindowType.TABBED
				: TradeInfoWindowType.SEPARATED);
		// Unlike the other sources, this one is registered here for the life of the panel rather
		// than in addNotify.
		windowTypes.addEventListener(this);
		// Labels come from the component's current locale; applyLocale also fills the trade date
		// label.
		applyLocale(getLocale());
	}

	/**
	 * Makes a non-focusable button whose action command is the command's name, records its label
	 * key for applyLocale, and appends it to the bar.
	 */
	private JButton addButton(final Actions command, final String messageKey, final ActionListener listener) {
		final JButton button = new JButton();
		button.setActionCommand(command.name());
		button.setFocusable(false);
		button.addActionListener(listener);
		labels.put(button, messageKey);
		add(button);
		return button;
	}

	/** Follows the session, its language and the server's parameters while the panel is shown. */
	@Override
	public void addNotify() {
		super.addNotify();
		connections.addConnectionListener(this);
		locales.addLocaleListener(this);
		configRegistry.addListener(this);
		// Refreshes the trade date at once, because parameter changes made while the panel was not
		// shown were not heard.
		showTradeDate();
	}

	@Override
	public void removeNotify() {
		connections.removeConnectionListener(this);
		locales.removeLocaleListener(this);
		configRegistry.removeListener(this);
		super.removeNotify();
	}

	public void onConnectionChanged(final ConnectionVo connection) {
		// The status test runs on the caller's thread; only the button update is handed to the
		// event dispatch thread.
		final boolean loggedIn = connection.getStatus(12) && connection.getStatus(2);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setLoggedIn(loggedIn);
			}
		});
	}

	private void setLoggedIn(final boolean loggedIn) {
		loginButton.setEnabled(!loggedIn);
		for (final JButton button : windowButtons) {
			button.setEnabled(loggedIn);
		}
	}

	public void applyLocale(final Locale locale) {
		// Set first because showTradeDate formats with getLocale().
		setLocale(locale);
		for (final Map.Entry<JButton, String> label : labels.entrySet()) {
			label.getKey().setText(messages.getMessage(label.getValue(), locale));
		}
		showTradeDate();
	}

	public void onSystemParam(final SystemParamVo systemParam) {
		// Every other parameter is ignored, and the label rereads Cur_dt from the registry instead
		// of using the value the event carries.
		if ("Cur_dt".equals(systemParam.getName())) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showTradeDate();
				}
			});
		}
	}

	private void showTradeDate() {
		final String tradeDate = configRegistry.getValue("Cur_dt");
		// A non-null value is passed as the single argument of label.trade.date, formatted in the
		// panel's locale.
		tradeDateLabel.setText(tradeDate == null ? "" : messages.getMessage("label.trade.date", new Object[] { tradeDate },
				getLocale()));
	}

	public void rateWindowChanged(final RateWindowType type) {
		// For SIMPLE or ADVANCED exactly one of the two buttons is visible; a null type hides
		// both.
		simpleRatesButton.setVisible(type == RateWindowType.SIMPLE);
		advancedRatesButton.setVisible(type == RateWindowType.ADVANCED);
	}

	public void tradeInfoWindowChanged(final TradeInfoWindowType type) {
		// TABBED shows the trade information button and SEPARATED the open position button; a null
		// type hides both.
		tradeInfoButton.setVisible(type == TradeInfoWindowType.TABBED);
		openPositionButton.setVisible(type == TradeInfoWindowType.SEPARATED);
	}
}
