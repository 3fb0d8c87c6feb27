package com.evdatia.rinex.fo.client.ts.connection;

/** An event of the user's journal, recorded with its parameters in a ts.vo.JournalEntry. */
public interface JournalEvent {
}
