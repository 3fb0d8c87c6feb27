package com.evdatia.rinex.fo.client.ts.mdfs;

import com.evdatia.common.net.codec.binary.BinaryCodec;
import com.evdatia.common.net.connection.Connection;
import com.evdatia.common.net.handler.MessageHandler;
import com.evdatia.common.net.protocol.support.DefaultProtocolHandler;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;

/**
 * The connection to the market data feed server (MDFS), whose rate updates the Chart Station reads when no Trading
 * Station feeds it. The server is the one the setting mdfs.server of cs-ct-profile.properties names (host:port), in
 * place of the address given; the address given serves only when the setting names none.
 */
public class MdfsConnection extends Connection {

	private static final String[] SERVER = server();

	public MdfsConnection(final String host, final int port, final BinaryCodec codec, final MessageHandler handler,
			final DefaultProtocolHandler events, final boolean keepAlive) {
		super(SERVER != null ? SERVER[0] : host, SERVER != null ? Integer.parseInt(SERVER[1]) : port, codec, handler,
				events, keepAlive);
	}

	private static String[] server() {
		final String server = PropertiesLoader.load("cs-ct-profile.properties").getProperty("mdfs.server");
		return server != null ? server.trim().split(":") : null;
	}
}
