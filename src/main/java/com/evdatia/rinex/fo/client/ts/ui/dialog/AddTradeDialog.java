/*
 * Swing modal dialog in which a user builds a trade for one rate: choose a client, a contract for
 * that rate, a buy or sell side and a lot, get a quote, then accept it. Quote requests, quote
 * cancels and the final trade go out through the client session. Prices come back through the
 * listener callbacks: quote-mode responses, quote updates, quote-config statuses, rate changes and
 * trade info. Those callbacks and the widget handlers share volatile flags (quoteReceived,
 * readyForQuoting, quoteRequesting, quoteRequestSent, quoteCancelled, ignoreNextQuoteEnd) that
 * decide whether a price is shown, refreshed or cleared. Widgets are built lazily by getters; the
 * constructor registers the dialog before building them, and dispose removes those registrations.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.QuoteModeListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.connection.RateListener2;
import com.evdatia.rinex.fo.client.ts.connection.TradeListener;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.AmountKeyListener;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.resolver.bank.BankNameResolver;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.component.SpinnerField;
import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.connection.LotValidator;
import com.evdatia.rinex.fo.client.ts.connection.MessageResolver;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.venues.LotOptions;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeInfoVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.client.ts.vo.item.ContractItem;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.rate.adjust.RateAdjuster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * The five interfaces make the dialog a listener of the session, the rate cache and the quote
 * checker at once. Most callbacks below are synchronized on the dialog, but onQuoteConfigChanged
 * and onTradeInfo are not, so they share state with the rest only through the volatile flags.
 */
public class AddTradeDialog extends BaseDialog implements ConnectionListener, TradeListener,
    QuoteModeListener, RateListener, RateListener2
{

    // =========================================================================
    // STATIC FIELDS
    // =========================================================================

    private static final long serialVersionUID = -8030887641686677247L;

    /**
     * Passed as an argument in every TradeLogger entry this dialog writes: on dispose and on the
     * Request, Accept and Cancel actions.
     */
    private static final String DIALOG_NAME = "Add New Trade Dialog";

    /**
     * Width and height are looked up once per instance. getDialogSize combines them, and
     * initialize uses that one size as the current, minimum and preferred size of a dialog that
     * cannot be resized.
     */
    private final int dialogWidth = DialogSizes.getWidth(DialogSizes.ADD_TRADE_DIALOG);

    private final int dialogHeight = DialogSizes.getHeight(DialogSizes.ADD_TRADE_DIALOG);

    private static final boolean LEGACY_MODE = false;

    /**
     * Price variance sent with the trade in place of the spinner value when the option selected in
     * the price-variance combo has TYPE_MAX.
     */
    private static final BigDecimal MAX_PCE_VAR = new BigDecimal("9999");

    /**
     * Upper bound for the price-variance spinner. It starts at 999999.0 and initialize may replace
     * it from the Ct_rate_var_lmt system parameter. The spinner clamps any larger value back to
     * it, and isPceVarValid refuses a trade above it.
     */
    private BigDecimal rateVarLimit = new BigDecimal("999999.0");

    // =========================================================================
    // WIDGETS
    // =========================================================================

    private int statusRow = 8;

    /**
     * Together with statusRow above, these are the gridy values getMainPanel reads, so they must
     * hold their final values before the panel is built. Labels use statusRow and rateRow while
     * fields use priceRow and quoteRow. That puts the Status label beside statusField on row 8,
     * and the Rate label beside priceField and the price-variance panel on row 9. The closing
     * label goes on lastRow + 1, which is row 13.
     */
    private int rateRow = 9;

    private int requestRow = 7;

    private int priceRow = 8;

    private int quoteRow = 9;

    private int pceVarRow = 9;

    private int journalRow = 10;

    private int buttonRow = 11;

    private int lastRow = 12;

    /**
     * Holds the dialog itself. Inside anonymous listeners, this means the listener, so they use
     * self to pass the dialog to subscribeRate and unsubscribeRate. The same reference is passed
     * on both sides of each subscribe and unsubscribe pair.
     */
    private AddTradeDialog self;

    /**
     * Assigned in getContentPanel before getMainPanel runs. Calls to setSideColor made while the
     * main panel is still being built therefore reach this same panel instead of starting a second
     * build.
     */
    protected JPanel contentPane = null;

    private JPanel mainPanel = null;

    private JLabel currencyLabel = null;

    private JLabel contractLabel = null;

    private JLabel contractSizeLabel = null;

    private JLabel buySellLabel = null;

    private JLabel lotsLabel = null;

    private JButton requestButton = null;

    private JLabel statusLabel = null;

    private JLabel rateLabel = null;

    private JButton acceptButton = null;

    private JButton cancelButton = null;

    private JTextField rateCodeField = null;

    private JComboBox contractCombo = null;

    private JTextField lotSizeField = null;

    private JRadioButton sellRadio = null;

    private JRadioButton buyRadio = null;

    private JTextField statusField = null;

    private JTextField priceField = null;

    private JPanel buttonPanel = null;

    private JLabel clientLabel = null;

    private JComboBox clientCombo = null;

    private JPanel lotPanel = null;

    private JButton lotPlusButton = null;

    private JButton lotMinusButton = null;

    private JComboBox lotCombo = null;

    private JPanel buySellPanel = null;

    /**
     * Shows earlier prices, newest first, one per line. Only updatePriceHistory adds to it and
     * trims it, and journalCount counts the prices pushed since it was last cleared.
     */
    private JTextArea journalArea = null;

    /**
     * Read-only line written by updateSummary. It names the chosen side with the contract
     * currency, then the opposite side with the plCcy currency.
     */
    private JTextField summaryField = null;

    private JPanel pceVarPanel = null;

    /**
     * pceTypeCombo and pceVarSpinner are put on the panel only when price variance is enabled in
     * the application context. acceptTrade and isPceVarValid read them only in that case.
     */
    private JComboBox pceTypeCombo = null;

    private SpinnerField pceVarSpinner = null;

    private JLabel pipsLabel = null;

    private JTextField pipsField = null;

    // =========================================================================
    // VARIABLES
    // =========================================================================

    private QuoteModeVo quoteMode;

    /**
     * Previous quote update. onQuoteUpdate sets each new quote's change to the difference between
     * the two bids.
     */
    private QuoteVo lastQuote;

    /**
     * Latest quote configuration from onQuoteConfigChanged. In mode M it supplies the rate
     * adjustment used by refreshQuote, and the quote reference and quote user that acceptTrade
     * copies into the trade.
     */
    private QuoteConfigVo quoteConfig;

    /**
     * Rate being traded. It comes from the constructor and is replaced by onRateChanged when an
     * update with the same rate code arrives while quoting is ready.
     */
    protected RateVo rate;

    /**
     * Side given to the constructor. It is never reassigned, and updateSideSelection derives side
     * from it.
     */
    private String originalSide;

    /**
     * Side currently wanted, B or S, or null when the caller gave none. updateSideSelection keeps
     * it equal to originalSide for quote method D and flips it for quote method I, and the radio
     * buttons are set from it.
     */
    private String side;

    private MessageBinder messageBinder;

    /**
     * Number of prices passed to updatePriceHistory since the journal was last cleared. The first
     * price adds no journal line, and trimming starts once it passes five.
     */
    private int journalCount = 0;

    /**
     * Price most recently passed to updatePriceHistory, kept as text. It enters the journal only
     * when the next price arrives.
     */
    private String lastPrice;

    /**
     * One-shot timer built by startQuoteTimer in quote-request mode. Each mode A response and each
     * quote update in mode M restarts it. When it runs out, it fires the Cancel button's listeners
     * as though the user had clicked Cancel.
     */
    private Timer quoteTimer;

    private Timer closeTimer;

    private JLabel closingLabel = null;

    /**
     * Count shown by the closing countdown, read from the session once when the dialog is created.
     * The close timer lowers it by one per one-second tick.
     */
    private int closeCountdown = ClientSession.getInstance().getCloseCountdown();

    /**
     * While false, the constructor starts no close timer and getMainPanel leaves the closing label
     * off the panel.
     */
    private boolean countdownEnabled = false;

    /**
     * Result of the last validation in requestQuote: lot step, lot range, then whether the rate is
     * tradeable. A RESPONSE is acted on only while it is true.
     */
    private volatile boolean orderValid = true;

    /**
     * Set when a matching RESPONSE is handled. requestQuote and both reset methods clear it.
     * Together with quoteRequesting, it tells the side, contract, window-close and Cancel handlers
     * that a quote has to be cancelled first.
     */
    private volatile boolean quoteReceived = false;

    private volatile boolean readyForQuoting = false;

    /**
     * requestQuote sets quoteRequesting, and also quoteRequestSent when it sends at once. If trade
     * info is still pending for the client, contract and lot, quoteRequestSent stays false.
     * onTradeInfo then sends the request once and sets quoteRequestSent, so later trade info does
     * not send again.
     */
    private volatile boolean quoteRequesting = false;

    private volatile boolean quoteRequestSent = false;

    /**
     * Set by cancelTrade so onQuoteUpdate drops quote updates that arrive afterwards. Only the
     * next requestQuote clears it.
     */
    private volatile boolean quoteCancelled = false;

    private volatile String previousQuoteConfigStatus = "";

    private volatile boolean ignoreNextQuoteEnd = false;

    private final ApplicationContext appContext;

    /**
     * Shared instances obtained from their classes. quoteChecker tells requestQuote and
     * onTradeInfo whether trade info is still pending. The caches and contractService below supply
     * spreads, rates, contracts, AE records and client lists.
     */
    private final QuoteChecker quoteChecker = QuoteChecker.getInstance();

    private final SpreadCache spreadCache = SpreadCache.getInstance();

    private final RateCache rateCache = RateCache.getInstance();

    private final ContractService contractService = ContractService.getInstance();

    private final AeCache aeCache = AeCache.getInstance();

    private final ClientCache clientCache = ClientCache.getInstance();

    /**
     * Held by requestQuote and by the lot + and - handlers, so a lot change and the quote request
     * built from it do not interleave with another.
     */
    private final Object actionLock = new Object();

    /**
     * Lot last seen by isLotChanged, or set by the lot buttons and the lot editor. Comparing
     * against it keeps the lot combo's comboBoxChanged events from requesting a quote for a lot
     * that was already requested.
     */
    private BigDecimal lastLot = new BigDecimal("0.0");

    // =========================================================================
    // CONSTRUCTORS
    // =========================================================================

    /**
     * Sole constructor.
     */
    public AddTradeDialog(Frame frame, MessageSourceAccessor messages, ApplicationContext appContext, TradeContext ctx,
                          ClientSession session, RateVo rate, String side)
    {
        // These registrations happen before any widget exists. dispose undoes the same five: the
        // rate cache, the quote checker, and the connection, trade and quote-mode listeners on the
        // session.
        super(frame, messages, session);
        this.self = this;
        rateCache.addRateListener(this);
        quoteChecker.addListener(this);
        this.session.addConnectionListener((ConnectionListener) this);
        this.session.addTradeListener((TradeListener) this);
        this.session.addQuoteModeListener((QuoteModeListener) this);
        this.appContext = appContext;
        this.rate = rate;
        this.originalSide = side;
        this.side = side;
        // Created before initialize because every localised widget built there adds this binder as
        // a property-change listener.
        messageBinder = new MessageBinder(messages);
        // Set before initialize, so getLocale inside the widget builders already returns the
        // user's locale.
        setLocale(session.getUserLocale());
        initialize();
        // Runs after initialize because it reads the selected lot, client and contract from the
        // combos built there.
        requestInitialQuote();
        // Reads the buyRadio and sellRadio fields directly rather than through their getters, so
        // it relies on initialize having built them.
        updateBackground();
        // One-second tick for the auto-close countdown. The instance block copies closeCountdown
        // into the listener's own counter. Each tick shows the counter and then lowers it, and a
        // tick that finds it at zero or below closes the dialog first. With closeCountdown 3, the
        // ticks show 3, 2 and 1, and the fourth tick closes the dialog and shows 0.
        ActionListener closeListener = new ActionListener() {

            int countdown;

            {
                countdown = AddTradeDialog.this.closeCountdown;
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (countdown <= 0)
                {
                    close();
                }
                closingLabel.setText(messages.getMessage("label.closingDialogMessage",
                    new Object[]{countdown}, session.getUserLocale()));
                --countdown;
            }

            // Re-enables the owner frame and runs the normal cancel path: log, stop the quote
            // timer, cancel any active quote. It then disposes the dialog, which removes its
            // listeners.
            private void close()
            {
                setModal(true);
                getOwner().setEnabled(true);
                cancelTrade();
                dispose();
            }

        };
        if (countdownEnabled)
        {
            closeTimer = new Timer(1000, closeListener);
            closeTimer.setRepeats(true);
            closeTimer.start();
        }
    }

    protected void initialize()
    {
        // Row layout used when price variance is off. The price-variance panel is not added to the
        // form in that case.
        if (!appContext.isPriceVarianceEnabled())
        {
            statusRow = 8;
            rateRow = 9;
            requestRow = 7;
            priceRow = 8;
            quoteRow = 9;
            journalRow = 10;
            buttonRow = 11;
            lastRow = 12;
        }
        // Retitles the dialog whenever its locale property changes, because the title is not bound
        // through messageBinder as the labels are.
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("locale"))
                {
                    setTitle(messages.getMessage("title.add.new.trade", getLocale()));
                }
            }

        });
        // Closing through the window frame cancels the quote only when a response has been
        // received. A request still waiting for trade info is not cancelled on this path, unlike
        // in cancelTrade. dispose then unsubscribes the client and removes the listeners.
        addWindowListener(new WindowAdapter() {
            /**
             * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
             */
            @Override
            public void windowClosing(WindowEvent event)
            {
                if (quoteReceived)
                {
                    stopQuoteTimer();
                    ContractVo contract = getSelectedContract();
                    if (contract != null)
                    {
                        String buySell = getBuySellCode();
                        String cont = contract.getCont();
                        cancelQuoteRequest(buySell, cont);
                    }
                }
                dispose();
            }
        });
        setTitle("Add New Trade");
        setTitle(MessageResolver.getMessage(messages, "title.add.new.trade", getLocale()));
        setModal(true);
        setResizable(false);
        setLocation(new Point(0, 0));
        setSize(getDialogSize());
        setMinimumSize(getDialogSize());
        setPreferredSize(getDialogSize());
        // Building the content pane builds the whole widget tree, including the client and
        // contract combos, through getContentPanel and getMainPanel. The steps below can therefore
        // read those combos.
        setContentPane(getContentPanel());
        // Checked after the content pane is built because it reads the contract combo's selected
        // item. With a buy-only contract, the Sell radio is disabled.
        if (BankNameResolver.isBuyOnly(((ContractItem) getContractCombo().getSelectedItem())))
        {
            getSellRadio().setEnabled(false);
        }

        // Parameter format: RATE:LIMIT;RATE:LIMIT
        if (appContext.isPriceVarianceEnabled() && (session.getSystemParam("Ct_rate_var_lmt") != null
            && session.getSystemParam("Ct_rate_var_lmt").getVal() != null))
        {
            // Only the first two entries are read, each split on a colon, so the value needs at
            // least two entries with a colon in each. For "AAA:5.0;BBB:2.5", a rate code of AAA or
            // aaa sets the limit to 5.0 and BBB sets 2.5. Any other code keeps the default.
            String[] limits = session.getSystemParam("Ct_rate_var_lmt").getVal().split(";");
            String[] buyLimit = limits[0].split(":");
            String[] sellLimit = limits[1].split(":");

            if (rate.getRateCode().equalsIgnoreCase(buyLimit[0]))
            {
                rateVarLimit = new BigDecimal(buyLimit[1]);
            }
            else if (rate.getRateCode().equalsIgnoreCase(sellLimit[0]))
            {
                rateVarLimit = new BigDecimal(sellLimit[1]);
            }
        }
        // Runs last, once the dialog's size is fixed.
        centerOnScreen();
    }

    /**
     * Opens a first quote automatically only for user type C. In quote-request mode that happens
     * only when auto-request is on; outside quote-request mode it always happens. Other user types
     * start with no quote until they change the side, contract or lot, or press Request.
     */
    protected void requestInitialQuote()
    {
        if ("C".equals(session.getUserType()))
        {
            if (appContext.isQuoteRequestMode())
            {
                if (appContext.isAutoQuoteRequest())
                {
                    // requestQuote works on Swing components. A call made off the event dispatch
                    // thread is therefore passed to invokeLater, while on that thread it runs at
                    // once. The side, lot and Request handlers below use the same pattern.
                    if (!SwingUtilities.isEventDispatchThread())
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                requestQuote(getSelectedLot());
                            }
                        });
                    }
                    else
                    {
                        requestQuote(getSelectedLot());
                    }
                }
            }
            else
            {
                if (!appContext.isQuoteRequestMode())
                {
                    if (!SwingUtilities.isEventDispatchThread())
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                requestQuote(getSelectedLot());
                            }
                        });
                    }
                    else
                    {
                        requestQuote(getSelectedLot());
                    }
                }
            }

        }
    }

    protected Dimension getDialogSize()
    {
        return new Dimension(dialogWidth, dialogHeight);
    }

    /**
     * Wraps the main panel in a single GridBag cell with full weights, so the main panel fills the
     * content pane.
     */
    protected JPanel getContentPanel()
    {
        if (contentPane == null)
        {
            GridBagConstraints gridBagConstraints = GridBagFactory.create(0, 0, 1, 1,
                100.00d, 100.00d, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                5);
            contentPane = new JPanel();
            contentPane.setLayout(new GridBagLayout());
            contentPane.add(getMainPanel(), gridBagConstraints);
        }
        return contentPane;
    }

    /**
     * Lays out the form in a GridBagLayout. Column 0 holds the labels, column 1 holds the fields
     * spanning two or three columns, and column 2 holds the price-variance panel beside the price.
     * Rows run: client 0, currency 1, contract 2, contract size 3, side 4, summary 5, lots 6,
     * Request button 7, then the configurable status, price, journal and button rows. The summary
     * row has no label.
     */
    protected JPanel getMainPanel()
    {
        if (mainPanel == null)
        {
            GridBagConstraints gbc_clientLabel = new GridBagConstraints();
            gbc_clientLabel.gridx = 0;
            gbc_clientLabel.gridy = 0;
            gbc_clientLabel.insets = new Insets(2, 2, 2, 2);
            gbc_clientLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_currencyLabel = new GridBagConstraints();
            gbc_currencyLabel.gridx = 0;
            gbc_currencyLabel.gridy = 1;
            gbc_currencyLabel.insets = new Insets(2, 2, 2, 2);
            gbc_currencyLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_contractLabel = new GridBagConstraints();
            gbc_contractLabel.gridx = 0;
            gbc_contractLabel.gridy = 2;
            gbc_contractLabel.insets = new Insets(2, 2, 2, 2);
            gbc_contractLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_contractSizeLabel = new GridBagConstraints();
            gbc_contractSizeLabel.gridx = 0;
            gbc_contractSizeLabel.gridy = 3;
            gbc_contractSizeLabel.insets = new Insets(2, 2, 2, 2);
            gbc_contractSizeLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_byuSellLabel = new GridBagConstraints();
            gbc_byuSellLabel.gridx = 0;
            gbc_byuSellLabel.gridy = 4;
            gbc_byuSellLabel.insets = new Insets(2, 2, 2, 2);
            gbc_byuSellLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_lotsLabel = new GridBagConstraints();
            gbc_lotsLabel.gridx = 0;
            gbc_lotsLabel.gridy = 6;
            gbc_lotsLabel.insets = new Insets(2, 2, 2, 2);
            gbc_lotsLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_statusLabel = new GridBagConstraints();
            gbc_statusLabel.gridx = 0;
            gbc_statusLabel.gridy = statusRow;
            gbc_statusLabel.insets = new Insets(2, 2, 2, 2);
            gbc_statusLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_rateLabel = new GridBagConstraints();
            gbc_rateLabel.gridx = 0;
            gbc_rateLabel.gridy = rateRow;
            gbc_rateLabel.insets = new Insets(2, 2, 2, 2);
            gbc_rateLabel.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_clientCombo = new GridBagConstraints();
            gbc_clientCombo.gridx = 1;
            gbc_clientCombo.gridy = 0;
            gbc_clientCombo.weightx = 1.0;
            gbc_clientCombo.gridwidth = 2;
            gbc_clientCombo.insets = new Insets(2, 2, 2, 2);
            gbc_clientCombo.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_rateCodeField = new GridBagConstraints();
            gbc_rateCodeField.gridx = 1;
            gbc_rateCodeField.gridy = 1;
            gbc_rateCodeField.weightx = 1.0;
            gbc_rateCodeField.gridwidth = 2;
            gbc_rateCodeField.insets = new Insets(2, 2, 2, 2);
            gbc_rateCodeField.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_contractCombo = new GridBagConstraints();
            gbc_contractCombo.gridx = 1;
            gbc_contractCombo.gridy = 2;
            gbc_contractCombo.weightx = 1.0;
            gbc_contractCombo.gridwidth = 2;
            gbc_contractCombo.insets = new Insets(2, 2, 2, 2);
            gbc_contractCombo.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_lotSizeField = new GridBagConstraints();
            gbc_lotSizeField.gridx = 1;
            gbc_lotSizeField.gridy = 3;
            gbc_lotSizeField.weightx = 1.0;
            gbc_lotSizeField.gridwidth = 2;
            gbc_lotSizeField.insets = new Insets(2, 2, 2, 2);
            gbc_lotSizeField.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_buySellPanel = new GridBagConstraints();
            gbc_buySellPanel.gridx = 1;
            gbc_buySellPanel.gridy = 4;
            gbc_buySellPanel.gridwidth = 2;
            gbc_buySellPanel.anchor = GridBagConstraints.WEST;
            gbc_buySellPanel.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_summaryField = new GridBagConstraints();
            gbc_summaryField.gridx = 1;
            gbc_summaryField.gridy = 5;
            gbc_summaryField.weightx = 1.0;
            gbc_summaryField.gridwidth = 3;
            gbc_summaryField.insets = new Insets(2, 2, 2, 2);
            gbc_summaryField.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_lotPanel = new GridBagConstraints();
            gbc_lotPanel.gridx = 1;
            gbc_lotPanel.gridy = 6;
            gbc_lotPanel.gridwidth = 2;
            gbc_lotPanel.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_requestButton = new GridBagConstraints();
            gbc_requestButton.gridx = 1;
            gbc_requestButton.gridy = requestRow;
            gbc_requestButton.insets = new Insets(2, 2, 2, 2);
            gbc_requestButton.anchor = GridBagConstraints.WEST;
            GridBagConstraints gbc_statusField = new GridBagConstraints();
            gbc_statusField.gridx = 1;
            gbc_statusField.gridy = priceRow;
            gbc_statusField.weightx = 1.0;
            gbc_statusField.gridwidth = 3;
            gbc_statusField.insets = new Insets(2, 2, 2, 2);
            gbc_statusField.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_priceField = new GridBagConstraints();
            gbc_priceField.gridx = 1;
            gbc_priceField.gridy = quoteRow;
            gbc_priceField.weightx = 1.0;
            gbc_priceField.gridwidth = 1;
            gbc_priceField.insets = new Insets(2, 2, 2, 2);
            gbc_priceField.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_pceVarPabel = new GridBagConstraints();
            gbc_pceVarPabel.gridx = 2;
            gbc_pceVarPabel.gridy = pceVarRow;
            gbc_pceVarPabel.gridwidth = 1;
            gbc_pceVarPabel.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_journalArea = new GridBagConstraints();
            gbc_journalArea.gridx = 1;
            gbc_journalArea.gridy = journalRow;
            gbc_journalArea.weightx = 1.0;
            gbc_journalArea.gridwidth = 3;
            gbc_journalArea.insets = new Insets(2, 2, 2, 2);
            gbc_journalArea.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_buttonPanel = new GridBagConstraints();
            gbc_buttonPanel.gridx = 1;
            gbc_buttonPanel.gridy = buttonRow;
            gbc_buttonPanel.gridwidth = 2;
            gbc_buttonPanel.fill = GridBagConstraints.BOTH;
            GridBagConstraints gbc_closingLabel = new GridBagConstraints();
            gbc_closingLabel.gridx = 1;
            gbc_closingLabel.gridy = lastRow + 1;
            gbc_closingLabel.weightx = 1.0;
            gbc_closingLabel.gridwidth = 3;
            gbc_closingLabel.insets = new Insets(2, 2, 2, 2);
            gbc_closingLabel.fill = GridBagConstraints.HORIZONTAL;

            // Each label keeps its message key in a client property and is wired to messageBinder.
            // The binder is attached before setLocale, so the locale property change that
            // setLocale fires reaches it.
            clientLabel = new JLabel();
            clientLabel.setText("Client Code");
            clientLabel.putClientProperty("message.key", "label.client.code");
            clientLabel.addPropertyChangeListener(messageBinder);
            clientLabel.setLocale(getLocale());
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
            contractSizeLabel = new JLabel();
            contractSizeLabel.setText("Contract Size");
            contractSizeLabel.putClientProperty("message.key", "label.contract.size");
            contractSizeLabel.addPropertyChangeListener(messageBinder);
            contractSizeLabel.setLocale(getLocale());
            buySellLabel = new JLabel();
            buySellLabel.setText("Buy / Sell");
            buySellLabel.putClientProperty("message.key", "label.buy.sell");
            buySellLabel.addPropertyChangeListener(messageBinder);
            buySellLabel.setLocale(getLocale());
            lotsLabel = new JLabel();
            lotsLabel.setText("Lot(s)");
            lotsLabel.putClientProperty("message.key", "label.lots");
            lotsLabel.addPropertyChangeListener(messageBinder);
            lotsLabel.setLocale(getLocale());
            statusLabel = new JLabel();
            statusLabel.setText("Status");
            statusLabel.putClientProperty("message.key", "label.status");
            statusLabel.addPropertyChangeListener(messageBinder);
            statusLabel.setLocale(getLocale());
            rateLabel = new JLabel();
            rateLabel.setText("Rate");
            rateLabel.putClientProperty("message.key", "label.rate");
            rateLabel.addPropertyChangeListener(messageBinder);
            rateLabel.setLocale(getLocale());

            // Buy or Sell side
            ButtonGroup group = new ButtonGroup();
            // Adding the radios creates them. Their builders select the initial side, colour the
            // content panel and call updateSummary, which builds the contract and client combos.
            // Each lazy getter assigns its field before calling other getters, so these nested
            // calls find a widget already there instead of building it twice.
            group.add(getBuyRadio());
            group.add(getSellRadio());
            // Created in every case but added to the panel only when countdownEnabled is set.
            closingLabel = new JLabel();
            closingLabel.setText(messages.getMessage("label.closingDialogMessage", new Object[]{closeCountdown},
                session.getUserLocale()));
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            // Labels
            mainPanel.add(clientLabel, gbc_clientLabel);
            mainPanel.add(currencyLabel, gbc_currencyLabel);
            mainPanel.add(contractLabel, gbc_contractLabel);
            mainPanel.add(contractSizeLabel, gbc_contractSizeLabel);
            mainPanel.add(buySellLabel, gbc_byuSellLabel);
            mainPanel.add(lotsLabel, gbc_lotsLabel);
            mainPanel.add(statusLabel, gbc_statusLabel);
            mainPanel.add(rateLabel, gbc_rateLabel);
            // Data fields
            mainPanel.add(getClientCombo(), gbc_clientCombo);
            mainPanel.add(getRateCodeField(), gbc_rateCodeField);
            mainPanel.add(getContractCombo(), gbc_contractCombo);
            mainPanel.add(getLotSizeField(), gbc_lotSizeField);
            mainPanel.add(getBuySellPanel(), gbc_buySellPanel);
            mainPanel.add(getSummaryField(), gbc_summaryField);
            mainPanel.add(getLotPanel(), gbc_lotPanel);
            // The price-variance panel and the Request button appear only under their settings.
            // Code that calls getRequestButton still gets a working button even when it is not on
            // the panel.
            if (appContext.isPriceVarianceEnabled())
            {
                mainPanel.add(getPceVarPanel(), gbc_pceVarPabel);
            }
            if (appContext.isQuoteRequestMode())
            {
                mainPanel.add(getRequestButton(), gbc_requestButton);
            }

            mainPanel.add(getStatusField(), gbc_statusField);
            mainPanel.add(getPriceField(), gbc_priceField);
            mainPanel.add(getJournalArea(), gbc_journalArea);
            mainPanel.add(getButtonPanel(), gbc_buttonPanel);
            if (countdownEnabled)
            {
                mainPanel.add(closingLabel, gbc_closingLabel);
            }
            // A null side is treated as buy here, matching getBuyRadio, which selects Buy for side
            // B or for null.
            if ("B".equals(side) || side == null)
            {
                setSideColor(config.getBuyColor());
            }

            else if ("S".equals(side))
            {
                setSideColor(config.getSellColor());
            }
        }
        return mainPanel;
    }

    /**
     * Enabled only when the contract combo has items. A click requests a quote for the lot
     * currently in the lot combo.
     */
    private JButton getRequestButton()
    {
        if (requestButton == null)
        {
            requestButton = new JButton();
            requestButton.setText("Request");
            requestButton.putClientProperty("message.key", "button.request");
            requestButton.addPropertyChangeListener(messageBinder);
            requestButton.setLocale(getLocale());
            if (getContractCombo().getItemCount() > 0)
            {
                requestButton.setEnabled(true);
            }
            else
            {
                requestButton.setEnabled(false);
            }
            requestButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    if (!SwingUtilities.isEventDispatchThread())
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                requestQuote(getSelectedLot());
                            }
                        });
                    }
                    else
                    {
                        requestQuote(getSelectedLot());
                    }
                }
            });
        }
        return requestButton;
    }

    private JButton getAcceptButton()
    {
        if (acceptButton == null)
        {
            acceptButton = new JButton();
            acceptButton.setText("Accept");
            acceptButton.putClientProperty("message.key", "button.accept");
            acceptButton.addPropertyChangeListener(messageBinder);
            acceptButton.setLocale(getLocale());
            acceptButton.setEnabled(false);
            acceptButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0)
                {
                    acceptTrade();
                }
            });
        }
        return acceptButton;
    }

    /**
     * Apart from user clicks, its listeners are invoked directly with a null event by the quote
     * timer and by NOTIFY and CANCEL quote-mode messages. The handler ignores the event, so this
     * works.
     */
    private JButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.putClientProperty("message.key", "button.cancel");
            cancelButton.addPropertyChangeListener(messageBinder);
            cancelButton.setLocale(getLocale());
            cancelButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    cancelTrade();
                }
            });
        }
        return cancelButton;
    }

    /**
     * Shows the localised name of the rate code when the message source has one, otherwise the raw
     * code. onLocaleChanged repeats this lookup.
     */
    private JTextField getRateCodeField()
    {
        if (rateCodeField == null)
        {
            rateCodeField = new JTextField();
            rateCodeField.setEnabled(true);
            rateCodeField.setEditable(false);
            try
            {
                rateCodeField.setText(messages.getMessage(rate.getRateCode(), getLocale()));
            }
            catch (NoSuchMessageException ex)
            {
                rateCodeField.setText(rate.getRateCode());
            }
        }
        return rateCodeField;
    }

    /**
     * Built once. For the client selected at start, it checks trading restrictions and subscribes
     * that client to the rate here. The client combo's item listener is attached after that first
     * selection and so never sees it.
     */
    private JComboBox getContractCombo()
    {
        if (contractCombo == null)
        {
            contractCombo = new JComboBox();
            ClientVo currentClient = getSelectedClient();
            // check whether the selected client may trade the currency
            if (currentClient != null)
            {
                String cltCode = currentClient.getCltCode();
                String rateCode = rate.getRateCode();

                boolean isOpenRestricted = session.hasOpenRestriction(cltCode, rateCode);
                boolean isCloseRestricted = session.hasCloseRestriction(cltCode, rateCode);

                if (log.isDebugEnabled())
                {
                    log.info(new StringBuilder().append("OPEN  [").append(cltCode).append("] [").append(rateCode)
                        .append("]: ").append(isOpenRestricted).toString());
                    log.info(new StringBuilder().append("CLOSE [").append(cltCode).append("] [").append(rateCode)
                        .append("]: ").append(isCloseRestricted).toString());
                }
                // Either restriction blocks the client. The message keyed message.00053 is shown,
                // and the combo is populated for no client. That leaves it empty and disables the
                // side, lot and Request controls.
                if (!isOpenRestricted && !isCloseRestricted)
                {
                    session.subscribeRate(cltCode, rateCode, self);
                    populateContracts(currentClient);
                }
                else
                {
                    String message = messages.getMessage("message.00053", getLocale());
                    JOptionPane.showMessageDialog(getOwner(), message);
                    populateContracts((ClientVo) null);
                }
            }
            else
            {
                populateContracts(currentClient);
            }
        }
        return contractCombo;
    }

    private JTextField getLotSizeField()
    {
        if (lotSizeField == null)
        {
            lotSizeField = new JTextField();
            lotSizeField.setEditable(false);
            lotSizeField.setEnabled(true);
        }
        return lotSizeField;
    }

    /**
     * Recolours the dialog, refreshes the summary and, in automatic modes, replaces any open quote
     * with one for the new side.
     */
    private JRadioButton getSellRadio()
    {
        if (sellRadio == null)
        {
            sellRadio = new JRadioButton();
            sellRadio.setText("Sell");
            sellRadio.putClientProperty("message.key", "option.sell");
            sellRadio.addPropertyChangeListener(messageBinder);
            sellRadio.setLocale(getLocale());
            sellRadio.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    setSideColor(config.getSellColor());
                    updateBackground();

                    updateSummary();
                    if (!SwingUtilities.isEventDispatchThread())
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                                {
                                    if (quoteRequesting || quoteReceived)
                                    {
                                        ContractVo contract = getSelectedContract();
                                        if (contract != null)
                                        {
                                            // B is the side in effect before this click. By now
                                            // Sell is already selected, so getBuySellCode would
                                            // return S.
                                            String buySell = "B";
                                            String cont = contract.getCont();
                                            cancelQuoteRequest(buySell, cont);
                                        }
                                    }
                                    requestQuote(getSelectedLot());
                                    ignoreNextQuoteEnd = true;
                                    readyForQuoting = false;
                                }
                            }
                        });
                    }
                    else
                    {
                        if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                        {
                            if (quoteRequesting || quoteReceived)
                            {
                                ContractVo contract = getSelectedContract();
                                if (contract != null)
                                {
                                    String buySell = "B";
                                    String cont = contract.getCont();
                                    cancelQuoteRequest(buySell, cont);
                                }
                            }
                            requestQuote(getSelectedLot());
                            ignoreNextQuoteEnd = true;
                            readyForQuoting = false;
                        }
                    }
                }
            });

            // Initial selection from the constructor's side. setSelected does not fire the action
            // listener above, so no quote is requested here.
            if ("S".equals(side))
            {
                sellRadio.setSelected(true);
                setSideColor(config.getSellColor());
                updateSummary();
            }
        }
        return sellRadio;
    }

    private JRadioButton getBuyRadio()
    {
        if (buyRadio == null)
        {
            buyRadio = new JRadioButton();
            buyRadio.setText("Buy");
            buyRadio.putClientProperty("message.key", "option.buy");
            buyRadio.addPropertyChangeListener(messageBinder);
            buyRadio.setLocale(getLocale());
            buyRadio.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    setSideColor(config.getBuyColor());
                    updateBackground();
                    updateSummary();
                    if (!SwingUtilities.isEventDispatchThread())
                    {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run()
                            {
                                if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                                {
                                    if (quoteRequesting || quoteReceived)
                                    {
                                        ContractVo contract = getSelectedContract();
                                        if (contract != null)
                                        {
                                            // Mirror of the Sell handler: S is the side the user
                                            // is leaving.
                                            String buySell = "S";
                                            String cont = contract.getCont();
                                            cancelQuoteRequest(buySell, cont);
                                        }
                                    }
                                    requestQuote(getSelectedLot());
                                    ignoreNextQuoteEnd = true;
                                    readyForQuoting = false;
                                }
                            }
                        });
                    }
                    else
                    {
                        if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                        {
                            if (quoteRequesting || quoteReceived)
                            {
                                ContractVo contract = getSelectedContract();
                                if (contract != null)
                                {
                                    String buySell = "S";
                                    String cont = contract.getCont();
                                    cancelQuoteRequest(buySell, cont);
                                }
                            }
                            requestQuote(getSelectedLot());
                            ignoreNextQuoteEnd = true;
                            readyForQuoting = false;
                        }
                    }
                }
            });

            // Buy is the default. It is also chosen when no side was given.
            if ("B".equals(side) || side == null)
            {
                buyRadio.setSelected(true);
                setSideColor(config.getBuyColor());
                updateSummary();
            }
        }
        return buyRadio;
    }

    private JTextField getStatusField()
    {
        if (statusField == null)
        {
            statusField = new JTextField();
            statusField.setEditable(false);
            statusField.setEnabled(true);
        }
        return statusField;
    }

    private JTextField getPriceField()
    {
        if (priceField == null)
        {
            priceField = new JTextField();
            priceField.setEditable(false);
            priceField.setEnabled(true);
        }
        return priceField;
    }

    /**
     * Relabels every localised widget. Request and Cancel are relabelled only in quote-request
     * mode, the only mode in which they are on the panel. The rate code text is looked up with
     * getLocale() rather than the locale argument.
     */
    @Override
    public synchronized void onLocaleChanged(Locale locale)
    {
        super.onLocaleChanged(locale);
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
        if (appContext.isQuoteRequestMode())
        {
            getRequestButton().setLocale(locale);
            getCancelButton().setLocale(locale);
        }
        getAcceptButton().setLocale(locale);
        try
        {
            rateCodeField.setText(messages.getMessage(rate.getRateCode(), getLocale()));
        }
        catch (NoSuchMessageException ex)
        {
            rateCodeField.setText(rate.getRateCode());
        }
    }

    /**
     * Only connection status 154 is reported to the user, through message.00036 with that status
     * as its argument. Any other status is ignored here.
     */
    @Override
    public synchronized void onConnectionError(ConnectionVo connectionVo)
    {
        if (connectionVo.getStatus() == 154)
        {
            Object[] args = {154};
            String message = messages.getMessage("message.00036", args, getLocale());
            JOptionPane.showMessageDialog(this, message);
        }
    }

    /**
     * Dispatches on the message state. NOTIFY for this rate, and CANCEL for this user, client and
     * contract, act as a Cancel click. CANCEL_QUOTE clears the price and re-enables the inputs. A
     * matching RESPONSE starts quoting. Any other state only reaches the debug log.
     */
    @Override
    public synchronized void onQuoteModeChanged(QuoteModeVo quoteModeVo)
    {
        if ("NOTIFY".equals(quoteModeVo.getState()))
        {
            if (rate.getRateCode().equals(quoteModeVo.getRateCode()))
            {
                log.debug(new StringBuilder().append("PROCESSING: ").append(quoteModeVo).toString());
                ActionListener[] listeners = getCancelButton().getActionListeners();
                for (int i = 0; i < listeners.length; i++)
                {
                    listeners[i].actionPerformed(null);
                }
            }
        }
        else if ("CANCEL".equals(quoteModeVo.getState()))
        {
            // A CANCEL applies only when the user code, client code and contract all match the
            // current selection. With no client or contract selected, it is dropped without
            // logging.
            ClientVo selectedClientVo = getSelectedClient();
            ContractVo selectedContractVo = getSelectedContract();
            if (selectedClientVo != null && selectedContractVo != null)
            {
                String selectedUserCode = session.getUserCode();
                String selectedCltCode = selectedClientVo.getCltCode();
                String selectedCont = selectedContractVo.getCont();
                if (selectedUserCode.equals(quoteModeVo.getUserCode())
                    && selectedCltCode.equals(quoteModeVo.getCltCode())
                    && selectedCont.equals(quoteModeVo.getCont()))
                {
                    log.debug(new StringBuilder().append("PROCESSING: ").append(quoteModeVo).toString());
                    ActionListener[] listeners = getCancelButton().getActionListeners();
                    for (int i = 0; i < listeners.length; i++)
                    {
                        listeners[i].actionPerformed(null);
                    }
                }
                else
                {
                    log.debug(new StringBuilder().append("IGNORING: ").append(quoteModeVo).toString());
                }
            }
        }
        else if ("CANCEL_QUOTE".equals(quoteModeVo.getState()))
        {
            // Unlike the two reset methods, this clears the display and re-enables the inputs
            // without changing the quote flags or sending anything. A combo with a single item
            // stays locked.
            getStatusField().setText("");
            getPriceField().setText("");
            getJournalArea().setText("");
            journalCount = 0;
            if (getClientCombo().getItemCount() == 1)
            {
                getClientCombo().setEnabled(false);
            }
            else
            {
                getClientCombo().setEnabled(true);
            }
            if (getContractCombo().getItemCount() == 1)
            {
                getContractCombo().setEnabled(false);
            }
            else
            {
                getContractCombo().setEnabled(true);
            }
            getBuyRadio().setEnabled(true);
            getSellRadio().setEnabled(true);
            getLotCombo().setEnabled(true);
            getLotPlusButton().setEnabled(true);
            getLotMinusButton().setEnabled(true);
            if (appContext.isQuoteRequestMode())
            {
                getRequestButton().setEnabled(true);
            }
            getAcceptButton().setEnabled(false);
        }
        else if ("RESPONSE".equals(quoteModeVo.getState()))
        {
            ClientVo selectedClientVo = getSelectedClient();
            ContractVo selectedContractVo = getSelectedContract();
            if (selectedClientVo != null && selectedContractVo != null)
            {
                String selectedUserCode = session.getUserCode();
                String selectedCltCode = selectedClientVo.getCltCode();
                String selectedCont = selectedContractVo.getCont();
                if (selectedUserCode.equals(quoteModeVo.getUserCode())
                    && selectedCltCode.equals(quoteModeVo.getCltCode())
                    && selectedCont.equals(quoteModeVo.getCont()))
                {
                    log.debug(new StringBuilder().append("PROCESSING: ").append(quoteModeVo).toString());

                    // Kept even when orderValid is false, so later cancels and quote updates use
                    // this mode.
                    quoteMode = quoteModeVo;
                    // A response to a request that failed validation changes nothing else.
                    if (orderValid)
                    {
                        quoteReceived = true;
                        if (quoteModeVo.getRtn() == 0)
                        {
                            getStatusField().setText(messages.getMessage("message.quoting", getLocale()));
                            // Non-zero rtn shows quote.service.not.available. With rtn zero in
                            // mode A, the price is the cached rate with the client's spread
                            // applied. In mode M nothing is shown until quote updates arrive. The
                            // quote timer starts here for mode A and in onQuoteUpdate for mode M.
                            if ("A".equals(quoteModeVo.getMode()))
                            {
                                startQuoteTimer();
                                readyForQuoting = true;
                                RateVo currentRateVo = rateCache.getRate(rate.getRateCode());
                                RateVo rateVo = new RateVo();
                                // Spring's copyProperties copies from the first argument into the
                                // second. applySpread therefore works on a private copy and leaves
                                // the cached rate as it was.
                                BeanUtils.copyProperties(currentRateVo, rateVo);
                                SpreadVo spread = spreadCache.getSpread(selectedClientVo.getSpdCode(), rateVo
                                    .getSpdGrp());
                                RateFilter.applySpread(rateVo, spread, selectedClientVo);
                                updateChangeColors(rateVo.getChange());

                                if ("D".equals(selectedContractVo.getQuoteMtd()))
                                {
                                    if (getBuyRadio().isSelected())
                                    {
                                        getPriceField().setText(rateVo.getDisplayAsk().toString());
                                        updatePriceHistory(rateVo.getDisplayAsk(), rateVo.getLastUdt());
                                    }
                                    else if (getSellRadio().isSelected())
                                    {
                                        getPriceField().setText(rateVo.getDisplayBid().toString());
                                        updatePriceHistory(rateVo.getDisplayBid(), rateVo.getLastUdt());
                                    }
                                }
                                else if ("I".equals(selectedContractVo.getQuoteMtd()))
                                {
                                    if (getBuyRadio().isSelected())
                                    {
                                        getPriceField().setText(rateVo.getDisplayBid().toString());
                                        updatePriceHistory(rateVo.getDisplayBid(), rateVo.getLastUdt());
                                    }
                                    else if (getSellRadio().isSelected())
                                    {
                                        getPriceField().setText(rateVo.getDisplayAsk().toString());
                                        updatePriceHistory(rateVo.getDisplayAsk(), rateVo.getLastUdt());
                                    }
                                }
                                getAcceptButton().setEnabled(true);
                            }
                            else if ("M".equals(quoteModeVo.getMode()))
                            {
                                // NOTE: manual quotes arrive as separate quote updates
                            }
                        }
                        else
                        {
                            getStatusField().setText(
                                messages.getMessage("message.quote.service.not.available", getLocale()));
                        }
                    }
                }
                else
                {
                    log.debug(new StringBuilder().append("IGNORING: ").append(quoteModeVo).toString());
                }
            }
        }
        if (log.isDebugEnabled())
        {
            log.debug(new StringBuilder().append("quoteModeReceived: ").append(quoteReceived).toString());
            log.debug(new StringBuilder().append("readyForQuoting  : ").append(readyForQuoting).toString());
        }
    }

    /**
     * Takes a quote update for the current user, client and contract unless Cancel has been
     * pressed since the last request. Example: a previous bid of 1.2345 and a new bid of 1.2350
     * give a change of 0.0005, which colours the price as rising. The price is then chosen by
     * quote method and side exactly as for a RESPONSE.
     */
    @Override
    public synchronized void onQuoteUpdate(QuoteVo quoteVo)
    {
        ClientVo selectedClientVo = getSelectedClient();
        ContractVo selectedContractVo = getSelectedContract();
        if (selectedClientVo != null && selectedContractVo != null)
        {
            String selectedUserCode = session.getUserCode();
            String selectedCltCode = selectedClientVo.getCltCode();
            String selectedCont = selectedContractVo.getCont();
            if (selectedUserCode.equals(quoteVo.getUserCode())
                && selectedCltCode.equals(quoteVo.getCltCode())
                && selectedCont.equals(quoteVo.getCont())
                && !quoteCancelled)
            {
                log.debug(new StringBuilder().append("PROCESSING: ").append(quoteVo).toString());
                // In mode M each update restarts the quote timer, so a manual quote stays open
                // while updates keep coming.
                if (quoteMode != null)
                {
                    if ("M".equals(quoteMode.getMode()))
                    {
                        startQuoteTimer();
                    }
                }
                // The first update after the dialog opens has no previous quote, so its change is
                // whatever the update itself carried.
                if (lastQuote != null)
                {
                    quoteVo.setChange(quoteVo.getBid().subtract(lastQuote.getBid()));
                }
                lastQuote = quoteVo;

                RateVo rateVo = new RateVo();
                rateVo.setBid(quoteVo.getBid());
                rateVo.setAsk(quoteVo.getAsk());
                rateVo.setDps(selectedContractVo.getDps());
                rateVo.setChange(quoteVo.getChange());

                // Mode M shows the quoted bid and ask as given. Any other mode applies the
                // client's spread to them first.
                if ("M".equals(quoteMode.getMode()))
                {
                    rateVo.setDisplayBid(quoteVo.getBid());
                    rateVo.setDisplayAsk(quoteVo.getAsk());
                }
                else
                {
                    SpreadVo spread = spreadCache.getSpread(selectedClientVo.getSpdCode(), rateVo.getSpdGrp());
                    RateFilter.applySpread(rateVo, spread, selectedClientVo);
                }
                updateChangeColors(rateVo.getChange());
                if ("D".equals(selectedContractVo.getQuoteMtd()))
                {
                    if (getBuyRadio().isSelected())
                    {
                        getPriceField().setText(rateVo.getDisplayAsk().toString());
                        updatePriceHistory(rateVo.getDisplayAsk(), rateVo.getLastUdt());
                    }
                    else if (getSellRadio().isSelected())
                    {
                        getPriceField().setText(rateVo.getDisplayBid().toString());
                        updatePriceHistory(rateVo.getDisplayBid(), rateVo.getLastUdt());
                    }
                }
                else if ("I".equals(selectedContractVo.getQuoteMtd()))
                {
                    if (getBuyRadio().isSelected())
                    {
                        getPriceField().setText(rateVo.getDisplayBid().toString());
                        updatePriceHistory(rateVo.getDisplayBid(), rateVo.getLastUdt());
                    }
                    else if (getSellRadio().isSelected())
                    {
                        getPriceField().setText(rateVo.getDisplayAsk().toString());
                        updatePriceHistory(rateVo.getDisplayAsk(), rateVo.getLastUdt());
                    }
                }
                getAcceptButton().setEnabled(true);
            }
            else
            {
                log.debug(new StringBuilder().append("[##### Cancelling quote=").append(quoteCancelled)
                    .append("] IGNORING: ").append(quoteVo).toString());
            }
        }
    }

    @Override
    public void onQuoteConfigChanged(QuoteConfigVo quoteConfigVo)
    {
        String qcStatus = quoteConfigVo.getQuoteConfigStatus();
        log.info(new StringBuilder().append("Status: previous = ").append(previousQuoteConfigStatus)
            .append(", current = ").append(qcStatus).toString());

        // Accept button is only enabled again when status "I" is received.
        getAcceptButton().setEnabled(false);

        quoteConfig = quoteConfigVo;
        if ("N".equals(qcStatus))
        {
            readyForQuoting = false;
            getRequestButton().setEnabled(false);
        }
        else if ("I".equals(qcStatus))
        {
            readyForQuoting = true;
            refreshQuote();
            getAcceptButton().setEnabled(true);
        }
        else if ("S".equals(qcStatus))
        {
            readyForQuoting = false;
            getPriceField().setText("");
            getJournalArea().setText("");
            journalCount = 0;
        }
        else if ("E".equals(qcStatus))
        {
            if ("N".equals(previousQuoteConfigStatus)
                || "I".equals(previousQuoteConfigStatus)
                || "S".equals(previousQuoteConfigStatus))
            {
                if (!ignoreNextQuoteEnd)
                {
                    resetQuoteRequest();
                }
                else
                {
                    ignoreNextQuoteEnd = false;
                }
            }
            // else ignore
        }
        // Recorded for every status, including unlisted ones and ones that were absorbed.
        previousQuoteConfigStatus = qcStatus;
    }

    /**
     * Repaints only when a quote mode is known, a quote has been received and quoting is ready.
     * Even then, only an update for this dialog's rate code replaces rate. When quoting is not
     * ready, any rate change, including a null one, clears the price and journal. When quoting is
     * ready but another condition fails, nothing happens.
     */
    @Override
    public synchronized void onRateChanged(RateVo rateVo, String quoteType)
    {
        if (rateVo != null && quoteMode != null && quoteReceived && readyForQuoting)
        {
            if (rate.getRateCode().equals(rateVo.getRateCode()))
            {
                rate = rateVo;
                refreshQuote();
            }
        }
        else
        {
            if (!readyForQuoting)
            {
                getPriceField().setText("");
                getJournalArea().setText("");
                journalCount = 0;
            }
        }
    }

    /**
     * Repaints the price from the current rate. It needs a client and a contract to be selected.
     * Mode M shows the rate adjusted by the quote configuration's amount and spread. Any other
     * mode applies the client's spread. The displayed price is then chosen by quote method and
     * side, as in the callbacks.
     */
    private void refreshQuote()
    {
        if (rate == null)
        {
            return;
        }
        ClientVo selectedClientVo = getSelectedClient();
        ContractVo selectedContractVo = getSelectedContract();
        if (selectedClientVo != null && selectedContractVo != null)
        {
            RateVo rateVo = new RateVo();
            // Works on a copy, so neither the spread nor the adjustment changes rate itself.
            BeanUtils.copyProperties(rate, rateVo);
            SpreadVo spread = spreadCache.getSpread(selectedClientVo.getSpdCode(), rateVo.getSpdGrp());
            if ("M".equals(quoteMode.getMode()))
            {
                // Manual mode shows the rate adjusted by the quote configuration
                if (quoteConfig != null)
                {
                    // In mode M with a configuration not in status I, the price is left untouched.
                    // With no configuration at all, the copied rate's own display prices are
                    // shown.
                    if (!"I".equals(quoteConfig.getQuoteConfigStatus()))
                    {
                        return;
                    }
                    // If adjust throws, the error is logged and the copy made above is shown
                    // unadjusted.
                    try
                    {
                        BeanUtils.copyProperties(RateAdjuster.adjust(rate, quoteConfig.getQuoteConfigRateAdjAmt(),
                            quoteConfig.getQuoteConfigRateAdjSpd()), rateVo);
                        rateVo.setDisplayBid(rateVo.getBid());
                        rateVo.setDisplayAsk(rateVo.getAsk());
                    }
                    catch (Exception e)
                    {
                        log.error(e.getMessage(), e);
                    }
                }
            }
            else
            {
                RateFilter.applySpread(rateVo, spread, selectedClientVo);
            }
            updateChangeColors(rateVo.getChange());
            if ("D".equals(selectedContractVo.getQuoteMtd()))
            {
                if (getBuyRadio().isSelected())
                {
                    getPriceField().setText(rateVo.getDisplayAsk().toString());
                    updatePriceHistory(rateVo.getDisplayAsk(), rateVo.getLastUdt());
                }
                else if (getSellRadio().isSelected())
                {
                    getPriceField().setText(rateVo.getDisplayBid().toString());
                    updatePriceHistory(rateVo.getDisplayBid(), rateVo.getLastUdt());
                }
            }
            else if ("I".equals(selectedContractVo.getQuoteMtd()))
            {
                if (getBuyRadio().isSelected())
                {
                    getPriceField().setText(rateVo.getDisplayBid().toString());
                    updatePriceHistory(rateVo.getDisplayBid(), rateVo.getLastUdt());
                }
                else if (getSellRadio().isSelected())
                {
                    getPriceField().setText(rateVo.getDisplayAsk().toString());
                    updatePriceHistory(rateVo.getDisplayAsk(), rateVo.getLastUdt());
                }
            }
        }
    }

    /**
     * Second half of a deferred quote request. While requestQuote is waiting (quoteRequesting set,
     * quoteRequestSent clear), each trade info for the selected client and contract rechecks the
     * quote checker. The first time nothing is pending, the request goes out with the current side
     * and lot.
     */
    @Override
    public void onTradeInfo(TradeInfoVo tradeInfoVo)
    {
        if (log.isTraceEnabled())
        {
            log.trace(new StringBuilder().append("quoteRequesting : ").append(quoteRequesting).toString());
            log.trace(new StringBuilder().append("quoteRequestSent: ").append(quoteRequestSent).toString());
            log.trace(new StringBuilder().append("tradeInfoVo     : ").append(tradeInfoVo).toString());
        }
        if (quoteRequesting && !quoteRequestSent)
        {
            String lot = getSelectedLot();
            // setScale(1) without a rounding mode turns "2" into 2.0, but BigDecimal throws for a
            // lot with two or more decimal places, such as "0.25".
            BigDecimal selectedLot = new BigDecimal(lot).setScale(1);
            ClientVo selectedClientVo = getSelectedClient();
            ContractVo selectedContractVo = getSelectedContract();
            String selectedCltCode = selectedClientVo.getCltCode();
            String selectedCont = selectedContractVo.getCont();
            if (tradeInfoVo.getCltCode().equals(selectedCltCode) && tradeInfoVo.getCont().equals(selectedCont))
            {
                // quoteRequestSent is set before sending, so trade info arriving later does not
                // send a second request.
                if (!quoteChecker.isTradeInfoPending(selectedCltCode, selectedCont, selectedLot))
                {
                    quoteRequestSent = true;
                    String buySell = "";
                    if (getBuyRadio().isSelected())
                    {
                        buySell = "B";
                    }
                    else if (getSellRadio().isSelected())
                    {
                        buySell = "S";
                    }
                    session.sendQuoteRequest(selectedCltCode, buySell, selectedCont, selectedLot, Boolean.TRUE);
                }
            }
        }
    }

    private JPanel getButtonPanel()
    {
        if (buttonPanel == null)
        {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setVgap(2);
            flowLayout.setHgap(2);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(flowLayout);
            buttonPanel.add(getAcceptButton(), null);
            // Accept is always on the panel. The spacer and the Cancel button are added only in
            // quote-request mode.
            if (appContext.isQuoteRequestMode())
            {
                buttonPanel.add(new JLabel("     "), null);
                buttonPanel.add(getCancelButton(), null);
            }
        }
        return buttonPanel;
    }

    /**
     * Logs the close, unsubscribes the selected client from the rate and removes every listener
     * added in the constructor, then disposes the window. Accept, Cancel, the window close button
     * and the auto-close countdown all end here, so each of those paths releases the
     * subscriptions.
     */
    @Override
    public void dispose()
    {
        String userCode = session.getLoginId();
        String aeCode = session.getUserCode();
        String clientCode = getClientCode();
        String notation = "logging.close.dialog";
        String[] args = {DIALOG_NAME};
        TradeLogger.getInstance().log(userCode, aeCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, notation,
            args);
        // Only the client selected now is unsubscribed here. A client that was left earlier was
        // unsubscribed by the client combo's DESELECTED handling.
        ClientVo selectedClientVo = getSelectedClient();
        if (selectedClientVo != null)
        {
            String selectedCltCode = selectedClientVo.getCltCode();
            String selectedRateCode = rate.getRateCode();
            session.unsubscribeRate(selectedCltCode, selectedRateCode, self);
        }
        session.removeConnectionListener((ConnectionListener) this);
        session.removeTradeListener((TradeListener) this);
        session.removeQuoteModeListener((QuoteModeListener) this);
        rateCache.removeRateListener(this);
        quoteChecker.removeListener(this);
        super.dispose();
    }

    /**
     * Acts only in quote-request mode. The first call builds a one-shot timer and later calls
     * restart it, which gives the full delay again. Ct_quote_time is read in milliseconds, and
     * only when the timer is first built. A value of 30000 gives thirty seconds, a blank or
     * missing value keeps sixty, and a non-numeric value makes parseInt throw.
     */
    private void startQuoteTimer()
    {
        if (appContext.isQuoteRequestMode())
        {
            if (quoteTimer == null)
            {
                ActionListener actionListener = new ActionListener() {

                    // Expiry behaves like a Cancel click, which cancels the open quote.
                    @Override
                    public void actionPerformed(ActionEvent arg0)
                    {
                        ActionListener[] listeners = getCancelButton().getActionListeners();
                        for (int i = 0; i < listeners.length; i++)
                        {
                            listeners[i].actionPerformed(null);
                        }
                    }

                };
                // 1 minute by default
                int delay = 1000 * 60;
                SystemParamVo systemParamVo = session.getSystemParam("Ct_quote_time");
                if (systemParamVo != null)
                {
                    String value = systemParamVo.getVal();
                    if (StringUtils.isNotBlank(value))
                    {
                        delay = Integer.parseInt(value);
                    }
                }
                System.out.println(new StringBuilder().append("XXXXXXXXXX delay: ").append(delay).toString());
                quoteTimer = new Timer(delay, actionListener);
                quoteTimer.setRepeats(false);
                quoteTimer.start();
            }
            else
            {
                quoteTimer.restart();
            }
        }
    }

    /**
     * Stops the timer only. A later startQuoteTimer restarts the same timer with its original
     * delay.
     */
    private void stopQuoteTimer()
    {
        if (quoteTimer != null)
        {
            quoteTimer.stop();
        }
    }

    private JComboBox getClientCombo()
    {
        if (clientCombo == null)
        {

            clientCombo = new JComboBox();
            List<ClientVo> clientList = null;

            // User type A gets a leading placeholder with no client, then only clients passing the
            // usable-fund-or-open-position filter. Those come from all clients when its AE record
            // has isEtradeInDirectSingle set, otherwise only clients under its own code. Other
            // user types get every client and no placeholder.
            if ("A".equals(session.getUserType()))
            {
                String selectClientCode = messages.getMessage("option.please.select.client", getLocale());
                // Add "Please Select ..." entry to combobox
                ClientItem pleaseSelectItem = new ClientItem(null, selectClientCode);
                clientCombo.addItem(pleaseSelectItem);
                String aeCode = session.getUserCode();
                AeVo ae = aeCache.getAe(aeCode);
                if (ae != null && ae.isEtradeInDirectSingle())
                {
                    clientList = clientCache.getClients(ClientFilter.HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION);
                }
                else
                {
                    clientList = clientCache.getClientsByFilterAndAeCode(
                        ClientFilter.HAS_POSITIVE_USABLE_FUND_OR_OPEN_POSITION, aeCode);
                }
            }
            else
            {
                clientList = clientCache.getAllClients();
            }

            if (clientList != null)
            {
                for (ClientVo clientVo : clientList)
                {
                    String text = new StringBuilder().append(clientVo.getCltCode()).append(" - ")
                        .append(clientVo.getName()).toString();
                    ClientItem item = new ClientItem(clientVo, text);
                    clientCombo.addItem(item);
                }
            }

            // Disable the combobox if there is no choices for the client.
            if (clientCombo.getItemCount() == 1)
            {
                // With one item, the combo is locked. For user type A that item is only the
                // placeholder; for other types it is a single client, which the combo selected
                // when it was added.
                clientCombo.setEnabled(false);
            }
            else if (clientCombo.getItemCount() > 1)
            {
                clientCombo.setEnabled(true);
                // Only one client in the list, select the client
                if (clientCombo.getItemCount() == 2 && clientList.size() == 1)
                {
                    // Example: user type A with one client has two items (placeholder and client)
                    // and a list of one, so the client is selected. Another user type with two
                    // clients also has two items, but a list of two, so nothing is selected here.
                    clientCombo.setSelectedIndex(1);
                }
            }
            else
            {
                clientCombo.setEnabled(false);
            }

            // Added after the initial selection, so the initial client is handled in
            // getContractCombo rather than here. On a change, Swing fires DESELECTED for the old
            // item before SELECTED for the new one. The old subscription is therefore dropped
            // before the new client is checked and subscribed.
            clientCombo.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e)
                {

                    log.debug("XXXXX comboBoxClientCode.itemStateChanged() ...");

                    if (ItemEvent.SELECTED == e.getStateChange())
                    {
                        log.debug(new StringBuilder().append("SELECTED: ").append(e.getItem()).toString());
                        Object obj = e.getItem();
                        ClientVo clientVo = ((ClientItem) obj).getClient();
                        // clientVo is supposed to be null when Please Select ... is selected
                        if (clientVo != null)
                        {
                            String selectedCltCode = clientVo.getCltCode();
                            String selectedRateCode = rate.getRateCode();

                            boolean isOpenRestricted = session.hasOpenRestriction(selectedCltCode, selectedRateCode);
                            boolean isCloseRestricted = session.hasCloseRestriction(selectedCltCode, selectedRateCode);

                            if (log.isDebugEnabled())
                            {
                                log.debug(new StringBuilder().append("OPEN  [").append(selectedCltCode).append("] [")
                                    .append(selectedRateCode).append("]: ").append(isOpenRestricted).toString());
                                log.debug(new StringBuilder().append("CLOSE [").append(selectedCltCode).append("] [")
                                    .append(selectedRateCode).append("]: ").append(isCloseRestricted).toString());
                            }
                            // Same restriction check as in getContractCombo. A restricted client
                            // is not subscribed, gets message.00053 and an empty contract list,
                            // which disables the trading inputs.
                            if (!isOpenRestricted && !isCloseRestricted)
                            {
                                session.subscribeRate(selectedCltCode, selectedRateCode, self);
                                onClientChanged(clientVo);
                            }
                            else
                            {
                                String message = messages.getMessage("message.00053", getLocale());
                                JOptionPane.showMessageDialog(getOwner(), message);
                                onClientChanged((ClientVo) null);
                            }

                        }
                        else
                        {
                            onClientChanged((ClientVo) null);
                        }
                    }
                    else if (ItemEvent.DESELECTED == e.getStateChange())
                    {
                        // The placeholder has no client and no subscription, so deselecting it
                        // does nothing.
                        log.debug(new StringBuilder().append("DESELECTED: ").append(e.getItem()).toString());
                        Object obj = e.getItem();
                        ClientVo clientVo = ((ClientItem) obj).getClient();
                        // clientVo is supposed to be null when Please Select ... is selected
                        if (clientVo != null)
                        {
                            String selectedCltCode = clientVo.getCltCode();
                            String selectedRateCode = rate.getRateCode();
                            // unsubscribe
                            log.debug(new StringBuilder().append("this: ").append(self).toString());
                            session.unsubscribeRate(selectedCltCode, selectedRateCode, self);
                        }
                    }

                }

            });

        }
        return clientCombo;
    }

    /**
     * Clears the flags and display and re-enables the inputs; a combo with a single item stays
     * locked. When a client and contract are known and a RESPONSE has set the quote mode, it sends
     * a cancel with that mode, using zero for a lot that is not a number. The side and contract to
     * cancel come from the caller and may differ from what the widgets now show.
     */
    private synchronized void cancelQuoteRequest(String buySell, String cont)
    {
        log.debug("XXXXX Entering requestCancelQuote() ...");

        // Layout to be cleared
        quoteReceived = false;
        readyForQuoting = false;
        quoteRequesting = false;
        quoteRequestSent = false;
        getStatusField().setText("");
        getPriceField().setText("");
        getJournalArea().setText("");
        journalCount = 0;
        if (getClientCombo().getItemCount() == 1)
        {
            getClientCombo().setEnabled(false);
        }
        else
        {
            getClientCombo().setEnabled(true);
        }
        if (getContractCombo().getItemCount() == 1)
        {
            getContractCombo().setEnabled(false);
        }
        else
        {
            getContractCombo().setEnabled(true);
        }
        getBuyRadio().setEnabled(true);
        getSellRadio().setEnabled(true);
        getLotCombo().setEnabled(true);
        getLotPlusButton().setEnabled(true);
        getLotMinusButton().setEnabled(true);
        if (appContext.isQuoteRequestMode())
        {
            getRequestButton().setEnabled(true);
        }
        getAcceptButton().setEnabled(false);

        ClientVo clientVo = getSelectedClient();
        if (clientVo != null && cont != null)
        {
            String cltCode = clientVo.getCltCode();

            if (quoteMode != null)
            {
                String quoteMode1 = quoteMode.getMode();
                String lot = getSelectedLot();
                BigDecimal lotAmt = BigDecimal.ZERO;
                if (NumberUtils.isNumber(lot))
                {
                    lotAmt = new BigDecimal(lot);
                }
                session.sendCancelQuote(cltCode, buySell, cont, lotAmt, quoteMode1);
                log.debug(new StringBuilder().append("cancel quote request sent: [").append(cltCode).append("] [")
                    .append(buySell).append("] [").append(lotAmt).append("] [").append(cont).append("] [")
                    .append(quoteMode1).append("]").toString());
            }
        }

    }

    /*
     * Clears the quote state and re-enables the inputs without sending a cancel request.
     */
    private synchronized void resetQuoteRequest()
    {
        // Called only from onQuoteConfigChanged, when status E ends the quote.
        log.debug("XXXXXXXXXXXXXXX Entering requestCancelQuote() ...");

        // Layout to be cleared
        quoteReceived = false;
        readyForQuoting = false;
        quoteRequesting = false;
        quoteRequestSent = false;
        getStatusField().setText("");
        getPriceField().setText("");
        getJournalArea().setText("");
        journalCount = 0;
        if (getClientCombo().getItemCount() == 1)
        {
            getClientCombo().setEnabled(false);
        }
        else
        {
            getClientCombo().setEnabled(true);
        }
        if (getContractCombo().getItemCount() == 1)
        {
            getContractCombo().setEnabled(false);
        }
        else
        {
            getContractCombo().setEnabled(true);
        }
        getBuyRadio().setEnabled(true);
        getSellRadio().setEnabled(true);
        getLotCombo().setEnabled(true);
        getLotPlusButton().setEnabled(true);
        getLotMinusButton().setEnabled(true);
        if (appContext.isQuoteRequestMode())
        {
            getRequestButton().setEnabled(true);
        }
        getAcceptButton().setEnabled(false);

        ClientVo clientVo = getSelectedClient();
        if (clientVo != null)
        {
            String cltCode = clientVo.getCltCode();

            if (quoteMode != null)
            {
                String quoteMode1 = quoteMode.getMode();
                String lot = getSelectedLot();
                BigDecimal lotAmt = BigDecimal.ZERO;
                if (NumberUtils.isNumber(lot))
                {
                    lotAmt = new BigDecimal(lot);
                }
            }
        }

    }

    // =========================================================================
    // PANELS, COMPONENTS & LISTENERS
    // =========================================================================
    // Lot Panel
    private JPanel getLotPanel()
    {
        // The lot combo takes the spare width, and the + and - buttons sit to its right.
        if (lotPanel == null)
        {
            GridBagConstraints gbc_lotCombo = new GridBagConstraints();
            gbc_lotCombo.gridx = 2;
            gbc_lotCombo.gridy = 0;
            gbc_lotCombo.weightx = 1.0;
            gbc_lotCombo.insets = new Insets(2, 2, 2, 2);
            gbc_lotCombo.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gbc_lotPlusButton = new GridBagConstraints();
            gbc_lotPlusButton.gridx = 3;
            gbc_lotPlusButton.gridy = 0;
            gbc_lotPlusButton.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gbc_lotMinusButton = new GridBagConstraints();
            gbc_lotMinusButton.gridx = 4;
            gbc_lotMinusButton.gridy = 0;
            gbc_lotMinusButton.insets = new Insets(2, 2, 2, 2);
            lotPanel = new JPanel();
            lotPanel.setLayout(new GridBagLayout());
            lotPanel.add(getLotCombo(), gbc_lotCombo);
            lotPanel.add(getLotPlusButton(), gbc_lotPlusButton);
            lotPanel.add(getLotMinusButton(), gbc_lotMinusButton);
        }
        return lotPanel;
    }

    /**
     * Places the variance-type combo and the spinner side by side, with the spinner taking the
     * spare width.
     */
    private JPanel getPceVarPanel()
    {
        if (pceVarPanel == null)
        {
            GridBagConstraints gbc_pceVarTypeCombo = new GridBagConstraints();
            gbc_pceVarTypeCombo.gridx = 0;
            gbc_pceVarTypeCombo.gridy = 0;
            gbc_pceVarTypeCombo.insets = new Insets(2, 2, 2, 2);
            gbc_pceVarTypeCombo.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gbc_pceVarTypeCombo2 = new GridBagConstraints();
            gbc_pceVarTypeCombo2.gridx = 1;
            gbc_pceVarTypeCombo2.gridy = 0;
            gbc_pceVarTypeCombo2.weightx = 1.0;
            gbc_pceVarTypeCombo2.fill = GridBagConstraints.BOTH;
            gbc_pceVarTypeCombo2.anchor = GridBagConstraints.WEST;
            gbc_pceVarTypeCombo2.insets = new Insets(2, 2, 2, 2);
            GridBagConstraints gbc_pipsField = new GridBagConstraints();
            gbc_pipsField.gridx = 0;
            gbc_pipsField.gridy = 1;
            gbc_pipsField.fill = GridBagConstraints.HORIZONTAL;
            gbc_pipsField.anchor = GridBagConstraints.WEST;
            gbc_pipsField.insets = new Insets(2, 2, 2, 2);

            pceVarPanel = new JPanel();
            pceVarPanel.setLayout(new GridBagLayout());
            pceVarPanel.add(getPceTypeCombo(), gbc_pceVarTypeCombo);
            pceVarPanel.add(getPceVarSpinner(), gbc_pceVarTypeCombo2);
            appContext.isPriceVarianceEnabled();
        }
        return pceVarPanel;
    }

    /**
     * Offers one option, the market-range spinner. The listener enables the spinner for
     * TYPE_SPINNER and disables it for TYPE_MAX.
     */
    private JComboBox getPceTypeCombo()
    {
        if (pceTypeCombo == null)
        {
            pceTypeCombo = new JComboBox(new SpinnerOption[]{new SpinnerOption(SpinnerOption.TYPE_SPINNER,
                "combobox.transaction.type.market.range"),});
            pceTypeCombo.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e)
                {
                    if (ItemEvent.SELECTED == e.getStateChange())
                    {
                        SpinnerOption spinnerOption = (SpinnerOption) e.getItem();
                        if (spinnerOption.getType() == SpinnerOption.TYPE_SPINNER)
                        {
                            getPceVarSpinner().setEnabled(true);
                        }
                        else if (spinnerOption.getType() == SpinnerOption.TYPE_MAX)
                        {
                            getPceVarSpinner().setEnabled(false);
                        }
                    }
                }

            });
        }
        return pceTypeCombo;
    }

    /**
     * Shared by all instances. pceVarFactor scales the spinner minimum and step for three rate
     * codes. spinnerFactor sets the start value as a multiple of the minimum.
     */
    private static String pceVarFactor = "10";

    private static String spinnerFactor = "10";

    /**
     * Builds the price-variance spinner from the rate's decimal places. Example with dps 4: the
     * minimum is 0.0001 and the start value 0.001, with a step of 1. For XAUUSD, XAGUSD or RKGCNH
     * under either company listed, the minimum becomes 0.001 and the start 0.01. The step override
     * returns 10 for those three codes whatever the company. The maximum is 999999.99.
     */
    private JSpinner getPceVarSpinner()
    {
        if (pceVarSpinner == null)
        {
            short dps = rate.getDps();

            BigDecimal minimum = BigDecimal.ONE.movePointLeft(dps);

            if (Company.JZY.equals(appContext.getCompany()) || Company.YL.equals(appContext.getCompany()))
            {
                if ("XAUUSD".equals(rate.getRateCode()) || "XAGUSD".equals(rate.getRateCode())
                    || "RKGCNH".equals(rate.getRateCode()))
                {
                    minimum = minimum.multiply(new BigDecimal(pceVarFactor));
                }
            }

            BigDecimal init = minimum.multiply(new BigDecimal(spinnerFactor));

            pceVarSpinner = new SpinnerField(minimum, new BigDecimal("999999.99"))
            {
                @Override
                protected BigDecimal getStepSize()
                {

                    if ("XAUUSD".equals(rate.getRateCode()) || "XAGUSD".equals(rate.getRateCode())
                        || "RKGCNH".equals(rate.getRateCode()))
                    {
                        return new BigDecimal(pceVarFactor);
                    }
                    else
                    {
                        return new BigDecimal("1");
                    }
                }
            };
            pceVarSpinner.initModel(init, dps, false);
            pceVarSpinner.addKeyListener(new AmountKeyListener(4 + dps, dps));
            pceVarSpinner.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // compareTo returning 1 means strictly above the limit, so a value equal to
                    // rateVarLimit is kept. A larger value is set back to the limit and
                    // message.00107 is shown. setValue fires this listener again, but the value
                    // then equals the limit, so nothing more happens.
                    if (((BigDecimal) getPceVarSpinner().getModel().getValue()).compareTo(rateVarLimit) == 1)
                    {
                        pceVarSpinner.setValue(rateVarLimit);
                        String message = messages.getMessage("message.00107", getLocale());
                        JOptionPane.showMessageDialog(getOwner(), message);

                    }
                }

            });
            // Typed text reaches the model only when it is committed, so keystrokes are checked
            // here as well. Text above the limit is replaced by the limit at the rate's decimal
            // places; for example, 999999.0 with dps 4 becomes 999999.0000. Non-numeric text makes
            // the BigDecimal constructor throw.
            final JTextField editorField = ((JSpinner.DefaultEditor) pceVarSpinner.getEditor()).getTextField();

            editorField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e)
                {
                    if (!StringUtils.isBlank(editorField.getText())
                        && (new BigDecimal(editorField.getText())).compareTo(rateVarLimit) == 1)
                    {
                        editorField.setText(rateVarLimit.setScale(rate.getDps()).toString());
                        String message = messages.getMessage("message.00107", getLocale());
                        JOptionPane.showMessageDialog(getOwner(), message);
                    }
                }
            });
        }
        return pceVarSpinner;
    }

    private JLabel getPipsLabel()
    {
        if (pipsLabel == null)
        {
            pipsLabel = new JLabel();
            pipsLabel.setText("pips");
            pipsLabel.putClientProperty("message.key", "label.pips");
            pipsLabel.addPropertyChangeListener(messageBinder);
            pipsLabel.setLocale(getLocale());
        }
        return pipsLabel;
    }

    private JTextField getPipsField()
    {
        if (pipsField == null)
        {
            pipsField = new JTextField();
        }
        return pipsField;
    }

    /**
     * Item of the price-variance type combo. It is an inner, non-static class so that toString can
     * use the dialog's messages and locale. The combo text therefore follows the dialog's current
     * locale each time it is drawn.
     */
    private class SpinnerOption
    {

        public static final int TYPE_SPINNER = 1;

        public static final int TYPE_MAX = 2;

        private int type;

        private String labelKey;

        public SpinnerOption(int type, String labelKey)
        {
            this.type = type;
            this.labelKey = labelKey;
        }

        public int getType()
        {
            return type;
        }

        @Override
        public String toString()
        {
            return messages.getMessage(labelKey, getLocale());
        }

    }

    private JButton getLotPlusButton()
    {
        if (lotPlusButton == null)
        {
            lotPlusButton = new JButton();
            lotPlusButton.setText("+");
            lotPlusButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Under actionLock, both lot buttons are disabled, the lot is stepped and, in
                    // automatic modes, a quote is requested. A task queued on the event thread
                    // then waits one second before enabling the buttons again, which spaces out
                    // rapid clicks.
                    synchronized (actionLock)
                    {
                        lotPlusButton.setEnabled(false);
                        getLotMinusButton().setEnabled(false);
                        // incrementLot sets lastLot before selecting the new lot. The combo's own
                        // change event then sees no change, and only this handler requests the
                        // quote.
                        incrementLot();
                        if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                        {
                            requestQuote(getSelectedLot());
                            ignoreNextQuoteEnd = true;
                            readyForQuoting = false;
                        }
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run()
                            {
                                try
                                {
                                    TimeUnit.SECONDS.sleep(1);
                                }
                                catch (InterruptedException ie)
                                {
                                }
                                lotPlusButton.setEnabled(true);
                                getLotMinusButton().setEnabled(true);
                            }

                        });
                    }

                }
            });
        }
        return lotPlusButton;
    }

    private JButton getLotMinusButton()
    {
        if (lotMinusButton == null)
        {
            lotMinusButton = new JButton();
            lotMinusButton.setText("-");
            lotMinusButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0)
                {
                    synchronized (actionLock)
                    {
                        lotPlusButton.setEnabled(false);
                        getLotMinusButton().setEnabled(false);
                        // Same sequence as the + button, stepping down through decrementLot.
                        decrementLot();
                        if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                        {
                            requestQuote(getSelectedLot());
                            ignoreNextQuoteEnd = true;
                            readyForQuoting = false;
                        }
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run()
                            {
                                try
                                {
                                    TimeUnit.SECONDS.sleep(1);
                                }
                                catch (InterruptedException e)
                                {
                                }
                                lotPlusButton.setEnabled(true);
                                getLotMinusButton().setEnabled(true);
                            }

                        });
                    }

                }
            });
        }
        return lotMinusButton;
    }

    private JComboBox getLotCombo()
    {
        if (lotCombo == null)
        {
            lotCombo = new JComboBox(LotOptions.VALUES);
            lotCombo.setEditable(true);
            lotCombo.setMaximumRowCount(10);
            // lastLot starts at the first preset. A stored default lot may be selected before the
            // action listener exists, so neither step fires a quote request.
            lastLot = new BigDecimal(LotOptions.VALUES[0]);
            loadDefaultLot();
            lotCombo.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    // Only comboBoxChanged events with a numeric lot that differs from lastLot
                    // request a quote. For example, lastLot 1.0 and a selection of "1" compare
                    // equal and are ignored.
                    if ("comboBoxChanged".equals(ae.getActionCommand()) && isLotChanged())
                    {
                        if (!SwingUtilities.isEventDispatchThread())
                        {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                                    {
                                        requestQuote(getSelectedLot());
                                        ignoreNextQuoteEnd = true;
                                        readyForQuoting = false;
                                    }
                                }
                            });
                        }
                        else
                        {
                            if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                            {
                                requestQuote(getSelectedLot());
                                ignoreNextQuoteEnd = true;
                                readyForQuoting = false;
                            }
                        }
                    }
                }
            });

            // The key bindings below are applied only when the editor component is a JTextField.
            Component component = lotCombo.getEditor().getEditorComponent();
            if (component instanceof JTextField)
            {
                JTextField textField = (JTextField) component;

                // Block copy, cut and paste in the lot editor
                textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK), "none");
                textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK), "none");
                textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                    InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK), "none");

                if (log.isDebugEnabled())
                {
                    InputMap inputMap = textField.getInputMap();
                    KeyStroke[] keys = inputMap.allKeys();
                    for (KeyStroke key : keys)
                    {
                        log.debug(new StringBuilder().append("'JComboBox' Code [").append(key.getKeyCode())
                            .append("] Modifier[").append(key.getModifiers()).append("] Action[").append(inputMap.get(key))
                            .append("]").toString());
                    }
                }
            }

            // Reacts to typing in the lot editor. Clearing the text cancels the current quote. Any
            // other text becomes lastLot and, in automatic modes, requests a quote for that text
            // at once. Because lastLot is set here, the comboBoxChanged that follows when the edit
            // is committed finds no change and does not request again.
            lotCombo.getEditor().getEditorComponent()
                .addKeyListener(new AmountKeyListener(6, 3)
                {
                    @Override
                    public void keyReleased(KeyEvent e)
                    {
                        super.keyReleased(e);

                        Object obj = lotCombo.getEditor().getItem();
                        if (obj instanceof String)
                        {
                            final String text = (String) obj;

                            if (StringUtils.isBlank(text))
                            {
                                stopQuoteTimer();
                                ContractVo contract = getSelectedContract();
                                if (contract != null)
                                {
                                    String buySell = getBuySellCode();
                                    String cont = contract.getCont();
                                    cancelQuoteRequest(buySell, cont);
                                }
                            }
                            else
                            {
                                lastLot = new BigDecimal(text);
                                if (!SwingUtilities.isEventDispatchThread())
                                {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run()
                                        {
                                            if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                                            {
                                                requestQuote(text);
                                                ignoreNextQuoteEnd = true;
                                                readyForQuoting = false;
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                                    {
                                        requestQuote(text);
                                        ignoreNextQuoteEnd = true;
                                        readyForQuoting = false;
                                    }
                                }
                            }
                        }
                    }
                });
        }
        return lotCombo;
    }

    /**
     * Selects the lot stored by saveDefaultLot for the selected client and contract, when the
     * default-lot feature is on. The lot is written with toPlainString, so a stored 1E+1 appears
     * as "10". The editable combo accepts it even when it is not one of the presets.
     */
    private void loadDefaultLot()
    {
        if (appContext.isDefaultLotEnabled())
        {
            ClientVo clientVo = getSelectedClient();
            ContractVo contractVo = getSelectedContract();
            if (clientVo != null && contractVo != null)
            {
                String cltCode = clientVo.getCltCode();
                String cont = contractVo.getCont();
                if (StringUtils.isNotBlank(cltCode) && StringUtils.isNotBlank(cont))
                {
                    BigDecimal defaultLot = session.getPreferences().getDefaultLot(cltCode, cont);
                    if (defaultLot != null)
                    {
                        getLotCombo().setSelectedItem(defaultLot.toPlainString());
                    }
                }
            }
        }
    }

    /**
     * The cast assumes every item, preset or typed, is a String. The text may be blank or not a
     * number, and the result is null when nothing is selected.
     */
    private String getSelectedLot()
    {
        return (String) getLotCombo().getSelectedItem();
    }

    private JPanel getBuySellPanel()
    {
        if (buySellPanel == null)
        {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            buySellPanel = new JPanel();
            buySellPanel.setLayout(flowLayout);
            buySellPanel.add(getBuyRadio(), null);
            buySellPanel.add(getSellRadio(), null);
        }
        return buySellPanel;
    }

    /**
     * Disabled and read-only, so only code writes to it; it has a fixed 240 by 100 size and five
     * rows.
     */
    private JTextArea getJournalArea()
    {
        if (journalArea == null)
        {
            journalArea = new JTextArea();
            journalArea.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
            journalArea.setEditable(false);
            journalArea.setEnabled(false);
            journalArea.setPreferredSize(new Dimension(240, 100));
            journalArea.setMinimumSize(new Dimension(240, 100));
            journalArea.setRows(5);
        }
        return journalArea;
    }

    /**
     * Keeps earlier prices newest first and holds the current price in lastPrice. Trace: the first
     * price p1 adds nothing; p2 inserts "p1"; p3 inserts "p2\n" in front, giving "p2\np1".
     */
    private void updatePriceHistory(BigDecimal price, Date updateTimestamp)
    {
        if (journalCount == 1)
        {
            getJournalArea().insert(lastPrice, 0);
        }
        else if (journalCount > 1)
        {
            getJournalArea().insert(new StringBuilder().append(lastPrice).append("\n").toString(), 0);
        }
        lastPrice = price.toString();
        journalCount++;
        // Trims the journal to five lines. With prices of six characters each, five lines take 34
        // characters with newlines at 6, 13, 20 and 27, so a search from 30 finds none. A sixth
        // line adds a newline at 34, and everything from there on is cut. The search start uses
        // the newest price's length.
        if (journalCount > 5)
        {
            int idx = getJournalArea().getText().indexOf("\n", 5 * lastPrice.length());
            if (idx > 0)
            {
                getJournalArea().replaceRange("", idx, getJournalArea().getText().length());
            }
        }
    }

    /**
     * Rise, fall and unchanged colours follow the sign of the change. A null change leaves the
     * colours as they were.
     */
    private void updateChangeColors(BigDecimal change)
    {
        if (change != null)
        {
            if (change.doubleValue() > 0)
            {
                getPriceField().setBackground(config.getRiseBackground());
                getPriceField().setForeground(config.getRiseForeground());
            }
            else if (change.doubleValue() < 0)
            {
                getPriceField().setBackground(config.getFallBackground());
                getPriceField().setForeground(config.getFallForeground());
            }
            else
            {
                getPriceField().setBackground(config.getUnchangedBackground());
                getPriceField().setForeground(config.getUnchangedForeground());
            }
        }
    }

    /**
     * Only the content panel takes the side colour; updateBackground paints the inner panels.
     */
    private void setSideColor(Color color)
    {
        getContentPanel().setBackground(color);
    }

    /**
     * A client change rebuilds the contract list, then loads the default lot for the new client
     * and contract pair.
     */
    private void onClientChanged(ClientVo clientVo)
    {
        populateContracts(clientVo);
        loadDefaultLot();
    }

    private void populateContracts(ClientVo clientVo)
    {

        log.debug("XXXXX Entering populateContract() ...");

        // Items are removed while the previous item listener is still attached. That listener sees
        // the old contract deselected and, in automatic modes with a quote active, cancels it. All
        // item listeners are then removed, so the automatic selection of the first contract added
        // below reaches no listener and requests nothing. The listener attached at the end handles
        // later user changes.
        getContractCombo().removeAllItems();
        ItemListener[] listeners = getContractCombo().getItemListeners();
        for (ItemListener listener : listeners)
        {
            getContractCombo().removeItemListener(listener);
        }
        if (clientVo != null)
        {

            // get contract list
            List<ContractVo> list = contractService.getContracts(rate.getRateCode());
            for (ContractVo contractVo : list)
            {

                // A client with tcat 0 sees every contract of the rate; otherwise only contracts
                // with the same tcat are offered. For example, a client with tcat 2 skips a
                // contract with tcat 1.
                if (clientVo.getTcat().shortValue() == 0)
                {
                    // Pass through
                }
                else
                {
                    if (contractVo.getTcat().shortValue() != clientVo.getTcat().shortValue())
                    {
                        // Cannot trade
                        continue;
                    }
                }
                ContractItem item = new ContractItem(contractVo, contractVo.getCont());
                getContractCombo().addItem(item);
                log.debug(new StringBuilder().append("XXX RePop: ").append(contractVo).toString());
            }
            log.debug("--------------------");
        }
        // Disable the combobox if there is no choices for the Contract.
        if (getContractCombo().getItemCount() == 1)
        {
            // With one contract the combo is locked but the trading inputs are enabled. With
            // several, everything is enabled. With none, the combo and every trading input are
            // disabled.
            getContractCombo().setEnabled(false);
            getBuyRadio().setEnabled(true);
            getSellRadio().setEnabled(true);
            getLotCombo().setEnabled(true);
            getLotPlusButton().setEnabled(true);
            getLotMinusButton().setEnabled(true);
            if (appContext.isQuoteRequestMode())
            {
                getRequestButton().setEnabled(true);
            }
        }
        else if (getContractCombo().getItemCount() > 1)
        {
            getContractCombo().setEnabled(true);
            getBuyRadio().setEnabled(true);
            getSellRadio().setEnabled(true);
            getLotCombo().setEnabled(true);
            getLotPlusButton().setEnabled(true);
            getLotMinusButton().setEnabled(true);
            if (appContext.isQuoteRequestMode())
            {
                getRequestButton().setEnabled(true);
            }
        }
        else
        {
            getContractCombo().setEnabled(false);
            getBuyRadio().setEnabled(false);
            getSellRadio().setEnabled(false);
            getLotCombo().setEnabled(false);
            getLotPlusButton().setEnabled(false);
            getLotMinusButton().setEnabled(false);
            if (appContext.isQuoteRequestMode())
            {
                getRequestButton().setEnabled(false);
            }
        }

        // Populate the contract size
        if (getContractCombo().getSelectedItem() instanceof ContractItem)
        {
            // Shows the lot size followed by the contract currency; a lot size of 100000 with
            // contCcy ABC reads "100000 ABC".
            ContractVo contractVo = getSelectedContract();
            String text = new StringBuilder().append(contractVo.getLotSize()).append(" ").append(
                contractVo.getContCcy()).toString();
            getLotSizeField().setText(text);
            updateSideSelection();
        }
        else
        {
            getLotSizeField().setText("");
            getSummaryField().setText("");
        }
        getContractCombo().addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e)
            {

                log.debug("XXXXX comboBoxContract.itemStateChanged() ...");

                if (ItemEvent.DESELECTED == e.getStateChange())
                {
                    log.debug(new StringBuilder().append("DESELECTED: ").append(e.getItem()).append(" [").append(
                        e.getItem().getClass()).append("]").toString());
                    // Only automatic modes cancel on a contract change. The cancel names the
                    // contract being left, taken from the event item rather than from the current
                    // selection.
                    if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                    {
                        if ((quoteRequesting || quoteReceived) && e.getItem() instanceof ContractItem)
                        {
                            ContractVo contract = ((ContractItem) e.getItem()).getContract();
                            String buySell = getBuySellCode();
                            String cont = contract.getCont();
                            cancelQuoteRequest(buySell, cont);
                        }
                    }
                }
                else if (ItemEvent.SELECTED == e.getStateChange())
                {
                    log.debug(new StringBuilder().append("SELECTED: ").append(e.getItem()).append(" [").append(
                        e.getItem().getClass()).append("]").toString());
                    ContractVo contractVo = getSelectedContract();
                    String text = new StringBuilder().append(contractVo.getLotSize()).append(" ").append(
                        contractVo.getContCcy()).toString();
                    getLotSizeField().setText(text);
                    updateSideSelection();
                    loadDefaultLot();
                    if (!appContext.isQuoteRequestMode() || appContext.isAutoQuoteRequest())
                    {
                        getRequestButton().setEnabled(false);
                        requestQuote(getSelectedLot());
                        ignoreNextQuoteEnd = true;
                        readyForQuoting = false;
                    }
                }
            }

        });
    }

    private JTextField getSummaryField()
    {
        if (summaryField == null)
        {
            summaryField = new JTextField();
            summaryField.setEditable(false);
            summaryField.setEnabled(true);
        }
        return summaryField;
    }

    /**
     * Returns "B" or "S" from the radios, or empty when neither is selected.
     */
    private String getBuySellCode()
    {
        String retVal = "";
        if (getBuyRadio().isSelected())
        {
            retVal = "B";
        }
        else if (getSellRadio().isSelected())
        {
            retVal = "S";
        }
        return retVal;
    }

    private void updateSideSelection()
    {
        if (getContractCombo().getItemCount() > 0)
        {
            ContractVo contractVo = getSelectedContract();
            if (contractVo != null)
            {
                if ("D".equals(contractVo.getQuoteMtd()))
                {
                    if (!originalSide.equals(side))
                    {
                        side = originalSide;
                    }
                }
                else if ("I".equals(contractVo.getQuoteMtd()))
                {
                    if (originalSide.equals(side))
                    {
                        if ("B".equals(originalSide))
                        {
                            side = "S";
                        }
                        else if ("S".equals(originalSide))
                        {
                            side = "B";
                        }
                    }
                }
                else
                {
                    log.error(new StringBuilder().append("Invalid quote method for ").append(contractVo).toString());
                }
            }
        }
        if ("B".equals(side))
        {
            getBuyRadio().setSelected(true);
            getSellRadio().setSelected(false);
            setSideColor(config.getBuyColor());
        }
        else if ("S".equals(side))
        {
            getBuyRadio().setSelected(false);
            getSellRadio().setSelected(true);
            setSideColor(config.getSellColor());
        }

        updateSummary();
    }

    /**
     * Example: with Buy selected, contCcy ABC and plCcy XYZ, the field reads "Buy ABC Sell XYZ";
     * with Sell selected it reads "Sell ABC Buy XYZ". The side words come from the localised radio
     * texts. A currency with no message keeps its code after the error is logged.
     */
    private void updateSummary()
    {
        if (getContractCombo().getItemCount() > 0)
        {
            ContractVo contractVo = getSelectedContract();
            if (contractVo != null)
            {
                String buySell = "";
                String plCcy = contractVo.getPlCcy();
                String contCcy = contractVo.getContCcy();
                try
                {
                    contCcy = messages.getMessage(contractVo.getContCcy(), getLocale());
                }
                catch (NoSuchMessageException nsme)
                {
                    log.error(nsme, nsme);
                }
                try
                {
                    plCcy = messages.getMessage(contractVo.getPlCcy(), getLocale());
                }
                catch (NoSuchMessageException nsme)
                {
                    log.error(nsme, nsme);
                }
                String retVal = "";
                if (getBuyRadio().isSelected())
                {
                    buySell = getBuyRadio().getText();
                    retVal = new StringBuilder().append(buySell).append(" ").append(contCcy).toString();
                    retVal = new StringBuilder().append(retVal).append(" ").append(getSellRadio().getText())
                        .append(" ").append(plCcy).toString();
                    getSummaryField().setText(retVal);
                }
                else if (getSellRadio().isSelected())
                {
                    buySell = getSellRadio().getText();
                    retVal = new StringBuilder().append(buySell).append(" ").append(contCcy).toString();
                    retVal = new StringBuilder().append(retVal).append(" ").append(getBuyRadio().getText()).append(" ")
                        .append(plCcy).toString();
                    getSummaryField().setText(retVal);
                }
            }
        }
        else
        {
            getSummaryField().setText("");
        }
    }

    /**
     * Returns null when the combo is empty.
     */
    private ContractVo getSelectedContract()
    {
        ContractItem item = (ContractItem) getContractCombo().getSelectedItem();
        ContractVo contractVo = null;
        if (item != null)
        {
            contractVo = item.getContract();
        }
        return contractVo;
    }

    /**
     * Returns null both when nothing is selected and when the placeholder item is selected.
     */
    private ClientVo getSelectedClient()
    {
        ClientItem item = (ClientItem) getClientCombo().getSelectedItem();
        ClientVo clientVo = null;
        if (item != null)
        {
            clientVo = item.getClient();
        }
        return clientVo;
    }

    /**
     * Returns "---" when no client is selected, so log entries always carry a value.
     */
    private String getClientCode()
    {
        String retVal = "---";
        ClientVo clientVo = getSelectedClient();
        if (clientVo != null)
        {
            retVal = clientVo.getCltCode();
        }
        return retVal;
    }

    /**
     * Fixed English words for log entries, unlike the localised radio texts.
     */
    private String getBuySellText()
    {
        String retVal = "";
        if (getBuyRadio().isSelected())
        {
            retVal = "Buy";
        }
        else if (getSellRadio().isSelected())
        {
            retVal = "Sell";
        }
        return retVal;
    }

    private String getContractCode()
    {
        String retVal = "---";
        ContractVo contractVo = getSelectedContract();
        if (contractVo != null)
        {
            retVal = contractVo.getCont();
        }
        return retVal;
    }

    /**
     * Needs a client and a contract to be selected. It steps up by the spread's minimum lot while
     * the current lot is below the maximum. With a minimum of 0.1, "2.0" becomes "2.1", and a lot
     * already at the maximum stays. A blank or non-numeric lot only logs an error.
     */
    private void incrementLot()
    {
        ClientVo clientVo = getSelectedClient();
        ContractVo contractVo = getSelectedContract();
        String spdCode = clientVo.getSpdCode();
        Short spdGrp = contractVo.getSpdGrp();
        SpreadVo spreadVo = spreadCache.getSpread(spdCode, spdGrp);
        String lot = getSelectedLot();
        if (StringUtils.isNotBlank(lot) && NumberUtils.isNumber(lot))
        {
            BigDecimal lotSize = new BigDecimal(lot);
            if (lotSize.compareTo(spreadVo.getMaxLot()) < 0)
            {
                lotSize = lotSize.add(spreadVo.getMinLot());
                lastLot = lotSize;
                // lastLot is set first so the comboBoxChanged event from this selection is not
                // treated as a change.
                getLotCombo().setSelectedItem(lotSize.toString());
            }
        }
        else
        {
            log.error(new StringBuilder().append("Invalid lot [").append(lot).append("].").toString());
        }
    }

    private void decrementLot()
    {
        ClientVo clientVo = getSelectedClient();
        ContractVo contractVo = getSelectedContract();
        String spdCode = clientVo.getSpdCode();
        Short spdGrp = contractVo.getSpdGrp();
        SpreadVo spreadVo = spreadCache.getSpread(spdCode, spdGrp);

        String lot = getSelectedLot();
        if (StringUtils.isNotBlank(lot) && NumberUtils.isNumber(lot))
        {
            BigDecimal lotSize = new BigDecimal(lot);
            // Steps down by the minimum lot while the lot is above it. With a minimum of 0.1,
            // "0.3" becomes "0.2", and a lot equal to the minimum stays.
            if (lotSize.compareTo(spreadVo.getMinLot()) > 0)
            {
                lotSize = lotSize.subtract(spreadVo.getMinLot());
                lastLot = lotSize;
                getLotCombo().setSelectedItem(lotSize.toString());
            }
        }
        else
        {
            log.error(new StringBuilder().append("Invalid lot [").append(lot).append("].").toString());
        }

    }

    /**
     * A lot that is not a number cancels any open quote instead of requesting one. Otherwise the
     * checks run in order: step, range, then tradeable. The first failure sets orderValid false
     * and skips the rest. A valid lot is requested at once or deferred until trade info clears,
     * and the inputs are then locked as the mode requires.
     */
    private void requestQuote(String lot)
    {
        log.debug("XXXXX Entering actionRequestQuote() ...");

        if (!NumberUtils.isNumber(lot))
        {
            stopQuoteTimer();
            ContractVo contract = getSelectedContract();
            if (contract != null)
            {
                String buySell = getBuySellCode();
                String cont = contract.getCont();
                cancelQuoteRequest(buySell, cont);
            }
            return;
        }

        synchronized (actionLock)
        {
            // Under the lock, the cancelled state is cleared and Accept, the price and the journal
            // are reset before anything is sent.
            quoteCancelled = false;

            getAcceptButton().setEnabled(false);
            quoteReceived = false;

            getPriceField().setText("");

            getJournalArea().setText("");
            String user = session.getLoginId();
            String aeCode = session.getUserCode();
            String clientCode = getClientCode();
            String notation = "logging.press.button.trade";
            String[] args = {"Request", DIALOG_NAME, getBuySellText(), getSelectedLot(), getContractCode()};
            TradeLogger logger = TradeLogger.getInstance();
            logger.log(user, aeCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, notation, args);
            // Verify the Contract
            if (getContractCombo().getSelectedItem() instanceof ContractItem)
            {
                ClientVo selectedClientVo = getSelectedClient();
                ContractVo selectedContractVo = getSelectedContract();
                String spdCode = selectedClientVo.getSpdCode();
                Short spdGrp = selectedContractVo.getSpdGrp();
                SpreadVo spread = spreadCache.getSpread(spdCode, spdGrp);

                orderValid = true;
                // Check if the lot size is proper (must match with the Min Lot)
                BigDecimal selectedLotMinSize = spread.getMinLot();
                // A lot off the minimum-lot step fails. A zero lot fails silently, and any other
                // value shows message.00021 with the minimum lot. This check leaves any open quote
                // as it is.
                if (!LotValidator.isValidStep(lot, selectedLotMinSize))
                {
                    orderValid = false;
                    if (NumberUtils.isNumber(lot))
                    {
                        BigDecimal curLot = new BigDecimal(lot);
                        if (BigDecimal.ZERO.compareTo(curLot) != 0)
                        {
                            String[] args1 = {new StringBuilder().append(selectedLotMinSize).toString()};
                            String error = messages.getMessage("message.00021", args1, getLocale());
                            JOptionPane.showMessageDialog(getOwner(), error);
                        }
                    }
                    getLotCombo().requestFocus();
                }
                // Check if the lot size is proper (must >= the Min Lot and <= Max Lot)
                final BigDecimal minLot = spread.getMinLot();
                final BigDecimal maxLot = spread.getMaxLot();
                // A lot outside the minimum and maximum cancels the open quote and shows
                // message.00040 with the maximum lot.
                if (orderValid && !LotValidator.isInRange(lot, minLot, maxLot, selectedLotMinSize))
                {
                    orderValid = false;

                    stopQuoteTimer();
                    if (selectedContractVo != null)
                    {
                        String buySell = getBuySellCode();
                        String cont = selectedContractVo.getCont();
                        cancelQuoteRequest(buySell, cont);
                    }

                    String[] args1 = {new StringBuilder().append(maxLot).toString()};
                    String error = messages.getMessage("message.00040", args1, getLocale());
                    JOptionPane.showMessageDialog(getOwner(), error);
                    getLotCombo().requestFocus();
                }

                // A rate the client cannot trade produces a plain message naming the rate code.
                if (orderValid && !RateFilter.isTradeable(rate, selectedClientVo))
                {
                    orderValid = false;
                    String message = new StringBuilder().append(rate.getRateCode()).append(" is not tradeable.")
                        .toString();
                    JOptionPane.showMessageDialog(frame, message);
                }

                if (orderValid)
                {
                    getAcceptButton().setEnabled(false);
                    BigDecimal selectedLot = new BigDecimal(lot).setScale(1);
                    String contract = selectedContractVo.getCont();
                    // When trade info is still pending for this client, contract and lot (a lot of
                    // "3" becomes 3.0), only the flags are set and onTradeInfo sends later.
                    // Otherwise the request goes out now, with quoteRequestSent set first.
                    if (quoteChecker.isTradeInfoPending(selectedClientVo.getCltCode(), contract, selectedLot))
                    {
                        quoteRequestSent = false;
                        quoteRequesting = true;
                        getStatusField().setText(messages.getMessage("message.quoting", getLocale()));
                    }
                    else
                    {
                        quoteRequestSent = true;
                        quoteRequesting = true;
                        String buySell = "";
                        if (getBuyRadio().isSelected())
                        {
                            buySell = "B";
                        }
                        else if (getSellRadio().isSelected())
                        {
                            buySell = "S";
                        }
                        String cltCode = selectedClientVo.getCltCode();
                        session.sendQuoteRequest(cltCode, buySell, contract, selectedLot, Boolean.TRUE);
                    }
                    // User type A cannot switch client once a quote is requested. In quote-request
                    // mode without auto-request, every input stays locked until a cancel or reset
                    // enables it again.
                    if ("A".equals(session.getUserType()))
                    {
                        getClientCombo().setEnabled(false);
                    }
                    if (appContext.isQuoteRequestMode() && !appContext.isAutoQuoteRequest())
                    {
                        getClientCombo().setEnabled(false);
                        getContractCombo().setEnabled(false);
                        getBuyRadio().setEnabled(false);
                        getSellRadio().setEnabled(false);
                        getLotCombo().setEnabled(false);
                        getLotPlusButton().setEnabled(false);
                        getLotMinusButton().setEnabled(false);
                    }
                    if (appContext.isQuoteRequestMode())
                    {
                        log.debug("XXXXXXXXXX Request disabled!");
                        getRequestButton().setEnabled(false);
                    }

                }
                else
                {
                    getAcceptButton().setEnabled(false);
                }
            }
        }

    }

    /**
     * Logs the press and stops the quote timer. A trade is sent only when the rate status is A;
     * otherwise message.00025 is shown. With no contract nothing more happens, and a variance over
     * the limit shows message.00107 while the dialog stays open.
     */
    private void acceptTrade()
    {
        String user = session.getLoginId();
        String aeCode = session.getUserCode();
        String clientCode = getClientCode();
        String notation = "logging.press.button.trade";
        String[] args = {"Accept", DIALOG_NAME, getBuySellText(), getSelectedLot(), getContractCode()};
        TradeLogger logger = TradeLogger.getInstance();
        logger.log(user, aeCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, notation, args);
        stopQuoteTimer();
        if (rate != null && "A".equals(rate.getStatus()))
        {
            ContractVo contractVo = getSelectedContract();
            if (contractVo != null)
            {
                if (isPceVarValid())
                {

                    ClientVo clientVo = getSelectedClient();
                    TradeVo tradeVo = new TradeVo();

                    tradeVo.setCltCode(clientVo.getCltCode());
                    tradeVo.setCont(contractVo.getCont());
                    if (getBuyRadio().isSelected())
                    {
                        tradeVo.setBs("B");
                    }
                    else if (getSellRadio().isSelected())
                    {
                        tradeVo.setBs("S");
                    }
                    // The lot is scaled to one decimal place, and the price is read from the price
                    // field, so the trade carries exactly the price on screen.
                    tradeVo.setLot(new BigDecimal(getSelectedLot()).setScale(1));
                    appContext.isPriceVarianceEnabled();
                    tradeVo.setPce(new BigDecimal(getPriceField().getText()));
                    if (appContext.isPriceVarianceEnabled())
                    {
                        SpinnerOption pceVarType = ((SpinnerOption) getPceTypeCombo().getSelectedItem());
                        if (pceVarType.getType() == SpinnerOption.TYPE_SPINNER)
                        {
                            tradeVo.setPceVar((BigDecimal) getPceVarSpinner().getModel().getValue());
                        }
                        else if (pceVarType.getType() == SpinnerOption.TYPE_MAX)
                        {
                            tradeVo.setPceVar(MAX_PCE_VAR);
                        }
                    }
                    if (quoteConfig != null)
                    {
                        // In mode M the trade carries the quote user, and carries the quote
                        // reference only when that reference is positive.
                        if ("M".equals(quoteMode.getMode()))
                        {
                            Long quoteRef = quoteConfig.getQuoteConfigQuoRef();
                            if (quoteRef != null && quoteRef > 0)
                            {
                                tradeVo.setQuoRef(quoteRef.toString());
                            }
                            tradeVo.setQuoUsr(quoteConfig.getQuoUsr());
                        }
                    }
                    session.sendTrade(tradeVo);
                    log.debug(new StringBuilder().append("XXXXX ").append(tradeVo).toString());
                    // Sent after the trade: a cancel with the same side, contract, lot and mode
                    // closes the quote. The lot is then stored as the default for this client and
                    // contract, and the dialog is disposed.
                    session.sendCancelQuote(clientVo.getCltCode(), tradeVo.getBs(), contractVo.getCont(),
                        tradeVo.getLot(), quoteMode.getMode());

                    saveDefaultLot(tradeVo);

                    dispose();
                }
                else
                {
                    String message = messages.getMessage("message.00107", getLocale());
                    JOptionPane.showMessageDialog(getOwner(), message);
                }
            }
        }
        else
        {
            String message = messages.getMessage("message.00025", getLocale());
            JOptionPane.showMessageDialog(getOwner(), message);
        }

    }

    private void cancelTrade()
    {
        // Set first so quote updates arriving while the cancel runs are dropped by onQuoteUpdate.
        quoteCancelled = true;
        String user = session.getLoginId();
        String aeCode = session.getUserCode();
        String clientCode = getClientCode();
        String notation = "logging.press.button.trade";
        String[] args = {"Cancel", DIALOG_NAME, getBuySellText(), getSelectedLot(), getContractCode()};
        TradeLogger logger = TradeLogger.getInstance();
        logger.log(user, aeCode, LogMessageVo.LogMessageType.TX_ACTION, clientCode, notation, args);

        stopQuoteTimer();

        // With a quote requested or received, the quote is cancelled and the dialog stays open.
        // Otherwise the dialog closes, but only in quote-request mode. In that mode a first Cancel
        // during a quote resets the dialog and a second one closes it.
        if (quoteRequesting || quoteReceived)
        {
            ContractVo contract = getSelectedContract();

            if (contract != null)
            {
                String buySell = getBuySellCode();
                String cont = contract.getCont();
                cancelQuoteRequest(buySell, cont);
            }
        }
        else
        {
            if (appContext.isQuoteRequestMode())
            {
                dispose();
            }
        }
    }

    /**
     * Updates lastLot as a side effect. Example: lastLot 1.0 and a selection of "1.5" return true
     * and store 1.5; "1" against 1.0 returns false because compareTo ignores scale. A non-numeric
     * selection returns false and keeps lastLot.
     */
    private boolean isLotChanged()
    {
        boolean changed = false;
        if (NumberUtils.isNumber(getSelectedLot()))
        {
            BigDecimal lot = new BigDecimal(getSelectedLot());
            changed = lot.compareTo(lastLot) != 0;
            lastLot = lot;
        }
        return changed;
    }

    /**
     * Stored per client and contract, and read back by loadDefaultLot.
     */
    private void saveDefaultLot(TradeVo tradeVo)
    {
        session.getPreferences().setDefaultLot(tradeVo.getCltCode(), tradeVo.getCont(), tradeVo.getLot());
    }

    // Checks that the price variance does not exceed the configured limit
    private boolean isPceVarValid()
    {
        if (appContext.isPriceVarianceEnabled())
        {
            // compareTo returning 1 means strictly greater, so a variance equal to rateVarLimit
            // passes.
            if (((BigDecimal) getPceVarSpinner().getModel().getValue()).compareTo(rateVarLimit) == 1)
            {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * The theme name is compared without regard to case.
     */
    private boolean isDarkRedTheme()
    {
        if (config.getThemeName().equalsIgnoreCase("Dark Red"))
        {
            return true;
        }
        return false;
    }

    /**
     * Paints the inner panels and radios with the buy or sell background. The content pane is
     * repainted only under the Dark Red theme; otherwise it keeps the colour from setSideColor.
     * With neither radio selected the colour is null, and Swing components with a null background
     * take their parent's.
     */
    private void updateBackground()
    {
        Color color = null;

        if (this.buyRadio.isSelected())
        {
            color = config.getBuyBackground();
        }
        else if (this.sellRadio.isSelected())
        {
            color = config.getSellBackground();
        }
        if (isDarkRedTheme() && this.contentPane != null)
        {
            this.contentPane.setBackground(color);
        }
        if (this.mainPanel != null)
        {
            this.mainPanel.setBackground(color);
        }
        if (this.buySellPanel != null)
        {
            this.buySellPanel.setBackground(color);
        }
        if (this.buttonPanel != null)
        {
            this.buttonPanel.setBackground(color);
        }
        if (this.buyRadio != null)
        {
            this.buyRadio.setBackground(color);
        }
        if (this.sellRadio != null)
        {
            this.sellRadio.setBackground(color);
        }
    }

}
