/*
 * Renders String cells as translator-localized text, after applying the alternating row colors and
 * the status-based row styling. Status is read from the "table.header.status" column of a
 * ColumnNameTableModel. Rows with status "P", "L" or "N" become bold. Other rows get a light gray
 * background and black text, white when the row is selected. The locale comes from a
 * BaseTableModel, or from the default company locale with a logged warning.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer.locale;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.CompanyType;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.table.ColumnNameTableModel;
import com.evdatia.rinex.fo.client.ts.ui.renderer.LabelRendererBase;

/**
 * This class renders localized fields.
 */
public class LocalizedTextRenderer extends LabelRendererBase implements
        TableCellRenderer {

    private static final long serialVersionUID2 = -6565969937556391777L;

    /**
     * Maps a raw cell string and a locale to the text shown to the user.
     */
    private final Describer<String> translator;

    /**
     * Constructor creates component with transaltor instance used for
     * localization
     * @param translator translator to localize raw values into user texts
     */
    public LocalizedTextRenderer(final AppConfig theme,
            final Describer<String> translator) {
        super(theme);
        this.translator = translator;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        // Row colors come first so that the status styling below can replace them.
        applyRowColors(isSelected, row);

        if (table.getModel() instanceof ColumnNameTableModel) {
            final int statusColumn = ((ColumnNameTableModel) table
                    .getModel()).findColumn("table.header.status");
            // The view row is converted to a model row before reading. The status must be a String
            // or null, and null is styled like any status outside the bold set.
            final String status = (String) table.getModel()
                    .getValueAt(table.convertRowIndexToModel(row), statusColumn);
            if ("P".equals(status) || "L".equals(status) || "N".equals(status)) {
                setFont(getFont().deriveFont(Font.BOLD));
            } else {
                setBackground(Color.LIGHT_GRAY);
                setFont(getFont().deriveFont(12));
                setForeground(Color.BLACK);
                if (table.isRowSelected(row)) {
                    setForeground(Color.WHITE);
                }
            }
        }        

        // Only String values are translated; null clears the text so the reused label does not
        // show the previous cell's value.
        if (value != null) {
            if (value instanceof String) {
                final String text = (String) value;
                final TableModel tableModel = table.getModel();
                // The locale is read on every call. Without a BaseTableModel, each rendered cell
                // logs a warning and uses CompanyType.DEFAULT_LOCALE.
                if (tableModel instanceof BaseTableModel) {
                    final Locale locale =
                            ((BaseTableModel) tableModel).getLocale();
                    setText(translator.describe(locale, text));
                } else {
                    log.warn("Table model is not locale aware");
                    final Locale locale = CompanyType.DEFAULT_LOCALE;
                    setText(translator.describe(locale, text));
                }
            }
        } else {
            setText("");
        }

        return this;
    }

}
