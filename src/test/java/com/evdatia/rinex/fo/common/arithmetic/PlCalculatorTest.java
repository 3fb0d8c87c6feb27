/*
 * Checks PlCalculator.updatePl on a short one-lot EURUSD position with a spread, first as an
 * ordinary contract and then with the contract type set to "B".
 */
package com.evdatia.rinex.fo.common.arithmetic;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;

import java.math.BigDecimal;

import org.junit.Test;

public class PlCalculatorTest {

	private static void assertAmount(final String expected, final BigDecimal actual) {
		// compareTo ignores scale, so "487" matches 487.00.
		assertEquals(0, new BigDecimal(expected).compareTo(actual));
	}

	@Test
	public void floatingPlAndPipCommissionOfAPositionInTheAccountCurrency() throws Exception {
		ContractVo2 contract = Desk.contract();
		contract.setBid(new BigDecimal("1.10000"));
		contract.setAsk(new BigDecimal("1.10020"));
		SpreadVo spd = new SpreadVo();
		spd.setSpdBid((short) 2);
		spd.setSpdAsk((short) 3);
		spd.setComAt("L");
		OpenPositionVo pos = new OpenPositionVo();
		pos.setBs("S");
		pos.setLot(BigDecimal.ONE);
		pos.setPce(new BigDecimal("1.10500"));
		pos.setPcePip(new BigDecimal("1.10490"));

		// mid 1.10010 plus 3 pips: a short position is valued at the ask 1.10013
		PlCalculator.updatePl(pos, contract, Desk.currency("USD", "D", "1", 2), Desk.currency("JPY", "I", "150", 0), spd, "U1",
				PlCalculator.MODE_SPREAD, (short) BigDecimal.ROUND_HALF_UP, (short) 0);

		// The P/L is taken from the opening price: 1.10500 − 1.10013 = 0.00487, that is 487.
		assertAmount("1.10013", pos.getFltPce());
		assertAmount("487", pos.getPlAmt());
		// 487 × 150, the rate given for the account currency JPY, which has 0 decimals, gives
		// 73050.
		assertAmount("73050", pos.getAccPlAmt());
		// The 0.00010 gap between pce and pcePip is 10 pips, and 10 × 150 gives 1500.
		assertAmount("1500", pos.getAccPipComm());
		assertEquals("U1", pos.getLastUdtUsr());

		// a bullion contract has no P/L computed: the position is still updated, with none
		contract.setType("B");
		PlCalculator.updatePl(pos, contract, Desk.currency("USD", "D", "1", 2), Desk.currency("JPY", "I", "150", 0), spd, "U2",
				PlCalculator.MODE_SPREAD, (short) BigDecimal.ROUND_HALF_UP, (short) 0);
		assertAmount("0", pos.getAccPlAmt());
		assertEquals("U2", pos.getLastUdtUsr());
	}
}
