package com.evdatia.rinex.fo.client.ts.listener;

import java.util.List;

/** Keeps the client-code listeners and tells them of the selected client codes. */
public interface ClientCodeEventSource {

	void addClientCodeListener(ClientCodeListener listener);

	void removeClientCodeListener(ClientCodeListener listener);

	/**
	 * Single and multiple selections fire separately, each reaching listeners through its own
	 * callback.
	 */
	void fireClientCodeChanged(String clientCode);

	void fireClientCodesChanged(List<String> clientCodes);
}
