package com.evdatia.rinex.fo.client.cs.chart.component.panel;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * A price chart panel with labelled horizontal lines over its price plot (stop loss, take profit, bounds). A line
 * shows once it is given a price; a negative price hides it.
 */
public class OhlcChartPanel extends ChartPanel2 {

	private static final long serialVersionUID = 1L;

	private final List<ValueMarker> markers = new ArrayList<ValueMarker>();

	/** @param series the lines, made by {@link #createSeries} */
	public OhlcChartPanel(final JFreeChart chart, final List<?> series) {
		super(chart);
		// With a combined plot, the lines go on the first subplot only.
		final XYPlot plot = chart.getPlot() instanceof CombinedDomainXYPlot
				? (XYPlot) ((CombinedDomainXYPlot) chart.getPlot()).getSubplots().get(0)
				: chart.getXYPlot();
		for (final Object line : series) {
			// Each element must be a ValueMarker, or a ClassCastException is thrown. The list
			// order sets the index used by setValue.
			final ValueMarker marker = (ValueMarker) line;
			markers.add(marker);
			plot.addRangeMarker(marker);
		}
	}

	/** A labelled horizontal line at the price. */
	public static ValueMarker createSeries(final double value, final Paint paint, final String label,
			final Paint textPaint) {
		final ValueMarker marker = new ValueMarker(value, paint, new BasicStroke(1.0f));
		marker.setLabel(label);
		marker.setLabelPaint(textPaint);
		marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
		marker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		// A negative price hides the line through full transparency rather than removing it, so
		// indexes stay valid. A price of zero shows.
		marker.setAlpha(value < 0 ? 0.0f : 1.0f);
		return marker;
	}

	/** Moves the line at the index to the price and shows it. */
	public void setValue(final int index, final double value) {
		// An index outside the list throws IndexOutOfBoundsException.
		final ValueMarker marker = markers.get(index);
		marker.setValue(value);
		// A negative value hides the line again.
		marker.setAlpha(value < 0 ? 0.0f : 1.0f);
	}
}
