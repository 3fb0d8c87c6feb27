/*
 * A TableTab over an OpenPositionSummaryTableModel, which is registered with the session when it
 * is created. The record count comes from the model's visible rows, not from all of its rows.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.OpenPositionSummaryTableModel;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the open positions summed by client and contract. */
public class OpenPositionSummaryTab extends TableTab {

	private static final long serialVersionUID = 1L;

	public OpenPositionSummaryTab(final Frame frame, final MessageSourceAccessor messages,
			final ApplicationContext applicationContext, final AgreementInfo agreement, final ClientSession session) {
		super(frame, messages, agreement, session, null);
		initialize();
	}

	/** The summaries shown, without an account executive's net lot rows. */
	@Override
	protected int recordCount() {
		// The cast relies on model being the one that createModel below builds.
		return ((OpenPositionSummaryTableModel) model).getVisibleRowCount();
	}

	@Override
	protected BaseTableModel createModel() {
		final OpenPositionSummaryTableModel summary = new OpenPositionSummaryTableModel(company, messages, session);
		// The session is handed the same instance that becomes the tab's model.
		session.registerTableModel(summary);
		return summary;
	}
}
