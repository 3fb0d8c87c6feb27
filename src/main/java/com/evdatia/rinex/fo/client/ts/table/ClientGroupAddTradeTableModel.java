/*
 * Backs a Swing table of group members for adding a trade. Each row holds a client code and lot
 * copied from the group members, plus a rate and status filled in later for each client. setRows
 * loads the rows and sorts them. After that, findLotByClientCode, updateRate, updateStatus and
 * clearRateAndStatus locate a row by binary search on a probe that carries only the client code,
 * so they depend on the list staying in that sorted order. Every access to the row list locks on
 * the list itself, and each change fires the matching table event so the view repaints.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupAddTradeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class ClientGroupAddTradeTableModel extends BaseTableModel {
	private static final long serialVersionUID = -2756618983746239623L;

	/**
	 * Header message keys for the first three columns; the status header key is written inline in
	 * initColumns.
	 */
	public static final String CLIENT_CODE_HEADER = "table.header.client.code";
	public static final String LOTS_HEADER = "table.header.lots";
	public static final String RATE_HEADER = "table.header.rate";

	/**
	 * Never shown as data; it is only used to ask BeanProperties for the declared type of a
	 * column's property.
	 */
	private static final ClientGroupAddTradeVo BLANK_ROW = new ClientGroupAddTradeVo();

	/**
	 * Kept in the natural order of ClientGroupAddTradeVo by setRows; every read and write
	 * synchronizes on this list.
	 */
	private final List<ClientGroupAddTradeVo> rows = new ArrayList<ClientGroupAddTradeVo>();

	public ClientGroupAddTradeTableModel(MessageSourceAccessor settings,
			ClientSession session) {
		super(settings, session);
		initColumns();
	}

	/**
	 * Each index and property-name pair maps a table column to the row property that getValueAt
	 * reads.
	 */
	private void initColumns() {
		columns.add(new ColumnDefinition(0, "cltCode", CLIENT_CODE_HEADER,
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(1, "lot", LOTS_HEADER,
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(2, "rate", RATE_HEADER,
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(3, "status", "table.header.status",
				ColumnDefinition.CellRendererType.CenterCellRenderer));
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The column type comes from the property type on the blank row, so it does not depend on
		// loaded data and works on an empty table.
		String propertyName = columns.get(column).getPropertyName();
		return BeanProperties.getPropertyType(BLANK_ROW, propertyName);
	}

	@Override
	public int getRowCount() {
		synchronized (rows) {
			return rows.size();
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object value = null;
		synchronized (rows) {
			// An out-of-range row yields null instead of throwing, for example when the view asks
			// for a row after clearRows emptied the list.
			if (row >= 0 && row < rows.size()) {
				String propertyName = columns.get(column).getPropertyName();
				value = BeanProperties.getPropertyValue(rows.get(row),
						propertyName);
			}
		}
		return value;
	}

	public BigDecimal findLotByClientCode(String clientCode) {
		BigDecimal lot = null;
		synchronized (rows) {
			ClientGroupAddTradeVo value = new ClientGroupAddTradeVo();
			value.setCltCode(clientCode);

			// The probe is compared with the sorted rows by their natural order. A negative result
			// means no match, so the call only logs and returns a null lot.
			int result = Collections.binarySearch(rows, value);
			if (result >= 0 && result < rows.size()) {
				lot = rows.get(result).getLot();
			} else {
				logger.error("Cannot find: " + value);
			}
		}
		return lot;
	}

	public void updateRate(String clientCode, BigDecimal rate) {
		synchronized (rows) {
			ClientGroupAddTradeVo value = new ClientGroupAddTradeVo();
			value.setCltCode(clientCode);

			// Only the matched row is changed, and the update event covers just that row.
			int result = Collections.binarySearch(rows, value);
			if (result >= 0 && result < rows.size()) {
				rows.get(result).setRate(rate);
				fireTableRowsUpdated(result, result);
			} else {
				logger.error("Cannot find: " + value);
			}
		}
	}

	public void clearRateAndStatus(String clientCode) {
		synchronized (rows) {
			ClientGroupAddTradeVo value = new ClientGroupAddTradeVo();
			value.setCltCode(clientCode);

			int result = Collections.binarySearch(rows, value);
			if (result >= 0 && result < rows.size()) {
				ClientGroupAddTradeVo vo = rows.get(result);
				// Rate and status are reset to null while the client code and lot stay.
				vo.setRate(null);
				vo.setStatus(null);
				fireTableRowsUpdated(result, result);
			} else {
				logger.error("Cannot find: " + value);
			}
		}
	}

	public void updateStatus(String clientCode, String status) {
		synchronized (rows) {
			ClientGroupAddTradeVo value = new ClientGroupAddTradeVo();
			value.setCltCode(clientCode);

			int result = Collections.binarySearch(rows, value);
			if (result >= 0 && result < rows.size()) {
				rows.get(result).setStatus(status);
				fireTableRowsUpdated(result, result);
			} else {
				logger.error("Cannot find: " + value);
			}
		}
	}

	public void setRows(List<ClientGroupMemberVo> externalRows) {
		synchronized (rows) {
			// Replaces the rows instead of appending, so any previous rates and statuses are
			// discarded.
			rows.clear();
			for (ClientGroupMemberVo externalRow : externalRows) {
				ClientGroupAddTradeVo row = new ClientGroupAddTradeVo();
				row.setCltCode(externalRow.getCltCode());
				row.setLot(externalRow.getLot());
				rows.add(row);
			}
			// The lookup methods binary-search this list, so without the sort they could miss a
			// client that is present.
			Collections.sort(rows);
			fireTableDataChanged();
		}
	}

	public void clearRows() {
		synchronized (rows) {
			rows.clear();
			fireTableDataChanged();
		}
	}

	public void clearRatesAndStatuses() {
		synchronized (rows) {
			// Keeps the client codes and lots, unlike clearRows, which drops every row.
			for (ClientGroupAddTradeVo row : rows) {
				row.setRate(null);
				row.setStatus(null);
			}
			fireTableDataChanged();
		}
	}

	/**
	 * Returns new row objects filled by Spring's BeanUtils.copyProperties, so callers can change
	 * the copies without touching the table. The property values themselves are shared by
	 * reference, and the lock is held only while copying.
	 */
	public List<ClientGroupAddTradeVo> copyRows() {
		List<ClientGroupAddTradeVo> copy = new ArrayList<ClientGroupAddTradeVo>();
		synchronized (rows) {
			for (ClientGroupAddTradeVo row : rows) {
				ClientGroupAddTradeVo vo = new ClientGroupAddTradeVo();
				BeanUtils.copyProperties(row, vo);
				copy.add(vo);
			}
		}
		return copy;
	}
}
