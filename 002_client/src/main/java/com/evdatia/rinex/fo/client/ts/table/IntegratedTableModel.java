package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import org.springframework.context.support.MessageSourceAccessor;

/** The money in/out of a date range that ends today: the active vouchers together with the history asked for. */
public class IntegratedTableModel extends HistoryTableModel {

	private static final long serialVersionUID = 1L;

	public IntegratedTableModel(final Company company, final MessageSourceAccessor messages,
			final ClientSession session, final boolean subscribed) {
		super(company, messages, session, subscribed);
	}

	/** Follows both the active vouchers and the history. */
	@Override
	protected void registerObserver(final boolean subscribed) {
		super.registerObserver(true);
		super.registerObserver(false);
	}
}
