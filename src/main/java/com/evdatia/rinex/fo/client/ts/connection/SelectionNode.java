package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.item.TreeItem;

import java.util.ArrayList;
import java.util.List;

/** A node of a selection tree: an A.E. or client item and the nodes under it. */
public class SelectionNode implements SelectionEntry {

	private final TreeItem item;

	private final List<SelectionNode> children = new ArrayList<SelectionNode>();

	public SelectionNode(final TreeItem item) {
		this.item = item;
	}

	public TreeItem getItem() {
		return item;
	}

	/**
	 * Returns the live list, not a copy, and the tree is built by adding to it.
	 */
	public List<SelectionNode> getChildren() {
		return children;
	}
}
