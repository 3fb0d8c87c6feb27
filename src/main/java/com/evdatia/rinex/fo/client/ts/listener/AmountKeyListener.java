package com.evdatia.rinex.fo.client.ts.listener;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/** Lets only an amount be typed into a text field: digits and one decimal point, within the digits and decimals given. */
public class AmountKeyListener extends KeyAdapter {

	private final int maxDigits;

	/**
	 * Not final, since setScale changes it once a rate is chosen.
	 */
	private int maxDecimals;

	public AmountKeyListener(final int maxDigits, final int maxDecimals) {
		this.maxDigits = maxDigits;
		this.maxDecimals = maxDecimals;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		final char typed = e.getKeyChar();
		// Control keys such as backspace and delete pass, so editing is never blocked.
		if (Character.isISOControl(typed)) {
			return;
		}
		// Judges the text as it would read once the key replaces the selection, so typing over
		// selected text in a full field is still accepted.
		final String text = e.getComponent() instanceof JTextComponent ? textAfter((JTextComponent) e.getComponent(), typed)
				: String.valueOf(typed);
		if (!isAmount(text)) {
			e.consume();
		}
	}

	private static String textAfter(final JTextComponent field, final char typed) {
		final String text = field.getText();
		// Ordered, so a selection made backwards gives the same range.
		final int start = Math.min(field.getSelectionStart(), field.getSelectionEnd());
		final int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
		return text.substring(0, start) + typed + text.substring(end);
	}

	/** Whether the text is an amount of at most the digits and decimals given. */
	boolean isAmount(final String text) {
		if (!text.matches("\\d*\\.?\\d*")) {
			return false;
		}
		final int point = text.indexOf('.');
		final int decimals = point < 0 ? 0 : text.length() - point - 1;
		// Counts the digits on both sides of the point: "123.45" has 5 digits and 2 decimals.
		final int digits = text.length() - (point < 0 ? 0 : 1);
		// With no decimals allowed, even a bare point is refused.
		return digits <= maxDigits && decimals <= maxDecimals && (maxDecimals > 0 || point < 0);
	}

	/** The decimals allowed from now on (those of the rate chosen). */
	public void setScale(final short decimals) {
		// Text already in the field is not trimmed to the new scale.
		this.maxDecimals = decimals;
	}
}
