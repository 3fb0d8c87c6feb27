/*
 * Builds the System menu the way the main window does, onto a fresh menu bar, with the test itself
 * as the action listener, so each item click lands in the commands list. It checks the labels, the
 * order of items and separators, the commands sent, which items are enabled, and how a locale set
 * on the session reaches the menu. The default locale is captured when the test object is made and
 * put back on the session afterwards, because the test changes it.
 */
package com.evdatia.rinex.fo.client.ts.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

/** The System menu labels its items in the user's language and sends each item's command. */
public class SystemMenuTest implements ActionListener {

	/**
	 * Holds action commands in the order the items fired; the list is compared as one string, so
	 * an extra, missing or reordered command fails the test.
	 */
	private final List<String> commands = new ArrayList<String>();

	/**
	 * Captured when JUnit creates the test instance, which happens before the test changes the
	 * session's locale.
	 */
	private final Locale locale = Locale.getDefault();

	public void actionPerformed(final ActionEvent e) {
		commands.add(e.getActionCommand());
	}

	@After
	public void restoreLocale() {
		// Without this, the Traditional Chinese locale set at the end of the test would stay on
		// the static session for later tests.
		Station.SC.setLocale(locale);
	}

	/**
	 * Gives each entry's label, with submenus included since JMenu extends JMenuItem, and gives
	 * "-" for anything else, such as a separator, so the whole layout compares as one string.
	 */
	private static List<String> texts(final JMenu menu) {
		final List<String> texts = new ArrayList<String>();
		for (final Component item : menu.getMenuComponents()) {
			texts.add(item instanceof JMenuItem ? ((JMenuItem) item).getText() : "-");
		}
		return texts;
	}

	@Test
	public void theSystemMenuHoldsItsItemsAndSendsTheirCommands() throws Exception {
		// The builder reads the user's settings from the session, so a login comes first.
		Station.logIn("C", "C1", true);
		// As the main window builds it: the station settings, the session as the view registry, the user's settings.
		final JMenuBar bar = new JMenuBar();
		final SystemMenuBuilder builder = new SystemMenuBuilder(SessionFactory.getStationSettings(), bar, Station.SC,
				Station.messages(), this, Station.SC.getUserSetting());
		final JMenu menu = builder.getMenu();
		assertEquals(menu, bar.getMenu(0));
		assertEquals("System", menu.getText());
		// The positions in this list fix the indexes used below: 5 is Language, 6 Style, 7 Font
		// Size; reordering the menu means updating those indexes.
		assertEquals("[Login ..., Logout, -, Change Password ..., -, Language \u8a9e\u8a00, Style, Font Size, -, Sound, -, "
				+ "Change PDF File Font, -, Exit]", texts(menu).toString());
		assertEquals("[Small, Medium, Large]", texts((JMenu) menu.getMenuComponent(7)).toString());
		assertEquals("[Default]", texts((JMenu) menu.getMenuComponent(6)).toString());

		// Clicks only plain items: submenus are skipped and separators are not JMenuItems, so six
		// commands come from here, LOGIN through EXIT, in menu order.
		for (final Component item : menu.getMenuComponents()) {
			if (item instanceof JMenuItem && !(item instanceof JMenu)) {
				((JMenuItem) item).doClick();
			}
		}
		// The language entries are clicked after the top-level items, which is why their three
		// commands come last.
		final JMenu languages = (JMenu) menu.getMenuComponent(5);
		for (final Component item : languages.getMenuComponents()) {
			((JMenuItem) item).doClick();
		}
		assertEquals("[LOGIN, LOGOUT, CHANGE_PASSWORD, SOUND, CHANGE_PDF_FILE_FONT, EXIT, TRADITIONAL_CHINESE, "
				+ "SIMPLIFIED_CHINESE, ENGLISH]", commands.toString());

		// After enabling, Login (index 0) is expected off while Logout (index 1) is on, so the two
		// are not simply switched on together.
		builder.setMenuEnabled(true);
		assertFalse(((JMenuItem) menu.getMenuComponent(0)).isEnabled());
		assertTrue(((JMenuItem) menu.getMenuComponent(1)).isEnabled());

		Station.SC.setLocale(Locale.TRADITIONAL_CHINESE); // the language the user chose, through the session
		assertTrue(((JMenuItem) languages.getMenuComponent(0)).isSelected());
		assertFalse(((JMenuItem) languages.getMenuComponent(2)).isSelected());
		assertEquals(Locale.TRADITIONAL_CHINESE, menu.getLocale());
	}
}
