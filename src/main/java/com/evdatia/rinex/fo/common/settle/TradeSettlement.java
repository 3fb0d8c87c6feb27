/*
 * Accumulates settlement output for one trade, identified by the id, user, reference and type
 * given at construction. Callers fill it through the add methods, which create each list on first
 * use, or replace a list outright through its setter. Every list getter therefore returns null
 * until one of those is called. toSettlementRecord hands part of this state to a SettlementRecord
 * for add and delete trades only. clearState empties every list and resets the id, user,
 * reference, type, trade and balance, after which toSettlementRecord yields null.
 */
package com.evdatia.rinex.fo.common.settle;

import com.evdatia.rinex.fo.common.db.fo.vo.AeRebateTransVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the positions, liquidations, entries and rebates produced by one trade.
 */
public class TradeSettlement {
	
	// trade type codes
	public static final short TYPE_1  = 1;
	
	/**
	 * Only TYPE_DELETE and TYPE_ADD are tested within this class, by toSettlementRecord; the other
	 * codes are simply carried in tradeType.
	 */
	public static final short TYPE_DELETE = 2;
	
	public static final short TYPE_ADD = 3;
	
	public static final short TYPE_4  = 4;
	
	public static final short TYPE_5  = 5;
	
	public static final short TYPE_6  = 6;
	
	public static final short TYPE_11 = 11;
	
	public static final short TYPE_12 = 12;
	
	public static final short TYPE_13 = 13;
	
	public static final short TYPE_14 = 14;
	
	public static final short TYPE_15 = 15;
	
	public static final short TYPE_16 = 16;
	
	public static final short TYPE_17 = 17;
	
	public static final short TYPE_18 = 18;
	
	public static final short TYPE_19 = 19;
	
	public static final short TYPE_21 = 21;
	
	public static final short TYPE_22 = 22;
	
	public static final short TYPE_23 = 23;
	
	public static final short TYPE_31 = 31;
	public static final short TYPE_32 = 32;
	public static final short TYPE_33 = 33;
	public static final short TYPE_34 = 34;
	public static final short TYPE_35 = 35;
	public static final short TYPE_41 = 41;
	public static final short TYPE_42 = 42;
	public static final short TYPE_43 = 43;
	
	public static final short TYPE_44 = 44;
	public static final short TYPE_45 = 45;
	
	public static final short TYPE_46 = 46;
	
	public static final short TYPE_47 = 47;
	
	public static final short TYPE_48 = 48;
	
	/**
	 * tradeId, userId and tradeRef are set by the constructor and nulled by clearState.
	 */
	private Long tradeId = null;
	private String userId = null;
	private String exchangeCode = null;
	private String branchCode = null;
	private String tradeRef = null;
	
	
	/**
	 * trade type
	 */
	private short tradeType = 0;
	
	
	/**
	 * Holds a ClientBalance; toSettlementRecord does not pass it on, nor the ledger, fee and
	 * trade-record lists below.
	 */
	private ClientBalance rate = null;
	private TradeVo trade = null;
	/**
	 * Each list is null until its add method or setter runs; getters return the live list, so
	 * changes a caller makes through it show here.
	 */
	private List<OpenPositionVo> openPositions = null;
	private List<OpenPositionVo> closedPositions = null;
	private List<OpenPositionVo> rolloverPositions = null;
	private List<LiquidationVo> liquidations = null;
	private List<LiquidationVo> forcedLiquidations = null;
	private List<OrderVo2> ledgerEntries = null;
	private List<OrderVo2> feeEntries = null;
	private List<OrderVo2> tradeRecords = null;
	
	private List<AeRebateTransVo> rebates = null;
	private List<AeRebateTransVo> rebateAdjustments = null;
	
	
	/**
	 * Only the add and delete codes make toSettlementRecord return a record; the trade, balance
	 * and all lists start null and are filled later.
	 */
	public TradeSettlement(Long tradeId, String userId, String tradeRef,
			short tradeType) {
		this.tradeId = tradeId;
		this.userId = userId;
		this.tradeRef = tradeRef;
		this.tradeType = tradeType;
	}


	public Long getTradeId() {
		return tradeId;
	}


	public String getUserId() {
		return userId;
	}


	public String getExchangeCode() {
		return exchangeCode;
	}


	public String getBranchCode() {
		return branchCode;
	}


	public String getTradeRef() {
		return tradeRef;
	}


	public short getTradeType() {
		return tradeType;
	}


	public TradeVo getTrade() {
		return trade;
	}


	public void setTrade(TradeVo trade) {
		this.trade = trade;
	}
	
	
	public ClientBalance getRate() {
		return rate;
	}


	public void setRate(ClientBalance rate) {
		this.rate = rate;
	}


	/**
	 * The list is created lazily, so a settlement with no opened positions keeps a null list
	 * rather than an empty one; every add method below follows the same pattern.
	 */
	public void addOpenPosition(OpenPositionVo vo) {
		if (openPositions == null) {
			openPositions = new ArrayList<OpenPositionVo>();
		}
		
		openPositions.add(vo);
	}
	
	
	public void addClosedPosition(OpenPositionVo vo) {
		if (closedPositions == null) {
			closedPositions = new ArrayList<OpenPositionVo>();
		}
		
		closedPositions.add(vo);
	}
	
	
	public void addRolloverPosition(OpenPositionVo vo) {
		if (rolloverPositions == null) {
			rolloverPositions = new ArrayList<OpenPositionVo>();
		}
		
		rolloverPositions.add(vo);
	}
	
	
	public void addLiquidation(LiquidationVo vo) {
		if (liquidations == null) {
			liquidations = new ArrayList<LiquidationVo>();
		}
		
		liquidations.add(vo);
	}
	
	
	public void addForcedLiquidation(LiquidationVo vo) {
		if (forcedLiquidations == null) {
			forcedLiquidations = new ArrayList<LiquidationVo>();
		}
		
		forcedLiquidations.add(vo);
	}
	
	
	public void addLedgerEntry(OrderVo2 entry) {
		if (ledgerEntries == null) {
			ledgerEntries = new ArrayList<OrderVo2>();
		}
		
		ledgerEntries.add(entry);
	}
	
	
	public void addFeeEntry(OrderVo2 entry) {
		if (feeEntries == null) {
			feeEntries = new ArrayList<OrderVo2>();
		}
		
		feeEntries.add(entry);
	}
	
	
	public void addTradeRecord(OrderVo2 entry) {
		if (tradeRecords == null) {
			tradeRecords = new ArrayList<OrderVo2>();
		}
		
		tradeRecords.add(entry);
	}
	
	
	public void addRebate(AeRebateTransVo vo) {
		if (rebates == null) {
			rebates = new ArrayList<AeRebateTransVo>();
		}
		
		rebates.add(vo);
	}
	
	
	public void addRebateAdjustment(AeRebateTransVo vo) {
		if (rebateAdjustments == null) {
			rebateAdjustments = new ArrayList<AeRebateTransVo>();
		}
		
		rebateAdjustments.add(vo);
	}
	
	
	public List<OpenPositionVo> getOpenPositions() {
		return openPositions;
	}


	/**
	 * Stores the caller's list object itself, as the other setters do, so later add calls append
	 * to it and clearState empties it.
	 */
	public void setOpenPositions(List<OpenPositionVo> openPositions) {
		this.openPositions = openPositions;
	}


	public List<OpenPositionVo> getClosedPositions() {
		return closedPositions;
	}


	public void setClosedPositions(List<OpenPositionVo> closedPositions) {
		this.closedPositions = closedPositions;
	}


	public List<OpenPositionVo> getRolloverPositions() {
		return rolloverPositions;
	}


	public void setRolloverPositions(List<OpenPositionVo> rolloverPositions) {
		this.rolloverPositions = rolloverPositions;
	}


	public List<LiquidationVo> getLiquidations() {
		return liquidations;
	}


	public void setLiquidations(List<LiquidationVo> liquidations) {
		this.liquidations = liquidations;
	}


	public List<LiquidationVo> getForcedLiquidations() {
		return forcedLiquidations;
	}


	public void setForcedLiquidations(List<LiquidationVo> forcedLiquidations) {
		this.forcedLiquidations = forcedLiquidations;
	}


	public List<OrderVo2> getLedgerEntries() {
		return ledgerEntries;
	}


	public void setLedgerEntries(List<OrderVo2> ledgerEntries) {
		this.ledgerEntries = ledgerEntries;
	}


	public List<OrderVo2> getFeeEntries() {
		return feeEntries;
	}


	public void setFeeEntries(List<OrderVo2> feeEntries) {
		this.feeEntries = feeEntries;
	}


	public List<OrderVo2> getTradeRecords() {
		return tradeRecords;
	}


	public void setTradeRecords(List<OrderVo2> tradeRecords) {
		this.tradeRecords = tradeRecords;
	}
	
	
	public List<AeRebateTransVo> getRebates() {
		return rebates;
	}


	public void setRebates(List<AeRebateTransVo> rebates) {
		this.rebates = rebates;
	}


	public List<AeRebateTransVo> getRebateAdjustments() {
		return rebateAdjustments;
	}


	public void setRebateAdjustments(List<AeRebateTransVo> rebateAdjustments) {
		this.rebateAdjustments = rebateAdjustments;
	}


	/**
	 * Lists are cleared before being dropped, which also empties any list a caller passed to a
	 * setter or obtained from a getter. exchangeCode and branchCode are left as they are, and
	 * tradeType returns to 0, which matches no code.
	 */
	public void clearState() {
		tradeId = null;
		userId = null;
		tradeRef = null;
		tradeType = 0;
		rate = null;
		trade = null;
		
		
		if (openPositions != null) {
			openPositions.clear();
			openPositions = null;
		}
		
		if (closedPositions != null) {
			closedPositions.clear();
			closedPositions = null;
		}
		
		if (rolloverPositions != null) {
			rolloverPositions.clear();
			rolloverPositions = null;
		}
		
		if (liquidations != null) {
			liquidations.clear();
			liquidations = null;
		}
		
		if (forcedLiquidations != null) {
			forcedLiquidations.clear();
			forcedLiquidations = null;
		}
		
		
		if (ledgerEntries != null) {
			ledgerEntries.clear();
			ledgerEntries = null;
		}
		
		if (feeEntries != null) {
			feeEntries.clear();
			feeEntries = null;
		}
		
		if (tradeRecords != null) {
			tradeRecords.clear();
			tradeRecords = null;
		}
		
		if (rebates != null) {
			rebates.clear();
			rebates = null;
		}
		
		if (rebateAdjustments != null) {
			rebateAdjustments.clear();
			rebateAdjustments = null;
		}
	}
	
	/**
	 * convert instance to corresponding settlement record
	 * 
	 * @return the record, or null unless the trade type is add or delete
	 */
	public SettlementRecord toSettlementRecord() {
		SettlementRecord record = null;
		
		// Any other type, including 0 after clearState, returns null without creating a record.
		if (TradeSettlement.TYPE_ADD == tradeType 
				|| TradeSettlement.TYPE_DELETE == tradeType) {
			
			// Add maps to "A" and delete to "D" in the record's constructor.
			if (TradeSettlement.TYPE_ADD == tradeType) {
				record = new SettlementRecord(tradeId, userId, tradeRef, "A");	
			}
			else {
				record = new SettlementRecord(tradeId, userId, tradeRef, "D");
			}
			
			record.setTrade(trade);
			// These lists are passed as this instance's own list objects, null when nothing was
			// added.
			record.setOpenPositions(openPositions);
			record.setClosedPositions(closedPositions);
			
			// Rollovers go over element by element, each position given to both
			// addRolloverPosition and addRolloverPositionRecord; a null list adds nothing.
			if (rolloverPositions != null) {
				for (int j=0; j < rolloverPositions.size(); j++) {
					record.addRolloverPosition( rolloverPositions.get(j) );
					
					record.addRolloverPositionRecord( rolloverPositions.get(j) );
				}
			}
			
			record.setLiquidations(liquidations);
			record.setForcedLiquidations(forcedLiquidations);
			
			// rebates
			record.setRebates(rebates);
			record.setRebateAdjustments(rebateAdjustments);
			} // end: only valid for adds and deletes
		
		
		return record;
	}
}
