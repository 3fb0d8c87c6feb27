package com.evdatia.rinex.fo.common.portfolio;

import java.math.BigDecimal;

/**
 * The lots, floating values and margins of one contract of a portfolio, now and after a trade.
 * MarginCalculator fills it and PortInfo sums it; the two name several of its values differently,
 * so those values answer to each name.
 */
public class ContractMargin {

	/**
	 * The contract code, fixed at construction; getCont and getContCode both return it.
	 */
	private final String cont;

	/** All open lots. */
	private BigDecimal lot = BigDecimal.ZERO;
	/** Bought lots. */
	private BigDecimal buyLot = BigDecimal.ZERO;
	/** Sold lots. */
	private BigDecimal sellLot = BigDecimal.ZERO;
	/** Unmatched lots: the difference of bought and sold. */
	private BigDecimal openLot = BigDecimal.ZERO;
	/** Matched (locked) lots: the smaller of bought and sold. */
	private BigDecimal lockLot = BigDecimal.ZERO;
	/** All lots after the trade. */
	private BigDecimal newLot = BigDecimal.ZERO;
	/**
	 * Bought and sold lots after the trade; unlike the other lot fields, these have no second
	 * name.
	 */
	private BigDecimal newBuyLot = BigDecimal.ZERO;
	private BigDecimal newSellLot = BigDecimal.ZERO;
	/** Unmatched lots after the trade. */
	private BigDecimal newOpenLot = BigDecimal.ZERO;
	/** Matched lots after the trade. */
	private BigDecimal newLockLot = BigDecimal.ZERO;
	/** Lots of the trade that open (initial margin). */
	private BigDecimal tradeOpenLot = BigDecimal.ZERO;
	/** Lots of the trade that lock against held lots (initial lock margin). */
	private BigDecimal tradeLockLot = BigDecimal.ZERO;
	/** Held unmatched lots the trade leaves (maintenance margin). */
	private BigDecimal freeOpenLot = BigDecimal.ZERO;
	/** Held matched lots the trade leaves (maintenance lock margin). */
	private BigDecimal freeLockLot = BigDecimal.ZERO;
	/** Floating P/L in the account currency. */
	private BigDecimal fltPl = BigDecimal.ZERO;
	/** Commission charged at open. */
	private BigDecimal openComm = BigDecimal.ZERO;
	/** Commission. */
	private BigDecimal comm = BigDecimal.ZERO;
	/** Pip commission. */
	private BigDecimal pipComm = BigDecimal.ZERO;
	/** P/L of the spread at close. */
	private BigDecimal spreadPl = BigDecimal.ZERO;
	/** Exchange fee. */
	private BigDecimal cgseFee = BigDecimal.ZERO;
	/** Accrued interest. */
	private BigDecimal fltInt = BigDecimal.ZERO;
	/** Margins now. */
	private BigDecimal initMar = BigDecimal.ZERO;
	/**
	 * Maintenance and cut margins now, in the account currency once MarginCalculator has converted
	 * them.
	 */
	private BigDecimal mainMar = BigDecimal.ZERO;
	private BigDecimal cutMar = BigDecimal.ZERO;
	/** Margins after the trade. */
	private BigDecimal newInitMar = BigDecimal.ZERO;
	private BigDecimal newMainMar = BigDecimal.ZERO;
	private BigDecimal newCutMar = BigDecimal.ZERO;
	/** Requirement after the trade: held lots at maintenance, the trade at initial margin. */
	private BigDecimal incInitMar = BigDecimal.ZERO;

	/**
	 * Every amount starts at zero, not null, so a contract with no positions or no margin setting
	 * reads as zero in every total.
	 */
	public ContractMargin(String cont) {
		this.cont = cont;
	}

	public String getCont() {
		return cont;
	}

	public String getContCode() {
		return cont;
	}

	public BigDecimal getLot() {
		return lot;
	}

	/**
	 * getTotalLot and getProfitAmt are further names for the same lot count.
	 */
	public BigDecimal getTotalLot() {
		return lot;
	}

	public BigDecimal getProfitAmt() {
		return lot;
	}

	public void setLot(BigDecimal value) {
		lot = value;
	}

	public void setTotalLot(BigDecimal value) {
		lot = value;
	}

	public BigDecimal getBuyLot() {
		return buyLot;
	}

	/**
	 * getFxAmtBase returns the bought lots, as getFxAmtRef below returns the sold lots; neither is
	 * an amount.
	 */
	public BigDecimal getFxAmtBase() {
		return buyLot;
	}

	public void setBuyLot(BigDecimal value) {
		buyLot = value;
	}

	public BigDecimal getSellLot() {
		return sellLot;
	}

	public BigDecimal getFxAmtRef() {
		return sellLot;
	}

	public void setSellLot(BigDecimal value) {
		sellLot = value;
	}

	public BigDecimal getOpenLot() {
		return openLot;
	}

	/**
	 * getNetLot and getMarAdjAmt both return the unmatched lots, not the matched ones.
	 */
	public BigDecimal getNetLot() {
		return openLot;
	}

	public BigDecimal getMarAdjAmt() {
		return openLot;
	}

	public void setOpenLot(BigDecimal value) {
		openLot = value;
	}

	public void setNetLot(BigDecimal value) {
		openLot = value;
	}

	public BigDecimal getLockLot() {
		return lockLot;
	}

	/**
	 * getSettleAmt and setHedgedLot read and write the matched lots.
	 */
	public BigDecimal getSettleAmt() {
		return lockLot;
	}

	public void setLockLot(BigDecimal value) {
		lockLot = value;
	}

	public void setHedgedLot(BigDecimal value) {
		lockLot = value;
	}

	public BigDecimal getNewLot() {
		return newLot;
	}

	/**
	 * getNewMarAmt returns the lot count after the trade, not a margin amount.
	 */
	public BigDecimal getNewMarAmt() {
		return newLot;
	}

	public void setNewLot(BigDecimal value) {
		newLot = value;
	}

	public void setNewTotalLot(BigDecimal value) {
		newLot = value;
	}

	public BigDecimal getNewBuyLot() {
		return newBuyLot;
	}

	public void setNewBuyLot(BigDecimal value) {
		newBuyLot = value;
	}

	public BigDecimal getNewSellLot() {
		return newSellLot;
	}

	public void setNewSellLot(BigDecimal value) {
		newSellLot = value;
	}

	public BigDecimal getNewOpenLot() {
		return newOpenLot;
	}

	/**
	 * getFxAmtMain returns the unmatched lots after the trade.
	 */
	public BigDecimal getFxAmtMain() {
		return newOpenLot;
	}

	public void setNewOpenLot(BigDecimal value) {
		newOpenLot = value;
	}

	public void setNewNetLot(BigDecimal value) {
		newOpenLot = value;
	}

	public BigDecimal getNewLockLot() {
		return newLockLot;
	}

	/**
	 * getPendingAmt returns the matched lots after the trade.
	 */
	public BigDecimal getPendingAmt() {
		return newLockLot;
	}

	public void setNewLockLot(BigDecimal value) {
		newLockLot = value;
	}

	public BigDecimal getTradeOpenLot() {
		return tradeOpenLot;
	}

	public BigDecimal getInitOpenLot() {
		return tradeOpenLot;
	}

	public void setTradeOpenLot(BigDecimal value) {
		tradeOpenLot = value;
	}

	public BigDecimal getTradeLockLot() {
		return tradeLockLot;
	}

	public BigDecimal getInitLockLot() {
		return tradeLockLot;
	}

	public void setTradeLockLot(BigDecimal value) {
		tradeLockLot = value;
	}

	/**
	 * freeOpenLot is read through getMainOpenLot, named for the maintenance margin charged on it,
	 * and freeLockLot through getMainLockLot; there are no getFree* getters.
	 */
	public BigDecimal getMainOpenLot() {
		return freeOpenLot;
	}

	public void setFreeOpenLot(BigDecimal value) {
		freeOpenLot = value;
	}

	public BigDecimal getMainLockLot() {
		return freeLockLot;
	}

	public void setFreeLockLot(BigDecimal value) {
		freeLockLot = value;
	}

	public BigDecimal getPl() {
		return fltPl;
	}

	public void setFltPl(BigDecimal value) {
		fltPl = value;
	}

	public BigDecimal getOpnFixCm() {
		return openComm;
	}

	public void setOpenComm(BigDecimal value) {
		openComm = value;
	}

	/**
	 * getClsFixCm returns the whole commission, while getOpnFixCm returns only the part charged at
	 * open.
	 */
	public BigDecimal getClsFixCm() {
		return comm;
	}

	public void setComm(BigDecimal value) {
		comm = value;
	}

	public BigDecimal getOpnPipCm() {
		return pipComm;
	}

	public void setPipComm(BigDecimal value) {
		pipComm = value;
	}

	/**
	 * getClsPipCm returns the spread P/L at close, not a commission.
	 */
	public BigDecimal getClsPipCm() {
		return spreadPl;
	}

	public void setSpreadPl(BigDecimal value) {
		spreadPl = value;
	}

	public BigDecimal getFee() {
		return cgseFee;
	}

	public void setCgseFee(BigDecimal value) {
		cgseFee = value;
	}

	/**
	 * getFxAmt returns the accrued interest; MarginCalculator writes it to the client balance as
	 * floating interest.
	 */
	public BigDecimal getFxAmt() {
		return fltInt;
	}

	public void setFltInt(BigDecimal value) {
		fltInt = value;
	}

	public BigDecimal getInitMar() {
		return initMar;
	}

	/**
	 * getMarCost is the initial margin now; getMarValue below is the initial margin after the
	 * trade.
	 */
	public BigDecimal getMarCost() {
		return initMar;
	}

	public void setInitMar(BigDecimal value) {
		initMar = value;
	}

	public BigDecimal getMainMar() {
		return mainMar;
	}

	public void setMainMar(BigDecimal value) {
		mainMar = value;
	}

	public BigDecimal getCutMar() {
		return cutMar;
	}

	public void setCutMar(BigDecimal value) {
		cutMar = value;
	}

	public BigDecimal getNewInitMar() {
		return newInitMar;
	}

	public BigDecimal getMarValue() {
		return newInitMar;
	}

	public void setNewInitMar(BigDecimal value) {
		newInitMar = value;
	}

	public BigDecimal getNewMainMar() {
		return newMainMar;
	}

	public void setNewMainMar(BigDecimal value) {
		newMainMar = value;
	}

	public BigDecimal getNewCutMar() {
		return newCutMar;
	}

	public void setNewCutMar(BigDecimal value) {
		newCutMar = value;
	}

	/**
	 * getIncMar is the requirement after the trade. The margin rule other than NORMAL compares it
	 * with the current maintenance margin.
	 */
	public BigDecimal getIncMar() {
		return incInitMar;
	}

	public void setIncInitMar(BigDecimal value) {
		incInitMar = value;
	}

	@Override
	public String toString() {
		// Ends with CRLF so that a portfolio's contracts print one per line.
		return "ContractMargin[" + cont + "]> Lot=" + lot + ", Buy=" + buyLot + ", Sell=" + sellLot + ", Open=" + openLot
				+ ", Lock=" + lockLot + ", Pl=" + fltPl + ", Init=" + initMar + ", Main=" + mainMar + ", Cut=" + cutMar
				+ ", NewLot=" + newLot + ", NewInit=" + newInitMar + ", IncInit=" + incInitMar + "\r\n";
	}
}
