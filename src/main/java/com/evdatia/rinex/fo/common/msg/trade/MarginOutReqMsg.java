/*
 * Holds one payout request of type 11148: client, currency and amount, the beneficiary's name and
 * bank details, an intermediary bank, the bank's location, a free-text message, and outCcy. All
 * fields are final and only stored; nothing checks that amt is positive or that any field is
 * present. Subclasses reuse the whole field set by passing their own type number to the protected
 * constructor.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.math.BigDecimal;

/** Asks to pay margin out of a client's account to a beneficiary bank account. */
public class MarginOutReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	/**
	 * Used only by the public constructor; a subclass such as MarginOutMsg passes its own value
	 * instead.
	 */
	public static final int ID = 11148;

	private final String cltCode;
	private final String ccy;
	/**
	 * A BigDecimal, so the amount keeps the exact decimal scale it was given; no rounding happens
	 * here.
	 */
	private final BigDecimal amt;
	private final String benName;
	private final String benBankLoc;
	private final String benBankNameEn;
	private final String benBankNameCh;
	private final String benBankAccNo;
	private final String benIban;
	private final String benSwift;
	private final String intBankName;
	private final String intSwift;
	private final String country;
	private final String district;
	private final String city;
	private final String branch;
	private final String message;
	/**
	 * Kept apart from ccy, which travels with amt; the constructor sets the two independently and
	 * never compares them.
	 */
	private final String outCcy;

	/**
	 * Delegates with this class's ID, so a request built here is always typed 11148.
	 */
	public MarginOutReqMsg(final String coCode, final String userCode, final String userType, final String cltCode, final String ccy, final BigDecimal amt, final String benName, final String benBankLoc, final String benBankNameEn, final String benBankNameCh, final String benBankAccNo, final String benIban, final String benSwift, final String intBankName, final String intSwift, final String country, final String district, final String city, final String branch, final String message, final String outCcy) {
		this(ID, coCode, userCode, userType, cltCode, ccy, amt, benName, benBankLoc, benBankNameEn, benBankNameCh, benBankAccNo, benIban, benSwift, intBankName, intSwift, country, district, city, branch, message, outCcy);
	}

	/**
	 * Takes the type number as a parameter so subclasses can share every field while sending their
	 * own ID up to UserMsg.
	 */
	protected MarginOutReqMsg(final int id, final String coCode, final String userCode, final String userType, final String cltCode, final String ccy, final BigDecimal amt, final String benName, final String benBankLoc, final String benBankNameEn, final String benBankNameCh, final String benBankAccNo, final String benIban, final String benSwift, final String intBankName, final String intSwift, final String country, final String district, final String city, final String branch, final String message, final String outCcy) {
		super(id, coCode, userCode, userType);
		this.cltCode = cltCode;
		this.ccy = ccy;
		this.amt = amt;
		this.benName = benName;
		this.benBankLoc = benBankLoc;
		this.benBankNameEn = benBankNameEn;
		this.benBankNameCh = benBankNameCh;
		this.benBankAccNo = benBankAccNo;
		this.benIban = benIban;
		this.benSwift = benSwift;
		this.intBankName = intBankName;
		this.intSwift = intSwift;
		this.country = country;
		this.district = district;
		this.city = city;
		this.branch = branch;
		this.message = message;
		this.outCcy = outCcy;
	}

	public String getCltCode() {
		return cltCode;
	}

	public String getCcy() {
		return ccy;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public String getBenName() {
		return benName;
	}

	public String getBenBankLoc() {
		return benBankLoc;
	}

	public String getBenBankNameEn() {
		return benBankNameEn;
	}

	public String getBenBankNameCh() {
		return benBankNameCh;
	}

	public String getBenBankAccNo() {
		return benBankAccNo;
	}

	public String getBenIban() {
		return benIban;
	}

	public String getBenSwift() {
		return benSwift;
	}

	public String getIntBankName() {
		return intBankName;
	}

	public String getIntSwift() {
		return intSwift;
	}

	public String getCountry() {
		return country;
	}

	public String getDistrict() {
		return district;
	}

	public String getCity() {
		return city;
	}

	public String getBranch() {
		return branch;
	}

	public String getMessage() {
		return message;
	}

	public String getOutCcy() {
		return outCcy;
	}
}
