/*
 * Builds an order-entry panel that stacks a shared trade/order panel in the top grid row above one
 * of two lower panels, a market execution panel or a pending order panel, chosen by the user
 * interface mode given at creation. Each child panel is made lazily by a private getter, and both
 * lower panels receive the one top panel instance for every listener role they take. The static
 * create method lays out the children and then registers the panel with the registry, and cleanUp
 * removes that registration. Action events from the top panel reach actionPerformed, where a
 * change of execution type swaps the lower panel in place.
 */
package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ExecutionType;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.PositionMode;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.item.ExecutionTypeItem;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ViewListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderValueListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.RateUpdateListener;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeOrderPanel;
import com.evdatia.rinex.fo.client.ts.util.GridConstraintsFactory;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class OpenPositionOrderPanel extends JPanel implements OrderPanel,
		OrderPanelListener,
		ActionListener, PanelListener {
	private static final long serialVersionUID = -4782781051632972417L;

	private final transient Log log = LogFactory.getLog(getClass());

	/**
	 * Fixed size in pixels, applied by layoutComponents as the current, preferred and minimum
	 * size, so the grid layout cannot shrink the panel below it.
	 */
	private static final int WIDTH = 470;
	private static final int HEIGHT = 355;

	/**
	 * Each child panel stays null until its getter first runs and is then reused; the getters are
	 * the only place these fields are assigned.
	 */
	private TradeOrderPanel openPositionPanel = null;
	private MarketExecutionPanel modifyOrderPanel = null;
	private PendingOpenPositionOrderPanel2 closeOrderPanel = null;

	private final StationSettings settings;
	private final MessageSourceAccessor messages;
	private final OrderService orderService;
	private final ClientCache rateService;
	private final ContractService quoteService;
	private final RateCache accountService;
	private final SpreadCache positionService;
	private final TradeSide tradeService;
	
	private final PanelRegistry container;
	private final RateService rates;
	private final RateVo rate;
	/**
	 * Fixed at construction; it decides which lower panel layoutComponents adds and is passed on
	 * to the top and pending panel factories.
	 */
	private final UserInterfaceMode userInterfaceMode;

	/**
	 * Only stores references and builds no children, so instances must come from create, which
	 * also lays them out and registers them.
	 */
	private OpenPositionOrderPanel(StationSettings settings,
			final MessageSourceAccessor messages,
			final OrderService orderService,
			final ClientCache rateService,
			final ContractService quoteService,
			final RateCache accountService,
			final SpreadCache positionService,
			final TradeSide tradeService,
			final PanelRegistry container, 
			final RateService rates, 
			final RateVo vo, 
			final UserInterfaceMode userInterfaceMode) {
		this.settings = settings;
		this.messages = messages;
		this.orderService = orderService;
		this.rateService = rateService;
		this.quoteService = quoteService;
		this.accountService = accountService;
		this.positionService = positionService;
		this.tradeService = tradeService;
		this.container = container;
		this.rates = rates;
		this.rate = vo;
		this.userInterfaceMode = userInterfaceMode;
	}

	public static OpenPositionOrderPanel create(StationSettings settings,
			final MessageSourceAccessor messages,
			final OrderService orderService,
			final ClientCache rateService,
			final ContractService quoteService,
			final RateCache accountService,
			final SpreadCache positionService,
			final TradeSide tradeService,
			final PanelRegistry container,final RateService rates, final RateVo vo, final UserInterfaceMode userInterfaceMode) {
		OpenPositionOrderPanel panel = new OpenPositionOrderPanel(settings,
				messages, orderService, rateService, quoteService,
				accountService, positionService, tradeService, container,
				rates, vo, userInterfaceMode);
		// Layout comes first, so the child panels for the mode already exist when the panel is
		// added as a listener to the registry.
		panel.layoutComponents();
		panel.container.addListener(panel);
		return panel;
	}

	@Override
	public void setOrderAction(final ExecutionType orderAction) {
		getOpenPositionPanel().setOrderAction(orderAction);
	}

	@Override
	public void setOrder(final OrderVo vo) {
		// Calling getCloseOrderPanel here builds the pending panel and hooks it to the top panel's
		// actions even in insert mode, where it is not on screen yet.
		getOpenPositionPanel().setOrder(vo);
		getCloseOrderPanel().setOrder(vo);
	}

	/**
	 * These view getters each return the same top panel, typed as a different interface; the first
	 * call to any of them creates it.
	 */
	public ContractSelectionSource getOpenPositionView() {
		return getOpenPositionPanel();
	}

	public ViewListener getOpenPositionTradeView() {
		return getOpenPositionPanel();
	}

	public ClientChangeListener getOpenPositionOrderView() {
		return getOpenPositionPanel();
	}

	public ActionSource getOpenPositionCloseView() {
		return getOpenPositionPanel();
	}

	/**
	 * Both close view getters return the same pending panel instance, creating it on first call.
	 */
	public OrderValueListener getCloseOrderView() {
		return getCloseOrderPanel();
	}

	public RateUpdateListener getCloseOrderTradeView() {
		return getCloseOrderPanel();
	}

	private void layoutComponents() {
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				System.out
						.println("OpenPositionOrOpenPositionOrderPanel2: "
								+ getSize());
			}

		});

		// Row 0 holds the top panel and row 1 the lower one; onComboBoxChanged later reuses row 1
		// for the swap.
		GridBagConstraints constraints0 = GridConstraintsFactory.create(0,
				0);
		GridBagConstraints constraints1 = GridConstraintsFactory.create(0,
				1);
		this.setSize(WIDTH, HEIGHT);
		this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		this.setMinimumSize(new Dimension(WIDTH, HEIGHT));
		this.setLayout(new GridBagLayout());
		// A mode other than the two cases leaves the panel with no children and only logs a
		// warning.
		switch (userInterfaceMode) {
		case INSERT_TRADE_OR_ORDER_MODE:
			this.add(getOpenPositionPanel(), constraints0);
			this.add(getModifyOrderPanel(), constraints1);
			break;
		// In modify mode the pending panel is built here, so its action hookup to the top panel
		// happens during layout.
		case MODIFY_ORDER_MODE:
			this.add(getOpenPositionPanel(), constraints0);
			this.add(getCloseOrderPanel(), constraints1);
			break;
		default:
			log.warn("Not handled UserInterfaceMode [" + userInterfaceMode + "]");
		}
	}

	private TradeOrderPanel getOpenPositionPanel() {
		if (openPositionPanel == null) {
			// accountService fills two argument slots, and rate, the single RateVo given to
			// create, is handed to this panel only.
			openPositionPanel = TradeOrderPanel.create(settings, messages,
					orderService, rateService, quoteService, accountService,
					positionService, container, accountService, rate, PositionMode.OPEN_POSITION, userInterfaceMode);
			// Routes the top panel's action events to actionPerformed, where execution-type
			// changes swap the lower panel.
			openPositionPanel.addActionListener(this);
		}
		return openPositionPanel;
	}

	private MarketExecutionPanel getModifyOrderPanel() {
		if (modifyOrderPanel == null) {
			// All five listener arguments are the same top panel instance, passed once for each
			// role the market execution panel listens to.
			TradeOrderPanel contractListenerTrade = getOpenPositionPanel();
			TradeOrderPanel clientListenerTrade = getOpenPositionPanel();
			TradeOrderPanel rateUpdateTrade = getOpenPositionPanel();
			TradeOrderPanel contractListenerOrder = getOpenPositionPanel();
			TradeOrderPanel clientListenerOrder = getOpenPositionPanel();
			modifyOrderPanel = MarketExecutionPanel.create(messages, orderService, accountService, positionService, tradeService, contractListenerTrade, clientListenerTrade, rateUpdateTrade, contractListenerOrder, clientListenerOrder, container);
		}
		return modifyOrderPanel;
	}

	private PendingOpenPositionOrderPanel2 getCloseOrderPanel() {
		if (closeOrderPanel == null) {
			// All six listener arguments are the same top panel instance, passed once for each
			// role of the pending panel.
			TradeOrderPanel contractSelectionListener = getOpenPositionPanel();
			TradeOrderPanel clientSelectionListener = getOpenPositionPanel();
			TradeOrderPanel rateSelectionListener = getOpenPositionPanel();
			TradeOrderPanel orderTypeSelectionListener = getOpenPositionPanel();
			TradeOrderPanel expirationSelectionListener = getOpenPositionPanel();
			TradeOrderPanel userInterfaceModeListener = getOpenPositionPanel();
			closeOrderPanel = PendingOpenPositionOrderPanel2.create(settings, messages, 
																	  orderService, accountService, positionService, rates, 
																	  contractSelectionListener, clientSelectionListener, 
																	  rateSelectionListener, orderTypeSelectionListener, 
																	  expirationSelectionListener, 
																	  container, 
																	  userInterfaceMode, 
																	  userInterfaceModeListener);
			PendingOpenPositionOrderPanel2 closePanel = closeOrderPanel;
			// Runs only on first creation, so the pending panel is added as an action listener on
			// the top panel exactly once; the cast throws ClassCastException if that panel type
			// does not implement ActionListener.
			getOpenPositionPanel().addActionListener((ActionListener)closePanel);
		}
		return closeOrderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// valueOf needs the command string to equal an ActionCommand constant name exactly; any
		// other string throws IllegalArgumentException and a null command throws
		// NullPointerException.
		ActionCommand actionCommand = ActionCommand.valueOf(e
				.getActionCommand());
		switch (actionCommand) {
		case USER_INTERFACE_TYPE:
			onComboBoxChanged(e.getSource());
			break;
		default:
			break;
		}
	}

	private void onComboBoxChanged(Object comboSource) {
		// Sources other than a combo box are ignored, and the selected item must be an
		// ExecutionTypeItem; for example, choosing OPEN_PENDING_ORDER while the market panel shows
		// removes it from row 1 and adds the pending panel there.
		if (comboSource instanceof JComboBox) {
			ExecutionType orderAction = ((ExecutionTypeItem) ((JComboBox) comboSource)
					.getSelectedItem()).getOrderAction();
			switch (orderAction) {
			case OPEN_MARKET_EXECUTION:
				// Removing a component that is not a child does nothing in Swing, so this works
				// whichever panel is shown; getCloseOrderPanel may build the pending panel here
				// just to remove it.
				remove(getCloseOrderPanel());
				GridBagConstraints constraints1 = GridConstraintsFactory
						.create(0, 1);
				add(getModifyOrderPanel(), constraints1);
				// repaint clears the pixels of the removed panel, and revalidate recomputes the
				// grid layout after the child change.
				repaint();
				revalidate();
				break;
			case OPEN_PENDING_ORDER:
				remove(getModifyOrderPanel());
				GridBagConstraints constraints0 = GridConstraintsFactory
						.create(0, 1);
				add(getCloseOrderPanel(), constraints0);
				repaint();
				revalidate();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void cleanUp() {
		System.out.println("OpenPositionOrOpenPositionOrderPanel2.cleanUp()");
		// Undoes the registration made in create, so the registry no longer holds this panel once
		// it is discarded.
		container.removeListener(this);
	}

	/** The pending order panel, which tells the chart beside it the lower bound typed. */
	public com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier getSpreadListener() {
		// This getter and getVolumeListener return the same pending panel instance, creating it on
		// first call.
		return getCloseOrderPanel();
	}

	/** The pending order panel, which tells the chart beside it the upper bound typed. */
	public com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier getVolumeListener() {
		return getCloseOrderPanel();
	}
}
