/*
 * Builds each trading window with the arguments the station passes and feeds records through
 * Station.data. It then checks that tables, titles and record counts follow the stores; the number
 * in a tab title is its row count. The builders client, rate, position and trade are also used by
 * the other trade tests. The history tests set the station's current date through Station.params.
 * They check which chosen date ranges make the station ask for data, seen as a DataReqMsg at the
 * gateway or a connection status, and which are answered from the records already held.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Gateway;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.NewsCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.core.BalanceRegistry;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.table.AeTableModel;
import com.evdatia.rinex.fo.client.ts.ui.frame.AccountBalanceFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.LiquidationFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.LiquidationRecordFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.MoneyInOutFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.NewsFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OpenPositionFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OrderFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.RatesFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.RecordFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.TradeInfoFrame;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsChannelVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;
import com.evdatia.rinex.fo.common.msg.system.DataReqMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.commons.lang.time.DateUtils;
import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The trading windows, made as the station makes them, show the records of their stores and follow them. */
public class TradingFramesTest {

	private final MessageSourceAccessor messages = Station.messages();

	/**
	 * Runs before and after each test, so records and filters set by one test do not reach the
	 * next.
	 */
	@Before
	@After
	public void clearStores() throws Exception {
		Views.clearStores();
	}

	/**
	 * Every client gets spread S1 and tcat 0, the values market() in the panel tests builds its
	 * spread for.
	 */
	public static ClientLink.ClientVo2 client(final String cltCode, final String aeCode) {
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode(cltCode);
		client.setName("Client " + cltCode);
		client.setUserType("C");
		client.setAeCode(aeCode);
		client.setSpdCode("S1");
		client.setTcat(Short.valueOf((short) 0));
		return client;
	}

	/**
	 * Spread group 1 matches the contract of market(). lastUdt is one minute in the past, so the
	 * update stamped with the current time in the rates test is later than it.
	 */
	public static ClientLink.RateVo2 rate(final String rateCode, final String bid, final String ask) {
		final ClientLink.RateVo2 rate = new ClientLink.RateVo2();
		rate.setRateCode(rateCode);
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setBid(new BigDecimal(bid));
		rate.setAsk(new BigDecimal(ask));
		rate.setHighBid(BigDecimal.ZERO);
		rate.setHighAsk(BigDecimal.ZERO);
		rate.setLowBid(BigDecimal.ZERO);
		rate.setLowAsk(BigDecimal.ZERO);
		rate.setStatus("A");
		rate.setLastUdt(new Date(System.currentTimeMillis() - 60000));
		return rate;
	}

	/**
	 * Every position is on EUR/USD at 1.1000, the bid market() feeds, so the close price asserted
	 * in the panel tests equals the position price.
	 */
	static OpenPositionVo position(final long ref, final String cltCode, final String bs, final String lot) {
		final OpenPositionVo position = new OpenPositionVo();
		position.setRef(Long.valueOf(ref));
		position.setCltCode(cltCode);
		position.setCont("EUR/USD");
		position.setBs(bs);
		position.setLot(new BigDecimal(lot));
		position.setPce(new BigDecimal("1.1000"));
		position.setPcePip(new BigDecimal("1.1000"));
		position.setAccPlAmt(BigDecimal.ONE);
		position.setAccPipComm(BigDecimal.ZERO);
		return position;
	}

	@Test
	public void ratesFrameShowsTheRatesAndFollowsEachUpdate() throws Exception {
		Station.logIn("C", "C1", true);
		Station.data(1100, true, client("C1", "AE1"));
		// Built before the rates are fed, so the table fills from store events, not from its
		// construction.
		final RatesFrame frame = new RatesFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), null, Station.SC, RateCache.getInstance());
		Station.data(1200, true, rate("EURUSD", "1.1000", "1.1002"), rate("GBPUSD", "1.3000", "1.3003"));

		final TableModel rates = Views.first(frame.getContentPane(), JXTable.class).getModel();
		assertEquals(Arrays.<Object>asList("EURUSD", "GBPUSD"), Views.column(rates, 0));
		// Column 2 is the ask of the second row, GBPUSD.
		assertEquals(new BigDecimal("1.3003"), rates.getValueAt(1, 2));
		assertEquals("Rates (2)", frame.getTitle());

		final RateVo quote = new RateVo();
		quote.setRateCode("GBPUSD");
		quote.setBid(new BigDecimal("1.3010"));
		quote.setAsk(new BigDecimal("1.3013"));
		quote.setLastUdt(new Date());
		// Pushed straight into RateCache, not through Station.data. Column 1 becomes the new bid.
		// Column 5 reads 0.0010, the move of both bid (1.3010 - 1.3000) and ask (1.3013 - 1.3003).
		RateCache.getInstance().update(quote, "UPDATE");
		assertEquals(new BigDecimal("1.3010"), rates.getValueAt(1, 1));
		assertEquals(new BigDecimal("0.0010"), rates.getValueAt(1, 5));
	}

	@Test
	public void openPositionFrameListsThePositionsTheClientFilterLetsThrough() throws Exception {
		Station.logIn("A", "AE1", true);
		final OpenPositionFrame frame = new OpenPositionFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), Station.SC, null);
		// Fed out of ref order (3, 1, 2), but the table lists refs ascending.
		Station.data(1304, true, position(3, "C2", "S", "2.00"), position(1, "C1", "B", "1.00"),
				position(2, "C10", "B", "3.00"));

		final TableModel positions = Views.first(frame.getContentPane(), PositionTablePanel.class).model;
		assertEquals(Arrays.<Object>asList(Long.valueOf(1), Long.valueOf(2), Long.valueOf(3)), Views.column(positions, 0));
		assertEquals("Open Position (3)", Views.titles(frame.getContentPane()).get(0));

		// Filter text "C1" keeps C1 and C10 and drops C2, so it matches more than equal codes.
		Station.SC.setClientFilterText("C1");
		assertEquals(Arrays.<Object>asList("C1", "C10"), Views.column(positions, 1));
		// Both filters apply together: the code list C10, C2 and the text C1 leave only C10.
		Station.SC.setClientCodeFilter(Arrays.asList("C10", "C2"));
		assertEquals(Arrays.<Object>asList("C10"), Views.column(positions, 1));
		// With the text cleared, the code list alone lets C10 and C2 through, in ref order (2, 3).
		Station.SC.setClientFilterText(null);
		assertEquals(Arrays.<Object>asList("C10", "C2"), Views.column(positions, 1));
		// An empty code list filters nothing, so the title count is back to all three positions.
		Station.SC.setClientCodeFilter(Arrays.<String>asList());
		assertEquals("Open Position (3)", Views.titles(frame.getContentPane()).get(0));
	}

	@Test
	public void newsFrameListsTheNewsOfTheStoreAndShowsTheChosenItemWithItsLink() throws Exception {
		Station.logIn("C", "C1", true);
		final NewsFrame frame = new NewsFrame(null, messages, Station.SC);
		final NewsChannelVo channel = new NewsChannelVo();
		channel.setLink("http://localhost/rss");
		channel.setActive(true);
		// Published at 1000 and 2000 ms. The list shows the later item first, so row 1 is "Rates
		// steady".
		channel.getNewsItems().add(item("Rates steady", "http://localhost/news/1", 1000));
		channel.getNewsItems().add(item("Gold up", "http://localhost/news/2", 2000));
		NewsCache.getInstance().putChannel(channel);

		assertEquals("News (2)", frame.getTitle());
		final JXTable list = Views.first(frame.getContentPane(), JXTable.class);
		assertEquals(Arrays.<Object>asList("Gold up", "Rates steady"), Views.column(list.getModel(), 1));
		list.setRowSelectionInterval(1, 1);
		final String shown = Views.first(frame.getContentPane(), JEditorPane.class).getText();
		// The editor must show the chosen item's title and its link as an href.
		assertTrue(shown, shown.contains("Rates steady") && shown.contains("href=\"http://localhost/news/1\""));
	}

	private static NewsItemVo item(final String title, final String link, final long time) {
		final NewsItemVo item = new NewsItemVo();
		item.setTitle(title);
		item.setLink(link);
		item.setDescription("About " + title);
		item.setPubDate(new Date(time));
		return item;
	}

	/**
	 * Every trade is a buy of one lot of EUR/USD for C1; only the ref and the active flag vary.
	 */
	static TradeVo trade(final long ref, final boolean active) {
		final TradeVo trade = new TradeVo();
		trade.setRef(Long.valueOf(ref));
		trade.setCltCode("C1");
		trade.setCont("EUR/USD");
		trade.setBs("B");
		trade.setLot(BigDecimal.ONE);
		trade.setPce(new BigDecimal("1.1000"));
		trade.setStatus("E");
		trade.setIsActive(Boolean.valueOf(active));
		return trade;
	}

	private static ClientLink.OrderVo2 order(final long ref, final boolean active) {
		final ClientLink.OrderVo2 order = new ClientLink.OrderVo2();
		order.setRef(Long.valueOf(ref));
		order.setCltCode("C1");
		order.setCont("EUR/USD");
		order.setBs("S");
		order.setLot(BigDecimal.ONE);
		order.setIsActive(Boolean.valueOf(active));
		return order;
	}

	private static LiquidationVo liquidation(final long ref, final boolean active) {
		final LiquidationVo liquidation = new LiquidationVo();
		liquidation.setRefBuy(Long.valueOf(ref));
		// The sell ref is the buy ref plus one, e.g. liquidation(3, false) pairs 3 with 4.
		liquidation.setRefSell(Long.valueOf(ref + 1));
		liquidation.setCltCode("C1");
		liquidation.setCont("EUR/USD");
		liquidation.setLot(BigDecimal.ONE);
		liquidation.setIsActive(Boolean.valueOf(active));
		liquidation.setDt(new Date());
		return liquidation;
	}

	static MoneyVoucherVo voucher(final long ref, final boolean active) {
		final MoneyVoucherVo voucher = new MoneyVoucherVo();
		voucher.setRef(Long.valueOf(ref));
		voucher.setCltCode("C1");
		voucher.setCcy("USD");
		voucher.setAmt(new BigDecimal("50"));
		voucher.setIsActive(Boolean.valueOf(active));
		return voucher;
	}

	@Test
	public void orderLiquidationAndRecordWindowsShowTheirRecords() throws Exception {
		Station.logIn("C", "C1", true);
		Station.data(1100, true, client("C1", "AE1"));
		// Every window is built before any record is fed, so the titles checked below come from
		// store events.
		final OrderFrame orders = new OrderFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), null, Station.SC, null, null, null, null, null);
		final LiquidationFrame liquidations = new LiquidationFrame(null, messages,
				SessionFactory.getStationSettings(), Station.SC, null, null, null, null, null);
		final LiquidationRecordFrame liquidationRecord = new LiquidationRecordFrame(null, messages,
				SessionFactory.getStationConfig(), SessionFactory.getStationSettings(), null, Station.SC, null, null,
				null, null, null);
		final RecordFrame records = new RecordFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), null, Station.SC, null, null, null, null, null);
		final RecordTablePanel balances = new RecordTablePanel(null, messages, SessionFactory.getStationSettings(),
				Station.SC, UserType.CLIENT);

		// Order History counts both orders, whichever flag they were fed with.
		Station.data(1301, true, order(21, true));
		Station.data(1301, false, order(22, false));
		// Liquidation History counts only the two liquidations fed with false, and the Liquidation
		// window only the one fed with true.
		Station.data(1302, true, liquidation(1, true));
		Station.data(1302, false, liquidation(3, false), liquidation(5, false));
		Station.data(1300, false, trade(11, false));
		final CurrencyVo usd = new CurrencyVo();
		usd.setCcy("USD");
		usd.setSetDps(Short.valueOf((short) 2));
		// The currency, with 2 decimal places, is fed before the balance in it.
		Station.data(1003, true, usd);
		final ClientLink.ClientBalance balance = new ClientLink.ClientBalance();
		balance.setCltCode("C1");
		balance.setCcy("USD");
		balance.setAcBal(new BigDecimal("1000"));
		Station.data(1101, true, balance);

		assertEquals(Arrays.asList("Order History (2)"), Views.titles(orders.getContentPane()));
		assertEquals(Arrays.asList("Liquidation History (2)"), Views.titles(liquidations.getContentPane()));
		assertEquals(Arrays.asList("Liquidation (1)"), Views.titles(liquidationRecord.getContentPane()));
		assertEquals(Arrays.asList("Trade History (1)", "Order History (2)", "Liquidation History (2)"),
				Views.titles(records.getContentPane()));
		// One balance fed gives the client record table a count of 1.
		assertEquals(Integer.valueOf(1), balances.getClientProperty("record.count"));
	}

	@Test
	public void accountWindowOfAnAeListsItsClientsAboveItsOwnAccounts() throws Exception {
		// Logged in as AE1, with false as the third argument where the other tests pass true.
		Station.logIn("A", "AE1", false);
		final AccountBalanceFrame frame = new AccountBalanceFrame(null, messages, SessionFactory.getStationSettings(),
				Station.SC, ClientCache.getInstance(), ClientCompanyService.getInstance(), BalanceRegistry.getInstance());
		Station.SC.updateStatus(12); // logged in: the tables are made on the event thread
		// An empty task run with invokeAndWait returns only after the tasks queued on the event
		// thread before it, so the tables exist when they are read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		final List<JXTable> tables = Views.all(frame.getContentPane(), JXTable.class);
		assertEquals(2, tables.size());
		// First table: the clients' accounts. Second table: the AE's own accounts (AeTableModel).
		assertFalse(tables.get(0).getModel() instanceof AeTableModel);
		assertTrue(tables.get(1).getModel() instanceof AeTableModel);
	}

	@Test
	public void moneyInOutShowsTheVouchersAndItsHistoryAsksTheGatewayForTheDatesChosen() throws Exception {
		final Gateway gateway = Gateway.logIn("C", "C1");
		try {
			// Fixes the station's current date, so the chosen days below are counted from it
			// rather than from the clock.
			Station.params("Cur_dt", "2026/12/10", "Inactive_rec_day", "45");
			Station.data(1100, true, client("C1", "AE1"));
			final MoneyInOutFrame frame = new MoneyInOutFrame(null, messages, SessionFactory.getStationSettings(),
					Station.SC);
			final TradeHistoryPanel history = new TradeHistoryPanel(null, messages,
					SessionFactory.getStationSettings(), Station.SC);
			// The frame is never shown, so addNotify is called directly to give the panel the
			// setup it makes when displayed.
			new JFrame().add(history);
			history.addNotify();
			Station.data(1303, true, voucher(31, true));
			assertEquals("Active Money In/Out (1)", Views.titles(frame.getContentPane()).get(0));
			assertEquals(Integer.valueOf(1), history.getClientProperty("record.count"));

			final Date today = DateUtils.parseDate("2026/12/10", new String[] { "yyyy/MM/dd" });
			// A range from five to two days before the current date must be requested with
			// fromDate and toDate set to those two days, as yyyyMMdd.
			Views.pick(history, DateUtils.addDays(today, -5), DateUtils.addDays(today, -2));
			DataReqMsg request = gateway.readUntil(DataReqMsg.class);
			// Skips other data requests until one of the data type the vouchers are fed with that
			// carries a fromDate.
			while (request.getDataType().shortValue() != 1303 || request.getFromDate() == null) {
				request = gateway.readUntil(DataReqMsg.class);
			}
			assertEquals("20261205", request.getFromDate());
			assertEquals("20261208", request.getToDate());

			// The inactive voucher answering the request replaces the history table's contents. It
			// then holds voucher 32 alone, and the frame shows the history tab beside the active
			// one.
			Station.data(1303, false, voucher(32, false));
			assertEquals(Integer.valueOf(1), history.getClientProperty("record.count"));
			assertEquals(Long.valueOf(32), history.historyTable.getModel().getValueAt(0, 0));
			assertEquals(Arrays.asList("Active Money In/Out (1)", "Money In/Out History (1)"),
					Views.titles(frame.getContentPane()));
		} finally {
			gateway.close();
		}
	}

	@Test
	public void tradeInfoWindowHoldsTheTradeInformationTabs() throws Exception {
		Station.logIn("C", "C1", true);
		final TradeInfoFrame frame = new TradeInfoFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), null, Station.SC, null, null, null, null, null, null);
		Station.data(1304, true, position(1, "C1", "B", "1.00"));
		Station.data(1300, false, trade(11, false), trade(12, false));
		Station.data(1301, false, order(21, false));
		Station.data(1302, false, liquidation(31, false));
		// One position gives both the position tab and its summary a count of 1; the history tabs
		// count the records fed with false.
		assertEquals(Arrays.asList("Open Position (1)", "Open Position Summary (1)", "Trade History (2)", "Order History (1)",
				"Liquidation History (1)"), Views.titles(frame.getContentPane()));
	}

	@Test
	public void historyShowsTodaysVouchersAndAsksTheGatewayOnlyForPastDays() throws Exception {
		// Every connection status the session reports during the test, in order.
		final List<Integer> statuses = new ArrayList<Integer>();
		final ConnectionListener listener = new ConnectionListener() {
			@Override
			public void onConnectionChanged(final ConnectionVo connection) {
				statuses.add(Integer.valueOf(connection.getStatus()));
			}
		};
		Station.logIn("C", "C1", true);
		Station.params("Cur_dt", "2026/12/10", "Inactive_rec_day", "45");
		Station.data(1100, true, client("C1", "AE1"));
		Station.SC.addConnectionListener(listener);
		try {
			final TradeHistoryPanel history = new TradeHistoryPanel(null, messages,
					SessionFactory.getStationSettings(), Station.SC);
			new JFrame().add(history);
			history.addNotify();
			Station.data(1303, true, voucher(31, true));
			final Date today = DateUtils.parseDate("2026/12/10", new String[] { "yyyy/MM/dd" });

			// A range of the current day only is answered from the active voucher 31, and no
			// status 37 is reported.
			Views.pick(history, today, today);
			assertEquals(Arrays.<Object>asList(Long.valueOf(31)), Views.column(history.historyTable.getModel(), 0));
			assertFalse(statuses.contains(Integer.valueOf(37)));

			// A range reaching back into past days reports status 37. The inactive voucher 32 fed
			// afterwards joins 31, because today is still in the range.
			Views.pick(history, DateUtils.addDays(today, -2), today);
			assertTrue(statuses.contains(Integer.valueOf(37)));
			Station.data(1303, false, voucher(32, false));
			assertEquals(Arrays.<Object>asList(Long.valueOf(31), Long.valueOf(32)),
					Views.column(history.historyTable.getModel(), 0));

			// A range lying wholly in the past shows only the inactive voucher fed for it, and the
			// record count follows the table.
			Views.pick(history, DateUtils.addDays(today, -5), DateUtils.addDays(today, -2));
			Station.data(1303, false, voucher(32, false));
			assertEquals(Arrays.<Object>asList(Long.valueOf(32)), Views.column(history.historyTable.getModel(), 0));
			assertEquals(Integer.valueOf(1), history.getClientProperty("record.count"));
		} finally {
			Station.SC.removeConnectionListener(listener);
		}
	}
}
