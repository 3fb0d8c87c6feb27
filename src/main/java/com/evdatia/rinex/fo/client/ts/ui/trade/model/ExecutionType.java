package com.evdatia.rinex.fo.client.ts.ui.trade.model;

/** How a trade panel's entry is executed: at market or as a pending order, when opening or when closing. */
public enum ExecutionType {
	/**
	 * Open and close types share label keys, so only the position mode tells them apart.
	 */
	OPEN_MARKET_EXECUTION(PositionMode.OPEN_POSITION, "option.market.execution"),
	OPEN_PENDING_ORDER(PositionMode.OPEN_POSITION, "option.pending.order"),
	CLOSE_MARKET_EXECUTION(PositionMode.CLOSE_POSITION, "option.market.execution"),
	CLOSE_PENDING_ORDER(PositionMode.CLOSE_POSITION, "option.pending.order");

	private final PositionMode positionMode;

	private final String messageKey;

	private ExecutionType(final PositionMode positionMode, final String messageKey) {
		this.positionMode = positionMode;
		this.messageKey = messageKey;
	}

	/**
	 * Use this, not the constant name or label, to tell opening types from closing ones.
	 */
	public PositionMode getPositionMode() {
		return positionMode;
	}

	/** The key of the type's label. */
	public String getMessageKey() {
		return messageKey;
	}
}
