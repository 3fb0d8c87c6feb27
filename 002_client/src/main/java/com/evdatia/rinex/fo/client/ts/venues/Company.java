package com.evdatia.rinex.fo.client.ts.venues;

/** The companies (venues) a station is deployed for. */
public enum Company {
	HBL_HANTEC_BULLION_LIMITED,
	HBL_MT4,
	HBL_HNZECN_MT4,
	HNZ_HANTEC_NZ_COMPANY_LIMITED,
	HNZ_MT4,
	HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED,
	LSK,
	LSK_JL,
	GRAND_FINANCE,
	IDS,
	JZY,
	YL,
	BLCL,
	JBIL,
	HYF,
	GRG
}
