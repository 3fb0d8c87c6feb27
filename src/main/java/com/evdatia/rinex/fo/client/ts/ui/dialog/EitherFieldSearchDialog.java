/*
 * Changes AddOrderDialog so an open or close order can carry a stop price, a limit price, or both.
 * The field getters force the limit fields editable and their buttons enabled, and the order-type
 * selector panels are removed. Which order kind is active therefore depends only on which text
 * fields hold text. The is*Enabled predicates read the stop and limit field lengths.
 * updateEnabledState uses the same lengths to toggle the If-Done check box.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;

import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.springframework.context.support.MessageSourceAccessor;

public class EitherFieldSearchDialog extends AddOrderDialog {

	public EitherFieldSearchDialog(Frame owner,
			MessageSourceAccessor messageSource, TradeContext tradeContext,
			ApplicationContext applicationContext,
			AgreementInfo agreementAttributes, ClientSession session,
			List quotedCurrencies, String lastBuyPanelQuotedCurrency) {

		super(owner, messageSource, tradeContext, applicationContext,
				agreementAttributes, session, quotedCurrencies,
				lastBuyPanelQuotedCurrency);
	}

	/**
	 * Removing the order type panel leaves field contents as the only way to pick stop, limit or
	 * both.
	 */
	protected JPanel getOpenRatePanel() {
		JPanel openRatePanel = super.getOpenRatePanel();
		this.getOpenLimitLabel().setEnabled(true);
		this.getOpenLimitHint().setEnabled(true);
		openRatePanel.remove(this.getOrderTypePanel());
		return openRatePanel;
	}

	protected JTextField getOpenLimitField() {
		JTextField openLimitField = super.getOpenLimitField();
		openLimitField.setEditable(true);
		return openLimitField;
	}

	protected JButton getOpenLimitButton() {
		JButton openLimitButton = super.getOpenLimitButton();
		openLimitButton.setEnabled(true);
		return openLimitButton;
	}

	protected JPanel getClosePanel() {

		JPanel closePanel = super.getClosePanel();
		this.getCloseLimitLabel().setEnabled(true);
		this.getCloseLimitHint().setEnabled(true);
		closePanel.remove(this.getCloseTypePanel());
		return closePanel;
	}

	protected JButton getCloseLimitButton() {
		JButton closeLimitButton = super.getCloseLimitButton();
		closeLimitButton.setEnabled(true);
		return closeLimitButton;
	}

	protected JTextField getCloseLimitField() {
		JTextField closeLimitField = super.getCloseLimitField();
		closeLimitField.setEditable(true);
		return closeLimitField;
	}

	@Override
	protected void onOpenStopChanged() {
		updateEnabledState();
	}

	@Override
	protected void onOpenLimitChanged() {
		updateEnabledState();
	}

	/**
	 * Example: stop "1.2345" and limit "" give lengths 6 and 0, so If-Done is enabled and the
	 * parent's stop handler runs. If both are filled, If-Done is cleared and disabled. If both are
	 * empty, nothing changes. The handlers are called through super, so they don't re-enter these
	 * overrides.
	 */
	private void updateEnabledState() {
		int stopValue = getOpenStopField().getText().length();
		int limitValue = getOpenLimitField().getText().length();
		if (stopValue > 0 && limitValue == 0) {
			this.getIfDoneCheck().setEnabled(true);
			super.onOpenStopChanged();
		} else if (stopValue == 0 && limitValue > 0) {
			this.getIfDoneCheck().setEnabled(true);
			super.onOpenLimitChanged();
		} else if (stopValue > 0 && limitValue > 0) {
			this.getIfDoneCheck().setSelected(false);
			this.getIfDoneCheck().setEnabled(false);
		}

	}

	@Override
	protected boolean isOpenStopEnabled() {

		if (this.getOpenStopField().getText().length() > 0
				&& this.getOpenLimitField().getText().length() == 0)
			return true;
		else
			return false;
	}

	@Override
	protected boolean isOpenLimitEnabled() {

		if (this.getOpenStopField().getText().length() == 0
				&& this.getOpenLimitField().getText().length() > 0)
			return true;
		else
			return false;
	}

	@Override
	protected boolean isOpenBothEnabled() {

		if (this.getOpenStopField().getText().length() > 0
				&& this.getOpenLimitField().getText().length() > 0)
			return true;
		else
			return false;
	}

	@Override
	protected boolean isCloseStopEnabled() {

		if (this.getCloseStopField().getText().length() > 0
				&& this.getCloseLimitField().getText().length() == 0)
			return true;
		else
			return false;
	}

	@Override
	protected boolean isCloseLimitEnabled() {

		if (this.getCloseStopField().getText().length() == 0
				&& this.getCloseLimitField().getText().length() > 0)
			return true;
		else
			return false;
	}

	@Override
	protected boolean isCloseBothEnabled() {

		if (this.getCloseStopField().getText().length() > 0
				&& this.getCloseLimitField().getText().length() > 0)
			return true;
		else
			return false;
	}
}
