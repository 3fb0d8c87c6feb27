/*
 * Shows one chart in a Swing internal frame and keeps it fed with data. The constructor builds a
 * ChartData for the requested history count and time zone, wires the frame and locale listeners,
 * lays out the chart panel and status bar, and subscribes to a feed chosen by the time scale: a
 * RateSubscription for "TIC", a HistoricObserver for anything else. Feed callbacks load data into
 * ChartData, refresh the title and show the frame. Before loading, historic bars are copied and
 * respread through RateFilter. User changes arrive through the ChartListener methods, which update
 * ChartData and the shared ChartDescriptor; time scale and rate changes also re-subscribe.
 * Disposal unsubscribes the feeds before it releases the panel, ChartData and the frame.
 */
package com.evdatia.rinex.fo.client.cs.chartframe;

import com.evdatia.rinex.chart.study.core.StudyException;
import com.evdatia.rinex.chart.study.analysis.view.ChartView;
import com.evdatia.rinex.chart.common.cache.CrossCache;
import com.evdatia.rinex.chart.common.config.ChartConfig;
import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.cs.ChartDescriptor;
import com.evdatia.rinex.fo.client.cs.common.ChartConstants;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfig;
import com.evdatia.rinex.fo.client.cs.config.ConnectionMode;
import com.evdatia.rinex.fo.client.cs.data.chart.ChartData;
import com.evdatia.rinex.fo.client.cs.data.general.HistoricDataset;
import com.evdatia.rinex.fo.client.cs.data.general.Tick;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.feed.observer.HistoricObserver;
import com.evdatia.rinex.fo.client.cs.feed.observer.RateSubscription;
import com.evdatia.rinex.fo.client.cs.listener.ChartDataListener;
import com.evdatia.rinex.fo.client.cs.listener.ChartListener;
import com.evdatia.rinex.fo.client.cs.listener.ChartObserver;
import com.evdatia.rinex.fo.client.cs.listener.ChartPanelListener;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.chart2.ChartStatusBar;
import com.evdatia.rinex.fo.client.cs.chart2.ChartToolBar;
import com.evdatia.rinex.fo.client.cs.ui.base.BaseChartFrame;
import com.evdatia.rinex.fo.client.cs.chart.component.panel.ChartPanel2;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.axis.ChartRangeAxis;
import com.evdatia.rinex.fo.client.cs.chart.graph.custom.plot.ChartCombinedPlot;
import com.evdatia.rinex.fo.client.cs.util.ChartDataEvent;
import com.evdatia.rinex.fo.client.cs.util.ChartUtils;
import com.evdatia.rinex.fo.client.cs.lifecycle.Disposable;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.cs.vo.HistoricDataVo;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;
import com.evdatia.rinex.fo.client.ts.chart.station.event.BidAskEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartModeEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.chart.station.host.ChartHost;
import com.evdatia.rinex.fo.client.ts.chart.station.model.ChartRequest;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.icon.AppIcons;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.commons.lang.NotImplementedException;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.springframework.beans.BeanUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Each frame serves as its own ChartDataEvent, so listeners receive the frame itself. Frames
 * compare by chart id.
 */
public class ChartInternalFrame extends BaseChartFrame implements
		Comparable<ChartInternalFrame>,ChartDataEvent,
		ChartPanelListener, ChartListener, ChartObserver {

	private static final long serialVersionUID = 1624527804616887861L;
	protected JInternalFrame chartFrame = null;
	protected JPanel contentPanel = null;
	private ChartToolBar toolBar = null;
	private ChartStatusBar statusBar = null;
	protected JPanel chartPanel = null;
	/**
	 * The notify loops iterate a snapshot of this list, so a listener may add or remove listeners
	 * during a notification without a ConcurrentModificationException. addDataListener keeps nulls
	 * and duplicates out.
	 */
	private final List<ChartDataListener>  listeners = new CopyOnWriteArrayList<ChartDataListener> ();
	/**
	 * Holds the OrderService passed as orderService. The ApplicationContext argument named
	 * historicStore is kept in historicStoreRef instead.
	 */
	protected final OrderService historicStore;
	private final ClientCache clientStorage;
	private final SpreadCache spreadStorage;
	protected final RateCache rateStorage;
	protected final ChartEngineClient chartCallbacks;
	private final ChartContext chartSettings;
	/**
	 * Singleton taken at construction. Only updateTickData reads it, to fetch the cached ticks of
	 * a rate code.
	 */
	private final ClientContextHolder tickCacheManager = ClientContextHolder.getInstance();
	
	/**
	 * The change handlers mutate this descriptor, so it tracks the chart's current time scale,
	 * rate, mode, bid/ask option, pip scale and studies.
	 */
	protected final ChartDescriptor chartRequest;
	protected final ApplicationContext historicStoreRef;
	protected final AgreementInfo clientSettings;
	protected final AppState appState;
	protected final MarketDataService timeScaleStore;
        
        protected final ChartStationConfig 	chartFactory;
        protected final TimeZone timeZone;
        
        /**
         * getChartPanel assigns this through createChart. getSubPlot dereferences it, so the axis
         * helpers only work once the content panel has been built.
         */
        protected JFreeChart chart; 
        private final ChartData chartData;
	
	/**
	 * registerObservers sets one of these two fields, depending on the time scale.
	 * cleanupObservers unsubscribes and disposes whichever is non-null, but it does not clear the
	 * fields.
	 */
	private RateSubscription ticObserver;
	private HistoricObserver historicObserver;
	
	/**
	 * Stays false until the first data load finishes. It only governs the one-time
	 * "GOING"/"PREPARED" debug messages. It is read and written inside the synchronized load
	 * methods.
	 */
	private boolean dataReady = false;
	
	/**
	 * The order of steps matters: ChartData is created first, then the UI, which builds the chart
	 * from ChartData, then the feed subscription, and last the optional value range on the built
	 * chart.
	 */
	public ChartInternalFrame(final Component chartHost,
			ChartConfig chartConfig,MessageSourceAccessor messageSource,ApplicationContext historicStore
			,AgreementInfo clientSettings,AppState appState,MarketDataService timeScaleStore,
			ChartDescriptor chartRequest,OrderService orderService,ClientCache clientService
			,SpreadCache spreadStorage,RateCache chartDataHandler, ChartEngineClient client
			,ChartContext settings) {
		
		// The superclass keeps the host, config and message source. getChartPanel and the title
		// methods use these inherited fields later.
		super(chartHost, chartConfig, messageSource);
		this.historicStore=orderService;
		this.clientStorage = clientService;
		this.spreadStorage = spreadStorage;
		this.rateStorage = chartDataHandler;
		this.chartCallbacks = client;
		this.chartSettings = settings;
		// Stores the frame itself so that ChartPanel2 receives it as its owning frame.
		this.chartFrame = this;
		
		this.chartRequest = chartRequest;
		this.historicStoreRef = historicStore;
		this.clientSettings = clientSettings;
		this.appState = appState;
		this.chartFactory = client.getChartStationConfiguration();
		this.timeScaleStore = timeScaleStore;
		this.timeZone = chartRequest.getTimeZone();
		
		String timeScaleCode = chartRequest.getTimeScaleCode();
		String rateCode = chartRequest.getRateCode();
		int historyCount = chartRequest.getHistoryCount();

                // Must come before addChartListeners, because building the content pane calls
                // createChart, which calls chartData.buildChart.
                chartData = new ChartData(appState, chartFactory, historyCount, timeZone);
                // The "locale" property listener is not registered yet at this point. The title
                // therefore comes from refreshTitle inside addChartListeners.
                setLocale(client.getLocale());
                addChartListeners();
                // Subscribes only after the chart and panel exist, so early data callbacks find
                // them. A subscription failure is logged and does not abort construction.
                registerObservers(timeScaleCode, rateCode);

                // The range is applied only when the value range is positive. Zero or a negative
                // value leaves the first sub-plot's range bounds untouched.
                if (chartRequest.getValueRange() > 0) {
                    applyRateRange(chartRequest.getRateCode(), chartRequest.getValueRange());
                }
                if (log.isDebugEnabled()) {
                    log.debug(String.format(
                            "Chart internal frame [id=%d|%s|%s] is initialized.",
                            chartRequest.getChartId(),
                            chartRequest.getTimeScaleCode(),
                            chartRequest.getRateCode()));
		}
	}
	
	/**
	 * Besides registering the listeners, this configures the frame's decorations, builds the
	 * content pane, sets the bounds and applies the default rate scale. The constructor calls it
	 * once.
	 */
	private void addChartListeners() {
				
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                // Rebuilds the title for the new locale. This path sets the title through
                // setTitle, without the "(chartId)" suffix that updateTitle adds.
                if (e.getPropertyName().equals("locale")) {
                    setTitle(ChartUtils.buildTitle(messageSource
                    , getLocale(), chartRequest.getTimeScaleCode(), chartRequest.getRateCode()));                                            

                }
            }
        });		
			
		addInternalFrameListener(new InternalFrameAdapter(){
			
			@Override
			public void internalFrameOpened(InternalFrameEvent e) {
				log.debug("Chart internal frame is opened.");
				// Opening reports this frame to the listeners through onChartRemoved. Activation
				// reports it through onChartAdded.
				notifyRemoved(ChartInternalFrame.this);
			}

			@Override
			public void internalFrameClosing(InternalFrameEvent e) {

				log.debug("Chart internal frame is closing.");
				// Cleanup happens here because the close operation is DO_NOTHING_ON_CLOSE.
				// dispose() unsubscribes the feeds and releases the chart. The closed event that
				// follows then triggers notifyClosed.
				dispose();

			}

			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				log.debug("Chart internal frame is closed.");
				notifyClosed();
			}

			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
					
					if (log.isDebugEnabled()) {
					log.debug(String.format(
							"Chart internal frame [id=%d|%s|%s] is activated.",
							chartRequest.getChartId(),
							ChartInternalFrame.this.chartRequest.getTimeScaleCode(),
							ChartInternalFrame.this.chartRequest.getRateCode()));
				  }
					// Fires on every activation, so a listener may receive onChartAdded for the
					// same frame many times.
					notifyAdded(ChartInternalFrame.this);
                                
			}
		});
                
                                                                          
                setIconifiable(true);
		// Stops Swing's default close handling, so closing always goes through
		// internalFrameClosing and dispose().
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		setClosable(true);
		setMaximizable(true);
		setResizable(true);
		setFrameIcon(AppIcons.CHART_ICON);
						
		refreshTitle(chartRequest.getTimeScaleCode(),chartRequest.getRateCode());
		// Building the content pane creates the chart. applyDefaultRateScale below reads the
		// chart's plot, so it must come after this line.
		this.setContentPane(getContentPanel());
		
		// Bounds saved in the request take priority over the cascade placement.
		if(chartRequest.getFrameBounds()!=null){
			setBounds(chartRequest.getFrameBounds());
		}
		else{
			// Cascades new frames by 24 pixels, repeating every five frames. For example, sequence
			// id 7 gives 7 % 5 = 2, so the frame sits at x = y = 48 with size 600x480. A host that
			// is not a ChartHost uses index 0, which places the frame at (0, 0).
			int index = 0;
			if(chartHost instanceof ChartHost){
				ChartHost ch  = (ChartHost)chartHost;
				index = ch.getLastSequenceId();	
			}
			setBounds( + (24 * (index %5))
					, 24 * (index%5), 600, 480);
		}
		
		// Sets the first sub-plot's tick units and number format from the rate's decimal places.
		// If the rate is not cached, only a debug message is logged.
		applyDefaultRateScale(chartRequest.getRateCode());
		
	}
        
    private void refreshTitle(String timeScaleCode,String rateCode){
    	updateTitle(timeScaleCode, rateCode, null, null);
    }

	/**
	 * Builds the localized title from the time scale and rate. When key is given, it appends
	 * separator plus the localized message, and a null separator inserts nothing. The chart id
	 * always ends the title in parentheses. For example, key "cs.terminal.general.loading" with
	 * separator " " yields "<title> <loading text>(<id>)".
	 */
	private void updateTitle(String timeScaleCode, String rateCode,
			String key, String separator) {
		String title = ChartUtils.buildTitle(messageSource, getLocale()
				, timeScaleCode,rateCode);
		if(key!=null){
			title += (separator==null?"":separator)+messageSource.getMessage(key, getLocale());
		}
		super.setTitle(title+"("+chartRequest.getChartId()+")");
    }
	
    /**
     * Returns the content panel, creating it on first use.
     * 
     * @return The content panel.
     */
    protected JPanel getContentPanel() {
    	// Built once and cached. The content pane holds only the chart panel in the center and the
    	// status bar at the bottom. The tool bar is not added here.
    	if(this.contentPanel==null){
    	    contentPanel = new JPanel();
                contentPanel.setLayout(new BorderLayout());
                contentPanel.add(getChartPanel(), BorderLayout.CENTER);

                contentPanel.add(getStatusBar(), BorderLayout.SOUTH);                
    		
    	}
    	return this.contentPanel;
    }
    
	/**
	 * Created lazily. Only applyLocale uses it, to relocalize the tool bar's components.
	 */
	private ChartToolBar getToolBar() {
    	if(toolBar==null){
    		toolBar = new ChartToolBar(this,messageSource,historicStore,chartCallbacks);
    	}
		return toolBar;
	}

	public ChartStatusBar getStatusBar() {
    	if(statusBar==null){
    		statusBar = new ChartStatusBar(this, chartCallbacks);
    	}    	
		return statusBar;
	}

	/**
	 * The first call builds the JFreeChart and wraps it in a ChartPanel2. Later calls return the
	 * cached panel without rebuilding, so later chart changes go through chartData.
	 */
	protected JPanel getChartPanel(){
    	if(chartPanel==null){
    		 chart = createChart();		                    
		    ChartPanel2 chartPanel2 = new ChartPanel2(chartHost,chartFrame,chart
		    		,historicStoreRef
		    		,clientSettings
		    		,appState,timeScaleStore,chartRequest,historicStore,chartCallbacks,rateStorage,chartConfig,messageSource,false);
		    
	        boolean zoomDomain = appState.isDomainZoomable();
	        chartPanel2.setDomainZoomable(zoomDomain);

	        // Range zoom is fixed off. Only domain zoom follows the application state.
	        boolean zoomRange = false;
                chartPanel2.setRangeZoomable(zoomRange);
                
		    // Translucent white fill for the zoom rectangle
                chartPanel2.setZoomFillPaint(new Color(255, 255, 255, 63));
                chartPanel2.setZoomTriggerDistance(100);
                
                chartPanel = chartPanel2;
    	}
    	
    	return chartPanel;
    }
    
    /**
     * The chart type is always the default. The time scale, chart mode and bid/ask option are
     * decoded from the request's codes before ChartData builds the chart.
     */
    protected JFreeChart createChart() {

            String chartType = ChartConstants.DEFAULT_CHART_TYPE;                        
            TimeScaleEvent timeScaleEvent = TimeScaleEvent
                            .fromCode(chartRequest.getTimeScaleCode());
            ChartModeEvent chartModeEvent = ChartModeEvent
                            .fromCode(chartRequest.getChartMode());
            BidAskEvent bidAskEvent = BidAskEvent
                            .fromCode(chartRequest.getBidAskOption());                    
            return chartData.buildChart(chartType, timeScaleEvent, chartModeEvent, bidAskEvent);
    }
            

    /**
     * Feeds are removed first, so no feed callback reaches chartData after it has been disposed.
     * The panel and ChartData are released next, and the frame last.
     */
    @Override
    public void dispose(){
		if(log.isDebugEnabled()){
    		log.debug(String.format("Chart internal frame [id=%d|%s|%s] is going to dispose."
    				, chartRequest.getChartId()
    				, chartRequest.getTimeScaleCode()
    				, chartRequest.getRateCode())
    		);
    	}
                cleanupObservers();
		// 释放listener
		if(chartPanel instanceof Disposable){
			((Disposable)chartPanel).dispose();
		}
                chartData.dispose();
    	// 最后关闭
 		super.dispose();
		
	}

    /**
     * Called both before each re-subscription and on dispose. Because the fields are not reset, a
     * later call acts on the same instances again.
     */
    private void cleanupObservers() {
        if (ticObserver != null) {
            ticObserver.unsubscribe(this);
            ticObserver.dispose();
        }
        if (historicObserver != null) {
            historicObserver.unsubscribe(this);
            historicObserver.dispose();
        }
    }

	
	/**
	 * Clears any previous subscription, then subscribes to live rates for "TIC" or to historic
	 * data otherwise. Without the cleanup, a time scale or rate switch would leave the old feed
	 * delivering into this frame.
	 */
	private void registerObservers(String timeScaleCode,String rateCode){
			
                // 先清除原来的消息订阅
                cleanupObservers();
                                       
		try{
			if(isTicTimeScale(timeScaleCode)){
                                ticObserver = new RateSubscription(rateCode, chartCallbacks);
                                
                                ticObserver.subscribe(this);
                                ticObserver.start();
			}
			else {
                            // Reads the time scale and rate code from chartRequest, not from the
                            // parameters. Callers therefore update chartRequest first:
                            // onRateCodeChanged sets the rate code before calling, and
                            // onTimeScaleChanged refreshes the time scale through
                            // refreshChartData.
                            historicObserver = new HistoricObserver(
                                            chartRequest.getChartId(), chartRequest.getTimeScaleCode(),
                                            chartRequest.getRateCode(), appState, chartCallbacks,
                                            this.chartSettings);
                            historicObserver.subscribe(this);
                            historicObserver.start();

			}
		}catch(Throwable t){
                    log.error(t.getMessage(), t);
                    showStatelessWarning();
		}

		if(log.isDebugEnabled()){
   			log.debug(String.format("Registered as required plot data observer [%s|%s]."
					,timeScaleCode,rateCode));
    	}
	}
	
        /**
         * 当前状态是无状态连接时，弹出提示框
         */
        private void showStatelessWarning() {
            // In any other connection mode, a subscription failure is only logged.
            if (appState.getConnectionMode() == ConnectionMode.STATELESS_MODE) {

                String title = messageSource.getMessage("title.message", getLocale());
                
                JOptionPane.showConfirmDialog(ChartInternalFrame.this
                    , messageSource.getMessage("message.00064", getLocale()), title
                    , JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
            }
        }

        @Override
	public ChartRequest getChartRequest() {
		return this.chartRequest;
	}
        
        @Override
        public ChartView[] getStudies() {
            
            return chartData.getStudies();
        }

	@Override
	public void addDataListener(ChartDataListener chartDataListener) {
		// Null and already registered listeners are ignored.
		if(chartDataListener != null && !this.listeners.contains(chartDataListener)){
			this.listeners.add(chartDataListener);
		}
	}

	@Override
	public void removeDataListener(ChartDataListener chartDataListener) {
		if(chartDataListener != null){
			this.listeners.remove(chartDataListener);
		}
	}

	@Override
	public void notifyAdded(final ChartDataEvent event) {
		// Listeners run synchronously on the caller's thread, in registration order.
		for(ChartDataListener cdl:this.listeners){
			cdl.onChartAdded(event);
		}
	}
	@Override
	public void notifyRemoved(final ChartDataEvent event) {
		for(ChartDataListener cdl:this.listeners){
			cdl.onChartRemoved(event);
		}
	}

	@Override
	public void notifyClosed() {
		for(ChartDataListener cdl:this.listeners){
			cdl.onPaneClosed();
		}
	}
	
	/**
	 * Applies a spread to the rate in place. In mode "A", it uses the selected client's spread, or
	 * the default spread when no client is selected. Otherwise it looks up the client by code, and
	 * a missing client leaves the rate unspread with an error logged. The spread and client
	 * lookups go through singletons; the injected clientStorage is used only for the log message.
	 */
	private synchronized void applyClientInfo(RateVo rate) {

		if ("A".equals(OrderService.getInstance().getMode())) {
			final ClientVo aggrClient = OrderService.getInstance().getSelectedClient();
			if (aggrClient != null) {
				RateFilter.applySpread(rate, SpreadCache.getInstance()
						.getSpread(aggrClient.getSpdCode(), rate.getSpdGrp()), aggrClient);
			} else {
				RateFilter.applyDefaultSpread(rate);
			}
		} else {
			final String clientCode = OrderService.getInstance().getClientCode();
			final ClientVo client = ClientCache.getInstance().getClient(
					clientCode);
			if (client != null) {
				RateFilter.applySpread(rate, SpreadCache.getInstance().getSpread(
						client.getSpdCode(), rate.getSpdGrp()), client);
			} else {
				log.error("Cannot retrieve client [" + clientCode
						+ "] from client storage: "
						+ this.clientStorage.getStorageName());
			}
		}
	}
	
	/**
	 * Returns a spread-adjusted copy of a bar and leaves the source unchanged. A copy of the rate
	 * is used as a carrier. The first pass places the bar's highs and lows in its high/low fields.
	 * The second pass places open in the high fields and close in the low fields. After each
	 * applyClientInfo call, the display values are copied into the target.
	 */
	private HistoricDataVo convertHistoricData(final HistoricDataVo source,
			final RateVo rateSource) {
		HistoricDataVo target = new HistoricDataVo();
		BeanUtils.copyProperties(source, target);

		final RateVo rateFiller = new RateVo();
		BeanUtils.copyProperties(rateSource, rateFiller);
		// The bid and ask copied from the live rate are replaced with zero on the carrier.
		rateFiller.setBid(new BigDecimal("0.0"));
		rateFiller.setAsk(new BigDecimal("0.0"));

		// Every price is rounded to the rate's decimal places before spreading. For example,
		// 1.234567 with 4 places becomes 1.2346.
		final Short decimalPlaces = rateSource.getDps();
		rateFiller.setHighBid(scaleDecimal(source.getBidHigh(), decimalPlaces));
		rateFiller.setHighAsk(scaleDecimal(source.getAskHigh(), decimalPlaces));
		rateFiller.setLowBid(scaleDecimal(source.getBidLow(), decimalPlaces));
		rateFiller.setLowAsk(scaleDecimal(source.getAskLow(), decimalPlaces));
		applyClientInfo(rateFiller);

		target.setBidHigh(rateFiller.getDisplayHighBid());
		target.setAskHigh(rateFiller.getDisplayHighAsk());
		target.setBidLow(rateFiller.getDisplayLowBid());
		target.setAskLow(rateFiller.getDisplayLowAsk());
		

		// The high slots now carry the open prices and the low slots the close prices, so the same
		// spread logic covers them.
		rateFiller.setHighBid(scaleDecimal(source.getBidOpen(), decimalPlaces));
		rateFiller.setHighAsk(scaleDecimal(source.getAskOpen(), decimalPlaces));
		rateFiller.setLowBid(scaleDecimal(source.getBidClose(), decimalPlaces));
		rateFiller.setLowAsk(scaleDecimal(source.getAskClose(), decimalPlaces));
		applyClientInfo(rateFiller);

		target.setBidOpen(rateFiller.getDisplayHighBid());
		target.setAskOpen(rateFiller.getDisplayHighAsk());
		target.setBidClose(rateFiller.getDisplayLowBid());
		target.setAskClose(rateFiller.getDisplayLowAsk());
		return target;
	}
	
	/**
	 * Rounds half up to the given number of places. A null value or a null place count throws
	 * NullPointerException.
	 */
	private BigDecimal scaleDecimal(final BigDecimal source,
			final Short decimalPlaces) {
		BigDecimal result = source.setScale(decimalPlaces.shortValue(),
				BigDecimal.ROUND_HALF_UP);
		return result;
	}

	/**
	 * The chart is updated only through onDataReady and prepareHistoricData.
	 */
	@Override
	public void onTicks(List<Tick> data) {
		// Live ticks are not applied to the chart.
	}
	
	@Override
	public synchronized void onDataReady(List<Tick> data) {
		if(!dataReady){
			log.debug(String.format("Data ready. Chart internal frame [id=%d|%s|%s] GOING to prepare chart data ."
					,chartRequest.getChartId()
					,chartRequest.getTimeScaleCode()
					,chartRequest.getRateCode()
			));
		}
		
		chartData.loadData(data);
		refreshTitle(chartRequest.getTimeScaleCode(),chartRequest.getRateCode());
		
		if(!isVisible()){
			setVisible(true);
		}
		
		if(!dataReady){
			dataReady = true;
			log.debug(String.format("Data ready. Chart internal frame [id=%d|%s|%s] PREPARED chart data ."
					,chartRequest.getChartId()
					,chartRequest.getTimeScaleCode()
					,chartRequest.getRateCode()
			));
		}

	}
	
	@Override
	public void onHistoricDataset(HistoricDataset dataset) {
                prepareHistoricData(dataset);
	}

        @Override
	public synchronized void prepareHistoricData(HistoricDataset dataset) {
            // A null dataset is ignored, and the frame stays as it was.
            if (dataset == null) {
                return;
            }

            if (!dataReady) {
                log.debug(String.format("Data ready. Chart internal frame [id=%d|%s|%s] GOING to prepare chart data ."
                                , chartRequest.getChartId()
                                , chartRequest.getTimeScaleCode()
                                , chartRequest.getRateCode()
                                ));
            }

            CrossCache cache = dataset.getPersistentCache();
            // Only the transient entry that matches the chart's current time scale is used.
            HistoricDataVo lastData = 
                (HistoricDataVo)dataset.getTransientCache().getItemByTimeScaleCode(chartRequest.getTimeScaleCode());

            int relatedDataCount = dataset.getPersistentCacheSize();
            List<HistoricDataVo> hists = new ArrayList<HistoricDataVo>(0);
            for (int i = 0; i < relatedDataCount; i++) {
                HistoricDataVo hist = (HistoricDataVo) cache.getItem(i);
                hists.add(hist);
            }

            if (lastData != null) {
                hists.add(lastData);
            }

            RateVo rate = null;

            int dataCount = hists.size();
            if (dataCount > 0) {
                String rateCode = hists.get(0).getRateCode();
                rate = rateStorage.getRate(rateCode);
            }

            // With no bars or no cached rate, nothing is loaded. The title keeps any "loading"
            // suffix and a hidden frame stays hidden.
            if (rate==null) {
                return;
            }

            List<HistoricDataVo> data = new ArrayList<HistoricDataVo>(dataCount);
            for (HistoricDataVo sourceData : hists) {
                HistoricDataVo elem = convertHistoricData(sourceData, rate);
                data.add(elem);
            }

            chartData.loadData(data);
            refreshTitle(chartRequest.getTimeScaleCode(),chartRequest.getRateCode());
            if (!isVisible()) {
                setVisible(true);
            }

            if (!dataReady) {
                    dataReady = true;
                    log.debug(String
                                    .format("Data ready. Chart internal frame [id=%d|%s|%s] PREPARED chart data .",
                                                    chartRequest.getChartId(), chartRequest
                                                                    .getTimeScaleCode(), chartRequest
                                                                    .getRateCode()));
            }
        }
                        
	@Override
	public void applyLocale(Locale locale){
		
		if(locale==null) return;
		
		super.applyLocale(locale);
		
		for(int i=0;i<getToolBar().getPanel().getComponentCount();i++){
			getToolBar().getPanel().getComponentAtIndex(i).setLocale(locale);
		}
	}

	@Override
	public int compareTo(ChartInternalFrame other) {
		return this.chartRequest.getChartId() - other.getChartRequest().getChartId();
	}
        
    /**
     * The chart's plot must be a ChartCombinedPlot, and idx must be within its sub-plot list.
     */
    private XYPlot getSubPlot(int idx) {
        ChartCombinedPlot combinedPlot = (ChartCombinedPlot) this.chart.getPlot();
        XYPlot subPlot = (XYPlot) combinedPlot.getSubplots().get(idx);
        if (subPlot == null) {
            log.warn("subPlot is null");
        }
        return subPlot;
    }

    private void applyDefaultRateScale(String rateCode) {
        int plotIdx = 0;
        applyRateScale(plotIdx, rateCode);
    }

    /**
     * The rate's decimal places drive the standard tick units, the current tick unit and the
     * number format of the sub-plot's range axis. A missing plot or rate leaves the axis
     * unchanged.
     */
    private void applyRateScale(int subIdx, String rateCode) {
        XYPlot subPlot = getSubPlot(subIdx);
        if (subPlot != null) {
            RateVo rate = rateStorage.getRate(rateCode);
            if (rate != null) {
                short decimal = rate.getDps();
                ChartRangeAxis valueAxis = (ChartRangeAxis) subPlot.getRangeAxis();
                valueAxis.setStandardTickUnits(ChartUtils.standardTickUnits(decimal));
                valueAxis.setTickUnit(ChartUtils.tickUnit(decimal), false, false);
                valueAxis.setNumberFormatOverride(ChartUtils.numberFormat(decimal));
            } else {
                log.debug(new StringBuilder("Cannot setChartPlotNumberTickUnitAndNumberFormat as ").
                        append("can't find RateVo with given rateCode ").append(rateCode).toString());
            }
        }
    }

    private void applyRateRange(String rateCode, int pipscale) {
        int PLOTIDX = 0;
        applyValueRange(PLOTIDX, rateCode, pipscale);
    }

    /**
     * One unit is 10^-dps, and the bounds are symmetric around zero at ±pipScale units. For
     * example, dps 4 and pipScale 50 give a unit of 0.0001 and bounds of -0.005 to 0.005.
     */
    private void applyValueRange(int subIdx, String rateCode, int pipScale) {
        XYPlot subPlot = getSubPlot(subIdx);
        if (subPlot != null) {
            RateVo rate = rateStorage.getRate(rateCode);
            if (rate != null) {
                double utt = 1.0 / Math.pow(10.0, rate.getDps().shortValue());
                ChartRangeAxis valueAxis = (ChartRangeAxis) subPlot.getRangeAxis();
                valueAxis.setLowerRangeBound(-1 * pipScale * utt);
                valueAxis.setUpperRangeBound(pipScale * utt);
                valueAxis.refreshRange();
            } else {
                log.debug(new StringBuilder("Cannot setChartPlotValueAxisRange as ").
                        append("can't find RateVo with given rateCode ").append(rateCode).toString());
            }
        }
    }
    
    /**
     * Copies ChartData's current state back into the request, so getChartRequest and
     * registerObservers see the new time scale and study list.
     */
    private void refreshChartData() {
        chartRequest.setTimeScaleCode(chartData.getTimeScaleEvent().getCode());
        chartRequest.setChartMode(chartData.getChartModeEvent().getMode());
        chartRequest.setBidAskOption(chartData.getBidAskEvent().getOption());
        chartRequest.setStudies(chartData.getStudyList());
        chartRequest.setPipScale(chartData.getPipScale());
    }
	
    /**
     * Only the exact code "TIC" counts. Null or any other code selects the historic feed.
     */
    private boolean isTicTimeScale(String timeScaleCode){
		if("TIC".equals(timeScaleCode)){
			return true;
		}
		return false;
	}

    @Override
    public void onTimeScaleChanged(TimeScaleEvent event) {
        String newTimeScale = event.getCode();
        String oldTimeScale = chartRequest.getTimeScaleCode();
        String rateCode = chartRequest.getRateCode();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                .append("Switch from [").append(oldTimeScale).append("]")
                .append(" to [").append(newTimeScale).append("]").toString());
        }

        if (oldTimeScale.equals(newTimeScale)) {
            return;
        }

        updateTitle(newTimeScale, rateCode, "cs.terminal.general.loading", " ");
        chartData.changeTimeScale(event);
        refreshChartData();

        registerObservers(newTimeScale, rateCode);            
    }


    @Override
    public void onRateCodeChanged(String newRateCode) {

        String oldRateCode = chartRequest.getRateCode();
        String timeScaleCode = chartRequest.getTimeScaleCode();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                .append("Switch from [").append(oldRateCode).append("]")
                .append(" to [").append(newRateCode).append("]").toString());
        }

        if (oldRateCode.equals(newRateCode)) {
            return;
        }        
        updateTitle(timeScaleCode, newRateCode, "cs.terminal.general.loading", " ");
        
        RateVo rate = rateStorage.getRate(newRateCode);
        // Falls back to 4 decimal places when the new rate is not in the rate cache.
        short rateScale = rate != null ? rate.getDps().shortValue() : 4;
        chartData.setRateScale(rateScale);

        // Must be set before registerObservers, because HistoricObserver reads the rate code from
        // chartRequest.
        chartRequest.setRateCode(newRateCode);
        registerObservers(timeScaleCode, newRateCode);            
    }

    @Override
    public void onChartModeChanged(ChartModeEvent event) {
        String newMode = event.getMode();
        String oldMode = chartRequest.getChartMode();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                .append("Switch from [").append(oldMode).append("]")
                .append(" to [").append(newMode).append("]").toString());
        }

        if (oldMode.equals(newMode)) {
            return;
        }
        chartData.changeChartMode(event);
        chartRequest.setChartMode(newMode);
    }

    @Override
    public void onBidAskChanged(BidAskEvent event) {
        String newOption = event.getOption();
        String oldOption = chartRequest.getBidAskOption();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                .append("Switch from [").append(oldOption).append("]")
                .append(" to [").append(newOption).append("]").toString());
        }

        if (oldOption.equals(newOption)) {
            return;
        }
        chartData.changeBidAskOption(event);
        chartRequest.setBidAskOption(newOption);

    }

    @Override
    public void onPipScaleChanged(int newPipScale) {
        int oldPipScale = chartRequest.getPipScale();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder()
                .append("Switch from [").append(oldPipScale).append("]")
                .append(" to [").append(newPipScale).append("]").toString());
        }

        if (oldPipScale == newPipScale) {
            return;
        }
        chartRequest.setPipScale(newPipScale);
        applyRateRange(chartRequest.getRateCode(), chartRequest.getValueRange());         
    }
        
    

    @Override
    public void onIndicatorChanged(int studyType, int action, int position) {
        chartData.changeIndicator(studyType, action, position);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        throw new NotImplementedException();
    }


	/**
	 * Acts only on "TIC". It asks the engine for archived ticks, passing the update time of the
	 * first cached tick and a limit of 300. When no ticks are cached for the rate, it passes null
	 * and 0.
	 */
	public void updateTickData(String timeScaleCode,String rateCode) {
		
		if(isTicTimeScale(timeScaleCode)){
			List<TickDataVo> ticks = tickCacheManager.getTicks(rateCode);
			int maxTics = 0;
			Date lastUpdateTime = null;
			if(ticks!=null){
				ticks.size();
				maxTics = 300;
				TickDataVo oldestTick = ticks.get(0);
				lastUpdateTime = oldestTick.getLastUpdateTime();
			}
			chartCallbacks.requestArchivedTickData(rateCode,lastUpdateTime,Integer.valueOf(maxTics));
		}
	}
        
    @Override
    public void technicalAnalysisStudyAdded(final ChartView study) {
        log.debug(new StringBuilder()
            .append("technicalAnalysisStudyAdded(): ").append(study).toString());
        if (study == null || chartData == null) {
            return;
        }

        try {
            chartData.addStudy(study);
        } catch (StudyException ex) {
            showErrorMessage("cs.terminal.message.10002");
        }
    }

    @Override
    public void technicalAnalysisStudyUpdated(final ChartView from, final ChartView to)
            throws StudyException {
        
        log.debug(new StringBuilder()
            .append("technicalAnalysisStudyUpdated(): ")
            .append("from ").append(from).append(" to ").append(to).toString());

        if (chartData != null) {
            chartData.updateStudy(from, to);
        }
    }

    @Override
    public void technicalAnalysisStudyRemoved(final ChartView study) {

        log.debug(new StringBuilder()
            .append("technicalAnalysisStudyRemoved(): ").append(study).toString());

        if (chartData != null) {
            chartData.removeStudy(study);
        }
    }    
        
    /**
     * The message is localized, but the dialog title is the fixed text "Error".
     */
    private void showErrorMessage(final String messageKey) {

        String title = "Error";
        JOptionPane.showMessageDialog(this, messageSource.getMessage(messageKey, getLocale())
                , title, JOptionPane.ERROR_MESSAGE);
    }    
        

}
