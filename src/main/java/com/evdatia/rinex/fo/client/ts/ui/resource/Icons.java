package com.evdatia.rinex.fo.client.ts.ui.resource;

import java.net.URL;

import javax.swing.ImageIcon;

/** Loads the main window's icons. */
public final class Icons {

	private Icons() {
	}

	/** The image at the path (resolved like Resources' resources); an empty icon when there is none. */
	public static ImageIcon getIcon(final String path) {
		// A null path yields an empty icon instead of a lookup. Relative paths resolve against the
		// Resources package.
		final URL url = path == null ? null : Resources.class.getResource(path);
		return url != null ? new ImageIcon(url) : new ImageIcon();
	}
}
