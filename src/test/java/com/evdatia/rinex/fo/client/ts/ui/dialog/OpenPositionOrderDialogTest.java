/*
 * Checks the dialog that opens a trade or order, with a rate chart beside the order entry panels.
 * Setup logs in as AE1, seeds the market, gives the EUR/USD rate four decimals and builds the
 * dialog on the event thread for a buy. One test buys at market for a chosen client and lot and
 * reads the trade at the gateway. The other switches to a pending order and reads the bound lines
 * the entry panel draws on the chart's price plot.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdatia.rinex.fo.client.cs.chart.component.panel.OhlcChartPanel;
import com.evdatia.rinex.fo.client.cs.chart2.RateChartPanel;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.order.PendingOpenPositionOrderPanel2;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeOrderPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** "Add New Trade or Order": the chart on the left, the order panels on the right; a market trade reaches the gateway. */
public class OpenPositionOrderDialogTest {

	private Gateway gateway;

	private OpenPositionOrderDialog dialog;

	@Before
	public void open() throws Exception {
		gateway = new Gateway().logIn("A", "AE1");
		TradePanelsTest.market();
		RateCache.getInstance().getRate("EURUSD").setDps(Short.valueOf((short) 4)); // the chart scales by it
		Screens.onEdt(new Runnable() {
			public void run() {
				// Built on the event thread with no owner window, for a buy of the EURUSD rate.
				dialog = OpenPositionOrderDialog.create(null, Station.SC.getSettings(), Screens.messages(), Station.SC,
						RateService.getInstance(), RateCache.getInstance().getRate("EURUSD"), TradeSide.BUY,
						UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE);
			}
		});
	}

	@After
	public void close() throws Exception {
		// Disposed from the test thread, then the gateway is closed.
		dialog.dispose();
		gateway.close();
	}

	@Test
	public void theClientAndLotChosenAreBoughtAtMarketAndTheDialogCloses() throws Exception {
		assertEquals("Add New Trade or Order", dialog.getTitle());
		// Exactly one chart panel sits in the dialog.
		assertEquals(1, Screens.find(dialog.getContentPane(), RateChartPanel.class).size());
		final TradeOrderPanel entry = Screens.find(dialog.getContentPane(), TradeOrderPanel.class).get(0);
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.find(entry, JComboBox.class).get(0).setSelectedIndex(2); // C2
				// The second spinner is the lot; client, lot and click all happen in one
				// event-thread task.
				Screens.find(entry, JSpinner.class).get(1).setValue(new BigDecimal("2"));
				Screens.button(dialog.getContentPane(), "Buy by Market").doClick();
			}
		});

		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("C2", Gateway.field(trade, "cltCode"));
		assertEquals("EUR/USD", Gateway.field(trade, "cont"));
		assertEquals("B", Gateway.field(trade, "bs"));
		assertEquals(new BigDecimal("2"), Gateway.field(trade, "lot"));
		// A market buy takes the 1.1002 ask, and the dialog disposes itself afterwards.
		assertEquals(new BigDecimal("1.1002"), Gateway.field(trade, "pce"));
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void theBoundsOfAPendingOrderAreDrawnOnTheChart() throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				// Switching to a pending order brings the pending panel looked up next into the
				// content pane.
				dialog.setExecutionType(ExecutionType.OPEN_PENDING_ORDER);
			}
		});
		final PendingOpenPositionOrderPanel2 pending = Screens.find(dialog.getContentPane(),
				PendingOpenPositionOrderPanel2.class).get(0);
		// The bounds are pushed straight into the panel rather than typed, and must show up as
		// chart markers.
		pending.notifyLowerBound(new BigDecimal("1.0950"));
		pending.notifyUpperBound(new BigDecimal("1.1050"));

		final RateChartPanel chart = Screens.find(dialog.getContentPane(), RateChartPanel.class).get(0);
		// The chart panel's first child is the OHLC panel; its plot combines subplots over a
		// shared time axis and subplot 0 is the price plot.
		final OhlcChartPanel chartPanel = (OhlcChartPanel) chart.getComponent(0);
		final XYPlot price = (XYPlot) ((CombinedDomainXYPlot) chartPanel.getChart().getPlot()).getSubplots().get(0);
		// getRangeMarkers returns a raw Collection, hence the unchecked cast; it is copied into a
		// list so markers can be taken by index.
		@SuppressWarnings("unchecked")
		final List<ValueMarker> lines = new ArrayList<ValueMarker>(
				(Collection<ValueMarker>) price.getRangeMarkers(Layer.FOREGROUND));
		// The bound lines are the third and fourth foreground markers, LB then UB; indices 0 and 1
		// hold other markers.
		assertEquals("LB", lines.get(2).getLabel());
		// Marker values are doubles, so they are compared within 1e-9.
		assertEquals(1.0950, lines.get(2).getValue(), 1e-9);
		assertEquals("UB", lines.get(3).getLabel());
		assertEquals(1.1050, lines.get(3).getValue(), 1e-9);
	}
}
