package com.evdatia.rinex.fo.client.ts.ui.accountbalance;

import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.ts.chart.config.options.ChartOptions;
import com.evdatia.rinex.fo.client.ts.data.ClientSettings;
import com.evdatia.rinex.fo.client.ts.data.HistoricStore;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.order.ChartPanel;
import com.evdatia.rinex.fo.client.ts.ui.order.ChartPanelBase;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Chart Station.
 */
public class ChartStationFrame extends ChartFrameBase {
	// Vars
	private static final long serialVersionUID = -6398500964754768454L;
	private AppState chartConfiguration;
	private ChartEngineClient contextStorage;
		
	/**
	 * Chart Station.
	 * 
	 * @param fmRef Parent frame
	 * @param msg Message source
	 * @param dataStore Memory repository of client data
	 * @param chartConfiguration Configuration for chart appearance
	 * @param appState Configuration bean
	 * @param marketDataService Market data service
	 * @param orderService Order service
	 * @param ContextStorage Chart station context storage
	 * @param chartOptions Optional properties for chart tuning
	 */
	public ChartStationFrame(Frame fmRef, 
			MessageSourceAccessor msg,
			HistoricStore dataStore, 
			AppState chartConfiguration,
			ClientSettings appState,
			MarketDataService marketDataService,
			OrderService orderService, 
			ChartEngineClient ContextStorage,
			ChartOptions chartOptions
	) {
		super(fmRef, msg, dataStore, appState, marketDataService, orderService, chartOptions);
		
		logger.info("CCC0 ChartStationConfiguration: "+chartConfiguration);
		logger.info("CCC0 ChartStationContextStorage"+ContextStorage);
		
		// These fields are still null while the base constructor runs. The chart panel reads them
		// when it is first built, so it must not be built before this point or it would keep null
		// values.
		this.chartConfiguration = chartConfiguration;
		this.contextStorage = ContextStorage;
		// runs the base initialisation once the fields above are set
		super.postConstruct();
	}

    /**
     * Any call to postConstruct on this object does nothing. The base initialisation runs only
     * through the explicit super.postConstruct() in the constructor, after chartConfiguration and
     * contextStorage are assigned.
     */
    @Override
    protected void postConstruct(){
    	// Ne rien faire
    }
	/**
	 * Chart panel.
	 */
	@Override
    protected ChartPanelBase getChartPanel() {
		// The panel is built once and cached, and every later call returns the same instance.
		if (chartPanel == null) {
			logger.info("CCC ChartStationConfiguration: "+chartConfiguration);
			logger.info("CCC ChartStationContextStorage"+contextStorage);
			chartPanel = new ChartPanel(frame, messageSource, historicStore, 
			        chartConfiguration, clientSettings, marketDataService, 
			        appState, this.contextStorage, this.chartOptions);
			
			chartPanel.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange (PropertyChangeEvent evt) {
					// Only a "record.count" change on the chart panel refreshes the chart. Other
					// property changes are ignored.
					if (evt.getPropertyName().equals("record.count")) {
						refreshChart();
					}
				}
			});
		}
		return chartPanel;
	}
}
