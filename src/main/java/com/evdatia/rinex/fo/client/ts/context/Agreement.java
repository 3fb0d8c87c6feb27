package com.evdatia.rinex.fo.client.ts.context;

import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;
import com.evdatia.rinex.fo.client.ts.report.ServiceType;

import java.util.List;
import java.util.Set;

/** What the station may report: whether reports are set up, the services they cover, their format and remarks. */
public class Agreement {

	/** The settings of the reports' contents. */
	public static class Settings {

		private final List<Short> remarkTypes;

		public Settings(final List<Short> remarkTypes) {
			this.remarkTypes = remarkTypes;
		}

		/** The trade return codes a report shows as remarks. */
		public List<Short> getRemarkTypes() {
			return remarkTypes;
		}
	}

	private final boolean ready;

	private final Set<ServiceType> services;

	private final OutputFormat outputFormat;

	private final Settings settings;

	public Agreement(final boolean ready, final Set<ServiceType> services, final OutputFormat outputFormat,
			final Settings settings) {
		// The set and the settings are held as passed, not copied, so the caller's later changes
		// show through the getters.
		this.ready = ready;
		this.services = services;
		this.outputFormat = outputFormat;
		this.settings = settings;
	}

	/** Whether reports are set up: written to files in a format. */
	public boolean isReady() {
		return ready;
	}

	public Set<ServiceType> getServices() {
		return services;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public Settings getSettings() {
		return settings;
	}
}
