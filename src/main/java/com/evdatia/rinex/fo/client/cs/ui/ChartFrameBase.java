/*
 * Adapts the connection-aware terminal window to the calls the Chart Station makes. Construction
 * hands every dependency to the superclass unchanged. The other methods forward to the
 * superclass's pending charts, locale change and disposed state under the names the station uses.
 * Charts given through setInstruments are not opened at once but are kept pending until the chart
 * engine's start data are ready.
 */
package com.evdatia.rinex.fo.client.cs.ui;

import com.evdatia.rinex.chart.common.context.ChartContext;
import com.evdatia.rinex.fo.client.chartstation.InstrumentInfo;
import com.evdatia.rinex.fo.client.cs.ChartDescriptor;
import com.evdatia.rinex.fo.client.cs.chart.ConnectionAwareTerminalFrame;
import com.evdatia.rinex.fo.client.cs.config.AppState;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.MarketDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.support.MessageSourceAccessor;

/** The Chart Station's window as the Chart Station drives it: the charts it opens first, its locale, its closing. */
public class ChartFrameBase extends ConnectionAwareTerminalFrame {

	private static final long serialVersionUID = 1L;

	public ChartFrameBase(final ApplicationContext configStore, final AgreementInfo settings, final AppState appState,
			final MarketDataService dataService, final ChartFactory factory, final MessageSourceAccessor accessor,
			final OrderService registry, final ClientCache stateService, final SpreadCache feed,
			final RateCache handler, final ChartEngineClient engine, final ChartContext context) {
		// The arguments go on in the order they were received, so the superclass's parameter order
		// decides what each one is.
		super(configStore, settings, appState, dataService, factory, accessor, registry, stateService, feed, handler,
				engine, context);
	}

	/** The charts to open once the chart engine's start data are ready. */
	public void setInstruments(final List<InstrumentInfo> instruments) {
		// Copies into a new list, so later changes to the caller's list do not reach the pending
		// charts. A null list is passed on as null, not as an empty list.
		setPendingCharts(instruments != null ? new ArrayList<ChartDescriptor>(instruments) : null);
	}

	/**
	 * Forwards to changeLocale, the same call the options dialog makes on the window.
	 */
	public void setLocale2(final Locale locale) {
		changeLocale(locale);
	}

	/**
	 * The window counts as closed once it has been disposed.
	 */
	public boolean isClosed() {
		return isDisposed();
	}
}
