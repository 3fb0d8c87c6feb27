/*
 * Shows the selected contract's bid and ask rates, with the selected client's spread applied, and
 * lets the user submit a market order through a sell button or a buy button. The create factory
 * builds the layout and subscribes the panel to rate, selection, order-type, client-change, action
 * and theme sources. Client or contract selection recomputes the rate and resets the buttons,
 * while rate ticks only rewrite the two rate labels. A button press reads the rates back from
 * those labels, checks them together with the lot, stop and limit values pushed in through the
 * setters, and either submits a TradeVo and notifies the callback or shows a dialog.
 */
package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.ui.order.event.ActionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.BoundChangeNotifier;
import com.evdatia.rinex.fo.client.ts.ui.order.event.CleanableComponent;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ClientSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.ContractSelectionSource;
import com.evdatia.rinex.fo.client.ts.ui.order.event.DecimalValueListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LocaleChangeListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.LocaleListener;
import com.evdatia.rinex.fo.client.ts.ui.order.event.OrderTypeSource;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.order.model.ButtonColors;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PriceSide;
import com.evdatia.rinex.fo.client.ts.ui.order.model.PriceType;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.ChartThemeSource;
import com.evdatia.rinex.fo.client.ts.ui.common.callback.OrderPanelListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.DecimalUtils;
import com.evdatia.rinex.fo.client.ts.util.Fonts;
import com.evdatia.rinex.fo.client.ts.util.GridConstraintsFactory;
import com.evdatia.rinex.fo.client.ts.util.RateCalculator;
import com.evdatia.rinex.fo.client.ts.util.TradeSide;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.context.support.MessageSourceAccessor;

public class MarketExecutionPanel extends AbstractOrderPanel implements ActionListener, BoundChangeNotifier, LocaleChangeListener, CleanableComponent, DecimalValueListener, LocaleListener, ConnectionListener, OrderPanelListener {

	private static final long serialVersionUID = -539946557972032031L;
	
	private final transient Log log;
	
	private static final int PANEL_WIDTH = 465;
	private static final int PANEL_HEIGHT = 205;
	/**
	 * Placeholder for a missing rate. It does not parse as a BigDecimal, so pressing a button
	 * while it is shown yields a null price and the order is refused.
	 */
	private static final String EMPTY_RATE_TEXT = "---";

	private JLabel bidLabel = null;
	private JLabel spacerLabel = null;
	private JLabel askLabel = null;
	
	/**
	 * These labels are the only place the displayed rates are kept; placeOrder parses their text
	 * back, so the price submitted is exactly what the user sees.
	 */
	private final JLabel bidValueLabel;
	private final JLabel askValueLabel;
	private JButton sellByMarketButton = null;
	private JButton buyByMarketButton = null;
	private JLabel noticeLabel = null;
	private JLabel gapLabel = null;
	private JLabel gapLabel2 = null;
	
	private final OrderService tradeService;
	/**
	 * Looked up by client spread code and spread group; gives both the spread applied to rates and
	 * the minimum and maximum lot.
	 */
	private final SpreadCache lotStorage;
	/**
	 * Fixed for the panel's lifetime; decides which single order button updateButtonStates
	 * enables.
	 */
	private final TradeSide tradeSide; 
	private final ChartThemeSource callback;
	
	/**
	 * Lot, stop and limit arrive through the setters below and are only read when an order is
	 * placed; null means nothing has been entered yet.
	 */
	private BigDecimal lot = null;
	private BigDecimal stopPrice = null;
	private BigDecimal limitPrice = null;
	
	private final MessageBinder messageListener;

	/**
	 * Only stores collaborators and builds the two rate labels; layout and listener registration
	 * happen in create, so instances come only from there.
	 */
	private MarketExecutionPanel(
			MessageSourceAccessor messageAccessor,
			OrderService orderService, 
			RateCache chartDataHandler,
			SpreadCache lotStorage, 
			TradeSide tradeSide,
			ContractSelectionSource contractSelectionListener,
			ClientSelectionSource clientSelectionListener,
			OrderTypeSource orderTypeListener,
			ClientChangeListener clientChangeListener,
			ActionSource actionSource, 
			ChartThemeSource callback
	) {
		super(messageAccessor, orderService, chartDataHandler);
		
		this.log = LogFactory.getLog(getClass());
		this.tradeService = orderService;
		this.lotStorage = lotStorage;
		this.tradeSide = tradeSide;
		this.callback = callback;
		this.bidValueLabel = new JLabel(EMPTY_RATE_TEXT);
		this.askValueLabel = new JLabel(EMPTY_RATE_TEXT);
		this.messageListener = new MessageBinder(messageAccessor);
	}

	public static MarketExecutionPanel create(
			MessageSourceAccessor messageAccessor, 
			OrderService orderService, 
			RateCache chartDataHandler, 
			SpreadCache chartDataFeed,
			TradeSide tradeSide,
			ContractSelectionSource contractSelectionListener,
			ClientSelectionSource clientSelectionListener,
			OrderTypeSource orderTypeListener,
			ClientChangeListener clientChangeListener,
			ActionSource actionSource, 
			ChartThemeSource callback
	) {
		MarketExecutionPanel panel = new MarketExecutionPanel(
				messageAccessor, orderService, chartDataHandler, chartDataFeed, tradeSide, contractSelectionListener, clientSelectionListener, orderTypeListener, clientChangeListener, actionSource, callback
		);
		
		// Layout runs before any registration, so every callback that arrives later finds the
		// labels, border and buttons already built.
		panel.initLayout();
		
		// rateStorage is inherited from the superclass, which received the same RateCache as
		// chartDataHandler.
		panel.rateStorage.addListener(panel);
		contractSelectionListener.addListener(panel);
		clientSelectionListener.addListener(panel);
		orderTypeListener.addListener(panel);
		clientChangeListener.addListener(panel);
		actionSource.addListener(panel);
		panel.callback.addListener(panel);
		
		return panel;
	}

	private void initLayout() {
		super.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				System.out.println("InstantOpenPositionPanel2: " + getSize());
			}
		});
		
		// Constraints sharing a first argument group the bid-side items, the spacer and the
		// ask-side items; the rows hold the caption, the rate value, a gap and the order button.
		GridBagConstraints gridBagConstraints = GridConstraintsFactory.create(0, 0); gridBagConstraints.anchor = GridBagConstraints.CENTER; gridBagConstraints.fill = GridBagConstraints.NONE; gridBagConstraints.weightx = 1; 
		GridBagConstraints gridBagConstraints1 = GridConstraintsFactory.create(0, 1); gridBagConstraints1.anchor = GridBagConstraints.CENTER; gridBagConstraints1.fill = GridBagConstraints.NONE; gridBagConstraints1.weightx = 1; 
		GridBagConstraints gridBagConstraints2 = GridConstraintsFactory.create(0, 2); gridBagConstraints2.anchor = GridBagConstraints.CENTER; gridBagConstraints2.fill = GridBagConstraints.NONE; 
		GridBagConstraints gridBagConstraints3 = GridConstraintsFactory.create(0, 3); gridBagConstraints3.anchor = GridBagConstraints.CENTER; gridBagConstraints3.fill = GridBagConstraints.NONE; gridBagConstraints3.weightx = 1; 
		GridBagConstraints gridBagConstraints4 = GridConstraintsFactory.create(1, 0); 
		GridBagConstraints gridBagConstraints5 = GridConstraintsFactory.create(2, 0); gridBagConstraints5.anchor = GridBagConstraints.CENTER; gridBagConstraints5.fill = GridBagConstraints.NONE; gridBagConstraints5.weightx = 1; 
		GridBagConstraints gridBagConstraints6 = GridConstraintsFactory.create(2, 1); gridBagConstraints6.anchor = GridBagConstraints.CENTER; gridBagConstraints6.fill = GridBagConstraints.NONE; gridBagConstraints6.weightx = 1; 
		GridBagConstraints gridBagConstraints7 = GridConstraintsFactory.create(2, 3); gridBagConstraints7.anchor = GridBagConstraints.CENTER; gridBagConstraints7.fill = GridBagConstraints.NONE; gridBagConstraints7.weightx = 1; 
		
		spacerLabel = new JLabel();
		spacerLabel.setText("     ");
		gapLabel = new JLabel();
		gapLabel.setText(" ");
		gapLabel2 = new JLabel();
		gapLabel2.setText(" ");
		bidLabel = new JLabel();
		bidLabel.setText("Bid Rate");
		bidLabel.putClientProperty("message.key", "label.bid.rate");
		// The listener is added before setLocale because Component.setLocale fires a "locale"
		// property change, which the listener would otherwise miss.
		bidLabel.addPropertyChangeListener(messageListener);
		bidLabel.setLocale(super.getLocale());
		askLabel = new JLabel();
		askLabel.setText("Ask Rate");
		askLabel.putClientProperty("message.key", "label.ask.rate");
		askLabel.addPropertyChangeListener(messageListener);
		askLabel.setLocale(super.getLocale());

		bidValueLabel.setFont(Fonts.RATE);
		askValueLabel.setFont(Fonts.RATE);
		noticeLabel = new JLabel();
		noticeLabel.setText("Notice! At order by market execution, the price will be quoted by dealer.");
		
		// Size, preferred size and minimum size all get the same fixed dimensions, so the layout
		// manager cannot shrink the panel below them.
		super.setSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT)); 
		super.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT)); 
		super.setMinimumSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT)); 
		super.setLayout(new GridBagLayout());
		// The titled border must exist before updateTitle, which casts getBorder() to
		// TitledBorder.
		super.setBorder(BorderFactory.createTitledBorder(null, "Market Execution", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		
		updateTitle();

		super.add(bidLabel, gridBagConstraints);
		super.add(spacerLabel, gridBagConstraints4);
		super.add(askLabel, gridBagConstraints5);
		super.add(bidValueLabel, gridBagConstraints1);
		super.add(askValueLabel, gridBagConstraints6);
		super.add(gapLabel, gridBagConstraints2);
		super.add(getSellByMarketButton(), gridBagConstraints3);
		super.add(getBuyByMarketButton(), gridBagConstraints7);
	}
	
	private void updateTitle() {
		// Replaces the title with the localized text for the panel's current locale and repaints
		// so the border shows the new text.
		String title = super.messages.getMessage("title.market.execution", super.getLocale());
		TitledBorder border = (TitledBorder) getBorder();
		border.setTitle(title);
		repaint();
	}

	/**
	 * Creates the button lazily on first call and reuses it afterwards. It starts disabled with
	 * default colours, and its action command is what actionPerformed maps back to a bid-side
	 * order.
	 */
	private JButton getSellByMarketButton() {
		if (sellByMarketButton == null) {
			sellByMarketButton = new JButton();
			sellByMarketButton.setBackground(ButtonColors.DEFAULT_BACKGROUND);
			sellByMarketButton.setForeground(ButtonColors.DEFAULT_FOREGROUND);
			sellByMarketButton.setText("Sell by Market");
			sellByMarketButton.setEnabled(false);
			sellByMarketButton.putClientProperty("message.key", "button.sell.by.market");
			sellByMarketButton.addPropertyChangeListener(messageListener);
			sellByMarketButton.setLocale(super.getLocale());
			sellByMarketButton.setActionCommand(ActionCommand.TRADE_OPEN_BID.toString());
			sellByMarketButton.addActionListener(this);
		}
		return sellByMarketButton;
	}

	/**
	 * Same lazy pattern as the sell button; its command leads to an ask-side order.
	 */
	private JButton getBuyByMarketButton() {
		if (buyByMarketButton == null) {
			buyByMarketButton = new JButton();
			buyByMarketButton.setBackground(ButtonColors.DEFAULT_BACKGROUND);
			buyByMarketButton.setForeground(ButtonColors.DEFAULT_FOREGROUND);
			buyByMarketButton.setText("Buy by Market");
			buyByMarketButton.setEnabled(false);
			buyByMarketButton.putClientProperty("message.key", "button.buy.by.market");
			buyByMarketButton.addPropertyChangeListener(messageListener);
			buyByMarketButton.setLocale(super.getLocale());
			buyByMarketButton.setActionCommand(ActionCommand.TRADE_OPEN_ASK.toString());
			buyByMarketButton.addActionListener(this);
		}
		return buyByMarketButton;
	}

	@Override
	public void onClientSelected(ClientVo selectedClientVo) {
		// The superclass records the new client first; the rate is then recomputed with that
		// client's spread, and the buttons are reset in YES mode.
		super.onClientSelected(selectedClientVo);
		RateVo currentRateVo = this.getCurrentRateVo();
		this.refreshRate(RefreshMode.YES, currentRateVo);
	}

	@Override
	public void onContractSelected(ContractVo selectedContractVo) {
		// Button texts depend on the contract's quote method, so they are refreshed before the
		// rate and button states.
		super.onContractSelected(selectedContractVo);
		this.updateButtonLabels();
		RateVo currentRateVo = this.getCurrentRateVo();
		this.refreshRate(RefreshMode.YES, currentRateVo);
	}
	
	private void updateButtonLabels() {
		if (super.selectedContractVo == null) {
			return;
		}
		
		String i18nBuyText = super.messages.getMessage("button.buy.by.market", super.getLocale());
		String i18nSellText = super.messages.getMessage("button.sell.by.market", super.getLocale());
		
		String quoteMtd = super.selectedContractVo.getQuoteMtd();
		// For "I" the texts are swapped. The sell-position button still fires TRADE_OPEN_BID,
		// which sideCodeFor maps to "B" under "I", so its label and the side it submits agree.
		if ("D".equals(quoteMtd)) {
			this.getBuyByMarketButton().setText(i18nBuyText);
			this.getSellByMarketButton().setText(i18nSellText);
		} else if ("I".equals(quoteMtd)) {
			this.getBuyByMarketButton().setText(i18nSellText);
			this.getSellByMarketButton().setText(i18nBuyText);
		}
	}
	
	@Override
	public void setLot(BigDecimal lot) {
		this.lot = lot;
	}
	
	@Override
	public void setStopPrice(BigDecimal stopRate) {
		this.stopPrice = stopRate;
	}
	
	@Override
	public void setLimitPrice(BigDecimal limitRate) {
		this.limitPrice = limitRate;
	}

	/**
	 * Returns null when no contract is selected or its rate code is not cached (logged), and also
	 * when applySpread finds no client.
	 */
	private RateVo getCurrentRateVo() {
		RateVo rateWithSpread = null;
		
		if (super.selectedContractVo != null) {
			String contractRateCode = super.selectedContractVo.getRateCode();
			
			RateVo originalRateVo = this.rateStorage.getRate(contractRateCode);
			if (originalRateVo != null) {
				rateWithSpread = this.applySpread(originalRateVo);
			} else {
				this.log.error(new StringBuilder("Rate code [").append(contractRateCode).append("] not found in rate storage.").toString());
			}
		}
		
		return rateWithSpread;
	}

	/**
	 * Returns a spread-adjusted copy, or null when no client is selected. A null argument is
	 * rejected with IllegalArgumentException.
	 */
	private RateVo applySpread(RateVo rawRateVo) {
		if (rawRateVo == null) {
			throw new IllegalArgumentException("'rawRateVo' cannot be null.");
		}
		
		RateVo rateWithSpread = null;
		
		if (super.selectedClientVo != null) {
			rateWithSpread = new RateVo();
			
			// The raw properties go into a fresh RateVo, so the spread is applied to that new
			// instance rather than to the object handed out by the cache.
			BeanUtils.copyProperties(rawRateVo, rateWithSpread);
			String spdCode = super.selectedClientVo.getSpdCode();
			Short spdGrp = rateWithSpread.getSpdGrp();
			
			RateCalculator.applySpread(rateWithSpread, this.lotStorage.getSpread(spdCode, spdGrp), super.selectedClientVo);
		} else {
			this.log.error("'userSelectedClientVo' is null.");
		}
		
		return rateWithSpread;
	}

	@Override
	public void onRateUpdated(RateVo rateVo, String dateTime) {
		// Ticks use NO mode, so they change only the labels and never enable or disable buttons.
		this.refreshRate(RefreshMode.NO, rateVo);
	}

	private void refreshRate(RefreshMode refreshMode, RateVo rateVo) {
		// YES mode disables both buttons first; they are only re-enabled below when a client is
		// selected.
		if (refreshMode == RefreshMode.YES) {
			this.disableOrderButtons();
		}
		
		// Without a rate, client or contract, both labels fall back to the placeholder.
		if (rateVo == null || super.selectedClientVo == null || super.selectedContractVo == null) {
			this.bidValueLabel.setText(EMPTY_RATE_TEXT);
			this.askValueLabel.setText(EMPTY_RATE_TEXT);
		} else {
			String rateCode = rateVo.getRateCode();
			String contractRateCode = super.selectedContractVo.getRateCode();

			// Ticks for other rate codes are ignored and leave the labels unchanged. When the
			// codes match, applySpread cannot return null, because the client was checked above.
			if (rateCode != null && contractRateCode != null && rateCode.equals(contractRateCode)) {
				// Update UI
				RateVo rateWithSpread = this.applySpread(rateVo);
				BigDecimal bid = rateWithSpread.getDisplayBid();
				BigDecimal ask = rateWithSpread.getDisplayAsk();
				
				this.bidValueLabel.setText(bid.toString());
				this.askValueLabel.setText(ask.toString());
			}
		}
		
		// In YES mode with no client the buttons stay disabled; with no contract
		// updateButtonStates returns early with the same result.
		if (super.selectedClientVo != null && refreshMode == RefreshMode.YES) {
			this.updateButtonStates();
		}
	}

	/**
	 * Enables exactly one button, the one matching tradeSide, on top of the disabled state set by
	 * disableOrderButtons. Unknown quote methods leave both disabled.
	 */
	private void updateButtonStates() {
		if (super.selectedContractVo == null) {
			return;
		}
		
		String quoteMtd = super.selectedContractVo.getQuoteMtd();
		// Example: tradeSide BUY with "D" colours and enables the buy button, while with "I" it
		// enables the sell-position button, whose text was swapped to the buy wording.
		if ("D".equals(quoteMtd)) {
			switch (tradeSide) {
				case BUY:
					this.getBuyByMarketButton().setBackground(ButtonColors.BUY_BACKGROUND);
					this.getBuyByMarketButton().setEnabled(true);
					break;
				case SELL:
					this.getSellByMarketButton().setBackground(ButtonColors.SELL_BACKGROUND);
					this.getSellByMarketButton().setEnabled(true);
					break;
			}
			
		} else if ("I".equals(quoteMtd)) {
			switch (tradeSide) {
				case BUY:
					this.getSellByMarketButton().setBackground(ButtonColors.BUY_BACKGROUND);
					this.getSellByMarketButton().setEnabled(true);
					break;
				case SELL:
					this.getBuyByMarketButton().setBackground(ButtonColors.SELL_BACKGROUND);
					this.getBuyByMarketButton().setEnabled(true);
					break;
			}
		}
	}

	/**
	 * Restores both buttons to default colours and disables them; updateButtonStates relies on
	 * this to leave the other button off.
	 */
	private void disableOrderButtons() {
		this.getSellByMarketButton().setBackground(ButtonColors.DEFAULT_BACKGROUND);
		this.getBuyByMarketButton().setBackground(ButtonColors.DEFAULT_BACKGROUND);
		
		this.getSellByMarketButton().setEnabled(false);
		this.getBuyByMarketButton().setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The command string is mapped back to the constant the button was given in its getter;
		// other constants do nothing.
		ActionCommand actionCommand = ActionCommand.valueOf(e.getActionCommand());
		
		switch (actionCommand) {
			case TRADE_OPEN_BID:
				this.placeOrder(PriceSide.BID);
				break;
			case TRADE_OPEN_ASK:
				this.placeOrder(PriceSide.ASK);
				break;
		}
	}

	/**
	 * Every check is evaluated before any decision, so the error dialog can list all failing items
	 * at once instead of stopping at the first one.
	 */
	private void placeOrder(PriceSide rateToUse) {
		// Rates come from the label text, so a placeholder label yields null and makes priceOk
		// false.
		BigDecimal bid = this.parseBidRate();
		BigDecimal ask = this.parseAskRate();

		BigDecimal minLot = this.getMinLot2();
		BigDecimal maxLot = this.getMaxLot2();
		
		// sideCodeFor reads the selected contract directly, so it runs before the
		// contractSelectionOk check is used.
		String side = this.sideCodeFor(rateToUse);
		
		BigDecimal price = null;
		switch (rateToUse) {
			case BID:
				price = bid;
				break;
			case ASK:
				price = ask;
				break;
		}
		
		boolean clientSelectionOk = super.selectedClientVo != null;
		boolean contractSelectionOk = super.selectedContractVo != null;
		boolean sideOk = this.isValidSide(side);
		boolean priceOk = price != null;
		boolean lotOk = this.isLotInRange(minLot, maxLot);
		boolean stopOk = this.isStopValid(rateToUse, bid, ask);
		boolean limitOk = this.isLimitValid(rateToUse, bid, ask);
		boolean marketOpenOk = this.isMarketOpen();
		boolean orderOk = this.isOrderAllowed();

		// The order is built only when all nine checks pass; the lot, price and side sent are the
		// values just validated.
		if (clientSelectionOk && contractSelectionOk && sideOk && priceOk && lotOk && stopOk && limitOk && marketOpenOk && orderOk) {
			String client = super.selectedClientVo.getCltCode();
			String contract = super.selectedContractVo.getCont();
			
			TradeVo tradeVo = new TradeVo();
			tradeVo.setCltCode(client);
			tradeVo.setCont(contract);
			tradeVo.setBs(side);							
			tradeVo.setLot(this.lot);
			tradeVo.setPce(price);
			
			this.tradeService.submit(tradeVo);
			this.callback.onTradeSubmitted();
		} else {
			// A closed market takes precedence, then a disallowed order; each shows a single
			// message and hides the detailed list.
			if (!marketOpenOk) {
				JOptionPane.showMessageDialog(null, super.messages.getMessage("message.00089", super.getLocale()));
			} else if (!orderOk) {
				JOptionPane.showMessageDialog(null, super.messages.getMessage("message.00025", super.getLocale()));
			} else {
				// The lower limit is only looked up to fill the stop and limit phrases, and stays
				// null when no current rate is available.
				RateVo rateVo = this.getCurrentRateVo();
				Short orderLowerLmt = rateVo != null ? rateVo.getOrderLowerLmt() : null;
				
				int textStyle = JOptionPane.ERROR_MESSAGE;
				String title = super.messages.getMessage("title.error", super.getLocale());
				String pleaseCheckText = super.messages.getMessage("phrase.001", super.getLocale());
				String clientText = clientSelectionOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.201", super.getLocale())).toString();
				String contractText = contractSelectionOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.202", super.getLocale())).toString();
				String sideText = sideOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.203", super.getLocale())).toString();
				String priceText = priceOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.204", super.getLocale())).toString();
				// minLot and maxLot default to zero when client or contract is missing, so the lot
				// phrase still gets two bounds.
				String[] lotBounds = new String[] { minLot.toString(), maxLot.toString() };
				String lotText = lotOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.205", lotBounds, super.getLocale())).toString();
				String[] lowerLimitArgs = new String[] { orderLowerLmt + "" };
				String stopText = stopOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.206", lowerLimitArgs, super.getLocale())).toString();
				String limitText = limitOk ? "" : new StringBuilder("\n- ").append(super.messages.getMessage("phrase.207", lowerLimitArgs, super.getLocale())).toString();
				
				String content = new StringBuilder()
				.append(pleaseCheckText)
				.append(clientText)
				.append(contractText)
				.append(sideText)
				.append(priceText)
				.append(lotText)
				.append(stopText)
				.append(limitText)
				.toString();

				String optionOkText = super.messages.getMessage("option.ok", super.getLocale());
				// A single custom OK option replaces the default buttons, so the dialog is
				// informational and its return value is not used.
				JOptionPane.showOptionDialog(
					null, content, title, JOptionPane.YES_NO_OPTION, textStyle, null, new String[] { optionOkText }, optionOkText					
				);
			}
		}
	}

	/**
	 * Parse failure, including the placeholder text, is logged and returns null rather than
	 * throwing.
	 */
	private BigDecimal parseBidRate() {
		BigDecimal bid = null;
		try {
			bid = new BigDecimal(this.bidValueLabel.getText());
		} catch (Exception e) {
			this.log.error(e, e);
		}
		return bid;
	}

	private BigDecimal parseAskRate() {
		BigDecimal ask = null;
		try {
			ask = new BigDecimal(this.askValueLabel.getText());
		} catch (Exception e) {
			this.log.error(e, e);
		}
		return ask;
	}

	/**
	 * Maps a price side to the trade code: with "D", BID gives "S" and ASK gives "B"; with "I"
	 * both are reversed. Other quote methods give null, which isValidSide rejects.
	 */
	private String sideCodeFor(PriceSide side) {
		String sideCode = null;
		String quoteMtd = super.selectedContractVo.getQuoteMtd();
		
		switch (side) {
			case BID:
				if ("D".equals(quoteMtd)) {
					sideCode = "S";
				} else if ("I".equals(quoteMtd)) {
					sideCode = "B";
				}
				break;
			case ASK:
				if ("D".equals(quoteMtd)) {
					sideCode = "B";
				} else if ("I".equals(quoteMtd)) {
					sideCode = "S";
				}
				break;
		}
		
		return sideCode;
	}
	
	/**
	 * Returns the code opposite to sideCodeFor for the same input, for example "B" for BID under
	 * "D"; isRateValid passes it to the bound checks.
	 */
	private String oppositeSideCodeFor(PriceSide side) {
		String oppositeSideCode = null;
		String quoteMtd = super.selectedContractVo.getQuoteMtd();
		
		switch (side) {
			case BID:
				if ("D".equals(quoteMtd)) {
					oppositeSideCode = "B";
				} else if ("I".equals(quoteMtd)) {
					oppositeSideCode = "S";
				}
				break;
			case ASK:
				if ("D".equals(quoteMtd)) {
					oppositeSideCode = "S";
				} else if ("I".equals(quoteMtd)) {
					oppositeSideCode = "B";
				}
				break;
		}
		
		return oppositeSideCode;
	}
	
	/**
	 * Accepts only "B" or "S"; null or blank fails.
	 */
	private boolean isValidSide(String sideCode) {
		boolean valid = false;
		
		if (StringUtils.isNotBlank(sideCode) && ("B".equals(sideCode) || "S".equals(sideCode))) {
			valid = true;
		}
		
		return valid;
	}

	/**
	 * Defaults to zero without a client or contract; otherwise it reads the spread keyed by the
	 * client's spread code and the contract's spread group.
	 */
	private BigDecimal getMinLot2() {
		BigDecimal minLot = BigDecimal.ZERO;
		
		if (super.selectedClientVo != null && super.selectedContractVo != null) {
			String spdCode = super.selectedClientVo.getSpdCode();
			Short spdGrp = super.selectedContractVo.getSpdGrp();
			minLot = this.lotStorage.getSpread(spdCode, spdGrp).getMinLot();
		}
		
		return minLot;
	}
	
	private BigDecimal getMaxLot2() {
		BigDecimal maxLot = BigDecimal.ZERO;
		
		if (super.selectedClientVo != null && super.selectedContractVo != null) {
			String spdCode = super.selectedClientVo.getSpdCode();
			Short spdGrp = super.selectedContractVo.getSpdGrp();
			maxLot = this.lotStorage.getSpread(spdCode, spdGrp).getMaxLot();
		}
		
		return maxLot;
	}

	// The lot must lie within the bounds and be a multiple of the minimum lot.
	private boolean isLotInRange(BigDecimal minLot, BigDecimal maxLot) {
		// Example: min 0.1, max 10, lot 2.5 gives remainder 0.0, which compares equal to zero, so
		// it passes; lot 2.55 gives remainder 0.05 and fails.
		boolean inRange = false;
		
		if (super.selectedClientVo != null && super.selectedContractVo != null && this.lot != null) {
			this.log.debug(
				new StringBuilder("Lot boundary: ")
					.append(minLot)
					.append(" - ")
					.append(maxLot)
					.append("; Input: ")
					.append(this.lot)
					.toString()
			);
			
			// The zero default from getMinLot2 only arises when client or contract is null, which
			// this branch excludes, so remainder is not called with that default.
			if (minLot.compareTo(this.lot) <= 0 && this.lot.compareTo(maxLot) <= 0) {
				BigDecimal remainder = this.lot.remainder(minLot);
				if (BigDecimal.ZERO.compareTo(remainder) == 0) {
					inRange = true;
				}
			}
		} else {
			if (super.selectedClientVo == null) this.log.error("Failed to verify open log, 'userSelectedClientVo' is null.");
			if (super.selectedContractVo == null) this.log.error("Failed to verify open log, 'userSelectedContractVo' is null.");
			if (this.lot == null) this.log.error("Failed to verify open log, 'userModifiedLot' is null.");
		}
		
		return inRange;
	}
	
	private boolean isStopValid(PriceSide priceSide, BigDecimal bid, BigDecimal ask) {
		boolean valid = false;
		
		// A stop that DecimalUtils reports as empty means none was entered and is accepted;
		// otherwise it must pass the bound check.
		if (DecimalUtils.isEmpty(this.stopPrice)) {
			valid = true;
		} else {
			valid = this.isRateValid(PriceType.STOP, priceSide, this.stopPrice, bid, ask);
		}
		
		return valid;
	}
	
	private boolean isLimitValid(PriceSide priceSide, BigDecimal bid, BigDecimal ask) {
		boolean valid = false;
		
		if (DecimalUtils.isEmpty(this.limitPrice)) {
			valid = true;
		} else {
			valid = this.isRateValid(PriceType.LIMIT, priceSide, this.limitPrice, bid, ask);
		}
		
		return valid;
	}
	
	/**
	 * A rate passes only if both market rates are present, it fits the tick rounding, and it lies
	 * within the order bounds around the current rates.
	 */
	private boolean isRateValid(PriceType priceType, PriceSide rateToUse, BigDecimal rate, BigDecimal bid, BigDecimal ask) {
		boolean valid = false;

		// Rounding is only tested when both rates exist, because isRoundedToTick needs a current
		// rate.
		boolean rounded = bid != null && ask != null && this.isRoundedToTick(rate);
		
		if (bid != null && ask != null && rounded) {
			String side = this.oppositeSideCodeFor(rateToUse);
			String contractQuoteMethod = super.selectedContractVo.getQuoteMtd();
			RateVo rateVo = this.getCurrentRateVo();
			Short dps = rateVo.getDps();
			Short orderLowerLmt = rateVo.getOrderLowerLmt();
			Short orderUpperLmt = rateVo.getOrderUpperLmt();
			
			// Example: dps 3 gives a tick of 0.001; with orderLowerLmt 20 and orderUpperLmt 500
			// the bounds become 0.020 and 0.500.
			BigDecimal tick = BigDecimal.ONE.movePointLeft(dps);
			BigDecimal lowerLimit = tick.multiply(new BigDecimal(orderLowerLmt));
			BigDecimal upperLimit = tick.multiply(new BigDecimal(orderUpperLmt));
			
			// Stops are checked with the mirrored bounds and limits with the plain bounds, both
			// against the opposite side code.
			if (PriceType.STOP == priceType) {
				valid = QuoteUtil.isWithinMirroredBounds(rate, side, contractQuoteMethod, lowerLimit, upperLimit, bid, ask);
			} else if (PriceType.LIMIT == priceType) {
				valid = QuoteUtil.isWithinBounds(rate, side, contractQuoteMethod, lowerLimit, upperLimit, bid, ask);
			}
		}
		
		return valid;
	}
	
	// When last digit rounding is on, the rate must be a multiple of five units of the last decimal place.
	private boolean isRoundedToTick(BigDecimal rate) {
		boolean valid = false;
		
		RateVo rateVo = this.getCurrentRateVo();
		Boolean lastDigitRound = rateVo.getLastDigitRound();
		if (lastDigitRound != null) {
			if (lastDigitRound.booleanValue()) {
				Short dps = rateVo.getDps();
				// Example: dps 3 gives a unit of 0.005. A rate of 1.235 leaves remainder 0 and
				// passes; 1.237 leaves 0.002 and fails.
				BigDecimal rateUnit = BigDecimal.ONE.movePointLeft(dps).multiply(new BigDecimal("5"));
				BigDecimal remainder = rate.remainder(rateUnit);
				
				this.log.debug(
					new StringBuilder("Rate Unit: ").append(rateUnit).toString()
				);
				this.log.debug(
					new StringBuilder("Remainder: ").append(remainder).toString()
				);
				
				if (BigDecimal.ZERO.compareTo(remainder) == 0) {
					valid = true;
				}
			} else {
				// Rounding switched off, or an unknown setting below, accepts any rate.
				valid = true;
			}
		} else {
			this.log.warn("RateVo.lastDigitRound is null, assume last digit is valid.");
			valid = true;
		}
		
		return valid;
	}

	@Override
	public void cleanUp() {
		System.out.println("InstantOpenPositionPanel2.cleanUp()");
		// Only the rate-cache subscription is removed here; the other sources registered in create
		// keep their reference to the panel.
		super.rateStorage.removeListener(this);
	}

	@Override
	public void onLocaleChanged(Locale locale) {
		// The title and the four localized components are refreshed after the superclass handles
		// the new locale.
		super.onLocaleChanged(locale);
		this.updateTitle();
		super.onLocaleChanged(this.bidLabel, locale);
		super.onLocaleChanged(this.askLabel, locale);
		super.onLocaleChanged(this.sellByMarketButton, locale);
		super.onLocaleChanged(this.buyByMarketButton, locale);
	}
	
	/**
	 * YES marks a selection change, which resets and re-evaluates the buttons; NO marks a rate
	 * tick, which touches only the labels.
	 */
	private enum RefreshMode {
		YES, NO
	}
}
