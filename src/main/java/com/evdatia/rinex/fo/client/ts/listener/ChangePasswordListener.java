package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;

/** Told of the gateway's answer to a password change. */
public interface ChangePasswordListener {

	/**
	 * Called once for each answer to a password change.
	 */
	void handleChangeResult(ChangePasswordVo changePassword);
}
