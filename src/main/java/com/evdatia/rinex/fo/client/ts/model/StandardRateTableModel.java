/*
 * Summary table model whose thirteen columns are the FIRST_COLUMN through THIRTEENTH_COLUMN
 * constants, which are not declared here, and which accepts only the single component key
 * COMPONENT_KEY.
 */
package com.evdatia.rinex.fo.client.ts.model;

import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.domain.Company;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn;

public class StandardRateTableModel extends SummaryTableModel { 
	
	private static final long serialVersionUID = -8987580929941751624L;
	
	public StandardRateTableModel(Company company, MessageSourceAccessor messageSource,
			OrderService clientContext, String componentKey) {
		super(company, messageSource, clientContext, componentKey);
		// initialize runs after the superclass constructor, with the same component key.
		initialize(componentKey);
	}
	
	@Override
	protected void createColumns() {		
		SummaryColumn[] cols = {FIRST_COLUMN, SECOND_COLUMN, THIRD_COLUMN, FOURTH_COLUMN, FIFTH_COLUMN, SIXTH_COLUMN,
									SEVENTH_COLUMN, EIGHTH_COLUMN, NINTH_COLUMN, TENTH_COLUMN, ELEVENTH_COLUMN, TWELFTH_COLUMN, THIRTEENTH_COLUMN};
		for (int i = 0; i < cols.length; i++) {
			// Each column's index is reset to its array position, 0 to 12, on the column objects
			// themselves.
			cols[i].setIndex(i);
			this.columns.add(cols[i]);
		}
	}
	
	@Override
	protected boolean isSupportedKey(String componentKey) {
		// A null componentKey throws NullPointerException here.
		return (componentKey.equals(COMPONENT_KEY));
	}
}
