/*
 * Renders Date cells as text in the client's time zone, with the pattern fixed per renderer. The
 * zone is read from the session on every call, so a change of zone shows at the next repaint.
 * Other values fall back to the centred toString text of CenterCellRenderer.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.DateConverter;
import com.evdatia.rinex.fo.client.ts.connection.DateFormatter;

import java.awt.Component;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;

/** A record's date and time in the user's time zone, in the pattern given, centred. */
public class DateTimeCellRenderer extends CenterCellRenderer {

	private static final long serialVersionUID = 1L;

	private final ClientSession session;

	private final String pattern;

	public DateTimeCellRenderer(final AppConfig theme, final ClientSession session, final String pattern) {
		super(theme);
		this.session = session;
		this.pattern = pattern;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof Date) {
			// The one zone read here feeds both the conversion and the formatting, so the two
			// steps cannot use different zones within a call.
			final TimeZone timeZone = session.getClientTimeZone();
			setText(DateFormatter.format(pattern, DateConverter.convert(timeZone, (Date) value), timeZone));
		}
		return this;
	}
}
