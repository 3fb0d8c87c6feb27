package com.evdatia.rinex.fo.client.cs.chart.graph.custom.renderer.xy;

import java.awt.Color;

import org.jfree.chart.renderer.xy.CandlestickRenderer;

/** Draws the price bars as candles: green when the price rose over the bar, red when it fell. */
public class StandardRenderer extends CandlestickRenderer {

	private static final long serialVersionUID = 1L;

	public StandardRenderer() {
		setUpPaint(new Color(0, 160, 0));
		setDownPaint(new Color(200, 0, 0));
		// Without an outline paint, the candle outlines and wicks use the series paint: light grey
		// for series 0 and grey for series 1.
		setUseOutlinePaint(false);
		setSeriesPaint(0, Color.LIGHT_GRAY);
		setSeriesPaint(1, Color.GRAY);
	}
}
