package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.listener.PositionListener;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The open positions a notice lists, each with a mark the user toggles to choose it; it follows the position store
 * (ts.cache.EventHub), so a position closed or changed elsewhere leaves or changes its row.
 */
public class OpenPositionTableModel extends BaseTableModel implements PositionListener {

	private static final long serialVersionUID = 1L;

	private static final OpenPositionVo BLANK_ROW = new OpenPositionVo();

	private final List<OpenPositionVo> positions;

	private final List<Boolean> marks = new ArrayList<Boolean>();

	public OpenPositionTableModel(final MessageSourceAccessor messages, final ClientSession session,
			final List<OpenPositionVo> positions) {
		super(messages, session);
		// Copied, so later changes to the caller's list cannot alter rows without an event; marks
		// stays index-aligned with it, one FALSE per position.
		this.positions = new ArrayList<OpenPositionVo>(positions);
		for (int i = 0; i < positions.size(); i++) {
			marks.add(Boolean.FALSE);
		}
		final String[][] layout = { { "selected", "", "DefaultCellRenderer" },
				{ "ref", "table.header.reference.number", "ReferenceNumberCellRenderer" },
				{ "cltCode", "table.header.client.code", "DefaultCellRenderer" },
				{ "clientName", "table.header.client.name", "DefaultCellRenderer" },
				{ "cont", "table.header.contract", "CenterCellRenderer" },
				{ "bs", "table.header.buy.sell", "BuySellCellRenderer" },
				{ "lot", "table.header.lots", "DefaultCellRenderer" },
				{ "pce", "table.header.rate", "DefaultCellRenderer" },
				{ "fltPce", "table.header.revaluation.rate", "DefaultCellRenderer" },
				{ "accPlAmt", "table.header.profit.loss", "ProfitLossCellRenderer" } };
		for (int i = 0; i < layout.length; i++) {
			// An unknown renderer name makes valueOf throw IllegalArgumentException.
			columns.add(new ColumnDefinition(i, layout[i][0], layout[i][1], CellRendererType.valueOf(layout[i][2])));
		}
		// Until release() is called, the store keeps this model and sends it changes.
		EventHub.getInstance().register(this);
	}

	@Override
	public int getRowCount() {
		return positions.size();
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// The type comes from an empty value object, so it resolves even with no rows.
		return column == 0 ? Boolean.class : BeanProperties.getPropertyType(BLANK_ROW, columns.get(column).getPropertyName());
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		if (row < 0 || row >= positions.size()) {
			return null;
		}
		return column == 0 ? marks.get(row)
				: BeanProperties.getPropertyValue(positions.get(row), columns.get(column).getPropertyName());
	}

	/** Chooses the position of the row, or no longer chooses it. */
	public void toggleRow(final int row) {
		if (row >= 0 && row < marks.size()) {
			marks.set(row, Boolean.valueOf(!marks.get(row).booleanValue()));
			fireTableRowsUpdated(row, row);
		}
	}

	/** The positions chosen, in the order of their rows. */
	public List<OpenPositionVo> getSelectedPositions() {
		final List<OpenPositionVo> selected = new ArrayList<OpenPositionVo>();
		for (int i = 0; i < positions.size(); i++) {
			if (marks.get(i).booleanValue()) {
				selected.add(positions.get(i));
			}
		}
		return selected;
	}

	/** Shows the marks of the chosen rows again. */
	public void refreshSelection() {
		fireTableDataChanged();
	}

	/** The model no longer follows the position store. */
	public void release() {
		EventHub.getInstance().unregister(this);
	}

	/** A listed position changed or was closed (REMOVE_ALL: every one was). */
	public void applyPositionChange(final OpenPositionVo position, final String action) {
		// Lists are changed only on the Swing event thread, so the table never reads a row count
		// that differs from the lists.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Walks backwards so that removing row i never shifts a row still to be checked;
				// under REMOVE_ALL every row is deleted, each with its own event.
				for (int i = positions.size() - 1; i >= 0; i--) {
					if ("REMOVE_ALL".equals(action) || position.getRef().equals(positions.get(i).getRef())) {
						if ("REMOVE".equals(action) || "REMOVE_ALL".equals(action)) {
							positions.remove(i);
							// A mark goes with its position, or later marks would choose the wrong
							// rows.
							marks.remove(i);
							fireTableRowsDeleted(i, i);
						} else {
							// An updated position keeps its row's mark.
							positions.set(i, position);
							fireTableRowsUpdated(i, i);
						}
					}
				}
			}
		});
	}
}
