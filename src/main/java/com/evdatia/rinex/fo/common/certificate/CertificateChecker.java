/*
 * Checks a certificate file on disk against fixed expectations and tells listeners whenever a
 * check fails. verifyCertificate reads the file and parses one or more X.509 certificates from it.
 * It builds an RSA public key from decimal strings held in byte arrays, then for each certificate
 * compares issuer and subject names, checks the expiry date and verifies the signature with that
 * key. Each failure is logged and followed by notifyListeners, so one bad certificate can fire
 * several notifications in a single pass. startMonitoring runs one check on the caller's thread
 * and then repeats it every five minutes on a background thread.
 */
package com.evdatia.rinex.fo.common.certificate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import com.evdatia.rinex.fo.common.net.event.listener.ChangeListener2;

/**
 * Failures the checker detects itself do not abort a pass or raise exceptions; only I/O, parsing
 * and key-building errors propagate to the caller.
 */
public class CertificateChecker {
	private static Logger logger = Logger.getLogger(CertificateChecker.class.getName());
	
	private static final String UTF8_CHARSET = "UTF-8";
	
	private static final String CERT_TYPE = "X.509";
	
	private static final String KEY_ALGORITHM = "RSA";
	
	/**
	 * The background thread sleeps this long between checks: 300 seconds, which is five minutes.
	 */
	private static final long CHECK_INTERVAL_SECONDS = 300L;
	
	/**
	 * The path is opened fresh on every pass, so a file replaced on disk is picked up by the next
	 * check.
	 */
	private final String certificatePath;
	
	/**
	 * The expected subject name, matched by exact string equality against each certificate's
	 * subject.
	 */
	private final String subjectDn;
	
	/**
	 * The wrapper only makes single calls atomic, so the methods below still lock on the list
	 * itself for check-then-add and for iteration.
	 */
	private final List<ChangeListener2> listeners = Collections.synchronizedList(new ArrayList<ChangeListener2>());
	
	private boolean checking = false;
	
	public CertificateChecker(String certificatePath, String subjectDn) {
		this.certificatePath = certificatePath;
		this.subjectDn = subjectDn;
	}
	
	/**
	 * The first check runs synchronously, so an initial exception such as an unparsable file
	 * reaches the caller before any thread starts. Each call starts one more monitoring thread.
	 */
	public void startMonitoring() throws Exception {
		verifyCertificate();
		// Re-checks the certificate periodically in the background.
		new Thread(
			new Runnable() {
				public void run() {
					// The loop has no exit; an interrupt only cuts the current sleep short, and a
					// check then runs at once.
					while (true) {
						try {
							TimeUnit.SECONDS.sleep(CHECK_INTERVAL_SECONDS);
						} catch (final InterruptedException e){}
						
						// Exceptions from a pass are printed and swallowed so that one failing
						// check does not end the monitoring thread.
						try {
							verifyCertificate();
						} catch (final Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}, "SystemChecker"
		).start();
	}
	
	/**
	 * Synchronized on the instance, so the background thread and outside callers never run two
	 * checks at once. Detected failures return normally and show up only as log lines and listener
	 * calls.
	 */
	public synchronized void verifyCertificate()
	throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, CertificateException, InvalidKeyException, NoSuchProviderException, SignatureException {
		String message;
		
		boolean fileExists = true;
		// A missing file is reported and the rest of the check is skipped, instead of letting
		// FileInputStream throw FileNotFoundException.
		if (! new File(certificatePath).exists()) {
			message = MessageFormat.format("Server Certificate File [{0}] does not exist.", certificatePath);
			logger.error(message);
			notifyListeners();
			fileExists = false;
		}
		
		if (fileExists) {
			CertificateFactory cf = CertificateFactory.getInstance(CERT_TYPE);
			// generateCertificates reads every certificate in the stream, so a file holding a
			// chain yields several entries.
			Collection<? extends Certificate> certificates = cf.generateCertificates(readCertificateBytes(certificatePath));
			Certificate[] certArray = new Certificate[(certificates.toArray().length)];
			// With exactly one certificate, the file is read and parsed a second time with
			// generateCertificate. With any other count, the collection is copied into the array.
			// An empty collection gives an empty array, so the loop below does nothing and no
			// listener is called.
			if(certificates.size()==1){
				certArray[0] = cf.generateCertificate(readCertificateBytes(certificatePath));
			}else{
				certArray = certificates.toArray(new Certificate[0]);
			}
			
			// BigInteger(String) parses in radix 10, so both decoded strings must contain decimal
			// digits only.
			BigInteger modulus = new BigInteger(getModulus());
			BigInteger publicExponent = new BigInteger(getExponent());
			// This single key, fixed in code, verifies every certificate in the file; keys carried
			// in the file itself are not used for the signature check.
			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
			
			
			// Matched against getIssuerDN().getName() by exact string equality, so spacing and
			// attribute order must agree.
			String issuerDn = getIssuerDn();
			
			for(Certificate certificate : certArray){
				if (certificate instanceof X509Certificate) {
					X509Certificate x509Cert = (X509Certificate) certificate;
					String certIssuerDn = x509Cert.getIssuerDN().getName();
					String certSubjectDn = x509Cert.getSubjectDN().getName();
					
					Date certExpirationDate = x509Cert.getNotAfter();
					
					if (! issuerDn.equals(certIssuerDn)) {
						message = MessageFormat.format("Issuer DN [{0}] not match with [{1}]. Please use a valid certificate.",
								certIssuerDn, issuerDn
							);
						logger.error(message);
						notifyListeners();
					}
					
					if (! subjectDn.equals(certSubjectDn)) {
						message = MessageFormat.format("Subject DN [{0}] not match with [{1}]. Please use a valid certificate.",
								certSubjectDn, subjectDn
							);
						logger.error(message);
						notifyListeners();
					}
					
					// Compares the configured subject with the expected issuer rather than with
					// the certificate. It therefore fires on every pass and every certificate
					// whenever the constructor was given that issuer name.
					if (subjectDn.equals(issuerDn)) {
						notifyListeners();
						message = MessageFormat.format("Subject DN [{0}] is not allowed. Please use a valid certificate.",
								certSubjectDn
							);
						logger.error(message);
						notifyListeners();
					}
					
					// compareTo below zero means notAfter lies before the current time. For
					// example, a notAfter of yesterday gives -1 and is reported.
					if (certExpirationDate.compareTo(new Date()) < 0) {
						message = MessageFormat.format("Certificate expired [{0}]. Please renew the certificate.",
								certExpirationDate
							);
						logger.error(message);
						notifyListeners();
					}
					
					// Only SignatureException counts as a failed check. InvalidKeyException and
					// the other declared exceptions leave verifyCertificate and skip any remaining
					// certificates.
					try {
						x509Cert.verify(publicKey);
					} catch (final SignatureException se) {
						logger.error("Invalid issuer. Please use a valid certificate.");
						notifyListeners();
					}
				} else {
					// An entry that is not an X509Certificate has no names or dates to compare, so
					// it is reported by file path.
					message = MessageFormat.format("Given certificate [{0}] is not valid. Please use a valid certificate.", certificatePath);
					logger.error(message);
					notifyListeners();
				}
			}
		}
	}
	
	/**
	 * Copies the file into a byte array sized by available() and returns an in-memory stream over
	 * it. Each parse therefore starts from fresh bytes.
	 */
	private static InputStream readCertificateBytes(final String certPath)
	throws IOException {
		final FileInputStream fileInputStream = new FileInputStream(certPath);
		final DataInputStream dataInputStream = new DataInputStream(fileInputStream);
		final byte[] bytes = new byte[dataInputStream.available()];
		dataInputStream.readFully(bytes);
		return new ByteArrayInputStream(bytes);
	}
	
	/**
	 * Builds the modulus text by decoding a fixed byte array as UTF-8; verifyCertificate then
	 * parses it as a decimal number. The catch could return null only on a platform without UTF-8,
	 * which every Java platform must support.
	 */
	private String getModulus(){

		byte [] code={57, 54, 51, 53, 52, 57, 55, 51, 52, 49, 56, 49, 51, 54, 54, 48, 51, 51, 56, 50, 50, 48, 49, 57, 52, 55, 56, 50, 48, 52, 52, 57, 51, 53, 51, 49, 53, 48, 50, 54, 48, 51, 50, 48, 57, 53, 57, 55, 57, 53, 48, 49, 52, 55, 51, 49, 53, 48, 57, 54, 57, 55, 48, 49, 57, 55, 48, 48, 50, 55, 52, 53, 50, 48, 55, 52, 49, 50, 54, 53, 50, 50, 51, 54, 50, 52, 53, 49, 48, 50, 56, 54, 51, 50, 50, 53, 49, 48, 49, 57, 49, 52, 49, 56, 54, 55, 51, 50, 56, 57, 53, 57, 56, 56, 53, 57, 50, 57, 50, 51, 52, 52, 49, 50, 54, 55, 53, 55, 55, 49, 48, 53, 53, 49, 56, 51, 54, 51, 52, 56, 48, 52, 50, 55, 54, 57, 48, 51, 51, 56, 57, 57, 53, 52, 53, 57, 54, 49, 54, 53, 51, 53, 57, 55, 56, 54, 55, 57, 51, 53, 52, 51, 50, 54, 54, 53, 48, 53, 51, 49, 52, 48, 52, 51, 51, 51, 57, 48, 48, 56, 51, 48, 51, 49, 57, 57, 49, 55, 57, 54, 53, 56, 52, 49, 50, 48, 48, 48, 54, 50, 51, 49, 49, 49, 48, 50, 57, 52, 57, 53, 52, 49, 51, 49, 52, 51, 54, 51, 54, 52, 49, 54, 49, 49, 48, 49, 56, 48, 51, 56, 52, 56, 57, 55, 52, 52, 51, 57, 56, 49, 49, 53, 55, 52, 52, 54, 57, 57, 51, 49, 57, 53, 49, 56, 57, 48, 56, 48, 49, 56, 52, 56, 49, 54, 48, 53, 50, 50, 51, 55, 50, 51, 52, 53, 48, 50, 48, 50, 55, 57, 50, 48, 50, 56, 55, 49, 54, 57, 51, 56, 56, 50, 51, 55, 54, 51, 55, 56, 54, 49, 54, 53, 48, 54, 54, 55, 57, 52, 53, 49, 48, 57, 48, 57, 49, 56, 55, 51, 48, 56, 53, 52, 54, 51, 56, 57, 56, 48, 54, 52, 56, 54, 52, 56, 52, 57, 48, 51, 52, 53, 51, 49, 51, 54, 48, 57, 55, 51, 57, 57, 56, 56, 48, 51, 52, 52, 51, 48, 48, 54, 53, 49, 53, 51, 55, 49, 54, 50, 50, 50, 49, 52, 49, 53, 53, 57, 56, 55, 49, 53, 55, 55, 52, 48, 57, 48, 55, 57, 57, 50, 57, 56, 51, 50, 52, 53, 52, 54, 55, 49, 50, 55, 57, 48, 56, 53, 53, 54, 55, 57, 51, 51, 57, 51, 54, 56, 55, 54, 48, 51, 51, 56, 54, 57, 48, 53, 56, 52, 49, 57, 51, 51, 56, 48, 54, 55, 55, 53, 48, 50, 53, 51, 55, 49, 53, 57, 54, 48, 57, 54, 48, 51, 56, 55, 50, 48, 49, 55, 53, 49, 48, 50, 53, 57, 50, 52, 50, 52, 51, 50, 49, 51, 50, 55, 56, 53, 52, 54, 55, 48, 50, 49, 48, 50, 55, 53, 57, 55, 52, 57, 52, 55, 48, 48, 50, 50, 53, 55, 50, 55, 57, 57, 49, 48, 48, 50, 51, 48, 50, 53, 53, 54, 55, 53, 49, 56, 53, 53, 56, 55, 52, 49, 57, 53, 49, 48, 48, 57, 48, 51, 55, 55, 51, 55, 52, 51, 49, 57, 50, 51, 57, 53, 49, 51, 57, 56, 57, 52, 51, 54, 52, 55, 51, 52, 50, 53, 53, 53, 49, 57, 55, 57, 54, 56, 49, 56, 57, 51, 57, 55, 51, 49, 49, 55, 54, 49, 53, 57, 53, 53, 48, 54, 56, 51, 57, 57, 52, 54, 57, 57, 53, 52, 50, 50, 48, 54, 52, 51, 52, 57, 53, 53, 53, 48, 49, 49, 55, 54, 55, 55, 54, 57, 50, 48, 49, 48, 50, 49, 53, 50, 49, 53, 56, 53, 49, 52, 54, 56, 49, 48, 56, 56, 53, 53, 56, 57, 53, 54, 54, 51, 50, 56, 57, 54, 49, 55, 55, 53, 55, 54, 48, 53, 48, 57, 52, 50, 57, 51, 49, 50, 53, 51, 54, 53, 51, 53, 51, 57, 53, 48, 55, 57, 57, 55, 49, 51, 57, 49, 50, 51, 51, 53, 51, 57, 56, 54, 57, 55, 50, 53, 56, 55, 49, 48, 51, 48, 50, 52, 48, 52, 48, 56, 48, 56, 54, 48, 54, 55, 48, 51, 54, 53, 55, 51, 54, 55, 56, 55, 50, 51, 52, 49, 55, 54, 50, 48, 49, 54, 57, 48, 51, 54, 50, 48, 56, 50, 53, 48, 53, 54, 57, 48, 54, 49, 55, 52, 54, 54, 57, 48, 51, 54, 49, 53, 50, 50, 55, 56, 52, 49, 48, 51, 52, 51, 57, 49, 57, 54, 51, 52, 56, 49, 54, 50, 52, 51, 48, 55, 55, 52, 54, 56, 57, 56, 54, 55, 50, 55, 48, 56, 49, 48, 56, 48, 48, 53, 50, 53, 57, 49, 55, 49, 53, 52, 50, 56, 55, 57, 48, 56, 53, 52, 55, 57, 49, 51, 56, 51, 53, 53, 54, 55, 54, 48, 54, 56, 51, 51, 52, 52, 52, 53, 53, 48, 51, 50, 52, 51, 52, 57, 49, 48, 57, 51, 56, 52, 54, 51, 49, 57, 51, 48, 56, 50, 51, 56, 49, 50, 50, 56, 55, 54, 50, 54, 52, 48, 56, 51, 51, 51, 49, 49, 48, 51, 51, 57, 53, 50, 55, 51, 53, 56, 48, 53, 52, 57, 48, 48, 50, 49, 56, 49, 49, 55, 49, 51, 55, 55, 53, 49, 52, 51, 55, 50, 52, 54, 57, 53, 55, 55, 49, 55, 49, 52, 54, 51, 57, 51, 57, 49, 56, 50, 54, 54, 52, 49, 55, 51, 49, 53, 53, 49, 57, 54, 52, 48, 56, 50, 56, 51, 48, 54, 48, 54, 56, 56, 50, 56, 57, 54, 53, 55, 52, 53, 53, 57, 54, 55, 52, 50, 48, 51, 48, 57, 53, 53, 49, 51, 55, 55, 54, 52, 52, 49, 53, 57, 55, 52, 51, 50, 50, 51, 51, 50, 56, 48, 48, 50, 48, 52, 50, 57, 51, 54, 55, 54, 57, 55, 56, 54, 54, 51, 52, 50, 55, 51, 57, 48, 49, 51, 48, 54, 52, 52, 57, 52, 56, 50, 48, 48, 55, 48, 49, 55, 54, 53, 56, 54, 50, 50, 56, 56, 54, 50, 51, 55, 57, 49, 48, 55, 57, 55, 57, 55, 53, 51, 52, 48, 51, 53, 53, 48, 57, 51, 53, 48, 48, 56, 56, 55, 49, 56, 50, 50, 57, 54, 52, 48, 48, 52, 55, 49, 53, 50, 50, 56, 55, 48, 55, 51, 56, 52, 48, 55, 57, 54, 50, 52, 57, 53, 56, 53, 56, 56, 53, 54, 56, 52, 56, 54, 56, 57, 56, 54, 53, 56, 57, 55, 57, 50, 53, 48, 49, 50, 52, 52, 49, 53, 57, 50, 57, 49, 57, 51, 52, 52, 49, 54, 49, 52, 49, 53, 50, 51, 52, 55, 50, 57, 52, 53, 49, 57, 50, 48, 49, 49, 54, 54, 54, 57, 53, 52, 51, 57, 49, 53, 56, 55, 51, 49, 52, 50, 51, 49, 48, 53, 54, 48, 48, 50, 53, 52, 53, 54, 54, 49, 49, 54, 49, 48, 49, 57, 57, 53, 51, 51, 57, 50, 52, 55, 56, 52, 52, 55, 50, 52, 53, 53, 53, 51, 51, 52, 55, 48, 49, 48, 56, 51, 52, 50, 49, 57, 53, 50, 51, 54, 49, 48, 57, 52, 52, 49, 49};
		
		String modulus = null;
		try {
			modulus = new String(code,UTF8_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return modulus;
	}
	/**
	 * Decodes the public exponent text in the same way as getModulus.
	 */
	private String getExponent(){
		
		byte [] e={54, 53, 53, 51, 55};
		
		String exponent = null;
		try {
			exponent = new String(e,UTF8_CHARSET);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return exponent;
	}
	
	/**
	 * Decodes the expected issuer name the same way; the result is compared verbatim with each
	 * certificate's issuer.
	 */
	private String getIssuerDn(){
		byte [] i={67, 78, 61, 82, 105, 110, 103, 117, 115, 32, 82, 111, 111, 116, 32, 67, 65, 44, 32, 67, 61, 72, 75};
		String issuerDn = null;
		try {
			issuerDn = new String(i,UTF8_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			
		return  issuerDn;
	}
	
	/**
	 * Locking the list makes contains-then-add atomic, so a listener equal by equals is held at
	 * most once, even under concurrent calls.
	 */
	public void addListener(final ChangeListener2 listener) {
		synchronized (listeners) {
			if (! listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	/**
	 * Removes one matching entry; removing a listener that is not held does nothing.
	 */
	public void removeListener(final ChangeListener2 listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Calls each listener on the thread that ran the check while holding the list lock. A listener
	 * that throws ends the loop, and its exception propagates out of verifyCertificate.
	 */
	public void notifyListeners() {
		synchronized (listeners) {
			for (final ChangeListener2 listener : listeners) {
				listener.onChange();
			}
		}
	}
	
	/**
	 * Runs one check against a sample path and subject. No listener is registered, so results
	 * appear only in the log and in stack traces.
	 */
	public static void main(String[] args) {
		try{
			new CertificateChecker("c:/dev/expired-server-testhost.example-cert.der", "CN=testhost.example, C=HK").verifyCertificate();
		}catch(final Exception e){
			e.printStackTrace();
		}
	}
}
