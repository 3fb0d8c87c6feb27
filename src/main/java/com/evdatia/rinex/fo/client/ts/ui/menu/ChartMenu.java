package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.cs.chart.ChartTerminalFrame;
import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The Chart menu: opens the chart station, arranges its chart windows, and (New Chart) opens a chart of a rate the
 * user may see once the chart station is connected.
 */
public class ChartMenu extends StationMenu {

	/** The time scale a new chart opens in: a day. */
	private static final String NEW_CHART_TIME_SCALE = "D01";

	protected final ClientSession session;

	protected final RateCache rates;

	protected final ClientCache clients;

	private final JMenuItem openChartItem;

	private final JMenu createChartMenu;

	public ChartMenu(final JMenuBar menuBar, final ViewRegistry registry, final MessageSourceAccessor messages,
			final ClientSession session, final RateCache rates, final ClientCache clients, final ActionListener listener) {
		super(menuBar, registry, messages, "menu.chart", KeyEvent.VK_C);
		this.session = session;
		this.rates = rates;
		this.clients = clients;
		openChartItem = addItem(getMenu(), Actions.OPEN_CHART, "menu.item.open.chart", listener);
		createChartMenu = addMenu("menu.create.chart");
		// New Chart stays disabled until setCreateChartEnabled(true), and its items come only from
		// setChartFrame.
		createChartMenu.setEnabled(false);
		getMenu().addSeparator();
		addItem(getMenu(), Actions.CHART_CASCADE, "menu.item.chart.cascade", listener);
		addItem(getMenu(), Actions.CHART_TILE_INTELLIGENTLY, "menu.item.chart.tile.intelligently", listener);
		addItem(getMenu(), Actions.CHART_TILE_HORIZONTALLY, "menu.item.chart.tile.horizontally", listener);
		addItem(getMenu(), Actions.CHART_TILE_VERTICALLY, "menu.item.chart.tile.vertically", listener);
	}

	public void setOpenChartEnabled(final boolean enabled) {
		openChartItem.setEnabled(enabled);
	}

	public void setCreateChartEnabled(final boolean enabled) {
		createChartMenu.setEnabled(enabled);
	}
	/** New Chart offers a chart of each rate the user may see, opened in the window of charts. */
	public void setChartFrame(final ChartTerminalFrame chartFrame) {
		// Clears the previous rates so that calling this again replaces the list instead of
		// appending to it.
		createChartMenu.removeAll();
		for (final RateVo rate : getVisibleRates(session, rates, clients)) {
			final String rateCode = rate.getRateCode();
			// Labelled with the rate code itself and never bound, so a locale change leaves these
			// items as they are.
			final JMenuItem item = new JMenuItem(rateCode);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					// Each item opens its own rate, captured per iteration, in the one-day time
					// scale.
					chartFrame.openChart(NEW_CHART_TIME_SCALE, rateCode, null);
				}
			});
			createChartMenu.add(item);
		}
	}

	/** The rates of the store the user may see: a client's own, or those of any client of an account executive. */
	public static List<RateVo> getVisibleRates(final ClientSession session, final RateCache rates,
			final ClientCache clients) {
		final List<RateVo> visible = new ArrayList<RateVo>();
		// Keeps the order of getAllRates, and an empty store gives an empty list and an empty New
		// Chart menu.
		for (final RateVo rate : rates.getAllRates()) {
			// User type "C" checks each rate against the logged-in client only, while any other
			// type tests it against the whole client cache.
			if ("C".equals(session.getUserType()) ? RateFilter.isVisible(rate, clients.getClient(session.getUserCode()))
					: RateFilter.accept(rate, clients)) {
				visible.add(rate);
			}
		}
		return visible;
	}
}
