package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import org.springframework.context.support.MessageSourceAccessor;

/** The money in/out history: the active vouchers (subscribed) or those of the history the user asked for. */
public class HistoryTableModel extends MoneyVoucherTableModel {

	private static final long serialVersionUID = 1L;

	public HistoryTableModel(final Company company, final MessageSourceAccessor messages, final ClientSession session,
			final boolean subscribed) {
		super(company, messages, session, subscribed);
		// Registers with the session so changes to the client code filter reach this table as
		// well.
		session.addClientCodeFilterable(this);
	}
}
