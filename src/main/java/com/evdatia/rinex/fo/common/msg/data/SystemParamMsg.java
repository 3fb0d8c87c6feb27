package com.evdatia.rinex.fo.common.msg.data;

import com.evdatia.rinex.fo.common.msg.UserMsg;
import com.evdatia.rinex.fo.common.result.Result;

/** The gateway's answer to a system parameter change: the result of the request. */
public class SystemParamMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11137;

	/**
	 * Only the outcome is carried, with no parameter values. If Result is not Serializable,
	 * serializing this message fails.
	 */
	private final Result result;

	public SystemParamMsg(final String coCode, final String userCode, final String userType, final Result result) {
		super(ID, coCode, userCode, userType);
		this.result = result;
	}

	public Result getResult() {
		return result;
	}
}
