package com.evdatia.rinex.fo.client.ts.listener;

import java.util.List;

/** A view filtered by the account executives the user picks (an empty list is every AE). */
public interface AeCodeFilterable {

	/**
	 * Takes the full selection each time; an empty list lifts the filter.
	 */
	void setAeCodes(List<String> aeCodes);
}
