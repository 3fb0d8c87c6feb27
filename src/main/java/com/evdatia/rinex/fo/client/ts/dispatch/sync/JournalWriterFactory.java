package com.evdatia.rinex.fo.client.ts.dispatch.sync;

import com.evdatia.rinex.fo.client.ts.dispatch.api.JournalWriter;

/** Makes the journal writer that loads the gateway's records into the client stores. */
public final class JournalWriterFactory {

	private JournalWriterFactory() {
	}

	/**
	 * Each call returns a new DefaultJournalWriter; no instance is shared between callers.
	 */
	public static JournalWriter create() {
		return new DefaultJournalWriter();
	}
}
