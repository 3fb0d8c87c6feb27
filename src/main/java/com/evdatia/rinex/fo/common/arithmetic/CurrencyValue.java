/*
 * Holds an amount with an optional three-character currency code, parsed from a string ending in
 * that code or given as separate parts.
 */
package com.evdatia.rinex.fo.common.arithmetic;

import java.math.BigDecimal;

/**
 * Currency value descriptor
 *  
 *
 */
public class CurrencyValue {

	
	private String currency = null;
	
	private BigDecimal value = null;
	
	/**
	 * Constructor
	 * @param valueStr
	 */
	public CurrencyValue(String valueStr) {
		if(valueStr != null) {
			if(valueStr.length() > 3) {
				// The last three characters are taken as the currency, but it is cleared if the
				// whole string parses as a number. For example, "1234" gives value 1234 and no
				// currency, while "100.50EUR" gives "EUR" and 100.50.
				currency = valueStr.substring(valueStr.length() - 3);
				try {
					new BigDecimal(valueStr);
					currency = null;
					value = new BigDecimal(valueStr);
				} catch(Exception dc) {
					value = new BigDecimal(valueStr.substring(0, valueStr.length() - 3));
				}
			} else {
				currency = null;
				// Strings of three characters or fewer are parsed whole, so "abc" throws
				// NumberFormatException.
				value = new BigDecimal(valueStr);	
			}
		} else {
			currency = null;
			// Null input yields zero with scale 2 and no currency.
			value = new BigDecimal("0.00");
		}
	}
	
	/**
	 * Constructor
	 */
	public CurrencyValue(String ccy, BigDecimal amount) {
		this.currency = ccy;
		this.value = amount;
	}
	
	/**
	 * Get currency
	 * @return	currency
	 */
	public String getCurrency() {
		return currency;
	}
	
	/**
	 * Get value
	 * @return	value
	 */
	public BigDecimal getValue() {
		return value;
	}

	@Override
	public String toString() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("CcyValue[");
		strBuff.append("Ccy=");
		strBuff.append(this.currency);
		strBuff.append(", Value=");
		strBuff.append(this.value);
		strBuff.append("]");
		return strBuff.toString();
	}
	
	
}
