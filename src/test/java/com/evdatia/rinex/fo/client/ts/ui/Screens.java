package com.evdatia.rinex.fo.client.ts.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/** Drives the station's screens in tests: on the event thread, by their components, never blocking on a modal. */
public final class Screens {

	private Screens() {
	}

	/** The station's messages, from the bundles of those TradingStationApp loads that ship. */
	public static MessageSourceAccessor messages() {
		final ResourceBundleMessageSource bundles = new ResourceBundleMessageSource();
		// Keys are looked up in these bundles in order, and the first bundle holding a key wins.
		bundles.setBasenames("i18n.ts.TS-Code", "i18n.ts.TS-Message", "i18n.ts.TS-Server", "i18n.ts.TS-UserInterface");
		return new MessageSourceAccessor(bundles);
	}

	public static void onEdt(final Runnable task) throws Exception {
		// Call this only from the test thread: invokeAndWait throws when called on the event
		// thread itself.
		SwingUtilities.invokeAndWait(task);
	}

	/** The components of the type within the container, in the order they were added. */
	public static <T> List<T> find(final Container container, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		// Depth-first, so a container's own match comes before the matches inside it.
		for (final Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	public static AbstractButton button(final Container container, final String text) {
		for (final AbstractButton button : find(container, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button on the event thread and closes the message box it opens; the box's message, null if none came. */
	public static String clickAndReadMessage(final AbstractButton button) throws Exception {
		// invokeLater, not invokeAndWait: the click may open a modal box that holds its event
		// until the box closes, and waiting on it would block the test.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		return answer(null);
	}

	/**
	 * Waits for a message box, answers it with its button of the text (closes it when null) and gives its message,
	 * null if none came; it returns once the event thread has ended the event that opened the box.
	 */
	public static String answer(final String buttonText) throws Exception {
		// Polls for about 5 seconds (50 × 100 ms), then gives null.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			for (final Window window : Window.getWindows()) {
				// Only dialogs that are showing count, because disposed windows still appear in
				// getWindows.
				if (window instanceof JDialog && window.isShowing()) {
					final List<JOptionPane> panes = find((JDialog) window, JOptionPane.class);
					if (!panes.isEmpty()) {
						final Object message = panes.get(0).getMessage();
						onEdt(new Runnable() {
							public void run() {
								if (buttonText == null) {
									window.dispose();
								} else {
									button(panes.get(0), buttonText).doClick();
								}
							}
						});
						// the box is closed, but the event that opened it runs on: wait till the event thread ends it
						onEdt(new Runnable() {
							public void run() {
							}
						});
						// A box whose message is null yields the text "null", not null.
						return String.valueOf(message);
					}
				}
			}
		}
		return null;
	}
}
