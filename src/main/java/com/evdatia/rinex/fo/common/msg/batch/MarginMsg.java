package com.evdatia.rinex.fo.common.msg.batch;

import java.util.List;

/** The gateway's answer to a margin data request: the margin records, active or inactive. */
public class MarginMsg extends TradeListMsg {

	private static final long serialVersionUID = 1L;

	public MarginMsg(final String coCode, final String userCode, final String userType, final Short dataType,
			final Boolean active, final List records) {
		// Passes up TradeListMsg.ID, so the id alone does not tell this message from TradeListMsg
		// or ContractMsg; only the class does.
		super(coCode, userCode, userType, dataType, active, records);
	}
}
