package com.evdatia.rinex.fo.client.ts.report;

/** The records the station's reports may cover. */
public enum ServiceType {
	/**
	 * The only record type.
	 */
	TRADE
}
