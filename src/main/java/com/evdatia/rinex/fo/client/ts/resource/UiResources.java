package com.evdatia.rinex.fo.client.ts.resource;

import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.util.ColorTheme;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/** The look of the user interface: the colours of the style the user chose in the System menu's Style. */
public final class UiResources {

	private UiResources() {
	}

	/** Sets the background and foreground of the user's style on the windows, panels and labels made after it. */
	public static void initialize() {
		// Must run before the components are built, because UIManager defaults are read when a
		// component is created. ColorUIResource lets a later look-and-feel install replace these
		// colours.
		final ColorTheme style = SessionController.getInstance().getStyle();
		final ColorUIResource background = new ColorUIResource(style.getBackground());
		final ColorUIResource foreground = new ColorUIResource(style.getForeground());
		for (final String key : new String[] { "Panel.background", "OptionPane.background", "RootPane.background",
				"InternalFrame.background", "Desktop.background" }) {
			UIManager.put(key, background);
		}
		for (final String key : new String[] { "Label.foreground", "Panel.foreground", "OptionPane.messageForeground",
				"TitledBorder.titleColor" }) {
			UIManager.put(key, foreground);
		}
	}
}
