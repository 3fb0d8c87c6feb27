package com.evdatia.rinex.fo.client.ts.connection;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** Makes the grid-bag constraints of the panels' cells: the cell at a column and row, filled, with a small margin. */
public final class GridBagFactory {

	private GridBagFactory() {
	}

	public static GridBagConstraints create(final int gridx, final int gridy) {
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.anchor = GridBagConstraints.WEST;
		// Weights stay 0, so the cell fills its grid area but the area takes no extra space when
		// the panel grows.
		constraints.fill = GridBagConstraints.BOTH;
		// A new Insets per call, so no two constraints share one instance.
		constraints.insets = new Insets(2, 2, 2, 2);
		return constraints;
	}

	/** The cell under the name the dialogs call it by. */
	public static GridBagConstraints createConstraints(final int gridx, final int gridy) {
		return create(gridx, gridy);
	}

	/** The cell at a column and row, spanning columns and rows, with its weights, fill, anchor and margin. */
	public static GridBagConstraints create(final int gridx, final int gridy, final int gridwidth, final int gridheight,
			final double weightx, final double weighty, final int fill, final int anchor, final int inset) {
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		// gridwidth and gridheight also accept GridBagConstraints.REMAINDER or RELATIVE as well as
		// counts.
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.fill = fill;
		constraints.anchor = anchor;
		// One inset value gives the same margin on all four sides.
		constraints.insets = new Insets(inset, inset, inset, inset);
		return constraints;
	}

	/** The cell under the name the binary-option dialog calls it by. */
	public static GridBagConstraints createConstraints(final int gridx, final int gridy, final int gridwidth,
			final int gridheight, final double weightx, final double weighty, final int fill, final int anchor,
			final int inset) {
		return create(gridx, gridy, gridwidth, gridheight, weightx, weighty, fill, anchor, inset);
	}
}
