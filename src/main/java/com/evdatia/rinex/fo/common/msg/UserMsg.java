package com.evdatia.rinex.fo.common.msg;

/** Base of the messages that a logged-in user exchanges with the gateway: company, user code and user type. */
public abstract class UserMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and set only in the constructor; no value is checked, so any may be null.
	 */
	private final String coCode;
	private final String userCode;
	private final String userType;

	protected UserMsg(final int id, final String coCode, final String userCode, final String userType) {
		super(id);
		this.coCode = coCode;
		this.userCode = userCode;
		this.userType = userType;
	}

	public String getCoCode() {
		return coCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserType() {
		return userType;
	}

	@Override
	public String toString() {
		// A null field prints as "null". Every subclass that does not override this prints only
		// these fields.
		return getClass().getSimpleName() + "[id=" + getId() + ", coCode=" + coCode + ", userCode=" + userCode
				+ ", userType=" + userType + "]";
	}
}
