/*
 * Shows the session's open positions from EventHub as a read-only table that is rebuilt in full on
 * each change. Every position change, and every change to the client-code prefix or client-code
 * list, calls reload. reload copies the hub's positions through both filters into rows and sorts
 * them by reference, then fires a full data change. Row updates and reads hold the model's
 * monitor, and the event is fired outside it. The rate column reads a pip property for four listed
 * companies and the plain price for all others.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.connection.ClientCodeFilterable;
import com.evdatia.rinex.fo.client.ts.listener.PositionListener;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The open positions of the session (ts.cache.EventHub), by reference, as the client filter lets them through; it
 * follows every change of the positions. Prices are in pips for the companies that quote so.
 */
public class DefaultCellModel extends BaseTableModel implements CellModel, PositionListener, ClientCodeFilterable {

	private static final long serialVersionUID = 1L;

	private static final OpenPositionVo SAMPLE = new OpenPositionVo();

	private final List<OpenPositionVo> rows = new ArrayList<OpenPositionVo>();

	private final EventHub positions = EventHub.getInstance();

	private String codePrefix;

	private List<String> codes = new ArrayList<String>();

	public DefaultCellModel(final Company company, final MessageSourceAccessor messages, final ClientSession session,
			final String funcRight) {
		super(messages, session);
		// Chosen once at construction; for a company not in this list, the rate column reads
		// "pce".
		final boolean pips = company == Company.HNZ_HANTEC_NZ_COMPANY_LIMITED || company == Company.HNZ_MT4
				|| company == Company.HBL_HNZECN_MT4 || company == Company.HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED;
		// Each add takes the next index, columns.size(), so indices follow the order of these
		// calls: ref is 0 and accPlAmt is 10.
		add("ref", "table.header.reference.number", CellRendererType.CenterCellRenderer);
		add("cltCode", "table.header.client.code", CellRendererType.DefaultCellRenderer);
		add("clientName", "table.header.client.name", CellRendererType.DefaultCellRenderer);
		add("aeCode", "table.header.ae.code", CellRendererType.DefaultCellRenderer);
		add("cont", "table.header.contract", CellRendererType.CenterCellRenderer);
		add("bs", "table.header.buy.sell", CellRendererType.CenterCellRenderer);
		add("lot", "table.header.lots", CellRendererType.DefaultCellRenderer);
		add(pips ? "pcePip" : "pce", "table.header.rate", CellRendererType.DefaultCellRenderer);
		add("fltPce", "table.header.floating.rate", CellRendererType.DefaultCellRenderer);
		add("accCcy", "table.header.currency", CellRendererType.CenterCellRenderer);
		add("accPlAmt", "table.header.floating.profit.loss", CellRendererType.ProfitLossCellRenderer);
		// Registering before the first reload means changes that arrive after this point also
		// rebuild the rows; reload then fills the rows that exist now.
		positions.register(this);
		session.registerTableModel(this);
		reload();
	}

	private void add(final String property, final String headerKey, final CellRendererType renderer) {
		columns.add(new ColumnDefinition(columns.size(), property, headerKey, renderer));
	}

	/** Rows are only shown: no cell may be changed. */
	public int getCellState(final int row) {
		return 0;
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return BeanProperties.getPropertyType(SAMPLE, columns.get(column).getPropertyName());
	}

	public synchronized int getRowCount() {
		return rows.size();
	}

	public synchronized Object getValueAt(final int row, final int column) {
		// A row index outside the current rows gives null rather than an exception.
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		return BeanProperties.getPropertyValue(rows.get(row), columns.get(column).getPropertyName());
	}

	/** The position of the row. */
	public synchronized OpenPositionVo getPosition(final int row) {
		return rows.get(row);
	}

	@Override
	public void applyPositionChange(final OpenPositionVo position, final String action) {
		reload();
	}

	@Override
	public void setCltCodeFilter(final String prefix) {
		codePrefix = prefix;
		reload();
	}

	@Override
	public void setCltCodeList(final List<String> clientCodes) {
		// A null list becomes an empty one, which lets every client code through.
		codes = clientCodes == null ? new ArrayList<String>() : clientCodes;
		reload();
	}

	private void reload() {
		synchronized (this) {
			rows.clear();
			for (final OpenPositionVo position : positions.getOpenPositions()) {
				final String cltCode = position.getCltCode();
				// A blank prefix and an empty list each pass every position; with prefix "C1" and
				// list ["C100"], a C100 position is kept while C105 and C200 are dropped.
				if ((StringUtils.isBlank(codePrefix) || StringUtils.startsWith(cltCode, codePrefix))
						&& (codes.isEmpty() || codes.contains(cltCode))) {
					rows.add(position);
				}
			}
			Collections.sort(rows, new Comparator<OpenPositionVo>() {
				public int compare(final OpenPositionVo a, final OpenPositionVo b) {
					// Rows are ordered by reference, ascending, using the reference type's own
					// compareTo.
					return a.getRef().compareTo(b.getRef());
				}
			});
		}
		// Fired after the synchronized block ends, so table listeners do not run while the model's
		// lock is held.
		fireTableDataChanged();
	}
}
