/*
 * Serializes three value-object types, BroadcastMsgVo, RateVo2 and BoDefVo, to and from a
 * ByteBuffer as flat field sequences through BufferFieldCodec. These methods override the versions
 * inherited from DataProfileSysImpl042002. Each writeX method pairs with a getX method: the writer
 * emits fields in a fixed order, and the reader pulls them back in that same order into a new
 * object. A field is matched to its setter only by its position in the sequence. The static block
 * adds three ids to the inherited OVERRIDE_DATA_IDS collection when the class is initialized. The
 * class declares no fields of its own, so each method works only on its arguments.
 */
package com.evdatia.rinex.fo.common.net.msg.data042002;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.BoDefVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.BroadcastMsgVo;

import java.math.BigDecimal;
import java.nio.ByteBuffer;

/**
 * Subclass whose encoders replace the parent's layouts for the three types below. Every other
 * encoding is left to the superclass.
 */
public class DataProfileTsImpl042002 extends DataProfileSysImpl042002 {
	static{
		// Runs once, when the class is first initialized, and adds to a static collection declared
		// higher in the hierarchy. These ids therefore land there only after this class has been
		// loaded. Adding an id that is already present depends on the collection's own rules.
		OVERRIDE_DATA_IDS.add((short)1305);
		OVERRIDE_DATA_IDS.add((short)1003);
		OVERRIDE_DATA_IDS.add((short)1016);
	}

	/**
	 * Each BufferFieldCodec.write call picks its overload from the getter's static type. Changing
	 * a field's Java type in BroadcastMsgVo therefore changes what goes on the wire without any
	 * edit here, and the matching read call in getBroadcastMsgVo must change with it.
	 */
	@Override
	public void writeBroadcastMsgVo(BroadcastMsgVo b, ByteBuffer buffer) throws Exception{
		// The ref field leads the record and is read back with readLong, so its getter must keep a
		// type that selects the long-compatible overload.
		BufferFieldCodec.write(b.getRef(), buffer);
		BufferFieldCodec.write(b.getLang(), buffer);
		BufferFieldCodec.write(b.getContent(), buffer);
		BufferFieldCodec.write(b.getEntryDt(), buffer);
		BufferFieldCodec.write(b.getEffStartDt(), buffer);
		BufferFieldCodec.write(b.getEffEndDt(), buffer);
		BufferFieldCodec.write(b.getCoCode(), buffer);
		BufferFieldCodec.write(b.getCrtUsr(), buffer);
		BufferFieldCodec.write(b.getStatus(), buffer);
		BufferFieldCodec.write(b.getLastUdt(), buffer);
		BufferFieldCodec.write(b.getLastUdtUsr(), buffer);
	}

	/**
	 * Builds a fresh BroadcastMsgVo and fills it by consuming eleven fields in exactly the order
	 * writeBroadcastMsgVo emits them. Reordering or dropping one read shifts every later field
	 * onto the wrong setter and type.
	 */
	@Override
	public BroadcastMsgVo getBroadcastMsgVo(ByteBuffer buffer) throws Exception{
		BroadcastMsgVo b = new BroadcastMsgVo();
		b.setRef(BufferFieldCodec.readLong(buffer));
		b.setLang(BufferFieldCodec.readString(buffer));
		b.setContent(BufferFieldCodec.readString(buffer));
		// Three date fields are read in a row here, mirroring the entry, effective-start and
		// effective-end writes. They must stay consecutive and in this order.
		b.setEntryDt(BufferFieldCodec.readDate(buffer));
		b.setEffStartDt(BufferFieldCodec.readDate(buffer));
		b.setEffEndDt(BufferFieldCodec.readDate(buffer));
		b.setCoCode(BufferFieldCodec.readString(buffer));
		b.setCrtUsr(BufferFieldCodec.readString(buffer));
		b.setStatus(BufferFieldCodec.readString(buffer));
		b.setLastUdt(BufferFieldCodec.readDate(buffer));
		b.setLastUdtUsr(BufferFieldCodec.readString(buffer));
		return b;
	}


	/**
	 * Emits the full RateVo2 layout field by field. If a codec call throws partway, the fields
	 * before it are already in the buffer, so the caller is left with a partial record.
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
		// valDt and nvalDt are encoded by their getters' types, and getRateVo reads both back with
		// readString. These two slots are strings on the wire for this type.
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
		// lastDigitRound is read back with readByte, while its neighbours on either side are read
		// as shorts. The wire widths in this stretch vary field by field.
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
	 * Rebuilds a RateVo2 by reading the fields in the same sequence that writeRateVo writes them.
	 * The read method chosen for each line (readString, readInteger, readShort, readDecimal,
	 * readByte, readDate) has to match the type the writer's getter produced for that position.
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
		// noRateTime is the first short in the record. The order-hit fields that follow mix short
		// and decimal reads, so each call must be checked against its writer line, not copied from
		// a neighbour.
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
		// The seven flag fields from service through enableStpSell are single bytes. boRateMode
		// after them switches back to an integer read.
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
		rateVo.setLastUdt(BufferFieldCodec.readDate(buffer));
		rateVo.setLastUdtUsr(BufferFieldCodec.readString(buffer));
		return rateVo;
	}

	
	/**
	 * Writes twelve slots. Three of them carry no BoDefVo data: two empty strings and one null
	 * decimal. They keep the slot count and types aligned with what getBoDefVo reads.
	 */
	@Override
	public void writeBoDefVo(BoDefVo boDefVo, ByteBuffer buffer)
			throws Exception {
		BufferFieldCodec.write(boDefVo.getCoCode(), buffer);
		BufferFieldCodec.write(boDefVo.getOptionType(), buffer);
		BufferFieldCodec.write(boDefVo.getRateCode(), buffer);
		BufferFieldCodec.write(boDefVo.getDuration(), buffer);
		BufferFieldCodec.write(boDefVo.getStartTime(), buffer);
		// The value sent in the end-time slot comes from getEndTimeWithTimeout. getBoDefVo stores
		// whatever it reads in that slot through setEndTime.
		BufferFieldCodec.write(boDefVo.getEndTimeWithTimeout(), buffer);
		BufferFieldCodec.write("", buffer);/*unused field*/
		BufferFieldCodec.write("", buffer);/*unused field*/
		BufferFieldCodec.write(boDefVo.getPayoutLevel(), buffer);
		// The cast makes Java select the BigDecimal overload for a null argument. The slot is then
		// encoded as the decimal type that getBoDefVo consumes with readDecimal.
		BufferFieldCodec.write((BigDecimal)null, buffer);
		BufferFieldCodec.write(boDefVo.getLastUdt(), buffer);
		BufferFieldCodec.write(boDefVo.getLastUdtUsr(), buffer);
	}
	
	/**
	 * Mirrors writeBoDefVo slot for slot. The placeholder slots are read and thrown away, not
	 * skipped, because each one still occupies space in the buffer.
	 */
	@Override
	public BoDefVo getBoDefVo(ByteBuffer buffer) throws Exception {
		BoDefVo boDefVo = new BoDefVo();
		boDefVo.setCoCode(BufferFieldCodec.readString(buffer));
		boDefVo.setOptionType(BufferFieldCodec.readString(buffer));
		boDefVo.setRateCode(BufferFieldCodec.readString(buffer));
		boDefVo.setDuration(BufferFieldCodec.readString(buffer));
		boDefVo.setStartTime(BufferFieldCodec.readString(buffer));
		boDefVo.setEndTime(BufferFieldCodec.readString(buffer));
		BufferFieldCodec.readString(buffer);/*unused field*/
		BufferFieldCodec.readString(buffer);/*unused field*/
		boDefVo.setPayoutLevel(BufferFieldCodec.readDecimal(buffer));
		// Consumes the decimal slot that writeBoDefVo fills with a null BigDecimal. Without this
		// read, lastUdt would be decoded from the wrong position.
		BufferFieldCodec.readDecimal(buffer);
		boDefVo.setLastUdt(BufferFieldCodec.readDate(buffer));
		boDefVo.setLastUdtUsr(BufferFieldCodec.readString(buffer));
		return boDefVo;
	}
	
}
