package com.evdatia.rinex.fo.common.arithmetic;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Calculations for interest
 * 
 */
public class InterestCalculator {

	/**
	 * Multiply amount
	 * @param amount
	 * @param count
	 * @return
	 */
	public static BigDecimal multiplyByCount (BigDecimal amount, Integer count) {
		BigDecimal result;
		// Going through the count's decimal string keeps the amount's scale: 1.25 × 3 = 3.75. A
		// null argument throws NullPointerException.
		result = amount.multiply(new BigDecimal(count.toString()));
		return result;
	}

	/**
	 * Calculate amount for number of day, amount for one day 
	 * @param fb
	 * @param dayPerYear
	 * @param count
	 * @param calcType
	 * @return
	 */
	public static BigDecimal computeScaledAmount(BigDecimal fb, BigDecimal dayPerYear, Integer count, String calcType) {
		BigDecimal amount;
		amount = InterestCalculator.multiplyByCount(dayPerYear, count);
		// "D" gives dayPerYear × count × fb. Any other type divides by fb at 2 decimals, for
		// example 365 × 2 / 1.25 = 584.00.
		if ("D".equals(calcType)) {			
			amount = amount.multiply(fb);
		} else {
			if(fb.doubleValue() > 0){
				amount = amount.divide(fb, 2, BigDecimal.ROUND_HALF_UP);
			} else {
				// An fb of zero or less gives 0 instead of dividing by it.
				amount = new BigDecimal(0);
			}			
		}
		return amount;
	}

	/**
	 * Calculate period amount
	 * @param fb
	 * @param baseIntCal
	 * @param basePcntInt
	 * @param daypercent
	 * @param dayInterestAmt
	 * @param count
	 * @param baseFixDate
	 * @param revBaseFixDate
	 * @return
	 */
	public static BigDecimal computePeriodAmount(BigDecimal fb, String baseIntCal,
			String basePcntInt, BigDecimal daypercent, 
			BigDecimal dayInterestAmt, Integer count, 
			Date baseFixDate, Date revBaseFixDate) {
		BigDecimal amount = new BigDecimal(0);
		// "%" rates are percentages: 0.5 × count 3 × 0.01 = 0.015.
		if ("%".equals(baseIntCal)) {
			// The day percent applies when either fix date is missing or both are equal; the
			// interest amount applies otherwise. The same rule holds in the branch below.
			if (baseFixDate == null || revBaseFixDate == null || baseFixDate.equals(revBaseFixDate)) {			
				amount = daypercent;
				amount = amount.multiply(new BigDecimal(count.toString()));
				amount = amount.multiply(new BigDecimal("0.01"));
			} else {
				amount = dayInterestAmt;
				amount = amount.multiply(new BigDecimal(count.toString()));
				amount = amount.multiply(new BigDecimal("0.01"));
			}
		} else {
			if (baseFixDate == null || revBaseFixDate == null || baseFixDate.equals(revBaseFixDate)) {
				amount = daypercent;
			} else {
				amount = dayInterestAmt;
			}					
		}
		// "L" scales the amount by fb; any other value leaves it per unit.
		if ("L".equals(basePcntInt)) {
			amount = amount.multiply(fb);
		}
		return amount;
	}

	/**
	 * Caclculate fb daily interest amount
	 * @param fb
	 * @param fbAskIntRt
	 * @param fbBidIntRt
	 * @param maxIntRate
	 * @return
	 */
	public static BigDecimal blendAndCap(BigDecimal fb, BigDecimal fbAskIntRt, BigDecimal fbBidIntRt,
			BigDecimal maxIntRate) {
		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal bi = fb.setScale(0, BigDecimal.ROUND_DOWN);
		BigDecimal ri = fb.subtract(bi);
		// The whole part of fb takes the ask rate. The fraction, moved one place right, takes the
		// bid rate. For fb 3.4, ask 2 and bid 5 that gives 3 × 2 + 4 × 5 = 26.
		amount = (bi.multiply(fbAskIntRt)).add(ri.movePointRight(1).multiply(fbBidIntRt));
		// A cap of zero or less means no cap.
		if (maxIntRate.compareTo(BigDecimal.ZERO) > 0 && amount.compareTo(maxIntRate) > 0) {
			amount = maxIntRate;
		}
		return amount;
	}

	/**
	 * Caclculate accrued interest
	 * @param intDirection
	 * @param fb
	 * @param fbIntRate
	 * @param fbIntRateUnit
	 * @param customerBidIntRt
	 * @param customerAskIntRt
	 * @param ccy
	 * @param revbaseFix
	 * @param baseFix
	 * @param count
	 * @param baseIntCal
	 * @param daysYear
	 * @param calcScale
	 * @return
	 */
	public static BigDecimal computeAccruedInterest(String intDirection, BigDecimal fb, BigDecimal fbIntRate,
			String fbIntRateUnit, BigDecimal customerBidIntRt,
			BigDecimal customerAskIntRt, String ccy, Date revbaseFix, Date baseFix,  
			Integer count, String baseIntCal, short daysYear, int calcScale) {
		BigDecimal amount = BigDecimal.ZERO;
		// 利率单元不同公式计算不同
		BigDecimal customerIntRt = null;
		// 取客户买或卖的利率，买用bid 卖用ask 利率
		if("B".equals(intDirection)){
			// "B" takes the customer bid rate; any other direction, null included, takes the ask.
			customerIntRt = customerBidIntRt;
		}else{
			customerIntRt = customerAskIntRt;
		}
		// 间隔天数
		BigDecimal period = new BigDecimal((baseFix.getTime() - revbaseFix.getTime())/86400000L).setScale(0);
		
		// The period above is whole days, truncated by integer division: 2.5 days count as 2. It
		// is negative when baseFix is before revbaseFix.
		if ("%".equals(fbIntRateUnit)) {
			// 计算精度,取fb利率*amount/basecurrency
			BigDecimal fbIntRate_Amt_And_BaseCurrency = fbIntRate.multiply(new BigDecimal(count.intValue()));
			// USD skips the fb step. Otherwise "D" multiplies by fb and any other value divides by
			// it, which throws ArithmeticException when fb is zero.
			if(!"USD".equals(ccy)){
				if("D".equals(baseIntCal)){
					fbIntRate_Amt_And_BaseCurrency = fbIntRate_Amt_And_BaseCurrency.multiply(fb);
				}else{
					fbIntRate_Amt_And_BaseCurrency = fbIntRate_Amt_And_BaseCurrency.divide(fb,10, RoundingMode.HALF_UP);
				}
				
			}
			// For rate 2, count 1, period 30, customer rate 1.5 and a 360-day year: 2 × 30 × 1.5 /
			// 100 / 360 = 0.0025.
			amount = fbIntRate_Amt_And_BaseCurrency.multiply(period).multiply(customerIntRt)
					.divide(new BigDecimal(100)).divide(new BigDecimal(daysYear), 10, RoundingMode.HALF_UP);
		} else if ("$".equals(fbIntRateUnit)) {
			// "$" is an amount per day, so the count is not applied.
			amount = fbIntRate.multiply(period).multiply(customerIntRt);
		} else if ("S".equals(fbIntRateUnit)) {
			// "S" shifts by calcScale: 5 × count 2 × 3 = 30 becomes 0.30 at calcScale 2.
			amount = fbIntRate.multiply(new BigDecimal(count.intValue())).multiply(customerIntRt).movePointLeft(calcScale);
		}
		// An unknown unit returns zero.
		return amount;
	}

	/**
	 * Calcualte payoff amount, to compare with target amount
	 * @param baseStrike
	 * @param settRate
	 * @param multiplier
	 * @param amount
	 * @param callOption
	 * @return
	 */
	public static BigDecimal computePayoffAmount(BigDecimal baseStrike, BigDecimal settRate, 
			BigDecimal multiplier, BigDecimal amount, String callOption, int calcScale) {
		BigDecimal targetAmount = new BigDecimal(0);
		// A call settling above the strike, or a put below it, pays amount × multiplier. With 1000
		// and 1.5 at scale 2 that is 1500.00.
		if (("C".equals(callOption) && settRate.compareTo(baseStrike) > 0) ||
				("P".equals(callOption) && settRate.compareTo(baseStrike) < 0)) {
			targetAmount = amount.multiply(multiplier).setScale(calcScale, BigDecimal.ROUND_HALF_UP);
		} else if (settRate.compareTo(baseStrike) == 0) {
			targetAmount = amount;
		}
		return targetAmount;
	}

	/**
	 * Compute linked rate
	 * @param intDirection direction
	 * @param fbBidIntRt fbBid rate
	 * @param fbAskIntRt fbAsk rate
	 * @param linkIntRtAdj link rate
	 * @param linkIntAdjMode calc mode
	 * @return final rate
	 */
	public static BigDecimal shiftByDirection(BigDecimal fbBidIntRt, BigDecimal fbAskIntRt, 
			BigDecimal linkIntRtAdj, String intDirection, String linkIntAdjMode) {
		BigDecimal amount = null;
		// The adjustment is added to the bid rate for "B" in "D" mode, and for any other direction
		// in the other modes.
		if ("D".equals(linkIntAdjMode)) {			
			if ("B".equals(intDirection)) {
				amount = fbBidIntRt.add(linkIntRtAdj);
			} else {
				amount = fbBidIntRt.subtract(fbAskIntRt);
			}
		} else {			
			if ("B".equals(intDirection)) {
				amount = fbBidIntRt.subtract(fbAskIntRt);
			} else {
				amount = fbBidIntRt.add(linkIntRtAdj);
			}
		}
		return amount;
	}

	/**
	 * Compute reference rate
	 * @param fbBidIntRt fbBid rate
	 * @param fbAskIntRt fbAsk rate
	 * @param intDirection direction
	 * @param linkIntAdjMode calc mode
	 * @return reference rate
	 */
	public static BigDecimal selectByDirection(BigDecimal fbBidIntRt, BigDecimal fbAskIntRt,
			String intDirection, String linkIntAdjMode) {
		BigDecimal amount = null;
		// "D" mode gives bid for "B" and ask otherwise. Every other mode swaps the two.
		if ("D".equals(linkIntAdjMode)) {			
			if ("B".equals(intDirection)) {
				amount = fbBidIntRt;
			} else {
				amount = fbAskIntRt;
			}
		} else {			
			if ("B".equals(intDirection)) {
				amount = fbAskIntRt;
			} else {
				amount = fbBidIntRt;
			}
		}
		return amount;
	}

	/**
	 * Compute boundary rate
	 * @param fbBidIntRt left rate
	 * @param fbAskIntRt right rate
	 * @param orderIntMinDelta min delta for rate differential
	 * @param referenceIntRate current referenced rate
	 * @param orderLockAskBid bidObo margin for rate differential
	 * @param direction direction
	 * @param orderLevInd basic mode
	 * @return boundary rate
	 */
	public static BigDecimal clampToBand (BigDecimal fbBidIntRt, 
			BigDecimal fbAskIntRt, BigDecimal orderIntMinDelta, 
			BigDecimal referenceIntRate, BigDecimal orderLockAskBid,
			String direction, String orderLevInd) {
		BigDecimal newIntRate = null;
		BigDecimal targetRate = null;
		BigDecimal boundaryRate = null;
		BigDecimal boundaryRateExt = null;
		BigDecimal marginRate = null;
		boolean isBreakRateBoundary = false;
		// The side rate is the ask when buying in "D" or selling in "I", and the bid otherwise.
		// pickWithinBand and computeBoundedLevel use the same rule.
		if ("B".equals(direction) && "D".equals(orderLevInd)  || "S".equals(direction) && "I".equals(orderLevInd)) {
			marginRate = fbAskIntRt;
		} else {
			marginRate = fbBidIntRt;
		}
		// The distance between the side rate and the reference decides whether the band applies.
		// All comparisons go through doubleValue.
		BigDecimal diffRate = marginRate.subtract(referenceIntRate).abs();
		// With no positive minimum delta, the band applies only when the lock margin is positive
		// and the distance is within it.
		if(orderIntMinDelta.doubleValue() <= 0){   // order rate differential minimum设置为0
			if(orderLockAskBid.doubleValue() > 0 && diffRate.doubleValue() <= orderLockAskBid.doubleValue()){
				isBreakRateBoundary = true;
			}else{
				isBreakRateBoundary = false;
			}
		}else{
			// With a positive delta, the branches below apply the band when the distance is at
			// most the larger of delta and lock margin.
			if(orderLockAskBid.doubleValue() == 0){   // bidObo margin设置为0
				if(diffRate.doubleValue() <= orderIntMinDelta.doubleValue()){
					isBreakRateBoundary = true;
				}else{
					isBreakRateBoundary = false;
				}
			}else if(orderLockAskBid.doubleValue() == orderIntMinDelta.doubleValue()){    // order rate differential minimum === bidObo margin
				if(diffRate.doubleValue() <= orderIntMinDelta.doubleValue()){
					isBreakRateBoundary = true;
				}else{
					isBreakRateBoundary = false;
				}
			}else if(orderLockAskBid.doubleValue() > orderIntMinDelta.doubleValue()){     // order rate differential minimum < bidObo margin
				if(diffRate.doubleValue() <= orderLockAskBid.doubleValue()){
					isBreakRateBoundary = true;
				}else{
					isBreakRateBoundary = false;
				}
			}else if(orderLockAskBid.doubleValue() < orderIntMinDelta.doubleValue()){     // order rate differential minimum > bidObo margin
				if(diffRate.doubleValue() <= orderLockAskBid.doubleValue()){
					isBreakRateBoundary = true;
				}else if(diffRate.doubleValue() <= orderIntMinDelta.doubleValue()){
					isBreakRateBoundary = true;
				}
			}
		}
		if(isBreakRateBoundary){
			if ("B".equals(direction) && "D".equals(orderLevInd)  || "S".equals(direction) && "I".equals(orderLevInd)) {
				// The result is clamped to [reference, reference + lock]. With reference 2.00 and
				// lock 0.25, an ask of 2.10 gives 2.10 and an ask of 2.40 gives 2.25.
				boundaryRate = referenceIntRate.add(orderLockAskBid);  // 最终边界利率
				if(marginRate.doubleValue() >= boundaryRate.doubleValue()){
					newIntRate = boundaryRate;
				}else if(marginRate.doubleValue() >= referenceIntRate.doubleValue()){
					newIntRate = marginRate;
				}else{
					newIntRate = referenceIntRate;
				}
			}else{
				// This side mirrors the one above: the result is clamped to [reference − lock,
				// reference].
				boundaryRate = referenceIntRate.subtract(orderLockAskBid);  // 最终边界利率
				if(marginRate.doubleValue() <= boundaryRate.doubleValue()){
					newIntRate = boundaryRate;
				}else if(marginRate.doubleValue() <= referenceIntRate.doubleValue()){
					newIntRate = marginRate;
				}else{
					newIntRate = referenceIntRate;
				}
			}
		}else{
			// Null tells the caller that the band does not apply.
			newIntRate = null;
		}

		return newIntRate;
	}
	
	/**
	 * Compute boundary rate
	 * @param fbBidIntRt left rate
	 * @param fbAskIntRt right rate
	 * @param orderIntMinDelta min delta for rate differential
	 * @param referenceIntRate current referenced rate
	 * @param orderLockAskBid bidObo margin for rate differential
	 * @param direction direction
	 * @param orderLevInd basic mode
	 * @return boundary rate
	 */
	public static BigDecimal pickWithinBand (BigDecimal fbBidIntRt, 
			BigDecimal fbAskIntRt, BigDecimal orderIntMinDelta, 
			BigDecimal referenceIntRate, BigDecimal orderLockAskBid,
			String direction, String orderLevInd) {
		BigDecimal newIntRate = null;
		BigDecimal boundaryRate = null;
		BigDecimal boundaryRateExt = null;
		BigDecimal boundaryRateLower = null;
		BigDecimal boundaryRateExtLower = null;
		BigDecimal marginRate = null;

		if ("B".equals(direction) && "D".equals(orderLevInd)  || "S".equals(direction) && "I".equals(orderLevInd)) {
			marginRate = fbAskIntRt;
		} else {
			marginRate = fbBidIntRt;
		}
		
		boundaryRate = marginRate.subtract(orderIntMinDelta);  
		boundaryRateExt = marginRate.add(orderIntMinDelta);    
		boundaryRateLower = referenceIntRate.subtract(orderLockAskBid);  
		boundaryRateExtLower = referenceIntRate.add(orderLockAskBid);    

		// A reference within delta of the side rate is kept: side 3.00, delta 0.10 and reference
		// 3.05 give 3.05.
		if(referenceIntRate.compareTo(boundaryRate)>=0 && referenceIntRate.compareTo(boundaryRateExt)<=0){
			newIntRate = referenceIntRate;
		}else if(marginRate.compareTo(boundaryRateLower)>=0 && marginRate.compareTo(boundaryRateExtLower) <=0){
			newIntRate = marginRate;
		}else {
			newIntRate = null;
		}
		

		return newIntRate;
	}
	
	
	/**
	 * Compute rate bounded by the order level
	 * @param fbBidIntRt left rate
	 * @param fbAskIntRt right rate
	 * @param orderOffset offset around the side rate
	 * @param levelAdjLimit limit for the shift from the order level
	 * @param orderLevel order level
	 * @param orderIntMinDelta min delta for rate differential
	 * @param direction direction
	 * @param orderLevInd basic mode
	 * @return bounded rate
	 */
	public static BigDecimal computeBoundedLevel(BigDecimal fbBidIntRt, 
			BigDecimal fbAskIntRt, BigDecimal orderOffset, BigDecimal levelAdjLimit, 
			BigDecimal orderLevel, BigDecimal orderIntMinDelta,
			String direction, String orderLevInd) {
		
		BigDecimal newIntRate = null;
		BigDecimal marginRate = null;
		BigDecimal boundaryRate = null;
		BigDecimal tmpRate = null;
		if ("B".equals(direction) && "D".equals(orderLevInd)  || "S".equals(direction) && "I".equals(orderLevInd)) {
			marginRate = fbAskIntRt;
			if(marginRate.doubleValue() < orderLevel.doubleValue()){
				// With a positive limit and delta, the result is max(level − min(delta, limit),
				// side). Level 5, delta 0.3, limit 0.2 and ask 4.5 give 4.8.
				if(levelAdjLimit.doubleValue() > 0 && orderIntMinDelta.doubleValue() > 0){
					if(orderIntMinDelta.doubleValue() > levelAdjLimit.doubleValue()){
						tmpRate = levelAdjLimit;
					}else{
						tmpRate = orderIntMinDelta;
					}
					tmpRate = orderLevel.subtract(tmpRate);
					if(tmpRate.doubleValue() > marginRate.doubleValue()){
						newIntRate = tmpRate;
					}else{
						newIntRate = marginRate;
					}
				}else{
					// Otherwise the result is max(side, level − delta), but only when side +
					// offset reaches level − delta.
					tmpRate = marginRate.add(orderOffset);
					boundaryRate = orderLevel.subtract(orderIntMinDelta);
					if(tmpRate.doubleValue() >= boundaryRate.doubleValue()){
						if(marginRate.doubleValue() <= boundaryRate.doubleValue()){
							newIntRate = boundaryRate;
						}else{
							newIntRate = marginRate;
						}
					}
				}
			}else if(marginRate.doubleValue() == orderLevel.doubleValue()){
				newIntRate = orderLevel;
			}else{
				// Above the level, level + delta is taken if it lies within [side − offset, side].
				// Otherwise the side rate is taken when it is at most level + delta.
				tmpRate = marginRate.subtract(orderOffset);
				boundaryRate = orderLevel.add(orderIntMinDelta);
				if(boundaryRate.doubleValue() >= tmpRate.doubleValue() && boundaryRate.doubleValue() <= marginRate.doubleValue()){
					newIntRate = boundaryRate;
				}else if(marginRate.doubleValue() >= orderLevel.doubleValue() && marginRate.doubleValue() <= boundaryRate.doubleValue()){
					newIntRate = marginRate;
				}
			}

		}else{
			marginRate = fbBidIntRt;
			// The bid side mirrors the ask side: the result is min(level + min(delta, limit),
			// side).
			if(marginRate.doubleValue() > orderLevel.doubleValue()){
				if(levelAdjLimit.doubleValue() > 0 && orderIntMinDelta.doubleValue() > 0){
					if(orderIntMinDelta.doubleValue() > levelAdjLimit.doubleValue()){
						tmpRate = levelAdjLimit;
					}else{
						tmpRate = orderIntMinDelta;
					}
					tmpRate = orderLevel.add(tmpRate);
					if(tmpRate.doubleValue() < marginRate.doubleValue()){
						newIntRate = tmpRate;
					}else{
						newIntRate = marginRate;
					}
				}else{
					// The result is min(side, level + delta), but only when side − offset is at
					// most level + delta.
					tmpRate = marginRate.subtract(orderOffset);
					boundaryRate = orderLevel.add(orderIntMinDelta);
					if(tmpRate.doubleValue() <= boundaryRate.doubleValue()){
						if(marginRate.doubleValue() <= boundaryRate.doubleValue()){
							newIntRate = marginRate;
						}else{
							newIntRate = boundaryRate;
						}
					}
				}
			}else if(marginRate.doubleValue() == orderLevel.doubleValue()){
				newIntRate = orderLevel;
			}else{
				// Below the level this mirrors the ask side above the level.
				tmpRate = marginRate.add(orderOffset);
				boundaryRate = orderLevel.subtract(orderIntMinDelta);
				if(boundaryRate.doubleValue() <= tmpRate.doubleValue() && boundaryRate.doubleValue() >= marginRate.doubleValue()){
					newIntRate = boundaryRate;
				}else if(marginRate.doubleValue() <= orderLevel.doubleValue() && marginRate.doubleValue() >= boundaryRate.doubleValue()){
					newIntRate = marginRate;
				}
			}
		}
		// Null when none of the branches found a rate.
		return newIntRate;
	}
	

	
	
	/**
	 * Compute price change / rate change by calc mode
	 * @param rateRe reference rate
	 * @param rateAdj adjust rate
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param mode calc mode
	 * @param calcScale calc scale
	 * @return price change or rate change
	 */
	public static BigDecimal computeDeltaByMode(BigDecimal rateRe, BigDecimal rateAdj, BigDecimal optionQty,
			Integer optionPrsDays, String mode, int calcScale) {
		BigDecimal change = new BigDecimal(0);
		// "D" is linear in the rates. Any other mode works on their reciprocals.
		if ("D".equals(mode)) {			
			change = computeLinearChange(rateRe, rateAdj, optionQty, optionPrsDays, calcScale);
		} else {			
			change = computeReciprocalChange(rateRe, rateAdj, optionQty, optionPrsDays, calcScale);
		}
		return change;
	}
	
	
	/**
	 * Compute price change for one leg by direction and calc mode
	 */
	public static BigDecimal computeLegAmount(BigDecimal linkIntRtEx, BigDecimal fbIntRate,
			BigDecimal fbBidIntRt, BigDecimal optionQty,
			Integer optionPrsDays, String intDirection,
			String mode, int calcScale) {
		BigDecimal amount = new BigDecimal(0);
		// Each call passes (reference, adjusted). For "B" the linked rate is the reference;
		// otherwise it is the adjusted rate. The other rate differs between the modes.
		if ("D".equals(mode)) {			
			if ("B".equals(intDirection)) {
				amount = computeLinearChange(linkIntRtEx, fbIntRate, 
						optionQty, optionPrsDays, calcScale);
			} else {
				amount = computeLinearChange(fbBidIntRt, linkIntRtEx, 
						optionQty, optionPrsDays, calcScale);
			}
		} else {			
			if ("B".equals(intDirection)) {
				amount = computeReciprocalChange(linkIntRtEx, fbBidIntRt, 
						optionQty, optionPrsDays, calcScale);
			} else {
				amount = computeReciprocalChange(fbIntRate, linkIntRtEx, 
						optionQty, optionPrsDays, calcScale);
			}
		}
		return amount;
	}
	
	
	
	
	/**
	 * Compute price for one leg, reference conventinal market
	 * @param rateRe reference rate
	 * @param rateAdj adjust rate
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param priceQuotationScale trans calc days
	 * @param rateCvt trans calc scale
	 * @param calcScale calc scale
	 * @return price for one leg
	 */
	public static BigDecimal computeStepChange(BigDecimal rateRe, BigDecimal rateAdj, BigDecimal optionQty,
			Integer optionPrsDays, BigDecimal priceQuotationScale, BigDecimal rateCvt, int calcScale) {
		BigDecimal disprice = new BigDecimal(0);
		// (adjusted − reference) × days × quantity × conversion / quotation scale. For example 0.5
		// × 30 × 1000 × 1 / 360 = 41.67 at scale 2. A zero quotation scale throws
		// ArithmeticException.
		disprice = rateAdj.subtract(rateRe);
		disprice = disprice.multiply(new BigDecimal(optionPrsDays.toString()));
		disprice = disprice.multiply(optionQty);
		disprice = disprice.multiply(rateCvt);
		disprice = disprice.divide(priceQuotationScale, calcScale, BigDecimal.ROUND_HALF_UP);
		return disprice;
	}

	/**
	 * Compute price for one leg, reference conventinal market
	 * @param rateCr lower rate
	 * @param rateEx higher rate
	 * @param reExR price change for lower rate
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param direction direction
	 * @param priceQuotationScale trans calc days
	 * @param rateCvt trans calc scale
	 * @param calcScale calc scale
	 * @return price of one leg
	 */
	public static BigDecimal computeWeightedLeg(BigDecimal rateCr, BigDecimal rateEx,
			BigDecimal reExR, BigDecimal optionQty,
			Integer optionPrsDays, String direction, BigDecimal priceQuotationScale, 
			BigDecimal rateCvt, int calcScale) {
		BigDecimal disExRcR = new BigDecimal(0);
		// "B" runs from rateCr to rateEx. Any other direction runs from reExR to rateCr.
		if ("B".equals(direction)) {
			disExRcR = computeStepChange(rateCr, rateEx, optionQty, optionPrsDays,
					priceQuotationScale, rateCvt, calcScale);
		} else {
			disExRcR = computeStepChange(reExR, rateCr, optionQty, optionPrsDays,
					priceQuotationScale, rateCvt, calcScale);
		}
		return disExRcR;
	}

	/**
	 * Compute total price by two legs, reference conventinal market
	 * @param rateCr lower rate
	 * @param rateEx higher rate
	 * @param reExR price change for lower rate
	 * @param reCrR price change for higher rate
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param priceQuotationScale trans calc days
	 * @param rateCvt trans calc scale
	 * @param calcScale calc scale
	 * @return price of fb
	 */
	public static BigDecimal computeSpreadChange(BigDecimal rateCr, BigDecimal rateEx,
			BigDecimal reExR, BigDecimal reCrR, 
			BigDecimal optionQty, Integer optionPrsDays, BigDecimal priceQuotationScale, 
			BigDecimal rateCvt, int calcScale) {
		BigDecimal price = new BigDecimal(0);
		price = computeStepChange(rateCr, rateEx, optionQty, optionPrsDays, priceQuotationScale, rateCvt, calcScale).
		subtract(computeStepChange(reExR, reCrR, optionQty, optionPrsDays, priceQuotationScale, rateCvt, calcScale));
		// The absolute difference of the two legs, so the price is never negative.
		price = price.abs();
		
		return price;
	}

	/**
	 * Compute price change by linear
	 * @param rateCvt reference rate
	 * @param divCrR adjust rate
	 * @param polyR fb amount
	 * @param passben FB days
	 * @param calcScale calc scale
	 * @return price change
	 */
	private static BigDecimal computeLinearChange(BigDecimal rateCvt, BigDecimal divCrR,
			BigDecimal polyR, Integer passben, int calcScale) {
		BigDecimal realplan = new BigDecimal(0);
		// The sign is kept: reference 1.20, adjusted 1.25, 10 days and quantity 100 give 50.00 at
		// scale 2.
		realplan = divCrR.subtract(rateCvt);
		realplan = realplan.multiply(new BigDecimal(passben.toString()));
		realplan = realplan.multiply(polyR);
		realplan = realplan.setScale(calcScale, BigDecimal.ROUND_HALF_UP);
		
		return realplan;
	}

	/**
	 * Compute price change by reciprocal
	 * @param rateRe reference rate
	 * @param rateAdj adjust rate
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param calcScale trans calc scale
	 * @return price change
	 */
	private static BigDecimal computeReciprocalChange(BigDecimal rateRe, BigDecimal rateAdj,
			BigDecimal optionQty, Integer optionPrsDays, int calcScale) {
		BigDecimal pdd = new BigDecimal(0);
		// A zero rate returns 0 instead of dividing. Reference 2, adjusted 4, 10 days and quantity
		// 100 give (0.25 − 0.5) × 10 × 100 = −250.
		if (rateAdj.doubleValue() != 0 && rateRe.doubleValue() != 0) {
			pdd = new BigDecimal(1);
			pdd = pdd.divide(rateAdj, 10, BigDecimal.ROUND_HALF_UP);
			pdd = pdd.subtract(new BigDecimal(1).divide(rateRe, 10, BigDecimal.ROUND_HALF_UP));
			pdd = pdd.multiply(new BigDecimal(optionPrsDays.toString()));
			pdd = pdd.multiply(optionQty);
			pdd = pdd.setScale(calcScale, BigDecimal.ROUND_HALF_UP);
			
		}
		return pdd;
	}

	/**
	 * Compute price change rate
	 * @param rateRe reference rate
	 * @param rateAdj adjust rate
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param mode calc mode
	 * @param calcScale calc scale
	 * @return price change rate 
	 */
	public static BigDecimal computeAbsoluteChange(BigDecimal rateRe, BigDecimal rateAdj,
			BigDecimal optionQty, Integer optionPrsDays, String mode, int calcScale) {
		BigDecimal dis = new BigDecimal(0);
		if ("D".equals(mode)) {			
			dis = rateAdj.subtract(rateRe);
			dis = dis.multiply(optionQty);
			dis = dis.multiply(new BigDecimal(optionPrsDays.intValue()));
			dis = dis.abs();
		} else {			
			
			// Here the order is 1/reference − 1/adjusted, with no zero check. A zero rate throws
			// ArithmeticException.
			dis = new BigDecimal(1);
			dis = dis.divide(rateRe, 10, BigDecimal.ROUND_HALF_UP);
			dis = dis.subtract(new BigDecimal(1).divide(rateAdj, 10, BigDecimal.ROUND_HALF_UP));
			dis = dis.multiply(new BigDecimal(optionPrsDays.toString()));
			dis = dis.multiply(optionQty);
			dis = dis.abs();			
		}
		// Both modes give a magnitude, rounded half up to calcScale.
		dis = dis.abs();
		dis = dis.setScale(calcScale, BigDecimal.ROUND_HALF_UP);
		return dis;
	}
	
	/**
	 * Compute total price change by two legs
	 * @param rateReBid reference rate for left leg
	 * @param rateAdjBid adjust rate for left leg
	 * @param rateReAsk reference rate for right leg
	 * @param rateAdjAsk adjust rate for right leg
	 * @param optionQty fb amount
	 * @param optionPrsDays fb days
	 * @param mode calc mode
	 * @param calcScale calc scale
	 * @return total price change
	 */
	public static BigDecimal computeNetChange(BigDecimal rateReBid, BigDecimal rateAdjBid, 
			BigDecimal rateReAsk, BigDecimal rateAdjAsk, 	
			BigDecimal optionQty, Integer optionPrsDays, String mode, int calcScale) {
		BigDecimal total = new BigDecimal(0);
		BigDecimal dis0 = computeDeltaByMode(rateReBid, rateAdjBid, 
				optionQty, optionPrsDays, mode, calcScale);
		BigDecimal dis1 = computeDeltaByMode(rateReAsk, rateAdjAsk, 
				optionQty, optionPrsDays, mode, calcScale);
		// The absolute difference of the two legs' changes; each leg is already rounded to
		// calcScale.
		total = dis0.subtract(dis1);
		total = total.abs();
		return total;
	}
	
	
	
	
	

	/**
	 * Compute price change rate
	 * @param rateCvt lower rate
	 * @param ccyYTD higher rate
	 * @param polyR fb amount
	 * @param passben FB days
	 * @param priceQuotationScale trans calc days
	 * @param rateMultiplier trans calc scale
	 * @param calcScale calc scale
	 * @return price change rate
	 */
	public static BigDecimal computeRateChange(BigDecimal rateCvt, BigDecimal ccyYTD,
			BigDecimal polyR, Integer passben, 
			BigDecimal priceQuotationScale, BigDecimal rateMultiplier, int calcScale) {
		BigDecimal result = new BigDecimal(0);		
			// |(ccyYTD − rateCvt) × quantity × days × multiplier / quotation scale|, rounded half
			// up before the sign is dropped.
			result = ccyYTD.subtract(rateCvt);
			result = result.multiply(polyR);
			result = result.multiply(new BigDecimal(passben.intValue()));
			result = result.multiply(rateMultiplier);
			result = result.divide(priceQuotationScale, calcScale, BigDecimal.ROUND_HALF_UP);
		result = result.abs();
		return result;
	}
	
}
