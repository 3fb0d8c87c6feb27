/*
 * Supplies the paint, stroke and visibility for each part of a chart, as fixed answers: light grey
 * axes and labels, dotted dark grey grid lines both ways, a black background and no border. The
 * strokes and grid colour are shared constants, so every call returns the same objects.
 * getChartFactory returns the instance itself, so one object serves as both the chart
 * configuration and the station's style.
 */
package com.evdatia.rinex.fo.client.cs.style;

import com.evdatia.rinex.chart.common.config.ChartConfig;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/** The look of the charts: light lines and text on a black background. */
public class ChartFactory implements ChartConfig, ChartStationConfig {

	private static final Stroke THIN = new BasicStroke(0.5f);
	/**
	 * The same half-unit width as THIN, dashed as one unit drawn and three skipped, starting at
	 * phase 0.
	 */
	private static final Stroke DOTTED = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f,
			new float[] { 1.0f, 3.0f }, 0.0f);
	/**
	 * A dim grey, so the grid lines stay behind the light axes on the black plot.
	 */
	private static final Color GRID = new Color(80, 80, 80);

	/** The style is its own. */
	public ChartFactory getChartFactory() {
		return this;
	}

	public Paint getBorderPaint() {
		return Color.DARK_GRAY;
	}

	public Stroke getBorderStroke() {
		return THIN;
	}

	public boolean isBorderVisible() {
		return false;
	}

	public Paint getBackgroundPaint() {
		return Color.BLACK;
	}

	public Paint getPlotBackgroundPaint() {
		return Color.BLACK;
	}

	public Paint getAxisLinePaint() {
		return Color.LIGHT_GRAY;
	}

	public Stroke getAxisLineStroke() {
		return THIN;
	}

	public Paint getTickLabelPaint() {
		return Color.LIGHT_GRAY;
	}

	public Paint getTickMarkPaint() {
		return Color.LIGHT_GRAY;
	}

	public boolean isRangeGridlinesVisible() {
		return true;
	}

	public Paint getRangeGridlinePaint() {
		return GRID;
	}

	public Stroke getRangeGridlineStroke() {
		return DOTTED;
	}

	public boolean isDomainGridlinesVisible() {
		return true;
	}

	public Paint getDomainGridlinePaint() {
		return GRID;
	}

	public Stroke getDomainGridlineStroke() {
		return DOTTED;
	}
}
