package com.evdatia.rinex.fo.client.ts.listener;

import java.util.List;

/** A view filtered by the codes of the clients and AEs the user picks together (an empty list is every code). */
public interface ClientAeCodeFilterable {

	/**
	 * Client and AE codes share this one list.
	 */
	void setClientAeCodes(List<String> clientAeCodes);
}
