/*
 * Exercises the checks of TradeRuleChecker through a TradeBatchChecker, over the company, client
 * and contract that Desk.open sets up before each test. Each check returns 0 to pass or a numeric
 * refusal code. The tests change the cached client, caches and system parameters between calls to
 * reach each code, and reset a field within a test when a later check must not see it.
 */
package com.evdatia.rinex.fo.common.check.trade;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.cache.AeClientMapping;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.cache.ContractService;
import com.evdatia.rinex.fo.common.cache.OrderService;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountLockVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientGroupDtlRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.net.connection.ConnectionState;
import com.evdatia.rinex.fo.common.settle.ValidationService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/** The rules of TradeRuleChecker, through the checker the program creates. */
public class TradeRuleCheckerTest {

	private final TradeRuleChecker rules = new TradeBatchChecker();
	private ClientVo2 client;

	@Before
	public void setUp() {
		Desk.open();
		// The cached client object itself; changing its fields changes what the checker reads.
		client = ClientCache.getInstance().getClient(Desk.CO, Desk.CLT);
	}

	private static BigDecimal d(final String s) {
		return new BigDecimal(s);
	}

	@Test
	public void accountStatusAndLocks() {
		assertEquals(0, rules.checkAccountStatus(Desk.CO, "C", Desk.CLT));
		assertEquals(200, rules.checkAccountStatus(Desk.CO, "C", "C999"));
		client.setStatus("S");
		assertEquals(213, rules.checkAccountStatus(Desk.CO, "C", Desk.CLT));
		// Status set back so that the lock below is the only reason for refusal.
		client.setStatus("A");

		AccountLockVo lock = new AccountLockVo();
		lock.setCoCode(Desk.CO);
		// Putting the client in the "*CltAccLock" group gives 201 on the account check and 301 on
		// the trade check.
		lock.setCltGrp("*CltAccLock");
		ClientGroupDtlRecord member = new ClientGroupDtlRecord();
		member.setDtlCoCode(Desk.CO);
		member.setDtlCltCode(Desk.CLT);
		lock.setClientGroupDtlVos(Arrays.asList(member));
		AeClientMapping.getInstance().putLock(lock);
		assertEquals(201, rules.checkAccountStatus(Desk.CO, "C", Desk.CLT));
		assertEquals(301, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "B", Boolean.TRUE, null));
	}

	@Test
	public void passwordsAndTheirExpiry() {
		assertEquals(0, rules.checkPassword(Desk.CO, "C", Desk.CLT, "L", "secret1"));
		assertEquals(220, rules.checkPassword(Desk.CO, "C", Desk.CLT, "L", "secret2"));
		// Three characters are too short: 221.
		assertEquals(221, rules.checkPasswordLength(Desk.CO, "C", Desk.CLT, "L", "abc"));

		AccountVo dealer = new AccountVo();
		dealer.setCoCode(Desk.CO);
		dealer.setUserCode("D1");
		dealer.setType("S");
		dealer.setPwd("pass");
		// Expired a second ago, so the right password is still refused with 222.
		dealer.setPwdExpDt(new Date(System.currentTimeMillis() - 1000));
		ContractService.getInstance().put(dealer);
		assertEquals(222, rules.checkPassword(Desk.CO, "S", "D1", "L", "pass"));
	}

	@Test
	public void clientTradingRights() {
		assertEquals(0, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "B", Boolean.TRUE, null));
		client.setTcat((short) 2);
		assertEquals(303, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "B", Boolean.TRUE, null));
		// Reset so the checks below are not refused for the trading category.
		client.setTcat((short) 0);
		// spread group 1 needs bit 2 of the tradeable mask
		client.setRateTradeable(Long.valueOf(1));
		assertEquals(302, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "B", Boolean.TRUE, null));
		client.setRateTradeable(Long.valueOf(2));
		client.setPermission(ClientVo2.ETRADE | ClientVo2.ETRADE_CLS_TRADE);
		// With this permission the call with Boolean.TRUE is refused with 306, while the sell with
		// Boolean.FALSE passes.
		assertEquals(306, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "B", Boolean.TRUE, null));
		assertEquals(0, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "S", Boolean.FALSE, null));
		client.setCutLossHit(Boolean.TRUE);
		// A cut loss that has been hit refuses even the call that passed just above.
		assertEquals(314, rules.checkTradeAllowedForAccount(Desk.CO, "C", Desk.CLT, "EURUSD", "S", Boolean.FALSE, null));
	}

	@Test
	public void requestedRateWithinTheInputVariance() {
		// a buy is measured from the ask 1.10020, plus and minus 20 pips
		assertEquals(0, rules.checkRateHitPrice(Desk.CO, "C", Desk.CLT, "EURUSD", "B", d("1.10040"), null, null, null));
		// The pip is 0.00001, so 20 pips is 0.00020: 1.10040 is the upper bound itself and passes,
		// 1.10041 is above it (522), and 1.09999 is below 1.10000 (521).
		assertEquals(522, rules.checkRateHitPrice(Desk.CO, "C", Desk.CLT, "EURUSD", "B", d("1.10041"), null, null, null));
		assertEquals(521, rules.checkRateHitPrice(Desk.CO, "C", Desk.CLT, "EURUSD", "B", d("1.09999"), null, null, null));
		// the adverse-side mode only refuses a buy below the range
		Desk.param("Sys_price_hit_checking_mode", "A");
		assertEquals(0, rules.checkRateHitPrice(Desk.CO, "C", Desk.CLT, "EURUSD", "B", d("1.10041"), null, null, null));
		assertEquals(521, rules.checkRateHitPrice(Desk.CO, "C", Desk.CLT, "EURUSD", "B", d("1.09999"), null, null, null));
		// a client that cannot be read is refused, not let through at any price
		assertEquals(9999, rules.checkRateHitPrice(Desk.CO, "C", "NOBODY", "EURUSD", "B", d("1.10040"), null, null, null));
	}

	@Test
	public void ordersMustKeepTheirBandAndAreFrozenNearTheMarket() throws Exception {
		// a buy limit lies 10 to 500 pips below the ask
		assertEquals(0, rules.checkOrderRate(Desk.CO, "C", null, Desk.CLT, "EURUSD", "B", "N", d("1.10010"), null, null, null, null, null));
		// 1.10020 − 0.00010 = 1.10010 is exactly 10 pips below the ask; 1.10011 is only 9 pips
		// below and is refused with 621.
		assertEquals(621, rules.checkOrderRate(Desk.CO, "C", null, Desk.CLT, "EURUSD", "B", "N", d("1.10011"), null, null, null, null, null));

		OrderVo2 order = new OrderVo2();
		order.setRef(5L);
		order.setCoCode(Desk.CO);
		order.setCltCode(Desk.CLT);
		order.setCont("EURUSD");
		order.setBs("B");
		order.setOpenLimitRate(d("1.10016"));
		OrderService.getInstance().put(order);
		// within 5 pips of the ask it is hit at
		assertEquals(623, rules.checkFrozen(Desk.CO, "C", 5L));
		order.setOpenLimitRate(d("1.10014"));
		assertEquals(0, rules.checkFrozen(Desk.CO, "C", 5L));
	}

	@Test
	public void sessionAndDayEnd() {
		ConnectionState.getInstance().setSession(ConnectionState.Session.CLOSED);
		// A closed session gives 104; an active one passes only with the company's session code
		// added.
		assertEquals(104, rules.checkSessionActive(Desk.CO));
		ConnectionState.getInstance().setSession(ConnectionState.Session.ACTIVE);
		ValidationService.getInstance().addSessionCode(Desk.CO);
		assertEquals(0, rules.checkSessionActive(Desk.CO));
		assertEquals(0, rules.checkDayEndNotRunning(Desk.CO));
		Desk.param("Day_end_processing", "Y");
		// With Day_end_processing set to Y the same check gives 105.
		assertEquals(105, rules.checkDayEndNotRunning(Desk.CO));
	}
}
