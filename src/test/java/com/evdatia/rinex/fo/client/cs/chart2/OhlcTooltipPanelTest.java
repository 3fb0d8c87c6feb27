/*
 * Builds a three-candle EURUSD chart, wraps its panel in the tooltip panel, and sends a mouse move
 * over the middle candle to check the lines the tooltip will paint. The panel and its layer are
 * sized, laid out and painted once, so the chart's rendering info holds a data area. The mouse
 * position is taken from that area and the price plot's date axis, and the event goes straight to
 * the layer's UI. The resulting lines are read back by reflection.
 */
package com.evdatia.rinex.fo.client.cs.chart2;

import static org.junit.Assert.assertArrayEquals;

import com.evdatia.rinex.fo.client.cs.chart.component.panel.OhlcChartPanel;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.data.chart.FinancialChart;
import com.evdatia.rinex.fo.client.cs.data.chart.FinancialChartDataset;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;
import org.junit.Test;

public class OhlcTooltipPanelTest {

	@Test
	public void showsTheValuesOfTheCandleUnderTheMouse() throws Exception {
		// The chart and the tooltip share UTC, so the second tick's time of 60000 ms prints as
		// 1970-01-01 and 00:01:00.
		final TimeZone utc = TimeZone.getTimeZone("UTC");
		final FinancialChart financialChart = new FinancialChart(new ChartStationConfigurationImpl(
				CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED), new ChartFactory(), new FinancialChartDataset(), utc);
		final JFreeChart chart = financialChart.createChart("EURUSD");
		financialChart.addTicks(Arrays.asList(new Tick(new Date(0L), 1.1, 1.3, 1.0, 1.2, 1.1002, 1.3002, 1.0002, 1.2002),
				new Tick(new Date(60000L), 1.2, 1.5, 1.15, 1.4, 1.2002, 1.5002, 1.1502, 1.4002),
				new Tick(new Date(120000L), 1.4, 1.45, 1.3, 1.35, 1.4002, 1.4502, 1.3002, 1.3502)));
		final OhlcChartPanel chartPanel = new OhlcChartPanel(chart, Collections.emptyList());
		final OhlcTooltipPanel tooltip = new OhlcTooltipPanel(chartPanel, utc);
		// The size comes before the layout so the layer inside gets real bounds to lay out the
		// chart panel in.
		tooltip.setSize(600, 400);
		tooltip.doLayout();
		@SuppressWarnings("unchecked")
		final JXLayer<JComponent> layer = (JXLayer<JComponent>) tooltip.getComponent(0);
		layer.doLayout();
		// Painting into an offscreen image records the chart's rendering info, whose price subplot
		// data area gives the mouse position below.
		chartPanel.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).createGraphics());

		// the mouse over the middle candle
		final Rectangle2D area = chartPanel.getChartRenderingInfo().getPlotInfo().getSubplotInfo(0).getDataArea();
		final XYPlot price = chart.getXYPlot();
		// The middle candle's time, 60000 ms, becomes a pixel column in the data area. The event
		// lands 3 pixels to its right and at the area's vertical centre, still over that candle.
		final double x = price.getDomainAxis().valueToJava2D(60000L, area, RectangleEdge.BOTTOM);
		layer.getUI().eventDispatched(new MouseEvent(chartPanel, MouseEvent.MOUSE_MOVED, 0L, 0, (int) x + 3,
				(int) area.getCenterY(), 0, false), layer);

		// The second of three candles, showing the first four prices of the second tick as bid
		// open, high, low and close. The padded labels keep the values in one column.
		assertArrayEquals(new String[] { "#: 2 / 3 (BID)", "Date : 1970-01-01", "Time : 00:01:00", "Open : 1.2",
				"High : 1.5", "Low  : 1.15", "Close: 1.4" }, tooltipLines(tooltip));
	}

	/** The lines of the tooltip box the panel paints next. */
	private static String[] tooltipLines(final OhlcTooltipPanel tooltip) throws Exception {
		// Reads the tooltipData field and calls getLines on its value, forcing access to both
		// through reflection.
		final Field data = OhlcTooltipPanel.class.getDeclaredField("tooltipData");
		data.setAccessible(true);
		final Object lines = data.get(tooltip);
		final Method getLines = lines.getClass().getDeclaredMethod("getLines");
		getLines.setAccessible(true);
		return (String[]) getLines.invoke(lines);
	}
}
