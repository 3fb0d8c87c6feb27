package com.evdatia.rinex.fo.client.ts.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A notice the user must read, shown in a message box: its text (HTML or plain), scrolled when long. */
public class NoticePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public NoticePanel(final String message) {
		super(new BorderLayout());
		// HTML is chosen when the text, ignoring leading whitespace, starts with "<"; otherwise it
		// is shown as plain text. A null message throws.
		final JEditorPane text = new JEditorPane(message.trim().startsWith("<") ? "text/html" : "text/plain", message);
		text.setEditable(false);
		// The caret is placed at 0 so a long notice opens scrolled to its start.
		text.setCaretPosition(0);
		final JScrollPane scroll = new JScrollPane(text);
		// The preferred size of 480 by 320 limits the message box size; longer text scrolls.
		scroll.setPreferredSize(new Dimension(480, 320));
		add(scroll, BorderLayout.CENTER);
	}
}
