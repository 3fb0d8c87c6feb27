package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;

/** The lot checks of the dealing dialogs: a lot is a positive number in steps of the least lot, within the bounds. */
public final class LotValidator {

	private LotValidator() {
	}

	/** Whether the typed lot is a positive whole number of steps. */
	public static boolean isValidStep(final String lot, final BigDecimal step) {
		// isNumber also passes forms such as hex that BigDecimal rejects; the catch turns those
		// into false.
		if (!NumberUtils.isNumber(lot)) {
			return false;
		}
		final BigDecimal value;
		try {
			value = new BigDecimal(lot);
		} catch (final NumberFormatException e) {
			return false;
		}
		// A null or zero step skips the step check, as remainder by zero throws. For example, lot
		// 0.3 with step 0.1 passes; lot 0.25 leaves 0.05 and fails.
		return value.signum() > 0 && (step == null || step.signum() == 0 || value.remainder(step).signum() == 0);
	}

	/** Whether the typed lot is from the least to the most lot, in steps of the step. */
	public static boolean isInRange(final String lot, final BigDecimal min, final BigDecimal max, final BigDecimal step) {
		if (!isValidStep(lot, step)) {
			return false;
		}
		// This parse cannot throw, because isValidStep has already parsed the same text.
		final BigDecimal value = new BigDecimal(lot);
		// A null bound is open, and both bounds are inclusive.
		return (min == null || value.compareTo(min) >= 0) && (max == null || value.compareTo(max) <= 0);
	}

	public static boolean isValidLot(final String lot, final BigDecimal step) {
		return isValidStep(lot, step);
	}

	public static boolean isLotInRange(final String lot, final BigDecimal min, final BigDecimal max,
			final BigDecimal step) {
		return isInRange(lot, min, max, step);
	}

	/** Whether the typed rate is a rate of the decimals (and last digit) the rate allows, from low to high. */
	public static boolean isValidRate(final Boolean lastDigitRound, final Short dps, final String rate,
			final BigDecimal low, final BigDecimal high) {
		if (!NumberUtils.isNumber(rate)) {
			return false;
		}
		final BigDecimal value;
		try {
			value = new BigDecimal(rate);
		} catch (final NumberFormatException e) {
			return false;
		}
		// low and high must not be null.
		return QuoteUtil.isValidPrecision(value, dps, lastDigitRound) && value.compareTo(low) >= 0
				&& value.compareTo(high) <= 0;
	}

	/** Whether the typed lot is a number of at least the least lot. */
	public static boolean isAboveMinimum(final String lot, final BigDecimal min) {
		return NumberUtils.isNumber(lot) && (min == null || new BigDecimal(lot).compareTo(min) >= 0);
	}

	/** Whether the positions may be closed together: of one client, one contract and one side, each with a lot. */
	public static boolean isValid(final List<OpenPositionVo> positions) {
		// The list must not be empty; the first position sets the client, contract and side the
		// others must match.
		final OpenPositionVo first = positions.get(0);
		for (final OpenPositionVo position : positions) {
			if (position.getLot() == null || !first.getCltCode().equals(position.getCltCode())
					|| !first.getCont().equals(position.getCont()) || !first.getBs().equals(position.getBs())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the account executive may close the positions: each of a client among those given (or his own), and of
	 * no more than the lot ceiling (none when null).
	 */
	public static boolean hasPermission(final List<ClientVo> clients, final List<OpenPositionVo> positions,
			final String aeCode, final BigDecimal lotCeiling) {
		final Set<String> codes = new HashSet<String>();
		for (final ClientVo client : clients) {
			codes.add(client.getCltCode());
		}
		for (final OpenPositionVo position : positions) {
			// && binds tighter than ||, so a position fails when its client is neither listed nor
			// the AE's own, or when its lot tops the ceiling.
			if (!codes.contains(position.getCltCode()) && !position.getCltCode().equals(aeCode)
					|| lotCeiling != null && position.getLot().compareTo(lotCeiling) > 0) {
				return false;
			}
		}
		return true;
	}
}
