/*
 * Builds a Swing form for placing pending close orders against a fixed list of open positions,
 * optionally followed by a reverse order, or for modifying one loaded close order. create builds
 * the layout first and only then subscribes the panel to contract, client, order-type, locale and
 * theme sources; contract changes reset the rate spinners and client changes refill the expiry
 * choices. Buttons route through actionPerformed to submit or modifyOrder, which check side, lots,
 * stop and limit rates against the current bid and ask, and blocked positions, then either call
 * OrderService or show one localized dialog. The stopLossUpdating and takeProfitUpdating flags are
 * shared between the programmatic rate setters and stateChanged so that filling in a default rate
 * cannot loop. Stop loss values go out to DecimalValueListeners and take profit values to
 * RateUpdateListeners.
 */
package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.model.BoundSpinnerModel;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ButtonColors;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ExpiryMode;
import com.evdatia.rinex.fo.client.ts.ui.order.model.OrderAction;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PriceType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.SubmitType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.order.model.item.ExpiryModeItem;
import com.evdatia.rinex.fo.client.ts.ui.order.model.item.OrderActionItem;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier;
import com.evdatia.rinex.fo.client.ts.ui.order.event.CleanableComponent;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.DecimalValueListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LocaleChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderTypeSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.RateUpdateListener;
import javax.swing.JSpinner;
import com.evdatia.rinex.fo.client.ts.util.DecimalUtils;
import com.evdatia.rinex.fo.client.ts.util.GridConstraintsFactory;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The panel is its own listener for client, contract, locale, button and spinner events, and also
 * the source that relays spinner values to registered decimal and rate listeners.
 */
public class PendingClosePositionOrderPanel extends AbstractOrderPanel
    implements ClientChangeListener, ActionSource, BoundChangeNotifier, LocaleChangeListener,
                   CleanableComponent, ConnectionListener, OrderPanelListener, ActionListener,
                   ChangeListener {

  private static final long serialVersionUID = 1666648183292415925L;

  /**
   * Held per instance and marked transient, so serializing the panel leaves the logger out.
   */
  private final transient Log log = LogFactory.getLog(this.getClass());

  /**
   * initLayout applies these as size, preferred size and minimum size alike, so a layout that
   * honours minimum size keeps the panel at 465 by 220 or larger.
   */
  private static final int WIDTH = 465;
  private static final int HEIGHT = 220;

  /**
   * Blank label whose spaces open a gap between the stop loss spinner and the take profit label on
   * the same row.
   */
  private JLabel padLabel = null;

  /**
   * Blank one-space label in its own cell, spacing the place button from the reverse order row.
   */
  private JLabel spaceLabel = null;

  private JLabel expiryModeLabel = null;

  private JLabel stopLossLabel = null;

  private JLabel takeProfitLabel = null;

  private JLabel reverseLotsLabel = null;

  /**
   * Holds ExpiryModeItem entries only; getSelectedExpiryMode and selectExpiryMode cast every item
   * to that type.
   */
  private JComboBox expiryModeCombo = null;
  private JSpinner stopLossSpinner = null;
  private JSpinner takeProfitSpinner = null;

  /**
   * Created even when settings keep it off the layout, because every order built here still reads
   * its selected state.
   */
  private JCheckBox partialFillCheckBox = null;
  private JCheckBox reverseOrderCheckBox = null;

  private JSpinner reverseLotSpinner = null;

  /**
   * Only one of placeButton and modifyButton is added, depending on userInterfaceMode, yet the
   * reverse toggle still enables and disables placeButton through its lazy getter.
   */
  private JButton placeButton = null;
  private JButton modifyButton = null;
  private JButton placeAndReverseButton = null;

  /**
   * While true, stateChanged may replace an empty stop loss with the default rate; setStopLossRate
   * clears it around its own setValue and stateChanged clears it after the first replacement.
   */
  private boolean stopLossUpdating = true;
  /**
   * Same role as stopLossUpdating, for the take profit spinner.
   */
  private boolean takeProfitUpdating = true;

  private final StationSettings clientSettings;
  private final OrderService orderService;
  /**
   * Consulted only by getBlockedRefs to find positions that may not be closed now.
   */
  private final OrderCache openPositionChecker;
  /**
   * Supplies the spread for the selected client and contract, whose minimum and maximum lot drive
   * the lot checks and the reverse lot step.
   */
  private final SpreadCache chartDataFeed;
  private final ChartThemeSource chartThemeSource;
  private final RateService rateService;

  /**
   * Stays null until setLotSize is called; it is the lot each close order may use at most and is
   * checked against the total open lot before submitting.
   */
  private BigDecimal lotSize = null;

  /**
   * The positions this panel closes; getReverseBs reads the side from the first entry only, and
   * every close order and check iterates the whole list.
   */
  private final List<OpenPositionVo> openPositions;
  /**
   * Set only by loadOrder; modifyOrder and updateExistingOrder read its original rates and
   * identifying fields.
   */
  private OrderVo orderVo;

  /**
   * Chooses in initLayout whether the place button or the modify button is shown.
   */
  private final UserInterfaceMode userInterfaceMode;

  /**
   * Copy-on-write lists let listeners be added or removed while a notification loop is iterating,
   * without a ConcurrentModificationException.
   */
  private final List<DecimalValueListener> decimalValueListeners = new CopyOnWriteArrayList<DecimalValueListener>();
  private final List<RateUpdateListener> rateUpdateListeners = new CopyOnWriteArrayList<RateUpdateListener>();

  /**
   * Property change listener attached to every localized control; each control carries its key in
   * the message.key client property.
   */
  private final MessageBinder messageKeyBinder;

  /**
   * Private so callers go through create, which finishes layout and registration; the three
   * selection sources are used there, not here.
   */
  private PendingClosePositionOrderPanel(final StationSettings clientSettings, final MessageSourceAccessor messageSource,
      final OrderService orderService, final OrderCache openPositionChecker,
      final RateCache chartDataHandler, final SpreadCache chartDataFeed, final RateService rateService,
      final ContractSelectionSource contractSelectionSource, final ClientSelectionSource clientSelectionSource,
      final OrderTypeSource orderTypeSource, final ChartThemeSource chartThemeSource,
      final List<OpenPositionVo> openPositions, final UserInterfaceMode userInterfaceMode) {
    // The superclass keeps messageSource, selectedContract and selectedClient, which the methods
    // below read.
    super(messageSource, orderService, chartDataHandler);
    this.clientSettings = clientSettings;
    this.orderService = orderService;
    this.openPositionChecker = openPositionChecker;
    this.chartDataFeed = chartDataFeed;
    this.chartThemeSource = chartThemeSource;
    this.rateService = rateService;
    this.openPositions = openPositions;
    this.userInterfaceMode = userInterfaceMode;
    this.messageKeyBinder = new MessageBinder(messageSource);
  }

  /**
   * Builds the panel and wires it up in a fixed order: layout first, so every control exists, then
   * locale, contract, client, order-type and theme registration, so no callback reaches the panel
   * before its controls do.
   */
  public static PendingClosePositionOrderPanel create(final StationSettings clientSettings,
      final MessageSourceAccessor messageSource, final OrderService orderService,
      final OrderCache openPositionChecker, final RateCache chartDataHandler,
      final SpreadCache chartDataFeed, final RateService rateService,
      final ContractSelectionSource contractSelectionSource, final ClientSelectionSource clientSelectionSource,
      final OrderTypeSource orderTypeSource, final ChartThemeSource chartThemeSource,
      final List<OpenPositionVo> openPositions, final UserInterfaceMode userInterfaceMode) {
    final PendingClosePositionOrderPanel panel = new PendingClosePositionOrderPanel(clientSettings, messageSource,
        orderService, openPositionChecker, chartDataHandler, chartDataFeed, rateService, contractSelectionSource,
        clientSelectionSource, orderTypeSource, chartThemeSource, openPositions, userInterfaceMode);
    panel.initLayout();
    panel.localeRegistry.add(panel);
    contractSelectionSource.addListener(panel);
    clientSelectionSource.addListener(panel);
    orderTypeSource.addListener(panel);
    panel.chartThemeSource.register(panel);
    return panel;
  }

  /**
   * In modify mode fills the controls from an existing order; with null it only locks the partial
   * fill and reverse controls.
   */
  @Override
  public void loadOrder(final OrderVo orderVo) {
    if (orderVo != null) {
      // remember original rates
      this.orderVo = orderVo;
      // The loaded rates are copied into the original fields before any spinner changes, giving
      // modifyOrder a baseline to tell edited rates from untouched ones.
      this.orderVo.setOriginalCloseStopRate(orderVo.getCloseStopRate());
      this.orderVo.setOriginalCloseLimitRate(orderVo.getCloseLimitRate());

      System.out.println("XXX BEFORE: " + selectedContract);
      // Expiry is selected before the rate spinners are set, and each rate setter also refreshes
      // the spinner step for the current contract.
      setExpiryModeFromOrder();
      setStopLossFromOrder();
      setTakeProfitFromOrder();
      setPartialFromOrder();
      // Reverse is disabled because modifying an order only resubmits the existing close order
      // through updateExistingOrder.
      getReverseOrderCheckBox().setEnabled(false);
    } else {
      getPartialFillCheckBox().setEnabled(false);
      getReverseOrderCheckBox().setEnabled(false);
    }
  }

  /**
   * Finds the ExpiryMode for the stored code and selects it; if the combo holds no such mode the
   * selection stays as it was.
   */
  private void setExpiryModeFromOrder() {
    selectExpiryMode(ExpiryMode.resolve(orderVo.getExpMode()));
  }

  private void setStopLossFromOrder() {
    setStopLossRate(orderVo.getCloseStopRate());
  }

  private void setTakeProfitFromOrder() {
    setTakeProfitRate(orderVo.getCloseLimitRate());
  }

  /**
   * Ticks the box only for Boolean.TRUE, so null or false leave it as it is, and always locks it
   * since partial fill is not edited when modifying.
   */
  private void setPartialFromOrder() {
    final Boolean isPartial = orderVo.getIsPartial();
    if (Boolean.TRUE.equals(isPartial)) {
      getPartialFillCheckBox().setSelected(true);
    }
    getPartialFillCheckBox().setEnabled(false);
  }

  /**
   * Creates the labels, lays out every control on a GridBagLayout and applies the fixed size;
   * create calls it once before any listener is registered.
   */
  private void initLayout() {
    addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(final ComponentEvent componentEvent) {
        System.out.println("PendingClosePositionOrderPanel2: " + getSize());
      }
    });
    // Each create call gets two cell coordinates: slots 0 and 3 hold the left and right labels, 1
    // and 4 the controls, and 2 the padding label, while the second coordinate steps down the rows
    // from expiry to place and reverse.
    final GridBagConstraints expiryModeLabelConstraints = GridConstraintsFactory.create(0, 0);
    expiryModeLabelConstraints.fill = GridBagConstraints.NONE;
    final GridBagConstraints stopLossLabelConstraints = GridConstraintsFactory.create(0, 1);
    final GridBagConstraints spaceLabelConstraints = GridConstraintsFactory.create(0, 4);
    spaceLabelConstraints.fill = GridBagConstraints.NONE;

    final GridBagConstraints expiryModeComboConstraints = GridConstraintsFactory.create(1, 0);
    // A width of 4 lets the combo, the partial fill box and both buttons span the full row beside
    // the labels.
    expiryModeComboConstraints.gridwidth = 4;
    final GridBagConstraints stopLossSpinnerConstraints = GridConstraintsFactory.create(1, 1);
    stopLossSpinnerConstraints.anchor = GridBagConstraints.CENTER;
    stopLossSpinnerConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Both rate spinners and the reverse lot spinner get weightx 1, so they share any extra width
    // while the labels keep their natural size.
    stopLossSpinnerConstraints.weightx = 1;
    final GridBagConstraints partialFillConstraints = GridConstraintsFactory.create(1, 2);
    partialFillConstraints.gridwidth = 4;
    final GridBagConstraints placeButtonConstraints = GridConstraintsFactory.create(1, 3);
    placeButtonConstraints.gridwidth = 4;
    final GridBagConstraints reverseOrderConstraints = GridConstraintsFactory.create(1, 5);
    final GridBagConstraints placeAndReverseConstraints = GridConstraintsFactory.create(1, 6);
    placeAndReverseConstraints.gridwidth = 4;

    final GridBagConstraints padConstraints = GridConstraintsFactory.create(2, 1);
    padConstraints.fill = GridBagConstraints.NONE;
    final GridBagConstraints takeProfitLabelConstraints = GridConstraintsFactory.create(3, 1);
    takeProfitLabelConstraints.fill = GridBagConstraints.NONE;
    final GridBagConstraints reverseLotsLabelConstraints = GridConstraintsFactory.create(3, 5);
    reverseLotsLabelConstraints.fill = GridBagConstraints.NONE;

    final GridBagConstraints takeProfitSpinnerConstraints = GridConstraintsFactory.create(4, 1);
    takeProfitSpinnerConstraints.anchor = GridBagConstraints.CENTER;
    takeProfitSpinnerConstraints.fill = GridBagConstraints.HORIZONTAL;
    takeProfitSpinnerConstraints.weightx = 1;
    final GridBagConstraints reverseLotSpinnerConstraints = GridConstraintsFactory.create(4, 5);
    reverseLotSpinnerConstraints.anchor = GridBagConstraints.CENTER;
    reverseLotSpinnerConstraints.fill = GridBagConstraints.HORIZONTAL;
    reverseLotSpinnerConstraints.weightx = 1;

    padLabel = new JLabel();
    padLabel.setText("     ");

    spaceLabel = new JLabel();
    spaceLabel.setText(" ");

    // Each label starts with English text and its message key; the binder is attached before
    // setLocale so locale changes on the label reach it.
    expiryModeLabel = new JLabel();
    expiryModeLabel.setText("Expiry Mode");
    expiryModeLabel.putClientProperty("message.key", "label.expiry.mode");
    expiryModeLabel.addPropertyChangeListener(messageKeyBinder);
    expiryModeLabel.setLocale(getLocale());

    stopLossLabel = new JLabel();
    stopLossLabel.setText("Stop Loss");
    stopLossLabel.putClientProperty("message.key", "label.close.stop.loss");
    stopLossLabel.addPropertyChangeListener(messageKeyBinder);
    stopLossLabel.setLocale(getLocale());

    takeProfitLabel = new JLabel();
    takeProfitLabel.setText("Take Profit");
    takeProfitLabel.putClientProperty("message.key", "label.close.take.profit");
    takeProfitLabel.addPropertyChangeListener(messageKeyBinder);
    takeProfitLabel.setLocale(getLocale());

    reverseLotsLabel = new JLabel();
    reverseLotsLabel.setText("Lot(s) to Reverse");
    reverseLotsLabel.putClientProperty("message.key", "label.reverse.lots");
    reverseLotsLabel.addPropertyChangeListener(messageKeyBinder);
    reverseLotsLabel.setLocale(getLocale());

    // The fixed size is applied before the layout manager is set and the components are added.
    setSize(WIDTH, HEIGHT);
    setPreferredSize(new Dimension(WIDTH, HEIGHT));
    setMinimumSize(new Dimension(WIDTH, HEIGHT));
    setLayout(new GridBagLayout());
    // The border must be a TitledBorder before updateTitle runs, since updateTitle casts getBorder
    // to that type.
    setBorder(BorderFactory.createTitledBorder(null, "Pending Order", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, null, null));
    updateTitle();
    add(padLabel, padConstraints);
    add(spaceLabel, spaceLabelConstraints);
    add(expiryModeLabel, expiryModeLabelConstraints);
    add(stopLossLabel, stopLossLabelConstraints);
    add(takeProfitLabel, takeProfitLabelConstraints);
    add(reverseLotsLabel, reverseLotsLabelConstraints);
    add(getExpiryModeCombo(), expiryModeComboConstraints);
    add(getStopLossSpinner(), stopLossSpinnerConstraints);
    add(getTakeProfitSpinner(), takeProfitSpinnerConstraints);
    // The partial fill box is shown only when station settings enable partial fill.
    if (clientSettings.getOrderSettings().getPartialFill().isEnabled()) {
      add(getPartialFillCheckBox(), partialFillConstraints);
    }
    // INSERT_TRADE_OR_ORDER_MODE shows Place, MODIFY_ORDER_MODE shows Modify, and any other mode
    // gets neither button and only a warning.
    if (UserInterfaceMode.INSERT_TRADE_OR_ORDER_MODE == userInterfaceMode) {
      add(getPlaceButton(), placeButtonConstraints);
    } else if (UserInterfaceMode.MODIFY_ORDER_MODE == userInterfaceMode) {
      add(getModifyButton(), placeButtonConstraints);
    } else {
      log.warn("Not handled UserInterfaceMode[" + userInterfaceMode + "].");
    }
    add(getReverseOrderCheckBox(), reverseOrderConstraints);
    add(getReverseLotSpinner(), reverseLotSpinnerConstraints);
    add(getPlaceAndReverseButton(), placeAndReverseConstraints);
  }

  /**
   * Looks up the localized title for the current locale and writes it into the titled border;
   * repaint makes the new title visible.
   */
  private void updateTitle() {
    final String message = messageSource.getMessage("title.pending.order", getLocale());
    ((TitledBorder)getBorder()).setTitle(message);
    repaint();
  }

  /**
   * Lazy getter; the field is assigned before populateExpiryModes runs, so the nested
   * getExpiryModeCombo calls there return this combo instead of recursing.
   */
  private JComboBox getExpiryModeCombo() {
    if (expiryModeCombo == null) {
      expiryModeCombo = new JComboBox();
      populateExpiryModes();
    }
    return expiryModeCombo;
  }

  /**
   * Rebuilds the items from scratch, so after a client change only the modes allowed for that
   * client remain, each labelled with its localized message.
   */
  private void populateExpiryModes() {
    getExpiryModeCombo().removeAllItems();
    // The choices depend on the terms OrderService supports and on whether the selected client has
    // GTC orders enabled.
    final ExpiryMode[] modes = ExpiryMode.availableModes(orderService.getSupportedTerms(), isGtcOrder(selectedClient));
    for (final ExpiryMode mode : modes) {
      final String message = messageSource.getMessage(mode.getMessageKey(), getLocale());
      final ExpiryModeItem item = new ExpiryModeItem(mode, message);
      getExpiryModeCombo().addItem(item);
    }
  }

  /**
   * True only when a client is given and its orderGtc is Boolean.TRUE; a null client or a null
   * flag both count as false.
   */
  private boolean isGtcOrder(final ClientVo vo) {
    boolean result = false;
    if (vo != null) {
      final Boolean orderGtc = vo.getOrderGtc();
      if (Boolean.TRUE.equals(orderGtc)) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Assumes the combo holds a selected item; an empty combo would make the cast result null and
   * the getMode call fail.
   */
  private ExpiryMode getSelectedExpiryMode() {
    return ((ExpiryModeItem)getExpiryModeCombo().getSelectedItem()).getMode();
  }

  /**
   * Picks the first item whose mode is the same constant; with no match the current selection is
   * kept.
   */
  private void selectExpiryMode(final ExpiryMode mode) {
    final int itemCount = getExpiryModeCombo().getItemCount();
    for (int i = 0; i < itemCount; i++) {
      if (((ExpiryModeItem)getExpiryModeCombo().getItemAt(i)).getMode() == mode) {
        getExpiryModeCombo().setSelectedIndex(i);
        break;
      }
    }
  }

  /**
   * Lazy getter for the stop loss spinner: minimum 0.00, no maximum, and a step from getStepSize,
   * which falls back to 0.0001 when no contract is selected yet.
   */
  private JSpinner getStopLossSpinner() {
    if (stopLossSpinner == null) {
      final BigDecimal minimum = new BigDecimal("0.00");
      final BigDecimal maximum = null;
      final BigDecimal stepSizeBound = null;
      final BigDecimal stepSize = getStepSize();
      final BoundSpinnerModel model = new BoundSpinnerModel(minimum, maximum, stepSizeBound, stepSize,
          BoundSpinnerModel.LotModelFlag.YES);
      final String pattern = model.getPattern();
      stopLossSpinner = new JSpinner(model);
      stopLossSpinner.setEditor(new JSpinner.NumberEditor(stopLossSpinner, pattern));
      // The panel listens to its own spinner so stateChanged can fill in a default rate and notify
      // listeners.
      stopLossSpinner.addChangeListener(this);
    }
    return stopLossSpinner;
  }

  /**
   * Built like the stop loss spinner, with the same minimum, step and editor pattern logic.
   */
  private JSpinner getTakeProfitSpinner() {
    if (takeProfitSpinner == null) {
      final BigDecimal minimum = new BigDecimal("0.00");
      final BigDecimal maximum = null;
      final BigDecimal stepSizeBound = null;
      final BigDecimal stepSize = getStepSize();
      final BoundSpinnerModel model = new BoundSpinnerModel(minimum, maximum, stepSizeBound, stepSize,
          BoundSpinnerModel.LotModelFlag.YES);
      final String pattern = model.getPattern();
      takeProfitSpinner = new JSpinner(model);
      takeProfitSpinner.setEditor(new JSpinner.NumberEditor(takeProfitSpinner, pattern));
      takeProfitSpinner.addChangeListener(this);
    }
    return takeProfitSpinner;
  }

  /**
   * Derives the price tick from the rate's decimal places: dps 4 gives 0.0001, and with
   * lastDigitRound it becomes 0.0005; dps 2 gives 0.01, or 0.05 when rounded.
   */
  private BigDecimal getStepSize() {
    BigDecimal tickSize = new BigDecimal("0.0001");

    final RateVo rateVo = getCurrentRateVo();
    if (rateVo != null) {
      final Short decimalPlaces = rateVo.getDps();
      final Boolean lastDigitRound = rateVo.getLastDigitRound();
      // Both fields must be present; if either is missing the 0.0001 default is kept and each
      // missing field is logged.
      if ((decimalPlaces != null) && (lastDigitRound != null)) {
        BigDecimal step = BigDecimal.ONE.movePointLeft(decimalPlaces);
        if (lastDigitRound) {
          step = step.multiply(new BigDecimal("5"));
        }
        tickSize = step;
      } else {
        final String rateCode = rateVo.getRateCode();
        if (decimalPlaces == null) {
          log.error("RateVo.dps for [" + rateCode + "] is null.");
        }
        if (lastDigitRound == null) {
          log.error("RateVo.lastDigitRound for [" + rateCode + "] is null.");
        }
      }
    }
    return tickSize;
  }

  /**
   * Looks up the rate by code alone, unlike the validation paths, which ask rateService for the
   * rate of the selected client; it returns null when no contract is selected.
   */
  private RateVo getCurrentRateVo() {
    RateVo rateVo = null;

    if (selectedContract != null) {
      final String rateCode = selectedContract.getRateCode();
      rateVo = rateService.getRateByCode(rateCode);
    }
    return rateVo;
  }

  /**
   * Lazy getter; the field is assigned before updateReverseLotModel calls back into this getter,
   * so that call returns the new spinner instead of recursing.
   */
  private JSpinner getReverseLotSpinner() {
    if (reverseLotSpinner == null) {
      reverseLotSpinner = new JSpinner();
      updateReverseLotModel();
      // Starts disabled and becomes editable only while the reverse order box is ticked.
      reverseLotSpinner.setEnabled(false);
    }
    return reverseLotSpinner;
  }

  /**
   * Replaces both model and editor together so the displayed number pattern matches the new model.
   */
  private void updateReverseLotModel() {
    final BoundSpinnerModel model = createReverseLotModel();
    final String pattern = model.getPattern();
    final JSpinner spinner = getReverseLotSpinner();
    spinner.setModel(model);
    spinner.setEditor(new JSpinner.NumberEditor(spinner, pattern));
  }

  /**
   * With a client and contract, the step is the spread's minimum lot; otherwise a fixed 1.00 value
   * with a 0.05 step is used and a warning is logged.
   */
  private BoundSpinnerModel createReverseLotModel() {
    BoundSpinnerModel model = null;

    if ((selectedClient != null) && (selectedContract != null)) {
      final String spdCode = selectedClient.getSpdCode();
      final Short spdGrp = selectedContract.getSpdGrp();
      final SpreadVo spread = chartDataFeed.getSpread(spdCode, spdGrp);

      final BigDecimal minBound = null;
      final BigDecimal maxBound = null;
      log.debug("Lot boundary: " + minBound + " - " + maxBound);

      final BigDecimal value = new BigDecimal("1.00");
      final BigDecimal minimum = minBound;
      final BigDecimal maximum = maxBound;
      final BigDecimal stepSize = spread.getMinLot();
      model = new BoundSpinnerModel(value, minimum, maximum, stepSize, BoundSpinnerModel.LotModelFlag.YES);
    } else {
      log.warn("Using default reverse lot settings: value: 1.00, minimum: 0.05, maximum: null, setpSize: 0.05");
      final BigDecimal value = new BigDecimal("1.00");
      final BigDecimal minimum = null;
      final BigDecimal maximum = null;
      final BigDecimal stepSize = new BigDecimal("0.05");
      model = new BoundSpinnerModel(value, minimum, maximum, stepSize, BoundSpinnerModel.LotModelFlag.YES);
    }
    return model;
  }

  /**
   * Lazy getter; the box starts unticked and is localized through the binder like the labels.
   */
  private JCheckBox getPartialFillCheckBox() {
    if (partialFillCheckBox == null) {
      partialFillCheckBox = new JCheckBox();
      partialFillCheckBox.setText("Partial Fill");
      partialFillCheckBox.putClientProperty("message.key", "option.partial.fill");
      partialFillCheckBox.addPropertyChangeListener(messageKeyBinder);
      partialFillCheckBox.setLocale(getLocale());
    }
    return partialFillCheckBox;
  }

  /**
   * Ticking or unticking fires an action event that actionPerformed maps to onReverseToggled.
   */
  private JCheckBox getReverseOrderCheckBox() {
    if (reverseOrderCheckBox == null) {
      reverseOrderCheckBox = new JCheckBox();
      reverseOrderCheckBox.setText("Reverse Order");
      reverseOrderCheckBox.putClientProperty("message.key", "option.reverse.order");
      reverseOrderCheckBox.addPropertyChangeListener(messageKeyBinder);
      reverseOrderCheckBox.setLocale(getLocale());
      reverseOrderCheckBox.setActionCommand(ActionCommand.CHECK_BOX_REVERSE_ORDER.toString());
      reverseOrderCheckBox.addActionListener(this);
    }
    return reverseOrderCheckBox;
  }

  /**
   * Sends the place-without-reverse command, which actionPerformed turns into submit with
   * SubmitType.NO.
   */
  private JButton getPlaceButton() {
    if (placeButton == null) {
      placeButton = new JButton();
      placeButton.setBackground(ButtonColors.BUTTON_BACKGROUND);
      placeButton.setForeground(ButtonColors.BUTTON_FOREGROUND);
      placeButton.setText("Place");
      placeButton.putClientProperty("message.key", "button.place.order");
      placeButton.addPropertyChangeListener(messageKeyBinder);
      placeButton.setLocale(getLocale());
      placeButton.setActionCommand(ActionCommand.ORDER_CLOSE_PLACE_WITHOUT_REVERSE.toString());
      placeButton.addActionListener(this);
    }
    return placeButton;
  }

  /**
   * Sends the modify command, which runs modifyOrder against the order set by loadOrder.
   */
  private JButton getModifyButton() {
    if (modifyButton == null) {
      modifyButton = new JButton();
      modifyButton.setBackground(ButtonColors.BUTTON_BACKGROUND);
      modifyButton.setForeground(ButtonColors.BUTTON_FOREGROUND);
      modifyButton.setText("Modify");
      modifyButton.putClientProperty("message.key", "button.modify");
      modifyButton.addPropertyChangeListener(messageKeyBinder);
      modifyButton.setLocale(getLocale());
      modifyButton.setActionCommand(ActionCommand.ORDER_CLOSE_MODIFY.toString());
      modifyButton.addActionListener(this);
    }
    return modifyButton;
  }

  /**
   * Disabled until the reverse order box is ticked; its command leads to submit with
   * SubmitType.YES.
   */
  private JButton getPlaceAndReverseButton() {
    if (placeAndReverseButton == null) {
      placeAndReverseButton = new JButton();
      placeAndReverseButton.setBackground(ButtonColors.REVERSE_BACKGROUND);
      placeAndReverseButton.setForeground(ButtonColors.BUTTON_FOREGROUND);
      placeAndReverseButton.setText("Place & Reverse");
      placeAndReverseButton.putClientProperty("message.key", "button.place.and.reverse.order");
      placeAndReverseButton.addPropertyChangeListener(messageKeyBinder);
      placeAndReverseButton.setLocale(getLocale());
      placeAndReverseButton.setEnabled(false);
      placeAndReverseButton.setActionCommand(ActionCommand.ORDER_CLOSE_PLACE_AND_REVERSE.toString());
      placeAndReverseButton.addActionListener(this);
    }
    return placeAndReverseButton;
  }

  /**
   * Maps the command string back to an ActionCommand with Enum.valueOf, which throws
   * IllegalArgumentException for a string that names no constant; commands not listed are ignored.
   */
  @Override
  public void actionPerformed(final ActionEvent actionEvent) {
    final ActionCommand actionCommand = ActionCommand.valueOf(actionEvent.getActionCommand());
    final Object source = actionEvent.getSource();
    switch (actionCommand) {
    // None of this panel's own controls sends this command; it comes from any combo that has this
    // panel registered as its action listener.
    case USER_INTERFACE_TYPE:
      onOrderActionComboAction(source);
      break;
    case ORDER_CLOSE_PLACE_WITHOUT_REVERSE:
      submit(SubmitType.NO);
      break;
    case ORDER_CLOSE_PLACE_AND_REVERSE:
      submit(SubmitType.YES);
      break;
    case ORDER_CLOSE_MODIFY:
      modifyOrder();
      break;
    case CHECK_BOX_REVERSE_ORDER:
      onReverseToggled();
      break;
    default:
    }
  }

  /**
   * Only a combo source is handled; choosing CLOSE_MARKET_EXECUTION clears both rates to zero, and
   * every other action leaves them as they are.
   */
  private void onOrderActionComboAction(final Object source) {
    if (source instanceof JComboBox) {
      final OrderAction orderAction = ((OrderActionItem)((JComboBox)source).getSelectedItem()).getAction();
      switch (orderAction) {
      case CLOSE_MARKET_EXECUTION:
        resetPriceFields();
        break;
      default:
      }
    }
  }

  /**
   * Sets both rate spinners to zero through the setters, so the default-rate logic in stateChanged
   * is not triggered and the step sizes refresh for the current contract.
   */
  private void resetPriceFields() {
    setStopLossRate(BigDecimal.ZERO);
    setTakeProfitRate(BigDecimal.ZERO);
  }

  /**
   * Sets a rate programmatically without letting stateChanged swap it for the default rate, then
   * refreshes the step and editor pattern because the contract may have changed since the spinner
   * was built.
   */
  private void setStopLossRate(final BigDecimal rate) {
    // temporarily disable listener
    stopLossUpdating = false;
    getStopLossSpinner().setValue(rate);
    // update step size
    final BoundSpinnerModel model = (BoundSpinnerModel)getStopLossSpinner().getModel();
    model.setStepSize(getStepSize());
    final String pattern = model.getPattern();
    getStopLossSpinner().setEditor(new JSpinner.NumberEditor(getStopLossSpinner(), pattern));
    // re-enable listener
    stopLossUpdating = true;
  }

  /**
   * Same sequence as setStopLossRate, for the take profit spinner and its flag.
   */
  private void setTakeProfitRate(final BigDecimal rate) {
    // temporarily disable listener
    takeProfitUpdating = false;
    getTakeProfitSpinner().setValue(rate);
    // update step size
    final BoundSpinnerModel model = (BoundSpinnerModel)getTakeProfitSpinner().getModel();
    model.setStepSize(getStepSize());
    final String pattern = model.getPattern();
    getTakeProfitSpinner().setEditor(new JSpinner.NumberEditor(getTakeProfitSpinner(), pattern));
    // re-enable listener
    takeProfitUpdating = true;
  }

  /**
   * Validates every condition first and only then places orders, so a failed check sends nothing;
   * SubmitType.YES adds the reverse lot limit check.
   */
  private void submit(final SubmitType submitType) {
    // Needs at least one open position, because getReverseBs reads the first entry and List.get(0)
    // throws on an empty list.
    final String bs = getReverseBs();
    final BigDecimal totalOpenLot = getTotalOpenLot();
    final BigDecimal lotToReverse = (BigDecimal)getReverseLotSpinner().getValue();
    final BigDecimal minLot = getSpreadMinLot();
    final BigDecimal maxLot = getSpreadMaxLot();
    // Without a contract both the rate code and rateVo are null, and stopValid and limitValid then
    // fail without reaching the rate checks.
    final String rateCode = selectedContract != null ? selectedContract.getRateCode() : null;
    final RateVo rateVo = selectedContract != null ? rateService.getRate(rateCode, selectedClient) : null;
    final BigDecimal displayBid = rateVo != null ? rateVo.getDisplayBid() : null;
    final BigDecimal displayAsk = rateVo != null ? rateVo.getDisplayAsk() : null;
    final String blockedRefs = getBlockedRefs();
    final Short orderLowerLimit = rateVo != null ? rateVo.getOrderLowerLmt() : null;
    // Client and contract presence are kept as 1 or 0 so the error text below can list each
    // missing one.
    final int clientSelected = selectedClient != null ? 1 : 0;
    final int contractSelected = selectedContract != null ? 1 : 0;
    final boolean validBs = isValidBs(bs);
    // Checks lotSize against the summed open lot and the spread minimum lot, using the number of
    // positions to decide whether partial closing is allowed.
    final boolean lotValid = isLotValid(openPositions.size(), minLot, totalOpenLot, lotSize);
    final boolean stopValid = (rateVo != null) && isStopRateValid(bs, displayBid, displayAsk);
    final boolean limitValid = (rateVo != null) && isLimitRateValid(bs, displayBid, displayAsk);
    final boolean anyRateSet = isAnyRateSet();
    final boolean blank = StringUtils.isBlank(blockedRefs);
    final boolean rateAvailable = isRateAvailable();
    final boolean clientAvailable = isClientAvailable();
    boolean lotAllowed = true;
    // Only Place & Reverse checks the reverse lot against the spread's minimum and maximum lot;
    // plain Place leaves lotAllowed true.
    if (SubmitType.YES == submitType) {
      lotAllowed = isLotAllowed(minLot, maxLot, lotToReverse);
    }
    if ((clientSelected == 1) && (contractSelected == 1) && validBs && lotValid && lotAllowed && stopValid
        && limitValid && anyRateSet && blank && rateAvailable && clientAvailable) {
      // Close orders go out first, then the reverse order, which placeReverseOrder sends only when
      // the reverse box is ticked; the theme refresh runs after both.
      placeCloseOrders(bs);
      placeReverseOrder(bs);
      chartThemeSource.refreshTheme();
    } else {
      // Only one dialog is shown, in priority order: blocked positions, then no rate available,
      // then client not available, and otherwise a combined list of every failed check.
      if (!blank) {
        final Object[] args = new Object[] { blockedRefs };
        JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00027", args, getLocale()));
      } else if (!rateAvailable) {
        JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00089", getLocale()));
      } else if (!clientAvailable) {
        JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00025", getLocale()));
      } else {
        final int messageType = JOptionPane.ERROR_MESSAGE;
        final String errorTitle = messageSource.getMessage("title.error", getLocale());
        final String errorText = messageSource.getMessage("phrase.001", getLocale());

        String text = errorText;
        text += clientSelected == 1 ? "" : "\n- " + messageSource.getMessage("phrase.201", getLocale());
        text += contractSelected == 1 ? "" : "\n- " + messageSource.getMessage("phrase.202", getLocale());
        text += validBs ? "" : "\n- " + messageSource.getMessage("phrase.203", getLocale());
        // The combined message opens with a generic error text and adds one dash line per failed
        // check, so two failures produce two lines.
        String[] args = new String[] { totalOpenLot.toString() };
        text += lotValid ? "" : "\n- " + messageSource.getMessage("phrase.208", args, getLocale());
        args = new String[] { maxLot.toString() };
        text += lotAllowed ? "" : "\n- " + messageSource.getMessage("phrase.209", args, getLocale());
        // The order lower limit is the argument for the stop, limit and any-rate lines alike; it
        // prints as null when no rate was found.
        args = new String[] { orderLowerLimit + "" };
        text += stopValid ? "" : "\n- " + messageSource.getMessage("phrase.206", args, getLocale());
        text += limitValid ? "" : "\n- " + messageSource.getMessage("phrase.207", args, getLocale());
        text += anyRateSet ? "" : "\n- " + messageSource.getMessage("phrase.212", args, getLocale());

        final String okText = messageSource.getMessage("option.ok", getLocale());
        JOptionPane.showOptionDialog(null, text, errorTitle, JOptionPane.YES_NO_OPTION, messageType, null,
            new String[] { okText }, okText);
      }
    }
  }

  /**
   * Sends one close order per open position, each tied to its position ref and using the shared
   * side, rates, expiry and partial flag.
   */
  private void placeCloseOrders(final String bs) {
    for (final OpenPositionVo position : openPositions) {
      final Long ref = position.getRef();
      final BigDecimal lot = position.getLot();
      final String cltCode = selectedClient.getCltCode();
      final String cont = selectedContract.getCont();
      final BigDecimal stopRate = (BigDecimal)getStopLossSpinner().getValue();
      final BigDecimal limitRate = (BigDecimal)getTakeProfitSpinner().getValue();
      final ExpiryMode expiryMode = getSelectedExpiryMode();
      final Boolean partial = getPartialFillCheckBox().isSelected();

      // submit a close order for each selected position
      final OrderVo order = new OrderVo();
      order.setCltCode(cltCode);
      order.setClosePosRef(ref);
      order.setCont(cont);
      order.setBs(bs);
      // The lot is the smaller of lotSize and the position's lot: lotSize 0.50 against a 1.00
      // position closes 0.50, lotSize 2.00 against a 1.00 position closes 1.00.
      if (lotSize.compareTo(lot) <= 0) {
        order.setLot(lotSize);
      } else {
        order.setLot(lot);
      }
      order.setType("C");
      order.setCloseStopRate(stopRate);
      order.setCloseLimitRate(limitRate);
      order.setExpMode(expiryMode.getCode());
      order.setIsPartial(partial);

      orderService.placeOrder(order);
    }
  }

  /**
   * Sends a single new order on the same side as the close orders, with the reverse lot and the
   * spinner rates as open stop and open limit, only when the reverse box is ticked.
   */
  private void placeReverseOrder(final String bs) {
    if (getReverseOrderCheckBox().isSelected()) {
      final String cltCode = selectedClient.getCltCode();
      final String cont = selectedContract.getCont();
      final BigDecimal reverseLot = (BigDecimal)getReverseLotSpinner().getValue();
      final BigDecimal stopRate = (BigDecimal)getStopLossSpinner().getValue();
      final BigDecimal limitRate = (BigDecimal)getTakeProfitSpinner().getValue();
      final ExpiryMode expiryMode = getSelectedExpiryMode();
      final Boolean partial = getPartialFillCheckBox().isSelected();

      // and place reverse order if selected
      final OrderVo order = new OrderVo();
      order.setCltCode(cltCode);
      order.setCont(cont);
      order.setBs(bs);
      order.setLot(reverseLot);
      order.setType("N");
      order.setOpenStopRate(stopRate);
      order.setOpenLimitRate(limitRate);
      order.setExpMode(expiryMode.getCode());
      order.setIsPartial(partial);
      orderService.placeOrder(order);
    }
  }

  /**
   * Requires a selected contract and a loaded orderVo, since both are dereferenced without null
   * checks; it validates only rates that differ from those captured in loadOrder.
   */
  private void modifyOrder() {
    final String bs = getReverseBs();
    final String rateCode = selectedContract.getRateCode();
    final RateVo rateVo = rateService.getRate(rateCode, selectedClient);
    final BigDecimal displayBid = rateVo.getDisplayBid();
    final BigDecimal displayAsk = rateVo.getDisplayAsk();
    final Short orderLowerLimit = rateVo.getOrderLowerLmt();
    boolean stopValid = false;
    boolean limitValid = false;
    {
      boolean stopRateChanged = false;
      final BigDecimal originalCloseStopRate = orderVo.getOriginalCloseStopRate();
      final BigDecimal stopRate = (BigDecimal)getStopLossSpinner().getValue();
      // A rate counts as changed when both values exist and differ, or when the original is empty
      // and a new rate is set; loaded 1.2000 left at 1.2000 skips the market check and passes.
      if (((originalCloseStopRate != null) && (stopRate != null) && (originalCloseStopRate.compareTo(stopRate) != 0))
          || (DecimalUtils.isEmpty(originalCloseStopRate) && (stopRate != null) && DecimalUtils.isSet(stopRate))) {
        stopRateChanged = true;
      }
      if (stopRateChanged) {
        stopValid = isStopRateValid(bs, displayBid, displayAsk);
      } else {
        stopValid = true;
      }
    }
    {
      boolean limitRateChanged = false;
      final BigDecimal originalCloseLimitRate = orderVo.getOriginalCloseLimitRate();
      final BigDecimal limitRate = (BigDecimal)getTakeProfitSpinner().getValue();
      if (((originalCloseLimitRate != null) && (limitRate != null) && (originalCloseLimitRate.compareTo(limitRate) != 0))
          || (DecimalUtils.isEmpty(originalCloseLimitRate) && (limitRate != null) && DecimalUtils.isSet(limitRate))) {
        limitRateChanged = true;
      }
      if (limitRateChanged) {
        limitValid = isLimitRateValid(bs, displayBid, displayAsk);
      } else {
        limitValid = true;
      }
    }
    // At least one of the two rates must still be set, even when neither was changed.
    final boolean anyRateSet = isAnyRateSet();
    final boolean rateAvailable = isRateAvailable();
    final boolean clientAvailable = isClientAvailable();
    if (stopValid && limitValid && anyRateSet && rateAvailable && clientAvailable) {
      updateExistingOrder();
      chartThemeSource.refreshTheme();
    } else {
      // Dialog priority follows submit: rate unavailable, then client unavailable, then the list
      // of failed rate checks.
      if (!rateAvailable) {
        JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00089", getLocale()));
      } else if (!clientAvailable) {
        JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00025", getLocale()));
      } else {
        final int messageType = JOptionPane.ERROR_MESSAGE;
        final String errorTitle = messageSource.getMessage("title.error", getLocale());
        final String errorText = messageSource.getMessage("phrase.001", getLocale());

        String text = errorText;
        String[] args = new String[] { orderLowerLimit + "" };
        text += stopValid ? "" : "\n- " + messageSource.getMessage("phrase.206", args, getLocale());
        text += limitValid ? "" : "\n- " + messageSource.getMessage("phrase.207", args, getLocale());
        text += anyRateSet ? "" : "\n- " + messageSource.getMessage("phrase.212", args, getLocale());

        final String okText = messageSource.getMessage("option.ok", getLocale());
        JOptionPane.showOptionDialog(null, text, errorTitle, JOptionPane.YES_NO_OPTION, messageType, null,
            new String[] { okText }, okText);
      }
    }
  }

  /**
   * Resubmits the loaded close order with the same ref, client, position, contract, side and lot,
   * taking only rates, expiry and partial fill from the controls.
   */
  private void updateExistingOrder() {
    final Long ref = orderVo.getRef();
    final Long closePosRef = orderVo.getClosePosRef();
    final String cltCode = orderVo.getCltCode();
    final String cont = orderVo.getCont();
    final String bs = orderVo.getBs();
    final BigDecimal lot = orderVo.getLot();
    final BigDecimal stopRate = (BigDecimal)getStopLossSpinner().getValue();
    final BigDecimal limitRate = (BigDecimal)getTakeProfitSpinner().getValue();
    final ExpiryMode expiryMode = getSelectedExpiryMode();
    final Boolean partial = getPartialFillCheckBox().isSelected();

    // resubmit the existing close order with the edited settings
    final OrderVo order = new OrderVo();
    order.setRef(ref);
    order.setCltCode(cltCode);
    order.setClosePosRef(closePosRef);
    order.setCont(cont);
    order.setBs(bs);
    order.setLot(lot);
    order.setType("C");
    order.setCloseStopRate(stopRate);
    order.setCloseLimitRate(limitRate);
    order.setExpMode(expiryMode.getCode());
    order.setIsPartial(partial);

    orderService.updateOrder(order);
  }

  /**
   * Returns the side opposite the first open position: B gives S, S gives B, and any other value
   * gives null, which isValidBs then rejects.
   */
  private String getReverseBs() {
    String reverseBs = null;
    final OpenPositionVo openPositionVo = openPositions.get(0);
    final String currentBs = openPositionVo.getBs();
    if ("B".equals(currentBs)) {
      reverseBs = "S";
    } else if ("S".equals(currentBs)) {
      reverseBs = "B";
    }
    return reverseBs;
  }

  /**
   * Sums the lots of all open positions: 1.00 and 0.50 give 1.50, and an empty list gives zero.
   */
  private BigDecimal getTotalOpenLot() {
    BigDecimal total = BigDecimal.ZERO;
    for (final OpenPositionVo position : openPositions) {
      total = total.add(position.getLot());
    }
    return total;
  }

  /**
   * Accepts only the exact strings B and S.
   */
  private boolean isValidBs(final String bs) {
    boolean valid = false;

    if (StringUtils.isNotBlank(bs) && (("B".equals(bs)) || ("S".equals(bs)))) {
      valid = true;
    }
    return valid;
  }

  /**
   * For a single position, lotSize may be any valid step up to the total, so 0.50 of 1.00 passes;
   * for several positions it must equal the total, so 2.00 of 3.00 fails; zero positions always
   * fail.
   */
  private boolean isLotValid(final int count, final BigDecimal minLot, final BigDecimal totalLot,
      final BigDecimal lotSize) {
    boolean valid = false;
    if (DecimalUtils.isSet(totalLot) && DecimalUtils.isSet(lotSize)) {
      // a single position may be closed in part, several positions only in full
      if (count == 1) {
        if (lotSize.compareTo(totalLot) <= 0) {
          valid = isLotStepValid(minLot, totalLot, lotSize);
        }
      } else if (count > 1) {
        if (lotSize.compareTo(totalLot) == 0) {
          valid = isLotStepValid(minLot, totalLot, lotSize);
        }
      }
    }
    return valid;
  }

  /**
   * Returns zero when no client or contract is selected, otherwise the minimum lot of the matching
   * spread.
   */
  private BigDecimal getSpreadMinLot() {
    BigDecimal minLot = BigDecimal.ZERO;
    if ((selectedClient != null) && (selectedContract != null)) {
      final String spdCode = selectedClient.getSpdCode();
      final Short spdGrp = selectedContract.getSpdGrp();
      minLot = chartDataFeed.getSpread(spdCode, spdGrp).getMinLot();
    }
    return minLot;
  }

  /**
   * Returns zero when no client or contract is selected, otherwise the maximum lot of the matching
   * spread.
   */
  private BigDecimal getSpreadMaxLot() {
    BigDecimal maxLot = BigDecimal.ZERO;
    if ((selectedClient != null) && (selectedContract != null)) {
      final String spdCode = selectedClient.getSpdCode();
      final Short spdGrp = selectedContract.getSpdGrp();
      maxLot = chartDataFeed.getSpread(spdCode, spdGrp).getMaxLot();
    }
    return maxLot;
  }

  /**
   * The minimum lot serves as both lower bound and step: with minimum 0.05 and maximum 10, a lot
   * of 1.00 passes and 1.02 fails.
   */
  private boolean isLotAllowed(final BigDecimal minLot, final BigDecimal maxLot, final BigDecimal lot) {
    return isLotStepValid(minLot, maxLot, lot);
  }

  /**
   * The lot must be set, lie between step and max inclusive, and be a whole multiple of step: with
   * step 0.05 and max 2.00, 0.15 passes, while 0.12 leaves remainder 0.02 and fails.
   */
  private boolean isLotStepValid(final BigDecimal step, final BigDecimal max, final BigDecimal lot) {
    boolean valid = false;
    if (DecimalUtils.isSet(lot)) {
      log.debug("Lot boundary: " + step + " - " + max + ", step: " + step + ", input: " + lot);
      if ((step.compareTo(lot) <= 0) && (lot.compareTo(max) <= 0)) {
        final BigDecimal remainder = lot.remainder(step);
        if (BigDecimal.ZERO.compareTo(remainder) == 0) {
          valid = true;
        }
      }
    }
    return valid;
  }

  /**
   * An empty stop rate means no stop and passes; any set value must pass the bounds check in
   * isRateValid.
   */
  private boolean isStopRateValid(final String bs, final BigDecimal displayBid, final BigDecimal displayAsk) {
    boolean valid;
    final BigDecimal stopRate = (BigDecimal)getStopLossSpinner().getValue();
    if (DecimalUtils.isEmpty(stopRate)) {
      valid = true;
    } else {
      valid = isRateValid(PriceType.STOP, bs, stopRate, displayBid, displayAsk);
    }
    return valid;
  }

  /**
   * An empty limit rate passes; any set value is checked against the limit bounds.
   */
  private boolean isLimitRateValid(final String bs, final BigDecimal displayBid, final BigDecimal displayAsk) {
    boolean valid;
    final BigDecimal limitRate = (BigDecimal)getTakeProfitSpinner().getValue();
    if (DecimalUtils.isEmpty(limitRate)) {
      valid = true;
    } else {
      valid = isRateValid(PriceType.LIMIT, bs, limitRate, displayBid, displayAsk);
    }
    return valid;
  }

  /**
   * True when at least one of stop loss and take profit is set, so an order with neither is
   * rejected.
   */
  private boolean isAnyRateSet() {
    boolean set = false;
    final BigDecimal stopRate = (BigDecimal)getStopLossSpinner().getValue();
    final BigDecimal limitRate = (BigDecimal)getTakeProfitSpinner().getValue();
    if (DecimalUtils.isSet(stopRate) || DecimalUtils.isSet(limitRate)) {
      set = true;
    }
    return set;
  }

  /**
   * Fails when bid or ask is missing or the rate breaks the rounding rule; otherwise the
   * tick-based bounds are passed to QuoteUtil, with mirrored bounds for STOP and plain bounds for
   * LIMIT.
   */
  private boolean isRateValid(final PriceType priceType, final String bs, final BigDecimal rate,
      final BigDecimal bid, final BigDecimal ask) {
    boolean valid = false;

    final boolean lastDigitValid = isLastDigitValid(rate);
    if ((bid != null) && (ask != null) && lastDigitValid) {
      final String quoteMethod = selectedContract.getQuoteMtd();
      final String rateCode = selectedContract.getRateCode();
      final RateVo rateVo = rateService.getRate(rateCode, selectedClient);
      final Short dps = rateVo.getDps();
      final Short orderLowerLimit = rateVo.getOrderLowerLmt();
      final Short orderUpperLimit = rateVo.getOrderUpperLmt();
      // The bounds are tick counts scaled by the tick size: with dps 4, lower limit 10 and upper
      // limit 500, the bounds become 0.0010 and 0.0500.
      final BigDecimal tickSize = BigDecimal.ONE.movePointLeft(dps);
      final BigDecimal lowerBound = tickSize.multiply(new BigDecimal(orderLowerLimit));
      final BigDecimal upperBound = tickSize.multiply(new BigDecimal(orderUpperLimit));
      if (PriceType.STOP == priceType) {
        valid = QuoteUtil.isWithinMirroredBounds(rate, bs, quoteMethod, lowerBound, upperBound, bid, ask);
      } else if (PriceType.LIMIT == priceType) {
        valid = QuoteUtil.isWithinBounds(rate, bs, quoteMethod, lowerBound, upperBound, bid, ask);
      }
    }
    return valid;
  }

  /**
   * When lastDigitRound is true the rate must be a multiple of five ticks: with dps 4 the unit is
   * 0.0005, so 1.2345 passes and 1.23455 leaves 0.00005 and fails.
   */
  private boolean isLastDigitValid(final BigDecimal rate) {
    boolean valid = false;
    final String rateCode = selectedContract.getRateCode();
    final RateVo rateVo = rateService.getRate(rateCode, selectedClient);
    final Boolean lastDigitRound = rateVo.getLastDigitRound();
    if (lastDigitRound != null) {
      if (lastDigitRound) {
        final Short dps = rateVo.getDps();
        final BigDecimal rateUnit = BigDecimal.ONE.movePointLeft(dps).multiply(new BigDecimal("5"));
        final BigDecimal remainder = rate.remainder(rateUnit);
        log.debug("Rate Unit: " + rateUnit);
        log.debug("Remainder: " + remainder);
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
   * Collects refs of blocked positions, separated by commas: refs 101 and 205 build ", 101, 205"
   * and the leading separator is cut to give "101, 205"; with none blocked the result stays empty.
   */
  private String getBlockedRefs() {
    String refs = "";
    for (final OpenPositionVo position : openPositions) {
      if (openPositionChecker.isBlocked(position)) {
        final Long ref = position.getRef();
        refs += ", " + ref;
      }
    }
    if (refs.length() > 1) {
      refs = refs.substring(2);
    }
    return refs;
  }

  /**
   * Mirrors the checkbox state into the controls, so exactly one of Place and Place & Reverse is
   * enabled at a time.
   */
  private void onReverseToggled() {
    if (getReverseOrderCheckBox().isSelected()) {
      enableReverseControls();
    } else {
      disableReverseControls();
    }
  }

  private void enableReverseControls() {
    getPlaceButton().setEnabled(false);
    getReverseLotSpinner().setEnabled(true);
    getPlaceAndReverseButton().setEnabled(true);
  }

  private void disableReverseControls() {
    getPlaceButton().setEnabled(true);
    getReverseLotSpinner().setEnabled(false);
    getPlaceAndReverseButton().setEnabled(false);
  }

  /**
   * For the stop loss spinner, the default-rate fill runs at most once until setStopLossRate
   * re-arms it, and the resulting value goes to DecimalValueListeners; the take profit spinner
   * follows the same rules but notifies RateUpdateListeners.
   */
  @Override
  public void stateChanged(final ChangeEvent changeEvent) {
    final Object source = changeEvent.getSource();
    if (source == stopLossSpinner) {
      // getPreviousValue is the model's previous value in its sequence, one step below the current
      // value, not the value before this change.
      final BigDecimal previousValue = (BigDecimal)stopLossSpinner.getPreviousValue();
      final BigDecimal value = (BigDecimal)stopLossSpinner.getValue();
      if (stopLossUpdating) {
        // The fill applies when the current value or the one a step below counts as empty to
        // DecimalUtils.
        if (DecimalUtils.isEmpty(previousValue) || DecimalUtils.isEmpty(value)) {
          // stop filling in the default rate until the rate is set again
          stopLossUpdating = false;
          final BigDecimal defaultRate = getDefaultRate();
          // This setValue fires a nested stateChanged, which sees the flag already off and only
          // notifies listeners.
          stopLossSpinner.setValue(defaultRate);
        }
      }
      // Listeners are told of every change, including programmatic ones made while the flag is
      // off.
      notifyDecimalValueListeners((BigDecimal)stopLossSpinner.getValue());
    } else if (source == takeProfitSpinner) {
      final BigDecimal previousValue = (BigDecimal)takeProfitSpinner.getPreviousValue();
      final BigDecimal value = (BigDecimal)takeProfitSpinner.getValue();
      if (takeProfitUpdating) {
        if (DecimalUtils.isEmpty(previousValue) || DecimalUtils.isEmpty(value)) {
          // stop filling in the default rate until the rate is set again
          takeProfitUpdating = false;
          final BigDecimal defaultRate = getDefaultRate();
          takeProfitSpinner.setValue(defaultRate);
        }
      }
      notifyRateUpdateListeners((BigDecimal)takeProfitSpinner.getValue());
    }
  }

  /**
   * Uses the current display ask as the default for both spinners, whatever the side; without a
   * client, contract or rate it returns zero.
   */
  private BigDecimal getDefaultRate() {
    BigDecimal rate = BigDecimal.ZERO;
    log.debug("userSelectedContractVo:" + selectedContract);
    log.debug("userSelectedClientVo  :" + selectedClient);
    if ((selectedContract != null) && (selectedClient != null)) {
      final String rateCode = selectedContract.getRateCode();
      final RateVo rateVo = rateService.getRate(rateCode, selectedClient);
      if (rateVo != null) {
        rate = rateVo.getDisplayAsk();
      }
    }
    return rate;
  }

  /**
   * Ignores a listener that is already registered, so each one is notified once per change.
   */
  @Override
  public void addDecimalValueListener(final DecimalValueListener listener) {
    if (!decimalValueListeners.contains(listener)) {
      decimalValueListeners.add(listener);
    }
  }

  @Override
  public void removeDecimalValueListener(final DecimalValueListener listener) {
    decimalValueListeners.remove(listener);
  }

  /**
   * Passes the stop loss value to every registered DecimalValueListener in registration order.
   */
  @Override
  public void notifyDecimalValueListeners(final BigDecimal value) {
    for (final DecimalValueListener listener : decimalValueListeners) {
      listener.onValueChanged(value);
    }
  }

  @Override
  public void addRateUpdateListener(final RateUpdateListener listener) {
    if (!rateUpdateListeners.contains(listener)) {
      rateUpdateListeners.add(listener);
    }
  }

  @Override
  public void removeRateUpdateListener(final RateUpdateListener listener) {
    rateUpdateListeners.remove(listener);
  }

  /**
   * Passes the take profit value to every registered RateUpdateListener in registration order.
   */
  @Override
  public void notifyRateUpdateListeners(final BigDecimal value) {
    for (final RateUpdateListener listener : rateUpdateListeners) {
      listener.onRateChanged(value);
    }
  }

  /**
   * The superclass handles the change first, and then populateExpiryModes reads selectedClient to
   * decide whether GTC modes are offered.
   */
  @Override
  public void onClientChanged(final ClientVo vo) {
    super.onClientChanged(vo);
    populateExpiryModes();
  }

  /**
   * After the superclass updates the contract, both rates reset to zero and their step sizes
   * follow the new contract's decimal places.
   */
  @Override
  public void onContractChanged(final ContractVo vo) {
    super.onContractChanged(vo);
    resetPriceFields();
  }

  @Override
  public void onRateUpdated(final RateVo vo, final String isoMessageType) {
    // do nothing
  }

  /**
   * Stores the lot used for close orders and lot validation, and shows the same value in the
   * reverse lot spinner.
   */
  @Override
  public void setLotSize(final BigDecimal lotSize) {
    this.lotSize = lotSize;
    getReverseLotSpinner().setValue(lotSize);
  }

  /**
   * Undoes the locale and theme registrations made in create.
   */
  @Override
  public void cleanUp() {
    System.out.println("PendingClosePositionOrderPanel2.cleanUp()");
    localeRegistry.remove(this);
    chartThemeSource.unregister(this);
  }

  /**
   * Refreshes the border title and then passes the new locale to each localized label, checkbox
   * and button in turn.
   */
  @Override
  public void onLocaleChanged(final Locale locale) {
    super.onLocaleChanged(locale);

    // update title
    updateTitle();

    applyLocale(expiryModeLabel, locale);
    applyLocale(stopLossLabel, locale);
    applyLocale(takeProfitLabel, locale);
    applyLocale(reverseLotsLabel, locale);

    applyLocale(partialFillCheckBox, locale);
    applyLocale(reverseOrderCheckBox, locale);

    applyLocale(placeButton, locale);
    applyLocale(placeAndReverseButton, locale);
    applyLocale(modifyButton, locale);
  }
}
