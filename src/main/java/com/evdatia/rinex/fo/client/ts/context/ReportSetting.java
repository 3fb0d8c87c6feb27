package com.evdatia.rinex.fo.client.ts.context;

import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;

/** How the station writes reports: whether to files, and in which format. */
public class ReportSetting {

	private final boolean fileOutput;

	private final OutputFormat fileFormat;

	public ReportSetting(final boolean fileOutput, final OutputFormat fileFormat) {
		this.fileOutput = fileOutput;
		this.fileFormat = fileFormat;
	}

	/**
	 * Both fields are fixed at construction. The format is kept whether or not file output is on.
	 */
	public boolean isFileOutput() {
		return fileOutput;
	}

	public OutputFormat getFileFormat() {
		return fileFormat;
	}
}
