/*
 * Serializes ContractVo2 and RateVo2 objects to and from a ByteBuffer, overriding the versions
 * inherited from DataProfileSysImpl042200. Each write method sends an object's fields one after
 * another through BufferFieldCodec, with the encoding chosen by each getter's Java type. The
 * paired get method reads the same fields back in the same order into a new object. Order and
 * per-field type form the whole contract between the two halves of a pair, since fields are
 * matched only by position. The static block adds two ids to the inherited OVERRIDE_DATA_IDS
 * collection when the class is initialized. The class declares no fields, and each method uses
 * only its arguments.
 */
package com.evdatia.rinex.fo.common.net.msg.data042200;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;

import java.nio.ByteBuffer;

/**
 * Replaces the parent's contract and rate layouts. Every other message encoding comes from
 * DataProfileSysImpl042200.
 */
public class DataProfileMt4Impl042200 extends DataProfileSysImpl042200{
	static{
		// Executes once during class initialization and appends to a static collection that this
		// class inherits. The two ids are present there only once this class has been loaded.
		OVERRIDE_DATA_IDS.add((short)1005);
		OVERRIDE_DATA_IDS.add((short)1003);
	}
	/**
	 * Writes thirty-one ContractVo2 fields in a fixed order. Each BufferFieldCodec.write overload
	 * follows the getter's static type, so a type change in ContractVo2 changes the bytes produced
	 * here. The matching read in getContractVo must be updated with it.
	 */
	@Override
	public void writeContractVo(ContractVo2 contractVo, ByteBuffer buffer) throws Exception {
		BufferFieldCodec.write(contractVo.getCoCode(), buffer);
		BufferFieldCodec.write(contractVo.getContGrp(), buffer);
		BufferFieldCodec.write(contractVo.getCont(), buffer);
		BufferFieldCodec.write(contractVo.getSpdGrp(), buffer);
		BufferFieldCodec.write(contractVo.getLotSize(), buffer);
		BufferFieldCodec.write(contractVo.getLotUnit(), buffer);
		BufferFieldCodec.write(contractVo.getContCcy(), buffer);
		BufferFieldCodec.write(contractVo.getPlCcy(), buffer);
		BufferFieldCodec.write(contractVo.getDps(), buffer);
		BufferFieldCodec.write(contractVo.getDayYr(), buffer);
		BufferFieldCodec.write(contractVo.getQuoteMtd(), buffer);
		BufferFieldCodec.write(contractVo.getRateCode(), buffer);
		// dt, valDt and nvalDt travel as dates in this contract layout, read back with readDate.
		// In the rate layout below, valDt and nvalDt are read as strings.
		BufferFieldCodec.write(contractVo.getDt(), buffer);
		BufferFieldCodec.write(contractVo.getValDt(), buffer);
		BufferFieldCodec.write(contractVo.getNvalDt(), buffer);
		BufferFieldCodec.write(contractVo.getBid(), buffer);
		BufferFieldCodec.write(contractVo.getAsk(), buffer);
		BufferFieldCodec.write(contractVo.getPrevBid(), buffer);
		BufferFieldCodec.write(contractVo.getPrevAsk(), buffer);
		BufferFieldCodec.write(contractVo.getPrevBuyPos(), buffer);
		BufferFieldCodec.write(contractVo.getPrevSellPos(), buffer);
		BufferFieldCodec.write(contractVo.getTcat(), buffer);
		BufferFieldCodec.write(contractVo.getTradePoolMode(), buffer);
		BufferFieldCodec.write(contractVo.getTradePoolBuySize(), buffer);
		BufferFieldCodec.write(contractVo.getTradePoolSellSize(), buffer);
		BufferFieldCodec.write(contractVo.getTradePoolFullSize(), buffer);
		BufferFieldCodec.write(contractVo.getTradePoolWarnSize(), buffer);
		// etrade is read back as a byte, the second single-byte field in the contract after
		// tradePoolMode.
		BufferFieldCodec.write(contractVo.getEtrade(), buffer);
		BufferFieldCodec.write(contractVo.getStatus(), buffer);
		BufferFieldCodec.write(contractVo.getLastUdt(), buffer);
		BufferFieldCodec.write(contractVo.getLastUdtUsr(), buffer);
	}

	/**
	 * Creates a ContractVo2 and fills it by consuming the fields in the order writeContractVo
	 * emits them. A missing, extra or mistyped read misplaces every field after it.
	 */
	@Override
	public ContractVo2 getContractVo(ByteBuffer buffer) throws Exception {
		ContractVo2 contractVo = new ContractVo2();	
		contractVo.setCoCode(BufferFieldCodec.readString(buffer));
		contractVo.setContGrp(BufferFieldCodec.readString(buffer));
		contractVo.setCont(BufferFieldCodec.readString(buffer));
		contractVo.setSpdGrp(BufferFieldCodec.readInteger(buffer));
		// lotSize is read as a short, while the surrounding numeric fields are integers or
		// decimals. Each slot's width has to match the writer's overload.
		contractVo.setLotSize(BufferFieldCodec.readShort(buffer));
		contractVo.setLotUnit(BufferFieldCodec.readDecimal(buffer));
		contractVo.setContCcy(BufferFieldCodec.readString(buffer));
		contractVo.setPlCcy(BufferFieldCodec.readString(buffer));
		contractVo.setDps(BufferFieldCodec.readInteger(buffer));
		contractVo.setDayYr(BufferFieldCodec.readInteger(buffer));
		contractVo.setQuoteMtd(BufferFieldCodec.readString(buffer));
		contractVo.setRateCode(BufferFieldCodec.readString(buffer));
		contractVo.setDt(BufferFieldCodec.readDate(buffer));
		contractVo.setValDt(BufferFieldCodec.readDate(buffer));
		contractVo.setNvalDt(BufferFieldCodec.readDate(buffer));
		contractVo.setBid(BufferFieldCodec.readDecimal(buffer));
		contractVo.setAsk(BufferFieldCodec.readDecimal(buffer));
		contractVo.setPrevBid(BufferFieldCodec.readDecimal(buffer));
		contractVo.setPrevAsk(BufferFieldCodec.readDecimal(buffer));
		contractVo.setPrevBuyPos(BufferFieldCodec.readDecimal(buffer));
		contractVo.setPrevSellPos(BufferFieldCodec.readDecimal(buffer));
		contractVo.setTcat(BufferFieldCodec.readInteger(buffer));
		// tradePoolMode is a single byte. It is followed by four decimals, tradePoolBuySize
		// through tradePoolWarnSize, that must stay in this order.
		contractVo.setTradePoolMode(BufferFieldCodec.readByte(buffer));
		contractVo.setTradePoolBuySize(BufferFieldCodec.readDecimal(buffer));
		contractVo.setTradePoolSellSize(BufferFieldCodec.readDecimal(buffer));
		contractVo.setTradePoolFullSize(BufferFieldCodec.readDecimal(buffer));
		contractVo.setTradePoolWarnSize(BufferFieldCodec.readDecimal(buffer));
		contractVo.setEtrade(BufferFieldCodec.readByte(buffer));
		contractVo.setStatus(BufferFieldCodec.readString(buffer));
		contractVo.setLastUdt(BufferFieldCodec.readDate(buffer));
		contractVo.setLastUdtUsr(BufferFieldCodec.readString(buffer));
		return contractVo;
	}
	
	/**
	 * Emits the RateVo2 layout field by field, in the same sequence DataProfileTsImpl042002 uses
	 * for this type. If a write throws midway, the buffer keeps the fields already written.
	 */
	@Override
	public void writeRateVo(RateVo2 rateVo, ByteBuffer buffer)
			throws Exception {
		BufferFieldCodec.write(rateVo.getCoCode(), buffer);
		BufferFieldCodec.write(rateVo.getRateCode(), buffer);
		BufferFieldCodec.write(rateVo.getSpdGrp(), buffer);
		BufferFieldCodec.write(rateVo.getSpdBid(), buffer);
		BufferFieldCodec.write(rateVo.getSpdAsk(), buffer);
		BufferFieldCodec.write(rateVo.getSpdMode(), buffer);
		BufferFieldCodec.write(rateVo.getDps(), buffer);
		BufferFieldCodec.write(rateVo.getValDt(), buffer);
		BufferFieldCodec.write(rateVo.getNvalDt(), buffer);
		BufferFieldCodec.write(rateVo.getBid(), buffer);
		BufferFieldCodec.write(rateVo.getAsk(), buffer);
		BufferFieldCodec.write(rateVo.getHighBid(), buffer);
		BufferFieldCodec.write(rateVo.getHighAsk(), buffer);
		BufferFieldCodec.write(rateVo.getLowBid(), buffer);
		BufferFieldCodec.write(rateVo.getLowAsk(), buffer);
		BufferFieldCodec.write(rateVo.getClsBid(), buffer);
		BufferFieldCodec.write(rateVo.getClsAsk(), buffer);
		BufferFieldCodec.write(rateVo.getInputVar(), buffer);
		BufferFieldCodec.write(rateVo.getInputVar1(), buffer);
		BufferFieldCodec.write(rateVo.getSpreadVar(), buffer);
		BufferFieldCodec.write(rateVo.getSpreadVar1(), buffer);
		// noRateTime is read back with readShort. Its getter's type must keep producing the short
		// encoding for the slot to line up.
		BufferFieldCodec.write(rateVo.getNoRateTime(), buffer);
		BufferFieldCodec.write(rateVo.getOrderLowerLmt(), buffer);
		BufferFieldCodec.write(rateVo.getOrderUpperLmt(), buffer);
		BufferFieldCodec.write(rateVo.getOrderIfdoneLmt(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitPceBuf(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitComCnt(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitTimeout(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitAutoLot(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitAutoLimitLot(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitAutoStopLot(), buffer);
		BufferFieldCodec.write(rateVo.getOrderGapVar(), buffer);
		BufferFieldCodec.write(rateVo.getOrderFreezeVar(), buffer);
		BufferFieldCodec.write(rateVo.getOrderLimitMpr(), buffer);
		BufferFieldCodec.write(rateVo.getOrderHitAutoLotMpr(), buffer);
		BufferFieldCodec.write(rateVo.getOrderFreezeMpr(), buffer);
		BufferFieldCodec.write(rateVo.getOrderGapMpr(), buffer);
		// lastDigitRound goes out as a byte, between the decimal order fields before it and the
		// short fields after it.
		BufferFieldCodec.write(rateVo.getLastDigitRound(), buffer);
		BufferFieldCodec.write(rateVo.getDirectInputVar(), buffer);
		BufferFieldCodec.write(rateVo.getTraderInputVar(), buffer);
		BufferFieldCodec.write(rateVo.getTraderOrderLowerLmt(), buffer);
		BufferFieldCodec.write(rateVo.getTraderOrderUpperLmt(), buffer);
		BufferFieldCodec.write(rateVo.getTraderOrderIfdoneLmt(), buffer);
		BufferFieldCodec.write(rateVo.getDispGrp(), buffer);
		BufferFieldCodec.write(rateVo.getDispSeq(), buffer);
		BufferFieldCodec.write(rateVo.getStatus(), buffer);
		BufferFieldCodec.write(rateVo.getService(), buffer);
		BufferFieldCodec.write(rateVo.getHoliday(), buffer);
		BufferFieldCodec.write(rateVo.getEnableNewTrade(), buffer);
		BufferFieldCodec.write(rateVo.getEnableClsTrade(), buffer);
		BufferFieldCodec.write(rateVo.getEnableLckTrade(), buffer);
		BufferFieldCodec.write(rateVo.getEnableStpBuy(), buffer);
		BufferFieldCodec.write(rateVo.getEnableStpSell(), buffer);
		BufferFieldCodec.write(rateVo.getBoRateMode(), buffer);
		BufferFieldCodec.write(rateVo.getQuoteMode(), buffer);
		BufferFieldCodec.write(rateVo.getQuoteStatus(), buffer);
		BufferFieldCodec.write(rateVo.getMarginMode(), buffer);
		BufferFieldCodec.write(rateVo.getLastUdt(), buffer);
		BufferFieldCodec.write(rateVo.getLastUdtUsr(), buffer);
	}

	/**
	 * Rebuilds a RateVo2 by reading the fields in exactly the order writeRateVo writes them. Each
	 * read method has to match the encoding the corresponding getter selected.
	 */
	@Override
	public RateVo2 getRateVo(ByteBuffer buffer)
			throws Exception {
		RateVo2 rateVo = new RateVo2();	
		rateVo.setCoCode(BufferFieldCodec.readString(buffer));
		rateVo.setRateCode(BufferFieldCodec.readString(buffer));
		rateVo.setSpdGrp(BufferFieldCodec.readInteger(buffer));
		rateVo.setSpdBid(BufferFieldCodec.readInteger(buffer));
		rateVo.setSpdAsk(BufferFieldCodec.readInteger(buffer));
		rateVo.setSpdMode(BufferFieldCodec.readInteger(buffer));
		rateVo.setDps(BufferFieldCodec.readInteger(buffer));
		// Unlike the contract layout above, valDt and nvalDt are read as strings in the rate
		// record.
		rateVo.setValDt(BufferFieldCodec.readString(buffer));
		rateVo.setNvalDt(BufferFieldCodec.readString(buffer));
		rateVo.setBid(BufferFieldCodec.readDecimal(buffer));
		rateVo.setAsk(BufferFieldCodec.readDecimal(buffer));
		rateVo.setHighBid(BufferFieldCodec.readDecimal(buffer));
		rateVo.setHighAsk(BufferFieldCodec.readDecimal(buffer));
		rateVo.setLowBid(BufferFieldCodec.readDecimal(buffer));
		rateVo.setLowAsk(BufferFieldCodec.readDecimal(buffer));
		rateVo.setClsBid(BufferFieldCodec.readDecimal(buffer));
		rateVo.setClsAsk(BufferFieldCodec.readDecimal(buffer));
		rateVo.setInputVar(BufferFieldCodec.readInteger(buffer));
		rateVo.setInputVar1(BufferFieldCodec.readInteger(buffer));
		rateVo.setSpreadVar(BufferFieldCodec.readInteger(buffer));
		rateVo.setSpreadVar1(BufferFieldCodec.readInteger(buffer));
		rateVo.setNoRateTime(BufferFieldCodec.readShort(buffer));
		rateVo.setOrderLowerLmt(BufferFieldCodec.readInteger(buffer));
		rateVo.setOrderUpperLmt(BufferFieldCodec.readInteger(buffer));
		rateVo.setOrderIfdoneLmt(BufferFieldCodec.readInteger(buffer));
		rateVo.setOrderHitPceBuf(BufferFieldCodec.readShort(buffer));
		rateVo.setOrderHitComCnt(BufferFieldCodec.readShort(buffer));
		rateVo.setOrderHitTimeout(BufferFieldCodec.readShort(buffer));
		rateVo.setOrderHitAutoLot(BufferFieldCodec.readDecimal(buffer));
		rateVo.setOrderHitAutoLimitLot(BufferFieldCodec.readDecimal(buffer));
		rateVo.setOrderHitAutoStopLot(BufferFieldCodec.readDecimal(buffer));
		rateVo.setOrderGapVar(BufferFieldCodec.readInteger(buffer));
		rateVo.setOrderFreezeVar(BufferFieldCodec.readInteger(buffer));
		rateVo.setOrderLimitMpr(BufferFieldCodec.readDecimal(buffer));
		rateVo.setOrderHitAutoLotMpr(BufferFieldCodec.readDecimal(buffer));
		rateVo.setOrderFreezeMpr(BufferFieldCodec.readDecimal(buffer));
		rateVo.setOrderGapMpr(BufferFieldCodec.readDecimal(buffer));
		rateVo.setLastDigitRound(BufferFieldCodec.readByte(buffer));
		rateVo.setDirectInputVar(BufferFieldCodec.readShort(buffer));
		rateVo.setTraderInputVar(BufferFieldCodec.readShort(buffer));
		rateVo.setTraderOrderLowerLmt(BufferFieldCodec.readInteger(buffer));
		rateVo.setTraderOrderUpperLmt(BufferFieldCodec.readInteger(buffer));
		rateVo.setTraderOrderIfdoneLmt(BufferFieldCodec.readInteger(buffer));
		rateVo.setDispGrp(BufferFieldCodec.readInteger(buffer));
		rateVo.setDispSeq(BufferFieldCodec.readInteger(buffer));
		rateVo.setStatus(BufferFieldCodec.readString(buffer));
		// From service through enableStpSell, each flag is one byte. boRateMode that follows is an
		// integer read.
		rateVo.setService(BufferFieldCodec.readByte(buffer));
		rateVo.setHoliday(BufferFieldCodec.readByte(buffer));
		rateVo.setEnableNewTrade(BufferFieldCodec.readByte(buffer));
		rateVo.setEnableClsTrade(BufferFieldCodec.readByte(buffer));
		rateVo.setEnableLckTrade(BufferFieldCodec.readByte(buffer));
		rateVo.setEnableStpBuy(BufferFieldCodec.readByte(buffer));
		rateVo.setEnableStpSell(BufferFieldCodec.readByte(buffer));
		rateVo.setBoRateMode(BufferFieldCodec.readInteger(buffer));
		rateVo.setQuoteMode(BufferFieldCodec.readString(buffer));
		rateVo.setQuoteStatus(BufferFieldCodec.readString(buffer));
		rateVo.setMarginMode(BufferFieldCodec.readString(buffer));
		// lastUdt and lastUdtUsr close the record. The reader must stop here for the buffer
		// position to sit at the end of this rate's fields.
		rateVo.setLastUdt(BufferFieldCodec.readDate(buffer));
		rateVo.setLastUdtUsr(BufferFieldCodec.readString(buffer));
		return rateVo;
	}

}
