/*
 * Abstract Swing table model base that holds a locale, a Spring message source, an OrderService
 * and an ordered list of SummaryColumn descriptors that subclasses fill. Header text is looked up
 * from each column's key in the current locale. Changing the locale fires a structure change so
 * the table reads the headers again. Lookup by key searches the main columns first and falls back
 * to the extra columns.
 */
package com.evdatia.rinex.fo.client.ts.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn;

public abstract class BaseRateTableModel extends AbstractTableModel {
			
	private static final long serialVersionUID = -598346823664224307L;

	protected final transient Log log = LogFactory.getLog(BaseRateTableModel.class);
	
	protected Locale locale;
	
	protected MessageSourceAccessor messageSource;
	
	protected OrderService clientContext;
	
	protected final List<SummaryColumn> columns = new ArrayList<SummaryColumn>();
	/**
	 * Extra columns are searched by findColumn but are not counted by getColumnCount or used for
	 * headers.
	 */
	protected final List<SummaryColumn> extraColumns = new ArrayList<SummaryColumn>();
	
	public BaseRateTableModel(MessageSourceAccessor messageSource, OrderService clientContext) {
		// The locale is copied once from the client context, so clientContext must not be null
		// here.
		this.locale = clientContext.getContext().getLocale();
		this.messageSource = messageSource;
		this.clientContext = clientContext;
	}
	
	public MessageSourceAccessor getMessageSource() {
		return this.messageSource;
	}
	public void setMessageSource(MessageSourceAccessor messageSource) {
		this.messageSource = messageSource;
	}
	
	public OrderService getClientContext() {
		return this.clientContext;
	}
	public void setClientContext(OrderService clientContext) {
		this.clientContext = clientContext;
	}
	
	public Locale getLocale() {
		return this.locale;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
		this.fireTableStructureChanged();
	}
	
	@Override
	public String getColumnName(int index) {
		String key = columns.get(index).getKey();
		if ( StringUtils.isNotBlank(key) ) {
			return this.messageSource.getMessage(key, this.locale);	
		} else {
			// A blank or null key gives a single-space header instead of a message lookup.
			return " ";
		}		
	}
	
	@Override
	public int findColumn(String columnKey) {
		int index = -1;
		
		for (SummaryColumn column : this.columns) {
			if ( column.getKey().equals(columnKey) ) {
				// Returns the column's own index value, not its position in the list; the first
				// match among the main columns wins.
				index = column.getIndex();
				break;
			}			
		}
		
		if (index == -1) {
			// Only reached when no main column matched; this loop does not stop early, so the last
			// matching extra column wins, and -1 is returned when nothing matches.
			for (SummaryColumn column : this.extraColumns) {
				if ( column.getKey().equals(columnKey) ) {
					index = column.getIndex();
				}			
			}
		}
		
		return index;
	}
	
	@Override
	public int getColumnCount() {
		return this.columns.size();
	}
	
	public SummaryColumn.CellRendererKind getCellRenderer(int index) {
		return this.columns.get(index).getRenderer();
	}
}
