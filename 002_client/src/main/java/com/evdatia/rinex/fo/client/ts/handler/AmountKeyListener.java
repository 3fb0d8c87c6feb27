package com.evdatia.rinex.fo.client.ts.handler;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/** Lets a text field take only an amount: digits, at most so many before the decimal point and so many after it. */
public class AmountKeyListener extends KeyAdapter {

	private final int integerDigits;

	private final int decimals;

	public AmountKeyListener(final int integerDigits, final int decimals) {
		this.integerDigits = integerDigits;
		this.decimals = decimals;
	}

	@Override
	public void keyTyped(final KeyEvent e) {
		final char c = e.getKeyChar();
		if (c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE || !(e.getSource() instanceof JTextComponent)) {
			return;
		}
		final JTextComponent field = (JTextComponent) e.getSource();
		final String text = field.getText();
		final String typed = text.substring(0, field.getSelectionStart()) + c + text.substring(field.getSelectionEnd());
		if (!typed.matches("\\d{0," + integerDigits + "}" + (decimals > 0 ? "(\\.\\d{0," + decimals + "})?" : ""))) {
			e.consume();
		}
	}
}
