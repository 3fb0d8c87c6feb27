/*
 * Checks the financial chart built from five one-minute candles: the bid and ask candle series,
 * and studies drawn over the price plot or in subplots of their own. It also covers replacing and
 * removing studies, the visible period range, and the lines the price axis draws. Each test starts
 * from a fresh chart made in setUp, so no study or line carries over. Values are read back from
 * the combined plot's subplots and their datasets. Axis lines are found by rendering the chart to
 * an image and testing the pixel at the line's height.
 */
package com.evdatia.rinex.fo.client.cs.data.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.analysis.view.StudyType;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.junit.Before;
import org.junit.Test;

public class FinancialChartTest {

	/**
	 * Milliseconds in a minute; candle i sits at i * MINUTE.
	 */
	private static final long MINUTE = 60000L;

	private FinancialChart financialChart;
	private JFreeChart chart;

	/** Five one-minute candles whose bid closes are 1.1 to 1.5, the ask two pips above. */
	static List<Tick> candles() {
		final List<Tick> candles = new ArrayList<Tick>();
		for (int i = 0; i < 5; i++) {
			// Close is 1.1, 1.2, 1.3, 1.4 and 1.5 for i = 0 to 4. The bid bar opens 0.05 below it,
			// with its low 0.08 below and its high 0.02 above. Each ask price is the matching bid
			// price plus 0.0002.
			final double close = 1.1 + i * 0.1;
			candles.add(new Tick(new Date(i * MINUTE), close - 0.05, close + 0.02, close - 0.08, close,
					close - 0.0498, close + 0.0202, close - 0.0798, close + 0.0002));
		}
		return candles;
	}

	@Before
	public void setUp() {
		financialChart = new FinancialChart(new ChartStationConfigurationImpl(
				CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED), new ChartFactory(), new FinancialChartDataset(),
				TimeZone.getTimeZone("UTC"));
		chart = financialChart.createChart("EURUSD");
		// Candles are added after createChart, so every test starts with five bars in the price
		// dataset.
		financialChart.addTicks(candles());
	}

	private List<XYPlot> plots() {
		@SuppressWarnings("unchecked")
		final List<XYPlot> plots = ((CombinedDomainXYPlot) chart.getPlot()).getSubplots();
		return plots;
	}

	/**
	 * Collects the y values of series 0 in item order, so a study's first output is element 0.
	 */
	private static double[] values(final XYDataset dataset) {
		final double[] values = new double[dataset.getItemCount(0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = dataset.getYValue(0, i);
		}
		return values;
	}

	@Test
	public void drawsTheCandlesWithAStudyComputedFromThem() throws Exception {
		final ChartView sma = new ChartView(StudyType.SimpleMovingAverage, Collections.singletonList(Color.YELLOW), 3);
		financialChart.addStudy(sma);

		final XYPlot price = plots().get(0);
		final OHLCDataset candles = (OHLCDataset) price.getDataset(0);
		// Two series, bid first and then ask, as the last bar's closes of 1.5 and 1.5002 show.
		assertEquals(2, candles.getSeriesCount());
		assertEquals(5, candles.getItemCount(0));
		assertEquals(1.5, candles.getCloseValue(0, 4), 1e-9);
		assertEquals(1.5002, candles.getCloseValue(1, 4), 1e-9);
		// the moving average of three bid closes, from the third candle on, drawn over the candles
		assertArrayEquals(new double[] { 1.2, 1.3, 1.4 }, values(price.getDataset(1)), 1e-9);
		assertEquals(2 * MINUTE, price.getDataset(1).getXValue(0, 0), 0);
		assertEquals(Color.YELLOW, price.getRenderer(1).getSeriesPaint(0));
		assertArrayEquals(new ChartView[] { sma }, financialChart.getStudies());

		final BufferedImage image = chart.createBufferedImage(600, 400);
		// Near the top-left corner the rendered chart shows its black background.
		assertEquals(Color.BLACK.getRGB(), image.getRGB(2, 2));

		// a bar at the time of the last one replaces it
		financialChart.addTick(new Tick(new Date(4 * MINUTE), 1.6, 1.6002));
		assertEquals(5, candles.getItemCount(0));
		assertEquals(1.6, candles.getCloseValue(0, 4), 1e-9);
	}

	@Test
	public void separateStudiesGetPlotsOfTheirOwnAndTakeThemAlongWhenRemoved() throws Exception {
		final ChartView macd = new ChartView(StudyType.MovingAverageConvergenceDivergence,
				Arrays.asList(Color.WHITE, Color.RED, Color.GREEN), 2, 3, 2);
		final ChartView rsi = new ChartView(StudyType.RelativeStrengthIndex, Collections.singletonList(Color.CYAN), 2);
		final ChartView sma = new ChartView(StudyType.SimpleMovingAverage, Collections.singletonList(Color.YELLOW), 2);
		financialChart.addStudy(rsi);
		financialChart.addStudy(macd);
		financialChart.addStudy(sma);

		// RSI and MACD each get a subplot after the price plot, in the order they were added,
		// while the SMA joins the price plot.
		assertEquals(3, plots().size());
		final XYPlot macdPlot = plots().get(2);
		assertEquals(3, macdPlot.getDatasetCount());
		// MACD's output takes three datasets, and the third is drawn with a bar renderer.
		assertTrue(macdPlot.getRenderer(2) instanceof XYBarRenderer);
		// rising closes: every RSI value is 100
		assertArrayEquals(new double[] { 100, 100, 100 }, values(plots().get(1).getDataset(0)), 1e-9);
		// getStudies lists the SMA on the price plot before the separate studies, not in the order
		// they were added.
		assertArrayEquals(new ChartView[] { sma, rsi, macd }, financialChart.getStudies());
		// Five study datasets: three for MACD and one each for RSI and SMA.
		assertEquals(5, financialChart.getStudyDatasets().size());

		// Removing MACD takes its subplot and its three datasets with it, leaving 2 plots and 2
		// datasets.
		financialChart.removeStudy(macd);
		assertEquals(2, plots().size());
		assertEquals(2, financialChart.getStudyDatasets().size());
		financialChart.removeStudy(sma);
		// The SMA's slot on the price plot is empty again once the SMA is removed.
		assertNull(plots().get(0).getDataset(1));
		assertArrayEquals(new ChartView[] { rsi }, financialChart.getStudies());
	}

	@Test
	public void replacedStudyLeavesOnlyTheNewOne() throws Exception {
		final ChartView sma3 = new ChartView(StudyType.SimpleMovingAverage, Collections.singletonList(Color.YELLOW), 3);
		final ChartView sma2 = new ChartView(StudyType.SimpleMovingAverage, Collections.singletonList(Color.YELLOW), 2);
		final ChartView sma2Red = new ChartView(StudyType.SimpleMovingAverage, Collections.singletonList(Color.RED), 2);
		financialChart.addStudy(sma3);

		// replaceStudy drops sma3 entirely. The period 2 averages run from (1.1+1.2)/2 = 1.15 up
		// to 1.45, four values from five closes, found at dataset index 2 of the price plot.
		financialChart.replaceStudy(sma3, sma2);
		assertArrayEquals(new ChartView[] { sma2 }, financialChart.getStudies());
		assertEquals(1, financialChart.getStudyDatasets().size());
		assertArrayEquals(new double[] { 1.15, 1.25, 1.35, 1.45 }, values(plots().get(0).getDataset(2)),
				1e-9);

		// A replacement that differs only in colour still leaves one study and one dataset.
		financialChart.replaceStudy(sma2, sma2Red);
		assertArrayEquals(new ChartView[] { sma2Red }, financialChart.getStudies());
		assertEquals(1, financialChart.getStudyDatasets().size());
	}

	@Test
	public void periodRangeShowsTheBarsItNamesWithinTheData() {
		// Bars 1 to 99 out of five: the axis runs from bar 1 at one minute to the last bar at 4
		// minutes, so the end is held to the data.
		financialChart.setPeriodRange(1, 99, 50);
		final DateAxis axis = (DateAxis) chart.getXYPlot().getDomainAxis();
		assertEquals(MINUTE, axis.getMinimumDate().getTime());
		assertEquals(4 * MINUTE, axis.getMaximumDate().getTime());
		try {
			// A start equal to the end must be rejected with IllegalArgumentException.
			financialChart.setPeriodRange(3, 3, 50);
			throw new AssertionError("an empty period range was taken");
		} catch (final IllegalArgumentException expected) {
			// start must come before end
		}
	}

	@Test
	public void priceAxisDrawsTheLinesItIsGivenAcrossThePricePlot() {
		// The line is sampled at the left end of the data area. There the first candle's prices,
		// 1.02 to 1.1202, lie below both 1.25 and 1.35, so a red pixel can only come from the
		// line.
		financialChart.configureRangeAxis(1.25, Color.RED, Color.WHITE, true);
		assertTrue(isRed(pixelOfLine(1.25)));

		// Setting the line of index 0 to 1.35 leaves no line at 1.25, and passing false afterwards
		// hides it.
		financialChart.configureRangeAxisAt(0, true, 1.35);
		assertTrue(isRed(pixelOfLine(1.35)));
		assertFalse(isRed(pixelOfLine(1.25)));

		financialChart.configureRangeAxisAt(0, false, 1.35);
		assertFalse(isRed(pixelOfLine(1.35)));
	}

	/** Red, perhaps blended with the black background where the line is smoothed. */
	private static boolean isRed(final int rgb) {
		final Color color = new Color(rgb);
		// The red channel must be above 0x40, with green and blue each under half of it. Pure red
		// 255,0,0 passes, and so does a blend such as 128,20,20, but white fails.
		return color.getRed() > 0x40 && color.getGreen() < color.getRed() / 2 && color.getBlue() < color.getRed() / 2;
	}

	/** The colour at the left end of the price plot, at the height of the price. */
	private int pixelOfLine(final double value) {
		final ChartRenderingInfo info = new ChartRenderingInfo();
		// A fresh render with its own rendering info, so the data area matches the image being
		// sampled.
		final BufferedImage image = chart.createBufferedImage(600, 400, info);
		final Rectangle2D area = info.getPlotInfo().getSubplotInfo(0).getDataArea();
		// The price is turned into a pixel row with RIGHT as the edge; the row is rounded and the
		// column is one pixel inside the data area's left edge.
		final double y = plots().get(0).getRangeAxis().valueToJava2D(value, area, RectangleEdge.RIGHT);
		return image.getRGB((int) area.getMinX() + 1, (int) Math.round(y));
	}
}
