package com.evdatia.rinex.fo.client.ts.ui.order.event;

/** A panel that lets go of the stores and sources it listens to when its window closes. */
public interface CleanableComponent {

	/**
	 * Called once the window closes, so the panel stops listening to its stores and sources.
	 */
	void cleanUp();
}
