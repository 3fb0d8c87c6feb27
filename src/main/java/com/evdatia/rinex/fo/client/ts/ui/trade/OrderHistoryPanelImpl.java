/*
 * An ActiveTradeTab that accepts every order, whatever its active flag, and turns on date range
 * selection, so only the dates bound what it lists.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The order history: the pending orders with those of the dates the user picks. */
public class OrderHistoryPanelImpl extends ActiveTradeTab {

	private static final long serialVersionUID = 1L;

	public OrderHistoryPanelImpl(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreement, final TradeContext tradeContext,
			final ClientSession session, final Describer<String> accountDescriber, final Describer<Short> codeDescriber,
			final Describer<String> sideDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber) {
		super(frame, messages, applicationContext, agreement, tradeContext, session, accountDescriber, codeDescriber,
				sideDescriber, currencyDescriber, exchangeDescriber);
		// The flag is set after super returns, so the ActiveTradeTab constructor runs with the
		// flag's earlier value.
		dateRangeEnabled = true;
	}

	@Override
	protected boolean accepts(final OrderVo order) {
		// Unlike InactiveTradeTab, the active flag is not tested, so even an order whose flag is
		// null is accepted.
		return true;
	}
}
