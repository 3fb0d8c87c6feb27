package com.evdatia.rinex.fo.client.ts.connection;

import java.util.ArrayList;
import java.util.List;

/** What a choice in the A.E. tree selects: the chosen node and every node under it. */
public class SelectionTree {

	private SelectionNode root;

	public void setRoot(final SelectionNode root) {
		this.root = root;
	}

	/** Every node of the tree, the root first, each node before the nodes under it. */
	public List<SelectionEntry> getEntries() {
		final List<SelectionEntry> entries = new ArrayList<SelectionEntry>();
		// An unset root gives an empty list, not null.
		if (root != null) {
			collect(root, entries);
		}
		return entries;
	}

	/**
	 * Depth-first and pre-order, with one stack frame per level of the tree.
	 */
	private static void collect(final SelectionNode node, final List<SelectionEntry> entries) {
		entries.add(node);
		for (final SelectionNode child : node.getChildren()) {
			collect(child, entries);
		}
	}
}
