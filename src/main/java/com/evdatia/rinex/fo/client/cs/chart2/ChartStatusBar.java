/*
 * Shows a one-line status under a chart: the rate and time scale of the chart's request, followed
 * by the state of the chart engine connection. The constructor registers the bar as a connection
 * observer of the engine and fills the label once. Each status callback then sets the connection
 * text and schedules a refresh on the Swing event thread. The refresh reads the request again each
 * time, so it also picks up a changed rate or time scale.
 */
package com.evdatia.rinex.fo.client.cs.chart2;

import com.evdatia.rinex.fo.client.cs.core.ChartEngine;
import com.evdatia.rinex.fo.client.cs.listener.TerminalHost;
import com.evdatia.rinex.fo.client.cs.util.ChartDataEvent;
import com.evdatia.rinex.fo.client.cs.vo.CeConnectionVo;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The line under a chart: its rate and time scale, and the state of the chart engine connection. */
public class ChartStatusBar extends JPanel implements TerminalHost {

	private static final long serialVersionUID = 1L;

	private final ChartDataEvent chart;
	private final JLabel label = new JLabel();
	/**
	 * Empty until the first status arrives, so the first refresh shows only the rate and time
	 * scale.
	 */
	private String connection = "";

	public ChartStatusBar(final ChartDataEvent chart, final ChartEngine engine) {
		super(new BorderLayout());
		this.chart = chart;
		setBackground(Color.BLACK);
		label.setForeground(Color.LIGHT_GRAY);
		label.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		add(label, BorderLayout.CENTER);
		engine.addConnectionObserver(this);
		refresh();
	}

	public void onConnectionStatus(final CeConnectionVo status) {
		// Status 13 is tested first, so it wins even when 12 is also set. With 12 set, status 2
		// chooses between Ready and Connected.
		if (status.getStatus(13)) {
			connection = "Connection lost";
		} else if (status.getStatus(12)) {
			connection = status.getStatus(2) ? "Ready" : "Connected";
		} else {
			connection = "Not connected";
		}
		// The label is changed only on the Swing event thread, because the status may arrive on
		// another thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	/** Shows the chart's rate and time scale, which change, and the connection. */
	public void refresh() {
		final ChartRequest request = chart.getChartRequest();
		label.setText(request.getRateCode() + "  " + request.getTimeScaleCode() + "  " + connection);
	}
}
