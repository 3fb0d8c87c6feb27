/*
 * A serializable bean for one company bank account: a bank code, an account number and a
 * description, with plain getters and setters.
 */
package com.evdatia.rinex.fo.common.db.fo.vo;

import java.io.Serializable;

/** A bank account of a company. */
public class BankAccVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String coCode;
	private String bankCode;
	/**
	 * Held as a String, so leading zeros and any separators are kept exactly as given.
	 */
	private String accNo;
	private String desp;

	public String getCoCode() {
		return coCode;
	}

	public void setCoCode(final String coCode) {
		this.coCode = coCode;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(final String bankCode) {
		this.bankCode = bankCode;
	}

	public String getAccNo() {
		return accNo;
	}

	public void setAccNo(final String accNo) {
		this.accNo = accNo;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(final String desp) {
		this.desp = desp;
	}
}
