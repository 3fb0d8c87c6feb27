package com.evdatia.rinex.fo.common.msg.batch;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import java.util.List;

/** The gateway's answer to a data request: the records of one data type, active or inactive. */
public class TradeListMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11135;

	private final Short dataType;
	private final Boolean active;
	/**
	 * A raw List, stored as given: its element type is unchecked, and later changes to the list
	 * show in the message. Serializing fails with NotSerializableException if an element is not
	 * Serializable.
	 */
	private final List records;

	public TradeListMsg(final String coCode, final String userCode, final String userType, final Short dataType, final Boolean active, final List records) {
		super(ID, coCode, userCode, userType);
		this.dataType = dataType;
		this.active = active;
		this.records = records;
	}

	public Short getDataType() {
		return dataType;
	}

	public Boolean getActive() {
		return active;
	}

	public List getRecords() {
		return records;
	}
}
