/*
 * Routes the gateway's data messages into the client stores. dispatch sorts a message by its type
 * and hands it to the journal writer, with this dispatcher as the receiver. The receive overloads
 * send batch messages to load, which asks the writer for a handler index and applies the records
 * to the matching store singleton. Voucher updates skip load and go straight to the writer.
 * Construction happens once, for the eager singleton: it wires the client store to its company and
 * position sources, and it clears the session's positions, orders and trades on certain connection
 * statuses. Exceptions are logged rather than thrown to the caller.
 */
package com.evdatia.rinex.fo.client.ts.channel;

import com.evdatia.framework.net.context.RequestContext;
import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.BroadcastMsgCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractInterestCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.CurrencyCache;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.cache.MarginCache;
import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.RateManager;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.VoucherManager;
import com.evdatia.rinex.fo.client.ts.dispatch.api.JournalWriter;
import com.evdatia.rinex.fo.client.ts.dispatch.sync.DefaultJournalWriter;
import com.evdatia.rinex.fo.client.ts.handler.MessageReceiver;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.service.MoneyVoucherManager;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.batch.ContractMsg;
import com.evdatia.rinex.fo.common.msg.batch.MarginMsg;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.data.VoucherUpdateMsg;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads the gateway's data messages (the messages the session controller does not answer itself) into the client
 * stores: the journal writer finds the handler of each data type and copies the records into the store.
 */
public final class MessageDispatcher implements MessageReceiver {

	private static final transient Log log = LogFactory.getLog(MessageDispatcher.class);

	/**
	 * Built when the class loads, so the constructor's wiring and its connection listener take
	 * effect the first time the class is used.
	 */
	private static final MessageDispatcher instance = new MessageDispatcher();

	private final JournalWriter journalWriter = new DefaultJournalWriter();

	/**
	 * One request context is shared by every dispatch call.
	 */
	private final RequestContext context = new RequestContext();

	/**
	 * The client store's fund and position filter reads the balances and open positions this dispatcher loads. The
	 * session's positions, orders and trades go when the other stores drop the session's data (a logout, a lost
	 * connection logged in again), so that the next login's come alone.
	 */
	private MessageDispatcher() {
		// Set before any message is loaded, so the client store's filter has its company provider
		// and position checker by the time balances and positions arrive.
		ClientCache.getInstance().setCompanyProvider(ClientCompanyProvider.getInstance());
		ClientCache.getInstance().setPositionChecker(EventHub.getInstance());
		ClientSession.getInstance().addConnectionListener(new ConnectionListener() {
			public void onConnectionChanged(final ConnectionVo connection) {
				// Any one of these five statuses triggers the clear. The test runs on every
				// connection change, so a later matching change clears again, and REMOVE_ALL on an
				// empty store clears nothing.
				if (connection.getStatus(15) || connection.getStatus(46) || connection.getStatus(56)
						|| connection.getStatus(8) || connection.getStatus(146)) {
					EventHub.getInstance().updateOpenPosition(null, "REMOVE_ALL");
					// The record is null here: RecordStore.keep clears on REMOVE_ALL before it
					// looks at the record. The order listeners, and after them the trade
					// listeners, are told REMOVE_ALL with a null record.
					OrderCache.getInstance().updateOrder(null, "REMOVE_ALL");
					QuoteChecker.getInstance().updateTrade(null, "REMOVE_ALL");
				}
			}
		});
	}

	public static MessageDispatcher getInstance() {
		return instance;
	}

	/** Whether the data coming in is that of the first login, rather than of a login again after a lost connection. */
	public void setFirstLogin(final boolean firstLogin) {
		log.debug(firstLogin ? "Data of a first login" : "Data of a login again");
	}

	public void dispatch(final BaseMsg1 message) {
		try {
			// receive passes MarginMsg and ContractMsg to load, which takes a TradeListMsg, so
			// both are TradeListMsg types and must be tested before it. Each cast picks the
			// writer's dispatch overload for that type.
			if (message instanceof MarginMsg) {
				journalWriter.dispatch(this, context, (MarginMsg) message);
			} else if (message instanceof ContractMsg) {
				journalWriter.dispatch(this, context, (ContractMsg) message);
			} else if (message instanceof TradeListMsg) {
				journalWriter.dispatch(this, context, (TradeListMsg) message);
			} else if (message instanceof VoucherUpdateMsg) {
				// Voucher updates take the writer's own path, with the session, the voucher
				// manager and the company provider, instead of going through load.
				journalWriter.applyVoucherUpdate(ClientSession.getInstance(), MoneyVoucherManager.getInstance(),
						ClientCompanyProvider.getInstance(), (VoucherUpdateMsg) message);
			} else {
				log.debug("Not a data message: " + message);
			}
		} catch (final Exception e) {
			// The failure is logged with its stack trace and not rethrown.
			log.error("Loading " + message + " failed: " + e, e);
		}
	}

	public void receive(final MarginMsg message) {
		load(message);
	}

	public void receive(final TradeListMsg message) {
		load(message);
	}

	public void receive(final ContractMsg message) {
		load(message);
	}

	/** Loads the records into the store of their data type. */
	private void load(final TradeListMsg message) {
		// A missing data type becomes -1, and that value goes to the writer as the type to match.
		final short dataType = message.getDataType() != null ? message.getDataType().shortValue() : -1;
		try {
			// The writer turns the message and its type into a handler index. Paired indices, such
			// as 1 and 11, 3 and 13, or 33 and 34, load the same store.
			switch (journalWriter.getHandlerIndex(message, dataType)) {
			case 0:
				journalWriter.applyRates(RateCache.getInstance(), message);
				break;
			case 1:
			case 11:
				journalWriter.applyOrders(OrderCache.getInstance(), message);
				break;
			case 2:
				// Indices 2 and 12 both reach the one MoneyVoucherManager; the cast chooses the
				// writer's overload. The VoucherManager view's updateMoneyVoucher fixes the
				// command to UPDATE_MONEY_VOUCHER, while the RateManager view takes the command
				// from its caller.
				journalWriter.applyMoneyVouchers((VoucherManager) MoneyVoucherManager.getInstance(), message);
				break;
			case 12:
				journalWriter.applyMoneyVouchers((RateManager) MoneyVoucherManager.getInstance(), message);
				break;
			case 3:
			case 13:
				journalWriter.applyLiquidations(LiquidationCache.getInstance(), message);
				break;
			case 4:
			case 14:
				journalWriter.applyTrades(QuoteChecker.getInstance(), message);
				break;
			case 5:
				journalWriter.applyBoDefs(BoDefCache.getInstance(), message);
				break;
			case 6:
				// Client records go to both the session and the client store.
				journalWriter.applyClients(ClientSession.getInstance(), ClientCache.getInstance(), message);
				break;
			case 7:
				journalWriter.applyClientCompanies(ClientCompanyProvider.getInstance(), CurrencyCache.getInstance(), message);
				break;
			case 8:
				journalWriter.applyMargins(MarginCache.getInstance(), message);
				break;
			case 9:
				journalWriter.applySpreads(SpreadCache.getInstance(), message);
				break;
			case 10:
				journalWriter.applyContracts(ContractService.getInstance(), message);
				break;
			case 15:
				journalWriter.applyBroadcastMsgs(BroadcastMsgCache.getInstance(), message);
				break;
			case 16:
				journalWriter.applyOpenPositions(EventHub.getInstance(), message);
				break;
			case 17:
				journalWriter.applyCurrencies(CurrencyCache.getInstance(), message);
				break;
			case 18:
				journalWriter.applyContractInterests(ContractInterestCache.getInstance(), message);
				break;
			case 32:
				journalWriter.applyAes(AeCache.getInstance(), message);
				break;
			case 33:
			case 34:
				journalWriter.applyMarginOuts(MarginOutCache.getInstance(), message);
				break;
			case 38:
				journalWriter.applyAeTrees(AeTreeCache.getInstance(), message);
				break;
			default:
				// An index with no store is logged at debug level, and the message is not loaded.
				log.debug("No store for " + message + ", data type " + dataType);
			}
		} catch (final Exception e) {
			log.error("Loading " + message + " failed: " + e, e);
		}
	}
}
