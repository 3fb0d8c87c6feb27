/*
 * Colors whole rows from their status cell, found by the header key "table.header.status" in a
 * ColumnNameTableModel. Rows with status "P", "L" or "N" get a bold font and white text. Any other
 * status gets a light gray background, a plain font and black text. Selecting the row swaps the
 * text color in both cases.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.table.ColumnNameTableModel;

public class ColoredStatusRowRenderer extends TextCellRenderer {
    private static final long serialVersionUID = 3542960321060759215L;

    public ColoredStatusRowRenderer(final AppConfig theme) {
        super(theme);
    }

    /**
     * Selection is read with isRowSelected on the view row. For example, a selected "L" row shows
     * bold black text, and a selected row with status "C" shows white text on light gray.
     */
    @Override
    protected void styleRow(final JTable table, final int row) {
        if (table.getModel() instanceof ColumnNameTableModel) {
            final int statusColumn = ((ColumnNameTableModel) table
                    .getModel()).findColumn("table.header.status");
            // The row is converted to a model index so sorting does not mismatch records. A null
            // status takes the else branch.
            final String status = (String) table.getModel()
                    .getValueAt(table.convertRowIndexToModel(row), statusColumn);
            if ("P".equals(status) || "L".equals(status) || "N".equals(status)) {
                setFont(getFont().deriveFont(Font.BOLD));
                setForeground(Color.WHITE);
                if (table.isRowSelected(row)) {
                    setForeground(Color.BLACK);
                }
            } else {
                setBackground(Color.LIGHT_GRAY);
                setFont(getFont().deriveFont(Font.PLAIN));
                setForeground(Color.BLACK);
                if (table.isRowSelected(row)) {
                    setForeground(Color.WHITE);
                }
            }
        }
    }
}
