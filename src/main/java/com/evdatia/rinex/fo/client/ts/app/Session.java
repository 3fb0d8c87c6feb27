package com.evdatia.rinex.fo.client.ts.app;

import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.service.DataProvider;

/** The message session of the station in its environment: the data provider the main window's trading windows take. */
public class Session extends DataProvider {

	private final Environment environment;

	private final MessageDispatcher gateway;

	/**
	 * Both references are kept as given; neither is checked for null here.
	 */
	public Session(final Environment environment, final MessageDispatcher gateway) {
		this.environment = environment;
		this.gateway = gateway;
	}
}
