package com.evdatia.rinex.fo.client.cs.lifecycle;

/** A chart part that lets go of its data and listeners when its window closes. */
public interface Disposable {

	/** Releases what the part holds; by default the same as {@link #clear()}. */
	default void dispose() {
		// Parts that override only clear get the same effect from dispose.
		clear();
	}

	/** Empties the part of its data. */
	default void clear() {
	}
}
