/*
 * Reports one change of quote mode as a serializable bean. Its state is fixed by the constructor
 * and has no setter, while the identifying fields, rateCode, mode and rtn are filled in afterwards
 * through setters.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A change of quote mode: NOTIFY (a rate's mode), CANCEL (quote cancelled), RESPONSE or CANCEL_QUOTE (gateway answers). */
public class QuoteModeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String state;
	private String coCode;
	private String userCode;
	private String userType;
	private String cltCode;
	private String cont;
	private String rateCode;
	private String mode;
	/**
	 * A nullable Short, so a reply with no return code reads as null rather than 0.
	 */
	private Short rtn;

	/**
	 * The state cannot be changed later, so a caller that needs a different state builds a new
	 * instance. Any string is accepted here, including null.
	 */
	public QuoteModeVo(final String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(final String userCode) {
		this.userCode = userCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(final String userType) {
		this.userType = userType;
	}

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(final String cont) {
		this.cont = cont;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(final String mode) {
		this.mode = mode;
	}

	public Short getRtn() {
		return rtn;
	}

	public void setRtn(final Short rtn) {
		this.rtn = rtn;
	}
}
