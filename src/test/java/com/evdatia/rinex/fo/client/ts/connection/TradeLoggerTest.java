/*
 * Logs one system message carrying a unique token through the logger singleton and checks that the
 * day's file in the HTS folder under the home directory does not hold the token as plain text. It
 * then runs that file through encryptFile with the RSA private key loaded from test resources and
 * finds the formatted line in the result. Last, it plants year-2000 log files in the folder and in
 * the home directory itself, and expects deleteExpiredLogs to remove both and keep today's.
 */
package com.evdatia.rinex.fo.client.ts.connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.security.crypto.KeyMaterial;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The trade log is written encrypted per category, user and day under the user's home, and kept 14 days. */
public class TradeLoggerTest {

	@Test
	public void logIsEncryptedPerUserAndDayAndOldLogsGo() throws Exception {
		Station.logIn("C", "C1", false); // the station hands the logger its venue (HTS folder) and session
		// System.nanoTime makes the token differ on each run, so a log left by an earlier run
		// cannot satisfy the checks.
		final String token = "token-" + System.nanoTime();
		TradeLogger.getInstance().log("HNZ Main Site", "C1", LogMessageVo.LogMessageType.SYS_INFO, null,
				"logging.machine.info", new String[] { "test", token });

		final File folder = new File(System.getProperty("user.home"), "HTS");
		// The expected name turns the spaces of the site name into underscores and ends in today's
		// local date, so the test and the logger must run on the same day.
		final File log = new File(folder, "trade.HNZ_Main_Site.C1." + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
				+ ".log");
		// ISO-8859-1 maps every byte to one char, so any bytes decode, and an unencrypted token
		// would be found.
		assertFalse(new String(Files.readAllBytes(log.toPath()), "ISO-8859-1").contains(token));

		// The project's private key (test data) reads it back.
		final KeyMaterial key = KeyMaterial.load(getClass().getResource(
				"/com/evdatia/rinex/fo/client/ts/security/crypto/private_raw.txt"));
		// The modulus and exponent read from the resource make a raw RSA private key spec.
		final PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
				new RSAPrivateKeySpec(key.getModulus(), key.getExponent()));
		final File plain = new File(folder, "plain.txt");
		TradeLogger.encryptFile(privateKey, log.getPath(), plain.getPath());
		assertTrue(new String(Files.readAllBytes(plain.toPath()), "UTF-8").contains("[SYS_INFO] C1: test: " + token));

		// A file dated 2000-01-01 lies far outside the keeping period; one is placed in the folder
		// and one beside it in the home directory.
		final File old = new File(folder, "trade.HNZ_Main_Site.C1.2000-01-01.log");
		final File oldAtHome = new File(System.getProperty("user.home"), "trade.HNZ_Main_Site.C1.2000-01-01.log");
		old.createNewFile();
		oldAtHome.createNewFile();
		TradeLogger.getInstance().deleteExpiredLogs();
		assertFalse(old.exists());
		assertFalse(oldAtHome.exists());
		assertTrue(log.exists());
	}
}
