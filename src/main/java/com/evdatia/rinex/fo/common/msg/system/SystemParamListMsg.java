package com.evdatia.rinex.fo.common.msg.system;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** The gateway's answer to the system-parameter request: the names and values of the company's parameters. */
public class SystemParamListMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11134;

	/**
	 * Parallel arrays: the value at index i belongs to the name at index i. Nothing checks that
	 * their lengths match.
	 */
	private final String[] names;
	private final String[] vals;

	public SystemParamListMsg(final String coCode, final String userCode, final String userType,
			final String[] names, final String[] vals) {
		super(ID, coCode, userCode, userType);
		this.names = names;
		this.vals = vals;
	}

	public String[] getNames() {
		return names;
	}

	public String[] getVals() {
		return vals;
	}
}
