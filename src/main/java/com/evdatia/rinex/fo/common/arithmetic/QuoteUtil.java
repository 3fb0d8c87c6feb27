/*
 * Builds spread-adjusted copies of a rate quote and checks candidate prices against the current
 * bid and ask. applySpread and applySpreadAmounts return a new RateVo2 whose live, high and low
 * bid/ask pairs have a spread applied according to the rate's spread mode, while shiftRates moves
 * only the live pair. The input rate is read but never modified by these methods. Spread sizes
 * arrive as whole points and are scaled by the rate's dps before use. The remaining static helpers
 * round a price to a tick, test it against a band near the bid or ask, and validate its decimal
 * precision.
 */
package com.evdatia.rinex.fo.common.arithmetic;

import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;

import java.math.BigDecimal;

public class QuoteUtil {

	
	/**
	* applies spread on the rate
	* 
	* @param rate
	* @param spread
	* @return
	* @throws Exception
	*/
	public static RateVo2 applySpread(RateVo2 rate, SpreadVo spread) throws Exception {
		RateVo2 adjusted = null;
		
		// Returns null, not an unadjusted copy, when either argument is null.
		if (rate != null && spread != null) {
			adjusted = applySpreadAmounts(rate, spread.getSpdBid(), spread.getSpdAsk());
		}
		
		return adjusted;
	}
	
	
	/**
	 * apply bid/ask spread on ticks
	 * 
	 * @param rate
	 * @param spdBid
	 * @param spdAsk
	 * @return adjusted rate (corresponding to the spread params)
	 * @throws Exception
	 */
	public static RateVo2 applySpreadAmounts(RateVo2 rate, Short spdBid, Short spdAsk) throws Exception{
		RateVo2 adjusted = null;
		
		BigDecimal mid = null;
		BigDecimal bid = null;
		BigDecimal ask = null;
		BigDecimal highBid = null;
		BigDecimal highAsk = null;
		BigDecimal lowBid = null;
		BigDecimal lowAsk = null;
		
		int tf = -1;
		
		try {
			
			if (rate != null) {
				adjusted = new RateVo2();
				adjusted.setCoCode ( rate.getCoCode() );
				adjusted.setRateCode ( rate.getRateCode() );
				
				adjusted.setSpdGrp ( rate.getSpdGrp() );
				adjusted.setDps ( rate.getDps() );
				adjusted.setLastDigitRound ( rate.getLastDigitRound() );
				
				adjusted.setDirectInputVar ( rate.getDirectInputVar() );
				adjusted.setDirectInputMfp ( rate.getDirectInputMfp() );
				
				adjusted.setTraderInputVar ( rate.getTraderInputVar() );
				
				adjusted.setMarginMode( rate.getMarginMode() );
				
				// convert spread to its decimal value
				BigDecimal spdBidDcm = new BigDecimal ( spdBid.doubleValue() )
					.movePointLeft( rate.getDps().intValue() );
				
				BigDecimal spdAskDcm = new BigDecimal ( spdAsk.doubleValue() )
					.movePointLeft( rate.getDps().intValue() );

				
				// 1. live rate
				short spdMode = rate.getSpdMode();
				
				// mode 2: mid mode when the raw spread is within the given spread, else raw mode
				if (2 == spdMode) {
					if ( rate.getAsk().subtract( rate.getBid() ).abs().doubleValue() 
							<= (spdBidDcm.add(spdAskDcm)).doubleValue()) {
						spdMode = 1;
					}
					
					else spdMode = 0;
				}
				
				// A mode other than 0, 1 or 5 matches no case and leaves this pair null in the
				// result.
				switch (spdMode) {
					// mid mode
					case 1:
						
						mid = rate.getBid().add( rate.getAsk() ).divide(new BigDecimal(2) , 1);
						
						bid = mid.subtract( spdBidDcm );
						ask = mid.add( spdAskDcm );
						
						break;
					// raw mode	
					case 0:
						bid = rate.getBid();
						ask = rate.getAsk();
						
						break;
					// relaxed mode	
					case 5:
						bid = rate.getBid().subtract( spdBidDcm );
						ask = rate.getAsk().add( spdAskDcm );
						
						break;
				}
				
				// 2. high
				spdMode = rate.getSpdMode();
				
				if (2 == spdMode) {
					if ( rate.getHighAsk().subtract( rate.getHighBid() ).abs().doubleValue()
							<= (spdBidDcm.add(spdAskDcm)).doubleValue()) {
						spdMode = 1;
					}
					
					else spdMode = 0;
				}
				
				switch (spdMode) {
					// mid mode
					case 1:
						
						mid = rate.getHighBid().add( rate.getHighAsk() ).divide(new BigDecimal(2) , 1);
						
						highBid = mid.subtract( spdBidDcm );
						highAsk = mid.add( spdAskDcm );
						break;
					// raw mode	
					case 0:
						highBid = rate.getHighBid();
						highAsk = rate.getHighAsk();
						
						break;
					// relaxed mode	
					case 5:
						highBid = rate.getHighBid().subtract( spdBidDcm );
						highAsk = rate.getHighAsk().add( spdAskDcm );
						
						break;
				}
				
				
				// 3. low
				spdMode = rate.getSpdMode();
				
				if (2 == spdMode) {
					if ( rate.getLowAsk().subtract( rate.getLowBid() ).abs().doubleValue() 
							<= (spdBidDcm.add(spdAskDcm)).doubleValue()) {
						spdMode = 1;
					}
					
					else spdMode = 0;
				}
				
				switch (spdMode) {
					// mid mode
					case 1:
						
						mid = rate.getLowBid().add( rate.getLowAsk() ).divide(new BigDecimal(2) , 1);
						
						lowBid = mid.subtract( spdBidDcm );
						lowAsk = mid.add( spdAskDcm );
						
						break;
					// raw mode	
					case 0:
						lowBid = rate.getLowBid();
						lowAsk = rate.getLowAsk();
						
						break;
					// relaxed mode	
					case 5:
						lowBid = rate.getLowBid().subtract( spdBidDcm );
						lowAsk = rate.getLowAsk().add( spdAskDcm );
						
						break;
				}


				adjusted.setBid( bid );
				adjusted.setAsk( ask );
				
				// source price is copied without spread
				adjusted.setSrcBid( rate.getSrcBid() );
				adjusted.setSrcAsk( rate.getSrcAsk() );
				
				adjusted.setHighBid( highBid );
				adjusted.setHighAsk( highAsk );
				adjusted.setLowBid( lowBid );
				adjusted.setLowAsk( lowAsk );
			}
		}
		finally {
			mid = null;
			bid = null;
			ask = null;
			highBid = null;
			highAsk = null;
			lowBid = null;
			lowAsk = null;

		}
		
		return adjusted;
	}
	
	
	/**
	 * Returns a copy whose live bid is the rate's bid plus the bid offset. Its ask is that new bid
	 * plus the ask offset, not the old ask plus it, so bid 1.2000 with offsets 0.0010 and 0.0003
	 * gives 1.2010 and 1.2013. High, low and source prices are not set on the copy, and a null
	 * rate yields null.
	 */
	public static RateVo2 shiftRates(RateVo2 rate, BigDecimal bid, BigDecimal ask) throws Exception{
		RateVo2 adjusted = null;

		try {
			
			if (rate != null) {
				adjusted = new RateVo2();
				adjusted.setCoCode ( rate.getCoCode() );
				adjusted.setRateCode ( rate.getRateCode() );
				
				adjusted.setSpdGrp ( rate.getSpdGrp() );
				adjusted.setDps ( rate.getDps() );
				adjusted.setLastDigitRound ( rate.getLastDigitRound() );
				
				adjusted.setDirectInputVar ( rate.getDirectInputVar() );
				adjusted.setDirectInputMfp ( rate.getDirectInputMfp() );
				
				adjusted.setTraderInputVar ( rate.getTraderInputVar() );
				
				adjusted.setMarginMode( rate.getMarginMode() );

				// live rate
				adjusted.setBid(  rate.getBid().add( bid )  );
				adjusted.setAsk( adjusted.getBid().add( ask ) );
				
			}
		}
		finally {
		
			
		}
		
		return adjusted;
	}
	
	
	/**
	 * round the last digit to a multiple of 5
	 * 
	 * @param src
	 * @param dps
	 * @return
	 */
	public static BigDecimal roundToTick(BigDecimal src, int dps) {
		int offset = 0;
		int tmpBuffer = 0;
		
		BigDecimal tmpDcm = null;
		
		// setScale(0) without a rounding mode throws ArithmeticException if src has non-zero
		// digits beyond dps places, so src must already be at that precision.
		tmpDcm = src.movePointRight(dps).setScale(0);
		// The last digit picks the tick: 0 to 2 round down to 0, 3 to 7 move to 5, and 8 to 9
		// round up to the next ten. For example, 1.2348 at dps 4 is 12348, the offset is +2, and
		// the result is 1.2350. A negative value yields a negative remainder that matches no
		// range, so the offset stays 0.
		tmpBuffer = tmpDcm.intValue() % 10;
		
		// 2 decimal place
		if (2 == dps) {
			if (tmpBuffer >= 0 && tmpBuffer <= 2) {
				offset = 0-tmpBuffer;
			}
			else if (tmpBuffer >= 3 && tmpBuffer <= 7) {
				offset = 5-tmpBuffer;
			}
			else if (tmpBuffer >= 8 && tmpBuffer <= 9) {
				offset = 10-tmpBuffer;
			}
		}
		// other decimal places
		else {
			if (tmpBuffer >= 0 && tmpBuffer <= 2) {
				offset = 0-tmpBuffer;
			}
			else if (tmpBuffer >= 3 && tmpBuffer <= 7) {
				offset = 5-tmpBuffer;
			}
			else if (tmpBuffer >= 8 && tmpBuffer <= 9) {
				offset = 10-tmpBuffer;
			}
		}
		
		tmpDcm = tmpDcm.add( new BigDecimal( offset ) );
		
		return tmpDcm.movePointLeft(dps);
	}
	
	
	/**
	 * checks that a positive price lies between the two offsets from the bid or ask,
	 * chosen by quote method and side
	 */
	public static boolean isWithinBounds(BigDecimal price, String bs, String mtd
			, BigDecimal nearOffset, BigDecimal farOffset
			, BigDecimal bid, BigDecimal ask) {
		
		boolean withinBound = true;
		
		BigDecimal tmpP1 = null;
		BigDecimal tmpP2 = null;
		
		try {
			// A null price fails here; zero or negative prices are out of bounds regardless of the
			// offsets.
			if (price.doubleValue() > 0) {
				// Quote method "D" with a buy, or any other method with a sell (any side other
				// than "B" counts as a sell), requires ask - farOffset <= price <= ask -
				// nearOffset. The other two pairings require bid + nearOffset <= price <= bid +
				// farOffset. For example, a "D" buy with ask 1.2000 and offsets 0.0010 and 0.0050
				// accepts 1.1950 to 1.1990.
				if ("D".equals( mtd )) {
					if ( "B".equals ( bs ) ) {
						tmpP1 = ask.subtract ( nearOffset );
						tmpP2 = ask.subtract ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) > 0 || price.compareTo(tmpP2) < 0 ) {								
							withinBound = false;
						}
					}
					else {
						tmpP1 = bid.add ( nearOffset );
						tmpP2 = bid.add ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) < 0 || price.compareTo(tmpP2) > 0 ) {								
							withinBound = false;
						}
					}
				}
				else {
					if ( "B".equals ( bs ) ) {
						tmpP1 = bid.add ( nearOffset );
						tmpP2 = bid.add ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) < 0 || price.compareTo(tmpP2) > 0 ) {								
							withinBound = false;
						}
					}
					else {
						tmpP1 = ask.subtract ( nearOffset );
						tmpP2 = ask.subtract ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) > 0 || price.compareTo(tmpP2) < 0 ) {								
							withinBound = false;
						}
					}
				}
			}
			else { // price should be greater than 0
				withinBound = false;
			}
		}
		finally {
			tmpP1 = null;
			tmpP2 = null;
		}
		
		return withinBound;
	}
	
	
	/**
	 * same as isWithinBounds with the offsets applied in the opposite direction
	 */
	public static boolean isWithinMirroredBounds(BigDecimal price, String bs, String mtd
			, BigDecimal nearOffset, BigDecimal farOffset
			, BigDecimal bid, BigDecimal ask) {
		
		boolean withinBound = true;
		
		BigDecimal tmpP1 = null;
		BigDecimal tmpP2 = null;
		
		try {
			if (price.doubleValue() > 0) {
				// Here a "D" buy and an other-method sell require ask + nearOffset <= price <= ask
				// + farOffset, and the other pairings require bid - farOffset <= price <= bid -
				// nearOffset. With ask 1.2000 and offsets 0.0010 and 0.0050, a "D" buy accepts
				// 1.2010 to 1.2050.
				if ("D".equals( mtd )) {
					if ( "B".equals ( bs ) ) {
						tmpP1 = ask.add ( nearOffset );
						tmpP2 = ask.add ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) < 0 || price.compareTo(tmpP2) > 0 ) {								
							withinBound = false;
						}
					}
					else {
						tmpP1 = bid.subtract ( nearOffset );
						tmpP2 = bid.subtract ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) > 0 || price.compareTo(tmpP2) < 0 ) {								
							withinBound = false;
						}
					}
				}
				else {
					if ( "B".equals ( bs ) ) {
						tmpP1 = bid.subtract ( nearOffset );
						tmpP2 = bid.subtract ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) > 0 || price.compareTo(tmpP2) < 0 ) {								
							withinBound = false;
						}
					}
					else {
						tmpP1 = ask.add ( nearOffset );
						tmpP2 = ask.add ( farOffset );
						
						// comparison
						if (price.compareTo(tmpP1) < 0 || price.compareTo(tmpP2) > 0 ) {								
							withinBound = false;
						}
					}
				}
			}
			else { // price should be greater than 0
				withinBound = false;
			}
		}
		finally {
			tmpP1 = null;
			tmpP2 = null;
		}
		
		return withinBound;
	}
	
	
	/**
	 * checks that a positive price has no more than dps decimal places and,
	 * when is4 is set, that its last digit is a multiple of 5
	 * 
	 * @param ratePrice
	 * @param dps
	 * @return
	 */
	public static boolean isValidPrecision(BigDecimal ratePrice, Short dps, Boolean is4) {
		boolean isValid = false;
		BigDecimal tempPrice = null;
		
		try {
			
			// Null, zero and negative prices stay invalid.
			if (ratePrice != null && ratePrice.doubleValue() > 0) {
				// Stripping zeros lets 1.2340 count as three places, so it passes at dps 4; a
				// whole number such as 100 gets a negative scale and passes for any non-negative
				// dps.
				tempPrice = ratePrice.stripTrailingZeros();
				
				// 1. reject prices with more decimal places than dps
				if (dps.shortValue() >= tempPrice.scale()) {
						
				
					// 2. validates
					if (is4) {
						// With is4 set, the price scaled by dps must be a multiple of 5: 1.2345 at
						// dps 4 gives 12345 and is valid, while 1.2347 gives 12347 and is not.
						// Both is4 and dps must be non-null.
						if ( tempPrice.movePointRight(dps.shortValue()).intValue() % 5 == 0 ) {
							isValid = true;
						}
						else {
							isValid = false;
						}
					}
					else {
						isValid = true;
					}
				}
			} // end: valid inputs
		}
		finally {
			tempPrice = null;
		}
		
		return isValid;
	}
}
