/*
 * A UserMsg of type 11150 that names the margin-out request to cancel only by its Long ref; it
 * carries nothing else.
 */
package com.evdatia.rinex.fo.common.msg.trade;

import com.evdatia.rinex.fo.common.msg.UserMsg;

/** Cancels a margin-out request. */
public class MarginOutCancelMsg extends UserMsg {

	private static final long serialVersionUID = 1L;

	public static final int ID = 11150;

	private final Long ref;

	public MarginOutCancelMsg(final String coCode, final String userCode, final String userType, final Long ref) {
		super(ID, coCode, userCode, userType);
		this.ref = ref;
	}
}
