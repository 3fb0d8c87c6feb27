package com.evdatia.rinex.fo.client.ts.listener;

import java.util.List;

/** Told when the list of opened client codes changes. */
public interface ListListener {

	/**
	 * Gets the opened client codes as a list; one callback serves every change.
	 */
	void listChanged(List<String> clientCodes);
}
