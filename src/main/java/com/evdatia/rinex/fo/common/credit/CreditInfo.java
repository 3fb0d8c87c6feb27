/*
 * Collects a client's per-contract credit results and keeps running totals of their margins, USD
 * volume and lots. addContract is the only method that grows the totals; it adds each contract's
 * figures onto the current values, including values set through the setters or the five-argument
 * constructor. approvedLot and the two validity flags are never computed here. They start at zero
 * and false and change only through their setters.
 */
package com.evdatia.rinex.fo.common.credit;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CreditInfo
{
    /**
     * Sum of the contracts' initial margins.
     */
    private BigDecimal initMain;
    // total main margin of the contracts
    private BigDecimal buyLot;
    // total incremental initial margin of the contracts
    private BigDecimal mainMar;
    /**
     * cutMar, vol and lot sum the contracts' cut margins, USD values and total lots.
     */
    private BigDecimal cutMar;
    private BigDecimal vol;
    private BigDecimal lot;
    private BigDecimal approvedLot;
    
    private boolean marValid;
    private boolean tLmtValid;
    /**
     * Raw list of CreditContInfo entries, read only by toString.
     */
    private ArrayList contracts;
    
    public CreditInfo()
    {
        initMain = new BigDecimal(0);
        buyLot = new BigDecimal(0);
        mainMar = new BigDecimal(0);
        cutMar = new BigDecimal(0);
        vol = new BigDecimal(0);
        lot = new BigDecimal(0);
        approvedLot = new BigDecimal(0);
        
        marValid = false;
        tLmtValid = false;
        
        contracts = new ArrayList();
    }
    
    /**
     * Sets five totals directly, while cutMar and approvedLot stay zero and the contract list
     * starts empty.
     */
    public CreditInfo(BigDecimal initMain, BigDecimal buyLot, BigDecimal mainMar, BigDecimal vol, BigDecimal lot)
    {
        this();
        
        this.initMain = initMain;
        this.buyLot = buyLot;
        this.mainMar = mainMar;
        this.vol = vol;
        this.lot = lot;
    }
    
    public void addContract(CreditContInfo contInfoVo)
    {
        // A null contract is ignored, so it adds neither an entry nor any amount to the totals.
        if ( contInfoVo != null )
        {
            contracts.add(contInfoVo);
            
            initMain = initMain.add(contInfoVo.getInitMar());
            // Main margin accumulates in buyLot and incremental initial margin in mainMar,
            // matching the labels toString prints for those fields.
            buyLot = buyLot.add(contInfoVo.getMainMar());
            mainMar = mainMar.add(contInfoVo.getIncInitMar());
            cutMar = cutMar.add(contInfoVo.getCutMar());
            vol = vol.add(contInfoVo.getUsdValue());
            lot = lot.add(contInfoVo.getTotalLot());
        }
    }
    
    public BigDecimal getInitMain()
    {
        return initMain;
    }
    
    public void setInitMain(BigDecimal initMain)
    {
        this.initMain = initMain;
    }
    
    public BigDecimal getBuyLot()
    {
        return buyLot;
    }
    
    public void setBuyLot(BigDecimal buyLot)
    {
        this.buyLot = buyLot;
    }
    
    public BigDecimal getMainMar()
    {
        return mainMar;
    }
    
    public void setMainMar(BigDecimal mainMar)
    {
        this.mainMar = mainMar;
    }
    
    public BigDecimal getCutMar()
    {
        return cutMar;
    }
    
    public void setCutMar(BigDecimal cutMar)
    {
        this.cutMar = cutMar;
    }
    
    public BigDecimal getVol()
    {
        return vol;
    }
    
    public void setVol(BigDecimal vol)
    {
        this.vol = vol;
    }
    
    public BigDecimal getLot()
    {
        return lot;
    }
    
    public void setLot(BigDecimal lot)
    {
        this.lot = lot;
    }
    
    public BigDecimal getApprovedLot()
    {
        return approvedLot;
    }
    
    public void setApprovedLot(BigDecimal approvedLot)
    {
        this.approvedLot = approvedLot;
    }
    
    public boolean isMarValid()
    {
        return marValid;
    }
    
    public void setMarValid(boolean marValid)
    {
        this.marValid = marValid;
    }
    
    public boolean isTLmtValid()
    {
        return tLmtValid;
    }
    
    public void setTLmtValid(boolean lmtValid)
    {
        tLmtValid = lmtValid;
    }
    
    @Override
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();
        
        strBuf.append("CreditInfo[");
        strBuf.append("InitMain=");
        strBuf.append(initMain);
        strBuf.append(", MainMar=");
        strBuf.append(buyLot);
        strBuf.append(", IncInitMar=");
        strBuf.append(mainMar);
        strBuf.append(", CutMar=");
        strBuf.append(cutMar);
        strBuf.append(", Vol=");
        strBuf.append(vol);
        strBuf.append(", Lot=");
        strBuf.append(lot);
        strBuf.append(", ApprovedLot=");
        strBuf.append(approvedLot);
        strBuf.append(", IsMarValid=");
        strBuf.append(marValid);
        strBuf.append(", IsTLmtValid=");
        strBuf.append(tLmtValid);
        
        // Each contract's own toString follows a CRLF, so every contract sits on its own line and
        // the closing bracket ends the last one.
        for ( int i = 0; i < contracts.size(); i++ )
        {
            if ( i < contracts.size() )
            {
                strBuf.append("\r\n");
            }
            
            strBuf.append((CreditContInfo)contracts.get(i));
        }
        
        strBuf.append("]");
        
        return strBuf.toString();
    }
}
