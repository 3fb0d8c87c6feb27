package com.evdatia.rinex.fo.client.ts.connection;

import java.awt.Font;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang.SystemUtils;

/** The font sizes the user may choose for the station's windows, and the message keys of their names. */
public final class ColorTheme {

	/**
	 * Indexes match fontSizeKeys: 12 is small, 14 medium and 16 large; change both lists together.
	 */
	public static final List<Integer> fontSizes = Collections.unmodifiableList(Arrays.asList(12, 14, 16));

	public static final List<String> fontSizeKeys = Collections.unmodifiableList(Arrays.asList(
			"menu.item.font.size.small", "menu.item.font.size.medium", "menu.item.font.size.large"));

	private ColorTheme() {
	}

	/** The font of the panels' titled borders. */
	public static final Font TitleFont = new Font("Dialog", Font.BOLD, 12);

	/** The font of the rates the trade panels show. */
	public static final Font FONT = new Font("Dialog", Font.BOLD, 16);

	/** The font file with the Unicode glyphs PDF reports need, where the system usually keeps one. */
	public static String getDefaultUnicodeFontPath() {
		if (SystemUtils.IS_OS_WINDOWS) {
			return System.getenv("WINDIR") + "\\Fonts\\arialuni.ttf";
		} else if (SystemUtils.IS_OS_MAC) {
			return "/Library/Fonts/Arial Unicode.ttf";
		}
		return "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	}

	public static boolean isUnicodeFontAvailable() {
		// isFile is false for a missing path or a directory, so only an existing regular file
		// counts.
		return new File(getDefaultUnicodeFontPath()).isFile();
	}

	/** A chooser of TrueType font files, in the locale. */
	public static JFileChooser createFileChooser(final Locale locale) {
		final JFileChooser chooser = new JFileChooser();
		chooser.setLocale(locale);
		// The extension match ignores case, so .TTF files are listed too.
		chooser.setFileFilter(new FileNameExtensionFilter("TrueType (*.ttf, *.ttc)", "ttf", "ttc"));
		return chooser;
	}

	/** A chooser of TrueType font files, in the locale, that starts at the font file of the path. */
	public static JFileChooser createFileChooser(final Locale locale, final String fontPath) {
		final JFileChooser chooser = createFileChooser(locale);
		if (fontPath != null) {
			// setSelectedFile also moves the chooser into the file's directory; a null path keeps
			// the default start folder.
			chooser.setSelectedFile(new File(fontPath));
		}
		return chooser;
	}

	/** The days before a rate's change that the order dialog reminds the user of it. */
	private static final int REMIND_DAYS = 4;

	public static int getRemindDays() {
		return REMIND_DAYS;
	}
}
