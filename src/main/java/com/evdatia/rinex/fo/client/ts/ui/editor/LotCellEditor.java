/*
 * A text-field cell editor that will not end an edit until the text parses as a lot within the
 * given minimum and maximum and is a whole multiple of the increment. The field gets a red border
 * while the text is invalid.
 */
package com.evdatia.rinex.fo.client.ts.ui.editor;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;

import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

import org.springframework.context.support.MessageSourceAccessor;

/** Edits a lot in a table cell: the edit ends only on a lot from the least to the most lot, in steps of the increment. */
public class LotCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	private final BigDecimal minLot;

	private final BigDecimal maxLot;

	private final BigDecimal lotIncrement;

	public LotCellEditor(final MessageSourceAccessor messages, final ClientSession session, final BigDecimal minLot,
			final BigDecimal maxLot, final BigDecimal lotIncrement, final int clickCountToStart) {
		super(new JTextField());
		this.minLot = minLot;
		this.maxLot = maxLot;
		this.lotIncrement = lotIncrement;
		setClickCountToStart(clickCountToStart);
	}

	@Override
	public Object getCellEditorValue() {
		// Returns null when the text does not parse as a number.
		return toLot(super.getCellEditorValue());
	}

	@Override
	public boolean stopCellEditing() {
		final BigDecimal lot = toLot(super.getCellEditorValue());
		final boolean valid = lot != null && lot.compareTo(minLot) >= 0 && lot.compareTo(maxLot) <= 0
				&& lot.remainder(lotIncrement).signum() == 0;
		((JTextField) getComponent()).setBorder(valid ? null : BorderFactory.createLineBorder(Color.RED));
		// Evaluation short-circuits: an invalid lot keeps the editor open and never reaches
		// DefaultCellEditor's stop, so the table receives no new value.
		return valid && super.stopCellEditing();
	}

	private static BigDecimal toLot(final Object value) {
		try {
			// String.valueOf turns null into "null", which fails to parse and therefore yields
			// null, like any other non-number.
			return new BigDecimal(String.valueOf(value).trim());
		} catch (final NumberFormatException e) {
			return null;
		}
	}
}
