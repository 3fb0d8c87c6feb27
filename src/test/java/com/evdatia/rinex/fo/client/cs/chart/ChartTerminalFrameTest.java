/*
 * Tests of ChartTerminalFrame inside a desktop pane of a plain JFrame. Each test opens M05 charts
 * of EURUSD and USDJPY and records the frame's listener calls as strings. It then checks tiling
 * and cascading bounds, which chart receives a time scale change, and the message sent when the
 * chart limit is reached. All Swing work runs through invokeAndWait, so each assertion sees the
 * finished change.
 */
package com.evdatia.rinex.fo.client.cs.chart;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.cs.chartframe.ChartInternalFrame;
import com.evdatia.rinex.fo.client.cs.Charts;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartEventListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The Trading Station's window of charts: it opens chart windows, lays them out and hands changes to the active one. */
public class ChartTerminalFrameTest {

	private JFrame station;
	private ChartTerminalFrame charts;
	/**
	 * An event is stored as its key followed by the argument list, a count change as "count n",
	 * and closing of all charts as "closed".
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		final ChartEngineClient engine = Charts.engine();
		final MessageSourceAccessor messages = Charts.messages();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				station = new JFrame();
				final JDesktopPane desktop = new JDesktopPane();
				station.setContentPane(desktop);
				station.setSize(1200, 900);
				charts = new ChartTerminalFrame(station, null, null, Charts.CONFIG,
						new MarketDataService(Company.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED, RateCache.getInstance()),
						new ChartFactory(), messages, Station.SC, ClientCache.getInstance(), SpreadCache.getInstance(),
						RateCache.getInstance(), engine, null);
				desktop.add(charts);
				charts.setVisible(true);
				station.setVisible(true);
				charts.addChartListener(new ChartEventListener() {
					public void onEvent(final String key, final Object... arguments) {
						events.add(key + Arrays.asList(arguments));
					}

					public void onMessage(final String key, final Object... arguments) {
					}

					public void onStatus(final int status) {
					}

					public void onChartCountChanged(final int count) {
						events.add("count " + count);
					}

					public void onChartsClosed() {
						events.add("closed");
					}

					public void onTerminalClosed() {
					}
				});
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				charts.dispose();
				station.dispose();
			}
		});
	}

	/**
	 * All charts are opened in one event-thread task, alternating EURUSD and USDJPY with EURUSD
	 * first.
	 */
	private void open(final int count) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < count; i++) {
					charts.openChart("M05", i % 2 == 0 ? "EURUSD" : "USDJPY", null);
				}
			}
		});
	}

	/**
	 * Finds a frame by chart id rather than by position, because getChartFrames puts the newest
	 * frame first.
	 */
	private Rectangle bounds(final int chartId) {
		for (final JInternalFrame frame : charts.getChartFrames()) {
			if (((ChartInternalFrame) frame).getChartRequest().getChartId() == chartId) {
				return frame.getBounds();
			}
		}
		throw new AssertionError("no chart " + chartId);
	}

	@Test
	public void opensChartsAndTilesOrCascadesThem() throws Exception {
		open(3);
		assertEquals(3, charts.getChartFrameCount());
		// Chart ids start at 1, so three openings leave 3 as the last id.
		assertEquals(3, charts.getLastChartId());
		assertEquals(Arrays.asList("count 1", "count 2", "count 3"), events);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				charts.tileVertically();
			}
		});
		final int w = charts.getDesktopPane().getWidth();
		final int h = charts.getDesktopPane().getHeight();
		// one column of three rows
		assertEquals(new Rectangle(0, 0, w, h / 3), bounds(1));
		assertEquals(new Rectangle(0, h / 3, w, h / 3), bounds(2));
		assertEquals(new Rectangle(0, 2 * (h / 3), w, h / 3), bounds(3));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				charts.tileHorizontally();
			}
		});
		// one row of three columns
		assertEquals(new Rectangle(0, 0, w / 3, h), bounds(1));
		// The third column starts at 2*(w/3), so any remainder of the division is left at the
		// right edge.
		assertEquals(new Rectangle(2 * (w / 3), 0, w / 3, h), bounds(3));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				charts.cascadeFrames();
			}
		});
		// each 24 pixels below and right of the one before, all leaving room for six steps
		assertEquals(new Rectangle(0, 0, w - 144, h - 144), bounds(1));
		assertEquals(new Rectangle(48, 48, w - 144, h - 144), bounds(3));
	}

	@Test
	public void theActiveChartTakesTheChangesAndTheLimitHolds() throws Exception {
		open(2);
		// The array lists the newest frame first, so element 0 is chart 2, the last one opened.
		final ChartInternalFrame second = (ChartInternalFrame) charts.getChartFrames()[0];
		assertEquals(2, second.getChartRequest().getChartId());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Only the active chart, the one opened last, takes the new time scale; the first
				// chart stays on M05.
				charts.onTimeScaleEvent(TimeScaleEvent.fromCode("H01"));
			}
		});
		assertEquals("H01", second.getChartRequest().getTimeScaleCode());
		assertEquals("M05", ((ChartInternalFrame) charts.getChartFrames()[1]).getChartRequest().getTimeScaleCode());

		// Cleared so the last recorded event is the one caused by reaching the limit.
		events.clear();
		open(9);
		assertEquals(10, charts.getChartFrameCount());
		// Two charts plus nine more asks for eleven, but only ten open, and the final event is the
		// limit message with 10 as its argument.
		assertEquals("cs.terminal.message.10001[10]", events.get(events.size() - 1));
	}
}
