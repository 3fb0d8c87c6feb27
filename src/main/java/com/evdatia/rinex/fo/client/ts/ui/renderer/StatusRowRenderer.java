/*
 * A date cell renderer that adds status-based row styling through the date renderer's styleRow
 * hook. Rows with status "P", "L" or "N" become bold. Other rows get a light gray background, a
 * plain font and black text, white when the row is selected.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.table.ColumnNameTableModel;

public class StatusRowRenderer extends DateCellRenderer2 {
    private static final long serialVersionUID10 = -5287926052433164661L;

    public StatusRowRenderer(final AppConfig theme,
            final ClientSession session) {
        super(theme,session);
    }

    /**
     * Called by DateCellRenderer2 after the row colors are applied, so the gray background and the
     * text colors here replace the striped ones. It only acts for a ColumnNameTableModel and reads
     * the status from the model row; the value must be a String or null, with null taking the gray
     * branch.
     */
    @Override
    protected void styleRow(final JTable table, final int row) {
        if (table.getModel() instanceof ColumnNameTableModel) {
            final int statusColumn = ((ColumnNameTableModel) table
                    .getModel()).findColumn("table.header.status");
            final String status = (String) table.getModel()
                    .getValueAt(table.convertRowIndexToModel(row), statusColumn);
            if ("P".equals(status) || "L".equals(status) || "N".equals(status)) {
                setFont(getFont().deriveFont(Font.BOLD));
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
