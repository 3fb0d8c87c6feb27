package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;

import java.math.BigDecimal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A client's view of a rate: the bid and ask it is shown with the spread, and whether its rate permissions (bits of
 * the rate display groups) let it see and trade the rate.
 */
public final class RateFilter {

	private static final transient Log log = LogFactory.getLog(RateFilter.class);

	/** The spread mode of a rate that gives none: the spread off the quoted bid and ask. */
	private static final short RELAXED_SPREAD_MODE = 5;

	private RateFilter() {
	}

	/** Shows the rate with the spread of the client's spread code, or with the rate's own spread when there is none. */
	public static void applySpread(final RateVo rate, final SpreadVo spread, final ClientVo client) {
		if (spread == null) {
			applyDefaultSpread(rate);
		} else {
			show(rate, spread.getSpdBid(), spread.getSpdAsk());
		}
	}

	/** Shows the rate with its own spread. */
	public static void applyDefaultSpread(final RateVo rate) {
		show(rate, rate.getSpdBid(), rate.getSpdAsk());
	}

	public static boolean isTradeable(final RateVo rate, final ClientVo client) {
		// No client means no permission. A client with no permission bits, or a rate with no
		// display group, is allowed.
		return client != null && allows(client.getRateTradeable(), rate.getDispGrp());
	}

	public static boolean isVisible(final RateVo rate, final ClientVo client) {
		return client != null && allows(client.getRateViewable(), rate.getDispGrp());
	}

	private static boolean allows(final Long groups, final Short group) {
		// Bit n of the groups stands for group n, so groups 10 (binary 1010) allow groups 1 and 3
		// but not 2. A long shift uses only the low six bits of the group, so group 65 tests bit
		// 1.
		return groups == null || group == null || (groups.longValue() & (1L << group.intValue())) != 0;
	}

	private static void show(final RateVo rate, final Short spdBid, final Short spdAsk) {
		// Without decimal places the raw bid and ask are shown unspread, and the display highs and
		// lows keep their old values.
		if (rate.getDps() == null) {
			rate.setDisplayBid(rate.getBid());
			rate.setDisplayAsk(rate.getAsk());
			return;
		}
		final RateVo2 quoted = new RateVo2();
		quoted.setRateCode(rate.getRateCode());
		quoted.setDps(rate.getDps());
		// A null mode falls back to RELAXED_SPREAD_MODE, so QuoteUtil always gets a mode.
		quoted.setSpdMode(rate.getSpdMode() != null ? rate.getSpdMode() : Short.valueOf(RELAXED_SPREAD_MODE));
		quoted.setBid(rate.getBid());
		quoted.setAsk(rate.getAsk());
		quoted.setHighBid(rate.getHighBid());
		quoted.setHighAsk(rate.getHighAsk());
		quoted.setLowBid(rate.getLowBid());
		quoted.setLowAsk(rate.getLowAsk());
		try {
			// A missing spread counts as 0 points on that side.
			final RateVo2 shown = QuoteUtil.applySpreadAmounts(quoted, spdBid != null ? spdBid : Short.valueOf((short) 0),
					spdAsk != null ? spdAsk : Short.valueOf((short) 0));
			// Rounded half up to the rate's decimal places, so 1.234565 at dps 5 shows as 1.23457.
			rate.setDisplayBid(shown.getBid().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
			rate.setDisplayAsk(shown.getAsk().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
			rate.setDisplayHighBid(shown.getHighBid().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
			rate.setDisplayHighAsk(shown.getHighAsk().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
			rate.setDisplayLowBid(shown.getLowBid().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
			rate.setDisplayLowAsk(shown.getLowAsk().setScale(rate.getDps().intValue(), BigDecimal.ROUND_HALF_UP));
		} catch (final Exception e) {
			// The failure is logged, not thrown. Display values set before it stay, and the others
			// keep their old values.
			log.error("Cannot apply the spread to " + rate.getRateCode() + ": " + e, e);
		}
	}

	/** Whether one of the clients in the store may see the rate: an account executive's view. */
	public static boolean accept(final RateVo rate, final ClientCache clients) {
		// True at the first client that may see the rate. An empty store gives false.
		for (final ClientVo client : clients.getAllClients()) {
			if (isVisible(rate, client)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the client user may see the rate. */
	public static boolean acceptForUser(final RateVo rate, final ClientVo client) {
		return isVisible(rate, client);
	}

	/** Whether some client of the store (an AE's clients) may trade the rate. */
	public static boolean isRateAllowed(final RateVo rate, final ClientCache clients) {
		for (final ClientVo client : clients.getAllClients()) {
			if (isTradeable(rate, client)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the rate is quoted (not stale) and the client may view it. */
	public static boolean isAvailableFor(final RateVo rate, final ClientVo client) {
		// A null or cold rate is never available, whatever the client's bits.
		return rate != null && !rate.isCold() && isVisible(rate, client);
	}

	public static boolean isAvailable(final RateVo rate, final ClientVo client) {
		return isAvailableFor(rate, client);
	}

	public static boolean isVisibleToClient(final RateVo rate, final ClientVo client) {
		return isVisible(rate, client);
	}

	/** Whether any client of the store (an AE's clients) may view the rate. */
	public static boolean isVisibleTo(final RateVo rate, final ClientCache clients) {
		for (final ClientVo client : clients.getAllClients()) {
			if (isVisible(rate, client)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the client may trade the rate. */
	public static boolean isRateAllowedForClient(final RateVo rate, final ClientVo client) {
		return isTradeable(rate, client);
	}
}
