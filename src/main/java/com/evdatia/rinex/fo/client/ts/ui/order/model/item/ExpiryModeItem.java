package com.evdatia.rinex.fo.client.ts.ui.order.model.item;

import com.evdatia.rinex.fo.client.ts.ui.order.model.ExpiryMode;

/** An expiry mode as a combo lists it, under its name in the user's language. */
public class ExpiryModeItem {

	private final ExpiryMode mode;

	private final String label;

	public ExpiryModeItem(final ExpiryMode mode, final String label) {
		this.mode = mode;
		this.label = label;
	}

	public ExpiryMode getExpiryMode() {
		return mode;
	}

	public ExpiryMode getMode() {
		return mode;
	}

	/**
	 * A combo shows toString, so users see this label rather than the mode's name.
	 */
	@Override
	public String toString() {
		return label;
	}
}
