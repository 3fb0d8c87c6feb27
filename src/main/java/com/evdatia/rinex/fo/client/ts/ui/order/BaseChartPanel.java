package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.CleanableComponent;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LowerBoundListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.UpperBoundListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;

import java.math.BigDecimal;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the chart beside an order panel: it charts the rate of the contract the user chooses, and draws the close
 * stop and limit rates typed as the stop-loss and take-profit lines, the bounds of a pending order as bound lines.
 * Its subclass listens to the other sources of the order window it stands in.
 */
public abstract class BaseChartPanel extends JPanel
		implements OrderFieldListener, OrderPanelListener, CleanableComponent, LowerBoundListener, UpperBoundListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Logs under the concrete subclass, since getClass() is the runtime class.
	 */
	protected final transient Log logger = LogFactory.getLog(getClass());
	protected final RateCache rateRepository;
	protected final SpreadCache spreadRepository;
	protected final ContractSelectionSource contractEvents;
	protected final ViewListener viewEvents;
	protected final ClientChangeListener clientEvents;
	protected final ActionSource actionEvents;
	protected final ChartThemeSource themeEvents;
	/** The code of the rate charted, null before one is chosen. */
	protected String symbol;

	protected BaseChartPanel(final RateCache rateRepository, final SpreadCache spreadRepository,
			final ContractSelectionSource contractEvents, final ViewListener viewEvents,
			final ClientChangeListener clientEvents, final ActionSource actionEvents,
			final ChartThemeSource themeEvents) {
		this.rateRepository = rateRepository;
		this.spreadRepository = spreadRepository;
		this.contractEvents = contractEvents;
		this.viewEvents = viewEvents;
		this.clientEvents = clientEvents;
		this.actionEvents = actionEvents;
		this.themeEvents = themeEvents;
		// The panel receives contract selections from construction on; cleanUp removes it again.
		contractEvents.addListener(this);
	}

	/** Charts the rate of the rate code. */
	public abstract void setSymbol(String rateCode);

	public abstract void setStopLoss(BigDecimal stopLoss);

	public abstract void setTakeProfit(BigDecimal takeProfit);

	public abstract void setLowerBound(BigDecimal lowerBound);

	public abstract void setUpperBound(BigDecimal upperBound);

	/**
	 * A null contract leaves the chart on the rate it already shows.
	 */
	public void onContractSelected(final ContractVo contract) {
		if (contract != null) {
			setSymbol(contract.getRateCode());
		}
	}

	/**
	 * The close stop rate is drawn as the stop-loss line.
	 */
	public void setCloseStopRate(final BigDecimal rate) {
		setStopLoss(rate);
	}

	/**
	 * The close limit rate is drawn as the take-profit line.
	 */
	public void setCloseLimitRate(final BigDecimal rate) {
		setTakeProfit(rate);
	}

	public void lowerBoundChanged(final BigDecimal value) {
		setLowerBound(value);
	}

	public void upperBoundChanged(final BigDecimal value) {
		setUpperBound(value);
	}

	/** Stops following the contract chosen. */
	public void cleanUp() {
		// Only the contract listener is removed; bound listeners added below stay registered with
		// their order panel.
		contractEvents.removeListener(this);
	}

	/** Draws the lower bound typed in the pending order panel beside it (its order dialog hands the panel on). */
	public void addSpreadListener(final com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier orderPanel) {
		orderPanel.addLowerBoundListener(this);
	}

	/** Draws the upper bound typed in the pending order panel beside it. */
	public void addVolumeListener(final com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier orderPanel) {
		orderPanel.addUpperBoundListener(this);
	}
}
