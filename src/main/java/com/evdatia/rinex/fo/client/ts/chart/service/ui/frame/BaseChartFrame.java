package com.evdatia.rinex.fo.client.ts.chart.service.ui.frame;

import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartEventListener;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartRequestListener;
import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.listener.ChartNotifier;
import com.evdatia.rinex.fo.client.ts.service.OrderService;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JInternalFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the Trading Station's window of charts: an internal frame holding chart windows, which opens charts,
 * lays them out, hands the user's changes to the active chart and reports to its listeners. It follows the
 * session's locale.
 */
public abstract class BaseChartFrame extends JInternalFrame implements ChartNotifier {

	private static final long serialVersionUID = 1L;

	protected final transient Log frameLog = LogFactory.getLog(getClass());
	protected final MessageSourceAccessor messages;
	/**
	 * The order service this frame registered with at construction; dispose unregisters from it.
	 */
	protected final OrderService chartMessages;

	protected BaseChartFrame(final Frame owner, final MessageSourceAccessor messages, final OrderService session) {
		this.messages = messages;
		this.chartMessages = session;
		// Paired with dispose; a frame that is never disposed stays registered with the service.
		session.addChartNotifier(this);
	}

	/** Shows the window in the locale. */
	public void applyLocale(final Locale locale) {
		setLocale(locale);
	}

	@Override
	public void dispose() {
		// Unregistered before the frame is disposed, so the service sends it nothing afterwards.
		chartMessages.removeChartNotifier(this);
		super.dispose();
	}

	public abstract void addChartListener(ChartEventListener listener);

	public abstract void removeChartListener(ChartEventListener listener);

	/** Tells the listeners of a message to show. */
	public abstract void broadcastEvent(String messageKey, Object... arguments);

	public abstract void notifyChartsClosed();

	public abstract void notifyChartCount(int numberOfCharts);

	/** The id given to the last chart opened, 0 before the first. */
	public abstract int getLastChartId();

	/**
	 * The chart windows themselves, while getCharts gives only the studies of the active chart.
	 */
	public abstract JInternalFrame[] getChartFrames();

	public abstract int getChartFrameCount();

	/** The studies of the active chart. */
	public abstract ChartView[] getCharts();

	/** Opens a chart of the rate at the time scale, in the bounds (null: the next free place). */
	public abstract void openChart(String timeScaleCode, String rateCode, Rectangle frameBounds);

	public abstract void createChart(ChartRequestSource request);

	public abstract void tileAutomatically();

	public abstract void tileVertically();

	public abstract void tileHorizontally();

	public abstract void cascadeFrames();

	public abstract void addChartRequestListener(ChartRequestListener listener);

	public abstract void removeChartRequestListener(ChartRequestListener listener);

	/** Tells the listeners that the chart of the request became the active one. */
	public abstract void onChartRequest(ChartRequestSource request);

	public abstract void onTimeScaleEvent(TimeScaleEvent event);

	public abstract void onRateCodeChanged(String rateCode);

	public abstract void onChartModeEvent(ChartModeEvent event);

	public abstract void onBidAskEvent(BidAskEvent event);

	public abstract void onPipScaleChanged(int pipScale);

	public abstract void onIndicatorChanged(int targetBarsBeforeShift, int remainingBars, int shift);

	public abstract void onVisibilityChanged(boolean visible);

	public abstract void addStudy(ChartView study);

	/**
	 * The only study change declared to throw StudyException, which callers must handle.
	 */
	public abstract void replaceStudy(ChartView oldStudy, ChartView newStudy) throws StudyException;

	public abstract void removeStudy(ChartView study);
}
