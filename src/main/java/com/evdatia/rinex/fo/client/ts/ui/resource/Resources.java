package com.evdatia.rinex.fo.client.ts.ui.resource;

/** The anchor of the main window's images: their paths are resolved against this class (absolute ones from the class path's root). */
public final class Resources {

	/**
	 * Never instantiated. Only its class is used to look up resources.
	 */
	private Resources() {
	}
}
