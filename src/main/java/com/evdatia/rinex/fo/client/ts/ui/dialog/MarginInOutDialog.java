package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.login.FundWithdrawalDialog;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The margin-out dialog of a station whose money goes in through the Help menu's margin in/out page: the money out
 * is the fund withdrawal, for at most the account's available fund.
 */
public class MarginInOutDialog extends FundWithdrawalDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no behaviour of its own; every argument goes unchanged to FundWithdrawalDialog, so the
	 * withdrawal rules there apply.
	 */
	public MarginInOutDialog(final Frame frame, final MessageSourceAccessor messages, final StationSettings settings,
			final OrderService session, final ClientCache clients, final ClientCompanyService balances,
			final MarginOutVo existingMarginOut) {
		super(frame, messages, settings, session, clients, balances, existingMarginOut);
	}
}
