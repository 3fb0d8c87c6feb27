package com.evdatia.rinex.fo.client.ts.ui.component;

import com.evdatia.rinex.fo.client.ts.table.LotSpinnerModel;

import java.math.BigDecimal;

import javax.swing.JSpinner;

/**
 * A spinner of a price variance between a least and a most value; it steps by its least value times the step size
 * (or lot multiplier) a dialog gives it.
 */
public class SpinnerField extends JSpinner {

	private static final long serialVersionUID = 1L;

	private final BigDecimal minimum;

	private final BigDecimal maximum;

	public SpinnerField(final BigDecimal minimum, final BigDecimal maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/** How many least values one step is. */
	protected BigDecimal getStepSize() {
		// Subclasses override this to make one step several least values. getLotMultiplier follows
		// it unless it is overridden as well.
		return BigDecimal.ONE;
	}

	/**
	 * Falls back to the step size, so overriding either one changes the step.
	 */
	protected BigDecimal getLotMultiplier() {
		return getStepSize();
	}

	/** Starts the spinner at the value, showing the decimals given (grouped in thousands when asked). */
	public void initModel(final BigDecimal value, final int decimals, final boolean grouping) {
		// The value is rounded half up to the decimals shown. The step is minimum × lot
		// multiplier; for example, minimum 0.01 with multiplier 5 steps by 0.05.
		final LotSpinnerModel model = new LotSpinnerModel(value.setScale(decimals, BigDecimal.ROUND_HALF_UP), minimum,
				maximum, minimum.multiply(getLotMultiplier()), LotSpinnerModel.ModelFlag.YES);
		setModel(model);
		// The pattern for decimals 3 with grouping is "#,##0.000". With decimals 0 it is "0" or
		// "#,##0", with no decimal point.
		final StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
		for (int i = 0; i < decimals; i++) {
			pattern.append(i == 0 ? ".0" : "0");
		}
		setEditor(new JSpinner.NumberEditor(this, pattern.toString()));
	}

	public void configure(final BigDecimal value, final int decimals, final boolean grouping) {
		// Same as initModel; each call replaces the model and the editor.
		initModel(value, decimals, grouping);
	}
}
