package com.evdatia.rinex.fo.client.ts.connection;

import java.awt.Toolkit;

/** Plays the station's sounds: an executed trade, an accepted order, a margin call (the system beep, once, twice, three times). */
public class SoundPlayer {

	public void playTradeExecuted() {
		beep(1);
	}

	public void playOrderAccepted() {
		beep(2);
	}

	public void playMarginCall() {
		beep(3);
	}

	/**
	 * Zero or negative times plays nothing.
	 */
	private void beep(final int times) {
		for (int i = 0; i < times; i++) {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
