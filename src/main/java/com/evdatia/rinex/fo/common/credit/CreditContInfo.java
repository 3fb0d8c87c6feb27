/*
 * Holds one contract's credit result as filled by CreditCalculator. It covers the existing buy and
 * sell lots and their split into open and locked lots, the new trade with its open and locked
 * parts, and the resulting USD value, lot total and four margin amounts. The constructor zeroes
 * every amount, so a field never set reads 0 rather than null, and the setters replace values
 * without checks. toString writes the lots as an equation: buy + sell (+ new) = open + 2 × lock (+
 * new open + 2 × new lock) = total.
 */
package com.evdatia.rinex.fo.common.credit;

import java.math.BigDecimal;

public class CreditContInfo
{
    private String contCode;
    /**
     * newSide stays null when no trade was applied; toString then leaves out the new lot.
     */
    private String newSide;
//fields for helping calculate credit detail
    private BigDecimal buyLot;
    private BigDecimal sellLot;
    private BigDecimal newLot;
    /**
     * openLot is the unmatched excess of one side; lockLot is the matched amount held on both
     * sides.
     */
    private BigDecimal openLot;
    private BigDecimal lockLot;
    private BigDecimal newOpenLot;
    private BigDecimal newLockLot;
//fields for credit detail
    private BigDecimal usdValue;
    private BigDecimal totalLot;
    private BigDecimal initMar;
    private BigDecimal mainMar;
    /**
     * Sums existing lots at maintenance rates and new lots at initial rates.
     */
    private BigDecimal incInitMar;
    private BigDecimal cutMar;
    
    public CreditContInfo(String code)
    {
        contCode = null;
        newSide = null;
        
        buyLot = new BigDecimal(0);
        sellLot = new BigDecimal(0);
        newLot = new BigDecimal(0);
        openLot = new BigDecimal(0);
        lockLot = new BigDecimal(0);
        newOpenLot = new BigDecimal(0);
        newLockLot = new BigDecimal(0);
        usdValue = new BigDecimal(0);
        totalLot = new BigDecimal(0);
        initMar = new BigDecimal(0);
        mainMar = new BigDecimal(0);
        incInitMar = new BigDecimal(0);
        cutMar = new BigDecimal(0);
        
        contCode = code;
    }
    
    public String getContCode()
    {
        return contCode;
    }
    
    public void setContCode(String contCode)
    {
        this.contCode = contCode;
    }
    
    public BigDecimal getBuyLot()
    {
        return buyLot;
    }
    
    public void setBuyLot(BigDecimal buyLot)
    {
        this.buyLot = buyLot;
    }
    
    public BigDecimal getSellLot()
    {
        return sellLot;
    }
    
    public void setSellLot(BigDecimal sellLot)
    {
        this.sellLot = sellLot;
    }
    
    public BigDecimal getNewLot()
    {
        return newLot;
    }
    
    public void setNewLot(BigDecimal newLot)
    {
        this.newLot = newLot;
    }
    
    public String getNewSide()
    {
        return newSide;
    }
    
    public void setNewSide(String newSide)
    {
        this.newSide = newSide;
    }
    
    public BigDecimal getOpenLot()
    {
        return openLot;
    }
    
    public void setOpenLot(BigDecimal openQty)
    {
        openLot = openQty;
    }
    
    public BigDecimal getLockLot()
    {
        return lockLot;
    }
    
    public void setLockLot(BigDecimal lockQty)
    {
        lockLot = lockQty;
    }
    
    public BigDecimal getNewOpenLot()
    {
        return newOpenLot;
    }
    
    public void setNewOpenLot(BigDecimal newOpenQty)
    {
        newOpenLot = newOpenQty;
    }
    
    public BigDecimal getNewLockLot()
    {
        return newLockLot;
    }
    
    public void setNewLockLot(BigDecimal newLockQty)
    {
        newLockLot = newLockQty;
    }
    
    public BigDecimal getIncInitMar()
    {
        return incInitMar;
    }
    
    public void setIncInitMar(BigDecimal incInitMargin)
    {
        this.incInitMar = incInitMargin;
    }
    
    public BigDecimal getMainMar()
    {
        return mainMar;
    }
    
    public void setMainMar(BigDecimal mainMargin)
    {
        this.mainMar = mainMargin;
    }
    
    public BigDecimal getCutMar()
    {
        return cutMar;
    }
    
    public void setCutMar(BigDecimal cutMargin)
    {
        this.cutMar = cutMargin;
    }
    
    public BigDecimal getUsdValue()
    {
        return usdValue;
    }
    
    public void setUsdValue(BigDecimal usdValue)
    {
        this.usdValue = usdValue;
    }
    
    public BigDecimal getTotalLot()
    {
        return totalLot;
    }
    
    public void setTotalLot(BigDecimal totalLot)
    {
        this.totalLot = totalLot;
    }
    
    public BigDecimal getInitMar()
    {
        return initMar;
    }
    
    public void setInitMar(BigDecimal initMargin)
    {
        this.initMar = initMargin;
    }
    
    @Override
    public String toString()
    {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("CreditContInfo[");
        strBuf.append("Cont=");
        strBuf.append(contCode);
        strBuf.append(", Lot=(");
        strBuf.append(buyLot + "[B]+");
        strBuf.append(sellLot + "[S]");
        
        if (newSide != null)
        {
            // Sign prefix: a positive lot gets "+", a negative one prints its own minus sign, and
            // zero prints nothing. A removed buy of 2, stored as -2.0 on side S, shows -2.0[NS].
            if(newLot.doubleValue() > 0){
                strBuf.append("+");
            }
            if(newLot.doubleValue() != 0){
                strBuf.append(newLot);
                strBuf.append("[N" + newSide + "]");
            }
        }
         
        strBuf.append(")=(");
        strBuf.append(openLot + "[O]");
        // Locked lots sit on both sides, hence the factor 2. Buy 5 and sell 3 print
        // Lot=(5[B]+3[S])=(2[O]+2*3[L])=8.
        strBuf.append("+2*" + lockLot + "[L]");
        
        if(newOpenLot.doubleValue() > 0){
            strBuf.append("+");
        }
        if(newOpenLot.doubleValue() != 0){
            strBuf.append(newOpenLot);
            strBuf.append("[NO]");
        }
    
        if(newLockLot.doubleValue() > 0){
            // New lock lots are also shown doubled, but only a positive value gets the "+2*"
            // prefix.
            strBuf.append("+2*");            
        }
        if(newLockLot.doubleValue() != 0){
            strBuf.append(newLockLot);
            strBuf.append("[NL]");
        }
        
        strBuf.append(")=");
        // totalLot is taken from the calculator, not summed from this equation, so after a removal
        // it shows the subtracted trade.
        strBuf.append(totalLot);        
        
        strBuf.append(", InitMar=");
        strBuf.append(initMar);
        strBuf.append(", MainMar=");
        strBuf.append(mainMar);
        strBuf.append(", IncInitMar=");
        strBuf.append(incInitMar);
        strBuf.append(", CutMar=");
        strBuf.append(cutMar);
        strBuf.append("]");
        
        return strBuf.toString();
    }
}
