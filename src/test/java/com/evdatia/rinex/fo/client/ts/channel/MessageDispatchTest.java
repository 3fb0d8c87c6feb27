/*
 * Sends one record of each data type through Station and checks that each store then returns it.
 * Most records go through Station.data with a type number, while the contract list and the live
 * client change come as whole messages through Station.receive. The test class listens for trades,
 * orders, contract interest and vouchers and writes each event to heard, so the order in which
 * they arrive is checked too.
 */
package com.evdatia.rinex.fo.client.ts.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.ContractInterestCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.CurrencyCache;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.common.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.ContractInterestListener;
import com.evdatia.rinex.fo.client.ts.service.MoneyVoucherManager;
import com.evdatia.rinex.fo.client.ts.vo.ContractInterestVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.msg.batch.ContractMsg;
import com.evdatia.rinex.fo.common.msg.data.VoucherUpdateMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Each kind of gateway data reaches its store through the dispatcher of the session's gateway listener. */
public class MessageDispatchTest implements TradeListener, OrderEventListener, ContractInterestListener, ClientListener {

	/**
	 * Each entry names the event kind and the record's ref or contract, then its action, status or
	 * amount, with "null" for an event without a record.
	 */
	private final List<String> heard = new ArrayList<String>();

	public void onTradeChanged(final TradeVo trade, final String action) {
		heard.add("trade " + (trade == null ? null : trade.getRef()) + " " + action);
	}

	public void onOrderChanged(final OrderVo order, final String action) {
		heard.add("order " + (order == null ? null : order.getRef() + " " + order.getStatus()));
	}

	public void onContractInterest(final ContractInterestVo interest, final String action) {
		heard.add("interest " + (interest == null ? null : interest.getCont() + " " + interest.getBuyInt()));
	}

	@Override
	public void onVoucherUpdate(final com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo voucher, final String action) {
		heard.add("voucher " + (voucher == null ? null : voucher.getRef() + " " + action + " " + voucher.getAmt()));
	}

	/**
	 * Every client gets a name built from its code, spread S1, USD as both currencies and a credit
	 * limit of 100, which the live change at the end raises to 250.
	 */
	static ClientLink.ClientVo2 client(final String cltCode, final String userType, final String aeCode) {
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode(cltCode);
		client.setName("Client " + cltCode);
		client.setUserType(userType);
		client.setAeCode(aeCode);
		client.setSpdCode("S1");
		client.setCcy("USD");
		client.setCrCcy("USD");
		client.setCrLmtAmt(new BigDecimal("100"));
		return client;
	}

	/**
	 * Currencies get setDps 2, which the currency check reads back.
	 */
	static CurrencyVo currency(final String ccy) {
		final CurrencyVo currency = new CurrencyVo();
		currency.setCcy(ccy);
		currency.setSetDps(Short.valueOf((short) 2));
		return currency;
	}

	@Test
	public void everyKindOfDataReachesItsStore() throws Exception {
		// Logged in as AE1 of type A, the AE whose clients, rebate and tree are checked below.
		Station.logIn("A", "AE1", false);
		QuoteChecker.getInstance().addListener(this);
		OrderCache.getInstance().addListener(this);
		ContractInterestCache.getInstance().addListener(this);
		MoneyVoucherManager.getInstance().addVoucherListener(this);

		Station.data(1003, true, currency("USD"));
		// AE1 is sent both as the login and as a type A client record, next to the C client C1.
		Station.data(1100, true, client("C1", "C", "AE1"), client("AE1", "A", "AE1"));
		final SpreadVo spread = new SpreadVo();
		spread.setSpdCode("S1");
		spread.setSpdGrp(Short.valueOf((short) 1));
		Station.data(1006, true, spread);
		final ClientLink.RateVo2 rate = new ClientLink.RateVo2();
		rate.setRateCode("EURUSD");
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setBid(new BigDecimal("1.1000"));
		rate.setAsk(new BigDecimal("1.1002"));
		// The rate shares spread group 1 with S1.
		Station.data(1200, true, rate);
		final ClientLink.ClientBalance balance = new ClientLink.ClientBalance();
		balance.setCltCode("C1");
		balance.setCcy("USD");
		balance.setAcBal(new BigDecimal("1000"));
		Station.data(1101, true, balance);
		final ClientLink.ContractVo2 contract = new ClientLink.ContractVo2();
		contract.setCont("EUR/USD");
		contract.setRateCode("EURUSD");
		// Contracts arrive as a whole ContractMsg through receive rather than as a data record,
		// with type 1004 and the login values in the message.
		Station.receive(new ContractMsg("HNZ", "AE1", "A", Short.valueOf((short) 1004), Boolean.TRUE,
				Arrays.asList(contract)));
		final com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo interest =
				new com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo();
		interest.setCinCode("I1");
		interest.setCont("EUR/USD");
		interest.setBuyInt(new BigDecimal("0.5"));
		Station.data(1007, true, interest);
		final ClientLink.AccountExecutiveLink ae = new ClientLink.AccountExecutiveLink();
		ae.setAeCode("AE1");
		ae.setRebPosPercent(new BigDecimal("0.3"));
		Station.data(1201, true, ae);
		// The tree links AE1 to AE2 and AE2 to AE3, so AE1's descendants include AE3 through AE2.
		Station.data(1016, true, new AeTreeVo("HNZ", "AE1", "AE2"), new AeTreeVo("HNZ", "AE2", "AE3"));
		final ClientLink.BoDefVo boDef = new ClientLink.BoDefVo();
		boDef.setRateCode("EURUSD");
		Station.data(1305, true, boDef);
		// The active liquidation is sent with true and the inactive one with false, and each lands
		// in its own list.
		Station.data(1302, true, liquidation(1L, 2L, true));
		Station.data(1302, false, liquidation(3L, 4L, false));
		final OpenPositionVo position = new OpenPositionVo();
		position.setRef(Long.valueOf(7));
		position.setCltCode("C1");
		// This open position is what EventHub.hasOpenPosition reports for C1 below.
		Station.data(1304, true, position);
		final com.evdatia.rinex.fo.common.db.fo.vo.TradeVo trade = new com.evdatia.rinex.fo.common.db.fo.vo.TradeVo();
		trade.setRef(Long.valueOf(11));
		trade.setIsActive(Boolean.TRUE);
		// The active trade reaches the TradeListener as ADD.
		Station.data(1300, true, trade);
		final ClientLink.OrderVo2 order = new ClientLink.OrderVo2();
		order.setRef(Long.valueOf(21));
		order.setStatus("L");
		Station.data(1301, true, order);
		final MoneyVoucherVo voucher = new MoneyVoucherVo();
		voucher.setRef(Long.valueOf(31));
		voucher.setCltCode("C1");
		voucher.setAmt(new BigDecimal("50"));
		voucher.setIsActive(Boolean.TRUE);
		Station.data(1303, true, voucher);
		final MarginOutVo marginOut = new MarginOutVo();
		marginOut.setRef(Long.valueOf(41));
		marginOut.setCltCode("C1");
		marginOut.setIsActive(Boolean.TRUE);
		// The margin out carries only the client code; the name asserted below comes from the C1
		// record loaded earlier.
		Station.data(1308, true, marginOut);

		assertEquals(new BigDecimal("1.1000"), RateCache.getInstance().getRate("EURUSD").getBid());
		assertEquals("Client C1", ClientCache.getInstance().getClient("C1").getName());
		// codes keeps only type C records, so the check covers C1 whatever other types
		// getClientsByAeCode returns for AE1.
		assertEquals(Arrays.asList("C1"), codes(ClientCache.getInstance().getClientsByAeCode("AE1"), "C"));
		assertTrue(SpreadCache.getInstance().getSpread("S1", Short.valueOf((short) 1)) != null);
		assertEquals(Short.valueOf((short) 2), CurrencyCache.getInstance().getCurrency("USD").getSetDps());
		assertEquals(new BigDecimal("1000"), ClientCompanyProvider.getInstance().getClientCompany("C1").getAcBal());
		assertEquals("EURUSD", ContractService.getInstance().getContract("EUR/USD").getRateCode());
		assertEquals(new BigDecimal("0.3"), AeCache.getInstance().getAe("AE1").getRebPosPercent());
		assertEquals(Arrays.asList("AE2", "AE3"), AeTreeCache.getInstance().getDescendants("AE1"));
		assertEquals(1, BoDefCache.getInstance().getBoDefs("EURUSD").size());
		assertEquals(1, LiquidationCache.getInstance().getActiveList().size());
		assertEquals(1, LiquidationCache.getInstance().getInactiveList().size());
		assertEquals("Client C1", MarginOutCache.getInstance().getActive(Long.valueOf(41)).getClientName());
		assertTrue(EventHub.getInstance().hasOpenPosition("C1"));
		// Only the four registered kinds are heard, in the order their data was sent.
		assertEquals(Arrays.asList("interest EUR/USD 0.5", "trade 11 ADD", "order 21 L", "voucher 31 ADD 50"), heard);

		// A live change of a client (data type 1100) updates the client store.
		final ClientLink.ClientVo2 changed = client("C1", "C", "AE1");
		// 250 replaces the limit of 100 set by client, so the assert passes only if the change
		// reached the store.
		changed.setCrLmtAmt(new BigDecimal("250"));
		// The client record travels in a VoucherUpdateMsg with action U, yet it reaches the client
		// store.
		Station.receive(new VoucherUpdateMsg("HNZ", "AE1", "A", Short.valueOf((short) 1100), "U", changed));
		assertEquals(new BigDecimal("250"), ClientCache.getInstance().getClient("C1").getCrLmtAmt());
	}

	/**
	 * Every liquidation belongs to C1 and gets the current date.
	 */
	static LiquidationVo liquidation(final long refBuy, final long refSell, final boolean active) {
		final LiquidationVo liquidation = new LiquidationVo();
		liquidation.setRefBuy(Long.valueOf(refBuy));
		liquidation.setRefSell(Long.valueOf(refSell));
		liquidation.setCltCode("C1");
		liquidation.setIsActive(Boolean.valueOf(active));
		liquidation.setDt(new Date());
		return liquidation;
	}

	private static List<String> codes(final List<com.evdatia.rinex.fo.client.ts.vo.ClientVo> clients,
			final String userType) {
		final List<String> codes = new ArrayList<String>();
		for (final com.evdatia.rinex.fo.client.ts.vo.ClientVo client : clients) {
			// Calling equals on userType keeps a record with a null user type from throwing; such
			// a record is just left out.
			if (userType.equals(client.getUserType())) {
				codes.add(client.getCltCode());
			}
		}
		return codes;
	}
}
