package com.evdatia.rinex.fo.client.ts.extension.renderer;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/** The lots held as collateral, right-aligned. */
public class CollateralLotRenderer extends TextCellRenderer {

	private static final long serialVersionUID = 1L;

	public CollateralLotRenderer(final AppConfig theme) {
		super(theme);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setHorizontalAlignment(SwingConstants.RIGHT);
		return this;
	}
}
