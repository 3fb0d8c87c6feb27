package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

/** Told of each system parameter the gateway sends. */
public interface SystemParamListener {

	/**
	 * Receives one parameter per call, as the gateway sends it.
	 */
	void onSystemParam(SystemParamVo systemParam);
}
