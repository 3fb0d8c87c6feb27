package com.evdatia.rinex.fo.client.ts;

import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.core.MessageLogger;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.network.GatewayMsgListener;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.TimeZone;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/** The session of the store tests: a user whose login found no gateway, and the gateway's messages played to it. */
public final class Station {

	static {
		// This block runs before SC is initialized below, so the session saves its settings under
		// target/test-home.
		System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
	}

	public static final SessionController SC = SessionController.getInstance();

	private Station() {
	}

	/** Starts the session of the user (its stores empty, statuses 12 and 2 when ready) on a port nothing answers. */
	public static void logIn(final String userType, final String userCode, final boolean ready) throws Exception {
		// As the program joins them (TradingStationApp, LoginDialog).
		MessageLogger.getInstance().setEnvironment(Environment.HNZ_MT4);
		SC.initUserSession(SessionFactory.getStationSettings());
		MessageLogger.getInstance().setSessionController(SC);
		SC.setEnvironment(Environment.HNZ_MT4);
		SC.setServerDisplayName("HNZ Main Site");
		// The port is bound and released at once. The login then aims at a port nothing listened
		// on a moment ago, so it finds no gateway.
		final ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		SC.setCompanyCode("TEST");
		SC.setServerHost("localhost");
		SC.setServerPort(closed.getLocalPort());
		SC.login(userType, userCode, "secret");
		SC.updateStatus(8); // the stores drop the data of any session before
		SC.updateStatus(0);
		params("Time_zone", TimeZone.getDefault().getID());
		if (ready) {
			SC.updateStatus(12);
			SC.updateStatus(2);
		}
	}

	/** The station's messages, from the bundles TradingStationApp loads. */
	public static MessageSourceAccessor messages() {
		final ResourceBundleMessageSource bundles = new ResourceBundleMessageSource();
		bundles.setBasenames("i18n.ts.TS-Code", "i18n.ts.TS-Message", "i18n.ts.TS-UserInterface");
		return new MessageSourceAccessor(bundles);
	}

	/** A message of the gateway, as the session's gateway listener receives it. */
	public static void receive(final BaseMsg1 message) {
		// A new listener per message, handing to the shared dispatcher, as the session's own
		// listener would.
		new GatewayMsgListener(SC, MessageDispatcher.getInstance()).messageReceived(message);
	}

	/** The gateway's records of a data type. */
	public static void data(final int dataType, final boolean active, final Object... records) {
		receive(new TradeListMsg("HNZ", SC.getUserCode(), SC.getUserType(), Short.valueOf((short) dataType),
				Boolean.valueOf(active), Arrays.asList(records)));
	}

	/** System parameters: names and values in turn. */
	public static void params(final String... namesAndValues) {
		// Integer division pairs the arguments, so an odd count drops the last name: five
		// arguments give two pairs.
		final String[] names = new String[namesAndValues.length / 2];
		final String[] vals = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = namesAndValues[2 * i];
			vals[i] = namesAndValues[2 * i + 1];
		}
		receive(new SystemParamListMsg("HNZ", SC.getUserCode(), SC.getUserType(), names, vals));
	}
}
