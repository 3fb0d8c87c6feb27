/*
 * Gives account-executive records their own field layout and gives BoDef records a 12-field layout
 * with placeholder slots instead of the weekday flags and DispSeq. A static block registers two
 * data ids in the inherited OVERRIDE_DATA_IDS collection when the class is initialized. All other
 * record types use the inherited DataProfileSysImpl042000 methods.
 */
package com.evdatia.rinex.fo.common.net.msg.data042000;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.BoDefVo;

import java.math.BigDecimal;
import java.nio.ByteBuffer;

public class DataProfileTpImpl042000 extends DataProfileSysImpl042000 {
    
    // 複寫 AE 及 BoDef Vo 的讀寫
    static {
        // Runs once, when this class is first initialized, and adds to a static collection
        // declared higher in the hierarchy. The ids are present only after DataProfileTpImpl042000
        // has been loaded.
        OVERRIDE_DATA_IDS.add(Short.valueOf((short) 1200));
        OVERRIDE_DATA_IDS.add(Short.valueOf((short) 1016));
    }

    @Override
    public void writeAeVo(AccountExecutiveLink q, ByteBuffer buffer) throws Exception {
        // Writes 22 fields in the order getAeVo reads them. First come fourteen strings from
        // CoCode through RebCommCcy, including Lpwd and Tpwd. Then come three rebate decimals, the
        // ChgLPwd and ChgTPwd booleans, Permission, LastUdt and LastUdtUsr.
        BufferFieldCodec.write(q.getCoCode(), buffer);
        BufferFieldCodec.write(q.getAeCode(), buffer);
        BufferFieldCodec.write(q.getName(), buffer);
        BufferFieldCodec.write(q.getLpwd(), buffer);
        BufferFieldCodec.write(q.getTpwd(), buffer);
        BufferFieldCodec.write(q.getLang(), buffer);
        BufferFieldCodec.write(q.getHomeNo(), buffer);
        BufferFieldCodec.write(q.getOfficeNo(), buffer);
        BufferFieldCodec.write(q.getMobileNo(), buffer);
        BufferFieldCodec.write(q.getSmsNo(), buffer);
        BufferFieldCodec.write(q.getFaxNo(), buffer);
        BufferFieldCodec.write(q.getEmail(), buffer);
        BufferFieldCodec.write(q.getCcy(), buffer);
        BufferFieldCodec.write(q.getRebCommCcy(), buffer);
        BufferFieldCodec.write(q.getRebComm(), buffer);
        BufferFieldCodec.write(q.getRebPlPercent(), buffer);
        BufferFieldCodec.write(q.getRebPosPercent(), buffer);
        BufferFieldCodec.write(q.getChgLPwd(), buffer);
        BufferFieldCodec.write(q.getChgTPwd(), buffer);
        BufferFieldCodec.write(q.getPermission(), buffer);
        BufferFieldCodec.write(q.getLastUdt(), buffer);
        BufferFieldCodec.write(q.getLastUdtUsr(), buffer);
    }

    @Override
    public AccountExecutiveLink getAeVo(ByteBuffer buffer) throws Exception {
        AccountExecutiveLink q = new AccountExecutiveLink();
        q.setCoCode(BufferFieldCodec.readString(buffer));
        q.setAeCode(BufferFieldCodec.readString(buffer));
        q.setName(BufferFieldCodec.readString(buffer));
        q.setLpwd(BufferFieldCodec.readString(buffer));
        q.setTpwd(BufferFieldCodec.readString(buffer));
        q.setLang(BufferFieldCodec.readString(buffer));
        q.setHomeNo(BufferFieldCodec.readString(buffer));
        q.setOfficeNo(BufferFieldCodec.readString(buffer));
        q.setMobileNo(BufferFieldCodec.readString(buffer));
        q.setSmsNo(BufferFieldCodec.readString(buffer));
        q.setFaxNo(BufferFieldCodec.readString(buffer));
        q.setEmail(BufferFieldCodec.readString(buffer));
        q.setCcy(BufferFieldCodec.readString(buffer));
        q.setRebCommCcy(BufferFieldCodec.readString(buffer));
        q.setRebComm(BufferFieldCodec.readDecimal(buffer));
        q.setRebPlPercent(BufferFieldCodec.readDecimal(buffer));
        q.setRebPosPercent(BufferFieldCodec.readDecimal(buffer));
        q.setChgLPwd(BufferFieldCodec.readBoolean(buffer));
        q.setChgTPwd(BufferFieldCodec.readBoolean(buffer));
        // Permission has its own reader, so whatever bytes the write overload for getPermission's
        // type produces must be what readPermission expects.
        q.setPermission(BufferFieldCodec.readPermission(buffer));
        q.setLastUdt(BufferFieldCodec.readDate(buffer));
        q.setLastUdtUsr(BufferFieldCodec.readString(buffer));
        return q;
    }
    
    @Override
    public void writeBoDefVo(BoDefVo h, ByteBuffer buffer) throws Exception {
        // Sends two empty strings after EndTime and a null decimal after PayoutLevel. The seven
        // weekday flags and DispSeq are not sent at all.
        BufferFieldCodec.write(h.getCoCode(), buffer);
        BufferFieldCodec.write(h.getOptionType(), buffer);
        BufferFieldCodec.write(h.getRateCode(), buffer);
        BufferFieldCodec.write(h.getDuration(), buffer);
        BufferFieldCodec.write(h.getStartTime(), buffer);
        BufferFieldCodec.write(h.getEndTime(), buffer);
        BufferFieldCodec.write("", buffer); // 以空值佔位, 維持欄位順序
        BufferFieldCodec.write("", buffer); // 以空值佔位, 維持欄位順序
        
        BufferFieldCodec.write(h.getPayoutLevel(), buffer);
        // The cast selects the BigDecimal overload; a bare null would be ambiguous between the
        // String and BigDecimal overloads. The slot is therefore encoded as a decimal and must be
        // skipped with readDecimal.
        BufferFieldCodec.write((BigDecimal)null, buffer); // 以空值佔位, 維持欄位順序
        
        BufferFieldCodec.write(h.getLastUdt(), buffer);
        BufferFieldCodec.write(h.getLastUdtUsr(), buffer);        
    }

    @Override
    public BoDefVo getBoDefVo(ByteBuffer buffer) throws Exception {
        BoDefVo h = new BoDefVo();
        
        // The three placeholder reads discard their values but must stay, because each one
        // advances past a slot. The weekday flags and DispSeq are left as a new BoDefVo holds
        // them.
        h.setCoCode(BufferFieldCodec.readString(buffer));
        h.setOptionType(BufferFieldCodec.readString(buffer));
        h.setRateCode(BufferFieldCodec.readString(buffer));
        h.setDuration(BufferFieldCodec.readString(buffer));
        h.setStartTime(BufferFieldCodec.readString(buffer));
        h.setEndTime(BufferFieldCodec.readString(buffer));
        // 略過佔位欄位
        BufferFieldCodec.readString(buffer);
        BufferFieldCodec.readString(buffer);
        h.setPayoutLevel(BufferFieldCodec.readDecimal(buffer));
        BufferFieldCodec.readDecimal(buffer); // 略過佔位欄位
		
        h.setLastUdt(BufferFieldCodec.readDate(buffer));
        h.setLastUdtUsr(BufferFieldCodec.readString(buffer));
        
        return h;
    }
    
}
