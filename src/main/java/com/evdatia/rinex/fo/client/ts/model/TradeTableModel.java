/*
 * Trade summary table model that defines the trade columns as static SummaryColumn objects and
 * supplies two layouts to its parent. One layout has twelve base columns; the other has the same
 * twelve plus the trade date. Each layout renumbers its columns by array position before adding
 * them. Row count is read under a lock on the rows list, and supported component keys are checked
 * through SupportedKeys.
 */
package com.evdatia.rinex.fo.client.ts.model;

import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.domain.Company;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn;
import com.evdatia.rinex.fo.client.ts.ui.table.SummaryColumn.CellRendererKind;
import com.evdatia.rinex.fo.client.ts.util.SupportedKeys;

public class TradeTableModel extends TradeSummaryTableModel {
	
	private static final long serialVersionUID = -2386847091755019120L;
	
	/**
	 * These column objects are static and shared by every instance, so the setIndex calls in
	 * either create method change them for all tables.
	 */
	protected static SummaryColumn COLUMN_REFERENCE_NO = new SummaryColumn("displayReferenceNo", "table.header.reference.number", CellRendererKind.CenterCellRenderer);
	
	/**
	 * The index passed here is replaced by setIndex in both create methods, which gives client
	 * code index 1, client name 2 and AE code 3.
	 */
	protected static SummaryColumn COLUMN_CLIENT_CODE = new SummaryColumn(2, "cltCode", "table.header.client.code",
			CellRendererKind.DefaultCellRenderer);
	protected static SummaryColumn COLUMN_CLIENT_NAME = new SummaryColumn(3, "clientName", "table.header.client.name",
			CellRendererKind.DefaultCellRenderer);
	protected static SummaryColumn COLUMN_AE_CODE = new SummaryColumn(4, "aeCode", "table.header.ae.code",
			CellRendererKind.DefaultCellRenderer);
	
	protected static SummaryColumn COLUMN_CONTRACT = new SummaryColumn("cont", "table.header.contract", CellRendererKind.CenterCellRenderer);
	protected static SummaryColumn COLUMN_CALL_PUT = new SummaryColumn("cp", "table.header.binary.option.call.put", CellRendererKind.BinaryOptionCallPutRenderer);
	protected static SummaryColumn COLUMN_RATE = new SummaryColumn("displayTradeRate", "table.header.rate", CellRendererKind.DefaultCellRenderer);
	protected static SummaryColumn COLUMN_EXPIRY_RATE = new SummaryColumn("displayExpiryRate", "table.header.binary.option.expiry.rate", CellRendererKind.DefaultCellRenderer);
	protected static SummaryColumn COLUMN_PREMIUM = new SummaryColumn("displayPremium", "table.header.binary.option.premium", CellRendererKind.DefaultCellRenderer);
	protected static SummaryColumn COLUMN_PROFIT_LOSS = new SummaryColumn("displayProfitAndLoss", "table.header.profit.loss", CellRendererKind.ProfitLossCellRenderer);
	protected static SummaryColumn COLUMN_SETTLEMENT_PRICE = new SummaryColumn("displaySettlementPrice", "table.header.binary.option.settlement.price", CellRendererKind.BinaryOptionCellRenderer);
	protected static SummaryColumn COLUMN_PAYOUT_LEVEL = new SummaryColumn("displayPayoutLevel", "table.header.binary.option.payout.level", CellRendererKind.BinaryOptionCellRenderer);
	protected static SummaryColumn COLUMN_TRADE_DATE = new SummaryColumn("dt", "table.header.trade.date", CellRendererKind.DateCellRenderer);
	
	public TradeTableModel(Company company, MessageSourceAccessor messageSource, OrderService clientContext, boolean currentTrade, String componentKey) {		
		super(company, messageSource, clientContext,currentTrade, componentKey);
	}
	
	@Override
	protected void createBaseColumns() {
		// Twelve columns numbered 0 to 11, with the reference number first.
		SummaryColumn[] cols = { COLUMN_REFERENCE_NO, COLUMN_CLIENT_CODE, COLUMN_CLIENT_NAME, COLUMN_AE_CODE, COLUMN_CONTRACT,
                                 COLUMN_CALL_PUT, COLUMN_RATE, COLUMN_EXPIRY_RATE, COLUMN_PREMIUM, COLUMN_PROFIT_LOSS, COLUMN_SETTLEMENT_PRICE,
                                 COLUMN_PAYOUT_LEVEL };
		for (int i = 0; i < cols.length; i++) {
			cols[i].setIndex(i);
			columns.add(cols[i]);
		}
	}
	
	@Override
	protected void createColumnsWithTradeDate() {
		// Same order as the base layout, with the trade date appended at index 12.
		SummaryColumn[] cols = { COLUMN_REFERENCE_NO, COLUMN_CLIENT_CODE, COLUMN_CLIENT_NAME, COLUMN_AE_CODE, COLUMN_CONTRACT,
								 COLUMN_CALL_PUT, COLUMN_RATE, COLUMN_EXPIRY_RATE, COLUMN_PREMIUM, COLUMN_PROFIT_LOSS, COLUMN_SETTLEMENT_PRICE,
								 COLUMN_PAYOUT_LEVEL, COLUMN_TRADE_DATE };
		for (int i = 0; i < cols.length; i++) {
			cols[i].setIndex(i);
			columns.add(cols[i]);
		}
	}

	@Override
	public int getRowCount() {
		// Reads the size while holding the rows lock, so the count is not taken in the middle of
		// another block synchronized on rows.
		synchronized (rows) {
			return rows.size();
		}
	}	
	
	@Override
	protected boolean isSupportedKey(String componentKey) {
		// Accepts whatever SupportedKeys.isSupportedKey accepts, unlike the single-key check in
		// StandardRateTableModel.
		return SupportedKeys.isSupportedKey(componentKey);
	}
	
}
