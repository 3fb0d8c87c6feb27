package com.evdatia.rinex.fo.client.ts.vo.item;

import com.evdatia.rinex.fo.client.ts.vo.RateVo;

/** A rate in a combo, shown by its label. */
public class RateItem extends ComboItem<RateVo> {

	private static final long serialVersionUID = 1L;

	/**
	 * getRate returns the wrapped rate; the label is what is shown.
	 */
	public RateItem(final RateVo rate, final String label) {
		super(rate, label);
	}

	public RateVo getRate() {
		return getValue();
	}
}
