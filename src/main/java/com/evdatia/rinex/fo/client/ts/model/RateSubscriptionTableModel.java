/*
 * Table model with one subscription row per cached rate that passes the client filter, showing a
 * currency column and two check-box columns for simple and advanced selection. Rows are built once
 * in the constructor from RateCache. Component visibility settings from the client context can
 * force a selection off, and the OrderService mode decides which rates appear. Cell values and
 * column types are read through the bean property each column names, while edits and toggles
 * change the subscription objects in place and fire a cell update.
 */
package com.evdatia.rinex.fo.client.ts.model;

import com.evdatia.rinex.fo.client.ts.util.RateCalculator;
import com.evdatia.rinex.fo.client.ts.connection.BeanProperties;
import com.evdatia.rinex.fo.client.ts.vo.RateSubscriptionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn;

public class RateSubscriptionTableModel extends BaseRateTableModel {
	
	private static final long serialVersionUID = -5346852012159305860L;
	
	public static final String HEADER_SIMPLE = "table.header.simple";
	public static final String HEADER_ADVANCED = "table.header.advanced";
	
	/**
	 * Used only as a sample bean, so column types can be read from property types even when there
	 * are no rows.
	 */
	private static final RateSubscriptionVo TEMPLATE_SUBSCRIPTION = new RateSubscriptionVo();
	
	private final List<RateSubscriptionVo> subscriptions = new ArrayList<RateSubscriptionVo>();
	
	private final RateCache rateRepository = RateCache.getInstance();
	private final ClientCache rateFilter = ClientCache.getInstance();
	
	public RateSubscriptionTableModel(MessageSourceAccessor messageSource, OrderService clientContext) {
		super(messageSource, clientContext);
		
		createColumns();
		loadSubscriptions();
	}
	
	private void createColumns() {
		// The three columns are indexed 0 to 2, matching their positions, so findColumn results
		// agree with the model column indexes.
		columns.add(new SummaryColumn(0, "rateCode", "table.header.currency", SummaryColumn.CellRendererKind.RateCodeCellRenderer));
		columns.add(new SummaryColumn(1, "simpleSelected", HEADER_SIMPLE, SummaryColumn.CellRendererKind.DefaultCheckBoxCellRenderer));
		columns.add(new SummaryColumn(2, "advancedSelected", HEADER_ADVANCED, SummaryColumn.CellRendererKind.DefaultCheckBoxCellRenderer));
	}
	
	private void loadSubscriptions() {
		for (RateVo rate : this.rateRepository.getRates()) {
			RateSubscriptionVo subscription = new RateSubscriptionVo();
			subscription.setRateCode(rate.getRateCode());
			subscription.setDisplaySequence(rate.getDispSeq());
			
			// When the rate's simple visibility key is off, the selection is forced to FALSE;
			// otherwise it keeps the value a new RateSubscriptionVo starts with.
			if ( !this.clientContext.getContext().getComponentVisibility(
					new StringBuilder().append("rate.simple.visibility.").append(rate.getRateCode()).toString())) {
				subscription.setSimpleSelected(Boolean.FALSE);
			}
			
			if ( !this.clientContext.getContext().getComponentVisibility(
					new StringBuilder().append("rate.advanced.visibility.").append(rate.getRateCode()).toString())) {
				subscription.setAdvancedSelected(Boolean.FALSE);
			}

			// A subscription is built for every cached rate but kept only when the rate passes the
			// mode filter, so row order follows the order of getRates.
			if ( matchesFilter(rate) )
				this.subscriptions.add(subscription);			
		}
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		final String key = columns.get(columnIndex).getPropertyName();
		Class<?> clz = BeanProperties.getPropertyType(TEMPLATE_SUBSCRIPTION, key);
		return clz;
	}
	
	@Override
	public int getRowCount() {
		return this.subscriptions.size();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;
		
		// An out-of-range row gives null rather than throwing; columnIndex is not checked.
		if ((rowIndex >= 0) && (rowIndex < this.subscriptions.size())) {
			final String key = this.columns.get(columnIndex).getPropertyName();
			value = BeanProperties.getPropertyValue(this.subscriptions.get(rowIndex), key);
		}
		
		return value;
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// AbstractTableModel.setValueAt does nothing, so the real change is made below.
		super.setValueAt(value, rowIndex, columnIndex);
		
		RateSubscriptionVo subscription = this.subscriptions.get(rowIndex);

		// findColumn compares column keys, so HEADER_SIMPLE maps to the column built with that
		// key. A value that is not a Boolean fails the cast, and any other column, such as the
		// currency column, is ignored.
		if (findColumn(HEADER_SIMPLE) == columnIndex) {
			subscription.setSimpleSelected((Boolean)value);
			fireTableCellUpdated(rowIndex, columnIndex);
		} else if (findColumn(HEADER_ADVANCED) == columnIndex) {
			subscription.setAdvancedSelected((Boolean)value);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}
	
	public void toggleSelection(int rowIndex, int columnIndex) {
		RateSubscriptionVo subscription = this.subscriptions.get(rowIndex);
		
		if (findColumn(HEADER_SIMPLE) == columnIndex) {
			subscription.toggleSimple();
			fireTableCellUpdated(rowIndex, columnIndex);
		} else if (findColumn(HEADER_ADVANCED) == columnIndex) {
			subscription.toggleAdvanced();
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}
	
	/**
	 * Returns true for an empty list and stops at the first row whose simple flag is false.
	 */
	public boolean isAllSimpleSelected() {
		boolean all = true;
		
		for (int i = 0; i < this.subscriptions.size(); i++) {
			if (!this.subscriptions.get(i).getSimpleSelected()) {
				all = false;
				break;
			}
		}
		
		return all;
	}
	
	public boolean isAllAdvancedSelected() {
		boolean all = true;
		
		for (int i = 0; i < this.subscriptions.size(); i++) {
			if (!this.subscriptions.get(i).getAdvancedSelected()) {
				all = false;
				break;
			}
		}
		
		return all;		
	}
	
	public List<RateSubscriptionVo> getSubscriptions() {
		// Returns the live list, so changes made through it fire no table events.
		return this.subscriptions;	
	}	
	
	private boolean matchesFilter(RateVo rate) {
		boolean matches = false;
		
		String mode = this.clientContext.getMode();
		
		if ("A".equals(mode)) {
			matches = RateCalculator.matches(rate,this.rateFilter);
		} else if ("C".equals(mode)) {
			String clientCode = this.clientContext.getClientCode();
			if ( RateCalculator.matchesClient(rate,this.rateFilter.findClient(clientCode)) ) {
				matches = true;
			}
		}
		
		return matches;
	}

}
