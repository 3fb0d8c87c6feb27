package com.evdatia.rinex.fo.client.ts.common;

/** A background processor of the station that follows the connection and feeds a store. */
public interface Processor {
}
