package com.evdatia.rinex.fo.client.cs.chart.graph.custom.plot;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;

/** The plots of a chart stacked over one shared time axis: the price plot first, then one plot per separate study. */
public class ChartCombinedPlot extends CombinedDomainXYPlot {

	private static final long serialVersionUID = 1L;

	public ChartCombinedPlot(final ValueAxis domainAxis) {
		super(domainAxis);
		// Leaves 4 units of space between each pair of stacked plots.
		setGap(4.0d);
	}
}
