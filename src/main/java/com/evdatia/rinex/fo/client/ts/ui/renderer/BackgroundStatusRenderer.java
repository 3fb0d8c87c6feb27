/*
 * Styles each rendered row by the value in its status column, on top of the inherited status
 * styler. It finds that column by the header key "table.header.status" and reads the value for the
 * model row. Status "P", "L" or "N" gives a bold font; any other value, including null, gives a
 * light gray background with a plain font.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.table.ColumnNameTableModel;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;

public class BackgroundStatusRenderer extends AbstractStatusStyler {
    private static final long serialVersionUID = -7754205277214280462L;

    public BackgroundStatusRenderer(final AppConfig theme) {
        super(theme);
    }

    /**
     * Does nothing unless the model is a ColumnNameTableModel, because the column is looked up by
     * key. The view row is converted to a model row so that a sorted or filtered table reads the
     * right record. The status cell must hold a String or null, or the cast throws.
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
            }
        }
    }
}
