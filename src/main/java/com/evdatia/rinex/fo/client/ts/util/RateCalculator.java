package com.evdatia.rinex.fo.client.ts.util;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;

/** The rate rules of the station screens, on the rate filter's: the spread a client sees and the rates it may view. */
public final class RateCalculator {

	private RateCalculator() {
	}

	/** Shows the rate with the client's spread. */
	public static void applySpread(final RateVo rate, final SpreadVo spread, final ClientVo client) {
		RateFilter.applySpread(rate, spread, client);
	}

	public static void calculateDisplay(final RateVo rate, final SpreadVo spread, final ClientVo client) {
		// Does the same as applySpread.
		RateFilter.applySpread(rate, spread, client);
	}

	/** Whether the rate is quoted: known and not stale. */
	public static boolean isRateAvailable(final RateVo rate, final ClientVo client) {
		// The client is not consulted, so a rate is available to every client alike.
		return rate != null && !rate.isCold();
	}

	/** Whether the client may view the rate. */
	public static boolean matchesClient(final RateVo rate, final ClientVo client) {
		return RateFilter.isVisible(rate, client);
	}

	/** Whether any client of the store (an AE's clients) may view the rate. */
	public static boolean matches(final RateVo rate, final ClientCache clients) {
		// Stops at the first client that may view the rate; an empty store gives false.
		for (final ClientVo client : clients.getAllClients()) {
			if (RateFilter.isVisible(rate, client)) {
				return true;
			}
		}
		return false;
	}
}
