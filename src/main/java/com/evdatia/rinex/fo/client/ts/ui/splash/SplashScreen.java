package com.evdatia.rinex.fo.client.ts.ui.splash;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/** The station's splash screen: its image in a window of its own in the middle of the screen. */
public final class SplashScreen {

	private SplashScreen() {
	}

	/** Shows the image; a closable screen (the About box) closes when clicked. Returns the window shown. */
	public static JWindow show(final URL image, final boolean closable) {
		final JWindow window = new JWindow();
		// A null image gives an empty icon, so a window is still shown, packed to the empty label.
		window.getContentPane().add(new JLabel(image != null ? new ImageIcon(image) : new ImageIcon()));
		if (closable) {
			window.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent event) {
					window.dispose();
				}
			});
		}
		window.pack();
		// A null component centres the window on the screen.
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		return window;
	}
}
