package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;

/** Keeps the password-change listeners and tells them of each answer. */
public interface ChangePasswordEventSource {

	void addChangePasswordListener(ChangePasswordListener listener);

	void removeChangePasswordListener(ChangePasswordListener listener);

	/**
	 * Passes the answer to every listener added and not yet removed.
	 */
	void firePasswordChanged(ChangePasswordVo changePassword);
}
