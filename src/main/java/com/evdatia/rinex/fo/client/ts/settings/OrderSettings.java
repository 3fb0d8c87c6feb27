package com.evdatia.rinex.fo.client.ts.settings;

/** The station's order settings: whether orders may be filled in part, and the expiry modes orders may have. */
public class OrderSettings {

	/** A feature of the order panels the station turns on or off. */
	public static class Switch {

		private final boolean enabled;

		public Switch(final boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	private final Switch partialFill;

	private final String expiryModes;

	/**
	 * partialFill is wrapped once in an immutable Switch. expiryModes is kept as given, null
	 * included.
	 */
	public OrderSettings(final boolean partialFill, final String expiryModes) {
		this.partialFill = new Switch(partialFill);
		this.expiryModes = expiryModes;
	}

	public Switch getPartialFill() {
		return partialFill;
	}

	/**
	 * Returns the same Switch object as getPartialFill.
	 */
	public Switch getPartialFillSetting() {
		return partialFill;
	}

	/** The codes of the expiry modes orders may have, comma-separated. */
	public String getExpiryModes() {
		return expiryModes;
	}
}
