/*
 * Routes each message read from a gateway connection by its type. Gateway-address replies, login
 * and relogin answers, system parameters, server time, password, duplicate-login, quote and code
 * replies and trade data go to the SessionController, and any other BaseMsg1 goes to the
 * MessageDispatcher. A TradeListMsg also drives the session status after it is dispatched.
 * connectionClosed uses the session flag, which a login or relogin answer sets, to choose between
 * a reconnect and the end of a logout.
 */
package com.evdatia.rinex.fo.client.ts.network;

import com.evdatia.framework.net.handler.MessageHandler;
import com.evdatia.rinex.fo.client.cs.vo.HostAddressVo;
import com.evdatia.rinex.fo.client.ts.channel.MessageDispatcher;
import com.evdatia.rinex.fo.client.ts.datatype.api.DataTypeCodes;
import com.evdatia.rinex.fo.client.ts.datatype.impl.DataTypeCodesFactory;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpRespMsg;
import com.evdatia.rinex.fo.common.msg.quotation.QuoteCancelNotifyMsg;
import com.evdatia.rinex.fo.common.msg.quotation.QuoteMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteConfigMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteNotifyMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteRequestMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordRespMsg;
import com.evdatia.rinex.fo.common.msg.session.DuplicateLoginMsg;
import com.evdatia.rinex.fo.common.msg.session.LoginRespMsg;
import com.evdatia.rinex.fo.common.msg.session.ReloginRespMsg;
import com.evdatia.rinex.fo.common.msg.system.ServerTimeMsg;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteModeRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeDataRespMsg;
import com.evdatia.rinex.fo.common.msg.user.UserCodeReplyMsg;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Receives what a gateway connection reads: the session's own answers go to the session controller, every other
 * message to the dispatcher.
 */
public class GatewayMsgListener implements MessageHandler {

	private static final transient Log log = LogFactory.getLog(GatewayMsgListener.class);

	private final SessionController sessionController;

	private final MessageDispatcher dispatcher;

	/**
	 * The data-type codes that dataReceived compares the TradeListMsg types against.
	 */
	private final DataTypeCodes dataTypeCodes = DataTypeCodesFactory.getInstance();

	/** Whether this connection carries a login session (rather than the gateway-address request). */
	private volatile boolean session;

	public GatewayMsgListener(final SessionController sessionController, final MessageDispatcher dispatcher) {
		this.sessionController = sessionController;
		this.dispatcher = dispatcher;
	}

	public void messageReceived(final Object message) {
		final SessionController sc = sessionController;
		// Every message is reported to the controller before routing, even one that is only logged
		// below.
		sc.onMessageReceived();

		if (message instanceof GatewayIpRespMsg) {
			final GatewayIpRespMsg gateways = (GatewayIpRespMsg) message;
			// Hosts and ports are parallel arrays: host i pairs with port i, so the port array
			// must be at least as long as the host array.
			for (int i = 0; i < gateways.getHosts().length; i++) {
				sc.addGatewayAddress(new HostAddressVo(gateways.getHosts()[i], gateways.getPorts()[i]));
			}
			// Connects only after all the listed addresses have been added.
			sc.connect();
		} else if (message instanceof LoginRespMsg) {
			// Set before the controller handles the answer, so connectionClosed treats a close
			// that follows as a session close.
			session = true;
			sc.onLoginResponse((LoginRespMsg) message);
		} else if (message instanceof ReloginRespMsg) {
			session = true;
			sc.onReconnectResponse((ReloginRespMsg) message);
		} else if (message instanceof SystemParamListMsg) {
			sc.onSystemParameter((SystemParamListMsg) message);
			sc.updateStatus(122); // system parameters (and the time zones they give) are in
		} else if (message instanceof ServerTimeMsg) {
			sc.onServerTime((ServerTimeMsg) message);
		} else if (message instanceof ChangePasswordRespMsg) {
			sc.onChangePasswordResponse((ChangePasswordRespMsg) message);
		} else if (message instanceof DuplicateLoginMsg) {
			sc.onDuplicateLogin((DuplicateLoginMsg) message);
		} else if (message instanceof QuoteMsg) {
			sc.onQuote((QuoteMsg) message);
		} else if (message instanceof QuoteConfigMsg) {
			sc.onQuoteConfig((QuoteConfigMsg) message);
		} else if (message instanceof QuoteNotifyMsg) {
			sc.onQuoteNotify((QuoteNotifyMsg) message);
		} else if (message instanceof QuoteCancelNotifyMsg) {
			sc.onQuoteCancelNotify((QuoteCancelNotifyMsg) message);
		} else if (message instanceof QuoteModeRespMsg) {
			sc.onQuoteResponse((QuoteModeRespMsg) message);
		} else if (message instanceof QuoteCancelRespMsg) {
			sc.onQuoteCancelResponse((QuoteCancelRespMsg) message);
		} else if (message instanceof QuoteRequestMsg) {
			sc.onQuoteRequest((QuoteRequestMsg) message);
		} else if (message instanceof TradeDataRespMsg) {
			sc.fireTradeDataReceived((TradeDataRespMsg) message);
		} else if (message instanceof UserCodeReplyMsg || message instanceof TradeCodeReplyMsg) {
			sc.onCodeReply((BaseMsg1) message);
		} else if (message instanceof BaseMsg1) {
			dispatcher.dispatch((BaseMsg1) message);
			// Dispatch comes first, so the dispatcher's listeners have the trade list before
			// dataReceived may change the status.
			if (message instanceof TradeListMsg) {
				dataReceived((TradeListMsg) message);
			}
		} else {
			// Anything that is not a BaseMsg1 is logged and dropped.
			log.warn("Not a gateway message: " + message);
		}
	}

	/**
	 * The active margin-out records answer the last data request of a login: the session is then ready and the rates
	 * are started. Once ready, today's trades answer a trade sent: the binary-option dialog waits for status 62.
	 */
	private void dataReceived(final TradeListMsg data) {
		// User type "A" ends its login data with the CCT margin-out code, and any other user type
		// ends it with the CT one.
		final short lastType = "A".equals(sessionController.getUserType())
				? dataTypeCodes.getCctMarginOutActiveData() : dataTypeCodes.getCtMarginOutActiveData();
		// For example, an active list whose type equals lastType marks the session loaded (status
		// 2) and starts the rate feed, while an inactive list of that type changes nothing.
		if (Boolean.TRUE.equals(data.getActive()) && data.getDataType() != null
				&& data.getDataType().shortValue() == lastType) {
			sessionController.updateStatus(2); // logged in, data loaded
			sessionController.startRateFeed();
		} else if (sessionController.isReady() && Boolean.TRUE.equals(data.getActive()) && data.getDataType() != null
				&& data.getDataType().shortValue() == dataTypeCodes.getCtTradeActiveData()) {
			sessionController.updateStatus(62); // the trade's answer came
		}
	}

	/**
	 * A session connection that the gateway closes is lost while logged in (reconnect), else it ends the logout.
	 */
	public void connectionClosed() {
		// A connection that never received a login or relogin answer, such as the gateway-address
		// request, is ignored when it closes.
		if (!session) {
			return;
		}
		// While logged in, a close means the link was lost and status 13 asks for a reconnect;
		// otherwise the close finishes the logout.
		if (sessionController.isLoggedIn()) {
			sessionController.updateStatus(13); // DISCONNECTED_FOR_RECONNECT
		} else {
			sessionController.closeConnection();
		}
	}
}
