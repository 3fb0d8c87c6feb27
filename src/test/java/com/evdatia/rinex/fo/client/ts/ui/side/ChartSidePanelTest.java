package com.evdatia.rinex.fo.client.ts.ui.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.FrameContext;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

/** The main window's chart tool bar: Open Chart waits for the login, as the general tool bar's buttons do. */
public class ChartSidePanelTest implements ActionListener {

	private final List<String> commands = new ArrayList<String>();

	public void actionPerformed(final ActionEvent e) {
		commands.add(e.getActionCommand());
	}

	@Test
	public void openChartIsRefusedUntilTheLoginIsReady() throws Exception {
		Station.logIn("C", "C1", false);
		final JFrame frame = new JFrame();
		Screens.onEdt(new Runnable() {
			public void run() {
				// As the main window builds it, on the chart station of the program.
				frame.add(new ChartSidePanel("Chart", Station.SC, RateCache.getInstance(), ClientCache.getInstance(),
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
		assertFalse(openChart.isEnabled());
		assertTrue(commands.isEmpty());

		Station.SC.updateStatus(12);
		Station.SC.updateStatus(2);
		for (int i = 0; i < 50 && !openChart.isEnabled(); i++) {
			Thread.sleep(100);
		}
		Screens.onEdt(new Runnable() {
			public void run() {
				openChart.doClick();
				frame.dispose();
			}
		});
		assertEquals(Arrays.asList("OPEN_CHART"), commands);
	}
}
