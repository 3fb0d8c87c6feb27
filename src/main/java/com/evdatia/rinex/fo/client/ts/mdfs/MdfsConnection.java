package com.evdatia.rinex.fo.client.ts.mdfs;

import com.evdatia.common.net.codec.binary.BinaryCodec;
import com.evdatia.common.net.connection.Connection;
import com.evdatia.common.net.handler.MessageHandler;
import com.evdatia.common.net.protocol.support.DefaultProtocolHandler;
import com.evdatia.rinex.fo.client.cs.vo.HostAddressVo;
import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;

/**
 * The connection to the market data feed server (MDFS), whose rate updates the Chart Station reads when no Trading
 * Station feeds it. The server is the one the setting mdfs.server of cs-ct-profile.properties names (host:port).
 */
public class MdfsConnection extends Connection {

	public MdfsConnection(final String host, final int port, final BinaryCodec codec, final MessageHandler handler,
			final DefaultProtocolHandler events, final boolean keepAlive) {
		super(host, port, codec, handler, events, keepAlive);
	}

	/** The server of the setting mdfs.server; the address given serves only when the setting names none. */
	public static HostAddressVo server(final HostAddressVo given) {
		final String server = PropertiesLoader.load("cs-ct-profile.properties").getProperty("mdfs.server");
		// When the setting is absent, the caller's address is returned unchanged.
		if (server == null) {
			return given;
		}
		// Expects host:port; for example, "host:9000" gives port 9000. A value without a colon
		// throws ArrayIndexOutOfBoundsException, and a port that is not a number throws
		// NumberFormatException.
		final String[] hostPort = server.trim().split(":");
		return new HostAddressVo(hostPort[0], Integer.parseInt(hostPort[1]));
	}
}
