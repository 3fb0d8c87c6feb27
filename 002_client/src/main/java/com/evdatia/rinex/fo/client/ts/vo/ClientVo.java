package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A client of the company, with whether its positions are closed first-in first-out (no position lock). */
public class ClientVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cltCode;
	private Boolean noPosLock;

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public Boolean getNoPosLock() {
		return noPosLock;
	}

	public void setNoPosLock(final Boolean noPosLock) {
		this.noPosLock = noPosLock;
	}
}
