package com.evdatia.rinex.fo.client.ts.ui.trade.common;

import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;

import java.util.List;

/** Told when a close dialog has sent the close of its positions, at market or as a close order. */
public interface ClosePositionListener {

	/**
	 * Called after the close is sent, with the positions it covered.
	 */
	void onClosePositionSubmitted(List<OpenPositionVo> positions);
}
