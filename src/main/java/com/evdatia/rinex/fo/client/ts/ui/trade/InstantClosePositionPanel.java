/*
 * Swing panel that closes a given list of open positions at the current market quote, and can
 * optionally open a reverse quantity in the same trade. The static create method builds the layout
 * and then registers the panel with the rate cache, the client, rate and contract selection
 * sources, and the panel registry. Rate updates and client or contract changes go to refreshRate,
 * which applies the client's spread and writes the bid and ask into labels. submit later parses
 * those label texts back into the trade price, validates every input, builds a TradeVo for the
 * trade service and notifies the registry. The close quantity comes from setReverseLot and the
 * extra reverse quantity from the lot spinner; cleanUp detaches the panel from the rate cache and
 * the registry.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.table.LotSpinnerModel;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.widget.ObservableSpinner;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ButtonStyle;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ReverseOption;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ContractListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ContractSelectionListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.RateSelectionListener;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.DecimalUtil;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Market Execution panel for closing, and optionally reversing, open
 * positions at the current market rate.
 */
public class InstantClosePositionPanel extends TradeBasePanel implements
		ActionListener, ClientListener, ContractListener, LotListener,
		RateListener, PanelListener {
	private static final long serialVersionUID = 5531125867810286815L;

	/**
	 * Per-instance logger named after the runtime class; transient keeps it out of serialization.
	 */
	private final transient Log log = LogFactory.getLog(getClass());

	/* Panel dimensions */
	private static final int WIDTH = 465;
	/**
	 * Used for the panel's size, preferred size and minimum size alike, so the grid keeps a fixed
	 * footprint.
	 */
	private static final int HEIGHT = 220;

	/**
	 * Shown whenever no usable rate is available; because it does not parse as a number, submit
	 * then finds no price and reports it.
	 */
	private static final String PLACEHOLDER = "---";

	private final JLabel spacerLabel = new JLabel("     ");
	private final JLabel padLabel = new JLabel(" ");

	/**
	 * The two value labels below are also the price source for submit, which parses their text.
	 */
	private JLabel bidRateLabel = null;
	private JLabel askRateLabel = null;
	private final JLabel bidValueLabel = new JLabel(PLACEHOLDER);
	private final JLabel askValueLabel = new JLabel(PLACEHOLDER);

	/**
	 * These components are built lazily by their getters on first use.
	 */
	private JLabel reverseLotsLabel = null;
	private JCheckBox reverseTradeCheckBox = null;
	private JSpinner lotSpinner = null;

	private JButton closeByMarketButton = null;
	private JButton closeReverseButton = null;

	private final AgreementInfo userContext;
	private final ClientSession tradeService;
	private final SpreadCache spreadStorage;
	/**
	 * Receives onTradeSubmitted after each accepted trade; this panel adds itself in create and
	 * removes itself in cleanUp.
	 */
	private final PanelRegistry panelListener;

	/**
	 * Quantity to close, set from outside through setReverseLot; it stays null until then, and
	 * submit adds the spinner value to it when reversing.
	 */
	private BigDecimal reverseLot = null;

	/**
	 * The first entry's side decides the trade side, so this list must hold at least one position
	 * when submit runs.
	 */
	private final List<OpenPositionVo> openPositions;
	/**
	 * Initial mode; create ticks the reverse check box when it is YES.
	 */
	private final ReverseOption reverseMode;

	/**
	 * Attached to every labelled component below as a property-change listener; each of them
	 * carries its own message.key client property.
	 */
	private final MessageBinder localeListener;

	/**
	 * Only stores dependencies; layout and every listener registration are done by create once the
	 * object is fully built.
	 */
	private InstantClosePositionPanel(AgreementInfo userContext,
			MessageSourceAccessor messages, ClientSession aTradeService,
			RateCache aRateStorage, SpreadCache aSpreadStorage,
			ClientSelectionListener aUserSelectedClientListener,
			RateSelectionListener aUserSelectedRateListener,
			ContractSelectionListener aUserSelectedContractListener,
			PanelRegistry aPanelListener,
			List<OpenPositionVo> anOpenPositionVoList, ReverseOption aReverseMode) {

		// The base class holds messages and rateCache, which this class reads as this.messages and
		// this.rateCache.
		super(messages, aTradeService, aRateStorage);

		this.userContext = userContext;
		this.tradeService = aTradeService;
		this.spreadStorage = aSpreadStorage;
		this.panelListener = aPanelListener;

		this.openPositions = anOpenPositionVoList;
		this.reverseMode = aReverseMode;

		this.localeListener = new MessageBinder(messages);
	}

	/**
	 * Builds a panel and wires it up in a fixed order: the layout comes first, so the labels and
	 * buttons exist before any registered source can call back into the panel.
	 */
	public static InstantClosePositionPanel create(AgreementInfo userContext,
			MessageSourceAccessor messages, ClientSession aTradeService,
			RateCache aRateStorage, SpreadCache aSpreadStorage,
			ClientSelectionListener aUserSelectedClientListener,
			RateSelectionListener aUserSelectedRateListener,
			ContractSelectionListener aUserSelectedContractListener,
			PanelRegistry aPanelListener,
			List<OpenPositionVo> anOpenPositionVoList, ReverseOption aReverseMode) {

		InstantClosePositionPanel panel = new InstantClosePositionPanel(
				userContext, messages, aTradeService, aRateStorage,
				aSpreadStorage, aUserSelectedClientListener,
				aUserSelectedRateListener, aUserSelectedContractListener,
				aPanelListener, anOpenPositionVoList, aReverseMode);

		/* Layout */
		panel.initLayout();

		/* Register listener. */
		panel.rateCache.addRateListener(panel);

		// These three sources deliver the client, rate and contract selection callbacks handled
		// below.
		aUserSelectedClientListener.registerClientListener(panel);
		aUserSelectedRateListener.registerRateListener(panel);
		aUserSelectedContractListener.registerContractListener(panel);

		panel.panelListener.addPanelListener(panel);

		// doClick selects the box and fires actionPerformed with CHECK_BOX_REVERSE_TRADE, so the
		// buttons and spinner enter reverse mode through the normal path.
		if (ReverseOption.YES == aReverseMode) {
			panel.getReverseTradeCheckBox().doClick();
		}

		return panel;
	}

	private void initLayout() {
		// Prints the new size to standard output on every resize.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				System.out.println("InstantClosePositionPanel2: "
						+ getSize());
			}
		});

		// The bid constraints here and the ask constraints further down are centered, do not fill,
		// and share spare width evenly through weightx 1.0.
		GridBagConstraints bidRateLabelGB = GridBagFactory.create(0, 0);
		bidRateLabelGB.anchor = GridBagConstraints.CENTER;
		bidRateLabelGB.fill = GridBagConstraints.NONE;
		bidRateLabelGB.weightx = 1.0D;

		GridBagConstraints bidValueLabelGB = GridBagFactory.create(0, 1);
		bidValueLabelGB.anchor = GridBagConstraints.CENTER;
		bidValueLabelGB.fill = GridBagConstraints.NONE;
		bidValueLabelGB.weightx = 1.0D;

		GridBagConstraints padLabelGB = GridBagFactory.create(0, 2);

		GridBagConstraints closeLotsGB = GridBagFactory.create(0, 4);

		GridBagConstraints reverseTradeCheckBoxGB = GridBagFactory.create(0, 5);
		reverseTradeCheckBoxGB.weightx = 1.0D;

		// Both action buttons span four grid cells, so each takes a full row of its own.
		GridBagConstraints closeByMarketButtonGB = GridBagFactory.create(0, 3);
		closeByMarketButtonGB.gridwidth = 4;

		GridBagConstraints closeReverseButtonGB = GridBagFactory.create(0, 6);
		closeReverseButtonGB.gridwidth = 4;

		GridBagConstraints spacerLabelGB = GridBagFactory.create(1, 0);
		spacerLabelGB.gridwidth = 4;

		GridBagConstraints labelGB = GridBagFactory.create(2, 5);

		GridBagConstraints askRateLabelGB = GridBagFactory.create(3, 0);
		askRateLabelGB.anchor = GridBagConstraints.CENTER;
		askRateLabelGB.fill = GridBagConstraints.NONE;
		askRateLabelGB.weightx = 1.0D;

		GridBagConstraints askValueLabelGB = GridBagFactory.create(3, 1);
		askValueLabelGB.anchor = GridBagConstraints.CENTER;
		askValueLabelGB.fill = GridBagConstraints.NONE;
		askValueLabelGB.weightx = 1.0D;

		GridBagConstraints closeLotSpinnerGB = GridBagFactory.create(3, 5);
		closeLotSpinnerGB.anchor = GridBagConstraints.CENTER;
		closeLotSpinnerGB.fill = GridBagConstraints.HORIZONTAL;
		closeLotSpinnerGB.weightx = 1.0D;

		// The English text is only the starting value; the message key and the binder are set
		// before setLocale, so a locale property change reaches the binder.
		this.bidRateLabel = new JLabel();
		this.bidRateLabel.setText("Bid Rate");
		this.bidRateLabel.putClientProperty("message.key", "label.bid.rate");
		this.bidRateLabel.addPropertyChangeListener(this.localeListener);
		this.bidRateLabel.setLocale(getLocale());

		this.askRateLabel = new JLabel();
		this.askRateLabel.setText("Ask Rate");
		this.askRateLabel.putClientProperty("message.key", "label.ask.rate");
		this.askRateLabel.addPropertyChangeListener(this.localeListener);
		this.askRateLabel.setLocale(getLocale());

		bidValueLabel.setFont(ColorTheme.FONT);
		askValueLabel.setFont(ColorTheme.FONT);

		this.reverseLotsLabel = new JLabel();
		this.reverseLotsLabel.setText("Lot(s) to Reverse");
		this.reverseLotsLabel.putClientProperty("message.key", "label.reverse.lots");
		this.reverseLotsLabel.addPropertyChangeListener(this.localeListener);
		this.reverseLotsLabel.setLocale(getLocale());

		this.setSize(WIDTH, HEIGHT);
		this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		this.setMinimumSize(new Dimension(WIDTH, HEIGHT));
		this.setLayout(new GridBagLayout());
		// Created with an English title that updateTitle replaces right away with the localized
		// one.
		this.setBorder(BorderFactory.createTitledBorder(null, "Market Execution",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, null, null));
		// Must run after setBorder, because updateTitle casts the current border to TitledBorder.
		updateTitle();

		this.add(this.bidRateLabel, bidRateLabelGB);
		this.add(this.spacerLabel, spacerLabelGB);
		this.add(this.askRateLabel, askRateLabelGB);

		this.add(this.bidValueLabel, bidValueLabelGB);
		this.add(this.askValueLabel, askValueLabelGB);
		/* Spacing row */
		this.add(this.padLabel, padLabelGB);
		/* Row 1 */
		this.add(this.getCloseByMarketButton(), closeByMarketButtonGB);
		/* Spacing between rows 1 and 2 */
		this.add(this.padLabel, closeLotsGB);
		/* Row 2 */
		this.add(this.getReverseTradeCheckBox(), reverseTradeCheckBoxGB);
		this.add(this.reverseLotsLabel, labelGB);
		this.add(this.getLotSpinner(), closeLotSpinnerGB);

		this.add(this.getCloseReverseButton(), closeReverseButtonGB);
	}

	private void updateTitle() {
		// Reads the localized title for the panel's current locale; the cast below fails if the
		// border has been replaced by one of another type.
		String title = this.messages.getMessage("title.market.execution",
				getLocale());
		TitledBorder titledBorder = (TitledBorder) this.getBorder();
		titledBorder.setTitle(title);
		this.repaint();
	}

	/**
	 * Lazy getter; the action command lets actionPerformed tell this button apart from the other
	 * two sources.
	 */
	private JButton getCloseByMarketButton() {
		if (this.closeByMarketButton == null) {
			this.closeByMarketButton = new JButton();
			this.closeByMarketButton.setBackground(ButtonStyle.CLOSE_BACKGROUND);
			this.closeByMarketButton.setForeground(ButtonStyle.FOREGROUND);
			this.closeByMarketButton.setText("Close by Market");
			this.closeByMarketButton.putClientProperty("message.key", "button.close.by.market");
			this.closeByMarketButton.addPropertyChangeListener(this.localeListener);
			this.closeByMarketButton.setLocale(getLocale());
			this.closeByMarketButton.setActionCommand(ActionCommand.TRADE_CLOSE_WITHOUT_REVERSE.toString());
			this.closeByMarketButton.addActionListener(this);
		}

		return this.closeByMarketButton;
	}

	private JCheckBox getReverseTradeCheckBox() {
		if (this.reverseTradeCheckBox == null) {
			this.reverseTradeCheckBox = new JCheckBox();
			this.reverseTradeCheckBox.setText("Reverse Trade");
			this.reverseTradeCheckBox.putClientProperty("message.key", "option.reverse.trade");
			this.reverseTradeCheckBox.addPropertyChangeListener(this.localeListener);
			this.reverseTradeCheckBox.setLocale(getLocale());
			this.reverseTradeCheckBox.setActionCommand(ActionCommand.CHECK_BOX_REVERSE_TRADE.toString());
			this.reverseTradeCheckBox.addActionListener(this);
		}

		return this.reverseTradeCheckBox;
	}

	private JButton getCloseReverseButton() {
		if (this.closeReverseButton == null) {
			this.closeReverseButton = new JButton();
			this.closeReverseButton.setBackground(ButtonStyle.REVERSE_BACKGROUND);
			this.closeReverseButton.setForeground(ButtonStyle.FOREGROUND);
			this.closeReverseButton.setText("Close & Reverse by Market");
			this.closeReverseButton.putClientProperty("message.key", "button.close.and.reverse.by.market");
			this.closeReverseButton.addPropertyChangeListener(this.localeListener);
			this.closeReverseButton.setLocale(getLocale());
			// Starts disabled; only enableReverseMode turns it on, when the reverse box is ticked.
			this.closeReverseButton.setEnabled(false);
			this.closeReverseButton.setActionCommand(ActionCommand.TRADE_CLOSE_AND_REVERSE.toString());
			this.closeReverseButton.addActionListener(this);
		}

		return this.closeReverseButton;
	}

	/**
	 * Lazy getter; configureLotSpinner calls this method again, which is only safe because the
	 * field is assigned first.
	 */
	private JSpinner getLotSpinner() {

		if (this.lotSpinner == null) {

			// Assigned before configuring, so the nested getLotSpinner call returns this instance
			// instead of recursing.
			this.lotSpinner = new ObservableSpinner();

			configureLotSpinner();

			/* Disabled at first. */
			this.lotSpinner.setEnabled(false);

		}

		return this.lotSpinner;
	}

	/**
	 * Installs the lot model and a number editor using the model's format
	 * pattern.
	 */
	private void configureLotSpinner() {

		// Only the first call to getLotSpinner reaches here; client or contract changes later in
		// this class do not rebuild the model.
		LotSpinnerModel lotSpinnerModel = buildLotModel();

		String formatPattern = lotSpinnerModel.getFormatPattern();

		JSpinner spinner = this.getLotSpinner();
		spinner.setModel(lotSpinnerModel);
		// The number editor uses the model's pattern, so the typed and shown lots follow the
		// model's precision.
		spinner.setEditor(new JSpinner.NumberEditor(spinner, formatPattern));
	}

	/**
	 * With both a client and a contract, the model's step is the spread's minimum lot and there
	 * are no bounds; otherwise the fixed defaults from the warning below apply, e.g. 1.00 stepping
	 * by 0.05 from 0.05 with no maximum.
	 */
	private LotSpinnerModel buildLotModel() {

		LotSpinnerModel aLotSpinnerModel = null;

		if (this.selectedClient != null && this.selectedContract != null) {

			String spreadMatrixCode = this.selectedClient.getSpdCode();
			Short currencyGroup = this.selectedContract.getSpdGrp();

			// Here the spread must exist, because its minimum lot is read below without a null
			// check.
			SpreadVo spreadVo = this.spreadStorage.getSpread(
					spreadMatrixCode, currencyGroup);

			/* Lot boundaries */
			BigDecimal lotLowerBoundary = null;
			// Both bounds are null in this branch, so the debug line logs "null - null".
			BigDecimal lotUpperBoundary = null;
			this.log.debug("Lot boundary: " + lotLowerBoundary + " - "
					+ lotUpperBoundary);

			/* Default lot. */
			BigDecimal defaultLot = new BigDecimal("1.00");

			aLotSpinnerModel = new LotSpinnerModel(defaultLot,
					lotLowerBoundary, lotUpperBoundary, spreadVo.getMinLot(),
					LotSpinnerModel.ModelFlag.YES);

		} else {
			/* Use defaults. */
			this.log.warn("Using default reverse lot settings: "
					+ "value: 1.00, minimum: 0.05, " + "maximum: null, "
					+ "setpSize: 0.05");

			/* Default lot. */
			BigDecimal defaultLot = new BigDecimal("1.00");
			BigDecimal lotLowerBoundary = new BigDecimal("0.05");
			BigDecimal lotUpperBoundary = null;
			BigDecimal lotStep = new BigDecimal("0.05");

			aLotSpinnerModel = new LotSpinnerModel(defaultLot,
					lotLowerBoundary, lotUpperBoundary, lotStep,
					LotSpinnerModel.ModelFlag.YES);

		}

		return aLotSpinnerModel;
	}

	/**
	 * Returns a spread-adjusted copy of the selected contract's cached rate, or null when there is
	 * no contract, the rate code is not cached, or applySpread finds no client.
	 */
	private RateVo lookupRate() {
		/* Rate after filter is applied. */
		RateVo spreadRateVo = null;

		if (this.selectedContract != null) {

			/* Get selected rate */
			String rateCode = this.selectedContract.getRateCode();

			RateVo rawRateVo = this.rateCache.getRate(rateCode);

			/* Validate user selected rate */
			if (rawRateVo != null) {
				/* Apply spread filter on retrieved rate */
				spreadRateVo = applySpread(rawRateVo);

			} else {
				this.log.error("Rate code [" + rateCode + "] not found "
						+ "in rate storage.");
			}
		}

		return spreadRateVo;
	}

	/**
	 * Fills a new RateVo from rawRateVo with copyProperties and applies the spread to that copy,
	 * so rawRateVo itself is not passed to RateFilter.
	 */
	private RateVo applySpread(RateVo rawRateVo) {
		if (rawRateVo == null) {
			throw new IllegalArgumentException("'rawRateVo' cannot be null.");
		}

		/* Rate after filter is applied. */
		RateVo spreadRateVo = null;

		if (this.selectedClient != null) {
			/* Copy the raw rate before applying the spread. */
			spreadRateVo = new RateVo();
			BeanUtils.copyProperties(rawRateVo, spreadRateVo);

			String spreadMatrixCode = this.selectedClient.getSpdCode();
			// The spread group is taken from the rate here, whereas buildLotModel and the
			// lot-limit getters take it from the contract.
			Short currencyGroup = spreadRateVo.getSpdGrp();

			SpreadVo spreadVo = this.spreadStorage.getSpread(
					spreadMatrixCode, currencyGroup);

			RateFilter.applySpread(spreadRateVo, spreadVo, this.selectedClient);

		} else {
			this.log.error("'userSelectedClientVo' is null.");
		}

		return spreadRateVo;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// valueOf needs the command string to equal a constant name; all three components set
		// their command from an ActionCommand's toString.
		ActionCommand cmd = ActionCommand.valueOf(event.getActionCommand());
		switch (cmd) {
		case TRADE_CLOSE_WITHOUT_REVERSE:
			submit(ReverseOption.NO);
			break;
		case TRADE_CLOSE_AND_REVERSE:
			submit(ReverseOption.YES);
			break;
		case CHECK_BOX_REVERSE_TRADE:
			onReverseToggled();
			break;
		default:
			break;
		}
	}

	/**
	 * Gathers side, price, positions and both lots, and checks all of them; only when every check
	 * passes is a trade sent, otherwise exactly one dialog is shown.
	 */
	private void submit(ReverseOption anWithOrWithoutReverseFlag) {
		String bs = this.getOppositeBs();
		// The price is parsed from the bid or ask label, so it is null while a placeholder is
		// shown.
		BigDecimal pce = this.getQuotePrice(bs);
		Long[] closePosRefs = this.getOpenRefs();
		BigDecimal[] closePosLots = this.getOpenLots();
		BigDecimal openLotSum = this.sumOpenLots();
		// The close quantity is the reverseLot field, while the spinner value is the extra reverse
		// quantity.
		BigDecimal userInputCloseLot = this.reverseLot;
		BigDecimal userInputReverseLot = (BigDecimal) this.getLotSpinner().getValue();

		// Both limits come from the client's spread for the contract's group and are zero when
		// either the client or the contract is missing.
		BigDecimal minLot = getMinLot2();
		BigDecimal maxLot = getMaxLot2();

		boolean withSelectedClientFlg = (this.selectedClient != null) ? true
				: false;
		boolean withSelectedContractFlg = (this.selectedContract != null) ? true
				: false;
		boolean validBsFlg = this.isValidBs(bs);
		boolean validPceFlg = (pce != null) ? true : false;
		boolean validLotFlg = this.isLotValidForClose(minLot, maxLot, openLotSum, userInputCloseLot);

		boolean validReverseLotFlg = true;
		// The reverse lot is only checked for a close-and-reverse request; otherwise its flag
		// stays true.
		if (ReverseOption.YES == anWithOrWithoutReverseFlag) {
			validReverseLotFlg = this.isLotValidForReverse(minLot, maxLot, userInputReverseLot);
		}

		boolean successfulFlg = (!this.isSuccessful()) ? false : true;
		boolean contStateFlg = !(this.isContractStateValid()) ? false : true;

		// A failed isSuccessful check or an invalid contract state gets its own dialog and takes
		// precedence over the list of field errors in the last branch.
		if (withSelectedClientFlg && withSelectedContractFlg && validBsFlg && validPceFlg && validLotFlg && validReverseLotFlg && successfulFlg && contStateFlg) {
			String clientCode = this.selectedClient.getCltCode();
			String contract = this.selectedContract.getCont();

			TradeVo tradeVo = new TradeVo();
			tradeVo.setCltCode(clientCode);
			tradeVo.setCont(contract);
			tradeVo.setBs(bs);
			tradeVo.setPce(pce);
			tradeVo.setClosePosRefs(closePosRefs);
			tradeVo.setClosePosLots(closePosLots);

			// The check box state, not the ReverseOption argument, decides the lot: closing 2.00
			// with 1.50 in the spinner sends a lot of 3.50.
			if (this.getReverseTradeCheckBox().isSelected()) {
				// add to the close position lot
				tradeVo.setLot(this.reverseLot.add(userInputReverseLot));
			} else {
				tradeVo.setLot(this.reverseLot);
			}

			/* Call trade service. */
			this.tradeService.submitTrade(tradeVo);

			// The registry is notified right after the trade service call returns.
			this.panelListener.onTradeSubmitted();

		} else if (!successfulFlg) {
			JOptionPane.showMessageDialog(null, this.messages.getMessage("message.00089",
							getLocale()));
		} else if (!contStateFlg) {
			JOptionPane.showMessageDialog(null, this.messages.getMessage("message.00025",
							getLocale()));
		} else {
			// Reached only when one of the first six checks failed; one "- " line is appended for
			// each failing check.
			int messageType = JOptionPane.ERROR_MESSAGE;
			String title = this.messages
					.getMessage("title.error", getLocale());

			String message = this.messages
					.getMessage("phrase.001", getLocale());

			String clientMessage = (withSelectedClientFlg) ? "" : "\n- "
					+ this.messages.getMessage("phrase.201", getLocale());

			message += clientMessage;

			String contractMessage = (withSelectedContractFlg) ? "" : "\n- "
					+ this.messages.getMessage("phrase.202", getLocale());

			message += contractMessage;

			String bsMessage = (validBsFlg) ? "" : "\n- "
					+ this.messages.getMessage("phrase.203", getLocale());
			message += bsMessage;

			String priceMessage = (validPceFlg) ? "" : "\n- "
					+ this.messages.getMessage("phrase.204", getLocale());
			message += priceMessage;

			// The close-lot error shows maxLot as its message argument, even though the limit
			// actually applied may be the smaller open-lot sum.
			String closeLotMessage = validLotFlg ? ""
					: "\n- "
							+ this.messages
									.getMessage(
											"phrase.208",
											new String[] { maxLot
													.toString() },
											getLocale());

			message += closeLotMessage;

			String reverseLotMessage = validReverseLotFlg ? ""
					: "\n- "
							+ this.messages.getMessage("phrase.209",
									new String[] { maxLot.toString() },
									getLocale());
			message += reverseLotMessage;

			String optionOk = this.messages.getMessage("option.ok",
					getLocale());

			// Passing a single custom option means only an OK button is shown, despite
			// YES_NO_OPTION.
			JOptionPane.showOptionDialog(null, message, title,
					JOptionPane.YES_NO_OPTION, messageType, null,
					new String[] { optionOk }, optionOk);
		}

	}

	/**
	 * Brings the enabled states of both buttons and the spinner in line with the check box; the
	 * close button and the reverse controls are never enabled at the same time.
	 */
	private void onReverseToggled() {
		if (this.getReverseTradeCheckBox().isSelected()) {
			enableReverseMode();
		} else {
			enableCloseMode();
		}
	}

	private void enableReverseMode() {
		this.getCloseByMarketButton().setEnabled(false);
		this.getLotSpinner().setEnabled(true);
		this.getCloseReverseButton().setEnabled(true);
	}

	private void enableCloseMode() {
		this.getCloseByMarketButton().setEnabled(true);
		this.getLotSpinner().setEnabled(false);
		this.getCloseReverseButton().setEnabled(false);
	}

	/**
	 * Check if user input lot is within boundaries and <= sum of all close
	 * positions
	 * 
	 * @param lowerBoundary
	 * @param upperBoundary
	 * @param closeLotsSum
	 * @param userInputCloseLot
	 */
	private boolean isLotValidForClose(BigDecimal lowerBoundary,
			BigDecimal upperBoundary, BigDecimal closeLotsSum,
			BigDecimal userInputCloseLot) {
		// Valid only within lowerBoundary and the smaller of upperBoundary and the open sum, and
		// as a whole multiple of lowerBoundary; with minimum 0.05, maximum 10 and sum 3.00, input
		// 1.25 passes while 1.23 and 3.10 fail.
		boolean validFlg = false;

		if (DecimalUtil.isValid(closeLotsSum)
				&& DecimalUtil.isValid(userInputCloseLot)) {
			BigDecimal upperBoundaryToUse = BigDecimal.ZERO;

			/* Use most restricted of configured */
			if (upperBoundary.compareTo(closeLotsSum) < 0) {
				upperBoundaryToUse = upperBoundary;
			} else {
				upperBoundaryToUse = closeLotsSum;
			}

			this.log.debug("Close Lot boundary: " + lowerBoundary + " - "
					+ upperBoundaryToUse + "; Input: " + userInputCloseLot);

			if (lowerBoundary.compareTo(userInputCloseLot) <= 0
					&& userInputCloseLot.compareTo(upperBoundaryToUse) <= 0) {
				/* Within boundaries */
				BigDecimal remainder = userInputCloseLot
						.remainder(lowerBoundary);

				/*
				 * User input is multiple of lower boundary and <= sum of all
				 * close positions
				 */
				if (BigDecimal.ZERO.compareTo(remainder) == 0
						&& userInputCloseLot.compareTo(closeLotsSum) <= 0) {
					validFlg = true;
				}
			}
		}
		/* else do nothing. Illegal arguments. */

		return validFlg;
	}

	/**
	 * Related to spread config.
	 */
	private BigDecimal getMaxLot2() {
		// Looks the spread up again on every call; the result stays zero when the client or the
		// contract is missing.
		BigDecimal result = BigDecimal.ZERO;

		if (this.selectedClient != null && this.selectedContract != null) {
			String spreadMatrixCode = this.selectedClient.getSpdCode();
			Short currencyGroup = this.selectedContract.getSpdGrp();

			SpreadVo spreadVo = this.spreadStorage.getSpread(
					spreadMatrixCode, currencyGroup);
			// The spread must exist for this pair, because its maximum lot is read without a null
			// check.
			result = spreadVo.getMaxLot();
		}

		return result;
	}
	
	/**
	 * Related to spread config.
	 */
	private BigDecimal getMinLot2() {
		// Same lookup as getMaxLot2, returning the spread's minimum lot, which also serves as the
		// lot step in the validity checks.
		BigDecimal result = BigDecimal.ZERO;

		if (this.selectedClient != null && this.selectedContract != null) {
			String spreadMatrixCode = this.selectedClient.getSpdCode();
			Short currencyGroup = this.selectedContract.getSpdGrp();

			SpreadVo spreadVo = this.spreadStorage.getSpread(
					spreadMatrixCode, currencyGroup);
			result = spreadVo.getMinLot();
		}

		return result;
	}

	private boolean isLotValidForReverse(BigDecimal lowerBoundary,
			BigDecimal upperBoundary, BigDecimal userInput) {
		// Valid when the input lies within both bounds and is a whole multiple of lowerBoundary;
		// with minimum 0.05 and maximum 5, 2.10 passes and 5.05 fails.
		boolean validFlg = false;

		if (DecimalUtil.isValid(userInput)) {
			this.log.debug("Reverse Lot boundary: " + lowerBoundary + " - "
					+ upperBoundary + "; Input: " + userInput);

			if (lowerBoundary.compareTo(userInput) <= 0
					&& userInput.compareTo(upperBoundary) <= 0) {
				/* Within boundaries */
				BigDecimal remainder = userInput.remainder(lowerBoundary);

				/* Input lot is a multiple of lower boundary. */
				if (BigDecimal.ZERO.compareTo(remainder) == 0) {
					validFlg = true;
				}
			}
		}
		/* else do nothing. Illegal arguments. */

		return validFlg;
	}

	private boolean isValidBs(String bs) {
		boolean validBsFlg = false;

		if (StringUtils.isNotBlank(bs)) {
			// Only the exact strings "B" and "S" pass.
			if ("B".equals(bs) || "S".equals(bs)) {
				validBsFlg = true;
			}
		}

		return validBsFlg;
	}

	private String getOppositeBs() {
		String bs = null;

		// Only the first position's side is read; any value other than "B" or "S" leaves the
		// result null, which isValidBs then rejects.
		String existingBs = this.openPositions.get(0).getBs();

		if ("B".equals(existingBs)) {
			bs = "S";
		} else if ("S".equals(existingBs)) {
			bs = "B";
		}

		return bs;
	}

	private BigDecimal getQuotePrice(String anBs) {
		BigDecimal pce = null;

		BigDecimal bid = this.getBidValue();
		BigDecimal ask = this.getAskValue();

		String quoteMethod = (this.selectedContract != null) ? this.selectedContract
				.getQuoteMtd() : null;

		// The quote method picks the side of the quote: a "B" trade takes the ask for "D" and the
		// bid for "I", and an "S" trade takes the opposite; any other method or side gives null.
		if ("B".equals(anBs)) {
			if ("D".equals(quoteMethod)) {
				pce = ask;
			} else if ("I".equals(quoteMethod)) {
				pce = bid;
			}
		} else if ("S".equals(anBs)) {
			if ("D".equals(quoteMethod)) {
				pce = bid;
			} else if ("I".equals(quoteMethod)) {
				pce = ask;
			}
		}

		return pce;
	}

	private BigDecimal getBidValue() {
		BigDecimal bid = null;

		try {
			// A placeholder or empty label makes the constructor throw; the error is logged and
			// null comes back, which submit reports as an invalid price.
			bid = new BigDecimal(this.bidValueLabel.getText());

		} catch (Exception e) {
			this.log.error(e, e);
		}

		return bid;
	}

	private BigDecimal getAskValue() {
		BigDecimal ask = null;

		try {
			// Same parsing and failure handling as getBidValue, applied to the ask label.
			ask = new BigDecimal(this.askValueLabel.getText());

		} catch (Exception e) {
			this.log.error(e, e);
		}

		return ask;
	}

	private Long[] getOpenRefs() {
		List<Long> refs = new ArrayList<Long>();

		for (OpenPositionVo pos : this.openPositions) {
			// One reference per position, in list order, matching the lot array from getOpenLots.
			refs.add(pos.getRef());
		}

		return refs.toArray(new Long[0]);
	}

	private BigDecimal[] getOpenLots() {
		List<BigDecimal> lots = new ArrayList<BigDecimal>();

		// With several positions each one is closed in full; with exactly one, the close quantity
		// is used instead, e.g. a 5.00 position with reverseLot 2.00 yields [2.00].
		if (this.openPositions.size() != 1) {
			for (OpenPositionVo pos :this.openPositions) {
				lots.add(pos.getLot());
			}
		} else {
			// only one in this list
			lots.add(this.reverseLot);
		}

		return lots.toArray(new BigDecimal[0]);
	}

	private BigDecimal sumOpenLots() {
		// Sum of the full lots of all positions; an empty list gives zero.
		BigDecimal sum = BigDecimal.ZERO;

		for (OpenPositionVo aVo : this.openPositions) {
			sum = sum.add(aVo.getLot());
		}

		return sum;
	}

	@Override
	public void onClientChanged(ClientVo userSelectedClientVo) {
		// The base class records the new selection first, so lookupRate below already sees it.
		super.onClientChanged(userSelectedClientVo);

		RateVo spreadRateVo = this.lookupRate();

		refreshRate(RefreshMode.YES, spreadRateVo);
	}

	@Override
	public void onContractChanged(ContractVo userSelectedContractVo) {
		super.onContractChanged(userSelectedContractVo);

		RateVo spreadRateVo = this.lookupRate();

		refreshRate(RefreshMode.YES, spreadRateVo);
	}

	@Override
	public void setReverseLot(BigDecimal anReverseLot) {
		// The spinner starts at the close quantity, so in reverse mode the default reverse lot
		// equals the quantity being closed.
		this.reverseLot = anReverseLot;
		this.getLotSpinner().setValue(anReverseLot);
	}

	@Override
	public void onRateUpdate(RateVo userSelectedRateVo, String rateCode) {
		// NO mode leaves the buttons and spinner alone and only updates the rate labels.
		refreshRate(RefreshMode.NO, userSelectedRateVo);
	}

	private void refreshRate(RefreshMode mode, RateVo rawRateVo) {
		/* Do some housekeeping before showing rate values. */
		if (RefreshMode.YES == mode) {
			this.onReverseRefresh();
		}

		// Without a rate, client or contract, both labels fall back to the placeholder, which
		// blocks submit through its price check.
		if (rawRateVo != null && this.selectedClient != null
				&& this.selectedContract != null) {
			String rateCode = rawRateVo.getRateCode();

			/* Get selected rate */
			String selectedRateCode = this.selectedContract.getRateCode();

			if (rateCode != null && selectedRateCode != null) {

				// Updates for other rate codes leave the labels untouched.
				if (rateCode.equals(selectedRateCode)) {

					/* Apply spread filter on retrieved rate */
					RateVo spreadRateVo = applySpread(rawRateVo);

					/* Bid and ask values after spread is applied. */
					BigDecimal bid = spreadRateVo.getDisplayBid();
					BigDecimal ask = spreadRateVo.getDisplayAsk();

					/* Display on label */
					this.bidValueLabel.setText(bid.toString());
					this.askValueLabel.setText(ask.toString());
				}
			}
		} else {
			this.bidValueLabel.setText(PLACEHOLDER);
			this.askValueLabel.setText(PLACEHOLDER);
		}

		// YES mode re-syncs the controls with the check box both before and after the labels
		// change.
		if (RefreshMode.YES == mode) {
			/* Do housekeeping chores after update. */
			this.onModeRefresh();
		}
	}

	private void onModeRefresh() {
		this.onReverseToggled();
	}

	private void onReverseRefresh() {
		this.onReverseToggled();
	}

	@Override
	public void cleanUp() {
		// Prints to standard output on each call.
		System.out.println("InstantClosePositionPanel2.cleanUp()");

		// Undoes the rate cache and registry registrations made in create.
		this.rateCache.removeRateListener(this);
		this.panelListener.removePanelListener(this);
	}

	@Override
	public void onLocaleChanged(Locale anLocale) {
		// Refreshes the border title first, then passes the new locale to each labelled component
		// through the base class helper.
		super.onLocaleChanged(anLocale);
		this.updateTitle();

		applyLocale(this.bidRateLabel, anLocale);
		applyLocale(this.askRateLabel, anLocale);
		applyLocale(this.reverseLotsLabel, anLocale);
		applyLocale(this.reverseTradeCheckBox, anLocale);
		applyLocale(this.closeByMarketButton, anLocale);
		applyLocale(this.closeReverseButton, anLocale);
	}

	/**
	 * Chooses whether refreshRate also re-syncs the controls with the reverse check box.
	 */
	private enum RefreshMode {
		YES, NO
	}
}
