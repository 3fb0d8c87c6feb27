/*
 * Loads the station's icon images once, at class initialization, from the class-path folder
 * images/icon/stateless/. Any image that is not found is replaced by an empty icon.
 */
package com.evdatia.rinex.fo.client.ts.ui.icon;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Loads the station's icons from the class path; the windows' frame and status icons. */
public final class IconLoader {

	/**
	 * Declared before the icons because static fields initialize in order, and load uses this log
	 * while the icon fields are being set.
	 */
	private static final transient Log log = LogFactory.getLog(IconLoader.class);

	private static final String FOLDER = "images/icon/stateless/";

	public static final ImageIcon NEWS_ICON = load(FOLDER + "news.png");
	public static final ImageIcon LIQUIDATION_ICON = load(FOLDER + "liquidation.png");
	public static final ImageIcon ORDER_ICON = load(FOLDER + "order.png");
	public static final ImageIcon RECORD_ICON = load(FOLDER + "record.png");
	public static final ImageIcon RATES_ICON = load(FOLDER + "rates.png");
	public static final ImageIcon OPEN_POSITION_ICON = load(FOLDER + "open-position.png");
	public static final ImageIcon TRADE_INFO = load(FOLDER + "trade-info.png");
	public static final ImageIcon CONNECTION_IDLE = load(FOLDER + "connection-idle.png");
	public static final ImageIcon CONNECTION_ACTIVITY = load(FOLDER + "connection-activity.png");

	private IconLoader() {
	}

	/** The image at the class-path path; an empty icon when there is none. */
	public static ImageIcon load(final String path) {
		// Resolved through the class loader, so the path is taken from the class-path root, not
		// relative to this package.
		final URL url = IconLoader.class.getClassLoader().getResource(path);
		if (url == null) {
			log.error("No image at " + path);
			// Returns an empty icon rather than null, so a missing file costs only a logged error.
			return new ImageIcon();
		}
		return new ImageIcon(url);
	}
}
