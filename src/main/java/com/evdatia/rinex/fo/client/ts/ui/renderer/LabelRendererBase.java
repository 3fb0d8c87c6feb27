/*
 * Shared base for label-based table cell renderers. It is a JLabel set up as opaque, borderless
 * and with a plain font, and it holds the theme that supplies row colors. Subclasses call
 * applyRowColors at the start of rendering and then adjust the label further.
 */
package com.evdatia.rinex.fo.client.ts.ui.renderer;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;

public abstract class LabelRendererBase extends JLabel implements
		TableCellRenderer {

	private static final long serialVersionUID = -251629846705643256L;

	/**
	 * One logger shared by every subclass instance, tagged with this base class.
	 */
	protected static final transient Log log = LogFactory
			.getLog(LabelRendererBase.class);

	protected AppConfig theme;

	public LabelRendererBase(final AppConfig theme) {
		super();
		this.theme = theme;

		setDoubleBuffered(true);
		// Opacity is required for the per-row background colors to be painted at all, since a
		// JLabel is transparent by default.
		setOpaque(true);
		setBorder(new EmptyBorder(0, 0, 0, 0));

		final Font font = getFont();
		setFont(font.deriveFont(Font.PLAIN));

	}

	/**
	 * Selection takes priority over striping; otherwise the parity of the view row picks the
	 * stripe. For example, rows 0 and 2 use the even colors and row 3 uses the odd colors.
	 */
	public void applyRowColors(final boolean isSelected, final int row) {
		if (isSelected) {
			setBackground(theme.getRowBackgroundSelected());
			setForeground(theme.getRowForegroundSelected());
		} else if (row % 2 == 0) {
			setBackground(theme.getRowEvenBackground());
			setForeground(theme.getRowEvenForeground());
		} else {
			setBackground(theme.getRowOddBackground());
			setForeground(theme.getRowOddForeground());
		}
	}
}
