/*
 * Exercises two trading-window panels built from real Swing components. TradeReportPanel lists
 * active trades and exports the ticked ones to a PDF through a save dialog. StatementCalendarPanel
 * flags, on month calendars, the dates of the statements served by a FeedServer started on a free
 * port. Clicks and dialog choices run on the event thread through Screens.onEdt, while the test
 * thread polls for windows and components with short sleeps. The PDFs produced are read back with
 * PdfReader and PdfTextExtractor and checked for their text and their fonts.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.feed.server.FeedServer;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.config.DefaultStationSettings;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.StatementClient;
import com.evdatia.rinex.fo.client.ts.context.ServiceConfig;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.store.RateStore;
import com.evdatia.rinex.fo.client.ts.store.ServerStore;
import com.evdatia.rinex.fo.client.ts.store.UserStore;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NodeVo;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXMonthView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The trade report and the statements: what the user chooses is written to, or fetched into, a file. */
public class ReportsTest {

	/**
	 * The station's message source, passed into both panels.
	 */
	private final MessageSourceAccessor messages = Station.messages();

	/**
	 * Runs before and after each test, so every test starts with empty stores and leaves none
	 * behind.
	 */
	@Before
	@After
	public void clearStores() throws Exception {
		Views.clearStores();
	}

	@Test
	public void tradeReportListsTheActiveTradesAndExportsTheChosenOnesToPdf() throws Exception {
		Station.logIn("C", "C1", true);
		final StationSettings settings = SessionFactory.getStationSettings();
		// the code stores TradingStationApp hands the trading windows, in the order the main window passes them on
		final TradeReportPanel panel = new TradeReportPanel(null, messages, settings, Station.SC, new RateStore(messages),
				new ServerStore(messages), new UserStore(messages), null, null);
		// Of the three trades only the two built with true are counted, and the table orders them
		// 11, 12 although they arrive 12, 11.
		Station.data(1300, true, TradingFramesTest.trade(12, true), TradingFramesTest.trade(11, true),
				TradingFramesTest.trade(13, false));
		assertEquals(Integer.valueOf(2), panel.getClientProperty("record.count"));
		// Column 1 holds the trade reference.
		assertEquals(Arrays.<Object>asList(Long.valueOf(11), Long.valueOf(12)), Views.column(panel.tradeTableModel, 1));
		assertEquals("Export Trade", Views.first(panel, AbstractButton.class).getText());

		// The user chose the report's font (System menu, Change PDF File Font keeps it in the user's settings), ticks
		// trade 12, presses Export Trade and saves the report where the save dialog says.
		final String font = new File(new File(ColorTheme.getDefaultUnicodeFontPath()).getParent(), "DejaVuSerif.ttf")
				.getAbsolutePath();
		Station.SC.getUserSetting().setUnicodeFontPath(font);
		// Row 1 is trade 12 once the table is sorted, and column 0 is its tick box, so only trade
		// 12 is exported.
		panel.tradeTableModel.setValueAt(Boolean.TRUE, 1, 0);
		// The temporary file takes the extension of the agreement's output format, so the chooser
		// accepts it as is.
		final File file = File.createTempFile("TradeReport_", settings.getAgreement().getOutputFormat().getExtension());
		// The button is clicked on the event thread; the test thread then looks for the save
		// dialog itself.
		Screens.onEdt(new Runnable() {
			public void run() {
				Views.first(panel, AbstractButton.class).doClick();
			}
		});
		// The chooser is found among the open windows and then answered on the event thread, as a
		// user would.
		final JFileChooser chooser = awaitFileChooser();
		Screens.onEdt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		// The message shown after the export names the chosen file.
		assertEquals("The report is saved at " + file.getAbsolutePath() + ".", Screens.answer(null));
		final PdfReader pdf = new PdfReader(file.getAbsolutePath());
		final String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.contains("Trade Report") && text.contains("#12") && text.contains("C1") && text.contains("Executed"));
		// Trade 11 was not ticked, so it must not appear in the report.
		assertFalse(text, text.contains("#11"));
		// A font name may carry a prefix, so only its end is compared with the chosen DejaVuSerif.
		assertTrue(fonts(pdf).toString(), fonts(pdf).get(0).endsWith("DejaVuSerif"));
		file.delete();
	}

	private static JFileChooser awaitFileChooser() throws Exception {
		// Looks at every showing window up to 50 times, 100 ms apart, about 5 s in all, and fails
		// if no file chooser appears.
		for (int i = 0; i < 50; i++) {
			for (final Window window : Window.getWindows()) {
				if (window.isShowing() && !Views.all(window, JFileChooser.class).isEmpty()) {
					return Views.first(window, JFileChooser.class);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	/** The names of the fonts the PDF holds. */
	private static List<String> fonts(final PdfReader pdf) {
		final List<String> fonts = new ArrayList<String>();
		// Object 0 is never a real object in a PDF cross-reference table, so the scan starts at 1;
		// any dictionary with a BaseFont entry counts as a font.
		for (int i = 1; i < pdf.getXrefSize(); i++) {
			final PdfObject object = pdf.getPdfObject(i);
			if (object instanceof PdfDictionary && ((PdfDictionary) object).get(PdfName.BASEFONT) != null) {
				fonts.add(((PdfDictionary) object).get(PdfName.BASEFONT).toString());
			}
		}
		return fonts;
	}

	@Test
	public void statementCalendarFlagsTheUsersStatementsOfTheStatementServerAndOneIsDownloaded() throws Exception {
		// Port 0 lets the statement server pick a free port; the URL is built from the port
		// actually bound.
		final HttpServer server = FeedServer.start(0);
		final String url = "http://localhost:" + server.getAddress().getPort() + "/statement";
		// A one-element array lets the anonymous listener hand back the connection reported while
		// logging in, which the panel then needs.
		final ConnectionVo[] connection = new ConnectionVo[1];
		final ConnectionListener listener = new ConnectionListener() {
			@Override
			public void onConnectionChanged(final ConnectionVo vo) {
				connection[0] = vo;
			}
		};
		// The listener is added before logIn so the connection reported by the login is caught.
		Station.SC.addConnectionListener(listener);
		try {
			Station.logIn("C", "CLIENT1", true);
			Station.SC.setCompanyCode("HNZ");
			// The default settings except for the service URL, which points the panel at the local
			// statement server.
			final StationSettings settings = new DefaultStationSettings(Environment.HNZ_MT4) {
				@Override
				public ServiceConfig getServiceConfig() {
					return new ServiceConfig(url);
				}
			};
			final StatementCalendarPanel panel = new StatementCalendarPanel(null, settings, messages, Station.SC,
					connection[0]);
			// the worker thread fetches the statements; the calendars are put in the panel on the event thread
			final List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
			((Container) Views.first(panel, JScrollPane.class).getViewport().getView())
					.addContainerListener(new ContainerAdapter() {
						@Override
						public void componentAdded(final ContainerEvent event) {
							onEventThread.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
						}
					});
			panel.refresh();
			List<JXMonthView> months = Views.all(panel, JXMonthView.class);
			// Polls up to 100 × 20 ms = 2 s until both calendars are in place and the first button
			// is enabled, the sign that loading has finished.
			for (int i = 0; i < 100 && (months.size() < 2 || !Views.first(panel, AbstractButton.class).isEnabled()); i++) {
				Thread.sleep(20);
				months = Views.all(panel, JXMonthView.class);
			}
			assertEquals(2, months.size());
			assertEquals(Arrays.asList(Boolean.TRUE, Boolean.TRUE), onEventThread);
			// The calendars' order is not relied on: December is whichever one flags 7 December.
			final JXMonthView december = months.get(0).isFlaggedDate(day(2026, 12, 7)) ? months.get(0) : months.get(1);
			final JXMonthView november = months.get(0) == december ? months.get(1) : months.get(0);
			assertTrue(december.isFlaggedDate(day(2026, 12, 7)));
			assertFalse(december.isFlaggedDate(day(2026, 12, 8)));
			// A monthly statement is dated the month's last day, hence 30 November.
			assertTrue(november.isFlaggedDate(day(2026, 11, 30))); // the month's statement
			december.setSelectionDate(day(2026, 12, 7));
			december.commitSelection();
			// Committing a selection puts the chosen day, as yyyy-MM-dd, at the end of the panel's
			// first label.
			assertTrue(Views.all(panel, JLabel.class).get(0).getText().endsWith("2026-12-07"));

			// The statement of the day chosen, saved where the user says as the panel saves it, lists that day's trades.
			String node = null;
			// Finds the node of the daily statement dated 7 December in the list; node stays null
			// if there is none.
			for (final NodeVo statement : StatementClient.fetchStatement(url, "HNZ", "CLIENT1", "secret").getNodes()) {
				if ("D".equals(statement.getPeriod()) && day(2026, 12, 7).equals(statement.getDateObj())) {
					node = statement.getNode_id();
				}
			}
			final File file = File.createTempFile("20261207_CLIENT1_D", ".pdf");
			assertTrue(StatementClient.downloadStatement(url, "HNZ", "CLIENT1", "secret", node, file));
			final String text = new PdfTextExtractor(new PdfReader(file.getAbsolutePath())).getTextFromPage(1);
			// The heading carries the node's date, and trade references are printed with a leading
			// "#".
			assertTrue(text, text.contains("Daily statement 20261207") && text.contains("#5005") && text.contains("#5006"));
			assertFalse(text, text.contains("#5004"));
			file.delete();
		} finally {
			// In finally so the shared controller loses the listener and the server stops even
			// when an assertion fails.
			Station.SC.removeConnectionListener(listener);
			server.stop(0);
		}
	}

	private static java.util.Date day(final int year, final int month, final int day) {
		// Month is 1-based here and 0-based in GregorianCalendar, so day(2026, 12, 7) passes 11 as
		// the month.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}
}
