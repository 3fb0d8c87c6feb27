/*
 * Reuses ActiveTradeTab whole and narrows only the orders it accepts: those whose active flag is
 * FALSE.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the orders no longer pending: executed, cancelled or expired. */
public class InactiveTradeTab extends ActiveTradeTab {

	private static final long serialVersionUID = 1L;

	public InactiveTradeTab(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreement,
			final ClientSession session, final Describer<String> accountDescriber, final Describer<Short> codeDescriber,
			final Describer<String> sideDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber) {
		// No ApplicationContext or TradeContext is passed; null takes their place in the
		// ActiveTradeTab constructor.
		super(frame, messages, null, agreement, null, session, accountDescriber, codeDescriber, sideDescriber,
				currencyDescriber, exchangeDescriber);
	}

	@Override
	protected boolean accepts(final OrderVo order) {
		// Boolean.FALSE.equals rejects a null flag as well as TRUE, so an order whose flag is not
		// set stays out of this tab.
		return Boolean.FALSE.equals(order.getIsActive());
	}
}
