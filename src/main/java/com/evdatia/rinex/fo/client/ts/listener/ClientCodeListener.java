package com.evdatia.rinex.fo.client.ts.listener;

import java.util.List;

/** Told when the selected client code, or the selected client codes, change. */
public interface ClientCodeListener {

	/**
	 * No defaults: every implementer handles both the single and the multiple selection.
	 */
	void clientCodeChanged(String clientCode);

	void clientCodesChanged(List<String> clientCodes);
}
