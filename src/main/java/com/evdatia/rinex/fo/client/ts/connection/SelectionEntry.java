package com.evdatia.rinex.fo.client.ts.connection;

/** An entry of a selection: the item chosen. */
public interface SelectionEntry {

	/**
	 * SelectionNode narrows the item to its TreeItem.
	 */
	Object getItem();
}
