package com.evdatia.rinex.fo.client.ts.table;

import java.math.BigDecimal;

import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang.StringUtils;

/** A spinner of decimal amounts (lots, prices) stepping by an exact decimal step within optional bounds. */
public class LotSpinnerModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 1L;

	/** YES: the amounts are shown with the decimals of the step; NO: with the decimals they have. */
	public enum ModelFlag {
		YES, NO
	}

	private final ModelFlag flag;

	public LotSpinnerModel(final BigDecimal value, final BigDecimal minimum, final BigDecimal maximum,
			final BigDecimal stepSize, final ModelFlag flag) {
		super(value, minimum, maximum, stepSize);
		this.flag = flag;
	}

	/** Keeps every amount a BigDecimal, also those typed into the spinner's editor; no amount (a rate not set) is 0. */
	@Override
	public void setValue(final Object value) {
		if (value == null) {
			super.setValue(BigDecimal.ZERO);
		} else if (value instanceof Number && !(value instanceof BigDecimal)) {
			// Going through toString keeps the digits as printed, so a Double 0.1 becomes exactly
			// 0.1.
			super.setValue(new BigDecimal(value.toString()));
		} else {
			super.setValue(value);
		}
	}

	@Override
	public Object getNextValue() {
		return step(1);
	}

	@Override
	public Object getPreviousValue() {
		return step(-1);
	}

	/**
	 * Steps in BigDecimal so they add exactly: 0.1 plus a step of 0.01 gives 0.11. Returning null
	 * past a bound tells the spinner not to move.
	 */
	private BigDecimal step(final int direction) {
		final BigDecimal value = new BigDecimal(getNumber().toString());
		final BigDecimal step = new BigDecimal(getStepSize().toString());
		final BigDecimal next = direction > 0 ? value.add(step) : value.subtract(step);
		if (getMaximum() != null && getMaximum().compareTo(next) < 0) {
			return null;
		}
		if (getMinimum() != null && getMinimum().compareTo(next) > 0) {
			return null;
		}
		return next;
	}

	/** The number pattern of the spinner's editor. */
	public String getPattern() {
		// A step of 0.01 has scale 2 and gives "0.00". A whole step, or flag NO, allows up to ten
		// optional decimals.
		final int scale = new BigDecimal(getStepSize().toString()).scale();
		if (flag == ModelFlag.NO || scale <= 0) {
			return "0.##########";
		}
		return "0." + StringUtils.repeat("0", scale);
	}

	/** The pattern under the other name the panels call it by. */
	public String getFormatPattern() {
		return getPattern();
	}
}
