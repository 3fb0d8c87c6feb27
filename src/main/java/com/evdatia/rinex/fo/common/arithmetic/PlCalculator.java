package com.evdatia.rinex.fo.common.arithmetic;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;

import java.math.BigDecimal;
import java.util.Date;

public class PlCalculator {
	
	/**
	 * raw price
	 */
	public static final short MODE_RAW = 0;
	
	/**
	 * mid price
	 */
	public static final short MODE_MID = 1;
	
	/**
	 * mid price minus bid spread / plus ask spread
	 */
	public static final short MODE_SPREAD = 2;
	
	
	
	/**
	 * calculate PnL for specified Open position
	 * 
	 * @param pos - open position
	 * @param contract - contract lot information
	 * @param base - base currency information
	 * @param quote - quote currency information
	 * @param spd - spread settings
	 * @param userId - user recorded as last updater
	 * @param mode - calculation mode
	 * @param roundingMode - rounding mode
	 * @param roundingScale - round scale
	 * @throws Exception
	 */
	public static void updatePl(OpenPositionVo pos
			, ContractVo2 contract
			, CurrencyVo base
			, CurrencyVo quote
			, SpreadVo spd
			, String userId
			, short mode
			, short roundingMode
			, short roundingScale) throws Exception {
		
		BigDecimal bid = null;
		BigDecimal ask = null;
		
		BigDecimal plAmt = null;
		BigDecimal pipComm = null;
		
		BigDecimal fltPrice = null;
		
		try {
			
			///
			/// 1. define bid/ask
			///
			if (PlCalculator.MODE_MID == mode) {

				bid = contract.getBid().add( contract.getAsk() )
				.divide(new BigDecimal(2) , 1);
				
				ask = bid;
				
			}
			else if (PlCalculator.MODE_SPREAD == mode) {
				
				BigDecimal mid = contract.getBid().add( contract.getAsk() )
					.divide(new BigDecimal(2) , 1);
				
				bid = mid.subtract( (new BigDecimal( spd.getSpdBid().doubleValue()) )
						.movePointLeft(contract.getDps().intValue()) );
				
				ask = mid.add( (new BigDecimal( spd.getSpdAsk().doubleValue()) )
						.movePointLeft(contract.getDps().intValue()) );
			
				
			}
			else if (PlCalculator.MODE_RAW == mode) { // raw mode
	
				
				bid = contract.getBid();
				ask = contract.getAsk();
			}
			
			
			///
			/// 2. compute legs 
			///
			if ("F".equals( contract.getType() )) {
				
				plAmt = InterestCalculator.computeLegAmount(pos.getPce()
						, bid
						, ask
						, pos.getLot()
						, contract.getLotSize()
						, pos.getBs()
						, contract.getQuoteMtd()
						, base.getSetDps().intValue());
				
				pipComm = InterestCalculator.computeAbsoluteChange(pos.getPce()
						, pos.getPcePip()
						, pos.getLot()
						, contract.getLotSize()
						, contract.getQuoteMtd()
						, base.getSetDps().intValue());
				
				if ("D".equals( contract.getQuoteMtd()) 
						&& "B".equals( pos.getBs() )
						|| "I".equals( contract.getQuoteMtd()) 
						&& "S".equals( pos.getBs() ) 
					) {		
					
					fltPrice = bid;
					
				}
				else {
					fltPrice = ask;
					
				}
				
				
			}
			else if ("C".equals( contract.getType() )) { 
				
				plAmt = InterestCalculator.computeWeightedLeg(pos.getPce()
						, bid
						, ask
						, pos.getLot()
						, contract.getLotSize()
						, pos.getBs()
						, contract.getTickSize()
						, contract.getTickAmt()
						, base.getSetDps().intValue());
				
				pipComm = InterestCalculator.computeRateChange(pos.getPce()
						, pos.getPcePip()
						, pos.getLot()
						, contract.getLotSize()
						, contract.getTickSize()
						, contract.getTickAmt()
						, base.getSetDps().intValue());
				
				
				if ( "B".equals( pos.getBs() ) ) {					
					
					fltPrice = bid;
					
				}
				else {
					fltPrice = ask;
					
				}
			} // end: futures
			else if ( "B".equals( contract.getType() ) ) { 
				// bullion: nothing computed, its P/L and pip commission are zero
				plAmt = BigDecimal.ZERO;
				pipComm = BigDecimal.ZERO;
			} // end: bullion
			
			
			BigDecimal accPlAmt = null;
			BigDecimal accPipComm = null;
			
			///
			/// 3. convert p/l and pip commission
			///
			if(plAmt.doubleValue() >= 0){
				accPlAmt = CurrencyConverter.convert( plAmt, base, quote, roundingMode, roundingScale, (short) 1);
			}else{
				accPlAmt = CurrencyConverter.convert( plAmt, base, quote, roundingMode, roundingScale, (short) 0);
			}
			
			
			if ("L".equals(spd.getComAt())) {
				accPipComm = CurrencyConverter.convert(pipComm, base, quote, roundingMode, roundingScale, (short) 0);				
			}
			else {
				accPipComm = new BigDecimal("0.00");
			}
			
			///
			/// 4. assign to pos
			///
			pos.setFltPce(fltPrice);
			pos.setPlAmt(plAmt);
			pos.setAccPlAmt(accPlAmt);
			pos.setAccPipComm(accPipComm);
			
			pos.setLastUdt(new Date());
			pos.setLastUdtUsr(userId);
			
		}
		finally {
			plAmt = null;
			pipComm = null;
		}
	}
	
}
