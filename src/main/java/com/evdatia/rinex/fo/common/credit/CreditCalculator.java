/*
 * Computes a client's credit figures: per contract, the margin requirements in the client's
 * currency, a USD volume and lot totals, optionally with one proposed trade added or removed.
 * calculateClientCredit takes the client's open contracts from PositionService and gets one
 * CreditContInfo per contract from calculateContractCredit. calculateContractCredit looks up the
 * rate mode, client currency, open positions and margin record from the caches.
 * calculateContractCreditDetail nets buy and sell lots into open and locked quantities, folds in
 * the new trade, and prices each group at its margin rate before converting currency.
 * CreditInfo.addContract sums the per-contract results, and the build methods run the same paths
 * with no trade.
 */
package com.evdatia.rinex.fo.common.credit;

import com.evdatia.rinex.fo.common.arithmetic.CurrencyConverter;
import com.evdatia.rinex.fo.common.cache.AccountMappingService;
import com.evdatia.rinex.fo.common.cache.ContractCache;
import com.evdatia.rinex.fo.common.cache.MarginStore;
import com.evdatia.rinex.fo.common.cache.PositionService;
import com.evdatia.rinex.fo.common.cache.RateCache;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Every method is static and reads the shared singletons (PositionService, ContractCache,
 * MarginStore, AccountMappingService, RateCache), so a result reflects the cache contents at the
 * time of the call.
 */
public class CreditCalculator
{
    private static Logger logger = Logger.getLogger(CreditCalculator.class.getName());
    
    /**
     * Credit for current positions only: every new-trade argument is null, so no contract is
     * skipped and none gets a trade.
     */
    public static CreditInfo buildClientCredit(ClientVo2 clientVo, short quoteDigit)
    {
        return calculateClientCredit(clientVo, null, null, null, null, null, quoteDigit);
    }
    
    /**
     * Returns a CreditInfo even when clientVo is null, then with no contracts and zero totals.
     * newSide is "B" or "S", isAdd true to add newLot and false to remove it, and newQuote is the
     * trade's price. Any exception is logged and the CreditInfo is returned holding the contracts
     * added before it.
     */
    public static CreditInfo calculateClientCredit(ClientVo2 clientVo, String newCont, String newSide, Boolean isAdd, 
                    BigDecimal newLot, BigDecimal newQuote, short quoteDigit)
    {
        String[] contArr;
        CreditInfo creditInfo = null;
        
        try
        {
            creditInfo = new CreditInfo();
            
            if ( clientVo != null)
            {
                contArr = PositionService.getInstance().getOpenContracts(clientVo.getCoCode(), clientVo.getCltCode());
                
                if ( contArr != null && contArr.length > 0 )
                {
                    for ( int i = 0; i < contArr.length; i++ )
                    {                       
                        // The trade's contract is skipped here so it is counted once, below, with
                        // the trade applied. With open contracts A and B and newCont B, A is plain
                        // and B carries the trade; with newCont C, A and B are plain and C is
                        // added with the trade.
                        if ( newCont == null || !newCont.equals(contArr[i]) )
                        {
                            //only calculate positions without new cont
                            creditInfo.addContract(buildContractCredit(clientVo, ContractCache.getInstance().getContract(clientVo.getCoCode(), contArr[i]), quoteDigit));
                        }
                    }
                }    
                
                // Runs whether or not newCont is already open, so a first trade in a contract
                // still gets a result.
                if ( newCont != null )
                {
                    //calculate positions with new cont
                    creditInfo.addContract(calculateContractCredit(clientVo, ContractCache.getInstance().getContract(clientVo.getCoCode(), newCont), 
                        newCont, newSide, isAdd, newLot, newQuote, quoteDigit));
                }
            }
        }
        catch ( Exception e )
        {
            logger.error(e, e);
        }
        finally
        {
            contArr = null;
        }
        
        return creditInfo;
    }
    
    public static CreditContInfo buildContractCredit(ClientVo2 clientVo, ContractVo2 contVo, short quoteDigit)
    {
        return calculateContractCredit(clientVo, contVo, null, null, null, null, null, quoteDigit);
    }
    
    /**
     * Gathers the inputs for calculateContractCreditDetail: the rate's margin mode, the client's
     * currency, the client's open positions in this contract, and the margin record matched by
     * client margin code, contract group and contract. There is no try block here, so an exception
     * propagates to the caller; calculateClientCredit catches and logs it.
     */
    public static CreditContInfo calculateContractCredit(ClientVo2 clientVo, ContractVo2 contVo, 
                String newCont, String newSide, Boolean isAdd, BigDecimal newLot, BigDecimal newQuote, short quoteDigit)
    {
    	RateVo2 rateVo = RateCache.getInstance().getRate(contVo.getCoCode(), contVo.getRateCode());
        
        CurrencyVo cltCcy = null;
        CurrencyVo marCcy = null;
        MarginVo marVo = null;
        OpenPositionVo[] posArr = null;
        
        cltCcy = AccountMappingService.getInstance().getCurrency(clientVo.getCoCode(), clientVo.getCcy());
        posArr = PositionService.getInstance().getOpenPositions(clientVo.getCoCode(), clientVo.getCltCode(), contVo.getCont());
        marVo = MarginStore.getInstance().find(clientVo.getCoCode(), clientVo.getMarCode(), contVo.getContGrp(), contVo.getCont());
        
        // margin currency: contract currency for percentage margins, margin currency for fixed dollar margins
        if( marVo != null )
        {
            // marCcy stays null when there is no margin record or when the type is neither "%" nor
            // "$".
            if( "%".equals( marVo.getType() ) )
            {
                marCcy = AccountMappingService.getInstance().getCurrency(contVo.getCoCode(), contVo.getContCcy());
            }
            else if( "$".equals( marVo.getType() ) )
            {
                marCcy = AccountMappingService.getInstance().getCurrency(marVo.getCoCode(), marVo.getCcy());    
            }
        }  
        
        return calculateContractCreditDetail(marVo, contVo, marCcy, cltCcy, posArr, 
                newCont, newSide, isAdd, newLot, newQuote, quoteDigit, rateVo.getMarginMode());
    }
    
    /**
     * For callers that already hold the margin record, currencies and positions. It skips the
     * cache lookups and applies no trade. rateMode "D" selects the standard rates.
     */
    public static CreditContInfo buildContractCreditFromPositions(MarginVo marVo, ContractVo2 contVo, 
                CurrencyVo marCcy, CurrencyVo cltCcy, OpenPositionVo[] posArr, short quoteDigit, String rateMode)
    {
        return calculateContractCreditDetail(marVo, contVo, marCcy, cltCcy, posArr, 
                null, null, null, null, null, quoteDigit, rateMode);
    }
        
    /**
     * Works in three stages. First it totals the existing lots and splits them into open (net) and
     * lock (matched) lots. Next it applies the optional trade, moving lots between open, lock,
     * newOpen and newLock. Last it prices each group at its rate. Any exception is logged, and the
     * partly filled result is returned, or null if construction failed.
     */
    private static CreditContInfo calculateContractCreditDetail(MarginVo marVo, ContractVo2 contVo, 
            CurrencyVo marCcy, CurrencyVo cltCcy, OpenPositionVo[] posArr, 
            String newCont, String newSide, Boolean isAdd, BigDecimal newLot, BigDecimal newQuote, short quoteDigit, String rateMode)
    {
        int i;
        
        CreditContInfo creditContInfo = null;
        // One zero is shared by every accumulator. BigDecimal is immutable, so each add or
        // subtract returns a new object and no accumulator changes another.
        BigDecimal bigZero = new BigDecimal("0");
        
        BigDecimal buyLot = bigZero;
        BigDecimal sellLot = bigZero;
        BigDecimal openLot = bigZero;
        BigDecimal lockLot = bigZero;
        BigDecimal newOpenLot = bigZero;
        BigDecimal newLockLot = bigZero;
        BigDecimal usdVol = bigZero;
        BigDecimal totalLot = bigZero;
        
        BigDecimal initMargin = bigZero;
        BigDecimal lockInitMargin = bigZero;
        BigDecimal mainMargin = bigZero;
        BigDecimal lockMainMargin = bigZero;
        BigDecimal cutMargin = bigZero;
        BigDecimal lockCutMargin = bigZero;
        
        try
        {
            creditContInfo = new CreditContInfo(contVo.getCont());
            
            // Without a margin record all six rates stay zero, and the result's margin fields keep
            // their constructor zeros.
            if ( marVo != null )
            {
                // rate mode "D" uses the standard margin rates, any other mode the Ont rates
        		if("D".equals(rateMode)){
        			initMargin = marVo.getInit();
                    lockInitMargin = marVo.getLockInit();
                    mainMargin = marVo.getMain();
                    lockMainMargin = marVo.getLockMain();
                    cutMargin = marVo.getCut();
                    lockCutMargin = marVo.getLockCut();
        		}else{
        			initMargin = marVo.getOntInit();
                    lockInitMargin = marVo.getOntLockInit();
                    mainMargin = marVo.getOntMain();
                    lockMainMargin = marVo.getOntLockMain();
                    cutMargin = marVo.getOntCut();
                    lockCutMargin = marVo.getOntLockCut();
        		}
            }
            
            if ( posArr != null )
            {
                for ( i = 0; i < posArr.length; i++ )
                {
                    // A lot whose side is neither "B" nor "S" counts in neither side total, but it
                    // is still added to usdVol and totalLot.
                    if ( "B".equals(posArr[i].getBs()) )
                    {
                        buyLot = buyLot.add(posArr[i].getLot());
                        
                    }
                    else if ( "S".equals(posArr[i].getBs()) )
                    {
                        sellLot = sellLot.add(posArr[i].getLot());
                    }
                    
                    usdVol = usdVol.add(calculatePositionUsd(posArr[i], contVo));
                    totalLot = totalLot.add(posArr[i].getLot());
                }
                
                // Example: buy 5 and sell 3 give openLot 2 and lockLot 3, so buy + sell = open + 2
                // × lock (5 + 3 = 2 + 6). Equal sides such as 3 and 3 take the else branch, giving
                // openLot 0 and lockLot 3.
                if ( buyLot.compareTo(sellLot) > 0 )
                {
                    //buy is bigger than sell
                    openLot = buyLot.subtract(sellLot);
                    lockLot = sellLot;
                }
                else
                {
                    //sell is bigger than buy
                    openLot = sellLot.subtract(buyLot);
                    lockLot = buyLot;
                }
            }

            // The trade is applied only when contract, side, direction and lot are all given.
            // newQuote is not checked; it is used only by calculateTradeUsd.
            if ( newCont != null && newSide != null && isAdd != null && newLot != null )
            {
                if (!isAdd && (buyLot.doubleValue() != 0 || sellLot.doubleValue() != 0 ))
                {
                    //remove with existing position: record the opposite side and a negative lot
                    
                    if (newSide.equals("B"))
                    {
                        creditContInfo.setNewSide("S");
                    }
                    else
                    {
                        creditContInfo.setNewSide("B");
                    }    
                    
                    // The lot is rebuilt from the double's string, so a lot of 2 is stored as -2.0
                    // with scale 1. CreditContInfo.toString then shows it as -2.0[NS] for a
                    // removed buy.
                    creditContInfo.setNewLot(new BigDecimal(-newLot.doubleValue()+""));
                }
                else
                {
                    creditContInfo.setNewSide(newSide);
                    creditContInfo.setNewLot(new BigDecimal(newLot.doubleValue()+""));
                }
                
                // When adding on the side that is already larger or equal, the whole trade is new
                // open lot. Otherwise the trade first matches the existing open lot. With buy 5
                // and sell 3 (open 2), selling 4 gives newOpenLot 2, newLockLot 2 and openLot 0.
                // Selling 1 gives newLockLot 1 and openLot 1.
                if (isAdd)
                {
                    //add new quote side
                    if ( (newSide.equals("B") && buyLot.compareTo(sellLot) >= 0) 
                    || (newSide.equals("S") && buyLot.compareTo(sellLot) <= 0))
                    {
                        //hedge now or buy is bigger than sell or sell is bigger than buy when add new quote
                        newOpenLot = new BigDecimal(newLot.doubleValue()+"");
                    }
                    else if ( newLot.doubleValue() > openLot.doubleValue() )
                    {
                        //cover open buy/sell to locked
                        newOpenLot = new BigDecimal(newLot.doubleValue()+"").subtract(openLot);
                        newLockLot = openLot;
                        openLot = new BigDecimal(0);
                    }
                    else
                    {
                        newLockLot = new BigDecimal(newLot.doubleValue()+"");
                        openLot = openLot.subtract(new BigDecimal(newLot.doubleValue()+""));
                    }
                }
                else
                {
                    //remove original trade
                    if (buyLot.doubleValue() == 0 && sellLot.doubleValue() == 0)
                    {
                        // With no existing position, a removal is counted as a new open lot.
                        newOpenLot = new BigDecimal(newLot.doubleValue()+"");    
                    }
                    else if ( (newSide.equals("B") && buyLot.compareTo(sellLot) >= 0) 
                    || (newSide.equals("S") && buyLot.compareTo(sellLot) <= 0))
                    {
                        //hedge now minus lockLot
                        //check opposite lot for locked and open
                        //buy is bigger than sell when remove original position
                        //sell is bigger than buy when remove original position
                        if ( newLot.doubleValue() <= lockLot.doubleValue() )
                        {
                            // A removal on the larger or equal side comes out of lockLot first and
                            // frees the same amount to open. With buy 5 and sell 3 (open 2, lock
                            // 3), removing buy 2 gives lockLot 1 and openLot 4.
                            lockLot = lockLot.subtract(new BigDecimal(newLot.doubleValue()+""));
                            openLot = openLot.add(new BigDecimal(newLot.doubleValue()+""));
                        }
                        else
                        {
                            // Past lockLot, the whole lock moves to open and the rest becomes
                            // newOpenLot. Removing buy 5 from the same position gives openLot 5,
                            // newOpenLot 2 and lockLot 0.
                            openLot = openLot.add(lockLot);
                            newOpenLot = new BigDecimal(newLot.doubleValue()+"").subtract(lockLot);
                            lockLot = new BigDecimal(0);
                        }
                    }
                    else
                    {
                        //minus order position
                        //buy is less than sell when remove original position
                        //sell is less than buy when remove original position
                        if ( newLot.doubleValue() <= openLot.doubleValue() )
                        {
                            // A removal on the smaller side comes out of openLot first. With buy 5
                            // and sell 3, removing sell 1 gives openLot 1.
                            openLot = openLot.subtract(new BigDecimal(newLot.doubleValue()+""));
                        }
                        else if ( newLot.doubleValue() <= openLot.add(lockLot).doubleValue())
                        {
                            // With buy 5 and sell 3, removing sell 3 lands here: lockLot becomes 3
                            // − (3 − 2) = 2 and openLot becomes 3 − 2 = 1.
                            lockLot = lockLot.subtract(new BigDecimal(newLot.doubleValue()+"").subtract(openLot));
                            openLot = new BigDecimal(newLot.doubleValue()+"").subtract(openLot);
                        }
                        else
                        {
                            // Removing sell 6 gives newOpenLot 6 − (2 + 3) = 1, openLot takes the
                            // old lockLot of 3, and lockLot becomes 0.
                            newOpenLot = new BigDecimal(newLot.doubleValue()+"").subtract(openLot.add(lockLot));
                            openLot = lockLot;
                            lockLot = new BigDecimal(0);
                        }
                    }
                }
                
                // The trade's value and lot are added when the trade produced any new open or lock
                // lot, and subtracted otherwise. So a removal that only shifts existing lots
                // lowers usdVol and totalLot by the trade's value and size.
                if (newOpenLot.doubleValue() > 0 || newLockLot.doubleValue() > 0)
                {
                    //add trade, add credit
                    usdVol = usdVol.add(calculateTradeUsd(newLot, newQuote, contVo));
                    totalLot = totalLot.add(newLot);
                }
                else
                {
                    //minus new trade, minus credit
                    usdVol = usdVol.subtract(calculateTradeUsd(newLot, newQuote, contVo));
                    totalLot = totalLot.subtract(newLot);
                }
            }
            
            creditContInfo.setBuyLot(buyLot);
            creditContInfo.setSellLot(sellLot);
            creditContInfo.setOpenLot(openLot);
            creditContInfo.setLockLot(lockLot);
            
            creditContInfo.setNewOpenLot(newOpenLot);
            creditContInfo.setNewLockLot(newLockLot);
            
            creditContInfo.setUsdValue(usdVol);
            creditContInfo.setTotalLot(totalLot);
            
            if ( marVo != null )
            {
                
                // Example: openLot 0, lockLot 3, newOpenLot 2 and newLockLot 2, with init 1000 and
                // lockInit 200, give 3 × 200 + 2 × 1000 + 2 × 200 = 3000.
                BigDecimal totalInitMargin = openLot.multiply(initMargin).add(lockLot.multiply(lockInitMargin))
                                .add(newOpenLot.multiply(initMargin)).add(newLockLot.multiply(lockInitMargin));
                BigDecimal totalMainMargin = openLot.multiply(mainMargin).add(lockLot.multiply(lockMainMargin))
                .add(newOpenLot.multiply(mainMargin)).add(newLockLot.multiply(lockMainMargin)); 
                // The incremental initial margin prices existing lots at maintenance rates and
                // only the new lots at initial rates.
                BigDecimal totalIncrInitMargin = openLot.multiply(mainMargin).add(lockLot.multiply(lockMainMargin))
                .add(newOpenLot.multiply(initMargin)).add(newLockLot.multiply(lockInitMargin));
                BigDecimal totalCutMargin = openLot.multiply(cutMargin).add(lockLot.multiply(lockCutMargin))
                .add(newOpenLot.multiply(cutMargin)).add(newLockLot.multiply(lockCutMargin));
                // For "%" margins the sums are percentage times lots, and multiplying by lotSize
                // and 0.01 turns them into amounts: 10 × 100000 × 0.01 = 10000.
                if( "%".equals(marVo.getType()) )
                {
                    // In case calculating percentage of margins
                    // convert the margin to dollar by multiply market value (lot*lotSize) & percentage
                    totalInitMargin = totalInitMargin.multiply(new BigDecimal(contVo.getLotSize().doubleValue()+"")).multiply(new BigDecimal("0.01"));
                    totalMainMargin = totalMainMargin.multiply(new BigDecimal(contVo.getLotSize().doubleValue()+"")).multiply(new BigDecimal("0.01"));
                    totalIncrInitMargin = totalIncrInitMargin.multiply(new BigDecimal(contVo.getLotSize().doubleValue()+"")).multiply(new BigDecimal("0.01"));
                    totalCutMargin = totalCutMargin.multiply(new BigDecimal(contVo.getLotSize().doubleValue()+"")).multiply(new BigDecimal("0.01"));
                }
                
                // Convert the margins from margin currency to client currency
                creditContInfo.setInitMar(CurrencyConverter.convert(totalInitMargin, marCcy, cltCcy, quoteDigit));
                creditContInfo.setMainMar(CurrencyConverter.convert(totalMainMargin, marCcy, cltCcy, quoteDigit));
                creditContInfo.setIncInitMar(CurrencyConverter.convert(totalIncrInitMargin, marCcy, cltCcy, quoteDigit));
                creditContInfo.setCutMar(CurrencyConverter.convert(totalCutMargin, marCcy, cltCcy, quoteDigit));
            }
        }
        catch(Exception e)
        {
            logger.error(e,e);
        }
        finally
        {
            bigZero = null;
        }
        return creditContInfo;
    }
    
    /**
     * USD value of one open position. If the contract currency is USD, the value is lotSize × lot.
     * If the P/L currency is USD, it converts with the position's own pcePip. Otherwise it
     * converts with the contract currency's current bid. Quote method "D" multiplies by the price;
     * any other method divides by it. A currency that is not found leaves zero, and an exception
     * is logged and zero returned.
     */
    private static BigDecimal calculatePositionUsd(OpenPositionVo posVo, ContractVo2 contVo)
    {
        BigDecimal usd = new BigDecimal("0");
        
        CurrencyVo ccyVo = null;
        
        try
        {
            if ( "USD".equals(contVo.getContCcy()) )
            {
                usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(posVo.getLot());    
            }
            else if ( "USD".equals(contVo.getPlCcy()) )
            {
                ccyVo = AccountMappingService.getInstance().getCurrency(contVo.getCoCode(), contVo.getContCcy());
                
                if ( ccyVo != null )
                {
                    if ( "D".equals(ccyVo.getQuoteMtd()) )
                    {
                        usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(posVo.getPcePip()).multiply(posVo.getLot());
                    }
                    else
                    {
                        // The int in divide is a rounding mode, 4 being ROUND_HALF_UP, and the
                        // quotient keeps the dividend's scale. lotSize 100000 becomes "100000.0"
                        // with scale 1, so 100000.0 / 1.3 rounds to 76923.1 before being
                        // multiplied by lot.
                        usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").divide(posVo.getPcePip(), 4).multiply(posVo.getLot());
                    }
                }
            }
            else
            {
                ccyVo = AccountMappingService.getInstance().getCurrency(contVo.getCoCode(), contVo.getContCcy());
                
                if ( ccyVo != null )
                {
                    if ( "D".equals(ccyVo.getQuoteMtd()) )
                    {
                        usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(ccyVo.getBid()).multiply(posVo.getLot());
                    }
                    else
                    {
                        usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").divide(ccyVo.getBid(), 4).multiply(posVo.getLot());
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e, e);
        }
        
        return usd;
    }
    
    /**
     * Uses the same currency rules as calculatePositionUsd, but for the proposed trade. The
     * P/L-USD case uses the trade's quote instead of a stored price. The lot is multiplied before
     * dividing, so the quotient keeps the scale of lotSize × lot. Any exception, including one
     * from a currency that is not found, is logged and zero returned.
     */
    private static BigDecimal calculateTradeUsd(BigDecimal lot, BigDecimal rate, ContractVo2 contVo)
    {
        BigDecimal usd = new BigDecimal("0");
        CurrencyVo ccyVo = null;
        
        try
        {
            if ( "USD".equals(contVo.getContCcy()) )
            {
                usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(lot);    
            }
            else if ( "USD".equals(contVo.getPlCcy()) )
            {
                ccyVo = AccountMappingService.getInstance().getCurrency(contVo.getCoCode(), contVo.getContCcy());
                if ( "D".equals(ccyVo.getQuoteMtd()) )
                {
                    usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(lot).multiply(rate);
                }
                else
                {
                    usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(lot).divide(rate, 4);
                }    
            }
            else
            {
                ccyVo = AccountMappingService.getInstance().getCurrency(contVo.getCoCode(), contVo.getContCcy());
                
                if ( "D".equals(ccyVo.getQuoteMtd()) )
                {
                    usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(lot).multiply(ccyVo.getBid());
                }
                else
                {
                    usd = new BigDecimal(contVo.getLotSize().doubleValue()+"").multiply(lot).divide(ccyVo.getBid(), 4);
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e, e);
        }
        
        return usd;
    }
    
}
