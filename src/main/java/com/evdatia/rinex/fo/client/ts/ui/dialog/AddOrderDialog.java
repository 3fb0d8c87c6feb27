/*
 * Builds a modal Swing dialog for entering a new order: client, rate, contract, side, lot, open
 * stop or limit rate, optional if-done close rates, partial fill and expiry mode, which OK
 * validates and sends through the session. Components are built lazily by getters that call one
 * another, so building the client info panel creates the combos, rate panels and fields in a
 * dependent order. Changes in the client, rate and contract combos run through reloadContracts,
 * updateContractInfo and updateRateFields. These recompute the shared bound fields from the
 * spread-adjusted rate and write them to the hint labels and quick-fill buttons, and OK later
 * validates typed rates against those same fields. The dialog registers as a rate and connection
 * listener when constructed and unregisters in dispose, and subclasses choose the active open and
 * close rate modes through six abstract predicates.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.MarginListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.AmountKeyListener;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.connection.LotValidator;
import com.evdatia.rinex.fo.client.ts.connection.MessageResolver;
import com.evdatia.rinex.fo.client.ts.connection.PriceCalculator;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.venues.LotOptions;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.client.ts.vo.item.ContractItem;
import com.evdatia.rinex.fo.client.ts.vo.item.RateItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Concrete subclasses supply the six abstract predicates, and OK asks them in the order stop,
 * limit, both to decide which open and which close fields to validate and copy into the order; the
 * radio listeners here only change which fields are editable and what they are prefilled with.
 */
public abstract class AddOrderDialog extends BaseDialog implements 
	ConnectionListener, 
	RateListener, 
	MarginListener {
	
	private static final long serialVersionUID = -654124607203153497L;

	private static final String DIALOG_TITLE = "Add New Order Dialog";
	
	/* Compact dialog size */
	protected static final int COMPACT_WIDTH = DialogSizes.width(DialogSizes.COMPACT);
	/**
	 * The compact pair applies while the if-done box is unchecked or not yet created; the expanded
	 * pair takes over when it is checked and the close panel becomes visible.
	 */
	protected static final int COMPACT_HEIGHT = DialogSizes.height(DialogSizes.COMPACT);
	
	/* Expanded dialog size */
	protected static final int EXPANDED_WIDTH = DialogSizes.width(DialogSizes.EXPANDED);
	protected static final int EXPANDED_HEIGHT = DialogSizes.height(DialogSizes.EXPANDED);

	protected JPanel contentPanel = null;
	private JPanel clientInfoPanel = null;
	
	private JLabel clientCodeLabel = null;
	private JLabel currencyLabel = null;
	private JLabel contractLabel = null;
	private JLabel contractSizeLabel = null;
	private JLabel buySellLabel = null;
	private JLabel lotsLabel = null;
	private JPanel openRatePanel = null;;
	private JComboBox clientCombo = null;
	
	private JPanel orderTypePanel = null;
	private JRadioButton stopOption = null;
	private JRadioButton limitOption = null;
	private JRadioButton oneCancelsOtherOption = null;

	private JLabel openStopLabel = null;
	private JLabel openLimitLabel = null;

	private JTextField openStopField = null;
	private JTextField openLimitField = null;

	/**
	 * The four hint labels are created with their fields rather than lazily, since the row getters
	 * add them and the type listeners toggle them directly; "---" stays until updateRateFields
	 * writes ">=" or "<=" for the selected quote method.
	 */
	private JLabel openStopHint = new JLabel("---");
	private JLabel openLimitHint = new JLabel("---");
	
	private JButton openStopButton = null;
	private JButton openLimitButton = null;

	private JPanel closePanel = null;
	private JPanel closeTypePanel = null;
	private JRadioButton closeStopOption = null;
	private JRadioButton closeLimitOption = null;
	private JRadioButton closeOneCancelsOtherOption = null;

	private JLabel closeStopLabel = null;
	private JLabel closeLimitLabel = null;

	private JTextField closeStopField = null;
	private JTextField closeLimitField = null;

	private JLabel closeStopHint = new JLabel("---");
	private JLabel closeLimitHint = new JLabel("---");
	
	private JButton closeStopButton = null;
	private JButton closeLimitButton = null;

	private JCheckBox partialFillCheck = null;

	private JLabel expiryModeLabel = null;

	private JPanel expiryModePanel = null;

	private JRadioButton dayOption = null;
	private JRadioButton gtfOption = null;

	private JPanel okCancelPanel = null;

	private JButton okButton = null;
	private JButton cancelButton = null;

	private JComboBox rateCombo = null;
	private JComboBox contractCombo = null;
	
	private JTextField lotSizeField = null;

	private JPanel buySellPanel = null;

	private JRadioButton buyOption = null;
	private JRadioButton sellOption = null;

	/**
	 * Protected so subclasses can read it; getDialogSize checks it for null because initComponents
	 * sizes the dialog before getClientInfoPanel has created it.
	 */
	protected JCheckBox ifDoneCheck = null;

	private JPanel lotPanel = null;
	private JComboBox lotCombo = null;
	private JButton lotPlusButton = null;
	private JButton lotMinusButton = null;

	private JTextField descriptionField = null;

	/**
	 * Raw list of RateVo candidates; getRateCombo keeps only those passing isRateSelectable that
	 * also have at least one contract in the contract cache.
	 */
	private final List rateList;
	/* Side requested when the dialog was opened */
	private String initialSide;
	/* Updated quote side */
	private String side;
	/**
	 * Last update accepted by onRateUpdate, that is one whose rate code matched the selected
	 * contract while a client was chosen.
	 */
	private RateVo lastRate;
	
	private AmountKeyListener lotKeyListener;
	/**
	 * One instance is shared by all four rate fields, so the setScale call in updateContractInfo,
	 * fed with the contract's dps, applies to every rate field at once.
	 */
	private AmountKeyListener rateKeyListener;
	/**
	 * Registered on every component that carries a message.key client property, each time before
	 * setLocale is called on that component.
	 */
	private MessageBinder messageListener;

	/**
	 * Current selected contract.
	 */
	private ContractVo selectedContract;
	
	/* Open stop rate boundaries. */
	private BigDecimal buyOpenLow = BigDecimal.ZERO;
	/**
	 * Both sides reuse these names: the Sell branches of updateRateFields and onRateUpdate also
	 * store the stop bounds in buyOpen* and the limit bounds in sellOpen*, and OK checks the open
	 * stop text against buyOpen* and the open limit text against sellOpen* whatever the side.
	 */
	private BigDecimal buyOpenHigh = BigDecimal.ZERO;

	/* Open limit rate boundaries. */
	private BigDecimal sellOpenLow = BigDecimal.ZERO;
	private BigDecimal sellOpenHigh = BigDecimal.ZERO;

	/* Close stop rate boundaries. */
	private BigDecimal buyCloseLow = BigDecimal.ZERO;
	/**
	 * The close pairs follow the same naming: on OK buyClose* bound the close stop text and
	 * sellClose* the close limit text; both pairs are rebuilt by updateRateFields and, from a
	 * typed open rate, by recalcCloseRates.
	 */
	private BigDecimal buyCloseHigh = BigDecimal.ZERO;

	/* Close limit rate boundaries. */
	private BigDecimal sellCloseLow = BigDecimal.ZERO;
	private BigDecimal sellCloseHigh = BigDecimal.ZERO;
	
	private JRadioButton gtcOption = null;
	
	/**
	 * Only isRememberLastLot is read from it, in updateDefaultLot.
	 */
	private final ApplicationContext settings;
	/**
	 * May be null; it is read only in the constructor to decide whether the rate reminder is
	 * shown.
	 */
	private final AgreementInfo agreementInfo;

	/* Caches */
	private final SpreadCache spreadService = SpreadCache.getInstance();
	/**
	 * Each cache instance is fetched once per dialog; spreadService and rateService feed every
	 * bounds computation, contractService the rate and contract combos, aeCache and clientService
	 * the client combo.
	 */
	private final RateCache rateService = RateCache.getInstance();
	private final ContractService contractService = ContractService.getInstance();
	
	private final AeCache aeCache = AeCache.getInstance();
	private final ClientCache clientService = ClientCache.getInstance();

	private JPanel openRateFieldsPanel = null;
	private JPanel openLimitFieldsPanel = null;
	private JPanel closeStopFieldsPanel = null;
	private JPanel closeLimitFieldsPanel = null;
	
	/**
	 * Construction order matters: listeners are registered, state fields set and the locale
	 * applied before initComponents builds the component tree, which already reads side, settings
	 * and rateList; updateBackground runs last because it dereferences buyOption, which exists
	 * only after initComponents.
	 */
	public AddOrderDialog(Frame owner, MessageSourceAccessor messages, 
			TradeContext context, ApplicationContext settings, 
			AgreementInfo agreementInfo, ClientSession session,
			List rateList, String side) {
		
		super(owner, messages, session);
		
		// Paired with the removal calls in dispose, which windowClosing, Cancel and a placed order
		// all reach.
		this.rateService.addRateListener((RateListener) this);
		this.session.addConnectionListener((ConnectionListener) this);
		
		this.settings = settings;
		this.agreementInfo = agreementInfo;
		this.rateList = rateList;
		// Both start as the requested side; updateQuoteSide flips side for "I" contracts and
		// restores it for "D", while initialSide stays as opened and serves as the reference for
		// those flips and for onPriceUpdated.
		this.initialSide = side;
		this.side = side;

		this.lotKeyListener = new AmountKeyListener(6, 3);
		this.rateKeyListener = new AmountKeyListener(6, 0);
		this.messageListener = new MessageBinder(messages);
		
		// Set before initComponents so every getLocale() call made while building components and
		// fetching messages returns the session locale.
		this.setLocale(session.getLocale());
		
		initComponents();

		// All three conditions are needed: agreement info present, reminders enabled in it, and
		// the visibility flag still on, which showRateRemindDialog turns off when the user ticks
		// its checkbox.
		if (agreementInfo != null && agreementInfo.isRateRemindEnabled() &&
				session.getUserSettings().getComponentVisibility("dialog.visibility.order.rate.remind")) {
			try {
				// invokeLater queues the reminder on the event thread, so it runs after the
				// constructor and the current event complete rather than in the middle of
				// construction.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						showRateRemindDialog();
					}
				});
			} catch(Exception exc) {
				log.error(exc.getMessage(), exc);
			}
		}
		updateBackground();
	}
	
	/**
	 * Initializes the dialog.
	 */
	protected void initComponents() {

		// Only "locale" changes are handled, by fetching the title again in the new locale; the
		// component texts follow through messageListener.
		this.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {

				if (event.getPropertyName().equals("locale")) {
					setTitle(messages.getMessage("title.add.new.order", getLocale()));
				}
			}
		});
		// Closing the window goes through the dispose override, so the rate and connection
		// listeners are removed before the dialog is released.
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		this.setTitle("Add New Order");
		this.setTitle(messages.getMessage("title.add.new.order", getLocale()));
		this.setModal(true);
		this.setResizable(false);
		// At this point ifDoneCheck has not been built, so getDialogSize returns the compact size;
		// the if-done listener resizes explicitly later on.
		this.setPreferredSize(getDialogSize());
		this.setMinimumSize(getDialogSize());
		// getContentPanel builds the whole component tree through the chain of lazy getters.
		this.setContentPane(getContentPanel());
		
		// Rate fields are sized after the rate buttons
		Dimension backButtonSize = getButtonSize();
		// Replaces the 50 by 20 size each field got at creation; getButtonSize reads the open stop
		// button, whose text and so preferred width were already set by updateRateFields during
		// construction when a client and contract were selected.
		getOpenStopField().setPreferredSize(backButtonSize);
		getOpenLimitField().setPreferredSize(backButtonSize);
		getCloseStopField().setPreferredSize(backButtonSize);
		getCloseLimitField().setPreferredSize(backButtonSize);
		getOpenStopField().setMinimumSize(backButtonSize);
		getOpenLimitField().setMinimumSize(backButtonSize);
		getCloseStopField().setMinimumSize(backButtonSize);
		getCloseLimitField().setMinimumSize(backButtonSize);
		
		centerOnScreen();
	}

	/**
	 * Returns final dialog size while taking into account
	 * if/done checkbox state.
	 * 
	 * @return dialog size
	 */
	protected Dimension getDialogSize() {
		// The null check covers the call from initComponents before the checkbox exists;
		// afterwards the size follows its state.
		if (ifDoneCheck != null && ifDoneCheck.isSelected()) {
			return new Dimension(EXPANDED_WIDTH, EXPANDED_HEIGHT);
		}
		return new Dimension(COMPACT_WIDTH, COMPACT_HEIGHT);
	}
	
	protected JPanel getContentPanel() {

		if (contentPanel == null) {
			// The content panel holds only the client info panel; its background is what
			// setContentBackground changes.
			GridBagConstraints secondPanelConstraints =
					GridBagFactory.create(0, 0, 1, 1, 100.0, 100.0, 1, 10, 5);
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());

			contentPanel.add(getClientInfoPanel(), secondPanelConstraints);
		}
		return contentPanel;
	}

	protected JPanel getClientInfoPanel() {

		if (clientInfoPanel == null) {
			// Labels go in column 0 and controls in column 1 over rows 0 to 12; rows 5 and 7 to 10
			// (description, open rates, if-done, close panel, partial fill) have no label in
			// column 0.
			GridBagConstraints currencyLabelConstraints = createConstraints();
			currencyLabelConstraints.gridx = 0;
			currencyLabelConstraints.gridy = 1;
			GridBagConstraints contractLabelConstraints = createConstraints();
			contractLabelConstraints.gridx = 0;
			contractLabelConstraints.gridy = 2;
			GridBagConstraints contractSizeLabelConstraints = createConstraints();
			contractSizeLabelConstraints.gridx = 0;
			contractSizeLabelConstraints.gridy = 3;
			GridBagConstraints buySellLabelConstraints = createConstraints();
			buySellLabelConstraints.gridx = 0;
			buySellLabelConstraints.gridy = 4;
			GridBagConstraints lotsLabelConstraints = createConstraints();
			lotsLabelConstraints.gridx = 0;
			lotsLabelConstraints.gridy = 6;

			GridBagConstraints expiryModeLabelConstraints = createConstraints();
			expiryModeLabelConstraints.gridx = 0;
			expiryModeLabelConstraints.gridy = 11;

			GridBagConstraints clientComboConstraints = createConstraints();
			clientComboConstraints.gridx = 1;
			clientComboConstraints.gridy = 0;
			clientComboConstraints.weightx = 1.0;
			GridBagConstraints rateComboConstraints = createConstraints();
			rateComboConstraints.gridx = 1;
			rateComboConstraints.gridy = 1;
			GridBagConstraints contractComboConstraints = createConstraints();
			contractComboConstraints.gridx = 1;
			contractComboConstraints.gridy = 2;
			GridBagConstraints lotSizeFieldConstraints = createConstraints();
			lotSizeFieldConstraints.gridx = 1;
			lotSizeFieldConstraints.gridy = 3;
			GridBagConstraints buySellPanelConstraints = createConstraints();
			buySellPanelConstraints.gridx = 1;
			buySellPanelConstraints.gridy = 4;

			// Built without createConstraints, so the description field keeps the default CENTER
			// anchor while still filling horizontally with weightx 1.0.
			GridBagConstraints descriptionFieldConstraints = new GridBagConstraints();
			descriptionFieldConstraints.gridx = 1;
			descriptionFieldConstraints.gridy = 5;
			descriptionFieldConstraints.weightx = 1.0;
			descriptionFieldConstraints.insets = new Insets(2, 2, 2, 2);
			descriptionFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			GridBagConstraints lotPanelConstraints = new GridBagConstraints();
			lotPanelConstraints.gridx = 1;
			lotPanelConstraints.gridy = 6;
			lotPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
			
			// clientCodeLabel keeps the createConstraints defaults with no grid position set, so
			// GridBagLayout places it relatively.
			GridBagConstraints clientCodeLabelConstraints =
					createConstraints();
			GridBagConstraints openRatePanelConstraints = createConstraints();
			openRatePanelConstraints.gridx = 1;
			openRatePanelConstraints.gridy = 7;
			openRatePanelConstraints.fill = GridBagConstraints.BOTH;

			GridBagConstraints ifDoneCheckConstraints = createConstraints();
			ifDoneCheckConstraints.gridx = 1;
			ifDoneCheckConstraints.gridy = 8;
			GridBagConstraints closePanelConstraints = createConstraints();
			closePanelConstraints.gridx = 1;
			closePanelConstraints.gridy = 9;
			closePanelConstraints.fill = GridBagConstraints.BOTH;
			GridBagConstraints partialFillCheckConstraints = createConstraints();
			partialFillCheckConstraints.gridx = 1;
			partialFillCheckConstraints.gridy = 10;

			GridBagConstraints expiryModePanelConstraints = createConstraints();
			expiryModePanelConstraints.gridx = 1;
			expiryModePanelConstraints.gridy = 11;

			GridBagConstraints okCancelPanelConstraints = createConstraints();
			okCancelPanelConstraints.gridx = 1;
			okCancelPanelConstraints.gridy = 12;

			clientCodeLabel = new JLabel();
			clientCodeLabel.setText("Client Code");
			clientCodeLabel.putClientProperty("message.key", "label.client.code");
			clientCodeLabel.addPropertyChangeListener(messageListener);
			clientCodeLabel.setLocale(getLocale());
			currencyLabel = new JLabel();
			currencyLabel.setText("Currency");
			currencyLabel.putClientProperty("message.key", "label.currency");
			currencyLabel.addPropertyChangeListener(messageListener);
			currencyLabel.setLocale(getLocale());

			contractLabel = new JLabel();
			contractLabel.setText("Contract");
			contractLabel.putClientProperty("message.key", "label.contract");
			contractLabel.addPropertyChangeListener(messageListener);
			contractLabel.setLocale(getLocale());
			
			contractSizeLabel = new JLabel();
			contractSizeLabel.setText("Contract Size");
			contractSizeLabel.putClientProperty("message.key", "label.contract.size");
			contractSizeLabel.addPropertyChangeListener(messageListener);
			contractSizeLabel.setLocale(getLocale());

			buySellLabel = new JLabel();
			buySellLabel.setText("Buy / Sell");
			buySellLabel.putClientProperty("message.key", "label.buy.sell");
			buySellLabel.addPropertyChangeListener(messageListener);
			buySellLabel.setLocale(getLocale());
			
			lotsLabel = new JLabel();
			lotsLabel.setText("Lot(s)");
			lotsLabel.putClientProperty("message.key", "label.lots");
			lotsLabel.addPropertyChangeListener(messageListener);
			lotsLabel.setLocale(getLocale());

			expiryModeLabel = new JLabel();
			expiryModeLabel.setText("Expiry Mode");
			expiryModeLabel.putClientProperty("message.key", "label.expiry.mode");
			expiryModeLabel.addPropertyChangeListener(messageListener);
			expiryModeLabel.setLocale(getLocale());
			
			clientInfoPanel = new JPanel();
			clientInfoPanel.setLayout(new GridBagLayout());
			clientInfoPanel.add(clientCodeLabel, clientCodeLabelConstraints);
			clientInfoPanel.add(currencyLabel, currencyLabelConstraints);
			clientInfoPanel.add(contractLabel, contractLabelConstraints);
			clientInfoPanel.add(contractSizeLabel, contractSizeLabelConstraints);
			clientInfoPanel.add(buySellLabel, buySellLabelConstraints);
			clientInfoPanel.add(lotsLabel, lotsLabelConstraints);
			// The add order also fixes the build order the later getters rely on: getRateCombo
			// must run before getOpenRatePanel, which reads the rateCombo field directly, while
			// getContractCombo calls getRateCombo itself when needed.
			clientInfoPanel.add(getClientCombo(), clientComboConstraints);
			clientInfoPanel.add(getRateCombo(), rateComboConstraints);
			clientInfoPanel.add(getContractCombo(), contractComboConstraints);
			clientInfoPanel.add(getLotSizeField(), lotSizeFieldConstraints);
			// When side is "B" or null, getBuySellPanel selects the buy option with its listener
			// already attached; that listener calls getOpenRatePanel and getClosePanel, so both
			// rate panels exist before their own add calls at rows 7 and 9.
			clientInfoPanel.add(getBuySellPanel(), buySellPanelConstraints);
			clientInfoPanel.add(getLotPanel(), lotPanelConstraints);
			clientInfoPanel.add(getOpenRatePanel(), openRatePanelConstraints);
			clientInfoPanel.add(getIfDoneCheck(), ifDoneCheckConstraints);
			clientInfoPanel.add(getClosePanel(), closePanelConstraints);
			clientInfoPanel.add(getPartialFillCheck(), partialFillCheckConstraints);
			clientInfoPanel.add(expiryModeLabel, expiryModeLabelConstraints);
			clientInfoPanel.add(getExpiryModePanel(), expiryModePanelConstraints);
			clientInfoPanel.add(getOkCancelPanel(), okCancelPanelConstraints);
			clientInfoPanel.add(getDescriptionField(), descriptionFieldConstraints);
			
			// Only "B", "S" or null pick a background here; updateQuoteSide and the buy and sell
			// listeners replace it later as the side changes.
			if ("B".equals(side) || side == null) {
				setContentBackground(config.getBuyBackground());
			} else if ("S".equals(side)) {
				setContentBackground(config.getSellBackground());
			}
		}
		return clientInfoPanel;
	}

	protected JPanel getOpenRatePanel() {

		if (openRatePanel == null) {
			GridBagConstraints orderTypePanelConstraints =
					GridBagFactory.create(0, 0, 2, 1, 0.0, 100.0,
							GridBagConstraints.HORIZONTAL, 10, 2);
			GridBagConstraints stopRowConstraints =
					GridBagFactory.create(0, 1, 1, 1, 100.0, 100.0,
							GridBagConstraints.HORIZONTAL, 10, 2);
			GridBagConstraints limitRowConstraints =
					GridBagFactory.create(1, 1, 1, 1, 100.0, 100.0,
							GridBagConstraints.HORIZONTAL, 10, 2);
			openStopLabel = new JLabel();
			openStopLabel.setText("Stop");
			openStopLabel.putClientProperty("message.key", "label.stop.rate");
			openStopLabel.addPropertyChangeListener(messageListener);
			openStopLabel.setLocale(getLocale());

			openLimitLabel = new JLabel();
			openLimitLabel.setText("Limit");
			openLimitLabel.putClientProperty("message.key", "label.limit.rate");
			openLimitLabel.addPropertyChangeListener(messageListener);
			openLimitLabel.setLocale(getLocale());
			// The limit controls start disabled because stop is the preselected order type; the
			// order-type listeners toggle them afterwards.
			openLimitLabel.setEnabled(false);
			openLimitHint.setEnabled(false);
			
			openRatePanel = new JPanel();
			openRatePanel.setLayout(new GridBagLayout());
			if (isDarkRedTheme()) {
				openRatePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.WHITE), 
						"Open Rate (Buy)", TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, ColorTheme.TitleFont, new Color(51, 51, 51)));
			} else {
				openRatePanel.setBorder(BorderFactory.createTitledBorder(null, 
						"Open Rate (Buy)", TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, ColorTheme.TitleFont, new Color(51, 51, 51)));
			}
			((TitledBorder) getOpenRatePanel().getBorder()).
					setTitle(messages.getMessage("title.open.rate.buy", getLocale()));
			// The row getters add openStopLabel and openLimitLabel, so both labels must be created
			// before these calls, as they are just above.
			openRatePanel.add(getOrderTypePanel(), orderTypePanelConstraints);
			openRatePanel.add(getOpenStopRow(), stopRowConstraints);
			openRatePanel.add(getOpenLimitRow(), limitRowConstraints);

			// Reads the rateCombo field directly, relying on getClientInfoPanel having added the
			// rate combo first; the open fields are filled once here from the selected rate.
			RateItem item = (RateItem) rateCombo.getSelectedItem();
			updateRateFields(item.getRate(), false);
		}
		return openRatePanel;
	}

	private synchronized JComboBox getClientCombo() {

		if (clientCombo == null) {
			
			clientCombo = new JComboBox();

			List clients = null;
			ClientItem clientItem = null;
			
			// For user type "A" a placeholder item with a null client is added first; as the first
			// item added to the model it becomes the initial selection, so getSelectedClient
			// returns null and the rate fields stay empty until a real client is chosen.
			if ("A".equals(session.getUserType())) {
				String selectLabel = messages.getMessage("option.please.select.client", getLocale());
				clientItem = new ClientItem(null, selectLabel);
				clientCombo.addItem(clientItem);
				
				// The selected AE decides the client source: an AE with isEtradeInDirectSingle
				// gets every client passing the filter, while any other AE code, including one not
				// found in the cache, gets only its own clients passing the filter.
				String aeCode = session.getSelectedAeCode();
				AeVo ae = aeCache.getAe(aeCode);
				if (ae != null && ae.isEtradeInDirectSingle()) {
					clients = clientService.getClients(ClientFilter.HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION);
				} else {
					clients = clientService.getClientsByFilterAndAeCode(
							ClientFilter.HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION, aeCode);
				}
			} else {
				clients = clientService.getAllClients();
			}

			if (clients != null) {
				for (Iterator iter = clients.iterator(); iter.hasNext();) {
					ClientVo client = (ClientVo) iter.next();
					clientItem = new ClientItem(client, new StringBuilder().
						append(client.getCltCode()).append(" - ").append(client.getName()).toString());
					clientCombo.addItem(clientItem);
				}
			}

			// A single item leaves nothing to choose: for user type "A" that item is the
			// placeholder, for other users it is the only client, which addItem already selected.
			if (clientCombo.getItemCount() == 1) {
				clientCombo.setEnabled(false);
			} else {
				clientCombo.setEnabled(true);
				// With a placeholder plus exactly one client the client is preselected, e.g. items
				// [placeholder, "C01 - X"] give index 1; this runs before the item listener is
				// attached, so no reload fires.
				if (clientCombo.getItemCount() == 2 && clients.size() == 1) {
					clientCombo.setSelectedIndex(1);
				}
			}

			clientCombo.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					
					// A selection change fires DESELECTED for the old item and SELECTED for the
					// new one, so only SELECTED triggers a reload.
					if (ItemEvent.SELECTED != e.getStateChange()) {
						return;
					}
					
					ClientItem item = (ClientItem) clientCombo.getSelectedItem();
					ClientVo client = item.getClient();

					// Goes through getRateCombo so the rate combo exists even if this listener
					// runs first; the cast assumes a RateItem is selected.
					Object rateObject = getRateCombo().getSelectedItem();
					RateVo rate = ((RateItem) rateObject).getRate();
					onClientRateChanged(client, rate);
				}
			});
		}
		return clientCombo;
	}


	protected JPanel getOrderTypePanel() {

		if (orderTypePanel == null) {
			FlowLayout orderTypePanelLayout = new FlowLayout();
			orderTypePanelLayout.setHgap(2);
			orderTypePanelLayout.setVgap(2);
			orderTypePanelLayout.setAlignment(FlowLayout.LEFT);
			orderTypePanel = new JPanel();
			orderTypePanel.setLayout(orderTypePanelLayout);
			orderTypePanel.add(getStopOption(), null);
			orderTypePanel.add(getLimitOption(), null);
			orderTypePanel.add(getOneCancelsOtherOption(), null);
			// The ButtonGroup makes the three order types exclusive; stop is already selected by
			// its getter.
			ButtonGroup group = new ButtonGroup();
			group.add(getStopOption());
			group.add(getLimitOption());
			group.add(getOneCancelsOtherOption());
		}
		return orderTypePanel;
	}

	protected JRadioButton getStopOption() {

		if (stopOption == null) {
			stopOption = new JRadioButton();
			stopOption.setText("Stop");
			stopOption.putClientProperty("message.key", "option.stop");
			stopOption.addPropertyChangeListener(messageListener);
			stopOption.setLocale(getLocale());
			// Selected before the listener is attached, so no refresh runs while the panel is
			// being built.
			stopOption.setSelected(true);
			stopOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Item events fire on both selection and deselection, and the isSelected check
					// limits the work to the button being turned on; the fields are made read-only
					// with setEditable rather than disabled.
					if (stopOption.isSelected()) {
						openStopLabel.setEnabled(true);
						getOpenStopField().setEditable(true);
						openStopHint.setEnabled(true);
						getOpenStopButton().setEnabled(true);
						
						openLimitLabel.setEnabled(false);
						getOpenLimitField().setEditable(false);
						openLimitHint.setEnabled(false);
						getOpenLimitButton().setEnabled(false);

						// OCO disables if-done, so stop and limit enable it again; the box stays
						// unchecked after OCO cleared it.
						getIfDoneCheck().setEnabled(true);

						// Refreshing with the new type recomputes the close bounds from the
						// matching anchor and refills the open fields, whose document listeners
						// then recompute the close bounds from that text.
						Object rateObject = rateCombo.getSelectedItem();
						RateItem item = (RateItem) rateObject;
						updateRateFields(item.getRate(), false);
					}
				}
			});
		}
		return stopOption;
	}

	protected JRadioButton getLimitOption() {

		if (limitOption == null) {
			limitOption = new JRadioButton();
			limitOption.setText("Limit");
			limitOption.putClientProperty("message.key", "option.limit");
			limitOption.addPropertyChangeListener(messageListener);
			limitOption.setLocale(getLocale());
			limitOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (limitOption.isSelected()) {
						openStopLabel.setEnabled(false);
						getOpenStopField().setEditable(false);
						openStopHint.setEnabled(false);
						getOpenStopButton().setEnabled(false);
						
						openLimitLabel.setEnabled(true);
						getOpenLimitField().setEditable(true);
						
						openLimitHint.setEnabled(true);
						getOpenLimitButton().setEnabled(true);
						
						getIfDoneCheck().setEnabled(true);

						Object rateObject = rateCombo.getSelectedItem();
						RateItem item = (RateItem) rateObject;
						updateRateFields(item.getRate(), false);
					}
				}
			});
		}
		return limitOption;
	}
	
	/**
	 * The four RateListener callbacks are left empty; price changes reach this dialog through
	 * onRateUpdate.
	 */
	@Override
	public void onRateAdded(RateVo rate) {
	}
	
	@Override
	public void onRateRemoved(RateVo rate) {
	}
	
	@Override
	public void onRateSuspended(RateVo rate) {
	}
	
	@Override
	public void onRateChanged(RateVo rate) {
	}

	/**
	 * Text and message key both come from MessageResolver rather than literals as for the other
	 * options.
	 */
	protected JRadioButton getOneCancelsOtherOption() {

		if (oneCancelsOtherOption == null) {
			oneCancelsOtherOption = new JRadioButton();
			oneCancelsOtherOption.setText(MessageResolver.resolve(
					messages, "option.one.cancel.the.other", getLocale()));
			oneCancelsOtherOption.putClientProperty(
					"message.key",
					MessageResolver.resolve("option.one.cancel.the.other"));
			oneCancelsOtherOption.addPropertyChangeListener(messageListener);
			oneCancelsOtherOption.setLocale(getLocale());
			oneCancelsOtherOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (oneCancelsOtherOption.isSelected()) {
						openStopLabel.setEnabled(true);
						getOpenStopField().setEditable(true);
						openStopHint.setEnabled(true);
						getOpenStopButton().setEnabled(true);
						
						openLimitLabel.setEnabled(true);
						getOpenLimitField().setEditable(true);
						openLimitHint.setEnabled(true);
						getOpenLimitButton().setEnabled(true);

						Object rateObject = rateCombo.getSelectedItem();
						RateItem item = (RateItem) rateObject;
						updateRateFields(item.getRate(), false);
						
						// Unchecking if-done here fires its listener, which hides the close panel
						// and shrinks the dialog, so an OCO order is sent with type "N" and no
						// close rates.
						getIfDoneCheck().setEnabled(false);
						getIfDoneCheck().setSelected(false);
					}
				}
			});
		}
		return oneCancelsOtherOption;
	}

	protected JTextField getOpenStopField() {

		if (openStopField == null) {
			openStopField = new JTextField();
			openStopField.setPreferredSize(new Dimension(50, 20));
			openStopField.setMinimumSize(new Dimension(50, 20));
			openStopField.addKeyListener(rateKeyListener);
			// Every edit, including setText from updateRateFields and the quick-fill button, goes
			// through onOpenStopChanged, so the close bounds follow the typed open stop rate;
			// setText over existing text fires a remove and then an insert.
			openStopField.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent event) {
					onOpenStopChanged();
				}

				@Override
				public void insertUpdate(DocumentEvent event) {
					onOpenStopChanged();
				}

				@Override
				public void removeUpdate(DocumentEvent event) {
					onOpenStopChanged();
				}
				
				private void recalculate() {
					Object rateObject = rateCombo.getSelectedItem();
					RateItem rateItem = (RateItem) rateObject;
					BigDecimal openStopRate = BigDecimal.ZERO;
					String stopText = openStopField.getText();
					if (NumberUtils.isNumber(stopText) && StringUtils.isNotBlank(stopText) &&
							!stopText.startsWith(".")) {
						openStopRate = new BigDecimal(stopText);
						recalcCloseRates(rateItem.getRate(), openStopRate);
					}
				}
			});
		}
		return openStopField;
	}

	protected JTextField getOpenLimitField() {

		if (openLimitField == null) {
			openLimitField = new JTextField();
			openLimitField.setPreferredSize(new Dimension(50, 20));
			openLimitField.setMinimumSize(new Dimension(50, 20));
			openLimitField.addKeyListener(rateKeyListener);
			// Read-only at start, matching the default stop order type.
			openLimitField.setEditable(false);
			openLimitField.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent event) {
					onOpenLimitChanged();
				}

				@Override
				public void insertUpdate(DocumentEvent event) {
					onOpenLimitChanged();
				}

				@Override
				public void removeUpdate(DocumentEvent event) {
					onOpenLimitChanged();
				}

				private void recalculate() {
					Object rateObject = rateCombo.getSelectedItem();
					RateItem rateItem = (RateItem) rateObject;
					BigDecimal openLimitRate = BigDecimal.ZERO;
					String stopText = openLimitField.getText();
					if (NumberUtils.isNumber(stopText) && StringUtils.isNotBlank(stopText) &&
							!stopText.startsWith(".")) {
						openLimitRate = new BigDecimal(stopText);
						recalcCloseRates(rateItem.getRate(), openLimitRate);
					}
				}
			});
		}
		return openLimitField;
	}

	/**
	 * The button text doubles as the suggested rate: updateRateFields and onRateUpdate write the
	 * current bound into it and a click copies it into the field, while "OS" and "---" fail the
	 * numeric check and are ignored.
	 */
	private JButton getOpenStopButton() {
		if (openStopButton == null) {
			openStopButton = new JButton();
			openStopButton.setText("OS");
			openStopButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (NumberUtils.isNumber(openStopButton.getText())) {
						getOpenStopField().setText(openStopButton.getText());
					}
				}
			});
		}
		return openStopButton;
	}

	protected JButton getOpenLimitButton() {
		if (openLimitButton == null) {
			openLimitButton = new JButton();
			openLimitButton.setText("OL");
			openLimitButton.setEnabled(false);
			openLimitButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (NumberUtils.isNumber(openLimitButton.getText())) {
						getOpenLimitField().setText(openLimitButton.getText());
					}
				}
			});
		}
		return openLimitButton;
	}
	
	protected JPanel getClosePanel() {

		if (closePanel == null) {
			GridBagConstraints closeTypePanelConstraints =
					GridBagFactory.create(0, 0, 2, 1, 0.0, 100.0,
							GridBagConstraints.HORIZONTAL, 10, 2);
			GridBagConstraints stopRowConstraints =
					GridBagFactory.create(0, 1, 1, 1, 100.0, 100.0,
							GridBagConstraints.HORIZONTAL, 10, 2);
			GridBagConstraints limitRowConstraints =
					GridBagFactory.create(1, 1, 1, 1, 100.0, 100.0,
							GridBagConstraints.HORIZONTAL, 10, 2);
			closeStopLabel = new JLabel();
			closeStopLabel.setText("Stop");
			closeStopLabel.putClientProperty("message.key", "label.close.stop.rate");
			closeStopLabel.addPropertyChangeListener(messageListener);
			closeStopLabel.setLocale(getLocale());
			
			closeLimitLabel = new JLabel();
			closeLimitLabel.setText("Limit");
			closeLimitLabel.putClientProperty("message.key", "label.close.limit.rate");
			closeLimitLabel.addPropertyChangeListener(messageListener);
			closeLimitLabel.setLocale(getLocale());
			closeLimitLabel.setEnabled(false);
			closeLimitHint.setEnabled(false);
			
			closePanel = new JPanel();
			closePanel.setLayout(new GridBagLayout());
			if (isDarkRedTheme()) {
				closePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.WHITE), 
						"Close Rate (Sell)", TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, ColorTheme.TitleFont, new Color(51, 51, 51)));
			} else {
				closePanel.setBorder(BorderFactory.createTitledBorder(null, 
						"Close Rate (Sell)", TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, ColorTheme.TitleFont, new Color(51, 51, 51)));
			}
			((TitledBorder) getClosePanel().getBorder()).
					setTitle(messages.getMessage("title.close.rate.sell", getLocale()));
			// The getClosePanel call just above returns the panel under construction, since
			// closePanel is assigned before the border title is set.
			closePanel.add(getCloseTypePanel(), closeTypePanelConstraints);
			closePanel.add(getCloseStopRow(), stopRowConstraints);
			closePanel.add(getCloseLimitRow(), limitRowConstraints);
		}
		return closePanel;
	}

	protected JPanel getCloseTypePanel() {

		if (closeTypePanel == null) {
			closeTypePanel = new JPanel();
			closeTypePanel.setLayout(createLeftFlowLayout());
			closeTypePanel.add(getCloseStopOption(), null);
			closeTypePanel.add(getCloseLimitOption(), null);
			closeTypePanel.add(getCloseOneCancelsOtherOption(), null);
			ButtonGroup group = new ButtonGroup();
			group.add(getCloseStopOption());
			group.add(getCloseLimitOption());
			group.add(getCloseOneCancelsOtherOption());
		}
		return closeTypePanel;
	}

	protected JTextField getCloseStopField() {

		// The close fields have no document listener; their text is read back and validated only
		// when OK is pressed.
		if (closeStopField == null) {
			closeStopField = new JTextField();
			closeStopField.setPreferredSize(new Dimension(50, 20));
			closeStopField.setMinimumSize(new Dimension(50, 20));
			closeStopField.addKeyListener(rateKeyListener);
		}
		return closeStopField;
	}

	protected JRadioButton getCloseStopOption() {

		if (closeStopOption == null) {
			closeStopOption = new JRadioButton();
			closeStopOption.setText("Stop");
			closeStopOption.putClientProperty("message.key", "option.close.stop");
			closeStopOption.addPropertyChangeListener(messageListener);
			closeStopOption.setLocale(getLocale());
			closeStopOption.setSelected(true);
			closeStopOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Switching to stop clears the close limit text so no value is left in a
					// read-only field; the limit listener clears the stop field the same way,
					// while OCO keeps both.
					if (closeStopOption.isSelected()) {
						closeStopLabel.setEnabled(true);
						getCloseStopField().setEditable(true);
						closeStopHint.setEnabled(true);
						getCloseStopButton().setEnabled(true);

						closeLimitLabel.setEnabled(false);
						getCloseLimitField().setEditable(false);
						closeLimitHint.setEnabled(false);
						getCloseLimitButton().setEnabled(false);
						getCloseLimitField().setText(StringUtils.EMPTY);
					}
				}
			});
		}
		return closeStopOption;
	}

	private JButton getCloseStopButton() {
		if (closeStopButton == null) {
			closeStopButton = new JButton();
			closeStopButton.setText("CS");
			closeStopButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (NumberUtils.isNumber(closeStopButton.getText())) {
						getCloseStopField().setText(closeStopButton.getText());
					}
				}
			});
		}
		return closeStopButton;
	}

	protected JButton getCloseLimitButton() {
		if (closeLimitButton == null) {
			closeLimitButton = new JButton();
			closeLimitButton.setText("CL");
			closeLimitButton.setEnabled(false);
			closeLimitButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (NumberUtils.isNumber(closeLimitButton.getText())) {
						getCloseLimitField().setText(closeLimitButton.getText());
					}
				}
			});
		}
		return closeLimitButton;
	}

	protected JTextField getCloseLimitField() {

		if (closeLimitField == null) {
			closeLimitField = new JTextField();
			closeLimitField.setPreferredSize(new Dimension(50, 20));
			closeLimitField.setMinimumSize(new Dimension(50, 20));
			closeLimitField.addKeyListener(rateKeyListener);
			closeLimitField.setEditable(false);
		}
		return closeLimitField;
	}

	protected JRadioButton getCloseLimitOption() {

		if (closeLimitOption == null) {
			closeLimitOption = new JRadioButton();
			closeLimitOption.setText("Limit");
			closeLimitOption.putClientProperty("message.key", "option.close.limit");
			closeLimitOption.addPropertyChangeListener(messageListener);
			closeLimitOption.setLocale(getLocale());
			closeLimitOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (closeLimitOption.isSelected()) {
						closeStopLabel.setEnabled(false);
						getCloseStopField().setEditable(false);
						closeStopHint.setEnabled(false);
						getCloseStopButton().setEnabled(false);

						closeLimitLabel.setEnabled(true);
						getCloseLimitField().setEditable(true);
						closeLimitHint.setEnabled(true);
						getCloseLimitButton().setEnabled(true);
						getCloseStopField().setText("");
					}
				}
			});
		}
		return closeLimitOption;
	}

	protected JRadioButton getCloseOneCancelsOtherOption() {

		if (closeOneCancelsOtherOption == null) {
			closeOneCancelsOtherOption = new JRadioButton();
			closeOneCancelsOtherOption.setText(
					MessageResolver.resolve(messages, "option.one.cancel.the.other",
							getLocale()));
			closeOneCancelsOtherOption.putClientProperty(
					"message.key",
					MessageResolver.resolve("option.one.cancel.the.other"));
			closeOneCancelsOtherOption.addPropertyChangeListener(messageListener);
			closeOneCancelsOtherOption.setLocale(getLocale());
			closeOneCancelsOtherOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// OCO makes both close fields editable and clears neither of them.
					if (closeOneCancelsOtherOption.isSelected()) {
						closeStopLabel.setEnabled(true);
						getCloseStopField().setEditable(true);
						closeStopHint.setEnabled(true);
						getCloseStopButton().setEnabled(true);

						closeLimitLabel.setEnabled(true);
						getCloseLimitField().setEditable(true);
						closeLimitHint.setEnabled(true);
						getCloseLimitButton().setEnabled(true);
					}
				}
			});
		}
		return closeOneCancelsOtherOption;
	}

	private JCheckBox getPartialFillCheck() {

		if (partialFillCheck == null) {
			partialFillCheck = new JCheckBox();
			partialFillCheck.setText("Partial Fill");
			partialFillCheck.putClientProperty("message.key", "option.partial.fill");
			partialFillCheck.addPropertyChangeListener(messageListener);
			partialFillCheck.setLocale(getLocale());
		}
		return partialFillCheck;
	}

	private JPanel getExpiryModePanel() {

		if (expiryModePanel == null) {
			expiryModePanel = new JPanel();
			expiryModePanel.setLayout(createLeftFlowLayout());
			expiryModePanel.add(getDayOption(), null);
			expiryModePanel.add(getGtfOption(), null);
			ButtonGroup group = new ButtonGroup();
			group.add(getDayOption());
			group.add(getGtfOption());
			
			// GTC is offered only if the client selected when this panel is first built has
			// orderGtc true, a null flag counting as false; the panel is built once, so later
			// client changes neither add nor remove it, and with the "A" placeholder selected it
			// is left out.
			ClientVo client = getSelectedClient();
			if (client != null) {
				Boolean orderGtc = client.getOrderGtc();
				if (orderGtc != null && orderGtc) {
					expiryModePanel.add(getGtcOption(), null);
					group.add(getGtcOption());
				}
			}
		}
		return expiryModePanel;
	}

	private JRadioButton getDayOption() {

		if (dayOption == null) {
			dayOption = new JRadioButton();
			dayOption.setText("DAY");
			dayOption.putClientProperty("message.key", "option.day.order");
			dayOption.addPropertyChangeListener(messageListener);
			dayOption.setLocale(getLocale());
			dayOption.setSelected(true);
		}
		return dayOption;
	}

	private JRadioButton getGtfOption() {

		if (gtfOption == null) {
			gtfOption = new JRadioButton();
			gtfOption.setText("GTF");
			gtfOption.putClientProperty("message.key", "option.good.till.friday");
			gtfOption.addPropertyChangeListener(messageListener);
			gtfOption.setLocale(getLocale());
		}
		return gtfOption;
	}

	private JPanel getOkCancelPanel() {

		if (okCancelPanel == null) {
			okCancelPanel = new JPanel();
			okCancelPanel.setLayout(createLeftFlowLayout());
			okCancelPanel.add(getOkButton(), null);
			// The label of spaces only separates the OK and Cancel buttons.
			okCancelPanel.add(new JLabel("     "), null);
			okCancelPanel.add(getCancelButton(), null);
		}
		return okCancelPanel;
	}

	private JButton getOkButton() {

		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("OK");
			okButton.putClientProperty("message.key", "button.ok");
			okButton.addPropertyChangeListener(messageListener);
			okButton.setLocale(getLocale());
			// Starts disabled; reloadContracts enables it when at least one contract is listed,
			// which requires a non-null client.
			okButton.setEnabled(false);
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					
					// Each check records its own flag and keeps going, so one click can show
					// several messages; the order is placed only when all five flags are true.
					boolean validOrder = true;
					boolean openStopRateValid = true;
					boolean openLimitRateValid = true;
					boolean closeStopRateValid = true;
					boolean closeLimitRateValid = true;
					
					// Client and contract are used without null checks: OK is enabled only while
					// contracts are listed, and reloadContracts lists contracts only for a
					// non-null client.
					ClientVo client = getSelectedClient();
					ContractVo contract = getSelectedContract();

					OrderVo order = new OrderVo();
					order.setCltCode(client.getCltCode());
					order.setCont(contract.getCont());

					if (getBuyOption().isSelected()) {
						order.setBs("B");
					} else if (getSellOption().isSelected()) {
						order.setBs("S");
					}

					// The spread is looked up by the client's spread code and the contract's
					// spread group; its minimum and maximum lot bound the lot below.
					SpreadVo spread = spreadService.getSpread(client.getSpdCode(), contract.getSpdGrp());

					// Validate minimal lot
					String lotValue = (String) getLotCombo().getSelectedItem();
					// Fails when isValidLot rejects the lot text for this minimum; message.00021
					// shows the minimum lot and focus returns to the lot combo.
					BigDecimal minLot = spread.getMinLot();
					if (!LotValidator.isValidLot(lotValue, minLot)) {
						validOrder = false;
						String msg = messages.getMessage("message.00021",
								new Object[] { String.valueOf(minLot) }, getLocale());
						JOptionPane.showMessageDialog(getOwner(), msg);
						getLotCombo().requestFocus();
					}

					// Validate maximal lot
					BigDecimal minLotSize = spread.getMinLot();
					BigDecimal maxLotSize = spread.getMaxLot();
					// The range check runs only after the minimum check passed, so at most one lot
					// message appears per click; message.00040 shows the maximum lot.
					if (validOrder && 
							!LotValidator.isLotInRange(lotValue, minLotSize, maxLotSize, minLot)) {
						validOrder = false;
						String msg = messages.getMessage("message.00040",
								new Object[] { String.valueOf(maxLotSize) }, getLocale());
						JOptionPane.showMessageDialog(getOwner(), msg);
						getLotCombo().requestFocus();
					}
					if (validOrder) {
						// Normalizes to one decimal place and writes the result back to the combo,
						// e.g. "2" becomes "2.0"; setLot is called only for a valid lot.
						BigDecimal lotSize = new BigDecimal(lotValue).setScale(1);
						getLotCombo().setSelectedItem(lotSize.toString());
						order.setLot(lotSize);
					}
					
					// Fetched from the cache by the contract's rate code; its lastDigitRound and
					// dps drive every rate check below, and its status is checked before sending.
					RateVo rate = rateService.getRate(contract.getRateCode());
					
					// The subclass predicates are asked in the order stop, limit, both, and the
					// first true one decides which open field is checked: stop text against
					// buyOpenLow..buyOpenHigh, limit text against sellOpenLow..sellOpenHigh.
					if (isOpenStopEnabled()) {
						// Stop Open rate is set.
						if (LotValidator.isValidRate(
								rate.getLastDigitRound(), rate.getDps(), getOpenStopField().getText(),
								buyOpenLow, buyOpenHigh)) {
							order.setOpenStopRate(new BigDecimal(getOpenStopField().getText()));
						} else {
							openStopRateValid = false;
							String message = messages.getMessage("message.00043", getLocale());
							JOptionPane.showMessageDialog(getOwner(), message);
							getOpenStopField().requestFocus();
							getOpenStopField().selectAll();
						}
					} else if (isOpenLimitEnabled()) {
						if (LotValidator.isValidRate(
								rate.getLastDigitRound(), rate.getDps(), getOpenLimitField().getText(),
								sellOpenLow, sellOpenHigh)) {
							order.setOpenLimitRate(new BigDecimal(getOpenLimitField().getText()));
						} else {
							openLimitRateValid = false;
							String message = messages.getMessage("message.00044", getLocale());
							JOptionPane.showMessageDialog(getOwner(), message);
							getOpenLimitField().requestFocus();
							getOpenLimitField().selectAll();
						}
					} else if (isOpenBothEnabled()) {
						// In the both case the limit text is checked only after the stop text
						// passes, so a bad stop rate yields only message.00043.
						if (LotValidator.isValidRate(
								rate.getLastDigitRound(), rate.getDps(), getOpenStopField().getText(),
								buyOpenLow, buyOpenHigh)) {
							order.setOpenStopRate(new BigDecimal(getOpenStopField().getText()));
							if (LotValidator.isValidRate(
									rate.getLastDigitRound(), rate.getDps(), getOpenLimitField().getText(),
									sellOpenLow, sellOpenHigh)) {
								order.setOpenLimitRate(new BigDecimal(getOpenLimitField().getText()));
							} else {
								openLimitRateValid = false;
								String message = messages.getMessage("message.00044", getLocale());
								JOptionPane.showMessageDialog(getOwner(), message);
								getOpenLimitField().requestFocus();
								getOpenLimitField().selectAll();
							}
						} else {
							openStopRateValid = false;
							String message = messages.getMessage("message.00043", getLocale());
							JOptionPane.showMessageDialog(getOwner(), message);
							getOpenStopField().requestFocus();
							getOpenStopField().selectAll();
						}
					} else {
						// With no predicate true both open flags fail and both messages are shown,
						// so the order cannot be sent.
						openStopRateValid = false;
						openLimitRateValid = false;
						
						String message = messages.getMessage("message.00043", getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
						getOpenStopField().requestFocus();
						getOpenStopField().selectAll();

						String message2 = messages.getMessage("message.00044", getLocale());
						JOptionPane.showMessageDialog(getOwner(), message2);
						getOpenLimitField().requestFocus();
						getOpenLimitField().selectAll();
					}
					
					if (getIfDoneCheck().isSelected()) {
						// "I" marks an if-done order with close rates; the else branch sets "N"
						// and skips every close check, leaving both close flags true.
						order.setType("I");
						// Same pattern as the open rates, with the close stop text bound by
						// buyCloseLow..buyCloseHigh and the close limit text by
						// sellCloseLow..sellCloseHigh; these messages use a null parent rather
						// than getOwner().
						if (isCloseStopEnabled()) {
							// Stop close order
							if (LotValidator.isValidRate(
									rate.getLastDigitRound(), rate.getDps(), getCloseStopField().getText(),
									buyCloseLow, buyCloseHigh)) {
								order.setCloseStopRate(new BigDecimal(getCloseStopField().getText()));
							} else {
								closeStopRateValid = false;
								JOptionPane.showMessageDialog(
										null, messages.getMessage("message.00045", getLocale()));
								getCloseStopField().requestFocus();
								getCloseStopField().selectAll();
							}
						} else if (isCloseLimitEnabled()) {
							// Limit close order 
							if (LotValidator.isValidRate(
									rate.getLastDigitRound(), rate.getDps(), getCloseLimitField().getText(),
									sellCloseLow, sellCloseHigh)) {
								order.setCloseLimitRate(new BigDecimal(getCloseLimitField().getText()));
							} else {
								closeLimitRateValid = false;
								JOptionPane.showMessageDialog(
										null, messages.getMessage("message.00046", getLocale()));
								getCloseLimitField().requestFocus();
								getCloseLimitField().selectAll();
							}
						} else if (isCloseBothEnabled()) {
							if (LotValidator.isValidRate(
									rate.getLastDigitRound(), rate.getDps(), getCloseStopField().getText(),
									buyCloseLow, buyCloseHigh)) {
								order.setCloseStopRate(new BigDecimal(getCloseStopField().getText()));
								if (LotValidator.isValidRate(
										rate.getLastDigitRound(), rate.getDps(), getCloseLimitField().getText(),
										sellCloseLow, sellCloseHigh)) {
									order.setCloseLimitRate(new BigDecimal(getCloseLimitField().getText()));
								} else {
									closeLimitRateValid = false;
									JOptionPane.showMessageDialog(
											null, messages.getMessage("message.00046", getLocale()));
									getCloseLimitField().requestFocus();
									getCloseLimitField().selectAll();
								}
							} else {
								closeStopRateValid = false;
								JOptionPane.showMessageDialog(
										null, messages.getMessage("message.00045", getLocale()));
								getCloseStopField().requestFocus();
								getCloseStopField().selectAll();
							}
						} else {
							// No close predicate is true, so both close flags fail and both close
							// messages are shown.
							closeStopRateValid = false;
							closeLimitRateValid = false;
							
							JOptionPane.showMessageDialog(
									null, messages.getMessage("message.00045", getLocale()));
							getCloseStopField().requestFocus();
							getCloseStopField().selectAll();
							
							JOptionPane.showMessageDialog(
									null, messages.getMessage("message.00046", getLocale()));
							getCloseLimitField().requestFocus();
							getCloseLimitField().selectAll();
						}
					} else {
						order.setType("N");						
					}

					// DAY maps to "D", GTF to "G" and GTC to "C"; getGtcOption creates its button
					// if it is absent, and such an unattached, unselected button does not match.
					if (getDayOption().isSelected()) {
						order.setExpMode("D");
					} else if (getGtfOption().isSelected()) {
						order.setExpMode("G");
					} else if (getGtcOption().isSelected()) {
						order.setExpMode("C");
					}

					if (getPartialFillCheck().isSelected()) {
						order.setIsPartial(Boolean.TRUE);
					} else {
						order.setIsPartial(Boolean.FALSE);
					}
					
					// Rate must be active and available to the client
					if (rate != null && "A".equals(rate.getStatus())) {
						// RateFilter decides whether this client may trade the rate; if not,
						// message.00071 names the rate code and is shown over the frame field.
						if (RateFilter.isAvailableFor(rate, client)) {
							if (validOrder && openStopRateValid && openLimitRateValid 
									&& closeStopRateValid && closeLimitRateValid) {
								// The lot is remembered for this client and contract only after
								// placeOrder, so updateDefaultLot can preselect it next time;
								// dispose then unregisters the listeners.
								session.placeOrder(order);
								saveDefaultLot(order);
								dispose();
							}
						} else {
							String[] args = new String[] {rate.getRateCode()};
							String message = 
									messages.getMessage("message.00071", args, getLocale());
							JOptionPane.showMessageDialog(frame, message);
						}
					} else {
						String message = messages.getMessage("message.00025", getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
					}
				}
			});
		}
		return okButton;
	}

	private JButton getCancelButton() {

		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.putClientProperty("message.key", "button.cancel");
			cancelButton.addPropertyChangeListener(messageListener);
			cancelButton.setLocale(getLocale());
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Cancel discards the input through the same dispose override.
					dispose();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Built once; keeps rates from rateList that pass isRateSelectable and have at least one
	 * contract, labeled by the message for the rate code or by the code itself when no message
	 * exists.
	 */
	@SuppressWarnings("unchecked")
	private synchronized JComboBox getRateCombo() {
		if (rateCombo == null) {
			rateCombo = new JComboBox();

			for (Iterator rateIter = rateList.iterator(); rateIter.hasNext();) {
				RateVo rate = (RateVo) rateIter.next();
				if (isRateSelectable(rate)) {
					List contracts = contractService.getContracts(rate.getRateCode());
					if (contracts.size() > 0) {
						String label = rate.getRateCode();
						try {
							// A missing message is swallowed, leaving the label as the raw rate
							// code.
							label = messages.getMessage(rate.getRateCode(), getLocale());
						} catch (NoSuchMessageException exc) {
						}
						RateItem rateItem = new RateItem(rate, label);
						rateCombo.addItem(rateItem);
					}
				}
			}

			// Zero or one rate leaves nothing to choose, so the combo is disabled in both cases.
			if (rateCombo.getItemCount() == 1) {
				rateCombo.setEnabled(false);
			} else if (rateCombo.getItemCount() > 1) {
				rateCombo.setEnabled(true);
			} else {
				rateCombo.setEnabled(false);
			}

			// Added after the items, so the automatic selection of the first added item triggers
			// no reload.
			rateCombo.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					
					if (ItemEvent.SELECTED != e.getStateChange()) {
						return;
					}
					
					// Passes the currently selected client, which is null for the placeholder;
					// reloadContracts then empties the contract list and disables OK.
					if (getRateCombo().getSelectedItem() instanceof RateItem) {
						ClientVo client = getSelectedClient();
						RateItem item = (RateItem) getRateCombo().getSelectedItem();
						RateVo rate = item.getRate();
						onClientRateChanged(client, rate);
					}
				}
			});

			// Through getSelectedContract this first refresh creates the contract combo, whose
			// getter calls reloadContracts, so contracts, lot buttons and OK are set up here while
			// the rate combo is still being built.
			if (getRateCombo().getSelectedItem() instanceof RateItem) {
				RateItem item = (RateItem) getRateCombo().getSelectedItem();
				updateRateFields(item.getRate(), false);
			}

		}
		return rateCombo;
	}

	@SuppressWarnings("unchecked")
	private synchronized JComboBox getContractCombo() {
		if (contractCombo == null) {
			contractCombo = new JComboBox();

			// contractCombo is assigned before reloadContracts runs, so the getContractCombo calls
			// inside it return this combo instead of recursing.
			if (getRateCombo().getSelectedItem() instanceof RateItem) {
				RateItem rateItem = (RateItem) getRateCombo().getSelectedItem();
				ClientVo client = getSelectedClient();
				this.reloadContracts(client, rateItem.getRate());
			}
		}
		return contractCombo;
	}

	/**
	 * Contracts are reloaded first because updateDefaultLot needs the newly selected contract.
	 */
	private void onClientRateChanged(ClientVo client, RateVo rate) {
		this.reloadContracts(client, rate);
		this.updateDefaultLot();
	}

	@SuppressWarnings("unchecked")
	private void reloadContracts(ClientVo client, RateVo rate) {

		// removeAllItems fires item events on the current listener and only SELECTED ones act;
		// adding the first item then selects it, and that SELECTED event reaches the listener left
		// from the previous reload before the listeners are replaced below.
		getContractCombo().removeAllItems();
		if (client != null) {
			List contracts = contractService.getContracts(rate.getRateCode());
			for (Iterator iter = contracts.iterator(); iter.hasNext();) {
				ContractVo contract = (ContractVo) iter.next();
				// A client tcat of 0 accepts every contract of the rate; otherwise only equal tcat
				// values pass, e.g. a client with tcat 2 sees contracts with tcat 2 and none with
				// 1 or 3.
				if (client.getTcat().shortValue() == 0 || 
					contract.getTcat().shortValue() == client.getTcat().shortValue()) {
					ContractItem contractItem = new ContractItem(contract, contract.getCont());
					getContractCombo().addItem(contractItem);
				}
			}
		}

		// With one contract the combo is disabled since nothing can be chosen; one or more
		// contracts enable the lot buttons and OK and refresh the rate fields, while no contract
		// disables them all without touching the rate fields.
		if (getContractCombo().getItemCount() == 1) {
			getContractCombo().setEnabled(false);
			getLotPlusButton().setEnabled(true);
			getLotMinusButton().setEnabled(true);
			getOkButton().setEnabled(true);
			updateRateFields(rate, false);
		} else if (getContractCombo().getItemCount() > 1) {
			getContractCombo().setEnabled(true);
			getLotPlusButton().setEnabled(true);
			getLotMinusButton().setEnabled(true);
			getOkButton().setEnabled(true);
			updateRateFields(rate, false);
		} else {
			getContractCombo().setEnabled(false);
			getLotPlusButton().setEnabled(false);
			getLotMinusButton().setEnabled(false);
			getOkButton().setEnabled(false);
		}

		// Every registered item listener is removed before one is added, so repeated reloads leave
		// exactly one listener instead of stacking them.
		ItemListener[] itemListeners = getContractCombo().getItemListeners();
		for (ItemListener item : itemListeners) {
			getContractCombo().removeItemListener(item);
		}
		
		getContractCombo().addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if (ItemEvent.SELECTED != e.getStateChange()) {
					return;
				}
				updateContractInfo();
				updateDefaultLot();
			}
		});
		// Called directly because the first contract may have been selected before the new
		// listener was attached.
		updateContractInfo();
	}
		
	/**
	 * Uses the contractCombo field rather than the getter, so while the combo is still null it
	 * takes the else branch.
	 */
	private void updateContractInfo() {
		
		if (contractCombo != null && 
			contractCombo.getSelectedItem() instanceof ContractItem) {
			ContractItem item = (ContractItem) contractCombo.getSelectedItem();
			ContractVo contract = item.getContract();
			selectedContract = item.getContract();
			
			// e.g. a lot size of 1000 with contCcy "X" shows "1000 X".
			String lotSize = contract.getLotSize() + " " + contract.getContCcy();
			getLotSizeField().setText(lotSize);
			// updateQuoteSide may switch buy and sell for this contract, which fires the side
			// listeners and refreshes the rate fields.
			updateQuoteSide();
			rateKeyListener.setScale(contract.getDps().shortValue());
		} else {
			// selectedContract keeps its previous value on this branch; only the texts are
			// cleared.
			getLotSizeField().setText("");
			getDescriptionField().setText("");
		}
	}
	
	private JTextField getLotSizeField() {
		if (lotSizeField == null) {
			lotSizeField = new JTextField();
			lotSizeField.setEditable(false);
		}
		return lotSizeField;
	}

	private JPanel getBuySellPanel() {

		if (buySellPanel == null) {
			buySellPanel = new JPanel();
			buySellPanel.setLayout(createLeftFlowLayout());
			buySellPanel.add(getBuyOption(), null);
			buySellPanel.add(getSellOption(), null);
			ButtonGroup group = new ButtonGroup();
			group.add(getBuyOption());
			group.add(getSellOption());
		}
		return buySellPanel;
	}

	private JRadioButton getBuyOption() {

		if (buyOption == null) {
			buyOption = new JRadioButton();
			buyOption.setText("Buy");
			buyOption.putClientProperty("message.key", "option.buy");
			buyOption.addPropertyChangeListener(messageListener);
			buyOption.setLocale(getLocale());
			// Selecting buy recolors the panels, rewrites the description and retitles the panels
			// to open buy and close sell, then recomputes bounds and fields under the buy rules.
			buyOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (buyOption.isSelected()) {
						setContentBackground(config.getBuyBackground());
						updateBackground();
						updateDescription();
						
						((TitledBorder) getOpenRatePanel().
								getBorder()).setTitle(messages.getMessage("title.open.rate.buy", getLocale()));
						getOpenRatePanel().repaint();
						((TitledBorder) getClosePanel().
								getBorder()).setTitle(messages.getMessage("title.close.rate.sell", getLocale()));
						getClosePanel().repaint();
						
						if (rateCombo.getSelectedItem() instanceof RateItem) {
							RateItem item = (RateItem) rateCombo.getSelectedItem();
							updateRateFields(item.getRate(), false);
						}
					}
				}
			});
			// The listener is attached first, so this initial selection already runs it.
			if ("B".equals(side) || side == null) {
				buyOption.setSelected(true);
				setContentBackground(config.getBuyBackground());
				updateDescription();
			}
		}
		return buyOption;
	}

	private JRadioButton getSellOption() {

		if (sellOption == null) {
			sellOption = new JRadioButton();
			sellOption.setText("Sell");
			sellOption.putClientProperty("message.key", "option.sell");
			sellOption.addPropertyChangeListener(messageListener);
			sellOption.setLocale(getLocale());
			// Mirror of the buy listener: sell background, open sell and close buy titles, sell
			// rules for the rate fields.
			sellOption.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (sellOption.isSelected()) {
						setContentBackground(config.getSellBackground());
						updateBackground();
						updateDescription();
						
						((TitledBorder) getOpenRatePanel().
								getBorder()).setTitle(messages.getMessage("title.open.rate.sell", getLocale()));
						getOpenRatePanel().repaint();
						((TitledBorder) getClosePanel().
								getBorder()).setTitle(messages.getMessage("title.close.rate.buy", getLocale()));
						getClosePanel().repaint();

						if (rateCombo.getSelectedItem() instanceof RateItem) {
							RateItem item = (RateItem) rateCombo.getSelectedItem();
							updateRateFields(item.getRate(), false);
						}
					}
				}
			});
			// Only an explicit "S" starts on sell; null starts on buy.
			if ("S".equals(side)) {
				sellOption.setSelected(true);
				setContentBackground(config.getSellBackground());
				updateDescription();
			}
		}
		return sellOption;
	}

	/**
	 * Shared defaults for the client info grid: west anchor, horizontal fill and 2-pixel insets.
	 */
	private GridBagConstraints createConstraints() {

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);
		return constraints;
	}

	private FlowLayout createLeftFlowLayout() {

		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.LEFT);
		layout.setVgap(2);
		layout.setHgap(2);
		return layout;
	}
	
	protected JCheckBox getIfDoneCheck() {

		if (ifDoneCheck == null) {
			ifDoneCheck = new JCheckBox();
			ifDoneCheck.setText("If Done");
			ifDoneCheck.putClientProperty(
					"message.key",
					MessageResolver.resolve("option.if.done"));
			ifDoneCheck.addPropertyChangeListener(messageListener);
			ifDoneCheck.setLocale(getLocale());
			
			// The close panel starts hidden, and this call also builds it if needed; the listener
			// below shows and hides it.
			getClosePanel().setVisible(false);
			ifDoneCheck.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Each toggle swaps the panel's visibility, resizes the dialog and recenters
					// it; e.g. on a 1920 by 1080 screen with a 500 by 600 expanded size, x = (1920
					// - 500) / 2 = 710 and y = (1080 - 600) / 2 = 240.
					if (ifDoneCheck.isSelected()) {
						getClosePanel().setVisible(true);
						
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						int x = (int) ((screenSize.getWidth() - EXPANDED_WIDTH) / 2);
						int y = (int) ((screenSize.getHeight() - EXPANDED_HEIGHT) / 2);

						setPreferredSize(new Dimension(EXPANDED_WIDTH, EXPANDED_HEIGHT));
						setMinimumSize(new Dimension(EXPANDED_WIDTH, EXPANDED_HEIGHT));
						setBounds(new Rectangle(x, y, EXPANDED_WIDTH, EXPANDED_HEIGHT));
					} else {
						getClosePanel().setVisible(false);
						
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						int x = (int) ((screenSize.getWidth() - COMPACT_WIDTH) / 2);
						int y = (int) ((screenSize.getHeight() - COMPACT_HEIGHT) / 2);
						
						setPreferredSize(new Dimension(COMPACT_WIDTH, COMPACT_HEIGHT));
						setMinimumSize(new Dimension(COMPACT_WIDTH, COMPACT_HEIGHT));
						setBounds(new Rectangle(x, y, COMPACT_WIDTH, COMPACT_HEIGHT));
					}
				}
			});
		}
		return ifDoneCheck;
	}

	/**
	 * Compares the incoming rate with the cached one for the same code and switches the order type
	 * to stop or limit depending on the direction, the initial side and the contract's quote
	 * method, then refreshes the fields.
	 */
	public void onPriceUpdated(RateVo currentRate) {
		
		RateVo rate = rateService.getRate(currentRate.getRateCode());
		
		// Uses initialSide, not side as flipped by updateQuoteSide, so the direction test follows
		// the side the dialog was opened with.
		if ("B".equals(initialSide)) {
			if (selectedContract != null) {
				if ("D".equals(selectedContract.getQuoteMtd())) {
					if (currentRate.getAsk().doubleValue() > rate.getAsk().doubleValue()) {
						// setSelected(true) on a grouped radio switches the group and fires the
						// type listener, which already refreshes the fields, while the
						// setSelected(false) calls leave a ButtonGroup unchanged; e.g. initialSide
						// "B", quote "D", incoming ask 1.2350 above a cached 1.2340 selects stop,
						// otherwise limit.
						getStopOption().setSelected(true);
						getLimitOption().setSelected(false);
						getOneCancelsOtherOption().setSelected(false);
					} else {
						getStopOption().setSelected(false);
						getLimitOption().setSelected(true);
						getOneCancelsOtherOption().setSelected(false);
					}
				} else if ("I".equals(selectedContract.getQuoteMtd())) {
					if (currentRate.getBid().doubleValue() < rate.getBid().doubleValue()) {
						getStopOption().setSelected(true);
						getLimitOption().setSelected(false);
						getOneCancelsOtherOption().setSelected(false);
					} else {
						getStopOption().setSelected(false);
						getLimitOption().setSelected(true);
						getOneCancelsOtherOption().setSelected(false);
					}
				}
			}
		} else if ("S".equals(initialSide)) {
			if (selectedContract != null) {
				if ("D".equals(selectedContract.getQuoteMtd())) {
					if (currentRate.getBid().doubleValue() < rate.getBid().doubleValue()) {
						getStopOption().setSelected(true);
						getLimitOption().setSelected(false);
						getOneCancelsOtherOption().setSelected(false);
					} else {
						getStopOption().setSelected(false);
						getLimitOption().setSelected(true);
						getOneCancelsOtherOption().setSelected(false);
					}
				} else if ("I".equals(selectedContract.getQuoteMtd())) {
					if (currentRate.getAsk().doubleValue() > rate.getAsk().doubleValue()) {
						getStopOption().setSelected(true);
						getLimitOption().setSelected(false);
						getOneCancelsOtherOption().setSelected(false);
					} else {
						getStopOption().setSelected(false);
						getLimitOption().setSelected(true);
						getOneCancelsOtherOption().setSelected(false);
					}
				}
			}
		}
		// A final refresh from the incoming rate, after the type listener's refresh from the rate
		// combo's rate.
		updateRateFields(currentRate, false);
	}
	
	/**
	 * Recomputes all eight bounds from the rate with the client's spread applied, fills the open
	 * field of the selected type, clears both close fields and writes the hints and quick-fill
	 * buttons; without both a client and a contract it does nothing. force re-reads the rate from
	 * the cache and fills the open field with the bound itself.
	 */
	private void updateRateFields(RateVo rate, boolean force) {

		ClientVo client = getSelectedClient();
		ContractVo contract = getSelectedContract();
		if (client != null && contract != null) {
			
			// The rate is copied into a new RateVo and the spread applied to the copy, so the
			// caller's object is not the one handed to applySpread.
			RateVo postSpreadRate = new RateVo();
			if (force) {
				BeanUtils.copyProperties(rateService.getRate(rate.getRateCode()), postSpreadRate);
				RateFilter.applySpread(postSpreadRate, 
						spreadService.getSpread(client.getSpdCode(), rate.getSpdGrp()), client);
			} else {
				BeanUtils.copyProperties(rate, postSpreadRate);
				RateFilter.applySpread(postSpreadRate, 
						spreadService.getSpread(client.getSpdCode(), rate.getSpdGrp()), client);
			}
			
			// Buy side: open bounds use "B", close bounds use "S" anchored at buyOpenLow for a
			// stop and sellOpenHigh for a limit; with OCO neither anchor branch runs, so the close
			// bounds keep their values until filling the open fields triggers recalcCloseRates.
			if (getBuyOption().isSelected()) {
				buyOpenLow = PriceCalculator.getMinPrice("B", contract, postSpreadRate);
				buyOpenHigh = PriceCalculator.getMaxPrice("B", contract, postSpreadRate);
				
				sellOpenLow = PriceCalculator.getMinLimit("B", contract, postSpreadRate);
				sellOpenHigh = PriceCalculator.getMaxLimit("B", contract, postSpreadRate);
				
				if (getStopOption().isSelected()) {
					// Open stop rate
					buyCloseLow = PriceCalculator.getMaxLimitFrom("S", contract, postSpreadRate, buyOpenLow);
					buyCloseHigh = PriceCalculator.getMinLimitFrom("S", contract, postSpreadRate, buyOpenLow);
					
					sellCloseLow = PriceCalculator.getMinPriceFrom("S", contract, postSpreadRate, buyOpenLow);
					sellCloseHigh = PriceCalculator.getMaxPriceFrom("S", contract, postSpreadRate, buyOpenLow);
				} else if (getLimitOption().isSelected()) {
					// Open limit rate
					buyCloseLow = PriceCalculator.getMaxLimitFrom("S", contract, postSpreadRate, sellOpenHigh);
					buyCloseHigh = PriceCalculator.getMinLimitFrom("S", contract, postSpreadRate, sellOpenHigh);

					sellCloseLow = PriceCalculator.getMinPriceFrom("S", contract, postSpreadRate, sellOpenHigh);
					sellCloseHigh = PriceCalculator.getMaxPriceFrom("S", contract, postSpreadRate, sellOpenHigh);
				}

				if (selectedContract != null) {
					// Method specific open rate boundaries
					if ("D".equals(selectedContract.getQuoteMtd())) {
						if (getStopOption().isSelected()) {
							if (force) {
								getOpenStopField().setText(buyOpenLow.toString());
								getOpenLimitField().setText("");
							} else {
								// A "D" buy stop defaults to the spread ask when it lies within
								// buyOpenLow..buyOpenHigh, and either out-of-range case maps to
								// buyOpenLow; e.g. bounds 1.2350..1.2450 with ask 1.2340 give
								// 1.2350, while ask 1.2400 stays 1.2400.
								BigDecimal stopRate = postSpreadRate.getAsk();
								if (stopRate.doubleValue() < buyOpenLow.doubleValue()) {
									stopRate = buyOpenLow;
								}
								if (stopRate.doubleValue() > buyOpenHigh.doubleValue()) {
									stopRate = buyOpenLow;
								}
								getOpenStopField().setText(stopRate.toString());
								getOpenLimitField().setText("");
							}
						} else if (getLimitOption().isSelected()) {
							if (force) {
								getOpenStopField().setText("");
								getOpenLimitField().setText(sellOpenHigh.toString());
							} else {
								// The limit default is the ask when within
								// sellOpenLow..sellOpenHigh, otherwise sellOpenHigh for either
								// out-of-range case.
								BigDecimal limitRate = postSpreadRate.getAsk();
								if (limitRate.doubleValue() < sellOpenLow.doubleValue()) {
									limitRate = sellOpenHigh;
								}
								if (limitRate.doubleValue() > sellOpenHigh.doubleValue()) {
									limitRate = sellOpenHigh;
								}
								getOpenStopField().setText("");
								getOpenLimitField().setText(limitRate.toString());
							}
						} else if (getOneCancelsOtherOption().isSelected()) {
							getOpenStopField().setText(buyOpenLow.toString());
							getOpenLimitField().setText(sellOpenHigh.toString());
						}
						// For "D" on buy the stop must be >= its bound and the limit <=, so the
						// buttons show buyOpenLow and sellOpenHigh.
						openStopHint.setText(">=");
						openLimitHint.setText("<=");
						getOpenStopButton().setText(buyOpenLow.toString());
						getOpenLimitButton().setText(sellOpenHigh.toString());
					} else if ("I".equals(selectedContract.getQuoteMtd())) {
						if (getStopOption().isSelected()) {
							if (force) {
								getOpenStopField().setText(buyOpenHigh.toString());
								getOpenLimitField().setText("");
							} else {
								BigDecimal stopRate = postSpreadRate.getBid();
								if (stopRate.doubleValue() < buyOpenLow.doubleValue()) {
									stopRate = buyOpenHigh;
								}
								if (stopRate.doubleValue() > buyOpenHigh.doubleValue()) {
									stopRate = buyOpenHigh;
								}
								getOpenStopField().setText(stopRate.toString());
								getOpenLimitField().setText("");
							}
						} else if (getLimitOption().isSelected()) {
							if (force) {
								getOpenStopField().setText("");
								getOpenLimitField().setText(sellOpenLow.toString());
							} else {
								BigDecimal limitRate = postSpreadRate.getBid();
								if (limitRate.doubleValue() < sellOpenLow.doubleValue()) {
									limitRate = sellOpenLow;
								}
								if (limitRate.doubleValue() > sellOpenHigh.doubleValue()) {
									limitRate = sellOpenLow;
								}
								getOpenStopField().setText("");
								getOpenLimitField().setText(limitRate.toString());
							}
						} else if (getOneCancelsOtherOption().isSelected()) {
							getOpenStopField().setText(buyOpenHigh.toString());
							getOpenLimitField().setText(sellOpenLow.toString());
						}
						openStopHint.setText("<=");
						openLimitHint.setText(">=");
						getOpenStopButton().setText(buyOpenHigh.toString());
						getOpenLimitButton().setText(sellOpenLow.toString());
					}
				} else {
					// Without a selected contract the hints and buttons fall back to "---", which
					// the quick-fill buttons ignore.
					openStopHint.setText("---");
					openLimitHint.setText("---");
					getOpenStopButton().setText("---");
					getOpenLimitButton().setText("---");
				}
				
				// Reset close rates
				getCloseStopField().setText("");
				getCloseLimitField().setText("");
				
				// The close fields were just cleared, so typed close rates are lost on every
				// refresh; for buy, "D" caps the close stop by buyCloseHigh and floors the close
				// limit by sellCloseLow, and "I" reverses both.
				if (selectedContract != null) {
					// Method specific close rate boundaries
					if ("D".equals(selectedContract.getQuoteMtd())) {
						closeStopHint.setText("<=");
						closeLimitHint.setText(">=");
						getCloseStopButton().setText(buyCloseHigh.toString());
						getCloseLimitButton().setText(sellCloseLow.toString());
					} else if ("I".equals(selectedContract.getQuoteMtd())) {
						closeStopHint.setText(">=");
						closeLimitHint.setText("<=");
						getCloseStopButton().setText(buyCloseLow.toString());
						getCloseLimitButton().setText(sellCloseHigh.toString());
					}
				} else {
					closeStopHint.setText("---");
					closeLimitHint.setText("---");
					getCloseStopButton().setText("---");
					getCloseLimitButton().setText("---");
				}
				
			} else if (getSellOption().isSelected()) { // Sell rates
				
				// buyOpen* is applicable to Sell contracts as well. 
				buyOpenLow = PriceCalculator.getMinPrice("S", contract, postSpreadRate);
				buyOpenHigh = PriceCalculator.getMaxPrice("S", contract, postSpreadRate);

				// The sell side swaps the anchors: close bounds use "B" and start from buyOpenHigh
				// for a stop and sellOpenLow for a limit.
				sellOpenLow = PriceCalculator.getMinLimit("S", contract, postSpreadRate);
				sellOpenHigh = PriceCalculator.getMaxLimit("S", contract, postSpreadRate);

				if (getStopOption().isSelected()) {
					// Open stop rate
					buyCloseLow = PriceCalculator.getMaxLimitFrom("B", contract, postSpreadRate, buyOpenHigh);
					buyCloseHigh = PriceCalculator.getMinLimitFrom("B", contract, postSpreadRate, buyOpenHigh);

					sellCloseLow = PriceCalculator.getMinPriceFrom("B", contract, postSpreadRate, buyOpenHigh);
					sellCloseHigh = PriceCalculator.getMaxPriceFrom("B", contract, postSpreadRate, buyOpenHigh);
				} else if (getLimitOption().isSelected()) {
					// Open limit rate
					buyCloseLow = PriceCalculator.getMaxLimitFrom("B", contract, postSpreadRate, sellOpenLow);
					buyCloseHigh = PriceCalculator.getMinLimitFrom("B", contract, postSpreadRate, sellOpenLow);

					sellCloseLow = PriceCalculator.getMinPriceFrom("B", contract, postSpreadRate, sellOpenLow);
					sellCloseHigh = PriceCalculator.getMaxPriceFrom("B", contract, postSpreadRate, sellOpenLow);
				}
				
				if (selectedContract != null) {
					// Method specific open rate boundaries
					if ("D".equals(selectedContract.getQuoteMtd())) {
						if (getStopOption().isSelected()) {
							if (force) {
								getOpenStopField().setText(buyOpenHigh.toString());
								getOpenLimitField().setText("");
							} else {
								// A "D" sell stop defaults to the spread bid with out-of-range
								// values mapped to buyOpenHigh and a "<=" hint, so "D" on sell
								// follows the same rules as "I" on buy.
								BigDecimal stopRate = postSpreadRate.getBid();
								if (stopRate.doubleValue() < buyOpenLow.doubleValue()) {
									stopRate = buyOpenHigh;
								}
								if (stopRate.doubleValue() > buyOpenHigh.doubleValue()) {
									stopRate = buyOpenHigh;
								}
								getOpenStopField().setText(stopRate.toString());
								getOpenLimitField().setText("");
							}
						} else if (getLimitOption().isSelected()) {
							if (force) {
								getOpenStopField().setText("");
								getOpenLimitField().setText(sellOpenLow.toString());
							} else {
								BigDecimal limitRate = postSpreadRate.getBid();
								if (limitRate.doubleValue() < sellOpenLow.doubleValue()) {
									limitRate = sellOpenLow;
								}
								if (limitRate.doubleValue() > sellOpenHigh.doubleValue()) {
									limitRate = sellOpenLow;
								}
								getOpenStopField().setText("");
								getOpenLimitField().setText(limitRate.toString());
							}
						} else if (getOneCancelsOtherOption().isSelected()) {
							getOpenStopField().setText(buyOpenHigh.toString());
							getOpenLimitField().setText(sellOpenLow.toString());
						}
						
						openStopHint.setText("<=");
						openLimitHint.setText(">=");
						getOpenStopButton().setText(buyOpenHigh.toString());
						getOpenLimitButton().setText(sellOpenLow.toString());
						
					} else if ("I".equals(selectedContract.getQuoteMtd())) {
						// "I" on sell follows the buy "D" rules: spread ask, out-of-range values
						// mapped to buyOpenLow and sellOpenHigh, hints ">=" and "<=".
						if (getStopOption().isSelected()) {
							if (force) {
								getOpenStopField().setText(buyOpenLow.toString());
								getOpenLimitField().setText("");
							} else {
								BigDecimal stopRate = postSpreadRate.getAsk();
								if (stopRate.doubleValue() < buyOpenLow.doubleValue()) {
									stopRate = buyOpenLow;
								}
								if (stopRate.doubleValue() > buyOpenHigh.doubleValue()) {
									stopRate = buyOpenLow;
								}
								getOpenStopField().setText(stopRate.toString());
								getOpenLimitField().setText("");
							}
						} else if (getLimitOption().isSelected()) {
							if (force) {
								getOpenStopField().setText("");
								getOpenLimitField().setText(sellOpenHigh.toString());
							} else {
								BigDecimal limitRate = postSpreadRate.getAsk();
								if (limitRate.doubleValue() < sellOpenLow.doubleValue()) {
									limitRate = sellOpenHigh;
								}
								if (limitRate.doubleValue() > sellOpenHigh.doubleValue()) {
									limitRate = sellOpenHigh;
								}
								getOpenStopField().setText("");
								getOpenLimitField().setText(limitRate.toString());
							}
						} else if (getOneCancelsOtherOption().isSelected()) {
							getOpenStopField().setText(buyOpenLow.toString());
							getOpenLimitField().setText(sellOpenHigh.toString());
						}
						
						openStopHint.setText(">=");
						openLimitHint.setText("<=");							
						getOpenStopButton().setText(buyOpenLow.toString());
						getOpenLimitButton().setText(sellOpenHigh.toString());
					}
				} else {
					openStopHint.setText("---");
					openLimitHint.setText("---");
					getOpenStopButton().setText("---");
					getOpenLimitButton().setText("---");
				}
				
				// Reset close rates
				getCloseStopField().setText("");
				getCloseLimitField().setText("");

				// The close hints and buttons for sell are those of buy with "D" and "I" swapped.
				if (selectedContract != null) {
					// Method specific close rate boundaries
					if ("D".equals(selectedContract.getQuoteMtd())) {
						closeStopHint.setText(">=");
						closeLimitHint.setText("<=");
						getCloseStopButton().setText(buyCloseLow.toString());
						getCloseLimitButton().setText(sellCloseHigh.toString());
					} else if ("I".equals(selectedContract.getQuoteMtd())) {
						closeStopHint.setText("<=");
						closeLimitHint.setText(">=");
						getCloseStopButton().setText(buyCloseHigh.toString());
						getCloseLimitButton().setText(sellCloseLow.toString());
					}
				} else {
					closeStopHint.setText("---");
					closeLimitHint.setText("---");
					getCloseStopButton().setText("---");
					getCloseLimitButton().setText("---");
				}
			}
		}
	}

	/**
	 * Recomputes only the four close bounds, hints and buttons from a typed open rate, leaving the
	 * open bounds and both close fields untouched; e.g. typing 1.2380 into the open stop field on
	 * buy passes 1.2380 as the anchor to all four "S" calculations.
	 */
	private void recalcCloseRates(RateVo rate, BigDecimal openRate) {

		ClientVo client = getSelectedClient();
		ContractVo contract = getSelectedContract();
		if (client != null && contract != null) {
			RateVo postSpreadRate = new RateVo();
			// Same copy-then-spread step as updateRateFields, so the close bounds come from the
			// client's spread-adjusted rate.
			BeanUtils.copyProperties(rate, postSpreadRate);
			RateFilter.applySpread(postSpreadRate, 
					spreadService.getSpread(client.getSpdCode(), rate.getSpdGrp()), client);

			// The hint and button choice per side and quote method matches the close part of
			// updateRateFields.
			if (getBuyOption().isSelected()) {
				buyCloseLow = PriceCalculator.getMaxLimitFrom("S", contract, postSpreadRate, openRate);
				buyCloseHigh = PriceCalculator.getMinLimitFrom("S", contract, postSpreadRate, openRate);

				sellCloseLow = PriceCalculator.getMinPriceFrom("S", contract, postSpreadRate, openRate);
				sellCloseHigh = PriceCalculator.getMaxPriceFrom("S", contract, postSpreadRate, openRate);
				
				if ("D".equals(selectedContract.getQuoteMtd())) {
					closeStopHint.setText("<=");
					closeLimitHint.setText(">=");
					getCloseStopButton().setText(buyCloseHigh.toString());
					getCloseLimitButton().setText(sellCloseLow.toString());
				} else if ("I".equals(selectedContract.getQuoteMtd())) {
					closeStopHint.setText(">=");
					closeLimitHint.setText("<=");
					getCloseStopButton().setText(buyCloseLow.toString());
					getCloseLimitButton().setText(sellCloseHigh.toString());
				}
			} else if (getSellOption().isSelected()) {
				buyCloseLow = PriceCalculator.getMaxLimitFrom("B", contract, postSpreadRate, openRate);
				buyCloseHigh = PriceCalculator.getMinLimitFrom("B", contract, postSpreadRate, openRate);
				
				sellCloseLow = PriceCalculator.getMinPriceFrom("B", contract, postSpreadRate, openRate);
				sellCloseHigh = PriceCalculator.getMaxPriceFrom("B", contract, postSpreadRate, openRate);

				if ("D".equals(selectedContract.getQuoteMtd())) {
					closeStopHint.setText(">=");
					closeLimitHint.setText("<=");
					getCloseStopButton().setText(buyCloseLow.toString());
					getCloseLimitButton().setText(sellCloseHigh.toString());
				} else if ("I".equals(selectedContract.getQuoteMtd())) {
					closeStopHint.setText("<=");
					closeLimitHint.setText(">=");
					getCloseStopButton().setText(buyCloseHigh.toString());
					getCloseLimitButton().setText(sellCloseLow.toString());
				}
			}
		}
	}

	@Override
	public void dispose() {
		// Unregisters from the rate cache and the session before super.dispose.
		this.rateService.removeRateListener((RateListener) this);
		this.session.removeConnectionListener((ConnectionListener) this);
		super.dispose();
	}

	@Override
	public synchronized void onConnectionError(ConnectionVo connection) {
		// Only this one status code produces a message; other connection errors are ignored by
		// this dialog.
		if (connection.getStatus() == 147) {
			String msg = messages.getMessage("message.00036",
					new Object[] { 147 }, getLocale());
			JOptionPane.showMessageDialog(this, msg);
		}
	}
	
	@Override
	public void onRateUpdate(RateVo rate, String operation) {
		
		// Only updates for the selected contract's rate code, while a client is selected, are
		// used; all others are dropped.
		if (rate != null) {
			ClientVo client = getSelectedClient();
			ContractVo contract = getSelectedContract();
			
			if (client != null && contract != null && contract.getRateCode().equals(rate.getRateCode())) {
				lastRate = rate;
				
				RateVo postSpreadRate = new RateVo();
				BeanUtils.copyProperties(rate, postSpreadRate);
				RateFilter.applySpread(postSpreadRate, 
						spreadService.getSpread(client.getSpdCode(), postSpreadRate.getSpdGrp()), client);
				
				// The open quick-fill buttons are coloured by the sign of the spread rate's
				// change.
				updateChangeColors(postSpreadRate.getChange());

				// Only the open bounds and button texts follow the market; typed fields and close
				// bounds stay, but OK validates against these refreshed open bounds, so a rate
				// valid when typed can be rejected after an update.
				if (getBuyOption().isSelected()) {
					buyOpenLow = PriceCalculator.getMinPrice("B", contract, postSpreadRate);
					buyOpenHigh = PriceCalculator.getMaxPrice("B", contract, postSpreadRate);

					sellOpenLow = PriceCalculator.getMinLimit("B", contract, postSpreadRate);
					sellOpenHigh = PriceCalculator.getMaxLimit("B", contract, postSpreadRate);

					// The buttons show the bound that matches the hint set by updateRateFields: on
					// buy, "D" shows buyOpenLow and sellOpenHigh and "I" buyOpenHigh and
					// sellOpenLow, and sell reverses them.
					if ("D".equals(selectedContract.getQuoteMtd())) {
						getOpenStopButton().setText(buyOpenLow.toString());
						getOpenLimitButton().setText(sellOpenHigh.toString());
					} else if ("I".equals(selectedContract.getQuoteMtd())) {
						getOpenStopButton().setText(buyOpenHigh.toString());
						getOpenLimitButton().setText(sellOpenLow.toString());
					}
				} else if (getSellOption().isSelected()) {
					buyOpenLow = PriceCalculator.getMinPrice("S", contract, postSpreadRate);
					buyOpenHigh = PriceCalculator.getMaxPrice("S", contract, postSpreadRate);
					
					sellOpenLow = PriceCalculator.getMinLimit("S", contract, postSpreadRate);
					sellOpenHigh = PriceCalculator.getMaxLimit("S", contract, postSpreadRate);

					if ("D".equals(selectedContract.getQuoteMtd())) {
						getOpenStopButton().setText(buyOpenHigh.toString());
						getOpenLimitButton().setText(sellOpenLow.toString());
					} else if ("I".equals(selectedContract.getQuoteMtd())) {
						getOpenStopButton().setText(buyOpenLow.toString());
						getOpenLimitButton().setText(sellOpenHigh.toString());
					}
				}
			}
		}
	}

	private JPanel getLotPanel() {

		if (lotPanel == null) {
			// The lot combo in column 1 takes the spare width through weightx 1.0; plus and minus
			// sit in columns 2 and 3 at their preferred size.
			GridBagConstraints lotComboConstraints = new GridBagConstraints();
			lotComboConstraints.fill = GridBagConstraints.HORIZONTAL;
			lotComboConstraints.gridy = 0;
			lotComboConstraints.weightx = 1.0;
			lotComboConstraints.insets = new Insets(2, 2, 2, 2);
			lotComboConstraints.gridx = 1;

			GridBagConstraints lotPlusConstraints = new GridBagConstraints();
			lotPlusConstraints.gridx = 2;
			lotPlusConstraints.insets = new Insets(2, 2, 2, 2);
			lotPlusConstraints.gridy = 0;

			GridBagConstraints lotMinusConstraints = new GridBagConstraints();
			lotMinusConstraints.gridx = 3;
			lotMinusConstraints.insets = new Insets(2, 2, 2, 2);
			lotMinusConstraints.gridy = 0;

			lotPanel = new JPanel();
			lotPanel.setLayout(new GridBagLayout());
			lotPanel.add(getLotCombo(), lotComboConstraints);
			lotPanel.add(getLotPlusButton(), lotPlusConstraints);
			lotPanel.add(getLotMinusButton(), lotMinusConstraints);
		}
		return lotPanel;
	}

	@SuppressWarnings("unchecked")
	private JComboBox getLotCombo() {

		if (lotCombo == null) {
			// Editable combo seeded with LotOptions.OPTIONS; the key listener sits on the editor
			// component, so typed text passes through lotKeyListener.
			lotCombo = new JComboBox(LotOptions.OPTIONS);
			lotCombo.getEditor().getEditorComponent().addKeyListener(lotKeyListener);
			lotCombo.setEditable(true);
			lotCombo.setMaximumRowCount(10);
			
			// lotCombo is already assigned, so the getLotCombo call inside updateDefaultLot
			// returns it.
			updateDefaultLot();
			
			Component editor = lotCombo.getEditor().getEditorComponent();
			if (editor instanceof JTextField) {
				JTextField tfield = (JTextField) editor;

				// Disable Ctrl+C, Ctrl+X and Ctrl+V in the lot editor
				InputMap map = tfield.getInputMap();
				map.put(KeyStroke.getKeyStroke(67, 130), "none");
				map.put(KeyStroke.getKeyStroke(88, 130), "none");
				map.put(KeyStroke.getKeyStroke(86, 130), "none");
				
				// Debug-only dump of every binding in the editor's input map, which shows the
				// three overrides above.
				if (log.isDebugEnabled()) {
					InputMap inputMap = tfield.getInputMap();
					KeyStroke[] keys = inputMap.allKeys();
					for (KeyStroke keyStroke : keys) {
						log.debug(new StringBuilder().append("'JComboBox' Code [")
								.append(keyStroke.getKeyCode()).append("] Modifier[").append(keyStroke.getModifiers()).append("] Action[")
								.append(inputMap.get(keyStroke)).append("]").toString());
					}
				}
			}
		}
		return lotCombo;
	}
	
	/**
	 * Only with isRememberLastLot set, the lot saved by saveDefaultLot for the selected client
	 * code and contract code is put into the combo; no saved lot, a missing client or contract, or
	 * a blank code leaves the current value.
	 */
	private void updateDefaultLot() {
		if (settings.isRememberLastLot()) {
			ClientVo client = getSelectedClient();
			ContractVo contract = getSelectedContract();
			if (client != null && contract != null) {
				String cltCode = client.getCltCode();
				String cont = contract.getCont();
				
				if (StringUtils.isNotBlank(cltCode) &&
						StringUtils.isNotBlank(cont)) {
					BigDecimal defaultLot =  session.getUserSettings().getDefaultLot(cltCode, cont);
					if (defaultLot != null) {
						// toPlainString avoids exponent notation, e.g. a lot stored as 1E+1 is
						// shown as "10".
						getLotCombo().setSelectedItem(defaultLot.toPlainString());
					}
				}
			}
		}
	}

	private JButton getLotPlusButton() {

		if (lotPlusButton == null) {
			lotPlusButton = new JButton();
			lotPlusButton.setText("+");
			lotPlusButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Steps up by the spread's minimum lot while the value before the step is
					// below the maximum; e.g. min 0.5, max 10 and current 2.0 give 2.5, and blank
					// or non-numeric text is only logged.
					ContractVo contract = getSelectedContract();
					String spdCode = getSelectedClient().getSpdCode();
					Short spdGrp = contract.getSpdGrp();
					SpreadVo spread = spreadService.getSpread(spdCode, spdGrp);
					String value = (String) getLotCombo().getSelectedItem();
					if (StringUtils.isNotBlank(value) && NumberUtils.isNumber(value)) {
						BigDecimal lotSize = new BigDecimal(value);
						if (lotSize.compareTo(spread.getMaxLot()) < 0) {
							BigDecimal newLotSize = lotSize.add(spread.getMinLot());
							getLotCombo().setSelectedItem(newLotSize.toString());
						}
					} else {
						log.error(new StringBuilder().
								append("Invalid lot [").append(value).append("].").toString());
					}
				}
			});
		}
		return lotPlusButton;
	}

	private JButton getLotMinusButton() {

		if (lotMinusButton == null) {
			lotMinusButton = new JButton();
			lotMinusButton.setText("-");
			lotMinusButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					ContractVo contract = getSelectedContract();
					String spdCode = getSelectedClient().getSpdCode();
					Short spdGrp = contract.getSpdGrp();
					SpreadVo spread = spreadService.getSpread(spdCode, spdGrp);
					String value = (String) getLotCombo().getSelectedItem();
					if (StringUtils.isNotBlank(value) && NumberUtils.isNumber(value)) {
						BigDecimal lotSize = new BigDecimal(value);
						// Steps down by the minimum lot while the current value is above it; e.g.
						// min 0.5 and current 2.0 give 1.5, while 0.5 stays 0.5.
						if (lotSize.compareTo(spread.getMinLot()) > 0) {
							BigDecimal newLotSize = lotSize.subtract(spread.getMinLot());
							getLotCombo().setSelectedItem(newLotSize.toString());
						}
					} else {
						log.error(new StringBuilder().
								append("Invalid lot [").append(value).append("].").toString());
					}
				}
			});
		}
		return lotMinusButton;
	}
	
	/**
	 * Positive change uses the up colours, negative the down colours and zero the neutral ones;
	 * only the open quick-fill buttons are coloured.
	 */
	private void updateChangeColors(BigDecimal change) {
		if (change.doubleValue() > 0) {
			getOpenStopButton().setBackground(config.getUpBackground());
			getOpenStopButton().setForeground(config.getUpForeground());
			getOpenLimitButton().setBackground(config.getUpBackground());
			getOpenLimitButton().setForeground(config.getUpForeground());
		} else if (change.doubleValue() < 0) {
			getOpenStopButton().setBackground(config.getDownBackground());
			getOpenStopButton().setForeground(config.getDownForeground());
			getOpenLimitButton().setBackground(config.getDownBackground());
			getOpenLimitButton().setForeground(config.getDownForeground());
		} else {
			getOpenStopButton().setBackground(config.getNeutralBackground());
			getOpenStopButton().setForeground(config.getNeutralForeground());
			getOpenLimitButton().setBackground(config.getNeutralBackground());
			getOpenLimitButton().setForeground(config.getNeutralForeground());
		}
	}

	private void setContentBackground(Color color) {
		getContentPanel().setBackground(color);
	}
	
	/**
	 * Created lazily and added to the expiry panel only for a client with GTC enabled, though OK
	 * also calls this getter, which creates the button if needed.
	 */
	private JRadioButton getGtcOption() {
		if (gtcOption == null) {
			gtcOption = new JRadioButton();
	        gtcOption.setText("GTC");
	        gtcOption.putClientProperty("message.key", "option.good.till.cancel");
	        gtcOption.addPropertyChangeListener(messageListener);
	        gtcOption.setLocale(getLocale());
		}
		return gtcOption;
	}
	
	private JTextField getDescriptionField() {

		if (descriptionField == null)  {
			descriptionField = new JTextField();
			descriptionField.setEditable(false);
			descriptionField.setEnabled(true);
		}
		return descriptionField;
	}
	
	/**
	 * Selects the buy/sell side from the requested side
	 * and the contract's quote method.
	 */
	private void updateQuoteSide() {
		
		// "D" restores the requested side and "I" flips it once relative to initialSide; the
		// equality checks make repeated calls stable, e.g. with initialSide "B" an "I" contract
		// gives "S", a second "I" contract keeps "S", and a "D" contract returns to "B".
		if (getContractCombo().getItemCount() > 0) { // At least one contract exists
			ContractVo contract = getSelectedContract();
			if (contract != null) {
				if ("D".equals(contract.getQuoteMtd())) {
					// Switch back to default side
					if (!StringUtils.equals(initialSide, side)) {
						side = initialSide;
					}
				} else if ("I".equals(contract.getQuoteMtd())) {
					// Reverse current side
					if (StringUtils.equals(initialSide, side)) {
						if ("B".equals(initialSide)) {
							side = "S";
						} else if ("S".equals(initialSide)) {
							side = "B";
						}
					}
				} else { // Unknown quote method
					// An unknown quote method is logged and side is left as it was.
					log.error(new StringBuilder().
							append("Invalid quote method for ").append(contract).toString());
				}
			}
		}
		
		// Selecting the side fires that option's listener, which refreshes colours, titles and
		// rate fields; the setSelected(false) call on the other grouped button does not change the
		// group.
		if ("B".equals(side)) {
			getBuyOption().setSelected(true);
			getSellOption().setSelected(false);
			setContentBackground(config.getBuyBackground());
		} else if ("S".equals(side)) {
			getBuyOption().setSelected(false);
			getSellOption().setSelected(true);
			setContentBackground(config.getSellBackground());
		}
		updateDescription();
	}
	
	/**
	 * This method updates description text,
	 * based on current quote side.
	 * 
	 */
	private void updateDescription() {
		
		// The text is the side label, contCcy, the other side's label and plCcy, each currency
		// replaced by its message when one exists; e.g. buy with English labels and codes X and Y
		// gives "Buy X Sell Y", and with no contract listed the field is cleared.
		if (getContractCombo().getItemCount() > 0) {
			
			ContractVo contract =  getSelectedContract();
			if (contract != null) {
				String quoteCurrency = contract.getContCcy();
				String underlyingCurrency = contract.getPlCcy();
				// A missing currency message is logged and the raw code kept.
				try {
					quoteCurrency = messages.getMessage(
							contract.getContCcy(), getLocale());
				} catch(NoSuchMessageException exc) {
					log.error(exc, exc);
				}
				
				try {
					underlyingCurrency = messages.getMessage(
							contract.getPlCcy(), getLocale());
				} catch(NoSuchMessageException exc) {
					log.error(exc, exc);
				}
				
				if (getBuyOption().isSelected()) {
					String text = new StringBuilder().
							append(getBuyOption().getText()).
							append(" ").
							append(quoteCurrency).toString();
					text = new StringBuilder().
							append(text).append(" ").
							append(getSellOption().getText()).
							append(" ").
							append(underlyingCurrency).toString();
					getDescriptionField().setText(text);
				} else if (getSellOption().isSelected()) {
					String text = new StringBuilder().
							append(getSellOption().getText()).
							append(" ").
							append(quoteCurrency).toString();
					text = new StringBuilder().
							append(text).append(" ").
							append(getBuyOption().getText()).
							append(" ").
							append(underlyingCurrency).toString();
					getDescriptionField().setText(text);
				}
			}
		} else {
			getDescriptionField().setText("");
		}
	}
	
	/**
	 * Null when the contract combo has no selected item.
	 */
	protected ContractVo getSelectedContract() {
		
		ContractItem item = (ContractItem) getContractCombo().getSelectedItem();
		ContractVo contract = null;
		if (item != null) {
			contract = item.getContract();
		}
		return contract;
	}

	/**
	 * Assumes a selected contract and reads the cached rate for its rate code.
	 */
	protected RateVo getSelectedRate() {
		ContractVo contract = getSelectedContract();
		return rateService.getRate(contract.getRateCode());
	}

	/**
	 * Null when nothing is selected or when the selected item is the placeholder with a null
	 * client.
	 */
	private ClientVo getSelectedClient() {
		
		ClientItem item = (ClientItem) getClientCombo().getSelectedItem();
		ClientVo client = null;
		if (item != null) {
			client = item.getClient();
		}
		return client;
	}
	
	@SuppressWarnings("unused")
	private String getSelectedClientCode() {
		// "---" when no client is selected.
		String clientCode = "---";
		ClientVo client = getSelectedClient();
		if (client != null) {
			clientCode = client.getCltCode();
		}
		return clientCode;
	}
	
	/**
	 * The row lays out label, text field, comparison hint and quick-fill button; the label must
	 * exist first, which getOpenRatePanel ensures by creating it before calling this.
	 */
	private JPanel getOpenStopRow() {
		if (openRateFieldsPanel == null) {
			
			GridBagConstraints lblOpenStopConstraints = 
                	GridBagFactory.create(0, 0, 1, 1, 10.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints txtOpenStopConstraints = 
            	GridBagFactory.create(1, 0, 1, 1, 50.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);
            GridBagConstraints lblOpenStopHintConstraints = 
            	GridBagFactory.create(2, 0, 1, 1, 1.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints lblOpenStopButtonConstraints = 
                	GridBagFactory.create(3, 0, 1, 1, 40.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);
			
			openRateFieldsPanel = new JPanel();
			openRateFieldsPanel.setLayout(new GridBagLayout());	
			openRateFieldsPanel.add(openStopLabel, lblOpenStopConstraints);
			openRateFieldsPanel.add(getOpenStopField(), txtOpenStopConstraints);
			openRateFieldsPanel.add(openStopHint, lblOpenStopHintConstraints);
			openRateFieldsPanel.add(getOpenStopButton(), lblOpenStopButtonConstraints);
		}
		return openRateFieldsPanel;
	}

	private JPanel getOpenLimitRow() {
		if (openLimitFieldsPanel == null) {
            GridBagConstraints lblOpenLimitConstraints = 
            	GridBagFactory.create(0, 0, 1, 1, 10.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints txtOpenLimitConstraints = 
            	GridBagFactory.create(1, 0, 1, 1, 50.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);
            GridBagConstraints lblOpenLimitHintConstraints = 
            	GridBagFactory.create(2, 0, 1, 1, 1.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints lblOpenLimitButtonConstraints = 
                	GridBagFactory.create(3, 0, 1, 1, 40.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);
            
            openLimitFieldsPanel = new JPanel();
            openLimitFieldsPanel.setLayout(new GridBagLayout());				
            openLimitFieldsPanel.add(openLimitLabel, lblOpenLimitConstraints);
            openLimitFieldsPanel.add(getOpenLimitField(), txtOpenLimitConstraints);
            openLimitFieldsPanel.add(openLimitHint, lblOpenLimitHintConstraints);
            openLimitFieldsPanel.add(getOpenLimitButton(), lblOpenLimitButtonConstraints);
		}
		return openLimitFieldsPanel;
	}

	private JPanel getCloseStopRow() {
		if (closeStopFieldsPanel == null) {
			
            GridBagConstraints lblCloseStopConstraints = 
            	GridBagFactory.create(0, 0, 1, 1, 10.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints txtCloseStopConstraints = 
            	GridBagFactory.create(1, 0, 1, 1, 50.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);
            GridBagConstraints lblCloseStopHintConstraints = 
            	GridBagFactory.create(2, 0, 1, 1, 1.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints lblCloseStopButtonConstraints = 
                	GridBagFactory.create(3, 0, 1, 1, 40.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);

			closeStopFieldsPanel = new JPanel();
			closeStopFieldsPanel.setLayout(new GridBagLayout());	
			closeStopFieldsPanel.add(closeStopLabel, lblCloseStopConstraints);
			closeStopFieldsPanel.add(getCloseStopField(), txtCloseStopConstraints);
			closeStopFieldsPanel.add(closeStopHint, lblCloseStopHintConstraints);
			closeStopFieldsPanel.add(getCloseStopButton(), lblCloseStopButtonConstraints);
		}
		return closeStopFieldsPanel;
	}

	private JPanel getCloseLimitRow() {
		if (closeLimitFieldsPanel == null) {
            GridBagConstraints lblCloseLimitConstraints = 
            	GridBagFactory.create(0, 0, 1, 1, 10.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints txtCloseLimitConstraints = 
            	GridBagFactory.create(1, 0, 1, 1, 50.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);
            GridBagConstraints lblCloseLimitHintConstraints = 
            	GridBagFactory.create(2, 0, 1, 1, 1.0, 100.0, GridBagConstraints.NONE, 10, 2);
            GridBagConstraints lblCloseLimitButtonConstraints = 
                	GridBagFactory.create(3, 0, 1, 1, 40.0, 100.0, GridBagConstraints.HORIZONTAL, 10, 2);

            closeLimitFieldsPanel = new JPanel();
            closeLimitFieldsPanel.setLayout(new GridBagLayout());				
            closeLimitFieldsPanel.add(closeLimitLabel, lblCloseLimitConstraints);
            closeLimitFieldsPanel.add(getCloseLimitField(), txtCloseLimitConstraints);
            closeLimitFieldsPanel.add(closeLimitHint, lblCloseLimitHintConstraints);
            closeLimitFieldsPanel.add(getCloseLimitButton(), lblCloseLimitButtonConstraints);
		}
		return closeLimitFieldsPanel;
	}

	/**
	 * Type "A" uses RateFilter.isVisibleTo with the client cache, type "C" checks visibility for
	 * the client looked up by the selected AE code, and any other user type makes no rate
	 * selectable.
	 */
	private boolean isRateSelectable(RateVo rate) {
		
		boolean selectable = false;
		String userType = session.getUserType();
		
		if ("A".equals(userType)) {
			selectable = RateFilter.isVisibleTo(rate, clientService);
		} else if ("C".equals(userType)) {
			String aeCode = session.getSelectedAeCode();
			if (RateFilter.isVisibleToClient(rate, clientService.getClient(aeCode))) {
				selectable = true;
			}
		}
		return selectable;
	}

	/**
	 * Stores the lot per client code and contract code in user settings, the same pair
	 * updateDefaultLot reads back.
	 */
	private void saveDefaultLot(OrderVo order) {
		session.getUserSettings().setDefaultLot(order.getCltCode(), order.getCont(), order.getLot());
	}
	
	protected JLabel getOpenLimitLabel() {
		return openLimitLabel;
	}

	protected JLabel getOpenLimitHint() {
		return openLimitHint;
	}

	protected JLabel getCloseLimitLabel() {
		return closeLimitLabel;
	}

	protected JLabel getCloseLimitHint() {
		return closeLimitHint;
	}

	/**
	 * Called when open stop rate changed.
	 */
	protected void onOpenStopChanged() {
		// Protected hook called on every edit of the open stop field; an override that skips this
		// call stops the close bounds from following the typed rate.
		recalcOpenStop();
	}

	/**
	 * Called when open limit rate changed.
	 */
	protected void onOpenLimitChanged() {
		recalcOpenLimit();
	}
	
	// Recalculates the close rate boundaries from the entered open stop rate
	private void recalcOpenStop() {
		// Blank text, text NumberUtils.isNumber rejects and text starting with "." are ignored,
		// leaving the close bounds as they were; e.g. "1.238" triggers recalcCloseRates while ".5"
		// and "" do not.
		RateItem rateItem = (RateItem) rateCombo.getSelectedItem();
		BigDecimal openStopRate = BigDecimal.ZERO;
		String stopText = openStopField.getText();
		if (NumberUtils.isNumber(stopText) && StringUtils.isNotBlank(stopText) &&
				!stopText.startsWith(".")) {
			openStopRate = new BigDecimal(stopText);
			recalcCloseRates(rateItem.getRate(), openStopRate);
		}
	}

	// Recalculates the close rate boundaries from the entered open limit rate
	private void recalcOpenLimit() {
		RateItem rateItem = (RateItem) rateCombo.getSelectedItem();
		BigDecimal openLimitRate = BigDecimal.ZERO;
		String limitText = openLimitField.getText();
		if (NumberUtils.isNumber(limitText) && StringUtils.isNotBlank(limitText) &&
				!limitText.startsWith(".")) {
			openLimitRate = new BigDecimal(limitText);
			recalcCloseRates(rateItem.getRate(), openLimitRate);
		}
	}
	
	private void showRateRemindDialog() {
		// Every "4" in the message template is replaced by ColorTheme.getRemindDays(), e.g. a
		// value of 7 turns each "4" into "7".
		String temp = messages.getMessage("label.order.rate.remind", getLocale())
				.replace(Integer.toString(4), Integer.toString(ColorTheme.getRemindDays()));
		JCheckBox checkBox = 
				new JCheckBox(messages.getMessage("option.order.dont.show.message.again", getLocale()));
		Object[] messageOptions = { temp, checkBox };
		JOptionPane.showConfirmDialog(
				getOwner(),
				messageOptions,
				messages.getMessage("title.message", getLocale()),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		
		// The checkbox state is saved: ticked turns the flag off so the constructor's visibility
		// check skips the reminder next time, unticked keeps it on.
		if (checkBox.isSelected()) {
			session.getUserSettings().setComponentVisibility(
					"dialog.visibility.order.rate.remind", false);
		} else {
			session.getUserSettings().setComponentVisibility(
					"dialog.visibility.order.rate.remind", true);
		}
	}
	
	/**
	 * Case-insensitive comparison of the configured theme name with "Dark Red".
	 */
	private boolean isDarkRedTheme() {
		if (config.getThemeName().equalsIgnoreCase("Dark Red")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Applies the buy or sell highlight to each panel and radio that has been created, and to
	 * contentPanel only under the Dark Red theme; buyOption is read without a null check, so
	 * getBuyOption must have run, and with neither side selected the tone is null, which makes
	 * each component inherit its parent's background.
	 */
	private void updateBackground() {
		Color tone = null;
		if (buyOption.isSelected()) {
			tone = config.getBuyHighlight();
		} else if (sellOption.isSelected()) {
			tone = config.getSellHighlight();
		}
		if (isDarkRedTheme() && contentPanel != null) {
			contentPanel.setBackground(tone);
		}
		if (clientInfoPanel != null) {
			clientInfoPanel.setBackground(tone);
		}
		if (buySellPanel != null) {
			buySellPanel.setBackground(tone);
		}
		if (expiryModePanel != null) {
			expiryModePanel.setBackground(tone);
		}
		if (okCancelPanel != null) {
			okCancelPanel.setBackground(tone);
		}
		if (ifDoneCheck != null) {
			ifDoneCheck.setBackground(tone);
		}
		if (partialFillCheck != null) {
			partialFillCheck.setBackground(tone);
		}
		if (buyOption != null) {
			buyOption.setBackground(tone);
		}
		if (sellOption != null) {
			sellOption.setBackground(tone);
		}
		if (dayOption != null) {
			dayOption.setBackground(tone);
		}
		if (gtfOption != null) {
			gtfOption.setBackground(tone);
		}
		if (openRatePanel != null) {
			openRatePanel.setBackground(tone);
		}
		if (orderTypePanel != null) {
			orderTypePanel.setBackground(tone);
		}
		if (openRateFieldsPanel != null) {
			openRateFieldsPanel.setBackground(tone);
		}
		if (openLimitFieldsPanel != null) {
			openLimitFieldsPanel.setBackground(tone);
		}
		if (stopOption != null) {
			stopOption.setBackground(tone);
		}
		if (limitOption != null) {
			limitOption.setBackground(tone);
		}
		if (oneCancelsOtherOption != null) {
			oneCancelsOtherOption.setBackground(tone);
		}
		if (closePanel != null) {
			closePanel.setBackground(tone);
		}
		if (closeTypePanel != null) {
			closeTypePanel.setBackground(tone);
		}
		if (closeStopFieldsPanel != null) {
			closeStopFieldsPanel.setBackground(tone);
		}
		if (closeLimitFieldsPanel != null) {
			closeLimitFieldsPanel.setBackground(tone);
		}
		if (closeStopOption != null) {
			closeStopOption.setBackground(tone);
		}
		if (closeLimitOption != null) {
			closeLimitOption.setBackground(tone);
		}
		if (closeOneCancelsOtherOption != null) {
			closeOneCancelsOtherOption.setBackground(tone);
		}
	}
	
	/**
	 * Ten pixels narrower than the open stop button's preferred width, same height; e.g. a
	 * preferred 90 by 25 gives 80 by 25.
	 */
	private Dimension getButtonSize() {
		return new Dimension(getOpenStopButton().getPreferredSize().width - 10,
				getOpenStopButton().getPreferredSize().height);
	}
	
	/**
	 * Determines if stop open rate is enabled.
	 * @return true if open stop rate is enables, false otherwise
	 */
	protected abstract boolean isOpenStopEnabled();

	/**
	 * Determines if limit open rate is enabled.
	 * 
	 * @return true if open limit rate is enabled, false otherwise.
	 */
	protected abstract boolean isOpenLimitEnabled();

	/**
	 * Determines if both open stop and open limit are enabled
	 * 
	 * @return true if both open stop and open limit are enabled,
	 * false otherwise.
	 */
	protected abstract boolean isOpenBothEnabled();
	
	/**
	 * Determines if stop close rate is enabled.
	 * @return true if close stop rate is enabled, false otherwise.
	 */
	protected abstract boolean isCloseStopEnabled();
	
	/**
	 * Determines if close limit rate is enabled.
	 * @return true if close limit is enabled, false otherwise.
	 */
	protected abstract boolean isCloseLimitEnabled();
	
	/**
	 * Determines if both close stop and close limit rate are selected.
	 * @return true if both close stop and close limit rate are selected,
	 * false otherwise.
	 */
	protected abstract boolean isCloseBothEnabled();
}
