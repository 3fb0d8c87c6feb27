package com.evdatia.rinex.fo.client.ts.ui.side;

import com.evdatia.rinex.fo.client.chartstation.ChartStation;
import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.chart.service.request.ChartRequestSource;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartPeriodListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartRateListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.ChartStationListener;
import com.evdatia.rinex.fo.client.ts.chart.station.event.TimeScaleEvent;
import com.evdatia.rinex.fo.client.ts.listener.ChartCommandListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionEventSource;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.LocaleEventSource;
import com.evdatia.rinex.fo.client.ts.listener.LocaleListener;
import com.evdatia.rinex.fo.client.ts.ui.menu.ChartMenu;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The main window's chart tool bar: Open Chart, and the rate and time scale of the active chart of the chart station,
 * which the user changes here once the charts are open (told to the chart rate and period listeners) and which follow
 * the chart that becomes active. Like the general tool bar's, its actions wait for the user to be logged in; a rate
 * and time scale chosen while no chart is open are those of the active chart once the charts open.
 */
public class ChartSidePanel extends JToolBar implements ChartCommandListener, ChartStationListener,
		ConnectionListener, LocaleListener {

	private static final long serialVersionUID = 1L;

	private final ClientSession session;
	private final RateCache rates;
	private final ClientCache clients;
	private final LocaleEventSource locales;
	private final ConnectionEventSource connections;
	private final MessageSourceAccessor messages;

	/**
	 * Copy-on-write lets listeners be added or cleared while a change is being told to them.
	 */
	private final List<ChartRateListener> rateListeners = new CopyOnWriteArrayList<ChartRateListener>();
	private final List<ChartPeriodListener> periodListeners = new CopyOnWriteArrayList<ChartPeriodListener>();

	private final JButton openChartButton = new JButton();
	private final JLabel rateLabel = new JLabel();
	private final JComboBox rateBox = new JComboBox();
	private final JLabel timeScaleLabel = new JLabel();
	private final JComboBox timeScaleBox = new JComboBox(TimeScaleEvent.values());

	/** True while the selections are set from the active chart, not chosen by the user. */
	private boolean following = false;

	/** Whether the user is logged in (statuses 12 and 2). */
	private boolean loggedIn = false;

	/**
	 * Whether the chart station has reported its charts open. While this is false, the user's
	 * choices are only stored.
	 */
	private boolean chartsOpen = false;

	/** The rate and time scale the user chose while no chart was open, null when none. */
	private Object chosenRate = null;
	private Object chosenTimeScale = null;

	public ChartSidePanel(final String name, final ClientSession session, final RateCache rates,
			final ClientCache clients, final LocaleEventSource locales, final ConnectionEventSource connections,
			final ChartStation chartStation, final MessageSourceAccessor messages, final ActionListener actions) {
		super(name);
		this.session = session;
		this.rates = rates;
		this.clients = clients;
		this.locales = locales;
		this.connections = connections;
		this.messages = messages;
		setFloatable(false);
		openChartButton.setActionCommand(Actions.OPEN_CHART.name());
		openChartButton.setFocusable(false);
		openChartButton.addActionListener(actions);
		add(openChartButton);
		addSeparator();
		add(rateLabel);
		add(rateBox);
		add(timeScaleLabel);
		add(timeScaleBox);
		// Choices made before the charts open are stored. Afterwards they go to the listeners, but
		// not while the boxes are following the active chart.
		rateBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final Object rateCode = rateBox.getSelectedItem();
				if (!following && !chartsOpen) {
					chosenRate = rateCode;
				} else if (!following && rateCode != null) {
					for (final ChartRateListener listener : rateListeners) {
						listener.onRateCodeChanged((String) rateCode);
					}
				}
			}
		});
		timeScaleBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final Object timeScale = timeScaleBox.getSelectedItem();
				if (!following && !chartsOpen) {
					chosenTimeScale = timeScale;
				} else if (!following && timeScale != null) {
					for (final ChartPeriodListener listener : periodListeners) {
						listener.onTimeScaleEvent((TimeScaleEvent) timeScale);
					}
				}
			}
		});
		// Everything starts disabled until a login is reported. The texts are set in the session's
		// language straight away.
		setChartsOpen(false);
		chartStation.addListener(this);
		applyLocale(session.getLocale());
	}

	public void addChartRateListener(final ChartRateListener listener) {
		rateListeners.add(listener);
	}

	public void addChartPeriodListener(final ChartPeriodListener listener) {
		periodListeners.add(listener);
	}

	/** Follows the session and its language while the panel is shown. */
	@Override
	public void addNotify() {
		// Registering here and unregistering in removeNotify tie both subscriptions to the panel
		// being displayed.
		super.addNotify();
		connections.addConnectionListener(this);
		locales.addLocaleListener(this);
	}

	@Override
	public void removeNotify() {
		connections.removeConnectionListener(this);
		locales.removeLocaleListener(this);
		super.removeNotify();
	}

	/** The chart that became active: its rate and time scale are shown. */
	public void onChartRequest(final ChartRequestSource request) {
		// Setting the boxes fires their listeners. The flag keeps this from being sent back to the
		// charts as a user choice, and finally clears it even if a set fails.
		following = true;
		try {
			rateBox.setSelectedItem(request.getRateCode());
			timeScaleBox.setSelectedItem(TimeScaleEvent.fromCode(request.getTimeScaleCode()));
		} finally {
			following = false;
		}
	}

	/** Once logged in, the rates the user may see are offered and the actions enabled. */
	public void onConnectionChanged(final ConnectionVo connection) {
		// Logged in only when both statuses are set. They are read on the calling thread, and the
		// Swing state is changed on the event thread.
		final boolean ready = connection.getStatus(12) && connection.getStatus(2);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				loggedIn = ready;
				if (ready) {
					showRates();
				}
				// Reapplies the enabled states for the new login state without changing whether
				// the charts are open.
				setChartsOpen(chartsOpen);
			}
		});
	}

	/**
	 * Rebuilds the rate list from the rates the user may see. The previous selection is kept only
	 * if it is still offered, and the changes are not treated as user choices.
	 */
	private void showRates() {
		following = true;
		try {
			final Object selected = rateBox.getSelectedItem();
			final DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (final RateVo rate : ChartMenu.getVisibleRates(session, rates, clients)) {
				model.addElement(rate.getRateCode());
			}
			if (selected != null && model.getIndexOf(selected) >= 0) {
				model.setSelectedItem(selected);
			}
			rateBox.setModel(model);
		} finally {
			following = false;
		}
	}

	/**
	 * The button is enabled only when logged in with no charts open. The boxes are enabled
	 * whenever logged in, so choices can be stored before opening.
	 */
	private void setChartsOpen(final boolean open) {
		chartsOpen = open;
		openChartButton.setEnabled(loggedIn && !open);
		rateBox.setEnabled(loggedIn);
		timeScaleBox.setEnabled(loggedIn);
	}

	public void applyLocale(final Locale locale) {
		setLocale(locale);
		openChartButton.setText(messages.getMessage("menu.item.open.chart", locale));
		rateLabel.setText(messages.getMessage("label.rate", locale));
		timeScaleLabel.setText(messages.getMessage("label.time.scale", locale));
	}

	/** The charts are open: a rate and time scale chosen before are the active chart's. */
	public void statusReady() {
		// The charts are marked open before the stored choices are applied, so those choices reach
		// the listeners as the active chart's. Then they are forgotten.
		showRates();
		setChartsOpen(true);
		if (chosenRate != null) {
			rateBox.setSelectedItem(chosenRate);
		}
		if (chosenTimeScale != null) {
			timeScaleBox.setSelectedItem(chosenTimeScale);
		}
		chosenRate = null;
		chosenTimeScale = null;
	}

	/** The charts' window is gone: the listeners of its charts with it. */
	public void disconnected() {
		closed();
	}

	public void closed() {
		// These listeners belong to the charts just closed. New charts add their own.
		rateListeners.clear();
		periodListeners.clear();
		setChartsOpen(false);
	}

	/**
	 * Keeps the listeners and only resets the controls, so later choices are stored until the
	 * charts report ready again.
	 */
	public void connectionLost() {
		setChartsOpen(false);
	}

	/**
	 * Chart station notices are not shown on this panel.
	 */
	public void showNotice(final String key, final Object... args) {
	}
}
