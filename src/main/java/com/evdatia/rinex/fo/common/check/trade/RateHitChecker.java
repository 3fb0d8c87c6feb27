/*
 * Validates a requested trade rate before a trade is accepted, returning a short result code where
 * 0 means pass. checkAll chains a trade-status check, the rate-range check in checkRateHit and a
 * contract check from the base class. checkRateHit looks up the contract in ContractCache, then a
 * copy of its rate from RateCache by the contract's company and rate code. It compares the
 * requested rate against the cached bid or ask widened by a tolerance. Any exception in either
 * method yields 9999.
 */
package com.evdatia.rinex.fo.common.check.trade;

import com.evdatia.rinex.fo.common.cache.ContractCache;
import com.evdatia.rinex.fo.common.cache.RateCache;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class RateHitChecker extends CheckBase{

	private static Logger log  = Logger.getLogger(RateHitChecker.class.getName());
	
	
    /**
     * Each step runs only while rtn is still 0, so the first failing check's code is returned and
     * later checks are skipped.
     */
    public short checkAll(String userId, String coCode, String ref
            ,String contCode, String side, String cltCode, String ccy ,BigDecimal reqRate,BigDecimal bidLimit,BigDecimal askLimit,String rateStatus) {
        short rtn = 0;

        try {
            if (rtn == 0) {
                rtn = checkTradeStatus(contCode, coCode, cltCode, rateStatus);
            }
            if (rtn == 0) {
                rtn = checkRateHit(userId, coCode, ref, contCode, side, reqRate);
            }
            if (rtn == 0) {
                rtn = checkTradeContract(contCode, coCode);
            }
        } catch (Exception e) {
            rtn = 9999;
            log.error(e,e);
        }
        return rtn;
    }
    
    
    /**
     * <pre>
     * 범위 내 레이트 체크 프로세스
     * 처리 : ContractCache, RateCache, RateVo, Contract
     * Params userId             
     *        , coCode            
     *        , ref  
     *        , contCode           
     *        , side
     *        , reqRate       
     * </pre>
     */
    protected short checkRateHit(String userId, String coCode, String ref  ,String contCode, String side ,BigDecimal reqRate ) {

    	int                 rtn                     = 0;  					// 반환값
    	try {	
    		
	    	ContractVo2          contract               =  ContractCache.getInstance().getContract(coCode, contCode);
	    	RateVo2              rateVo                 =  RateCache.getInstance().getRateCopy(contract.getCoCode(), contract.getRateCode());
     
	    	BigDecimal                 bid   = rateVo.getBid();
	    	BigDecimal                 ask   = rateVo.getAsk();
	
	    	// Tolerance is the rate's direct-input variance shifted right by the rate's decimal
	    	// places; for example, a variance of 5 with dps 2 gives 0.05.
	    	BigDecimal bidInputVar   = new BigDecimal(rateVo.getDirectInputVar().doubleValue()).movePointLeft(rateVo.getDps().intValue());
	    	BigDecimal askInputVar   = new BigDecimal(rateVo.getDirectInputVar().doubleValue()).movePointLeft(rateVo.getDps().intValue());
			
	    	log.info("Check TradeRateHit[" + userId + "-" +  ref+"]> "
	                + "Cont=" + contCode 
	                + ", Bs=" + side
	                + ", ReqRate=" + reqRate);
	    	
	        log.info("Check TradeRateHit[" + userId + "-" +  ref+"]> "
	                + rateVo.getRateCode()
	                + "[SrvRefRate=" + rateVo.getBid() + "/" + rateVo.getAsk() + "]");	
	        
	        //Rate range 검증
	        if( ("D".equals(contract.getQuoteMtd()) && "B".equals(side)) || ("I".equals(contract.getQuoteMtd()) && "S".equals(side))) {
	        	BigDecimal         rateRange                = ask.add(askInputVar);
	        	log.info("Check TradeRateHit[" + userId + "-" +  ref+"]> InputVar=" + (askInputVar) + ", RateRange=" + rateRange + "-> infinity" );
	        	
	            if( rateRange.compareTo(reqRate) > 0 ) {
	            	rtn = 522;
	            }
	        }        
	        else
	        {
	        	// In the other direction the requested rate must be at or below bid minus
	        	// tolerance; with bid 1.18 and tolerance 0.05, a request of 1.14 fails with 521
	        	// and 1.13 passes.
	        	BigDecimal  rateRange   = bid.subtract(bidInputVar);
	        	log.info("Check TradeRateHit[" + userId + "-" +  ref+"]> InputVar=" + (askInputVar) + ", RateRange=infinity <- " + rateRange );
	        	
                    if( rateRange.compareTo(reqRate) < 0 ) {
                        rtn = 521;
                    } 
	        }      
	            
	        log.info("Check TradeRateHit[" + userId + "-" +  ref+"]> "
	                + "Rtn=" + rtn);  
    	}
    	catch( Exception e)
    	{
    		rtn = 9999;
    		log.error(e,e);
    	}
	    return (short)rtn;
    }
    
}
