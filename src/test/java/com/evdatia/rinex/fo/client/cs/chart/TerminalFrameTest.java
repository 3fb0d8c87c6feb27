/*
 * Tests of the Chart Station window built as a ConnectionAwareTerminalFrame over a chart engine
 * client that is not connected. engineReady sets the engine's statuses, which opens pending charts
 * and enables the menus. Tests then feed data through the engine's history handler or through
 * ticks stored in the ClientContextHolder. awaitEventThread lets the ticks reach the charts before
 * their datasets are read. A status change of the shared session controller is shown to dispose
 * the window.
 */
package com.evdatia.rinex.fo.client.cs.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.analysis.view.StudyType;
import com.evdatia.rinex.fo.client.cs.ChartDescriptor;
import com.evdatia.rinex.fo.client.cs.chartframe.ChartInternalFrame;
import com.evdatia.rinex.fo.client.cs.Charts;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.OHLCDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The Chart Station window: its Currency menu and pending charts open chart windows drawn from the engine's data. */
public class TerminalFrameTest {

	private ChartEngineClient engine;
	private TerminalFrame terminal;

	@Before
	public void setUp() throws Exception {
		// Logs the station in before the window is built; the spread worked out in the history
		// test depends on this login.
		Station.logIn("A", "AE1", true);
		engine = Charts.engine();
		// Called before the window exists, so the window is built against an engine that has
		// already had onTsReady.
		engine.onTsReady();
		final MessageSourceAccessor messages = Charts.messages();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				terminal = new ConnectionAwareTerminalFrame(null, null, Charts.CONFIG,
						new MarketDataService(Company.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED, RateCache.getInstance()),
						new ChartFactory(), messages, Station.SC, ClientCache.getInstance(), SpreadCache.getInstance(),
						RateCache.getInstance(), engine, null);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		Station.SC.removeClientUpdateListener((ConnectionAwareTerminalFrame) terminal); // a disposed window no longer follows the session
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				terminal.dispose();
			}
		});
	}

	/** The start data are ready: the charts asked for open and the menus work. */
	private void engineReady() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Both statuses are set on the event thread and in this order; once the call
				// returns, pending charts are open and the menus enabled, as the tests assert.
				engine.setStatus(12);
				engine.setStatus(220);
			}
		});
	}

	/** The chart windows take the ticks on the event thread: what it was given before is done. */
	private static void awaitEventThread() throws Exception {
		// The task is empty; invokeAndWait returns only after every event queued ahead of it has
		// run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static OHLCDataset prices(final JInternalFrame chartWindow) {
		// The casts follow the window's layout: first component a ChartPanel, its plot combined,
		// the first subplot the prices, and dataset 0 the OHLC series.
		final ChartPanel panel = (ChartPanel) ((java.awt.Container) chartWindow.getContentPane()).getComponent(0);
		final XYPlot price = (XYPlot) ((CombinedDomainXYPlot) panel.getChart().getPlot()).getSubplots().get(0);
		return (OHLCDataset) price.getDataset(0);
	}

	@Test
	public void theCurrencyMenuOpensATickChartOfTheRate() throws Exception {
		final JMenu chartMenu = terminal.getJMenuBar().getMenu(0);
		assertFalse("menus wait for the start data", chartMenu.isEnabled());
		engineReady();
		assertTrue(chartMenu.isEnabled());
		final JMenu currency = (JMenu) chartMenu.getItem(0);
		// The Currency submenu holds one item for each of the engine's rate codes.
		assertEquals(engine.getRateCodes().size(), currency.getItemCount());
		final String rateCode = engine.getRateCodes().get(0).getCode();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				currency.getItem(0).doClick();
			}
		});
		assertEquals(1, terminal.getChartCount());
		final ChartInternalFrame chartWindow = (ChartInternalFrame) terminal.getChartFrames()[0];
		// The Currency menu opens tick charts.
		assertEquals("TIC", chartWindow.getChartRequest().getTimeScaleCode());
		assertEquals(rateCode, chartWindow.getChartRequest().getRateCode());
		assertEquals(1, terminal.getLastSequenceId());

		// the engine's ticks of the rate reach the chart
		final List<TickDataVo> ticks = new ArrayList<TickDataVo>();
		for (int i = 0; i < 3; i++) {
			final TickDataVo tick = new TickDataVo();
			tick.setRateCode(rateCode);
			// BigDecimal.valueOf(i, 4) is i times 0.0001, so the bids run from 1.1000 to 1.1002
			// and the asks from 1.1002 to 1.1004.
			tick.setBid(new BigDecimal("1.1000").add(BigDecimal.valueOf(i, 4)));
			tick.setAsk(new BigDecimal("1.1002").add(BigDecimal.valueOf(i, 4)));
			tick.setLastUpdateTime(new Date(4000000000000L + i * 1000L));
			ticks.add(tick);
		}
		// Started before the ticks are stored so the holder passes them on to the chart.
		ClientContextHolder.getInstance().start();
		ClientContextHolder.getInstance().storeTicks(rateCode, ticks);
		awaitEventThread();
		assertTrue(chartWindow.isVisible());
		// in mid rate mode, both sides at the middle of the bid and the ask
		assertEquals(1.1003, prices(chartWindow).getCloseValue(0, prices(chartWindow).getItemCount(0) - 1), 1e-9);
	}

	@Test
	public void aPendingChartDrawsTheEngineHistoryWithTheSpreadAndAStudy() throws Exception {
		// Four decimals make a pip 0.0001; the spreads of 2 and 3 pips shift the engine's bid and
		// ask prices.
		final RateVo rate = new RateVo();
		rate.setRateCode("EURUSD");
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setDps(Short.valueOf((short) 4));
		rate.setSpdBid(Short.valueOf((short) 2));
		rate.setSpdAsk(Short.valueOf((short) 3));
		RateCache.getInstance().update(rate, "ADD");
		// Chart 1 is held until the engine is ready and then opens hidden.
		terminal.setPendingCharts(Collections.singletonList(
				new ChartDescriptor(1, "M05", "EURUSD", TimeZone.getTimeZone("UTC"))));
		engineReady();
		assertEquals(1, terminal.getChartCount());
		final ChartInternalFrame chartWindow = (ChartInternalFrame) terminal.getChartFrames()[0];
		assertFalse("shown once its data arrive", chartWindow.isVisible());

		// the engine's answer to the chart's request (its id 1), as the processor hands it on
		engine.handleInitialHistoricData(Integer.valueOf(1), Charts.bars("EURUSD", 0, "1.1000", "1.1010", "1.1020"),
				Charts.bars("EURUSD", 3, "1.1030"),
				new Date());
		assertTrue(chartWindow.isVisible());
		final OHLCDataset prices = prices(chartWindow);
		assertEquals(4, prices.getItemCount(0));
		// the rate's own spread of an account executive without a client: 2 pips off the bid, 3 on the ask
		assertEquals(1.1008, prices.getCloseValue(0, 1), 1e-9);
		assertEquals(1.1028, prices.getHighValue(0, 3), 1e-9);
		assertEquals(1.1014, prices.getCloseValue(1, 1), 1e-9);

		// A moving average over two bars turns four bars into three values; the one at index 1
		// averages the bid closes of bars 1 and 2.
		final ChartView sma = new ChartView(StudyType.SimpleMovingAverage, Collections.singletonList(Color.YELLOW), 2);
		chartWindow.technicalAnalysisStudyAdded(sma);
		assertArrayEquals(new ChartView[] { sma }, chartWindow.getStudies());
		final ChartPanel panel = (ChartPanel) chartWindow.getContentPane().getComponent(0);
		final XYPlot price = (XYPlot) ((CombinedDomainXYPlot) panel.getChart().getPlot()).getSubplots().get(0);
		assertEquals(3, price.getDataset(1).getItemCount(0));
		assertEquals((1.1008 + 1.1018) / 2, price.getDataset(1).getYValue(0, 1), 1e-9);

		// the rate's ticks move the running bar, and one past its five minutes starts the next bar
		ClientContextHolder.getInstance().start();
		// The minute-16 tick falls in bar 3 (minutes 15 to 20): 1.1040 minus 2 pips gives 1.1038
		// for its high and close. The minute-21 tick opens a fifth bar at minute 20 at 1.1035
		// minus 2 pips, which is 1.1033.
		ClientContextHolder.getInstance().storeTicks("EURUSD", Arrays.asList(tick("1.1040", 16), tick("1.1035", 21)));
		awaitEventThread();
		assertEquals(5, prices(chartWindow).getItemCount(0));
		assertEquals(1.1038, prices(chartWindow).getHighValue(0, 3), 1e-9);
		assertEquals(1.1038, prices(chartWindow).getCloseValue(0, 3), 1e-9);
		assertEquals(20 * 60000L, prices(chartWindow).getXValue(0, 4), 1e-9);
		assertEquals(1.1033, prices(chartWindow).getOpenValue(0, 4), 1e-9);
	}

	/** A tick of EURUSD at the minute, its ask two pips over the bid. */
	private static TickDataVo tick(final String bid, final int minute) {
		final TickDataVo tick = new TickDataVo();
		tick.setRateCode("EURUSD");
		tick.setBid(new BigDecimal(bid));
		tick.setAsk(new BigDecimal(bid).add(new BigDecimal("0.0002")));
		// Minutes count from the epoch, matching the bars' times of index times 300000 ms.
		tick.setLastUpdateTime(new Date(minute * 60000L));
		return tick;
	}

	@Test
	public void closesWhenTheStationLogsOutAndItsConnectionCloses() throws Exception {
		// Of the two status updates, only the second one disposes the window.
		Station.SC.updateStatus(14);
		assertFalse(terminal.isDisposed());
		Station.SC.updateStatus(8);
		assertTrue(terminal.isDisposed());
		assertFalse(terminal.isVisible());
	}
}
