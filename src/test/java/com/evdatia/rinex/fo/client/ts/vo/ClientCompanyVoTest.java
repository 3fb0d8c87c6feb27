package com.evdatia.rinex.fo.client.ts.vo;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;

import java.math.BigDecimal;

import org.junit.Test;

/** An account balance works out its equity and its available and usable funds by the server's margin rule. */
public class ClientCompanyVoTest {

	@Test
	public void fundsFollowTheMarginRule() throws Exception {
		Station.logIn("C", "C1", false);
		final CurrencyVo usd = new CurrencyVo();
		usd.setCcy("USD");
		// Two settlement decimals put every amount at scale 2; BigDecimal.equals compares scale,
		// so "1200" would not match.
		usd.setSetDps(Short.valueOf((short) 2));
		final ClientCompanyVo balance = new ClientCompanyVo();
		balance.setCurrencyVo(usd);
		balance.setAcBal(new BigDecimal("1000"));
		balance.setFltPl(new BigDecimal("200.004"));
		balance.setFltPlPip(new BigDecimal("150"));
		balance.setInitMar(new BigDecimal("300"));
		balance.setMainMar(new BigDecimal("100"));
		balance.setOdAmt(new BigDecimal("50"));
		balance.setAccCreditAmount(new BigDecimal("25"));

		// 1000 + 200.004 = 1200.004, cut to 2 decimals; the pip variant is 1000 + 150 = 1150.
		assertEquals(new BigDecimal("1200.00"), balance.getEquity());
		assertEquals(new BigDecimal("1150.00"), balance.getEquityPip());

		// "OPT": equity less the maintenance margin; any other rule: less the initial margin.
		Station.params("Margin_rule", "OPT");
		assertEquals(new BigDecimal("1100.00"), balance.getAvailableFund());
		// Usable adds the overdraft 50 and credit 25: 1100 + 75; in pips, 1150 - 100 + 75 = 1125.
		assertEquals(new BigDecimal("1175.00"), balance.getUsableFund());
		assertEquals(new BigDecimal("1125.00"), balance.getUsableFundPip());
		Station.params("Margin_rule", "STD");
		// 1200 - 300 = 900; in pips 1150 - 300 = 850; usable 900 + 75 = 975.
		assertEquals(new BigDecimal("900.00"), balance.getAvailableFund());
		assertEquals(new BigDecimal("850.00"), balance.getAvailableFundPip());
		assertEquals(new BigDecimal("975.00"), balance.getUsableFund());
	}
}
