/*
 * Runs a modal dialog that closes one or more open positions of one client and contract. It sums
 * their lots, picks the side opposite to the first position, gets a price and sends one closing
 * trade that lists every position reference. The constructor registers the dialog with the rate
 * cache, the QuoteChecker singleton and the order service, builds the widgets through lazy getX
 * methods, and may call requestQuote at once. requestQuote validates the lot and either sends a
 * quote request or leaves it for onTradeInfo to send; onQuoteMode, onQuote, onRateChanged and
 * onQuoteConfig then fill the quote field, the price log and the Accept button. onAccept sends the
 * trade, onCancel and the quote timer tear the quote down through resetQuoteState, and dispose
 * removes each listener the constructor added. The volatile flags are shared between these
 * callbacks and the Swing event thread, and most callbacks synchronize on the dialog.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import com.evdatia.rinex.fo.client.ts.util.DialogLayout;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.connection.LotValidator;
import com.evdatia.rinex.fo.client.ts.util.RateCalculator;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeInfoVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.rate.adjust.RateAdjuster;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.client.ts.listener.AmountKeyListener;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteModeListener;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.table.SelectedOpenPositionTableModel;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.component.SpinnerField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.jdesktop.swingx.JXTable;
import org.springframework.beans.BeanUtils;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Receives client updates, quotes, quote-mode messages, connection status and trade info as a
 * listener; the constructor adds the dialog to each source and dispose removes it again, so a
 * dialog that is never disposed keeps receiving callbacks.
 */
public class ClosePositionDialog extends BaseDialog implements ClientUpdateListener,
		QuoteListener, QuoteModeListener, ConnectionListener, TradeListener {
	
	private static final long serialVersionUID = -1615148707272890055L;
	private static final String DIALOG_NAME = "Close Position Dialog";

	/**
	 * The dialog size comes from the NORMAL layout preset and is applied as bounds, minimum and
	 * preferred size; the dialog is also made non-resizable, so the grid rows below must fit
	 * inside it.
	 */
	private int dialogWidth = DialogLayout.getWidth(DialogLayout.NORMAL);
	private int dialogHeight = DialogLayout.getHeight(DialogLayout.NORMAL);

	/**
	 * Passed to setEnabled for the buy and sell radios and for the log area, so these widgets show
	 * state but cannot be operated; the trade side is fixed from the first open position.
	 */
	private static final boolean disabledFlag = false;
	/**
	 * Price variance sent with the trade when the selected transaction type is TYPE_FULL.
	 */
	private static final BigDecimal unlimitedPceVar = new BigDecimal("9999");
	/**
	 * Upper bound handed to the variance spinner in getLotSpinner.
	 */
	private static final BigDecimal spinnerMaxValue = new BigDecimal("999999.99");
	/**
	 * Ceiling for the variance spinner value; initialize may replace it from the Ct_rate_var_lmt
	 * system parameter in range mode, the spinner listeners clamp to it, and isWithinLimit blocks
	 * Accept above it.
	 */
	private BigDecimal rateVarLimit = new BigDecimal("999999.0");

	/**
	 * Grid rows read only by getDetailsPanel; these defaults are the range-mode layout, and
	 * initialize moves the lower rows up by one in other modes before the panel is built.
	 */
	private int statusRow = 8;
	private int rateRow = statusRow + 1;
	private int tableRow = rateRow + 3;

	private int requestRow = 7;
	private int priceRow = 8;
	private int quoteRow = 9;
	/**
	 * Shares row 9 with quoteRow: the spinner panel sits in column 2 to the right of the quote
	 * field in column 1.
	 */
	private int lotSpinnerRow = 9;
	private int logRow = 10;

	private int buttonsRow = 13;

	/**
	 * The countdown label goes one row below this value.
	 */
	private int messageRow = 13 + 1;
	/**
	 * Kept so that dispose can pass the dialog itself when unregistering the rate listener.
	 */
	private ClosePositionDialog thisDialog;
	private JPanel rootPanel = null;

	private JPanel detailsPanel = null;
	private JLabel currencyLabel = null;
	private JLabel contractLabel = null;
	private JLabel contractSizeLabel = null;
	private JLabel buySellLabel = null;
	private JLabel lotsLabel = null;
	private JLabel statusLabel = null;
	private JLabel rateLabel = null;
	private JPanel sideRadioPanel = null;
	private JRadioButton buyRadio = null;
	private JRadioButton sellRadio = null;
	private JPanel buttonPanel = null;
	private JButton requestButton = null;
	private JButton acceptButton = null;
	private JButton cancelButton = null;
	private JTextField rateField = null;
	private JTextField contractField = null;
	private JTextField contractSizeField = null;
	private JTextField lotField = null;
	private JTextField statusField = null;
	private JTextField quoteField = null;

	private JScrollPane tableScrollPane = null;
	private JXTable orderTable = null;
	private JPanel lotPanel = null;
	private JButton plusButton = null;
	private JButton minusButton = null;
	private JTextArea logArea = null;
	private JLabel clientLabel = null;
	private JTextField clientField = null;
	private JTextField priceDescField = null;
	private JPanel spinnerPanel = null;
	private JComboBox typeCombo = null;
	private SpinnerField lotSpinner = null;
	private JLabel pipsLabel = null;
	private JTextField extraField = null;
	private RateVo currentRate;
	private ClientVo client;
	private QuoteModeVo quoteModeVo;
	private QuoteVo quote;
	private QuoteConfigVo quoteConfig;
	private ContractVo contract;

	/**
	 * Positions being closed; the first entry supplies the client code, the side, the colors and
	 * the spread lookups, so the list must not be empty. Only a single-entry list lets the user
	 * edit the lot.
	 */
	private List<OpenPositionVo> openPositions;
	/**
	 * Feeds the table that lists the selected positions.
	 */
	final SelectedOpenPositionTableModel orderTableModel;
	/**
	 * Sum of the lots of all positions, computed once in getLotField at scale 3; it caps the plus
	 * button and is the upper lot limit in requestQuote unless the spread's maximum lot is lower.
	 */
	private BigDecimal totalLot = new BigDecimal("0.0");
	private MessageBinder localeListener;
	/**
	 * Together with lastPrice this drives appendLog: the count decides whether a newline is needed
	 * and when the log is trimmed.
	 */
	private int priceUpdateCount = 0;
	private String lastPrice;
	/**
	 * One-shot timeout that fires the Cancel button's listeners; created on the first
	 * startQuoteTimer call and restarted on later calls.
	 */
	private Timer quoteTimer;
	
	private Timer countdownTimer;
	
	private JLabel countdownLabel = null;
	
	/**
	 * Number of seconds shown by the countdown label and used as the countdown timer's start
	 * value; read once when the dialog is built.
	 */
	private int closeCountdown = OrderService.getInstance().getCloseCountdown();
	
	/**
	 * Gates both the countdown label in the panel and the creation of the countdown timer in the
	 * constructor.
	 */
	private boolean showCountdown = false;
	
	/**
	 * Written by callbacks and by the event thread. lotValid holds the result of the last
	 * requestQuote check and gates onQuoteMode; readyForQuoting lets onRateChanged act;
	 * quoteRequested and quoteRequestSent tell onTradeInfo whether a request is still waiting;
	 * cancellingQuote makes onQuote drop quotes after a cancel until the next requestQuote.
	 */
	private volatile boolean lotValid = true;
	private volatile boolean quoteModeReceived = false;
	private volatile boolean readyForQuoting = false;
	private volatile boolean quoteRequested = false;
	private volatile boolean quoteRequestSent = false;
	private volatile boolean cancellingQuote = false;
	private volatile String quoteConfigStatus = "";  // last quote config status
	
	/**
	 * Company from the agreement settings, handed to the table model.
	 */
	private final Company quoteSource;

	private final ApplicationContext quoteMode;
	private final AgreementInfo clientSettings;
	/**
	 * Shared singletons: the QuoteChecker tells whether trade info for a client, contract and lot
	 * is still pending, and the OrderCache supplies the orders linked to the positions for the
	 * pending-trade check.
	 */
	private final QuoteChecker lotValidator = QuoteChecker.getInstance();
	private final SpreadCache spreadCache = SpreadCache.getInstance();
	private final RateCache rateCache = RateCache.getInstance();
	private final OrderCache orderService = OrderCache.getInstance();
	private final ClientCache clientService = ClientCache.getInstance();

	/**
	 * Held by the plus and minus buttons and by the body of requestQuote, so a lot step and a
	 * quote request do not interleave.
	 */
	private final Object lotLock = new Object();
	/**
	 * Latest numeric lot, updated by the lot field's listener and by the plus and minus steps.
	 */
	private BigDecimal currentLot = new BigDecimal("0.0");

	/**
	 * Requires a non-empty position list; the client is looked up from the first position's client
	 * code. Listeners are added before the widgets exist, and after initialize the dialog asks for
	 * a quote at once when quoting is automatic, or manual with auto-submit, and only for user
	 * type C.
	 */
	public ClosePositionDialog(Frame owner,
			MessageSourceAccessor messageSource, ApplicationContext quoteMode,
			AgreementInfo clientSettings, OrderService tradeService,
			ContractVo contractVo, List<OpenPositionVo> openPositionVos, RateVo rateVo) {
		super(owner, messageSource, tradeService);
		// Used later by dispose to unregister the dialog as rate listener.
		thisDialog = this;  // save reference in field thisDialog
		
		rateCache.addListener(this);
		lotValidator.addListener(this);

		tradeService.addClientUpdateListener(this);
		tradeService.addQuoteListener(this);
		tradeService.addQuoteModeListener(this);

		this.quoteSource = clientSettings.getCompany();
		this.quoteMode = quoteMode;
		
		this.clientSettings = clientSettings;

		this.contract = contractVo;
		this.openPositions = openPositionVos;
		this.currentRate = rateVo;
		// All positions are assumed to belong to this client; only the first one is read here.
		String clientCode = openPositions.get(0).getCltCode();
		this.client = clientService.getClient(clientCode);

		orderTableModel = new SelectedOpenPositionTableModel(quoteSource, messageSource, tradeService, openPositionVos);

		// Components add this binder as a property change listener and carry their text key in the
		// message.key client property.
		localeListener = new MessageBinder(messageSource);
		// Set before initialize so every getLocale call while building the widgets returns the
		// trade service's locale.
		setLocale(tradeService.getLocale());
		initialize();

		// request a quote right away unless quoting is manual without auto submit
		if (quoteMode.isManualQuote()) {
			// Manual quoting only requests a quote on opening when auto-submit is on; otherwise
			// the user presses Request.
			if (quoteMode.isAutoSubmit()) {
				// requestQuote touches Swing widgets, so when the dialog is built off the event
				// thread the call is queued with invokeLater.
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if ("C".equals(tradeService.getUserType())) {
								requestQuote(getLotInputText());
							}
						}
					});
				}
				else {
					if ("C".equals(tradeService.getUserType())) {
						requestQuote(getLotInputText());
					}
				}
			}
		}

		else if (!quoteMode.isManualQuote()) {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if ("C".equals(tradeService.getUserType())) {
							requestQuote(getLotInputText());
						}
					}
				});
			}
			else {
				if ("C".equals(tradeService.getUserType())) {
					requestQuote(getLotInputText());
				}
			}
		}
		
		// Runs after initialize because it only recolors panels and radios that already exist;
		// each one is null-checked.
		applyColors();
		
		// Each tick shows the remaining seconds and then counts down; x starts at closeCountdown.
		// With 3 the ticks show 3, 2 and 1, and the fourth tick finds x at 0 and closes the
		// dialog.
		ActionListener taskPerformer = new ActionListener() {
      int x=closeCountdown;
      public void actionPerformed(ActionEvent ae) {
      	if (x <=0) {
      		closeDialog();
      	}
      
    	countdownLabel.setText(messageSource.getMessage(
    				"label.closingDialogMessage", new Object[] { x }, tradeService.getLocale()));
    	x--;
      } 
      // Re-enables the owner frame, runs the Cancel logic so a pending quote is cancelled, then
      // disposes the dialog.
      private void closeDialog() {
    		setModal(true);
    		getOwner().setEnabled(true);
    		onCancel();
    		dispose();
      	
      }
		};  
		
		// only if showCountDown is true the timer will be shown
		if(showCountdown) {
			  // Fires once per second and repeats until the dialog goes away.
			  countdownTimer = new Timer(1000, taskPerformer);
			  countdownTimer.setRepeats(true);
			  countdownTimer.start();
		}
		
	}

	/**
	 * Adjusts the row layout, installs the title and window handlers, builds the content and reads
	 * the variance limit; the row changes must precede getContentPanel because getDetailsPanel
	 * reads the row fields.
	 */
	private void initialize() {
		// Without range mode the spinner panel is not added, so the table moves to row 11, the
		// buttons to row 12 and the message area to row 13, one row higher than the range-mode
		// defaults.
		if (!quoteMode.isRangeMode()) {
			statusRow = 8;
			rateRow = 9;
			tableRow = 12-1;

			requestRow = 7;
			priceRow = 8;
			quoteRow = 9;
			logRow = 10;

			buttonsRow = 13-1;

			messageRow = 13;
		}

		// Retitles the dialog whenever its locale property changes.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("locale")) {
					setTitle(messageSource.getMessage("title.close.position", getLocale()));
				}
			}
		});

		// Closing the window cancels an active quote first: resetQuoteState sends a cancel request
		// when a quote-mode response is known, then the dialog is disposed.
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				if (quoteModeReceived) {
					stopQuoteTimer();
					resetQuoteState();
				}

				dispose();
			}
		});

		// English fallback title, replaced at once by the localized one.
		setTitle("Close Position");
		setTitle(messageSource.getMessage("title.close.position", getLocale()));  // internationalization

		setModal(true);
		setResizable(false);

		setBounds(new Rectangle(0, 0, dialogWidth, dialogHeight));
		setMinimumSize(new Dimension(dialogWidth, dialogHeight));
		setPreferredSize(new Dimension(dialogWidth, dialogHeight));
		setContentPane(getContentPanel());
		// The parameter value is read as code:limit entries separated by semicolons, and only the
		// first two entries are checked, ignoring case. With the value AAA:5;BBB:8 and a contract
		// rate code of bbb the limit becomes 8; with no match it stays at 999999.0. The value is
		// expected to hold at least two entries.
		if (quoteMode.isRangeMode() && tradeService.getSystemParam("Ct_rate_var_lmt") != null
				&& tradeService.getSystemParam("Ct_rate_var_lmt").getVal() != null) {
			String[] currs = tradeService.getSystemParam("Ct_rate_var_lmt").getVal().split(";");
			String[] contArray0 = currs[0].split(":");
			String[] contArray1 = currs[1].split(":");
			if (contract.getRateCode().equalsIgnoreCase(contArray0[0]) ) {
				rateVarLimit = new BigDecimal(contArray0[1]);
			}
			else if (contract.getRateCode().equalsIgnoreCase(contArray1[0]) ) {
				rateVarLimit = new BigDecimal(contArray1[1]);
			}
		}
		
		applyLayout();
	}

	/**
	 * This method initializes rootPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		// The root panel holds only the details panel, stretched to fill the dialog.
		if (rootPanel == null) {
			GridBagConstraints gridBagConstraints39 = GridBagFactory.create(0, 0, 1, 1, 100.0, 100.0, 1, 10, 5);

			// rootPanel is assigned before getDetailsPanel runs, so setPanelColor, which calls
			// getContentPanel from inside getDetailsPanel, gets this panel back instead of
			// building a new one.
			rootPanel = new JPanel();
			rootPanel.setLayout(new GridBagLayout());
			rootPanel.add(getDetailsPanel(), gridBagConstraints39);
		}

		return rootPanel;
	}

	/**
	 * This method initializes detailsPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getDetailsPanel() {
		// Labels go in column 0 and values in column 1 or wider; most rows are fixed, while the
		// status, rate, request, price, quote, spinner, log, table, button and message rows come
		// from the fields set in initialize.
		if (detailsPanel == null) {
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 0;
			gridBagConstraints27.gridy = 0;
			gridBagConstraints27.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints27.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.gridx = 0;
			gridBagConstraints28.gridy = 1;
			gridBagConstraints28.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints28.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.gridx = 0;
			gridBagConstraints29.gridy = 2;
			gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints29.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridx = 0;
			gridBagConstraints30.gridy = 3;
			gridBagConstraints30.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints30.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints301 = new GridBagConstraints();
			gridBagConstraints301.gridx = 0;
			gridBagConstraints301.gridy = 4;
			gridBagConstraints301.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints301.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 6;
			gridBagConstraints31.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints31.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			// The status and rate labels use statusRow and rateRow, which match priceRow and
			// quoteRow, so Status sits beside the status field and Rate beside the quote field.
			gridBagConstraints32.gridx = 0;
			gridBagConstraints32.gridy = statusRow;
			gridBagConstraints32.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints32.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
			gridBagConstraints33.gridx = 0;
			gridBagConstraints33.gridy = rateRow;
			gridBagConstraints33.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints33.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
			// The positions table spans four columns and is the only cell with vertical weight, so
			// it takes the spare height of the dialog.
			gridBagConstraints34.gridx = 0;
			gridBagConstraints34.gridy = tableRow;
			gridBagConstraints34.weightx = 1.0;
			gridBagConstraints34.weighty = 1.0;
			gridBagConstraints34.gridwidth = 4;
			gridBagConstraints34.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints34.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
			gridBagConstraints35.gridx = 1;
			gridBagConstraints35.gridy = 0;
			gridBagConstraints35.weightx = 1.0;
			gridBagConstraints35.gridwidth = 2;
			gridBagConstraints35.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
			gridBagConstraints36.gridx = 1;
			gridBagConstraints36.gridy = 1;
			gridBagConstraints36.weightx = 1.0;
			gridBagConstraints36.gridwidth = 2;
			gridBagConstraints36.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
			gridBagConstraints37.gridx = 1;
			gridBagConstraints37.gridy = 2;
			gridBagConstraints37.weightx = 1.0;
			gridBagConstraints37.gridwidth = 2;
			gridBagConstraints37.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
			gridBagConstraints38.gridx = 1;
			gridBagConstraints38.gridy = 3;
			gridBagConstraints38.weightx = 1.0;
			gridBagConstraints38.gridwidth = 2;
			gridBagConstraints38.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints381 = new GridBagConstraints();
			gridBagConstraints381.gridx = 1;
			gridBagConstraints381.gridy = 4;
			gridBagConstraints381.gridwidth = 2;
			gridBagConstraints381.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints381.fill = GridBagConstraints.HORIZONTAL;
			// Row 5 has no label; it carries the description of the currencies exchanged, three
			// columns wide.
			GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
			gridBagConstraints39.gridx = 1;
			gridBagConstraints39.gridy = 5;
			gridBagConstraints39.weightx = 1.0;
			gridBagConstraints39.gridwidth = 3;
			gridBagConstraints39.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridx = 1;
			gridBagConstraints40.gridy = 6;
			gridBagConstraints40.gridwidth = 2;
			gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 1;
			gridBagConstraints41.gridy = requestRow;
			gridBagConstraints41.gridwidth = 2;
			gridBagConstraints41.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints41.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.gridx = 1;
			gridBagConstraints42.gridy = priceRow;
			gridBagConstraints42.weightx = 1.0;
			gridBagConstraints42.gridwidth = 3;
			gridBagConstraints42.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints42.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
			gridBagConstraints43.gridx = 1;
			gridBagConstraints43.gridy = quoteRow;
			gridBagConstraints43.weightx = 1.0;
			gridBagConstraints43.gridwidth = 1;
			gridBagConstraints43.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints43.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
			gridBagConstraints48.gridx = 2;
			gridBagConstraints48.gridy = lotSpinnerRow;
			gridBagConstraints48.gridwidth = 1;
			gridBagConstraints48.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
			gridBagConstraints44.gridx = 1;
			gridBagConstraints44.gridy = logRow;
			gridBagConstraints44.weightx = 1.0;
			gridBagConstraints44.gridwidth = 3;
			gridBagConstraints44.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
			gridBagConstraints45.gridx = 1;
			gridBagConstraints45.gridy = buttonsRow;
			gridBagConstraints45.gridwidth = 2;
			gridBagConstraints45.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
			gridBagConstraints46.gridx = 1;
			// The countdown label sits one row below messageRow.
			gridBagConstraints46.gridy = messageRow + 1;
			gridBagConstraints46.weightx = 1.0;
			gridBagConstraints46.gridwidth = 3;
			gridBagConstraints46.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints46.fill = GridBagConstraints.HORIZONTAL;

			// Each label starts with English text and its message key; the binder is added before
			// setLocale, so the locale change fired by setLocale reaches the binder.
			clientLabel = new JLabel();
			clientLabel.setText("Client Code");
			clientLabel.putClientProperty("message.key", "label.client.code");
			clientLabel.addPropertyChangeListener(localeListener);
			clientLabel.setLocale(this.getLocale());

		currencyLabel = new JLabel();
		currencyLabel.setText("Currency");
		currencyLabel.putClientProperty("message.key", "label.currency");
		currencyLabel.addPropertyChangeListener(localeListener);
		currencyLabel.setLocale(this.getLocale());

		contractLabel = new JLabel();
		contractLabel.setText("Contract");
		contractLabel.putClientProperty("message.key", "label.contract");
		contractLabel.addPropertyChangeListener(localeListener);
		contractLabel.setLocale(this.getLocale());

		contractSizeLabel = new JLabel();
		contractSizeLabel.setText("Contract Size");
		contractSizeLabel.putClientProperty("message.key", "label.contract.size");
		contractSizeLabel.addPropertyChangeListener(localeListener);
		contractSizeLabel.setLocale(this.getLocale());

		buySellLabel = new JLabel();
		buySellLabel.setText("Buy / Sell");
		buySellLabel.putClientProperty("message.key", "label.buy.sell");
		buySellLabel.addPropertyChangeListener(localeListener);
		buySellLabel.setLocale(this.getLocale());

		lotsLabel = new JLabel();
		lotsLabel.setText("Lot(s)");
		lotsLabel.putClientProperty("message.key", "label.lots");
		lotsLabel.addPropertyChangeListener(localeListener);
		lotsLabel.setLocale(this.getLocale());

		statusLabel = new JLabel();
		statusLabel.setText("Status");
		statusLabel.putClientProperty("message.key", "label.status");
		statusLabel.addPropertyChangeListener(localeListener);
		statusLabel.setLocale(this.getLocale());

		rateLabel = new JLabel();
		rateLabel.setText("Rate");
		rateLabel.putClientProperty("message.key", "label.rate");
		rateLabel.addPropertyChangeListener(localeListener);
		rateLabel.setLocale(this.getLocale());
		
		// Shows the starting number of seconds until the timer updates it.
		countdownLabel = new JLabel();
		
		countdownLabel.setText(messageSource.getMessage(
				"label.closingDialogMessage", new Object[] { closeCountdown }, tradeService.getLocale()));
		

		detailsPanel = new JPanel();
		detailsPanel.setLayout(new GridBagLayout());

		detailsPanel.add(clientLabel, gridBagConstraints27);

		detailsPanel.add(currencyLabel, gridBagConstraints28);

		detailsPanel.add(contractLabel, gridBagConstraints29);

		detailsPanel.add(contractSizeLabel, gridBagConstraints30);

		detailsPanel.add(buySellLabel, gridBagConstraints301);

		detailsPanel.add(lotsLabel, gridBagConstraints31);

			detailsPanel.add(statusLabel, gridBagConstraints32);

		detailsPanel.add(rateLabel, gridBagConstraints33);

		// Order matters: getSideRadioPanel selects the side and writes the currency description
		// through getPriceDescField, and that same lazily created field is then placed in row 5.
		detailsPanel.add(getClientField(), gridBagConstraints35);
		detailsPanel.add(getRateField(), gridBagConstraints36);
		detailsPanel.add(getContractField(), gridBagConstraints37);
		detailsPanel.add(getContractSizeField(), gridBagConstraints38);
		detailsPanel.add(getSideRadioPanel(), gridBagConstraints381);
		detailsPanel.add(getPriceDescField(), gridBagConstraints39);
		// Building the lot panel creates the lot field, which sums the position lots and sets the
		// initial lot text.
		detailsPanel.add(getLotPanel(), gridBagConstraints40);

		// The variance spinner and its type selector exist only in range mode.
		if (quoteMode.isRangeMode()) {
			detailsPanel.add(getSpinnerPanel(), gridBagConstraints48);
		}

		// The Request button is shown only for manual quoting; automatic quoting requests prices
		// from the lot field listener instead.
		if (quoteMode.isManualQuote()) {
			detailsPanel.add(getRequestButton(), gridBagConstraints41);
		}

		detailsPanel.add(getStatusField(), gridBagConstraints42);
		detailsPanel.add(getQuoteField(), gridBagConstraints43);
		detailsPanel.add(getLogArea(), gridBagConstraints44);
		detailsPanel.add(getTableScrollPane(), gridBagConstraints34);
		detailsPanel.add(getButtonPanel(), gridBagConstraints45); //For accept cancel
		
		if(showCountdown) {
			detailsPanel.add(countdownLabel, gridBagConstraints46); 
		}
		
		// The content panel takes the buy or sell panel color of the first position's side.
		OpenPositionVo tempPositionVo = openPositions.get(0);
		if ("B".equals(tempPositionVo.getBs())) {
			setPanelColor(theme.getBuyPanelColor());
		}
		else if ("S".equals(tempPositionVo.getBs())) {
			setPanelColor(theme.getSellPanelColor());
		}
	}
		return detailsPanel;
	}

	/**
	 * This method initializes tableScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTableScrollPane() {
		if (tableScrollPane == null) {
			tableScrollPane = new JScrollPane();
			tableScrollPane.setViewportView(getOrderTable());
		}
		return tableScrollPane;
	}

	/**
	 * This method initializes orderTable
	 *
	 * @return org.jdesktop.swingx.JXTable
	 */
	private JXTable getOrderTable() {
		// Headers, cells and rows each get a renderer built from the current theme; column
		// reordering is turned off.
		if (orderTable == null) {
			final TextCellRenderer headerRenderer = new TextCellRenderer(theme);
			final CenterCellRenderer cellRenderer = new CenterCellRenderer(theme);
			final AbstractStatusStyler rowRenderer = new AbstractStatusStyler(theme);

			orderTable = new ClosePositionTable(this, headerRenderer, cellRenderer, rowRenderer);
			orderTable.setDoubleBuffered(true);
			orderTable.setModel(orderTableModel);
			orderTable.getTableHeader().setReorderingAllowed(false);
			orderTable.setBackground(theme.getTableBackground());  // set table background color
		}

		return orderTable;
	}

	/**
	 * This method initializes rateField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getRateField() {
		// Shows the localized name of the rate code when the message source has one, or the raw
		// rate code otherwise.
		if (rateField == null) {
			rateField = new JTextField();
			rateField.setEditable(false);

			try {
				rateField.setText(messageSource.getMessage(contract.getRateCode(), this.getLocale()));
			}
			catch (NoSuchMessageException e) {
				rateField.setText(contract.getRateCode());
			}
		}

		return rateField;
	}

	/**
	 * This method initializes requestButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getRequestButton() {
		// Clicking requests a quote for the lot currently typed; the call is moved to the event
		// thread when needed.
		if (requestButton == null) {
			requestButton = new JButton();
			requestButton.setText("Request");
			requestButton.putClientProperty("message.key", "button.request");
			requestButton.addPropertyChangeListener(localeListener);
			requestButton.setLocale(this.getLocale());

			requestButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (!SwingUtilities.isEventDispatchThread()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								requestQuote(getLotInputText());
							}
						});
					}
					else {
						requestQuote(getLotInputText());
					}
				}
			});

		}

		return requestButton;
	}



	/**
	 * This method initializes acceptButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAcceptButton() {
		if (acceptButton == null) {
			acceptButton = new JButton();
			acceptButton.setText("Accept");
			acceptButton.putClientProperty("message.key", "button.accept");
			acceptButton.addPropertyChangeListener(localeListener);
			acceptButton.setLocale(this.getLocale());
			acceptButton.setEnabled(false);

			acceptButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onAccept();
				}
			});
		}

		return acceptButton;
	}

	/**
	 * This method initializes cancelButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		// Besides the click, these listeners are fired with a null event by the quote timer and by
		// server CANCEL and NOTIFY messages; the listener ignores the event and just runs
		// onCancel.
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.putClientProperty("message.key", "button.cancel");
			cancelButton.addPropertyChangeListener(localeListener);
			cancelButton.setLocale(this.getLocale());

			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
		}

		return cancelButton;
	}

	/**
	 * This method initializes contractField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getContractField() {
		// Shows the contract code as a read-only field.
		if (contractField == null) {
			contractField = new JTextField();
			contractField.setEditable(false);
			contractField.setText(contract.getCont());
		}

		return contractField;
	}

	/**
	 * This method initializes lotField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getLotField() {
		// Built once; the lot editing rules and the first lot value are set here, so nothing reads
		// the total before this runs.
		if (lotField == null) {
			lotField = new JTextField();
			// Binds Ctrl+C, Ctrl+X and Ctrl+V to no action, so the lot cannot be copied or pasted
			// through the keyboard.
			lotField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK), "none");
			lotField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK), "none");
			lotField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK), "none");
			lotField.setEditable(false);

			// handle typing
			lotField.addKeyListener(new AmountKeyListener(6, 3));

			// Every edit of the lot text, typed or set by code, ends in onLotChanged.
			lotField.getDocument().addDocumentListener(new DocumentListener() {

				public void changedUpdate(DocumentEvent e) {
					System.out.println("XXXXXXXXX changedUpdate(): lot -> " + lotField.getText());
					onLotChanged();
				}

				public void insertUpdate(DocumentEvent e) {
					System.out.println("XXXXXXXXX insertUpdate(): lot -> " + lotField.getText());
					onLotChanged();
				}

				public void removeUpdate(DocumentEvent e) {
					System.out.println("XXXXXXXXX removeUpdate(): lot -> " + lotField.getText());
					onLotChanged();
				}

			// A numeric lot is stored in currentLot and, when quoting is automatic or manual with
			// auto-submit, triggers a new quote request; a non-numeric text, such as an empty
			// field while retyping, stops the timer and resets the quote.
			private void onLotChanged() {
				final String lot = lotField.getText();

				if (NumberUtils.isNumber(lot)) {
					currentLot = new BigDecimal(lot);   // remember the latest lot
					if (!SwingUtilities.isEventDispatchThread()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (!quoteMode.isManualQuote() || quoteMode.isAutoSubmit()) {
									requestQuote(lot);
								}
							}
						});
					}
					else {
						if (!quoteMode.isManualQuote() || quoteMode.isAutoSubmit()) {
							requestQuote(lot);
						}
					}
				}
				else {
					stopQuoteTimer();               // stop quote timer
					resetQuoteState();
				}
			}
			});

			// Sums the lots of all positions: 1.500 and 2.250 give 3.750. setScale(3) has no
			// rounding mode, so the position lots must have at most three decimals.
			for(int i = 0; i< openPositions.size(); i++) {
				OpenPositionVo openPosition = openPositions.get(i);
				totalLot = totalLot.add(openPosition.getLot());
			}
			totalLot = totalLot.setScale(3);

			// The document listener is already attached, so setting this text fires onLotChanged
			// and, in automatic modes, a quote request while the panel is still being built.
			lotField.setText(totalLot.toString());
			currentLot = totalLot;

			//if the size is exactly 1 then can amend the lot
			if(openPositions.size() == 1) {
				lotField.setEditable(true);
				getPlusButton().setEnabled(true);
				getMinusButton().setEnabled(true);
			}
			else {
				lotField.setEditable(false);
				getPlusButton().setEnabled(false);
				getMinusButton().setEnabled(false);
			}
			
		}

		return lotField;
	}

	/**
	 * This method initializes buttonPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		// Accept is always shown; Cancel is added only for manual quoting, though the button is
		// still created elsewhere so its listeners can be fired.
		if (buttonPanel == null) {
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(FlowLayout.LEFT);
			flowLayout2.setVgap(2);
			flowLayout2.setHgap(2);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(flowLayout2);

			buttonPanel.add(getAcceptButton(), null);
			if (quoteMode.isManualQuote()) {
				JLabel space = new JLabel("     ");
				buttonPanel.add(space, null);
				buttonPanel.add(getCancelButton(), null);
			}
		}

		return buttonPanel;
	}

	/**
	 * This method initializes sideRadioPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSideRadioPanel() {
		// The radios share a button group so only one side can be selected.
		if (sideRadioPanel == null) {
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setAlignment(FlowLayout.LEFT);
			flowLayout2.setVgap(2);
			flowLayout2.setHgap(2);

			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(getBuyRadio());
			buttonGroup.add(getSellRadio());

			// default the trade side to the opposite of the open position side
			OpenPositionVo openPositionVo = openPositions.get(0);
			if ("B".equals(openPositionVo.getBs())) {
				getSellRadio().setSelected(true);
			}
			else if ("S".equals(openPositionVo.getBs())) {
				getBuyRadio().setSelected(true);
			}

			sideRadioPanel = new JPanel();
			sideRadioPanel.setLayout(flowLayout2);

			sideRadioPanel.add(getBuyRadio(), null);
			sideRadioPanel.add(getSellRadio(), null);

			// Needs the side already selected, since the description is built from the selected
			// radio.
			updateContractDescription();
		}

		return sideRadioPanel;
	}

	/**
	 * This method initializes buyRadio
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getBuyRadio() {
		// The radio is disabled through disabledFlag, so the side set in getSideRadioPanel cannot
		// be changed by the user.
		if (buyRadio == null) {
			buyRadio = new JRadioButton();
			buyRadio.setText("Buy");
			buyRadio.putClientProperty("message.key", "option.buy");
			buyRadio.addPropertyChangeListener(localeListener);
			buyRadio.setLocale(this.getLocale());
			buyRadio.setEnabled(disabledFlag);
		}

		return buyRadio;
	}

	/**
	 * This method initializes sellRadio
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getSellRadio() {
		if (sellRadio == null) {
			sellRadio = new JRadioButton();
			sellRadio.setText("Sell");
			sellRadio.putClientProperty("message.key", "option.sell");
			sellRadio.addPropertyChangeListener(localeListener);
			sellRadio.setLocale(this.getLocale());
			sellRadio.setEnabled(disabledFlag);
		}

		return sellRadio;
	}


	/**
	 * This method initializes contractSizeField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getContractSizeField() {
		// Shows the contract's lot size followed by its contract currency.
		if (contractSizeField == null) {
			contractSizeField = new JTextField();
			contractSizeField.setEditable(false);
			contractSizeField.setText(contract.getLotSize().toString() + " " + contract.getContCcy());
		}

		return contractSizeField;
	}

	/**
	 * This method initializes statusField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getStatusField() {
		if (statusField == null) {
			statusField = new JTextField();
			statusField.setEditable(false);
		}

		return statusField;
	}

	/**
	 * This method initializes quoteField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getQuoteField() {
		if (quoteField == null) {
			quoteField = new JTextField();
			quoteField.setEditable(false);
		}

		return quoteField;
	}

	/**
	 * Rate update from the rate cache.
	 */
	@Override
	public synchronized void onRateChanged(RateVo rateVo, String rateSource) {
		// Ignores rates until a quote-mode response has arrived and rate processing is switched
		// on; a null rate is dropped.
		if (rateVo == null || quoteModeVo == null || !quoteModeReceived) {
			return;
		}

		if (!readyForQuoting) {
			return;
		}

		String contractRateCode = contract.getRateCode();
		// Updates for other rate codes are dropped, leaving currentRate as it was.
		if (!contractRateCode.equals(rateVo.getRateCode())) {         // this is not the rate for the contract
			return;
		}

		currentRate = rateVo;
		refreshQuote();
	}

	/**
	 * Redraws the quote field and log from currentRate; works on a copy so the stored rate is not
	 * changed.
	 */
	private void refreshQuote() {
		if (currentRate == null) {
			return;
		}

		OpenPositionVo openPositionVo = openPositions.get(0);

		ClientVo clientVo = clientService.getClient(openPositionVo.getCltCode());

		RateVo displayRateVo = new RateVo();
		BeanUtils.copyProperties(this.currentRate, displayRateVo);

		SpreadVo spreadVo = spreadCache.getSpread(clientVo.getSpdCode(), displayRateVo.getSpdGrp());

		// In mode M the price comes from RateAdjuster using the adjustment amount and spread from
		// the last quote config, and the adjusted bid and ask are shown as they are; any failure,
		// such as a missing config, is logged and the copy keeps the raw rate values. Other modes
		// apply the client's spread through RateCalculator.
		if ("M".equals(this.quoteModeVo.getMode())) {
			try {
				BeanUtils.copyProperties(RateAdjuster.adjust(
						this.currentRate, quoteConfig.getQuoteConfigRateAdjAmt(), quoteConfig.getQuoteConfigRateAdjSpd()),
						displayRateVo);

				displayRateVo.setDisplayBid(displayRateVo.getBid());
				displayRateVo.setDisplayAsk(displayRateVo.getAsk());
			}
			catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		else {
			com.evdatia.rinex.fo.client.ts.util.RateCalculator.calculateDisplay(displayRateVo, spreadVo, clientVo);
		}

		updateChangeColor(displayRateVo.getChange());  // set the color based on change value <> 0

		if ("D".equals(contract.getQuoteMtd())) {
			if (getBuyRadio().isSelected()) {
				getQuoteField().setText(displayRateVo.getDisplayAsk().toString());
				appendLog(displayRateVo.getDisplayAsk(), displayRateVo.getLastUdt());
			}
			else if (getSellRadio().isSelected()) {
				getQuoteField().setText(displayRateVo.getDisplayBid().toString());
				appendLog(displayRateVo.getDisplayBid(), displayRateVo.getLastUdt());
			}
		}
		else if ("I".equals(contract.getQuoteMtd())) {
			if (getBuyRadio().isSelected()) {
				getQuoteField().setText(displayRateVo.getDisplayBid().toString());
				appendLog(displayRateVo.getDisplayBid(), displayRateVo.getLastUdt());
			}
			else if (getSellRadio().isSelected()) {
				getQuoteField().setText(displayRateVo.getDisplayAsk().toString());
				appendLog(displayRateVo.getDisplayAsk(), displayRateVo.getLastUdt());
			}
		}
	}


	/**
	 * Finishes a quote request that requestQuote left waiting because trade info was still
	 * pending.
	 */
	@Override
	public synchronized void onTradeInfo(TradeInfoVo tradeInfoVo) {
		if (log.isTraceEnabled()) {
			log.trace("quoteRequesting : " + quoteRequested);
			log.trace("quoteRequestSent: " + quoteRequestSent);
			log.trace("tradeInfoVo     : " + tradeInfoVo);


		}
		// Acts only while a request is marked requested but not yet sent, so at most one quote
		// request goes out per requestQuote call.
		if (!quoteRequested) {
			return;
		}

		if (quoteRequestSent) {
			return;
		}

		// Re-reads the lot field at scale 3; the field is expected to hold a number with at most
		// three decimals here.
		String lot = getLotField().getText();
		BigDecimal totalLot = new BigDecimal(lot).setScale(3);
		String clientCode = client.getCltCode();
		String contractCode = contract.getCont();

		// client
		if (!tradeInfoVo.getCltCode().equals(clientCode)) {
			return;
		}

		// contract
		if (!tradeInfoVo.getCont().equals(contractCode)) {
			return;
		}

		// already cached
		if (lotValidator.isTradeInfoPending(clientCode, contractCode, totalLot)) {
			return;
		}else if (!quoteRequestSent) {
			quoteRequestSent = true;
			String bs = "";
			if (getBuyRadio().isSelected()) {
				bs="B";
			}
			else if (getSellRadio().isSelected()) {
				bs="S";
			}

			tradeService.sendQuoteRequest(clientCode,bs, contractCode, totalLot, Boolean.FALSE);
		}
	}

	@Override
	public synchronized void onConnectionStatus(ConnectionVo connectionVo) {
		// Shows message.00036 with the status number when the connection reports status 154; other
		// statuses are ignored.
		if (connectionVo.getStatus() == 154) {
			String message = messageSource.getMessage("message.00036",
					new Object[] { 154 }, this.getLocale());
				JOptionPane.showMessageDialog(this, message);
		}
	}
	/**
	 * Sets locale for the dialog.
	 *
	 * @param locale -
	 *            new locale.
	 */
	@Override
	public synchronized void changeLocale(Locale locale) {
		// Pushes the new locale to every labelled widget, whose binder rewrites the text, then
		// relabels the rate field and the table.
		super.changeLocale(locale);
		clientLabel.setLocale(locale);
		currencyLabel.setLocale(locale);
		contractLabel.setLocale(locale);
		contractSizeLabel.setLocale(locale);
		buySellLabel.setLocale(locale);
		lotsLabel.setLocale(locale);
		statusLabel.setLocale(locale);
		rateLabel.setLocale(locale);
		getBuyRadio().setLocale(locale);
		getSellRadio().setLocale(locale);

		// Request and Cancel are only relabelled in manual mode, the only mode in which they are
		// shown.
		if (quoteMode.isManualQuote()) {
			getRequestButton().setLocale(locale);
			getCancelButton().setLocale(locale);
		}

		getAcceptButton().setLocale(locale);

		// rate field
		try {
			rateField.setText(messageSource.getMessage(contract.getRateCode(), this.getLocale()));
		}
		catch (NoSuchMessageException e) {
			rateField.setText(contract.getRateCode());
		}

		orderTableModel.changeLocale(locale);
	}

	/**
	 * quote mode status sent here *
	 */
	@Override
	public synchronized void onQuoteMode(QuoteModeVo vo) {
		// Handles quote-mode messages by state. NOTIFY for this contract's rate code and CANCEL
		// for this user, client and contract both act like the Cancel button; CANCEL_QUOTE clears
		// the quote display without checking the target; RESPONSE for this user, client and
		// contract stores the message and may start quoting.
		String userCode = tradeService.getUserCode();
		String clientCode = client.getCltCode();
		String contractCode = contract.getCont();

		if ("NOTIFY".equals(vo.getState())) {
			String rateCode = contract.getRateCode();

			if (rateCode.equals(vo.getRateCode())) {
				if (log.isDebugEnabled()) {
					log.debug("PROCESSING: " + vo);
				}
				// cancel as if the Cancel button was pressed
				ActionListener[] listeners = getCancelButton().getActionListeners();
				for (int i=0; i<listeners.length; i++) {
					listeners[i].actionPerformed(null);
				}
			}
		}
		else if ("CANCEL".equals(vo.getState())) {
			if (userCode.equals(vo.getUserCode()) &&
					clientCode.equals(vo.getCltCode()) &&
					contractCode.equals(vo.getCont())) {
				if (log.isDebugEnabled()) {
					log.debug("PROCESSING: " + vo);
				}
				// cancel as if the Cancel button was pressed
				ActionListener[] listeners = getCancelButton().getActionListeners();
				for (int i=0; i<listeners.length; i++) {
					listeners[i].actionPerformed(null);
				}
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("IGNORING: " + vo);
				}
			}
		}
		else if ("CANCEL_QUOTE".equals(vo.getState())) {
			// Clears the quote display and restores the lot and Request controls without sending
			// anything back.
			getStatusField().setText("");
			getQuoteField().setText("");
			getLogArea().setText("");
			priceUpdateCount = 0;


			if (openPositions.size() == 1) {
				getLotField().setEditable(true);
				getPlusButton().setEnabled(true);
				getMinusButton().setEnabled(true);
			}
			else {
				getLotField().setEditable(false);
				getPlusButton().setEnabled(false);
				getMinusButton().setEnabled(false);
			}


			if (quoteMode.isManualQuote()) {
				getRequestButton().setEnabled(true);
			}
			getAcceptButton().setEnabled(false);
		}
		else if ("RESPONSE".equals(vo.getState())) {
			if (userCode.equals(vo.getUserCode()) &&
					clientCode.equals(vo.getCltCode()) &&
					contractCode.equals(vo.getCont())) {
				if (log.isDebugEnabled()) {
					log.debug("PROCESSING: " + vo);
				}

				// The response is stored even when the lot was invalid, so later cancel requests
				// know the mode; quoting only starts when lotValid is still true.
				this.quoteModeVo = vo;
				if (lotValid) {
					quoteModeReceived = true;

					// A return code of 0 means quoting can go on; any other code shows the quote
					// service not available message.
					if (vo.getRtn() == 0) {
						getStatusField().setText(messageSource.getMessage(
								"message.quoting", this.getLocale()));

						// In mode A the timeout starts, rate updates start flowing into
						// refreshQuote, and the cached rate for the contract is shown at once with
						// the client's spread so a price appears before the next update. Mode M
						// waits for onQuote instead.
						if ("A".equals(vo.getMode())) {
							startQuoteTimer();
							readyForQuoting = true;             // processing rates from now on

							// show the current cached rate until the next update
							RateVo rateVo = rateCache.getRate(contract.getRateCode());
							RateVo displayRate = new RateVo();
							BeanUtils.copyProperties(rateVo, displayRate);
							SpreadVo spreadVo = spreadCache.getSpread(client.getSpdCode(), displayRate.getSpdGrp());

							com.evdatia.rinex.fo.client.ts.util.RateCalculator.calculateDisplay(displayRate, spreadVo, client);

							updateChangeColor(displayRate.getChange());  // set the color based on change value <> 0

							if ("D".equals(contract.getQuoteMtd())) {
								if (getBuyRadio().isSelected()) {
									getQuoteField().setText(displayRate.getDisplayAsk().toString());
									appendLog(displayRate.getDisplayAsk(), displayRate.getLastUdt());
								}
								else if (getSellRadio().isSelected()) {
									getQuoteField().setText(displayRate.getDisplayBid().toString());
									appendLog(displayRate.getDisplayBid(), displayRate.getLastUdt());
								}
							}
							else if ("I".equals(contract.getQuoteMtd())) {
								if (getBuyRadio().isSelected()) {
									getQuoteField().setText(displayRate.getDisplayBid().toString());
									appendLog(displayRate.getDisplayBid(), displayRate.getLastUdt());
								}
								else if (getSellRadio().isSelected()) {
									getQuoteField().setText(displayRate.getDisplayAsk().toString());
									appendLog(displayRate.getDisplayAsk(), displayRate.getLastUdt());
								}
							}

							getAcceptButton().setEnabled(true);
						}
						else if ("M".equals(vo.getMode())) {
						}
					}
					else {
						getStatusField().setText(messageSource.getMessage("message.quote.service.not.available", this.getLocale()));
					}
				}
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug("IGNORING: " + vo);
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("quoteModeReceived: " + quoteModeReceived);
			log.debug("readyForQuoting  : " + readyForQuoting);
		}
	}

	/**
	 * Quote update.
	 */
	@Override
	public synchronized void onQuote(QuoteVo quoteVo) {
		// Only quotes for this user, client and contract are shown, and none while a cancel is in
		// progress.
		String userCode = tradeService.getUserCode();
		String clientCode = client.getCltCode();
		String contractCode = contract.getCont();

		if (!userCode.equals(quoteVo.getUserCode()) ||
				!clientCode.equals(quoteVo.getCltCode()) ||
				!contractCode.equals(quoteVo.getCont()) ||
				cancellingQuote) {
			log.debug("[##### Cancelling quote=" + cancellingQuote + "] IGNORING: " + quoteVo);
			return;
		}

		if (log.isDebugEnabled()) {
			log.debug("PROCESSING: " + quoteVo);
		}

		// restart the quote timeout in manual mode
		if (quoteModeVo != null) {
			if ("M".equals(quoteModeVo.getMode())) {
				startQuoteTimer();
			}
		}
		
		// The change is the bid difference from the previous quote: 1.2000 followed by 1.2005
		// gives 0.0005 and the positive colors. The first quote keeps the change it arrived with.
		if(this.quote!= null) {
			quoteVo.setChange(quoteVo.getBid().subtract(this.quote.getBid()));
		}
		
		this.quote = quoteVo;
		RateVo rateVo = new RateVo();
		rateVo.setBid(quoteVo.getBid());
		rateVo.setAsk(quoteVo.getAsk());
		rateVo.setDps(contract.getDps());
		rateVo.setChange(quoteVo.getChange());
		
		// fill in display bid ask
		if ("M".equals(quoteModeVo.getMode())) {
			rateVo.setDisplayBid(quoteVo.getBid());
			rateVo.setDisplayAsk(quoteVo.getAsk());
		}
		else {
			SpreadVo spreadVo = spreadCache.getSpread(client.getSpdCode(), rateVo.getSpdGrp());
			com.evdatia.rinex.fo.client.ts.util.RateCalculator.calculateDisplay(rateVo, spreadVo, client);
		}
		updateChangeColor(rateVo.getChange());  // set the color based on change value <> 0

		if ("D".equals(contract.getQuoteMtd())) {
			if (getBuyRadio().isSelected()) {
				getQuoteField().setText(rateVo.getDisplayAsk().toString());
				appendLog(rateVo.getDisplayAsk(), rateVo.getLastUdt());
			}
			else if (getSellRadio().isSelected()) {
				getQuoteField().setText(rateVo.getDisplayBid().toString());
				appendLog(rateVo.getDisplayBid(), rateVo.getLastUdt());
			}
		}
		else if ("I".equals(contract.getQuoteMtd())) {
			if (getBuyRadio().isSelected()) {
				getQuoteField().setText(rateVo.getDisplayBid().toString());
				appendLog(rateVo.getDisplayBid(), rateVo.getLastUdt());
			}
			else if (getSellRadio().isSelected()) {
				getQuoteField().setText(rateVo.getDisplayAsk().toString());
				appendLog(rateVo.getDisplayAsk(), rateVo.getLastUdt());
			}
		}

		getAcceptButton().setEnabled(true);
	}
	
	/**
	 * Status updates *
	 */
	@Override
	public void onQuoteConfig(QuoteConfigVo quoteConfigVo) {
		// Reacts to quote config statuses; Accept is turned off for every status and turned back
		// on only for I.
		String status = quoteConfigVo.getQuoteConfigStatus();
		log.info("Status: previous = " + quoteConfigStatus + ", current = " + status);
		getAcceptButton().setEnabled(false);

		this.quoteConfig = quoteConfigVo;

		if ("N".equals(status)) {
			readyForQuoting = false;
		}
		else if ("I".equals(status)) {
			readyForQuoting = true;
			refreshQuote();
			getAcceptButton().setEnabled(true);
		}
		else if ("S".equals(status)) {
			readyForQuoting = false;
			getQuoteField().setText("");		// clear the previous quote
			getLogArea().setText("");
			priceUpdateCount = 0;
		}
		else if ("E".equals(status) &&
				 ("N".equals(quoteConfigStatus) ||
				  "I".equals(quoteConfigStatus) ||
				  "S".equals(quoteConfigStatus))) {

			resetQuoteStateOnError();
		}

		quoteConfigStatus = status;
	}

	@Override
	public void dispose() {
		// Logs the dialog closing, then removes the dialog from every source it was added to
		// before the window is released.
		String loginId = tradeService.getLoginId();
		String userCode = tradeService.getUserCode();
		String clientCode = getClientCode();
		String message = "logging.close.dialog";
		String[] params = new String[] { DIALOG_NAME };
		TradeLogger.getInstance().log(loginId, userCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, message, params);

		String clientCode2 = client.getCltCode();
		String rateCode = contract.getRateCode();

		tradeService.unregisterRateListener(clientCode2, rateCode, thisDialog);
		tradeService.removeClientUpdateListener(this);
		tradeService.removeQuoteListener(this);
		tradeService.removeQuoteModeListener(this);
		rateCache.removeListener(this);
		lotValidator.removeListener(this);
		super.dispose();
	}

	private void submitTrade(OpenPositionVo openPositionVo, BigDecimal price, BigDecimal totalLotSize) {
		TradeVo tradeVo = new TradeVo();
		tradeVo.setCltCode(openPositionVo.getCltCode());
		tradeVo.setCont(contract.getCont());
		tradeVo.setClosePosRef(openPositionVo.getRef());

		if (getBuyRadio().isSelected()) {
			tradeVo.setBs("B");
		}
		else if (getSellRadio().isSelected()) {
			tradeVo.setBs("S");
		}

		if (totalLotSize != null) {
			tradeVo.setLot(totalLotSize);
		}
		else {
			tradeVo.setLot(openPositionVo.getLot());
		}

		tradeVo.setPce(price);

		if (quote != null) {
			tradeVo.setQuoRef(quote.getQuoRef());
			tradeVo.setQuoUsr(quote.getQuoUsr());
		}
		tradeService.sendTrade(tradeVo);
	}
	/**
	 * Builds and sends one trade that closes all positions at the price shown in the quote field;
	 * onAccept has already checked that the field is numeric.
	 */
	private void sendTradeRequest() {
		OpenPositionVo openPositionVo = openPositions.get(0);

		TradeVo tradeVo = new TradeVo();
		tradeVo.setCltCode(openPositionVo.getCltCode());
		tradeVo.setCont(contract.getCont());

		if (getBuyRadio().isSelected()) {
			tradeVo.setBs("B");
		}
		else if (getSellRadio().isSelected()) {
			tradeVo.setBs("S");
		}

		BigDecimal pce = new BigDecimal(getQuoteField().getText());
		quoteMode.isRangeMode();
		tradeVo.setPce(pce);

		// fill in the close position references
		BigDecimal totalLotSize = BigDecimal.ZERO;
		// With one position the traded lot is the lot field value at scale 3; with several the
		// total is built up from the positions in the loop below.
		if (openPositions.size() == 1) {
			String lotStr = getLotField().getText();
			totalLotSize = new BigDecimal(lotStr).setScale(3);
		}

		List<Long> refList = new ArrayList<Long>();
		List<BigDecimal> lotList = new ArrayList<BigDecimal>();
		for (OpenPositionVo pos : openPositions)  {
			refList.add(pos.getRef());

			if (openPositions.size() == 1) {
				// set it to the min
				if (totalLotSize.doubleValue() < pos.getLot().doubleValue()) {
                    lotList.add(totalLotSize);
                }
                else {
                    lotList.add(pos.getLot());
                }
			}
			else {
				lotList.add(pos.getLot());
			}


			if (openPositions.size() != 1) {
				totalLotSize = totalLotSize.add(pos.getLot());
			}
		}

		// Position references and lots are sent as parallel arrays in the same order as
		// openPositions.
		tradeVo.setClosePosRefs(refList.toArray(new Long[0]));
		tradeVo.setClosePosLots(lotList.toArray(new BigDecimal[0]));

		tradeVo.setLot(totalLotSize.setScale(3));

		// In range mode the spinner value is sent as the price variance for TYPE_RANGE, and the
		// unlimited value for TYPE_FULL.
		if (quoteMode.isRangeMode()) {
			TransactionType type = (TransactionType)getTypeCombo().getSelectedItem();
			if (type.getType() == TransactionType.TYPE_RANGE) {
				tradeVo.setPceVar((BigDecimal)getLotSpinner().getModel().getValue());
			}
			else if (type.getType() == TransactionType.TYPE_FULL) {
				tradeVo.setPceVar(unlimitedPceVar);
			}
		}

		// filling in the required quote reference
		if (quoteConfig != null) {
			if ("M".equals(quoteModeVo.getMode())) {         //  set quote ref
				Long quoRef = quoteConfig.getQuoteConfigQuoRef();
				if (quoRef != null && quoRef > 0) {
					tradeVo.setQuoRef(quoRef.toString());
				}
				tradeVo.setQuoUsr(quoteConfig.getQuoUsr());
			}
		}
		// skip the quote reference in auto quote mode!
		tradeService.sendTrade(tradeVo);
		log.debug("XXXXX " + tradeVo);
	}

	/**
	 * Creates the timer on the first call and restarts it afterwards; the delay is fixed when the
	 * timer is created.
	 */
	private void startQuoteTimer() {
		if (quoteTimer == null) {
			ActionListener timeoutListener = new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					// considered an auto-timeout
					ActionListener[] listeners = getCancelButton().getActionListeners();
					for (int i=0; i<listeners.length; i++) {
						listeners[i].actionPerformed(null);
					}
				}
			};

			// default quote timer in millis = 1 min.
			int timeout = 60 * 1000;
			SystemParamVo param = tradeService.getSystemParam("Ct_quote_time");
			if (param != null) {
				String strTimeout = param.getVal();
				if (StringUtils.isNotBlank(strTimeout)) {
					timeout = Integer.parseInt(strTimeout);
				}
			}

			quoteTimer = new Timer(timeout, timeoutListener);
			quoteTimer.setRepeats(false);
			quoteTimer.start();
		}
		else {
			quoteTimer.restart();
		}
	}

	private void stopQuoteTimer() {
		if (quoteTimer != null) {
			quoteTimer.stop();
		}
	}

	/**
	 * Clears all quote flags and the quote display, restores the lot and Request controls, turns
	 * Accept off and, once a quote-mode response is known, sends a cancel for the current side,
	 * lot and mode. quoteModeVo is not cleared, so every later reset sends a cancel too.
	 */
	private synchronized void resetQuoteState() {
		this.quoteModeReceived = false;
		this.readyForQuoting = false;
		this.quoteRequested = false;
		this.quoteRequestSent = false;

		getStatusField().setText("");
		getQuoteField().setText("");
		getLogArea().setText("");
		priceUpdateCount = 0;

		if (openPositions.size() == 1) {
			getLotField().setEditable(true);
			getPlusButton().setEnabled(true);
			getMinusButton().setEnabled(true);
		}
		else {
			getLotField().setEditable(false);
			getPlusButton().setEnabled(false);
			getMinusButton().setEnabled(false);
		}

		if (quoteMode.isManualQuote()) {
			getRequestButton().setEnabled(true);
		}

		getAcceptButton().setEnabled(false);

		if (quoteModeVo != null) {
			String clientCode = client.getCltCode();
			String contractCode = contract.getCont();
			String mode = quoteModeVo.getMode();
			String bs = "";
			if (getBuyRadio().isSelected()) {
				bs="B";
			}
			else if (getSellRadio().isSelected()) {
				bs="S";
			}

			String lot = getLotField().getText();
			BigDecimal totalLot = BigDecimal.ZERO;

			// A non-numeric lot is sent as zero in the cancel request.
			if (NumberUtils.isNumber(lot)) {
				totalLot = new BigDecimal(lot);
			}

			tradeService.sendCancelQuote(clientCode, bs, contractCode, totalLot, mode);

			log.debug("cancel quote request sent: [" + clientCode + "] [" + contractCode + "] [" + mode + "]");
		}
	}


	/**
	 * Same reset of flags and controls as resetQuoteState, but no cancel request goes to the
	 * server; used when the quote config reports an error.
	 */
	private synchronized void resetQuoteStateOnError() {
		this.quoteModeReceived = false;
		this.readyForQuoting = false;
		this.quoteRequested = false;
		this.quoteRequestSent = false;

		getStatusField().setText("");
		getQuoteField().setText("");
		getLogArea().setText("");
		priceUpdateCount = 0;

		if (openPositions.size() == 1) {
			getLotField().setEditable(true);
			getPlusButton().setEnabled(true);
			getMinusButton().setEnabled(true);
		}
		else {
			getLotField().setEditable(false);
			getPlusButton().setEnabled(false);
			getMinusButton().setEnabled(false);
		}

		if (quoteMode.isManualQuote()) {
			getRequestButton().setEnabled(true);
		}

		getAcceptButton().setEnabled(false);

		// no cancel request is sent here
		if (quoteModeVo != null) {
			String clientCode = client.getCltCode();
			String contractCode = contract.getCont();
			String quoteModeReceivedMode = quoteModeVo.getMode();
			String bs = "";
			if (getBuyRadio().isSelected()) {
				bs="B";
			}
			else if (getSellRadio().isSelected()) {
				bs="S";
			}

			String lot = getLotField().getText();
			BigDecimal totalLot = BigDecimal.ZERO;

			if (NumberUtils.isNumber(lot)) {
				totalLot = new BigDecimal(lot);
			}
		}
	}

	/**
	 * The lot field takes the spare width, with the plus and minus buttons to its right.
	 */
	private JPanel getLotPanel() {
		if (lotPanel == null) {
			GridBagConstraints gridBagConstraints141 = new GridBagConstraints();
			gridBagConstraints141.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints141.gridwidth = 1;
			gridBagConstraints141.gridx = -1;
			gridBagConstraints141.gridy = -1;
			gridBagConstraints141.weightx = 1.0;
			gridBagConstraints141.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints1411 = new GridBagConstraints();
			gridBagConstraints1411.gridx = 2;
			gridBagConstraints1411.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints1411.gridy = 0;
			GridBagConstraints gridBagConstraints14111 = new GridBagConstraints();
			gridBagConstraints14111.gridx = 3;
			gridBagConstraints14111.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints14111.gridy = 0;

			lotPanel = new JPanel();
			lotPanel.setLayout(new GridBagLayout());
			lotPanel.add(getLotField(), gridBagConstraints141);
			lotPanel.add(getPlusButton(), gridBagConstraints1411);
			lotPanel.add(getMinusButton(), gridBagConstraints14111);
		}

		return lotPanel;
	}


	/**
	 * Holds the transaction type selector and the variance spinner side by side; only built in
	 * range mode.
	 */
	private JPanel getSpinnerPanel() {
		if (spinnerPanel == null) {
			GridBagConstraints gridBagConstraints141 = new GridBagConstraints();
			gridBagConstraints141.gridx = 0;
			gridBagConstraints141.gridy = 0;
			gridBagConstraints141.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints141.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints1411 = new GridBagConstraints();
			gridBagConstraints1411.gridx = 1;
			gridBagConstraints1411.gridy = 0;
			gridBagConstraints1411.weightx = 1.0;
			gridBagConstraints1411.fill = GridBagConstraints.BOTH;
			gridBagConstraints1411.anchor = GridBagConstraints.WEST;
			gridBagConstraints1411.insets = new Insets(2, 2, 2, 2);
			GridBagConstraints gridBagConstraints14111 = new GridBagConstraints();
			gridBagConstraints14111.gridx = 0;
			gridBagConstraints14111.gridy = 1;
			gridBagConstraints14111.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14111.anchor = GridBagConstraints.WEST;
			gridBagConstraints14111.insets = new Insets(2, 2, 2, 2);

			spinnerPanel = new JPanel();
			spinnerPanel.setLayout(new GridBagLayout());
			spinnerPanel.add(getTypeCombo(), gridBagConstraints141);
			spinnerPanel.add(getLotSpinner(), gridBagConstraints1411);
			
			quoteMode.isRangeMode();
		}

		return spinnerPanel;
	}
	/**
	 * Offers only the range type; choosing a type enables the spinner for TYPE_RANGE and disables
	 * it for TYPE_FULL.
	 */
	private JComboBox getTypeCombo() {
		if (typeCombo == null) {
			TransactionType[] types = new TransactionType[] {
					new TransactionType(TransactionType.TYPE_RANGE, "combobox.transaction.type.market.range"),
			};
			typeCombo = new JComboBox(types);
			typeCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (ItemEvent.SELECTED == e.getStateChange()) {
						TransactionType type = (TransactionType)e.getItem();
						if (type.getType() == TransactionType.TYPE_RANGE) {
							getLotSpinner().setEnabled(true);
						}
						else if (type.getType() == TransactionType.TYPE_FULL) {
							getLotSpinner().setEnabled(false);
						}
					}
				}
			});
		}

		return typeCombo;
	}
	private static String goldPipFactor = "10";
	private static String defaultPipFactor = "10";

	/**
	 * The spinner step is one unit at the contract's decimal places: 4 decimals give 0.0001. For
	 * the two checked companies and the listed rate codes it is multiplied by goldPipFactor,
	 * giving 0.001. The arrow step is ten times that, and the minimum is one unit. Reads
	 * currentRate, which must be set.
	 */
	private JSpinner getLotSpinner() {
		if (lotSpinner == null) {
			short dps = contract.getDps();
			BigDecimal lotStep = BigDecimal.ONE.movePointLeft(dps);
			// if rate code is gold or silver
			if ((Company.JZY.equals(quoteMode.getCompany()) || Company.YL.equals(quoteMode.getCompany()))
					&& (("XAUUSD".equals(currentRate.getRateCode())|| "XAGUSD".equals(currentRate.getRateCode()))
							|| "RKGCNH".equals(currentRate.getRateCode()))){
				lotStep = lotStep.multiply(new BigDecimal(goldPipFactor));
			}
			BigDecimal spinnerStep = lotStep.multiply(new BigDecimal(defaultPipFactor));
			BigDecimal spinnerMin = lotStep;
			BigDecimal spinnerMax = spinnerMaxValue;

				// The multiplier is goldPipFactor for the listed rate codes whatever the company,
				// and 1 for other codes.
				lotSpinner = new SpinnerField(spinnerMin, spinnerMax) {

					@Override
					protected BigDecimal getLotMultiplier() {
						if ("XAUUSD".equals(currentRate.getRateCode()) || "XAGUSD".equals(currentRate.getRateCode())
								|| "RKGCNH".equals(currentRate.getRateCode())) {
							return new BigDecimal(goldPipFactor);
						}
						else {
							return new BigDecimal("1");
						}
					}
				};
			
			lotSpinner.configure(spinnerStep, dps, false);


			lotSpinner.addKeyListener(new AmountKeyListener(4 + dps, dps));

			// A value above rateVarLimit is pulled back to the limit and message.00107 is shown;
			// compareTo returning 1 means greater.
			lotSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					BigDecimal lotSize = (BigDecimal)getLotSpinner().getModel().getValue();
					if(lotSize.compareTo(rateVarLimit) == 1) {
						lotSpinner.setValue(rateVarLimit);

						// dialog show error message
						String message = messageSource.getMessage("message.00107", getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
					}
				}
			});

			// Applies the same limit while typing in the spinner editor, writing the limit at the
			// rate's decimal places; the text must parse as a number.
			JTextField editorField = ((JSpinner.DefaultEditor) lotSpinner.getEditor()).getTextField();
			editorField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (!StringUtils.isBlank(editorField.getText())) {
					  BigDecimal lotSize = new BigDecimal(editorField.getText());
					  if(lotSize.compareTo(rateVarLimit) == 1) {
						editorField.setText(rateVarLimit.setScale(currentRate.getDps().shortValue()).toString());

						// dialog show error message
						String message = messageSource.getMessage("message.00107", getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
					  }
				  }
				}
			});
		}

		return lotSpinner;
	}

	private JLabel getPipsLabel() {
		if (pipsLabel == null) {
			pipsLabel = new JLabel();
			pipsLabel.setText("pips");
			pipsLabel.putClientProperty("message.key", "label.pips");
			pipsLabel.addPropertyChangeListener(localeListener);
			pipsLabel.setLocale(this.getLocale());
		}

		return pipsLabel;
	}

	private JTextField getExtraField() {
		if (extraField == null) {
			extraField = new JTextField();
		}

		return extraField;
	}

	/**
	 * Pairs a transaction type with its message key; toString returns the localized text, which is
	 * what the combo box shows.
	 */
	private class TransactionType {
		public static final int TYPE_RANGE = 1;
		public static final int TYPE_FULL = 2;

		private int type;
		private String messageKey;

		public TransactionType(int type, String messageKey) {
			this.type = type;
			this.messageKey = messageKey;
		}

		public int getType() {
			return type;
		}

		@Override
		public String toString() {
			return messageSource.getMessage(messageKey, getLocale());
		}
	}

	/**
	 * This method initializes plusButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getPlusButton() {
		if (plusButton == null) {
			plusButton = new JButton();
			plusButton.setText("+");
			plusButton.addActionListener(new java.awt.event.ActionListener() {

				// Steps run under lotLock so they do not overlap a quote request.
				public void actionPerformed(java.awt.event.ActionEvent e) {
					synchronized (lotLock) {
						increaseLot();
					}
				}

			});

		}

		return plusButton;
	}

	/**
	 * This method initializes minusButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getMinusButton() {
		if (minusButton == null) {
			minusButton = new JButton();
			minusButton.setText("-");
			minusButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					synchronized (lotLock) {
						decreaseLot();
					}
				}

			});

		}

		return minusButton;
	}

	/**
	 * Colors the quote field by the sign of the change: positive, negative or neutral theme
	 * colors; a null change keeps the current colors.
	 */
	private void updateChangeColor(BigDecimal change) {
		// indicate using color = change
		if (change == null) {
			return;
		}

		if (change.doubleValue() > 0) {
			getQuoteField().setBackground(theme.getPositiveBackground());
			getQuoteField().setForeground(theme.getPositiveForeground());
		}
		else if (change.doubleValue() < 0) {
			getQuoteField().setBackground(theme.getNegativeBackground());
			getQuoteField().setForeground(theme.getNegativeForeground());
		}
		else {
			getQuoteField().setBackground(theme.getNeutralBackground());
			getQuoteField().setForeground(theme.getNeutralForeground());
		}
	}

	/**
	 * This method initializes logArea
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getLogArea() {
		// Read-only and disabled history of prior prices, five rows high.
		if (logArea == null) {
			logArea = new JTextArea();
			logArea.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,Color.lightGray));
			logArea.setEditable(false);
			logArea.setEnabled(disabledFlag);
			logArea.setPreferredSize(new Dimension(240, 100));
			logArea.setMinimumSize(new Dimension(240, 100));
			logArea.setRows(5)	;
		}

		return logArea;
	}

	/**
	 * Keeps the newest price in lastPrice and pushes it into the area only when the next price
	 * arrives, newest on top. The first call inserts nothing, the second inserts the first price,
	 * later calls insert the previous price with a newline.
	 */
	private void appendLog(BigDecimal quoteAmt, Date rateDate) {
		if (priceUpdateCount == 1) {
			getLogArea().insert(lastPrice, 0);
		}
		else if (priceUpdateCount > 1) {
			getLogArea().insert(lastPrice + "\n", 0);
		}

		lastPrice = quoteAmt.toString();
		priceUpdateCount ++;

		// limit the no. of rows
		if (priceUpdateCount > 5) {
			int rowCount = 5;
			int lastIdx = rowCount * lastPrice.length();
			int idx = getLogArea().getText().indexOf("\n", lastIdx);     // to consider also the number of digits
			if (idx > 0) {
				getLogArea().replaceRange("", idx, getLogArea().getText().length());
			}
		}
	}

	/**
	 * Works during construction because the content panel already exists when getDetailsPanel
	 * calls it.
	 */
	private void setPanelColor(Color color) {
		getContentPanel().setBackground(color);
	}

	/**
	 * This method initializes clientField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getClientField() {
		if (clientField == null) {
			clientField = new JTextField();
			clientField.setEditable(false);
			// Shows the client code and name.
			clientField.setText(client.getCltCode() + " - " + client.getName());
		}

		return clientField;
	}

	/**
	 * This method initializes priceDescField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getPriceDescField() {
		if (priceDescField == null) {
			priceDescField = new JTextField();
			priceDescField.setEditable(false);
		}
		return priceDescField;
	}

	/**
	 * Shows the currencies exchanged by the selected side.
	 */
	private void updateContractDescription() {
		// Shows the side followed by the localized contract currency, then the other side with the
		// localized profit-and-loss currency; a missing translation keeps the raw code and is
		// logged. A Sell selection gives Sell, the contract currency, Buy, the other currency.
		if (contract == null) {
			return;
		}
		String baseCcy = contract.getContCcy();
		String counterCcy = contract.getPlCcy();

		try {
			baseCcy = messageSource.getMessage(contract.getContCcy(), this.getLocale());
		}
		catch (NoSuchMessageException e) {
			log.error(e, e);
		}

		try {
			counterCcy = messageSource.getMessage(contract.getPlCcy(), this.getLocale());
		}
		catch (NoSuchMessageException e) {
			log.error(e, e);
		}

		if (getBuyRadio().isSelected())  {
			String desc = getBuyRadio().getText() + " " + baseCcy;
			desc += " " + getSellRadio().getText() + " " + counterCcy;
			getPriceDescField().setText(desc);
		}
		else if (getSellRadio().isSelected()) {
			String desc = getSellRadio().getText() + " " + baseCcy;
			desc += " " + getBuyRadio().getText() + " " + counterCcy;
			getPriceDescField().setText(desc);
		}
	}

	/**
	 * Returns three dashes for the trade log when there is no client.
	 */
	private String getClientCode() {
		String code = "---";

		if (client != null) {
			code = client.getCltCode();
		}

		return code;
	}

	/**
	 * Fixed English side text for the trade log, independent of the dialog locale.
	 */
	private String getSideText() {
		String sideStr = "";
		if (getBuyRadio().isSelected()) {
			sideStr="Buy";
		}
		else if (getSellRadio().isSelected()) {
			sideStr="Sell";
		}

		return sideStr;
	}

	private String getLotText() {
		return getLotField().getText();
	}

	private String getContractCode() {
		String code = "---";

		if (contract != null) {
			code = contract.getCont();
		}

		return code;
	}

	/**
	 * Marks the quote as being cancelled so late quotes are dropped, logs the press and stops the
	 * timer. An active request or response is reset and cancelled while the dialog stays open;
	 * with nothing active, manual mode closes the dialog and automatic mode does nothing more.
	 */
	private void onCancel() {
		cancellingQuote = true;
		String loginId = tradeService.getLoginId();
		String userCode = tradeService.getUserCode();
		String clientCode = getClientCode();
		String message = "logging.press.button.trade";
		String[] params = new String[] { "Cancel", DIALOG_NAME, getSideText(), getLotText(), getContractCode() };
		TradeLogger.getInstance().log(loginId, userCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, message, params);

		stopQuoteTimer();
		if (quoteRequested || quoteModeReceived) {
			resetQuoteState();
		}
		else if (quoteMode.isManualQuote()) {
			dispose();
		}
	}


	/**
	 * Sends the closing trade only when the quote field holds a number, the cached rate exists
	 * with status A and the variance is within its limit.
	 */
	private void onAccept() {
		String loginId = tradeService.getLoginId();
		String userCode = tradeService.getUserCode();
		String clientCode = getClientCode();
		String message = "logging.press.button.trade";
		String[] params = new String[] { "Accept", DIALOG_NAME, getSideText(), getLotText(), getContractCode() };
		TradeLogger.getInstance().log(loginId, userCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, message, params);

		if (!NumberUtils.isNumber(getQuoteField().getText())) {
			return;
		}

		// The timer is stopped before the rate check, so after a rejected rate the quote no longer
		// times out.
		stopQuoteTimer();

		String quoteText = getQuoteField().getText();
		BigDecimal quotePrice = new BigDecimal(quoteText);
		
		RateVo rateVo = rateCache.getRate(contract.getRateCode());
		// A missing or non-A cached rate shows message.00025 and leaves the dialog open.
		if (rateVo == null || !"A".equals(rateVo.getStatus())) {
			String text = messageSource.getMessage("message.00025", getLocale());
			JOptionPane.showMessageDialog(getOwner(), text);
			return;
		}
		
		if(this.isWithinLimit()) {
			sendTradeRequest();

			String bs = "";
			if (getBuyRadio().isSelected()) {
				bs="B";
			}
			else if (getSellRadio().isSelected()) {
				bs="S";
			}

			String lot = getLotField().getText();
			BigDecimal totalLot = BigDecimal.ZERO;

			if (NumberUtils.isNumber(lot)) {
				totalLot = new BigDecimal(lot);
			}

			// After the trade is sent the quote is cancelled on the server with the current side,
			// lot and mode, then the dialog closes; quoteModeVo must have been set by a response.
			tradeService.sendCancelQuote(client.getCltCode(), bs, contract.getCont(), totalLot, quoteModeVo.getMode());

			this.dispose();
		} else {
			// dialog show error message
			String text = messageSource.getMessage("message.00107", getLocale());
			JOptionPane.showMessageDialog(getOwner(), text);
		}
	}

	/**
	 * Adds the spread's minimum lot while the typed lot is below the position total: total 3.000,
	 * typed 2.000, minimum 0.500 gives 2.500. Setting the text fires the lot field listener, which
	 * may request a new quote.
	 */
	private void increaseLot() {
		String spdCode = client.getSpdCode();
		Short spdGrp = contract.getSpdGrp();

		SpreadVo spreadVo = spreadCache.getSpread(spdCode, spdGrp);

		String lot = getLotField().getText();

		if (StringUtils.isNotBlank(lot) && NumberUtils.isNumber(lot)) {
			BigDecimal lotValue = new BigDecimal(lot);

			if (lotValue.compareTo(totalLot) < 0) {
				BigDecimal oneIncrement = lotValue.add(spreadVo.getMinLot());
				currentLot = oneIncrement;

				getLotField().setText(oneIncrement.toString());
			}
		}
		else {
			log.error("Invalid lot [" + lot + "].");
		}
	}

	/**
	 * Subtracts the spread's minimum lot only while the lot is above it: 1.000 with a minimum of
	 * 0.100 gives 0.900, while 0.100 stays unchanged.
	 */
	private void decreaseLot() {
		String spdCode = client.getSpdCode();
		Short spdGrp = contract.getSpdGrp();

		SpreadVo spreadVo = spreadCache.getSpread(spdCode, spdGrp);

		String lot = getLotField().getText();

		if (StringUtils.isNotBlank(lot) && NumberUtils.isNumber(lot)) {
			BigDecimal lotValue = new BigDecimal(lot);

			if (lotValue.compareTo(spreadVo.getMinLot()) > 0) {
				BigDecimal oneDecrement = lotValue.subtract(spreadVo.getMinLot());
				currentLot = oneDecrement;

				getLotField().setText(oneDecrement.toString());
			}
		}
		else {
			log.error("Invalid lot [" + lot + "].");
		}
	}

	/**
	 * Clears the cancel mark, then checks the lot; a non-numeric lot stops the timer and resets
	 * the quote instead.
	 */
	private void requestQuote(String lot) {
		cancellingQuote = false;

		System.out.println("Lot: "+ lot);
		if (!NumberUtils.isNumber(lot)) {
			stopQuoteTimer();               // stop quote timer
			resetQuoteState();
			return;
		}

		// Runs under lotLock; lotValid starts true and each later check runs only while it is
		// still true.
		synchronized (lotLock) {
			quoteModeReceived = false;
			getQuoteField().setText("");
			getLogArea().setText("");

			String loginId = tradeService.getLoginId();
			String userCode = tradeService.getUserCode();
			String clientCode = getClientCode();
			String message = "logging.press.button.trade";
			String[] params = new String[] { "Request", DIALOG_NAME, getSideText(), getLotText(), getContractCode() };
			TradeLogger.getInstance().log(loginId, userCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, message, params);

			SpreadVo spreadVo = spreadCache.getSpread(client.getSpdCode(), contract.getSpdGrp());

			lotValid = true;
			// minimum lot limit
			BigDecimal minLotLimit = spreadVo.getMinLot();
			if (!LotValidator.isAboveMinimum(lot, minLotLimit)) {
				lotValid = false;
				String params2[] = { minLotLimit + "" };
				String text = messageSource.getMessage("message.00021", params2, getLocale());
				JOptionPane.showMessageDialog(getOwner(), text);
				getLotField().requestFocus();
				getLotField().selectAll();
			}

			// max lot limit
			BigDecimal rangeMinLot = spreadVo.getMinLot();
			// The maximum is the smaller of the position total and the spread's maximum lot: a
			// total of 5.000 with a maximum of 3 gives 3. An out-of-range lot resets the quote and
			// shows message.00040 with that maximum.
			BigDecimal maxLotLimit = totalLot;
			if (maxLotLimit.compareTo(spreadVo.getMaxLot()) > 0) {
				maxLotLimit = spreadVo.getMaxLot();
			}

			if (lotValid && !LotValidator.isInRange(lot, rangeMinLot, maxLotLimit, minLotLimit)) {
				lotValid = false;

				// stop the quote timer
				stopQuoteTimer();
				resetQuoteState();
				String param3[] = { maxLotLimit.toString() };
				String text = messageSource.getMessage("message.00040", param3, getLocale());
				JOptionPane.showMessageDialog(getOwner(), text);
				getLotField().requestFocus();
				getLotField().selectAll();
			}

			// no rate available for the contract
			RateVo tempRateVo = rateCache.getRate(contract.getRateCode());
			// Without a usable cached rate for this client message.00071 is shown with the rate
			// code.
			if (lotValid && !RateCalculator.isRateAvailable(tempRateVo, client)) {
				lotValid = false;
				String[] rateParams = new String[] { contract.getRateCode() };
				String message1 = messageSource.getMessage("message.00071", rateParams, getLocale());

				JOptionPane.showMessageDialog(parentFrame, message1);
			}

			// the positions being closed must not already be part of a pending trade
			if (lotValid) {
				boolean hasPendingTrade = false;
				String closePosRefs = "";

				// Orders with status N that refer to these positions block the request; their
				// references are joined with commas and the leading comma is removed, so ,12,15
				// becomes 12,15.
				List<OrderVo> orders = orderService.getOrders(openPositions);      // gets a list of orders
				for (OrderVo orderVo : orders) {
					if ("N".equals(orderVo.getStatus())) {
						hasPendingTrade = true;
						closePosRefs += "," + orderVo.getClosePosRef();
					}
				}

				if (hasPendingTrade) {
					if (closePosRefs.length() > 0) {
						closePosRefs = closePosRefs.substring(1);
					}

					// With one position the free lot is the position lot minus the first order's
					// lot: 5.000 minus a pending 2.000 leaves 3.000, so 4.000 is refused with
					// message.00057 and 3.000 passes. No free lot, or several positions with any
					// pending order, gives message.00056.
					if (openPositions.size() == 1) {
						OrderVo tempOrderVo = orders.get(0);
						BigDecimal freeLot = openPositions.get(0).getLot().subtract(tempOrderVo.getLot());
						if (freeLot.doubleValue() > 0) {
							BigDecimal totalLot = new BigDecimal(lot).setScale(3);
							if (freeLot.doubleValue() < totalLot.doubleValue()) {
								// dialog show error message
								lotValid = false;
								String pendingParams[] = { closePosRefs, freeLot + "" };
								String message1 = messageSource.getMessage("message.00057", pendingParams, getLocale());
								JOptionPane.showMessageDialog(getOwner(), message1);
							}
							else {
								log.debug("XXX free lot : " + freeLot);
								log.debug("XXX total lot: " + totalLot);
							}
						}
						else {
							// dialog show error message
							lotValid = false;
							String pendingParams[] = { closePosRefs };
							String message1 = messageSource.getMessage("message.00056", pendingParams, getLocale());
							JOptionPane.showMessageDialog(getOwner(), message1);
						}
					}
					else if (openPositions.size() > 1) {
						// dialog show error message
						lotValid = false;
						String pendingParams[] = { closePosRefs };
						String message1 = messageSource.getMessage("message.00056", pendingParams, getLocale());
						JOptionPane.showMessageDialog(getOwner(), message1);
					}
				}
			}

			// A valid lot turns Accept on at once; onAccept still needs a numeric price, and the
			// quote field was cleared above.
			if (lotValid) {
				getAcceptButton().setEnabled(true);
				BigDecimal totalLot = new BigDecimal(lot).setScale(3);

				String cltCode = client.getCltCode();
				String bs = "";
				if (getBuyRadio().isSelected()) {
					bs="B";
				}
				else if (getSellRadio().isSelected()) {
					bs="S";
				}

				String contractCode = contract.getCont();

				// send quote request only if not cached
				if (lotValidator.isTradeInfoPending(cltCode, contractCode, totalLot)) {
					quoteRequested = true;
					quoteRequestSent = false;
					getStatusField().setText(messageSource.getMessage(
							"message.quoting", this.getLocale()));
				}
				else {
					quoteRequested = true;
					quoteRequestSent = true;
					tradeService.sendQuoteRequest(cltCode, bs, contractCode, totalLot, Boolean.FALSE);
				}


				// Manual quoting without auto-submit locks the lot while the quote is live;
				// resetQuoteState unlocks it.
				if (quoteMode.isManualQuote() && !quoteMode.isAutoSubmit()) {
					getLotField().setEditable(false);
					getPlusButton().setEnabled(false);
					getMinusButton().setEnabled(false);
				}

				// only in manual quote mode
				if (quoteMode.isManualQuote()) {
					getRequestButton().setEnabled(false);
				}
			}
			else {
				getAcceptButton().setEnabled(false);
			}
		}

	}

	private String getLotInputText() {
		return getLotField().getText();
	}

	private boolean lotChanged() {
		BigDecimal lot = new BigDecimal(getLotInputText());
		boolean changed = lot.compareTo(currentLot) != 0;

		currentLot = lot;

		return changed;
	}

	/**
	 * Only range mode checks the limit: a spinner value above rateVarLimit fails; other modes
	 * pass.
	 */
	private boolean isWithinLimit() {
		boolean withinLimit = true;
		if (quoteMode.isRangeMode()) {
			if(((BigDecimal)getLotSpinner().getModel().getValue()).compareTo(rateVarLimit) == 1) {
				withinLimit = false;
			}
		}
		return withinLimit;
	}
	
	/**
	 * Compares the theme name with Dark Red, ignoring case.
	 */
	private boolean isDarkTheme() {
		boolean isDark = false;
		if (theme.getThemeName().equalsIgnoreCase("Dark Red"))
			isDark = true;
		return isDark;
	}
	
	/**
	 * Picks the buy or sell color from the first position's side. The root panel is recolored only
	 * for the dark theme, so otherwise it keeps the panel color set while building; the other
	 * panels and radios get the color when they exist.
	 */
	private void applyColors() {
		OpenPositionVo openPositionVo = openPositions.get(0);
		Color color = null;
		if ("B".equals(openPositionVo.getBs())) {
			color = theme.getBuyColor();
		}
		else if ("S".equals(openPositionVo.getBs())) {
			color = theme.getSellColor();
		}
		
		if (isDarkTheme()) {
			if (rootPanel != null)
				rootPanel.setBackground(color);
		}
		if (detailsPanel != null)
			detailsPanel.setBackground(color);
		if (sideRadioPanel != null)
			sideRadioPanel.setBackground(color);
		if (buttonPanel != null)
			buttonPanel.setBackground(color);
		if (buyRadio != null)
			buyRadio.setBackground(color);
		if (sellRadio != null)
			sellRadio.setBackground(color);
					
	}
}
