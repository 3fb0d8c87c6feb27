/*
 * Feeds gateway data into the session through Station.data and checks the windows and stores that
 * follow it. It covers an open-position window after a partial and a full close, the pending and
 * ended order tabs after an order is changed and cancelled, and the margin-out stores after a
 * request is approved. Stores are cleared before and after each test. The listeners the tests add
 * record each action with its values in heard, in the order they fire.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.MarginOutCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.core.BalanceRegistry;
import com.evdatia.rinex.fo.client.ts.listener.MarginOutListener;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.trading.OpenPositionFrame;
import com.evdatia.rinex.fo.client.ts.ui.trading.OrderFrame;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The gateway's answers to a deal, always handed to the stores as "ADD", reach their result in the windows. */
public class DealingResultsTest {

	private final MessageSourceAccessor messages = Station.messages();

	/**
	 * Filled by the order or margin-out listener a test adds, in the order those listeners fire.
	 */
	private final List<String> heard = new ArrayList<String>();

	/**
	 * Running both before and after keeps each test from seeing rows left in the shared stores.
	 */
	@Before
	@After
	public void clearStores() throws Exception {
		Views.clearStores();
	}

	@Test
	public void aPartCloseShowsTheLotLeftAndACloseInFullTakesThePositionOutOfTheOpenPositionWindow() throws Exception {
		Station.logIn("C", "C1", true);
		Accounts.clientOne();
		final OpenPositionFrame frame = new OpenPositionFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), Station.SC, null);
		// Positions 1 and 2 for C1, buys of 1 and 2 lots.
		Station.data(1304, true, TradingFramesTest.position(1, "C1", "B", "1.00"),
				TradingFramesTest.position(2, "C1", "B", "2.00"));
		// Reads the model of the first position table panel in the window.
		final TableModel positions = Views.first(frame.getContentPane(), PositionTablePanel.class).model;

		// Closing 1 of the 2 lots of position 2: the position with the lot left, then the new balance.
		Station.data(1304, true, TradingFramesTest.position(2, "C1", "B", "1.00"));
		final ClientLink.ClientBalance balance = new ClientLink.ClientBalance();
		balance.setCltCode("C1");
		balance.setCcy("USD");
		balance.setAcBal(new BigDecimal("1012.50"));
		Station.data(1101, true, balance);
		assertEquals(Arrays.<Object>asList(Long.valueOf(1), Long.valueOf(2)), Views.column(positions, 0));
		assertEquals(new BigDecimal("1.00"), positions.getValueAt(1, 6));
		assertEquals(new BigDecimal("1012.50"), ClientCompanyProvider.getInstance().getClientCompany("C1").getAcBal());

		// Closing position 1 in full: the gateway sends it with no lot left.
		Station.data(1304, true, TradingFramesTest.position(1, "C1", "B", "0"));
		assertEquals(Arrays.<Object>asList(Long.valueOf(2)), Views.column(positions, 0));
		assertEquals("Open Position (1)", Views.titles(frame.getContentPane()).get(0));
	}

	@Test
	public void anOrderChangedThenCancelledLeavesTheActiveOrdersAndStaysInTheHistory() throws Exception {
		Station.logIn("C", "C1", true);
		final OrderFrame frame = new OrderFrame(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), null, Station.SC, null, null, null, null, null);
		// the tabs of the pending and of the ended orders, as the order window makes them
		final ActiveTradeTab pending = new ActiveTradeTab(null, messages, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), null, Station.SC, null, null, null, null, null);
		final InactiveTradeTab ended = new InactiveTradeTab(null, messages, SessionFactory.getStationSettings(),
				Station.SC, null, null, null, null, null);
		// Null orders are skipped, so only real changes are recorded.
		OrderCache.getInstance().addListener(new OrderEventListener() {
			public void onOrderChanged(final OrderVo order, final String action) {
				if (order != null) {
					heard.add(action + " " + order.getStatus() + " " + order.getOpenLimitRate());
				}
			}
		});

		// The same ref 21 is sent three times; the listener hears ADD the first time and UPDATE
		// after that, so the store tells an add from an update by the ref it already holds.
		Station.data(1301, true, order("L", "1.1050", true));
		// record.count on a tab is the number of rows it shows.
		assertEquals(Integer.valueOf(1), pending.getClientProperty("record.count"));
		Station.data(1301, true, order("L", "1.1060", true));
		// Status XCO with active false moves the order from the pending tab, now 0, to the ended
		// tab, now 1.
		Station.data(1301, true, order("XCO", "1.1060", false));

		assertEquals(Arrays.asList("ADD L 1.1050", "UPDATE L 1.1060", "UPDATE XCO 1.1060"), heard);
		assertEquals(Integer.valueOf(0), pending.getClientProperty("record.count"));
		assertEquals(Integer.valueOf(1), ended.getClientProperty("record.count"));
		assertEquals(Arrays.asList("Order History (1)"), Views.titles(frame.getContentPane()));
	}

	/**
	 * Order 21 for C1, a sale of 1 lot of EUR/USD with the given status, open limit rate and
	 * active flag.
	 */
	private static ClientLink.OrderVo2 order(final String status, final String limitRate, final boolean active) {
		final ClientLink.OrderVo2 order = new ClientLink.OrderVo2();
		order.setRef(Long.valueOf(21));
		order.setCltCode("C1");
		order.setCont("EUR/USD");
		order.setBs("S");
		order.setLot(BigDecimal.ONE);
		order.setOpenLimitRate(new BigDecimal(limitRate));
		order.setStatus(status);
		order.setIsActive(Boolean.valueOf(active));
		return order;
	}

	@Test
	public void aMarginOutRequestApprovedLeavesTheActiveRequestsAndTheMainWindowIsTold() throws Exception {
		Station.logIn("C", "C1", true);
		// as the main window listens (TradingStationFrame.onMarginOutNotify shows its notice on UPDATE)
		BalanceRegistry.getInstance().addListener(new MarginOutListener() {
			public void onMarginOutNotify(final com.evdatia.rinex.fo.client.ts.vo.MarginOutVo marginOut,
					final String action) {
				if (marginOut != null) { // a login again empties the requests (REMOVE_ALL) for the other tests
					heard.add(action + " " + marginOut.getStatus() + " " + marginOut.getAmt());
				}
			}
		});

		// Request 41 is sent three times: P at 250, then P at 200, then E and inactive; the last
		// send is heard as UPDATE and then REMOVE, moving the request from the active store to the
		// inactive one.
		Station.data(1308, false, marginOut("P", "250", true));
		Station.data(1308, false, marginOut("P", "200", true));
		Station.data(1308, false, marginOut("E", "200", false));

		assertEquals(Arrays.asList("ADD P 250", "UPDATE P 200", "UPDATE E 200", "REMOVE E 200"), heard);
		// It is no longer active, but its E status is kept among the inactive requests.
		assertNull(MarginOutCache.getInstance().getActive(Long.valueOf(41)));
		assertEquals("E", MarginOutCache.getInstance().getInactive(Long.valueOf(41)).getStatus());
	}

	/**
	 * Request 41 for C1 in USD, with the given amount, status and active flag.
	 */
	private static MarginOutVo marginOut(final String status, final String amount, final boolean active) {
		final MarginOutVo marginOut = new MarginOutVo();
		marginOut.setRef(Long.valueOf(41));
		marginOut.setCltCode("C1");
		marginOut.setCcy("USD");
		marginOut.setAmt(new BigDecimal(amount));
		marginOut.setStatus(status);
		marginOut.setIsActive(Boolean.valueOf(active));
		return marginOut;
	}
}
