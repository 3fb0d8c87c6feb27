/*
 * Builds the Tools menu and keeps its Window submenu in step with how the user shows rates and
 * trade information. The constructor adds the technical-analysis items disabled, then the default
 * layout item and a Window submenu of show-window items. It applies the saved user settings
 * through the same two callbacks the notifier calls later, then registers for those notifications.
 * Among the Window items kept in fields, only the one matching the rate window kind and those
 * matching the trade information kind are visible.
 */
package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.common.WindowTypeNotifier;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;
import com.evdatia.rinex.fo.client.ts.listener.WindowTypeListener;
import com.evdatia.rinex.fo.client.ts.type.RateWindowType;
import com.evdatia.rinex.fo.client.ts.type.TradeInfoWindowType;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The Tools menu: the technical analysis of the charts, the default layout, and the Window submenu that shows each
 * window again (the rate and trade information windows of the kinds the user shows).
 */
public class ToolsMenu extends StationMenu implements WindowTypeListener {

	/**
	 * Kept so callers can enable the technical analysis items later; both start disabled.
	 */
	private final JMenuItem technicalAnalysisItem;
	private final JMenuItem technicalAnalysisUpdateItem;
	/**
	 * These Window items change visibility with the window kinds; the Window items not kept in
	 * fields are never hidden by this class.
	 */
	private final JMenuItem simpleRatesItem;
	private final JMenuItem advancedRatesItem;
	private final JMenuItem tradeInfoItem;
	private final JMenuItem openPositionItem;
	private final JMenuItem recordItem;

	public ToolsMenu(final JMenuBar menuBar, final ViewRegistry registry, final ActionListener listener,
			final MessageSourceAccessor messages, final WindowTypeNotifier notifier, final UserSettingVo userSetting) {
		super(menuBar, registry, messages, "menu.tools", KeyEvent.VK_T);
		technicalAnalysisItem = addItem(getMenu(), Actions.TECHNICAL_ANALYSIS, "menu.item.technical.analysis", listener);
		technicalAnalysisUpdateItem = addItem(getMenu(), Actions.TECHNICAL_ANALYSIS_UPDATE_OR_REMOVE,
				"menu.item.technical.analysis.update", listener);
		setTechnicalAnalysisEnabled(false);
		setTechnicalAnalysisUpdateEnabled(false);
		getMenu().addSeparator();
		addItem(getMenu(), Actions.DEFAULT_LAYOUT, "menu.item.default.layout", listener);
		final JMenu windows = addMenu("menu.window");
		simpleRatesItem = addItem(windows, Actions.WINDOW_SIMPLE_RATES, "menu.item.window.simple.rates", listener);
		advancedRatesItem = addItem(windows, Actions.WINDOW_ADVANCED_RATES, "menu.item.window.advanced.rates", listener);
		tradeInfoItem = addItem(windows, Actions.WINDOW_TRADE_INFO, "menu.item.window.trade.info", listener);
		openPositionItem = addItem(windows, Actions.WINDOW_OPEN_POSITION, "menu.item.window.open.position", listener);
		recordItem = addItem(windows, Actions.WINDOW_RECORD, "menu.item.window.record", listener);
		addItem(windows, Actions.WINDOW_TRADE, "menu.item.window.trade", listener);
		addItem(windows, Actions.WINDOW_ORDER, "menu.item.window.order", listener);
		addItem(windows, Actions.WINDOW_LIQUIDATION, "menu.item.window.liquidation", listener);
		addItem(windows, Actions.WINDOW_NEWS, "menu.item.window.news", listener);
		addItem(windows, Actions.WINDOW_ACCOUNT_INFO, "menu.item.window.account.info", listener);
		addItem(windows, Actions.WINDOW_ACCOUNT_BALANCE, "menu.item.window.account.balance", listener);
		addItem(windows, Actions.WINDOW_CHART, "menu.item.window.chart", listener);

		// A saved rate window of "SIMPLE" shows the simple-rates item; any other value, null
		// included, shows the advanced one.
		rateWindowChanged("SIMPLE".equals(userSetting.getRateWindow()) ? RateWindowType.SIMPLE : RateWindowType.ADVANCED);
		// In the same way, "TABBED" shows the single trade information item, and any other value
		// shows the open position and record items.
		tradeInfoWindowChanged("TABBED".equals(userSetting.getTradeInfoWindow()) ? TradeInfoWindowType.TABBED
				: TradeInfoWindowType.SEPARATED);
		// Registered last, once every item that the callbacks touch exists.
		notifier.addEventListener(this);
	}

	public void setTechnicalAnalysisEnabled(final boolean enabled) {
		technicalAnalysisItem.setEnabled(enabled);
	}

	public void setTechnicalAnalysisUpdateEnabled(final boolean enabled) {
		technicalAnalysisUpdateItem.setEnabled(enabled);
	}

	public void rateWindowChanged(final RateWindowType type) {
		// For either kind exactly one of the two rate items is visible; a null kind hides both.
		simpleRatesItem.setVisible(type == RateWindowType.SIMPLE);
		advancedRatesItem.setVisible(type == RateWindowType.ADVANCED);
	}

	public void tradeInfoWindowChanged(final TradeInfoWindowType type) {
		tradeInfoItem.setVisible(type == TradeInfoWindowType.TABBED);
		// For SEPARATED, the trade information item is hidden while the open position and record
		// items are shown; TABBED reverses all three.
		openPositionItem.setVisible(type == TradeInfoWindowType.SEPARATED);
		recordItem.setVisible(type == TradeInfoWindowType.SEPARATED);
	}
}
