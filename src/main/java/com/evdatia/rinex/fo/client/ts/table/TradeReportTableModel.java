/*
 * Shows the trades held by the shared QuoteChecker, keeping only those whose active flag matches
 * the model's mode, with each column read by bean property name from the TradeVo. Column 0 is a
 * check box whose value is read from and written to the selection that QuoteChecker keeps, not the
 * row. At construction the model registers as a trade listener and with the session. Every trade
 * change then rebuilds the whole row list and fires a full data change. Reads of the rows and the
 * rebuild both synchronize on the model.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.common.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The trades of the session (ts.cache.QuoteChecker), the active ones or those of the history, by reference; the first
 * column chooses a trade for the trade report.
 */
public class TradeReportTableModel extends BaseTableModel implements TradeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * An empty TradeVo that is only used to ask BeanProperties for a column's property type, so
	 * getColumnClass works even when there are no rows.
	 */
	private static final TradeVo SAMPLE = new TradeVo();

	/** The column that chooses the trade for the report. */
	public static final int SELECT_COLUMN = 0;

	/**
	 * Shared singleton that is both the source of the rows and the holder of each trade's report
	 * selection.
	 */
	private final QuoteChecker trades = QuoteChecker.getInstance();

	/**
	 * True keeps trades whose isActive is not FALSE, so null counts as active. False keeps only
	 * trades explicitly marked FALSE.
	 */
	private final boolean active;

	/**
	 * Guarded by this model's monitor and refilled entirely by reload.
	 */
	private final List<TradeVo> rows = new ArrayList<TradeVo>();

	public TradeReportTableModel(final Company company, final MessageSourceAccessor messages,
			final ClientSession session, final boolean active) {
		super(messages, session);
		this.active = active;
		// The order of these calls fixes the column indexes; "selected" must stay first because
		// SELECT_COLUMN is 0 and its value comes from QuoteChecker rather than the bean.
		add("selected", "table.header.select", CellRendererType.DefaultCellRenderer);
		add("ref", "table.header.reference.number", CellRendererType.ReferenceNumberCellRenderer);
		add("cltCode", "table.header.client.code", CellRendererType.DefaultCellRenderer);
		add("cont", "table.header.contract", CellRendererType.CenterCellRenderer);
		add("bs", "table.header.buy.sell", CellRendererType.BuySellCellRenderer);
		add("lot", "table.header.lots", CellRendererType.DefaultCellRenderer);
		add("pce", "table.header.rate", CellRendererType.DefaultCellRenderer);
		add("accComm", "table.header.commission", CellRendererType.CurrencyCellRenderer);
		add("orderRef", "table.header.order.reference.number", CellRendererType.ReferenceNumberCellRenderer);
		add("closePosRef", "table.header.close.position.reference.number", CellRendererType.ReferenceNumberCellRenderer);
		add("inMtd", "table.header.input.method", CellRendererType.InputMethodCellRenderer);
		add("status", "table.header.status", CellRendererType.TradeStatusCellRenderer);
		add("rtnCode", "table.header.remarks", CellRendererType.RemarkCellRenderer);
		add("lastUdt", "table.header.trade.time", CellRendererType.DateTimeCellRenderer);
		// Registering before the first reload means a change arriving meanwhile is not lost; it
		// only causes another full reload.
		trades.addListener(this);
		session.register(this);
		reload();
	}

	private void add(final String property, final String headerKey, final CellRendererType renderer) {
		// The index is the list size before adding, so it always equals the column's position in
		// columns.
		columns.add(new ColumnDefinition(columns.size(), property, headerKey, renderer));
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// Reporting Boolean for column 0 makes the table draw a check box.
		return column == SELECT_COLUMN ? Boolean.class
				: BeanProperties.getPropertyType(SAMPLE, columns.get(column).getPropertyName());
	}

	public synchronized int getRowCount() {
		return rows.size();
	}

	/** The number of trades shown. */
	public int getRecordCount() {
		return getRowCount();
	}

	public synchronized Object getValueAt(final int row, final int column) {
		// Returns null rather than throwing, since a reload on another thread may shrink the rows
		// after a view read the row count.
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		final TradeVo trade = rows.get(row);
		// Selection is looked up per trade in QuoteChecker, so it survives reloads.
		return column == SELECT_COLUMN ? Boolean.valueOf(trades.isSelected(trade))
				: BeanProperties.getPropertyValue(trade, columns.get(column).getPropertyName());
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column == SELECT_COLUMN;
	}

	/** Chooses the trade of the row for the report, or no longer. */
	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		if (column == SELECT_COLUMN && row >= 0 && row < getRowCount()) {
			// Only Boolean.TRUE selects; null or any other value clears the selection.
			trades.setSelected(rows.get(row), Boolean.TRUE.equals(value));
			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * The action is ignored, because any change reloads every row.
	 */
	public void onTradeChanged(final TradeVo trade, final String action) {
		reload();
	}

	private void reload() {
		synchronized (this) {
			rows.clear();
			for (final TradeVo trade : trades.getTrades()) {
				// Example: in the active view a trade with isActive null gives !false == true and
				// is kept; one with FALSE gives false and appears only in the history view.
				if (active == !Boolean.FALSE.equals(trade.getIsActive())) {
					rows.add(trade);
				}
			}
		}
		// Fired outside the lock, so listeners run without this model's monitor held.
		fireTableDataChanged();
	}
}
