package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

/** Keeps the system-parameter listeners and tells them of each parameter. */
public interface SystemParamEventSource {

	void addSystemParamListener(SystemParamListener listener);

	void removeSystemParamListener(SystemParamListener listener);

	/**
	 * Passes each parameter to every added listener.
	 */
	void fireSystemParamChanged(SystemParamVo systemParam);
}
