/*
 * A UserMsg of type 11147 that names the order to cancel only by its Long ref, which getRef
 * returns unchanged.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Cancels an order. */
public class OrderCancelMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11147;

	private final Long ref;

	public OrderCancelMsg(final String coCode, final String userCode, final String userType, final Long ref) {
		super(ID, coCode, userCode, userType);
		this.ref = ref;
	}

	public Long getRef() {
		return ref;
	}
}
