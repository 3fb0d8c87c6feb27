package com.evdatia.rinex.fo.common.arithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

public class CurrencyValueTest {

	@Test
	public void parsesTheAmountAndATrailingCurrency() {
		// The currency letters follow the number; without them the currency is null and the whole
		// text is the amount.
		CurrencyValue v = new CurrencyValue("123.45USD");
		assertEquals("USD", v.getCurrency());
		assertEquals(new BigDecimal("123.45"), v.getValue());

		CurrencyValue plain = new CurrencyValue("12345");
		assertNull(plain.getCurrency());
		assertEquals(new BigDecimal("12345"), plain.getValue());
	}
}
