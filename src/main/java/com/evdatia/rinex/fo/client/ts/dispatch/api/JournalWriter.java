/*
 * Declares what a gateway batch loader must provide. The three dispatch overloads hand a
 * MarginMsg, TradeListMsg or ContractMsg to a MessageReceiver along with its RequestContext.
 * getHandlerIndex and the isType predicates sort messages by their short data type, and the
 * typeCode accessors supply those codes. The apply methods copy a TradeListMsg into the store or
 * stores passed in, and applyVoucherUpdate does the same for a VoucherUpdateMsg. The interface
 * holds no state. Its one default method, getJournal, reads typeCode1303, so the codes and stores
 * all come from the implementing class or the caller.
 */
package com.evdatia.rinex.fo.client.ts.dispatch.api;

import com.evdatia.framework.net.context.RequestContext;
import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.BroadcastMsgCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ConfigManager;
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
import com.evdatia.rinex.fo.client.ts.handler.MessageReceiver;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.msg.batch.ContractMsg;
import com.evdatia.rinex.fo.common.msg.batch.MarginMsg;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.data.SystemParamMsg;
import com.evdatia.rinex.fo.common.msg.data.VoucherUpdateMsg;
import com.evdatia.rinex.fo.common.result.Result;

import java.util.List;

/**
 * The steps of loading a gateway message into the client stores: which handler a data type goes to, the data type
 * codes, and the copying of each kind of server record into its store.
 */
public interface JournalWriter {

	/**
	 * Which dispatch overload runs is fixed at compile time by the declared type of msg, not by
	 * its runtime class.
	 */
	void dispatch(MessageReceiver handler, RequestContext context, MarginMsg msg);

	void dispatch(MessageReceiver handler, RequestContext context, TradeListMsg msg);

	void dispatch(MessageReceiver handler, RequestContext context, ContractMsg msg);

	/**
	 * Returns an int index for the message and the data type given alongside it. The
	 * implementation sets its range and what an unknown code yields.
	 */
	int getHandlerIndex(BaseMsg1 msg, short dataType);

	boolean isType1201(short dataType);

	boolean isType1200(short dataType);

	boolean isType1305(short dataType);

	boolean isType1008(short dataType);

	boolean isType1101(short dataType);

	boolean isType1000(short dataType);

	boolean isType1005(short dataType);

	boolean isType1006(short dataType);

	boolean isType1004(short dataType);

	/**
	 * Unlike the plain isType predicates, the 1300, 1301, 1302, 1303 and 1308 checks come in
	 * active and inactive pairs that take the caller's active flag along with the code.
	 */
	boolean isActiveType1301(short dataType, boolean activeFlag);

	boolean isInactiveType1301(short dataType, boolean activeFlag);

	boolean isActiveType1303(short dataType, boolean activeFlag);

	boolean isInactiveType1303(short dataType, boolean activeFlag);

	boolean isActiveType1308(short dataType, boolean activeFlag);

	boolean isInactiveType1308(short dataType, boolean activeFlag);

	boolean isType1304(short dataType);

	boolean isActiveType1300(short dataType, boolean activeFlag);

	boolean isInactiveType1300(short dataType, boolean activeFlag);

	boolean isActiveType1302(short dataType, boolean activeFlag);

	boolean isInactiveType1302(short dataType, boolean activeFlag);

	boolean isType1003(short dataType);

	boolean isType1100(short dataType);

	boolean isType1007(short dataType);

	boolean isType1016(short dataType);

	/**
	 * Like dispatch, the declared type of msg picks which isActive overload runs.
	 */
	boolean isActive(TradeListMsg msg);

	boolean isActive(ContractMsg msg);

	boolean isCompanyUser(ClientSession session);

	boolean isAgentUser(ClientSession session);

	/**
	 * Among the apply methods that read a TradeListMsg, only this one also takes the
	 * ClientSession. Like every apply method, it declares throws Exception, so callers must catch
	 * or propagate the checked exception.
	 */
	void applyClients(ClientSession session, ClientCache clientCache, TradeListMsg msg) throws Exception;

	void applySpreads(SpreadCache spreadCache, TradeListMsg msg) throws Exception;

	void applyAeTrees(AeTreeCache aeTreeCache, TradeListMsg msg) throws Exception;

	void applyAes(AeCache aeCache, TradeListMsg msg) throws Exception;

	void applyBroadcastMsgs(BroadcastMsgCache broadcastMsgCache, TradeListMsg msg) throws Exception;

	void applyMargins(MarginCache marginCache, TradeListMsg msg) throws Exception;

	void applyClientCompanies(ClientCompanyProvider clientCompanyProvider, CurrencyCache currencyCache, TradeListMsg msg) throws Exception;

	void applyContracts(ContractService contractService, TradeListMsg msg) throws Exception;

	void applyContractInterests(ContractInterestCache contractInterestCache, TradeListMsg msg) throws Exception;

	void applyCurrencies(CurrencyCache currencyCache, TradeListMsg msg) throws Exception;

	void applyLiquidations(LiquidationCache liquidationCache, TradeListMsg msg) throws Exception;

	/**
	 * The three applyMoneyVouchers overloads differ only in the first parameter's type. The store
	 * passed therefore picks, at compile time, which one runs.
	 */
	void applyMoneyVouchers(VoucherManager voucherManager, TradeListMsg msg) throws Exception;

	void applyMoneyVouchers(RateManager rateManager, TradeListMsg msg) throws Exception;

	void applyMoneyVouchers(ConfigManager configManager, TradeListMsg msg) throws Exception;

	void applyMarginOuts(MarginOutCache marginOutCache, TradeListMsg msg) throws Exception;

	void applyOpenPositions(EventHub eventHub, TradeListMsg msg) throws Exception;

	void applyOrders(OrderCache orderCache, TradeListMsg msg) throws Exception;

	void applyRates(RateCache rateCache, TradeListMsg msg) throws Exception;

	void applyTrades(QuoteChecker quoteChecker, TradeListMsg msg) throws Exception;

	/**
	 * This applyVoucherUpdate overload needs the session and the company provider as well as the
	 * voucher manager. The other two take a single manager, mirroring applyMoneyVouchers.
	 */
	void applyVoucherUpdate(ClientSession clientSession, VoucherManager voucherManager, ClientCompanyProvider clientCompanyProvider, VoucherUpdateMsg msg) throws Exception;

	void applyVoucherUpdate(RateManager rateManager, VoucherUpdateMsg msg) throws Exception;

	void applyVoucherUpdate(ConfigManager configManager, VoucherUpdateMsg msg) throws Exception;

	void applyBoDefs(BoDefCache boDefCache, TradeListMsg msg) throws Exception;

	/**
	 * Returns the parameters as a list instead of writing them to a store. getSystemParamResult
	 * takes a SystemParamMsg instead and returns a Result.
	 */
	List<SystemParamVo> getSystemParams(TradeListMsg msg) throws Exception;

	/**
	 * The type codes are methods rather than constants, so each implementation returns its own
	 * values. Alt, Alt2 and Alt3 accessors sit beside several of the plain ones.
	 */
	short typeCode1301();

	short typeCode1308();

	short typeCode1303();

	short typeCode1302();

	short typeCode1300();

	short typeCode1301Alt();

	short typeCode1308Alt();

	short typeCode1303Alt();

	short typeCode1302Alt();

	short typeCode1300Alt();

	short typeCode1000();

	short typeCode1003();

	short typeCode1004();

	short typeCode1005();

	short typeCode1008();

	short typeCode1007();

	short typeCode1100();

	short typeCode1201();

	short typeCode1200();

	short typeCode1006();

	short typeCode1305();

	short typeCode1101();

	short typeCode1304();

	short typeCode1300Alt2();

	short typeCode1301Alt2();

	short typeCode1302Alt2();

	short typeCode1303Alt2();

	short typeCode1308Alt2();

	short typeCode1300Alt3();

	short typeCode1301Alt3();

	short typeCode1302Alt3();

	short typeCode1303Alt3();

	short typeCode1308Alt3();

	short typeCode1000Alt();

	short typeCode1003Alt();

	short typeCode1004Alt();

	short typeCode1005Alt();

	short typeCode1006Alt();

	short typeCode1007Alt();

	short typeCode1008Alt();

	short typeCode1016();

	short typeCode1016Alt();

	short typeCode1100Alt();

	short typeCode1101Alt();

	short typeCode1304Alt();

	short typeCode1305Alt();

	Result getSystemParamResult(SystemParamMsg msg) throws Exception;

	/** The data type of the money voucher journal, the book of money in and out. */
	default short getJournal() {
		// This reads typeCode1303 on each call, so overriding typeCode1303 changes the journal
		// type too, unless getJournal is itself overridden.
		return typeCode1303();
	}
}
