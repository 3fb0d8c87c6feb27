/*
 * Wraps a ChartPanel2 in a JXLayer whose UI paints an OHLC tooltip box and a time label over the
 * chart. Mouse motion reaches updateTooltip, which maps the pointer to a domain time and finds the
 * nearest candle in the first subplot's ASK or BID series. It then stores the formatted text, the
 * pointer position and the plot's data area in the outer panel's transient fields and requests a
 * repaint. paintLayer only reads those fields. A null dataArea, meaning the pointer is outside the
 * plot or has not moved yet, suppresses all overlay drawing. Disposing the panel disposes the
 * wrapped chart.
 */
package com.evdatia.rinex.fo.client.cs.chart2;

import com.evdatia.rinex.fo.client.cs.chart.component.panel.ChartPanel2;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.plot.ChartCombinedPlot;
import com.evdatia.rinex.fo.client.cs.lifecycle.Disposable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.ohlc.OHLCItem;
import org.jfree.data.time.ohlc.OHLCSeries;
import org.jfree.data.time.ohlc.OHLCSeriesCollection;
import org.jfree.text.TextUtilities;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class OhlcTooltipPanel extends JPanel implements Disposable {
	private static final long serialVersion = 2476978139708596941L;

	private static final Log LOG = LogFactory.getLog(OhlcTooltipPanel.class);

	private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);
	private static final Insets DEFAULT_INSETS = new Insets(2, 5, 2, 2);
	/**
	 * The x value is the tooltip box's default left edge, and width and height size the box; its
	 * vertical position is always derived from the data area height when painting.
	 */
	private static final Rectangle DEFAULT_BOUNDS = new Rectangle(15, 15, 100, 100);

	private final ChartPanel2 chart;
	/**
	 * All three formats get the constructor's time zone: date and time fill separate tooltip
	 * lines, and the combined form is used for the pointer's time label.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Insets insets = DEFAULT_INSETS;
	private Font font = DEFAULT_FONT;
	private Paint textPaint = Color.WHITE;
	private Paint borderPaint = Color.RED;
	private Paint backgroundPaint = new Color(/* R */30, /* G */30, /* B */30);
	private Rectangle bounds = DEFAULT_BOUNDS;

	private Paint linePaint = Color.WHITE;
	private Paint outlinePaint = Color.LIGHT_GRAY;
	private Paint fillPaint = new Color(/* R */255, /* G */255, /* B */255, /* a */32);

	/**
	 * These transient fields are the state passed from updateTooltip to paintLayer.
	 */
	private transient String timeText;
	private transient TooltipData tooltipData;
	/**
	 * Remembers where the box was drawn last, so the avoidance logic in paintLayer can alternate
	 * sides; it starts at the default left edge of 15.
	 */
	private transient int lastX = bounds.x;
	private transient double mouseX;
	private transient double mouseY;
	private transient Rectangle2D dataArea;
	
	public OhlcTooltipPanel(final ChartPanel2 chartPanel) {
		this(chartPanel, TimeZone.getDefault());
	}

	public OhlcTooltipPanel(final ChartPanel2 chartPanel, final TimeZone timeZone) {
		chart = chartPanel;
		// A null zone leaves the formats on the JVM default zone they were created with.
		if (timeZone != null) {
			dateFormat.setTimeZone(timeZone);
			timeFormat.setTimeZone(timeZone);
			dateTimeFormat.setTimeZone(timeZone);
		}
		buildLayout();
	};

	@Override
	public void dispose() {
		LOG.debug(new StringBuilder("Disposing the ").append(OhlcTooltipPanel.class).toString());
		chart.dispose();
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(final Paint textPaint) {
		this.textPaint = textPaint;
	}

	public Paint getBorderPaint() {
		return borderPaint;
	}

	public void setBorderPaint(final Paint borderPaint) {
		this.borderPaint = borderPaint;
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public void setBackgroundPaint(final Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}
	
	public Paint getLinePaint() {
		return linePaint;
	}

	public void setLinePaint(final Paint linePaint) {
		this.linePaint = linePaint;
	}

	public Paint getOutlinePaint() {
		return outlinePaint;
	}

	public void setOutlinePaint(final Paint outlinePaint) {
		this.outlinePaint = outlinePaint;
	}
	
	public Paint getFillPaint() {
		return fillPaint;
	}

	public void setFillPaint(final Paint fillPaint) {
		this.fillPaint = fillPaint;
	}

	public ChartPanel2 getChart() {
		return chart;
	}

	private void buildLayout() {
		// The layer sits over the chart so its UI receives the chart's mouse events and can paint
		// on top of it.
		final JXLayer<JComponent> layer = new JXLayer<JComponent>(chart);
		layer.setUI(new TooltipLayerUI());

		setLayout(new BorderLayout(0, 0));
		add(layer, BorderLayout.CENTER);
	};

	private class TooltipLayerUI extends AbstractLayerUI<JComponent> {
		private static final long serialVersion = 7477640731787869890L;

		@Override
		protected void paintLayer(final Graphics2D g2, final JXLayer<? extends JComponent> l) {
			super.paintLayer(g2, l);

			// A null data area means the last pointer position was outside the plot, so only the
			// chart itself is painted.
			if (dataArea == null) {
				return;
			}

			// mouseX and mouseY are in Java2D chart space, so the graphics is scaled by the
			// chart's factors to land them on screen pixels.
			g2.scale(chart.getScaleX(), chart.getScaleY());

			final FontMetrics metrics = g2.getFontMetrics();
			final Rectangle2D bounds = TextUtilities.getTextBounds(timeText, g2, metrics);

			// time label
			final Rectangle2D.Double rect = new Rectangle2D.Double(mouseX - bounds.getWidth() / 2.0, //
			        dataArea.getHeight() + bounds.getHeight() / 2.0, //
			        bounds.getWidth(), //
			        bounds.getHeight() - 2.0);
			// The label box is centred on mouseX and starts half a text height below the data
			// area; for example, an 80-wide text at mouseX 200 spans 160 to 240.
			g2.setPaint(backgroundPaint);
			g2.fill(rect);
			g2.setPaint(borderPaint);
			g2.draw(rect);
			g2.setPaint(textPaint);
			g2.setFont(font);
			TextUtilities.drawAlignedString(timeText, g2, (float) mouseX, (float) (dataArea.getHeight() + bounds.getHeight()), TextAnchor.CENTER);

			// paint tooltip
			int x = lastX;
			// The box's bottom edge lines up with the bottom of the data area.
			int y = (int) dataArea.getHeight() - OhlcTooltipPanel.this.bounds.height;
			int w = OhlcTooltipPanel.this.bounds.width;
			int h = OhlcTooltipPanel.this.bounds.height;

			// If the pointer is inside the box's current spot, the box jumps to the right edge of
			// the data area, or back to the default left edge if it is already there. With width
			// 600 and box width 100, it moves from 15 to 500, then back to 15.
			if (mouseX > x && mouseX < x + w && mouseY > y && mouseY < y + h) {
				x = (int) dataArea.getWidth() - OhlcTooltipPanel.this.bounds.width;
				if (x == lastX) {
					x = OhlcTooltipPanel.this.bounds.x;
				}
			}

			g2.setPaint(outlinePaint);
			// The outline and text are drawn first, and the translucent fill (alpha 32 by default)
			// is laid over them afterwards.
			g2.drawRoundRect(x, y, w, h, 5, 5);

			if (tooltipData != null) {
				g2.setPaint(linePaint);
				for (int i = 0; i < tooltipData.getLines().length; i++) {
					final String line = tooltipData.getLines()[i];
					// Line pitch is the font size plus the top and bottom insets, 10+2+2=14 by
					// default; line i sits at 2+14i, so the seventh line is at 86 inside the
					// 100-high box.
					final int lineY = insets.top + (i * (font.getSize() + insets.top + insets.bottom));
					drawText(line, g2, x + insets.left, y + lineY, TextAnchor.TOP_LEFT);
				}
			}

			// draw fill
			g2.setPaint(fillPaint);
			g2.fillRoundRect(x, y, w, h, 5, 5);

			// Stored for the next paint, so a second hit at the right edge sends the box back
			// left.
			lastX = x;

		}

		private void drawText(final String text, final Graphics2D g2, final int x, final int y, final TextAnchor anchor) {
			TextUtilities.drawAlignedString(text, g2, x, y, anchor);
		}

		@Override
		protected void processMouseMotionEvent(final MouseEvent e, final JXLayer<? extends JComponent> l) {
			// Calls the base handling first, then refreshes the tooltip state from the same event.
			super.processMouseMotionEvent(e, l);
			updateTooltip(e, l);
		}

		private void updateTooltip(final MouseEvent e, final JXLayer<? extends JComponent> l) {
			// Requires the event source to be a ChartPanel2 whose plot is a ChartCombinedPlot with
			// an XYPlot holding an OHLCSeriesCollection as subplot 0; otherwise the casts throw
			// ClassCastException.
			final ChartPanel2 cp = (ChartPanel2) e.getComponent();
			final XYPlot plot = (XYPlot) ((ChartCombinedPlot) cp.getChart().getPlot()).getSubplots().get(0);
			final OHLCSeriesCollection dataset = (OHLCSeriesCollection) plot.getDataset();

			String side = "ASK";
			// Any price side other than "ASK", null included, is shown as BID.
			if (!"ASK".equals(cp.getPriceSide())) {
				side = "BID";
			}

			// ASK data is series 1 and BID data is series 0 of the collection.
			final OHLCSeries series = dataset.getSeries("ASK".equals(side) ? 1 : 0);

			// The point is converted from the source component into layer coordinates, then into
			// Java2D chart space.
			final Point2D point = cp.translateScreenToJava2D(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), l));
			// Uses the first subplot's data area from the last rendering, the same area the domain
			// axis maps against.
			final Rectangle2D dataArea = cp.getChartRenderingInfo().getPlotInfo().getSubplotInfo(0).getDataArea();

			final ValueAxis domainAxis = plot.getDomainAxis();
			final RectangleEdge domainAxisEdge = plot.getDomainAxisEdge();

			// The domain value is truncated to whole milliseconds for the nearest-candle search
			// and the time label.
			final long time = (long) domainAxis.java2DToValue(point.getX(), dataArea, domainAxisEdge);
			final int index = findNearestIndex(series, time);
			// An empty series gives -1, and the previous tooltip state and repaint are left
			// unchanged.
			if (index < 0) {
				return;
			}
			final OHLCItem dataItem = (OHLCItem) series.getDataItem(index);

			final Date start = dataItem.getPeriod().getStart();
			final String open = String.valueOf(dataItem.getOpenValue());
			final String high = String.valueOf(dataItem.getHighValue());
			final String low = String.valueOf(dataItem.getLowValue());
			final String close = String.valueOf(dataItem.getCloseValue());

			// The info line is 1-based, for example "5 / 120 (BID)" for the fifth of 120 candles.
			tooltipData = new TooltipData(dateFormat.format(start),
			        timeFormat.format(start), open, high, low, close, (index + 1) + " / " + series.getItemCount() + " (" + side + ")");

			// The label shows the time under the pointer, not the start of the chosen candle.
			timeText = dateTimeFormat.format(new Date(time));
			mouseX = point.getX();
			mouseY = point.getY();

			if (dataArea.contains(mouseX, mouseY)) {
				OhlcTooltipPanel.this.dataArea = dataArea;
			} else {
				OhlcTooltipPanel.this.dataArea = null;
			}

			// Marks the layer dirty so paintLayer runs with the new state.
			setDirty(true);
		}
		
	    /**
	     * A linear scan by distance to each period's middle millisecond; the strict comparison
	     * keeps the earlier item on ties, and an empty series returns -1.
	     */
	    private int findNearestIndex(final OHLCSeries series, final long time){
			double minDist = Double.MAX_VALUE;
			int index = -1;
			for (int i = 0; i < series.getItemCount(); i++) {
				final OHLCItem item = (OHLCItem) series.getDataItem(i);
				final double dist = Math.abs(item.getPeriod().getMiddleMillisecond() - time);
				if (dist < minDist) {
					minDist = dist;
					index = i;
				}
			}
		    return index;
	    }

	}

	/**
	 * An immutable holder of the preformatted tooltip strings for one candle.
	 */
	private class TooltipData {

		private final String date;
		private final String time;
		private final String open;
		private final String high;
		private final String low;
		private final String close;
		private final String info;

		public TooltipData(final String date, final String time, final String open, final String high, final String low, final String close, final String info) {
			this.date = date;
			this.time = time;
			this.open = open;
			this.high = high;
			this.low = low;
			this.close = close;
			this.info = info;
		}

		/**
		 * Builds a new seven-element array on each call; its order is the top-to-bottom drawing
		 * order.
		 */
		public String[] getLines() {
			return new String[] { "#: " + info, //
			        "Date : " + date, //
			        "Time : " + time, //
			        "Open : " + open, //
			        "High : " + high, //
			        "Low  : " + low, //
			        "Close: " + close //
			};
		}
	}
}
