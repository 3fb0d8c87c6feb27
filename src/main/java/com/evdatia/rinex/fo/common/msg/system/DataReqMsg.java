/*
 * Asks the gateway, under id 11131, for the records of one data type. The four-argument
 * constructor leaves the date range, clients and contracts null, while the full constructor lets a
 * history request set them. Every field is set once in the constructor.
 */
package com.evdatia.rinex.fo.common.msg.system;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Asks the gateway for the records of one data type; inactive (history) data also takes a date range, clients and contracts. */
public class DataReqMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11131;

	private final Short dataType;
	private final String fromDate;
	private final String toDate;
	private final String[] cltCodes;
	private final String[] conts;

	/**
	 * Delegates with null for the date range, client codes and contract codes.
	 */
	public DataReqMsg(final String coCode, final String userCode, final String userType, final Short dataType) {
		this(coCode, userCode, userType, dataType, null, null, null, null);
	}

	public DataReqMsg(final String coCode, final String userCode, final String userType, final Short dataType,
			final String fromDate, final String toDate, final String[] cltCodes, final String[] conts) {
		super(ID, coCode, userCode, userType);
		this.dataType = dataType;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.cltCodes = cltCodes;
		this.conts = conts;
	}

	public Short getDataType() {
		return dataType;
	}

	public String getFromDate() {
		return fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	@Override
	public String toString() {
		// Appends to the base format. For example, a request for type 5 made with the short
		// constructor prints as "DataReqMsg[id=11131, coCode=…, userCode=…,
		// userType=…][dataType=5, from=null, to=null]"; the client and contract arrays are not
		// printed.
		return super.toString() + "[dataType=" + dataType + ", from=" + fromDate + ", to=" + toDate + "]";
	}
}
