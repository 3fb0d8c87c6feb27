package com.evdatia.rinex.fo.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.db.fo.vo.AeClientBalTransferVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CgseFeeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.msg.highlow.HighLowMsg;
import com.evdatia.rinex.fo.common.msg.quote.FullQuoteMsg;
import com.evdatia.rinex.fo.common.net.connection.ConnectionState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StoresTest {

	@Before
	public void setUp() {
		Desk.open();
		// The tree storage is a shared singleton. Clearing it keeps links added by other tests out
		// of these trees.
		AeTreeStorage.getInstance().clear();
	}

	@After
	public void tearDown() {
		// The cache flags are singleton state. Turning them off stops them leaking into later
		// tests.
		RateCache.getInstance().setStatusCheck(false);
		RateCache.getInstance().setTrackHighLow(false);
	}

	private static AccountExecutiveLink ae(final String aeCode) {
		AccountExecutiveLink ae = new AccountExecutiveLink();
		ae.setCoCode(Desk.CO);
		ae.setAeCode(aeCode);
		// The helper also registers the AE in AeCache, so the client and tree checks can find it.
		AeCache.getInstance().put(ae);
		return ae;
	}

	private static void client(final String cltCode, final String aeCode, final String status) {
		ClientVo2 c = Desk.client(cltCode);
		c.setAeCode(aeCode);
		c.setStatus(status);
		ClientCache.getInstance().addClient(c);
	}

	@Test
	public void clientsAreFoundThroughTheAeTreeAndBalanceTransfers() {
		AccountExecutiveLink root = ae("AE1");
		ae("AE2");
		ae("AE3");
		ae("AE9");
		// Chain AE1 → AE2 → AE3. AE9 stays outside it.
		AeTreeStorage.getInstance().addTree(new AeTreeVo(Desk.CO, "AE1", "AE2"));
		AeTreeStorage.getInstance().addTree(new AeTreeVo(Desk.CO, "AE2", "AE3"));
		client("C002", "AE3", "A");
		client("C003", "AE3", "I");
		client("C004", "AE9", "A");
		AeClientBalTransferVo transfer = new AeClientBalTransferVo();
		transfer.setCltCodeFm("C004");
		transfer.setCltCodeTo(Desk.CLT);
		root.setAeClientBalTransferVos(Arrays.asList(transfer));

		// Ancestors run from the root down: the first link's parent is AE1 and the last link's
		// child is the AE asked for.
		AeTreeVo[] ancestors = AeTreeStorage.getInstance().getAncestors(Desk.CO, "AE3");
		assertEquals("AE1", ancestors[0].getPntAeCode());
		assertEquals("AE3", ancestors[1].getCldAeCode());

		// C002 is reached through the tree. C003 is dropped for status "I". C004 sits under AE9
		// and is left out when transfers are off.
		assertEquals("[C001, C002]", codes(ClientCache.getInstance().getClientsByCltCodesWithTransfer(Desk.CO, new String[] {"AE1"}, false)));
		// With transfers on, C004 joins through the transfer from it set on the root AE.
		assertEquals("[C001, C002, C004]", codes(ClientCache.getInstance().getClientsByCltCodesWithTransfer(Desk.CO, new String[] {"AE1"}, true)));
	}

	@Test
	public void theMainPrintsTheAncestorsOfAe999() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The output is captured, and System.out is restored in finally even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			AeTreeStorage.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Line separators become "|", so the expected text holds on every platform.
		assertEquals("AeTreeVo[HBL: AE001 -> 666]|AeTreeVo[HBL: 666 -> 888]|AeTreeVo[HBL: 888 -> 999]|",
				buf.toString().replace(System.getProperty("line.separator"), "|"));
	}

	private static String codes(final ClientVo2[] clients) {
		// A sorted set makes the result independent of the order and duplicates the cache returns.
		TreeSet<String> set = new TreeSet<String>();
		for (ClientVo2 c : clients) {
			set.add(c.getCltCode());
		}
		return set.toString();
	}

	@Test
	public void quotesUpdateTheRateWithTickRoundingAndHighLow() {
		RateCache cache = RateCache.getInstance();
		cache.setTrackHighLow(true);
		// Tick rounding applies only to rates flagged for it.
		cache.getRate(Desk.CO, "EURUSD").setLastDigitRound(Boolean.TRUE);
		FullQuoteMsg msg = new FullQuoteMsg();
		msg.setBaseCcy("EUR");
		msg.setTermCcy("USD");
		// The doubles carry six decimals. They are cut to 5 places before the tick rounding:
		// 1.100034 → 1.10003 → 1.10005.
		msg.setBid(1.100034);
		msg.setAsk(1.100251);
		msg.setQuoteTime(new Date());

		RateVo2 rate = cache.updateRateFull(Desk.CO, msg);
		assertEquals(new BigDecimal("1.10005"), rate.getBid());
		assertEquals(new BigDecimal("1.10025"), rate.getAsk());
		// The last bid keeps the bid from before the update. High and low span both values.
		assertEquals(new BigDecimal("1.10000"), rate.getLastBid());
		assertEquals(new BigDecimal("1.10005"), rate.getHighBid());
		assertEquals(new BigDecimal("1.10000"), rate.getLowBid());

		HighLowMsg hl = new HighLowMsg();
		hl.setCoCode(Desk.CO);
		hl.setRateCode("EURUSD");
		hl.setHighBid(new BigDecimal("1.2"));
		hl.setHighAsk(new BigDecimal("1.2002"));
		hl.setLowBid(new BigDecimal("1.0"));
		hl.setLowAsk(new BigDecimal("1.0002"));
		// The high/low message is brought to the rate's 5 decimals; assertEquals checks that
		// scale.
		assertEquals(new BigDecimal("1.20000"), cache.updateRateHighLowMsg(hl).getHighBid());

		// With status checking on, an update to a rate of status "I" returns null.
		cache.setStatusCheck(true);
		rate.setStatus("I");
		assertNull(cache.updateRateFull(Desk.CO, msg));
	}

	@Test
	public void settingsFallBackToTheGroupAndToAllContractsAndAreFoundByTheClientsCodes() {
		MarginVo fx = Desk.margin();
		fx.setContGrp("FX");
		fx.setInit(new BigDecimal("800"));
		MarginStore.getInstance().add(fx);
		// The FX group entry overrides. A CFD contract falls back to the entry for all contracts,
		// with init 1000.
		assertEquals(new BigDecimal("800"), MarginStore.getInstance().find(Desk.CO, "M1", "FX", "EURUSD").getInit());
		assertEquals(new BigDecimal("1000"), MarginStore.getInstance().find(Desk.CO, "M1", "CFD", "XAUUSD").getInit());
		// An unknown margin code gives null, not a fallback.
		assertNull(MarginStore.getInstance().find(Desk.CO, "M9", "FX", "EURUSD"));
		// Both margin entries, the one just added and the existing one, come back for the client.
		assertEquals(2, MarginStore.getInstance().getByClient(Desk.CO, Desk.CLT).length);

		CgseFeeVo fee = new CgseFeeVo();
		fee.setCoCode(Desk.CO);
		fee.setCgseFeeCode("F1");
		fee.setContGrp("*");
		fee.setCont("*");
		// Clearing first makes the single fee the only one counted below.
		CgseFeeCache.getInstance().clear();
		CgseFeeCache.getInstance().addFee(fee);
		// getFeesByMarket goes through the fee code the client names, so the client must name F1.
		ClientCache.getInstance().getClient(Desk.CO, Desk.CLT).setCgseFeeCode("F1");
		// "*" group and contract match any group and contract.
		assertEquals(fee, CgseFeeCache.getInstance().getFee(Desk.CO, "F1", "FX", "EURUSD"));
		assertEquals(1, CgseFeeCache.getInstance().getFeesByMarket(Desk.CO, Desk.CLT).length);
	}

	@Test
	public void balancesAreKeptPerClientAndCurrency() {
		ConnectionState.getInstance().setUserCode("DEALER1");
		// createEmpty stamps the connection's user code as the last updater.
		ClientBalance empty = ClientBalanceCache.getInstance().createEmpty(Desk.CO, "C002", "USD");
		assertEquals("DEALER1", empty.getLastUdtUsr());
		ClientBalanceCache.getInstance().store(empty);
		List<String> ccys = new ArrayList<String>();
		for (ClientBalance b : ClientBalanceCache.getInstance().getByClient(Desk.CO, "C002")) {
			ccys.add(b.getCcy());
		}
		assertEquals(Arrays.asList("USD"), ccys);
		// The opening balance is 10000.00. assertEquals also checks the 2-decimal scale.
		assertEquals(new BigDecimal("10000.00"), ClientBalanceCache.getInstance().get(Desk.CO, Desk.CLT, "USD").getAcBal());
	}
}
