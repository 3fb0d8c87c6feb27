package com.evdatia.rinex.fo.common.credit;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.cache.AccountMappingService;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

public class CreditCalculatorTest {

	private ClientVo2 client;

	@Before
	public void setUp() {
		Desk.open();
		AccountMappingService.getInstance().put(Desk.currency("EUR", "D", "1.1", 2));
		// The pip price is set equal to the entry price, so the pip commission is zero.
		Desk.position(1L, "B", "2", "1.09000").setPcePip(new BigDecimal("1.09000"));
		// The one sold lot locks one of the two bought lots, leaving one open: 1000 + 200 = 1200.
		Desk.position(2L, "S", "1", "1.10500").setPcePip(new BigDecimal("1.10500"));
		client = ClientCache.getInstance().getClient(Desk.CO, Desk.CLT);
	}

	private static void assertAmount(final String expected, final BigDecimal actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	@Test
	public void creditUsageOfTheOpenPositions() {
		CreditInfo credit = CreditCalculator.buildClientCredit(client, (short) 0);
		// one open lot (1000/500/250) and one locked lot (200/100/50)
		assertAmount("1200", credit.getInitMain());
		assertAmount("600", credit.getBuyLot());
		assertAmount("300", credit.getCutMar());
		// Locked lots count in the lot total: 2 + 1 = 3.
		assertAmount("3", credit.getLot());
		// 2 lots of 100000 EUR at 1.09 and one at 1.105
		assertAmount("328500", credit.getVol());
	}

	@Test
	public void aNewOpposingTradeLocksTheOpenLotBeforeOpeningNewOnes() {
		CreditInfo credit = CreditCalculator.calculateClientCredit(client, "EURUSD", "S", Boolean.TRUE, new BigDecimal("3"),
				new BigDecimal("1.1"), (short) 0);
		// the held buy lot is locked by one sold lot, two sold lots open: locked 1 + 1 at 200, open 2 at 1000
		assertAmount("2400", credit.getInitMain());
		// for the increment the held lots count at maintenance: 100 + 2000 + 200
		assertAmount("2300", credit.getMainMar());
		// 3 held lots + 3 requested = 6.
		assertAmount("6", credit.getLot());
	}
}
