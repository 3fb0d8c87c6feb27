package com.evdatia.rinex.fo.client.ts.ui.layout;

import java.awt.FlowLayout;

/** Lays the main window's side panels side by side from the left, at their preferred sizes: (alignment, hgap, vgap). */
public class StackLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Only passes the alignment and gaps to FlowLayout; it adds no layout rules.
	 */
	public StackLayout(final int align, final int hgap, final int vgap) {
		super(align, hgap, vgap);
	}
}
