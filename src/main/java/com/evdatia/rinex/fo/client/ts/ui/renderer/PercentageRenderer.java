/*
 * Reuses CurrencyRenderer's grouping and scale rules and only appends a percent sign, so 12.5
 * renders as 12.50%.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import java.math.BigDecimal;

/** A percentage, right-aligned, followed by the percent sign. */
public class PercentageRenderer extends CurrencyRenderer {

	private static final long serialVersionUID = 1L;

	public PercentageRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	protected String format(final BigDecimal amount) {
		return super.format(amount) + "%";
	}
}
