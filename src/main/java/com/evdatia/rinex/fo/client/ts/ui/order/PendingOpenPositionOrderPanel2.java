/*
 * Builds and drives a Swing panel for entering a new pending open-position order or changing a
 * loaded one. It has an order-type combo, a lower-bound and an upper-bound price spinner, an
 * expiry-mode combo, an optional partial-fill check box and either a place or a modify button. The
 * static create method builds the layout and then registers the one instance with every selection,
 * action and callback source, so it reacts to client, contract and locale changes. Whether each
 * spinner holds the stop or the limit price depends on the contract's quote method ("D" or "I")
 * and the buy or sell side. placeOrder and modifyOrder check the lot, both bounds and the close
 * rates against the client's current rate. When all checks pass they send an OrderVo to
 * OrderService; otherwise they show a localized error dialog. The lot size and close rates are not
 * entered here but pushed in through the setters.
 */
package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.ui.order.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ButtonColors;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ExpiryMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PendingOrderType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PriceSide;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PriceType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.order.model.item.ExpiryModeItem;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.ExecutionTypeItem;
import com.evdatia.rinex.fo.client.ts.ui.order.model.item.OrderTypeItem;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier;
import com.evdatia.rinex.fo.client.ts.ui.order.event.CleanableComponent;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.DecimalValueListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LocaleChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LocaleListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LowerBoundListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderTypeSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderValueListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.RateUpdateListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.UpperBoundListener;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import javax.swing.JSpinner;
import com.evdatia.rinex.fo.client.ts.model.BoundSpinnerModel;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.util.DecimalUtils;
import com.evdatia.rinex.fo.client.ts.util.GridConstraintsFactory;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The many listener interfaces let create register this single instance with each source it is
 * handed, so all callbacks act on the same widget state.
 */
public class PendingOpenPositionOrderPanel2 extends AbstractOrderPanel
		implements
		OrderValueListener,
		RateUpdateListener,
		BoundChangeNotifier,
		LocaleChangeListener,
		CleanableComponent,
		DecimalValueListener,
		LocaleListener,
		ConnectionListener,
		OrderFieldListener,
		ActionListener,
		ChangeListener,
		OrderPanelListener
{
	/**
	 * Names which of the two spinners a stop or limit price belongs to; resolveBoundKind maps
	 * price type to spinner, and resolveStopOrLimit maps spinner back to price type.
	 */
	private enum BoundKind {
		LOWER, UPPER
	}

	/**
	 * Tells isRateInBounds which lower distance to use: NO swaps the order lower limit for the
	 * if-done limit, YES keeps the order lower limit.
	 */
	private enum IfDoneFlag {
		YES, NO
	}

	private static final long serialVersionUID = 4906516825084079845L;

	private final transient Log log = LogFactory.getLog(getClass());

	/**
	 * Width and height are applied as size, preferred size and minimum size in buildLayout, so the
	 * panel never lays out smaller than this.
	 */
	private static final int PANEL_WIDTH = 465;

	private static final int PANEL_HEIGHT = 205;

	/**
	 * Padding labels with blank text that only occupy grid cells.
	 */
	private javax.swing.JLabel spacerLabel1 = null;

	private javax.swing.JLabel spacerLabel2 = null;

	private javax.swing.JLabel spacerLabel3 = null;

	/**
	 * Each label carries a "message.key" client property and has messageKeyBinder as a
	 * property-change listener, which is how its text follows locale changes.
	 */
	private javax.swing.JLabel typeLabel = null;

	private javax.swing.JLabel expiryModeLabel = null;

	private javax.swing.JLabel priceNoteLabel = null;

	private javax.swing.JLabel lowerBoundLabel = null;

	private javax.swing.JLabel upperBoundLabel = null;

	/**
	 * Created lazily by getOrderTypeCombo; always reach it through the getter, because the field
	 * stays null until the first call.
	 */
	private javax.swing.JComboBox orderTypeCombo = null;

	private javax.swing.JComboBox expiryModeCombo = null;

	/**
	 * Added to the layout only when the partial-fill setting is enabled, but getPartialFillFlag
	 * reads it either way, so a hidden box reports false unless loadOrder selected it.
	 */
	private javax.swing.JCheckBox partialFillCheck = null;

	/**
	 * Both spinners are created lazily by their getters and share this panel as their
	 * ChangeListener; stateChanged tells them apart by identity.
	 */
	private javax.swing.JSpinner lowerBoundSpinner = null;

	private javax.swing.JSpinner upperBoundSpinner = null;

	/**
	 * Only one of the two buttons is added, chosen by userInterfaceMode; the other may stay null
	 * until something calls its getter.
	 */
	private javax.swing.JButton placeButton = null;

	private javax.swing.JButton modifyButton = null;

	/**
	 * Whether the lower bound spinner need to reset.
	 */
	private boolean lowerBoundResetPending = true;

	/**
	 * Whether the upper bound spinner need to reset.
	 */
	private boolean upperBoundResetPending = true;

	/**
	 * Records whether the current order type lets the user enter this bound; isLowerBoundValid
	 * accepts an empty spinner only while this is false.
	 */
	private boolean lowerBoundEnabled = true;

	/**
	 * Same role as lowerBoundEnabled for the upper spinner, read by isUpperBoundValid.
	 */
	private boolean upperBoundEnabled = true;

	private final StationSettings clientSettings;

	private final OrderService orderService;

	/**
	 * Supplies the minimum and maximum lot per client spread code and contract spread group.
	 */
	private final SpreadCache spreadLotService;

	/**
	 * The chart-theme source doubles as the panel's callback: create registers with it, cleanUp
	 * removes the registration, and onOrderSubmitted is called after each successful insert or
	 * update.
	 */
	private final ChartThemeSource panelCallback;

	private final RateService rateService;

	/**
	 * Set only through setLotSize and null until then; isLotInRange compares it directly, so it
	 * must be set before the place button is used.
	 */
	private BigDecimal lotSize = null;

	/**
	 * Close rates arrive through the setters; an empty value means no close leg, which makes
	 * getOrderTypeCode return "N" and skips the matching close check.
	 */
	private BigDecimal closeStopRate = null;

	private BigDecimal closeLimitRate = null;

	/**
	 * The order loaded for modification; null in the insert flow, which is the only case in which
	 * resetBoundsIfNoOrder zeroes the spinners.
	 */
	private OrderVo currentOrder;

	/**
	 * Set only by selectOrderType while loading an order, so it stays the loaded order's type and
	 * serves as the baseline for isOrderTypeChanged even after the user picks another entry.
	 */
	private PendingOrderType currentOrderType;

	/**
	 * Decides which button buildLayout adds and whether a client change repopulates the expiry
	 * modes.
	 */
	private final UserInterfaceMode userInterfaceMode;

	/**
	 * External listener registered on the order-type combo next to this panel, so it receives the
	 * same type-change events.
	 */
	private final ActionListener actionListener;

	private final MessageBinder messageKeyBinder;

	/**
	 * Copy-on-write lists let listeners be added or removed while notifyLowerBound or
	 * notifyUpperBound is iterating.
	 */
	private final List<LowerBoundListener> lowerBoundListeners = new CopyOnWriteArrayList<LowerBoundListener>();

	private final List<UpperBoundListener> upperBoundListeners = new CopyOnWriteArrayList<UpperBoundListener>();

	/**
	 * Stores only the collaborators kept as fields; the selection, type, client-change and action
	 * sources are used by create for registration and not kept here. No widgets exist yet, so
	 * create must call buildLayout next.
	 */
	private PendingOpenPositionOrderPanel2(StationSettings clientSettings2,
			MessageSourceAccessor m, OrderService orderService,
			RateCache chartDataHandler,
			SpreadCache spreadLotService,
			RateService rateService,
			ContractSelectionSource contractSelectionSource,
			ClientSelectionSource clientSelectionSource,
			OrderTypeSource orderTypeSource,
			ClientChangeListener clientChangeListener,
			ActionSource actionSource,
			ChartThemeSource chartThemeSource,
			UserInterfaceMode userInterfaceMode,
			ActionListener actionListener) {
		super(m, orderService, chartDataHandler);
		this.clientSettings = clientSettings2;
		this.orderService = orderService;
		this.spreadLotService = spreadLotService;
		this.panelCallback = chartThemeSource;
		this.rateService = rateService;
		this.userInterfaceMode = userInterfaceMode;
		this.actionListener = actionListener;
		this.messageKeyBinder = new MessageBinder(m);
	}

	/**
	 * Creates the panel, lays it out and then registers it with every source, so the widgets are
	 * in place before the first callback can arrive.
	 */
	public static PendingOpenPositionOrderPanel2 create(
			StationSettings clientSettings2,
			MessageSourceAccessor m,
			OrderService orderService,
			RateCache chartDataHandler,
			SpreadCache spreadLotService,
			RateService rateService,
			ContractSelectionSource contractSelectionSource,
			ClientSelectionSource clientSelectionSource,
			OrderTypeSource orderTypeSource,
			ClientChangeListener clientChangeListener,
			ActionSource actionSource,
			ChartThemeSource chartThemeSource,
			UserInterfaceMode userInterfaceMode,
			ActionListener actionListener) {
		PendingOpenPositionOrderPanel2 orderPanel = new PendingOpenPositionOrderPanel2(
				clientSettings2,
				m,
				orderService,
				chartDataHandler,
				spreadLotService,
				rateService,
				contractSelectionSource,
				clientSelectionSource,
				orderTypeSource,
				clientChangeListener,
				actionSource,
				chartThemeSource,
				userInterfaceMode,
				actionListener);

		orderPanel.buildLayout();

		// rateUpdateSource is inherited from the base class; cleanUp removes the panel only from
		// this source and from panelCallback.
		orderPanel.rateUpdateSource.addListener(orderPanel);

		contractSelectionSource.addListener(orderPanel);

		clientSelectionSource.addListener(orderPanel);

		orderTypeSource.addListener(orderPanel);

		clientChangeListener.addListener(orderPanel);

		actionSource.addListener(orderPanel);

		orderPanel.panelCallback.addListener(orderPanel);

		return orderPanel;
	}

	@Override
	public void loadOrder(OrderVo currentOrder) {
		if (currentOrder != null) {
			log.debug(currentOrder);

			this.currentOrder = currentOrder;

			BigDecimal originalOpenStopRate = currentOrder.getOpenStopRate();
			BigDecimal originalOpenLimitRate = currentOrder.getOpenLimitRate();
			BigDecimal originalCloseStopRate = currentOrder.getCloseStopRate();
			BigDecimal originalCloseLimitRate = currentOrder.getCloseLimitRate();

			// The rates as loaded are kept on the same OrderVo as the original* values, which
			// getOriginalLowerBound, getOriginalUpperBound and the change checks compare against.
			this.currentOrder.setOriginalOpenStopRate(originalOpenStopRate);
			this.currentOrder.setOriginalOpenLimitRate(originalOpenLimitRate);
			this.currentOrder.setOriginalCloseStopRate(originalCloseStopRate);
			this.currentOrder.setOriginalCloseLimitRate(originalCloseLimitRate);

			System.out.println("XXX BEFORE: " + userSelectedContractVo);

			applyOrderTypeFromRates();
			applyExpiryMode();
			resetLowerBound();
			resetUpperBound();
			updatePartialFill();

			// The type combo stays disabled after loading, so the loaded type remains selected.
			getOrderTypeCombo().setEnabled(false);
		} else {
			getOrderTypeCombo().setEnabled(false);
			getPartialFillCheck().setEnabled(false);
		}
	}

	/**
	 * Derives the pending type from the order's side and which open rates have a value: both rates
	 * give OCO, otherwise the stop or the limit variant. For example, bs "S" with only an open
	 * limit rate gives OPEN_SELL_LIMIT. A side other than "B" or "S", or no rates, selects nothing
	 * and leaves currentOrderType unchanged.
	 */
	private void applyOrderTypeFromRates() {
		String bs = currentOrder.getBs();
		BigDecimal openStopRate = currentOrder.getOpenStopRate();
		BigDecimal openLimitRate = currentOrder.getOpenLimitRate();
		boolean oco = DecimalUtils.hasValue(openStopRate)
				&& DecimalUtils.hasValue(openLimitRate);

		if ("B".equals(bs)) {
			if (oco) {
				selectOrderType(PendingOrderType.OPEN_BUY_OCO);
			} else if (DecimalUtils.hasValue(openStopRate)) {
				selectOrderType(PendingOrderType.OPEN_BUY_STOP);
			} else if (DecimalUtils.hasValue(openLimitRate)) {
				selectOrderType(PendingOrderType.OPEN_BUY_LIMIT);
			}
		} else if ("S".equals(bs)) {
			if (oco) {
				selectOrderType(PendingOrderType.OPEN_SELL_OCO);
			} else if (DecimalUtils.hasValue(openStopRate)) {
				selectOrderType(PendingOrderType.OPEN_SELL_STOP);
			} else if (DecimalUtils.hasValue(openLimitRate)) {
				selectOrderType(PendingOrderType.OPEN_SELL_LIMIT);
			}
		}
	}

	/**
	 * Maps the stored expiry code through ExpiryMode.fromCode; if that mode is not among the
	 * combo's items, selectExpiryMode finds no match and the current selection stays.
	 */
	private void applyExpiryMode() {
		String expMode = currentOrder.getExpMode();
		ExpiryMode m = ExpiryMode.fromCode(expMode);
		selectExpiryMode(m);
	}

	/**
	 * Puts the original rate back into the lower spinner without arming the ask-rate seeding, then
	 * locks the spinner and the type combo when the order's matching Apt flag is true.
	 */
	private void resetLowerBound() {
		setLowerBoundValue(getOriginalLowerBound(), false);

		BigDecimal oldOpenLowerBound = (BigDecimal) lowerBoundSpinner
				.getPreviousValue();
		BigDecimal newOpenLowerBound = (BigDecimal) lowerBoundSpinner
				.getValue();
		log.debug("Open Lower Bound need to reset: "
				+ lowerBoundResetPending
				+ ", Previous Open Lower Bound: "
				+ oldOpenLowerBound
				+ ", Current Open Lower Bound: "
				+ newOpenLowerBound);

		if (isLowerBoundApt()) {
			getOrderTypeCombo().setEnabled(false);
			getLowerBoundSpinner().setEnabled(false);
		}
	}

	/**
	 * Returns the original open rate that belongs in the lower spinner, or ZERO. resolveBoundKind
	 * gives stop and limit opposite kinds, so at most one of the two branches can apply. Example:
	 * quote method "D" and bs "B" map the limit to LOWER, so the result is the original open limit
	 * rate.
	 */
	private BigDecimal getOriginalLowerBound() {
		BigDecimal originalOpenLowerBound = BigDecimal.ZERO;

		if (userSelectedContractVo != null && currentOrder != null) {
			String quoteMtd = userSelectedContractVo.getQuoteMtd();
			String bs = currentOrder.getBs();

			BoundKind openStopKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.STOP);
			if (BoundKind.LOWER == openStopKind) {
				BigDecimal openStopRate = currentOrder
						.getOriginalOpenStopRate();
				if (DecimalUtils.hasValue(openStopRate)) {
					originalOpenLowerBound = openStopRate;
				}
			}

			BoundKind openLimitKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.LIMIT);
			if (BoundKind.LOWER == openLimitKind) {
				BigDecimal openLimitRate = currentOrder
						.getOriginalOpenLimitRate();
				if (DecimalUtils.hasValue(openLimitRate)) {
					originalOpenLowerBound = openLimitRate;
				}
			}
		}

		return originalOpenLowerBound;
	}

	/**
	 * True when the rate shown in the lower spinner is flagged Apt on the order; resetLowerBound
	 * and modifyOrder use this to lock the spinner and to change how close rates are checked.
	 */
	private boolean isLowerBoundApt() {
		boolean apt = false;

		if (userSelectedContractVo != null && currentOrder != null) {
			String quoteMtd = userSelectedContractVo.getQuoteMtd();
			String bs = currentOrder.getBs();

			BoundKind openStopKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.STOP);
			if (BoundKind.LOWER == openStopKind) {
				Boolean openStopRateApt = currentOrder.getOpenStopRateApt();
				if (BooleanUtils.isTrue(openStopRateApt)) {
					apt = true;
				}
			}

			BoundKind openLimitKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.LIMIT);
			if (BoundKind.LOWER == openLimitKind) {
				Boolean openLimitRateApt = currentOrder.getOpenLimitRateApt();
				if (BooleanUtils.isTrue(openLimitRateApt)) {
					apt = true;
				}
			}
		}

		return apt;
	}

	/**
	 * Mirror of resetLowerBound for the upper spinner.
	 */
	private void resetUpperBound() {
		setUpperBoundValue(getOriginalUpperBound(), false);

		BigDecimal oldOpenUpperBound = (BigDecimal) upperBoundSpinner
				.getPreviousValue();
		BigDecimal newOpenUpperBound = (BigDecimal) upperBoundSpinner
				.getValue();
		log.debug("Open Upper Bound need to reset: "
				+ upperBoundResetPending
				+ ", Previous Open Upper Bound: "
				+ oldOpenUpperBound
				+ ", Current Open Upper Bound: "
				+ newOpenUpperBound);

		if (isUpperBoundApt()) {
			getOrderTypeCombo().setEnabled(false);
			getUpperBoundSpinner().setEnabled(false);
		}
	}

	/**
	 * Mirror of getOriginalLowerBound for the upper spinner; with quote method "D" and bs "B" it
	 * returns the original open stop rate.
	 */
	private BigDecimal getOriginalUpperBound() {
		BigDecimal originalOpenUpperBound = BigDecimal.ZERO;

		if (userSelectedContractVo != null && currentOrder != null) {
			String quoteMtd = userSelectedContractVo.getQuoteMtd();
			String bs = currentOrder.getBs();

			BoundKind openStopKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.STOP);
			if (BoundKind.UPPER == openStopKind) {
				BigDecimal openStopRate = currentOrder
						.getOriginalOpenStopRate();
				if (DecimalUtils.hasValue(openStopRate)) {
					originalOpenUpperBound = openStopRate;
				}
			}

			BoundKind openLimitKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.LIMIT);
			if (BoundKind.UPPER == openLimitKind) {
				BigDecimal openLimitRate = currentOrder
						.getOriginalOpenLimitRate();
				if (DecimalUtils.hasValue(openLimitRate)) {
					originalOpenUpperBound = openLimitRate;
				}
			}
		}

		return originalOpenUpperBound;
	}

	/**
	 * Mirror of isLowerBoundApt for whichever rate maps to the upper spinner.
	 */
	private boolean isUpperBoundApt() {
		boolean apt = false;

		if (userSelectedContractVo != null && currentOrder != null) {
			String quoteMtd = userSelectedContractVo.getQuoteMtd();
			String bs = currentOrder.getBs();

			BoundKind openUpperStopKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.STOP);
			if (BoundKind.UPPER == openUpperStopKind) {
				Boolean openStopRateApt = currentOrder.getOpenStopRateApt();
				if (BooleanUtils.isTrue(openStopRateApt)) {
					apt = true;
				}
			}

			BoundKind openUpperLimitKind = resolveBoundKind(
					quoteMtd,
					bs,
					PriceType.LIMIT);
			if (BoundKind.UPPER == openUpperLimitKind) {
				Boolean openLimitRateApt = currentOrder.getOpenLimitRateApt();
				if (BooleanUtils.isTrue(openLimitRateApt)) {
					apt = true;
				}
			}
		}

		return apt;
	}

	/**
	 * Table from quote method, side and price type to spinner. Under "D" a buy stop goes to UPPER
	 * and a buy limit to LOWER, and a sell is the reverse; "I" mirrors "D" in every case. Any
	 * other quote method or side returns null, which equals neither kind, so callers keep their
	 * defaults.
	 */
	private BoundKind resolveBoundKind(String quoteMtd, String bs,
			PriceType priceType) {
		BoundKind boundKind = null;

		if ("D".equals(quoteMtd)) {
			if ("B".equals(bs)) {
				if (PriceType.STOP == priceType) {
					boundKind = BoundKind.UPPER;
				} else if (PriceType.LIMIT == priceType) {
					boundKind = BoundKind.LOWER;
				}
			} else if ("S".equals(bs)) {
				if (PriceType.STOP == priceType) {
					boundKind = BoundKind.LOWER;
				} else if (PriceType.LIMIT == priceType) {
					boundKind = BoundKind.UPPER;
				}
			}
		} else if ("I".equals(quoteMtd)) {
			if ("B".equals(bs)) {
				if (PriceType.STOP == priceType) {
					boundKind = BoundKind.LOWER;
				} else if (PriceType.LIMIT == priceType) {
					boundKind = BoundKind.UPPER;
				}
			} else if ("S".equals(bs)) {
				if (PriceType.STOP == priceType) {
					boundKind = BoundKind.UPPER;
				} else if (PriceType.LIMIT == priceType) {
					boundKind = BoundKind.LOWER;
				}
			}
		}

		return boundKind;
	}

	/**
	 * Only ever selects the box, so a false or null flag leaves it as it was; the box is always
	 * disabled afterwards.
	 */
	private void updatePartialFill() {
		Boolean partialFillFlag = currentOrder.getIsPartial();
		if (Boolean.TRUE.equals(partialFillFlag)) {
			this.getPartialFillCheck().setSelected(true);
		}

		getPartialFillCheck().setEnabled(false);
	}

	/**
	 * The constraint variables are paired with components by the add calls below and not by their
	 * names; for example the expiry-mode combo is placed with spacerLabelConstraint2. Check the
	 * add calls before moving anything.
	 */
	private void buildLayout() {
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent ev) {

				System.out.println("PendingOpenPositionOrderPanel2: "
						+ getSize());
			}
		});

		java.awt.GridBagConstraints typeLabelConstraints = GridConstraintsFactory
				.create(0, 0);
		typeLabelConstraints.fill = java.awt.GridBagConstraints.NONE;

		java.awt.GridBagConstraints lowerBoundLabelConstraints = GridConstraintsFactory
				.create(0, 1);
		lowerBoundLabelConstraints.fill = java.awt.GridBagConstraints.NONE;

		java.awt.GridBagConstraints partialFillConstraints = GridConstraintsFactory
				.create(0, 3);

		java.awt.GridBagConstraints orderTypeComboConstraints = GridConstraintsFactory
				.create(1, 0);
		orderTypeComboConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		orderTypeComboConstraints.weightx = 1.0D;

		java.awt.GridBagConstraints lowerBoundSpinnerConstraints = GridConstraintsFactory
				.create(1, 1);
		lowerBoundSpinnerConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		lowerBoundSpinnerConstraints.weightx = 1.0D;

		java.awt.GridBagConstraints partialFillCheckConstraints = GridConstraintsFactory
				.create(1, 2);
		partialFillCheckConstraints.weightx = 1.0D;

		java.awt.GridBagConstraints placeButtonConstraints = GridConstraintsFactory
				.create(1, 4);
		placeButtonConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		placeButtonConstraints.gridwidth = 4;

		java.awt.GridBagConstraints expiryModeLabelConstraints = GridConstraintsFactory
				.create(2, 0);
		java.awt.GridBagConstraints upperBoundLabelConstraints = GridConstraintsFactory
				.create(3, 0);
		upperBoundLabelConstraints.fill = java.awt.GridBagConstraints.NONE;

		java.awt.GridBagConstraints expiryModeComboConstraints = GridConstraintsFactory
				.create(3, 1);
		expiryModeComboConstraints.fill = java.awt.GridBagConstraints.NONE;

		java.awt.GridBagConstraints spacerLabelConstraint2 = GridConstraintsFactory
				.create(4, 0);
		spacerLabelConstraint2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		spacerLabelConstraint2.weightx = 1.0D;

		java.awt.GridBagConstraints priceNoteLabelConstraints = GridConstraintsFactory
				.create(4, 1);
		priceNoteLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		priceNoteLabelConstraints.weightx = 1.0D;

		spacerLabel1 = new javax.swing.JLabel();
		spacerLabel1.setText("     ");

		spacerLabel2 = new javax.swing.JLabel();
		spacerLabel2.setText(" ");

		spacerLabel3 = new javax.swing.JLabel();
		spacerLabel3.setText(" ");

		typeLabel = new javax.swing.JLabel();
		typeLabel.setText("Type");
		// The "message.key" property names the message that messageKeyBinder shows; the literal
		// text is shown only until a key is applied.
		typeLabel.putClientProperty("message.key", "label.pending.order.type");
		typeLabel.addPropertyChangeListener(messageKeyBinder);
		typeLabel.setLocale(getLocale());

		lowerBoundLabel = new javax.swing.JLabel();
		lowerBoundLabel.setText("Lower Bound");
		lowerBoundLabel.putClientProperty("message.key",
				"label.open.lower.bound");
		lowerBoundLabel.addPropertyChangeListener(messageKeyBinder);
		lowerBoundLabel.setLocale(getLocale());

		upperBoundLabel = new javax.swing.JLabel();
		upperBoundLabel.setText("Upper Bound");
		upperBoundLabel.putClientProperty("message.key",
				"label.open.upper.bound");
		upperBoundLabel.addPropertyChangeListener(messageKeyBinder);
		upperBoundLabel.setLocale(getLocale());

		expiryModeLabel = new javax.swing.JLabel();
		expiryModeLabel.setText("Expiry Mode");
		expiryModeLabel.putClientProperty("message.key", "label.expiry.mode");
		expiryModeLabel.addPropertyChangeListener(messageKeyBinder);
		expiryModeLabel.setLocale(getLocale());

		priceNoteLabel = new javax.swing.JLabel();
		priceNoteLabel
				.setText("Open price you set must differ from market price by at least 300 pips.");

		setSize(PANEL_WIDTH, PANEL_HEIGHT);
		setPreferredSize(new java.awt.Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		setMinimumSize(new java.awt.Dimension(PANEL_WIDTH, PANEL_HEIGHT));

		setLayout(new java.awt.GridBagLayout());

		// The title text given here is a placeholder; updateTitle replaces it from
		// "title.pending.order" and relies on this border being a TitledBorder.
		javax.swing.border.TitledBorder titledBorder = javax.swing.BorderFactory
				.createTitledBorder(null, "Pending Order",
						javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION,
						null,
						null);
		setBorder(titledBorder);
		updateTitle();

		add(spacerLabel1, expiryModeLabelConstraints);

		add(spacerLabel2, partialFillConstraints);

		add(typeLabel, typeLabelConstraints);

		add(lowerBoundLabel, lowerBoundLabelConstraints);

		add(expiryModeLabel, upperBoundLabelConstraints);
		add(upperBoundLabel, expiryModeComboConstraints);

		add(getOrderTypeCombo(), orderTypeComboConstraints);
		add(getLowerBoundSpinner(), lowerBoundSpinnerConstraints);

		// The partial-fill box is shown only when the station settings enable it.
		if (clientSettings.getOrderSettings().getPartialFillSetting().isEnabled()) {

			add(getPartialFillCheck(), partialFillCheckConstraints);
		}

		add(getExpiryModeCombo(), spacerLabelConstraint2);
		add(getUpperBoundSpinner(), priceNoteLabelConstraints);

		// Any other interface mode adds no button and only logs a warning.
		if (UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE == userInterfaceMode) {
			add(getPlaceButton(), placeButtonConstraints);
		} else if (UserInterfaceMode.MODIFY_ORDER_MODE == userInterfaceMode) {
			add(getModifyButton(), placeButtonConstraints);
		} else {
			log.warn(new StringBuilder().append("Not handled ").append(
					"UserInterfaceMode").append("[")
					.append(userInterfaceMode).append("].").toString());
		}
	}

	/**
	 * Resolves the title in the panel's current locale; it casts the border, so it must run after
	 * setBorder and is called again on each locale change.
	 */
	private void updateTitle() {
		String title = messageSourceAccessor.getMessage(
				"title.pending.order",
				getLocale());

		TitledBorder titledBorder = (TitledBorder) getBorder();
		titledBorder.setTitle(title);

		repaint();
	}

	/**
	 * Builds one item per PendingOrderType in enum order, with labels resolved once in the current
	 * locale. The PENDING_ORDER_TYPE command routes events to onOrderTypeComboAction here and also
	 * to the external actionListener.
	 */
	private javax.swing.JComboBox getOrderTypeCombo() {
		if (orderTypeCombo == null) {

			List<OrderTypeItem> items = new ArrayList<OrderTypeItem>();
			for (PendingOrderType t : PendingOrderType.values()) {
				String messageKey = t.getMessageKey();
				String label = messageSourceAccessor.getMessage(
						messageKey,
						getLocale());

				OrderTypeItem item = new OrderTypeItem(t, label);
				items.add(item);
			}

			OrderTypeItem[] itemArray = items
					.toArray(new OrderTypeItem[0]);
			orderTypeCombo = new javax.swing.JComboBox(itemArray);
			orderTypeCombo.setActionCommand(ActionCommand.PENDING_ORDER_TYPE
					.toString());
			orderTypeCombo.addActionListener(this);
			orderTypeCombo.addActionListener(actionListener);
		}
		return orderTypeCombo;
	}

	/**
	 * Relies on a selection being present; the combo is built from a non-empty array, which
	 * selects the first item by default.
	 */
	private PendingOrderType getSelectedOrderType() {
		OrderTypeItem item = (OrderTypeItem) getOrderTypeCombo()
				.getSelectedItem();
		PendingOrderType orderType = item.getOrderType();
		return orderType;
	}

	/**
	 * Records the baseline type before searching the items; setSelectedIndex fires the combo's
	 * action event and so also resets the spinners. If no item matches, only the baseline changes.
	 */
	private void selectOrderType(PendingOrderType orderType) {
		this.currentOrderType = orderType;

		int itemCount = getOrderTypeCombo().getItemCount();
		for (int i = 0; i < itemCount; i++) {

			OrderTypeItem unit = (OrderTypeItem) getOrderTypeCombo()
					.getItemAt(i);
			if (unit.getOrderType() == orderType) {
				getOrderTypeCombo().setSelectedIndex(i);
				break;
			}
		}
	}

	private javax.swing.JCheckBox getPartialFillCheck() {
		if (partialFillCheck == null) {
			partialFillCheck = new javax.swing.JCheckBox();
			partialFillCheck.setText("Partial Fill");
			partialFillCheck.putClientProperty("message.key",
					"option.partial.fill");
			partialFillCheck.addPropertyChangeListener(messageKeyBinder);
			partialFillCheck.setLocale(getLocale());
		}
		return partialFillCheck;
	}

	/**
	 * The field is assigned before populateExpiryModes runs, so that method's own
	 * getExpiryModeCombo calls return this instance instead of building another.
	 */
	private javax.swing.JComboBox getExpiryModeCombo() {
		if (expiryModeCombo == null) {

			expiryModeCombo = new javax.swing.JComboBox();

			populateExpiryModes();
		}
		return expiryModeCombo;
	}

	/**
	 * Rebuilds the item list from the order service's expiry configuration and the client's GTC
	 * flag. Emptying the combo clears the selection, and the first item added becomes selected, so
	 * any earlier choice is lost.
	 */
	private void populateExpiryModes() {
		getExpiryModeCombo().removeAllItems();

		ExpiryMode[] expiryModes = ExpiryMode.getAvailableModes(
				orderService.getExpiryModeConfig(),
				isGtcOrder(userSelectedClientVo));
		for (ExpiryMode em : expiryModes) {
			String messageKey = em.getMessageKey();
			String label = messageSourceAccessor.getMessage(
					messageKey,
					getLocale());

			ExpiryModeItem item = new ExpiryModeItem(em, label);
			getExpiryModeCombo().addItem(item);
		}
	}

	/**
	 * Assumes at least one expiry mode is available; with an empty combo the selected item is
	 * null.
	 */
	private ExpiryMode getSelectedExpiryMode() {
		ExpiryModeItem item = (ExpiryModeItem) getExpiryModeCombo()
				.getSelectedItem();
		ExpiryMode expiryMode = item.getExpiryMode();
		return expiryMode;
	}

	private void selectExpiryMode(ExpiryMode expiryMode) {
		int itemCount = getExpiryModeCombo().getItemCount();
		for (int i = 0; i < itemCount; i++) {

			ExpiryModeItem item = (ExpiryModeItem) getExpiryModeCombo()
					.getItemAt(i);
			if (item.getExpiryMode() == expiryMode) {
				getExpiryModeCombo().setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * A null client or a null or false orderGtc both count as not GTC.
	 */
	private boolean isGtcOrder(ClientVo clientVo) {
		boolean gtcOrder = false;

		if (clientVo != null) {
			Boolean orderGtc = clientVo.getOrderGtc();
			if (Boolean.TRUE.equals(orderGtc)) {
				gtcOrder = true;
			}
		}

		return gtcOrder;
	}

	/**
	 * Starts at 0.00 with no minimum or maximum; the step comes from getPriceStep at creation time
	 * (0.0001 if no contract is selected yet), and setLowerBoundValue refreshes the step and
	 * editor pattern later.
	 */
	private javax.swing.JSpinner getLowerBoundSpinner() {
		if (lowerBoundSpinner == null) {
			BigDecimal value = new BigDecimal("0.00");
			BigDecimal minimum = null;
			BigDecimal maximum = null;
			BigDecimal stepSize = getPriceStep();

			BoundSpinnerModel spinnerModel = new BoundSpinnerModel(
					value,
					minimum,
					maximum,
					stepSize,
					BoundSpinnerModel.LotModelFlag.YES);
			String pattern = spinnerModel.getPattern();

			lowerBoundSpinner = new JSpinner(spinnerModel);
			lowerBoundSpinner.setEditor(new JSpinner.NumberEditor(
					lowerBoundSpinner,
					pattern));
			lowerBoundSpinner.addChangeListener(this);
		}
		return lowerBoundSpinner;
	}

	/**
	 * Built the same way as the lower spinner.
	 */
	private javax.swing.JSpinner getUpperBoundSpinner() {
		if (upperBoundSpinner == null) {
			BigDecimal value = new BigDecimal("0.00");
			BigDecimal minimum = null;
			BigDecimal maximum = null;
			BigDecimal stepSize = getPriceStep();

			BoundSpinnerModel spinnerModel = new BoundSpinnerModel(
					value,
					minimum,
					maximum,
					stepSize,
					BoundSpinnerModel.LotModelFlag.YES);
			String pattern = spinnerModel.getPattern();

			upperBoundSpinner = new JSpinner(spinnerModel);
			upperBoundSpinner.setEditor(new JSpinner.NumberEditor(
					upperBoundSpinner,
					pattern));
			upperBoundSpinner.addChangeListener(this);
		}
		return upperBoundSpinner;
	}

	/**
	 * Step is one unit of the rate's last decimal place, times five when lastDigitRound is set.
	 * Example: dps 3 with rounding gives 0.001 × 5 = 0.005; dps 5 without rounding gives 0.00001.
	 * With no rate, or either field null, it keeps 0.0001 and logs which field was missing.
	 */
	private BigDecimal getPriceStep() {
		BigDecimal priceStep = new BigDecimal("0.0001");

		RateVo rateVo = getRateVo();
		if (rateVo != null) {
			Short dps = rateVo.getDps();
			Boolean lastDigitRound = rateVo.getLastDigitRound();
			if (dps != null && lastDigitRound != null) {
				priceStep = BigDecimal.ONE.movePointLeft(dps.shortValue());
				if (lastDigitRound) {
					priceStep = priceStep.multiply(new BigDecimal("5"));
				}
			} else {
				String rateCode = rateVo.getRateCode();
				if (dps == null) {
					log.error(new StringBuilder().append("RateVo.dps for [")
							.append(rateCode).append("] is null.").toString());
				}
				if (lastDigitRound == null) {
					log.error(new StringBuilder().append(
							"RateVo.lastDigitRound for [").append(rateCode)
							.append("] is null.").toString());
				}
			}
		}

		return priceStep;
	}

	/**
	 * Uses rateService.getRate by rate code only, whereas validation uses the client-specific
	 * getClientRate.
	 */
	private RateVo getRateVo() {
		RateVo rateVo = null;

		if (userSelectedContractVo != null) {
			String rateCode = userSelectedContractVo.getRateCode();
			rateVo = rateService.getRate(rateCode);
		}

		return rateVo;
	}

	/**
	 * Lazily built; the ORDER_OPEN_PLACE command routes its clicks to placeOrder through
	 * actionPerformed.
	 */
	private javax.swing.JButton getPlaceButton() {
		if (placeButton == null) {
			placeButton = new javax.swing.JButton();
			placeButton.setBackground(ButtonColors.BACKGROUND);
			placeButton.setForeground(ButtonColors.FOREGROUND);
			placeButton.setText("Place");
			placeButton.putClientProperty("message.key", "button.place.order");
			placeButton.addPropertyChangeListener(messageKeyBinder);
			placeButton.setLocale(getLocale());

			placeButton.setActionCommand(ActionCommand.ORDER_OPEN_PLACE
					.toString());
			placeButton.addActionListener(this);
		}
		return placeButton;
	}

	/**
	 * The ORDER_OPEN_MODIFY command routes its clicks to modifyOrder.
	 */
	private javax.swing.JButton getModifyButton() {
		if (modifyButton == null) {
			modifyButton = new javax.swing.JButton();
			modifyButton.setBackground(ButtonColors.BACKGROUND);
			modifyButton.setForeground(ButtonColors.FOREGROUND);
			modifyButton.setText("Modify");
			modifyButton.putClientProperty("message.key", "button.modify");
			modifyButton.addPropertyChangeListener(messageKeyBinder);
			modifyButton.setLocale(getLocale());
			modifyButton.setActionCommand(ActionCommand.ORDER_OPEN_MODIFY
					.toString());
			modifyButton.addActionListener(this);
		}
		return modifyButton;
	}

	/**
	 * Only in the insert flow: zeroes both spinners and arms seeding so the next edit starts from
	 * the ask rate. A loaded order's values are left alone.
	 */
	private void resetBoundsIfNoOrder() {
		if (currentOrder == null) {
			setLowerBoundValue(BigDecimal.ZERO, true);
			setUpperBoundValue(BigDecimal.ZERO, true);
		}
	}

	/**
	 * The flag is cleared while setting the value so the stateChanged this triggers does not
	 * replace the value with the ask rate; then the step and editor pattern are refreshed for the
	 * current contract's decimals, and the flag is set to resetPending.
	 */
	private void setLowerBoundValue(BigDecimal value, boolean resetPending) {
		lowerBoundResetPending = false;
		getLowerBoundSpinner().setValue(value);

		BoundSpinnerModel model = (BoundSpinnerModel) getLowerBoundSpinner()
				.getModel();
		model.setStepSize(getPriceStep());
		String pattern = model.getPattern();
		getLowerBoundSpinner().setEditor(
				new JSpinner.NumberEditor(
						getLowerBoundSpinner(),
						pattern));
		lowerBoundResetPending = resetPending;
	}

	/**
	 * Same sequence as setLowerBoundValue for the upper spinner.
	 */
	private void setUpperBoundValue(BigDecimal value, boolean resetPending) {
		upperBoundResetPending = false;
		getUpperBoundSpinner().setValue(value);

		BoundSpinnerModel model = (BoundSpinnerModel) getUpperBoundSpinner()
				.getModel();
		model.setStepSize(getPriceStep());
		String pattern = model.getPattern();
		getUpperBoundSpinner().setEditor(
				new JSpinner.NumberEditor(
						getUpperBoundSpinner(),
						pattern));
		upperBoundResetPending = resetPending;
	}

	/**
	 * OCO types use both spinners, so both are enabled and zeroed.
	 */
	private void enableBoundsForType() {
		enableLowerBound();
		enableUpperBound();
	}

	/**
	 * For single-leg types only one spinner is enabled and both are zeroed. Under "D" a buy limit
	 * or sell stop uses the lower spinner and a buy stop or sell limit the upper one; "I" reverses
	 * this, in line with resolveBoundKind. Any other quote method leaves both spinners as they
	 * were.
	 */
	private void applyOrderTypeMode(PendingOrderType orderType) {
		if (userSelectedContractVo != null) {
			String quoteMtd = userSelectedContractVo.getQuoteMtd();

			if ("D".equals(quoteMtd)) {

				switch (orderType) {
					case OPEN_BUY_LIMIT:
					case OPEN_SELL_STOP:
						enableLowerBound();
						disableUpperBound();
						break;
					case OPEN_BUY_STOP:
					case OPEN_SELL_LIMIT:
						disableLowerBound();
						enableUpperBound();
						break;
					default:
						log.warn(
								new StringBuilder().append("Not handled ")
										.append("pending order type")
										.append(" [").append(orderType)
										.append("].").toString());
				}
			} else if ("I".equals(quoteMtd)) {
				switch (orderType) {
					case OPEN_BUY_LIMIT:
					case OPEN_SELL_STOP:
						disableLowerBound();
						enableUpperBound();
						break;
					case OPEN_BUY_STOP:
					case OPEN_SELL_LIMIT:
						enableLowerBound();
						disableUpperBound();
						break;
					default:
						log.warn(
								new StringBuilder().append("Not handled ")
										.append("pending order type")
										.append(" [").append(orderType)
										.append("].").toString());
				}
			}
		} else {
			log.error("User selected contract is null.");
		}
	}

	/**
	 * Enabling and disabling both zero the spinner and arm seeding; a disabled spinner stays at
	 * zero, which isLowerBoundValid accepts because lowerBoundEnabled is false.
	 */
	private void enableLowerBound() {
		lowerBoundEnabled = true;

		setLowerBoundValue(BigDecimal.ZERO, true);
		getLowerBoundSpinner().setEnabled(true);
	}

	private void disableLowerBound() {
		lowerBoundEnabled = false;

		setLowerBoundValue(BigDecimal.ZERO, true);
		getLowerBoundSpinner().setEnabled(false);
	}

	private void enableUpperBound() {
		upperBoundEnabled = true;

		setUpperBoundValue(BigDecimal.ZERO, true);
		getUpperBoundSpinner().setEnabled(true);
	}

	private void disableUpperBound() {
		upperBoundEnabled = false;

		setUpperBoundValue(BigDecimal.ZERO, true);
		getUpperBoundSpinner().setEnabled(false);
	}

	private void enablePlaceButton() {
		getPlaceButton().setEnabled(true);
	}

	private void disablePlaceButton() {
		getPlaceButton().setEnabled(false);
	}

	/**
	 * Returns the client's display ask, or ZERO when the contract or client is missing or no
	 * client rate exists; stateChanged uses it to seed a spinner.
	 */
	private BigDecimal getAskRate() {
		BigDecimal askRate = BigDecimal.ZERO;

		log.debug(new StringBuilder().append("userSelectedContractVo:")
				.append(userSelectedContractVo).toString());
		log.debug(new StringBuilder().append("userSelectedClientVo  :")
				.append(userSelectedClientVo).toString());

		if (userSelectedContractVo != null && userSelectedClientVo != null) {
			String rateCode = userSelectedContractVo.getRateCode();
			RateVo rateVo = rateService.getClientRate(
					rateCode,
					userSelectedClientVo);
			if (rateVo != null) {
				askRate = rateVo.getDisplayAsk();
			}
		}

		return askRate;
	}

	/**
	 * Handles actions from the combo boxes and the place/modify buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		// valueOf throws IllegalArgumentException for an action command that is not an
		// ActionCommand name.
		ActionCommand actionCommand = ActionCommand.valueOf(ev
				.getActionCommand());

		Object source = ev.getSource();
		switch (actionCommand) {
			case PENDING_ORDER_TYPE:
				onOrderTypeComboAction(source);
				break;
			case USER_INTERFACE_TYPE:
				onExpiryComboAction(source);
				break;
			case ORDER_OPEN_PLACE:
				placeOrder();
				break;
			case ORDER_OPEN_MODIFY:
				modifyOrder();
				break;
			default:
				break;
		}
	}

	/**
	 * The source combo must hold ExecutionTypeItem entries; choosing OPEN_MARKET_EXECUTION zeroes
	 * and re-arms both spinners, but only when no order is loaded.
	 */
	private void onExpiryComboAction(Object source) {
		if (source instanceof JComboBox) {
			JComboBox uiTypeCombo = (JComboBox) source;
			ExecutionTypeItem orderActionItem = (ExecutionTypeItem) uiTypeCombo
					.getSelectedItem();
			ExecutionType orderAction = orderActionItem.getOrderAction();
			switch (orderAction) {
				case OPEN_MARKET_EXECUTION:
					resetBoundsIfNoOrder();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * OCO types enable both spinners; single-leg types enable one according to the quote method;
	 * every path zeroes the spinners.
	 */
	private void onOrderTypeComboAction(Object source) {
		if (source instanceof JComboBox) {
			JComboBox orderTypeCombo = (JComboBox) source;

			OrderTypeItem orderTypeItem = (OrderTypeItem) orderTypeCombo
					.getSelectedItem();
			PendingOrderType orderType = orderTypeItem.getOrderType();
			switch (orderType) {
				case OPEN_BUY_OCO:
				case OPEN_SELL_OCO:
					enableBoundsForType();
					break;
				case OPEN_BUY_LIMIT:
				case OPEN_BUY_STOP:
				case OPEN_SELL_LIMIT:
				case OPEN_SELL_STOP:
					applyOrderTypeMode(orderType);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Insert order.
	 */
	private void placeOrder() {
		// Without a contract nothing can be checked, so a short error is shown: phrase.201 is
		// added only when the client is missing too, phrase.202 always.
		if (userSelectedContractVo == null) {
			String message = messageSourceAccessor.getMessage(
					"phrase.001",
					getLocale());
			if (userSelectedClientVo == null) {
				message += "\n- " + messageSourceAccessor.getMessage(
						"phrase.201",
						getLocale());
			}
			message += "\n- " + messageSourceAccessor.getMessage(
					"phrase.202",
					getLocale());
			String[] options = { messageSourceAccessor.getMessage(
					"option.ok",
					getLocale()) };
			JOptionPane.showOptionDialog(
					null,
					message,
					messageSourceAccessor.getMessage("title.error", getLocale()),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					options,
					options[0]);
			return;
		}

		PriceSide priceSide = getQuoteSide();

		String rateCode = userSelectedContractVo.getRateCode();
		// The client rate must exist here; bid, ask and the distance limits are all read from it.
		RateVo rateVo = rateService.getClientRate(
				rateCode,
				userSelectedClientVo);
		BigDecimal bid = rateVo.getDisplayBid();
		BigDecimal ask = rateVo.getDisplayAsk();

		// Both lot limits are ZERO when the client or contract is missing.
		BigDecimal minLot = getMinLot3();
		BigDecimal maxLot = getMaxLot3();

		Short orderLowerLmt = rateVo.getOrderLowerLmt();
		Short orderIfdoneLmt = rateVo.getOrderIfdoneLmt();

		boolean clientSelected = (userSelectedClientVo != null);
		boolean contractSelected = (userSelectedContractVo != null);
		boolean lotInBoundary = isLotInRange(minLot, maxLot);
		boolean lowerBoundValid = isLowerBoundValid(priceSide, bid, ask);
		boolean upperBoundValid = isUpperBoundValid(priceSide, bid, ask);

		// Close rates are checked only for single-leg types. The filled spinner, lower first,
		// stands in for both bid and ask with IfDoneFlag.NO. Example: buy limit under "D" with
		// lower 1.2000 and upper 0 checks the close stop and limit as if the market were
		// 1.2000/1.2000. With neither spinner filled both close checks fail.
		boolean openOcoStopValid = true;
		boolean openOcoLimitValid = true;
		PendingOrderType orderType = getSelectedOrderType();
		if (PendingOrderType.OPEN_BUY_OCO != orderType
				&& PendingOrderType.OPEN_SELL_OCO != orderType) {

			if (lowerBoundValid && upperBoundValid) {
				BigDecimal lowerBound = (BigDecimal) getLowerBoundSpinner()
						.getValue();
				BigDecimal upperBound = (BigDecimal) getUpperBoundSpinner()
						.getValue();

				BigDecimal bound = null;
				if (DecimalUtils.hasValue(lowerBound)) {
					bound = lowerBound;
				} else if (DecimalUtils.hasValue(upperBound)) {
					bound = upperBound;
				}

				if (bound == null) {
					openOcoStopValid = false;
					openOcoLimitValid = false;
				} else {
					openOcoStopValid = isCloseStopValid(
							priceSide,
							IfDoneFlag.NO,
							bound,
							bound);
					openOcoLimitValid = isCloseLimitValid(
							priceSide,
							IfDoneFlag.NO,
							bound,
							bound);
				}
			}
		}

		// Rate range and last digit are checked by base-class methods, and they produce their own
		// dialogs ahead of the combined list.
		boolean rateInRange = checkRateRange();
		boolean lastDigitValid = checkLastDigit();
		if (clientSelected && contractSelected && lotInBoundary
				&& lowerBoundValid
				&& upperBoundValid
				&& openOcoStopValid
				&& openOcoLimitValid
				&& rateInRange
				&& lastDigitValid) {

			String cltCode = userSelectedClientVo.getCltCode();
			String cont = userSelectedContractVo.getCont();

			// The side code is derived back from the price side, so it matches the selected buy or
			// sell type.
			String bs = toSideCode(priceSide);
			// Open stop and limit rates are read from whichever spinner the type and quote method
			// assign them to; a rate the type does not use is null.
			String oco = getOrderTypeCode();
			BigDecimal openStopRate = getPrimaryOpenPrice();
			BigDecimal openLimitRate = getSecondaryOpenPrice();
			ExpiryMode expiryMode = getSelectedExpiryMode();
			Boolean isPartial = getPartialFillFlag();

			OrderVo orderVo = new OrderVo();
			orderVo.setCltCode(cltCode);
			orderVo.setCont(cont);
			orderVo.setBs(bs);

			orderVo.setLot(lotSize);

			orderVo.setType(oco);
			orderVo.setOpenStopRate(openStopRate);
			orderVo.setOpenLimitRate(openLimitRate);
			orderVo.setCloseStopRate(closeStopRate);
			orderVo.setCloseLimitRate(closeLimitRate);

			orderVo.setExpMode(expiryMode.getCode());
			orderVo.setIsPartial(isPartial);

			// The callback runs only after the insert call returns; failures from the service are
			// not caught here.
			orderService.insertOrder(orderVo);

			panelCallback.onOrderSubmitted();
		} else if (!rateInRange) {
			JOptionPane.showMessageDialog(
					null,
					messageSourceAccessor.getMessage(
							"message.00089",
							getLocale()));
		} else if (!lastDigitValid) {
			JOptionPane.showMessageDialog(
					null,
					messageSourceAccessor.getMessage(
							"message.00025",
							getLocale()));
		} else {
			// Combined message: phrase.001 followed by one line per failed check. Both bound lines
			// are formatted with orderLowerLmt and both close lines with orderIfdoneLmt;
			// String.valueOf on a null Short gives "null".
			String title = messageSourceAccessor.getMessage(
					"title.error",
					getLocale());
			String message = messageSourceAccessor.getMessage(
					"phrase.001",
					getLocale());
			message += clientSelected ? "" : "\n- "
					+ messageSourceAccessor.getMessage(
							"phrase.201",
							getLocale());
			message += contractSelected ? "" : "\n- "
					+ messageSourceAccessor.getMessage(
							"phrase.202",
							getLocale());
			{
				String minLotString = minLot.toString();
				String maxLotString = maxLot.toString();
				Object[] messageArgs = { minLotString, maxLotString };
				message += lotInBoundary ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.205",
								messageArgs,
								getLocale());
			}
			{
				String val = String.valueOf(orderLowerLmt);
				Object[] messageArgs = { val };
				message += lowerBoundValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.210",
								messageArgs,
								getLocale());
				message += upperBoundValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.211",
								messageArgs,
								getLocale());
			}
			{
				String val = String.valueOf(orderIfdoneLmt);
				Object[] messageArgs = { val };
				message += openOcoStopValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.213",
								messageArgs,
								getLocale());

				message += openOcoLimitValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.214",
								messageArgs,
								getLocale());
			}
			String[] options = { messageSourceAccessor.getMessage(
					"option.ok",
					getLocale()) };
			JOptionPane.showOptionDialog(
					null,
					message,
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					options,
					options[0]);
		}
	}

	/**
	 * Modify order.
	 */
	private void modifyOrder() {
		// Assumes a contract, a client rate and a loaded order exist; there is no early exit as in
		// placeOrder.
		PriceSide priceSide = getQuoteSide();

		String rateCode = userSelectedContractVo.getRateCode();
		RateVo rateVo = rateService.getClientRate(
				rateCode,
				userSelectedClientVo);
		BigDecimal bid = rateVo.getDisplayBid();
		BigDecimal ask = rateVo.getDisplayAsk();

		Short orderLowerLmt = rateVo.getOrderLowerLmt();
		Short orderIfdoneLmt = rateVo.getOrderIfdoneLmt();

		boolean lowerBoundValid = true;
		BigDecimal lowerBound = (BigDecimal) getLowerBoundSpinner().getValue();
		// A bound is rechecked against the market only if the type or that bound changed; an
		// untouched original bound passes even if the market has moved. Example: original lower
		// 1.2000, spinner still 1.2000, same type: no rate check.
		if (isOrderTypeChanged() || isLowerBoundChanged()) {
			lowerBoundValid = isLowerBoundValid(priceSide, bid, ask);
		}

		boolean upperBoundValid = true;
		BigDecimal upperBound = (BigDecimal) getUpperBoundSpinner().getValue();
		if (isOrderTypeChanged() || isUpperBoundChanged()) {
			upperBoundValid = isUpperBoundValid(priceSide, bid, ask);
		}

		PendingOrderType currentOrderType = getSelectedOrderType();
		// OCO orders need both spinners filled, whatever the change checks said.
		if (PendingOrderType.OPEN_BUY_OCO == currentOrderType
				|| PendingOrderType.OPEN_SELL_OCO == currentOrderType) {

			if (DecimalUtils.isEmpty(lowerBound)) {
				lowerBoundValid = false;
			}

			if (DecimalUtils.isEmpty(upperBound)) {
				upperBoundValid = false;
			}
		}
		// At least one spinner must hold a value for any order type.
		if (DecimalUtils.isEmpty(lowerBound)
				&& DecimalUtils.isEmpty(upperBound)) {
			lowerBoundValid = false;
			upperBoundValid = false;
		}

		boolean openOcoStopValid = true;
		boolean openOcoLimitValid = true;
		if (PendingOrderType.OPEN_BUY_OCO != currentOrderType
				&& PendingOrderType.OPEN_SELL_OCO != currentOrderType) {

			// If neither bound is Apt, close rates are checked against the filled bound with
			// IfDoneFlag.NO as in placeOrder; otherwise against live bid and ask with
			// IfDoneFlag.YES, which keeps the order lower limit.
			if (lowerBoundValid && upperBoundValid) {
				if (!isLowerBoundApt() && !isUpperBoundApt()) {
					lowerBound = (BigDecimal) getLowerBoundSpinner().getValue();
					upperBound = (BigDecimal) getUpperBoundSpinner().getValue();

					BigDecimal bound = null;
					if (DecimalUtils.hasValue(lowerBound)) {
						bound = lowerBound;
					} else if (DecimalUtils.hasValue(upperBound)) {
						bound = upperBound;
					}

					if (bound == null) {
						openOcoStopValid = false;
						openOcoLimitValid = false;
					} else {
						openOcoStopValid = isCloseStopValid(
								priceSide,
								IfDoneFlag.NO,
								bound,
								bound);
						openOcoLimitValid = isCloseLimitValid(
								priceSide,
								IfDoneFlag.NO,
								bound,
								bound);
					}
				} else {
					openOcoStopValid = isCloseStopValid(
							priceSide,
							IfDoneFlag.YES,
							bid,
							ask);
					openOcoLimitValid = isCloseLimitValid(
							priceSide,
							IfDoneFlag.YES,
							bid,
							ask);
				}
			}
		}

		boolean rateInRange = checkRateRange();
		boolean lastDigitValid = checkLastDigit();
		if (lowerBoundValid
				&& upperBoundValid
				&& openOcoStopValid
				&& openOcoLimitValid
				&& rateInRange
				&& lastDigitValid) {

			// Only after a successful update is the submission callback fired.
			sendModifyOrder();

			panelCallback.onOrderSubmitted();
		} else if (!rateInRange) {
			JOptionPane.showMessageDialog(
					null,
					messageSourceAccessor.getMessage(
							"message.00089",
							getLocale()));
		} else if (!lastDigitValid) {
			JOptionPane.showMessageDialog(
					null,
					messageSourceAccessor.getMessage(
							"message.00025",
							getLocale()));
		} else {
			String title = messageSourceAccessor.getMessage(
					"title.error",
					getLocale());

			String message = messageSourceAccessor.getMessage(
					"phrase.001",
					getLocale());

			String val = String.valueOf(orderLowerLmt);
			Object[] messageArgs = { val };
			message += lowerBoundValid ? "" : "\n- "
					+ messageSourceAccessor.getMessage(
							"phrase.210",
							messageArgs,
							getLocale());
			message += upperBoundValid ? "" : "\n- "
					+ messageSourceAccessor.getMessage(
							"phrase.211",
							messageArgs,
							getLocale());
			// Without Apt bounds the close lines use orderIfdoneLmt; in the other branch
			// messageArgs still holds orderLowerLmt, so the close lines are formatted with that
			// value.
			if (!isLowerBoundApt() && !isUpperBoundApt()) {
				val = String.valueOf(orderIfdoneLmt);
				messageArgs = new Object[] {
						val
				};

				message += openOcoStopValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.213",
								messageArgs,
								getLocale());

				message += openOcoLimitValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.214",
								messageArgs,
								getLocale());

			} else {
				message += openOcoStopValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.213",
								messageArgs,
								getLocale());

				message += openOcoLimitValid ? "" : "\n- "
						+ messageSourceAccessor.getMessage(
								"phrase.214",
								messageArgs,
								getLocale());
			}

			String[] options = { messageSourceAccessor.getMessage(
					"option.ok",
					getLocale()) };
			JOptionPane.showOptionDialog(
					null,
					message,
					title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					options,
					options[0]);
		}
	}

	/**
	 * Returns false when no baseline type was recorded, so in the insert flow the type never
	 * counts as changed.
	 */
	private boolean isOrderTypeChanged() {
		boolean changed = false;

		if (currentOrderType != null) {
			OrderTypeItem orderTypeItem = (OrderTypeItem) getOrderTypeCombo()
					.getSelectedItem();
			PendingOrderType orderType = orderTypeItem.getOrderType();
			changed = (currentOrderType != orderType);
		}

		return changed;
	}

	/**
	 * True when both values are non-null and differ numerically, or when there was no original
	 * value and a non-empty one is now entered. && binds tighter than ||. compareTo ignores scale,
	 * so 1.20 and 1.2000 are equal. Example: original 0 with new 1.2500 counts as changed.
	 */
	private boolean isLowerBoundChanged() {
		boolean changed = false;

		BigDecimal originalOpenLowerBound = getOriginalLowerBound();
		BigDecimal newOpenLowerBound = (BigDecimal) getLowerBoundSpinner()
				.getValue();

		if (originalOpenLowerBound != null && newOpenLowerBound != null
				&& originalOpenLowerBound.compareTo(newOpenLowerBound) != 0
				|| DecimalUtils.isEmpty(originalOpenLowerBound) &&
				newOpenLowerBound != null
				&& DecimalUtils.hasValue(newOpenLowerBound)) {
			changed = true;
		}

		return changed;
	}

	/**
	 * Same test as isLowerBoundChanged for the upper spinner.
	 */
	private boolean isUpperBoundChanged() {
		boolean changed = false;

		BigDecimal originalOpenUpperBound = getOriginalUpperBound();
		BigDecimal newOpenUpperBound = (BigDecimal) getUpperBoundSpinner()
				.getValue();

		if (originalOpenUpperBound != null && newOpenUpperBound != null
				&& originalOpenUpperBound.compareTo(newOpenUpperBound) != 0
				|| DecimalUtils.isEmpty(originalOpenUpperBound) &&
				newOpenUpperBound != null
				&& DecimalUtils.hasValue(newOpenUpperBound)) {
			changed = true;
		}

		return changed;
	}

	/**
	 * Reference, client code and contract come from the loaded order and not from the current
	 * selection; side, type, rates, expiry and partial fill come from the widgets.
	 */
	private void sendModifyOrder() {
		PriceSide priceSide = getQuoteSide();

		Long ref = currentOrder.getRef();
		String cltCode = currentOrder.getCltCode();
		String cont = currentOrder.getCont();

		String bs = toSideCode(priceSide);
		String oco = getOrderTypeCode();
		BigDecimal openStopRate = getPrimaryOpenPrice();
		BigDecimal openLimitRate = getSecondaryOpenPrice();
		ExpiryMode expiryMode = getSelectedExpiryMode();
		Boolean isPartial = getPartialFillFlag();

		OrderVo orderVo = new OrderVo();
		orderVo.setRef(ref);
		orderVo.setCltCode(cltCode);
		orderVo.setCont(cont);
		orderVo.setBs(bs);

		orderVo.setLot(lotSize);

		orderVo.setType(oco);
		orderVo.setOpenStopRate(openStopRate);
		orderVo.setOpenLimitRate(openLimitRate);
		orderVo.setCloseStopRate(closeStopRate);
		orderVo.setCloseLimitRate(closeLimitRate);

		orderVo.setExpMode(expiryMode.getCode());
		orderVo.setIsPartial(isPartial);

		orderService.updateOrder(orderVo);
	}

	/**
	 * Returns the side of order.
	 * 
	 * @return the side of order.
	 */
	private PriceSide getQuoteSide() {
		PriceSide priceSide = null;

		PendingOrderType orderType = getSelectedOrderType();
		String instMtd = userSelectedContractVo.getQuoteMtd();

		switch (orderType) {
			case OPEN_BUY_OCO:
			case OPEN_BUY_LIMIT:
			case OPEN_BUY_STOP:
				if ("D".equals(instMtd)) {
					priceSide = PriceSide.ASK;
				} else if ("I".equals(instMtd)) {
					priceSide = PriceSide.BID;
				}
				break;
			case OPEN_SELL_OCO:
			case OPEN_SELL_LIMIT:
			case OPEN_SELL_STOP:
				if ("D".equals(instMtd)) {
					priceSide = PriceSide.BID;
				} else if ("I".equals(instMtd)) {
					priceSide = PriceSide.ASK;
				}
				break;
			default:
				break;
		}

		return priceSide;
	}

	/**
	 * Inverse of getQuoteSide: OPEN_BUY_STOP under "D" gives ASK, which maps back to "B". Another
	 * quote method gives null.
	 */
	private String toSideCode(PriceSide priceSide) {
		String bs = null;

		String instMtd = userSelectedContractVo.getQuoteMtd();
		switch (priceSide) {
			case BID:
				if ("D".equals(instMtd)) {

					bs = "S";
				} else if ("I".equals(instMtd)) {

					bs = "B";
				}
				break;
			case ASK:
				if ("D".equals(instMtd)) {

					bs = "B";
				} else if ("I".equals(instMtd)) {

					bs = "S";
				}
				break;
			default:
				break;
		}
		return bs;
	}

	/**
	 * OCO orders always get "N"; a single-leg order gets "I" when either close rate has a value,
	 * otherwise "N".
	 */
	private String getOrderTypeCode() {
		String oco;

		PendingOrderType orderType = getSelectedOrderType();

		if (PendingOrderType.OPEN_BUY_OCO == orderType
				|| PendingOrderType.OPEN_SELL_OCO == orderType) {

			oco = "N";
		} else {

			if (DecimalUtils.isEmpty(closeStopRate) &&
					DecimalUtils.isEmpty(closeLimitRate)) {
				oco = "N";
			} else {
				oco = "I";
			}
		}

		return oco;
	}

	/**
	 * Picks the open stop rate from the spinner resolveBoundKind assigns to stops: upper for a buy
	 * under "D", lower under "I", and reversed for a sell. Limit-only types get null.
	 */
	private BigDecimal getPrimaryOpenPrice() {
		BigDecimal openStopRate = null;

		PendingOrderType orderType = getSelectedOrderType();
		String instMtd = userSelectedContractVo.getQuoteMtd();

		switch (orderType) {
			case OPEN_BUY_OCO:
			case OPEN_BUY_STOP:

				if ("D".equals(instMtd)) {
					openStopRate = (BigDecimal) getUpperBoundSpinner()
							.getValue();
				} else if ("I".equals(instMtd)) {
					openStopRate = (BigDecimal) getLowerBoundSpinner()
							.getValue();
				}
				break;
			case OPEN_SELL_OCO:
			case OPEN_SELL_STOP:

				if ("D".equals(instMtd)) {
					openStopRate = (BigDecimal) getLowerBoundSpinner()
							.getValue();
				} else if ("I".equals(instMtd)) {
					openStopRate = (BigDecimal) getUpperBoundSpinner()
							.getValue();
				}
				break;
			default:
				break;
		}

		return openStopRate;
	}

	/**
	 * Picks the open limit rate the same way: lower spinner for a buy under "D", upper under "I",
	 * reversed for a sell; stop-only types get null.
	 */
	private BigDecimal getSecondaryOpenPrice() {
		BigDecimal openLimitRate = null;

		PendingOrderType orderType = getSelectedOrderType();
		String instMtd = userSelectedContractVo.getQuoteMtd();

		switch (orderType) {
			case OPEN_BUY_OCO:
			case OPEN_BUY_LIMIT:

				if ("D".equals(instMtd)) {
					openLimitRate = (BigDecimal) getLowerBoundSpinner()
							.getValue();
				} else if ("I".equals(instMtd)) {
					openLimitRate = (BigDecimal) getUpperBoundSpinner()
							.getValue();
				}
				break;
			case OPEN_SELL_OCO:
			case OPEN_SELL_LIMIT:

				if ("D".equals(instMtd)) {
					openLimitRate = (BigDecimal) getUpperBoundSpinner()
							.getValue();
				} else if ("I".equals(instMtd)) {
					openLimitRate = (BigDecimal) getLowerBoundSpinner()
							.getValue();
				}
				break;
			default:
				break;
		}

		return openLimitRate;
	}

	private Boolean getPartialFillFlag() {
		Boolean isPartial = Boolean.FALSE;

		if (getPartialFillCheck().isSelected()) {
			isPartial = Boolean.TRUE;
		}

		return isPartial;
	}

	/**
	 * Looks up the spread lot by the client's spread code and the contract's spread group; ZERO
	 * when either selection is missing.
	 */
	private BigDecimal getMinLot3() {
		BigDecimal minLot = BigDecimal.ZERO;
		if (userSelectedClientVo != null && userSelectedContractVo != null) {
			String spdCode = userSelectedClientVo.getSpdCode();
			Short spdGrp = userSelectedContractVo.getSpdGrp();
			minLot = spreadLotService.getSpreadLot(
					spdCode,
					spdGrp).getMinLot();
		}
		return minLot;
	}

	private BigDecimal getMaxLot3() {
		BigDecimal maxLot = BigDecimal.ZERO;
		if (userSelectedClientVo != null && userSelectedContractVo != null) {
			String spdCode = userSelectedClientVo.getSpdCode();
			Short spdGrp = userSelectedContractVo.getSpdGrp();
			maxLot = spreadLotService.getSpreadLot(
					spdCode,
					spdGrp).getMaxLot();
		}
		return maxLot;
	}

	/**
	 * The lot must lie within min and max inclusive and be a whole multiple of the minimum lot.
	 * Example: min 0.1, max 50, lot 2.3 gives remainder 0 and passes; lot 2.35 leaves 0.05 and
	 * fails.
	 */
	private boolean isLotInRange(BigDecimal minLot, BigDecimal maxLot) {
		log.debug(
				new StringBuilder().append("Lot boundary: ").append(minLot)
						.append(" - ").append(maxLot)
						.append("; Input: ").append(lotSize).toString());

		boolean lotInRange = false;
		if (minLot.compareTo(lotSize) <= 0 && lotSize.compareTo(maxLot) <= 0) {

			BigDecimal remainder = lotSize.remainder(minLot);
			if (BigDecimal.ZERO.compareTo(remainder) == 0) {
				lotInRange = true;
			}
		}

		return lotInRange;
	}

	/**
	 * An empty spinner is valid only when the type disables it; a filled one is checked as a stop
	 * or limit, depending on which kind belongs to the lower spinner.
	 */
	private boolean isLowerBoundValid(PriceSide priceSide, BigDecimal bid,
			BigDecimal ask) {

		boolean valid = false;
		BigDecimal lowerBound = (BigDecimal) getLowerBoundSpinner().getValue();
		if (DecimalUtils.isEmpty(lowerBound)) {

			if (!lowerBoundEnabled) {
				valid = true;
			}
		} else {
			PriceType priceType = resolveStopOrLimit(
					priceSide,
					BoundKind.LOWER);
			valid = isRateValid(priceSide, priceType, lowerBound, bid,
					ask);
		}

		return valid;
	}

	/**
	 * Same rule as isLowerBoundValid for the upper spinner.
	 */
	private boolean isUpperBoundValid(PriceSide priceSide, BigDecimal bid,
			BigDecimal ask) {

		boolean valid = false;
		BigDecimal upperBound = (BigDecimal) getUpperBoundSpinner().getValue();
		if (DecimalUtils.isEmpty(upperBound)) {
			if (!upperBoundEnabled) {
				valid = true;
			}
		} else {
			PriceType priceType = resolveStopOrLimit(
					priceSide,
					BoundKind.UPPER);

			valid = isRateValid(priceSide, priceType, upperBound, bid,
					ask);
		}

		return valid;
	}

	/**
	 * Inverse of resolveBoundKind, working from the side code that toSideCode derives: under "D" a
	 * buy's lower spinner is a LIMIT and its upper a STOP, a sell the reverse, and "I" mirrors
	 * "D". Unknown codes give null, which neither price-type branch of isRateValid matches.
	 */
	private PriceType resolveStopOrLimit(PriceSide priceSide,
			BoundKind boundKind) {
		PriceType priceType = null;

		String instMtd = userSelectedContractVo.getQuoteMtd();
		String bs = toSideCode(priceSide);

		if ("D".equals(instMtd)) {
			if ("B".equals(bs)) {

				if (BoundKind.LOWER == boundKind) {
					priceType = PriceType.LIMIT;
				} else if (BoundKind.UPPER == boundKind) {
					priceType = PriceType.STOP;
				}
			} else if ("S".equals(bs)) {

				if (BoundKind.LOWER == boundKind) {
					priceType = PriceType.STOP;
				} else if (BoundKind.UPPER == boundKind) {
					priceType = PriceType.LIMIT;
				}
			}
		} else if ("I".equals(instMtd)) {
			if ("B".equals(bs)) {

				if (BoundKind.LOWER == boundKind) {
					priceType = PriceType.STOP;
				} else if (BoundKind.UPPER == boundKind) {
					priceType = PriceType.LIMIT;
				}
			} else if ("S".equals(bs)) {
				if (BoundKind.LOWER == boundKind) {
					priceType = PriceType.LIMIT;
				} else if (BoundKind.UPPER == boundKind) {
					priceType = PriceType.STOP;
				}
			}
		}

		return priceType;
	}

	/**
	 * Fails at once on a bad last digit or a missing bid or ask. The distance limits are the rate
	 * unit times the order limits; for example dps 4 with orderLowerLmt 30 gives 0.0030. Stops go
	 * through QuoteUtil's mirrored bounds check and limits through the plain one.
	 */
	private boolean isRateValid(PriceSide priceSide, PriceType priceType,
			BigDecimal rate, BigDecimal bid, BigDecimal ask) {
		boolean rateInBoundary = false;

		boolean lastDigitValid = isLastDigitValid(rate);
		if (bid != null && ask != null && lastDigitValid) {
			String bs = toSideCode(priceSide);
			String instMtd = userSelectedContractVo.getQuoteMtd();

			String rateCode = userSelectedContractVo.getRateCode();
			RateVo rateVo = rateService.getClientRate(
					rateCode,
					userSelectedClientVo);
			Short dps = rateVo.getDps();
			Short orderLowerLmt = rateVo.getOrderLowerLmt();
			Short orderUpperLmt = rateVo.getOrderUpperLmt();

			BigDecimal rateUnit = BigDecimal.ONE.movePointLeft(dps.shortValue());
			BigDecimal lowerLimit = rateUnit.multiply(new BigDecimal(
					orderLowerLmt.shortValue()));
			BigDecimal upperLimit = rateUnit.multiply(new BigDecimal(
					orderUpperLmt.shortValue()));

			if (PriceType.STOP == priceType) {
				rateInBoundary = QuoteUtil.isWithinMirroredBounds(
						rate,
						bs,
						instMtd,
						lowerLimit,
						upperLimit,
						bid,
						ask);
			} else if (PriceType.LIMIT == priceType) {
				rateInBoundary = QuoteUtil.isWithinBounds(
						rate,
						bs,
						instMtd,
						lowerLimit,
						upperLimit,
						bid,
						ask);
			}
		}

		return rateInBoundary;
	}

	/**
	 * With rounding the rate must be a multiple of five units; with dps 3 the unit is 0.005, so
	 * 1.235 passes and 1.237, remainder 0.002, fails. Without rounding, or with a null flag
	 * (logged), every rate passes.
	 */
	private boolean isLastDigitValid(BigDecimal rate) {
		boolean valid = false;

		String rateCode = userSelectedContractVo.getRateCode();
		RateVo rateVo = rateService.getClientRate(
				rateCode,
				userSelectedClientVo);
		Boolean lastDigitRound = rateVo.getLastDigitRound();
		if (lastDigitRound != null) {
			if (lastDigitRound) {

				Short dps = rateVo.getDps();
				BigDecimal rateUnit = BigDecimal.ONE.movePointLeft(dps
						.shortValue()).multiply(new BigDecimal("5"));

				BigDecimal remainder = rate.remainder(rateUnit);
				log.debug(new StringBuilder().append("Rate Unit: ").append(
						rateUnit).toString());
				log.debug(new StringBuilder().append("Remainder: ").append(
						remainder).toString());
				if (BigDecimal.ZERO.compareTo(remainder) == 0) {
					valid = true;
				}
			} else {

				valid = true;
			}
		} else {
			log.warn("RateVo.lastDigitRound is null, assume last digit is valid.");
			valid = true;
		}

		return valid;
	}

	/**
	 * An empty close stop needs no check; otherwise it is tested as a STOP around the given bid
	 * and ask.
	 */
	private boolean isCloseStopValid(PriceSide priceSide, IfDoneFlag ifDone,
			BigDecimal bid, BigDecimal ask) {
		boolean valid;

		if (DecimalUtils.isEmpty(closeStopRate)) {
			valid = true;
		} else {
			valid = isRateInBounds(
					priceSide,
					PriceType.STOP,
					ifDone,
					closeStopRate,
					bid,
					ask);
		}

		return valid;
	}

	/**
	 * An empty close limit needs no check; otherwise it is tested as a LIMIT.
	 */
	private boolean isCloseLimitValid(PriceSide priceSide, IfDoneFlag ifDone,
			BigDecimal bid, BigDecimal ask) {
		boolean valid;

		if (DecimalUtils.isEmpty(closeLimitRate)) {
			valid = true;
		} else {
			valid = isRateInBounds(
					priceSide,
					PriceType.LIMIT,
					ifDone,
					closeLimitRate,
					bid,
					ask);
		}

		return valid;
	}

	private boolean isRateInBounds(PriceSide priceSide, PriceType priceType,
			IfDoneFlag ifDone,
			BigDecimal rate,
			BigDecimal bid, BigDecimal ask) {
		boolean rateInBoundary = false;

		boolean lastDigitValid = isLastDigitValid(rate);
		if (bid != null && ask != null && lastDigitValid) {
			// toBuySellCode gives the code opposite to toSideCode for the same price side, so
			// close rates are checked for the side that closes the position.
			String bs = toBuySellCode(priceSide);
			String instMtd = userSelectedContractVo.getQuoteMtd();

			String rateCode = userSelectedContractVo.getRateCode();
			RateVo rateVo = rateService.getClientRate(
					rateCode,
					userSelectedClientVo);
			Short dps = rateVo.getDps();
			Short orderLowerLmt = rateVo.getOrderLowerLmt();
			Short orderIfdoneLmt = rateVo.getOrderIfdoneLmt();
			Short orderUpperLmt = rateVo.getOrderUpperLmt();

			BigDecimal rateUnit = BigDecimal.ONE.movePointLeft(dps.shortValue());
			BigDecimal lowerLimit = rateUnit.multiply(new BigDecimal(
					orderLowerLmt.shortValue()));
			// without an if-done rate the if-done limit replaces the lower limit
			if (IfDoneFlag.NO == ifDone) {
				lowerLimit = rateUnit.multiply(new BigDecimal(
						orderIfdoneLmt.shortValue()));
			}
			BigDecimal upperLimit = rateUnit.multiply(new BigDecimal(
					orderUpperLmt.shortValue()));

			if (PriceType.STOP == priceType) {
				rateInBoundary = QuoteUtil.isWithinMirroredBounds(
						rate,
						bs,
						instMtd,
						lowerLimit,
						upperLimit,
						bid,
						ask);
			} else if (PriceType.LIMIT == priceType) {
				rateInBoundary = QuoteUtil.isWithinBounds(
						rate,
						bs,
						instMtd,
						lowerLimit,
						upperLimit,
						bid,
						ask);
			}
		}

		return rateInBoundary;
	}

	/**
	 * For every price side and quote method it returns the opposite of toSideCode: BID under "D"
	 * gives "B" here but "S" there.
	 */
	private String toBuySellCode(PriceSide priceSide) {
		String bs = null;

		String instMtd = userSelectedContractVo.getQuoteMtd();
		switch (priceSide) {
			case BID:
				if ("D".equals(instMtd)) {

					bs = "B";
				} else if ("I".equals(instMtd)) {

					bs = "S";
				}
				break;
			case ASK:
				if ("D".equals(instMtd)) {

					bs = "S";
				} else if ("I".equals(instMtd)) {

					bs = "B";
				}
				break;
			default:
				break;
		}
		return bs;
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		Object source = ev.getSource();

		// JSpinner.getPreviousValue is the value one step below the current one, not the value
		// before this change. Stepping up from zero therefore yields zero as the previous value,
		// which triggers seeding.
		if (source == lowerBoundSpinner) {
			BigDecimal oldOpenLowerBound = (BigDecimal) lowerBoundSpinner
					.getPreviousValue();
			BigDecimal newOpenLowerBound = (BigDecimal) lowerBoundSpinner
					.getValue();
			log.debug(new StringBuilder().append(
					"Open Lower Bound need to reset: ").append(
					lowerBoundResetPending).append(
					", Previous Open Lower Bound: ").append(oldOpenLowerBound)
					.append(", Current Open Lower Bound: ").append(
							newOpenLowerBound).toString());

			// the first change away from an empty bound starts at the current ask rate
			if (lowerBoundResetPending
					&& (DecimalUtils.isEmpty(oldOpenLowerBound)
							|| DecimalUtils.isEmpty(newOpenLowerBound))) {
				// The flag is cleared before setValue, so the nested stateChanged that setValue
				// fires only notifies listeners; listeners can thus hear the seeded value twice.
				lowerBoundResetPending = false;

				BigDecimal askRate = getAskRate();
				lowerBoundSpinner.setValue(askRate);
			}

			BigDecimal selectedValue = (BigDecimal) lowerBoundSpinner
					.getValue();
			notifyLowerBound(selectedValue);
		} else if (source == upperBoundSpinner) {
			BigDecimal oldOpenUpperBound = (BigDecimal) upperBoundSpinner
					.getPreviousValue();
			BigDecimal newOpenUpperBound = (BigDecimal) upperBoundSpinner
					.getValue();
			log.debug(new StringBuilder().append(
					"Open Upper Bound need to reset: ").append(
					upperBoundResetPending).append(
					", Previous Open Upper Bound: ").append(oldOpenUpperBound)
					.append(", Current Open Upper Bound: ").append(
							newOpenUpperBound).toString());
			if (upperBoundResetPending
					&& (DecimalUtils.isEmpty(oldOpenUpperBound)
							|| DecimalUtils.isEmpty(newOpenUpperBound))) {
				upperBoundResetPending = false;

				BigDecimal askRate = getAskRate();
				upperBoundSpinner.setValue(askRate);
			}

			BigDecimal selectedValue = (BigDecimal) upperBoundSpinner
					.getValue();
			notifyUpperBound(selectedValue);
		}
	}

	@Override
	public void addLowerBoundListener(LowerBoundListener l) {
		// A listener already present is not added again, so it is notified once per change.
		if (!lowerBoundListeners.contains(l)) {
			lowerBoundListeners.add(l);
		}
	}

	@Override
	public void removeLowerBoundListener(LowerBoundListener l) {
		lowerBoundListeners.remove(l);
	}

	@Override
	public void notifyLowerBound(BigDecimal v) {

		for (LowerBoundListener l : lowerBoundListeners) {
			l.lowerBoundChanged(v);
		}
	}

	@Override
	public void addUpperBoundListener(UpperBoundListener l) {
		if (!upperBoundListeners.contains(l)) {
			upperBoundListeners.add(l);
		}
	}

	@Override
	public void removeUpperBoundListener(UpperBoundListener l) {
		upperBoundListeners.remove(l);
	}

	@Override
	public void notifyUpperBound(BigDecimal v) {

		for (UpperBoundListener l : upperBoundListeners) {
			l.upperBoundChanged(v);
		}
	}

	@Override
	public void onClientChanged(ClientVo clientVo) {
		// After the base-class handling, the bounds are reset in the insert flow and the expiry
		// modes are rebuilt for the new client's GTC flag; in modify mode the list is left alone
		// so the loaded expiry choice survives.
		super.onClientChanged(clientVo);

		resetBoundsIfNoOrder();

		if (UserInterfaceMode.MODIFY_ORDER_MODE != userInterfaceMode) {

			populateExpiryModes();
		}

		// The place button is enabled only while a client is selected.
		if (userSelectedClientVo == null) {
			disablePlaceButton();
		} else {
			enablePlaceButton();
		}
	}

	@Override
	public void onContractChanged(ContractVo contractVo) {
		// A new contract can change the decimals and bound meaning, so in the insert flow both
		// spinners are zeroed and their step and editor refreshed.
		super.onContractChanged(contractVo);

		resetBoundsIfNoOrder();
	}

	@Override
	public void setLotSize(BigDecimal lotSize) {
		this.lotSize = lotSize;
	}

	@Override
	public void setCloseStopRate(BigDecimal closeStopRate) {
		this.closeStopRate = closeStopRate;
	}

	@Override
	public void setCloseLimitRate(BigDecimal closeLimitRate) {
		this.closeLimitRate = closeLimitRate;
	}

	@Override
	public void onRateUpdated(RateVo rateVo, String reason) {
	}

	@Override
	public void cleanUp() {
		System.out.println("PendingOpenPositionOrderPanel2.cleanUp()");

		rateUpdateSource.removeListener(this);

		panelCallback.removeListener(this);
	}

	@Override
	public void onLocaleChanged(Locale locale) {
		// The title and every labelled widget are re-localized; the button never created is passed
		// as null to applyLocale.
		super.onLocaleChanged(locale);

		updateTitle();

		applyLocale(typeLabel, locale);
		applyLocale(expiryModeLabel, locale);
		applyLocale(lowerBoundLabel, locale);
		applyLocale(upperBoundLabel, locale);
		applyLocale(partialFillCheck, locale);
		applyLocale(placeButton, locale);
		applyLocale(modifyButton, locale);
	}
}
