package com.evdatia.rinex.fo.client.cs.chart.graph.custom.axis;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.data.Range;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * The price axis of a chart. Besides its ticks it draws horizontal lines across the plot at given prices (stop
 * loss, take profit, bounds), each labelled on the axis in a box of its own colour, and it can keep its range at
 * given distances around the prices shown.
 */
public class ChartRangeAxis extends NumberAxis {

	/**
	 * A horizontal line's index is its place in this list, so lines are never removed or
	 * reordered.
	 */
	private static final long serialVersionUID = 1L;

	/** A horizontal line: its price, paints and whether it shows. */
	private static final class Line {
		private double value;
		private final Paint linePaint;
		private final Paint areaPaint;
		private boolean visible;

		Line(final double value, final Paint linePaint, final Paint areaPaint, final boolean visible) {
			this.value = value;
			this.linePaint = linePaint;
			this.areaPaint = areaPaint;
			this.visible = visible;
		}
	}

	/**
	 * Lines are drawn in this order, so a later line's label box covers an earlier one where they
	 * overlap.
	 */
	private final List<Line> lines = new ArrayList<Line>();
	/**
	 * NaN means the bound is not set. refreshRange does nothing until both bounds are set.
	 */
	private double lowerRangeBound = Double.NaN;
	private double upperRangeBound = Double.NaN;

	public ChartRangeAxis(final String label) {
		super(label);
	}

	/** Adds a horizontal line; its index is the number of lines added before it. */
	public void configure(final double value, final Paint linePaint, final Paint areaPaint, final boolean visible) {
		lines.add(new Line(value, linePaint, areaPaint, visible));
		fireChangeEvent();
	}

	/** Shows or hides the line at the index. */
	public void setFlag(final int which, final boolean visible) {
		// The index must be that of a line already added through configure; otherwise List.get
		// throws.
		lines.get(which).visible = visible;
		fireChangeEvent();
	}

	/** Moves the line at the index to the price. */
	public void setValue(final int which, final double value) {
		lines.get(which).value = value;
		fireChangeEvent();
	}

	/** The distance below the middle of the prices shown that the range reaches (a negative number). */
	public void setLowerRangeBound(final double lowerRangeBound) {
		this.lowerRangeBound = lowerRangeBound;
	}

	/** The distance above the middle of the prices shown that the range reaches. */
	public void setUpperRangeBound(final double upperRangeBound) {
		this.upperRangeBound = upperRangeBound;
	}

	/** Sets the range to the bounds around the middle of the current range, when both bounds are set. */
	public void refreshRange() {
		if (!Double.isNaN(lowerRangeBound) && !Double.isNaN(upperRangeBound)) {
			// The bounds are distances from the middle of the current range, not prices. With a
			// middle of 1.2000 and bounds of -0.0100 and 0.0100, the new range is 1.1900 to
			// 1.2100.
			final double middle = getRange().getCentralValue();
			// The range is replaced as a whole, and listeners are told of the change.
			setRange(new Range(middle + lowerRangeBound, middle + upperRangeBound), true, true);
		}
	}

	@Override
	public AxisState draw(final Graphics2D g2, final double cursor, final Rectangle2D plotArea,
			final Rectangle2D dataArea, final RectangleEdge edge, final PlotRenderingInfo plotState) {
		final AxisState state = super.draw(g2, cursor, plotArea, dataArea, edge, plotState);
		for (final Line line : lines) {
			// Hidden lines and lines outside the current range are skipped, so no label is drawn
			// beyond the plot.
			if (!line.visible || !getRange().contains(line.value)) {
				continue;
			}
			final double y = valueToJava2D(line.value, dataArea, edge);
			g2.setPaint(line.linePaint);
			g2.draw(new Line2D.Double(dataArea.getMinX(), y, dataArea.getMaxX(), y));
			// Without a format override the label shows the raw double, for example "1.2345" or
			// "1.0E-4".
			final String text = getNumberFormatOverride() != null ? getNumberFormatOverride().format(line.value)
					: String.valueOf(line.value);
			final Rectangle2D box = TextUtilities.getTextBounds(text, g2, g2.getFontMetrics(getTickLabelFont()));
			// On the left edge the box ends at the axis cursor. On any other edge it starts there.
			final double x = edge == RectangleEdge.LEFT ? cursor - box.getWidth() - 4 : cursor;
			g2.setPaint(line.areaPaint);
			// The box is 4 px wider than the text and centred on the line; the text starts 2 px
			// in, leaving 2 px on each side.
			g2.fill(new Rectangle2D.Double(x, y - box.getHeight() / 2, box.getWidth() + 4, box.getHeight()));
			g2.setPaint(line.linePaint);
			g2.setFont(getTickLabelFont());
			TextUtilities.drawAlignedString(text, g2, (float) (x + 2), (float) y, TextAnchor.CENTER_LEFT);
		}
		return state;
	}
}
