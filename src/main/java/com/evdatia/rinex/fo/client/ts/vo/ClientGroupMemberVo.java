package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A member of a client group: the client and the lots it trades when the group trades. */
public class ClientGroupMemberVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cltCode;
	/**
	 * Held per member, so members of one group may trade different lots.
	 */
	private BigDecimal lot;

	public String getCltCode() {
		return cltCode;
	}

	public void setCltCode(final String cltCode) {
		this.cltCode = cltCode;
	}

	public BigDecimal getLot() {
		return lot;
	}

	public void setLot(final BigDecimal lot) {
		this.lot = lot;
	}
}
