package com.evdatia.rinex.fo.client.cs.data.chart;

import com.evdatia.rinex.chart.study.analysis.calc.StudyCalculator;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.renderer.xy.StandardRenderer;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfig;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.util.ChartUtils;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;

import java.awt.Color;
import java.awt.Paint;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.HighLowRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * The chart of a chart station window or panel: a financial chart of the latest bars of one rate, drawn as a line,
 * bars or candles, of the bid, the ask or both. Each load of new data computes its studies again.
 */
public class ChartData extends FinancialChart {

	/**
	 * Each load keeps only the last historyCount items. For example, with 500 items and 300 here,
	 * items 200 to 499 stay. A value of 0 keeps none.
	 */
	private final int historyCount;
	private TimeScaleEvent timeScaleEvent;
	private ChartModeEvent chartModeEvent;
	private BidAskEvent bidAskEvent;
	/**
	 * Four decimals until setDecimalPlaces. getPipScale also reads it.
	 */
	private short decimals = 4;
	/**
	 * Stays 0 until setWindowSize, and getPipScale gives 0 until then.
	 */
	private double windowSize;

	/** @param historyCount the most bars the chart keeps */
	public ChartData(final AppState appState, final ChartStationConfig style, final int historyCount,
			final TimeZone zone) {
		super(appState, style.getChartFactory(), new FinancialChartDataset(), zone);
		this.historyCount = historyCount;
	}

	/** The chart as a chart window first shows it. */
	public JFreeChart buildChart(final String title, final TimeScaleEvent timeScale, final ChartModeEvent mode,
			final BidAskEvent bidAsk) {
		return createChart(title, timeScale, mode, bidAsk);
	}

	public JFreeChart createChart(final String title, final TimeScaleEvent timeScale, final ChartModeEvent mode,
			final BidAskEvent bidAsk) {
		// The plot must exist first, because changeChartMode sets renderer 0 of mainPlot.
		final JFreeChart created = createChart(title);
		timeScaleEvent = timeScale;
		// Set before changeChartMode, which applies the bid/ask choice to the new renderer.
		bidAskEvent = bidAsk;
		changeChartMode(mode);
		return created;
	}

	/** Shows these bars instead of those shown: chart bars, or bars of history. */
	public synchronized void loadData(final List<?> data) {
		// A HistoricDataVo becomes a Tick. Any other item must already be a Tick, or the cast
		// throws ClassCastException.
		final List<Tick> bars = new ArrayList<Tick>(data.size());
		for (final Object item : data.subList(Math.max(0, data.size() - historyCount), data.size())) {
			bars.add(item instanceof HistoricDataVo ? toTick((HistoricDataVo) item) : (Tick) item);
		}
		// Studies are taken off before the clear and put back after the new ticks, so each one is
		// computed again on the new bars.
		final ChartView[] studies = getStudies();
		for (final ChartView study : studies) {
			removeStudy(study);
		}
		financialDataset.clear();
		addTicks(bars);
		// Re-added in the sorted order from getStudies. A study that throws, or that gives no
		// result, is not put back.
		for (final ChartView study : studies) {
			try {
				addStudy(study);
			} catch (final StudyException e) {
				log.warn("Study " + study + " left out: " + e.getMessage());
			}
		}
	}

	private static Tick toTick(final HistoricDataVo bar) {
		return new Tick(bar.getRecordTime(), value(bar.getBidOpen()), value(bar.getBidHigh()), value(bar.getBidLow()),
				value(bar.getBidClose()), value(bar.getAskOpen()), value(bar.getAskHigh()), value(bar.getAskLow()),
				value(bar.getAskClose()));
	}

	private static double value(final BigDecimal price) {
		// A missing price becomes NaN, so it is not taken for a price of zero.
		return price == null ? Double.NaN : price.doubleValue();
	}

	/** Draws the prices as a line of closes, as bars or as candles. */
	public void changeChartMode(final ChartModeEvent mode) {
		chartModeEvent = mode;
		final XYItemRenderer drawing;
		if (mode == ChartModeEvent.LINE) {
			drawing = new XYLineAndShapeRenderer(true, false);
		} else if (mode == ChartModeEvent.BAR) {
			drawing = new HighLowRenderer();
		} else {
			drawing = new StandardRenderer();
		}
		// Series 0 is the bid (light gray) and series 1 is the ask (orange), the same indexes
		// changeBidAskOption uses. Any mode but LINE or BAR, null included, draws with
		// StandardRenderer.
		drawing.setSeriesPaint(0, Color.LIGHT_GRAY);
		drawing.setSeriesPaint(1, Color.ORANGE);
		mainPlot.setRenderer(0, drawing);
		// A new renderer shows every series, so the bid/ask choice has to be applied again.
		changeBidAskOption(bidAskEvent);
	}

	/** Shows the bid, the ask or both; the studies read the ask when only the ask shows. */
	public void changeBidAskOption(final BidAskEvent option) {
		bidAskEvent = option;
		final XYItemRenderer drawing = mainPlot.getRenderer(0);
		// Null, like any option other than ASK or BID, shows both series.
		drawing.setSeriesVisible(0, Boolean.valueOf(option != BidAskEvent.ASK));
		drawing.setSeriesVisible(1, Boolean.valueOf(option != BidAskEvent.BID));
		// Any option but ASK makes the studies read the bid. Studies already shown keep the side
		// they were computed with until the next load.
		financialDataset.getParameters().put(StudyCalculator.SIDE, option == BidAskEvent.ASK ? "ASK" : "BID");
	}

	/** Another time scale: the bars shown go, the history of the new one follows. */
	public void changeTimeScale(final TimeScaleEvent timeScale) {
		timeScaleEvent = timeScale;
		// An empty load removes the bars and recomputes every study on no bars.
		loadData(new ArrayList<Tick>());
	}

	/**
	 * Shows a window of the bars: the given number of bars, ending the given number of bars before the last.
	 *
	 * @param bars how many bars show
	 * @param defaultBars how many show when the chart has fewer
	 * @param shift how many of the latest bars are left out of the window
	 */
	public void changeIndicator(final int bars, final int defaultBars, final int shift) {
		// Example: 100 bars, shift 5 and 20 bars give end 94 and a window of bars 75 to 94.
		final int end = financialDataset.getTicks().getSize() - 1 - shift;
		// With fewer than shift + 2 bars nothing changes. bars must be 2 or more, or start is not
		// below end and setPeriodRange throws.
		if (end > 0) {
			setPeriodRange(Math.max(0, end - bars + 1), end, defaultBars);
		}
	}

	public TimeScaleEvent getTimeScaleEvent() {
		return timeScaleEvent;
	}

	public ChartModeEvent getChartModeEvent() {
		return chartModeEvent;
	}

	public BidAskEvent getBidAskEvent() {
		return bidAskEvent;
	}

	public List<ChartView> getStudyList() {
		// A sorted copy, so changing it does not change the chart.
		return new ArrayList<ChartView>(Arrays.asList(getStudies()));
	}

	public void updateStudy(final ChartView from, final ChartView to) throws StudyException {
		replaceStudy(from, to);
	}

	/** The decimals of the rate's prices on the price axis. */
	public void setDecimalPlaces(final short decimalPlaces) {
		decimals = decimalPlaces;
		// Tick units and label format replace the four-decimal format the price axis is made with.
		priceAxis.setStandardTickUnits(ChartUtils.standardTickUnits(decimalPlaces));
		priceAxis.setNumberFormatOverride(ChartUtils.numberFormat(decimalPlaces));
	}

	public void setRateScale(final short decimalPlaces) {
		setDecimalPlaces(decimalPlaces);
	}

	/** The least height of the price axis, in price. */
	public void setWindowSize(final double size) {
		windowSize = size;
		// Auto range keeps the price axis at least this tall, in price.
		priceAxis.setAutoRangeMinimumSize(size);
	}

	/** The least height of the price axis in pips (of the decimals shown), 0 when none is set. */
	public int getPipScale() {
		// Example: a window of 0.0050 with 4 decimals is 50 pips.
		return (int) Math.round(windowSize * Math.pow(10, decimals));
	}

	/** A horizontal line on the price axis; the index of the next one is the number added before it. */
	public void setSeriesStyle(final double value, final Paint fillPaint, final Paint linePaint, final boolean visible) {
		// Passed on in the axis's order, with the line paint before the area paint.
		configureRangeAxis(value, linePaint, fillPaint, visible);
	}

	/** Shows or hides the line at the index, at the price. */
	public void updateValue(final int index, final boolean visible, final double value) {
		configureRangeAxisAt(index, visible, value);
	}

	/** How many lines the chart puts on the price axis itself, before those of its users: none. */
	public int getCount() {
		return 0;
	}
}
