package com.evdatia.rinex.fo.client.ts.connection;

/** Which rates of the rate book a list holds. */
public enum RateFilterType {

	ALL,
	TRADEABLE
}
