package com.evdatia.common.net.connection;

import com.evdatia.common.net.codec.binary.BinaryCodec;
import com.evdatia.common.net.handler.MessageHandler;
import com.evdatia.common.net.protocol.support.DefaultProtocolHandler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Stand-in for outside code (the evdatia network library): a TCP client connection that reads binary frames and
 * hands each to its message handler, on a daemon thread; the protocol handler hears of its events.
 */
public class Connection {

	private final String host;
	private final int port;
	private final BinaryCodec codec;
	private final MessageHandler handler;
	private final DefaultProtocolHandler events;
	private final boolean keepAlive;
	private long connectTimeout;
	private long readTimeout;
	private volatile Socket socket;

	public Connection(final String host, final int port, final BinaryCodec codec, final MessageHandler handler,
			final DefaultProtocolHandler events, final boolean keepAlive) {
		this.host = host;
		this.port = port;
		this.codec = codec;
		this.handler = handler;
		this.events = events;
		this.keepAlive = keepAlive;
	}

	public void setConnectTimeout(final long connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/** How long nothing may be read before the protocol handler hears of it; 0 never. */
	public void setReadTimeout(final long readTimeout) {
		this.readTimeout = readTimeout;
	}

	/** Connects and starts reading; when it cannot, the protocol handler hears why. */
	public void connect() {
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), (int) connectTimeout);
			s.setSoTimeout((int) readTimeout);
			s.setKeepAlive(keepAlive);
			socket = s;
			events.connectionOpened(host, port);
			final Thread reader = new Thread(new Runnable() {
				public void run() {
					read(s);
				}
			}, "Connection-Reader-" + host + ":" + port);
			reader.setDaemon(true);
			reader.start();
		} catch (final IOException e) {
			events.exceptionCaught(host, port, e);
		}
	}

	public boolean isConnected() {
		final Socket s = socket;
		return s != null && !s.isClosed();
	}

	private void read(final Socket s) {
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (!s.isClosed()) {
				try {
					handler.messageReceived(codec.decode(in));
				} catch (final SocketTimeoutException idle) {
					events.connectionIdle(host, port, readTimeout);
				}
			}
		} catch (final IOException e) {
			events.connectionClosed(host, port);
		} finally {
			socket = null;
			try {
				s.close();
			} catch (final IOException e) {
				events.exceptionCaught(host, port, e);
			}
		}
	}
}
