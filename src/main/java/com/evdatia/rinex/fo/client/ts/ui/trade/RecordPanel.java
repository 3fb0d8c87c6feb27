package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.LiquidationTableModel;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The tab of the liquidations: the inactive ones (the active ones in subclasses that say so), of one account when an
 * account code is given, as the client filter lets them through.
 */
public class RecordPanel extends TableTab {

	private static final long serialVersionUID = 1L;

	private final String accountCode;

	public RecordPanel(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreement,
			final ClientSession session, final Describer<String> accountDescriber, final Describer<Short> codeDescriber,
			final Describer<String> sideDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber, final String accountCode) {
		// Only the side describer is passed on; the other describers are not used by this tab.
		super(frame, messages, agreement, session, sideDescriber);
		this.accountCode = accountCode;
		initialize();
	}

	/** Whether the tab shows the active liquidations. */
	protected boolean isActive() {
		// Subclasses return true here to show the active liquidations.
		return false;
	}

	@Override
	protected short getHistoryType() {
		return journalWriter.typeCode1302();
	}

	/** The liquidations shown, without the totals row. */
	@Override
	protected int recordCount() {
		// The cast holds because createModel always returns a LiquidationTableModel.
		return ((LiquidationTableModel) model).getVisibleRows().size();
	}

	@Override
	protected BaseTableModel createModel() {
		// The same isActive value and account code are given to every model this tab creates.
		return new LiquidationTableModel(company, messages, session, isActive(), accountCode);
	}

	/** Shows the active liquidations of the rate. */
	public void changeRateCode(final String rateCode) {
		((LiquidationTableModel) model).reloadAccount(rateCode);
	}
}
