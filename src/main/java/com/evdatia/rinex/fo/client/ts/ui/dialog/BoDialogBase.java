/*
 * Builds a modal trade-entry dialog for binary options and keeps it in step with live rates and
 * connection events; subclasses supply the expiry definitions, order placement, the info, note and
 * chart panels, and rate switching. The constructor registers the dialog with the rate cache and
 * session, builds the Swing components through lazy getters, then pushes the starting rate through
 * onRateUpdate so the ask label is filled. Each rate update copies the current RateVo, applies the
 * client spread and shows the ask in an up, down or unchanged colour. The selected expiry drives
 * the payout label, and the amount field together with the payout gives the profit label. Pressing
 * CALL or PUT logs the press, disables the controls and hands the order to the subclass; a later
 * connection status enables them again, and dispose undoes the registrations.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.listener.AmountKeyListener;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.GridBagFactory;
import com.evdatia.rinex.fo.client.ts.util.RateUtils;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.combo.BoDefComboItem;
import com.evdatia.rinex.fo.client.ts.vo.item.RateItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Subclasses implement the abstract hooks at the end of the class. getBoDefs, createInfoPanel,
 * createNotePanel and createChartContent can all run from this class's constructor through
 * initDialog, which is before the subclass's own field initializers and constructor body have run.
 */
public
abstract
class BoDialogBase extends BaseDialog
                   implements ConnectionListener, RateListener {

    private static final long serialVersionUID = -1583422305980460996L;

    /**
     * Fixed size: initDialog passes this to setResizable and gives the minimum and preferred size
     * the same Dimension.
     */
    private final boolean resizable = false;
    /**
     * Not localized; it is written as a parameter into every trade-button log entry and every
     * close-dialog log entry.
     */
    private static final String DIALOG_NAME = "Binary Option Add New Trade Dialog";
    /**
     * Width and height are looked up from DialogSizes under the BINARY_OPTION_TRADE key and reach
     * initDialog through getDialogWidth and getDialogHeight, which subclasses may override.
     */
    private final int dialogWidth =
            DialogSizes.getWidth(DialogSizes.BINARY_OPTION_TRADE);
    private final int dialogHeight =
            DialogSizes.getHeight(DialogSizes.BINARY_OPTION_TRADE);
    /**
     * getChartPanel uses only chartHeight; the chart width comes from the panel's own preferred
     * width and the stretching of its grid cell.
     */
    protected static final int chartWidth = DialogSizes.getWidth(DialogSizes.BINARY_OPTION_CHART);
    protected static final int chartHeight = DialogSizes.getHeight(DialogSizes.BINARY_OPTION_CHART);

    /**
     * Used both as the starting premium text and as the step of the plus and minus buttons, read
     * through getDefaultAmount so a subclass changes both at once; it is also handed to the
     * AmountKeyListener.
     */
    private final int defaultAmount = 10;

    /**
     * Fixed pixel widths for the combos and trade buttons, followed by font size increments that
     * are added to each component's default font size.
     */
    private final int currencyComboWidth = 165;
    private final int expiryComboWidth = 165;
    private final int buttonWidth = 93;
    private final int buttonHeight = 43;
    private final int buttonFontGrow = 4;
    private final int askFontGrow = 8;
    private final int percentFontGrow = 32;
    private final int profitFontGrow = 10;

    /**
     * Inset in pixels used around most GridBag cells in the panels below.
     */
    private final int panelGap = 2;

    /**
     * Set to this in the constructor and never reassigned; passed as the subscriber to
     * session.subscribeRate and session.unsubscribeRate so both calls name the same object.
     */
    private BoDialogBase self;

    /**
     * Lazily built containers: each create method builds its panel on the first call and returns
     * the cached instance afterwards.
     */
    private JPanel contentPanel = null;
    private JPanel formPanel = null;
    private JPanel inputPanel = null;
    protected JPanel chartPanel = null;

    protected BasePanel infoPanel = null;
    protected BasePanel notePanel = null;

    private JPanel currencyPanel = null;
    private JPanel payoutPanel = null;
    private JPanel payoutInputPanel = null;
    private JPanel profitPanel = null;
    private JPanel expiryPanel = null;
    private JPanel premiumPanel = null;
    private JPanel premiumInputPanel = null;
    private JPanel expiryGroupPanel = null;
    private JPanel callPutPanel = null;
    private JPanel payoutProfitPanel = null;

    private JButton callButton = null;
    private JButton putButton = null;
    private JButton plusButton = null;
    private JButton minusButton = null;

    private JLabel currencyLabel = null;
    private JLabel payoutLevelLabel = null;
    private JLabel percentLabel = null;
    private JLabel profitLabel = null;
    private JLabel expiryModeLabel = null;
    private JLabel percentValueLabel = null;
    private JLabel askLabel = null;
    private JLabel premiumLabel = null;
    private JLabel profitValueLabel = null;
    private JLabel loadingLabel = null;

    private JTextField amountField = null;

    private JComboBox currencyCombo = null;
    private JComboBox expiryCombo = null;

    private JDialog loadingDialog = null;

    /**
     * Rates offered in the currency combo; when null, the combo stays empty and no subscription is
     * opened from it.
     */
    private final List<RateVo> rates;

    /**
     * The rate being traded. updateTitle, populateExpiryModes, openPosition and unsubscribeRate
     * read its code, and onRateUpdate replaces it with each newer quote carrying the same code.
     */
    protected RateVo rate = null;

    /**
     * True from construction until getCurrencyCombo has set its initial selection, so the combo's
     * item listener ignores the events that the setup itself fires.
     */
    private boolean initializing;
    private AmountKeyListener amountKeyListener;
    private MessageBinder messageBinder;

    protected final ApplicationContext appContext;
    protected final AgreementInfo agreementInfo;
    /**
     * Shared singletons; the registrations the constructor makes with the rate cache and the
     * session are removed again in dispose.
     */
    protected final ClientCache clientCache = ClientCache.getInstance();
    protected final ContractService contractService = ContractService.getInstance();
    protected final RateCache rateCache = RateCache.getInstance();
    private final SpreadCache spreadCache = SpreadCache.getInstance();

    private AppConfig appConfig;

    public
    BoDialogBase(Frame frame,
                 MessageSourceAccessor messages,
                 ApplicationContext appContext,
                 AgreementInfo agreementInfo,
                 ClientSession session,
                 List<RateVo> rates,
                 RateVo rate) {

        super(frame, messages, session);
        self = this;
        // Registered before any layout work so that rate and connection callbacks reach this
        // dialog from the start; dispose removes both registrations.
        rateCache.addRateListener(this);
        this.session.addConnectionListener((ConnectionListener)this);
        this.appContext = appContext;
        this.agreementInfo = agreementInfo;
        // rate must be set before initDialog, because updateTitle and populateExpiryModes call
        // rate.getRateCode() while the layout is being built.
        this.rates = rates;
        this.rate = rate;
        this.initializing = true;
        // messageBinder, appConfig and amountKeyListener are created before initDialog, because
        // the lazy component getters attach the binder, read colours from appConfig and add the
        // key listener to the amount field.
        this.messageBinder = new MessageBinder(messages);
        this.appConfig = this.session.getAppConfig();
        this.amountKeyListener = new AmountKeyListener(defaultAmount, 0);
        this.setLocale(session.getLocale());
        this.initDialog();
        // Feeds the starting rate through the normal update path. Its code matches itself, so
        // refreshRate runs and the ask label shows the spread-adjusted ask before the dialog is
        // displayed.
        this.onRateUpdate(rate, "");
    }

    protected void initDialog() {

        // Reacts only to the 'locale' property that Component.setLocale fires. It sets the
        // localized title on its own, without the ' - ' and rate code suffix that updateTitle
        // appends.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("locale")) {
                    setTitle(messages.getMessage("title.add.new.trade", getLocale()));
                }
            }
        });

        // Closing the window goes through dispose, so the close is logged and the rate
        // subscription and listeners are released.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // This English title is replaced at once by updateTitle with the localized title and the
        // rate code.
        setTitle("Add New Trade");
        this.updateTitle();
        setModal(isModalDialog());
        setResizable(resizable);
        setLocation(new Point(0, 0));
        // Example: with a configured height of 600, a non-compact dialog is 560 pixels high and a
        // compact one keeps the full 600.
        int height = this.getDialogHeight();
        if (!this.isCompact()) {
            height = height - 40;
        }
        // The same Dimension serves as size, minimum size and preferred size, so layout can
        // neither shrink nor grow the dialog.
        Dimension size = new Dimension(this.getDialogWidth(), height);
        setSize(size);
        setMinimumSize(size);
        setPreferredSize(size);
        setContentPane(getContentPanel());
        // Runs last, after the content pane is set, so the hook sees the complete layout.
        afterInit();
    }

    protected void updateTitle(){
        // Example: for rate code EURUSD the title is the localized 'title.add.new.trade' text
        // followed by ' - EURUSD'. The rate code is read without a null check.
        this.setTitle(new StringBuilder().append(this.messages.getMessage("title.add.new.trade", this.getLocale())).append(" - ").append(this.rate.getRateCode()).toString());
    }

    protected JPanel getContentPanel() {
        if (contentPanel == null) {
            // A single cell with weight 100 in both directions and fill BOTH, so the form panel
            // takes up all extra space in the dialog.
            GridBagConstraints gridBagConstraints = GridBagFactory.createConstraints(0, 0, 1, 1, 100.0, 100.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 5);
            contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());
            contentPanel.add(createFormPanel(), gridBagConstraints);
        }
        return contentPanel;
    }

    private JPanel createFormPanel() {
        if (formPanel == null) {
            formPanel = new JPanel();
            formPanel.setLayout(new GridBagLayout());

            // Cell layout: the input panel sits at column 0, row 0 at its preferred size; the
            // chart sits at column 1, row 0 and takes all extra width (weightx 1); the info and
            // note panels fill rows 1 and 2 across both columns.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.gridwidth = 1;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints1.fill = GridBagConstraints.NONE;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.insets = new Insets(panelGap, 12, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.NORTHEAST;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.fill = GridBagConstraints.BOTH;

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.gridwidth = 2;
            gridBagConstraints4.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.fill = GridBagConstraints.BOTH;

            formPanel.add(createInputPanel(), gridBagConstraints1);
            // The show hooks decide which optional panels exist; when a hook returns false, the
            // matching create method is not called from here.
            if (showChartPanel()) {
                formPanel.add(getChartPanel(), gridBagConstraints2);
            }
            if (showInfoPanel()) {
                formPanel.add(createInfoPanel(), gridBagConstraints3);
            }
            if (showNotePanel()) {
                formPanel.add(createNotePanel(), gridBagConstraints4);
            }
        }
        return formPanel;
    }

    private JPanel createDetailsPanel() {
        // Builds an alternative grid: call button, ask label and put button down column 1, payout
        // and profit panels in column 2, expiry and premium panels in column 3, and the loading
        // label across row 4. It shares the inputPanel field with createInputPanel, so whichever
        // of the two runs first builds the panel and the other returns it unchanged.
        if (inputPanel == null) {

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.gridheight = 2;
            gridBagConstraints3.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.gridy = 3;
            gridBagConstraints4.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 2;
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.gridheight = 2;
            gridBagConstraints5.insets = new Insets(panelGap, 10, panelGap, 10);
            gridBagConstraints5.anchor = GridBagConstraints.NORTH;
            gridBagConstraints5.fill = GridBagConstraints.BOTH;

            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 2;
            gridBagConstraints6.gridy = 2;
            gridBagConstraints6.gridheight = 2;
            gridBagConstraints6.insets = new Insets(panelGap, 10, panelGap, 10);
            gridBagConstraints6.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints6.fill = GridBagConstraints.BOTH;

            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 3;
            gridBagConstraints7.gridy = 0;
            gridBagConstraints7.gridheight = 2;
            gridBagConstraints7.weighty = 1.0;
            gridBagConstraints7.insets = new Insets(4, panelGap, panelGap, panelGap);
            gridBagConstraints7.anchor = GridBagConstraints.NORTH;
            gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 3;
            gridBagConstraints8.gridy = 2;
            gridBagConstraints8.gridheight = 2;
            gridBagConstraints8.weighty = 1.0;
            gridBagConstraints8.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints8.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints8.fill = GridBagConstraints.BOTH;

            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 4;
            gridBagConstraints9.gridheight = 4;
            gridBagConstraints9.gridwidth = 4;
            gridBagConstraints9.weighty = 1.0;
            gridBagConstraints9.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints9.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints9.fill = GridBagConstraints.BOTH;

            inputPanel = new JPanel();
            inputPanel.setLayout(new GridBagLayout());
            // These components are shared with the grouped panels built by createCallPutPanel and
            // createPayoutProfitPanel. Swing allows one parent per component, so adding one here
            // removes it from any container that held it before.
            inputPanel.add(getCallButton(), gridBagConstraints2);
            inputPanel.add(getAskLabel(), gridBagConstraints3);
            inputPanel.add(getPutButton(), gridBagConstraints4);
            inputPanel.add(createPayoutPanel(), gridBagConstraints5);
            inputPanel.add(createProfitPanel(), gridBagConstraints6);
            inputPanel.add(createExpiryPanel(), gridBagConstraints7);
            inputPanel.add(createPremiumPanel(), gridBagConstraints8);
            inputPanel.add(getLoadingLabel(), gridBagConstraints9);
        }
        return inputPanel;
    }

    private JPanel createInputPanel() {
        // Default layout of the left column. In compact mode, row 0 holds the currency label and
        // combo. Rows 1 to 4 then hold the expiry label and combo, the premium label and input,
        // the call/put and payout/profit group spanning two columns, and the loading label.
        if (inputPanel == null) {
            inputPanel = new JPanel();
            inputPanel.setLayout(new GridBagLayout());

            // The currency selector appears only in compact mode. Otherwise this layout never
            // calls getCurrencyCombo, currencyCombo stays null, and the combo opens no
            // subscription.
            if(isCompact()){
                GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
                gridBagConstraints1.gridx = 0;
                gridBagConstraints1.gridy = 0;
                gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap + 4, panelGap);
                gridBagConstraints1.anchor = GridBagConstraints.WEST;

                GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.gridx = 1;
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.anchor = GridBagConstraints.WEST;
                gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap + 4, panelGap);

                currencyLabel = new JLabel();
                currencyLabel.setText("Currency");
                // Each caption gets its English default text, then its message key as client
                // property 'message.key', then messageBinder as property change listener.
                // setLocale comes last so that the 'locale' property change it fires reaches the
                // binder.
                currencyLabel.putClientProperty("message.key", "label.currency");
                currencyLabel.addPropertyChangeListener(messageBinder);
                currencyLabel.setLocale(getLocale());

                inputPanel.add(currencyLabel, gridBagConstraints1);
                inputPanel.add(getCurrencyCombo(), gridBagConstraints2);
            }

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.insets = new Insets(panelGap + 10, panelGap, panelGap + 4, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap + 4, panelGap, panelGap + 4, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;

            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 2;
            gridBagConstraints3.insets = new Insets(panelGap + 4, panelGap, panelGap + 4, panelGap);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.insets = new Insets(panelGap + 4, panelGap, panelGap + 4, panelGap);
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 3;
            gridBagConstraints5.gridwidth = 2;
            gridBagConstraints5.insets = new Insets(panelGap + 18, panelGap, panelGap, panelGap);
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            gridBagConstraints5.fill = GridBagConstraints.NONE;

            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 4;
            gridBagConstraints6.gridwidth = 2;
            gridBagConstraints6.insets = new Insets(panelGap + 26, panelGap + 4, panelGap, panelGap);
            gridBagConstraints6.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints6.fill = GridBagConstraints.BOTH;

            expiryModeLabel = new JLabel();
            expiryModeLabel.setText("Expiry Mode");
            expiryModeLabel.putClientProperty("message.key", "label.binary.option.expiry.mode");
            expiryModeLabel.addPropertyChangeListener(messageBinder);
            expiryModeLabel.setLocale(getLocale());
            expiryModeLabel.setBorder(new EmptyBorder(0, 0, 5, 0));

            premiumLabel = new JLabel();
            premiumLabel.setText("Premium");
            premiumLabel.putClientProperty("message.key", "label.binary.option.premium");
            premiumLabel.addPropertyChangeListener(messageBinder);
            premiumLabel.setLocale(getLocale());

            // The order of adding matters even though the constraints fix the cells. The premium
            // input creates amountField, and the expiry group creates the payout and profit value
            // labels. Both happen before getExpiryCombo populates the combo, which reaches
            // updateProfitValue, and that method reads those fields directly.
            inputPanel.add(premiumLabel, gridBagConstraints3);
            inputPanel.add(createPremiumInputPanel(), gridBagConstraints4);
            inputPanel.add(createExpiryGroupPanel(), gridBagConstraints5);
            inputPanel.add(getLoadingLabel(), gridBagConstraints6);
            inputPanel.add(expiryModeLabel, gridBagConstraints1);
            inputPanel.add(getExpiryCombo(), gridBagConstraints2);
        }
        return inputPanel;
    }

    private JPanel createExpiryGroupPanel() {
        if (expiryGroupPanel == null) {
            expiryGroupPanel = new JPanel();

            // Two cells side by side with 8 extra pixels between them: the call/put column on the
            // left and the payout/profit column on the right.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap + 8);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.fill = GridBagConstraints.NONE;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap + 8, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.fill = GridBagConstraints.NONE;

            expiryGroupPanel = new JPanel();
            expiryGroupPanel.setLayout(new GridBagLayout());
            expiryGroupPanel.add(createCallPutPanel(), gridBagConstraints1);
            expiryGroupPanel.add(createPayoutProfitPanel(), gridBagConstraints2);
        }
        return expiryGroupPanel;
    }

    private JPanel createCallPutPanel() {
        if (callPutPanel == null) {
            callPutPanel = new JPanel();

            // Call button, ask label and put button are stacked in one column; the ask label gets
            // 12 extra pixels above and below and stretches to the column width.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.CENTER;
            gridBagConstraints1.fill = GridBagConstraints.NONE;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap + 12, panelGap, panelGap + 12, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.CENTER;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 2;
            gridBagConstraints3.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints3.anchor = GridBagConstraints.CENTER;
            gridBagConstraints3.fill = GridBagConstraints.NONE;

            callPutPanel = new JPanel();
            callPutPanel.setLayout(new GridBagLayout());
            callPutPanel.add(getCallButton(), gridBagConstraints1);
            callPutPanel.add(getAskLabel(), gridBagConstraints2);
            callPutPanel.add(getPutButton(), gridBagConstraints3);
        }
        return callPutPanel;
    }

    private JPanel createPayoutProfitPanel() {
        if (payoutProfitPanel == null) {
            payoutProfitPanel = new JPanel();

            // The payout panel sits above the profit panel, both stretched to the column width.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap + 4, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.NORTH;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.NORTH;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            payoutProfitPanel = new JPanel();
            payoutProfitPanel.setLayout(new GridBagLayout());
            payoutProfitPanel.add(createPayoutPanel(), gridBagConstraints1);
            payoutProfitPanel.add(createProfitPanel(), gridBagConstraints2);
        }
        return payoutProfitPanel;
    }

    private JLabel getLoadingLabel() {
        // Added by both input layouts. disableControls gives it the active loading colour while an
        // order is pending and enableControls restores LOADING_IDLE_COLOR, so its colour shows
        // whether the controls are locked.
        if (loadingLabel == null) {
            loadingLabel = new JLabel();
            loadingLabel.setText("Loading...");
            loadingLabel.putClientProperty("message.key", "label.binary.option.loading");
            loadingLabel.addPropertyChangeListener(messageBinder);
            loadingLabel.setLocale(getLocale());
            Font labelFont = new Font(loadingLabel.getFont().getName(), Font.BOLD | Font.ITALIC, loadingLabel.getFont().getSize() + 2);
            loadingLabel.setFont(labelFont);
            loadingLabel.setForeground(AppConfig.LOADING_IDLE_COLOR);
        }
        return loadingLabel;
    }

    private JPanel createCurrencyPanel() {
        // A standalone row with the currency label and combo. Building it also builds the currency
        // combo, which fills itself and calls openPosition for the selected rate.
        if (currencyPanel == null) {
            currencyPanel = new JPanel();
            currencyPanel.setLayout(new GridBagLayout());

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            currencyLabel = new JLabel();
            currencyLabel.setText("Currency");
            currencyLabel.putClientProperty("message.key", "label.currency");
            currencyLabel.addPropertyChangeListener(messageBinder);
            currencyLabel.setLocale(getLocale());

            currencyPanel.add(currencyLabel, gridBagConstraints1);
            currencyPanel.add(getCurrencyCombo(), gridBagConstraints2);
        }
        return currencyPanel;
    }

    private JComboBox getCurrencyCombo() {
        // Built once: fills the combo from rates, preselects the current rate, attaches the
        // selection listener, then clears initializing and calls openPosition. Building the combo
        // therefore subscribes to a rate as a side effect.
        if (currencyCombo == null) {
            currencyCombo = new JComboBox();
            // Only the width is fixed; the height keeps the look-and-feel's preferred value.
            Dimension dimension = currencyCombo.getPreferredSize();
            dimension.width = currencyComboWidth;
            currencyCombo.setSize(dimension);
            currencyCombo.setMinimumSize(dimension);
            currencyCombo.setPreferredSize(dimension);

            // i counts the items actually added, and idx records the combo index of the current
            // rate. Example: for rates X, Y and Z, where Y fails the filters and Z is current, the
            // items are X and Z and idx is 1.
            int i = 0;
            int idx = 0;
            if (rates != null) {
                for (RateVo tempRate : rates) {
                    // A rate is listed only if the user may see it, its code passes RateUtils
                    // validation, and the contract service returns a contract for the single
                    // client from clientCache.
                    if (isRateSelectable(tempRate) && RateUtils.isValidRateCode(tempRate.getRateCode())) {
                        ClientVo clientVo = clientCache.getSingleClient();
                        if (contractService.getContract(tempRate.getRateCode(), clientVo) != null) {
                            String translatedText = tempRate.getRateCode();
                            // The rate code doubles as a message key. When no message exists,
                            // Spring's NoSuchMessageException is caught and the raw code is shown.
                            try {
                                translatedText = messages.getMessage(tempRate.getRateCode(), getLocale());
                            } catch (NoSuchMessageException e) {

                            }
                            RateItem item = new RateItem(tempRate, translatedText);
                            currencyCombo.addItem(item);
                            if (StringUtils.equals(tempRate.getRateCode(), rate.getRateCode())) idx = i;
                            i++;
                        }
                    }
                }
                // A single choice leaves nothing to switch and an empty combo has nothing to
                // select, so only two or more items enable the combo.
                if (currencyCombo.getItemCount() == 1) {
                    currencyCombo.setEnabled(false);
                } else if (currencyCombo.getItemCount() > 1) {
                    currencyCombo.setEnabled(true);
                } else {
                    currencyCombo.setEnabled(false);
                }

                currencyCombo.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if (ItemEvent.SELECTED != e.getStateChange()) {
                            return;
                        }

                        // Acts only on SELECTED events, which skips the DESELECTED event of the
                        // old item, and ignores everything while initializing is true.
                        if (currencyCombo.getSelectedItem() instanceof RateItem && !initializing) {

                            log.debug("XXXXX comboBoxCurrency.itemStateChanged() ...");
                            log.debug(new StringBuilder().append("SELECTED: ").append(e.getItem()).append(" [").append(e.getItem().getClass()).append("]").toString());

                            // Unsubscribe the old rate.
                            unsubscribeRate();

                            // unsubscribeRate above has to run while this.rate still holds the old
                            // code. selectRate is the subclass hook. openPosition then reads
                            // this.rate again, so it subscribes to whatever rate the field holds
                            // after selectRate and resetAmount.
                            RateVo selectedRate = ((RateItem) currencyCombo.getSelectedItem()).getRate();
                            selectRate(selectedRate.getRateCode());
                            resetAmount();
                            openPosition();
                        }
                    }
                });
                // Index 0 needs no call, because adding the first item to an empty
                // DefaultComboBoxModel already selects it. The selection event this call fires is
                // ignored because initializing is still true.
                if (idx > 0) currencyCombo.setSelectedIndex(idx);
                // Cleared only after the initial selection, so from now on user changes run the
                // listener; openPosition then subscribes the starting rate once.
                this.initializing = false;
                openPosition();
                // Replaces this.rate with the RateVo of the selected item when there is one; when
                // the starting rate is listed, both carry the same code.
                if (this.currencyCombo.getSelectedItem() instanceof RateItem) {
                    this.rate = ((RateItem) this.currencyCombo.getSelectedItem()).getRate();
                }
            }

        }
        return currencyCombo;
    }

    private boolean isRateSelectable(RateVo rateVo){
        // User type "A" checks the rate against RateFilter using the whole client cache. "C"
        // checks it against the session's own client. Any other type, including null, yields
        // false, so the rate is not listed.
        boolean result = false;
        final String userType = this.session.getUserType();
        if("A".equals(userType)) {
            result = RateFilter.isRateAllowed(rateVo, this.clientCache);
        }else if("C".equals(userType)) {
            final String clientCode = this.session.getClientCode();
            if(RateFilter.isRateAllowedForClient(rateVo, this.clientCache.getClient(clientCode))) {
                result = true;
            }
        }
        return result;
    }

    private JPanel createPayoutPanel() {
        if (payoutPanel == null) {
            payoutPanel = new JPanel();
            payoutPanel.setLayout(new GridBagLayout());

            // The caption sits above the payout value; both are anchored to the top with centred
            // text.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.NORTH;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.NORTH;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            payoutLevelLabel = new JLabel();
            payoutLevelLabel.setText("Payout Level");
            payoutLevelLabel.putClientProperty("message.key", "label.binary.option.payout.level");
            payoutLevelLabel.addPropertyChangeListener(messageBinder);
            payoutLevelLabel.setHorizontalAlignment(SwingConstants.CENTER);
            payoutLevelLabel.setLocale(getLocale());

            payoutPanel.add(payoutLevelLabel, gridBagConstraints1);
            payoutPanel.add(createPayoutInputPanel(), gridBagConstraints2);
        }
        return payoutPanel;
    }

    private JPanel createPayoutInputPanel() {
        if (payoutInputPanel == null) {
            payoutInputPanel = new JPanel();
            payoutInputPanel.setLayout(new GridBagLayout());

            // The value label and the '%' sign sit side by side with no inset between them. Both
            // use the payout colour and the same enlarged bold font.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, 0);
            gridBagConstraints1.anchor = GridBagConstraints.NORTH;
            gridBagConstraints1.fill = GridBagConstraints.BOTH;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.insets = new Insets(panelGap, 0, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.NORTH;
            gridBagConstraints2.fill = GridBagConstraints.BOTH;

            percentLabel = new JLabel();
            percentLabel.setText("%");
            Font percentLabelFont = new Font(percentLabel.getFont().getName(), Font.BOLD, percentLabel.getFont().getSize() + percentFontGrow);
            percentLabel.setFont(percentLabelFont);
            percentLabel.setForeground(this.appConfig.getPayoutColor());

            payoutInputPanel.add(getPayoutValueLabel(), gridBagConstraints1);
            payoutInputPanel.add(percentLabel, gridBagConstraints2);

        }
        return payoutInputPanel;
    }

    private JPanel createProfitPanel() {
        if (profitPanel == null) {
            profitPanel = new JPanel();
            profitPanel.setLayout(new GridBagLayout());

            // The profit caption sits above the computed profit value; both are anchored to the
            // bottom.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.SOUTH;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            profitLabel = new JLabel();
            profitLabel.setText("Profit");
            profitLabel.putClientProperty("message.key", "label.binary.option.profit");
            profitLabel.addPropertyChangeListener(messageBinder);
            profitLabel.setLocale(getLocale());
            profitLabel.setHorizontalAlignment(SwingConstants.CENTER);

            profitPanel.add(profitLabel, gridBagConstraints1);
            profitPanel.add(getProfitValueLabel(), gridBagConstraints2);
        }
        return profitPanel;
    }

    private JPanel createExpiryPanel() {
        if (expiryPanel == null) {
            expiryPanel = new JPanel();
            expiryPanel.setLayout(new BorderLayout());

            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            expiryModeLabel = new JLabel();
            expiryModeLabel.setText("Expiry Mode");
            expiryModeLabel.putClientProperty("message.key", "label.binary.option.expiry.mode");
            expiryModeLabel.addPropertyChangeListener(messageBinder);
            expiryModeLabel.setLocale(getLocale());
            expiryModeLabel.setBorder(new EmptyBorder(0, 0, 5, 0));

            // The caption sits at NORTH and the expiry combo at SOUTH of a BorderLayout, which
            // also creates the combo and fills it.
            expiryPanel.add(expiryModeLabel, BorderLayout.NORTH);
            expiryPanel.add(getExpiryCombo(), BorderLayout.SOUTH);
        }
        return expiryPanel;
    }

    private JPanel createPremiumPanel() {
        if (premiumPanel == null) {
            premiumPanel = new JPanel();
            premiumPanel.setLayout(new GridBagLayout());

            // The caption sits above the row with the minus button, amount field and plus button.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            premiumLabel = new JLabel();
            premiumLabel.setText("Premium");
            premiumLabel.putClientProperty("message.key", "label.binary.option.premium");
            premiumLabel.addPropertyChangeListener(messageBinder);
            premiumLabel.setLocale(getLocale());

            premiumPanel.add(premiumLabel, gridBagConstraints1);
            premiumPanel.add(createPremiumInputPanel(), gridBagConstraints2);
        }
        return premiumPanel;
    }

    private JPanel createPremiumInputPanel() {
        if (premiumInputPanel == null) {
            premiumInputPanel = new JPanel();
            premiumInputPanel.setLayout(new GridBagLayout());

            // Minus button, amount field and plus button share one row, with the buttons flush
            // against the field.
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.insets = new Insets(panelGap, 0, panelGap, 0);
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 1;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.insets = new Insets(panelGap, panelGap, panelGap, panelGap);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 2;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.insets = new Insets(panelGap, 0, panelGap, 0);
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;

            premiumInputPanel.add(getMinusButton(), gridBagConstraints1);
            premiumInputPanel.add(getAmountField(), gridBagConstraints2);
            premiumInputPanel.add(getPlusButton(), gridBagConstraints3);
        }
        return premiumInputPanel;
    }

    private JButton getCallButton() {
        if (callButton == null) {
            callButton = new JButton();
            callButton.setText("CALL");
            callButton.putClientProperty("message.key", "button.binary.option.call");
            callButton.addPropertyChangeListener(messageBinder);
            callButton.setLocale(getLocale());
            Font callButtonFont = new Font(callButton.getFont().getName(), Font.PLAIN, callButton.getFont().getSize() + buttonFontGrow);
            callButton.setFont(callButtonFont);
            callButton.setBackground(this.appConfig.getCallButtonColor());

            // The plus button's preferred size only supplies a Dimension object; its width and
            // height are then overwritten to 93 by 43. The call also creates the plus button if it
            // does not exist yet.
            Dimension dimension = getPlusButton().getPreferredSize();
            dimension.width = buttonWidth;
            dimension.height = buttonHeight;
            callButton.setSize(dimension);
            callButton.setMinimumSize(dimension);
            callButton.setPreferredSize(dimension);

            // Side code "C" selects the Call branch in placeTrade; the put button passes "P".
            callButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    placeTrade("C");
                }
            });
        }
        return callButton;
    }

    private JButton getPutButton() {
        if (putButton == null) {
            putButton = new JButton();
            putButton.setText("PUT");
            putButton.putClientProperty("message.key", "button.binary.option.put");
            putButton.addPropertyChangeListener(messageBinder);
            putButton.setLocale(getLocale());
            Font putButtonFont = new Font(putButton.getFont().getName(), Font.PLAIN, putButton.getFont().getSize() + buttonFontGrow);
            putButton.setFont(putButtonFont);
            putButton.setBackground(this.appConfig.getPutButtonColor());

            Dimension dimension = getPlusButton().getPreferredSize();
            dimension.width = buttonWidth;
            dimension.height = buttonHeight;
            putButton.setSize(dimension);
            putButton.setMinimumSize(dimension);
            putButton.setPreferredSize(dimension);

            putButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    placeTrade("P");
                }
            });
        }
        return putButton;
    }

    private JLabel getAskLabel() {
        // refreshRate writes the display ask here, and placeTrade later parses this same text with
        // new BigDecimal as the order price.
        if (askLabel == null) {
            askLabel = new JLabel();
            askLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Font askLabelFont = new Font(askLabel.getFont().getName(), Font.PLAIN, askLabel.getFont().getSize() + askFontGrow);
            askLabel.setFont(askLabelFont);
        }
        return askLabel;
    }

    private JLabel getPayoutValueLabel() {
        // Holds the payout level as plain text. updateProfitValue parses it back with new
        // BigDecimal, so only numeric text is written here, such as the '0' set for an empty
        // expiry list.
        if (percentValueLabel == null) {
            percentValueLabel = new JLabel();
            percentValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Font percentValueLabelFont = new Font(percentValueLabel.getFont().getName(), Font.BOLD, percentValueLabel.getFont().getSize() + percentFontGrow);
            percentValueLabel.setFont(percentValueLabelFont);
            percentValueLabel.setForeground(this.appConfig.getPayoutColor());
        }
        return percentValueLabel;
    }

    private JLabel getProfitValueLabel() {
        // Shows the profit with two decimals, or '0.00' whenever it cannot be computed.
        if (profitValueLabel == null) {
            profitValueLabel = new JLabel();
            profitValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
            Font profitValueLabelFont = new Font(profitValueLabel.getFont().getName(), Font.BOLD, profitValueLabel.getFont().getSize() + profitFontGrow);
            profitValueLabel.setFont(profitValueLabelFont);
            profitValueLabel.setForeground(this.appConfig.getProfitColor());
        }
        return profitValueLabel;
    }

    private JButton getPlusButton() {
        if (plusButton == null) {
            plusButton = new JButton();
            plusButton.setText("+");
            plusButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    increaseAmount();
                }
            });
        }
        return plusButton;
    }

    private JButton getMinusButton() {
        if (minusButton == null) {
            minusButton = new JButton();
            minusButton.setText("-");
            minusButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    decreaseAmount();
                }
            });
        }
        return minusButton;
    }

    private JTextField getAmountField() {
        if (amountField == null) {
            amountField = new JTextField();
            // Takes its height from the plus button's preferred size, with the width fixed at 83
            // pixels.
            Dimension dimension = getPlusButton().getPreferredSize();
            dimension.width = 83;
            amountField.setSize(dimension);
            amountField.setMinimumSize(dimension);
            amountField.setPreferredSize(dimension);
            // The text is set before the document listener is attached, so this first value does
            // not trigger updateProfitValue.
            amountField.setText(Integer.toString(getDefaultAmount()));
            amountField.addKeyListener(amountKeyListener);
            // Typing and setText both reach updateProfitValue through insert and remove events.
            // changedUpdate reports only attribute changes, which a plain text field does not
            // produce for text edits, so it is left empty.
            amountField.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent evt) {
                    updateProfitValue();
                }

                public void removeUpdate(DocumentEvent evt) {
                    updateProfitValue();
                }

                public void changedUpdate(DocumentEvent evt) {
                }
            });
        }
        return amountField;
    }

    private JComboBox getExpiryCombo() {
        if (expiryCombo == null) {
            // The field is assigned before populateExpiryModes runs, so the getExpiryCombo calls
            // inside that method return this instance instead of recursing.
            expiryCombo = new JComboBox();
            Dimension dimension = expiryCombo.getPreferredSize();
            dimension.width = expiryComboWidth;
            expiryCombo.setSize(dimension);
            expiryCombo.setMinimumSize(dimension);
            expiryCombo.setPreferredSize(dimension);

            this.populateExpiryModes();

        }
        return expiryCombo;
    }

    protected void populateExpiryModes() {

        // Items are removed while the old listener is still attached, so it may fire for the
        // removal. Listeners are dropped afterwards, so adding the new items fires nothing until
        // the explicit payout update below.
        this.getExpiryCombo().removeAllItems();

        // Remove all item listeners
        for (final ItemListener itemListener : this.getExpiryCombo().getItemListeners()) {
            // Each call attaches a fresh listener at its end, so clearing the listeners first
            // keeps repeated calls from stacking them and recomputing the payout once per earlier
            // call.
            this.getExpiryCombo().removeItemListener(itemListener);
        }

        // getBoDefs is the subclass hook for the current rate code; a null list is treated like an
        // empty one.
        List<BoDefVo> boDefVoList = this.getBoDefs(this.rate.getRateCode());
        if (boDefVoList != null) {
            for (BoDefVo boDefVo : boDefVoList) {
                // Each BoDefVo is shown by its toString text, which is also the text getExpiryText
                // writes to the trade log.
                final BoDefComboItem boDefComboItem = new BoDefComboItem(boDefVo, boDefVo.toString());
                this.getExpiryCombo().addItem(boDefComboItem);
                log.debug(new StringBuilder().append("XXX RePop: ").append(boDefVo).toString());

            }
        }

        // With no expiry definitions nothing can be traded, so the trade buttons, the amount
        // stepping and the amount field are disabled; the currency and expiry combos keep their
        // state.
        if (this.getExpiryCombo().getItemCount() > 0) {
            this.getCallButton().setEnabled(true);
            this.getPutButton().setEnabled(true);
            this.getPlusButton().setEnabled(true);
            this.getMinusButton().setEnabled(true);
            this.getAmountField().setEnabled(true);
        } else {
            this.getCallButton().setEnabled(false);
            this.getPutButton().setEnabled(false);
            this.getPlusButton().setEnabled(false);
            this.getMinusButton().setEnabled(false);
            this.getAmountField().setEnabled(false);
        }

        // Adding the first item selected it, so that definition's payout is shown at once; with no
        // items the labels fall back to '0' and '0.00'.
        if (this.getExpiryCombo().getSelectedItem() instanceof BoDefComboItem) {
            // Update payout and profit
            this.updatePayout(this.getSelectedExpiry());
        } else {
            this.getPayoutValueLabel().setText("0");
            this.getProfitValueLabel().setText("0.00");
        }

        // The listener does not check the state change, so one new selection runs it for both the
        // DESELECTED and the SELECTED event. Both calls read the current selection and give the
        // same result.
        this.getExpiryCombo().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                log.debug("XXXXX comboBoxExpiryMode.itemStateChanged() ...");
                log.debug(new StringBuilder().append("SELECTED: ").append(e.getItem()).append(" [").append(e.getItem().getClass()).append("]").toString());
                // Update payout and profit
                updatePayout(getSelectedExpiry());
            }
        });
    }

    protected JPanel getChartPanel() {
        if (chartPanel == null) {
            chartPanel = new JPanel();
            // The height is fixed to the configured chart height and the width is the empty
            // panel's preferred width; the grid cell in createFormPanel stretches the panel
            // horizontally.
            Dimension dimension = new Dimension(chartPanel.getPreferredSize().width, this.chartHeight);
            chartPanel.setSize(dimension);
            chartPanel.setMinimumSize(dimension);
            chartPanel.setPreferredSize(dimension);
            chartPanel.setBorder(BorderFactory.createTitledBorder("Chart"));
            // MessageSourceAccessor throws NoSuchMessageException when the key is missing, which
            // here would stop the panel from being built.
            String translatedText = messages.getMessage("section.title.binary.option.chart", getLocale());
            chartPanel.setBorder(BorderFactory.createTitledBorder(translatedText));

            chartPanel.setLayout(new BorderLayout());
            // The subclass hook supplies the chart itself, placed at CENTER so it fills the titled
            // border.
            chartPanel.add(createChartContent(), BorderLayout.CENTER);
        }
        return chartPanel;
    }

    private void increaseAmount() {
        this.adjustAmount(true, amountField.getText());
    }

    private void decreaseAmount() {
        this.adjustAmount(false, amountField.getText());
    }

    /**
     * Steps the amount by getDefaultAmount and clamps it at zero. Examples with the default step
     * of 10: '25' up gives '35', '12.5' up gives '22.5', and '5' down gives -5, which is shown as
     * '0'. Blank or non-numeric text leaves the field untouched.
     */
    private void adjustAmount(boolean increaseFlag, String amountTextFieldValue) {
        if (NumberUtils.isNumber(amountTextFieldValue)
                && StringUtils.isNotBlank(amountTextFieldValue)) {
            BigDecimal amount = new BigDecimal(amountTextFieldValue);
            boolean proceed = true;
            if (!increaseFlag && (amount == BigDecimal.ZERO)) {
                proceed = false;
            }
            if (proceed) {
                int amountDelta = this.getDefaultAmount();
                if (!increaseFlag) {
                    amountDelta = amountDelta * (-1);
                }
                // BigDecimal addition keeps the scale of the entered text, so typed decimals
                // survive the step: '12.50' plus 10 gives '22.50'.
                BigDecimal newAmount = amount.add(new BigDecimal(amountDelta));
                if (newAmount.compareTo(BigDecimal.ZERO) == -1) {
                    amountField.setText(BigDecimal.ZERO.toString());
                } else {
                    amountField.setText(newAmount.toString());
                }
                updateProfitValue();
            }
        }
    }

    private void updatePayout(BoDefVo boDefVo) {
        // A null definition, as when nothing is selected, leaves the payout label unchanged but
        // still recomputes the profit from the current amount and label text.
        if(boDefVo != null) {
            BigDecimal payoutLevel = RateUtils.formatPayoutLevel(boDefVo.getPayoutLevel());
            getPayoutValueLabel().setText(payoutLevel.toString());
        }
        updateProfitValue();
    }

    private void updateProfitValue() {
        // Profit is the amount times the payout percent over 100, rounded half up to two decimals.
        // Example: amount 10 with payout 85 gives 10 × 0.85 = 8.50, and amount 12.5 with payout
        // 87.5 gives 10.9375, shown as 10.94. Blank, non-numeric or leading-dot text such as '.5'
        // shows '0.00'.
        String amountTextFieldValue = amountField.getText();
        if (NumberUtils.isNumber(amountTextFieldValue)
                && StringUtils.isNotBlank(amountTextFieldValue)
                && !amountTextFieldValue.startsWith(".")) {

            BigDecimal amount = new BigDecimal(amountTextFieldValue);
            if (amount != BigDecimal.ZERO &&
                    StringUtils.isNotBlank(percentValueLabel.getText())) {
                BigDecimal payoutLevel =
                    new BigDecimal(percentValueLabel.getText());
                // Dividing by 100 always ends in a finite decimal, so this divide without a
                // MathContext cannot fail on a non-terminating result.
                BigDecimal profitValue =
                    amount.multiply(payoutLevel.divide(new BigDecimal(100.0)));

                profitValue = profitValue.setScale(2, BigDecimal.ROUND_HALF_UP);

                DecimalFormat formatter = new DecimalFormat("0.00");
                profitValueLabel.setText(formatter.format(profitValue));
            } else {
                profitValueLabel.setText("0.00");
            }
        } else {
            profitValueLabel.setText("0.00");
        }
    }

    @Override
    public synchronized void onLocaleChanged(Locale locale) {
        // Passes the new locale to each component that carries a message key, so each fires a
        // 'locale' property change for its listeners. The caption fields are used directly, so
        // they must already have been created by the layout.
        super.onLocaleChanged(locale);
        getCallButton().setLocale(locale);
        getPutButton().setLocale(locale);
        payoutLevelLabel.setLocale(locale);
        profitLabel.setLocale(locale);
        expiryModeLabel.setLocale(locale);
        premiumLabel.setLocale(locale);
        loadingLabel.setLocale(locale);
        getChartPanel().setLocale(locale);
        this.createInfoPanel().setLocale(locale);
        this.createNotePanel().setLocale(locale);
    }

    @Override
    public synchronized void onConnectionStatus(ConnectionVo connectionVo) {
        // Only two status codes are handled, and both enable the controls that placeTrade
        // disabled. Status 154 also shows message.00036 with the code as its argument, while 62
        // does so silently. Any other status leaves the controls as they are, so after a trade the
        // dialog stays locked until one of these two arrives.
        int errorCode = connectionVo.getStatus();
        if (errorCode == 154) {
            this.enableControls();
            Object[] messageArgs = new Object[]{errorCode};
            // showMessageDialog blocks until the user closes it, and this method is synchronized,
            // so onRateUpdate and the other synchronized callbacks on this dialog wait until then.
            JOptionPane.showMessageDialog(this,
                    messages.getMessage("message.00036", messageArgs, getLocale()));
        } else if (errorCode == 62) {
            this.enableControls();
        }
    }

    @Override
    public synchronized void onRateUpdate(RateVo tempRate, String messageCode) {
        // Null quotes and quotes for other codes are ignored. A matching quote replaces this.rate
        // before the display is refreshed, and the method is synchronized with the other callbacks
        // on this dialog.
        if (tempRate != null && rate.getRateCode().equals(tempRate.getRateCode())) {
            this.rate = tempRate;
            this.refreshRate();
        }
    }

    private void refreshRate() {
        if (this.rate == null) {
            return;
        }
        // The spread is applied to a copy made with Spring's BeanUtils.copyProperties rather than
        // to this.rate, so the field itself is not the object handed to applySpread.
        final RateVo rateForFilter = new RateVo();
        BeanUtils.copyProperties(this.rate,rateForFilter);
        final ClientVo client = this.clientCache.getClient(this.session.getClientCode());
        // Without a client for the session's client code, no spread is applied and the ask is
        // shown as quoted.
        if (client != null) {
            RateFilter.applySpread(rateForFilter, this.spreadCache.getSpread(client.getSpdCode(), rateForFilter.getSpdGrp()), client);
        }
        // toDisplayRate converts the adjusted copy for display; its change value picks the colour,
        // and its display ask becomes the label text.
        final RateVo ratePrepared = RateUtils.toDisplayRate(rateForFilter);
        this.updateChangeColor(ratePrepared.getChange());
        this.getAskLabel().setText(ratePrepared.getDisplayAsk().toString());
    }

    private void updateChangeColor(BigDecimal change) {
        // The sign of the change picks the up, down or unchanged colour pair from appConfig:
        // +0.0003 gives the up pair and 0 the unchanged pair. A null change keeps the previous
        // colours.
        if (change != null) {
            if (change.doubleValue() > 0) {
                this.getAskLabel().setBackground(this.appConfig.getUpBackground());
                this.getAskLabel().setForeground(this.appConfig.getUpForeground());
            } else if (change.doubleValue() < 0) {
                this.getAskLabel().setBackground(this.appConfig.getDownBackground());
                this.getAskLabel().setForeground(this.appConfig.getDownForeground());
            } else {
                this.getAskLabel().setBackground(this.appConfig.getUnchangedBackground());
                this.getAskLabel().setForeground(this.appConfig.getUnchangedForeground());
            }
        }
    }

    private BoDefVo getSelectedExpiry() {
        // The cast holds because populateExpiryModes adds only BoDefComboItem entries; an empty
        // combo returns null.
        BoDefComboItem selectedItem = (BoDefComboItem)  this.getExpiryCombo().getSelectedItem();
        BoDefVo boDefSelected = null;
        if (selectedItem != null) {
            boDefSelected = selectedItem.getBoDef();
        }
        return boDefSelected;
    }

    private void placeTrade(String side) {
        // Logs the button press before anything else, whatever happens next. The helpers below
        // supply '---' for a missing account, amount, rate or expiry.
        final String userType = this.session.getUserId();
        final String userCode = this.session.getClientCode();
        final String accountCode = this.getAccountCode();
        String orderSide = "";
        String logMessageCode = "";
        // Only "C" and "P" come from the buttons; any other side leaves both the order side and
        // the log message code empty.
        if (side.equals("C")) {
            orderSide = "Call";
            logMessageCode = "logging.press.button.call";
        } else if (side.equals("P")) {
            orderSide = "Put";
            logMessageCode = "logging.press.button.put";
        }
        // The parameter order is side, dialog name, side again, amount text, rate code and expiry
        // text.
        final String[] logParams = new String[]{orderSide, DIALOG_NAME, orderSide, this.getAmountText(), this.getRateCodeText(), this.getExpiryText()};
        TradeLogger.getInstance().log(userType, userCode, LogMessageVo.LogMessageType.TX_ACTION, accountCode, logMessageCode, logParams);

        // Trading requires a rate whose status is "A"; otherwise message.00025 is shown over the
        // owner window and no order is sent.
        if (rate != null && "A".equals(rate.getStatus())) {
            BoDefVo selectedExpiry = this.getSelectedExpiry();
            String amountMessage = this.getAmountField().getText();
            // With no expiry selected or a blank amount, nothing happens after the log entry.
            // Otherwise the controls are disabled before placeOrder runs and stay disabled until
            // onConnectionStatus receives status 154 or 62.
            if (selectedExpiry != null && StringUtils.isNotBlank(amountMessage)) {
                this.disableControls();
                // The price is the ask label text, which is the spread-adjusted display ask. The
                // payout level comes from the definition itself rather than from the formatted
                // payout label.
                placeOrder(rate.getRateCode(), side, new BigDecimal(amountMessage), new BigDecimal(getAskLabel().getText()),
                        selectedExpiry.getDuration(), selectedExpiry.getPayoutLevel());
            }
        } else {
            String messageText = this.messages.getMessage("message.00025", this.getLocale());
            JOptionPane.showMessageDialog(this.getOwner(), messageText);
        }

    }

    private String getAccountCode() {
        // Falls back to '---' when the session has no client code, so log entries always carry an
        // account value.
        String accountCode = "---";
        if (this.session.getClientCode() != null) {
            accountCode = this.session.getClientCode();
        }
        return accountCode;
    }

    private String getAmountText() {
        // A blank amount is logged as '---' instead of an empty parameter.
        String amountText = "---";
        if (StringUtils.isNotBlank(this.getAmountField().getText())) {
            amountText = this.getAmountField().getText();
        }
        return amountText;
    }

    private String getRateCodeText() {
        String rateCodeText = "---";
        if (this.rate != null) {
            rateCodeText = this.rate.getRateCode();
        }
        return rateCodeText;
    }

    private String getExpiryText() {
        String expiryCodeText = "---";
        BoDefVo selectedExpiry = this.getSelectedExpiry();
        if (selectedExpiry != null) {
            expiryCodeText = selectedExpiry.toString();
        }
        return expiryCodeText;
    }

    @Override
    public void dispose() {
        // Logs the close with the dialog name, then undoes each registration made in the
        // constructor: the rate subscription through unsubscribeRate, the session connection
        // listener and the rate cache listener. Without these steps the session and cache would
        // keep delivering events to the closed dialog.
        final String userType = this.session.getUserId();
        final String userCode = this.session.getClientCode();
        final String accountCode = this.getAccountCode();
        String logMessageCode = "logging.close.dialog";
        final String[] logParams = new String[]{DIALOG_NAME};
        TradeLogger.getInstance().log(userType, userCode, LogMessageVo.LogMessageType.TX_ACTION, accountCode, logMessageCode, logParams);

        // Runs before super.dispose; it reads the current rate code and the session's client to
        // name the subscription being dropped.
        this.unsubscribeRate();
        this.session.removeConnectionListener((ConnectionListener) this);
        rateCache.removeRateListener(this);
        super.dispose();
    }

    private void showLoadingDialog() {
        // Built once and reused. It is modal with DO_NOTHING_ON_CLOSE, so setVisible(true) blocks
        // the caller until hideLoadingDialog hides it, and the window's close button does nothing.
        if (loadingDialog == null) {
            String titleMessage = messages.getMessage("title.binary.option.loading", this.getLocale());
            String labelMessage = messages.getMessage("label.binary.option.loading", this.getLocale());
            loadingDialog = new JDialog(frame, titleMessage);
            URL url = IconLoader.class.getResource("images/icon/stateful/ajax-loader.gif");
            ImageIcon loadingIcon = new ImageIcon(url);
            loadingDialog.add(new JLabel(labelMessage, loadingIcon, SwingConstants.CENTER));
            loadingDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            loadingDialog.setModal(true);

            loadingDialog.setSize(300, 200);

            // Code for place the position center on the screen.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centred on the screen: on a 1920 by 1080 screen, the 300 by 200 dialog lands at x
            // 810, y 440.
            int x = (int) ((screenSize.getWidth() - loadingDialog.getWidth()) / 2.0);
            int y = (int) ((screenSize.getHeight() - loadingDialog.getHeight()) / 2.0);
            loadingDialog.setLocation(x, y);
        }
        loadingDialog.setVisible(true);
    }

    private void hideLoadingDialog() {
        // Does nothing if the loading dialog was never built.
        if (loadingDialog != null) {
            loadingDialog.setVisible(false);
        }
    }

    private void openPosition() {
        // Get the client code.
        ClientVo clientVo = clientCache.getClient(session.getClientCode());
        // Without a client for the session's client code, nothing happens. When the session
        // reports an open or a close position for this client and rate, message.00053 is shown and
        // no subscription is made; otherwise the dialog subscribes to the rate with self as
        // listener.
        if (clientVo != null) {
            String clientCode = clientVo.getCltCode();
            String rateCode = rate.getRateCode();
            boolean existingOpenPosition = session.hasOpenPosition(clientCode, rateCode);
            boolean existingClosePosition = session.hasClosePosition(clientCode, rateCode);
            // The two position lines are written only when debug logging is enabled.
            if(log.isDebugEnabled()){
                log.info(new StringBuilder().append("OPEN  [").append(clientCode).append("] [").append(rateCode).append("]: ").append(existingOpenPosition).toString());
                log.info(new StringBuilder().append("CLOSE [").append(clientCode).append("] [").append(rateCode).append("]: ").append(existingClosePosition).toString());
            }
            if (existingOpenPosition || existingClosePosition) {
                String messageText = this.messages.getMessage("message.00053", this.getLocale());
                JOptionPane.showMessageDialog(this.getOwner(), messageText);
            } else {
                session.subscribeRate(clientCode, rateCode, self);
            }
        }
    }

    private void unsubscribeRate() {
        // Mirrors openPosition with the same client code, this.rate's code and self, so it must
        // run while this.rate still names the subscribed rate.
        ClientVo clientVo = clientCache.getClient(session.getClientCode());
        if (clientVo != null) {
            String clientCode = clientVo.getCltCode();
            String rateCode = rate.getRateCode();
            session.unsubscribeRate(clientCode, rateCode, self);
        }
    }

    private void enableControls() {
        // currencyCombo is built only in compact mode or by createCurrencyPanel, hence the null
        // check; the other controls come from lazy getters and are created if missing.
        if (this.currencyCombo != null) {
            this.currencyCombo.setEnabled(true);
        }
        this.getCallButton().setEnabled(true);
        this.getPutButton().setEnabled(true);
        this.getExpiryCombo().setEnabled(true);
        this.getAmountField().setEnabled(true);
        this.getPlusButton().setEnabled(true);
        this.getMinusButton().setEnabled(true);
        this.getLoadingLabel().setForeground(AppConfig.LOADING_IDLE_COLOR);
    }

    private void disableControls() {
        // Counterpart of enableControls, used while an order is pending; the loading label
        // switches to the active colour from appConfig.
        if (this.currencyCombo != null) {
            this.currencyCombo.setEnabled(false);
        }
        this.getCallButton().setEnabled(false);
        this.getPutButton().setEnabled(false);
        this.getExpiryCombo().setEnabled(false);
        this.getAmountField().setEnabled(false);
        this.getPlusButton().setEnabled(false);
        this.getMinusButton().setEnabled(false);
        this.getLoadingLabel().setForeground(this.appConfig.getLoadingActiveColor());
    }

    /*
     *
     * Sub-Class Required Functions
     *
     */
    protected int getDialogWidth() {
        return this.dialogWidth;
    }

    /**
     * initDialog makes a non-compact dialog 40 pixels shorter than this value before setting the
     * size.
     */
    protected int getDialogHeight() {
        return this.dialogHeight;
    }

    /**
     * Passed to setModal in initDialog; when true, whoever shows the dialog with setVisible(true)
     * blocks until it closes.
     */
    protected boolean isModalDialog() {
        return true;
    }

    /**
     * Switches createInputPanel to the layout with the currency selector in row 0, which also
     * builds the currency combo and opens the rate subscription; a compact dialog also keeps the
     * full configured height.
     */
    protected boolean isCompact() {
        return false;
    }

    /**
     * Each show hook is read once in createFormPanel; returning false skips the matching panel and
     * its create hook there.
     */
    protected boolean showChartPanel() {
        return true;
    }

    protected boolean showInfoPanel() {
        return true;
    }

    protected boolean showNotePanel() {
        return true;
    }

    /**
     * Serves as both the initial amount text and the plus/minus step; resetAmount restores the
     * field to this value after a currency switch.
     */
    protected int getDefaultAmount() {
        return this.defaultAmount;
    }

    protected void resetAmount() {
        this.getAmountField().setText(Integer.toString(getDefaultAmount()));
    }

    /**
     * Returns the expiry definitions for a rate code; a null or empty result disables the trade
     * controls.
     */
    protected abstract List<BoDefVo> getBoDefs(String rateCode);

    /**
     * Called with the controls already disabled; only onConnectionStatus with status 154 or 62
     * enables them again.
     */
    protected abstract void placeOrder(String rateCode, String side, BigDecimal amount, BigDecimal price,
                                       String duration, BigDecimal payoutLevel);

    /**
     * Called from createFormPanel when showInfoPanel returns true, and again from onLocaleChanged.
     */
    protected abstract BasePanel createInfoPanel();

    protected abstract BasePanel createNotePanel();

    /**
     * Called by the currency combo listener with the newly selected rate code, between
     * unsubscribing the old rate and calling openPosition.
     */
    protected abstract void selectRate(String rateCode);

    /**
     * Placed at the centre of the titled chart panel.
     */
    protected abstract JPanel createChartContent();

    /** Ends the layout of the dialog: placed in the middle of the screen. */
    protected void afterInit() {
        // Runs as the last step of initDialog; an override that leaves out this call also leaves
        // out postInitialize.
        postInitialize();
    }
}
