package com.evdatia.rinex.fo.client.ts.connection;

/** The file formats reports are written in. */
public enum OutputFormat {
	PDF
}
