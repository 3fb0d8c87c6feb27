/*
 * Encodes and decodes client-group contract, trade, liquidation, open-position and BoDef records
 * to and from a ByteBuffer, overriding the inherited DataProfileSysImpl041400 methods for these
 * types. Each write method appends fields one after another through BufferFieldCodec. Its paired
 * get method builds a fresh record by reading the same fields back in the same order, using the
 * reader that matches each field's type. No offsets, lengths or field tags are passed, so the
 * field sequence itself is the format. Adding, removing, reordering or retyping a field on one
 * side without its pair shifts every later field.
 */
package com.evdatia.rinex.fo.common.net.msg.data042000;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.BoDefVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupContRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;
import com.evdatia.rinex.fo.common.net.msg.data041400.DataProfileSysImpl041400;

import java.nio.ByteBuffer;

/**
 * Holds no fields or state of its own, so one instance can serve any number of buffers. Its
 * subclass DataProfileTpImpl042000 overrides the BoDef pair again with a different layout, so a
 * BoDef buffer must be read by the same profile class that wrote it.
 */
public class DataProfileSysImpl042000 extends DataProfileSysImpl041400 {

    /**
     * Writes eight fields: CoCode, CltGrp, Cont, TargetCoCode and TargetCont as strings, then
     * TargetLotRatio and ExpLotLmt, then LastUdtUsr. The write overload is picked from each
     * getter's declared type and must agree with the reader getClientGroupContVo uses at that
     * position.
     */
    @Override
    public void writeClientGroupContVo(ClientGroupContRecord w, ByteBuffer buffer) throws Exception {
        BufferFieldCodec.write(w.getCoCode(), buffer);
        BufferFieldCodec.write(w.getCltGrp(), buffer);
        BufferFieldCodec.write(w.getCont(), buffer);
        BufferFieldCodec.write(w.getTargetCoCode(), buffer);
        BufferFieldCodec.write(w.getTargetCont(), buffer);
        // These two values go through the decimal overload and are read back with readDecimal. If
        // a getter's return type changed, this call would silently switch overloads while the
        // decoder kept reading a decimal.
        BufferFieldCodec.write(w.getTargetLotRatio(), buffer);
        BufferFieldCodec.write(w.getExpLotLmt(), buffer);
        BufferFieldCodec.write(w.getLastUdtUsr(), buffer);
    }

    /**
     * Reads continue from the buffer's current position in call order, so a caller can decode
     * several records back to back. Each call returns a new ClientGroupContRecord and never reuses
     * one.
     */
    @Override
    public ClientGroupContRecord getClientGroupContVo(ByteBuffer buffer) throws Exception {
        ClientGroupContRecord w = new ClientGroupContRecord();
        w.setCoCode(BufferFieldCodec.readString(buffer));
        w.setCltGrp(BufferFieldCodec.readString(buffer));
        w.setCont(BufferFieldCodec.readString(buffer));
        w.setTargetCoCode(BufferFieldCodec.readString(buffer));
        w.setTargetCont(BufferFieldCodec.readString(buffer));
        w.setTargetLotRatio(BufferFieldCodec.readDecimal(buffer));
        w.setExpLotLmt(BufferFieldCodec.readDecimal(buffer));
        w.setLastUdtUsr(BufferFieldCodec.readString(buffer));
        return w;
    }
    
    /**
     * 將 Trade Vo 相關資料存至 ByteBuffer
     * @param vo
     * @param buffer
     * @throws java.lang.Exception
     */
    @Override
    public void writeTradeVo(TradeVo vo, ByteBuffer buffer) throws Exception {
        // Writes 71 fields, matched one for one by getTradeVo. The blank lines only group related
        // fields for readers of the code; nothing marks a group boundary in the buffer.
        BufferFieldCodec.write(vo.getRef(), buffer);
        BufferFieldCodec.write(vo.getBoRef(), buffer);
        BufferFieldCodec.write(vo.getStpRef(), buffer);
        BufferFieldCodec.write(vo.getExtRef(), buffer);
        BufferFieldCodec.write(vo.getMt4Ref(), buffer);
        // Five date fields follow the references: Dt, ValDt, EntryDt, ExecDt and ExpiryDt, in that
        // order.
        BufferFieldCodec.write(vo.getDt(), buffer);
        BufferFieldCodec.write(vo.getValDt(), buffer);
        BufferFieldCodec.write(vo.getEntryDt(), buffer);
        BufferFieldCodec.write(vo.getExecDt(), buffer);
        BufferFieldCodec.write(vo.getExpiryDt(), buffer);
        
        BufferFieldCodec.write(vo.getCoCode(), buffer);
        BufferFieldCodec.write(vo.getCltCode(), buffer);
        BufferFieldCodec.write(vo.getAeCode(), buffer);
        BufferFieldCodec.write(vo.getCont(), buffer);
        BufferFieldCodec.write(vo.getBs(), buffer);
        BufferFieldCodec.write(vo.getCp(), buffer);
        BufferFieldCodec.write(vo.getDuration(), buffer);
        
        BufferFieldCodec.write(vo.getPayoutLevel(), buffer);
        BufferFieldCodec.write(vo.getLot(), buffer);
        BufferFieldCodec.write(vo.getExecLot(), buffer);
        
        BufferFieldCodec.write(vo.getPce(), buffer);
        BufferFieldCodec.write(vo.getPcePip(), buffer);
        BufferFieldCodec.write(vo.getPceReq(), buffer);
        BufferFieldCodec.write(vo.getPceVar(), buffer);
        BufferFieldCodec.write(vo.getPceSrv(), buffer);
        BufferFieldCodec.write(vo.getPceOrg(), buffer);
        
        // In this layout ConvMtd, a string, comes before the three rates. The liquidation layout
        // puts each rate before its own method, so blocks copied between the two would misalign.
        BufferFieldCodec.write(vo.getConvMtd(), buffer);
        BufferFieldCodec.write(vo.getConvRate(), buffer);
        BufferFieldCodec.write(vo.getAccConvRate(), buffer);
        BufferFieldCodec.write(vo.getBaseConvRate(), buffer);
        
        BufferFieldCodec.write(vo.getAccCcy(), buffer);
        BufferFieldCodec.write(vo.getAccPlAmt(), buffer);
        BufferFieldCodec.write(vo.getAccComm(), buffer);
        BufferFieldCodec.write(vo.getAccPipComm(), buffer);
        BufferFieldCodec.write(vo.getAccCgseFee(), buffer);
        BufferFieldCodec.write(vo.getAccSdy(), buffer);
        
        BufferFieldCodec.write(vo.getBaseCcy(), buffer);
        BufferFieldCodec.write(vo.getBasePlAmt(), buffer);
        BufferFieldCodec.write(vo.getBaseComm(), buffer);
        BufferFieldCodec.write(vo.getBasePipComm(), buffer);
        BufferFieldCodec.write(vo.getBaseCgseFee(), buffer);
        BufferFieldCodec.write(vo.getBaseSdy(), buffer);
        
        BufferFieldCodec.write(vo.getAnalyCode(), buffer);
        BufferFieldCodec.write(vo.getOrderRef(), buffer);
        // OrderGapHit is a boolean sitting between two long references, and the decoder reads it
        // with readBoolean at the same slot.
        BufferFieldCodec.write(vo.getOrderGapHit(), buffer);
        BufferFieldCodec.write(vo.getClosePosRef(), buffer);
        
        BufferFieldCodec.write(vo.getIsActive(), buffer);
        BufferFieldCodec.write(vo.getIsNew(), buffer);
        BufferFieldCodec.write(vo.getIsPartial(), buffer);
        BufferFieldCodec.write(vo.getIsNoFix(), buffer);
        BufferFieldCodec.write(vo.getIsNoPip(), buffer);
        BufferFieldCodec.write(vo.getIsNoCreditChk(), buffer);
        BufferFieldCodec.write(vo.getIsExdTlmt(), buffer);
        BufferFieldCodec.write(vo.getIsHedged(), buffer);
        BufferFieldCodec.write(vo.getIsProcessed(), buffer);
        BufferFieldCodec.write(vo.getIsBoProcessed(), buffer);
        
        BufferFieldCodec.write(vo.getCrtUsr(), buffer);
        BufferFieldCodec.write(vo.getCnlUsr(), buffer);
        // CnlTime is a date placed among the string user fields, so its slot must stay between
        // CnlUsr and AppUsr on both sides.
        BufferFieldCodec.write(vo.getCnlTime(), buffer);
        BufferFieldCodec.write(vo.getAppUsr(), buffer);
        BufferFieldCodec.write(vo.getQuoUsr(), buffer);
        BufferFieldCodec.write(vo.getQuoRef(), buffer);        
        BufferFieldCodec.write(vo.getIntIp(), buffer);
        BufferFieldCodec.write(vo.getExtIp(), buffer);
        BufferFieldCodec.write(vo.getApnCode(), buffer);
        BufferFieldCodec.write(vo.getInMtd(), buffer);
        BufferFieldCodec.write(vo.getTeCode(), buffer);
        
        // RtnCode is the only int in the trade layout and is read back with readInt.
        BufferFieldCodec.write(vo.getRtnCode(), buffer);
        BufferFieldCodec.write(vo.getStatus(), buffer);
        BufferFieldCodec.write(vo.getLastUdt(), buffer);
        BufferFieldCodec.write(vo.getLastUdtUsr(), buffer);        
    }

    /**
     * 將 Trade Vo 相關資料從 ByteBuffer 讀出
     * @param buffer
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public TradeVo getTradeVo(ByteBuffer buffer) throws Exception {
        // Sets each field straight from the buffer with no checks between reads. A wrong type
        // anywhere in the sequence therefore corrupts every field after it rather than failing at
        // that field.
        TradeVo vo = new TradeVo();

        // The reference block mixes types: Ref and BoRef as longs, StpRef and ExtRef as strings,
        // then Mt4Ref as a long. Reading StpRef as a long here, for example, would misalign the
        // remaining 66 fields.
        vo.setRef(BufferFieldCodec.readLong(buffer));
        vo.setBoRef(BufferFieldCodec.readLong(buffer));
        vo.setStpRef(BufferFieldCodec.readString(buffer));
        vo.setExtRef(BufferFieldCodec.readString(buffer));
        vo.setMt4Ref(BufferFieldCodec.readLong(buffer));
        vo.setDt(BufferFieldCodec.readDate(buffer));
        vo.setValDt(BufferFieldCodec.readDate(buffer));
        vo.setEntryDt(BufferFieldCodec.readDate(buffer));
        vo.setExecDt(BufferFieldCodec.readDate(buffer));
        vo.setExpiryDt(BufferFieldCodec.readDate(buffer));
        
        vo.setCoCode(BufferFieldCodec.readString(buffer));
        vo.setCltCode(BufferFieldCodec.readString(buffer));
        vo.setAeCode(BufferFieldCodec.readString(buffer));
        vo.setCont(BufferFieldCodec.readString(buffer));
        vo.setBs(BufferFieldCodec.readString(buffer));
        vo.setCp(BufferFieldCodec.readString(buffer));
        vo.setDuration(BufferFieldCodec.readString(buffer));
        
        vo.setPayoutLevel(BufferFieldCodec.readDecimal(buffer));
        vo.setLot(BufferFieldCodec.readDecimal(buffer));
        vo.setExecLot(BufferFieldCodec.readDecimal(buffer));
        
        vo.setPce(BufferFieldCodec.readDecimal(buffer));
        vo.setPcePip(BufferFieldCodec.readDecimal(buffer));
        vo.setPceReq(BufferFieldCodec.readDecimal(buffer));
        vo.setPceVar(BufferFieldCodec.readDecimal(buffer));
        vo.setPceSrv(BufferFieldCodec.readDecimal(buffer));
        vo.setPceOrg(BufferFieldCodec.readDecimal(buffer));
        
        vo.setConvMtd(BufferFieldCodec.readString(buffer));
        vo.setConvRate(BufferFieldCodec.readDecimal(buffer));
        vo.setAccConvRate(BufferFieldCodec.readDecimal(buffer));
        vo.setBaseConvRate(BufferFieldCodec.readDecimal(buffer));
        
        vo.setAccCcy(BufferFieldCodec.readString(buffer));
        vo.setAccPlAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setAccComm(BufferFieldCodec.readDecimal(buffer));
        vo.setAccPipComm(BufferFieldCodec.readDecimal(buffer));
        vo.setAccCgseFee(BufferFieldCodec.readDecimal(buffer));
        vo.setAccSdy(BufferFieldCodec.readDecimal(buffer));
        
        vo.setBaseCcy(BufferFieldCodec.readString(buffer));
        vo.setBasePlAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setBaseComm(BufferFieldCodec.readDecimal(buffer));
        vo.setBasePipComm(BufferFieldCodec.readDecimal(buffer));
        vo.setBaseCgseFee(BufferFieldCodec.readDecimal(buffer));
        vo.setBaseSdy(BufferFieldCodec.readDecimal(buffer));
        
        vo.setAnalyCode(BufferFieldCodec.readString(buffer));
        vo.setOrderRef(BufferFieldCodec.readLong(buffer));
        // A boolean read between two readLong calls; it mirrors the writer's OrderGapHit slot.
        vo.setOrderGapHit(BufferFieldCodec.readBoolean(buffer));
        vo.setClosePosRef(BufferFieldCodec.readLong(buffer));
        
        vo.setIsActive(BufferFieldCodec.readBoolean(buffer));
        vo.setIsNew(BufferFieldCodec.readBoolean(buffer));
        vo.setIsPartial(BufferFieldCodec.readBoolean(buffer));
        vo.setIsNoFix(BufferFieldCodec.readBoolean(buffer));
        vo.setIsNoPip(BufferFieldCodec.readBoolean(buffer));
        vo.setIsNoCreditChk(BufferFieldCodec.readBoolean(buffer));
        vo.setIsExdTlmt(BufferFieldCodec.readBoolean(buffer));
        vo.setIsHedged(BufferFieldCodec.readBoolean(buffer));
        vo.setIsProcessed(BufferFieldCodec.readBoolean(buffer));
        vo.setIsBoProcessed(BufferFieldCodec.readBoolean(buffer));
        
        vo.setCrtUsr(BufferFieldCodec.readString(buffer));
        vo.setCnlUsr(BufferFieldCodec.readString(buffer));
        vo.setCnlTime(BufferFieldCodec.readDate(buffer));
        vo.setAppUsr(BufferFieldCodec.readString(buffer));
        vo.setQuoUsr(BufferFieldCodec.readString(buffer));
        vo.setQuoRef(BufferFieldCodec.readString(buffer));
        vo.setIntIp(BufferFieldCodec.readString(buffer));
        vo.setExtIp(BufferFieldCodec.readString(buffer));
        vo.setApnCode(BufferFieldCodec.readString(buffer));
        vo.setInMtd(BufferFieldCodec.readString(buffer));
        vo.setTeCode(BufferFieldCodec.readString(buffer));
        
        vo.setRtnCode(BufferFieldCodec.readInt(buffer));
        vo.setStatus(BufferFieldCodec.readString(buffer));
        vo.setLastUdt(BufferFieldCodec.readDate(buffer));
        vo.setLastUdtUsr(BufferFieldCodec.readString(buffer));

        return vo;
    }
    
    /**
     * 將 Liquidation Vo 相關資料存至 ByteBuffer
     * @param vo
     * @param buffer
     * @throws java.lang.Exception
     */
    @Override
    public void writeLiquidationVo(LiquidationVo vo, ByteBuffer buffer) throws Exception {
        // Writes 44 fields, matched one for one by getLiquidationVo. It opens with four longs,
        // RefBuy, RefSell, BoRefBuy and BoRefSell, so both legs' references travel in one record.
        // Unlike the trade layout, the leading date block has only Dt, ValDt and EntryDt.
        BufferFieldCodec.write(vo.getRefBuy(), buffer);
        BufferFieldCodec.write(vo.getRefSell(), buffer);
        BufferFieldCodec.write(vo.getBoRefBuy(), buffer);
        BufferFieldCodec.write(vo.getBoRefSell(), buffer);
        BufferFieldCodec.write(vo.getDt(), buffer);
        BufferFieldCodec.write(vo.getValDt(), buffer);
        BufferFieldCodec.write(vo.getEntryDt(), buffer);
        
        BufferFieldCodec.write(vo.getCoCode(), buffer);
        BufferFieldCodec.write(vo.getCltCode(), buffer);
        BufferFieldCodec.write(vo.getAeCode(), buffer);
        BufferFieldCodec.write(vo.getCont(), buffer);
        BufferFieldCodec.write(vo.getBs(), buffer);
        BufferFieldCodec.write(vo.getCp(), buffer);
        
        BufferFieldCodec.write(vo.getPayoutLevel(), buffer);
        BufferFieldCodec.write(vo.getLot(), buffer);
        
        BufferFieldCodec.write(vo.getPceBuy(), buffer);
        BufferFieldCodec.write(vo.getPceSell(), buffer);
        BufferFieldCodec.write(vo.getPceBuyPip(), buffer);
        BufferFieldCodec.write(vo.getPceSellPip(), buffer);
        
        BufferFieldCodec.write(vo.getContCcy(), buffer);
        BufferFieldCodec.write(vo.getContAmt(), buffer);
        BufferFieldCodec.write(vo.getPlCcy(), buffer);
        BufferFieldCodec.write(vo.getPlAmt(), buffer);
        
        BufferFieldCodec.write(vo.getAccCcy(), buffer);
        BufferFieldCodec.write(vo.getAccPlAmt(), buffer);
        BufferFieldCodec.write(vo.getAccComm(), buffer);
        BufferFieldCodec.write(vo.getAccPipComm(), buffer);
        
        // Rates and methods alternate here: ConvRate then ConvMtd, AccConvRate then AccConvMtd,
        // BaseConvRate then BaseConvMtd. The base currency and base amounts follow them.
        BufferFieldCodec.write(vo.getConvRate(), buffer);
        BufferFieldCodec.write(vo.getConvMtd(), buffer);
        BufferFieldCodec.write(vo.getAccConvRate(), buffer);
        BufferFieldCodec.write(vo.getAccConvMtd(), buffer);
        BufferFieldCodec.write(vo.getBaseConvRate(), buffer);
        BufferFieldCodec.write(vo.getBaseConvMtd(), buffer);
        BufferFieldCodec.write(vo.getBaseCcy(), buffer);
        BufferFieldCodec.write(vo.getBasePlAmt(), buffer);
        BufferFieldCodec.write(vo.getBaseComm(), buffer);
        BufferFieldCodec.write(vo.getBasePipComm(), buffer);
        
        BufferFieldCodec.write(vo.getIsActive(), buffer);
        BufferFieldCodec.write(vo.getCrtUsr(), buffer);
        
        // The open leg's OpenDt, OpenEntryDt and OpenExecDt come after IsActive and CrtUsr, not
        // with the leading dates.
        BufferFieldCodec.write(vo.getOpenDt(), buffer);
        BufferFieldCodec.write(vo.getOpenEntryDt(), buffer);
        BufferFieldCodec.write(vo.getOpenExecDt(), buffer);
        
        BufferFieldCodec.write(vo.getLastUdt(), buffer);
        BufferFieldCodec.write(vo.getLastUdtUsr(), buffer);
    }

    /**
     * 將 Liquidation Vo 相關資料從 ByteBuffer 讀出
     * @param buffer
     * @return
     * @throws java.lang.Exception
     */
    @Override
    public LiquidationVo getLiquidationVo(ByteBuffer buffer) throws Exception {
        // Returns a new LiquidationVo filled in the writer's exact order, consuming the 44 slots
        // from the buffer's current position.
        LiquidationVo vo = new LiquidationVo();
        
        vo.setRefBuy(BufferFieldCodec.readLong(buffer));
        vo.setRefSell(BufferFieldCodec.readLong(buffer));
        vo.setBoRefBuy(BufferFieldCodec.readLong(buffer));
        vo.setBoRefSell(BufferFieldCodec.readLong(buffer));
        vo.setDt(BufferFieldCodec.readDate(buffer));
        vo.setValDt(BufferFieldCodec.readDate(buffer));
        vo.setEntryDt(BufferFieldCodec.readDate(buffer));
        
        vo.setCoCode(BufferFieldCodec.readString(buffer));
        vo.setCltCode(BufferFieldCodec.readString(buffer));
        vo.setAeCode(BufferFieldCodec.readString(buffer));
        vo.setCont(BufferFieldCodec.readString(buffer));
        vo.setBs(BufferFieldCodec.readString(buffer));
        vo.setCp(BufferFieldCodec.readString(buffer));
        
        vo.setPayoutLevel(BufferFieldCodec.readDecimal(buffer));
        vo.setLot(BufferFieldCodec.readDecimal(buffer));
        
        vo.setPceBuy(BufferFieldCodec.readDecimal(buffer));
        vo.setPceSell(BufferFieldCodec.readDecimal(buffer));
        vo.setPceBuyPip(BufferFieldCodec.readDecimal(buffer));
        vo.setPceSellPip(BufferFieldCodec.readDecimal(buffer));
        
        vo.setContCcy(BufferFieldCodec.readString(buffer));
        vo.setContAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setPlCcy(BufferFieldCodec.readString(buffer));
        vo.setPlAmt(BufferFieldCodec.readDecimal(buffer));
        
        vo.setAccCcy(BufferFieldCodec.readString(buffer));
        vo.setAccPlAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setAccComm(BufferFieldCodec.readDecimal(buffer));
        vo.setAccPipComm(BufferFieldCodec.readDecimal(buffer));
        
        // The decimal and string reads alternate to mirror the writer's rate-then-method pairs.
        // Swapping any pair would make a string slot be read as a decimal.
        vo.setConvRate(BufferFieldCodec.readDecimal(buffer));
        vo.setConvMtd(BufferFieldCodec.readString(buffer));
        vo.setAccConvRate(BufferFieldCodec.readDecimal(buffer));
        vo.setAccConvMtd(BufferFieldCodec.readString(buffer));
        vo.setBaseConvRate(BufferFieldCodec.readDecimal(buffer));
        vo.setBaseConvMtd(BufferFieldCodec.readString(buffer));
        vo.setBaseCcy(BufferFieldCodec.readString(buffer));
        vo.setBasePlAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setBaseComm(BufferFieldCodec.readDecimal(buffer));
        vo.setBasePipComm(BufferFieldCodec.readDecimal(buffer));
        
        vo.setIsActive(BufferFieldCodec.readBoolean(buffer));
        vo.setCrtUsr(BufferFieldCodec.readString(buffer));
        
        vo.setOpenDt(BufferFieldCodec.readDate(buffer));
        vo.setOpenEntryDt(BufferFieldCodec.readDate(buffer));
        vo.setOpenExecDt(BufferFieldCodec.readDate(buffer));
        
        vo.setLastUdt(BufferFieldCodec.readDate(buffer));
        vo.setLastUdtUsr(BufferFieldCodec.readString(buffer));

        return vo;
    }
    
    /**
     * 將 OpenPosition Vo 相關資料存至 ByteBuffer
     * @param vo
     * @param buffer
     * @throws java.lang.Exception
     */
    @Override
    public void writeOpenPositionVo(OpenPositionVo vo, ByteBuffer buffer) throws Exception {
        // Writes 34 fields, matched one for one by getOpenPositionVo. The reference block is the
        // trade one without StpRef: Ref and BoRef as longs, ExtRef as a string, then Mt4Ref as a
        // long.
        BufferFieldCodec.write(vo.getRef(), buffer);
        BufferFieldCodec.write(vo.getBoRef(), buffer);
        BufferFieldCodec.write(vo.getExtRef(), buffer);
        BufferFieldCodec.write(vo.getMt4Ref(), buffer);
        BufferFieldCodec.write(vo.getDt(), buffer);
        BufferFieldCodec.write(vo.getValDt(), buffer);
        BufferFieldCodec.write(vo.getEntryDt(), buffer);
        BufferFieldCodec.write(vo.getExecDt(), buffer);
        BufferFieldCodec.write(vo.getExpiryDt(), buffer);
        
        BufferFieldCodec.write(vo.getCoCode(), buffer);
        BufferFieldCodec.write(vo.getCltCode(), buffer);
        BufferFieldCodec.write(vo.getAeCode(), buffer);
        BufferFieldCodec.write(vo.getCont(), buffer);
        BufferFieldCodec.write(vo.getBs(), buffer);
        BufferFieldCodec.write(vo.getCp(), buffer);
        
        BufferFieldCodec.write(vo.getPayoutLevel(), buffer);
        BufferFieldCodec.write(vo.getLot(), buffer);
        
        BufferFieldCodec.write(vo.getPce(), buffer);
        BufferFieldCodec.write(vo.getPcePip(), buffer);
        // BuyCcy and SellCcy are strings written between the price decimals and the BuyAmt and
        // SellAmt decimals.
        BufferFieldCodec.write(vo.getBuyCcy(), buffer);
        BufferFieldCodec.write(vo.getSellCcy(), buffer);
        
        BufferFieldCodec.write(vo.getBuyAmt(), buffer);
        BufferFieldCodec.write(vo.getSellAmt(), buffer);
        BufferFieldCodec.write(vo.getFltPce(), buffer);
        BufferFieldCodec.write(vo.getPlCcy(), buffer);
        BufferFieldCodec.write(vo.getPlAmt(), buffer);
        BufferFieldCodec.write(vo.getAccCcy(), buffer);
        BufferFieldCodec.write(vo.getAccPlAmt(), buffer);
        BufferFieldCodec.write(vo.getAccPipComm(), buffer);
        BufferFieldCodec.write(vo.getAnalyCode(), buffer);
        
        // CutLossPce and CutLossLot are the last payload fields before the LastUdt and LastUdtUsr
        // pair.
        BufferFieldCodec.write(vo.getCutLossPce(), buffer);
        BufferFieldCodec.write(vo.getCutLossLot(), buffer);

        BufferFieldCodec.write(vo.getLastUdt(), buffer);
        BufferFieldCodec.write(vo.getLastUdtUsr(), buffer);
    }

    /**
     * Reads the 34 open-position slots in writer order into a new OpenPositionVo.
     */
    @Override
    public OpenPositionVo getOpenPositionVo(ByteBuffer buffer) throws Exception {
        OpenPositionVo vo = new OpenPositionVo();
        
        vo.setRef(BufferFieldCodec.readLong(buffer));
        vo.setBoRef(BufferFieldCodec.readLong(buffer));
        vo.setExtRef(BufferFieldCodec.readString(buffer));
        vo.setMt4Ref(BufferFieldCodec.readLong(buffer));
        vo.setDt(BufferFieldCodec.readDate(buffer));
        vo.setValDt(BufferFieldCodec.readDate(buffer));
        vo.setEntryDt(BufferFieldCodec.readDate(buffer));
        vo.setExecDt(BufferFieldCodec.readDate(buffer));
        vo.setExpiryDt(BufferFieldCodec.readDate(buffer));
        
        vo.setCoCode(BufferFieldCodec.readString(buffer));
        vo.setCltCode(BufferFieldCodec.readString(buffer));
        vo.setAeCode(BufferFieldCodec.readString(buffer));
        vo.setCont(BufferFieldCodec.readString(buffer));
        vo.setBs(BufferFieldCodec.readString(buffer));
        vo.setCp(BufferFieldCodec.readString(buffer));
        
        vo.setPayoutLevel(BufferFieldCodec.readDecimal(buffer));
        vo.setLot(BufferFieldCodec.readDecimal(buffer));
        
        vo.setPce(BufferFieldCodec.readDecimal(buffer));
        vo.setPcePip(BufferFieldCodec.readDecimal(buffer));
        vo.setBuyCcy(BufferFieldCodec.readString(buffer));
        vo.setSellCcy(BufferFieldCodec.readString(buffer));
        
        vo.setBuyAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setSellAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setFltPce(BufferFieldCodec.readDecimal(buffer));
        vo.setPlCcy(BufferFieldCodec.readString(buffer));
        vo.setPlAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setAccCcy(BufferFieldCodec.readString(buffer));
        vo.setAccPlAmt(BufferFieldCodec.readDecimal(buffer));
        vo.setAccPipComm(BufferFieldCodec.readDecimal(buffer));
        vo.setAnalyCode(BufferFieldCodec.readString(buffer));
        
        vo.setCutLossPce(BufferFieldCodec.readDecimal(buffer));
        vo.setCutLossLot(BufferFieldCodec.readDecimal(buffer));

        vo.setLastUdt(BufferFieldCodec.readDate(buffer));
        vo.setLastUdtUsr(BufferFieldCodec.readString(buffer));        
        return vo;
    }
    
    /**
     * Writes 17 fields. StartTime and EndTime travel as strings, not dates. They are followed by
     * seven weekday booleans from Sun to Sat, then PayoutLevel, then DispSeq (read back as an
     * int), then LastUdt and LastUdtUsr.
     */
    @Override
    public void writeBoDefVo(BoDefVo h, ByteBuffer buffer) throws Exception {
        BufferFieldCodec.write(h.getCoCode(), buffer);
        BufferFieldCodec.write(h.getOptionType(), buffer);
        BufferFieldCodec.write(h.getRateCode(), buffer);
        BufferFieldCodec.write(h.getDuration(), buffer);
        BufferFieldCodec.write(h.getStartTime(), buffer);
        BufferFieldCodec.write(h.getEndTime(), buffer);
        BufferFieldCodec.write(h.getSun(), buffer);
        BufferFieldCodec.write(h.getMon(), buffer);
        BufferFieldCodec.write(h.getTue(), buffer);
        BufferFieldCodec.write(h.getWed(), buffer);
        BufferFieldCodec.write(h.getThu(), buffer);
        BufferFieldCodec.write(h.getFri(), buffer);
        BufferFieldCodec.write(h.getSat(), buffer);
        BufferFieldCodec.write(h.getPayoutLevel(), buffer);
        BufferFieldCodec.write(h.getDispSeq(), buffer);
        BufferFieldCodec.write(h.getLastUdt(), buffer);
        BufferFieldCodec.write(h.getLastUdtUsr(), buffer);        
    }

    /**
     * Reads the 17-field layout written by the writeBoDefVo above. A buffer from
     * DataProfileTpImpl042000's shorter 12-field BoDef layout would misalign here.
     */
    @Override
    public BoDefVo getBoDefVo(ByteBuffer buffer) throws Exception {
        BoDefVo h = new BoDefVo();
        
        h.setCoCode(BufferFieldCodec.readString(buffer));
        h.setOptionType(BufferFieldCodec.readString(buffer));
        h.setRateCode(BufferFieldCodec.readString(buffer));
        h.setDuration(BufferFieldCodec.readString(buffer));
        h.setStartTime(BufferFieldCodec.readString(buffer));
        h.setEndTime(BufferFieldCodec.readString(buffer));
        // The weekday flags are read Sun first, matching the writer. Reordering them on one side
        // would swap days silently, since every slot is a boolean.
        h.setSun(BufferFieldCodec.readBoolean(buffer));
        h.setMon(BufferFieldCodec.readBoolean(buffer));
        h.setTue(BufferFieldCodec.readBoolean(buffer));
        h.setWed(BufferFieldCodec.readBoolean(buffer));
        h.setThu(BufferFieldCodec.readBoolean(buffer));
        h.setFri(BufferFieldCodec.readBoolean(buffer));
        h.setSat(BufferFieldCodec.readBoolean(buffer));
        h.setPayoutLevel(BufferFieldCodec.readDecimal(buffer));
        h.setDispSeq(BufferFieldCodec.readInt(buffer));
        h.setLastUdt(BufferFieldCodec.readDate(buffer));
        h.setLastUdtUsr(BufferFieldCodec.readString(buffer));
        
        return h;
    }    
}
