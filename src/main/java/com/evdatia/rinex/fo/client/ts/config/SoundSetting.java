package com.evdatia.rinex.fo.client.ts.config;

/** Which events the station plays a sound for: an executed trade, an accepted order, a margin call. */
public class SoundSetting {

	private final boolean tradeExecutedEnabled;
	private final boolean orderAcceptedEnabled;
	private final boolean marginCallEnabled;

	/**
	 * Fixed once built: to change a sound, build a new setting and pass it to
	 * StationSettings.setSoundSetting.
	 */
	public SoundSetting(final boolean tradeExecutedEnabled, final boolean orderAcceptedEnabled,
			final boolean marginCallEnabled) {
		this.tradeExecutedEnabled = tradeExecutedEnabled;
		this.orderAcceptedEnabled = orderAcceptedEnabled;
		this.marginCallEnabled = marginCallEnabled;
	}

	public boolean isTradeExecutedEnabled() {
		return tradeExecutedEnabled;
	}

	public boolean isOrderAcceptedEnabled() {
		return orderAcceptedEnabled;
	}

	public boolean isMarginCallEnabled() {
		return marginCallEnabled;
	}
}
