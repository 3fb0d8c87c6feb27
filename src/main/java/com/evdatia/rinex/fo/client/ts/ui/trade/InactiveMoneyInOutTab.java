package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the money in/out history: the inactive vouchers, as the client filter lets them through. */
public class InactiveMoneyInOutTab extends ActiveMoneyInOutTab {

	private static final long serialVersionUID = 1L;

	public InactiveMoneyInOutTab(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreement,
			final ClientSession session) {
		super(frame, messages, agreement, session);
	}

	@Override
	protected boolean isActive() {
		// This is the only change from ActiveMoneyInOutTab: the tab reports itself as not active,
		// so the inherited filtering keeps the inactive vouchers.
		return false;
	}
}
