/*
 * Supplies the column layout and row count for a table of binary-option trades, on top of
 * LiquidationTableModel, which holds the rows in visibleRows. Two layouts draw on one set of
 * static column definitions: initStandardColumns adds twelve of them, and addNoColumns adds the
 * same twelve plus the trade date. Each layout numbers its columns by their position in its array.
 * Contracts are admitted or refused through ContractValidator.
 */
package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.ContractValidator;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition;
import com.evdatia.rinex.fo.client.ts.ui.base.ColumnDefinition.CellRendererType;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import org.springframework.context.support.MessageSourceAccessor;

public class BinaryOptionTableModel extends LiquidationTableModel {

    private static final long serialVersionUID = -2386847091755019120L;

    /**
     * These definitions are static, so every instance of the model shares them. The index that
     * setIndex writes during a layout call lands on these shared objects, and the most recent call
     * decides the indexes for all models.
     */
    protected static ColumnDefinition referenceNoColumn = new ColumnDefinition("displayReferenceNo", "table.header.reference.number", CellRendererType.CenterCellRenderer);
    /**
     * The index passed to this constructor is overwritten by setIndex when the column is added, so
     * only the position in the layout array counts.
     */
    protected static ColumnDefinition clientCodeColumn = new ColumnDefinition(2, "cltCode", "table.header.client.code", CellRendererType.DefaultCellRenderer);
    protected static ColumnDefinition clientNameColumn = new ColumnDefinition(3, "clientName", "table.header.client.name", CellRendererType.DefaultCellRenderer);
    protected static ColumnDefinition aeCodeColumn = new ColumnDefinition(4, "aeCode", "table.header.ae.code", CellRendererType.DefaultCellRenderer);
    protected static ColumnDefinition contractColumn = new ColumnDefinition("cont", "table.header.contract", CellRendererType.CenterCellRenderer);

    protected static ColumnDefinition callPutColumn = new ColumnDefinition("cp",
            "table.header.binary.option.call.put", CellRendererType.BinaryOptionCallPutRenderer);
    protected static ColumnDefinition tradeRateColumn = new ColumnDefinition("displayTradeRate", "table.header.rate", CellRendererType.DefaultCellRenderer);
    protected static ColumnDefinition expiryRateColumn = new ColumnDefinition("displayExpiryRate", "table.header.binary.option.expiry.rate", CellRendererType.DefaultCellRenderer);
    protected static ColumnDefinition premiumColumn = new ColumnDefinition("displayPremium", "table.header.binary.option.premium", CellRendererType.DefaultCellRenderer);
    protected static ColumnDefinition profitLossColumn = new ColumnDefinition("displayProfitAndLoss", "table.header.profit.loss", CellRendererType.ProfitLossCellRenderer);

    protected static ColumnDefinition settlementPriceColumn = new ColumnDefinition("displaySettlementPrice",
            "table.header.binary.option.settlement.price", CellRendererType.BinaryOptionCellRenderer);
    protected static ColumnDefinition payoutLevelColumn = new ColumnDefinition("displayPayoutLevel",
            "table.header.binary.option.payout.level", CellRendererType.BinaryOptionCellRenderer);
    /**
     * Trade date appears only in the addNoColumns layout, where it gets index 12.
     */
    protected static ColumnDefinition tradeDateColumn = new ColumnDefinition("dt", "table.header.trade.date",
            CellRendererType.DateCellRenderer);

    public BinaryOptionTableModel(Company venue, MessageSourceAccessor messageSource, ClientSession clientSession, boolean realTime, String typeMessageKey) {
        super(venue, messageSource, clientSession, realTime, typeMessageKey);
    }


    @Override
    protected void initStandardColumns() {
        ColumnDefinition[] columnDefinitions = new ColumnDefinition[] { referenceNoColumn, clientCodeColumn, clientNameColumn,
                aeCodeColumn, contractColumn, callPutColumn, tradeRateColumn,
                expiryRateColumn, premiumColumn, profitLossColumn,
                settlementPriceColumn, payoutLevelColumn};
        // Indexes follow array order, so referenceNoColumn gets 0 and payoutLevelColumn gets 11;
        // reordering the array reorders the table's columns.
        for (int i = 0; i < columnDefinitions.length; i++) {
            columnDefinitions[i].setIndex(i);
            columns.add(columnDefinitions[i]);
        }
    }

    @Override
    protected void addNoColumns() {
        ColumnDefinition[] columnDefinitions = new ColumnDefinition[] { referenceNoColumn, clientCodeColumn, clientNameColumn,
                aeCodeColumn, contractColumn, callPutColumn, tradeRateColumn,
                expiryRateColumn, premiumColumn, profitLossColumn,
                settlementPriceColumn, payoutLevelColumn, tradeDateColumn};
        // Same order as the standard layout, with tradeDateColumn appended last at index 12.
        for (int i = 0; i < columnDefinitions.length; i++) {
            columnDefinitions[i].setIndex(i);
            columns.add(columnDefinitions[i]);
        }
    }

    @Override
    public int getRowCount() {
        // Synchronizing on visibleRows keeps this size read from overlapping any other block that
        // locks that list.
        synchronized (visibleRows) {
            return visibleRows.size();
        }
    }

    @Override
    protected boolean acceptsContract(String contNo) {
        // Decides for each contract number whether this model takes it; the test is left wholly to
        // ContractValidator.
        return ContractValidator.isValid(contNo);
    }

}
