/*
 * Routes incoming batch and update messages to handler slots and copies their records into
 * client-side caches and managers. getHandlerIndex turns a short data-type code into a handler
 * index, using the active flag carried by margin, trade-list and contract messages for five of the
 * codes. The isType and isActive predicates and the typeCode constants let callers make the same
 * choices by hand. Most apply methods walk a TradeListMsg's records, copy each one with Spring
 * BeanUtils into a new client-side value object, and push it into one cache or manager with the
 * action ADD. The applyVoucherUpdate overloads handle a single record and map the message's
 * one-letter action to ADD, UPDATE or REMOVE.
 */
package com.evdatia.rinex.fo.client.ts.dispatch.sync;

import com.evdatia.framework.net.context.RequestContext;
import com.evdatia.rinex.fo.client.ts.handler.MessageReceiver;
import com.evdatia.rinex.fo.client.ts.dispatch.api.JournalWriter;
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
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.BroadcastMsgVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;
import com.evdatia.rinex.fo.common.msg.BaseMsg1;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.msg.data.SystemParamMsg;
import com.evdatia.rinex.fo.common.msg.data.VoucherUpdateMsg;
import com.evdatia.rinex.fo.common.msg.batch.ContractMsg;
import com.evdatia.rinex.fo.common.msg.batch.TradeListMsg;
import com.evdatia.rinex.fo.common.msg.batch.MarginMsg;
import com.evdatia.rinex.fo.common.result.Result;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

/**
 * Has no fields besides the logger. Results depend only on the arguments, except in the 1100
 * branch of applyVoucherUpdate, which writes to ClientCache.getInstance().
 */
public class DefaultJournalWriter implements JournalWriter{
	/**
	 * Per-instance commons-logging logger; transient keeps it out of Java serialization of this
	 * object.
	 */
	private final transient Log log = LogFactory.getLog(DefaultJournalWriter.class);
	/**
	 * Dispatch the message to be handled in designated method of handler<br>
	 * 
	 * */
	@Override
	public void dispatch(MessageReceiver handler, RequestContext context,
			MarginMsg msg) {
		// Forwards the message unchanged to the handler on the caller's thread; any exception
		// thrown by receive propagates to the caller.
		handler.receive(msg);	
	}
	@Override
	public void dispatch(MessageReceiver handler, RequestContext context,
			TradeListMsg msg) {
		// Same forwarding as the MarginMsg overload. Which dispatch overload runs is fixed by the
		// caller's compile-time message type.
		handler.receive(msg);	
	}
	@Override
	public void dispatch(MessageReceiver handler, RequestContext context,
			ContractMsg msg) {
		handler.receive(msg);	
	}
	@Override
	public int getHandlerIndex(BaseMsg1 msg, short dataType) {
		// Stays null for any message that is not a MarginMsg, TradeListMsg or ContractMsg, and
		// also when the message's getActive() returns null.
		Boolean active = null;
		// The outer instanceof test only gates the inner chain; a null msg fails every instanceof
		// and leaves active null.
		if(	msg instanceof MarginMsg ||
			msg instanceof TradeListMsg ||
			msg instanceof ContractMsg)
		{
			if(msg instanceof MarginMsg){
				active = ((MarginMsg) msg).getActive();
			}else if(msg instanceof TradeListMsg){
				active = ((TradeListMsg) msg).getActive();
			}else if(msg instanceof ContractMsg){
				active = ((ContractMsg) msg).getActive();
			}
		}
		// Null collapses to false, so an unknown active state is routed like an inactive one: a
		// 1301 message whose getActive() is null gets index 11, not 1.
		boolean _active = false;
		if(active!=null){
			_active= active.booleanValue();
		}
		// -1 is returned when no case below matches.
		int handlerIdx = -1;
		//check message type
		switch(dataType)	{
			case 1200:
				handlerIdx = 0;
				break;	
			case 1300:
				// Example: dataType 1300 with a MarginMsg whose getActive() is TRUE yields 4;
				// FALSE or null yields 14.
				if(_active)	{
					handlerIdx = 4;
				}else{
					handlerIdx = 14;
				}
				break;		
			case 1303:
				if(_active)	{
					handlerIdx = 2;
				}else{
					handlerIdx = 12;
				}
				break;
			case 1008:
				handlerIdx = 15;
				break;	
			case 1201:
				handlerIdx = 32;
				break;	
			case 1007:
				handlerIdx = 18;
				break;
			case 1005:
				handlerIdx = 8;
				break;	
			case 1006:
				handlerIdx = 9;
				break;	
			case 1000:
				handlerIdx = 19;
				break;
			case 1003:
				handlerIdx = 17;
				break;			
			case 1004:
				handlerIdx = 10;
				break;		
			case 1100:
				handlerIdx = 6;
				break;
			case 1101:
				handlerIdx = 7;
				break;
			case 1016:
				handlerIdx = 38;
				break;
			case 1301:
				if(_active)	{
					handlerIdx = 1;
				}else{
					handlerIdx = 11;
				}
				break;	
			case 1302:
				if(_active)	{
					handlerIdx = 3;
				}else{
					handlerIdx = 13;
				}
				break;	
			case 1308:
				if(_active)	{
					handlerIdx = 33;
				}else{
					handlerIdx = 34;
				}
				break;	
			case 1305:
				handlerIdx = 5;
				break;
			case 1304:
				handlerIdx = 16;
				break;
			default:
				// Only a warning is logged and -1 is returned; nothing is thrown. The message
				// appears in the log through its toString().
				log.warn("Not handled data type: " + dataType + ", message: " + msg);
				break;
		}
		
		return handlerIdx;
	}
	/**
	 * Each isTypeNNNN predicate compares dataType with one literal and ignores any active flag.
	 * The codes they test are exactly the fixed-index cases of getHandlerIndex.
	 */
	@Override
	public boolean isType1201(short dataType) 	{
		if (dataType == 1201 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1200(short dataType) 	{
		if (dataType == 1200 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1305(short dataType) 	{
		if (dataType == 1305 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1008(short dataType) {
		if (dataType == 1008 ){
			return true;
		}
		return false;
	}		
	
	@Override
	public boolean isType1101(short dataType) {
		if (dataType == 1101 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1000(short dataType) {
		if (dataType == 1000 ){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isType1005(short dataType) {
		if (dataType == 1005 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1006(short dataType) {
		if (dataType == 1006 ){
			return true;
		}
		return false;
	}	
	@Override
	public boolean isType1004(short dataType) {
		if (dataType == 1004 ){
			return true;
		}
		return false;
	}
	/**
	 * The active and inactive predicates for a code are complementary. For dataType 1301 exactly
	 * one of isActiveType1301 and isInactiveType1301 is true, matching indices 1 and 11 in
	 * getHandlerIndex. For any other code both are false.
	 */
	@Override
	public boolean isActiveType1301(short dataType, boolean activeFlag) {
		if (dataType == 1301 && activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isInactiveType1301(short dataType, boolean activeFlag) {
		if (dataType == 1301 && !activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isActiveType1303(short dataType, boolean activeFlag) {
		if (dataType == 1303 && activeFlag ){
			return true;
		}
		return false;
	}		
	@Override
	public boolean isInactiveType1303(short dataType, boolean activeFlag) {
		if (dataType == 1303 && !activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isActiveType1308(short dataType, boolean activeFlag) {
		if (dataType == 1308 && activeFlag ){
			return true;
		}
		return false;
	}		
	@Override
	public boolean isInactiveType1308(short dataType, boolean activeFlag) {
		if (dataType == 1308 && !activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1304(short dataType) {
		if (dataType == 1304 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isActiveType1300(short dataType, boolean activeFlag) {
		if (dataType == 1300 && activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isInactiveType1300(short dataType, boolean activeFlag) {
		if (dataType == 1300 && !activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isActiveType1302(short dataType, boolean activeFlag) {
		if (dataType == 1302 && activeFlag ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isInactiveType1302(short dataType, boolean activeFlag) {
		if (dataType == 1302 && !activeFlag ){
			return true;
		}
		return false;
	}	
	@Override
	public boolean isType1003(short dataType) {
		if (dataType == 1003 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1100(short dataType) {
		if (dataType == 1100 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1007(short dataType) {
		if (dataType == 1007 ){
			return true;
		}
		return false;
	}
	@Override
	public boolean isType1016(short dataType) {
		if (dataType == 1016 ){
			return true;
		}
		return false;
	}
	/**
	 * Unlike getHandlerIndex, this reads the flag only from the given message. A null getActive()
	 * reads as false.
	 */
	@Override
	public boolean isActive(TradeListMsg msg) {
		boolean active = false;
		Boolean act = msg.getActive();
		if(act!=null){
			active= act.booleanValue();
		}
		return active;
	}
	@Override
	public boolean isActive(ContractMsg msg) {
		boolean active = false;
		Boolean act = msg.getActive();
		if(act!=null){
			active= act.booleanValue();
		}
		return active;
	}
	/**
	 * The constant is compared first, so a null session type yields false rather than a
	 * NullPointerException; a null session still throws.
	 */
	@Override
	public boolean isCompanyUser(ClientSession session) {
		return "C".equals(session.getType());
	}
	/**
	 * Same null handling as isCompanyUser. A session type other than C or A makes both checks
	 * false.
	 */
	@Override
	public boolean isAgentUser(ClientSession session) {
		return "A".equals(session.getType());
	}
	
	@Override
	public void applyClients(ClientSession session, ClientCache clientCache, TradeListMsg msg) throws Exception{
		// Each record has to be a ClientVo2. A record of another type makes the cast throw
		// ClassCastException, and records before it are already in the cache.
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                ClientVo2  vo = (ClientVo2)it.next();
                ClientVo vo2 = new ClientVo();
                // Spring BeanUtils copies readable source properties onto writable target
                // properties with the same name and an assignable type. Target properties with no
                // match keep their defaults.
                BeanUtils.copyProperties(vo, vo2);
                // Every record is applied as ADD; this batch path never issues UPDATE or REMOVE.
                clientCache.update(vo2, "ADD" );	
        }			
	}
	@Override
	public void applySpreads(SpreadCache spreadCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
			SpreadVo vo = (SpreadVo)it.next();
			// The client-side SpreadVo is written out in full because the imported SpreadVo is the
			// db-layer type being read.
			com.evdatia.rinex.fo.client.ts.vo.SpreadVo spreadVo = new com.evdatia.rinex.fo.client.ts.vo.SpreadVo();
			BeanUtils.copyProperties(vo, spreadVo);
			spreadCache.updateSpread(spreadVo, "ADD" );	
		}
	}
	@Override
	public void applyAeTrees(AeTreeCache aeTreeCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
            AeTreeVo  vo = (AeTreeVo)it.next();
            com.evdatia.rinex.fo.client.ts.vo.AeTreeVo aeTreeVo = new com.evdatia.rinex.fo.client.ts.vo.AeTreeVo();
            BeanUtils.copyProperties(vo, aeTreeVo);
            aeTreeCache.updateAeTree(aeTreeVo, "ADD" );	
        }			
	}	
	@Override
	public void applyAes(AeCache aeCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                // Account-executive link records become client-side AeVo objects. Any cast failure
                // stops the loop partway, as in applyClients.
                AccountExecutiveLink  vo = (AccountExecutiveLink)it.next();
                AeVo hostVo = new AeVo();
                BeanUtils.copyProperties(vo, hostVo);
                aeCache.updateAe(hostVo, "ADD" );	
        }			
	}	
	@Override
	public void applyBroadcastMsgs(BroadcastMsgCache broadcastMsgCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                BroadcastMsgVo  vo = (BroadcastMsgVo)it.next();
                com.evdatia.rinex.fo.client.ts.vo.BroadcastMsgVo tsVo = new com.evdatia.rinex.fo.client.ts.vo.BroadcastMsgVo();
                BeanUtils.copyProperties(vo, tsVo);
                broadcastMsgCache.updateBroadcastMsg(tsVo, "ADD" );	
        }			
	}
	@Override
	public void applyMargins(MarginCache marginCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
			MarginVo  vo = (MarginVo)it.next();
			com.evdatia.rinex.fo.client.ts.vo.MarginVo tsVo = new com.evdatia.rinex.fo.client.ts.vo.MarginVo();
                BeanUtils.copyProperties(vo, tsVo);
                marginCache.updateMargin(tsVo, "ADD" );	
        }					
	}	
	
	@Override
	public void applyClientCompanies(ClientCompanyProvider clientCompanyProvider, CurrencyCache currencyCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                ClientBalance  vo = (ClientBalance)it.next();
                com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo clientCompany = new com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo();
                BeanUtils.copyProperties(vo, clientCompany);
                // Looks up the currency by the code just copied from the record, so the copy has
                // to run first.
                CurrencyVo currency = currencyCache.getCurrency(clientCompany.getCcy());
                // Records whose currency is not in the cache are skipped without any log and never
                // reach the provider. The currency therefore has to be cached before a record can
                // be kept.
                if(currency!=null) {
	                clientCompany.setCurrencyVo(currency);
	                // The three amounts start at zero, scaled to the currency's decimal places: if
	                // getSetDps() is 2, each becomes 0.00. Scaling zero never needs rounding, so
	                // setScale cannot throw here.
	                clientCompany.setFltPl(BigDecimal.ZERO.setScale(currency.getSetDps().shortValue()));
	                clientCompany.setInitMar(BigDecimal.ZERO.setScale(currency.getSetDps().shortValue()));
	                clientCompany.setMainMar(BigDecimal.ZERO.setScale(currency.getSetDps().shortValue()));
	                clientCompanyProvider.refreshClientCompany(clientCompany, "ADD" );	
                }
        }		
	}
	@Override
	public void applyContracts(ContractService contractService, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                ContractVo2  vo = (ContractVo2)it.next();
                ContractVo v = new ContractVo();
				BeanUtils.copyProperties(vo, v);
				// Trace logging prints the copied client-side object, not the source record.
				log.trace(v);												
				contractService.updateContract(v, "ADD" );	
        }		
	}
	@Override
	public void applyContractInterests(ContractInterestCache contractInterestCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                ContractInterestVo  vo = (ContractInterestVo)it.next();
                com.evdatia.rinex.fo.client.ts.vo.ContractInterestVo ciVo = new com.evdatia.rinex.fo.client.ts.vo.ContractInterestVo();
				BeanUtils.copyProperties(vo, ciVo);
				log.trace(ciVo);												
				contractInterestCache.updateContractInterest(ciVo, "ADD" );	
        }			
	}
	@Override
	public void applyCurrencies(CurrencyCache currencyCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                // Unlike the other apply methods, records are type-checked before use and passed
                // to the cache without copying.
                Object  obj = (Object)it.next();
                if(obj instanceof CurrencyVo) {
                	CurrencyVo  vo = (CurrencyVo)obj;
                	log.trace(vo);
                	currencyCache.update((CurrencyVo)vo, "ADD");
                }else {
                	// A record of the wrong type is logged and skipped, so one bad entry does not
                	// stop the rest of the batch.
                	log.error("Not instance of CurrencyVo - " + obj);
                }
        }	
	}
	@Override
	public void applyLiquidations(
			LiquidationCache liquidationCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                LiquidationVo  vo = (LiquidationVo)it.next();
                com.evdatia.rinex.fo.client.ts.vo.LiquidationVo liquidateVo = new com.evdatia.rinex.fo.client.ts.vo.LiquidationVo();
				BeanUtils.copyProperties(vo, liquidateVo);
				log.trace(liquidateVo);												
				liquidationCache.updateLiquidation(liquidateVo, "ADD" );	
        }		
		
	}
	@Override
	public void applyMoneyVouchers(VoucherManager voucherManager, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) { 
			Object ob = it.next();
            // A record that is not a MoneyVoucherVo throws ClassCastException here, after earlier
            // records were already applied.
            MoneyVoucherVo vo = (MoneyVoucherVo) ob;
            com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo voucherVo = new com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo();
			BeanUtils.copyProperties(vo, voucherVo);
			log.trace(voucherVo);																
			voucherManager.updateMoneyVoucher(voucherVo, "ADD" );	
		}
	}
	/**
	 * Same copy as the VoucherManager overload. RateManager.updateMoneyVoucher also receives
	 * REQUEST_INACTIVE_MONEY_VOUCHER as a third argument, distinct from the UPDATE_MONEY_VOUCHER
	 * passed by applyVoucherUpdate.
	 */
	@Override
	public void applyMoneyVouchers(RateManager rateManager, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) { 
			Object ob = it.next();
            MoneyVoucherVo vo = (MoneyVoucherVo) ob;
            com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo voucherVo = new com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo();
			BeanUtils.copyProperties(vo, voucherVo);
			log.trace(voucherVo);																
			rateManager.updateMoneyVoucher(voucherVo, "ADD", "REQUEST_INACTIVE_MONEY_VOUCHER" );	
		}		
	}
	/**
	 * Identical to the RateManager overload apart from the target, including the
	 * REQUEST_INACTIVE_MONEY_VOUCHER tag.
	 */
	@Override
	public void applyMoneyVouchers(ConfigManager configManager, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) { 
			Object ob = it.next();
            MoneyVoucherVo vo = (MoneyVoucherVo) ob;
            com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo voucherVo = new com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo();
			BeanUtils.copyProperties(vo, voucherVo);
			log.trace(voucherVo);																
			configManager.updateMoneyVoucher(voucherVo, "ADD", "REQUEST_INACTIVE_MONEY_VOUCHER" );	
		}		
	}
	@Override
	public void applyMarginOuts(MarginOutCache marginOutCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) { 
			Object ob = it.next();
            MarginOutVo vo = (MarginOutVo) ob;
            com.evdatia.rinex.fo.client.ts.vo.MarginOutVo marginOutVo = new com.evdatia.rinex.fo.client.ts.vo.MarginOutVo();
			BeanUtils.copyProperties(vo, marginOutVo);
			log.trace(marginOutVo);																
			marginOutCache.updateMarginOut(marginOutVo, "ADD" );	
		}
	}
	@Override
	public void applyOpenPositions(EventHub eventHub, TradeListMsg msg)	throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                // Open positions go to EventHub rather than to a cache, still with ADD.
                OpenPositionVo  vo = (OpenPositionVo)it.next();
                com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo openPositionVo = new com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo();
                BeanUtils.copyProperties(vo, openPositionVo);
                log.trace(openPositionVo);												
                eventHub.updateOpenPosition(openPositionVo, "ADD" );	
		}			
	}
	@Override
	public void applyOrders(OrderCache orderCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                OrderVo2  vo = (OrderVo2)it.next();
                com.evdatia.rinex.fo.client.ts.vo.OrderVo orderVo = new com.evdatia.rinex.fo.client.ts.vo.OrderVo();
                BeanUtils.copyProperties(vo, orderVo);
                log.trace(orderVo);												
                orderCache.updateOrder(orderVo, "ADD" );	
		}			
	}
	@Override
	public void applyRates(RateCache rateCache, TradeListMsg msg)	throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                Object  obj = (Object)it.next();
                // The record is read as Object and then cast, so a non-RateVo2 entry throws
                // ClassCastException here. applyCurrencies instead skips such an entry.
                RateVo2  vo = (RateVo2)obj;
                RateVo rateVo = new RateVo();
				BeanUtils.copyProperties(vo, rateVo);
				log.trace(rateVo);												
				rateCache.update(rateVo, "ADD" );	
        }	
	}
	@Override
	public void applyTrades(QuoteChecker quoteChecker, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
                // Trade records are copied into client-side TradeVo objects and handed to
                // QuoteChecker.
                TradeVo  vo = (TradeVo)it.next();
                com.evdatia.rinex.fo.client.ts.vo.TradeVo v = new com.evdatia.rinex.fo.client.ts.vo.TradeVo();
				BeanUtils.copyProperties(vo, v);
				log.trace(v);												
				quoteChecker.updateTrade(v, "ADD" );	
		}
	}
	@Override
	public void applyVoucherUpdate( ClientSession clientSession, VoucherManager voucherManager, ClientCompanyProvider clientCompanyProvider, VoucherUpdateMsg msg) throws Exception {
        // Handles one record per message, chosen by getDataType(). 1303 goes to the voucher
        // manager, 1100 to the client cache and provider, and any other code is ignored.
        String action;
        Object vo = null;					
		action = msg.getAction();				
		switch(msg.getDataType())	{
			case 1303:					
				// vo is typed Object here, so the copy accepts whatever record the message
				// carries. Only properties that match by name are transferred.
				vo = msg.getRecord();
				com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo moneyVoucherVo = new com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo();
				BeanUtils.copyProperties(vo, moneyVoucherVo);
				log.debug(moneyVoucherVo);													
				// Actions A, U and D map to ADD, UPDATE and REMOVE. Any other action, including
				// null, leaves the voucher unapplied after the debug log.
				if("A".equals(action)){
					voucherManager.updateMoneyVoucher(moneyVoucherVo, "ADD");
				}else if("U".equals(action)){
					voucherManager.updateMoneyVoucher(moneyVoucherVo, "UPDATE");
				}else if("D".equals(action)){
					voucherManager.updateMoneyVoucher(moneyVoucherVo, "REMOVE");
				}
				break;
			case 1100:
				if(this.isCompanyUser(clientSession)){
					vo = msg.getRecord();
				}else if(this.isAgentUser(clientSession)){
					vo = msg.getRecord();
				}
				// The copied client is always applied as UPDATE, never ADD.
				ClientVo clientVo = new ClientVo();
				BeanUtils.copyProperties(vo, clientVo);

				// Uses the shared ClientCache instance, not a cache supplied by the caller.
				ClientCache clientCache = ClientCache.getInstance();
				clientCache.update( clientVo, "UPDATE" );
				// Runs after the cache update, so the cache already holds the new values when the
				// provider is notified.
				clientCompanyProvider.onClientUpdated( clientVo );
				break;
			default:
				break;
		}
	}
	@Override
	public void applyVoucherUpdate(RateManager rateManager, VoucherUpdateMsg msg) throws Exception {
		String action;
        MoneyVoucherVo vo;					
		action = msg.getAction();				
		switch(msg.getDataType())	{
			case 1303:					
				// The record is cast to the db-layer MoneyVoucherVo, so a record of another type
				// throws ClassCastException before any copy.
				vo = (MoneyVoucherVo) msg.getRecord();
				com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo moneyVoucherVo = new com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo();
				BeanUtils.copyProperties(vo, moneyVoucherVo);
				log.debug(moneyVoucherVo);													
				if("A".equals(action)){
					// Same A/U/D mapping as the VoucherManager overload, with UPDATE_MONEY_VOUCHER
					// as the third argument for every action.
					rateManager.updateMoneyVoucher(moneyVoucherVo, "ADD", "UPDATE_MONEY_VOUCHER");
				}else if("U".equals(action)){
					rateManager.updateMoneyVoucher(moneyVoucherVo, "UPDATE", "UPDATE_MONEY_VOUCHER");
				}else if("D".equals(action)){
					rateManager.updateMoneyVoucher(moneyVoucherVo, "REMOVE", "UPDATE_MONEY_VOUCHER");
				}
				break;		
			default:
				break;
		}//end switch( msg.getDataType()
	}
	/**
	 * Mirrors the RateManager overload but sends the result to ConfigManager.
	 */
	@Override
	public void applyVoucherUpdate(ConfigManager configManager, VoucherUpdateMsg msg) throws Exception {
		String action;
        MoneyVoucherVo vo;					
		action = msg.getAction();				
		switch(msg.getDataType())	{
			case 1303:					
				vo = (MoneyVoucherVo) msg.getRecord();
				com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo moneyVoucherVo = new com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo();
				BeanUtils.copyProperties(vo, moneyVoucherVo);
				log.debug(moneyVoucherVo);													
				if("A".equals(action)){
					configManager.updateMoneyVoucher(moneyVoucherVo, "ADD", "UPDATE_MONEY_VOUCHER");
				}else if("U".equals(action)){
					configManager.updateMoneyVoucher(moneyVoucherVo, "UPDATE", "UPDATE_MONEY_VOUCHER");
				}else if("D".equals(action)){
					configManager.updateMoneyVoucher(moneyVoucherVo, "REMOVE", "UPDATE_MONEY_VOUCHER");
				}
				break;		
			default:
				break;
		}//end switch( msg.getDataType()
	}


	@Override
	public void applyBoDefs(BoDefCache boDefCache, TradeListMsg msg) throws Exception {
		for (Iterator it=msg.getRecords().iterator(); it.hasNext(); ) {
            // The source is the db-side ClientLink.BoDefVo; the target is the client-side BoDefVo
            // imported above.
            ClientLink.BoDefVo  vo = (ClientLink.BoDefVo)it.next();
            BoDefVo boDefVo = new BoDefVo();
			BeanUtils.copyProperties(vo, boDefVo);
			boDefCache.updateBoDef(boDefVo, "ADD" );	
        }			
	}
	@Override
	public List<SystemParamVo> getSystemParams(TradeListMsg msg) throws Exception {
		return msg.getRecords();
	}
	/**
	 * The typeCode methods return the literal codes used in getHandlerIndex and the predicates.
	 * Each Alt, Alt2 and Alt3 variant returns the same value as its base: typeCode1300,
	 * typeCode1300Alt, typeCode1300Alt2 and typeCode1300Alt3 all return 1300.
	 */
	@Override
	public short typeCode1301(){
		return 1301;
	}
	
	@Override
	public short typeCode1308(){
		return 1308;
	}
	@Override
	public short typeCode1303(){
		return 1303;
	}
	@Override
	public short typeCode1302(){
		return 1302;
	}
	@Override
	public short typeCode1300(){
		return 1300;
	}
	
	@Override
	public short typeCode1301Alt(){
		return 1301;
	}
	
	@Override
	public short typeCode1308Alt(){
		return 1308;
	}
	@Override
	public short typeCode1303Alt(){
		return 1303;
	}
	@Override
	public short typeCode1302Alt(){
		return 1302;
	}
	@Override
	public short typeCode1300Alt(){
		return 1300;
	}
	
	@Override
	public short typeCode1000(){
		return 1000;
	}
	@Override
	public short typeCode1003(){
		return 1003;
	}
	@Override
	public short typeCode1004(){
		return 1004;
	}
	@Override
	public short typeCode1005(){
		return 1005;
	}
	
	@Override
	public short typeCode1008(){
		return 1008;
	}
	
	@Override
	public short typeCode1007(){
		return 1007;
	}
	@Override
	public short typeCode1100(){
		return 1100;
	}
	@Override
	public short typeCode1201(){
		return 1201;
	}
	
	@Override
	public short typeCode1200(){
		return 1200;
	}
	@Override
	public short typeCode1006(){
		return 1006;
	}
	@Override
	public short typeCode1305(){
		return 1305;
	}
	@Override
	public short typeCode1101(){
		return 1101;
	}
	@Override
	public short typeCode1304(){
		return 1304;
	}
	/**
	 * The Alt2 set, like Alt3, covers only the five codes that split on the active flag.
	 */
	@Override
	public short typeCode1300Alt2(){
		return 1300;
	}

	@Override
	public short typeCode1301Alt2(){
		return 1301;
	}
	
	@Override
	public short typeCode1302Alt2(){
		return 1302;
	}
	@Override
	public short typeCode1303Alt2(){
		return 1303;
	}
	@Override
	public short typeCode1308Alt2(){
		return 1308;
	}

	@Override
	public short typeCode1300Alt3(){
		return 1300;
	}

	@Override
	public short typeCode1301Alt3(){
		return 1301;
	}
	
	@Override
	public short typeCode1302Alt3(){
		return 1302;
	}
	@Override
	public short typeCode1303Alt3(){
		return 1303;
	}
	@Override
	public short typeCode1308Alt3(){
		return 1308;
	}
	
	/**
	 * Alt variants also exist for every fixed-index code except 1200 and 1201.
	 */
	@Override
	public short typeCode1000Alt() {
		return 1000;
	}
	@Override
	public short typeCode1003Alt() {
		return 1003;
	}
	@Override
	public short typeCode1004Alt() {
		return 1004;
	}
	@Override
	public short typeCode1005Alt() {
		return 1005;
	}
	@Override
	public short typeCode1006Alt() {
		return 1006;
	}
	@Override
	public short typeCode1007Alt() {
		return 1007;
	}
	@Override
	public short typeCode1008Alt() {
		return 1008;
	}
	@Override
	public short typeCode1016() {
		return 1016;
	}
	@Override
	public short typeCode1016Alt() {
		return 1016;
	}
	@Override
	public short typeCode1100Alt() {
		return 1100;
	}
	@Override
	public short typeCode1101Alt() {
		return 1101;
	}
	@Override
	public short typeCode1304Alt() {
		return 1304;
	}
	@Override
	public short typeCode1305Alt() {
		return 1305;
	}
	/**
	 * Returns the Result carried by the message without inspecting it.
	 */
	@Override
	public Result getSystemParamResult(SystemParamMsg msg) throws Exception {
		return msg.getResult();
	}	

	
}
