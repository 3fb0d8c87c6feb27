/*
 * Bundles the outcome of settling one trade: four identifying values fixed at construction, then
 * result lists filled in afterwards. Most lists start null and are replaced whole by setters,
 * while the two rollover lists are created empty and grow only through their add methods, so
 * callers can append to them without a null check. Getters return the lists themselves, so a
 * change made through a returned list shows in the record.
 */
package com.evdatia.rinex.fo.common.settle;

import com.evdatia.rinex.fo.common.db.fo.vo.AeRebateTransVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What an added ("A") or deleted ("D") trade settled: the trade, the positions it opened, closed and rolled, its liquidations and rebates. */
public class SettlementRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a boxed Long, so it may be null; it is stored as given.
	 */
	private final Long tradeId;
	private final String userId;
	private final String tradeRef;
	/**
	 * The constructor does not check this value, so any string passes through as given.
	 */
	private final String action;

	private TradeVo trade;
	/**
	 * Null until setOpenPositions is called, so a record that is never filled yields null rather
	 * than an empty list.
	 */
	private List<OpenPositionVo> openPositions;
	private List<OpenPositionVo> closedPositions;
	/** Positions reopened at the new value date. */
	private final List<OpenPositionVo> rolloverPositions = new ArrayList<OpenPositionVo>();
	/** The rollover history: the positions as they were rolled. */
	private final List<OpenPositionVo> rolloverPositionRecords = new ArrayList<OpenPositionVo>();
	/**
	 * Liquidations and forced liquidations are held apart, so a caller that needs all of them must
	 * read both lists.
	 */
	private List<LiquidationVo> liquidations;
	private List<LiquidationVo> forcedLiquidations;
	private List<AeRebateTransVo> rebates;
	private List<AeRebateTransVo> rebateAdjustments;

	public SettlementRecord(final Long tradeId, final String userId, final String tradeRef, final String action) {
		this.tradeId = tradeId;
		this.userId = userId;
		this.tradeRef = tradeRef;
		this.action = action;
	}

	public Long getTradeId() {
		return tradeId;
	}

	public String getUserId() {
		return userId;
	}

	public String getTradeRef() {
		return tradeRef;
	}

	public String getAction() {
		return action;
	}

	public TradeVo getTrade() {
		return trade;
	}

	public void setTrade(final TradeVo trade) {
		this.trade = trade;
	}

	public List<OpenPositionVo> getOpenPositions() {
		return openPositions;
	}

	public void setOpenPositions(final List<OpenPositionVo> openPositions) {
		this.openPositions = openPositions;
	}

	public List<OpenPositionVo> getClosedPositions() {
		return closedPositions;
	}

	public void setClosedPositions(final List<OpenPositionVo> closedPositions) {
		this.closedPositions = closedPositions;
	}

	public List<OpenPositionVo> getRolloverPositions() {
		// Returns the live list, which is never null; addRolloverPosition appends to this same
		// list.
		return rolloverPositions;
	}

	public void addRolloverPosition(final OpenPositionVo position) {
		rolloverPositions.add(position);
	}

	public List<OpenPositionVo> getRolloverPositionRecords() {
		return rolloverPositionRecords;
	}

	/**
	 * Appends in call order and keeps duplicates.
	 */
	public void addRolloverPositionRecord(final OpenPositionVo position) {
		rolloverPositionRecords.add(position);
	}

	public List<LiquidationVo> getLiquidations() {
		return liquidations;
	}

	public void setLiquidations(final List<LiquidationVo> liquidations) {
		this.liquidations = liquidations;
	}

	public List<LiquidationVo> getForcedLiquidations() {
		return forcedLiquidations;
	}

	public void setForcedLiquidations(final List<LiquidationVo> forcedLiquidations) {
		this.forcedLiquidations = forcedLiquidations;
	}

	public List<AeRebateTransVo> getRebates() {
		return rebates;
	}

	public void setRebates(final List<AeRebateTransVo> rebates) {
		this.rebates = rebates;
	}

	public List<AeRebateTransVo> getRebateAdjustments() {
		return rebateAdjustments;
	}

	public void setRebateAdjustments(final List<AeRebateTransVo> rebateAdjustments) {
		this.rebateAdjustments = rebateAdjustments;
	}
}
