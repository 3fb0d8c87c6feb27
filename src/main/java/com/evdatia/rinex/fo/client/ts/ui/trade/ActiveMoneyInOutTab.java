package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.MoneyVoucherTableModel;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the active money in/out vouchers, as the client filter lets them through. */
public class ActiveMoneyInOutTab extends TableTab {

	private static final long serialVersionUID = 1L;

	public ActiveMoneyInOutTab(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreement,
			final ClientSession session) {
		super(frame, messages, agreement, session, null);
		initialize();
	}

	/** Whether the tab shows the active vouchers. */
	protected boolean isActive() {
		return true;
	}

	@Override
	protected BaseTableModel createModel() {
		// The model gets the flag from isActive(), so a subclass that overrides it changes which
		// vouchers the model loads.
		final MoneyVoucherTableModel vouchers = new MoneyVoucherTableModel(company, messages, session, isActive());
		// Registering with the session makes the session's client code filter apply to this
		// voucher list.
		session.addClientCodeFilterable(vouchers);
		return vouchers;
	}
}
