package com.evdatia.rinex.fo.client.ts.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Base of the stores of the session's records by key. */
abstract class RecordStore<K, V> {

	private final transient Log log = LogFactory.getLog(getClass());

	private final Map<K, V> records = new ConcurrentHashMap<K, V>();

	/**
	 * Must give a non-null key, since ConcurrentHashMap rejects null keys, and the same key for a
	 * record and its REMOVE.
	 */
	protected abstract K keyOf(V record);

	/**
	 * Keeps (ADD, UPDATE) or forgets (REMOVE) the record; REMOVE_ALL forgets every record. Returns the change made: a
	 * record added (ADD) under a key already kept replaces the one kept, an UPDATE.
	 */
	protected String keep(final V record, final String action) {
		log.debug(action + " -> " + record);
		// Tested before the null check, so REMOVE_ALL works with a null record; any other action
		// with a null record changes nothing.
		if ("REMOVE_ALL".equals(action)) {
			records.clear();
		} else if (record != null) {
			if ("REMOVE".equals(action)) {
				records.remove(keyOf(record));
			} else if (records.put(keyOf(record), record) != null && "ADD".equals(action)) {
				return "UPDATE";
			}
		}
		return action;
	}

	protected V get(final K key) {
		return records.get(key);
	}

	/** The records kept, in no order. */
	protected List<V> values() {
		// A copy, so callers may change the list without touching the store.
		return new ArrayList<V>(records.values());
	}
}
