/*
 * Live rate table model that keeps a sorted list of RateVo rows and updates it from rate cache and
 * connection events. It registers itself with RateCache and OrderService on construction. It then
 * adds or replaces single rates as they change, and rebuilds the whole list from the cache when a
 * connection event carries status 155. Each cell holds the whole RateVo, so renderers choose the
 * field for each column. Header text comes from a per-column message key array that can be
 * replaced at run time.
 */
package com.evdatia.rinex.fo.client.ts.model;

import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.util.RateCalculator;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;

public class RateTableModel extends BaseRateTableModel
		implements ClientUpdateListener, ConnectionListener {
	
	private static final long serialVersionUID = -7989180212170907656L;

	/**
	 * Column positions are plain public static ints that match the order of
	 * createDefaultColumnKeys.
	 */
	public static int COLUMN_CURRENCY 		= 0;
	public static int COLUMN_BID 			= 1;
	public static int COLUMN_ASK 			= 2;
	public static int COLUMN_SPREAD 		= 3;
	public static int COLUMN_HIGH_BID 		= 4;
	public static int COLUMN_HIGH_ASK 		= 5;
	public static int COLUMN_LOW_BID 		= 6;
	public static int COLUMN_LOW_ASK		= 7;
	public static int COLUMN_TIME 			= 8;
	
	public static final String HEADER_CURRENCY 	= "table.header.currency";
	public static final String HEADER_BID 		= "table.header.bid";
	public static final String HEADER_ASK 		= "table.header.ask";
	public static final String HEADER_SPREAD 	= "table.header.spread";
	public static final String HEADER_HIGH_BID 	= "table.header.high.bid";
	public static final String HEADER_HIGH_ASK 	= "table.header.high.ask";
	public static final String HEADER_LOW_BID 	= "table.header.low.bid";
	public static final String HEADER_LOW_ASK 	= "table.header.low.ask";
	public static final String HEADER_TIME 		= "table.header.time";
	public static final String HEADER_HIGH 		= "table.header.high";
	public static final String HEADER_LOW 		= "table.header.low";
	
	/**
	 * Static, so all instances share one array; each constructor replaces it with the defaults,
	 * which also discards keys set through setColumnKey by any instance.
	 */
	private static String[] columnKeys;
	private final List<RateVo> rates = new ArrayList<RateVo>();
	
	private final RateCache rateRepository = RateCache.getInstance();
	private final ClientCache rateFilter = ClientCache.getInstance();
	
	public RateTableModel(MessageSourceAccessor messageSource, OrderService clientContext) {
		super(messageSource, clientContext);
		
		this.rateRepository.addListener(this);
		this.clientContext.addListener(this);

		columnKeys = createDefaultColumnKeys();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return RateVo.class;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		// Unlike the base class, headers come from columnKeys rather than the columns list, and
		// there is no blank-key fallback.
		return messageSource.getMessage(columnKeys[columnIndex], this.locale);
	}
	
	@Override
	public int getColumnCount() {
		return columnKeys.length;
	}
	
	@Override
	public int getRowCount() {
		return rates.size();
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;
		
		if ((rowIndex >= 0) && (rowIndex < rates.size())) {
			// Every column of a row returns the same RateVo.
			value = rates.get(rowIndex);
		}
		
		return value;
	}
	
	public void setColumnKey(int columnIndex, String componentKey) {
		// Changes the shared array, so every instance sees the new header, then fires a structure
		// change.
		columnKeys[columnIndex] = componentKey;
		fireTableStructureChanged();
	}

	@Override
	public void onRateChanged(RateVo rate, String command) {
		if (rate != null) {
			updateRate(rate, command);
		} else if ("REMOVE_ALL".equals(command)) {
			rates.clear();
			
			fireTableDataChanged();
		}
	}

	public void updateRate(RateVo rate, String command) {
		if (rate != null) {
			// The binary search relies on rates staying sorted by RateVo's natural order, which
			// each add below keeps by sorting again.
			int index = Collections.binarySearch(rates, rate);

			if ((index >= 0) && (index < rates.size())) {
				// A rate already present replaces the old object in place, and only that row is
				// repainted.
				rates.set(index, rate);
				fireTableRowsUpdated(index, index);
			} else if ( clientContext.getContext().getComponentVisibility(
					new StringBuilder().append("rate.simple.visibility.").append(rate.getRateCode()).toString()) ) {
				// Only rates whose simple visibility key is on get this far; a rate the filter
				// rejects still causes a sort and a full data-changed event.
				if (matchesFilter(rate))
					rates.add(rate);					
				
				Collections.sort(rates);
				
				fireTableDataChanged();
			}
		} else if ("REMOVE_ALL".equals(command)) {
			rates.clear();
			
			fireTableDataChanged();
		}
	}

	@Override
	public synchronized void onConnectionChanged(ConnectionVo connection) {
		if ((connection != null) && connection.getStatus(155)) {
			// Status 155 triggers a full rebuild: the list is emptied and refilled from the cache
			// with the same visibility and filter checks that updateRate applies to new rates.
			rates.clear();

			for (RateVo rate : this.rateRepository.getRates()) {
				
				if ( this.clientContext.getContext().getComponentVisibility(
						new StringBuilder().append("rate.simple.visibility.").append(rate.getRateCode()).toString())
							&& matchesFilter(rate) ) {
					rates.add(rate);
				}
			}

			Collections.sort(rates);
			
			fireTableDataChanged();
			
			connection.clearStatus(155);
		}
	}
	
	private boolean matchesFilter(RateVo rate) {
		boolean matches = false;
		
		// Same rule as in RateSubscriptionTableModel: mode A matches against the whole cache, mode
		// C against the current client, and other modes match nothing.
		String mode = clientContext.getMode();
		
		if ("A".equals(mode)) {
			matches = RateCalculator.matches(rate, this.rateFilter);
		} else if ("C".equals(mode)) {
			String clientCode = this.clientContext.getClientCode();
			if ( RateCalculator.matchesClient(rate,this.rateFilter.findClient(clientCode)) ) {
				matches = true;
			}
		}
		return matches;
	}
	
	/**
	 * Protected so subclasses can supply other headers; the order here defines which header each
	 * COLUMN_ constant points to.
	 */
	protected String[] createDefaultColumnKeys() {
		return new String[] {	HEADER_CURRENCY,
								HEADER_BID,
								HEADER_ASK,
								HEADER_SPREAD,
								HEADER_HIGH_BID,
								HEADER_HIGH_ASK,
								HEADER_LOW_BID,
								HEADER_LOW_ASK,
								HEADER_TIME };
	}

}
