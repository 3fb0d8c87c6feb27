/*
 * Builds the User menu, whose two radio groups mirror how rates and trade information are shown,
 * and whose dialog items send their commands to the listener. The constructor selects the radio
 * items from the saved user settings through the same callbacks the notifier calls later, then
 * registers for those notifications. setCustomerUser hides the account executive's items.
 */
package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.common.WindowTypeNotifier;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;
import com.evdatia.rinex.fo.client.ts.listener.WindowTypeListener;
import com.evdatia.rinex.fo.client.ts.type.RateWindowType;
import com.evdatia.rinex.fo.client.ts.type.TradeInfoWindowType;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The User menu: how the rates and the trade information are shown, and the user's dialogs (currency subscription,
 * price alerts, margin out, statements; the A.E. tree and client groups for an account executive).
 */
public class UserMenu extends StationMenu implements WindowTypeListener {

	/**
	 * Radio items: each pair shares a button group, so selecting one deselects the other.
	 */
	private final JMenuItem simpleRatesItem;
	private final JMenuItem advancedRatesItem;
	private final JMenuItem tabbedTradeInfoItem;
	private final JMenuItem separatedTradeInfoItem;
	/**
	 * Kept so that setCustomerUser can hide them.
	 */
	private final JMenuItem accountExecutiveTreeItem;
	private final JMenuItem clientGroupItem;

	public UserMenu(final JMenuBar menuBar, final ViewRegistry registry, final ActionListener listener,
			final StationSettings settings, final MessageSourceAccessor messages, final WindowTypeNotifier notifier,
			final UserSettingVo userSetting) {
		super(menuBar, registry, messages, "menu.user", KeyEvent.VK_U);
		final JMenu rates = addMenu("menu.rates");
		// A separate group per submenu keeps the rate choice apart from the trade information
		// choice.
		final ButtonGroup rateGroup = new ButtonGroup();
		simpleRatesItem = addRadioItem(rateGroup, rates, Actions.SIMPLE_RATES, "menu.item.simple.rates", listener);
		advancedRatesItem = addRadioItem(rateGroup, rates, Actions.ADVANCED_RATES, "menu.item.advanced.rates", listener);
		final JMenu tradeInfo = addMenu("menu.trade.info");
		final ButtonGroup tradeInfoGroup = new ButtonGroup();
		tabbedTradeInfoItem = addRadioItem(tradeInfoGroup, tradeInfo, Actions.TABBED_TRADE_INFO,
				"menu.item.tabbed.trade.info", listener);
		separatedTradeInfoItem = addRadioItem(tradeInfoGroup, tradeInfo, Actions.SEPERATED_TRADE_INFO,
				"menu.item.separated.trade.info", listener);
		getMenu().addSeparator();
		addItem(getMenu(), Actions.CURRENCY_SUBSCRIPTION, "menu.item.currency.subscription", listener);
		addItem(getMenu(), Actions.PRICE_ALERT, "menu.item.price.alert", listener);
		// The label depends on the settings: "menu.item.margin.in.out" when margin in/out is
		// enabled, otherwise "menu.item.margin.out". The command is MARGIN_OUT either way.
		addItem(getMenu(), Actions.MARGIN_OUT,
				settings.isMarginInOutEnabled() ? "menu.item.margin.in.out" : "menu.item.margin.out", listener);
		addItem(getMenu(), Actions.STATEMENT_DOWNLOAD, "menu.item.statement.download", listener);
		accountExecutiveTreeItem = addItem(getMenu(), Actions.ACCOUNT_EXECUTIVE_TREE, "menu.item.account.executive.tree",
				listener);
		clientGroupItem = addItem(getMenu(), Actions.CLIENT_GROUP, "menu.item.client.group", listener);

		// A saved value other than "SIMPLE" or "TABBED", null included, selects the advanced or
		// separated item.
		rateWindowChanged("SIMPLE".equals(userSetting.getRateWindow()) ? RateWindowType.SIMPLE : RateWindowType.ADVANCED);
		tradeInfoWindowChanged("TABBED".equals(userSetting.getTradeInfoWindow()) ? TradeInfoWindowType.TABBED
				: TradeInfoWindowType.SEPARATED);
		// Registered after every radio item exists, because the callbacks select them.
		notifier.addEventListener(this);
	}

	/** A client user has no account executive's items. */
	public void setCustomerUser(final boolean customerUser) {
		// Both items are visible unless the user is a client; passing false shows them again.
		accountExecutiveTreeItem.setVisible(!customerUser);
		clientGroupItem.setVisible(!customerUser);
	}

	/**
	 * SIMPLE selects the simple item; any other kind, null included, selects the advanced one.
	 */
	public void rateWindowChanged(final RateWindowType type) {
		(type == RateWindowType.SIMPLE ? simpleRatesItem : advancedRatesItem).setSelected(true);
	}

	/**
	 * TABBED selects the tabbed item; any other kind selects the separated one, and the group
	 * clears the previous choice.
	 */
	public void tradeInfoWindowChanged(final TradeInfoWindowType type) {
		(type == TradeInfoWindowType.TABBED ? tabbedTradeInfoItem : separatedTradeInfoItem).setSelected(true);
	}
}
