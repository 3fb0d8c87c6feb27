package com.evdatia.rinex.fo.client.ts.ui.frame;

import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.accountbalance.AccountBalanceFrame;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The account balance window of the Window menu: the station screens' account balance of the selected client
 * (ts.ui.accountbalance.AccountBalanceFrame), under the name the main window gives it beside its account information.
 */
public class AccountBalanceLskFrame extends AccountBalanceFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Passes every argument to the station's account balance window unchanged; this class adds no
	 * behaviour of its own.
	 */
	public AccountBalanceLskFrame(final Frame parent, final MessageSourceAccessor messages, final OrderService session,
			final ClientEventSource viewMode) {
		super(parent, messages, session, viewMode);
	}
}
