package com.evdatia.rinex.fo.client.ts.type;

/** The product the station is branded for: the application's name, and its agreement notice. */
public enum ProductType {
	/**
	 * Only BLCL has its own title key; HBL gets its own agreement notice.
	 */
	MT4, BLCL, HBL_HANTEC_BULLION_LIMITED
}
