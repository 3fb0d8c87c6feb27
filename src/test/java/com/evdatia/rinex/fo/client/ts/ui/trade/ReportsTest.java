package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.A.A.A.p;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.config.DefaultStationSettings;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.StatementClient;
import com.evdatia.rinex.fo.client.ts.context.ServiceConfig;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.report.ReportExporter;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXMonthView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The trade report and the statements: what the user chooses is written to, or fetched into, a file. */
public class ReportsTest {

	private final MessageSourceAccessor messages = Station.messages();

	@Before
	@After
	public void clearStores() throws Exception {
		Views.clearStores();
	}

	@Test
	public void tradeReportListsTheActiveTradesAndExportsTheChosenOnesToPdf() throws Exception {
		Station.logIn("C", "C1", true);
		final StationSettings settings = SessionFactory.getStationSettings();
		final Describer<String> inputMethods = new Describer<String>(messages, "code.input.method.");
		final Describer<Short> remarks = new Describer<Short>(messages, "code.return.");
		final Describer<String> statuses = new Describer<String>(messages, "code.trade.status.");
		final TradeReportPanel panel = new TradeReportPanel(null, messages, settings, Station.SC, inputMethods,
				remarks, statuses, null, null);
		Station.data(1300, true, TradingFramesTest.trade(12, true), TradingFramesTest.trade(11, true),
				TradingFramesTest.trade(13, false));
		assertEquals(Integer.valueOf(2), panel.getClientProperty("record.count"));
		assertEquals(Arrays.<Object>asList(Long.valueOf(11), Long.valueOf(12)), Views.column(panel.tradeTableModel, 1));
		assertEquals("Export Trade", Views.first(panel, AbstractButton.class).getText());

		// The user ticks trade 12 and exports as the panel does: the font, the file and the format of the settings.
		panel.tradeTableModel.setValueAt(Boolean.TRUE, 1, 0);
		assertTrue(ColorTheme.isUnicodeFontAvailable());
		final File file = File.createTempFile("TradeReport_", settings.getAgreement().getOutputFormat().getExtension());
		new ReportExporter(settings.getCompany(), messages, Station.SC, inputMethods, remarks, statuses, null, null,
				Station.SC.getLocale(), p.A(ColorTheme.getDefaultUnicodeFontPath(), "Identity-H", true),
				settings.getAgreementDetails(), QuoteChecker.getInstance().getSelectedItems(), file.getAbsolutePath())
				.export(settings.getAgreement().getOutputFormat());
		final String text = new PdfTextExtractor(new PdfReader(file.getAbsolutePath())).getTextFromPage(1);
		assertTrue(text, text.contains("Trade Report") && text.contains("#12") && text.contains("C1"));
		assertFalse(text, text.contains("#11"));
		file.delete();
	}

	@Test
	public void statementCalendarFlagsTheServersStatementsAndOneIsDownloaded() throws Exception {
		final List<String> asked = new ArrayList<String>();
		final byte[] pdf = "%PDF-1.4 statement N1".getBytes("UTF-8");
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/statement", new HttpHandler() {
			public void handle(final HttpExchange exchange) throws java.io.IOException {
				final String query = exchange.getRequestURI().getQuery();
				asked.add(query);
				final byte[] answer = query.startsWith("action=list") ? "N1,D,20261207\nN2,M,20261130\n".getBytes("UTF-8")
						: pdf;
				exchange.sendResponseHeaders(200, answer.length);
				final OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		final String url = "http://localhost:" + server.getAddress().getPort() + "/statement";
		final ConnectionVo[] connection = new ConnectionVo[1];
		final ConnectionListener listener = new ConnectionListener() {
			@Override
			public void onConnectionChanged(final ConnectionVo vo) {
				connection[0] = vo;
			}
		};
		Station.SC.addConnectionListener(listener);
		try {
			Station.logIn("C", "C1", true);
			final StationSettings settings = new DefaultStationSettings(Environment.HNZ_MT4) {
				@Override
				public ServiceConfig getServiceConfig() {
					return new ServiceConfig(url);
				}
			};
			final StatementCalendarPanel panel = new StatementCalendarPanel(null, settings, messages, Station.SC,
					connection[0]);
			panel.refresh();
			List<JXMonthView> months = Views.all(panel, JXMonthView.class);
			for (int i = 0; i < 100 && (months.size() < 2 || !Views.first(panel, AbstractButton.class).isEnabled()); i++) {
				Thread.sleep(20);
				months = Views.all(panel, JXMonthView.class);
			}
			assertEquals(2, months.size());
			final JXMonthView december = months.get(0).isFlaggedDate(day(2026, 12, 7)) ? months.get(0) : months.get(1);
			assertTrue(december.isFlaggedDate(day(2026, 12, 7)));
			assertFalse(december.isFlaggedDate(day(2026, 12, 8)));
			assertEquals("action=list&company=TEST&user=C1&password=secret", asked.get(0));
			december.setSelectionDate(day(2026, 12, 7));
			december.commitSelection();
			assertTrue(Views.all(panel, JLabel.class).get(0).getText().endsWith("2026-12-07"));

			// The statement of the day chosen is saved where the user says, as the panel saves it.
			final File file = File.createTempFile("20261207_C1_D", ".pdf");
			assertTrue(StatementClient.downloadStatement(url, "TEST", "C1", "secret", "N1", file));
			assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
			file.delete();
		} finally {
			Station.SC.removeConnectionListener(listener);
			server.stop(0);
		}
	}

	private static java.util.Date day(final int year, final int month, final int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}
}
