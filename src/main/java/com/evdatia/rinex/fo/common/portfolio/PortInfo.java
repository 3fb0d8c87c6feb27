/*
 * Keeps one client's account summary in one currency. Balance and credit figures are set from
 * outside. Valuation and margin figures are kept as running sums over the ContractMargin entries
 * held per contract code. addPosition and removePosition move those sums together with the entry
 * map, clearPositions empties both, and getTotalAmt and the two net-diff methods derive figures
 * from them. A second map of open positions, keyed by Long and handed in whole through
 * setOpenPositions, is only read by getPositionsByCont and getContCodes. describe renders the
 * state as CRLF-terminated text lines.
 */
package com.evdatia.rinex.fo.common.portfolio;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Company, client and currency come from the constructor. Everything else starts at zero, false or
 * null until set or accumulated.
 */
public class PortInfo {

	private String coCode = null;
	private String cltCode = null;
	private String ccy = null;

	/**
	 * Balance
	 */
	private BigDecimal acBal = BigDecimal.ZERO;
	/**
	 * These balance fields, acBal and crLmt change only through their setters. addPosition,
	 * removePosition and clearPositions never touch them, and getTotalAmt adds them up.
	 */
	private BigDecimal reserveAmt = BigDecimal.ZERO;
	private BigDecimal odAmt = BigDecimal.ZERO;
	private BigDecimal odAmtMain = BigDecimal.ZERO;
	private BigDecimal sdyCr = BigDecimal.ZERO;

	/**
	 * Credit
	 */
	private BigDecimal crLmt = BigDecimal.ZERO;

	/**
	 * Val & Mar
	 */
	private BigDecimal pl = BigDecimal.ZERO;
	/**
	 * From pl down to pendingAmt, every amount except netAmt is a running total over the entries
	 * in positions. A setter call overwrites the total, and later add and remove calls then adjust
	 * from that overwritten value.
	 */
	private BigDecimal opnFixCm = BigDecimal.ZERO;
	private BigDecimal clsFixCm = BigDecimal.ZERO;
	private BigDecimal opnPipCm = BigDecimal.ZERO;
	private BigDecimal clsPipCm = BigDecimal.ZERO;
	private BigDecimal fee = BigDecimal.ZERO;
	private BigDecimal fxAmt = BigDecimal.ZERO;
	private BigDecimal initMar = BigDecimal.ZERO;
	private BigDecimal mainMar = BigDecimal.ZERO;
	private BigDecimal cutMar = BigDecimal.ZERO;

	private BigDecimal newInitMar = BigDecimal.ZERO;
	private BigDecimal newMainMar = BigDecimal.ZERO;
	private BigDecimal newCutMar = BigDecimal.ZERO;
	private BigDecimal incMar = BigDecimal.ZERO;
	private BigDecimal profitAmt = BigDecimal.ZERO;
	private BigDecimal fxAmtMain = BigDecimal.ZERO;
	private BigDecimal settleAmt = BigDecimal.ZERO;
	private BigDecimal newMarAmt = BigDecimal.ZERO;
	private BigDecimal marAdjAmt = BigDecimal.ZERO;
	private BigDecimal pendingAmt = BigDecimal.ZERO;

	/**
	 * netAmt and aprLot are neither accumulated from positions nor reset by clearPositions. Only
	 * their setters change them.
	 */
	private BigDecimal netAmt = BigDecimal.ZERO;
	private BigDecimal aprLot = BigDecimal.ZERO;

	/**
	 * The four flags are plain settable state. describe prints only marValid.
	 */
	private boolean marValid = false;
	private boolean settled = false;
	private boolean locked = false;
	private boolean active = false;

	private Date lastUpdate = null;

	/**
	 * Keyed by each entry's contract code. It is created in the constructor and never reassigned,
	 * so it is never null.
	 */
	private HashMap<String, ContractMargin> positions = null;

	private ClientBalance riskData = null;
	/**
	 * Null until setOpenPositions is called. The caller's map is stored by reference, so later
	 * changes to that map show through here.
	 */
	private HashMap<Long, OpenPositionVo> openPositions = null;

	public PortInfo(String _coCode, String _cltCode, String _ccy) {
		coCode = _coCode;
		cltCode = _cltCode;
		ccy = _ccy;

		positions = new HashMap<String, ContractMargin>();
	}

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(String value) {
		coCode = value;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(String value) {
		cltCode = value;
	}

	public String getCcy() {
		return ccy;
	}

	public void setCcy(String value) {
		ccy = value;
	}

	public BigDecimal getAcBal() {
		return acBal;
	}

	public void setAcBal(BigDecimal value) {
		acBal = value;
	}

	public BigDecimal getReserveAmt() {
		return reserveAmt;
	}

	public void setReserveAmt(BigDecimal value) {
		reserveAmt = value;
	}

	public BigDecimal getOdAmt() {
		return odAmt;
	}

	public void setOdAmt(BigDecimal value) {
		odAmt = value;
	}

	public BigDecimal getOdAmtMain() {
		return odAmtMain;
	}

	public void setOdAmtMain(BigDecimal value) {
		odAmtMain = value;
	}

	public BigDecimal getInitMar() {
		return initMar;
	}

	public void setInitMar(BigDecimal value) {
		initMar = value;
	}

	public BigDecimal getSdyCr() {
		return sdyCr;
	}

	public void setSdyCr(BigDecimal value) {
		sdyCr = value;
	}

	/**
	 * Adds the seven figures from zero. For example, acBal 1000, pl -200 and crLmt 500 with the
	 * rest zero gives 1300. Fees, commissions and margins are not part of the total, and a null in
	 * any field throws from add.
	 */
	public BigDecimal getTotalAmt() {
		return BigDecimal.ZERO
				.add(getAcBal())
				.add(getPl())
				.add(getCrLmt())
				.add(getReserveAmt())
				.add(getOdAmt())
				.add(getOdAmtMain())
				.add(getSdyCr());
	}

	public BigDecimal getCrLmt() {
		return crLmt;
	}

	public void setCrLmt(BigDecimal value) {
		crLmt = value;
	}

	public BigDecimal getPl() {
		return pl;
	}

	public void setPl(BigDecimal value) {
		pl = value;
	}

	public BigDecimal getOpnFixCm() {
		return opnFixCm;
	}

	public void setOpnFixCm(BigDecimal value) {
		opnFixCm = value;
	}

	public BigDecimal getClsFixCm() {
		return clsFixCm;
	}

	public void setClsFixCm(BigDecimal value) {
		clsFixCm = value;
	}

	public BigDecimal getOpnPipCm() {
		return opnPipCm;
	}

	public void setOpnPipCm(BigDecimal value) {
		opnPipCm = value;
	}

	public BigDecimal getClsPipCm() {
		return clsPipCm;
	}

	public void setClsPipCm(BigDecimal value) {
		clsPipCm = value;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal value) {
		fee = value;
	}

	public BigDecimal getFxAmt() {
		return fxAmt;
	}

	public void setFxAmt(BigDecimal value) {
		fxAmt = value;
	}

	public BigDecimal getFxAmtMain() {
		return fxAmtMain;
	}

	public void setFxAmtMain(BigDecimal value) {
		fxAmtMain = value;
	}

	/**
	 * Recomputed from the entries on every call rather than kept as a running total. Differences
	 * are netted across contracts before the absolute value is taken, so per-contract
	 * base-minus-ref values of +30 and -50 give |-20| = 20, not 80.
	 */
	public BigDecimal getNetFxDiff() {
		BigDecimal diffFx = BigDecimal.ZERO;
		ContractMargin[] posItems = getPositions();

		if (posItems != null) {
			for (ContractMargin cm : posItems) {
				if (cm != null) {
					diffFx = diffFx.add(cm.getFxAmtBase())
							.subtract(cm.getFxAmtRef());
				}
			}
		}
		return diffFx.abs();
	}

	/**
	 * Same netting as getNetFxDiff, using margin value minus margin cost for each entry. Values of
	 * +10 and +15 give 25, while +10 and -15 give 5.
	 */
	public BigDecimal getNetMarDiff() {
		BigDecimal diffMar = BigDecimal.ZERO;
		ContractMargin[] posItems = getPositions();

		if (posItems != null) {
			for (ContractMargin cm : posItems) {
				if (cm != null) {
					diffMar = diffMar.add(cm.getMarValue()).subtract(
							cm.getMarCost());
				}
			}
		}
		return diffMar.abs();
	}

	public BigDecimal getMarAdjAmt() {
		return marAdjAmt;
	}

	public void setMarAdjAmt(BigDecimal marAdjAmt) {
		this.marAdjAmt = marAdjAmt;
	}

	public BigDecimal getNewCutMar() {
		return newCutMar;
	}

	public void setNewCutMar(BigDecimal value) {
		newCutMar = value;
	}

	public BigDecimal getIncMar() {
		return incMar;
	}

	public void setIncMar(BigDecimal incMar) {
		this.incMar = incMar;
	}

	public BigDecimal getAprLot() {
		return aprLot;
	}

	public void setAprLot(BigDecimal value) {
		aprLot = value;
	}

	public BigDecimal getNetAmt() {
		return netAmt;
	}

	public void setNetAmt(BigDecimal value) {
		netAmt = value;
	}

	public BigDecimal getNewInitMar() {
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

	public BigDecimal getNewMarAmt() {
		return newMarAmt;
	}

	public void setNewMarAmt(BigDecimal value) {
		newMarAmt = value;
	}

	public BigDecimal getCutMar() {
		return cutMar;
	}

	public void setCutMar(BigDecimal cutMar) {
		this.cutMar = cutMar;
	}

	public BigDecimal getProfitAmt() {
		return profitAmt;
	}

	public void setProfitAmt(BigDecimal profitAmt) {
		this.profitAmt = profitAmt;
	}

	public BigDecimal getSettleAmt() {
		return settleAmt;
	}

	public void setSettleAmt(BigDecimal value) {
		settleAmt = value;
	}

	public BigDecimal getPendingAmt() {
		return pendingAmt;
	}

	public void setPendingAmt(BigDecimal value) {
		pendingAmt = value;
	}

	public BigDecimal getMainMar() {
		return mainMar;
	}

	public void setMainMar(BigDecimal value) {
		mainMar = value;
	}

	public boolean isMarValid() {
		return marValid;
	}

	public void setMarValid(boolean value) {
		marValid = value;
	}

	public boolean isSettled() {
		return settled;
	}

	public void setSettled(boolean value) {
		settled = value;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = value;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Returns null when no entry is held for the code.
	 */
	public ContractMargin getPosition(String contCode) {
		return positions.get(contCode);
	}

	/**
	 * Returns a new array, so changing it does not alter the map. Its order follows HashMap
	 * iteration and is unspecified.
	 */
	public ContractMargin[] getPositions() {
		return positions.values().toArray(new ContractMargin[0]);
	}

	/**
	 * A null entry is ignored. Any entry already held for the same code is removed first, so its
	 * figures are subtracted before the new ones are added. For example, pl 100 with an old "X"
	 * entry of pl 40 and a new "X" entry of pl 60 ends at 100 - 40 + 60 = 120, not 160.
	 */
	public void addPosition(ContractMargin cm) {
		if (cm != null) {
			removePosition(cm.getContCode());

			// accumulate latest calculated val & mar
			pl = pl.add(cm.getPl());
			opnFixCm = opnFixCm.add(cm.getOpnFixCm());
			clsFixCm = clsFixCm.add(cm.getClsFixCm());
			opnPipCm = opnPipCm.add(cm.getOpnPipCm());
			clsPipCm = clsPipCm.add(cm.getClsPipCm());
			fee = fee.add(cm.getFee());

			fxAmt = fxAmt.add(cm.getFxAmt());
			profitAmt = profitAmt.add(cm.getProfitAmt());
			fxAmtMain = fxAmtMain.add(cm.getFxAmtMain());

			settleAmt = settleAmt.add(cm.getSettleAmt());

			initMar = initMar.add(cm.getInitMar());
			mainMar = mainMar.add(cm.getMainMar());
			cutMar = cutMar.add(cm.getCutMar());
			newMarAmt = newMarAmt.add(cm.getNewMarAmt());
			marAdjAmt = marAdjAmt.add(cm.getMarAdjAmt());
			pendingAmt = pendingAmt.add(cm.getPendingAmt());

			newInitMar = newInitMar.add(cm.getNewInitMar());
			newMainMar = newMainMar.add(cm.getNewMainMar());
			newCutMar = newCutMar.add(cm.getNewCutMar());
			incMar = incMar.add(cm.getIncMar());

			// The entry is stored only after its figures are added, so the later removePosition
			// call subtracts exactly this object's values.
			positions.put(cm.getContCode(), cm);
		}
	}

	/**
	 * Returns the removed entry, or null when the code is null or not held. In both of those cases
	 * no total changes. The totals stay exact only if the entry's figures read the same now as
	 * when it was added, because they are read again here.
	 */
	public ContractMargin removePosition(String contCode) {
		ContractMargin cm = null;

		if (contCode != null) {
			cm = positions.remove(contCode);

			if (cm != null) {
				pl = pl.subtract(cm.getPl());
				opnFixCm = opnFixCm.subtract(cm.getOpnFixCm());
				clsFixCm = clsFixCm.subtract(cm.getClsFixCm());
				opnPipCm = opnPipCm.subtract(cm.getOpnPipCm());
				clsPipCm = clsPipCm.subtract(cm.getClsPipCm());
				fee = fee.subtract(cm.getFee());

				fxAmt = fxAmt.subtract(cm.getFxAmt());
				profitAmt = profitAmt.subtract(cm.getProfitAmt());
				fxAmtMain = fxAmtMain.subtract(cm.getFxAmtMain());

				settleAmt = settleAmt.subtract(cm.getSettleAmt());

				initMar = initMar.subtract(cm.getInitMar());
				mainMar = mainMar.subtract(cm.getMainMar());
				cutMar = cutMar.subtract(cm.getCutMar());
				newMarAmt = newMarAmt.subtract(cm.getNewMarAmt());
				marAdjAmt = marAdjAmt.subtract(cm.getMarAdjAmt());
				pendingAmt = pendingAmt.subtract(cm.getPendingAmt());

				newInitMar = newInitMar.subtract(cm.getNewInitMar());
				newMainMar = newMainMar.subtract(cm.getNewMainMar());
				newCutMar = newCutMar.subtract(cm.getNewCutMar());
				incMar = incMar.subtract(cm.getIncMar());
			}
		}
		return cm;
	}

	/**
	 * Empties the entry map and zeroes every running total. Balance fields, netAmt, aprLot, the
	 * flags, riskData and openPositions are left as they are.
	 */
	public void clearPositions() {
		if (positions != null) {
			positions.clear();

			pl = BigDecimal.ZERO;
			opnFixCm = BigDecimal.ZERO;
			clsFixCm = BigDecimal.ZERO;
			opnPipCm = BigDecimal.ZERO;
			clsPipCm = BigDecimal.ZERO;
			fee = BigDecimal.ZERO;

			initMar = BigDecimal.ZERO;
			mainMar = BigDecimal.ZERO;
			cutMar = BigDecimal.ZERO;
			newInitMar = BigDecimal.ZERO;
			newMainMar = BigDecimal.ZERO;
			newCutMar = BigDecimal.ZERO;

			fxAmt = BigDecimal.ZERO;
			fxAmtMain = BigDecimal.ZERO;
			profitAmt = BigDecimal.ZERO;
			incMar = BigDecimal.ZERO;
			settleAmt = BigDecimal.ZERO;
			newMarAmt = BigDecimal.ZERO;
			marAdjAmt = BigDecimal.ZERO;
			pendingAmt = BigDecimal.ZERO;

		}
	}

	/**
	 * Checks only the ContractMargin map, not openPositions.
	 */
	public boolean hasPosition(String contCode) {
		return positions.containsKey(contCode);
	}

	public void setRiskData(ClientBalance riskData) {
		this.riskData = riskData;
	}

	public ClientBalance getRiskData() {
		return riskData;
	}

	public void setOpenPositions(HashMap<Long, OpenPositionVo> openPositions) {
		this.openPositions = openPositions;
	}

	public HashMap<Long, OpenPositionVo> getOpenPositions() {
		return openPositions;
	}

	/**
	 * Returns null when the code or openPositions is null. Otherwise it returns a new list,
	 * possibly empty, built by a linear scan that matches each position's cont value with equals.
	 */
	public List<OpenPositionVo> getPositionsByCont(String contCode) {
		List<OpenPositionVo> openPosVos = null;

		if (contCode != null && openPositions != null) {
			openPosVos = new ArrayList<OpenPositionVo>();
			for (OpenPositionVo vo : openPositions.values()) {
				if (contCode.equals(vo.getCont())) {
					openPosVos.add(vo);
				}
			}
		}
		return openPosVos;
	}

	/**
	 * Collects distinct contract codes by keying a map on each cont value, so duplicates collapse
	 * to one. The result is null when openPositions is null and empty when it has no entries.
	 * Order is unspecified, and a null cont value would appear as a null element.
	 */
	public String[] getContCodes() {
		List<String> contCodes = null;
		HashMap<String, String> contCodesMaps = null;

		if (this.openPositions != null) {
			contCodesMaps = new HashMap<String, String>();
			for (OpenPositionVo vo : this.openPositions.values()) {
				if (contCodesMaps.containsKey(vo.getCont()) == false)
					contCodesMaps.put(vo.getCont(), vo.getCont());
			}

			contCodes = new ArrayList<String>();
			for (String contCode : contCodesMaps.values())
				contCodes.add(contCode);
		}
		return contCodes != null ? contCodes.toArray(new String[0]) : null;
	}

	@Override
	public String toString() {
		// Uses the summary form, without the per-contract entries.
		return describe(false);
	}

	/**
	 * Always writes the Acc, Flt and Cur lines, each prefixed with the client code, between two
	 * rows of asterisks. The New and Rtn lines are added only when newMarAmt is positive. When
	 * detailed is true, each held entry is appended through StringBuffer.append, which uses its
	 * toString.
	 */
	public String describe(boolean detailed) {
		StringBuffer sb = new StringBuffer();

		sb.append("******************************************************************\r\n");

		sb.append("PortInfo[");
		sb.append(cltCode);
		sb.append("]> Acc: ");
		sb.append("CoCode=");
		sb.append(coCode);
		sb.append(", CltCode=");
		sb.append(cltCode);
		sb.append(", Ccy=");
		sb.append(ccy);
		sb.append(", AcBal=");
		sb.append(acBal);
		sb.append(", OdAmt=");
		sb.append(odAmt);
		sb.append(", OdAmtMain=");
		sb.append(odAmtMain);
		sb.append(", CrLmt=");
		sb.append(crLmt);
		sb.append(", SdyCr=");
		sb.append(sdyCr);
		sb.append("\r\n");

		sb.append("PortInfo[");
		sb.append(cltCode);
		sb.append("]> Flt: ");
		sb.append("Pl=");
		sb.append(pl);
		sb.append(", OpnFixCm=");
		sb.append(opnFixCm);
		sb.append(", ClsFixCm=");
		sb.append(clsFixCm);
		sb.append(", OpnPipCm=");
		sb.append(opnPipCm);
		sb.append(", ClsPipCm=");
		sb.append(clsPipCm);
		sb.append(", Fee=");
		sb.append(fee);
		sb.append("\r\n");

		sb.append("PortInfo[");
		sb.append(cltCode);
		sb.append("]> Cur: ");
		sb.append("InitMar=");
		sb.append(initMar);
		sb.append(", MainMar=");
		sb.append(mainMar);
		sb.append(", CutMar=");
		sb.append(cutMar);
		sb.append("\r\n");

		// A zero, negative or null newMarAmt hides both lines, including marValid and aprLot.
		// doubleValue is used only for this sign test.
		if (newMarAmt != null && newMarAmt.doubleValue() > 0) {
			sb.append("PortInfo[");
			sb.append(cltCode);
			sb.append("]> New: ");
			sb.append("InitMar=");
			sb.append(newInitMar);
			sb.append(", MainMar=");
			sb.append(newMainMar);
			sb.append(", CutMar=");
			sb.append(newCutMar);
			sb.append(", IncMar=");
			sb.append(incMar);
			sb.append("\r\n");

			sb.append("PortInfo[");
			sb.append(cltCode);
			sb.append("]> Rtn: ");
			sb.append("MarValid=");
			sb.append(marValid);
			sb.append(", AprLot=");
			sb.append(aprLot);
			sb.append("\r\n");
		}

		if (detailed) {
			// Copies the keys into an array first and then looks each entry up again by code.
			// Appending a null from a missing key would print "null".
			String[] cfdContCodes = this.positions.keySet().toArray(
					new String[0]);
			for (String cfdContCode : cfdContCodes) {
				sb.append(getPosition(cfdContCode));
			}
		}

		sb.append("******************************************************************\r\n");
		return sb.toString();
	}
}
