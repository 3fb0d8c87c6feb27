package com.evdatia.rinex.fo.client.ts.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** The grid cell constraints of the order panels' forms: a cell at a column and row, left aligned, filling its width. */
public final class GridConstraintsFactory {

	private GridConstraintsFactory() {
	}

	public static GridBagConstraints create(final int gridx, final int gridy) {
		// New constraints on each call, so a caller can change them without affecting other cells.
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Two pixels on every side, so neighbouring cells sit four pixels apart.
		constraints.insets = new Insets(2, 2, 2, 2);
		return constraints;
	}
}
