/*
 * Shows the clients' collateral as a table tab. The tab builds an account balance model of client
 * rows and cuts its columns down to client code, name, currency, collateral amount and collateral
 * lot.
 */
package com.evdatia.rinex.fo.client.ts.collateral.panel;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.table.AccountBalanceTableModel;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.trade.TableTab;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.awt.Frame;

import org.springframework.context.support.MessageSourceAccessor;

/** The tab of the clients' collateral: the amount and the lots each client holds as collateral. */
public class CollateralPanel extends TableTab {

	private static final long serialVersionUID = 1L;

	public CollateralPanel(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreement,
			final ClientSession session) {
		super(frame, messages, agreement, session, null);
		initialize();
	}

	@Override
	protected BaseTableModel createModel() {
		// Uses the company, messages and session that the tab holds.
		return new CollateralTableModel(company, messages, session);
	}

	/** The clients' balances in the collateral columns. */
	private static class CollateralTableModel extends AccountBalanceTableModel {

		private static final long serialVersionUID = 1L;

		CollateralTableModel(final Company company, final MessageSourceAccessor messages, final ClientSession session) {
			super(company, messages, session, UserType.CLIENT);
			// Drops every column the balance model defined, so only the five below are shown.
			columns.clear();
			final ColumnDefinition[] collateralColumns = { clientCodeColumn, clientNameColumn, currencyColumn,
					collateralAmountColumn, collateralLotColumn };
			// Each chosen column is copied with index i, its place in the new list, keeping its
			// property, header and renderer; for example, collateralAmountColumn becomes column 3.
			for (int i = 0; i < collateralColumns.length; i++) {
				final ColumnDefinition column = collateralColumns[i];
				columns.add(new ColumnDefinition(i, column.getPropertyName(), column.getHeaderKey(),
						column.getCellRendererType()));
			}
		}
	}
}
