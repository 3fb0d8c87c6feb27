package com.evdatia.rinex.fo.client.cs.transport.socket;

import com.evdatia.common.net.codec.message.MessageCodec;
import com.evdatia.common.net.handler.basic.IoEventHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The chart station's TCP connection to the chart engine. It sends messages in frames of the codec, and a reader
 * thread hands each message read to the handler, and tells it when the other end closes the connection. The event
 * handler hears of opening, closing, idling and errors.
 */
public class SocketConnection {

	private static final transient Log log = LogFactory.getLog(SocketConnection.class);

	private final String host;
	private final int port;
	private final MessageCodec codec;
	private final StatefulMessageHandler handler;
	private final IoEventHandler events;
	private final boolean ssl;

	private long idleTime;
	private long timeout;
	/**
	 * Volatile because the reader thread reads and clears it without taking the connection's lock.
	 */
	private volatile Socket socket;
	/**
	 * Only used under the connection's lock.
	 */
	private DataOutputStream out;

	public SocketConnection(final String host, final int port, final MessageCodec codec,
			final StatefulMessageHandler handler, final IoEventHandler events, final boolean ssl) {
		this.host = host;
		this.port = port;
		this.codec = codec;
		this.handler = handler;
		this.events = events;
		this.ssl = ssl;
	}

	/** How long nothing may be read before the event handler hears of it; 0 never. */
	public void setIdleTime(final long idleTime) {
		this.idleTime = idleTime;
	}

	/** How long connecting may take; 0 or less waits as long as it takes. */
	public void setTimeout(final long timeout) {
		this.timeout = timeout;
	}

	/** Connects and starts reading; when it cannot, the event handler hears why and the connection stays closed. */
	public synchronized void connect() {
		try {
			// Created unconnected, so that the connect timeout below also applies to SSL.
			final Socket s = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
			if (s instanceof SSLSocket) {
				final SSLParameters params = ((SSLSocket) s).getSSLParameters();
				// With "HTTPS" identification, the handshake checks that the server's certificate
				// names the host given.
				params.setEndpointIdentificationAlgorithm("HTTPS");
				((SSLSocket) s).setSSLParameters(params);
			}
			// A timeout of 0 tells Socket.connect to wait without limit.
			s.connect(new InetSocketAddress(host, port), timeout > 0 ? (int) timeout : 0);
			// With 0, reads block forever and idling is never reported. With a positive value, a
			// quiet read throws SocketTimeoutException, which the reader reports as idle.
			s.setSoTimeout((int) idleTime);
			// Small frames go out at once, not held back to be merged with later ones.
			s.setTcpNoDelay(true);
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			// The socket is published only once connected and its stream is ready; a failed
			// connect leaves it null.
			socket = s;
			// Opening is reported before the reader starts, so it comes before any message or
			// close.
			events.connectionOpened(host, port);
			// The reader keeps its own socket reference, so it can tell whether close() or a newer
			// connect replaced it.
			final Thread reader = new Thread(new Reader(s), "ChartEngine-Reader-" + host + ":" + port);
			// Daemon, so an open connection does not keep the JVM running.
			reader.setDaemon(true);
			reader.start();
		} catch (final IOException e) {
			events.exceptionCaught(host, port, e);
		}
	}

	public boolean isConnected() {
		final Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** Sends the message in its buffer; the priority is accepted for the protocol, frames go out in order. */
	public void send(final ByteBuffer message, final int priority) throws IOException {
		// The priority is ignored; sends hold the lock, so frames leave in the order of the calls.
		send(message);
	}

	public synchronized void send(final ByteBuffer message) throws IOException {
		if (!isConnected()) {
			// Nothing is written when not connected.
			throw new IOException("Not connected to " + host + ":" + port);
		}
		codec.encode(message, out);
	}

	/** Closes the connection; unless forced, what is still buffered is sent first. */
	public synchronized void disconnect(final boolean force) {
		if (!force && isConnected()) {
			try {
				// A flush that fails is only logged; the socket is closed anyway.
				out.flush();
			} catch (final IOException e) {
				log.debug(e, e);
			}
		}
		close();
	}

	public synchronized void close() {
		final Socket s = socket;
		// Cleared before closing, so the reader sees a socket other than its own and does not tell
		// the handler of the close.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (final IOException e) {
				log.debug(e, e);
			}
		}
	}

	/** Reads messages until the connection closes. */
	private class Reader implements Runnable {

		private final Socket readerSocket;

		Reader(final Socket readerSocket) {
			this.readerSocket = readerSocket;
		}

		public void run() {
			try {
				final DataInputStream in = new DataInputStream(new BufferedInputStream(readerSocket.getInputStream()));
				// Closing the socket from another thread makes the blocking read throw, which ends
				// the loop below.
				while (!readerSocket.isClosed()) {
					try {
						handler.messageReceived(codec.decode(in));
					} catch (final SocketTimeoutException idle) {
						events.connectionIdle(host, port, idleTime);
					}
				}
			} catch (final EOFException closed) {
				// The engine ending the stream is a normal end and raises no error event.
				log.debug("The chart engine ended the stream.");
			} catch (final IOException e) {
				// A read failing because this side closed the socket is expected and not reported.
				if (!readerSocket.isClosed()) {
					events.exceptionCaught(host, port, e);
				}
			} finally {
				try {
					// Closed on every way out of the loop, errors included.
					readerSocket.close();
				} catch (final IOException e) {
					log.debug(e, e);
				}
				// The event handler hears of every close, whoever made it.
				events.connectionClosed(host, port);
				// closed by the engine or the network, not by close()
				if (socket == readerSocket) {
					// Cleared so that isConnected and send see the connection as closed.
					socket = null;
					handler.connectionClosed();
				}
			}
		}
	}
}
