package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.security.crypto.CipherUtil;
import com.evdatia.rinex.fo.client.ts.security.crypto.KeyMaterial;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Trade message logging utility.
 *
 * <p>The logger is a singleton; messages are encrypted with an RSA public key
 * and written to per-category, per-user, per-day log files.</p>
 *
 */
public class TradeLogger implements ConnectionListener
{
	/** Logger for this class. */
	private static final transient Log log = LogFactory.getLog(TradeLogger.class);

	/**
	 * Tags.
	 */
	private static final String sendTag = "[<<SEND]";
	private static final String receiveTag = "[RECV>>]";
	private static final String rateTag = "[$$RATE]";
    private static final String readableSendTag = "[READABLE] [SEND   ]";
    private static final String readableReceiveTag = "[READABLE] [RECEIVE]";
    private static final String readableProcessTag = "[READABLE] [PROCESS]";

	private static final String publicKeyResource = "public_raw.txt";

	private static final String dayPattern = "yyyy-MM-dd";
	/**
	 * Every formatter uses the JVM default time zone until onConnectionChanged applies the
	 * session's zones.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat(dayPattern);

    /**
     * Calendar days to retain trade log files.
     */
    private static final int retentionDays = -14;

	private static final String timestampPattern = "yyyy-MM-dd HH:mm:ss.SSS";
	private SimpleDateFormat localTimeFormat = new SimpleDateFormat(timestampPattern);
	private SimpleDateFormat serverTimeFormat = new SimpleDateFormat(timestampPattern);

	/**
	 * Base spool directories.
	 */
	private static final String homeDir = System.getProperty("user.home")+"/";
	private static final String htsDir = System.getProperty("user.home")+"/HTS";
	private static final String gftsDir = System.getProperty("user.home")+"/GFTS";
	private static final String idstsDir = System.getProperty("user.home")+"/IDSTS";
	private static final String jzyDir = System.getProperty("user.home")+"/JZY";
	private static final String ylDir = System.getProperty("user.home")+"/YL";
	private static final String blclDir = System.getProperty("user.home")+"/BLCLTS";
	private static final String jbilDir = System.getProperty("user.home")+"/JBILTS";
	private static final String hyfDir = System.getProperty("user.home")+"/HYFTS";
	private static final String grgDir = System.getProperty("user.home")+"/GRGTS";
	private static final String defaultDir = System.getProperty("user.home")+"/TradingStation";

	/**
	 * Filename separator.
	 */
	private static final String separator = "/";

	/**
	 * Trade message log file prefix.
	 */
	private static final String logPrefix = "trade.";

	/**
	 * Trade message log file suffix.
	 */
	private static final String logSuffix = ".log";

	/**
	 * Trade message log file naming pattern.
	 */
	private static final String logNamePattern = "trade.{0}.{1}.{2}.log";

	/**
	 * The single logger instance.
	 */
	private static final TradeLogger INSTANCE = new TradeLogger();

	/**
	 * The venue used in the environment. This determines the log file's
	 * base directory.
	 */
	private Company venue;

	/**
	 * The active user's client session. This is used to retrieve the time
	 * sync information and timezone settings of the user.
	 */
	private ClientSession session;

	/**
	 * Public key used by the logger utility for encryption.
	 */
	private PublicKey publicKey;

	/**
	 * Messages for log.
	 */
	private MessageSourceAccessor messages;

	/**
	 * Deletes trade log files older than the configured retention days.
	 */
    public void deleteExpiredLogs()
    {
        // logDirectory switches on venue, so setVenue must have been called first.
        String dirname = logDirectory(venue);

        Calendar cal = Calendar.getInstance();
        // retentionDays is negative, so this moves the deadline back 14 days from now, keeping the
        // current time of day. A file's date parses to midnight of its day, so a file dated 14
        // days ago is already older than the deadline and is removed unless this runs exactly at
        // midnight.
        cal.add(Calendar.DATE, retentionDays);
        Date deadline = cal.getTime();

        {
            File dir = new File(dirname);
            if (dir.exists())
            {
                String[] paths = dir.list();
                if (dir != null)
                    for (int i = 0; i < paths.length; i++)
                        if (paths[i].startsWith(logPrefix) && paths[i].endsWith(logSuffix))
                        {
                            log.debug(paths[i]);
                            try
                            {
                                // The date is the 10 characters just before the 4-character ".log"
                                // suffix, the last field of logNamePattern. For
                                // "trade.c.u.yyyy-MM-dd.log" (24 chars) that is substring(10, 20).
                                // Names whose date does not parse are logged and kept.
                                Date d = dayFormat.parse(
                                    paths[i].substring(paths[i].length() - dayPattern.length() - logSuffix.length(),
                                    paths[i].length() - logSuffix.length()));
                                if (d.compareTo(deadline) < 0)
                                {
                                    File path = new File(dirname + separator + paths[i]);
                                    if (path.exists())
                                    {
                                        log.info("Removing " + path.getAbsolutePath());
                                        path.delete();
                                    }
                                }
                            }
                            catch (ParseException e)
                            {
                                log.error(e, e);
                            }
                        }
            }
        }
        {
            // Second pass applies the same rule to trade log files directly under the user's home
            // directory; a missing home directory ends the cleanup here.
            File dir = new File(homeDir);
            if (!dir.exists())
                return;

            String[] paths = dir.list();
            if (dir != null)
                for (int i = 0; i < paths.length; i++)
                    if (paths[i].startsWith(logPrefix) && paths[i].endsWith(logSuffix))
                    {
                        log.debug(paths[i]);
                        try
                        {
                            Date d = dayFormat.parse(
                                paths[i].substring(paths[i].length() - dayPattern.length() - logSuffix.length(),
                                paths[i].length() - logSuffix.length()));
                            if (d.compareTo(deadline) < 0)
                            {
                                File path = new File(homeDir + separator + paths[i]);
                                if (path.exists())
                                {
                                    log.info("Removing " + path.getAbsolutePath());
                                    path.delete();
                                }
                            }
                        }
                        catch (ParseException e)
                        {
                            log.error(e, e);
                        }
                    }
        }
    }

	/**
	 * Returns the single {@link TradeLogger} instance.
	 *
	 * @return <code>TradeLogger</code>
	 */
	public static TradeLogger getInstance()
	{
		// Created eagerly at class load, so the key is read once per JVM.
		return INSTANCE;
	}

	/**
	 * Constructs a new <code>TradeLogger</code> instance.
	 */
	private TradeLogger()
	{
		// All LogMessageVo texts are resolved from this bundle basename.
		String[] m = {"i18n.ts.TS-Logging"};
        ResourceBundleMessageSource rbms = new ResourceBundleMessageSource();
        rbms.setBasenames(m);
		messages = new MessageSourceAccessor(rbms);

		// Any failure is only logged and leaves publicKey null; the instance is still created.
		try
        {
            // the public key is loaded from a raw modulus-exponent data file
            KeyMaterial km = KeyMaterial.load(CipherUtil.class.getResource(publicKeyResource));
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(km.getModulus(), km.getExponent());
            publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
        }
        catch (IOException e)
        {
            log.error(e, e);
        }
        catch (NoSuchAlgorithmException e)
        {
            log.error(e, e);
        }
        catch (InvalidKeySpecException e)
        {
            log.error(e, e);
        }
	}

	/**
	 * Sets the venue for the logged messages.
	 */
	public void setVenue(Company venue)
	{
		this.venue = venue;
	}

	/**
	 * Sets the client's session. This is later used to check clock adjustments
	 * and timezones.
	 */
	public void setSession(ClientSession session)
	{
		this.session = session;
		// Registers for connection changes so the time zones can be refreshed; session must not be
		// null.
		session.addConnectionListener(this);
	}

	/**
	 * Logs a sent message.
	 *
	 * @param category message category
	 * @param loginId the user code (i.e. user-id)
	 * @param message the message to log
	 */
	public void logSend(String category, String loginId, String message)
	{
		logTo(venue, category, loginId, sendTag, message);
	}

	/**
	 * Logs a received message.
	 *
	 * @param category message category
	 * @param loginId the user code (i.e. user-id)
	 * @param message the message to log
	 */
	public void logReceive(String category, String loginId, String message)
	{
		logTo(venue, category, loginId, receiveTag, message);
	}

	/**
	 * Logs a parsed rate value.
	 *
	 * @param category message category
	 * @param loginId the user code (i.e. user-id)
	 * @param rate the rate value to log
	 */
	public void logRate(String category, String loginId, String rate)
	{
		logTo(venue, category, loginId, rateTag, rate);
	}

	/**
     * Formats and logs the given message.
     *
     * @param category message category
     * @param loginId the user code (i.e. user-id)
     * @param messageKey message key for message formatting
     * @param args array of arguments to the message
     */
    public synchronized void log(String category, String loginId, LogMessageVo.LogMessageType messageType, String forWhom, String messageKey, String[] args)
    {
        // create the log message value object and initialize values. the timestamp is
        // adjusted to match the server's time.
        LogMessageVo lmv = new LogMessageVo(messages, messageKey, args, serverAdjustedTime(),
            serverTimeFormat.getTimeZone(), localTimeFormat.getTimeZone());
        // Server time is set only once the session knows it.
        if (session != null && session.getServerTime() != null)
            lmv.setServerTime(session.getServerTime());
        lmv.setLogMessageType(messageType);
        lmv.setLoginId(loginId);
        lmv.setForWhom(forWhom);

        log.debug(lmv.toString().trim());

        // Without a login id the entry reaches only the debug log, never disk.
        if (loginId == null)
            return;
        // Written as formatted by LogMessageVo, without the C:/S: prefix that logEncrypted adds.
        writeEncryptedLog(venue, publicKey, category, loginId, lmv.toString());
    }

    /**
	 * Encrypts the given message and logs to disk using the given venue and user
	 * code information.
	 *
	 * @param venue associated venue
	 * @param category message category
     * @param loginId the user code (i.e. user-id)
     * @param tag the log tag
     * @param message the message to log
	 */
	protected void logTo(Company venue, String category, String loginId, String tag, String message)
	{
		logEncrypted(venue, publicKey, category, loginId, tag, message);
	}

	/**
	 * Prepends time stamps and a tag to the given message. The resulting
	 * string is then encrypted using the given key.
	 *
	 * @param key encryption key to use
	 * @param category message category
	 * @param loginId the user code (i.e. user-id)
	 * @param tag the log tag
	 * @param message the message to log
	 */
	protected synchronized void logEncrypted(Company venue, Key key, String category, String loginId,
		String tag, String message)
	{
		// prepend time-stamp tags
		String ts = "";

		// Client stamp is the session-adjusted current time in the client zone; this needs
		// setSession to have been called.
		ts += "C:" + localTimeFormat.format(serverAdjustedTime()) + "\t";

		// The server stamp is the last known server time, or "---" before one is known.
		if (session != null && session.getServerTime() != null)
			ts += "S:" + serverTimeFormat.format(session.getServerTime()) + "\t";
		else
			ts += "S: ---\t";

		// prepend tag
		ts += tag + " ";

		// The blank line separates entries once the file is decrypted.
		message = ts + message + "\n\n";

		writeEncryptedLog(venue, key, category, loginId, message);
	}


    private synchronized void writeEncryptedLog(Company venue, Key key, String category, String loginId, String message)
    {
        if (loginId == null)
        {
            log.debug("User Code is null, skip logging.");
            return;
        }
        String dirname = logDirectory(venue);
        OutputStream os = null;
        try
        {
            byte[] msg = message.getBytes("UTF8");

            // The message is encrypted in blocks of at most 53 bytes; each
            // encrypted block is read back as a 64-byte block.
            int blockSize = 53; // 512 bit key
            // Number of chunks, rounded up: a 120-byte message gives 3 chunks of 53, 53 and 14
            // bytes; an empty message writes nothing.
            int blocks = (int) Math.ceil((msg.length + 0.0) / blockSize);

            File dir = new File(dirname);
            if (!dir.exists())
                dir.mkdirs();

            // store the message to file
            String cat = category.replaceAll(" ", "_");
            // One file per category, user and day, e.g. "Order Entry" and "u1" give
            // "trade.Order_Entry.u1.<yyyy-MM-dd>.log", the day being taken in dayFormat's zone.
            String logname = MessageFormat.format(logNamePattern, cat, loginId, dayFormat.format(new Date()));
            // Append mode: every call adds its blocks to the end of that day's file.
            os = new FileOutputStream(dirname + separator + logname, true);

            for (int i = 0; i < blocks; i++)
            {
                int offset = i * blockSize;
                // The last chunk is cut at the message end instead of overrunning it.
                int limit = ((i + 1) * blockSize > msg.length) ? msg.length : (i + 1) * blockSize;
                // encrypt and output the current block
                byte[] m = new byte[limit - offset];
                System.arraycopy(msg, offset, m, 0, m.length);
                // Each chunk is encrypted on its own; the decrypting side reads the file back in
                // 64-byte pieces, so each output block must be exactly that long.
                os.write(CipherUtil.encrypt(key, m));
                // flush the output stream
                os.flush();
            }
        }
        catch (UnsupportedEncodingException e)
        {
            log.error(e, e);
        }
        catch (FileNotFoundException e)
        {
            log.error(e, e);
        }
        catch (IOException e)
        {
            log.error(e, e);
        }
        finally
        {
            // Errors on close are ignored so they cannot hide an earlier failure.
            if (os != null)
            	try {os.close();} catch (IOException e) {}
        }
    }
	/**
	 * Decrypts the given file block by block using the given key.
	 *
	 * @param key decryption key
	 */
	public static void encryptFile(Key key, String in, String out)
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
			// read in 64 byte blocks and decrypt each of them
			byte[] ciph = new byte[64];
			int len = -1;
			// The last read may return fewer than 64 bytes; only the bytes read are passed on.
			while ((len = is.read(ciph)) != -1)
			{
				// Copied into an exact-length array so a short final read is not padded with bytes
				// left over from the previous block.
				byte[] eciph = new byte[len];
				System.arraycopy(ciph, 0, eciph, 0, len);
				os.write(CipherUtil.decrypt(key, eciph));
				os.flush();
			}
		}
		catch (FileNotFoundException e)
		{
			log.error(e, e);
		}
		catch (IOException e)
		{
			log.error(e, e);
		}
		finally
		{
			if (is != null)
				try {is.close();} catch (IOException e) {}
			if (os != null)
				try {os.close();} catch (IOException e) {}
		}
	}

	/**
	 * Returns the log's base directory.
	 *
	 * @param venue deployment venue
	 */
	private static String logDirectory(Company venue)
	{
		String dirname = null;
		// Switching on a null enum throws NullPointerException; venues not listed fall back to the
		// TradingStation directory.
		switch (venue)
		{
			// All of these venues share the HTS directory.
			case HBL_HANTEC_BULLION_LIMITED:
			case HBL_MT4:
			case HBL_HNZECN_MT4:
			case HNZ_HANTEC_NZ_COMPANY_LIMITED:
			case HNZ_MT4:
			case HMA_HANTEC_MARKETS_AUSTRALIA_PTY_LIMITED:
			case LSK:
			case LSK_JL:
				dirname = htsDir;
				break;
			case GRAND_FINANCE:
				dirname = gftsDir;
				break;
			case IDS:
				dirname = idstsDir;
				break;
			case JZY:
				dirname = jzyDir;
				break;
			case YL:
				dirname = ylDir;
				break;
			case BLCL:
				dirname = blclDir;
				break;
			case JBIL:
				dirname = jbilDir;
				break;
			case HYF:
				dirname = hyfDir;
				break;
			case GRG:
				dirname = grgDir;
				break;
			default:
				dirname = defaultDir;
		}

		return dirname;
	}

	public static void benchmarkEncryption(String[] args) throws Exception
	{
		// Loads the matching private key so that encryptFile can decrypt args[0] into args[1].
		KeyMaterial km = KeyMaterial.load(new URL("file:///C:/dev/trading-station/ts-terminal/src/main/resources/private_raw.txt"));
		RSAPrivateKeySpec ks = new RSAPrivateKeySpec(km.getModulus(), km.getExponent());
		PrivateKey pri = KeyFactory.getInstance("RSA").generatePrivate(ks);

		long start = System.currentTimeMillis();
		encryptFile(pri, args[0], args[1]);
		// Difference of currentTimeMillis values, so elapse is in milliseconds.
		long elapse = System.currentTimeMillis() - start;

		System.out.println("Elapse time: " + elapse + " secs");
	}

	/******************************************
     * Implements {@link ConnectionListener}. *
     ******************************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnectionChanged(ConnectionVo vo)
    {
        // on status 122 the time zone settings are refreshed from the session
        if (vo.getStatus() == 122)
        {
        	// dayFormat also takes the client zone, so file-name dates and the cleanup deadline
        	// follow the client's calendar day. session is set here, because this listener is only
        	// registered in setSession.
        	dayFormat.setTimeZone(session.getClientTimeZone());
        	localTimeFormat.setTimeZone(session.getClientTimeZone());
        	serverTimeFormat.setTimeZone(session.getServerTimeZone());
        }
    }

    /**
     * Applies adjustments, if any, to the current time.
     */
    private Date serverAdjustedTime()
    {
        // Fails with NullPointerException if setSession has not been called.
        return session.adjust(new Date());
    }
}
