/*
 * Puts a status panel on a frame for a session logged in to the test gateway, drives a status
 * update and a server time message through the session, and reads every label's text on the event
 * thread. Once the gateway is closed, the same panel must show Disconnected.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.common.msg.system.ServerTimeMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

/** The status bar of the station's frame follows the session's connection and heartbeats. */
public class ConnectionStatusPanelTest {

	/**
	 * Reads the labels on the event thread, where Swing changes them.
	 */
	private static List<String> shown(final ConnectionStatusPanel panel) throws Exception {
		final List<String> texts = new ArrayList<String>();
		Screens.onEdt(new Runnable() {
			public void run() {
				for (final JLabel label : Views.all(panel, JLabel.class)) {
					texts.add(label.getText());
				}
			}
		});
		return texts;
	}

	@Test
	public void itShowsTheConnectionTheGatewayTheRoundTripAndTheServerTime() throws Exception {
		final JFrame frame = new JFrame();
		final Gateway gateway = new Gateway().logIn("C", "C1");
		final ConnectionStatusPanel panel = new ConnectionStatusPanel(frame, Screens.messages(), Station.SC);
		try {
			Station.SC.updateStatus(2);
			final long now = System.currentTimeMillis();
			// The first time is 40 ms old, so the round trip must show at least 40 ms; the second
			// is a minute behind, so the stored difference must be at least 59000 ms, which leaves
			// a second for the test's own run.
			Station.receive(new ServerTimeMsg(new Date(now - 40), new Date(now - 60000)));

			final List<String> texts = shown(panel);
			assertTrue(texts.toString(), texts.contains("Connected") && texts.contains("C1") && texts.contains("Ready"));
			assertTrue(texts.toString(), texts.contains("Server GW1:" + gateway.getPort()));
			final String rtt = texts.get(findPrefix(texts, "RTT "));
			// Keeping only the digits turns "RTT 57 ms" into 57.
			assertTrue(rtt, rtt.matches("RTT \\d+ ms") && Long.parseLong(rtt.replaceAll("\\D", "")) >= 40);
			assertTrue(texts.toString(), findPrefix(texts, "Server Time ") >= 0);
			assertTrue(String.valueOf(ConnectionStatusPanel.getTimeDiff()), ConnectionStatusPanel.getTimeDiff() >= 59000);
		} finally {
			gateway.close();
			frame.dispose();
		}
		assertTrue(shown(panel).contains("Disconnected"));
	}

	/**
	 * Returns the index of the first non-null text that starts with prefix, or -1; a -1 makes the
	 * get above throw and makes the Server Time check fail.
	 */
	private static int findPrefix(final List<String> texts, final String prefix) {
		for (int i = 0; i < texts.size(); i++) {
			if (texts.get(i) != null && texts.get(i).startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}
}
