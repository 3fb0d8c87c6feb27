/*
 * Sends form-encoded POST requests to the statement server and reads its answers. Both public
 * calls build their request through open, which sends the form and throws IOException for any
 * status other than 200; they then read the body. fetchStatement parses the listing into a
 * StatementVo of NodeVo entries and returns null on failure. downloadStatement streams the PDF
 * into a file and returns false on failure. Every request has 30-second connect and read timeouts.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.vo.NodeVo;
import com.evdatia.rinex.fo.client.ts.vo.StatementVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The client of the statement server, by HTTP POST to the statement URL of a form with the company, user and password
 * (kept out of the URL, which proxies and server logs record): action=list answers a line a statement,
 * "node id,period,yyyyMMdd" (period D daily, M monthly); action=download with node=&lt;node id&gt; answers the
 * statement's PDF.
 */
public final class StatementClient {

	/**
	 * Both calls log their failures here with the exception and do not rethrow them.
	 */
	private static final transient Log log = LogFactory.getLog(StatementClient.class);

	/**
	 * Used for both the connect and each read, so a stalled server surfaces as an IOException and
	 * the caller gets null or false.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Only the static methods are used; no instance is created.
	 */
	private StatementClient() {
	}

	/** The user's statements, null when the server cannot be asked or does not answer. */
	public static StatementVo fetchStatement(final String statementUrl, final String companyCode, final String userId,
			final String password) {
		try {
			final HttpURLConnection connection = open(statementUrl, "list", companyCode, userId, password, null);
			// The body is decoded as UTF-8 whatever charset the server declares.
			final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try {
				final StatementVo statements = new StatementVo();
				// A new formatter is made on each call because SimpleDateFormat is not
				// thread-safe. Its parsing is lenient, so an out-of-range month such as 13 rolls
				// over instead of failing.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				String line;
				while ((line = in.readLine()) != null) {
					// A line is split on commas. Lines without exactly three fields, blank lines
					// included, are skipped silently.
					final String[] fields = line.trim().split(",");
					if (fields.length == 3) {
						// One unparseable date ends the whole listing: the ParseException leaves
						// the loop, and the caller gets null, not the entries read so far.
						statements.getNodes().add(new NodeVo(fields[0], fields[1], dateFormat.parse(fields[2])));
					}
				}
				return statements;
			} finally {
				// Closing the reader also closes the connection's input stream.
				in.close();
			}
		} catch (final IOException e) {
			log.error("Cannot fetch the statements of " + userId + " from " + statementUrl, e);
		} catch (final ParseException e) {
			log.error("Bad statement date from " + statementUrl, e);
		}
		// Reached only after a failure that has already been logged.
		return null;
	}

	/** Saves the statement of the node to the file; whether it was saved. */
	public static boolean downloadStatement(final String statementUrl, final String companyCode, final String userId,
			final String password, final String nodeId, final File destination) {
		try {
			// open has already sent the form and checked for 200, so an error status never creates
			// or truncates the destination file.
			final HttpURLConnection connection = open(statementUrl, "download", companyCode, userId, password, nodeId);
			final InputStream in = connection.getInputStream();
			// Opening the stream truncates an existing file. If the copy fails partway, the
			// partial file stays on disk and false is returned.
			final OutputStream out = new FileOutputStream(destination);
			try {
				final byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			// True only after the whole body has been copied and both streams have closed.
			return true;
		} catch (final IOException e) {
			log.error("Cannot download statement " + nodeId + " of " + userId + " from " + statementUrl, e);
			return false;
		}
	}

	/**
	 * Returns a connection whose response is ready to read. Every failure, a bad status included,
	 * is an IOException, so the callers' catch blocks handle all of them.
	 */
	private static HttpURLConnection open(final String statementUrl, final String action, final String companyCode,
			final String userId, final String password, final String nodeId) throws IOException {
		// The user-supplied values are URL-encoded. The action is one of the two literals passed
		// by the callers.
		final StringBuilder form = new StringBuilder("action=").append(action)
				.append("&company=").append(encode(companyCode)).append("&user=").append(encode(userId))
				.append("&password=").append(encode(password));
		// Only downloadStatement passes a node id. The list call passes null, so no node field is
		// sent.
		if (nodeId != null) {
			form.append("&node=").append(encode(nodeId));
		}
		final HttpURLConnection connection = (HttpURLConnection) new URL(statementUrl).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Output must be enabled before getOutputStream is called; the form is sent as the request
		// body.
		connection.setDoOutput(true);
		final OutputStream out = connection.getOutputStream();
		try {
			out.write(form.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// Reading the response code completes the request. For example, a 401 or 500 becomes an
		// IOException carrying that code.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + statementUrl);
		}
		return connection;
	}

	/**
	 * Null becomes an empty field instead of a NullPointerException, so a missing credential is
	 * still sent, as "user=" for example.
	 */
	private static String encode(final String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
