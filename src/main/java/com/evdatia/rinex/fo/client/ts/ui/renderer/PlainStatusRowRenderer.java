/*
 * Applies status-based row styling on top of the inherited row styler, which is built with the
 * theme and a translator. The status is read from the model row's "table.header.status" column in
 * a ColumnNameTableModel. Rows with status "P", "L" or "N" only become bold and keep their
 * inherited colors. All other rows get a light gray background, a plain font and black text, which
 * turns white when the row is selected.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.ColumnNameTableModel;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractRowStyler;

public class PlainStatusRowRenderer extends AbstractRowStyler {
    private static final long serialVersionUID = 3016790171047982654L;

    public PlainStatusRowRenderer(final AppConfig theme,
            final Describer<String> translator) {
        super(theme, translator);
    }

    /**
     * Skipped entirely for models that are not a ColumnNameTableModel, since the status column is
     * found by key.
     */
    @Override
    protected void styleRow(final JTable table, final int row) {
        if (table.getModel() instanceof ColumnNameTableModel) {
            final int statusColumn = ((ColumnNameTableModel) table
                    .getModel()).findColumn("table.header.status");
            // The view row is converted to a model row before reading, and the value must be a
            // String or null. Null is styled like any other status outside the bold set.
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
