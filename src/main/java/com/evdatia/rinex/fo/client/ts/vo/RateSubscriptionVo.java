/*
 * Records one subscribed rate with its display sequence and two visibility flags, each of which
 * can be set or toggled in place.
 */
package com.evdatia.rinex.fo.client.ts.vo;

import java.io.Serializable;

/** A rate in the user's subscription: whether the simple and the advanced rate windows show it (both by default). */
public class RateSubscriptionVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rateCode;
	private Short displaySequence;
	/**
	 * Both flags start TRUE, so a new subscription shows in both windows until it is toggled.
	 */
	private Boolean simpleSelected = Boolean.TRUE;
	private Boolean advancedSelected = Boolean.TRUE;

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public Short getDisplaySequence() {
		return displaySequence;
	}

	public void setDisplaySequence(final Short displaySequence) {
		this.displaySequence = displaySequence;
	}

	public Boolean getSimpleSelected() {
		return simpleSelected;
	}

	public void setSimpleSelected(final Boolean simpleSelected) {
		this.simpleSelected = simpleSelected;
	}

	public Boolean getAdvancedSelected() {
		return advancedSelected;
	}

	public void setAdvancedSelected(final Boolean advancedSelected) {
		this.advancedSelected = advancedSelected;
	}

	public void toggleSimple() {
		// Unboxes the flag, so after setSimpleSelected(null) this throws a NullPointerException.
		// Starting from TRUE, one call gives FALSE.
		simpleSelected = Boolean.valueOf(!simpleSelected.booleanValue());
	}

	public void toggleAdvanced() {
		// Same as toggleSimple for the advanced flag, with the same NullPointerException after
		// setAdvancedSelected(null).
		advancedSelected = Boolean.valueOf(!advancedSelected.booleanValue());
	}
}
