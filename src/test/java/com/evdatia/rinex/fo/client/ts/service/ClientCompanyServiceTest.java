package com.evdatia.rinex.fo.client.ts.service;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;

import java.math.BigDecimal;

import org.junit.Test;

/** A client's floating P/L and margins, worked out by the balance store from the open positions the gateway sends. */
public class ClientCompanyServiceTest {

	@Test
	public void theAccountFollowsItsPositionsWhateverComesFirstAndDropsAPositionClosed() throws Exception {
		Station.logIn("C", Desk.CLT, true);
		Station.params("Margin_rule", "NORMAL");
		Station.data(1003, true, Desk.currency("USD", "D", "1", 2));
		final ClientLink.ClientVo2 client = Desk.client(Desk.CLT); // under margin M1
		client.setUserType("C");
		Station.data(1100, true, client);
		final ClientLink.ContractVo2 gbp = Desk.contract();
		gbp.setCont("GBPUSD");
		gbp.setRateCode("GBPUSD");
		Station.data(1004, true, Desk.contract(), gbp);
		final ClientLink.RateVo2 gbpRate = Desk.rate("1.30000", "1.30030");
		gbpRate.setRateCode("GBPUSD");
		Station.data(1200, true, Desk.rate("1.10000", "1.10020"), gbpRate);
		Station.data(1005, true, Desk.margin()); // 1000 and 500 a lot of any contract

		// the positions before the balance, which comes with no floating P/L or margin
		Station.data(1304, true, position(1, "EURUSD", "2", "100.00"), position(2, "GBPUSD", "1", "-30.00"));
		// The balance comes after the positions, so the totals have to be worked out again when it
		// arrives, not only when a position arrives.
		Station.data(1101, true, Desk.balance(Desk.CLT, "10000.00"));
		ClientCompanyVo account = ClientCompanyService.getInstance().getClientCompany(Desk.CLT);
		// Floating P/L is the sum of the positions' account-currency P/L: 100.00 + (-30.00) =
		// 70.00. Equity is the balance plus that sum: 10000.00 + 70.00 = 10070.00.
		assertEquals(new BigDecimal("70.00"), account.getFltPl());
		assertEquals(new BigDecimal("10070.00"), account.getEquity());
		assertEquals(new BigDecimal("3000.00"), account.getInitMar()); // 2 lots and 1 lot, each contract by the rule
		// 500 a lot over the 3 lots gives 1500.00.
		assertEquals(new BigDecimal("1500.00"), account.getMainMar());
		// Available fund is equity less initial margin: 10070.00 - 3000.00 = 7070.00.
		assertEquals(new BigDecimal("7070.00"), account.getAvailableFund());

		// revalued, then the GBP/USD position closed in full (sent with no lot left)
		Station.data(1304, true, position(1, "EURUSD", "2", "120.00"));
		// A lot of zero removes the position, so its -30.00 and its margin leave the account.
		Station.data(1304, true, position(2, "GBPUSD", "0", "0"));
		account = ClientCompanyService.getInstance().getClientCompany(Desk.CLT);
		assertEquals(new BigDecimal("120.00"), account.getFltPl());
		assertEquals(new BigDecimal("2000.00"), account.getInitMar());
		assertEquals(new BigDecimal("1000.00"), account.getMainMar());
		// 10000.00 + 120.00 - 2000.00 = 8120.00.
		assertEquals(new BigDecimal("8120.00"), account.getAvailableFund());
	}

	private static OpenPositionVo position(final long ref, final String cont, final String lot, final String pl) {
		final OpenPositionVo position = Desk.position(ref, "B", lot, "1.10000");
		position.setCont(cont);
		position.setAccCcy("USD");
		position.setAccPlAmt(new BigDecimal(pl));
		return position;
	}
}
