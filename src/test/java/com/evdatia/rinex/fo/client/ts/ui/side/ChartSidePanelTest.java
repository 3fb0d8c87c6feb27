/*
 * Builds the chart side panel in a frame on the event thread, with the test as both its action
 * listener and its chart period listener, so clicks and time-scale events land in one list, in
 * order. Open Chart is clicked before the login is ready, and it must stay disabled and send
 * nothing. After two status updates the test waits for the button to enable, picks the M05 scale,
 * clicks, and checks that the command comes before the scale event.
 */
package com.evdatia.rinex.fo.client.ts.ui.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.FrameContext;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartPeriodListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * The main window's chart tool bar: Open Chart waits for the login, as the general tool bar's buttons do, and the
 * charts it opens take the time scale chosen before.
 */
public class ChartSidePanelTest implements ActionListener, ChartPeriodListener {

	/**
	 * Holds command strings and TimeScaleEvent values together, so their relative order can be
	 * checked at the end.
	 */
	private final List<Object> commands = new ArrayList<Object>();

	public void actionPerformed(final ActionEvent e) {
		commands.add(e.getActionCommand());
	}

	public void onTimeScaleEvent(final TimeScaleEvent event) {
		commands.add(event);
	}

	@Test
	public void openChartIsRefusedUntilTheLoginIsReady() throws Exception {
		Station.logIn("C", "C1", false);
		final JFrame frame = new JFrame();
		// A one-slot array lets the anonymous Runnable hand the panel back out, because a local
		// that the inner class assigns would have to be final.
		final ChartSidePanel[] panel = new ChartSidePanel[1];
		Screens.onEdt(new Runnable() {
			public void run() {
				// As the main window builds it, on the chart station of the program.
				frame.add(panel[0] = new ChartSidePanel("Chart", Station.SC, RateCache.getInstance(), ClientCache.getInstance(),
						Station.SC, Station.SC, new FrameContext(SessionFactory.getStationConfig(),
								SessionFactory.getStationSettings(), null, null, Station.messages(), Station.SC, null,
								null, null, null), Station.messages(), ChartSidePanelTest.this));
				frame.pack();
			}
		});
		final AbstractButton openChart = Screens.button(frame.getContentPane(), "Open Chart");
		Screens.onEdt(new Runnable() {
			public void run() {
				openChart.doClick();
			}
		});
		// The early click did nothing: the button is still disabled and no command was heard.
		assertFalse(openChart.isEnabled());
		assertTrue(commands.isEmpty());

		Station.SC.updateStatus(12);
		Station.SC.updateStatus(2);
		// Polls up to 50 times at 100 ms, about 5 seconds, and carries on either way; if the
		// button never enables, the asserts below fail.
		for (int i = 0; i < 50 && !openChart.isEnabled(); i++) {
			Thread.sleep(100);
		}
		Screens.onEdt(new Runnable() {
			public void run() {
				// The second combo box in the panel holds the time scale.
				Screens.find(frame.getContentPane(), JComboBox.class).get(1).setSelectedItem(TimeScaleEvent.M05);
				openChart.doClick();
				// the charts open, the main window's own listening to them
				panel[0].addChartPeriodListener(ChartSidePanelTest.this);
				panel[0].statusReady();
				frame.dispose();
			}
		});
		assertEquals(Arrays.asList("OPEN_CHART", TimeScaleEvent.M05), commands);
		// After statusReady and dispose, the button is disabled again.
		assertFalse(openChart.isEnabled());
	}
}
