package com.evdatia.rinex.fo.client.ts.app;

import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;

import java.awt.Font;

/** The fonts of the user interface: the size is the one the user chose in the System menu's Font Size. */
public final class UiFonts {

	/**
	 * Only static helpers; never instantiated.
	 */
	private UiFonts() {
	}

	/** The plain dialog font in the chosen size (the first size when the choice is unknown). */
	public static Font getDefaultFont() {
		int index = SessionController.getInstance().getUserSetting().getFontSizeIndex();
		// An index outside fontSizes falls back to the first size. For example, index 7 with five
		// sizes, or index -1, gives the size at 0.
		if (index < 0 || index >= ColorTheme.fontSizes.size()) {
			index = 0;
		}
		return new Font("Dialog", Font.PLAIN, ColorTheme.fontSizes.get(index));
	}
}
