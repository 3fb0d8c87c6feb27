package com.evdatia.rinex.fo.client.cs.chart.graph.custom.renderer.xy;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.xy.XYBarRenderer;

/** Draws a study histogram: bars above zero in the series colour, bars below zero in red. */
public class BarStyleRenderer extends XYBarRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Paint getItemPaint(final int row, final int column) {
		// Looks up the dataset by this renderer's own index in its plot, so the renderer must be
		// attached to a plot before it paints. A zero value takes the series colour.
		final double value = getPlot().getDataset(getPlot().getIndexOf(this)).getYValue(row, column);
		return value < 0 ? Color.RED : super.getItemPaint(row, column);
	}
}
