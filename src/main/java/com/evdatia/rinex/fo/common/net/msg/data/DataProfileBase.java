/*
 * Declares, for each front-office record type, a pair of abstract methods: a writer that encodes
 * one record into a ByteBuffer and a reader that decodes one from a buffer. A concrete protocol
 * profile implements the pairs, so the bytes a record becomes depend on which profile instance the
 * caller holds, and the sending and receiving sides must use matching profiles. Several record
 * classes travel under more than one pair, so the reader has to be chosen by the pair that wrote
 * the bytes, not by the record's class. Only the binary-option pair has a body here, and that body
 * refuses the call.
 */
package com.evdatia.rinex.fo.common.net.msg.data;

import com.evdatia.rinex.fo.common.db.fo.vo.AeClientBalTransferVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AePosShareUdtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeRebateTransVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeRouteVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeUdtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ApplicationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BankAccVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BroadcastMsgVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BusTimeHolidayVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BusTimeOrderVarVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BusTimeRateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BusTimeSysVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CgseFeeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CgseOrderVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientAeUdtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientExtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountLockVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.BoDefVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupContRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupDtlRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.QuoteReqTokenRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CommissionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CompanyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CreditVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.DepositVo;
import com.evdatia.rinex.fo.common.db.fo.vo.InstantMsgVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.RateDayendVo;
import com.evdatia.rinex.fo.common.db.fo.vo.RateHistVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.CgseRateRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.CltCutLossRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.MoneyRebateRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.OrderGapRebateRecord;
import com.evdatia.rinex.fo.common.net.info.CltLoginInfo;
import com.evdatia.rinex.fo.common.net.info.NetClientInfo;
import com.evdatia.rinex.fo.common.net.info.SwLoginInfo;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The wire layouts of the front-office records: for each record a writer into a ByteBuffer and a reader back.
 * Each protocol version is a subclass; a subclass that changes the layout of a data type adds its data id
 * to OVERRIDE_DATA_IDS.
 */
public abstract class DataProfileBase {

	/** Data ids whose layout a loaded profile overrides. */
	protected static final Set<Short> OVERRIDE_DATA_IDS = new HashSet<Short>();

	/**
	 * Every writer and reader here may throw any checked exception, so callers must catch or
	 * declare Exception. A subclass that changes the layout in one method of a pair has to change
	 * its partner the same way, or the reader misreads what the writer produced.
	 */
	public abstract void writeSystemParamVo(SystemParamVo v, ByteBuffer b) throws Exception;

	/**
	 * Readers receive only the buffer, so everything the reader needs to rebuild the record has to
	 * come from the bytes the writer put there.
	 */
	public abstract SystemParamVo getSystemParamVo(ByteBuffer b) throws Exception;

	public abstract void writeCompanyVo(CompanyVo v, ByteBuffer b) throws Exception;

	public abstract CompanyVo getCompanyVo(ByteBuffer b) throws Exception;

	/**
	 * The rate pair encodes RateVo2, and writeMt4ClsRateVo and getMt4ClsRateVo carry the same
	 * class under their own layout, so bytes from one pair must not be handed to the other's
	 * reader.
	 */
	public abstract void writeRateVo(RateVo2 v, ByteBuffer b) throws Exception;

	public abstract RateVo2 getRateVo(ByteBuffer b) throws Exception;

	public abstract void writeRateHistVo(RateHistVo v, ByteBuffer b) throws Exception;

	public abstract RateHistVo getRateHistVo(ByteBuffer b) throws Exception;

	public abstract void writeRateDayendVo(RateDayendVo v, ByteBuffer b) throws Exception;

	public abstract RateDayendVo getRateDayendVo(ByteBuffer b) throws Exception;

	public abstract void writeCgseFeeVo(CgseFeeVo v, ByteBuffer b) throws Exception;

	public abstract CgseFeeVo getCgseFeeVo(ByteBuffer b) throws Exception;

	/**
	 * Although it is named for a rate, this pair carries a CgseRateRecord from the ext package,
	 * not a RateVo2.
	 */
	public abstract void writeCgseRateVo(CgseRateRecord v, ByteBuffer b) throws Exception;

	public abstract CgseRateRecord getCgseRateVo(ByteBuffer b) throws Exception;

	public abstract void writeContractVo(ContractVo2 v, ByteBuffer b) throws Exception;

	public abstract ContractVo2 getContractVo(ByteBuffer b) throws Exception;

	public abstract void writeCurrencyVo(CurrencyVo v, ByteBuffer b) throws Exception;

	public abstract CurrencyVo getCurrencyVo(ByteBuffer b) throws Exception;

	public abstract void writeCommissionVo(CommissionVo v, ByteBuffer b) throws Exception;

	public abstract CommissionVo getCommissionVo(ByteBuffer b) throws Exception;

	public abstract void writeMarginVo(MarginVo v, ByteBuffer b) throws Exception;

	public abstract MarginVo getMarginVo(ByteBuffer b) throws Exception;

	public abstract void writeSpreadVo(SpreadVo v, ByteBuffer b) throws Exception;

	public abstract SpreadVo getSpreadVo(ByteBuffer b) throws Exception;

	public abstract void writeContractInterestVo(ContractInterestVo v, ByteBuffer b) throws Exception;

	public abstract ContractInterestVo getContractInterestVo(ByteBuffer b) throws Exception;

	public abstract void writeClientVo(ClientVo2 v, ByteBuffer b) throws Exception;

	public abstract ClientVo2 getClientVo(ByteBuffer b) throws Exception;

	/**
	 * Both this pair and the Full pair below carry a ClientBalance; a profile can give them
	 * different layouts, so the reader must match the writer that produced the bytes.
	 */
	public abstract void writeClientCompanyVo(ClientBalance clientCompanyVo, ByteBuffer b) throws Exception;

	public abstract ClientBalance getClientCompanyVo(ByteBuffer b) throws Exception;

	/**
	 * The Full variant of the client-company pair; the implementing profile decides what it writes
	 * beyond the plain one.
	 */
	public abstract void writeClientCompanyVoFull(ClientBalance clientCompanyVo, ByteBuffer b) throws Exception;

	public abstract ClientBalance getClientCompanyVoFull(ByteBuffer b) throws Exception;

	/**
	 * Carries an AccountLockVo, a class separate from the ClientGroupDtlRecord and
	 * ClientGroupContRecord of the pairs that follow.
	 */
	public abstract void writeClientGroupVo(AccountLockVo clientGroupVo, ByteBuffer b) throws Exception;

	public abstract AccountLockVo getClientGroupVo(ByteBuffer b) throws Exception;

	public abstract void writeClientGroupDtlVo(ClientGroupDtlRecord v, ByteBuffer b) throws Exception;

	/**
	 * Takes an array, but getClientGroupDtlVos returns a List and receives only the buffer, so the
	 * layout must let it recover from the bytes alone how many records follow.
	 */
	public abstract void writeClientGroupDtlVos( ClientGroupDtlRecord[] dtlVos, ByteBuffer b) throws Exception;

	public abstract ClientGroupDtlRecord getClientGroupDtlVo(ByteBuffer b) throws Exception;

	public abstract List<ClientGroupDtlRecord> getClientGroupDtlVos(ByteBuffer b) throws Exception;

	public abstract void writeClientGroupContVo(ClientGroupContRecord v, ByteBuffer b) throws Exception;

	/**
	 * Has the same array-in, List-out shape as the detail records, so the count likewise has to be
	 * recoverable from the bytes.
	 */
	public abstract void writeClientGroupContVos( ClientGroupContRecord[] contVos, ByteBuffer b) throws Exception;

	public abstract ClientGroupContRecord getClientGroupContVo(ByteBuffer b) throws Exception;

	public abstract List<ClientGroupContRecord> getClientGroupContVos(ByteBuffer b) throws Exception;

	public abstract void writeAeVo(AccountExecutiveLink v, ByteBuffer b) throws Exception;

	public abstract AccountExecutiveLink getAeVo(ByteBuffer b) throws Exception;

	public abstract void writeAeClientBalTransferVo(AeClientBalTransferVo v, ByteBuffer b) throws Exception;

	/**
	 * A third pair that is written from an array and read back as a List, like the two
	 * client-group sets.
	 */
	public abstract void writeAeClientBalTransferVos(AeClientBalTransferVo[] vos, ByteBuffer b) throws Exception;

	public abstract AeClientBalTransferVo getAeClientBalTransferVo(ByteBuffer b) throws Exception;

	public abstract List<AeClientBalTransferVo> getAeClientBalTransferVos(ByteBuffer b) throws Exception;

	public abstract void writeAeTreeVo(AeTreeVo v, ByteBuffer b) throws Exception;

	public abstract AeTreeVo getAeTreeVo(ByteBuffer b) throws Exception;

	public abstract void writeAeRouteVo(AeRouteVo v, ByteBuffer b) throws Exception;

	public abstract AeRouteVo getAeRouteVo(ByteBuffer b) throws Exception;

	/**
	 * Money vouchers and credit vouchers are separate classes, each with its own pair.
	 */
	public abstract void writeMoneyVoucherVo(MoneyVoucherVo v, ByteBuffer b) throws Exception;

	public abstract MoneyVoucherVo getMoneyVoucherVo(ByteBuffer b) throws Exception;

	public abstract void writeCreditVoucherVo(CreditVoucherVo v, ByteBuffer b) throws Exception;

	public abstract CreditVoucherVo getCreditVoucherVo(ByteBuffer b) throws Exception;

	/**
	 * TradeVo has only this pair, unlike positions, liquidations and rates, which also travel
	 * under other pairs.
	 */
	public abstract void writeTradeVo(TradeVo tradeVo, ByteBuffer b) throws Exception;

	public abstract TradeVo getTradeVo(ByteBuffer b) throws Exception;

	/**
	 * LiquidationVo also travels under the Del pair further down, so the two readers are not
	 * interchangeable.
	 */
	public abstract void writeLiquidationVo(LiquidationVo v, ByteBuffer b) throws Exception;

	public abstract LiquidationVo getLiquidationVo(ByteBuffer b) throws Exception;

	/**
	 * OpenPositionVo is carried by three pairs (this one, the Del pair and the Mt4ClsOpenPos
	 * pair), and each is free to have its own layout.
	 */
	public abstract void writeOpenPositionVo(OpenPositionVo v, ByteBuffer b) throws Exception;

	public abstract OpenPositionVo getOpenPositionVo(ByteBuffer b) throws Exception;

	public abstract void writeOrderVo(OrderVo2 v, ByteBuffer b) throws Exception;

	public abstract OrderVo2 getOrderVo(ByteBuffer b) throws Exception;

	public abstract void writeBroadcastMsgVo(BroadcastMsgVo v, ByteBuffer b) throws Exception;

	public abstract BroadcastMsgVo getBroadcastMsgVo(ByteBuffer b) throws Exception;

	public abstract void writeUserVo(AccountVo v, ByteBuffer b) throws Exception;

	public abstract AccountVo getUserVo(ByteBuffer b) throws Exception;

	public abstract void writeDepositVo(DepositVo v, ByteBuffer b) throws Exception;

	public abstract DepositVo getDepositVo(ByteBuffer b) throws Exception;

	public abstract void writeMarginOutVo(MarginOutVo v, ByteBuffer b) throws Exception;

	public abstract MarginOutVo getMarginOutVo(ByteBuffer b) throws Exception;

	/**
	 * The four BusTime pairs (Sys, Rate, Holiday, OrderVar) each carry a different record class
	 * and are written and read separately.
	 */
	public abstract void writeBusTimeSysVo(BusTimeSysVo v, ByteBuffer b) throws Exception;

	public abstract BusTimeSysVo getBusTimeSysVo(ByteBuffer b) throws Exception;

	public abstract void writeBusTimeRateVo(BusTimeRateVo v, ByteBuffer b) throws Exception;

	public abstract BusTimeRateVo getBusTimeRateVo(ByteBuffer b) throws Exception;

	public abstract void writeBusTimeHolidayVo(BusTimeHolidayVo v, ByteBuffer b) throws Exception;

	public abstract BusTimeHolidayVo getBusTimeHolidayVo(ByteBuffer b) throws Exception;

	public abstract void writeBusTimeOrderVarVo(BusTimeOrderVarVo v, ByteBuffer b) throws Exception;

	public abstract BusTimeOrderVarVo getBusTimeOrderVarVo(ByteBuffer b) throws Exception;

	/**
	 * CgseOrderVo has its own pair, apart from the Cgse fee and Cgse rate pairs above.
	 */
	public abstract void writeCgseOrderVo(CgseOrderVo v, ByteBuffer b) throws Exception;

	public abstract CgseOrderVo getCgseOrderVo(ByteBuffer b) throws Exception;

	public abstract void writeCltCutLossVo(CltCutLossRecord cutLossVo, ByteBuffer b) throws Exception;

	public abstract CltCutLossRecord getCltCutLossVo(ByteBuffer b) throws Exception;

	public abstract void writeBankAccVo(BankAccVo v, ByteBuffer b) throws Exception;

	public abstract BankAccVo getBankAccVo(ByteBuffer b) throws Exception;

	public abstract void writeApplicationVo(ApplicationVo v, ByteBuffer b) throws Exception;

	public abstract ApplicationVo getApplicationVo(ByteBuffer b) throws Exception;

	/**
	 * Three update pairs follow (AeTreeUdt, AePosShareUdt, CltAeUdt), and each carries a record
	 * class separate from the AeTree pair above.
	 */
	public abstract void writeAeTreeUdtVo(AeTreeUdtVo v, ByteBuffer b) throws Exception;

	public abstract AeTreeUdtVo getAeTreeUdtVo(ByteBuffer b) throws Exception;

	public abstract void writeAePosShareUdtVo(AePosShareUdtVo v, ByteBuffer b) throws Exception;

	public abstract AePosShareUdtVo getAePosShareUdtVo(ByteBuffer b) throws Exception;

	public abstract void writeCltAeUdtVo(ClientAeUdtVo v, ByteBuffer b) throws Exception;

	public abstract ClientAeUdtVo getCltAeUdtVo(ByteBuffer b) throws Exception;

	public abstract void writeAeRebTransVo(AeRebateTransVo v, ByteBuffer b) throws Exception;

	public abstract AeRebateTransVo getAeRebTransVo(ByteBuffer b) throws Exception;

	/**
	 * InstantMsgVo travels under the IntMsg pair, which is separate from the broadcast-message
	 * pair above.
	 */
	public abstract void writeIntMsgVo(InstantMsgVo v, ByteBuffer b) throws Exception;

	public abstract InstantMsgVo getIntMsgVo(ByteBuffer b) throws Exception;

	/**
	 * Login information travels in three pairs (client login, software and network client), each
	 * written and read on its own.
	 */
	public abstract void writeCltLoginInfo(CltLoginInfo loginInfo, ByteBuffer b) throws Exception;

	public abstract CltLoginInfo getCltLoginInfo(ByteBuffer b) throws Exception;

	public abstract void writeClientExtVo(ClientExtVo v, ByteBuffer b) throws Exception;

	public abstract ClientExtVo getClientExtVo(ByteBuffer b) throws Exception;

	/**
	 * SwLoginInfo holds three strings with no defaults, so any field that was never set arrives
	 * here as null, and the layout has to handle that.
	 */
	public abstract void writeSwLoginInfo(SwLoginInfo swInfo, ByteBuffer b) throws Exception;

	public abstract SwLoginInfo getSwLoginInfo(ByteBuffer b) throws Exception;

	public abstract void writeNetClientInfo(NetClientInfo clientInfo, ByteBuffer b) throws Exception;

	public abstract NetClientInfo getNetClientInfo(ByteBuffer b) throws Exception;

	/**
	 * The writer is spelled writelQuoteReqTokenVo while its reader is getQuoteReqTokenVo, so
	 * callers must use these exact names.
	 */
	public abstract void writelQuoteReqTokenVo(QuoteReqTokenRecord v, ByteBuffer b) throws Exception;

	public abstract QuoteReqTokenRecord getQuoteReqTokenVo(ByteBuffer b) throws Exception;

	/**
	 * MoneyRebateRecord and OrderGapRebateRecord come from the ext package, like CgseRateRecord
	 * and CltCutLossRecord.
	 */
	public abstract void writeMoneyRebateVo(MoneyRebateRecord v, ByteBuffer b) throws Exception;

	public abstract MoneyRebateRecord getMoneyRebateVo(ByteBuffer b) throws Exception;

	/**
	 * The Del pairs reuse OpenPositionVo and LiquidationVo under their own layouts, and bytes they
	 * write go only to their own readers.
	 */
	public abstract void writeDelOpenPositionVo(OpenPositionVo v, ByteBuffer b) throws Exception;

	public abstract OpenPositionVo getDelOpenPositionVo(ByteBuffer b) throws Exception;

	public abstract void writeDelLiquidationVo(LiquidationVo v, ByteBuffer b) throws Exception;

	public abstract LiquidationVo getDelLiquidationVo(ByteBuffer b) throws Exception;

	public abstract void writeMt4ClsRateVo(RateVo2 v, ByteBuffer b) throws Exception;

	public abstract RateVo2 getMt4ClsRateVo(ByteBuffer b) throws Exception;

	public abstract void writeMt4ClsOpenPosVo(OpenPositionVo v, ByteBuffer b) throws Exception;

	public abstract OpenPositionVo getMt4ClsOpenPosVo(ByteBuffer b) throws Exception;

	/**
	 * This is the last of the abstract pairs, and every concrete profile must implement all of
	 * them, unlike the binary-option pair below.
	 */
	public abstract void writeOrderGapRebateVo(OrderGapRebateRecord gapRebateVo, ByteBuffer b) throws Exception;

	public abstract OrderGapRebateRecord getOrderGapRebateVo(ByteBuffer b) throws Exception;

	/** Binary-option definitions have no layout before protocol 04.20.00. */
	public void writeBoDefVo(BoDefVo v, ByteBuffer b) throws Exception {
		// getClass() returns the runtime class, so the message names the concrete profile that
		// lacks the layout, not DataProfileBase.
		throw new UnsupportedOperationException("no binary-option layout in " + getClass().getSimpleName());
	}

	/**
	 * Fails the same way as the writer; a profile that adds the layout has to override both, or
	 * one direction still throws.
	 */
	public BoDefVo getBoDefVo(ByteBuffer b) throws Exception {
		throw new UnsupportedOperationException("no binary-option layout in " + getClass().getSimpleName());
	}
}
