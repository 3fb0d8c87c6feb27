package com.evdatia.rinex.fo.client.ts.connection;

import java.util.Locale;

/** The file formats reports are written in. */
public enum OutputFormat {
	PDF;

	/** The file name extension of the format, such as ".pdf". */
	public String getExtension() {
		// Locale.ENGLISH keeps the case mapping fixed, so PDF gives ".pdf" under any default
		// locale.
		return "." + name().toLowerCase(Locale.ENGLISH);
	}
}
