package com.evdatia.rinex.fo.client.ts.ui;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;

import java.math.BigDecimal;

/** The account the screen tests show: client C1, "Client One", banking in Hong Kong, 1,000.00 USD on account. */
public final class Accounts {

	private Accounts() {
	}

	/** The gateway's records of the account, as the session receives them. */
	public static void clientOne() {
		Station.params("Margin_rule", "NORMAL");
		final CurrencyVo usd = new CurrencyVo();
		usd.setCcy("USD");
		// Two decimal places, which is why the window shows balances as 1,000.00.
		usd.setSetDps(Short.valueOf((short) 2));
		Station.data(1003, true, usd);
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode("C1");
		client.setUserType("C");
		client.setName("Client One");
		client.setCcy("USD");
		client.setBankLoc("HONGKONG");
		client.setBankNameEn("First Bank");
		client.setBankAccNo("123-456");
		Station.data(1100, true, client);
		final ClientLink.ClientBalance balance = new ClientLink.ClientBalance();
		balance.setCltCode("C1");
		balance.setCcy("USD");
		balance.setAcBal(new BigDecimal("1000"));
		// Zero overdraft and zero day charges keep the available fund at the 1,000.00 balance that
		// the frame test expects.
		balance.setOdAmt(BigDecimal.ZERO);
		balance.setDayComm(BigDecimal.ZERO);
		balance.setDayCommPip(BigDecimal.ZERO);
		balance.setDayCgseFee(BigDecimal.ZERO);
		Station.data(1101, true, balance);
	}
}
