package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.config.ClientSettings;
import com.evdatia.rinex.fo.client.ts.rate.RateService;
import com.evdatia.rinex.fo.client.ts.ui.common.event.ChartThemeListener;
import com.evdatia.rinex.fo.client.ts.ui.common.event.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.order.model.OrderAction;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PanelType;
import com.evdatia.rinex.fo.client.ts.ui.order.model.UserInterfaceMode;
import com.evdatia.rinex.fo.client.ts.ui.order.model.item.OrderActionItem;
import com.evdatia.rinex.fo.client.ts.ui.order.view.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.view.ViewListener;
import com.evdatia.rinex.fo.client.ts.ui.order.view.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.view.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.view.OrderValueListener;
import com.evdatia.rinex.fo.client.ts.ui.order.view.RateUpdateListener;
import com.evdatia.rinex.fo.client.ts.service.ChartDataFeed;
import com.evdatia.rinex.fo.client.ts.service.ChartDataHandler;
import com.evdatia.rinex.fo.client.ts.service.ClientService;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.service.QuoteService;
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
		ActionListener, ChartThemeListener {
	private static final long serialVersionUID = -4782781051632972417L;

	private final transient Log log = LogFactory.getLog(getClass());

	private static final int WIDTH = 470;
	private static final int HEIGHT = 355;

	private OpenPositionPanel openPositionPanel = null;
	private MarketExecutionPanel modifyOrderPanel = null;
	private PendingOpenPositionOrderPanel2 closeOrderPanel = null;

	private final ClientSettings settings;
	private final MessageSourceAccessor messages;
	private final OrderService orderService;
	private final ClientService rateService;
	private final QuoteService quoteService;
	private final ChartDataHandler accountService;
	private final ChartDataFeed positionService;
	private final TradeSide tradeService;
	
	private final ChartThemeSource container;
	private final RateService rates;
	private final RateVo rate;
	private final UserInterfaceMode userInterfaceMode;

	private OpenPositionOrderPanel(ClientSettings settings,
			final MessageSourceAccessor messages,
			final OrderService orderService,
			final ClientService rateService,
			final QuoteService quoteService,
			final ChartDataHandler accountService,
			final ChartDataFeed positionService,
			final TradeSide tradeService,
			final ChartThemeSource container, 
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

	public static OpenPositionOrderPanel create(ClientSettings settings,
			final MessageSourceAccessor messages,
			final OrderService orderService,
			final ClientService rateService,
			final QuoteService quoteService,
			final ChartDataHandler accountService,
			final ChartDataFeed positionService,
			final TradeSide tradeService,
			final ChartThemeSource container,final RateService rates, final RateVo vo, final UserInterfaceMode userInterfaceMode) {
		OpenPositionOrderPanel panel = new OpenPositionOrderPanel(settings,
				messages, orderService, rateService, quoteService,
				accountService, positionService, tradeService, container,
				rates, vo, userInterfaceMode);
		panel.layoutComponents();
		panel.container.addListener(panel);
		return panel;
	}

	@Override
	public void setOrderAction(final OrderAction orderAction) {
		getOpenPositionPanel().setOrderAction(orderAction);
	}

	@Override
	public void setOrder(final OrderVo vo) {
		getOpenPositionPanel().setOrder(vo);
		getCloseOrderPanel().setOrder(vo);
	}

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

		GridBagConstraints constraints0 = GridConstraintsFactory.create(0,
				0);
		GridBagConstraints constraints1 = GridConstraintsFactory.create(0,
				1);
		this.setSize(WIDTH, HEIGHT);
		this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		this.setMinimumSize(new Dimension(WIDTH, HEIGHT));
		this.setLayout(new GridBagLayout());
		switch (userInterfaceMode) {
		case INSERT_TRADE_OR_ORDER_MODE:
			this.add(getOpenPositionPanel(), constraints0);
			this.add(getModifyOrderPanel(), constraints1);
			break;
		case MODIFY_ORDER_MODE:
			this.add(getOpenPositionPanel(), constraints0);
			this.add(getCloseOrderPanel(), constraints1);
			break;
		default:
			log.warn("Not handled UserInterfaceMode [" + userInterfaceMode + "]");
		}
	}

	private OpenPositionPanel getOpenPositionPanel() {
		if (openPositionPanel == null) {
			openPositionPanel = OpenPositionPanel.create(settings, messages,
					orderService, rateService, quoteService, accountService,
					positionService, container, rates, rate, PanelType.OPEN_POSITION, userInterfaceMode);
			openPositionPanel.addActionListener(this);
		}
		return openPositionPanel;
	}

	private MarketExecutionPanel getModifyOrderPanel() {
		if (modifyOrderPanel == null) {
			OpenPositionPanel contractListenerTrade = getOpenPositionPanel();
			OpenPositionPanel clientListenerTrade = getOpenPositionPanel();
			OpenPositionPanel rateUpdateTrade = getOpenPositionPanel();
			OpenPositionPanel contractListenerOrder = getOpenPositionPanel();
			OpenPositionPanel clientListenerOrder = getOpenPositionPanel();
			modifyOrderPanel = MarketExecutionPanel.create(messages, orderService, accountService, positionService, tradeService, contractListenerTrade, clientListenerTrade, rateUpdateTrade, contractListenerOrder, clientListenerOrder, container);
		}
		return modifyOrderPanel;
	}

	private PendingOpenPositionOrderPanel2 getCloseOrderPanel() {
		if (closeOrderPanel == null) {
			OpenPositionPanel contractSelectionListener = getOpenPositionPanel();
			OpenPositionPanel clientSelectionListener = getOpenPositionPanel();
			OpenPositionPanel rateSelectionListener = getOpenPositionPanel();
			OpenPositionPanel orderTypeSelectionListener = getOpenPositionPanel();
			OpenPositionPanel expirationSelectionListener = getOpenPositionPanel();
			OpenPositionPanel userInterfaceModeListener = getOpenPositionPanel();
			closeOrderPanel = PendingOpenPositionOrderPanel2.create(settings, messages, 
																	  orderService, accountService, positionService, rates, 
																	  contractSelectionListener, clientSelectionListener, 
																	  rateSelectionListener, orderTypeSelectionListener, 
																	  expirationSelectionListener, 
																	  container, 
																	  userInterfaceMode, 
																	  userInterfaceModeListener);
			PendingOpenPositionOrderPanel2 closePanel = closeOrderPanel;
			getOpenPositionPanel().addActionListener((ActionListener)closePanel);
		}
		return closeOrderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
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
		if (comboSource instanceof JComboBox) {
			OrderAction orderAction = ((OrderActionItem) ((JComboBox) comboSource)
					.getSelectedItem()).getOrderAction();
			switch (orderAction) {
			case OPEN_MARKET_EXECUTION:
				remove(getCloseOrderPanel());
				GridBagConstraints constraints1 = GridConstraintsFactory
						.create(0, 1);
				add(getModifyOrderPanel(), constraints1);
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
		container.removeListener(this);
	}
}
