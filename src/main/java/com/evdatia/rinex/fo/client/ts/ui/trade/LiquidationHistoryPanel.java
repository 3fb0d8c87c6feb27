/*
 * A RecordPanel of liquidations that differs from LiquidationRecordPanel only in turning on date
 * range selection. It does not override isActive, so RecordPanel's own answer applies.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the liquidation history: the inactive liquidations of the dates the user picks. */
public class LiquidationHistoryPanel extends RecordPanel {

	private static final long serialVersionUID = 1L;

	public LiquidationHistoryPanel(final Frame frame, final MessageSourceAccessor messages,
			final AgreementInfo agreement, final ClientSession session, final Describer<String> accountDescriber,
			final Describer<Short> codeDescriber, final Describer<String> sideDescriber,
			final Describer<String> currencyDescriber, final Describer<String> exchangeDescriber,
			final String accountCode) {
		super(frame, messages, agreement, session, accountDescriber, codeDescriber, sideDescriber, currencyDescriber,
				exchangeDescriber, accountCode);
		// The flag is set after super returns, so anything the RecordPanel constructor does still
		// sees the flag's earlier value.
		dateRangeEnabled = true;
	}
}
