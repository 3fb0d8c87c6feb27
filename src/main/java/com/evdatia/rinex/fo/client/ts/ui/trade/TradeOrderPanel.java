/*
 * Swing form for entering a trade or pending order. It offers a client, a rate, a contract
 * filtered by the client's trade category, a lot spinner, and stop-loss and take-profit spinners,
 * and it passes each choice on to registered listeners. Widgets are built lazily by their getters
 * during buildLayout. A change of client or rate rebuilds the contract list, and that rebuilds the
 * lot model and the contract size text. setOpenPositions and setOrder preload the form by
 * selecting matching combo entries and then locking those fields. Two flags control whether the
 * stop spinners take their first value from the ask price; programmatic updates switch them off
 * while they set values.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.DecimalUtil;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.table.LotSpinnerModel;
import com.evdatia.rinex.fo.client.ts.ui.widget.ObservableSpinner;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.ExecutionTypeItem;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.OrderActionItem;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.OrderAction;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.order.OrderFieldListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderTypeSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.PositionMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientItemProvider;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientRateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ContractListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ContractSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.PriceListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.RateSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ThresholdListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.client.ts.vo.item.ContractItem;
import com.evdatia.rinex.fo.client.ts.vo.item.RateItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The panel is both source and sink of events: it exposes add, remove and fire methods for client,
 * contract, rate, lot, price and threshold listeners, and it listens to its own combos and
 * spinners.
 */
public class TradeOrderPanel extends BasePanel
implements ClientSelectionListener, RateSelectionListener, ClientRateListener,
	ContractSelectionListener, ClientItemProvider, LotSelectionListener,
	OrderSource, OrderObserver, TradeStateListener,
	ActionListener, ChangeListener, PanelListener,
	ContractSelectionSource, ClientSelectionSource, OrderTypeSource, ClientChangeListener, ActionSource, ViewListener
{

    private static final long serialVersionUID = 5108112725537163441L;

    private final transient Log logger = LogFactory.getLog(getClass());

	/**
	 * The same fixed size is used as the current, preferred and minimum size in buildLayout.
	 */
	private static final int PANEL_WIDTH = 465;
	private static final int PANEL_HEIGHT = 145;
	
	private JLabel spacerLabel = null;
	private JLabel clientCodeLabel = null;
	private JLabel currencyLabel = null;
	private JLabel contractLabel = null;
	private JLabel stopLossLabel = null;
	private JLabel typeLabel = null;
	private JLabel lotLabel = null;
	private JLabel contractSizeLabel = null;
	private JLabel takeProfitLabel = null;
	
	/**
	 * Entries are ClientItem. For user type "A", index 0 is a placeholder whose value is null.
	 */
	private JComboBox clientCombo = null;
	/**
	 * Entries are RateItem values that passed isRateAvailable and have at least one contract.
	 */
	private JComboBox rateCombo = null;
	/**
	 * Cleared and refilled by loadContracts on each client or rate change; entries are
	 * ContractItem.
	 */
	private JComboBox contractCombo = null;
	
	/**
	 * Holds only execution types whose position mode matches this panel's. Its action command
	 * routes changes to handleActionTypeChange.
	 */
	private JComboBox actionTypeCombo = null;
	
	private JTextField contractSizeField = null;
	
	/**
	 * updateLotModel replaces this spinner's model whenever the contract list changes, so
	 * listeners are attached to the spinner rather than to the model.
	 */
	private JSpinner lotSpinner = null;
	private JSpinner stopLossSpinner = null;
	private JSpinner takeProfitSpinner = null;
	
	private final AgreementInfo session2;
    private final ClientCache clientCache;
    private final ContractService contractService;
	/**
	 * Used only to list all rates in loadRates. rateCache supplies the cached rate for the price
	 * step and the client rate for the ask.
	 */
	private final RateCache rateService;
	private final SpreadCache spreadService;
	private final PanelRegistry panelRegistry;
	private final RateCache rateCache;
	
	private final RateVo initialRate;
	/**
	 * Mirrors the contract combo's selection and is refreshed by updateSelectedContract.
	 * getCurrentRate and getAsk read this field, not the combo.
	 */
	private ContractVo selectedContract = null;
	/**
	 * The last order action picked from a PENDING_ORDER_TYPE source. It is null until then, and
	 * handleActionTypeChange treats null like OCO.
	 */
	private OrderAction selectedOrderAction = null;
	/**
	 * Set by setOpenPositions only when the list is non-empty; read when the close-mode lot total
	 * is computed.
	 */
	private List<OpenPositionVo> openPositions;
	/**
	 * Non-null once setOrder has run. While it is set, resetLot and enableEditing leave the stop
	 * values alone.
	 */
	private OrderVo order;

	private final PositionMode positionMode;
	private final UserInterfaceMode panelMode;
	
	/**
	 * While true, the next stateChanged on the stop-loss spinner that starts from or lands on zero
	 * replaces the value with the ask and clears the flag. setStopLossValue switches the flag off
	 * during its own updates.
	 */
	private volatile boolean stopLossUpdating = true;
	/**
	 * Same role as stopLossUpdating, for the take-profit spinner.
	 */
	private volatile boolean takeProfitUpdating = true;
	
	/**
	 * Copy-on-write lists let a listener add or remove listeners while an event is being fired
	 * without breaking the loop. Each add method skips duplicates.
	 */
	private final List<ClientListener> clientListeners = new CopyOnWriteArrayList<>();
	private final List<ContractListener> contractListeners = new CopyOnWriteArrayList<>();
	private final List<RateListener> rateListeners = new CopyOnWriteArrayList<>();
	private final List<LotListener> lotListeners = new CopyOnWriteArrayList<>();

	private final List<PriceListener> priceListeners = new CopyOnWriteArrayList<>();
	private final List<ThresholdListener> thresholdListeners = new CopyOnWriteArrayList<>();
	
	private final MessageBinder messageBinder;

	/**
	 * Only stores collaborators. No widget exists until create calls buildLayout.
	 */
	private TradeOrderPanel(AgreementInfo session2, MessageSourceAccessor messageSource,
			ClientSession clientSession, ClientCache clientCache, ContractService contractService,
			RateCache rateService, SpreadCache sc, PanelRegistry panelRegistry,
			RateCache rateCache, RateVo initialRateCode,
			PositionMode positionMode, UserInterfaceMode panelMode)
    {
		super(messageSource, clientSession);
		this.session2 = session2;
		this.clientCache = clientCache;
		this.contractService = contractService;
		this.rateService = rateService;
		this.spreadService = sc;
		this.panelRegistry = panelRegistry;
		this.rateCache = rateCache;
		this.initialRate = initialRateCode;
		this.positionMode = positionMode;
		this.panelMode = panelMode;
		
		messageBinder = new MessageBinder(messageSource);
    }
	
	/**
	 * The only way to obtain a panel. It builds the panel, locks the stop fields in close mode,
	 * and registers the panel with the registry; cleanUp undoes the registration.
	 */
	public static TradeOrderPanel create(AgreementInfo session2, MessageSourceAccessor messageSource,
			ClientSession clientSession, ClientCache clientCache, ContractService contractService, RateCache rateService,
			SpreadCache sc, PanelRegistry panelRegistry, RateCache rateCache,
			RateVo initialRate, PositionMode positionMode, UserInterfaceMode panelMode)
	{
		TradeOrderPanel panel = new TradeOrderPanel(session2, messageSource, clientSession,
				clientCache, contractService,rateService, sc, panelRegistry, rateCache, initialRate,
				positionMode, panelMode);
		// buildLayout creates and places the widgets. If disableEditing ran first, its getters
		// would create spinners that are never added to the panel.
		panel.buildLayout();
		// Close mode starts with both stop values at zero and both stop spinners disabled.
		if(PositionMode.CLOSE_POSITION == positionMode) {
			panel.disableEditing();
		}
		if(UserInterfaceMode.MODIFY_ORDER_MODE == panelMode) {
			
		}
		panelRegistry.register(panel);
		return panel;
	}

	/**
	 * Client, rate and contract come from the first position only, while the lot is the sum over
	 * all positions. The list is stored before anything is selected, so createLotModel can sum it
	 * when the contract selection rebuilds the lot model.
	 */
	@Override
	public void setOpenPositions(final List<OpenPositionVo> openPositions) {
		if(openPositions != null && openPositions.size() > 0) {
			this.openPositions = openPositions;
			// Selecting a client or a rate rebuilds the contract list and resets the lot. The
			// contract is therefore chosen after both, and the lot is set last.
			selectClient();
			selectRate();
			selectContract();
			updateLotFromPositions();
		} else {
			// For a null or empty list, the selection fields are locked as they stand.
			getClientCombo().setEnabled(false);
			getRateCombo().setEnabled(false);
			getContractCombo().setEnabled(false);
			getLotSpinner().setEnabled(false);
		}
	}
	
	private void selectClient() {
		String cltCode = openPositions.get(0).getCltCode();
		selectClientByCode(cltCode);
	}

	/**
	 * The rate is found through the contract of the first position, because positions carry a
	 * contract code here, not a rate code.
	 */
	private void selectRate() {
		String cont = openPositions.get(0).getCont();
		ContractVo contractVo = contractService.getContract(cont);
		String rateCode = contractVo.getRateCode();
		selectRateByCode(rateCode);
	}

	private void selectContract() {
		String cont = openPositions.get(0).getCont();
		selectContractByCode(cont);
	}

	/**
	 * Example: positions of 0.5 and 1.5 set the spinner to 2.0. With more than one position the
	 * spinner is locked so the whole total is used; a single position leaves its enabled state
	 * unchanged.
	 */
	private void updateLotFromPositions() {
		BigDecimal totalLot = getTotalLot();
		getLotSpinner().setValue(totalLot);
		if(openPositions.size() > 1) {
			getLotSpinner().setEnabled(false);
		}
	}

	/**
	 * Null is ignored. Otherwise the matching item is selected, and that selection reaches
	 * actionPerformed like a user choice.
	 */
	@Override
	public void setExecutionType(final ExecutionType executionType) {
		if(executionType != null) {
			selectExecutionType(executionType);
		}
	}
	
	/**
	 * The order is stored before any selection. The resetLot triggered by the client and rate
	 * combos then skips zeroing the stop values.
	 */
	@Override
	public void setOrder(final OrderVo order) {
		if(order != null) {
			this.order = order;
			logger.debug(order);
			selectOrderClient();
			selectOrderRate();
			selectOrderContract();
			updateLotFromOrder();
			// updateOrderMode selects a pending type, and through handleActionTypeChange that
			// selection can zero and lock the stop spinners. The order's stop values are therefore
			// applied after it.
			updateOrderMode();
			updateStopLoss();
			updateTakeProfit();
		} else {
			// With no order, the selection fields and the execution type combo are locked as they
			// stand.
			getClientCombo().setEnabled(false);
			getRateCombo().setEnabled(false);
			getContractCombo().setEnabled(false);
			getLotSpinner().setEnabled(false);
			getActionTypeCombo().setEnabled(false);
		}
	}
	
	private void selectOrderClient() {
		String cltCode = order.getCltCode();
		selectClientByCode(cltCode);
	}

	/**
	 * As in selectRate, the rate code is taken from the order's contract.
	 */
	private void selectOrderRate() {
		String cont = order.getCont();
		ContractVo contractVo = contractService.getContract(cont);
		String rateCode = contractVo.getRateCode();
		selectRateByCode(rateCode);
	}

	private void selectOrderContract() {
		String cont = order.getCont();
		selectContractByCode(cont);
	}
	
	/**
	 * The lot comes straight from the order and is never editable here.
	 */
	private void updateLotFromOrder() {
		BigDecimal lot = order.getLot();
		getLotSpinner().setValue(lot);
		getLotSpinner().setEnabled(false);
	}
	
	
	/**
	 * For orders of type "C" the stop-loss spinner is left untouched.
	 */
	private void updateStopLoss() {
		if(!"C".equals(order.getType())) {
			BigDecimal closeStopRate = order.getCloseStopRate();
			// Passing false keeps the seeding flag off, so later edits of the loaded value are not
			// replaced by the ask.
			setStopLossValue(closeStopRate, false);

			// These values are read only for the debug line below.
			BigDecimal previousValue = (BigDecimal)stopLossSpinner.getPreviousValue();
			BigDecimal currentValue = (BigDecimal)stopLossSpinner.getValue();
			logger.debug("Close Stop Loss need to reset: " + stopLossUpdating +
					", Previous Close Stop Loss: " + previousValue + ", Current Close Stop Loss: " + currentValue);

			Boolean closeStopRateApt = order.getCloseStopRateApt();
			// A true flag on the order locks the spinner. False or null leaves its enabled state
			// as earlier steps set it.
			if(BooleanUtils.isTrue(closeStopRateApt)) {
				getStopLossSpinner().setEnabled(false);
			}
		}
	}

	private void updateTakeProfit() {
		if(!"C".equals(order.getType())) {
			BigDecimal closeLimitRate = order.getCloseLimitRate();
			setTakeProfitValue(closeLimitRate, false);

			BigDecimal previousValue = (BigDecimal)takeProfitSpinner.getPreviousValue();
			BigDecimal currentValue = (BigDecimal)takeProfitSpinner.getValue();
			logger.debug("Close Take Profit need to reset: " + takeProfitUpdating +
					", Previous Close Take Profit: " + previousValue + ", Current Close Take Profit: " + currentValue);

			Boolean closeLimitRateApt = order.getCloseLimitRateApt();
			if(BooleanUtils.isTrue(closeLimitRateApt)) {
				getTakeProfitSpinner().setEnabled(false);
			}
		}
	}
	
	
	/**
	 * Selects the pending type of this panel's position mode and then locks the combo. In any
	 * other mode nothing is selected, but the combo is still locked.
	 */
	private void updateOrderMode() {
		if(PositionMode.OPEN_POSITION == positionMode) {
			selectExecutionType(ExecutionType.OPEN_PENDING_ORDER);
		} else if(PositionMode.CLOSE_POSITION == positionMode) {
			selectExecutionType(ExecutionType.CLOSE_PENDING_ORDER);
		}
        getActionTypeCombo().setEnabled(false);
	}
	
	
	/**
	 * Sums the lots of all open positions. A total that DecimalUtil.isZero reports as zero becomes
	 * 1, so the spinner does not start at zero. Example: 0.3 plus 0.7 gives 1.0; a null or empty
	 * list gives 1.
	 */
	private BigDecimal getTotalLot() {
		BigDecimal totalLot = BigDecimal.ZERO;
		if(openPositions != null) {
			for(OpenPositionVo openPosition : openPositions) {
				totalLot = totalLot.add(openPosition.getLot());
			}
		}
		if(DecimalUtil.isZero(totalLot)) {
			totalLot =	BigDecimal.ONE;
		}
		return totalLot;
	}

	/**
	 * Selects the first entry whose client code equals cltCode and skips entries with a null
	 * value, such as the placeholder. The combo is locked whether or not a match was found.
	 * Selecting fires the combo's item listener, which rebuilds the contracts and resets the lot.
	 */
	private void selectClientByCode(final String cltCode) {
		int itemCount = getClientCombo().getItemCount();
		for(int i = 0; i < itemCount; i++) {
			Object item = getClientCombo().getItemAt(i);
			ClientVo clientVo = ((ClientItem)item).getValue();
			if(clientVo != null && clientVo.getCltCode().equals(cltCode)) {
				getClientCombo().setSelectedIndex(i);
				break;
			}
		}
		getClientCombo().setEnabled(false);
	}

	/**
	 * Same scan as selectClientByCode. A match fires the rate combo's listener, which again
	 * rebuilds the contracts and resets the lot.
	 */
	private void selectRateByCode(final String rateCode) {
		int itemCount = getRateCombo().getItemCount();
		for(int i = 0; i < itemCount; i++) {
			Object item = getRateCombo().getItemAt(i);
			RateVo rateVo = ((RateItem)item).getValue();
			if(rateVo != null && rateVo.getRateCode().equals(rateCode)) {
				getRateCombo().setSelectedIndex(i);
				break;
			}
		}
		getRateCombo().setEnabled(false);
	}

	/**
	 * Same scan again. A match fires the contract listener, which rebuilds the lot model and the
	 * contract size text.
	 */
	private void selectContractByCode(final String cont) {
		int itemCount = getContractCombo().getItemCount();
		for(int i = 0; i < itemCount; i++) {
			Object item = getContractCombo().getItemAt(i);
			ContractVo contractVo = ((ContractItem)item).getValue();
			if(contractVo != null && contractVo.getCont().equals(cont)) {
				getContractCombo().setSelectedIndex(i);
				break;
			}
		}
		getContractCombo().setEnabled(false);
	}
	
	/**
	 * Creates labels with fallback text and a message key, then places labels and fields on a
	 * GridBagLayout. Getter order matters here. The client and rate combos must exist and hold
	 * their first selection before getContractCombo loads contracts, and the contract list sets
	 * selectedContract before the stop spinners read the price step.
	 */
	private void buildLayout() {
		addComponentListener(new ComponentAdapter() {
            @Override
			public void componentResized(final ComponentEvent e) {
				System.out.println("TradeOrOrderCommonPanel2: " + getSize());
			}
		});

		GridBagConstraints gridBagCell0_0 = GridBagFactory.create( 0, 0);
		GridBagConstraints gridBagCell0_1 = GridBagFactory.create( 0, 1);
		GridBagConstraints gridBagCell0_2 = GridBagFactory.create( 0, 2);
		GridBagConstraints gridBagCell0_3 = GridBagFactory.create( 0, 3);
		GridBagConstraints gridBagCell0_4 = GridBagFactory.create( 0, 4);
		
		GridBagConstraints gridBagCell1_0 = GridBagFactory.create( 1, 0);
		// The client combo spans four cells and stretches, like the type combo further down.
		gridBagCell1_0.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell1_0.gridwidth = 4;
		gridBagCell1_0.weightx = 1.0;
		
		GridBagConstraints gridBagCell1_1 = GridBagFactory.create( 1, 1);
		gridBagCell1_1.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell1_1.weightx = 1.0;
		
		GridBagConstraints gridBagCell1_2 = GridBagFactory.create( 1, 2);
		gridBagCell1_2.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell1_2.weightx = 1.0;
		
		GridBagConstraints gridBagCell1_3 = GridBagFactory.create( 1, 3);
		gridBagCell1_3.fill = GridBagConstraints.HORIZONTAL;
		GridBagConstraints gridBagCell1_4 = GridBagFactory.create( 1, 4);
		gridBagCell1_4.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell1_4.gridwidth = 4;
		gridBagCell1_4.weightx = 1.0;
		
		GridBagConstraints gridBagCell2_1 = GridBagFactory.create(2,1);
		
		GridBagConstraints gridBagCell3_1 = GridBagFactory.create( 3, 1);
		GridBagConstraints gridBagCell3_2 = GridBagFactory.create( 3, 2);
		GridBagConstraints gridBagCell3_3 = GridBagFactory.create( 3, 3);
		
		GridBagConstraints gridBagCell4_1 = GridBagFactory.create( 4, 1);
		gridBagCell4_1.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell4_1.weightx = 1.0;
		GridBagConstraints gridBagCell4_2 = GridBagFactory.create( 4, 2);
		gridBagCell4_2.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell4_2.weightx = 1.0;
		GridBagConstraints gridBagCell4_3 = GridBagFactory.create( 4, 3);
		gridBagCell4_3.fill = GridBagConstraints.HORIZONTAL;
		gridBagCell4_3.weightx = 1.0;

		// Each label carries its message key and has messageBinder as its property listener.
		// setLocale fires a locale property change that the binder receives.
		clientCodeLabel = new JLabel();
		clientCodeLabel.setText("Client Code");
		clientCodeLabel.putClientProperty("message.key", "label.client.code");
		clientCodeLabel.addPropertyChangeListener(messageBinder);
		clientCodeLabel.setLocale(getLocale());
		
		currencyLabel = new JLabel();
		currencyLabel.setText("Currency");
		currencyLabel.putClientProperty("message.key", "label.currency");
		currencyLabel.addPropertyChangeListener(messageBinder);
		currencyLabel.setLocale(getLocale());

		contractLabel = new JLabel();
		contractLabel.setText("Contract");
		contractLabel.putClientProperty("message.key", "label.contract");
		contractLabel.addPropertyChangeListener(messageBinder);
		contractLabel.setLocale(getLocale());

		stopLossLabel = new JLabel();
		stopLossLabel.setText("Stop Loss");
		stopLossLabel.putClientProperty("message.key", "label.close.stop.loss");
		stopLossLabel.addPropertyChangeListener(messageBinder);
		stopLossLabel.setLocale(getLocale());

		typeLabel = new JLabel();
		typeLabel.setText("Type");
		typeLabel.putClientProperty("message.key", "label.user.interface.type");
		typeLabel.addPropertyChangeListener(messageBinder);
		typeLabel.setLocale(getLocale());

		// The spacer only pads between the two groups of columns.
		spacerLabel = new JLabel();
		spacerLabel.setText("     ");

		lotLabel = new JLabel();
		lotLabel.setText("Lot(s)");
		lotLabel.putClientProperty("message.key", "label.lots");
		lotLabel.addPropertyChangeListener(messageBinder);
		lotLabel.setLocale(getLocale());

		contractSizeLabel = new JLabel();
		contractSizeLabel.setText("Contract Size");
		contractSizeLabel.putClientProperty("message.key", "label.contract.size");
		contractSizeLabel.addPropertyChangeListener(messageBinder);
		contractSizeLabel.setLocale(getLocale());

		takeProfitLabel = new JLabel();
		takeProfitLabel.setText("Take Profit");
		takeProfitLabel.putClientProperty("message.key", "label.close.take.profit");
		takeProfitLabel.addPropertyChangeListener(messageBinder);
		takeProfitLabel.setLocale(getLocale());

		setSize(PANEL_WIDTH, PANEL_HEIGHT);
		setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		setMinimumSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));

		this.setLayout(new GridBagLayout());

		this.add(clientCodeLabel, gridBagCell0_0);
		this.add(currencyLabel, gridBagCell0_1);
		this.add(contractLabel, gridBagCell0_2);
		this.add(stopLossLabel, gridBagCell0_3);
		this.add(typeLabel, gridBagCell0_4);
		
		this.add(spacerLabel, gridBagCell2_1);
		this.add(lotLabel, gridBagCell3_1);
		this.add(contractSizeLabel, gridBagCell3_2);
		this.add(takeProfitLabel, gridBagCell3_3);
		
		this.add(getClientCombo(), gridBagCell1_0);
		this.add(getRateCombo(), gridBagCell1_1);
		this.add(getContractCombo(), gridBagCell1_2);
		this.add(getStopLossSpinner(), gridBagCell1_3);
		this.add(getActionTypeCombo(), gridBagCell1_4);
		this.add(getLotSpinner(), gridBagCell4_1);
		this.add(getContractSizeField(), gridBagCell4_2);
		this.add(getTakeProfitSpinner(), gridBagCell4_3);
	}
	
	/**
	 * loadClients runs before the item listener is attached, so its preselection triggers no
	 * contract reload. getContractCombo later loads contracts for whatever ended up selected.
	 */
	private JComboBox getClientCombo() {
		if(clientCombo == null) {
			clientCombo = new JComboBox<>();
			loadClients();
			clientCombo.addItemListener(new ItemListener() {
				@Override
				@SuppressWarnings("rawtypes")
				public void itemStateChanged(final ItemEvent e) {
					// A change fires both a DESELECTED and a SELECTED event; only SELECTED is
					// acted on.
					if(ItemEvent.DESELECTED == e.getStateChange()) {
						return;
					}
					final ClientVo selectedClient = getSelectedClient();
					final RateVo selectedRate = getSelectedRate();
					loadContracts(selectedClient, selectedRate);
					resetLot();
					onClientChanged();
				}});
		}
		return clientCombo;
	}

	/**
	 * User type "A" gets a placeholder entry with a null client first. It then sees every client
	 * or only the clients of its own user code, depending on the login's permissions. Other user
	 * types see every client.
	 */
	private void loadClients() {
		List<ClientVo> clients = null;
		if("A".equals(session.getUserType())) {
			String noClientLabel = messages.getMessage("option.please.select.client",
					getLocale());
			ClientItem noClientItem = new ClientItem(null, noClientLabel);
			clientCombo.addItem(noClientItem);

			String aeCode = session.getUserCode();
			if(session2.getLoginInfo().getPermissions().canViewAllClients()) {
				clients = clientCache.getClientUsers(UserType.CLIENT);
			} else {
				clients = clientCache.getClientsByAeCode(aeCode);
			}
		} else {
			clients = clientCache.getClientUsers(UserType.CLIENT);
		}

		if(clients != null) {
			for(ClientVo c : clients) {
				ClientItem clientItem = new ClientItem(c, "" + c.getCltCode() + " - " + c.getName());
				clientCombo.addItem(clientItem);
			}
		}
		// The placeholder counts as an item. For type "A" with one real client there are two
		// items, so the combo is enabled and that client is preselected. With no clients, the lone
		// placeholder leaves the combo disabled.
		if(clientCombo.getItemCount() <= 1) {
			clientCombo.setEnabled(false);
		} else if(clientCombo.getItemCount() > 1) {
			clientCombo.setEnabled(true);
			// The size check stops a two-item list of two real clients, as for non-"A" users, from
			// being preselected.
			if (clientCombo.getItemCount() == 2 && clients.size() == 1) {
				clientCombo.setSelectedIndex(1);
			}
		}
		// At construction no listeners are registered yet. clientCombo is already assigned, so
		// getSelectedClient does not recurse into this loader.
		onClientChanged();
	}
	
	private void onClientChanged() {
		final ClientVo selectedClient = getSelectedClient();
		fireClientChanged(selectedClient);
	}

	/**
	 * Like the client combo, the list is loaded before the listener exists, so the initial rate
	 * selection causes no reload.
	 */
	private JComboBox getRateCombo() {
		if(rateCombo == null) {
			rateCombo = new JComboBox<>();
			loadRates();
			rateCombo.addItemListener(new ItemListener() {
				@Override
				@SuppressWarnings("rawtypes")
				public void itemStateChanged(final ItemEvent e) {
					if(ItemEvent.DESELECTED == e.getStateChange()) {
						return;
					}
					// Events for entries that are not RateItem are ignored. A rate change rebuilds
					// the contracts, resets the lot and notifies rate listeners with the code.
					if(rateCombo.getSelectedItem() instanceof RateItem) {
						final ClientVo selectedClient = getSelectedClient();
						final RateVo selectedRate = getSelectedRate();

						loadContracts(selectedClient, selectedRate);

						resetLot();
						
						fireRateChanged(getSelectedRateCode());
					}
				}});
		}
		return rateCombo;
	}

	/**
	 * A rate is listed only if isRateAvailable accepts it and at least one contract uses its code.
	 * Contracts are not filtered by client here, so a listed rate can still give an empty contract
	 * list.
	 */
	private void loadRates() {
		List<RateVo> rates = rateService.getAllRates();
		for(RateVo r : rates) {
			if(isRateAvailable(r)) {
				List<ContractVo> allContracts = contractService.getContractsByRateCode(r.getRateCode());
				if(allContracts.size() > 0) {
					String rateLabel = r.getRateCode();
					// The label is the localized text keyed by the rate code.
					try {
						rateLabel = messages.getMessage(r.getRateCode(), getLocale());
					} catch (NoSuchMessageException e) {
						// no message for this rate: the rate code is shown instead
					}
					RateItem rateItem = new RateItem(r, rateLabel);
					rateCombo.addItem(rateItem);
				}
			}
		}
		// One rate or none leaves nothing to choose, so the combo is disabled.
		if(rateCombo.getItemCount() <= 1) {
			rateCombo.setEnabled(false);
		} else if(rateCombo.getItemCount() > 1) {
			rateCombo.setEnabled(true);
		}
		
		// initialRate preselects its code when the rate is listed. No listener is attached yet, so
		// nothing is reloaded.
		if(initialRate != null) {
			String initialRateCode = initialRate.getRateCode();
			int itemCount = rateCombo.getItemCount();
			for(int i = 0; i < itemCount; i++) {
				Object itemAt = rateCombo.getItemAt(i);
				RateVo currentRate = ((RateItem)itemAt).getValue();
				if(currentRate.getRateCode().equals(initialRateCode)) {
					rateCombo.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * The combo is built empty and filled at once for the current client and rate. loadContracts
	 * itself calls this getter, which by then returns the assigned combo.
	 */
	private JComboBox getContractCombo() {
		if(contractCombo == null) {
			contractCombo = new JComboBox<>();
			loadContracts(getSelectedClient(), getSelectedRate());
		}
		return contractCombo;
	}
	
	/**
	 * Returns null when nothing or the placeholder is selected.
	 */
	@SuppressWarnings("rawtypes")
	private ClientVo getSelectedClient() {
		ClientVo selectedClient = null;
		Object selectedObject = getClientCombo().getSelectedItem();
		if(selectedObject instanceof ClientItem) {
			selectedClient = ((ClientItem)selectedObject).getValue();
		}
		return selectedClient;
	}

	@SuppressWarnings("rawtypes")
	private RateVo getSelectedRate() {
		RateVo selectedRate = null;
		Object selectedObject = getRateCombo().getSelectedItem();
		if(selectedObject instanceof RateItem) {
			selectedRate = ((RateItem)selectedObject).getValue();
		}
		return selectedRate;
	}
	
	/**
	 * Returns null when no rate is selected; otherwise the selected rate's code, as sent to rate
	 * listeners.
	 */
	private String getSelectedRateCode() {
		String rateCode = null;
		RateVo rateVo = getSelectedRate();
		if(rateVo != null) {
			rateCode = rateVo.getRateCode();
		}
		return rateCode;
	}
	
	@SuppressWarnings("rawtypes")
	private ContractVo getSelectedContract() {
		ContractVo selectedContract = null;
		Object selectedItem = getContractCombo().getSelectedItem();
		if(selectedItem instanceof ContractItem) {
			selectedContract = ((ContractItem)selectedItem).getValue();
		}
		return selectedContract;
	}

	/**
	 * Clears the contract combo and refills it with the selected rate's contracts whose trade
	 * category fits the client. With no client or no rate the list stays empty.
	 */
	private void loadContracts(final ClientVo selectedClient, final RateVo selectedRate) {
		getContractCombo().removeAllItems();
		if(selectedClient != null && selectedRate != null) {
			List<ContractVo> allContracts = contractService.getContractsByRateCode(selectedRate.getRateCode());

			for(ContractVo c : allContracts) {
				// Example: a client of category 2 gets only contracts of category 2.
				short contTcat = c.getTcat();
				short cltTcat = selectedClient.getTcat();
				// a client trade category of 0 accepts every contract
				if(cltTcat == 0 || contTcat == cltTcat) {
					ContractItem contractItem = new ContractItem(c, c.getCont());
					getContractCombo().addItem(contractItem);
				}
			}
		}
		// The combo selects the first item added to an empty list, so a single contract needs no
		// user choice and the combo is disabled.
		if(getContractCombo().getItemCount() <= 1) {
			getContractCombo().setEnabled(false);
		} else if(getContractCombo().getItemCount() > 1) {
			getContractCombo().setEnabled(true);
		}
		
		// Removing every item listener before adding one keeps exactly one contract listener,
		// however often this runs. The listener still attached during the clearing and refilling
		// above may already have reacted to that refill.
		ItemListener[] itemListeners = getContractCombo().getItemListeners();
		for(ItemListener listener : itemListeners) {
			getContractCombo().removeItemListener(listener);
		}
		
		getContractCombo().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if(ItemEvent.DESELECTED == e.getStateChange()) {
					return;
				}
				updateSelectedContract();
				updateLotModel();
				updateContractSize();
			}});

		// The updates also run directly, because an empty list fires no selection event and the
		// new listener was attached after the refill.
		updateSelectedContract();
		updateLotModel();
		updateContractSize();
	}

	/**
	 * Refreshes the field read by getCurrentRate and getAsk, then notifies contract listeners,
	 * possibly with null.
	 */
	private void updateSelectedContract() {
		selectedContract = getSelectedContract();
		fireContractChanged(selectedContract);
	}
	
	/**
	 * Example: a lot size of 100000 and a currency of USD give "100000 USD". With no contract the
	 * field is cleared.
	 */
	private void updateContractSize() {
		ContractVo contractVo = getSelectedContract();
		if(contractVo != null) {
			String lotSize = "" + contractVo.getLotSize();
			String lotLabel = lotSize + " " + contractVo.getContCcy();
			getContractSizeField().setText(lotLabel);
		} else {
			getContractSizeField().setText("");
		}
	}

	@SuppressWarnings("rawtypes")
	private JComboBox getActionTypeCombo() {
        if (actionTypeCombo == null) {
            // Only types whose position mode matches this panel are offered. Each label is looked
            // up from messages by the type's key.
            List<ExecutionTypeItem> items = new ArrayList<>();
            for(ExecutionType t : ExecutionType.values()) {
                if(t.getPositionMode() == positionMode) {
                    String labelKey = t.getMessageKey();
                    String actionLabel = messages.getMessage(labelKey, getLocale());
                    items.add(new ExecutionTypeItem(t, actionLabel));
                }
            }
            ExecutionTypeItem[] itemArray = items.toArray(new ExecutionTypeItem[0]);
            actionTypeCombo = new JComboBox<>(itemArray);

            actionTypeCombo.setActionCommand(ActionCommand.USER_INTERFACE_TYPE.toString());
            // The combo is wired to this panel's actionPerformed through the USER_INTERFACE_TYPE
            // command.
            actionTypeCombo.addActionListener(this);
        }
		return actionTypeCombo;
	}

    /**
     * Extra listeners receive the same action events as the panel's own handler.
     */
    public void addActionTypeListener(final ActionListener l) {
        getActionTypeCombo().addActionListener(l);
    }

	@SuppressWarnings("rawtypes")
	private ExecutionType getSelectedExecutionType() {
		Object selectedItem = getActionTypeCombo().getSelectedItem();
		return ((ExecutionTypeItem)selectedItem).getValue();
	}

	@SuppressWarnings("rawtypes")
	private void selectExecutionType(final ExecutionType executionType) {
		int cnt = getActionTypeCombo().getItemCount();
		for(int i = 0; i < cnt; i++) {
			Object item = getActionTypeCombo().getItemAt(i);
			ExecutionType currentExecType = ((ExecutionTypeItem)item).getValue();
			if(currentExecType == executionType) {
				getActionTypeCombo().setSelectedIndex(i);
				break;
			}
		}
	}
	
	/**
	 * Called on each client or rate change. The lot goes back to 1 and, when no order is loaded,
	 * both stop values go to zero with seeding re-armed.
	 */
	private void resetLot() {
		getLotSpinner().setValue(BigDecimal.ONE);
		if(order == null) {
			setStopLossValue(BigDecimal.ZERO, true);
			setTakeProfitValue(BigDecimal.ZERO, true);
		}
	}
	
	/**
	 * The flag is off while the value and editor change, so stateChanged does not seed from the
	 * ask during this update; afterwards needUpdate decides whether the next move from zero seeds.
	 * The step is refreshed from getPriceStep because the contract, and so the rate, may have
	 * changed. The editor is then rebuilt with the model's pattern.
	 */
	private void setStopLossValue(final BigDecimal value, final boolean needUpdate) {
		stopLossUpdating = false;
		getStopLossSpinner().setValue(value);
		LotSpinnerModel slModel = (LotSpinnerModel)getStopLossSpinner().getModel();
		slModel.setStepSize(getPriceStep());
		String stopLossPattern = slModel.getPattern();
		getStopLossSpinner().setEditor(new JSpinner.NumberEditor(getStopLossSpinner(), stopLossPattern));
		stopLossUpdating = needUpdate;
	}
	
	/**
	 * Same steps as setStopLossValue, applied to the take-profit spinner and its flag.
	 */
	private void setTakeProfitValue(final BigDecimal value, final boolean needUpdate) {
		takeProfitUpdating = false;
		getTakeProfitSpinner().setValue(value);
		LotSpinnerModel tpModel = (LotSpinnerModel)getTakeProfitSpinner().getModel();
		tpModel.setStepSize(getPriceStep());
		String takeProfitPattern = tpModel.getPattern();
		getTakeProfitSpinner().setEditor(new JSpinner.NumberEditor(getTakeProfitSpinner(), takeProfitPattern));
		takeProfitUpdating = needUpdate;
	}
	
	/**
	 * Unlocks both stop spinners. It zeroes and re-arms them only when no order is loaded, so a
	 * loaded order's values survive.
	 */
	private void enableEditing() {
		if(order == null) {
			setStopLossValue(BigDecimal.ZERO, true);
			setTakeProfitValue(BigDecimal.ZERO, true);
		}
		getStopLossSpinner().setEnabled(true);
		getTakeProfitSpinner().setEnabled(true);
	}
	
	/**
	 * Always zeroes and re-arms both stop spinners, then locks them.
	 */
	private void disableEditing() {
		setStopLossValue(BigDecimal.ZERO, true);
		setTakeProfitValue(BigDecimal.ZERO, true);
		getStopLossSpinner().setEnabled(false);
		getTakeProfitSpinner().setEnabled(false);
	}

	/**
	 * updateLotModel calls back into this getter. lotSpinner is assigned first, so that call
	 * returns the spinner instead of recursing.
	 */
	private JSpinner getLotSpinner() {
		if(lotSpinner == null) {
			lotSpinner = new ObservableSpinner();
			updateLotModel();
			lotSpinner.addChangeListener(this);
		}
		return lotSpinner;
	}

	/**
	 * Each call builds a fresh model that starts at 1 in open mode or at the positions' total in
	 * close mode. A lot the user typed is lost on a contract change.
	 */
	private void updateLotModel() {
		LotSpinnerModel model = createLotModel();
		String pattern = model.getPattern();
		JSpinner spinner = getLotSpinner();
		spinner.setModel(model);
		spinner.setEditor(new JSpinner.NumberEditor(spinner, pattern));
	}

	/**
	 * With both a client and a contract, the step is the minimum lot of the spread found by the
	 * client's spread code and the contract's spread group, and no bounds are set. Without either,
	 * a default model starts at 1.00 with a step of 0.05.
	 */
	private LotSpinnerModel createLotModel() {
		LotSpinnerModel model = null;
		ClientVo selectedClient = getSelectedClient();
		ContractVo selectedContract = getSelectedContract();
		if(selectedClient != null && selectedContract != null) {
			String spreadCode = selectedClient.getSpdCode();
			Short spreadGroup = selectedContract.getSpdGrp();
			
			SpreadVo spreadVo = spreadService.getSpread(spreadCode, spreadGroup);
			
			BigDecimal initialLot = null;
			BigDecimal lowerBoundaryLot = null;
			BigDecimal upperBoundaryLot = null;
			// In a mode other than open or close, the initial value stays null.
			if(PositionMode.OPEN_POSITION == positionMode) {
				initialLot = BigDecimal.ONE;
			} else if(PositionMode.CLOSE_POSITION == positionMode) {
				initialLot = getTotalLot();
			}
			BigDecimal initialValue = initialLot;
			BigDecimal boundaryMin = lowerBoundaryLot;
			BigDecimal boundaryMax = upperBoundaryLot;
			BigDecimal stepSize = spreadVo.getMinLot();

			logger.debug("Lot: initial: " + initialValue + "   boundary: " + boundaryMin + " - " + boundaryMax);
			model = new LotSpinnerModel(initialValue, boundaryMin, boundaryMax, stepSize, LotSpinnerModel.ModelFlag.YES);
		} else {
			logger.warn("Using default lot settings: value: 1.00, minimum: 0.05, maximum: null, setpSize: 0.05");
			BigDecimal initialLot = new BigDecimal("1.00");
			BigDecimal lowerBoundaryLot = null;
			BigDecimal upperBoundaryLot = null;
			BigDecimal stepSize = new BigDecimal("0.05");

			BigDecimal initialValue = initialLot;
			BigDecimal boundaryMin = lowerBoundaryLot;
			BigDecimal boundaryMax = upperBoundaryLot;

			logger.debug("Default Lot: initial: " + initialValue + "   boundary: " + boundaryMin + " - " + boundaryMax);
			model = new LotSpinnerModel(initialValue, boundaryMin, boundaryMax, stepSize, LotSpinnerModel.ModelFlag.YES);
		}
		return model;
	}

	private JTextField getContractSizeField() {
		if(contractSizeField == null) {
			contractSizeField = new JTextField();
			contractSizeField.setEditable(false);
		}
		return contractSizeField;
	}

	/**
	 * Starts at 0.00 with the price step of whatever contract is selected on first access, or
	 * 0.0001 if none is.
	 */
	private JSpinner getStopLossSpinner() {
		if(stopLossSpinner == null) {
			BigDecimal slValue = new BigDecimal("0.00");
			BigDecimal slMin = null;
			BigDecimal slMax = null;
			BigDecimal slStepSize = getPriceStep();
			LotSpinnerModel slModel = new LotSpinnerModel(slValue, slMin, slMax, slStepSize, LotSpinnerModel.ModelFlag.YES);
			String stopLossPattern = slModel.getPattern();

            stopLossSpinner = new ObservableSpinner(slModel);
            stopLossSpinner.setEditor(new JSpinner.NumberEditor(stopLossSpinner, stopLossPattern));
			stopLossSpinner.addChangeListener(this);
		}
		return stopLossSpinner;
	}

	/**
	 * Built the same way as the stop-loss spinner, and likewise reported to this panel's
	 * stateChanged.
	 */
	private JSpinner getTakeProfitSpinner() {
		if(takeProfitSpinner == null) {
			BigDecimal tpValue = new BigDecimal("0.00");
			BigDecimal tpMin = null;
			BigDecimal tpMax = null;
			BigDecimal tpStepSize = getPriceStep();
			LotSpinnerModel tpModel = new LotSpinnerModel(tpValue, tpMin, tpMax, tpStepSize, LotSpinnerModel.ModelFlag.YES);
			String takeProfitPattern = tpModel.getPattern();

            takeProfitSpinner = new ObservableSpinner(tpModel);
            takeProfitSpinner.setEditor(new JSpinner.NumberEditor(takeProfitSpinner, takeProfitPattern));
			takeProfitSpinner.addChangeListener(this);
		}
		return takeProfitSpinner;
	}
	
	/**
	 * The step is one unit in the rate's last decimal place, times 5 when the rate rounds its last
	 * digit. Example: dps 4 gives 0.0001, or 0.0005 with rounding; dps 2 gives 0.01. The default
	 * 0.0001 is kept when there is no contract, no cached rate, or a null dps or rounding flag;
	 * the nulls are also logged.
	 */
	private BigDecimal getPriceStep() {
		BigDecimal priceStep = new BigDecimal("0.0001");
		RateVo rateVo = getCurrentRate();
		if(rateVo != null) {
			Short dps = rateVo.getDps();
			Boolean lastDigitRound = rateVo.getLastDigitRound();
			if(dps == null || lastDigitRound == null) {
				String rateCode = rateVo.getRateCode();
				if(dps == null) {
					logger.error("RateVo.dps for [" + rateCode + "] is null.");
				}
				if(lastDigitRound == null) {
					logger.error("RateVo.lastDigitRound for [" + rateCode + "] is null.");
				}
			} else {
				BigDecimal one = BigDecimal.ONE;
				priceStep = one.movePointLeft(dps.shortValue());
				if(lastDigitRound) {
					priceStep = priceStep.multiply(new BigDecimal("5"));
				}
			}
		}
		
		return priceStep;
	}
	
	/**
	 * User type "A" is filtered against the whole client cache, and type "C" against the record
	 * found by its own user code. Any other type gets no rates.
	 */
	private boolean isRateAvailable(final RateVo rate) {
		boolean filterResult = false;
		String userType = session.getUserType();
		if("A".equals(userType)) {
			filterResult = RateFilter.accept(rate, clientCache);
		} else if("C".equals(userType)) {
			String userCode = session.getUserCode();
			if(RateFilter.acceptForUser(rate, clientCache.findByUserCode(userCode))) {
				filterResult = true;
			}
		}
		return filterResult;
	}
	
	/**
	 * Reads the selectedContract field, so the result lags behind the combo until
	 * updateSelectedContract runs.
	 */
	private RateVo getCurrentRate() {
		RateVo rate = null;
		if(selectedContract != null) {
			String rateCode = selectedContract.getRateCode();
			rate = rateCache.getRate(rateCode);
		}
		return rate;
	}
	
	private BigDecimal getBid() {
		BigDecimal bid = BigDecimal.ZERO;
		if(selectedContract != null) {
			String rateCode = selectedContract.getRateCode();
			ClientVo cltVo = getSelectedClient();
			RateVo rateVo = rateCache.getClientRate(rateCode, cltVo);
			if(rateVo != null) {
				bid = rateVo.getDisplayBid();
			}
		}
		return bid;
	}
	
	/**
	 * Takes the client-specific rate for the selected contract's rate code. The result is zero
	 * when there is no contract or no such rate.
	 */
	private BigDecimal getAsk() {
		BigDecimal ask = BigDecimal.ZERO;
		if(selectedContract != null) {
			String rateCode = selectedContract.getRateCode();
			ClientVo cltVo = getSelectedClient();
			RateVo rateVo = rateCache.getClientRate(rateCode, cltVo);
			if(rateVo != null) {
				ask = rateVo.getDisplayAsk();
			}
		}
		return ask;
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for a command that is not an ActionCommand
	 * name, so each component wired to this handler needs such a command.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		ActionCommand command = ActionCommand.valueOf(e.getActionCommand());
		Object source = e.getSource();
		switch(command) {
		case USER_INTERFACE_TYPE:
            handleActionTypeChange(source);
			break;
		case PENDING_ORDER_TYPE:
			handleOrderActionChange(source);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	private void handleActionTypeChange(final Object source) {
		if(source instanceof JComboBox) {
			ExecutionType executionType = ((ExecutionTypeItem)((JComboBox)source).getSelectedItem()).getValue();
			switch(executionType) {
			case OPEN_MARKET_EXECUTION:
				enableEditing();
				break;
			case OPEN_PENDING_ORDER:
				if (selectedOrderAction == null || (selectedOrderAction != null
						&& (OrderAction.OPEN_BUY_OCO == selectedOrderAction
								|| OrderAction.OPEN_SELL_OCO == selectedOrderAction))) {
					disableEditing();
				} else {
					enableEditing();
				}
				break;
			case CLOSE_MARKET_EXECUTION:
				disableEditing();
				break;
			case CLOSE_PENDING_ORDER:
				disableEditing();
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void handleOrderActionChange(final Object source) {
		if(source instanceof JComboBox) {
			selectedOrderAction = ((OrderActionItem)(((JComboBox)source)).getSelectedItem()).getValue();
			switch(selectedOrderAction) {
			case OPEN_BUY_LIMIT:
			case OPEN_BUY_STOP:
			case OPEN_SELL_LIMIT:
			case OPEN_SELL_STOP:
				enableEditing();
				break;
			case OPEN_BUY_OCO:
			case OPEN_SELL_OCO:
				disableEditing();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		Object source = e.getSource();
		if (source == lotSpinner) {
			fireLotChanged((BigDecimal)lotSpinner.getValue());
		} else if (source == stopLossSpinner) {
			// Under the SpinnerModel contract, getPreviousValue is the value one step below the
			// current one, not the former value. The test therefore passes when the value is zero
			// or exactly one step. Example with a step of 0.0001: a click up from 0 gives 0.0001,
			// whose previous value is 0, so the spinner jumps to the ask.
			BigDecimal slPreviousValue = (BigDecimal)stopLossSpinner.getPreviousValue();
			BigDecimal slCurrentValue = (BigDecimal)stopLossSpinner.getValue();
			// the first change away from zero starts from the current ask price
			if(stopLossUpdating && (DecimalUtil.isZero(slPreviousValue) || DecimalUtil.isZero(slCurrentValue))) {
				// Clearing the flag first lets the nested change event from setValue pass through
				// without seeding again.
				stopLossUpdating = false;
				BigDecimal ask = getAsk();
				stopLossSpinner.setValue(ask);
			}
			firePriceChanged((BigDecimal)stopLossSpinner.getValue());
		} else if (source == takeProfitSpinner) {
			BigDecimal tpPreviousValue = (BigDecimal)takeProfitSpinner.getPreviousValue();
			BigDecimal tpCurrentValue = (BigDecimal)takeProfitSpinner.getValue();
			// Take profit follows the same rule and also seeds from the ask.
			if(takeProfitUpdating && (DecimalUtil.isZero(tpPreviousValue) || DecimalUtil.isZero(tpCurrentValue))) {
				takeProfitUpdating = false;
				BigDecimal ask = getAsk();
				takeProfitSpinner.setValue(ask);
			}
			fireThresholdChanged((BigDecimal)takeProfitSpinner.getValue());
		}
	}

	/**
	 * Adds the listener once and calls it at once with the current client, so it starts in step
	 * with the combo.
	 */
	@Override
	public void addClientListener(final ClientListener l) {
		if(!clientListeners.contains(l)) {
			clientListeners.add(l);
			l.clientChanged(getSelectedClient());
		}
	}

	@Override
	public void removeClientListener(final ClientListener l) {
		clientListeners.remove(l);
	}

	@Override
	public void fireClientChanged(final ClientVo selected) {
		for(ClientListener g : clientListeners) {
			g.clientChanged(selected);
		}
	}
	
	/**
	 * Like addClientListener, the new listener is called at once with the current contract,
	 * possibly null.
	 */
	@Override
	public void addContractListener(final ContractListener p) {
		if(!contractListeners.contains(p)) {
			contractListeners.add(p);
			p.contractChanged(getSelectedContract());
		}
	}
	
	@Override
	public void removeContractListener(final ContractListener p) {
		contractListeners.remove(p);
	}
	
	@Override
	public void fireContractChanged(final ContractVo selected) {
		for(ContractListener g : contractListeners) {
			g.contractChanged(selected);
		}
	}
	
	/**
	 * The new listener is called at once with the current rate code, which is null when no rate is
	 * selected.
	 */
	@Override
	public void addRateListener(final RateListener k) {
		if(!rateListeners.contains(k)) {
			rateListeners.add(k);
			k.rateChanged(getSelectedRateCode());
		}
	}
	
	@Override
	public void removeRateListener(final RateListener k) {
		rateListeners.remove(k);
	}
	
	@Override
	public void fireRateChanged(final String selected) {
		for(RateListener k : rateListeners) {
			k.rateChanged(selected);
		}
	}
	
	/**
	 * The new listener is called at once with the spinner's current lot.
	 */
	@Override
	public void addLotListener(final LotListener g) {
		if(!lotListeners.contains(g)) {
			lotListeners.add(g);
			g.lotChanged((BigDecimal)getLotSpinner().getValue());
		}
	}
	
	@Override
	public void removeLotListener(final LotListener g) {
		lotListeners.remove(g);
	}
	
	@Override
	public void fireLotChanged(final BigDecimal lotValue) {
		for(LotListener g : lotListeners) {
			g.lotChanged(lotValue);
		}
	}
	
	/**
	 * Unlike client, contract, rate and lot listeners, price listeners are not given the current
	 * value on registration.
	 */
	@Override
	public void addPriceListener(final PriceListener a) {
		if(!priceListeners.contains(a)) {
			priceListeners.add(a);
		}
	}

	@Override
	public void removePriceListener(final PriceListener a) {
		priceListeners.remove(a);
	}

	@Override
	public void firePriceChanged(final BigDecimal price) {
		for(PriceListener a : priceListeners) {
			a.priceChanged(price);
		}
	}
	
	/**
	 * Threshold listeners are likewise not primed; they hear of the take-profit value only on its
	 * next change.
	 */
	@Override
	public void addThresholdListener(final ThresholdListener h) {
		if(!thresholdListeners.contains(h)) {
			thresholdListeners.add(h);
		}
	}

	@Override
	public void removeThresholdListener(final ThresholdListener h) {
		thresholdListeners.remove(h);
	}

	@Override
	public void fireThresholdChanged(final BigDecimal threshold) {
		for(ThresholdListener h : thresholdListeners) {
			h.thresholdChanged(threshold);
		}
	}
	
	/**
	 * Undoes the registration done in create.
	 */
	@Override
	public void cleanUp() {
		System.out.println("TradeOrOrderCommonPanel2.cleanUp()");
		panelRegistry.unregister(this);
	}
	
	/**
	 * BasePanel's handling runs first. Each label then gets the new locale, and the resulting
	 * property change reaches messageBinder.
	 */
	@Override
	public void onLocaleChanged(final Locale newLocale) {
		super.onLocaleChanged(newLocale);
		
		applyLocale(clientCodeLabel, newLocale);
		applyLocale(currencyLabel, newLocale);
		applyLocale(lotLabel, newLocale);
		applyLocale(contractLabel, newLocale);
		applyLocale(contractSizeLabel, newLocale);
		applyLocale(stopLossLabel, newLocale);
		applyLocale(takeProfitLabel, newLocale);
		applyLocale(typeLabel, newLocale);
	}
	/** The order panels below this entry panel (OpenPositionOrderPanel), each told once of what the user chooses. */
	private final List<OrderFieldListener> orderPanels = new CopyOnWriteArrayList<>();

	/**
	 * Registers each panel once, then adds one forwarding listener per field: client, contract,
	 * lot, stop-loss price and take-profit threshold.
	 */
	@Override
	public void addListener(final OrderFieldListener panel) {
		if (orderPanels.contains(panel)) {
			return;
		}
		orderPanels.add(panel);
		addClientListener(new ClientListener() {
			@Override
			public void onClientChanged(final ClientVo client) {
				panel.applyClient(client);
			}
		});
		addContractListener(new ContractListener() {
			@Override
			public void onContractChanged(final ContractVo contract) {
				panel.applyContract(contract);
			}
		});
		addLotListener(new LotListener() {
			@Override
			public void lotChanged(final BigDecimal lot) {
				panel.applyLot(lot);
			}
		});
		addPriceListener(new PriceListener() {
			@Override
			public void priceChanged(final BigDecimal price) {
				panel.applyCloseStopRate(price);
			}
		});
		addThresholdListener(new ThresholdListener() {
			@Override
			public void thresholdChanged(final BigDecimal threshold) {
				panel.applyCloseLimitRate(threshold);
			}
		});
	}

	/** Told when the user switches between market execution and pending order. */
	public void addActionListener(final ActionListener listener) {
		addActionTypeListener(listener);
	}

	/**
	 * Same as setExecutionType: null is ignored, and a type not offered in this position mode
	 * selects nothing.
	 */
	public void setOrderAction(final ExecutionType executionType) {
		setExecutionType(executionType);
	}
}
