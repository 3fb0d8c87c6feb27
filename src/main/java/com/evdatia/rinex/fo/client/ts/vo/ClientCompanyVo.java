/*
 * Holds one client account's balance figures as a subclass of the shared balance record, and
 * derives the amounts built on them. Most day-level getters replace a null superclass value with
 * zero and round half-up to the currency's settlement decimal places, so the sums combine only
 * normalized amounts. Equity adds floating P/L to the account balance. Available and usable fund
 * subtract maintenance or initial margin from equity, chosen by the session's "Margin_rule"
 * parameter on every call. The pip variants run the same chain with fltPlPip instead of the
 * floating P/L.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import com.evdatia.rinex.fo.client.ts.util.calc.BankNameResolver;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

public class ClientCompanyVo extends com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance implements Comparable<ClientCompanyVo>{

	/**
	 * Text fields start as "---" so a display has a placeholder until a non-blank value arrives.
	 */
	private String aeCode="---";
	private String clientName="---";
	private com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo currencyVo;

	/**
	 * Pip counterpart of the floating P/L; feeds getEquityPip and through it the pip fund figures.
	 */
	private BigDecimal fltPlPip;
	private String userType;

	private BigDecimal accCreditAmount;
	private BigDecimal collateralAmt, collateralLot;

	private String aeNameForHblAeTerminal = "---";
	private String aeRebateCommAccCodeForHblAeTerminal = "---";
	private String aeRebateCommAccNameForHblAeTerminal = "---";

	/**
	 * Zeroes the inherited amounts and the credit amount so the sums below start from zero rather
	 * than null; collateralAmt and collateralLot stay null until set.
	 */
	public ClientCompanyVo() {
		this.m_objDayOpn = BigDecimal.ZERO;
		this.m_objDayIn = BigDecimal.ZERO;
		this.m_objDayInt = BigDecimal.ZERO;
		this.m_objDayAdj = BigDecimal.ZERO;
		this.m_objDayPl = BigDecimal.ZERO;
		this.m_objDayComm = BigDecimal.ZERO;
		this.m_objDayCommPip = BigDecimal.ZERO;
		this.m_objDayCgseFee = BigDecimal.ZERO;
		this.m_objDayRebComm = BigDecimal.ZERO;
		this.m_objDayRebPl = BigDecimal.ZERO;
		this.m_objAcBal = BigDecimal.ZERO;


		this.m_objCollAmt = BigDecimal.ZERO;
		this.m_objOdAmt = BigDecimal.ZERO;
		this.m_objFltPl = BigDecimal.ZERO;
		this.fltPlPip = BigDecimal.ZERO;
		this.m_objFltCommPip = BigDecimal.ZERO;
		this.m_objInitMar = BigDecimal.ZERO;
		this.m_objMainMar = BigDecimal.ZERO;

		this.accCreditAmount = BigDecimal.ZERO;

	}
	
	public String getAeCode() {
        return aeCode;
    }

    /**
     * Blank or null input is ignored, so the previous value, at first "---", is kept;
     * setClientName and setUserType follow the same rule.
     */
    public void setAeCode(final String aeCode) {
        if (StringUtils.isNotBlank(aeCode)) {
            this.aeCode = aeCode;
        }
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(final String clientName) {
        if (StringUtils.isNotBlank(clientName)) {
            this.clientName = clientName;
        }
    }

    public com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo getCurrencyVo() {
        return currencyVo;
    }

    public void setCurrencyVo(com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo currencyVo) {
        this.currencyVo = currencyVo;
    }

	// Settlement decimal places of the account currency, 2 when no currency is set
	private int getDecimalPlaces(){
		short n = 2;
		
		if(currencyVo != null)
			n = currencyVo.getSetDps();
		
		return n;
	}

    @Override
    public BigDecimal getDayAdj(){
        BigDecimal x = super.getDayAdj();
        if (x == null) {
            x = BigDecimal.ZERO;
        }
        // Half-up rounding at the currency's scale, e.g. 1.005 with 2 decimal places gives 1.01.
        return x.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public BigDecimal getDaySdy(){
        BigDecimal y = super.getDaySdy();
        if (y == null) {
            y = BigDecimal.ZERO;
        }
        return y.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public BigDecimal getDayComm(){
        BigDecimal x = super.getDayComm();
        if (x == null) {
            x = BigDecimal.ZERO;
        }
        return x.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public BigDecimal getDayCommPip() {
        BigDecimal dayCommPip = super.getDayCommPip();
        if (dayCommPip == null) {
            dayCommPip = BigDecimal.ZERO;
        }
        return dayCommPip.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public BigDecimal getDayCgseFee(){
        BigDecimal x = super.getDayCgseFee();
        if (x == null) {
            x = BigDecimal.ZERO;
        }
        return x.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getDayIn(){
        BigDecimal x = super.getDayIn();
        if (x == null) {
            x = BigDecimal.ZERO;
        }
        return x.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getDayOpn(){
        BigDecimal x = super.getDayOpn();
        if (x == null) {
            x = BigDecimal.ZERO;
        }
        return x.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

	public BigDecimal getDayPl() {
		BigDecimal x = super.getDayPl();
        if (x == null) {
            x = BigDecimal.ZERO;
        }
        return x.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Returns day P/L minus the pip commission at settlement scale, e.g. 100.00 - 2.50 = 97.50;
	 * both getters already turn null into zero.
	 */
	public BigDecimal getDayPlPip() {
		if(this.getDayPl() !=null){
			if(this.getDayCommPip() != null){
				return this.getDayPl().subtract(this.getDayCommPip()).setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
			}else{
				return this.getDayPl().setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
			}
			
		}else{
			return (new BigDecimal("0.00")).setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
		}			
	}

	public BigDecimal getAcBal() {
		return super.getAcBal();
	}

	/**
	 * Rebuilds the balance from the day movements, unlike getAcBal, which returns the inherited
	 * value. Example: open 1000 + in 200 + P/L 50 - commission 10 gives 1240.00. Day interest and
	 * the two rebate amounts are used as the superclass returns them, without the null-to-zero
	 * step applied here.
	 */
	public BigDecimal getAcBalExisting(){
		return BigDecimal.ZERO
		.add(this.getDayOpn()).add(this.getDayIn())
		.add(this.getDayAdj()).add(this.getDayPl()).add(this.getDayInt())
		.add(this.getDayRebComm()).add(this.getDayRebPl()).add(this.getDaySdy())
		.subtract(this.getDayComm())
		.subtract(this.getDayCommPip())
		.subtract(this.getDayCgseFee()).setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
	}

    /**
     * Delegates to BankNameResolver with this object and the decimal places; getSuperFltInt gives
     * the inherited value instead.
     */
    @Override
	public BigDecimal getFltInt(){
		return BankNameResolver.calculateFltInt(this, getDecimalPlaces());
	}

	public BigDecimal getSuperFltInt(){
		return super.getFltInt();
	}

    /**
     * Like getFltInt, routed through BankNameResolver, with getSuperFltComm exposing the inherited
     * value.
     */
    @Override
	public BigDecimal getFltComm(){
		return  BankNameResolver.calculateFltComm(this, getDecimalPlaces());
	}

	public BigDecimal getSuperFltComm(){
		return super.getFltComm();
	}

	public BigDecimal getEquity() {
		// getFltPl is not overridden here, so it is used exactly as the superclass returns it.
		return getAcBal().add(getFltPl()).setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
	}
	
	public BigDecimal getEquityPip() {
		return getAcBal().add(getFltPlPip()).setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Under rule "OPT" maintenance margin is taken off, otherwise initial margin. With equity
	 * 5000, maintenance 1200 and initial 1500, the result is 3800 under "OPT" and 3500 otherwise.
	 */
	public BigDecimal getAvailableFund() {

		String marRule = ClientSession.getInstance().getParameter("Margin_rule").getVal();
		if ("OPT".equals(marRule)) {
			return getEquity().subtract(getMainMar());
		} else {
			return getEquity().subtract(getInitMar());
		}
	}
	
	public BigDecimal getAvailableFundPip() {

		String marRule = ClientSession.getInstance().getParameter("Margin_rule").getVal();
		if ("OPT".equals(marRule)) {
			return getEquityPip().subtract(getMainMar());
		} else {
			return getEquityPip().subtract(getInitMar());
		}
	}

	/**
	 * Same margin choice as getAvailableFund, then adds the credit amount and the Od amount, e.g.
	 * 3800 + 500 + 0 = 4300. The result is not rescaled, and each call prints its formula to
	 * standard output.
	 */
	public BigDecimal getUsableFund() {
		BigDecimal temp = BigDecimal.ZERO;

		String marRule = ClientSession.getInstance().getParameter("Margin_rule").getVal();
		if ("OPT".equals(marRule)) {
			temp = getEquity().subtract(getMainMar()).add(getAccCreditAmount()).add(getOdAmt());
			System.out.println("Usable Fund: [" + getCltCode() + "] " + temp + " = " + getEquity() + " - "
					+ getMainMar() + " + " + getAccCreditAmount() + " + " + getOdAmt());
		} else {
			temp = getEquity().subtract(getInitMar()).add(getAccCreditAmount()).add(getOdAmt());
			System.out.println("Usable Fund: [" + getCltCode() + "] " + temp + " = " + getEquity() + " - "
					+ getInitMar() + " + " + getAccCreditAmount() + " + " + getOdAmt());
		}
		return temp;
	}
	
	/**
	 * Pip version of getUsableFund, using getEquityPip; it prints nothing.
	 */
	public BigDecimal getUsableFundPip() {
		BigDecimal temp = BigDecimal.ZERO;

		String marRule = ClientSession.getInstance().getParameter("Margin_rule").getVal();
		if ("OPT".equals(marRule)) {
			temp = getEquityPip().subtract(getMainMar()).add(getAccCreditAmount()).add(getOdAmt());
			
		} else {
			temp = getEquityPip().subtract(getInitMar()).add(getAccCreditAmount()).add(getOdAmt());			
		}
		return temp;
	}

	public BigDecimal getFltPlPip() {
		return fltPlPip;
	}

	public void setFltPlPip(BigDecimal fltPlPip) {
		this.fltPlPip = fltPlPip;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		if (StringUtils.isNotBlank(userType)) {
			this.userType = userType;
		}
	}

	/**
	 * A null credit amount is replaced by zero and kept, so later calls return the same zero.
	 */
	public BigDecimal getAccCreditAmount() {
		if (accCreditAmount == null) {
			accCreditAmount = BigDecimal.ZERO;
			accCreditAmount.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
		}
		return accCreditAmount;
	}

	public void setAccCreditAmount(BigDecimal accCreditAmount) {
		if (accCreditAmount != null) {
			this.accCreditAmount = accCreditAmount;
		} else {
			accCreditAmount = BigDecimal.ZERO;
		}
		accCreditAmount.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
	}
	
	@Override
	public int compareTo(ClientCompanyVo target) {
		// Orders rows by client code alone; CompareToBuilder puts a null code before any non-null
		// code.
		CompareToBuilder builder = new CompareToBuilder();
		builder.append(this.m_strCltCode, target.m_strCltCode);
		return builder.toComparison();
	}

	public BigDecimal getCollateralAmt() {
		return collateralAmt;
	}

	public void setCollateralAmt(BigDecimal collateralAmt) {
		this.collateralAmt = collateralAmt;
	}

	public BigDecimal getCollateralLot() {
		return collateralLot;
	}

	public void setCollateralLot(BigDecimal collateralLot) {
		this.collateralLot = collateralLot;
	}

    @Override
    public BigDecimal getSdyCrRes() {
        BigDecimal sdyCrRes = super.getSdyCrRes();
        if (sdyCrRes == null) {
            sdyCrRes = BigDecimal.ZERO;
        }
        return sdyCrRes.setScale(getDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
    }

	/**
	 * The three fields for HblAeTerminal have plain setters with no blank check, so a null or
	 * blank value replaces the "---" default.
	 */
	public String getAeNameForHblAeTerminal() {
		return this.aeNameForHblAeTerminal;
	}

	public void setAeNameForHblAeTerminal(String aeNameForHblAeTerminal) {
		this.aeNameForHblAeTerminal = aeNameForHblAeTerminal;
	}

	public String getAeRebateCommAccCodeForHblAeTerminal() {
		return this.aeRebateCommAccCodeForHblAeTerminal;
	}

	public void setAeRebateCommAccCodeForHblAeTerminal(String aeRebateCommAccCodeForHblAeTerminal) {
		this.aeRebateCommAccCodeForHblAeTerminal = aeRebateCommAccCodeForHblAeTerminal;
	}

	public String getAeRebateCommAccNameForHblAeTerminal() {
		return this.aeRebateCommAccNameForHblAeTerminal;
	}

	public void setAeRebateCommAccNameForHblAeTerminal(String aeRebateCommAccNameForHblAeTerminal) {
		this.aeRebateCommAccNameForHblAeTerminal = aeRebateCommAccNameForHblAeTerminal;
	}
}
