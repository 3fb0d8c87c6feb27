package com.evdatia.rinex.fo.client.ts.model;

import com.evdatia.rinex.fo.client.ts.table.LotSpinnerModel;

import java.math.BigDecimal;

/**
 * The spinner model of the order panels' prices and lots: the station's LotSpinnerModel under the name and flag the
 * order panels use.
 */
public class BoundSpinnerModel extends LotSpinnerModel {

	private static final long serialVersionUID = 1L;

	/** Whether the value is a lot or price shown with its step's decimals. */
	public enum LotModelFlag {
		YES, NO
	}

	public BoundSpinnerModel(final BigDecimal value, final BigDecimal minimum, final BigDecimal maximum,
			final BigDecimal stepSize, final LotModelFlag flag) {
		// Maps the panels' flag onto the station's own flag; anything but YES, null included,
		// becomes NO.
		super(value, minimum, maximum, stepSize, flag == LotModelFlag.YES ? ModelFlag.YES : ModelFlag.NO);
	}
}
