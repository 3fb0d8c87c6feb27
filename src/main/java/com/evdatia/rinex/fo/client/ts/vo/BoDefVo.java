package com.evdatia.rinex.fo.client.ts.vo;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;

/** A binary-option definition (option type, duration, trading window, payout), filed under the rate it is written on. */
public class BoDefVo extends ClientLink.BoDefVo implements Comparable<BoDefVo> {

	private static final long serialVersionUID = 1L;

	private String rateCode;

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	/** The definitions in their display sequence (those without one last). */
	public int compareTo(final BoDefVo other) {
		// A missing display sequence counts as Integer.MAX_VALUE, so those definitions sort after
		// all others and tie with each other.
		final int a = getDispSeq() == null ? Integer.MAX_VALUE : getDispSeq().intValue();
		final int b = other.getDispSeq() == null ? Integer.MAX_VALUE : other.getDispSeq().intValue();
		// Compared rather than subtracted, because MAX_VALUE minus a negative sequence would
		// overflow and flip the sign.
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	/** The definition as the logs show it. */
	public String description() {
		return rateCode + " " + getOptionType() + " " + getDuration() + " " + getStartTime() + "-" + getEndTime() + " payout "
				+ getPayoutLevel();
	}

	/** The definition as the expiry choice shows it: its duration. */
	@Override
	public String toString() {
		return getDuration();
	}
}
