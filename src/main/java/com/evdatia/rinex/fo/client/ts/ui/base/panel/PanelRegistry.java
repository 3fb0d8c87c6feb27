package com.evdatia.rinex.fo.client.ts.ui.base.panel;

import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;

/**
 * The dialog that holds trade and order panels: the panels register with it and are cleaned up when it closes. The
 * panels call its members under the names they use.
 */
public interface PanelRegistry extends ChartThemeSource {

	/**
	 * Only addListener, removeListener and notifyListeners are left to implement; every other
	 * member forwards to them.
	 */
	void addListener(PanelListener listener);

	void removeListener(PanelListener listener);

	/** Tells every registered panel to clean up. */
	void notifyListeners();

	default void register(final PanelListener listener) {
		addListener(listener);
	}

	default void unregister(final PanelListener listener) {
		removeListener(listener);
	}

	default void addPanelListener(final PanelListener listener) {
		addListener(listener);
	}

	default void removePanelListener(final PanelListener listener) {
		removeListener(listener);
	}

	/** A panel sent its trade: the dialog's work is done, its panels clean up. */
	default void onTradeSubmitted() {
		notifyListeners();
	}

	/** The order panels of ts.ui.order register under the name their window (ChartThemeSource) gives. */
	@Override
	default void addListener(final OrderPanelListener panel) {
		// OrderPanelListener extends PanelListener, so the cast always succeeds. It selects the
		// PanelListener overload; without it the call would resolve to this method and recurse.
		addListener((PanelListener) panel);
	}

	@Override
	default void removeListener(final OrderPanelListener panel) {
		removeListener((PanelListener) panel);
	}

	/** A panel placed its order: the dialog's work is done, its panels clean up. */
	@Override
	default void onOrderSubmitted() {
		// A submitted trade and a submitted order both end in notifyListeners, so every panel
		// cleans up after either one.
		notifyListeners();
	}
}
