package com.evdatia.rinex.fo.client.ts.ui.login;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

import java.awt.Frame;
import java.math.BigDecimal;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The fund withdrawal (margin-out) dialog the Trading Station opens from its menu: it adds a request, or modifies the
 * one given, for at most the account's available fund.
 */
public class FundWithdrawalDialog extends MarginOutDialog2 {

	private static final long serialVersionUID = 1L;

	public FundWithdrawalDialog(final Frame frame, final MessageSourceAccessor messages, final StationSettings settings,
			final OrderService session, final ClientCache clients, final ClientCompanyService balances,
			final MarginOutVo existingMarginOut) {
		super(frame, messages, settings, session, clients, balances, existingMarginOut);
	}

	/** An amount must be positive and no more than the available fund. */
	@Override
	protected boolean isOutOfLimit(final BigDecimal amount) {
		// Zero and negative amounts are rejected along with anything above maxAmount, while
		// maxAmount itself passes. With maxAmount 500.00, 500.00 and 500 are accepted (compareTo
		// ignores scale) but 500.01 is refused.
		return amount.signum() <= 0 || amount.compareTo(maxAmount) > 0;
	}
}
