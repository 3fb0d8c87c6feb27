/*
 * Tests the shared base dialog and internal frame, and the history-date helpers of
 * RateFilterPanel, against a logged-in station session. One test switches Station.SC's locale and
 * checks that live windows follow it while a disposed dialog keeps its old locale. The others
 * check the date pickers' start date and selectable range, the result keys of DateRangeValidator,
 * and which rate display groups a client and an account executive may see. After each test the
 * session locale goes back to the JVM default captured when the test instance was built.
 */
package com.evdatia.rinex.fo.client.ts.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.validation.DateRangeValidator;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The base windows follow the session's locale, title themselves in it and keep the history date range. */
public class BaseWindowsTest {

	private final MessageSourceAccessor messages = Station.messages();

	/**
	 * JUnit builds a new instance for each test, so this default is read afresh before every test
	 * and restored by restoreLocale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Station.SC.setLocale(locale);
	}

	@Test
	public void windowsTakeTheUsersNewLocaleUntilTheyAreDisposed() throws Exception {
		Station.logIn("C", "C1", true);
		final BaseDialog dialog = new BaseDialog(null, messages, Station.SC) {
			private static final long serialVersionUID = 1L;
			{
				// Binds the title to a message key before the locale change; the assertion below
				// reads it only after the change.
				bindTitle("menu.system");
			}
		};
		final BaseInternalFrame frame = new BaseInternalFrame(null, messages, Station.SC) {
			private static final long serialVersionUID = 1L;
		};

		Station.SC.setLocale(Locale.SIMPLIFIED_CHINESE);
		assertEquals(Locale.SIMPLIFIED_CHINESE, dialog.getLocale());
		assertEquals(Locale.SIMPLIFIED_CHINESE, frame.getLocale());
		assertEquals("System", dialog.getTitle());
		frame.updateTitleWithNote("menu.item.logout", Integer.valueOf(3), "C1");
		// The title joins the resolved key, the number in parentheses and the note after a dash:
		// "Logout", 3 and C1 give "Logout (3) - C1".
		assertEquals("Logout (3) - C1", frame.getTitle());

		// Once disposed, the dialog stops following the session: it keeps Simplified Chinese while
		// the frame moves on to Traditional Chinese.
		dialog.dispose();
		Station.SC.setLocale(Locale.TRADITIONAL_CHINESE);
		assertEquals(Locale.SIMPLIFIED_CHINESE, dialog.getLocale());
		assertEquals(Locale.TRADITIONAL_CHINESE, frame.getLocale());
		frame.dispose();
	}

	@Test
	public void historyDatePickersStartOnTheServersDateWithinTheirBound() throws Exception {
		Station.logIn("C", "C1", true);
		// Sets the server's current date, which both pickers are expected to start on.
		Station.params("Cur_dt", "2026/12/10");
		final RateFilterPanel panel = new RateFilterPanel(messages, Station.SC);
		final JXDatePicker from = new JXDatePicker();
		final JXDatePicker to = new JXDatePicker();
		panel.initDatePickers(from, to);

		final Date today = DateUtils.parseDate("2026/12/10", new String[] { "yyyy/MM/dd" });
		assertEquals(today, from.getDate());
		assertEquals(today, to.getDate());
		assertFalse(to.getMonthView().isUnselectableDate(today));
		// Today stays selectable in the to-picker, while eight days back falls outside the
		// from-picker's bound.
		assertTrue(from.getMonthView().isUnselectableDate(DateUtils.addDays(today, -8)));
	}

	@Test
	public void dateRangesAreCheckedAgainstTheDaysOfHistoryKept() throws Exception {
		Station.logIn("C", "C1", true);
		final Date today = DateUtils.parseDate("2026/12/10", new String[] { "yyyy/MM/dd" });
		final String mode = "history_date_range_mode_1";
		// With 45 days kept, a range starting exactly 45 days back is valid; -46 to today gives
		// phrase.504, -50 to -40 gives phrase.506, and an end before the start or after today
		// returns the mode key passed in.
		assertEquals("valid_date_range", DateRangeValidator.validate(DateUtils.addDays(today, -45), today, 45, today, mode));
		assertEquals("phrase.504", DateRangeValidator.validate(DateUtils.addDays(today, -46), today, 45, today, mode));
		assertEquals("phrase.506", DateRangeValidator.validate(DateUtils.addDays(today, -50),
				DateUtils.addDays(today, -40), 45, today, mode));
		assertEquals(mode, DateRangeValidator.validate(today, DateUtils.addDays(today, -1), 45, today, mode));
		assertEquals(mode, DateRangeValidator.validate(today, DateUtils.addDays(today, 1), 45, today, mode));

		final RateFilterPanel panel = new RateFilterPanel(messages, Station.SC);
		// The suffix follows the fraction of the day count: 45 gives mode 1, 45.05 mode 2 and
		// 45.02 mode 3.
		assertEquals("history_date_range_mode_1", panel.getDateRangeMessageKey(45));
		assertEquals("history_date_range_mode_2", panel.getDateRangeMessageKey(45.05));
		assertEquals("history_date_range_mode_3", panel.getDateRangeMessageKey(45.02));
	}

	@Test
	public void ratesAreShownWhenTheUserOrOneOfTheAesClientsMaySeeThem() throws Exception {
		final RateVo groupOne = new RateVo();
		groupOne.setDispGrp(Short.valueOf((short) 1));
		final RateVo groupTwo = new RateVo();
		groupTwo.setDispGrp(Short.valueOf((short) 2));

		Station.logIn("C", "C1", true);
		// Both clients sit under AE1, with rate-viewable values 2 and 4.
		Station.data(1100, true, client("C1", 2L), client("C2", 4L));
		final RateFilterPanel clientPanel = new RateFilterPanel(messages, Station.SC);
		// As C1 (value 2) the panel shows display group 1 but not group 2; logged in as AE1, group
		// 2 becomes visible through one of the AE's clients.
		assertTrue(clientPanel.matches(groupOne));
		assertFalse(clientPanel.matches(groupTwo));

		Station.logIn("A", "AE1", true);
		Station.data(1100, true, client("C1", 2L), client("C2", 4L));
		final RateFilterPanel aePanel = new RateFilterPanel(messages, Station.SC);
		assertTrue(aePanel.matches(groupTwo));
	}

	/**
	 * Builds a client of type C under AE1 with the given rate-viewable value, in the form the
	 * session data takes.
	 */
	private static ClientLink.ClientVo2 client(final String cltCode, final long rateViewable) {
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode(cltCode);
		client.setUserType("C");
		client.setAeCode("AE1");
		client.setRateViewable(Long.valueOf(rateViewable));
		return client;
	}
}
