package com.evdatia.framework.net.transport;

import com.evdatia.framework.net.filter.LoggingFilter;
import com.evdatia.framework.net.filter.codec.MessageCodecFactory;
import com.evdatia.framework.net.handler.MessageHandler;
import com.evdatia.framework.net.transport.config.SocketConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for outside code (the evdatia network framework): a TCP client connection. It connects, sends messages
 * (at once, in the background or with retries), and hands each message it reads to its handler.
 */
public class SocketConnector {

	private static final transient Log log = LogFactory.getLog(SocketConnector.class);

	private final String host;
	private final int port;
	private final MessageCodecFactory codec;
	private final MessageHandler handler;
	private final SocketConfig config;
	private final boolean ssl;
	private final List<LoggingFilter> filters = new CopyOnWriteArrayList<LoggingFilter>();
	private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				public Thread newThread(final Runnable r) {
					final Thread t = new Thread(r, "sender");
					t.setDaemon(true);
					return t;
				}
			});

	private volatile Socket socket;
	private volatile boolean closing;
	private DataOutputStream out;
	private Thread reader;
	private long idleTime;
	private boolean debug;

	public SocketConnector(final String host, final int port, final MessageCodecFactory codec,
			final MessageHandler handler, final SocketConfig config, final boolean ssl) {
		this.host = host;
		this.port = port;
		this.codec = codec;
		this.handler = handler;
		this.config = config;
		this.ssl = ssl;
	}

	/** Closes the connection when nothing is read for this long; 0 never does. */
	public void setIdleTime(final long idleTime) {
		this.idleTime = idleTime;
	}

	public void setDebug(final boolean debug) {
		this.debug = debug;
	}

	public void addFilter(final LoggingFilter filter) {
		filters.add(filter);
	}

	public synchronized void connect() {
		if (isConnected()) {
			return;
		}
		try {
			final Socket s = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
			s.setTcpNoDelay(config.isTcpNoDelay());
			s.connect(new InetSocketAddress(host, port), config.getConnectTimeout());
			s.setSoTimeout((int) idleTime);
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			socket = s;
			closing = false;
			reader = new Thread(new Runnable() {
				public void run() {
					read(s);
				}
			}, "connection " + host + ":" + port);
			reader.setDaemon(true);
			reader.start();
		} catch (final IOException e) {
			log.warn("Cannot connect to " + host + ":" + port + ": " + e);
		}
	}

	public boolean isConnected() {
		final Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public void send(final Object message) throws IOException {
		synchronized (this) {
			if (!isConnected()) {
				throw new IOException("Not connected to " + host + ":" + port);
			}
			if (debug) {
				log.debug("Sending " + message + " to " + host + ":" + port);
			}
			codec.encode(message, out);
			out.flush();
		}
		for (final LoggingFilter filter : filters) {
			filter.messageSent(message);
		}
		onSent(message);
	}

	public void sendAsync(final Object message) {
		sender.execute(new Runnable() {
			public void run() {
				try {
					send(message);
				} catch (final IOException e) {
					log.error("Cannot send " + message + ": " + e, e);
				}
			}
		});
	}

	/** Sends the message; when that fails, connects again and sends it up to {@code retries} more times. */
	public void sendWithRetry(final Object message, final int retries) throws IOException {
		for (int attempt = 0;; attempt++) {
			try {
				send(message);
				return;
			} catch (final IOException e) {
				if (attempt >= retries) {
					throw e;
				}
				log.warn("Sending " + message + " failed (" + e + "), retrying.");
				disconnect(false);
				try {
					Thread.sleep(config.getRetryInterval());
				} catch (final InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
				connect();
			}
		}
	}

	/** Closes the socket; the handler is not told. With {@code wait}, waits for the reading thread to end. */
	public void disconnect(final boolean wait) {
		closing = true;
		final Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (final IOException e) {
				log.debug(e, e);
			}
		}
		final Thread t = reader;
		if (wait && t != null && t != Thread.currentThread()) {
			try {
				t.join(config.getConnectTimeout());
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void close() {
		disconnect(true);
		sender.shutdown();
	}

	/** Called after each message is written. */
	protected void onSent(final Object message) {
	}

	private void read(final Socket s) {
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				final Object message = codec.decode(in);
				for (final LoggingFilter filter : filters) {
					filter.messageReceived(message);
				}
				try {
					handler.messageReceived(message);
				} catch (final RuntimeException e) {
					log.error("Handling " + message + " failed: " + e, e);
				}
			}
		} catch (final Exception e) {
			log.debug("Connection " + host + ":" + port + " ended: " + e);
		}
		if (!closing && socket == s) {
			try {
				s.close();
			} catch (final IOException e) {
				log.debug(e, e);
			}
			handler.connectionClosed();
		}
	}
}
