package com.evdatia.rinex.fo.client.ts.model;

import java.math.BigDecimal;

import javax.swing.SpinnerNumberModel;

/**
 * A spinner model of prices and lots: decimal values between optional bounds by a step, shown with the step's
 * decimals.
 */
public class BoundSpinnerModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 1L;

	/** Whether the value is a lot or price that the model keeps to its step's decimals. */
	public enum LotModelFlag {
		YES, NO
	}

	private final LotModelFlag flag;

	public BoundSpinnerModel(final BigDecimal value, final BigDecimal minimum, final BigDecimal maximum,
			final BigDecimal stepSize, final LotModelFlag flag) {
		super(value, minimum, maximum, stepSize);
		this.flag = flag;
	}

	/** The decimal pattern of the editor: as many decimals as the step has, at least two. */
	public String getPattern() {
		final int scale = Math.max(2, ((BigDecimal) getStepSize()).stripTrailingZeros().scale());
		final StringBuilder pattern = new StringBuilder("0.");
		for (int i = 0; i < scale; i++) {
			pattern.append('0');
		}
		return pattern.toString();
	}

	@Override
	public Object getNextValue() {
		return step(1);
	}

	@Override
	public Object getPreviousValue() {
		return step(-1);
	}

	private Object step(final int direction) {
		final BigDecimal step = (BigDecimal) getStepSize();
		BigDecimal next = ((BigDecimal) getNumber()).add(direction > 0 ? step : step.negate());
		if (flag == LotModelFlag.YES) {
			next = next.setScale(Math.max(0, step.stripTrailingZeros().scale()), BigDecimal.ROUND_HALF_UP);
		}
		final Comparable<Object> min = getMinimum(), max = getMaximum();
		if ((min != null && min.compareTo(next) > 0) || (max != null && max.compareTo(next) < 0)) {
			return null;
		}
		return next;
	}
}
