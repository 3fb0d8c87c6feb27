package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.List;

/** A trade panel that takes the open positions a close trade or order starts from. */
public interface OrderSource {

	/**
	 * Takes the open positions that a close trade or order starts from.
	 */
	void setOpenPositions(List<OpenPositionVo> openPositions);
}
