/*
 * Writes a list of TradeVo rows with iText to a landscape A4 PDF at the given path. The file holds
 * the optional details, a title with the company, the time of export, and then a table whose
 * header labels and cells follow the same ten-column order. Codes become text through the
 * describers in the given locale, and times are shown in the client's time zone taken from the
 * session. Failures are logged, not thrown.
 */
package com.evdatia.rinex.fo.client.ts.report;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.DateConverter;
import com.evdatia.rinex.fo.client.ts.connection.DateFormatter;
import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Writes the trades chosen for the trade report to a file: a heading, then a row a trade (reference, client,
 * contract, side, lots, rate, input method, status, remark, time), the codes described in the user's language.
 */
public class ReportExporter {

	private static final transient Log log = LogFactory.getLog(ReportExporter.class);

	/**
	 * The order of these keys must match the order of the cells built for each trade; the table's
	 * column count is this array's length.
	 */
	private static final String[] HEADER_KEYS = { "table.header.reference.number", "table.header.client.code",
			"table.header.contract", "table.header.buy.sell", "table.header.lots", "table.header.rate",
			"table.header.input.method", "table.header.status", "table.header.remarks", "table.header.trade.time" };

	private final Company company;
	private final MessageSourceAccessor messages;
	private final ClientSession session;
	private final Describer<String> inputMethodDescriber;
	private final Describer<Short> remarkDescriber;
	private final Describer<String> statusDescriber;
	private final Locale locale;
	private final BaseFont baseFont;
	private final String details;
	private final List<?> trades;
	private final String path;

	public ReportExporter(final Company company, final MessageSourceAccessor messages, final ClientSession session,
			final Describer<String> inputMethodDescriber, final Describer<Short> remarkDescriber,
			final Describer<String> statusDescriber, final Describer<String> currencyDescriber,
			final Describer<String> exchangeDescriber, final Locale locale, final BaseFont baseFont, final String details,
			final List<?> trades, final String path) {
		this.company = company;
		this.messages = messages;
		this.session = session;
		this.inputMethodDescriber = inputMethodDescriber;
		this.remarkDescriber = remarkDescriber;
		this.statusDescriber = statusDescriber;
		this.locale = locale;
		this.baseFont = baseFont;
		this.details = details;
		this.trades = trades;
		this.path = path;
	}

	/** Writes the report in the format; failures are logged. */
	public void export(final OutputFormat format) {
		try {
			// Only PDF is written; any other format is logged as an error and no file is created.
			switch (format) {
			case PDF:
				exportPdf();
				break;
			default:
				log.error("Not handled report format " + format);
			}
		} catch (final Exception e) {
			log.error("Cannot write the trade report " + path, e);
		}
	}

	private void exportPdf() throws Exception {
		final Font font = new Font(baseFont, 8);
		final Font titleFont = new Font(baseFont, 14, Font.BOLD);
		final Document document = new Document(PageSize.A4.rotate());
		// Opening the stream creates or empties the file at the path before anything is written.
		final FileOutputStream out = new FileOutputStream(path);
		try {
			// The writer must be attached before open so the document's content goes to the file.
			PdfWriter.getInstance(document, out);
			document.open();
			if (details != null) {
				document.add(new Paragraph(details, font));
			}
			document.add(new Paragraph(messages.getMessage("title.trade.report", locale) + " - " + company, titleFont));
			// The export time, shown in the client's time zone.
			document.add(new Paragraph(format(new Date()), font));
			// A blank paragraph leaves a line between the heading and the table.
			document.add(new Paragraph(" ", font));
			final PdfPTable table = new PdfPTable(HEADER_KEYS.length);
			table.setWidthPercentage(100);
			for (final String key : HEADER_KEYS) {
				table.addCell(new Paragraph(messages.getMessage(key, locale), font));
			}
			for (final Object row : trades) {
				// The list is loosely typed, so each row is cast here, and a row of any other type
				// throws and ends the export.
				final TradeVo trade = (TradeVo) row;
				// Lots and rate print as their toString, or as empty text when null; the input
				// method, status and remark codes go through their describers.
				final String[] cells = { "#" + trade.getRef(), trade.getCltCode(), trade.getCont(), trade.getBs(),
						text(trade.getLot()), text(trade.getPce()), describe(inputMethodDescriber, trade.getInMtd()),
						describe(statusDescriber, trade.getStatus()), describe(remarkDescriber, trade.getRtnCode()),
						trade.getLastUdt() == null ? "" : format(trade.getLastUdt()) };
				for (final String cell : cells) {
					table.addCell(new Paragraph(cell, font));
				}
			}
			document.add(table);
		} finally {
			// The document is closed before the stream so iText can finish the file, and both
			// closes run even when writing fails.
			document.close();
			out.close();
		}
	}

	/**
	 * Returns empty text for a null code, the describer's text when it has one, and the code's own
	 * toString when there is no describer or no description, so an undescribed status code still
	 * shows as itself.
	 */
	private <T> String describe(final Describer<T> describer, final T code) {
		if (code == null) {
			return "";
		}
		final String description = describer == null ? null : describer.describe(locale, code);
		return description == null ? code.toString() : description;
	}

	private static String text(final Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Converts the date into the client's zone and formats it there as year-to-seconds with a
	 * 24-hour clock.
	 */
	private String format(final Date date) {
		final TimeZone zone = session.getClientTimeZone();
		return DateFormatter.format("yyyy-MM-dd HH:mm:ss", DateConverter.convert(zone, date), zone);
	}
}
