package com.evdatia.rinex.fo.client.cs.chart.graph.custom.plot;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/** One plot of a chart: the price plot with its overlays, or a study drawn apart. */
public class StudyPlot extends XYPlot {

	private static final long serialVersionUID = 1L;

	public StudyPlot(final XYDataset dataset, final ValueAxis domainAxis, final ValueAxis rangeAxis,
			final XYItemRenderer renderer) {
		// Passes all four parts to XYPlot unchanged. This class adds no behaviour of its own.
		super(dataset, domainAxis, rangeAxis, renderer);
	}
}
