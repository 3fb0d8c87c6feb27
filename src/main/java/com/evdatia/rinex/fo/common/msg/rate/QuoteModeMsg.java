/*
 * Wraps the same kind of rate-record array as the 12007 message, but under id 12006, so only the
 * id tells a reader that the array carries new quote modes. The array is null until setRates runs.
 */
package com.evdatia.rinex.fo.common.msg.rate;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;

/** New quote modes of a set of rates. */
public class QuoteModeMsg extends BaseMsg1 {

	private static final long serialVersionUID = 1L;

	public static final int ID = 12006;

	private ClientLink.RateVo2[] rates;

	public QuoteModeMsg() {
		super(ID);
	}

	public ClientLink.RateVo2[] getRates() {
		return rates;
	}

	public void setRates(final ClientLink.RateVo2[] rates) {
		this.rates = rates;
	}
}
