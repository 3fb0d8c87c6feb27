/*
 * Encodes the system's records into a ByteBuffer and decodes them back, with one write/get pair
 * per record type: rates, contracts, clients, balances, trades, orders, positions, vouchers,
 * business-time schedules, AE links and login details. A write method hands the record's fields
 * one at a time to BufferFieldCodec.write, and its get partner builds a fresh object and fills it
 * by calling BufferFieldCodec read methods in exactly the same sequence. No field names, tags or
 * offsets are written, so the order and codec type of the calls is the whole format. Three records
 * embed counted lists: client group details, client group contract links and AE balance transfers.
 * Several pairs carry only part of a record, such as key-only deletion messages and short rate and
 * position summaries.
 */
package com.evdatia.rinex.fo.common.net.msg.data041400;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.db.fo.vo.AeClientBalTransferVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AePosShareUdtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeRebateTransVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeRouteVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeUdtVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ApplicationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.MoneyRebateRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.CltCutLossRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountLockVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupDtlRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.OrderGapRebateRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ext.CgseRateRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupContRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.QuoteReqTokenRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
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
import com.evdatia.rinex.fo.common.net.info.CltLoginInfo;
import com.evdatia.rinex.fo.common.net.info.SwLoginInfo;
import com.evdatia.rinex.fo.common.net.info.NetClientInfo;
import com.evdatia.rinex.fo.common.net.msg.data.DataProfileBase;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DataProfileSysImpl041400 extends DataProfileBase {

	/**
	 * Writes seven fields: the company code and parameter name, then the value, type and
	 * description, then the last-update time and user. getSystemParamVo consumes them in the same
	 * order. lastUdt is the only non-string field and comes back through readDate, so its getter's
	 * type must select the write overload that readDate understands.
	 */
	@Override
	public void writeSystemParamVo(SystemParamVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getName(), b);
		BufferFieldCodec.write(v.getVal(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getDes(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Starts a new SystemParamVo and reads seven fields from the buffer's current position. The
	 * caller must position the buffer at a record produced by writeSystemParamVo. Nothing in the
	 * bytes marks where the record begins, so starting one field early or late shifts every value
	 * into the wrong property.
	 */
	@Override
	public SystemParamVo getSystemParamVo(ByteBuffer b) throws Exception {
		SystemParamVo v = new SystemParamVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setName(BufferFieldCodec.readString(b));
		v.setVal(BufferFieldCodec.readString(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setDes(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes five fields. coId is the only numeric one and getCompanyVo reads it with readInt. The
	 * remaining four fields, code, two names and the data-access control value, are strings.
	 */
	@Override
	public void writeCompanyVo(CompanyVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCoId(), b);
		BufferFieldCodec.write(v.getNameEn(), b);
		BufferFieldCodec.write(v.getNameTc(), b);
		BufferFieldCodec.write(v.getCoDataAcsCtrl(), b);
	}

	/**
	 * Reads back the five company fields in writer order: code, int id, English and TC names, and
	 * the access-control string.
	 */
	@Override
	public CompanyVo getCompanyVo(ByteBuffer b) throws Exception {
		CompanyVo v = new CompanyVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCoId(BufferFieldCodec.readInt(b));
		v.setNameEn(BufferFieldCodec.readString(b));
		v.setNameTc(BufferFieldCodec.readString(b));
		v.setCoDataAcsCtrl(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes the full rate record as 62 fields: spread group and settings, value dates, current
	 * bid/ask with high, low and close, input and spread variances, the resume settings, order
	 * limits and auto-hit lot settings, four order multipliers, trader limits, display placement,
	 * status and seven switches, modes, and the last-update pair. getRateVo reads some integers
	 * with readInt and others with readVarInt. Each getter's type has to pick the write overload
	 * that matches the reader at the same position.
	 */
	@Override
	public void writeRateVo(RateVo2 v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getSpdGrp(), b);
		BufferFieldCodec.write(v.getSpdBid(), b);
		BufferFieldCodec.write(v.getSpdAsk(), b);
		BufferFieldCodec.write(v.getSpdMode(), b);
		BufferFieldCodec.write(v.getDps(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getNvalDt(), b);
		BufferFieldCodec.write(v.getBid(), b);
		BufferFieldCodec.write(v.getAsk(), b);
		BufferFieldCodec.write(v.getHighBid(), b);
		BufferFieldCodec.write(v.getHighAsk(), b);
		BufferFieldCodec.write(v.getLowBid(), b);
		BufferFieldCodec.write(v.getLowAsk(), b);
		BufferFieldCodec.write(v.getClsBid(), b);
		BufferFieldCodec.write(v.getClsAsk(), b);
		BufferFieldCodec.write(v.getInputVar(), b);
		BufferFieldCodec.write(v.getInputVar1(), b);
		BufferFieldCodec.write(v.getSpreadVar(), b);
		BufferFieldCodec.write(v.getSpreadVar1(), b);
		BufferFieldCodec.write(v.getNoRateTime(), b);
		BufferFieldCodec.write(v.getResumeMode(), b);
		BufferFieldCodec.write(v.getResumeTime(), b);
		BufferFieldCodec.write(v.getResumeCnt(), b);
		BufferFieldCodec.write(v.getOrderLowerLmt(), b);
		BufferFieldCodec.write(v.getOrderUpperLmt(), b);
		BufferFieldCodec.write(v.getOrderIfdoneLmt(), b);
		BufferFieldCodec.write(v.getOrderHitPceBuf(), b);
		BufferFieldCodec.write(v.getOrderHitComCnt(), b);
		BufferFieldCodec.write(v.getOrderHitTimeout(), b);
		BufferFieldCodec.write(v.getOrderHitAutoLot(), b);
		BufferFieldCodec.write(v.getOrderHitAutoLimitLot(), b);
		BufferFieldCodec.write(v.getOrderHitAutoStopLot(), b);
		BufferFieldCodec.write(v.getOrderGapVar(), b);
		BufferFieldCodec.write(v.getOrderFreezeVar(), b);
		BufferFieldCodec.write(v.getOrderLimitMpr(), b);
		BufferFieldCodec.write(v.getOrderHitAutoLotMpr(), b);
		BufferFieldCodec.write(v.getOrderFreezeMpr(), b);
		BufferFieldCodec.write(v.getOrderGapMpr(), b);
		BufferFieldCodec.write(v.getLastDigitRound(), b);
		BufferFieldCodec.write(v.getDirectInputVar(), b);
		BufferFieldCodec.write(v.getTraderInputVar(), b);
		BufferFieldCodec.write(v.getTraderOrderLowerLmt(), b);
		BufferFieldCodec.write(v.getTraderOrderUpperLmt(), b);
		BufferFieldCodec.write(v.getTraderOrderIfdoneLmt(), b);
		BufferFieldCodec.write(v.getDispGrp(), b);
		BufferFieldCodec.write(v.getDispSeq(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getService(), b);
		BufferFieldCodec.write(v.getHoliday(), b);
		BufferFieldCodec.write(v.getEnableNewTrade(), b);
		BufferFieldCodec.write(v.getEnableClsTrade(), b);
		BufferFieldCodec.write(v.getEnableLckTrade(), b);
		BufferFieldCodec.write(v.getEnableStpBuy(), b);
		BufferFieldCodec.write(v.getEnableStpSell(), b);
		BufferFieldCodec.write(v.getBoRateMode(), b);
		BufferFieldCodec.write(v.getQuoteMode(), b);
		BufferFieldCodec.write(v.getQuoteStatus(), b);
		BufferFieldCodec.write(v.getMarginMode(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reverses writeRateVo field for field, 62 reads. An extra write on one side shifts every
	 * later read. For example, a string inserted before bid would make readDecimal start on that
	 * string's bytes and misalign everything up to lastUdtUsr.
	 */
	@Override
	public RateVo2 getRateVo(ByteBuffer b) throws Exception {
		RateVo2 v = new RateVo2();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setSpdGrp(BufferFieldCodec.readInt(b));
		v.setSpdBid(BufferFieldCodec.readInt(b));
		v.setSpdAsk(BufferFieldCodec.readInt(b));
		v.setSpdMode(BufferFieldCodec.readInt(b));
		v.setDps(BufferFieldCodec.readInt(b));
		// A rate's value and next value dates travel as strings, while getContractVo reads its
		// value dates with readDate. The two records use different codecs for similar dates.
		v.setValDt(BufferFieldCodec.readString(b));
		v.setNvalDt(BufferFieldCodec.readString(b));
		v.setBid(BufferFieldCodec.readDecimal(b));
		v.setAsk(BufferFieldCodec.readDecimal(b));
		v.setHighBid(BufferFieldCodec.readDecimal(b));
		v.setHighAsk(BufferFieldCodec.readDecimal(b));
		v.setLowBid(BufferFieldCodec.readDecimal(b));
		v.setLowAsk(BufferFieldCodec.readDecimal(b));
		v.setClsBid(BufferFieldCodec.readDecimal(b));
		v.setClsAsk(BufferFieldCodec.readDecimal(b));
		v.setInputVar(BufferFieldCodec.readInt(b));
		v.setInputVar1(BufferFieldCodec.readInt(b));
		v.setSpreadVar(BufferFieldCodec.readInt(b));
		v.setSpreadVar1(BufferFieldCodec.readInt(b));
		// noRateTime and resumeTime are read with readVarInt, unlike the readInt fields around
		// them. writeRateVo must emit these two through whichever overload produces that form.
		v.setNoRateTime(BufferFieldCodec.readVarInt(b));
		v.setResumeMode(BufferFieldCodec.readInt(b));
		v.setResumeTime(BufferFieldCodec.readVarInt(b));
		v.setResumeCnt(BufferFieldCodec.readInt(b));
		v.setOrderLowerLmt(BufferFieldCodec.readInt(b));
		v.setOrderUpperLmt(BufferFieldCodec.readInt(b));
		v.setOrderIfdoneLmt(BufferFieldCodec.readInt(b));
		// Three order-hit settings in a row come back through readVarInt. They are followed by
		// three decimal auto-hit lot sizes.
		v.setOrderHitPceBuf(BufferFieldCodec.readVarInt(b));
		v.setOrderHitComCnt(BufferFieldCodec.readVarInt(b));
		v.setOrderHitTimeout(BufferFieldCodec.readVarInt(b));
		v.setOrderHitAutoLot(BufferFieldCodec.readDecimal(b));
		v.setOrderHitAutoLimitLot(BufferFieldCodec.readDecimal(b));
		v.setOrderHitAutoStopLot(BufferFieldCodec.readDecimal(b));
		v.setOrderGapVar(BufferFieldCodec.readInt(b));
		v.setOrderFreezeVar(BufferFieldCodec.readInt(b));
		// Four decimal multipliers (limit, auto-hit lot, freeze, gap). BusTimeOrderVarVo carries
		// the same four in the same order.
		v.setOrderLimitMpr(BufferFieldCodec.readDecimal(b));
		v.setOrderHitAutoLotMpr(BufferFieldCodec.readDecimal(b));
		v.setOrderFreezeMpr(BufferFieldCodec.readDecimal(b));
		v.setOrderGapMpr(BufferFieldCodec.readDecimal(b));
		// lastDigitRound is a lone boolean between the decimal multipliers and the two varint
		// input variances.
		v.setLastDigitRound(BufferFieldCodec.readBoolean(b));
		v.setDirectInputVar(BufferFieldCodec.readVarInt(b));
		v.setTraderInputVar(BufferFieldCodec.readVarInt(b));
		v.setTraderOrderLowerLmt(BufferFieldCodec.readInt(b));
		v.setTraderOrderUpperLmt(BufferFieldCodec.readInt(b));
		v.setTraderOrderIfdoneLmt(BufferFieldCodec.readInt(b));
		v.setDispGrp(BufferFieldCodec.readInt(b));
		v.setDispSeq(BufferFieldCodec.readInt(b));
		v.setStatus(BufferFieldCodec.readString(b));
		// Seven booleans follow in a fixed order: service, holiday, then the new, close and lock
		// trade switches and the stop buy and stop sell switches. They share a codec, so
		// reordering them would not fail the read but would silently swap flags.
		v.setService(BufferFieldCodec.readBoolean(b));
		v.setHoliday(BufferFieldCodec.readBoolean(b));
		v.setEnableNewTrade(BufferFieldCodec.readBoolean(b));
		v.setEnableClsTrade(BufferFieldCodec.readBoolean(b));
		v.setEnableLckTrade(BufferFieldCodec.readBoolean(b));
		v.setEnableStpBuy(BufferFieldCodec.readBoolean(b));
		v.setEnableStpSell(BufferFieldCodec.readBoolean(b));
		v.setBoRateMode(BufferFieldCodec.readInt(b));
		v.setQuoteMode(BufferFieldCodec.readString(b));
		v.setQuoteStatus(BufferFieldCodec.readString(b));
		v.setMarginMode(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes thirteen fields of a rate history entry: keys, trade date, value and next value
	 * dates, bid/ask and the high and low bid/ask. It has no close prices, spread or order
	 * settings, so it cannot be read with getRateVo.
	 */
	@Override
	public void writeRateHistVo(RateHistVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getTradeDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getNvalDt(), b);
		BufferFieldCodec.write(v.getBid(), b);
		BufferFieldCodec.write(v.getAsk(), b);
		BufferFieldCodec.write(v.getHighBid(), b);
		BufferFieldCodec.write(v.getHighAsk(), b);
		BufferFieldCodec.write(v.getLowBid(), b);
		BufferFieldCodec.write(v.getLowAsk(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads all three dates (tradeDt, valDt, nvalDt) as strings. lastUdt is the only field read
	 * with readDate.
	 */
	@Override
	public RateHistVo getRateHistVo(ByteBuffer b) throws Exception {
		RateHistVo v = new RateHistVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setTradeDt(BufferFieldCodec.readString(b));
		v.setValDt(BufferFieldCodec.readString(b));
		v.setNvalDt(BufferFieldCodec.readString(b));
		v.setBid(BufferFieldCodec.readDecimal(b));
		v.setAsk(BufferFieldCodec.readDecimal(b));
		v.setHighBid(BufferFieldCodec.readDecimal(b));
		v.setHighAsk(BufferFieldCodec.readDecimal(b));
		v.setLowBid(BufferFieldCodec.readDecimal(b));
		v.setLowAsk(BufferFieldCodec.readDecimal(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes eleven fields for a rate's close on a trade date: keys, the three string dates, close
	 * bid and ask, the isActive flag and a status string, then the last-update pair.
	 */
	@Override
	public void writeRateDayendVo(RateDayendVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getTradeDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getNvalDt(), b);
		BufferFieldCodec.write(v.getClsBid(), b);
		BufferFieldCodec.write(v.getClsAsk(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Mirrors writeRateDayendVo. isActive is the single boolean and sits between the close prices
	 * and status.
	 */
	@Override
	public RateDayendVo getRateDayendVo(ByteBuffer b) throws Exception {
		RateDayendVo v = new RateDayendVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setTradeDt(BufferFieldCodec.readString(b));
		v.setValDt(BufferFieldCodec.readString(b));
		v.setNvalDt(BufferFieldCodec.readString(b));
		v.setClsBid(BufferFieldCodec.readDecimal(b));
		v.setClsAsk(BufferFieldCodec.readDecimal(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes twelve fields. A fee code is scoped by contract, contract group and currency,
	 * followed by three decimal amounts (main, sub, max) and the regAt and chgAt strings. Contract
	 * comes before contract group here, the same as in the commission and margin records.
	 */
	@Override
	public void writeCgseFeeVo(CgseFeeVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCgseFeeCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getContGrp(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getMainFee(), b);
		BufferFieldCodec.write(v.getSubFee(), b);
		BufferFieldCodec.write(v.getMaxFee(), b);
		BufferFieldCodec.write(v.getRegAt(), b);
		BufferFieldCodec.write(v.getChgAt(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the twelve fee fields back. The three fee amounts use readDecimal, and regAt and chgAt
	 * remain strings.
	 */
	@Override
	public CgseFeeVo getCgseFeeVo(ByteBuffer b) throws Exception {
		CgseFeeVo v = new CgseFeeVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCgseFeeCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setContGrp(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setMainFee(BufferFieldCodec.readDecimal(b));
		v.setSubFee(BufferFieldCodec.readDecimal(b));
		v.setMaxFee(BufferFieldCodec.readDecimal(b));
		v.setRegAt(BufferFieldCodec.readString(b));
		v.setChgAt(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes ten fields of a CgseRateRecord: keys, then dps, spdAdjAmt and rateAdjAmt, which the
	 * reader takes as ints, then the upload product code, a decimal upload lot and the isUpload
	 * boolean.
	 */
	@Override
	public void writeCgseRateVo(CgseRateRecord v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getDps(), b);
		BufferFieldCodec.write(v.getSpdAdjAmt(), b);
		BufferFieldCodec.write(v.getRateAdjAmt(), b);
		BufferFieldCodec.write(v.getUploadPrdCode(), b);
		BufferFieldCodec.write(v.getUploadLot(), b);
		BufferFieldCodec.write(v.getIsUpload(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Returns a new CgseRateRecord filled in writer order. The three integer fields come back
	 * through readInt.
	 */
	@Override
	public CgseRateRecord getCgseRateVo(ByteBuffer b) throws Exception {
		CgseRateRecord v = new CgseRateRecord();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setDps(BufferFieldCodec.readInt(b));
		v.setSpdAdjAmt(BufferFieldCodec.readInt(b));
		v.setRateAdjAmt(BufferFieldCodec.readInt(b));
		v.setUploadPrdCode(BufferFieldCodec.readString(b));
		v.setUploadLot(BufferFieldCodec.readDecimal(b));
		v.setIsUpload(BufferFieldCodec.readBoolean(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes 33 contract fields. The contract's dt, valDt and nvalDt are read back with readDate,
	 * unlike the string dates of the rate record. lotSize uses the varint form, while lotUnit
	 * beside it is a decimal. Both trade-pool and etrade flags are booleans among decimal sizes.
	 */
	@Override
	public void writeContractVo(ContractVo2 v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getContGrp(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getSpdGrp(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getLotSize(), b);
		BufferFieldCodec.write(v.getLotUnit(), b);
		BufferFieldCodec.write(v.getContCcy(), b);
		BufferFieldCodec.write(v.getPlCcy(), b);
		BufferFieldCodec.write(v.getDps(), b);
		BufferFieldCodec.write(v.getDayYr(), b);
		BufferFieldCodec.write(v.getQuoteMtd(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getNvalDt(), b);
		BufferFieldCodec.write(v.getBid(), b);
		BufferFieldCodec.write(v.getAsk(), b);
		BufferFieldCodec.write(v.getPrevBid(), b);
		BufferFieldCodec.write(v.getPrevAsk(), b);
		BufferFieldCodec.write(v.getPrevBuyPos(), b);
		BufferFieldCodec.write(v.getPrevSellPos(), b);
		BufferFieldCodec.write(v.getTickAmt(), b);
		BufferFieldCodec.write(v.getTcat(), b);
		BufferFieldCodec.write(v.getTradePoolMode(), b);
		BufferFieldCodec.write(v.getTradePoolBuySize(), b);
		BufferFieldCodec.write(v.getTradePoolSellSize(), b);
		BufferFieldCodec.write(v.getTradePoolFullSize(), b);
		BufferFieldCodec.write(v.getTradePoolWarnSize(), b);
		BufferFieldCodec.write(v.getEtrade(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the contract in writer order. In this record contGrp comes before cont, the reverse of
	 * the fee, commission and margin records, so copying a read sequence from one of those would
	 * swap the two strings.
	 */
	@Override
	public ContractVo2 getContractVo(ByteBuffer b) throws Exception {
		ContractVo2 v = new ContractVo2();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setContGrp(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setSpdGrp(BufferFieldCodec.readInt(b));
		v.setType(BufferFieldCodec.readString(b));
		// lotSize is the only varint in the contract record. lotUnit next to it is read as a
		// decimal.
		v.setLotSize(BufferFieldCodec.readVarInt(b));
		v.setLotUnit(BufferFieldCodec.readDecimal(b));
		v.setContCcy(BufferFieldCodec.readString(b));
		v.setPlCcy(BufferFieldCodec.readString(b));
		v.setDps(BufferFieldCodec.readInt(b));
		v.setDayYr(BufferFieldCodec.readInt(b));
		v.setQuoteMtd(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		// Three consecutive dates: dt, valDt and nvalDt.
		v.setDt(BufferFieldCodec.readDate(b));
		v.setValDt(BufferFieldCodec.readDate(b));
		v.setNvalDt(BufferFieldCodec.readDate(b));
		v.setBid(BufferFieldCodec.readDecimal(b));
		v.setAsk(BufferFieldCodec.readDecimal(b));
		// Previous bid/ask and previous buy/sell positions follow the current prices as four
		// decimals, then tickAmt.
		v.setPrevBid(BufferFieldCodec.readDecimal(b));
		v.setPrevAsk(BufferFieldCodec.readDecimal(b));
		v.setPrevBuyPos(BufferFieldCodec.readDecimal(b));
		v.setPrevSellPos(BufferFieldCodec.readDecimal(b));
		v.setTickAmt(BufferFieldCodec.readDecimal(b));
		v.setTcat(BufferFieldCodec.readInt(b));
		// tradePoolMode is a boolean that comes before the four decimal pool sizes (buy, sell,
		// full, warn). etrade is another boolean just before status.
		v.setTradePoolMode(BufferFieldCodec.readBoolean(b));
		v.setTradePoolBuySize(BufferFieldCodec.readDecimal(b));
		v.setTradePoolSellSize(BufferFieldCodec.readDecimal(b));
		v.setTradePoolFullSize(BufferFieldCodec.readDecimal(b));
		v.setTradePoolWarnSize(BufferFieldCodec.readDecimal(b));
		v.setEtrade(BufferFieldCodec.readBoolean(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes twelve currency fields: code, current and previous bid/ask, quote method, rate code,
	 * two integer decimal-place counts (dps and setDps) and the last-update pair.
	 */
	@Override
	public void writeCurrencyVo(CurrencyVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getBid(), b);
		BufferFieldCodec.write(v.getAsk(), b);
		BufferFieldCodec.write(v.getPrevBid(), b);
		BufferFieldCodec.write(v.getPrevAsk(), b);
		BufferFieldCodec.write(v.getQuoteMtd(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getDps(), b);
		BufferFieldCodec.write(v.getSetDps(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the currency back. dps and setDps are adjacent ints, so swapping their writes would
	 * not disturb later fields but would swap the two values.
	 */
	@Override
	public CurrencyVo getCurrencyVo(ByteBuffer b) throws Exception {
		CurrencyVo v = new CurrencyVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setBid(BufferFieldCodec.readDecimal(b));
		v.setAsk(BufferFieldCodec.readDecimal(b));
		v.setPrevBid(BufferFieldCodec.readDecimal(b));
		v.setPrevAsk(BufferFieldCodec.readDecimal(b));
		v.setQuoteMtd(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setDps(BufferFieldCodec.readInt(b));
		v.setSetDps(BufferFieldCodec.readInt(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes twelve commission fields. Type, comPer and comAt are strings, and dayCom and ontCom
	 * are the only decimals.
	 */
	@Override
	public void writeCommissionVo(CommissionVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getComCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getContGrp(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getComPer(), b);
		BufferFieldCodec.write(v.getComAt(), b);
		BufferFieldCodec.write(v.getDayCom(), b);
		BufferFieldCodec.write(v.getOntCom(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the commission record in writer order. The two amounts come last before the update
	 * pair.
	 */
	@Override
	public CommissionVo getCommissionVo(ByteBuffer b) throws Exception {
		CommissionVo v = new CommissionVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setComCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setContGrp(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setComPer(BufferFieldCodec.readString(b));
		v.setComAt(BufferFieldCodec.readString(b));
		v.setDayCom(BufferFieldCodec.readDecimal(b));
		v.setOntCom(BufferFieldCodec.readDecimal(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes twenty margin fields. After the six string keys come twelve decimals in four groups
	 * of three (init, main, cut): plain, lock, ont and ont lock. All twelve share readDecimal, so
	 * a misplaced write inside that run would not break decoding but would store, say, lockMain
	 * into main.
	 */
	@Override
	public void writeMarginVo(MarginVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getMarCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getContGrp(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getInit(), b);
		BufferFieldCodec.write(v.getMain(), b);
		BufferFieldCodec.write(v.getCut(), b);
		BufferFieldCodec.write(v.getLockInit(), b);
		BufferFieldCodec.write(v.getLockMain(), b);
		BufferFieldCodec.write(v.getLockCut(), b);
		BufferFieldCodec.write(v.getOntInit(), b);
		BufferFieldCodec.write(v.getOntMain(), b);
		BufferFieldCodec.write(v.getOntCut(), b);
		BufferFieldCodec.write(v.getOntLockInit(), b);
		BufferFieldCodec.write(v.getOntLockMain(), b);
		BufferFieldCodec.write(v.getOntLockCut(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the margin record. Type comes before currency here, while the commission record has
	 * currency before type.
	 */
	@Override
	public MarginVo getMarginVo(ByteBuffer b) throws Exception {
		MarginVo v = new MarginVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setMarCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setContGrp(BufferFieldCodec.readString(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setInit(BufferFieldCodec.readDecimal(b));
		v.setMain(BufferFieldCodec.readDecimal(b));
		v.setCut(BufferFieldCodec.readDecimal(b));
		v.setLockInit(BufferFieldCodec.readDecimal(b));
		v.setLockMain(BufferFieldCodec.readDecimal(b));
		v.setLockCut(BufferFieldCodec.readDecimal(b));
		v.setOntInit(BufferFieldCodec.readDecimal(b));
		v.setOntMain(BufferFieldCodec.readDecimal(b));
		v.setOntCut(BufferFieldCodec.readDecimal(b));
		v.setOntLockInit(BufferFieldCodec.readDecimal(b));
		v.setOntLockMain(BufferFieldCodec.readDecimal(b));
		v.setOntLockCut(BufferFieldCodec.readDecimal(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes thirteen spread fields: code and spread group, four ints (spread and pips for bid and
	 * ask), the comAt string, three decimal lot limits (min, max, max accepted) and the update
	 * pair.
	 */
	@Override
	public void writeSpreadVo(SpreadVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getSpdCode(), b);
		BufferFieldCodec.write(v.getSpdGrp(), b);
		BufferFieldCodec.write(v.getSpdBid(), b);
		BufferFieldCodec.write(v.getSpdAsk(), b);
		BufferFieldCodec.write(v.getPipsBid(), b);
		BufferFieldCodec.write(v.getPipsAsk(), b);
		BufferFieldCodec.write(v.getComAt(), b);
		BufferFieldCodec.write(v.getMinLot(), b);
		BufferFieldCodec.write(v.getMaxLot(), b);
		BufferFieldCodec.write(v.getMaxAcceptLot(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the spread record back. The four ints after spdGrp must stay in bid/ask pairs for
	 * spread and then pips.
	 */
	@Override
	public SpreadVo getSpreadVo(ByteBuffer b) throws Exception {
		SpreadVo v = new SpreadVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setSpdCode(BufferFieldCodec.readString(b));
		v.setSpdGrp(BufferFieldCodec.readInt(b));
		v.setSpdBid(BufferFieldCodec.readInt(b));
		v.setSpdAsk(BufferFieldCodec.readInt(b));
		v.setPipsBid(BufferFieldCodec.readInt(b));
		v.setPipsAsk(BufferFieldCodec.readInt(b));
		v.setComAt(BufferFieldCodec.readString(b));
		v.setMinLot(BufferFieldCodec.readDecimal(b));
		v.setMaxLot(BufferFieldCodec.readDecimal(b));
		v.setMaxAcceptLot(BufferFieldCodec.readDecimal(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes ten contract interest fields: keys, contract group then contract, type, currency,
	 * decimal buy and sell interest, and the update pair.
	 */
	@Override
	public void writeContractInterestVo(ContractInterestVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCinCode(), b);
		BufferFieldCodec.write(v.getContGrp(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getBuyInt(), b);
		BufferFieldCodec.write(v.getSellInt(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the interest record in writer order. buyInt always comes before sellInt.
	 */
	@Override
	public ContractInterestVo getContractInterestVo(ByteBuffer b)
			throws Exception {
		ContractInterestVo v = new ContractInterestVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCinCode(BufferFieldCodec.readString(b));
		v.setContGrp(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setBuyInt(BufferFieldCodec.readDecimal(b));
		v.setSellInt(BufferFieldCodec.readDecimal(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes sixty client fields: identity and both password strings, language, the codes that
	 * link the client to margin, commission, spread, interest and fee tables, credit and trading
	 * limits, contact and bank details, account flags and dates, trade restrictions, rate
	 * visibility masks, permission, cut-loss state, user type, status and the update pair. The
	 * password fields are written with the same string codec as every other text field.
	 */
	@Override
	public void writeClientVo(ClientVo2 v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getName(), b);
		BufferFieldCodec.write(v.getName1(), b);
		BufferFieldCodec.write(v.getLpwd(), b);
		BufferFieldCodec.write(v.getTpwd(), b);
		BufferFieldCodec.write(v.getId(), b);
		BufferFieldCodec.write(v.getLang(), b);
		BufferFieldCodec.write(v.getMarCode(), b);
		BufferFieldCodec.write(v.getComCode(), b);
		BufferFieldCodec.write(v.getSpdCode(), b);
		BufferFieldCodec.write(v.getCinCode(), b);
		BufferFieldCodec.write(v.getCgseFeeCode(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getCrCcy(), b);
		BufferFieldCodec.write(v.getCrLmtAmt(), b);
		BufferFieldCodec.write(v.getCrLmtLot(), b);
		BufferFieldCodec.write(v.getTlmtCcy(), b);
		BufferFieldCodec.write(v.getTlmtAmt(), b);
		BufferFieldCodec.write(v.getTlmtLot(), b);
		BufferFieldCodec.write(v.getTcat(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getHomeNo(), b);
		BufferFieldCodec.write(v.getOfficeNo(), b);
		BufferFieldCodec.write(v.getMobileNo(), b);
		BufferFieldCodec.write(v.getSmsNo(), b);
		BufferFieldCodec.write(v.getFaxNo(), b);
		BufferFieldCodec.write(v.getEmail(), b);
		BufferFieldCodec.write(v.getBankLoc(), b);
		BufferFieldCodec.write(v.getBankNameEn(), b);
		BufferFieldCodec.write(v.getBankNameCh(), b);
		BufferFieldCodec.write(v.getBankAccNo(), b);
		BufferFieldCodec.write(v.getBankBenName(), b);
		BufferFieldCodec.write(v.getChgLPwd(), b);
		BufferFieldCodec.write(v.getChgTPwd(), b);
		BufferFieldCodec.write(v.getOrderGtc(), b);
		BufferFieldCodec.write(v.getNoPosLock(), b);
		BufferFieldCodec.write(v.getJoinDt(), b);
		BufferFieldCodec.write(v.getFirstLoginTime(), b);
		BufferFieldCodec.write(v.getAgmt(), b);
		BufferFieldCodec.write(v.getAgmtQuitTime(), b);
		BufferFieldCodec.write(v.getAgmtCmpTime(), b);
		BufferFieldCodec.write(v.getNegMode(), b);
		BufferFieldCodec.write(v.getIsLock(), b);
		BufferFieldCodec.write(v.getDisableNewTrade(), b);
		BufferFieldCodec.write(v.getDisableClsTrade(), b);
		BufferFieldCodec.write(v.getDisableLckTrade(), b);
		BufferFieldCodec.write(v.getTradeInputVarMode(), b);
		BufferFieldCodec.write(v.getTradeInputTimeMode(), b);
		BufferFieldCodec.write(v.getTradeInputTime(), b);
		BufferFieldCodec.write(v.getTradeSlippage(), b);
		BufferFieldCodec.write(v.getRateViewable(), b);
		BufferFieldCodec.write(v.getRateTradeable(), b);
		BufferFieldCodec.write(v.getPermission(), b);
		BufferFieldCodec.write(v.getCutLossHit(), b);
		BufferFieldCodec.write(v.getCutLossHitTime(), b);
		BufferFieldCodec.write(v.getUserType(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the sixty client fields in writer order. Most of the run is strings, so the positions
	 * of the bank and contact fields can be mixed up without any decoding error.
	 */
	@Override
	public ClientVo2 getClientVo(ByteBuffer b) throws Exception {
		ClientVo2 v = new ClientVo2();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setName(BufferFieldCodec.readString(b));
		v.setName1(BufferFieldCodec.readString(b));
		v.setLpwd(BufferFieldCodec.readString(b));
		v.setTpwd(BufferFieldCodec.readString(b));
		v.setId(BufferFieldCodec.readString(b));
		v.setLang(BufferFieldCodec.readString(b));
		v.setMarCode(BufferFieldCodec.readString(b));
		v.setComCode(BufferFieldCodec.readString(b));
		v.setSpdCode(BufferFieldCodec.readString(b));
		v.setCinCode(BufferFieldCodec.readString(b));
		v.setCgseFeeCode(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setCrCcy(BufferFieldCodec.readString(b));
		// Credit limit then trading limit: each is a currency string followed by amount and lot
		// decimals.
		v.setCrLmtAmt(BufferFieldCodec.readDecimal(b));
		v.setCrLmtLot(BufferFieldCodec.readDecimal(b));
		v.setTlmtCcy(BufferFieldCodec.readString(b));
		v.setTlmtAmt(BufferFieldCodec.readDecimal(b));
		v.setTlmtLot(BufferFieldCodec.readDecimal(b));
		v.setTcat(BufferFieldCodec.readInt(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setHomeNo(BufferFieldCodec.readString(b));
		v.setOfficeNo(BufferFieldCodec.readString(b));
		v.setMobileNo(BufferFieldCodec.readString(b));
		v.setSmsNo(BufferFieldCodec.readString(b));
		v.setFaxNo(BufferFieldCodec.readString(b));
		v.setEmail(BufferFieldCodec.readString(b));
		v.setBankLoc(BufferFieldCodec.readString(b));
		v.setBankNameEn(BufferFieldCodec.readString(b));
		v.setBankNameCh(BufferFieldCodec.readString(b));
		v.setBankAccNo(BufferFieldCodec.readString(b));
		v.setBankBenName(BufferFieldCodec.readString(b));
		// Four booleans (chgLPwd, chgTPwd, orderGtc, noPosLock), then joinDt and firstLoginTime as
		// dates.
		v.setChgLPwd(BufferFieldCodec.readBoolean(b));
		v.setChgTPwd(BufferFieldCodec.readBoolean(b));
		v.setOrderGtc(BufferFieldCodec.readBoolean(b));
		v.setNoPosLock(BufferFieldCodec.readBoolean(b));
		v.setJoinDt(BufferFieldCodec.readDate(b));
		v.setFirstLoginTime(BufferFieldCodec.readDate(b));
		// agmt is a boolean followed by two dates for quit and completion.
		v.setAgmt(BufferFieldCodec.readBoolean(b));
		v.setAgmtQuitTime(BufferFieldCodec.readDate(b));
		v.setAgmtCmpTime(BufferFieldCodec.readDate(b));
		v.setNegMode(BufferFieldCodec.readString(b));
		v.setIsLock(BufferFieldCodec.readBoolean(b));
		v.setDisableNewTrade(BufferFieldCodec.readBoolean(b));
		v.setDisableClsTrade(BufferFieldCodec.readBoolean(b));
		v.setDisableLckTrade(BufferFieldCodec.readBoolean(b));
		// Four ints for trade input mode, time mode, time and slippage. writeClientExtVo writes
		// the same run after negMode and the lock flags.
		v.setTradeInputVarMode(BufferFieldCodec.readInt(b));
		v.setTradeInputTimeMode(BufferFieldCodec.readInt(b));
		v.setTradeInputTime(BufferFieldCodec.readInt(b));
		v.setTradeSlippage(BufferFieldCodec.readInt(b));
		// rateViewable and rateTradeable are longs and permission is a varint. Each needs the
		// matching write overload at the same position in writeClientVo.
		v.setRateViewable(BufferFieldCodec.readLong(b));
		v.setRateTradeable(BufferFieldCodec.readLong(b));
		v.setPermission(BufferFieldCodec.readVarInt(b));
		v.setCutLossHit(BufferFieldCodec.readBoolean(b));
		v.setCutLossHitTime(BufferFieldCodec.readDate(b));
		v.setUserType(BufferFieldCodec.readString(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes the short balance form, 27 fields: three keys, twelve day decimals, ten balance,
	 * margin and floating P&L decimals including sdyCrRes, and the update pair. The day fields
	 * come from the getDay...Value getters, while getClientCompanyVo stores them through setDayOpn
	 * and the other plain setters. A receiver therefore holds in dayOpn whatever the sender
	 * exposed as dayOpnValue.
	 */
	@Override
	public void writeClientCompanyVo(ClientBalance clientCompanyVo, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(clientCompanyVo.getCoCode(), b);
		BufferFieldCodec.write(clientCompanyVo.getCltCode(), b);
		BufferFieldCodec.write(clientCompanyVo.getCcy(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayOpnValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayInValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayIntValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayAdjValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayPlValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayCommValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayCommPipValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayCgseFeeValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDaySdyValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayRebInValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayRebCommValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayRebPlValue(), b);
		BufferFieldCodec.write(clientCompanyVo.getAcBal(), b);
		BufferFieldCodec.write(clientCompanyVo.getCollAmt(), b);
		BufferFieldCodec.write(clientCompanyVo.getOdAmt(), b);
		BufferFieldCodec.write(clientCompanyVo.getOdAmtMain(), b);
		BufferFieldCodec.write(clientCompanyVo.getSdyCr(), b);
		BufferFieldCodec.write(clientCompanyVo.getSdyCrRes(), b);
		BufferFieldCodec.write(clientCompanyVo.getFltPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getFltCommPip(), b);
		BufferFieldCodec.write(clientCompanyVo.getInitMar(), b);
		BufferFieldCodec.write(clientCompanyVo.getMainMar(), b);
		BufferFieldCodec.write(clientCompanyVo.getLastUdt(), b);
		BufferFieldCodec.write(clientCompanyVo.getLastUdtUsr(), b);
	}

	/**
	 * Decodes the short balance form into a new ClientBalance. It cannot read bytes from
	 * writeClientCompanyVoFull, because that form adds 24 month and year decimals after the day
	 * block and has no sdyCrRes.
	 */
	@Override
	public ClientBalance getClientCompanyVo(ByteBuffer b) throws Exception {
		ClientBalance clientCompanyVo = new ClientBalance();
		clientCompanyVo.setCoCode(BufferFieldCodec.readString(b));
		clientCompanyVo.setCltCode(BufferFieldCodec.readString(b));
		clientCompanyVo.setCcy(BufferFieldCodec.readString(b));
		clientCompanyVo.setDayOpn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayInt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayAdj(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayCommPip(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayCgseFee(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDaySdy(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayRebIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayRebComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayRebPl(BufferFieldCodec.readDecimal(b));
		// Ten balance fields follow the day block. sdyCrRes sits between sdyCr and fltPl in this
		// form only.
		clientCompanyVo.setAcBal(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setCollAmt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setOdAmt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setOdAmtMain(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setSdyCr(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setSdyCrRes(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setFltPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setFltCommPip(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setInitMar(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMainMar(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setLastUdt(BufferFieldCodec.readDate(b));
		clientCompanyVo.setLastUdtUsr(BufferFieldCodec.readString(b));
		return clientCompanyVo;
	}

	/**
	 * Writes the full balance form, 50 fields: three keys, three blocks of twelve decimals (day,
	 * month-to-date, year-to-date) with the same inner order, nine balance and margin decimals,
	 * and the update pair. Unlike the short form it takes the plain getDayOpn-style getters and
	 * leaves out sdyCrRes.
	 */
	@Override
	public void writeClientCompanyVoFull(ClientBalance clientCompanyVo,
			ByteBuffer b) throws Exception {
		BufferFieldCodec.write(clientCompanyVo.getCoCode(), b);
		BufferFieldCodec.write(clientCompanyVo.getCltCode(), b);
		BufferFieldCodec.write(clientCompanyVo.getCcy(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayOpn(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayIn(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayInt(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayAdj(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayComm(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayCommPip(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayCgseFee(), b);
		BufferFieldCodec.write(clientCompanyVo.getDaySdy(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayRebIn(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayRebComm(), b);
		BufferFieldCodec.write(clientCompanyVo.getDayRebPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdOpn(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdIn(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdInt(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdAdj(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdComm(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdCommPip(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdCgseFee(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdSdy(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdRebIn(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdRebComm(), b);
		BufferFieldCodec.write(clientCompanyVo.getMtdRebPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdOpn(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdIn(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdInt(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdAdj(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdComm(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdCommPip(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdCgseFee(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdSdy(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdRebIn(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdRebComm(), b);
		BufferFieldCodec.write(clientCompanyVo.getYtdRebPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getAcBal(), b);
		BufferFieldCodec.write(clientCompanyVo.getCollAmt(), b);
		BufferFieldCodec.write(clientCompanyVo.getOdAmt(), b);
		BufferFieldCodec.write(clientCompanyVo.getOdAmtMain(), b);
		BufferFieldCodec.write(clientCompanyVo.getSdyCr(), b);
		BufferFieldCodec.write(clientCompanyVo.getFltPl(), b);
		BufferFieldCodec.write(clientCompanyVo.getFltCommPip(), b);
		BufferFieldCodec.write(clientCompanyVo.getInitMar(), b);
		BufferFieldCodec.write(clientCompanyVo.getMainMar(), b);
		BufferFieldCodec.write(clientCompanyVo.getLastUdt(), b);
		BufferFieldCodec.write(clientCompanyVo.getLastUdtUsr(), b);
	}

	/**
	 * Reads the full balance form. Each of the three blocks must keep the twelve-field order opn,
	 * in, int, adj, pl, comm, commPip, cgseFee, sdy, rebIn, rebComm, rebPl. Since all of them are
	 * decimals, a swap shows up only as wrong numbers.
	 */
	@Override
	public ClientBalance getClientCompanyVoFull(ByteBuffer b)
			throws Exception {
		ClientBalance clientCompanyVo = new ClientBalance();
		clientCompanyVo.setCoCode(BufferFieldCodec.readString(b));
		clientCompanyVo.setCltCode(BufferFieldCodec.readString(b));
		clientCompanyVo.setCcy(BufferFieldCodec.readString(b));
		clientCompanyVo.setDayOpn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayInt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayAdj(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayCommPip(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayCgseFee(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDaySdy(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayRebIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayRebComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setDayRebPl(BufferFieldCodec.readDecimal(b));
		// Month-to-date block, in the same twelve-field order as the day block above.
		clientCompanyVo.setMtdOpn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdInt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdAdj(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdCommPip(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdCgseFee(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdSdy(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdRebIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdRebComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMtdRebPl(BufferFieldCodec.readDecimal(b));
		// Year-to-date block, again twelve decimals.
		clientCompanyVo.setYtdOpn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdInt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdAdj(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdCommPip(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdCgseFee(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdSdy(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdRebIn(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdRebComm(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setYtdRebPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setAcBal(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setCollAmt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setOdAmt(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setOdAmtMain(BufferFieldCodec.readDecimal(b));
		// sdyCr is followed directly by fltPl here because the full form has no sdyCrRes slot.
		clientCompanyVo.setSdyCr(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setFltPl(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setFltCommPip(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setInitMar(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setMainMar(BufferFieldCodec.readDecimal(b));
		clientCompanyVo.setLastUdt(BufferFieldCodec.readDate(b));
		clientCompanyVo.setLastUdtUsr(BufferFieldCodec.readString(b));
		return clientCompanyVo;
	}

	/**
	 * Writes a client group header, then two counted lists in the middle of the record (details,
	 * then contract links), then the update pair. Because the lists come before lastUdt,
	 * getClientGroupVo must decode both completely before it reaches the last two fields. A wrong
	 * count in either list would misplace everything after it.
	 */
	@Override
	public void writeClientGroupVo(AccountLockVo clientGroupVo, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(clientGroupVo.getCoCode(), b);
		BufferFieldCodec.write(clientGroupVo.getCltGrp(), b);
		BufferFieldCodec.write(clientGroupVo.getName(), b);
		BufferFieldCodec.write(clientGroupVo.getDesp(), b);
		BufferFieldCodec.write(clientGroupVo.getTcat(), b);
		BufferFieldCodec.write(clientGroupVo.getCcy(), b);
		BufferFieldCodec.write(clientGroupVo.getStatus(), b);
		BufferFieldCodec.write(clientGroupVo.getCrCcy(), b);
		BufferFieldCodec.write(clientGroupVo.getCrLmtAmt(), b);
		BufferFieldCodec.write(clientGroupVo.getTlmtCcy(), b);
		// A null array is written as a count of zero, so a group with no details still takes one
		// count slot on the wire.
		writeClientGroupDtlVos(clientGroupVo.getClientGroupDtlVos(), b);
		writeClientGroupContVos(clientGroupVo.getClientGroupContVos(), b);
		BufferFieldCodec.write(clientGroupVo.getLastUdt(), b);
		BufferFieldCodec.write(clientGroupVo.getLastUdtUsr(), b);
	}

	/**
	 * Reads the group header, both lists and the update pair in writer order.
	 */
	@Override
	public AccountLockVo getClientGroupVo(ByteBuffer b) throws Exception {
		AccountLockVo clientGroupVo = new AccountLockVo();
		clientGroupVo.setCoCode(BufferFieldCodec.readString(b));
		clientGroupVo.setCltGrp(BufferFieldCodec.readString(b));
		clientGroupVo.setName(BufferFieldCodec.readString(b));
		clientGroupVo.setDesp(BufferFieldCodec.readString(b));
		// tcat and status are both ints for groups, unlike the string status of most other records
		// here.
		clientGroupVo.setTcat(BufferFieldCodec.readInt(b));
		clientGroupVo.setCcy(BufferFieldCodec.readString(b));
		clientGroupVo.setStatus(BufferFieldCodec.readInt(b));
		clientGroupVo.setCrCcy(BufferFieldCodec.readString(b));
		clientGroupVo.setCrLmtAmt(BufferFieldCodec.readDecimal(b));
		clientGroupVo.setTlmtCcy(BufferFieldCodec.readString(b));
		// Each list comes back as null, not empty, when its count is zero. Code that uses the
		// decoded group has to allow null for both.
		clientGroupVo.setClientGroupDtlVos(getClientGroupDtlVos(b));
		clientGroupVo.setClientGroupContVos(getClientGroupContVos(b));
		clientGroupVo.setLastUdt(BufferFieldCodec.readDate(b));
		clientGroupVo.setLastUdtUsr(BufferFieldCodec.readString(b));
		return clientGroupVo;
	}

	/**
	 * Writes five strings per detail row: the group's company and group codes, the member's
	 * company and client codes, and lastUdtUsr. Unlike most records, no lastUdt time is carried.
	 */
	@Override
	public void writeClientGroupDtlVo(ClientGroupDtlRecord v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltGrp(), b);
		BufferFieldCodec.write(v.getDtlCoCode(), b);
		BufferFieldCodec.write(v.getDtlCltCode(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Writes the element count, zero for a null array, then each element through
	 * writeClientGroupDtlVo. getClientGroupDtlVos reads that count with readVarInt. For example, a
	 * two-element array goes out as count 2 followed by two rows of five strings. Elements must be
	 * non-null, since writeClientGroupDtlVo calls getters on each one.
	 */
	@Override
	public void writeClientGroupDtlVos(
			ClientGroupDtlRecord[] dtlVos, ByteBuffer b)
			throws Exception {
		// The count is written even when it is zero, so the reader always finds a count before the
		// next field.
		BufferFieldCodec.write((dtlVos != null ? dtlVos.length : 0), b);
		if(dtlVos != null){
			for(ClientGroupDtlRecord v : dtlVos) {
				writeClientGroupDtlVo(v, b);
			}
		}
	}

	/**
	 * Reads one detail row of five strings. It consumes no count, so it must only be called by the
	 * list reader or by code that has already handled the count.
	 */
	@Override
	public ClientGroupDtlRecord getClientGroupDtlVo(ByteBuffer b)
			throws Exception {
		ClientGroupDtlRecord v = new ClientGroupDtlRecord();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltGrp(BufferFieldCodec.readString(b));
		v.setDtlCoCode(BufferFieldCodec.readString(b));
		v.setDtlCltCode(BufferFieldCodec.readString(b));	
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Reads a count and then that many detail rows. Any count below one leaves the result null, so
	 * a null array and an empty array on the sending side both arrive as null. Example: a count of
	 * 3 yields an ArrayList of three records, each consuming five strings.
	 */
	@Override
	public List<ClientGroupDtlRecord> getClientGroupDtlVos(ByteBuffer b)
			throws Exception {
		List<ClientGroupDtlRecord> clientGroupDtlVos = null;
		// The count is kept in an int. getClientGroupContVos instead holds it in an Integer and
		// checks it for null before comparing.
		int dtlLen = BufferFieldCodec.readVarInt(b);
		if(dtlLen > 0) {
			clientGroupDtlVos = new ArrayList<ClientGroupDtlRecord>();
			for(int i=0; i<dtlLen; i++) {
				clientGroupDtlVos.add(getClientGroupDtlVo(b));
			}
		}
		return clientGroupDtlVos;
	}

	/**
	 * Writes seven fields per contract link: the two group keys, source and target contracts, the
	 * targetLotRatio and expLotLmt decimals, and lastUdtUsr. Like the detail rows, it carries no
	 * lastUdt.
	 */
	@Override
	public void writeClientGroupContVo(ClientGroupContRecord v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltGrp(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getTargetCont(), b);
		BufferFieldCodec.write(v.getTargetLotRatio(), b);
		BufferFieldCodec.write(v.getExpLotLmt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Writes a count, zero for null, then each contract link, mirroring writeClientGroupDtlVos.
	 * Elements must be non-null.
	 */
	@Override
	public void writeClientGroupContVos(
			ClientGroupContRecord[] contVos, ByteBuffer b) throws Exception {
		BufferFieldCodec.write((contVos != null ? contVos.length : 0), b);
		if(contVos != null){
			for(ClientGroupContRecord v : contVos) {
				writeClientGroupContVo(v, b);
			}
		}
	}

	/**
	 * Reads one contract link of seven fields. The two decimals sit between the strings and
	 * lastUdtUsr.
	 */
	@Override
	public ClientGroupContRecord getClientGroupContVo(ByteBuffer b)
			throws Exception {
		ClientGroupContRecord v = new ClientGroupContRecord();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltGrp(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setTargetCont(BufferFieldCodec.readString(b));
		v.setTargetLotRatio(BufferFieldCodec.readDecimal(b));
		v.setExpLotLmt(BufferFieldCodec.readDecimal(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Uses the same count-then-rows scheme as getClientGroupDtlVos. The list is created only when
	 * the count is non-null and above zero, and otherwise null is returned. A count of 2 produces
	 * two ClientGroupContRecord entries read back to back.
	 */
	@Override
	public List<ClientGroupContRecord> getClientGroupContVos(ByteBuffer b)
			throws Exception {
		List<ClientGroupContRecord> clientGroupContVos = null;
		Integer contLen = BufferFieldCodec.readVarInt(b);
		if(contLen != null && contLen > 0) {
			clientGroupContVos = new ArrayList<ClientGroupContRecord>();
			for(int i=0; i<contLen; i++) {
				clientGroupContVos.add(getClientGroupContVo(b));
			}
		}
		return clientGroupContVos;
	}

	/**
	 * Writes an AE record: 21 fields from the keys through newInTeam, then a counted list of
	 * balance transfers, then the update pair. The rebate commission, P&L percent and position
	 * percent are decimals, and permission is read back with readVarInt, as in the client record.
	 */
	@Override
	public void writeAeVo(AccountExecutiveLink v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getName(), b);
		BufferFieldCodec.write(v.getLpwd(), b);
		BufferFieldCodec.write(v.getTpwd(), b);
		BufferFieldCodec.write(v.getLang(), b);
		BufferFieldCodec.write(v.getHomeNo(), b);
		BufferFieldCodec.write(v.getOfficeNo(), b);
		BufferFieldCodec.write(v.getMobileNo(), b);
		BufferFieldCodec.write(v.getSmsNo(), b);
		BufferFieldCodec.write(v.getFaxNo(), b);
		BufferFieldCodec.write(v.getEmail(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getRebCommCcy(), b);
		BufferFieldCodec.write(v.getRebComm(), b);
		BufferFieldCodec.write(v.getRebPlPercent(), b);
		BufferFieldCodec.write(v.getRebPosPercent(), b);
		BufferFieldCodec.write(v.getChgLPwd(), b);
		BufferFieldCodec.write(v.getChgTPwd(), b);
		BufferFieldCodec.write(v.getPermission(), b);
		BufferFieldCodec.write(v.getNewInTeam(), b);
		// The transfer list sits mid-record, so getAeVo must read the whole list before it can
		// reach lastUdt.
		writeAeClientBalTransferVos(v.getAeClientBalTransferVos(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the AE record in writer order. The transfer list comes back null when its count is
	 * zero.
	 */
	@Override
	public AccountExecutiveLink getAeVo(ByteBuffer b) throws Exception {
		AccountExecutiveLink v = new AccountExecutiveLink();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setName(BufferFieldCodec.readString(b));
		v.setLpwd(BufferFieldCodec.readString(b));
		v.setTpwd(BufferFieldCodec.readString(b));
		v.setLang(BufferFieldCodec.readString(b));
		v.setHomeNo(BufferFieldCodec.readString(b));
		v.setOfficeNo(BufferFieldCodec.readString(b));
		v.setMobileNo(BufferFieldCodec.readString(b));
		v.setSmsNo(BufferFieldCodec.readString(b));
		v.setFaxNo(BufferFieldCodec.readString(b));
		v.setEmail(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setRebCommCcy(BufferFieldCodec.readString(b));
		v.setRebComm(BufferFieldCodec.readDecimal(b));
		v.setRebPlPercent(BufferFieldCodec.readDecimal(b));
		v.setRebPosPercent(BufferFieldCodec.readDecimal(b));
		v.setChgLPwd(BufferFieldCodec.readBoolean(b));
		v.setChgTPwd(BufferFieldCodec.readBoolean(b));
		v.setPermission(BufferFieldCodec.readVarInt(b));
		v.setNewInTeam(BufferFieldCodec.readBoolean(b));
		v.setAeClientBalTransferVos(getAeClientBalTransferVos(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes four strings per transfer: company and AE codes, then the client-from and client-to
	 * codes. No timestamps are included.
	 */
	@Override
	public void writeAeClientBalTransferVo(AeClientBalTransferVo v,
			ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getCltCodeFm(), b);
		BufferFieldCodec.write(v.getCltCodeTo(), b);
	}

	/**
	 * Writes the transfer count, zero for a null array, then each transfer. For example, an array
	 * of one writes count 1 and four strings.
	 */
	@Override
	public void writeAeClientBalTransferVos(AeClientBalTransferVo[] vos,
			ByteBuffer b) throws Exception {
		BufferFieldCodec.write((vos != null ? vos.length : 0), b);
		if(vos != null){
			for(AeClientBalTransferVo v : vos) {
				writeAeClientBalTransferVo(v, b);
			}
		}
	}

	/**
	 * Reads a single four-string transfer. It reads no count.
	 */
	@Override
	public AeClientBalTransferVo getAeClientBalTransferVo(ByteBuffer b)
			throws Exception {
		AeClientBalTransferVo v = new AeClientBalTransferVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setCltCodeFm(BufferFieldCodec.readString(b));
		v.setCltCodeTo(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Reads a count with readVarInt and then that many transfers. Any count below one returns null
	 * rather than an empty list.
	 */
	@Override
	public List<AeClientBalTransferVo> getAeClientBalTransferVos(ByteBuffer b)
			throws Exception {
		List<AeClientBalTransferVo> aeClientBalTransferVos = null;
		int len = BufferFieldCodec.readVarInt(b);
		if(len > 0){
			aeClientBalTransferVos = new ArrayList<>();
			for(int i=0; i<len; i++) {
				aeClientBalTransferVos.add(getAeClientBalTransferVo(b));
			}
		}
		return aeClientBalTransferVos;
	}

	/**
	 * Writes three strings: a company code and a parent and child AE code, with no update fields.
	 */
	@Override
	public void writeAeTreeVo(AeTreeVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getPntAeCode(), b);
		BufferFieldCodec.write(v.getCldAeCode(), b);
	}

	/**
	 * Reads the three AE tree strings in the order company, parent, child.
	 */
	@Override
	public AeTreeVo getAeTreeVo(ByteBuffer b) throws Exception {
		AeTreeVo v = new AeTreeVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setPntAeCode(BufferFieldCodec.readString(b));
		v.setCldAeCode(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes an AE route: company, start and end AE codes, and the isIncluded boolean.
	 */
	@Override
	public void writeAeRouteVo(AeRouteVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getStartAeCode(), b);
		BufferFieldCodec.write(v.getEndAeCode(), b);
		BufferFieldCodec.write(v.getIsIncluded(), b);
	}

	/**
	 * Reads the route back, with the boolean last.
	 */
	@Override
	public AeRouteVo getAeRouteVo(ByteBuffer b) throws Exception {
		AeRouteVo v = new AeRouteVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setStartAeCode(BufferFieldCodec.readString(b));
		v.setEndAeCode(BufferFieldCodec.readString(b));
		v.setIsIncluded(BufferFieldCodec.readBoolean(b));
		return v;
	}

	/**
	 * Writes sixteen money voucher fields. The long ref comes first, then the cat and type
	 * strings, and only after them the company, client and AE keys, unlike the code-first
	 * reference records. Three dates, currency, decimal amount, cheque, isActive, remarks and the
	 * update pair follow.
	 */
	@Override
	public void writeMoneyVoucherVo(MoneyVoucherVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCat(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getAmt(), b);
		BufferFieldCodec.write(v.getCheque(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getRemarks(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the money voucher in writer order, starting with readLong for ref.
	 */
	@Override
	public MoneyVoucherVo getMoneyVoucherVo(ByteBuffer b) throws Exception {
		MoneyVoucherVo v = new MoneyVoucherVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCat(BufferFieldCodec.readString(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setValDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setAmt(BufferFieldCodec.readDecimal(b));
		v.setCheque(BufferFieldCodec.readString(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setRemarks(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes fourteen credit voucher fields: the money voucher layout without cat and cheque.
	 * Reading a credit voucher with getMoneyVoucherVo would take type as cat, coCode as type,
	 * cltCode as coCode and so on down the record.
	 */
	@Override
	public void writeCreditVoucherVo(CreditVoucherVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getAmt(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getRemarks(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the credit voucher: long ref, type, the three keys, three dates, currency, amount,
	 * isActive, remarks and the update pair.
	 */
	@Override
	public CreditVoucherVo getCreditVoucherVo(ByteBuffer b)
			throws Exception {
		CreditVoucherVo v = new CreditVoucherVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setValDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setAmt(BufferFieldCodec.readDecimal(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setRemarks(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes the 64-field trade record: two long refs and two string refs, four dates, keys,
	 * contract and side, two lots and six decimal prices, conversion method and three rates,
	 * account-currency and base-currency fee blocks, analysis code, order link, ten flags, users,
	 * quote details, IPs, application and input codes, return code, status and the update pair.
	 */
	@Override
	public void writeTradeVo(TradeVo tradeVo, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(tradeVo.getRef(), b);
		BufferFieldCodec.write(tradeVo.getBoRef(), b);
		BufferFieldCodec.write(tradeVo.getStpRef(), b);
		BufferFieldCodec.write(tradeVo.getExtRef(), b);
		BufferFieldCodec.write(tradeVo.getDt(), b);
		BufferFieldCodec.write(tradeVo.getValDt(), b);
		BufferFieldCodec.write(tradeVo.getEntryDt(), b);
		BufferFieldCodec.write(tradeVo.getExecDt(), b);
		BufferFieldCodec.write(tradeVo.getCoCode(), b);
		BufferFieldCodec.write(tradeVo.getCltCode(), b);
		BufferFieldCodec.write(tradeVo.getAeCode(), b);
		BufferFieldCodec.write(tradeVo.getCont(), b);
		BufferFieldCodec.write(tradeVo.getBs(), b);
		BufferFieldCodec.write(tradeVo.getLot(), b);
		BufferFieldCodec.write(tradeVo.getExecLot(), b);
		BufferFieldCodec.write(tradeVo.getPce(), b);
		BufferFieldCodec.write(tradeVo.getPcePip(), b);
		BufferFieldCodec.write(tradeVo.getPceReq(), b);
		BufferFieldCodec.write(tradeVo.getPceVar(), b);
		BufferFieldCodec.write(tradeVo.getPceSrv(), b);
		BufferFieldCodec.write(tradeVo.getPceOrg(), b);
		BufferFieldCodec.write(tradeVo.getConvMtd(), b);
		BufferFieldCodec.write(tradeVo.getConvRate(), b);
		BufferFieldCodec.write(tradeVo.getAccConvRate(), b);
		BufferFieldCodec.write(tradeVo.getBaseConvRate(), b);
		BufferFieldCodec.write(tradeVo.getAccCcy(), b);
		BufferFieldCodec.write(tradeVo.getAccComm(), b);
		BufferFieldCodec.write(tradeVo.getAccPipComm(), b);
		BufferFieldCodec.write(tradeVo.getAccCgseFee(), b);
		BufferFieldCodec.write(tradeVo.getAccSdy(), b);
		BufferFieldCodec.write(tradeVo.getBaseCcy(), b);
		BufferFieldCodec.write(tradeVo.getBaseComm(), b);
		BufferFieldCodec.write(tradeVo.getBasePipComm(), b);
		BufferFieldCodec.write(tradeVo.getBaseCgseFee(), b);
		BufferFieldCodec.write(tradeVo.getBaseSdy(), b);
		BufferFieldCodec.write(tradeVo.getAnalyCode(), b);
		BufferFieldCodec.write(tradeVo.getOrderRef(), b);
		BufferFieldCodec.write(tradeVo.getOrderGapHit(), b);
		BufferFieldCodec.write(tradeVo.getClosePosRef(), b);
		BufferFieldCodec.write(tradeVo.getIsActive(), b);
		BufferFieldCodec.write(tradeVo.getIsNew(), b);
		BufferFieldCodec.write(tradeVo.getIsPartial(), b);
		BufferFieldCodec.write(tradeVo.getIsNoFix(), b);
		BufferFieldCodec.write(tradeVo.getIsNoPip(), b);
		BufferFieldCodec.write(tradeVo.getIsNoCreditChk(), b);
		BufferFieldCodec.write(tradeVo.getIsExdTlmt(), b);
		BufferFieldCodec.write(tradeVo.getIsHedged(), b);
		BufferFieldCodec.write(tradeVo.getIsProcessed(), b);
		BufferFieldCodec.write(tradeVo.getIsBoProcessed(), b);
		BufferFieldCodec.write(tradeVo.getCrtUsr(), b);
		BufferFieldCodec.write(tradeVo.getCnlUsr(), b);
		BufferFieldCodec.write(tradeVo.getCnlTime(), b);
		BufferFieldCodec.write(tradeVo.getAppUsr(), b);
		BufferFieldCodec.write(tradeVo.getQuoUsr(), b);
		BufferFieldCodec.write(tradeVo.getQuoRef(), b);
		BufferFieldCodec.write(tradeVo.getIntIp(), b);
		BufferFieldCodec.write(tradeVo.getExtIp(), b);
		BufferFieldCodec.write(tradeVo.getApnCode(), b);
		BufferFieldCodec.write(tradeVo.getInMtd(), b);
		BufferFieldCodec.write(tradeVo.getTeCode(), b);
		BufferFieldCodec.write(tradeVo.getRtnCode(), b);
		BufferFieldCodec.write(tradeVo.getStatus(), b);
		BufferFieldCodec.write(tradeVo.getLastUdt(), b);
		BufferFieldCodec.write(tradeVo.getLastUdtUsr(), b);
	}

	/**
	 * Reads the trade in writer order. The decimal-heavy middle has no markers, so every read from
	 * lot to baseSdy depends on the exact count of decimals before it.
	 */
	@Override
	public TradeVo getTradeVo(ByteBuffer b) throws Exception {
		TradeVo tradeVo = new TradeVo();
		tradeVo.setRef(BufferFieldCodec.readLong(b));
		tradeVo.setBoRef(BufferFieldCodec.readLong(b));
		tradeVo.setStpRef(BufferFieldCodec.readString(b));
		tradeVo.setExtRef(BufferFieldCodec.readString(b));
		tradeVo.setDt(BufferFieldCodec.readDate(b));
		tradeVo.setValDt(BufferFieldCodec.readDate(b));
		tradeVo.setEntryDt(BufferFieldCodec.readDate(b));
		tradeVo.setExecDt(BufferFieldCodec.readDate(b));
		tradeVo.setCoCode(BufferFieldCodec.readString(b));
		tradeVo.setCltCode(BufferFieldCodec.readString(b));
		tradeVo.setAeCode(BufferFieldCodec.readString(b));
		tradeVo.setCont(BufferFieldCodec.readString(b));
		tradeVo.setBs(BufferFieldCodec.readString(b));
		// Two lots and then six prices: pce, pcePip, pceReq, pceVar, pceSrv and pceOrg.
		tradeVo.setLot(BufferFieldCodec.readDecimal(b));
		tradeVo.setExecLot(BufferFieldCodec.readDecimal(b));
		tradeVo.setPce(BufferFieldCodec.readDecimal(b));
		tradeVo.setPcePip(BufferFieldCodec.readDecimal(b));
		tradeVo.setPceReq(BufferFieldCodec.readDecimal(b));
		tradeVo.setPceVar(BufferFieldCodec.readDecimal(b));
		tradeVo.setPceSrv(BufferFieldCodec.readDecimal(b));
		tradeVo.setPceOrg(BufferFieldCodec.readDecimal(b));
		// convMtd comes before the conversion rates here. LiquidationVo writes each of its rates
		// before its method.
		tradeVo.setConvMtd(BufferFieldCodec.readString(b));
		tradeVo.setConvRate(BufferFieldCodec.readDecimal(b));
		tradeVo.setAccConvRate(BufferFieldCodec.readDecimal(b));
		tradeVo.setBaseConvRate(BufferFieldCodec.readDecimal(b));
		// Account-currency block: accCcy followed by four decimals (comm, pip comm, fee, sdy). The
		// base-currency block below has the same shape.
		tradeVo.setAccCcy(BufferFieldCodec.readString(b));
		tradeVo.setAccComm(BufferFieldCodec.readDecimal(b));
		tradeVo.setAccPipComm(BufferFieldCodec.readDecimal(b));
		tradeVo.setAccCgseFee(BufferFieldCodec.readDecimal(b));
		tradeVo.setAccSdy(BufferFieldCodec.readDecimal(b));
		tradeVo.setBaseCcy(BufferFieldCodec.readString(b));
		tradeVo.setBaseComm(BufferFieldCodec.readDecimal(b));
		tradeVo.setBasePipComm(BufferFieldCodec.readDecimal(b));
		tradeVo.setBaseCgseFee(BufferFieldCodec.readDecimal(b));
		tradeVo.setBaseSdy(BufferFieldCodec.readDecimal(b));
		tradeVo.setAnalyCode(BufferFieldCodec.readString(b));
		// orderRef and closePosRef are longs separated by the orderGapHit boolean.
		tradeVo.setOrderRef(BufferFieldCodec.readLong(b));
		tradeVo.setOrderGapHit(BufferFieldCodec.readBoolean(b));
		tradeVo.setClosePosRef(BufferFieldCodec.readLong(b));
		// Ten consecutive booleans from isActive to isBoProcessed. They share a codec, so a
		// reordered write would decode without error but with the flags swapped.
		tradeVo.setIsActive(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsNew(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsPartial(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsNoFix(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsNoPip(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsNoCreditChk(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsExdTlmt(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsHedged(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsProcessed(BufferFieldCodec.readBoolean(b));
		tradeVo.setIsBoProcessed(BufferFieldCodec.readBoolean(b));
		tradeVo.setCrtUsr(BufferFieldCodec.readString(b));
		tradeVo.setCnlUsr(BufferFieldCodec.readString(b));
		tradeVo.setCnlTime(BufferFieldCodec.readDate(b));
		tradeVo.setAppUsr(BufferFieldCodec.readString(b));
		tradeVo.setQuoUsr(BufferFieldCodec.readString(b));
		tradeVo.setQuoRef(BufferFieldCodec.readString(b));
		tradeVo.setIntIp(BufferFieldCodec.readString(b));
		tradeVo.setExtIp(BufferFieldCodec.readString(b));
		tradeVo.setApnCode(BufferFieldCodec.readString(b));
		tradeVo.setInMtd(BufferFieldCodec.readString(b));
		tradeVo.setTeCode(BufferFieldCodec.readString(b));
		// rtnCode is the only int in the trade record.
		tradeVo.setRtnCode(BufferFieldCodec.readInt(b));
		tradeVo.setStatus(BufferFieldCodec.readString(b));
		tradeVo.setLastUdt(BufferFieldCodec.readDate(b));
		tradeVo.setLastUdtUsr(BufferFieldCodec.readString(b));
		return tradeVo;
	}

	/**
	 * Writes 42 liquidation fields for a buy leg and a sell leg: four longs (refBuy, refSell,
	 * boRefBuy, boRefSell), three dates, keys, contract, side and lot, buy and sell prices with
	 * their pip forms, P&L in contract, P&L and account currencies, three rate/method conversion
	 * pairs, base-currency amounts, isActive, crtUsr, the open leg's three dates, and the update
	 * pair.
	 */
	@Override
	public void writeLiquidationVo(LiquidationVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRefBuy(), b);
		BufferFieldCodec.write(v.getRefSell(), b);
		BufferFieldCodec.write(v.getBoRefBuy(), b);
		BufferFieldCodec.write(v.getBoRefSell(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getBs(), b);
		BufferFieldCodec.write(v.getLot(), b);
		BufferFieldCodec.write(v.getPceBuy(), b);
		BufferFieldCodec.write(v.getPceSell(), b);
		BufferFieldCodec.write(v.getPceBuyPip(), b);
		BufferFieldCodec.write(v.getPceSellPip(), b);
		BufferFieldCodec.write(v.getContCcy(), b);
		BufferFieldCodec.write(v.getContAmt(), b);
		BufferFieldCodec.write(v.getPlCcy(), b);
		BufferFieldCodec.write(v.getPlAmt(), b);
		BufferFieldCodec.write(v.getAccCcy(), b);
		BufferFieldCodec.write(v.getAccPlAmt(), b);
		BufferFieldCodec.write(v.getAccComm(), b);
		BufferFieldCodec.write(v.getAccPipComm(), b);
		BufferFieldCodec.write(v.getConvRate(), b);
		BufferFieldCodec.write(v.getConvMtd(), b);
		BufferFieldCodec.write(v.getAccConvRate(), b);
		BufferFieldCodec.write(v.getAccConvMtd(), b);
		BufferFieldCodec.write(v.getBaseConvRate(), b);
		BufferFieldCodec.write(v.getBaseConvMtd(), b);
		BufferFieldCodec.write(v.getBaseCcy(), b);
		BufferFieldCodec.write(v.getBasePlAmt(), b);
		BufferFieldCodec.write(v.getBaseComm(), b);
		BufferFieldCodec.write(v.getBasePipComm(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getOpenDt(), b);
		BufferFieldCodec.write(v.getOpenEntryDt(), b);
		BufferFieldCodec.write(v.getOpenExecDt(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the liquidation in writer order. The first four reads are all readLong, so their order
	 * is the only thing that tells the buy refs from the sell refs.
	 */
	@Override
	public LiquidationVo getLiquidationVo(ByteBuffer b) throws Exception {
		LiquidationVo v = new LiquidationVo();
		v.setRefBuy(BufferFieldCodec.readLong(b));
		v.setRefSell(BufferFieldCodec.readLong(b));
		v.setBoRefBuy(BufferFieldCodec.readLong(b));
		v.setBoRefSell(BufferFieldCodec.readLong(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setValDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setBs(BufferFieldCodec.readString(b));
		v.setLot(BufferFieldCodec.readDecimal(b));
		// Buy price, sell price, then their pip forms, in that order.
		v.setPceBuy(BufferFieldCodec.readDecimal(b));
		v.setPceSell(BufferFieldCodec.readDecimal(b));
		v.setPceBuyPip(BufferFieldCodec.readDecimal(b));
		v.setPceSellPip(BufferFieldCodec.readDecimal(b));
		v.setContCcy(BufferFieldCodec.readString(b));
		v.setContAmt(BufferFieldCodec.readDecimal(b));
		v.setPlCcy(BufferFieldCodec.readString(b));
		v.setPlAmt(BufferFieldCodec.readDecimal(b));
		v.setAccCcy(BufferFieldCodec.readString(b));
		v.setAccPlAmt(BufferFieldCodec.readDecimal(b));
		v.setAccComm(BufferFieldCodec.readDecimal(b));
		v.setAccPipComm(BufferFieldCodec.readDecimal(b));
		// Conversion data alternates rate (decimal) and method (string) three times, for plain,
		// account and base conversions.
		v.setConvRate(BufferFieldCodec.readDecimal(b));
		v.setConvMtd(BufferFieldCodec.readString(b));
		v.setAccConvRate(BufferFieldCodec.readDecimal(b));
		v.setAccConvMtd(BufferFieldCodec.readString(b));
		v.setBaseConvRate(BufferFieldCodec.readDecimal(b));
		v.setBaseConvMtd(BufferFieldCodec.readString(b));
		v.setBaseCcy(BufferFieldCodec.readString(b));
		v.setBasePlAmt(BufferFieldCodec.readDecimal(b));
		v.setBaseComm(BufferFieldCodec.readDecimal(b));
		v.setBasePipComm(BufferFieldCodec.readDecimal(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		// The open leg's dt, entry and exec dates come after crtUsr and before the update pair.
		v.setOpenDt(BufferFieldCodec.readDate(b));
		v.setOpenEntryDt(BufferFieldCodec.readDate(b));
		v.setOpenExecDt(BufferFieldCodec.readDate(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes thirty open position fields: long ref and boRef, extRef, four dates, keys, contract
	 * and side, lot and prices, buy and sell currencies and amounts, floating price, P&L, account
	 * P&L and pip commission, analysis code, cut-loss price and lot, and the update pair.
	 */
	@Override
	public void writeOpenPositionVo(OpenPositionVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getBoRef(), b);
		BufferFieldCodec.write(v.getExtRef(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getExecDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getBs(), b);
		BufferFieldCodec.write(v.getLot(), b);
		BufferFieldCodec.write(v.getPce(), b);
		BufferFieldCodec.write(v.getPcePip(), b);
		BufferFieldCodec.write(v.getBuyCcy(), b);
		BufferFieldCodec.write(v.getSellCcy(), b);
		BufferFieldCodec.write(v.getBuyAmt(), b);
		BufferFieldCodec.write(v.getSellAmt(), b);
		BufferFieldCodec.write(v.getFltPce(), b);
		BufferFieldCodec.write(v.getPlCcy(), b);
		BufferFieldCodec.write(v.getPlAmt(), b);
		BufferFieldCodec.write(v.getAccCcy(), b);
		BufferFieldCodec.write(v.getAccPlAmt(), b);
		BufferFieldCodec.write(v.getAccPipComm(), b);
		BufferFieldCodec.write(v.getAnalyCode(), b);
		BufferFieldCodec.write(v.getCutLossPce(), b);
		BufferFieldCodec.write(v.getCutLossLot(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the open position back in writer order. Currencies and amounts come in buy/sell pairs:
	 * both currencies first, then both amounts.
	 */
	@Override
	public OpenPositionVo getOpenPositionVo(ByteBuffer b) throws Exception {
		OpenPositionVo v = new OpenPositionVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setBoRef(BufferFieldCodec.readLong(b));
		v.setExtRef(BufferFieldCodec.readString(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setValDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setExecDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setBs(BufferFieldCodec.readString(b));
		v.setLot(BufferFieldCodec.readDecimal(b));
		v.setPce(BufferFieldCodec.readDecimal(b));
		v.setPcePip(BufferFieldCodec.readDecimal(b));
		v.setBuyCcy(BufferFieldCodec.readString(b));
		v.setSellCcy(BufferFieldCodec.readString(b));
		v.setBuyAmt(BufferFieldCodec.readDecimal(b));
		v.setSellAmt(BufferFieldCodec.readDecimal(b));
		v.setFltPce(BufferFieldCodec.readDecimal(b));
		v.setPlCcy(BufferFieldCodec.readString(b));
		v.setPlAmt(BufferFieldCodec.readDecimal(b));
		v.setAccCcy(BufferFieldCodec.readString(b));
		v.setAccPlAmt(BufferFieldCodec.readDecimal(b));
		v.setAccPipComm(BufferFieldCodec.readDecimal(b));
		v.setAnalyCode(BufferFieldCodec.readString(b));
		// Cut-loss price and lot, the same two decimals that CltCutLossRecord carries after its
		// ref.
		v.setCutLossPce(BufferFieldCodec.readDecimal(b));
		v.setCutLossLot(BufferFieldCodec.readDecimal(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes 62 order fields. The open side and the close side each carry an exec lot, limit rate
	 * with hit time and apt flag, stop rate with hit time and apt flag, trigger and suggest rates
	 * and a gap-hit flag, in identical order. Trailing-stop settings, flags, users and approval
	 * details, IPs, codes and status follow.
	 */
	@Override
	public void writeOrderVo(OrderVo2 v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getStpRef(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getBs(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getLot(), b);
		BufferFieldCodec.write(v.getOpenExecLot(), b);
		BufferFieldCodec.write(v.getOpenLimitRate(), b);
		BufferFieldCodec.write(v.getOpenLimitRateHitTime(), b);
		BufferFieldCodec.write(v.getOpenLimitRateApt(), b);
		BufferFieldCodec.write(v.getOpenStopRate(), b);
		BufferFieldCodec.write(v.getOpenStopRateHitTime(), b);
		BufferFieldCodec.write(v.getOpenStopRateApt(), b);
		BufferFieldCodec.write(v.getOpenTriggerRate(), b);
		BufferFieldCodec.write(v.getOpenSuggestRate(), b);
		BufferFieldCodec.write(v.getOpenGapHit(), b);
		BufferFieldCodec.write(v.getCloseExecLot(), b);
		BufferFieldCodec.write(v.getCloseLimitRate(), b);
		BufferFieldCodec.write(v.getCloseLimitRateHitTime(), b);
		BufferFieldCodec.write(v.getCloseLimitRateApt(), b);
		BufferFieldCodec.write(v.getCloseStopRate(), b);
		BufferFieldCodec.write(v.getCloseStopRateHitTime(), b);
		BufferFieldCodec.write(v.getCloseStopRateApt(), b);
		BufferFieldCodec.write(v.getCloseTriggerRate(), b);
		BufferFieldCodec.write(v.getCloseSuggestRate(), b);
		BufferFieldCodec.write(v.getCloseGapHit(), b);
		BufferFieldCodec.write(v.getClosePosRef(), b);
		BufferFieldCodec.write(v.getTrailStopDist(), b);
		BufferFieldCodec.write(v.getTrailStopStep(), b);
		BufferFieldCodec.write(v.getHitType(), b);
		BufferFieldCodec.write(v.getExpMode(), b);
		BufferFieldCodec.write(v.getAnalyCode(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getIsPartial(), b);
		BufferFieldCodec.write(v.getIsNoFix(), b);
		BufferFieldCodec.write(v.getIsNoPip(), b);
		BufferFieldCodec.write(v.getIsNoCreditChk(), b);
		BufferFieldCodec.write(v.getIsProcessed(), b);
		BufferFieldCodec.write(v.getLastRef(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getCnlUsr(), b);
		BufferFieldCodec.write(v.getCnlTime(), b);
		BufferFieldCodec.write(v.getAptOpenUsr(), b);
		BufferFieldCodec.write(v.getAptOpenTime(), b);
		BufferFieldCodec.write(v.getAptOpenRate(), b);
		BufferFieldCodec.write(v.getAptCloseUsr(), b);
		BufferFieldCodec.write(v.getAptCloseTime(), b);
		BufferFieldCodec.write(v.getAptCloseRate(), b);
		BufferFieldCodec.write(v.getIntIp(), b);
		BufferFieldCodec.write(v.getExtIp(), b);
		BufferFieldCodec.write(v.getApnCode(), b);
		BufferFieldCodec.write(v.getInMtd(), b);
		BufferFieldCodec.write(v.getTeCode(), b);
		BufferFieldCodec.write(v.getRtnCode(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the order in writer order. Because the open and close groups have the same shape, a
	 * group written in the wrong place would decode cleanly into the other side's fields.
	 */
	@Override
	public OrderVo2 getOrderVo(ByteBuffer b) throws Exception {
		OrderVo2 v = new OrderVo2();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setStpRef(BufferFieldCodec.readString(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setBs(BufferFieldCodec.readString(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setLot(BufferFieldCodec.readDecimal(b));
		v.setOpenExecLot(BufferFieldCodec.readDecimal(b));
		// Open side: decimal rate, hit time and apt boolean for limit, then the same three for
		// stop.
		v.setOpenLimitRate(BufferFieldCodec.readDecimal(b));
		v.setOpenLimitRateHitTime(BufferFieldCodec.readDate(b));
		v.setOpenLimitRateApt(BufferFieldCodec.readBoolean(b));
		v.setOpenStopRate(BufferFieldCodec.readDecimal(b));
		v.setOpenStopRateHitTime(BufferFieldCodec.readDate(b));
		v.setOpenStopRateApt(BufferFieldCodec.readBoolean(b));
		v.setOpenTriggerRate(BufferFieldCodec.readDecimal(b));
		v.setOpenSuggestRate(BufferFieldCodec.readDecimal(b));
		v.setOpenGapHit(BufferFieldCodec.readBoolean(b));
		// Close side, matching the open side field for field.
		v.setCloseExecLot(BufferFieldCodec.readDecimal(b));
		v.setCloseLimitRate(BufferFieldCodec.readDecimal(b));
		v.setCloseLimitRateHitTime(BufferFieldCodec.readDate(b));
		v.setCloseLimitRateApt(BufferFieldCodec.readBoolean(b));
		v.setCloseStopRate(BufferFieldCodec.readDecimal(b));
		v.setCloseStopRateHitTime(BufferFieldCodec.readDate(b));
		v.setCloseStopRateApt(BufferFieldCodec.readBoolean(b));
		v.setCloseTriggerRate(BufferFieldCodec.readDecimal(b));
		v.setCloseSuggestRate(BufferFieldCodec.readDecimal(b));
		v.setCloseGapHit(BufferFieldCodec.readBoolean(b));
		// closePosRef is a long. trailStopDist and trailStopStep are ints, and hitType and expMode
		// are strings.
		v.setClosePosRef(BufferFieldCodec.readLong(b));
		v.setTrailStopDist(BufferFieldCodec.readInt(b));
		v.setTrailStopStep(BufferFieldCodec.readInt(b));
		v.setHitType(BufferFieldCodec.readString(b));
		v.setExpMode(BufferFieldCodec.readString(b));
		v.setAnalyCode(BufferFieldCodec.readString(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setIsPartial(BufferFieldCodec.readBoolean(b));
		v.setIsNoFix(BufferFieldCodec.readBoolean(b));
		v.setIsNoPip(BufferFieldCodec.readBoolean(b));
		v.setIsNoCreditChk(BufferFieldCodec.readBoolean(b));
		v.setIsProcessed(BufferFieldCodec.readBoolean(b));
		// lastRef is the record's third long, after ref and closePosRef.
		v.setLastRef(BufferFieldCodec.readLong(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setCnlUsr(BufferFieldCodec.readString(b));
		v.setCnlTime(BufferFieldCodec.readDate(b));
		// Approval details in two groups of user string, date and decimal rate, open first and
		// then close.
		v.setAptOpenUsr(BufferFieldCodec.readString(b));
		v.setAptOpenTime(BufferFieldCodec.readDate(b));
		v.setAptOpenRate(BufferFieldCodec.readDecimal(b));
		v.setAptCloseUsr(BufferFieldCodec.readString(b));
		v.setAptCloseTime(BufferFieldCodec.readDate(b));
		v.setAptCloseRate(BufferFieldCodec.readDecimal(b));
		v.setIntIp(BufferFieldCodec.readString(b));
		v.setExtIp(BufferFieldCodec.readString(b));
		v.setApnCode(BufferFieldCodec.readString(b));
		v.setInMtd(BufferFieldCodec.readString(b));
		v.setTeCode(BufferFieldCodec.readString(b));
		v.setRtnCode(BufferFieldCodec.readInt(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes twelve broadcast message fields: long ref, target, language, content, entry date and
	 * the start and end dates of the effective window, company code, creator, status and the
	 * update pair. The company code comes late in this record.
	 */
	@Override
	public void writeBroadcastMsgVo(BroadcastMsgVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getTarget(), b);
		BufferFieldCodec.write(v.getLang(), b);
		BufferFieldCodec.write(v.getContent(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getEffStartDt(), b);
		BufferFieldCodec.write(v.getEffEndDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the broadcast message in writer order: three strings after ref, then three dates.
	 */
	@Override
	public BroadcastMsgVo getBroadcastMsgVo(ByteBuffer b) throws Exception {
		BroadcastMsgVo v = new BroadcastMsgVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setTarget(BufferFieldCodec.readString(b));
		v.setLang(BufferFieldCodec.readString(b));
		v.setContent(BufferFieldCodec.readString(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setEffStartDt(BufferFieldCodec.readDate(b));
		v.setEffEndDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes fourteen user fields: keys, name and password string, password expiry date, retry
	 * count, change-password flag, type, status, three access-control values and the update pair.
	 */
	@Override
	public void writeUserVo(AccountVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getUserCode(), b);
		BufferFieldCodec.write(v.getName(), b);
		BufferFieldCodec.write(v.getPwd(), b);
		BufferFieldCodec.write(v.getPwdExpDt(), b);
		BufferFieldCodec.write(v.getPwdRetryCnt(), b);
		BufferFieldCodec.write(v.getChgPwd(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getAcsCtrl1(), b);
		BufferFieldCodec.write(v.getAcsCtrl2(), b);
		BufferFieldCodec.write(v.getAcsCtrl3(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the user back. The three acsCtrl fields use readBytes, the only byte-array reads in
	 * this class, so their getters must return the type the matching write overload handles.
	 */
	@Override
	public AccountVo getUserVo(ByteBuffer b) throws Exception {
		AccountVo v = new AccountVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setUserCode(BufferFieldCodec.readString(b));
		v.setName(BufferFieldCodec.readString(b));
		v.setPwd(BufferFieldCodec.readString(b));
		v.setPwdExpDt(BufferFieldCodec.readDate(b));
		v.setPwdRetryCnt(BufferFieldCodec.readInt(b));
		v.setChgPwd(BufferFieldCodec.readBoolean(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setAcsCtrl1(BufferFieldCodec.readBytes(b));
		v.setAcsCtrl2(BufferFieldCodec.readBytes(b));
		v.setAcsCtrl3(BufferFieldCodec.readBytes(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes nineteen deposit fields: long ref, type, three dates, keys, currency and amount,
	 * isActive, creator, cancel user and time, approver, the int return code, status and the
	 * update pair.
	 */
	@Override
	public void writeDepositVo(DepositVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getType(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getExecDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getAmt(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getCnlUsr(), b);
		BufferFieldCodec.write(v.getCnlTime(), b);
		BufferFieldCodec.write(v.getAppUsr(), b);
		BufferFieldCodec.write(v.getRtnCode(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the deposit record in writer order. rtnCode is the one int and sits just before
	 * status.
	 */
	@Override
	public DepositVo getDepositVo(ByteBuffer b) throws Exception {
		DepositVo v = new DepositVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setType(BufferFieldCodec.readString(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setExecDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setAmt(BufferFieldCodec.readDecimal(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setCnlUsr(BufferFieldCodec.readString(b));
		v.setCnlTime(BufferFieldCodec.readDate(b));
		v.setAppUsr(BufferFieldCodec.readString(b));
		v.setRtnCode(BufferFieldCodec.readInt(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes 52 margin-out fields: long ref, four dates, keys, currency, amount and free amount,
	 * the outgoing conversion and amount, beneficiary and intermediary bank details, location,
	 * message and payment method, six user/time pairs, isActive, return code and status, then the
	 * long mvRef, three mv strings and the update pair.
	 */
	@Override
	public void writeMarginOutVo(MarginOutVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getValDt(), b);
		BufferFieldCodec.write(v.getEntryDt(), b);
		BufferFieldCodec.write(v.getExecDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getAmt(), b);
		BufferFieldCodec.write(v.getFreeAmt(), b);
		BufferFieldCodec.write(v.getOutConvRate(), b);
		BufferFieldCodec.write(v.getOutConvMtd(), b);
		BufferFieldCodec.write(v.getOutCcy(), b);
		BufferFieldCodec.write(v.getOutAmt(), b);
		BufferFieldCodec.write(v.getBenName(), b);
		BufferFieldCodec.write(v.getBenBankLoc(), b);
		BufferFieldCodec.write(v.getBenBankNameEn(), b);
		BufferFieldCodec.write(v.getBenBankNameCh(), b);
		BufferFieldCodec.write(v.getBenBankAccNo(), b);
		BufferFieldCodec.write(v.getBenIban(), b);
		BufferFieldCodec.write(v.getBenSwift(), b);
		BufferFieldCodec.write(v.getIntBankName(), b);
		BufferFieldCodec.write(v.getIntSwift(), b);
		BufferFieldCodec.write(v.getCountry(), b);
		BufferFieldCodec.write(v.getDistrict(), b);
		BufferFieldCodec.write(v.getCity(), b);
		BufferFieldCodec.write(v.getBranch(), b);
		BufferFieldCodec.write(v.getMessage(), b);
		BufferFieldCodec.write(v.getPayMtd(), b);
		BufferFieldCodec.write(v.getPayMtdDtl(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getCrtTime(), b);
		BufferFieldCodec.write(v.getCnlUsr(), b);
		BufferFieldCodec.write(v.getCnlTime(), b);
		BufferFieldCodec.write(v.getCfmUsr(), b);
		BufferFieldCodec.write(v.getCfmTime(), b);
		BufferFieldCodec.write(v.getAppUsr(), b);
		BufferFieldCodec.write(v.getAppTime(), b);
		BufferFieldCodec.write(v.getExeUsr(), b);
		BufferFieldCodec.write(v.getExeTime(), b);
		BufferFieldCodec.write(v.getRejUsr(), b);
		BufferFieldCodec.write(v.getRejTime(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getRtnCode(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getMvRef(), b);
		BufferFieldCodec.write(v.getMvBank(), b);
		BufferFieldCodec.write(v.getMvBankAcc(), b);
		BufferFieldCodec.write(v.getMvRemarks(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the margin-out record. The beneficiary-through-payment run is sixteen strings in a
	 * row, so a misplaced write there decodes without error into the wrong fields.
	 */
	@Override
	public MarginOutVo getMarginOutVo(ByteBuffer b) throws Exception {
		MarginOutVo v = new MarginOutVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setValDt(BufferFieldCodec.readDate(b));
		v.setEntryDt(BufferFieldCodec.readDate(b));
		v.setExecDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setAmt(BufferFieldCodec.readDecimal(b));
		v.setFreeAmt(BufferFieldCodec.readDecimal(b));
		// Outgoing conversion: decimal rate, method string, currency, then decimal amount.
		v.setOutConvRate(BufferFieldCodec.readDecimal(b));
		v.setOutConvMtd(BufferFieldCodec.readString(b));
		v.setOutCcy(BufferFieldCodec.readString(b));
		v.setOutAmt(BufferFieldCodec.readDecimal(b));
		v.setBenName(BufferFieldCodec.readString(b));
		v.setBenBankLoc(BufferFieldCodec.readString(b));
		v.setBenBankNameEn(BufferFieldCodec.readString(b));
		v.setBenBankNameCh(BufferFieldCodec.readString(b));
		v.setBenBankAccNo(BufferFieldCodec.readString(b));
		v.setBenIban(BufferFieldCodec.readString(b));
		v.setBenSwift(BufferFieldCodec.readString(b));
		v.setIntBankName(BufferFieldCodec.readString(b));
		v.setIntSwift(BufferFieldCodec.readString(b));
		v.setCountry(BufferFieldCodec.readString(b));
		v.setDistrict(BufferFieldCodec.readString(b));
		v.setCity(BufferFieldCodec.readString(b));
		v.setBranch(BufferFieldCodec.readString(b));
		v.setMessage(BufferFieldCodec.readString(b));
		v.setPayMtd(BufferFieldCodec.readString(b));
		v.setPayMtdDtl(BufferFieldCodec.readString(b));
		// Six user/time pairs in order (crt, cnl, cfm, app, exe, rej), each a string and then a
		// date.
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setCrtTime(BufferFieldCodec.readDate(b));
		v.setCnlUsr(BufferFieldCodec.readString(b));
		v.setCnlTime(BufferFieldCodec.readDate(b));
		v.setCfmUsr(BufferFieldCodec.readString(b));
		v.setCfmTime(BufferFieldCodec.readDate(b));
		v.setAppUsr(BufferFieldCodec.readString(b));
		v.setAppTime(BufferFieldCodec.readDate(b));
		v.setExeUsr(BufferFieldCodec.readString(b));
		v.setExeTime(BufferFieldCodec.readDate(b));
		v.setRejUsr(BufferFieldCodec.readString(b));
		v.setRejTime(BufferFieldCodec.readDate(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setRtnCode(BufferFieldCodec.readInt(b));
		v.setStatus(BufferFieldCodec.readString(b));
		// mvRef is the record's second long after ref.
		v.setMvRef(BufferFieldCodec.readLong(b));
		v.setMvBank(BufferFieldCodec.readString(b));
		v.setMvBankAcc(BufferFieldCodec.readString(b));
		v.setMvRemarks(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes seven business-time fields: an int id, start and end dates and times as strings, and
	 * the update pair.
	 */
	@Override
	public void writeBusTimeSysVo(BusTimeSysVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getBusTimeId(), b);
		BufferFieldCodec.write(v.getStartDate(), b);
		BufferFieldCodec.write(v.getStartTime(), b);
		BufferFieldCodec.write(v.getEndDate(), b);
		BufferFieldCodec.write(v.getEndTime(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the business-time row. Dates and times stay strings here and are not converted.
	 */
	@Override
	public BusTimeSysVo getBusTimeSysVo(ByteBuffer b) throws Exception {
		BusTimeSysVo v = new BusTimeSysVo();
		v.setBusTimeId(BufferFieldCodec.readInt(b));
		v.setStartDate(BufferFieldCodec.readString(b));
		v.setStartTime(BufferFieldCodec.readString(b));
		v.setEndDate(BufferFieldCodec.readString(b));
		v.setEndTime(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes nine fields: the same business-time layout prefixed by company and rate codes.
	 */
	@Override
	public void writeBusTimeRateVo(BusTimeRateVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getBusTimeId(), b);
		BufferFieldCodec.write(v.getStartDate(), b);
		BufferFieldCodec.write(v.getStartTime(), b);
		BufferFieldCodec.write(v.getEndDate(), b);
		BufferFieldCodec.write(v.getEndTime(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the rate business-time row. busTimeId is an int placed after the two codes.
	 */
	@Override
	public BusTimeRateVo getBusTimeRateVo(ByteBuffer b) throws Exception {
		BusTimeRateVo v = new BusTimeRateVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setBusTimeId(BufferFieldCodec.readInt(b));
		v.setStartDate(BufferFieldCodec.readString(b));
		v.setStartTime(BufferFieldCodec.readString(b));
		v.setEndDate(BufferFieldCodec.readString(b));
		v.setEndTime(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes fourteen holiday fields: long ref, company and rate codes, description, trade date,
	 * start and end as string date/time pairs, two booleans (disableService, adjustNvalDt), status
	 * and the update pair.
	 */
	@Override
	public void writeBusTimeHolidayVo(BusTimeHolidayVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getDesp(), b);
		BufferFieldCodec.write(v.getTradeDate(), b);
		BufferFieldCodec.write(v.getStartDate(), b);
		BufferFieldCodec.write(v.getStartTime(), b);
		BufferFieldCodec.write(v.getEndDate(), b);
		BufferFieldCodec.write(v.getEndTime(), b);
		BufferFieldCodec.write(v.getDisableService(), b);
		BufferFieldCodec.write(v.getAdjustNvalDt(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the holiday back. The two booleans must keep their order, since they share a codec.
	 */
	@Override
	public BusTimeHolidayVo getBusTimeHolidayVo(ByteBuffer b)
			throws Exception {
		BusTimeHolidayVo v = new BusTimeHolidayVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setDesp(BufferFieldCodec.readString(b));
		v.setTradeDate(BufferFieldCodec.readString(b));
		v.setStartDate(BufferFieldCodec.readString(b));
		v.setStartTime(BufferFieldCodec.readString(b));
		v.setEndDate(BufferFieldCodec.readString(b));
		v.setEndTime(BufferFieldCodec.readString(b));
		v.setDisableService(BufferFieldCodec.readBoolean(b));
		v.setAdjustNvalDt(BufferFieldCodec.readBoolean(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes sixteen fields. It has the same nine-field head as the holiday record (ref through
	 * endTime), then the four decimal order multipliers that RateVo2 also carries, then status and
	 * the update pair.
	 */
	@Override
	public void writeBusTimeOrderVarVo(BusTimeOrderVarVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getDesp(), b);
		BufferFieldCodec.write(v.getTradeDate(), b);
		BufferFieldCodec.write(v.getStartDate(), b);
		BufferFieldCodec.write(v.getStartTime(), b);
		BufferFieldCodec.write(v.getEndDate(), b);
		BufferFieldCodec.write(v.getEndTime(), b);
		BufferFieldCodec.write(v.getOrderLimitMpr(), b);
		BufferFieldCodec.write(v.getOrderHitAutoLotMpr(), b);
		BufferFieldCodec.write(v.getOrderFreezeMpr(), b);
		BufferFieldCodec.write(v.getOrderGapMpr(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the order-variance window back in writer order.
	 */
	@Override
	public BusTimeOrderVarVo getBusTimeOrderVarVo(ByteBuffer b)
			throws Exception {
		BusTimeOrderVarVo v = new BusTimeOrderVarVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setDesp(BufferFieldCodec.readString(b));
		v.setTradeDate(BufferFieldCodec.readString(b));
		v.setStartDate(BufferFieldCodec.readString(b));
		v.setStartTime(BufferFieldCodec.readString(b));
		v.setEndDate(BufferFieldCodec.readString(b));
		v.setEndTime(BufferFieldCodec.readString(b));
		v.setOrderLimitMpr(BufferFieldCodec.readDecimal(b));
		v.setOrderHitAutoLotMpr(BufferFieldCodec.readDecimal(b));
		v.setOrderFreezeMpr(BufferFieldCodec.readDecimal(b));
		v.setOrderGapMpr(BufferFieldCodec.readDecimal(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes thirteen order fields: string order id, a varint sequence, member id, order time,
	 * product code, side, order price and quantity, filled quantity and price, outstanding
	 * quantity, status and remarks. It has no company code and no update pair.
	 */
	@Override
	public void writeCgseOrderVo(CgseOrderVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getOrderId(), b);
		BufferFieldCodec.write(v.getOrderSeq(), b);
		BufferFieldCodec.write(v.getMemberId(), b);
		BufferFieldCodec.write(v.getOrderTime(), b);
		BufferFieldCodec.write(v.getProductCode(), b);
		BufferFieldCodec.write(v.getOrderSide(), b);
		BufferFieldCodec.write(v.getOrderPrice(), b);
		BufferFieldCodec.write(v.getOrderQty(), b);
		BufferFieldCodec.write(v.getFilledQty(), b);
		BufferFieldCodec.write(v.getFilledPrice(), b);
		BufferFieldCodec.write(v.getOsQty(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getRemarks(), b);
	}

	/**
	 * Reads the order back. orderSeq is the only varint and follows the order id.
	 */
	@Override
	public CgseOrderVo getCgseOrderVo(ByteBuffer b) throws Exception {
		CgseOrderVo v = new CgseOrderVo();
		v.setOrderId(BufferFieldCodec.readString(b));
		v.setOrderSeq(BufferFieldCodec.readVarInt(b));
		v.setMemberId(BufferFieldCodec.readString(b));
		v.setOrderTime(BufferFieldCodec.readDate(b));
		v.setProductCode(BufferFieldCodec.readString(b));
		v.setOrderSide(BufferFieldCodec.readString(b));
		v.setOrderPrice(BufferFieldCodec.readDecimal(b));
		v.setOrderQty(BufferFieldCodec.readDecimal(b));
		v.setFilledQty(BufferFieldCodec.readDecimal(b));
		v.setFilledPrice(BufferFieldCodec.readDecimal(b));
		v.setOsQty(BufferFieldCodec.readDecimal(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setRemarks(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes five fields: company and client codes, a long ref, and the decimal cut-loss price and
	 * lot.
	 */
	@Override
	public void writeCltCutLossVo(CltCutLossRecord cutLossVo, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(cutLossVo.getCoCode(), b);
		BufferFieldCodec.write(cutLossVo.getCltCode(), b);
		BufferFieldCodec.write(cutLossVo.getRef(), b);
		BufferFieldCodec.write(cutLossVo.getCutLossPce(), b);
		BufferFieldCodec.write(cutLossVo.getCutLossLot(), b);

	}

	/**
	 * Reads the cut-loss record in the same five-field order.
	 */
	@Override
	public CltCutLossRecord getCltCutLossVo(ByteBuffer b) throws Exception {
		CltCutLossRecord v = new CltCutLossRecord();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCutLossPce(BufferFieldCodec.readDecimal(b));
		v.setCutLossLot(BufferFieldCodec.readDecimal(b));
		return v;
	}

	/**
	 * Writes four strings: company code, bank code, account number and description.
	 */
	@Override
	public void writeBankAccVo(BankAccVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getBankCode(), b);
		BufferFieldCodec.write(v.getAccNo(), b);
		BufferFieldCodec.write(v.getDesp(), b);
	}

	/**
	 * Reads the four bank account strings back.
	 */
	@Override
	public BankAccVo getBankAccVo(ByteBuffer b) throws Exception {
		BankAccVo v = new BankAccVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setBankCode(BufferFieldCodec.readString(b));
		v.setAccNo(BufferFieldCodec.readString(b));
		v.setDesp(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes six fields: company and application codes, description, the version string and the
	 * enable and mobile booleans.
	 */
	@Override
	public void writeApplicationVo(ApplicationVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getApnCode(), b);
		BufferFieldCodec.write(v.getDesp(), b);
		BufferFieldCodec.write(v.getVersion(), b);
		BufferFieldCodec.write(v.getEnable(), b);
		BufferFieldCodec.write(v.getMobile(), b);
	}

	/**
	 * Reads the application record. enable always comes before mobile.
	 */
	@Override
	public ApplicationVo getApplicationVo(ByteBuffer b) throws Exception {
		ApplicationVo v = new ApplicationVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setApnCode(BufferFieldCodec.readString(b));
		v.setDesp(BufferFieldCodec.readString(b));
		v.setVersion(BufferFieldCodec.readString(b));
		v.setEnable(BufferFieldCodec.readBoolean(b));
		v.setMobile(BufferFieldCodec.readBoolean(b));
		return v;
	}

	/**
	 * Writes thirteen fields for an AE tree change: long ref, company, parent and child codes,
	 * start and end dates, creator with time, canceller with time, status and the update pair.
	 */
	@Override
	public void writeAeTreeUdtVo(AeTreeUdtVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getParentCode(), b);
		BufferFieldCodec.write(v.getChildCode(), b);
		BufferFieldCodec.write(v.getStartDt(), b);
		BufferFieldCodec.write(v.getEndDt(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getCrtTime(), b);
		BufferFieldCodec.write(v.getCnlUsr(), b);
		BufferFieldCodec.write(v.getCnlTime(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the AE tree change back in writer order.
	 */
	@Override
	public AeTreeUdtVo getAeTreeUdtVo(ByteBuffer b) throws Exception {
		AeTreeUdtVo v = new AeTreeUdtVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setParentCode(BufferFieldCodec.readString(b));
		v.setChildCode(BufferFieldCodec.readString(b));
		v.setStartDt(BufferFieldCodec.readDate(b));
		v.setEndDt(BufferFieldCodec.readDate(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setCrtTime(BufferFieldCodec.readDate(b));
		v.setCnlUsr(BufferFieldCodec.readString(b));
		v.setCnlTime(BufferFieldCodec.readDate(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes thirteen fields for a position-share change: the same ref, dates, creator, canceller
	 * and status frame as the tree change, with a single AE code and a decimal rebPosPercent in
	 * place of the parent and child codes.
	 */
	@Override
	public void writeAePosShareUdtVo(AePosShareUdtVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getStartDt(), b);
		BufferFieldCodec.write(v.getEndDt(), b);
		BufferFieldCodec.write(v.getRebPosPercent(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getCrtTime(), b);
		BufferFieldCodec.write(v.getCnlUsr(), b);
		BufferFieldCodec.write(v.getCnlTime(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the position-share change. rebPosPercent sits between endDt and crtUsr.
	 */
	@Override
	public AePosShareUdtVo getAePosShareUdtVo(ByteBuffer b)
			throws Exception {
		AePosShareUdtVo v = new AePosShareUdtVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setStartDt(BufferFieldCodec.readDate(b));
		v.setEndDt(BufferFieldCodec.readDate(b));
		v.setRebPosPercent(BufferFieldCodec.readDecimal(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setCrtTime(BufferFieldCodec.readDate(b));
		v.setCnlUsr(BufferFieldCodec.readString(b));
		v.setCnlTime(BufferFieldCodec.readDate(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes thirteen fields for a client-to-AE assignment change: ref, company, client and AE
	 * codes, then the same date, user and status frame as the two records above.
	 */
	@Override
	public void writeCltAeUdtVo(ClientAeUdtVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getStartDt(), b);
		BufferFieldCodec.write(v.getEndDt(), b);
		BufferFieldCodec.write(v.getCrtUsr(), b);
		BufferFieldCodec.write(v.getCrtTime(), b);
		BufferFieldCodec.write(v.getCnlUsr(), b);
		BufferFieldCodec.write(v.getCnlTime(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the client-AE change back in writer order.
	 */
	@Override
	public ClientAeUdtVo getCltAeUdtVo(ByteBuffer b) throws Exception {
		ClientAeUdtVo v = new ClientAeUdtVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setStartDt(BufferFieldCodec.readDate(b));
		v.setEndDt(BufferFieldCodec.readDate(b));
		v.setCrtUsr(BufferFieldCodec.readString(b));
		v.setCrtTime(BufferFieldCodec.readDate(b));
		v.setCnlUsr(BufferFieldCodec.readString(b));
		v.setCnlTime(BufferFieldCodec.readDate(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes seventeen AE rebate fields: long ref and tradeRef, date, keys, rebate type,
	 * commission currency and amount, P&L percent, account and base currencies each followed by an
	 * amount, isActive, status and the update pair.
	 */
	@Override
	public void writeAeRebTransVo(AeRebateTransVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getTradeRef(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getRebType(), b);
		BufferFieldCodec.write(v.getRebCommCcy(), b);
		BufferFieldCodec.write(v.getRebComm(), b);
		BufferFieldCodec.write(v.getRebPlPercent(), b);
		BufferFieldCodec.write(v.getAccCcy(), b);
		BufferFieldCodec.write(v.getAccAmt(), b);
		BufferFieldCodec.write(v.getBaseCcy(), b);
		BufferFieldCodec.write(v.getBaseAmt(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
		BufferFieldCodec.write(v.getLastUdtUsr(), b);
	}

	/**
	 * Reads the rebate record in writer order. Both refs are longs at the front.
	 */
	@Override
	public AeRebateTransVo getAeRebTransVo(ByteBuffer b) throws Exception {
		AeRebateTransVo v = new AeRebateTransVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setTradeRef(BufferFieldCodec.readLong(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setRebType(BufferFieldCodec.readString(b));
		v.setRebCommCcy(BufferFieldCodec.readString(b));
		v.setRebComm(BufferFieldCodec.readDecimal(b));
		v.setRebPlPercent(BufferFieldCodec.readDecimal(b));
		v.setAccCcy(BufferFieldCodec.readString(b));
		v.setAccAmt(BufferFieldCodec.readDecimal(b));
		v.setBaseCcy(BufferFieldCodec.readString(b));
		v.setBaseAmt(BufferFieldCodec.readDecimal(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		v.setLastUdtUsr(BufferFieldCodec.readString(b));
		return v;
	}

	/**
	 * Writes eight instant message fields: long ref, company and user codes, sender, date,
	 * message, isActive and lastUdt. Unlike most records it has no lastUdtUsr.
	 */
	@Override
	public void writeIntMsgVo(InstantMsgVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getUserCode(), b);
		BufferFieldCodec.write(v.getSender(), b);
		BufferFieldCodec.write(v.getDt(), b);
		BufferFieldCodec.write(v.getMessage(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
	}

	/**
	 * Reads the message back, ending at lastUdt.
	 */
	@Override
	public InstantMsgVo getIntMsgVo(ByteBuffer b) throws Exception {
		InstantMsgVo v = new InstantMsgVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setUserCode(BufferFieldCodec.readString(b));
		v.setSender(BufferFieldCodec.readString(b));
		v.setDt(BufferFieldCodec.readDate(b));
		v.setMessage(BufferFieldCodec.readString(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		return v;
	}
	
	/**
	 * Writes four strings for a client login: company and client codes, then internal and external
	 * IP.
	 */
	@Override
	public void writeCltLoginInfo(CltLoginInfo loginInfo, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(loginInfo.getCoCode(), b);
		BufferFieldCodec.write(loginInfo.getCltCode(), b);
		BufferFieldCodec.write(loginInfo.getIntIp(), b);
		BufferFieldCodec.write(loginInfo.getExtIp(), b);
	}
	
	/**
	 * Reads the four login strings in writer order.
	 */
	@Override
	public CltLoginInfo getCltLoginInfo(ByteBuffer b) throws Exception {
		CltLoginInfo loginInfo = new CltLoginInfo();
		loginInfo.setCoCode(BufferFieldCodec.readString(b));
		loginInfo.setCltCode(BufferFieldCodec.readString(b));
		loginInfo.setIntIp(BufferFieldCodec.readString(b));
		loginInfo.setExtIp(BufferFieldCodec.readString(b));
		return loginInfo;
	}

	/**
	 * Writes eleven fields: company and client codes, then the negMode-through-tradeSlippage run
	 * of writeClientVo in the same order and with the same codecs.
	 */
	@Override
	public void writeClientExtVo(ClientExtVo v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getNegMode(), b);
		BufferFieldCodec.write(v.getIsLock(), b);
		BufferFieldCodec.write(v.getDisableNewTrade(), b);
		BufferFieldCodec.write(v.getDisableClsTrade(), b);
		BufferFieldCodec.write(v.getDisableLckTrade(), b);
		BufferFieldCodec.write(v.getTradeInputVarMode(), b);
		BufferFieldCodec.write(v.getTradeInputTimeMode(), b);
		BufferFieldCodec.write(v.getTradeInputTime(), b);
		BufferFieldCodec.write(v.getTradeSlippage(), b);
	}
	
	/**
	 * Reads the client extension: one string, four booleans and four ints after the two keys.
	 */
	@Override
	public ClientExtVo getClientExtVo(ByteBuffer b) throws Exception {
		ClientExtVo v = new ClientExtVo();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setNegMode(BufferFieldCodec.readString(b));
		v.setIsLock(BufferFieldCodec.readBoolean(b));
		v.setDisableNewTrade(BufferFieldCodec.readBoolean(b));
		v.setDisableClsTrade(BufferFieldCodec.readBoolean(b));
		v.setDisableLckTrade(BufferFieldCodec.readBoolean(b));
		v.setTradeInputVarMode(BufferFieldCodec.readInt(b));
		v.setTradeInputTimeMode(BufferFieldCodec.readInt(b));
		v.setTradeInputTime(BufferFieldCodec.readInt(b));
		v.setTradeSlippage(BufferFieldCodec.readInt(b));
		return v;
	}

	/**
	 * Writes three strings: code, name and version.
	 */
	@Override
	public void writeSwLoginInfo(SwLoginInfo swInfo, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(swInfo.getSwCode(), b);
		BufferFieldCodec.write(swInfo.getSwName(), b);
		BufferFieldCodec.write(swInfo.getSwVersion(), b);
	}

	/**
	 * Reads the three strings back in the same order.
	 */
	@Override
	public SwLoginInfo getSwLoginInfo(ByteBuffer b) throws Exception {
		SwLoginInfo swInfo = new SwLoginInfo();
		swInfo.setSwCode(BufferFieldCodec.readString(b));
		swInfo.setSwName(BufferFieldCodec.readString(b));
		swInfo.setSwVersion(BufferFieldCodec.readString(b));
		return swInfo;
	}
	
	/**
	 * Writes seven connection fields: company and client codes, internal IP, machine id, port,
	 * login time and session key.
	 */
	@Override
	public void writeNetClientInfo(NetClientInfo clientInfo, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(clientInfo.getCoCode(), b);
		BufferFieldCodec.write(clientInfo.getCltCode(), b);
		BufferFieldCodec.write(clientInfo.getIntIp(), b);
		BufferFieldCodec.write(clientInfo.getMachineId(), b);
		// Passes the port boxed as an Integer. getNetClientInfo reads it back with readVarInt, so
		// the overload this call selects must produce that form.
		BufferFieldCodec.write(Integer.valueOf(clientInfo.getPort()), b);
		BufferFieldCodec.write(clientInfo.getLoginTime(), b);
		BufferFieldCodec.write(clientInfo.getSessionKey(), b);
	}

	/**
	 * Reads the connection record. The port comes from readVarInt and the login time from
	 * readDate.
	 */
	@Override
	public NetClientInfo getNetClientInfo(ByteBuffer b) throws Exception {
		NetClientInfo clientInfo = new NetClientInfo();
		clientInfo.setCoCode(BufferFieldCodec.readString(b));
		clientInfo.setCltCode(BufferFieldCodec.readString(b));
		clientInfo.setIntIp(BufferFieldCodec.readString(b));
		clientInfo.setMachineId(BufferFieldCodec.readString(b));
		clientInfo.setPort(BufferFieldCodec.readVarInt(b));
		clientInfo.setLoginTime(BufferFieldCodec.readDate(b));
		clientInfo.setSessionKey(BufferFieldCodec.readString(b));
		return clientInfo;
	}
	
	/**
	 * Writes sixteen quote token fields: long ref, keys, contract and side, the token string,
	 * status and internal IP, then lot, isActive, price and qty, currency, AE code, external IP
	 * and lastUdt. The AE code comes near the end here, not among the keys.
	 */
	@Override
	public void writelQuoteReqTokenVo(QuoteReqTokenRecord v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getBs(), b);
		BufferFieldCodec.write(v.getQuoteToken(), b);
		BufferFieldCodec.write(v.getStatus(), b);
		BufferFieldCodec.write(v.getIntIp(), b);
		BufferFieldCodec.write(v.getLot(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
		BufferFieldCodec.write(v.getPrice(), b);
		BufferFieldCodec.write(v.getQty(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getExtIp(), b);
		BufferFieldCodec.write(v.getLastUdt(), b);
	}

	/**
	 * Reads the quote token back in writer order. It ends at lastUdt, with no lastUdtUsr.
	 */
	@Override
	public QuoteReqTokenRecord getQuoteReqTokenVo(ByteBuffer b)
			throws Exception {
		QuoteReqTokenRecord v = new QuoteReqTokenRecord();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setBs(BufferFieldCodec.readString(b));
		v.setQuoteToken(BufferFieldCodec.readString(b));
		v.setStatus(BufferFieldCodec.readString(b));
		v.setIntIp(BufferFieldCodec.readString(b));
		v.setLot(BufferFieldCodec.readDecimal(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		v.setPrice(BufferFieldCodec.readDecimal(b));
		v.setQty(BufferFieldCodec.readDecimal(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setExtIp(BufferFieldCodec.readString(b));
		v.setLastUdt(BufferFieldCodec.readDate(b));
		return v;
	}

	/**
	 * Writes eight rebate fields: company, client and AE codes, decimal amount, long ref,
	 * currency, remarks and isActive. Here the long ref follows the amount instead of coming
	 * first.
	 */
	@Override
	public void writeMoneyRebateVo(MoneyRebateRecord v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getCoCode(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getAeCode(), b);
		BufferFieldCodec.write(v.getAmt(), b);
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCcy(), b);
		BufferFieldCodec.write(v.getRemarks(), b);
		BufferFieldCodec.write(v.getIsActive(), b);
	}

	/**
	 * Reads the money rebate. A reader expecting ref first, as in the voucher records, would
	 * misread the whole record.
	 */
	@Override
	public MoneyRebateRecord getMoneyRebateVo(ByteBuffer b) throws Exception {
		MoneyRebateRecord v = new MoneyRebateRecord();
		v.setCoCode(BufferFieldCodec.readString(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setAeCode(BufferFieldCodec.readString(b));
		v.setAmt(BufferFieldCodec.readDecimal(b));
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCcy(BufferFieldCodec.readString(b));
		v.setRemarks(BufferFieldCodec.readString(b));
		v.setIsActive(BufferFieldCodec.readBoolean(b));
		return v;
	}
	
	/**
	 * Writes only the position's ref, the key used for a deletion message.
	 */
	@Override
	public void writeDelOpenPositionVo(OpenPositionVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
	}

	/**
	 * Returns an OpenPositionVo with only ref set. No other field is read or assigned here.
	 */
	@Override
	public OpenPositionVo getDelOpenPositionVo(ByteBuffer b) throws Exception {
		OpenPositionVo v = new OpenPositionVo();
		v.setRef(BufferFieldCodec.readLong(b));
		return v;
	}

	/**
	 * Writes the buy and sell refs, the two longs that identify a liquidation.
	 */
	@Override
	public void writeDelLiquidationVo(LiquidationVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRefBuy(), b);
		BufferFieldCodec.write(v.getRefSell(), b);
	}

	/**
	 * Reads the two refs into a new LiquidationVo, buy first and then sell. Nothing else is set.
	 */
	@Override
	public LiquidationVo getDelLiquidationVo(ByteBuffer b) throws Exception {
		LiquidationVo v = new LiquidationVo();
		v.setRefBuy(BufferFieldCodec.readLong(b));
		v.setRefSell(BufferFieldCodec.readLong(b));
		return v;
	}
	
	/**
	 * Writes three fields: rate code, bid and ask, with no company code.
	 */
	@Override
	public void writeMt4ClsRateVo(RateVo2 v, ByteBuffer b) throws Exception {
		BufferFieldCodec.write(v.getRateCode(), b);
		BufferFieldCodec.write(v.getBid(), b);
		BufferFieldCodec.write(v.getAsk(), b);
	}

	/**
	 * Fills only rateCode, bid and ask of a new RateVo2. Its other fields are not set here.
	 */
	@Override
	public RateVo2 getMt4ClsRateVo(ByteBuffer b) throws Exception {
		RateVo2 v = new RateVo2();
		v.setRateCode(BufferFieldCodec.readString(b));
		v.setBid(BufferFieldCodec.readDecimal(b));
		v.setAsk(BufferFieldCodec.readDecimal(b));
		return v;
	}

	/**
	 * Writes eight position fields: long ref, client code, contract, side, floating price, account
	 * P&L, and accComm and accInt, two values that writeOpenPositionVo does not carry.
	 */
	@Override
	public void writeMt4ClsOpenPosVo(OpenPositionVo v, ByteBuffer b)
			throws Exception {
		BufferFieldCodec.write(v.getRef(), b);
		BufferFieldCodec.write(v.getCltCode(), b);
		BufferFieldCodec.write(v.getCont(), b);
		BufferFieldCodec.write(v.getBs(), b);
		BufferFieldCodec.write(v.getFltPce(), b);
		BufferFieldCodec.write(v.getAccPlAmt(), b);
		BufferFieldCodec.write(v.getAccComm(), b);
		BufferFieldCodec.write(v.getAccInt(), b);
	}

	/**
	 * Reads the short position form in writer order. accComm and accInt are the last two decimals.
	 */
	@Override
	public OpenPositionVo getMt4ClsOpenPosVo(ByteBuffer b) throws Exception {
		OpenPositionVo v = new OpenPositionVo();
		v.setRef(BufferFieldCodec.readLong(b));
		v.setCltCode(BufferFieldCodec.readString(b));
		v.setCont(BufferFieldCodec.readString(b));
		v.setBs(BufferFieldCodec.readString(b));
		v.setFltPce(BufferFieldCodec.readDecimal(b));
		v.setAccPlAmt(BufferFieldCodec.readDecimal(b));
		v.setAccComm(BufferFieldCodec.readDecimal(b));
		v.setAccInt(BufferFieldCodec.readDecimal(b));
		return v;
	}

	/**
	 * Writes eleven gap rebate fields: company, client and AE codes, decimal rebComm, long ref and
	 * tradeRef, date, isActive, account and base amounts and rebPlPercent.
	 */
	@Override
	public void writeOrderGapRebateVo(OrderGapRebateRecord gapRebateVo, ByteBuffer b)
		throws Exception {
		BufferFieldCodec.write(gapRebateVo.getCoCode(), b);
		BufferFieldCodec.write(gapRebateVo.getCltCode(), b);
		BufferFieldCodec.write(gapRebateVo.getAeCode(), b);
		BufferFieldCodec.write(gapRebateVo.getRebComm(), b);
		BufferFieldCodec.write(gapRebateVo.getRef(), b);
		BufferFieldCodec.write(gapRebateVo.getTradeRef(), b);
		BufferFieldCodec.write(gapRebateVo.getDt(), b);
		BufferFieldCodec.write(gapRebateVo.getIsActive(), b);
		BufferFieldCodec.write(gapRebateVo.getAccAmt(), b);
		BufferFieldCodec.write(gapRebateVo.getBaseAmt(), b);
		BufferFieldCodec.write(gapRebateVo.getRebPlPercent(), b);
	}

	/**
	 * Reads the gap rebate. The two longs come after rebComm, so a decimal precedes them.
	 */
	@Override
	public OrderGapRebateRecord getOrderGapRebateVo(ByteBuffer b) throws Exception {
		OrderGapRebateRecord gapRebateVo = new OrderGapRebateRecord();
		gapRebateVo.setCoCode(BufferFieldCodec.readString(b));
		gapRebateVo.setCltCode(BufferFieldCodec.readString(b));
		gapRebateVo.setAeCode(BufferFieldCodec.readString(b));
		gapRebateVo.setRebComm(BufferFieldCodec.readDecimal(b));
		gapRebateVo.setRef(BufferFieldCodec.readLong(b));
		gapRebateVo.setTradeRef(BufferFieldCodec.readLong(b));
		gapRebateVo.setDt(BufferFieldCodec.readDate(b));
		gapRebateVo.setIsActive(BufferFieldCodec.readBoolean(b));
		gapRebateVo.setAccAmt(BufferFieldCodec.readDecimal(b));
		gapRebateVo.setBaseAmt(BufferFieldCodec.readDecimal(b));
		gapRebateVo.setRebPlPercent(BufferFieldCodec.readDecimal(b));
		return gapRebateVo;
	}
}
