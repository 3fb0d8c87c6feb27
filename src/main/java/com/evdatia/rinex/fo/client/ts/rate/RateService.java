package com.evdatia.rinex.fo.client.ts.rate;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import org.springframework.beans.BeanUtils;

/** The rates of the rate store as the order panels quote them: as stored, or as a client sees them, with its spread. */
public class RateService {

	private static final RateService instance = new RateService();

	private final RateCache rates = RateCache.getInstance();

	private final SpreadCache spreads = SpreadCache.getInstance();

	public static RateService getInstance() {
		return instance;
	}

	/** The stored rate of the code, null when none is stored. */
	public RateVo getRate(final String rateCode) {
		return rates.getRate(rateCode);
	}

	/**
	 * Same as getRate(String).
	 */
	public RateVo getRateByCode(final String rateCode) {
		return getRate(rateCode);
	}

	/** A copy of the rate, shown with the client's spread; null when no rate of the code is stored. */
	public RateVo getClientRate(final String rateCode, final ClientVo client) {
		final RateVo stored = rates.getRate(rateCode);
		if (stored == null) {
			return null;
		}
		// The stored rate is copied property by property, so applying the spread changes only the
		// copy.
		final RateVo rate = new RateVo();
		BeanUtils.copyProperties(stored, rate);
		// Without a client, no spread is looked up and the spread passed is null.
		RateFilter.applySpread(rate, client != null ? spreads.getSpread(client.getSpdCode(), rate.getSpdGrp()) : null, client);
		return rate;
	}

	/**
	 * Same as getClientRate.
	 */
	public RateVo getRate(final String rateCode, final ClientVo client) {
		return getClientRate(rateCode, client);
	}
}
