package com.evdatia.rinex.fo.client.ts.ui.base.panel;

/** A panel of a trade or order dialog, told to let go of its listeners when the dialog closes. */
public interface PanelListener {

	/**
	 * PanelRegistry calls this for every registered panel when a trade or order is submitted, not
	 * only when the dialog closes.
	 */
	void cleanUp();
}
