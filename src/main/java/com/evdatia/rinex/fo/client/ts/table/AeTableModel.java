/*
 * Builds the A.E. variant of the account balance table: the parent constructor sets up the model,
 * then its column list is replaced by thirteen of the parent's A.E. column definitions, renumbered
 * in the order listed.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import org.springframework.context.support.MessageSourceAccessor;

/** The balances of the account executives' own accounts: an account balance table in A.E. columns. */
public class AeTableModel extends AccountBalanceTableModel {

	private static final long serialVersionUID = 1L;

	public AeTableModel(final Company company, final MessageSourceAccessor messages, final ClientSession session,
			final UserType userType) {
		super(company, messages, session, userType);
		// Drops whatever columns the parent constructor added, so only the A.E. layout below
		// remains.
		columns.clear();
		final ColumnDefinition[] aeColumns = { aeClientCodeColumn, aeNameColumn, aeRebateCommAccCodeColumn,
				aeRebateCommAccNameColumn, currencyColumn, dayOpenColumn, dayInColumn, dayRebateInColumn,
				dayProfitLossColumn, accountBalanceColumn, floatingProfitLossColumn, equityColumn,
				availableFundColumn };
		for (int i = 0; i < aeColumns.length; i++) {
			final ColumnDefinition column = aeColumns[i];
			// Each column is copied with its index set to its place in this array, because
			// findColumn answers with getIndex; for example, currencyColumn becomes index 4.
			columns.add(new ColumnDefinition(i, column.getPropertyName(), column.getHeaderKey(),
					column.getCellRendererType()));
		}
	}
}
