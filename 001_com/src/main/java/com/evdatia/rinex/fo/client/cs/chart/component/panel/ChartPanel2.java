package com.evdatia.rinex.fo.client.cs.chart.component.panel;

import com.evdatia.rinex.fo.client.cs.lifecycle.Disposable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/** The panel a chart station chart is drawn in; it knows which price side (BID or ASK) the chart shows. */
public class ChartPanel2 extends ChartPanel implements Disposable {

	private static final long serialVersionUID = 1L;

	private String priceSide = "BID";

	protected ChartPanel2(final JFreeChart chart) {
		super(chart);
	}

	/** "BID" or "ASK". */
	public String getPriceSide() {
		return priceSide;
	}

	/** Lets go of the chart, so that it no longer repaints this panel. */
	@Override
	public void dispose() {
		setChart(null);
	}
}
