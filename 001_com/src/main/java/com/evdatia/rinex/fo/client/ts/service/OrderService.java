package com.evdatia.rinex.fo.client.ts.service;

import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

/** The user's session as the station screens and account stores of the common station code see it. */
public interface OrderService {

	/** The station's one session: the session controller. */
	static OrderService getInstance() {
		return SessionController.getInstance();
	}

	/** Tells the store of the connection's changes and of the session's trades and liquidations. */
	void addListener(BusinessEventListener listener);

	/** The server's system parameter of the name, null when the server sent none. */
	SystemParamVo getSystemParam(String name);
}
