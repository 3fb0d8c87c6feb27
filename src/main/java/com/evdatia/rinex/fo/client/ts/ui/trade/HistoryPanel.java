/*
 * A TableTab whose table uses a TradeReportTableModel, built with false as its last argument. Its
 * history type is the value journalWriter's typeCode1300 returns.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.TradeReportTableModel;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the trade history: the inactive trades. */
public class HistoryPanel extends TableTab {

	private static final long serialVersionUID = 1L;

	public HistoryPanel(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreement,
			final ClientSession session, final Describer<String> accountDescriber, final Describer<Short> codeDescriber,
			final Describer<String> sideDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber) {
		// Of the describers, only sideDescriber is passed to TableTab. initialize is called once
		// the super constructor has returned.
		super(frame, messages, agreement, session, sideDescriber);
		initialize();
	}

	@Override
	protected short getHistoryType() {
		// The code is fetched from journalWriter on every call rather than stored in a field.
		return journalWriter.typeCode1300();
	}

	@Override
	protected BaseTableModel createModel() {
		return new TradeReportTableModel(company, messages, session, false);
	}
}
