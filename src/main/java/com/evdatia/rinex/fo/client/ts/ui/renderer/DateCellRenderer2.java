/*
 * Renders Date cells as centered "yyyy-MM-dd" text in the client time zone that the session
 * supplies. Each call first applies the alternating row colors and then the styleRow hook, which
 * subclasses override to add their own row styling.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Component;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.DateConverter;
import com.evdatia.rinex.fo.client.ts.connection.DateFormatter;

public class DateCellRenderer2 extends LabelRendererBase implements
        TableCellRenderer {

    private static final long serialVersionUID4 = -2378480995784435401L;

    /**
     * Queried on every render for the client time zone used in both the conversion and the
     * formatting.
     */
    private final ClientSession session;

    public DateCellRenderer2(final AppConfig theme,
            final ClientSession session) {
        super(theme);
        this.session = session;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        applyRowColors(isSelected, row);
        // The hook runs after applyRowColors so that a subclass's background, foreground and font
        // replace the striped defaults.
        styleRow(table, row);

        // Only Date values are formatted; a null value clears the text so the reused component
        // does not show the previous cell's date.
        if (value != null) {
            if (value instanceof Date) {
                final Date d = (Date) value;

                final TimeZone timeZone = session.getClientTimeZone();

                setHorizontalAlignment(SwingConstants.CENTER);
                // The date is first converted with DateConverter for the client zone and then
                // formatted with that same zone.
                setText(DateFormatter.format("yyyy-MM-dd",
                        DateConverter.convert(timeZone, d),timeZone));
            }
        } else {
            setText("");
        }

        return this;
    }

    /**
     * Hook for subclasses to style the row; does nothing by default.
     */
    protected void styleRow(final JTable table, final int row) {
    }
}
