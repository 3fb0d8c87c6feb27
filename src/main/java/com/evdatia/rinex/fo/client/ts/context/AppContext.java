/*
 * Keeps the station's main window in one eagerly created shared instance; the volatile field makes
 * a window set on one thread visible to others.
 */
package com.evdatia.rinex.fo.client.ts.context;

import java.awt.Frame;

/** The station's application context: its main window. */
public final class AppContext {

	private static final AppContext instance = new AppContext();

	private volatile Frame mainFrame;

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void setMainFrame(final Frame mainFrame) {
		this.mainFrame = mainFrame;
	}
}
