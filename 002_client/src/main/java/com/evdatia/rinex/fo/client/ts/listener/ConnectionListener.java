package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

/** Told when the status of the gateway connection changes. */
public interface ConnectionListener {

	void onConnectionChanged(ConnectionVo connection);
}
