package com.evdatia.rinex.fo.client.ts.connection;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;

/** The lot checks of the dealing dialogs: a lot is a positive number in steps of the least lot, within the bounds. */
public final class LotValidator {

	private LotValidator() {
	}

	/** Whether the typed lot is a positive whole number of steps. */
	public static boolean isValidStep(final String lot, final BigDecimal step) {
		if (!NumberUtils.isNumber(lot)) {
			return false;
		}
		final BigDecimal value = new BigDecimal(lot);
		return value.signum() > 0 && (step == null || step.signum() == 0 || value.remainder(step).signum() == 0);
	}

	/** Whether the typed lot is from the least to the most lot, in steps of the step. */
	public static boolean isInRange(final String lot, final BigDecimal min, final BigDecimal max, final BigDecimal step) {
		if (!isValidStep(lot, step)) {
			return false;
		}
		final BigDecimal value = new BigDecimal(lot);
		return (min == null || value.compareTo(min) >= 0) && (max == null || value.compareTo(max) <= 0);
	}
}
