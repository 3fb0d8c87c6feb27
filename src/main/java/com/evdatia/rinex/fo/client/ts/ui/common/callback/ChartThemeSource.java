package com.evdatia.rinex.fo.client.ts.ui.common.callback;

/**
 * The window that holds the order panels: the panels register with it, and tell it when they sent a trade or an
 * order so that it can close or refresh.
 */
public interface ChartThemeSource {

	void addListener(OrderPanelListener panel);

	void removeListener(OrderPanelListener panel);

	default void register(final OrderPanelListener panel) {
		addListener(panel);
	}

	default void unregister(final OrderPanelListener panel) {
		removeListener(panel);
	}

	/** A market trade was sent. */
	void onTradeSubmitted();

	/** A pending order was sent. */
	void onOrderSubmitted();

	/** Orders were sent from a close window. */
	default void refreshTheme() {
		// Routed to onOrderSubmitted, so in a PanelRegistry a theme refresh also cleans up all the
		// panels.
		onOrderSubmitted();
	}
}
