/*
 * Holds the member list of a client group as a two-column table of client code and lots. Rows are
 * member value objects, read and written through bean properties by each column's property name.
 * addClient and removeClient find rows by client code, so a code added through addClient appears
 * at most once, while addMember appends without that check. Only the lots column can be edited,
 * and only in mode NO.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/** The members of a client group being edited: client code and the lots each trades, in the order they were added. */
public class ClientGroupMemberTableModel extends BaseTableModel {

	private static final long serialVersionUID = 1L;

	/** Whether the members' lots are read only (YES) or may be edited (NO). */
	public enum MemberTableMode {
		YES, NO
	}

	/**
	 * Used only as a sample for property types, so column classes are known even when there are no
	 * rows.
	 */
	private static final ClientGroupMemberVo BLANK_ROW = new ClientGroupMemberVo();

	private final List<ClientGroupMemberVo> members = new ArrayList<ClientGroupMemberVo>();

	private final MemberTableMode mode;

	public ClientGroupMemberTableModel(final MessageSourceAccessor messages, final ClientSession session,
			final MemberTableMode mode) {
		super(messages, session);
		this.mode = mode;
		columns.add(new ColumnDefinition(0, "cltCode", ClientGroupAddTradeTableModel.CLIENT_CODE_HEADER,
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
		columns.add(new ColumnDefinition(1, "lot", ClientGroupAddTradeTableModel.LOTS_HEADER,
				ColumnDefinition.CellRendererType.DefaultCellRenderer));
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return BeanProperties.getPropertyType(BLANK_ROW, columns.get(column).getPropertyName());
	}

	@Override
	public int getRowCount() {
		return members.size();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		return BeanProperties.getPropertyValue(members.get(row), columns.get(column).getPropertyName());
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Mode YES blocks every edit; in mode NO only column 1, the lots, may change.
		return MemberTableMode.NO == mode && column == 1;
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		// A value that is not a BigDecimal, null included, is ignored and the cell keeps its lots.
		if (isCellEditable(row, column) && value instanceof BigDecimal) {
			members.get(row).setLot((BigDecimal) value);
			fireTableCellUpdated(row, column);
		}
	}

	/** Adds the client with no lots yet, unless it is a member already. */
	public void addClient(final ClientVo client) {
		if (indexOf(client.getCltCode()) < 0) {
			final ClientGroupMemberVo member = new ClientGroupMemberVo();
			member.setCltCode(client.getCltCode());
			addMember(member);
		}
	}

	public void addMember(final ClientGroupMemberVo member) {
		members.add(member);
		// Only the new last row is announced, since appending never moves existing rows.
		fireTableRowsInserted(members.size() - 1, members.size() - 1);
	}

	public void removeClient(final ClientVo client) {
		final int row = indexOf(client.getCltCode());
		if (row >= 0) {
			members.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	public List<ClientGroupMemberVo> getMembers() {
		// The list is copied, so callers cannot add or remove rows behind the model, though the
		// member objects are the same ones.
		return new ArrayList<ClientGroupMemberVo>(members);
	}

	private int indexOf(final String cltCode) {
		for (int i = 0; i < members.size(); i++) {
			// The first member with an equal code wins; -1 means the code is not a member.
			if (members.get(i).getCltCode().equals(cltCode)) {
				return i;
			}
		}
		return -1;
	}
}
