/*
 * Drives the close-position dialog for client C1's bought position 7 and checks what reaches the
 * test's gateway. Setup logs in, seeds the EUR/USD market and the rate's order limits, feeds
 * position 7 to the station and picks it back out of the event hub. It then builds the dialog on
 * the event thread with this test as its close listener. Each test clicks a button on the event
 * thread and reads the resulting message from the gateway, while the closed list records which
 * refs the dialog reported back. Teardown disposes dialog and frame on the event thread before
 * closing the gateway.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.order.PendingClosePositionOrderPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ClosePositionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.ExecutionTypeItem;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddMsg;

import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The close-position-or-close-order dialog closes client C1's bought position 7 at market or by a close order. */
public class ClosePositionOrderDialogTest implements ClosePositionListener {

	/**
	 * Owner frame for the dialog; disposed in close, after the dialog itself.
	 */
	private final Frame frame = new Frame();

	/**
	 * Refs the dialog passes to onClosePositionSubmitted, in order; tests compare its toString, so
	 * "[7]" means position 7 was reported once and "[]" that nothing was.
	 */
	private final List<Long> closed = new ArrayList<Long>();

	private Gateway gateway;

	private ClosePositionOrClosePositionOrderDialog2 dialog;

	/**
	 * Appends each submitted position's ref, so repeated calls or duplicate positions show up as
	 * repeated refs in closed.
	 */
	public void onClosePositionSubmitted(final List<OpenPositionVo> positions) {
		for (final OpenPositionVo position : positions) {
			closed.add(position.getRef());
		}
	}

	@Before
	public void open() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		// Seeds the market the dialog prices from; it must run before the rate is fetched from the
		// cache below.
		TradePanelsTest.market();
		final RateVo rate = RateCache.getInstance().getRate("EURUSD");
		// Four decimals and no last-digit rounding keep a stop typed as 1.0900 unchanged; the
		// order limits feed the rate checks the dialog makes on close orders.
		rate.setDps(Short.valueOf((short) 4));
		rate.setLastDigitRound(Boolean.FALSE);
		rate.setOrderLowerLmt(Short.valueOf((short) 10));
		rate.setOrderUpperLmt(Short.valueOf((short) 1000));
		rate.setOrderIfdoneLmt(Short.valueOf((short) 10));
		// The server-side value object, written out in full because the client OpenPositionVo
		// imported above has the same simple name.
		final com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo position =
				new com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo();
		position.setRef(Long.valueOf(7));
		position.setCltCode("C1");
		position.setCont("EUR/USD");
		position.setBs("B");
		position.setLot(new BigDecimal("2.00"));
		position.setPce(new BigDecimal("1.1000"));
		// The market close below is expected at 1.1000, matching this price.
		position.setPcePip(position.getPce());
		position.setAccPlAmt(BigDecimal.ONE);
		position.setAccPipComm(BigDecimal.ZERO);
		// Hands the position to the station; the loop below takes it back as the client-side
		// object the dialog needs.
		Station.data(1304, true, position);
		final List<OpenPositionVo> positions = new ArrayList<OpenPositionVo>();
		// Keeps only ref 7, so any other positions in the hub never reach the dialog; if the
		// station did not store it, the list stays empty.
		for (final OpenPositionVo kept : EventHub.getInstance().getOpenPositions()) {
			if (kept.getRef().longValue() == 7) {
				positions.add(kept);
			}
		}
		// Swing components are built on the event thread; the dialog field set here is read by
		// every test afterwards.
		Screens.onEdt(new Runnable() {
			public void run() {
				dialog = ClosePositionOrClosePositionOrderDialog2.create(frame, SessionFactory.getStationConfig(),
						SessionFactory.getStationSettings(), Screens.messages(), Station.SC, Station.SC,
						rate, positions, ClosePositionOrderDialogTest.this,
						UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE);
				dialog.pack(); // displayable, as shown, until it closes
			}
		});
	}

	@After
	public void close() throws Exception {
		// Disposes the dialog before its owner frame, then closes the gateway outside the event
		// thread.
		Screens.onEdt(new Runnable() {
			public void run() {
				dialog.dispose();
				frame.dispose();
			}
		});
		gateway.close();
	}

	/** The user chooses a pending close order in the entry panel and types the stop. */
	private PendingClosePositionOrderPanel pendingOrder(final String stop) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				// Selects every combo entry whose value is CLOSE_PENDING_ORDER, leaving other
				// combos alone; this choice is what brings the pending panel looked up below into
				// the content pane.
				for (final JComboBox combo : Screens.find(dialog.getContentPane(), JComboBox.class)) {
					for (int i = 0; i < combo.getItemCount(); i++) {
						if (combo.getItemAt(i) instanceof ExecutionTypeItem && ExecutionType.CLOSE_PENDING_ORDER
								== ((ExecutionTypeItem) combo.getItemAt(i)).getValue()) {
							combo.setSelectedIndex(i);
						}
					}
				}
			}
		});
		// Looked up after the selection; if no pending panel appeared, get(0) throws
		// IndexOutOfBoundsException.
		final PendingClosePositionOrderPanel panel =
				Screens.find(dialog.getContentPane(), PendingClosePositionOrderPanel.class).get(0);
		// A null stop leaves the spinner untouched, which the refusal test uses to place an order
		// with neither stop nor limit.
		if (stop != null) {
			final JSpinner spinner = Screens.find(panel, JSpinner.class).get(0);
			Screens.onEdt(new Runnable() {
				public void run() {
					// Setting ONE first makes the next setValue a real change even if the spinner
					// already holds the stop, since a number model fires only when the value
					// differs.
					spinner.setValue(BigDecimal.ONE);
					spinner.setValue(new BigDecimal(stop));
				}
			});
		}
		return panel;
	}

	@Test
	public void closesThePositionAtMarket() throws Exception {
		assertEquals("Close Position or Close Position Order", dialog.getTitle());
		Screens.onEdt(new Runnable() {
			public void run() {
				// Closing a buy at market must be a sell of the full 2.00 lots at 1.1000 tagged
				// with ref 7, and the dialog must dispose itself.
				Screens.button(dialog.getContentPane(), "Close by Market").doClick();
			}
		});
		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("S", trade.getBs());
		assertEquals(new BigDecimal("2.00"), trade.getLot());
		assertEquals(new BigDecimal("1.1000"), trade.getPce());
		assertArrayEquals(new Long[] { Long.valueOf(7) }, trade.getPosRefs());
		assertEquals("[7]", closed.toString());
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void closesThePositionByAStopCloseOrder() throws Exception {
		// A stop of 1.0900 lies below the 1.1000 price of the bought position, the side a stop
		// loss on a buy sits.
		final PendingClosePositionOrderPanel panel = pendingOrder("1.0900");
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.button(panel, "Place").doClick();
			}
		});
		final OrderAddMsg order = gateway.readUntil(OrderAddMsg.class);
		assertEquals(Long.valueOf(7), Gateway.field(order, "closePosRef"));
		assertEquals("S", Gateway.field(order, "bs"));
		assertEquals(new BigDecimal("1.0900"), Gateway.field(order, "closeStopRate"));
		assertEquals("[7]", closed.toString());
	}

	@Test
	public void aCloseOrderWithoutStopOrLimitIsRefusedAndNothingSent() throws Exception {
		final PendingClosePositionOrderPanel panel = pendingOrder(null);
		// With no stop typed, placing is refused: the message ends with the missing item, the
		// listener is never called and the dialog stays open.
		final String shown = Screens.clickAndReadMessage(Screens.button(panel, "Place"));
		assertTrue(shown, shown.endsWith("- a stop loss or a take profit rate"));
		assertEquals("[]", closed.toString());
		assertTrue(dialog.isDisplayable());
	}
}
