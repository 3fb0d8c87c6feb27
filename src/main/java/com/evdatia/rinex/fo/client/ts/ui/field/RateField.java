package com.evdatia.rinex.fo.client.ts.ui.field;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/** A field for a rate: its value is a BigDecimal shown with the rate's decimals. */
public class RateField extends JFormattedTextField {

	private static final long serialVersionUID = 1L;

	public RateField() {
		// Starts empty, with four decimals and no last-digit rounding.
		setRate(null, (short) 4, false);
	}

	/**
	 * Shows the rate with its decimals, rounded to the rate's tick: one unit of the last decimal, or five when the
	 * rate's last digit is rounded.
	 */
	public void setRate(final BigDecimal rate, final short dps, final boolean lastDigitRound) {
		// English symbols keep the decimal separator a dot whatever the default locale is.
		final DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		format.setMinimumFractionDigits(dps);
		format.setMaximumFractionDigits(dps);
		// Parsing yields BigDecimal, so typed rates keep their exact decimals.
		format.setParseBigDecimal(true);
		final NumberFormatter formatter = new NumberFormatter(format);
		formatter.setValueClass(BigDecimal.class);
		// A new formatter is installed on each call, so the number of decimals can change between
		// rates. A null rate leaves the shown value as it was.
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		if (rate != null) {
			// With 3 decimals and last-digit rounding, the tick is 0.005, so 1.2342 gives 246.84,
			// rounds to 247, and shows as 1.235. With a tick of 0.001 it shows as 1.234. Halves
			// round up: 1.2325 becomes 1.235.
			final BigDecimal tick = BigDecimal.ONE.movePointLeft(dps).multiply(new BigDecimal(lastDigitRound ? 5 : 1));
			// The product already has scale dps, so setScale adds no rounding.
			setValue(rate.divide(tick, 0, BigDecimal.ROUND_HALF_UP).multiply(tick).setScale(dps));
		}
	}
}
