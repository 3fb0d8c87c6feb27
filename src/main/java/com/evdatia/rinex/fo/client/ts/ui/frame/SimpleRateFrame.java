package com.evdatia.rinex.fo.client.ts.ui.frame;

import com.evdatia.rinex.fo.client.chartstation.ChartStation;
import com.evdatia.rinex.fo.client.cs.chart.ChartTerminalFrame;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartStationListener;
import com.evdatia.rinex.fo.client.ts.config.StationConfig;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.service.DataProvider;
import com.evdatia.rinex.fo.client.ts.storage.SessionController;
import com.evdatia.rinex.fo.client.ts.ui.trade.RatesTab;
import com.evdatia.rinex.fo.client.ts.ui.trading.RatesFrame;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The simple rate window: the rates the user chose for it (Currency Subscription, "rate.simple.visibility."); a double
 * click on a rate opens its chart in the window of charts while the chart station is connected.
 */
public class SimpleRateFrame extends RatesFrame implements ChartStationListener {

	private static final long serialVersionUID = 1L;

	/** The time scale a chart opened from the rates shows: a day. */
	private static final String CHART_TIME_SCALE = "D01";

	private ChartStation chartStation;

	private ChartTerminalFrame chartFrame;

	public SimpleRateFrame(final Frame parent, final MessageSourceAccessor messages, final StationConfig stationConfig,
			final StationSettings stationSettings, final DataProvider dataProvider, final SessionController session,
			final ChartStation chartStation) {
		super(parent, messages, stationConfig, stationSettings, dataProvider, session, RateCache.getInstance());
		// Registers this window with the chart station; the chart window stays null until
		// setChartFrame is called, so double clicks do nothing before that.
		setChartStation(chartStation);
		((JTable) ((JScrollPane) getRatesTab().getComponent(0)).getViewport().getView())
				.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(final MouseEvent e) {
						final JTable table = (JTable) e.getSource();
						final int row = table.rowAtPoint(e.getPoint());
						// Acts only on a double click on a real row (rowAtPoint gives -1 below the
						// last row) and while a chart window is set; disconnected and closed clear
						// it.
						if (e.getClickCount() == 2 && row >= 0 && chartFrame != null) {
							// Column 0 holds the displayed name, so it is mapped back to a rate
							// code; nothing opens when no rate matches.
							final String rateCode = getRateCode(table.getValueAt(row, 0));
							if (rateCode != null) {
								chartFrame.openChart(CHART_TIME_SCALE, rateCode, null);
							}
						}
					}
				});
	}

	/** The prefix of the user settings that say which rates the window shows. */
	protected String getVisibilityPrefix() {
		return "rate.simple.visibility.";
	}

	/** The rates tab of the window, showing only the rates the user chose for it. */
	@Override
	protected RatesTab getRatesTab() {
		// Created once; the visibility filter and the title listener are attached only on this
		// first call.
		if (ratesTab == null) {
			ratesTab = new RatesTab(frame, messages, applicationContext, agreementInfo, tradeContext, session,
					rateService) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean matches(final RateVo rate) {
					// A rate shows only when the base filter passes and the user setting at prefix
					// plus rate code is on, e.g. "rate.simple.visibility." followed by the code.
					return super.matches(rate) && session.getPreferences()
							.getComponentVisibility(getVisibilityPrefix() + rate.getRateCode());
				}
			};
			// Keeps the count in the title in step with the rows the filter lets through.
			ratesTab.addPropertyChangeListener("record.count", new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent event) {
					refreshTitle();
				}
			});
		}
		return ratesTab;
	}

	/** The rate of the row whose first cell shows the rate's name (its code where it has none). */
	private String getRateCode(final Object name) {
		for (final RateVo rate : rateService.getAllRates()) {
			final String rateCode = rate.getRateCode();
			// The cell may hold the code or its localized name, which falls back to the code; the
			// first match in the order of getAllRates() wins.
			if (rateCode.equals(name) || messages.getMessage(rateCode, rateCode, getLocale()).equals(name)) {
				return rateCode;
			}
		}
		return null;
	}

	/** The chart station whose window of charts the rates open charts in. */
	public void setChartStation(final ChartStation chartStation) {
		// Ignores null and the station already held, so repeated calls never add this window as a
		// listener twice.
		if (chartStation != null && chartStation != this.chartStation) {
			this.chartStation = chartStation;
			chartStation.addListener(this);
		}
	}

	/** The window of charts the chart station opened. */
	public void setChartFrame(final ChartTerminalFrame chartFrame) {
		this.chartFrame = chartFrame;
	}

	public void statusReady() {
	}

	/**
	 * Drops the chart window so double clicks do nothing until a new one is set.
	 */
	public void disconnected() {
		chartFrame = null;
	}

	/**
	 * Drops the chart window so double clicks do nothing until a new one is set.
	 */
	public void closed() {
		chartFrame = null;
	}

	public void connectionLost() {
	}

	public void showNotice(final String key, final Object... args) {
	}
}
