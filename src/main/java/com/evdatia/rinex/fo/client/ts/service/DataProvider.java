package com.evdatia.rinex.fo.client.ts.service;

import com.evdatia.rinex.fo.client.ts.connection.TradeContext;

/** The station's data provider, which the main window hands to its trading windows (their TradeContext). */
public class DataProvider implements TradeContext {

	private static final DataProvider instance = new DataProvider();

	/**
	 * The constructor is protected rather than private, so subclasses may exist, yet getInstance
	 * always returns the one instance built at class load.
	 */
	protected DataProvider() {
	}

	public static DataProvider getInstance() {
		return instance;
	}
}
