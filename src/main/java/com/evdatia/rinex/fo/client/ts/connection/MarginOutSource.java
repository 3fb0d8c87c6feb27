package com.evdatia.rinex.fo.client.ts.connection;

/** Where the listeners of active and inactive margin-out requests register. */
public interface MarginOutSource {

	void addActiveListener(MarginOutActiveListener listener);

	void removeActiveListener(MarginOutActiveListener listener);

	/**
	 * Unlike liquidations, the inactive listeners here have their own type.
	 */
	void addInactiveListener(MarginOutInactiveListener listener);

	void removeInactiveListener(MarginOutInactiveListener listener);
}
