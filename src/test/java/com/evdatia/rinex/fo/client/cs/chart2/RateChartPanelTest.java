/*
 * Drives the order panel's rate chart through fake selection, view and theme sources that only
 * record which listeners are added and removed. The panel's constructor is expected to register
 * itself with each of them. The test then applies a USDCHF contract through the recorded entry
 * listener, stores a tick in the client context, and finds one bar in the price subplot. Typed
 * close stop and limit rates then show up as foreground range markers, and cleanUp is expected to
 * take the panel off the entry and window sources again.
 */
package com.evdatia.rinex.fo.client.cs.chart2;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.cs.chart.component.panel.OhlcChartPanel;
import com.evdatia.rinex.fo.client.cs.Charts;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.cs.engine.ClientContextHolder;
import com.evdatia.rinex.fo.client.cs.vo.TickDataVo;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import com.evdatia.rinex.fo.client.ts.ui.order.OrderFieldListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.junit.Test;

/** The chart beside an order panel: the rate of the contract chosen, and the stop-loss and take-profit lines. */
public class RateChartPanelTest {

	@Test
	public void drawsTheRateChosenAndTheStopLossAndTakeProfitLines() throws Exception {
		// The chart engine client comes from the shared Charts helper; the panel takes it together
		// with the configuration and the rate and spread caches.
		final ChartEngineClient engine = Charts.engine();
		final List<OrderFieldListener> entry = new ArrayList<OrderFieldListener>();
		final List<OrderFieldListener> views = new ArrayList<OrderFieldListener>();
		final List<OrderPanelListener> window = new ArrayList<OrderPanelListener>();
		final RateChartPanel panel = new RateChartPanel(Charts.CONFIG, engine, RateCache.getInstance(),
				SpreadCache.getInstance(), new ContractSelectionSource() {
					public void addListener(final OrderFieldListener listener) {
						entry.add(listener);
					}

					public void removeListener(final OrderFieldListener listener) {
						entry.remove(listener);
					}
				}, new ViewListener() {
					public void addListener(final OrderFieldListener listener) {
						views.add(listener);
					}

					public void removeListener(final OrderFieldListener listener) {
						views.remove(listener);
					}
				}, new ClientChangeListener() {
				}, new ActionSource() {
				}, new ChartThemeSource() {
					public void addListener(final OrderPanelListener listener) {
						window.add(listener);
					}

					public void removeListener(final OrderPanelListener listener) {
						window.remove(listener);
					}

					public void onTradeSubmitted() {
					}

					public void onOrderSubmitted() {
					}
				});
		// Each recorded list holds exactly the panel, so the constructor joined each source once.
		assertEquals(Collections.singletonList(panel), entry);
		assertEquals(Collections.singletonList(panel), views);
		assertEquals(Collections.singletonList(panel), window);

		// the user chooses a contract of USDCHF in the order window: its ticks are charted
		final ContractVo contract = new ContractVo();
		contract.setRateCode("USDCHF");
		entry.get(0).applyContract(contract);
		final TickDataVo tick = new TickDataVo();
		tick.setRateCode("USDCHF");
		tick.setBid(new BigDecimal("0.9000"));
		tick.setAsk(new BigDecimal("0.9002"));
		tick.setLastUpdateTime(new Date(5000000L));
		// The client context is started before the USDCHF tick is stored. The chart following that
		// rate code then holds the tick as the single item of its price dataset.
		ClientContextHolder.getInstance().start();
		ClientContextHolder.getInstance().storeTicks("USDCHF", Collections.singletonList(tick));
		final OhlcChartPanel chartPanel = (OhlcChartPanel) panel.getComponent(0);
		// The price plot is the first subplot of the combined domain plot.
		final XYPlot price = (XYPlot) ((CombinedDomainXYPlot) chartPanel.getChart().getPlot()).getSubplots().get(0);
		assertEquals(1, price.getDataset(0).getItemCount(0));

		// the close stop and limit rates typed are the stop-loss and take-profit lines; the bounds stay hidden
		entry.get(0).applyCloseStopRate(new BigDecimal("0.8950"));
		entry.get(0).applyCloseLimitRate(new BigDecimal("0.9100"));
		// Markers are taken in the order the plot returns them. The stop-loss at 0.8950 is drawn
		// opaque and the take-profit at 0.9100 comes next. Two more markers with alpha 0 are the
		// hidden bounds.
		@SuppressWarnings("unchecked")
		final List<ValueMarker> lines = new ArrayList<ValueMarker>(
				(Collection<ValueMarker>) price.getRangeMarkers(Layer.FOREGROUND));
		assertEquals("SL", lines.get(0).getLabel());
		assertEquals(0.8950, lines.get(0).getValue(), 1e-9);
		assertEquals(1.0f, lines.get(0).getAlpha(), 0f);
		assertEquals("TP", lines.get(1).getLabel());
		assertEquals(0.9100, lines.get(1).getValue(), 1e-9);
		assertEquals(0.0f, lines.get(2).getAlpha(), 0f);
		assertEquals(0.0f, lines.get(3).getAlpha(), 0f);

		// cleanUp is what takes the panel off the sources it joined in its constructor.
		panel.cleanUp();
		assertEquals(Collections.emptyList(), entry);
		assertEquals(Collections.emptyList(), window);
	}
}
