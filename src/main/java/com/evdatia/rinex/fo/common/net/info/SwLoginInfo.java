/*
 * Holds the name, version and code strings of the software a session logs in with; it validates
 * nothing, and a field that is never set stays null.
 */
package com.evdatia.rinex.fo.common.net.info;

import java.io.Serializable;

/** The software a session logs in with: code, name and version. */
public class SwLoginInfo implements Serializable {

	/**
	 * A fixed serial version lets serialized instances stay readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String swName;
	private String swVersion;
	private String swCode;

	public String getSwName() {
		return swName;
	}

	public void setSwName(final String swName) {
		this.swName = swName;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(final String swVersion) {
		this.swVersion = swVersion;
	}

	public String getSwCode() {
		return swCode;
	}

	public void setSwCode(final String swCode) {
		this.swCode = swCode;
	}
}
