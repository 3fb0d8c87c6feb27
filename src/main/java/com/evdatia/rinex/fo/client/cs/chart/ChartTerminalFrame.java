/*
 * Hosts chart windows as internal frames on one desktop pane and routes chart events between the
 * windows and outside listeners. createChart checks a request, gives it the next sequence id and
 * builds a ChartInternalFrame, unless the configured limit is reached. It then registers a data
 * listener on the new frame and adds the frame to the desktop on the Swing event thread. The pane
 * reported by the most recently added chart is kept in one shared field guarded by chartPaneLock.
 * Every rate, period, indicator and study call is forwarded only to that pane. Tiling and
 * cascading sort the frames into reading order, then size them over the desktop pane's bounds.
 */
package com.evdatia.rinex.fo.client.cs.chart;

import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.cs.ChartDescriptor;
import com.evdatia.rinex.fo.client.cs.chartframe.ChartInternalFrame;
import com.evdatia.rinex.fo.client.cs.common.ChartColors;
import com.evdatia.rinex.fo.client.cs.util.ChartDataEvent;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.listener.ChartDataListener;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.ui.analysis.TechnicalAnalysisDialog;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartPeriodListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartRateListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartEventListener;
import com.evdatia.rinex.fo.client.ts.chart.service.listener.ChartRequestListener;
import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;
import com.evdatia.rinex.fo.client.ts.chart.service.ui.frame.BaseChartFrame;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.icon.AppIcons;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The frame for Chart applications. The user interface is organized by
 * using JInternalFrames in a JDesktopPane.
 *
 */
public class ChartTerminalFrame extends BaseChartFrame implements ChartRateListener, ChartPeriodListener {
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -4920321123853184643L;

    private static final transient Log log = LogFactory.getLog(ChartTerminalFrame.class);

    /**
     * Orders frames top to bottom, then left to right; ties between two chart frames are broken by
     * chart id. For example, frames at (0,0), (500,0) and (0,375) sort in that order, so tiling
     * keeps their reading order.
     */
    private static final Comparator<JInternalFrame> frameOrder = new Comparator<JInternalFrame>() {
        @Override
        public int compare(JInternalFrame frame1, JInternalFrame frame2) {
            CompareToBuilder builder = new CompareToBuilder();

            // CompareToBuilder stops at the first non-equal pair, so x only matters for frames on
            // the same row.
            builder.append(frame1.getY(), frame2.getY()).append(frame1.getX(), frame2.getX());

            // A mixed pair, or two plain internal frames at the same spot, compare as equal.
            if (frame1 instanceof ChartInternalFrame && frame2 instanceof ChartInternalFrame) {
                ChartInternalFrame cFrame1 = (ChartInternalFrame) frame1;
                ChartInternalFrame cFrame2 = (ChartInternalFrame) frame2;
                builder.append(cFrame1.getChartRequest().getChartId(), cFrame2.getChartRequest().getChartId());
            }
            return builder.toComparison();
        }
    };

    // Volatile here \/ , we can be sure the value is up-to-date
    private volatile int chartSequence = 0;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a broadcast loop
     * iterates, without a ConcurrentModificationException.
     */
    private final List<ChartEventListener> chartListeners;
    private final List<ChartRequestListener> frameListeners;

    /**
     * The collaborators from here down are kept only to pass to each new ChartInternalFrame.
     * stationContext also supplies the locale and the server time zone.
     */
    private final ApplicationContext dataFeed;
    private final AgreementInfo chartConfig;
    private final AppState chartLimits;
    private final MarketDataService chartSettings;
    private final com.evdatia.rinex.fo.client.cs.style.ChartFactory chartServices;
    private final ClientCache chartContext;
    private final SpreadCache rateProvider;
    private final RateCache feedRegistry;
    private final ChartEngineClient stationContext;
    private final ChartContext chartOptions;

    /**
     * Both components are built lazily by their getters and are never replaced once created.
     */
    private JPanel contentPanel = null;
    private JDesktopPane desktopPane = null;
    /**
     * Holds only the pane reported by the latest onChartAdded call from any frame, so it is
     * replaced as each new chart reports in.
     */
    private ChartDataEvent chartPane = null;
    /**
     * Guards reads and writes of chartPane and every call forwarded to it.
     */
    private Object chartPaneLock = new Object();

    /**
     * All collaborators are stored before initialize runs, because initialize builds the content
     * pane and reads the messages for the title.
     */
    public ChartTerminalFrame(Frame frame, ApplicationContext dataFeed, AgreementInfo chartConfig, AppState chartLimits,
                              MarketDataService chartSettings,
                              com.evdatia.rinex.fo.client.cs.style.ChartFactory chartServices,
                              MessageSourceAccessor messages, OrderService messageService, ClientCache chartContext,
                              SpreadCache rateProvider, RateCache feedRegistry, ChartEngineClient stationContext,
                              ChartContext chartOptions) {
        super(frame, messages, messageService);

        this.chartListeners = new CopyOnWriteArrayList<ChartEventListener>();
        this.frameListeners = new CopyOnWriteArrayList<ChartRequestListener>();

        this.dataFeed = dataFeed;
        this.chartConfig = chartConfig;
        this.chartLimits = chartLimits;
        this.chartSettings = chartSettings;
        this.chartServices = chartServices;
        this.chartContext = chartContext;
        this.rateProvider = rateProvider;
        this.feedRegistry = feedRegistry;
        this.stationContext = stationContext;
        this.chartOptions = chartOptions;

        // The locale is set before initialize registers the locale listener, so this call does not
        // retitle the frame; initialize sets the title itself.
        setLocale(stationContext.getLocale());

        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Retitles the frame with the localized application name whenever the "locale" bound
        // property changes.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals("locale")) {
                    setTitle(messages.getMessage("cs.terminal.application.name",
                            new Object[]{"1.0.10-rc7"}, getLocale()));
                }
            }
        });

        // The close button does nothing by itself because of DO_NOTHING_ON_CLOSE. The closing
        // event calls dispose, which closes every chart frame, and the following closed event
        // tells listeners that all charts are gone.
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent event) {
                ChartTerminalFrame.this.notifyChartsClosed();
                log.debug("Chart Pane Container has been closed");
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent event) {
                log.debug("Chart Pane Container is going to close ...");

                ChartTerminalFrame.this.dispose();
            }
        });

        setIconifiable(true);
        // This must pair with the closing handler above, or the frame would close without
        // disposing its chart frames.
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        setClosable(true);
        setResizable(true);
        setMaximizable(true);

        setFrameIcon(AppIcons.TERMINAL_ICON);
        setTitle("Chart Terminal");
        setTitle(messages.getMessage("cs.terminal.application.name",
                new Object[]{"1.0.10-rc7"}, getLocale()));
        setBounds(new Rectangle(0, 0, 1000, 750));
        setContentPane(getContentPanel());
    }

    /**
     * Synchronized so two concurrent creates never get the same id. The pre-increment makes the
     * first id 1, and getLastChartId returns 0 before any chart is made.
     */
    private synchronized int nextChartId() {
        log.debug(new StringBuilder().append("Chart Sequence ID: ").append(chartSequence + 1).toString());
        return ++chartSequence;
    }

    /**
     * This method initializes contentPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getContentPanel() {
        // The panel is black behind a desktop pane that fills the centre of the BorderLayout.
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setBackground(Color.BLACK);
            contentPanel.setLayout(new BorderLayout());
            contentPanel.add(getDesktopPane(), BorderLayout.CENTER);
        }
        return contentPanel;
    }

    /**
     * This method initializes DesktopPane
     *
     * @return javax.swing.JDesktopPane
     */
    public JDesktopPane getDesktopPane() {
        // Public and lazy, so a caller may create the desktop before initialize has set the
        // content pane.
        if (desktopPane == null) {
            desktopPane = new JDesktopPane();
            desktopPane.setBackground(ChartColors.BG_COLOR);
        }
        return desktopPane;
    }

    @Override
    public void addChartListener(ChartEventListener hintListener) {
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (hintListener != null && !this.chartListeners.contains(hintListener)) {
            this.chartListeners.add(hintListener);
        }
    }

    @Override
    public void removeChartListener(ChartEventListener hintListener) {
        if (hintListener != null) {
            this.chartListeners.remove(hintListener);
        }
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread.
     */
    @Override
    public void broadcastEvent(String msgName, Object... msgList) {
        for (ChartEventListener eListener : this.chartListeners) {
            eListener.onEvent(msgName, msgList);
        }
    }

    @Override
    public void notifyChartsClosed() {
        for (ChartEventListener cListener : this.chartListeners) {
            cListener.onChartsClosed();
        }
    }

    @Override
    public void notifyChartCount(int numberOfCharts) {
        for (ChartEventListener cListener : this.chartListeners) {
            cListener.onChartCountChanged(numberOfCharts);
        }
    }

    /**
     * Returns the last id handed out, not a count of open charts, because closing a chart does not
     * lower it.
     */
    @Override
    public int getLastChartId() {
        return chartSequence;
    }

    @Override
    public JInternalFrame[] getChartFrames() {
        // Returns an empty array rather than null before the desktop exists, so the callers' loops
        // and length checks need no null guard.
        if (desktopPane != null) {
            return desktopPane.getAllFrames();
        } else {
            return new JInternalFrame[]{};
        }
    }

    @Override
    public int getChartFrameCount() {
        // Counts every internal frame on the desktop, not only chart frames.
        if (desktopPane != null && desktopPane.getAllFrames() != null) {
            return desktopPane.getAllFrames().length;
        } else {
            return 0;
        }
    }

    @Override
    public ChartView[] getCharts() {
        // Returns the studies of the latest reported pane only, or an empty array if no chart has
        // reported one.
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                return chartPane.getStudies();
            }
        }
        return new ChartView[]{};
    }

    @Override
    public void openChart(String timeScaleCode, String rateCode, Rectangle frameBounds) {
        // The id -1 is a placeholder; createChart builds a new descriptor with a real sequence id.
        ChartDescriptor cSpec = new ChartDescriptor(-1, timeScaleCode, rateCode, null);
        if (frameBounds != null) {
            cSpec.setFrameBounds(frameBounds);
        }

        createChart(cSpec);
    }

    /**
     * Throws IllegalArgumentException for a null time scale or rate code, and AssertionError when
     * the station context has no time zone. A refused frame is only logged, so the caller gets no
     * exception when the chart limit is hit.
     */
    @Override
    public void createChart(ChartRequestSource request) {
        if (log.isDebugEnabled()) {
            log.debug(String.format("Creating chart with %s", request));
        }

        final String timeScaleCode = request.getTimeScaleCode();
        final String rateCode = request.getRateCode();

        // The only validation is a non-null check; any non-null string, including an empty one,
        // passes.
        if (!isValidTimeScaleCode(timeScaleCode)) {
            throw new IllegalArgumentException(
                    new StringBuilder().append("Given timeScaleCode[").append(timeScaleCode)
                            .append("] is not valid.").toString());
        }
        if (!isValidRateCode(rateCode)) {
            throw new IllegalArgumentException(
                    new StringBuilder().append("Given rateCode[").append(rateCode)
                            .append("] is not valid.").toString());
        }

        // The time zone is read here and baked into the descriptor, so later time zone changes do
        // not affect existing charts.
        final TimeZone timeZone = stationContext.getTimeZone();
        if (timeZone == null) {
            throw new AssertionError("Cannot get server time zone from the chart station context.");
        }
        // The id is drawn before the limit check in createChartFrame, so a refused chart still
        // advances the sequence.
        final ChartDescriptor chartSpec = new ChartDescriptor(nextChartId(), request, timeZone);

        // Every chart frame will have itself registered as the listener to get its chartPane object
        final ChartInternalFrame chartFrame = createChartFrame(chartSpec);
        // A null frame means the chart limit was reached and a message has already been broadcast.
        if (chartFrame != null) {
            chartFrame.addDataListener(new ChartDataListener() {
                @Override
                public void onChartAdded(ChartDataEvent chartPane) {
                    // The pane is stored under the lock, and its request is then sent to the
                    // request listeners outside the lock.
                    if (chartPane != null) {
                        synchronized (ChartTerminalFrame.this.chartPaneLock) {
                            ChartTerminalFrame.this.chartPane = chartPane;
                        }
                        // The field is read again here, so if another frame reports in between,
                        // the forwarded request is that frame's.
                        ChartTerminalFrame.this.onChartRequest((ChartRequestSource) ChartTerminalFrame.this.chartPane.getChartRequest());
                    }
                }

                @Override
                public void onChartRemoved(ChartDataEvent chartPane) {
                }

                @Override
                public void onPaneClosed() {
                    // The count is taken after the pane closes, and listeners are told it before a
                    // remaining frame is selected.
                    int numberOfCharts = getChartFrameCount();
                    log.debug(new StringBuilder().append("After the selected pane is closed, chartPane(s) left: ")
                            .append(numberOfCharts).toString());
                    ChartTerminalFrame.this.notifyChartCount(numberOfCharts);
                    // Selects the first frame in the desktop's own frame order, not in frameOrder,
                    // so one chart stays active after a close.
                    if (numberOfCharts > 0) {
                        JInternalFrame frame = desktopPane.getAllFrames()[0];
                        try {
                            frame.setSelected(true);
                        }
                        catch (PropertyVetoException e) {
                            log.error(new StringBuilder().append("Cannot select the frame [").append(frame.toString()).append("]").toString(), e);
                        }
                    }
                }
            });

            // Swing components must be changed on the event dispatch thread, so calls from other
            // threads are queued with invokeLater.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        getDesktopPane().add(chartFrame);

                        try {
                            chartFrame.setSelected(true);
                        } catch (PropertyVetoException pvEx) {
                            log.error(new StringBuilder().append("Cannot select the frame [").append(timeScaleCode).append("|").append(rateCode).append("]").toString(), pvEx);
                        }

                        chartFrame.setVisible(true);
                    }
                });
            } else {
                // Already on the event thread, so the frame is added, selected and shown at once.
                // A vetoed selection is logged and the frame is still shown.
                getDesktopPane().add(chartFrame);

                try {
                    chartFrame.setSelected(true);
                } catch (PropertyVetoException pvEx) {
                    log.error(new StringBuilder().append("Cannot select the frame [").append(timeScaleCode).append("|").append(rateCode).append("]").toString(), pvEx);
                }

                chartFrame.setVisible(true);
            }

            // Update number of charts
            notifyChartCount(getChartFrameCount());

            if (log.isDebugEnabled()) {
                log.debug(String.format("Chart [%s|%s] is added to the chart desktop pane.", timeScaleCode, rateCode));
            }
        } else {
            // Logged at error level only; the method still returns normally.
            log.error(String.format("Chart [%s|%s] is NULL.", timeScaleCode, rateCode));
        }

        if (log.isDebugEnabled()) {
            log.debug(String.format("Created chart with %s", request));
        }
    }

    @Override
    public void tileAutomatically() {
        // The same pattern is used by all four layout methods: sort into reading order, then lay
        // out over the desktop pane's bounds. Nothing happens when there are no frames.
        JInternalFrame[] frames = getChartFrames();
        if (frames != null && frames.length > 0) {
            // The sort is applied to the array returned by getChartFrames before it is passed to
            // the layout.
            Arrays.sort(frames, frameOrder);
            tileFrames(frames, this.desktopPane.getBounds());
        }
    }

    @Override
    public void tileVertically() {
        JInternalFrame[] frames = getChartFrames();
        if (frames != null && frames.length > 0) {
            Arrays.sort(frames, frameOrder);
            tileColumns(frames, this.desktopPane.getBounds());
        }
    }

    @Override
    public void tileHorizontally() {
        JInternalFrame[] frames = getChartFrames();
        if (frames != null && frames.length > 0) {
            Arrays.sort(frames, frameOrder);
            tileRows(frames, this.desktopPane.getBounds());
        }
    }

    @Override
    public void cascadeFrames() {
        JInternalFrame[] frames = getChartFrames();
        if (frames != null && frames.length > 0) {
            Arrays.sort(frames, frameOrder);
            layoutCascade(frames, this.desktopPane.getBounds(), 24);
        }
    }

    @Override
    public void addChartRequestListener(ChartRequestListener rListener) {
        if (rListener != null && !this.frameListeners.contains(rListener)) {
            this.frameListeners.add(rListener);
        }
    }

    @Override
    public void removeChartRequestListener(ChartRequestListener rListener) {
        if (rListener != null) {
            this.frameListeners.remove(rListener);
        }
    }

    /**
     * Called from the data listener on each onChartAdded and passes the request on to every
     * registered request listener.
     */
    @Override
    public void onChartRequest(ChartRequestSource request) {
        for (ChartRequestListener rListener : this.frameListeners) {
            rListener.onChartRequest(request);
        }
    }

    /**
     * Distribute time scale event to chartPane(s)
     */
    @Override
    public void onTimeScaleEvent(TimeScaleEvent event) {
        // The null check is done before taking the lock. The time scale event goes only to the
        // current chartPane, not to every open frame.
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onTimeScaleChanged(event);
            }
        }
    }

    /**
     * Distribute rate code to chartPane(s)
     */
    @Override
    public void onRateCodeChanged(String rateCode) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onRateCodeChanged(rateCode);
            }
        }
    }

    /**
     * Distribute chart mode event to chartPane(s)
     */
    @Override
    public void onChartModeEvent(ChartModeEvent event) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onChartModeChanged(event);
            }
        }
    }

    /**
     * Distribute bid/ask event to chartPane(s)
     */
    @Override
    public void onBidAskEvent(BidAskEvent event) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onBidAskChanged(event);
            }
        }
    }

    /**
     * Distribute pip scale changes to chartPane(s)
     */
    @Override
    public void onPipScaleChanged(int pipScale) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onPipScaleChanged(pipScale);
            }
        }
    }

    /**
     * Distribute indicator changes to chartPane(s)
     */
    @Override
    public void onIndicatorChanged(int targetBarsBeforeShift, int remainingBars, int shift) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onIndicatorChanged(targetBarsBeforeShift, remainingBars, shift);
            }
        }
    }

    /**
     * Distribute visibility changes to chartPane(s)
     */
    @Override
    public void onVisibilityChanged(boolean status) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.onVisibilityChanged(status);
            }
        }
    }

    /**
     * Study changes apply to the active chartPane; without one they are silently dropped.
     */
    @Override
    public void addStudy(ChartView study) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.technicalAnalysisStudyAdded(study);
            }
        }
    }

    @Override
    public void replaceStudy(ChartView oldStudy, ChartView newStudy) throws StudyException {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.technicalAnalysisStudyUpdated(oldStudy, newStudy);
            }
        }
    }

    @Override
    public void removeStudy(ChartView study) {
        if (chartPane != null) {
            synchronized (chartPaneLock) {
                chartPane.technicalAnalysisStudyRemoved(study);
            }
        }
    }

    @Override
    public void applyLocale(Locale locale) {
        // A null locale is ignored so the current locale and title stay in place.
        if (locale == null) {
            return;
        }
        super.applyLocale(locale);
    }

    /**
     * Disposes all chart frames on the desktop pane and then this frame.
     */
    @Override
    public void dispose() {
        frameLog.debug("The Forex Chart Frame starts in dispose method.");

        // Close all JInternalFrame(s) included
        for (JInternalFrame chartFrame : getChartFrames()) {
            // Each chart frame is disposed before this frame, so the children can release their
            // resources while the desktop still exists.
            chartFrame.dispose();
        }

        // JInternalFrame.dispose fires the closed event, which leads to notifyChartsClosed through
        // the listener set up in initialize.
        super.dispose();
        frameLog.debug("The Forex Chart Frame ends in dispose method.");
    }

    private ChartInternalFrame createChartFrame(ChartDescriptor chartSpec) {
        // The limit is read on every call, so a change in AppState takes effect for the next
        // chart.
        int FRAME_LIMIT = chartLimits.getMaxChartCount();
        // For example, with a limit of 8 and 8 frames open, the limit message is broadcast with
        // argument 8 and no frame is built.
        if (getChartFrameCount() >= FRAME_LIMIT) {
            broadcastEvent("cs.terminal.message.10001", new Object[]{FRAME_LIMIT});
            return null;
        }

        return new ChartInternalFrame(this, chartServices, messages, dataFeed, chartConfig, chartLimits, chartSettings,
                chartSpec, chartMessages, chartContext, rateProvider, feedRegistry, stationContext, chartOptions);
    }

    /**
     * Accepts any non-null code; the same rule applies to rate codes below.
     */
    private boolean isValidTimeScaleCode(String timeScaleCode) {
        if (timeScaleCode != null) {
            return true;
        }
        return false;
    }

    private boolean isValidRateCode(String rateCode) {
        if (rateCode != null) {
            return true;
        }
        return false;
    }

    private void tileFrames(JInternalFrame[] frames, Rectangle frameSpace) {
        if (desktopPane != null) {
            Dimension dim = this.desktopPane.getSize();
            // A desktop more than twice as wide as it is tall is laid out in rows, otherwise in
            // columns. The default 1000x750 bounds give about 1.33, so it uses columns.
            if ((dim.getWidth() / dim.getHeight()) > 2) {
                tileRows(frames, frameSpace);
            } else {
                tileColumns(frames, frameSpace);
            }
        }
    }

    private void tileColumns(JInternalFrame[] frames, Rectangle frameSpace) {
        if (frames.length == 0) {
            return;
        }
        int numberOfFrames = frames.length;
        // The floor of the square root sets the grid. For 5 frames: 2 columns and 5/2 = 2 rows,
        // and layoutGrid puts the extra frame into the last column.
        int numberOfColumns = (int) Math.sqrt(numberOfFrames);
        // numberOfColumns is at least 1, because the method returned earlier when there were no
        // frames.
        int numberOfRows = numberOfFrames / numberOfColumns;

        layoutGrid(frames, frameSpace, numberOfRows, numberOfColumns);
    }

    private void tileRows(JInternalFrame[] frames, Rectangle frameSpace) {
        if (frames.length == 0) {
            return;
        }
        int numberOfFrames = frames.length;
        // This mirrors tileColumns with the two roles swapped. For 3 frames: 1 row and 3 columns,
        // each frame taking a third of the width.
        int numberOfRows = (int) Math.sqrt(numberOfFrames);
        int numberOfColumns = numberOfFrames / numberOfRows;

        layoutGrid(frames, frameSpace, numberOfRows, numberOfColumns);
    }

    private void layoutGrid(JInternalFrame[] frames, Rectangle frameSpace, int numberOfRows, int numberOfColumns) {
        int frameSpaceWidth = frameSpace.width;
        int frameSpaceHeight = frameSpace.height;
        int numberOfFrames = frames.length;
        // Integer division drops any remainder, so up to numberOfColumns-1 pixels on the right and
        // bottom edges stay uncovered.
        int frameWidth = frameSpaceWidth / numberOfColumns;
        int frameHeight = frameSpaceHeight / numberOfRows;

        int index = 0;
        // All columns except the last are filled top to bottom with numberOfRows frames each,
        // using one shared index into the sorted array.
        for (int col = 0; col < numberOfColumns - 1; ++col) {
            for (int row = 0; row < numberOfRows; ++row, ++index) {
                JInternalFrame chartFrame = frames[index];
                chartFrame.setBounds(col * frameWidth, row * frameHeight, frameWidth, frameHeight);
            }
        }
        // Frames that do not fill the rows x columns grid. For 5 frames in a 2x2 grid this is 1.
        int leftFrames = numberOfFrames - numberOfRows * numberOfColumns;

        // The last column also takes the frames that do not fill a full grid
        frameHeight = frameSpaceHeight / (numberOfRows + leftFrames);
        // The last column takes its normal rows plus the leftovers, stacked with shorter heights.
        // For 5 frames on a height of 750, frames 2 to 4 each get 250 pixels.
        for (int row = 0; row < numberOfRows + leftFrames; ++row, ++index) {
            JInternalFrame chartFrame = frames[index];
            chartFrame.setBounds((numberOfColumns - 1) * frameWidth, row * frameHeight, frameWidth, frameHeight);
        }
    }

    private void layoutCascade(JInternalFrame[] frames, Rectangle frameSpace, int offsetLength) {
        if (frames.length == 0) {
            return;
        }

        // Only the first five sorted frames are moved; any others keep their bounds.
        final int MAX_FRAME = 5;

        int frameSpaceWidth = frameSpace.width;
        int frameSpaceHeight = frameSpace.height;

        int numberOfFrames = (frames.length > MAX_FRAME) ? MAX_FRAME : frames.length;

        // Every cascaded frame has the same size, shrunk by one offset per frame plus three more.
        // For 5 frames and offset 24 the gap is 192, so a 1000x750 space gives 808x558 frames.
        int frameGap = numberOfFrames * offsetLength + 3 * offsetLength;
        int frameWidth = frameSpaceWidth - frameGap;
        int frameHeight = frameSpaceHeight - frameGap;
        // Frame i is placed at (i*offset, i*offset), so the frames step down and right by 24
        // pixels each.
        for (int index = 0; index < ((numberOfFrames > MAX_FRAME) ? MAX_FRAME : numberOfFrames); ++index) {
            JInternalFrame chartFrame = frames[index];
            chartFrame.setBounds(index * offsetLength, index * offsetLength, frameWidth, frameHeight);
            try {
                // Each frame is selected as it is placed, so the last positioned frame is the last
                // one selected. A veto is ignored and the frame keeps its new bounds.
                chartFrame.setSelected(true);
            } catch (PropertyVetoException e) {
            }
        }
    }
    /** The dialog adds, changes or removes the studies of this window's active chart. */
    public void addTechnicalAnalysisDialog(TechnicalAnalysisDialog dialog) {
        // The dialog stores this frame, and its study changes then reach the active chart through
        // addStudy, replaceStudy and removeStudy.
        dialog.setChartFrame(this);
    }
}
