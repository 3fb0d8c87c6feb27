package com.evdatia.rinex.fo.client.ts.core;

import com.evdatia.rinex.fo.client.ts.listener.SystemParamListener;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

/** The server's configuration, the system parameters the gateway sends to the session, and their listeners. */
public final class ConfigRegistry {

	private static final ConfigRegistry instance = new ConfigRegistry();

	private ConfigRegistry() {
	}

	public static ConfigRegistry getInstance() {
		return instance;
	}

	/** The value of the parameter, or null when the server has not sent it. */
	public String getValue(final String name) {
		final SystemParamVo param = SessionController.getInstance().getSystemParam(name);
		// A parameter sent with a null value also gives null, so null alone does not mean absent.
		return param == null ? null : param.getVal();
	}

	public void addListener(final SystemParamListener listener) {
		// The session controller holds the listeners. Remove each with the same object it was
		// added with.
		SessionController.getInstance().addSystemParamListener(listener);
	}

	public void removeListener(final SystemParamListener listener) {
		SessionController.getInstance().removeSystemParamListener(listener);
	}
}
