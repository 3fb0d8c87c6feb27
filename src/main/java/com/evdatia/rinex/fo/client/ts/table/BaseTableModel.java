package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the station's table models: the columns, headers in the user's language, and the session. The session and
 * the messages are held under each name the models read them by.
 */
public abstract class BaseTableModel extends AbstractTableModel implements ColumnNameTableModel, Localizable {

	private static final long serialVersionUID = 1L;

	/**
	 * The model is Serializable through AbstractTableModel; the transient fields are not written
	 * and are null after deserialization.
	 */
	protected final transient Log logger = LogFactory.getLog(getClass());

	protected final transient MessageSourceAccessor messageSourceAccessor;

	protected final transient MessageSourceAccessor messageSource;

	protected final transient ClientSession userSession;

	protected final transient ClientSession connection;

	protected Locale locale;

	protected final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

	public BaseTableModel(final MessageSourceAccessor messageSource, final ClientSession session) {
		this.messageSourceAccessor = messageSource;
		this.messageSource = messageSource;
		this.userSession = session;
		this.connection = session;
		// Taken from the session once; after that only onLocaleChanged changes it.
		this.locale = session.getLocale();
	}

	public Locale getLocale() {
		return locale;
	}

	/** The locale the models' cell messages are given in. */
	protected Locale getMessageArgs() {
		return locale;
	}

	/** Shows the headers and texts in the new locale. */
	public void onLocaleChanged(final Locale locale) {
		this.locale = locale;
		// A structure change makes a JTable that creates its columns from the model rebuild them,
		// so the headers are read again in the new locale.
		fireTableStructureChanged();
	}

	@Override
	public String getColumnName(final int column) {
		final String key = columns.get(column).getHeaderKey();
		// A blank key shows a single space, so the column still has a header.
		return StringUtils.isNotBlank(key) ? messageSourceAccessor.getMessage(key, locale) : " ";
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	/** The column whose header has the message key, -1 when there is none. */
	@Override
	public int findColumn(final String headerKey) {
		for (final ColumnDefinition column : columns) {
			if (column.getHeaderKey().equals(headerKey)) {
				// Returns the column's own index, not its place in the list. The models shown set
				// the two equal. Every column needs a non-null header key here.
				return column.getIndex();
			}
		}
		return -1;
	}

	public ColumnDefinition.CellRendererType getRenderer(final int column) {
		return columns.get(column).getCellRendererType();
	}

	/**
	 * The renderer of the column under the other names the views call it by; the default one for a column the model
	 * lays out itself.
	 */
	public ColumnDefinition.CellRendererType getRendererType(final int column) {
		// A column index past the defined columns falls back to the default renderer instead of
		// throwing.
		return column < columns.size() ? getRenderer(column) : ColumnDefinition.CellRendererType.DefaultCellRenderer;
	}

	public ColumnDefinition.CellRendererType getCellRendererType(final int column) {
		return getRenderer(column);
	}

	/** The locale change under the other names the views call it by. */
	public void changeLocale(final Locale locale) {
		onLocaleChanged(locale);
	}

	public void updateLocale(final Locale locale) {
		onLocaleChanged(locale);
	}
}
