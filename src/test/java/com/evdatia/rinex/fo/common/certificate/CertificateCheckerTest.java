package com.evdatia.rinex.fo.common.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.common.net.event.listener.ChangeListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Certificates made at test time with the JDK's keytool: none is signed by the checker's root, so every one fails. */
public class CertificateCheckerTest {

	/**
	 * Used both as the server certificate's DN and as the subject the checker expects.
	 */
	private static final String SUBJECT = "CN=testhost.example, C=HK";

	@ClassRule
	public static final TemporaryFolder DIR = new TemporaryFolder();

	private static File expired;
	private static File wrongIssuer;

	private final List<String> errors = new ArrayList<String>();
	private final AppenderSkeleton capture = new AppenderSkeleton() {
		@Override
		protected void append(final LoggingEvent event) {
			errors.add(event.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};
	private int notified;

	@BeforeClass
	public static void makeCertificates() throws Exception {
		// The CA is named like the checker's root but has its own key. Certificates it signs carry
		// the right issuer DN and still fail the signature check.
		keytool("-genkeypair", "-alias", "ca", "-dname", "CN=Ringus Root CA, C=HK", "-keyalg", "RSA", "-keysize", "2048", "-ext", "bc:c");
		keytool("-genkeypair", "-alias", "srv", "-dname", SUBJECT, "-keyalg", "RSA", "-keysize", "2048");
		keytool("-certreq", "-alias", "srv", "-file", new File(DIR.getRoot(), "srv.csr").getPath());
		expired = new File(DIR.getRoot(), "expired.der");
		// Started 10 days ago and valid for 1 day, so it is already expired.
		keytool("-gencert", "-alias", "ca", "-infile", new File(DIR.getRoot(), "srv.csr").getPath(), "-outfile", expired.getPath(),
				"-startdate", "-10d", "-validity", "1");
		wrongIssuer = new File(DIR.getRoot(), "self.der");
		// The exported certificate is self-signed, so its issuer DN is SUBJECT and not the root's
		// name.
		keytool("-exportcert", "-alias", "srv", "-file", wrongIssuer.getPath());
	}

	private static void keytool(final String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
		for (String a : args) {
			cmd.add(a);
		}
		String[] store = {"-keystore", new File(DIR.getRoot(), "ks.p12").getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
				"-keypass", "changeit"};
		for (String a : store) {
			cmd.add(a);
		}
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is drained before waitFor, so keytool cannot block on a full pipe.
		while (p.getInputStream().read() >= 0) {
		}
		assertEquals(0, p.waitFor());
	}

	private CertificateChecker checker(final File cert) {
		// The appender is attached per test and removed in tearDown. The errors list belongs to
		// each test instance.
		Logger.getLogger(CertificateChecker.class.getName()).addAppender(capture);
		CertificateChecker checker = new CertificateChecker(cert.getPath(), SUBJECT);
		checker.addListener(new ChangeListener2() {
			public void onChange() {
				notified++;
			}
		});
		return checker;
	}

	@After
	public void tearDown() {
		Logger.getLogger(CertificateChecker.class.getName()).removeAppender(capture);
	}

	private boolean logged(final String text) {
		for (String e : errors) {
			if (e.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anExpiredCertificateFromAForgedRootIsRefused() throws Exception {
		checker(expired).verifyCertificate();
		assertTrue(logged("Certificate expired"));
		assertTrue(logged("Invalid issuer"));
		// The issuer DN matches the root's name, so only the expiry and signature checks fail.
		assertTrue(!logged("Issuer DN"));
		// Each of the two failures counts as a notification.
		assertEquals(2, notified);
	}

	@Test
	public void aCertificateOfAnotherIssuerIsRefused() throws Exception {
		checker(wrongIssuer).verifyCertificate();
		assertTrue(logged("Issuer DN [" + SUBJECT + "] not match with [CN=Ringus Root CA, C=HK]"));
		assertTrue(!logged("Certificate expired"));
		assertTrue(notified >= 2);
	}

	@Test
	public void aMissingFileIsRefusedAndTheMainChecksTheFileItNames() throws Exception {
		// A missing file is reported once, and no other check runs.
		checker(new File(DIR.getRoot(), "none.der")).verifyCertificate();
		assertEquals(1, notified);
		errors.clear();
		// main checks a fixed path that must not exist on the test machine.
		CertificateChecker.main(new String[0]);
		assertTrue(logged("Server Certificate File [c:/dev/expired-server-testhost.example-cert.der] does not exist."));
	}
}
