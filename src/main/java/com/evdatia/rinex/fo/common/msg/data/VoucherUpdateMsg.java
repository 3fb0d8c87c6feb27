package com.evdatia.rinex.fo.common.msg.data;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/**
 * A live change the gateway pushes: one record of a data type (a money voucher, 1303, or a client, 1100) added ("A"),
 * updated ("U") or deleted ("D").
 */
public class VoucherUpdateMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11136;

	private final Short dataType;
	private final String action;
	/**
	 * Nothing here checks that action is "A", "U" or "D", or that record's class matches dataType.
	 * Serializing requires record to be Serializable.
	 */
	private final Object record;

	public VoucherUpdateMsg(final String coCode, final String userCode, final String userType, final Short dataType,
			final String action, final Object record) {
		super(ID, coCode, userCode, userType);
		this.dataType = dataType;
		this.action = action;
		this.record = record;
	}

	public Short getDataType() {
		return dataType;
	}

	public String getAction() {
		return action;
	}

	public Object getRecord() {
		return record;
	}
}
