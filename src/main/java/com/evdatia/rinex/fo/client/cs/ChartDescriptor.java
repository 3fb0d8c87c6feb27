package com.evdatia.rinex.fo.client.cs;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.fo.client.cs.feed.observer.HistoricObserver;
import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * What a chart window shows: its id, rate and time scale, the time zone of its times, how it draws (candles by
 * default), which prices (the bid by default), its studies, its pip scale and where its window goes.
 */
public class ChartDescriptor implements ChartRequest {

	/**
	 * The id and time zone are fixed at construction. The codes, look, studies and bounds can
	 * change later.
	 */
	private final int chartId;
	private final TimeZone timeZone;
	private String timeScaleCode;
	private String rateCode;
	private String chartMode = "CANDLE";
	private String bidAskOption = "BID";
	/**
	 * Starts at 0, which getValueRange reports as fitting the axis to the prices.
	 */
	private int pipScale;
	private List<ChartView> studies = new ArrayList<ChartView>();
	/**
	 * Null unless the request or setFrameBounds gives bounds.
	 */
	private Rectangle frameBounds;

	public ChartDescriptor(final int chartId, final String timeScaleCode, final String rateCode,
			final TimeZone timeZone) {
		this.chartId = chartId;
		this.timeScaleCode = timeScaleCode;
		this.rateCode = rateCode;
		this.timeZone = timeZone;
	}

	/** The chart asked for, under the id. */
	public ChartDescriptor(final int chartId, final ChartRequestSource request, final TimeZone timeZone) {
		// The codes and bounds are read from the request once; later changes to the request do not
		// reach this descriptor.
		this(chartId, request.getTimeScaleCode(), request.getRateCode(), timeZone);
		this.frameBounds = request.getFrameBounds();
	}

	public int getChartId() {
		return chartId;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getTimeScaleCode() {
		return timeScaleCode;
	}

	public void setTimeScaleCode(final String timeScaleCode) {
		this.timeScaleCode = timeScaleCode;
	}

	public String getRateCode() {
		return rateCode;
	}

	public void setRateCode(final String rateCode) {
		this.rateCode = rateCode;
	}

	public String getChartMode() {
		return chartMode;
	}

	public void setChartMode(final String chartMode) {
		this.chartMode = chartMode;
	}

	public String getBidAskOption() {
		return bidAskOption;
	}

	public void setBidAskOption(final String bidAskOption) {
		this.bidAskOption = bidAskOption;
	}

	public int getPipScale() {
		return pipScale;
	}

	public void setPipScale(final int pipScale) {
		this.pipScale = pipScale;
	}

	/** How many pips the price axis shows above and below the middle of the prices; 0 fits the prices. */
	public int getValueRange() {
		// Returns the same value as getPipScale.
		return pipScale;
	}

	/** How many bars of history the chart shows. */
	public int getHistoryCount() {
		// The same constant for every chart, whatever its rate or time scale.
		return HistoricObserver.HISTORY_COUNT;
	}

	public List<ChartView> getStudies() {
		// Returns the list itself, so changes made through it change this descriptor.
		return studies;
	}

	public void setStudies(final List<ChartView> studies) {
		this.studies = studies;
	}

	public Rectangle getFrameBounds() {
		return frameBounds;
	}

	public void setFrameBounds(final Rectangle frameBounds) {
		this.frameBounds = frameBounds;
	}

	@Override
	public String toString() {
		// For example, chart 3 gives "ChartDescriptor[3|<time scale>|<rate>]".
		return "ChartDescriptor[" + chartId + "|" + timeScaleCode + "|" + rateCode + "]";
	}
}
