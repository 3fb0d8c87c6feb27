/*
 * Presents a given list of orders as a read-only table of thirteen columns, all using the default
 * renderer. Each cell is read by bean property name from the row's order, and each column's class
 * comes from a blank sample order. The list is held as given rather than copied, so the row count
 * follows any change the caller makes to it.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/** The orders a dialog was given (to cancel or to view), one a row, with their status and expiry mode. */
public class OrderListTableModel extends BaseTableModel {

	private static final long serialVersionUID = 1L;

	private static final OrderVo BLANK_ROW = new OrderVo();

	private static final String[][] COLUMNS = { { "ref", "table.header.reference.number" },
			{ "cltCode", "table.header.client.code" }, { "cont", "table.header.contract" },
			{ "status", "table.header.status" }, { "bs", "table.header.buy.sell" }, { "lot", "table.header.lots" },
			{ "openStopRate", "table.header.open.stop.rate" }, { "openLimitRate", "table.header.open.limit.rate" },
			{ "closeStopRate", "table.header.close.stop.rate" }, { "closeLimitRate", "table.header.close.limit.rate" },
			{ "openExecLot", "table.header.open.executed.lots" },
			{ "closePosRef", "table.header.close.position.reference.number" },
			{ "expMode", "table.header.expiry.mode" } };

	private final List<OrderVo> orders;

	public OrderListTableModel(final MessageSourceAccessor messages, final ClientSession session,
			final List<OrderVo> orders) {
		super(messages, session);
		this.orders = orders;
		// Column indices follow the order of COLUMNS; for example, status is 3 and expMode is 12.
		for (int i = 0; i < COLUMNS.length; i++) {
			columns.add(new ColumnDefinition(i, COLUMNS[i][0], COLUMNS[i][1],
					ColumnDefinition.CellRendererType.DefaultCellRenderer));
		}
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// The blank sample gives each column's class without needing any row to exist.
		return BeanProperties.getPropertyType(BLANK_ROW, columns.get(column).getPropertyName());
	}

	@Override
	public int getRowCount() {
		return orders.size();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		// Every value is looked up by property name, so a column's cells show whatever the getter
		// of that property returns.
		return BeanProperties.getPropertyValue(orders.get(row), columns.get(column).getPropertyName());
	}
}
