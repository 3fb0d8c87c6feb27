package com.evdatia.rinex.fo.client.cs.config;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** How the station connects for a company. */
public interface ConnectionSettings {

	Company getCompany();
}
