/*
 * Renders a table cell as a centered checkbox. The box is enabled, and shows the cell's Boolean
 * value, only when the model reports an editable state for the row; otherwise it is disabled and
 * unticked.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.CellStateUtil;
import com.evdatia.rinex.fo.client.ts.table.CellModel;

public class CheckBoxCellRenderer2 extends ThemedCheckBoxBase implements
        TableCellRenderer {

    private static final long serialVersionUID = 1867630614332677231L;

    public CheckBoxCellRenderer2(final AppConfig theme) {
        super(theme);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        applyRowColors(isSelected, row);
        setHorizontalAlignment(SwingConstants.CENTER);

        // Both flags are reset on every call because one component paints every cell, so state
        // left from the previous cell must not carry over.
        setEnabled(false);
        setSelected(false);

        // The table model must be a CellModel or the cast throws; the state is looked up with the
        // row index exactly as the table passed it.
        final CellModel model = (CellModel) table.getModel();
        final int state = model.getCellState(row);
        if (CellStateUtil.isEditable(state)) {
            setEnabled(true);

            // An editable cell whose value is null or not a Boolean is shown enabled but unticked.
            if (value instanceof Boolean) {
                final Boolean selected = (Boolean) value;
                setSelected(selected.booleanValue());
            }
        }

        return this;
    }

}
