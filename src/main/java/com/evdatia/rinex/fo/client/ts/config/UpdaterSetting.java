package com.evdatia.rinex.fo.client.ts.config;

/** Where the station's updater fetches a new version from. */
public class UpdaterSetting {

	private final String updatePath;

	/**
	 * The path is kept as given; null when updater.path is not set.
	 */
	public UpdaterSetting(final String updatePath) {
		this.updatePath = updatePath;
	}

	public String getUpdatePath() {
		return updatePath;
	}
}
