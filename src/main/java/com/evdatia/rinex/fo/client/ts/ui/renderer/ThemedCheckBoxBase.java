package com.evdatia.rinex.fo.client.ts.ui.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

import javax.swing.JCheckBox;

/** A check box cell in the colours of the theme's rows (those a LabelRendererBase takes). */
public abstract class ThemedCheckBoxBase extends JCheckBox {

	private static final long serialVersionUID = 1L;

	protected AppConfig theme;

	/**
	 * A private label works out the theme's row colours, so check boxes stripe the same way as
	 * label cells.
	 */
	private final LabelRendererBase rowColors;

	public ThemedCheckBoxBase(final AppConfig theme) {
		this.theme = theme;
		this.rowColors = new TextCellRenderer(theme);
		setOpaque(true);
	}

	/**
	 * The colours are copied only after the label has been set for this row.
	 */
	public void applyRowColors(final boolean isSelected, final int row) {
		rowColors.applyRowColors(isSelected, row);
		setBackground(rowColors.getBackground());
		setForeground(rowColors.getForeground());
	}
}
