package com.evdatia.rinex.feed.server;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Stand-in for the statement server (FeedServer serves it at /statement), from the clients' trades of
 * feed/statements.txt. Of the form posted to it, {@code action=list&company=&user=} answers a line a statement of the
 * user, "node,D|M,yyyyMMdd": a daily one for each day with trades, a monthly one, dated its last day, for each month
 * with trades that has ended; {@code action=download&node=} answers the statement as a PDF that lists the trades of
 * its day or month.
 */
final class StatementHandler implements HttpHandler {

	public void handle(final HttpExchange exchange) throws IOException {
		final Map<String, String> query = new HashMap<String, String>();
		final Scanner form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		final String raw = form.hasNext() ? form.next() : null;
		for (final String pair : raw == null ? new String[0] : raw.split("&")) {
			final int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		final Map<String, List<String[]>> statements = statements(query.get("company"), query.get("user"));
		final String node = query.get("node");
		byte[] body = null;
		if ("list".equals(query.get("action"))) {
			final StringBuilder list = new StringBuilder();
			for (final String statement : statements.keySet()) {
				list.append(statement).append(',').append(statement.charAt(0)).append(',').append(statement.substring(1))
						.append('\n');
			}
			body = list.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		} else if ("download".equals(query.get("action")) && node != null && statements.containsKey(node)) {
			body = pdf(query.get("company"), query.get("user"), node, statements.get(node));
			exchange.getResponseHeaders().add("Content-Type", "application/pdf");
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		final OutputStream out = exchange.getResponseBody();
		if (body != null) {
			out.write(body);
		}
		out.close();
	}

	/** The user's statements by node ("D" or "M" and the statement's date), each with its trades. */
	private static Map<String, List<String[]>> statements(final String company, final String user) throws IOException {
		final Map<String, List<String[]>> statements = new TreeMap<String, List<String[]>>();
		final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		final String month = new SimpleDateFormat("yyyyMM").format(new Date());
		for (final String[] trade : FeedServer.lines("statements.txt", "\\s+")) {
			if (trade[0].equals(company) && trade[1].equals(user)) {
				add(statements, "D" + trade[2], trade);
				if (trade[2].substring(0, 6).compareTo(month) < 0) {
					final Calendar lastDay = Calendar.getInstance();
					try {
						lastDay.setTime(dayFormat.parse(trade[2]));
					} catch (final ParseException e) {
						throw new IOException("Bad trade day " + trade[2], e);
					}
					lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
					add(statements, "M" + dayFormat.format(lastDay.getTime()), trade);
				}
			}
		}
		return statements;
	}

	private static void add(final Map<String, List<String[]>> statements, final String node, final String[] trade) {
		if (!statements.containsKey(node)) {
			statements.put(node, new ArrayList<String[]>());
		}
		statements.get(node).add(trade);
	}

	/** The statement: its heading, then a row a trade (day, reference, contract, side, lots, price). */
	private static byte[] pdf(final String company, final String user, final String node, final List<String[]> trades)
			throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final Document document = new Document(PageSize.A4);
		try {
			PdfWriter.getInstance(document, out);
			document.open();
			document.add(new Paragraph((node.startsWith("D") ? "Daily" : "Monthly") + " statement " + node.substring(1),
					new Font(Font.HELVETICA, 14, Font.BOLD)));
			document.add(new Paragraph("Company " + company + ", client " + user));
			document.add(new Paragraph(" "));
			final PdfPTable table = new PdfPTable(6);
			table.setWidthPercentage(100);
			for (final String heading : new String[] { "Trade day", "Reference", "Contract", "Buy/Sell", "Lots", "Price" }) {
				table.addCell(heading);
			}
			for (final String[] trade : trades) {
				for (int i = 2; i < 8; i++) {
					table.addCell(i == 3 ? "#" + trade[i] : trade[i]);
				}
			}
			document.add(table);
		} catch (final DocumentException e) {
			throw new IOException("Cannot write statement " + node, e);
		} finally {
			document.close();
		}
		return out.toByteArray();
	}
}
