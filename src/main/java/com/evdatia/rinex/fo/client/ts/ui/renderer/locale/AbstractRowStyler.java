/*
 * Translates String cell codes through the given Describer in the table model's locale.
 * TextCellRenderer first sets the row colours and the plain text and runs its row-styling hook;
 * other values keep that plain text. The locale is read on each call, so a language change in the
 * model takes effect at the next repaint.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer.locale;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.CompanyType;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.table.BaseTableModel;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JTable;

/** A text cell whose code is shown in the table model's language, styled by subclasses by its row. */
public class AbstractRowStyler extends TextCellRenderer {

	private static final long serialVersionUID = 1L;

	private final Describer<String> translator;

	public AbstractRowStyler(final AppConfig theme, final Describer<String> translator) {
		super(theme);
		this.translator = translator;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof String) {
			// A table whose model is not a BaseTableModel has no locale of its own and falls back
			// to CompanyType.DEFAULT_LOCALE.
			final Locale locale = table.getModel() instanceof BaseTableModel
					? ((BaseTableModel) table.getModel()).getLocale() : CompanyType.DEFAULT_LOCALE;
			setText(translator.describe(locale, (String) value));
		}
		return this;
	}
}
