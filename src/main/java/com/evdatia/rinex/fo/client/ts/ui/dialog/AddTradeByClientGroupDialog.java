/*
 * Modal Swing dialog for one rate's single contract. The user picks a position type, a client
 * group and a buy/sell side, requests a quote for each of the group's available members, watches
 * the per-client prices in a table, and then turns the priced rows into trades. The constructor
 * registers the dialog for rate, trade and quote-mode callbacks, and dispose removes them. Those
 * callbacks fill three per-client maps (quoteModes, quotes, quoteConfigs) and push prices and
 * statuses into tradeModel. A shared one-shot timer is restarted by quote events, and when it
 * fires it cancels all outstanding quotes. Accept submits one batch of trades, cancels the quotes,
 * and closes the dialog.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.connection.ClientFilter;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.QuoteModeListener;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.table.ClientGroupAddTradeTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupAddTradeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteConfigVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteModeVo;
import com.evdatia.rinex.fo.client.ts.vo.QuoteVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.SpreadVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientGroupOption;
import com.evdatia.rinex.fo.client.ts.vo.item.PositionTypeOption;
import com.evdatia.rinex.fo.client.ts.vo.item.QuoteTradeRequest;
import com.evdatia.rinex.fo.common.rate.adjust.RateAdjuster;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;
import org.springframework.beans.BeanUtils;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.MessageSourceAccessor;

/**
 *  The jdialog for adding trade by client group.
 */
public class AddTradeByClientGroupDialog extends BaseDialog implements
                              TradeListener, QuoteModeListener, RateListener {

    private static final long serialVersionUID = 7098815068564774080L;

    /**
     * Dialog name included as a value in the TradeLogger entry written by every logging helper at
     * the end of the class.
     */
    private static final String DIALOG_NAME = "Add Trade By Client Group Dialog";

    /**
     * Chooses how filterMembers reports group members missing from the user's available clients:
     * YES shows a message dialog listing them, NO drops them silently.
     */
    private enum MembershipFilter {
        YES,
        NO
    }

    private JPanel mainPanel = null;
    private JPanel buySellPanel = null;
    private JLabel positionTypeLabel = null;
    private JLabel clientGroupLabel = null;
    private JLabel currencyLabel = null;
    private JLabel contractLabel = null;
    private JLabel contractSizeLabel = null;
    private JLabel buySellLabel = null;

    /**
     * Both combos hold option objects whose first entry carries a null payload; validation and
     * submission treat that null as "nothing selected".
     */
    private JComboBox positionTypeCombo = null;
    private JComboBox clientGroupCombo = null;
    private JTextField rateCodeField = null;
    private JTextField contractField = null;
    private JTextField contractSizeField = null;
    private JPanel sideRadioPanel = null;
    private JRadioButton buyRadio = null;
    private JRadioButton sellRadio = null;
    private JTextField sideDescriptionField = null;

    private JPanel ratesPanel = null;
    private JScrollPane ratesScrollPane = null;
    private JXTable ratesTable = null;

    private JPanel buttonPanel = null;
    private JButton requestButton = null;
    private JButton acceptButton = null;
    private JButton cancelButton = null;

    // Source Data and Quote Mode & Timer
    private final ClientCache clientQuery;
    /**
     * Used only by findContract to resolve the contract for the rate's code.
     */
    private final ContractService contractQuery;
    /**
     * Source of rate callbacks and of the latest cached rate read when a quote response is
     * accepted.
     */
    private final RateCache rateService;
    /**
     * Looked up by client spread group and contract spread group, both in the Request validation
     * and when pricing quotes for clients in mode "A".
     */
    private final SpreadCache spreadService;

    /**
     * Rate the dialog was opened for; its rate code picks the contract and filters which onRate
     * callbacks are handled.
     */
    private final RateVo rate;
    /**
     * Last rate seen, set by onRate and by each accepted quote response; submitAddTrades proceeds
     * only when its status is "A", and config status "I" pricing copies it as the base rate.
     */
    private RateVo latestRate;
    /**
     * Initial side code ("B" or "S"), read only by initSideSelection; after that, the radio
     * buttons decide the side for every request, trade and cancel.
     */
    private final String side;

    // Other Data
    private final ContractVo contract;

    // trade model
    final ClientGroupAddTradeTableModel tradeModel;

    // quote mode by client map
    private final Map<String, QuoteModeVo> quoteModes =
                                new ConcurrentHashMap<String, QuoteModeVo>();

    // quote by client map
    private final Map<String, QuoteVo> quotes =
                                        new ConcurrentHashMap<String, QuoteVo>();

    // quote config by client map
    private final Map<String, QuoteConfigVo> quoteConfigs =
                                new ConcurrentHashMap<String, QuoteConfigVo>();

    // rate description
    private final Map<String, String> rateDescriptions =
                                        new ConcurrentHashMap<String, String>();

    // Message Binder
    private final MessageBinder messageBinder;

    /**
     * Single non-repeating timer shared by all clients, created on first use by startQuoteTimer;
     * any quote event for any client restarts the same countdown, and expiry runs stopQuoting.
     */
    private Timer quoteTimer;

    /**
     * Creates the dialog and registers it for rate, trade and quote mode updates.
     *
     * @param frame the parent frame
     * @param messages the MessageSourceAccessor
     * @param session the ClientSession
     * @param clientQuery the ClientCache
     * @param contractQuery the ContractService
     * @param rateService the RateCache
     * @param spreadService the SpreadCache
     * @param rate the RateVo
     * @param side the side
     */
    public AddTradeByClientGroupDialog(Frame frame,
                                       MessageSourceAccessor messages,
                                       ClientSession session,
                                       ClientCache clientQuery,
                                       ContractService contractQuery,
                                       RateCache rateService,
                                       SpreadCache spreadService,
                                       RateVo rate,
                                       String side) {
        // session, messages, frame, config and log, used throughout, are not declared in this
        // class and come from BaseDialog.
        super(frame, messages, session);

        // Set before any component is built, because every getter below reads getLocale() for its
        // messages.
        setLocale(session.getLocale());

        this.clientQuery = clientQuery;
        this.contractQuery = contractQuery;
        this.rateService = rateService;
        this.spreadService = spreadService;

        this.rate = rate;
        this.side = side;

        // MessageBinder is attached as a property-change listener to each label, radio and button
        // that carries a "message.key" client property.
        messageBinder = new MessageBinder(messages);

        // Resolved before initDialog because the contract fields, the enabling of Request and
        // Cancel, and the side preselection all read it; a null contract leaves Request and Cancel
        // disabled.
        contract = findContract();

        // Must exist before initDialog, since getRatesTable binds the table to this model while
        // the content pane is built.
        tradeModel = new ClientGroupAddTradeTableModel(messages, session);

        // Subscriptions are made here and removed only in dispose, so every close path must go
        // through dispose to stop callbacks reaching this dialog.
        this.rateService.addRateListener(this);
        this.session.addTradeListener(this);
        this.session.addQuoteModeListener(this);

        initDialog();
    }

    /**
     * Takes a contract only when exactly one is returned for the rate's code; zero or several
     * matches are logged and leave null, as does a null rate. With a null contract, most handlers
     * below return early.
     */
    private ContractVo findContract() {
        ContractVo contract = null;

        if (rate != null) {
            String rateCode = rate.getRateCode();
            List<ContractVo> contracts =
                                contractQuery.getContractsByRateCode(rateCode);
            if (contracts.size() == 1) {
                contract = contracts.get(0);
            } else {
                log.error("There are [" + contracts.size() + "] "
                            + "contract(s). Cannot determine the "
                            + "tradeable contract.");
            }
        }

        return contract;
    }

    private void initDialog() {
        setSize(DialogSizes.getWidth(DialogSizes.ADD_TRADE_BY_CLIENT_GROUP),
              DialogSizes.getHeight(DialogSizes.ADD_TRADE_BY_CLIENT_GROUP));
        // Being modal, showing the dialog blocks its caller until one of the dispose paths runs.
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add Trade by Client Group");
        // The localized title from "title.add.trade.by.client.group" replaces the literal set on
        // the previous line.
        setTitle(messages.getMessage(
                    "title.add.trade.by.client.group",
                    getLocale()));
        // Building the content pane calls every lazy getter, so all components exist once this
        // returns.
        setContentPane(getMainPanel());

        centerOnScreen();

        // Runs after the content pane exists because it selects a radio button and fills the side
        // description field.
        initSideSelection();

        // Closing the window with quotes outstanding first sends a cancel for each client, then
        // clears all quote state; dispose follows in every case so the listeners are removed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Stop Timer
                stopQuoteTimer();

                // Cancel Quotes
                if (quoteModes.size() > 0) {
                    // One cancel per client that has a quote mode: the side comes from the current
                    // radio, the contract from the quote mode, and the lot from that client's
                    // table row.
                    for (String cltCode : quoteModes.keySet()) {

                        QuoteModeVo quoteMode = quoteModes.get(cltCode);

                        String bs = null;
                        if (getBuyRadio().isSelected()) {
                            bs = "B";
                        } else if (getSellRadio().isSelected()) {
                            bs = "S";
                        }

                        String cont = quoteMode.getCont();
                        BigDecimal lot = tradeModel.findLotByClientCode(
                                                                    cltCode);
                        String mode = quoteMode.getMode();

                        session.cancelQuote(cltCode, bs, cont, lot, mode);
                    }
                    quoteModes.clear();
                    quotes.clear();
                    quoteConfigs.clear();
                    tradeModel.clearRatesAndStatuses();

                    // Back to Idle State
                    setIdleState();
                }

                // Reached whether or not any quotes were outstanding.
                dispose();
            }
        });
    }

    /**
     * Stacks three rows: the buy/sell info panel, the rates table, and the button row. Only the
     * table row has weights, so any spare space in the fixed-size dialog goes to the table.
     */
    private JPanel getMainPanel() {

        if (mainPanel == null) {

            GridBagConstraints constraints0 = new GridBagConstraints();
            constraints0.gridx = 0;
            constraints0.gridy = 0;
            constraints0.insets = new Insets(2, 2, 2, 2);
            constraints0.fill = GridBagConstraints.BOTH;

            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 1;
            constraints1.weightx = 1.0D;
            constraints1.weighty = 1.0D;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.fill = GridBagConstraints.BOTH;

            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 2;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.fill = GridBagConstraints.HORIZONTAL;

            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            mainPanel.add(getBuySellPanel(), constraints0);
            mainPanel.add(getRatesPanel(), constraints1);
            mainPanel.add(getButtonPanel(), constraints2);
        }

        return mainPanel;
    }

    /**
     * Lays out a four-column grid. Column 0 holds the labels for position type, group, currency
     * and side, and column 1 holds their inputs. Columns 2 and 3 hold the contract and
     * contract-size labels and values in rows 1 and 2. In row 3, the side description starts at
     * column 2 with gridwidth 2 so it spans both right-hand columns.
     */
    private JPanel getBuySellPanel() {

        if (buySellPanel == null) {

            GridBagConstraints constraints00 = new GridBagConstraints();
            constraints00.gridx = 0;
            constraints00.gridy = 0;
            constraints00.weightx = 1.0D;
            constraints00.insets = new Insets(2, 2, 2, 2);
            constraints00.anchor = GridBagConstraints.NORTHWEST;

            GridBagConstraints constraints01 = new GridBagConstraints();
            constraints01.gridx = 0;
            constraints01.gridy = 1;
            constraints01.weightx = 1.0D;
            constraints01.insets = new Insets(2, 2, 2, 2);
            constraints01.anchor = GridBagConstraints.NORTHWEST;

            GridBagConstraints constraints02 = new GridBagConstraints();
            constraints02.gridx = 0;
            constraints02.gridy = 2;
            constraints02.weightx = 1.0D;
            constraints02.insets = new Insets(2, 2, 2, 2);
            constraints02.anchor = GridBagConstraints.NORTHWEST;

            GridBagConstraints constraints03 = new GridBagConstraints();
            constraints03.gridx = 0;
            constraints03.gridy = 3;
            constraints03.weightx = 1.0D;
            constraints03.insets = new Insets(2, 2, 2, 2);
            constraints03.anchor = GridBagConstraints.NORTHWEST;

            GridBagConstraints constraints10 = new GridBagConstraints();
            constraints10.gridx = 1;
            constraints10.gridy = 0;
            constraints10.weightx = 2.0D;
            constraints10.insets = new Insets(2, 2, 2, 2);
            constraints10.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints constraints11 = new GridBagConstraints();
            constraints11.gridx = 1;
            constraints11.gridy = 1;
            constraints11.weightx = 2.0D;
            constraints11.insets = new Insets(2, 2, 2, 2);
            constraints11.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints constraints12 = new GridBagConstraints();
            constraints12.gridx = 1;
            constraints12.gridy = 2;
            constraints12.weightx = 2.0D;
            constraints12.insets = new Insets(2, 2, 2, 2);
            constraints12.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints constraints13 = new GridBagConstraints();
            constraints13.gridx = 1;
            constraints13.gridy = 3;
            constraints13.weightx = 2.0D;
            constraints13.insets = new Insets(2, 2, 2, 2);
            constraints13.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints constraints21 = new GridBagConstraints();
            constraints21.gridx = 2;
            constraints21.gridy = 1;
            constraints21.weightx = 1.0D;
            constraints21.insets = new Insets(2, 2, 2, 2);
            constraints21.anchor = GridBagConstraints.NORTHWEST;

            GridBagConstraints constraints22 = new GridBagConstraints();
            constraints22.gridx = 2;
            constraints22.gridy = 2;
            constraints22.weightx = 1.0D;
            constraints22.insets = new Insets(2, 2, 2, 2);
            constraints22.anchor = GridBagConstraints.NORTHWEST;

            GridBagConstraints constraints23 = new GridBagConstraints();
            constraints23.gridx = 2;
            constraints23.gridy = 3;
            constraints23.weightx = 3.0D;
            constraints23.gridwidth = 2;
            constraints23.insets = new Insets(2, 2, 2, 2);
            constraints23.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints constraints31 = new GridBagConstraints();
            constraints31.gridx = 3;
            constraints31.gridy = 1;
            constraints31.weightx = 2.0D;
            constraints31.insets = new Insets(2, 2, 2, 2);
            constraints31.fill = GridBagConstraints.HORIZONTAL;

            GridBagConstraints constraints32 = new GridBagConstraints();
            constraints32.gridx = 3;
            constraints32.gridy = 2;
            constraints32.weightx = 2.0D;
            constraints32.insets = new Insets(2, 2, 2, 2);
            constraints32.fill = GridBagConstraints.HORIZONTAL;

            // Each label gets an English default text, a message key and the binder. setLocale is
            // called after the listener is attached, so the resulting locale property change
            // reaches MessageBinder with the key already present.
            positionTypeLabel = new JLabel();
            positionTypeLabel.setText("Position Type");
            positionTypeLabel.putClientProperty(
                                        "message.key",
                                        "label.position.type");
            positionTypeLabel.addPropertyChangeListener(messageBinder);
            positionTypeLabel.setLocale(getLocale());

            clientGroupLabel = new JLabel();
            clientGroupLabel.setText("Client Group");
            clientGroupLabel.putClientProperty(
                                        "message.key",
                                        "label.client.group");
            clientGroupLabel.addPropertyChangeListener(messageBinder);
            clientGroupLabel.setLocale(getLocale());

            currencyLabel = new JLabel();
            currencyLabel.setText("Currency");
            currencyLabel.putClientProperty(
                                        "message.key",
                                        "label.currency");
            currencyLabel.addPropertyChangeListener(messageBinder);
            currencyLabel.setLocale(getLocale());

            contractLabel = new JLabel();
            contractLabel.setText("Contract");
            contractLabel.putClientProperty(
                                        "message.key",
                                        "label.contract");
            contractLabel.addPropertyChangeListener(messageBinder);
            contractLabel.setLocale(getLocale());

            contractSizeLabel = new JLabel();
            contractSizeLabel.setText("Contract Size");
            contractSizeLabel.putClientProperty(
                                        "message.key",
                                        "label.contract.size");
            contractSizeLabel.addPropertyChangeListener(messageBinder);
            contractSizeLabel.setLocale(getLocale());

            buySellLabel = new JLabel();
            buySellLabel.setText("Buy / Sell");
            buySellLabel.putClientProperty(
                                        "message.key",
                                        "label.buy.sell");
            buySellLabel.addPropertyChangeListener(messageBinder);
            buySellLabel.setLocale(getLocale());

            buySellPanel = new JPanel();
            buySellPanel.setLayout(new GridBagLayout());
            buySellPanel.setBorder(
                BorderFactory.createTitledBorder(
                    null,
                    "Buy/Sell Info",
                    TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION,
                    new Font("Dialog",
                             Font.PLAIN,
                             12),
                    new Color(51, 51, 51)));
            ((TitledBorder) buySellPanel.getBorder()).setTitle(
                messages.getMessage("title.buy.sell.info", getLocale()));

            buySellPanel.add(positionTypeLabel, constraints00);
            buySellPanel.add(clientGroupLabel, constraints01);
            buySellPanel.add(currencyLabel, constraints02);

            buySellPanel.add(contractLabel, constraints21);
            buySellPanel.add(contractSizeLabel, constraints22);
            buySellPanel.add(buySellLabel, constraints03);

            buySellPanel.add(getPositionTypeCombo(), constraints10);
            buySellPanel.add(getClientGroupCombo(), constraints11);
            buySellPanel.add(getRateCodeField(), constraints12);

            buySellPanel.add(getContractField(), constraints31);
            buySellPanel.add(getContractSizeField(), constraints32);

            buySellPanel.add(getSideRadioPanel(), constraints13);
            buySellPanel.add(getSideDescriptionField(), constraints23);
        }

        return buySellPanel;
    }

    /**
     * Offers a placeholder with a null position type, then open and close options. JComboBox
     * selects the first item added, so the placeholder is selected initially and checkPositionType
     * rejects it until the user chooses.
     */
    private JComboBox getPositionTypeCombo() {

        if (positionTypeCombo == null) {
            positionTypeCombo = new JComboBox();

            ItemListener positionTypeListener = null;

            {
                String displayMessage = messages.getMessage(
                                                "option.please.select",
                                                getLocale());
                PositionTypeOption option =
                    new PositionTypeOption(null, displayMessage);
                positionTypeCombo.addItem(option);
            }
            {
                String displayMessage = messages.getMessage(
                         PositionTypeOption.PositionType.OPEN_POSITION.
                                getMessageKey(),
                         getLocale());
                PositionTypeOption option =
                    new PositionTypeOption(
                            PositionTypeOption.PositionType.OPEN_POSITION,
                            displayMessage);
                positionTypeCombo.addItem(option);
            }
            {
                String displayMessage = messages.getMessage(
                         PositionTypeOption.PositionType.CLOSE_POSITION.
                                getMessageKey(),
                         getLocale());
                PositionTypeOption option =
                    new PositionTypeOption(
                            PositionTypeOption.PositionType.CLOSE_POSITION,
                            displayMessage);
                positionTypeCombo.addItem(option);
            }
        }

        return positionTypeCombo;
    }

    /**
     * Lists a placeholder followed by one option per client group returned for the session's user
     * code, each shown with the group's toString.
     */
    private JComboBox getClientGroupCombo() {

        if (clientGroupCombo == null) {
            clientGroupCombo = new JComboBox();

            ItemListener groupListener = null;

            {
                String displayMessage = messages.getMessage(
                        "option.please.select",
                        getLocale());
                ClientGroupOption option =
                                new ClientGroupOption(null, displayMessage);
                clientGroupCombo.addItem(option);
            }

            List<ClientGroupVo> clientGroups =
                    session.getClientGroupService().getClientGroups(
                                                session.getUserCode());

            for (ClientGroupVo clientGroup : clientGroups) {
                ClientGroupOption option = new ClientGroupOption(
                                                clientGroup,
                                                clientGroup.toString());
                clientGroupCombo.addItem(option);
            }

            // Selecting the placeholder empties the table. Selecting a group loads its available
            // members as rows, and the YES filter warns about any members that are not available.
            groupListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {

                    if (ItemEvent.SELECTED == e.getStateChange()) {
                        log.debug("SELECTED: " + e.getItem());

                        ClientGroupVo clientGroup = ((ClientGroupOption)
                                                e.getItem()).getClientGroup();
                        if (clientGroup == null) {
                            tradeModel.clearRows();
                        } else {

                           List<ClientGroupMemberVo> members =
                                filterMembers(MembershipFilter.YES, clientGroup);

                           tradeModel.setRows(members);
                        }

                    } else if (ItemEvent.DESELECTED == e.getStateChange()) {
                        log.debug("DESELECTED: " + e.getItem());
                    }
                }
            };

            // Registered after all items are added, so the automatic selection of the placeholder
            // during filling does not trigger it.
            clientGroupCombo.addItemListener(groupListener);

            // With no groups, only the placeholder is present, so the combo is disabled.
            if (clientGroupCombo.getItemCount() <= 1) {
                clientGroupCombo.setEnabled(false);
            } else {
                int cnt = clientGroupCombo.getItemCount();
            }
        }

        return clientGroupCombo;
    }

    /**
     * Uses the rate code as a message key for display text, falling back to the raw code when no
     * message exists.
     */
    private JTextField getRateCodeField() {

        if (rateCodeField == null) {
            rateCodeField = new JTextField();
            rateCodeField.setEditable(false);

            String rateCode = rate.getRateCode();
            try {
                rateCodeField.setText(messages.getMessage(
                                                    rateCode,
                                                    getLocale()));
            } catch (NoSuchMessageException e) {
                rateCodeField.setText(rateCode);
            }
        }

        return rateCodeField;
    }

    private JTextField getContractField() {

        if (contractField == null) {
            contractField = new JTextField();
            contractField.setEditable(false);

            if (contract != null) {
                contractField.setText(contract.getCont());
            }
        }

        return contractField;
    }

    /**
     * Shows lot size and contract currency separated by a space; for example, lot size 100000 with
     * currency USD gives "100000 USD". It stays empty without a contract.
     */
    private JTextField getContractSizeField() {
        if (contractSizeField == null) {
            contractSizeField = new JTextField();
            contractSizeField.setEditable(false);

            if (contract != null) {
                String text = contract.getLotSize()
                            + " " + contract.getContCcy();
                contractSizeField.setText(text);
            }
        }

        return contractSizeField;
    }

    /**
     * The ButtonGroup makes Buy and Sell exclusive. Neither is selected until initSideSelection,
     * which can leave both unselected.
     */
    private JPanel getSideRadioPanel() {

        if (sideRadioPanel == null) {
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setAlignment(FlowLayout.LEFT);

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(getBuyRadio());
            buttonGroup.add(getSellRadio());

            sideRadioPanel = new JPanel();
            sideRadioPanel.setLayout(flowLayout1);
            sideRadioPanel.add(getBuyRadio(), null);
            sideRadioPanel.add(getSellRadio(), null);
        }

        return sideRadioPanel;
    }

    private JRadioButton getBuyRadio() {

        if (buyRadio == null) {
            buyRadio = new JRadioButton();
            buyRadio.setText("Buy");
            buyRadio.putClientProperty(
                                "message.key",
                                "option.buy");
            buyRadio.addPropertyChangeListener(messageBinder);
            buyRadio.setLocale(getLocale());
            // Each click rewrites the side description to match the newly chosen side.
            buyRadio.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateSideDescription();
                }
            });
        }

        return buyRadio;
    }

    private JRadioButton getSellRadio() {

        if (sellRadio == null) {
            sellRadio = new JRadioButton();
            sellRadio.setText("Sell");
            sellRadio.putClientProperty(
                                "message.key",
                                "option.sell");
            sellRadio.addPropertyChangeListener(messageBinder);
            sellRadio.setLocale(getLocale());
            sellRadio.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateSideDescription();
                }
            });
        }

        return sellRadio;
    }

    private JTextField getSideDescriptionField() {

        if (sideDescriptionField == null) {
            sideDescriptionField = new JTextField();
            sideDescriptionField.setEditable(false);
        }

        return sideDescriptionField;
    }

    private JPanel getRatesPanel() {

        if (ratesPanel == null) {
            ratesPanel = new JPanel();
            ratesPanel.setLayout(new BorderLayout());
            ratesPanel.setBorder(
                    BorderFactory.createTitledBorder(
                            null,
                            "Rate(s)",
                            TitledBorder.DEFAULT_JUSTIFICATION,
                            TitledBorder.DEFAULT_POSITION,
                            new Font("Dialog",
                                     Font.PLAIN,
                                     12),
                            new Color(51, 51, 51)));
            ((TitledBorder) ratesPanel.getBorder()).setTitle(
                    messages.getMessage("title.rates", getLocale()));

            ratesPanel.add(getRatesScrollPane(), BorderLayout.CENTER);
        }

        return ratesPanel;
    }

    private JScrollPane getRatesScrollPane() {

        if (ratesScrollPane == null) {
            ratesScrollPane = new JScrollPane();
            ratesScrollPane.setViewportView(getRatesTable());
        }

        return ratesScrollPane;
    }

    /**
     * Builds the rates table on tradeModel with sorting and column reordering turned off, so rows
     * and columns appear exactly in the model's order.
     */
    private JXTable getRatesTable() {

        if (ratesTable == null) {
            TextCellRenderer textRenderer = new TextCellRenderer(config);
            CenterCellRenderer centerRenderer = new CenterCellRenderer(config);

            ratesTable = new ClientGroupRateTable(this, textRenderer, centerRenderer);

            ratesTable.setModel(tradeModel);
            ratesTable.setSortable(false);
            ratesTable.getTableHeader().setReorderingAllowed(false);
            ratesTable.setBackground(config.getBackgroundColor());
        }

        return ratesTable;
    }

    /**
     * The blank labels only add spacing between the three buttons.
     */
    private JPanel getButtonPanel() {

        if (buttonPanel == null) {
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setAlignment(FlowLayout.LEFT);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(flowLayout1);

            buttonPanel.add(getRequestButton(), null);
            buttonPanel.add(new JLabel("     "), null);
            buttonPanel.add(getAcceptButton(), null);
            buttonPanel.add(new JLabel("     "), null);
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }

    /**
     * Request is disabled without a contract. On a click it validates the inputs, locks the inputs
     * in requesting state, logs the press, and sends one quote request per available member.
     */
    private JButton getRequestButton() {

        if (requestButton == null) {
            requestButton = new JButton();
            requestButton.setText("Request");
            requestButton.putClientProperty(
                                    "message.key",
                                    "button.request");
            requestButton.addPropertyChangeListener(messageBinder);
            requestButton.setLocale(getLocale());

            if (contract == null) {
                requestButton.setEnabled(false);
            }

            requestButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The state change comes before the requests are sent, so inputs are already
                    // locked when the first response arrives.
                    if (validateInputs()) {
                        // quoting
                        setRequestingState();

                        // Request Logging
                        logRequestPressed();

                        submitQuoteRequests();
                    }
                }

                // Stops at the first failing check, so only that check's message appears; the
                // spread check therefore runs only once both a position type and a group are
                // chosen.
                private boolean validateInputs() {

                    boolean isValid = true;

                    isValid = checkPositionType();
                    if (! isValid) {
                        return isValid;
                    }

                    isValid = checkClientGroup();
                    if (! isValid) {
                        return isValid;
                    }

                    isValid = checkSpreads();
                    return isValid;
                }

                private boolean checkPositionType() {

                    /* [Rule]
                     *  - Compulsory
                     */

                    boolean isValid = true;
                    PositionTypeOption.PositionType positionType =
                        ((PositionTypeOption) getPositionTypeCombo().
                                getSelectedItem()).getPositionType();
                    if (positionType == null) {
                        isValid = false;
                        String displayMessage = messages.getMessage(
                                                        "message.00093",
                                                        getLocale());
                        JOptionPane.showMessageDialog(
                                frame,
                                displayMessage);
                    }

                    return isValid;
                }

                private boolean checkClientGroup() {

                    /* [Rule]
                     *  - Compulsory
                     */

                    boolean isValid = true;
                    ClientGroupVo clientGroup = ((ClientGroupOption)
                        getClientGroupCombo().getSelectedItem()).getClientGroup();
                    if (clientGroup == null) {
                        isValid = false;
                        String displayMessage = messages.getMessage(
                                                        "message.00094",
                                                        getLocale());
                        JOptionPane.showMessageDialog(
                                frame,
                                displayMessage);
                    }

                    return isValid;
                }

                // Checks every available member and joins all problems into one message. A missing
                // spread adds "message.00101". A missing lot or minimum lot adds "message.00102"
                // with a blank minimum when that is null. Otherwise, the lot must be a multiple of
                // the minimum lot and must not exceed the session's maximum, and one client can
                // fail both.
                private boolean checkSpreads() {

                    /* [Rule]
                     *  - Clients must be available for the Spread Group of
                     *    the Contract
                     *  - Lots must be multiples of the Minimum Lot
                     *  - Lots must not be greater than the Maximum Lot
                     */

                    boolean isValid = true;
                    // Each problem is appended with a leading newline, which is stripped before
                    // display.
                    String ioMessage = "";

                    ClientGroupVo clientGroup = ((ClientGroupOption)
                        getClientGroupCombo().getSelectedItem()).getClientGroup();

                    // The NO filter is used here so the unavailable-member warning already shown
                    // on group selection is not repeated.
                    List<ClientGroupMemberVo> clientGroupMembers =
                        filterMembers(MembershipFilter.NO, clientGroup);

                    for (ClientGroupMemberVo clientGroupMember
                                            : clientGroupMembers) {

                        String cltCode = clientGroupMember.getCltCode();
                        ClientVo client = clientQuery.getClient(cltCode);
                        String clientSpreadGroup = client.getSpdCode();
                        Short contractSpreadGroup = contract.getSpdGrp();

                        SpreadVo spread = spreadService.getSpread(
                                                            clientSpreadGroup,
                                                            contractSpreadGroup);
                        if (spread == null) {
                            isValid = false;

                            String displayMessage = messages.getMessage(
                                                "message.00101",
                                                new String[]{cltCode},
                                                getLocale());
                            ioMessage += "\n" + displayMessage;
                        } else {
                            BigDecimal lot = clientGroupMember.getLot();
                            BigDecimal minLot = spread.getMinLot();

                            if ((lot == null) || (minLot == null)) {

                                isValid = false;

                                String displayMessage = messages.getMessage(
                                                    "message.00102",
                                                    new String[]{
                                                          cltCode,
                                                          (minLot == null)
                                                              ? ""
                                                              : minLot.toPlainString()
                                                    },
                                                    getLocale());
                                ioMessage += "\n" + displayMessage;
                            } else {

                                // Multiples of the Minimum Trading Lot
                                BigDecimal remainder = lot.remainder(minLot);
                                if (BigDecimal.ZERO.compareTo(remainder) != 0) {

                                    isValid = false;

                                    String displayMessage = messages.getMessage(
                                                    "message.00102",
                                                    new String[]{
                                                          cltCode,
                                                          minLot.toPlainString()
                                                    },
                                                    getLocale());
                                    ioMessage += "\n" + displayMessage;
                                }

                                // Not Greater than the Maximum Trading Lot
                                BigDecimal maxLot = session.getMaxLot();
                                if (lot.compareTo(maxLot) > 0) {

                                    isValid = false;

                                    String displayMessage = messages.getMessage(
                                                    "message.00103",
                                                    new String[]{
                                                            cltCode,
                                                            maxLot.toPlainString()
                                                    },
                                                    getLocale());
                                    ioMessage += "\n" + displayMessage;
                                }
                            }
                        }
                    }

                    // The check is against more than 1 because each entry starts with a newline;
                    // substring(1) drops only the first newline.
                    if (ioMessage.length() > 1) {
                        ioMessage = ioMessage.substring(1);

                        JOptionPane.showMessageDialog(
                                frame,
                                ioMessage);
                    }

                    return isValid;
                }
            });
        }

        return requestButton;
    }

    /**
     * Accept starts disabled and is enabled only by setRequestingState. On a click it refuses with
     * "message.00096" when no row has a rate; otherwise it logs the press and submits trades.
     */
    private JButton getAcceptButton() {

        if (acceptButton == null) {
            acceptButton = new JButton();
            acceptButton.setText("Accept");
            acceptButton.putClientProperty(
                                    "message.key",
                                    "button.accept");
            acceptButton.addPropertyChangeListener(messageBinder);
            acceptButton.setLocale(getLocale());
            acceptButton.setEnabled(false);
            acceptButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (hasNoRates()) {
                        String displayMessage = messages.getMessage(
                                                    "message.00096",
                                                    getLocale());
                        JOptionPane.showMessageDialog(
                                frame,
                                displayMessage);
                    } else {
                        // Accept Logging
                        logAcceptPressed();

                        submitAddTrades();
                    }
                }

                // Returns true when no copied row has a rate, which includes an empty table; a
                // single priced row is enough to proceed.
                private boolean hasNoRates() {

                    boolean isOk = true;
                    List<ClientGroupAddTradeVo> copy = tradeModel.copyRows();
                    for (ClientGroupAddTradeVo quoteReceived : copy) {

                        if (quoteReceived.getRate() != null) {
                            isOk = false;
                            break;
                        }
                    }

                    return isOk;
                }
            });
        }

        return acceptButton;
    }

    private JButton getCancelButton() {

        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.putClientProperty(
                                    "message.key",
                                    "button.cancel");
            cancelButton.addPropertyChangeListener(messageBinder);
            cancelButton.setLocale(getLocale());

            // Cancel is disabled without a contract, like Request.
            if (contract == null) {
                cancelButton.setEnabled(false);
            }

            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Cancel Logging
                    logCancelPressed();

                    // With quotes outstanding, this cancels them and returns to idle state; with
                    // none, it closes the dialog.
                    stopQuoting();
                }
            });
        }

        return cancelButton;
    }

    /**
     * Maps the incoming side to a radio button according to the contract's quote method. Method
     * "D" keeps the side, and "I" swaps it; for example, side "B" with method "I" selects Sell.
     * Any other method is logged and leaves both radios unselected, as does a side other than "B"
     * or "S".
     */
    private void initSideSelection() {

        if (contract != null) {
            String quoteMethod = contract.getQuoteMtd();
            if ("D".equals(quoteMethod)) {

                if ("B".equals(side)) {
                    getBuyRadio().setSelected(true);
                    getSellRadio().setSelected(false);
                } else if ("S".equals(side)) {
                    getBuyRadio().setSelected(false);
                    getSellRadio().setSelected(true);
                }

            } else if ("I".equals(quoteMethod)) {

                if ("B".equals(side)) {
                    getBuyRadio().setSelected(false);
                    getSellRadio().setSelected(true);
                } else if ("S".equals(side)) {
                    getBuyRadio().setSelected(true);
                    getSellRadio().setSelected(false);
                }

            } else {
                log.error("Invalid quote method for " + contract);
            }
        }

        updateSideDescription();
    }

    /**
     * Builds the selected side's label plus the contract currency, followed by the opposite side's
     * label plus the P/L currency. For example, Buy with EUR and USD gives "Buy EUR Sell USD".
     * Each currency code is shown through its message when one exists; otherwise the miss is
     * logged and the raw code is kept.
     */
    private void updateSideDescription() {

        if (contract != null) {
            String contCcy = contract.getContCcy();
            String plCcy = contract.getPlCcy();

            try {
                contCcy = messages.getMessage(contCcy, getLocale());
            } catch (NoSuchMessageException e) {
                log.error(e, e);
            }
            try {
                plCcy = messages.getMessage(plCcy, getLocale());
            } catch (NoSuchMessageException e) {
                log.error(e, e);
            }

            if (getBuyRadio().isSelected()) {
                String text = getBuyRadio().getText() + " " + contCcy;
                text += " " + getSellRadio().getText() + " " + plCcy;
                getSideDescriptionField().setText(text);
            } else if (getSellRadio().isSelected()) {
                String text = getSellRadio().getText() + " " + contCcy;
                text += " " + getBuyRadio().getText() + " " + plCcy;
                getSideDescriptionField().setText(text);
            }
        }
    }

    /**
     * Locks position type, group and side while quotes are live, because pricing, cancels and
     * trade submission re-read these inputs and must see the values the requests were made with.
     */
    private void setRequestingState() {
        getPositionTypeCombo().setEnabled(false);
        getClientGroupCombo().setEnabled(false);
        getBuyRadio().setEnabled(false);
        getSellRadio().setEnabled(false);
        getRequestButton().setEnabled(false);
        getAcceptButton().setEnabled(true);
    }

    /**
     * Reverses setRequestingState; it is reached after all quotes are cancelled or cleared.
     */
    private void setIdleState() {
        getPositionTypeCombo().setEnabled(true);
        getClientGroupCombo().setEnabled(true);
        getBuyRadio().setEnabled(true);
        getSellRadio().setEnabled(true);
        getRequestButton().setEnabled(true);
        getAcceptButton().setEnabled(false);
    }

    /**
     * Returns without sending anything if there is no contract, no position type or no group. The
     * position type maps to isNew: TRUE for open and FALSE for close. bs stays null if neither
     * radio is selected.
     */
    private void submitQuoteRequests() {

        if (contract == null) {
            return;
        }

        // Side
        String bs = null;
        if (getBuyRadio().isSelected()) {
            bs = "B";
        } else if (getSellRadio().isSelected()) {
            bs = "S";
        }

        String cnum = contract.getCont();

        PositionTypeOption.PositionType positionType =
            ((PositionTypeOption) getPositionTypeCombo().
                getSelectedItem()).getPositionType();
        if (positionType == null) {
            return;
        }

        Boolean isNew = null;
        if (PositionTypeOption.PositionType.OPEN_POSITION == positionType) {
            isNew = Boolean.TRUE;
        } else if (PositionTypeOption.PositionType.CLOSE_POSITION ==
                    positionType) {
            isNew = Boolean.FALSE;
        }

        ClientGroupVo clientGroup = ((ClientGroupOption)
            getClientGroupCombo().getSelectedItem()).getClientGroup();
        if (clientGroup == null) {
            return;
        }

        // Each available member gets its own request carrying that member's configured lot.
        for (ClientGroupMemberVo clientGroupMember :
                            filterMembers(MembershipFilter.NO, clientGroup)) {
            String cltCode = clientGroupMember.getCltCode();
            BigDecimal lot = clientGroupMember.getLot();

            session.requestQuote(cltCode, bs, cnum, lot, isNew);
        }
    }

    /**
     * Stops the timer first, so an expiry cannot run stopQuoting while trades are being built. The
     * latest rate must exist with status "A"; otherwise the event is logged, "message.00025" is
     * shown, and the method returns with the dialog still open.
     */
    private void submitAddTrades() {

        // Stop Timer
        stopQuoteTimer();

        if (latestRate == null
                || StringUtils.isBlank(latestRate.getStatus())
                || !"A".equals(latestRate.getStatus())) {

            // Rate Suspended Logging
            logRateSuspended();

            String displayMessage = messages.getMessage(
                                "message.00025",
                                getLocale());

            JOptionPane.showMessageDialog(
                    getOwner(),
                    displayMessage);
            return;
        }

        if (contract == null) {
            return;
        }

        // To get Bypassed Trades if any

        PositionTypeOption.PositionType positionType =
            ((PositionTypeOption) getPositionTypeCombo().
                getSelectedItem()).getPositionType();

        String contractCode = contract.getCont();

        List<QuoteTradeRequest> quoteTradeRequests =
                                    new ArrayList<QuoteTradeRequest>();
        List<PendingQuote> pendingQuotes = new ArrayList<PendingQuote>();

        // Works on a copy of the table rows. A row lacking a quote mode or a rate is logged and
        // skipped, and if it does have a quote mode its quote is still queued for cancellation. A
        // row with mode "A" becomes a trade request directly. A row with mode "M" also needs a
        // stored config with a positive quote reference and a non-blank quote user. Any other mode
        // is only logged, producing neither a trade nor a cancel.
        List<ClientGroupAddTradeVo> copy = tradeModel.copyRows();
        for (ClientGroupAddTradeVo quoteReceived : copy) {

            String cltCode = quoteReceived.getCltCode();
            BigDecimal lot = quoteReceived.getLot();
            // Local rate and side shadow the fields of the same names; side holds the current
            // radio choice, or "" when none is selected.
            BigDecimal rate = quoteReceived.getRate();
            String side = "";
            if (getBuyRadio().isSelected()) {
                side = "B";
            } else if (getSellRadio().isSelected()) {
                side = "S";
            }

            QuoteModeVo quoteMode = quoteModes.get(cltCode);
            QuoteVo quote = quotes.get(cltCode);
            QuoteConfigVo quoteConfig = this.quoteConfigs.get(cltCode);

            if (quoteMode == null || rate == null) {
                // Bypassed Add Trade Request
                logMissingModeAndRate(cltCode, lot);
                log.warn("passedAddTradeRequestMissingQuoteModeAndOrRate:"
                        + " cltCode = " + cltCode + ", lot = " + lot
                        + ", rate = " + rate);
                if (quoteMode != null) {
                    String mode = quoteMode.getMode();
                    PendingQuote p = new PendingQuote(
                                            cltCode, side, contractCode, lot, mode);
                    pendingQuotes.add(p);
                }
                continue;
            }

            TradeVo trade = new TradeVo();
            trade.setCltCode(cltCode);
            trade.setCont(contractCode);
            if (getBuyRadio().isSelected()) {
                trade.setBs("B");
            } else if (getSellRadio().isSelected()) {
                trade.setBs("S");
            }
            trade.setLot(lot);
            trade.setPce(rate);

            if (PositionTypeOption.PositionType.OPEN_POSITION == positionType) {
                trade.setIsNew(Boolean.TRUE);
            } else if (PositionTypeOption.PositionType.CLOSE_POSITION ==
                                                                positionType) {
                trade.setIsNew(Boolean.FALSE);
            }

            String mode = quoteMode.getMode();
            if ("A".equals(mode)) {
                QuoteTradeRequest r = new QuoteTradeRequest(
                                                    quoteMode, trade);
                quoteTradeRequests.add(r);
            } else if ("M".equals(mode)) {

                if (quoteConfig != null) {
                    Long quoRef = quoteConfig.getQuoteConfigQuoRef();
                    String quoUser = quoteConfig.getQuoUsr();
                    // For example, a quote reference of 0 or null, or a blank quote user, sends
                    // the row to the pending-cancel list instead of producing a trade.
                    if (quoRef == null || quoRef <= 0L
                            || StringUtils.isBlank(quoUser)) {

                        logMissingQuoteRef(cltCode, lot);
                        PendingQuote p = new PendingQuote(
                                            cltCode, side, contractCode, lot, mode);
                        pendingQuotes.add(p);
                    } else {
                        // add quoRef && quoUser
                        trade.setQuoRef(quoRef.toString());
                        trade.setQuoUsr(quoUser);

                        QuoteTradeRequest r = new QuoteTradeRequest(
                                                        quoteMode, trade);
                        quoteTradeRequests.add(r);
                    }
                } else {
                    logMissingQuoteRef(cltCode, lot);
                    PendingQuote p = new PendingQuote(
                                            cltCode, side, contractCode, lot, mode);
                    pendingQuotes.add(p);
                }
            } else {
                log.error("Unknown quote mode"
                        + " [" + mode + "].");
            }
        }

        // Submit Add Trade requests and Cancel Quote requests
        submitTrades(quoteTradeRequests, pendingQuotes);

        // Dispose the dialog
        dispose();
    }

    /**
     * Holds the arguments for a later cancelQuote call for a client whose row produced no trade.
     */
    private static class PendingQuote {

        private String cltCode;
        private String bs;
        private String cont;
        private BigDecimal lot;
        private String mode;

        public PendingQuote(String cltCode,
                            String bs,
                            String cont,
                            BigDecimal lot,
                            String mode) {
            this.cltCode = cltCode;
            this.bs = bs;
            this.cont = cont;
            this.lot = lot;
            this.mode = mode;
        }

        public String getCltCode() {
            return cltCode;
        }

        public String getBs() {
            return bs;
        }

        public String getCont() {
            return cont;
        }

        public BigDecimal getLot() {
            return lot;
        }

        public String getMode() {
            return mode;
        }
    }

    /**
     * Submits one trade through the open or close session call chosen by the current position
     * type, then cancels that client's quote using the trade's fields and the quote's mode.
     */
    private void submitTrade(QuoteModeVo quote, TradeVo trade) {
        PositionTypeOption.PositionType positionType =
            ((PositionTypeOption) getPositionTypeCombo().
                getSelectedItem()).getPositionType();

        if (PositionTypeOption.PositionType.OPEN_POSITION == positionType) {
            session.addOpenPositionTrade(trade);
        } else if (PositionTypeOption.PositionType.CLOSE_POSITION ==
                positionType) {
            session.addClosePositionTrade(trade);
        }

        String cltCode = trade.getCltCode();
        String bs = trade.getBs();
        String cont = trade.getCont();
        BigDecimal lot = trade.getLot();
        String mode = quote.getMode();

        session.cancelQuote(cltCode, bs, cont, lot, mode);
    }

    /**
     * Sends all trades in a single session.submitTrades call, or logs a warning when there are
     * none. It then cancels the quote behind each trade, then each pending quote; the cancels are
     * sent even when no trade was submitted.
     */
    private void submitTrades(List<QuoteTradeRequest> quoteTradeRequests,
                                List<PendingQuote> pendingQuotes) {

        List<TradeVo> trades = new ArrayList<TradeVo>();
        for (QuoteTradeRequest r : quoteTradeRequests) {
            trades.add(r.getTrade());
        }

        if (trades.size() > 0) {
            // Submit Add Trade Request
            session.submitTrades(trades);
        } else {
            log.warn("submitAddTradeRequestAndCancelQuoteRequest: "
                    + "no trade to submit ...");
        }

        // Send Cancel Quote Requests
        for (QuoteTradeRequest r : quoteTradeRequests) {
            QuoteModeVo quoteMode = r.getQuoteMode();
            TradeVo trade = r.getTrade();

            String cltCode = trade.getCltCode();
            String bs = trade.getBs();
            String cont = trade.getCont();
            BigDecimal lot = trade.getLot();
            String mode = quoteMode.getMode();

            session.cancelQuote(cltCode, bs, cont, lot, mode);
        }

        // Send Cancel Quote Requests also for Quotes in Pending
        for (PendingQuote p : pendingQuotes) {

            String cltCode = p.getCltCode();
            String bs = p.getBs();
            String cont = p.getCont();
            BigDecimal lot = p.getLot();
            String mode = p.getMode();

            session.cancelQuote(cltCode, bs, cont, lot, mode);
        }
    }

    /**
     * With quote modes present, sends one cancel per client, clears all three maps and the table's
     * rates and statuses, and returns to idle state. With none, it disposes the dialog, so a timer
     * expiry with nothing outstanding closes the dialog.
     */
    private void stopQuoting() {

        // Stop Timer
        stopQuoteTimer();

        if (quoteModes.size() > 0) {
            for (String cltCode : quoteModes.keySet()) {

                QuoteModeVo quoteMode = quoteModes.get(cltCode);

                String bs = null;
                if (getBuyRadio().isSelected()) {
                    bs = "B";
                } else if (getSellRadio().isSelected()) {
                    bs = "S";
                }

                String cont = quoteMode.getCont();
                BigDecimal lot = tradeModel.findLotByClientCode(cltCode);
                String mode = quoteMode.getMode();

                session.cancelQuote(cltCode, bs, cont, lot, mode);
            }

            quoteModes.clear();
            quotes.clear();
            quoteConfigs.clear();
            tradeModel.clearRatesAndStatuses();

            // Back to Idle State
            setIdleState();
        } else {
            dispose();
        }
    }

    /**
     * Can be reached from the window close handler, stopQuoting and submitAddTrades; each call
     * writes a close log entry before unregistering the three listeners.
     */
    @Override
    public void dispose() {

        // Dialog Close Logging
        logDialogClose();

        rateService.removeRateListener(this);
        session.removeTradeListener(this);
        session.removeQuoteModeListener(this);

        super.dispose();
    }

    // --------------------------- QuoteModeListener --------------------------

    @Override
    public void onQuoteMode(QuoteModeVo quoteMode) {
        log.debug("Received Quote Mode: " + quoteMode);

        // Dispatches on the quote mode's state; states other than NOTIFY, CANCEL and RESPONSE are
        // ignored.
        String state = quoteMode.getState();

        if ("NOTIFY".equals(state)) {
            // Handle Notify Quote Mode
            handleNotify(quoteMode);
        } else if ("CANCEL".equals(state)) {
            // Handle Cancel Quote Mode
            handleCancel(quoteMode);
        } else if ("RESPONSE".equals(state)) {
            // Handle Response Quote Mode
            handleResponse(quoteMode);
        }

    }

    /**
     * Drops all local quote state and returns to idle without checking user or contract, and
     * without sending any cancel requests.
     */
    private void handleNotify(QuoteModeVo quoteMode) {

        log.debug("Handling [Notify] Quote Mode: "
                + quoteMode);

        // Cancel Quotes
        quoteModes.clear();
        quotes.clear();
        quoteConfigs.clear();
        tradeModel.clearRatesAndStatuses();

        // Back to Idle State
        setIdleState();
    }

    /**
     * Acts only when the event's user code equals the session's user code and its contract matches
     * this contract. It removes the client from quoteModes and quotes, but not from quoteConfigs,
     * clears that row, and returns to idle once no quote modes remain.
     */
    private void handleCancel(QuoteModeVo quoteMode) {

        log.debug("Handling [Cancel] Quote Mode: "
                + quoteMode);

        if (contract == null) {
            return;
        }

        String companyCode = quoteMode.getUserCode();
        String cont = quoteMode.getCont();

        String userCode = session.getUserCode();
        String contractCode = contract.getCont();

        if (userCode.equals(companyCode) && contractCode.equals(cont)) {
            String cltCode = quoteMode.getCltCode();

            // Cancel Quote
            quoteModes.remove(cltCode);
            quotes.remove(cltCode);
            tradeModel.clearRateAndStatus(cltCode);

            if (quoteModes.size() == 0) {
                // Back to Idle State
                setIdleState();
            }
        } else {
            log.debug("IGNORING [Cancel] Quote Mode: " + quoteMode);
        }
    }

    /**
     * Applies the same user and contract match as handleCancel. Only a return code of 0 is
     * handled: the latest rate is refreshed, the quote mode is stored, and the row shows
     * "message.quoting". For mode "A", the timer restarts and the row is priced immediately from
     * the latest rate with the client's spread; mode "M" rows wait for quote or config events.
     */
    private void handleResponse(QuoteModeVo quoteMode) {

        log.debug("Handling [Response] Quote Mode: "
                + quoteMode);

        if (contract == null) {
            return;
        }

        String companyCode = quoteMode.getUserCode();
        String cont = quoteMode.getCont();

        String userCode = session.getUserCode();
        String contractCode = contract.getCont();

        if (userCode.equals(companyCode) && contractCode.equals(cont)) {

            if (quoteMode.getRtn() == 0) {

                // Rate
                String rateCode = rate.getRateCode();
                RateVo latestRate = rateService.getRate(rateCode);
                this.latestRate = latestRate;

                String cltCode = quoteMode.getCltCode();
                quoteModes.put(cltCode, quoteMode);

                String status = messages.getMessage(
                                                "message.quoting",
                                                getLocale());
                tradeModel.updateStatus(cltCode, status);

                if ("A".equals(quoteMode.getMode())) {
                    startQuoteTimer(cltCode);

                    RateVo tempRate = new RateVo();
                    // The cached rate is copied so that applying the spread changes only this
                    // client's copy, not the RateVo returned by rateService.
                    BeanUtils.copyProperties(latestRate, tempRate);

                    // Apply Spread
                    ClientVo client = clientQuery.getClient(cltCode);
                    String clientSpreadGroup = client.getSpdCode();
                    Short contractSpreadGroup = tempRate.getSpdGrp();
                    SpreadVo spread = spreadService.getSpread(
                                                        clientSpreadGroup,
                                                        contractSpreadGroup);
                    RateFilter.applySpread(tempRate, spread, client);

                    updateQuotePrice(cltCode, tempRate);
                }
            }
        } else {
            log.debug("IGNORING [Response] Quote Mode: " + quoteMode);
        }
    }

    /**
     * After the user and contract match, the quote is stored and turned into a rate from its bid,
     * ask and change, using the contract's decimal places. Mode "M" restarts the timer and
     * displays the raw bid and ask. Mode "A" applies the client's spread first. A quote for a
     * client without a quote mode is stored but not displayed.
     */
    @Override
    public void onQuote(QuoteVo quote) {

        if (contract == null) {
            return;
        }

        String companyCode = quote.getUserCode();
        String cont = quote.getCont();

        String userCode = session.getUserCode();
        String contractCode = contract.getCont();

        if (userCode.equals(companyCode) && contractCode.equals(cont)) {

            String cltCode = quote.getCltCode();
            quotes.put(cltCode, quote);

            RateVo tempRate = new RateVo();
            tempRate.setBid(quote.getBid());
            tempRate.setAsk(quote.getAsk());
            tempRate.setDps(contract.getDps());
            tempRate.setChange(quote.getChange());

            QuoteModeVo quoteMode = quoteModes.get(cltCode);
            if (quoteMode != null) {

                String genMode = quoteMode.getMode();
                if ("M".equals(genMode)) {
                    startQuoteTimer(cltCode);

                    tempRate.setDisplayBid(quote.getBid());
                    tempRate.setDisplayAsk(quote.getAsk());
                    updateQuotePrice(cltCode, tempRate);
                } else if ("A".equals(genMode)) {
                    // Apply Spread
                    ClientVo client = clientQuery.getClient(cltCode);
                    String clientSpreadGroup = client.getSpdCode();
                    Short contractSpreadGroup = contract.getSpdGrp();
                    SpreadVo spread = spreadService.getSpread(
                                                        clientSpreadGroup,
                                                        contractSpreadGroup);
                    RateFilter.applySpread(tempRate, spread, client);

                    updateQuotePrice(cltCode, tempRate);
                } else {
                    log.error("Unknown quote mode"
                            + " [" + genMode + "].");
                }
            }
        } else {
            log.debug("IGNORING Quote: " + quote);
        }
    }

    /**
     * Stores the config per client after the user and contract match. For a mode "M" client, it
     * restarts the timer and branches on the config status: "N" shows the quoting status with no
     * rate; "I" prices a copy of latestRate adjusted by the config; "S" clears the row and shows
     * the quoting status; "E" clears the row. Any other mode is logged as unknown.
     */
    @Override
    public void onQuoteConfig(QuoteConfigVo quoteConfig) {

        if (contract == null) {
            return;
        }

        log.info("QuoteConfigVo = " + quoteConfig);

        String quoteConfigStatus = quoteConfig.getQuoteConfigStatus();

        String companyCode = quoteConfig.getUserCode();
        String cont = quoteConfig.getCont();

        String userCode = session.getUserCode();
        String contractCode = contract.getCont();

        if (userCode.equals(companyCode) && contractCode.equals(cont) )  {

            String cltCode = quoteConfig.getCltCode();
            this.quoteConfigs.put(cltCode, quoteConfig);

            QuoteModeVo quoteMode = quoteModes.get(cltCode);
            if (quoteMode != null) {

                String genMode = quoteMode.getMode();
                if ("M".equals(genMode)) {
                    startQuoteTimer(cltCode);

                    if ("N".equals(quoteConfigStatus)) {
                        String status = messages.getMessage(
                                                        "message.quoting",
                                                        getLocale());
                        tradeModel.updateStatus(cltCode, status);
                        tradeModel.updateRate(cltCode, null);
                    } else if ("I".equals(quoteConfigStatus)) {
                        RateVo tempRate = new RateVo();
                        BeanUtils.copyProperties(
                                this.latestRate, tempRate);

                        applyRateAdjustment(tempRate, quoteConfig);
                        updateQuotePrice(cltCode, tempRate);

                    } else if ("S".equals(quoteConfigStatus)) {
                        String status = messages.getMessage(
                                                        "message.quoting",
                                                        getLocale());
                        tradeModel.clearRateAndStatus(cltCode);
                        tradeModel.updateStatus(cltCode, status);
                    } else if ("E".equals(quoteConfigStatus)) {

                        tradeModel.clearRateAndStatus(cltCode);

                        // Re-enable requesting once every quote config has ended
                        boolean isCompleted = true;
                        // Request is re-enabled only when every stored config has status "E"; for
                        // example, configs {C1: E, C2: I} leave it disabled.
                        for (String tempClientCode : quoteConfigs.keySet()) {
                            QuoteConfigVo tempQuoteConfig = quoteConfigs.
                                                        get(tempClientCode);
                            String tempQuoteConfigStatus = tempQuoteConfig.
                                                        getQuoteConfigStatus();
                            if (!"E".equals(tempQuoteConfigStatus)) {

                                isCompleted = false;
                            }
                        }
                        if (isCompleted) {
                            getRequestButton().setEnabled(true);
                        }

                        return;
                    }
                } else {
                    log.error("Unknown quote mode"
                            + " [" + genMode + "].");
                }

            }
        } else {
            log.debug("IGNORING QuoteConfig: " + quoteConfig);
        }
    }

    // ----------------------------- RateListener ---------------------------

    @Override
    public void onRate(RateVo rate, String clientCode) {

        if (! isCurrentRate(rate)) {
            return;
        }

        // Latest Rate
        this.latestRate = rate;

        ClientGroupVo clientGroup = ((ClientGroupOption)
            getClientGroupCombo().getSelectedItem()).getClientGroup();

        if (clientGroup != null) {
            List<ClientGroupMemberVo> members =
                filterMembers(MembershipFilter.NO, clientGroup);

            for (ClientGroupMemberVo clientGroupMember : members) {
                RateVo tempRate = new RateVo();
                // A fresh copy for each member, because applyRateAdjustment writes into the object
                // it is given.
                BeanUtils.copyProperties(rate, tempRate);

                String cltCode = clientGroupMember.getCltCode();

                QuoteModeVo quoteMode = quoteModes.get(cltCode);
                if (quoteMode != null) {
                    if ("A".equals(quoteMode.getMode())) {
                        updateQuotePrice(cltCode, tempRate);
                    } else if ("M".equals(quoteMode.getMode())) {

                        QuoteConfigVo quoteConfig = this.quoteConfigs.
                                                            get(cltCode);
                        if (quoteConfig != null) {
                            if ("I".equals(quoteConfig.
                                            getQuoteConfigStatus())) {

                                log.info("cltCode = " + cltCode);

                                applyRateAdjustment(tempRate, quoteConfig);
                                updateQuotePrice(cltCode, tempRate);

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adjusts the rate by the config's amount and spread through RateAdjuster, copies the result
     * back into the same object, and sets the display prices to the adjusted bid and ask. Any
     * exception is logged and clears both display prices, so updateQuotePrice then writes a null
     * rate to the row.
     */
    private void applyRateAdjustment(RateVo rate, QuoteConfigVo quoteConfig) {

        try {
            RateVo2 newRate = RateAdjuster.adjust(
                                    rate,
                                    quoteConfig.getQuoteConfigRateAdjAmt(),
                                    quoteConfig.getQuoteConfigRateAdjSpd());
            BeanUtils.copyProperties(newRate, rate);

            rate.setDisplayBid(rate.getBid());
            rate.setDisplayAsk(rate.getAsk());

            log.info(quoteConfig.getQuoteConfigRateAdjAmt()
                + " " + quoteConfig.getQuoteConfigRateAdjSpd()
                + " " + rate.getDisplayBid()
                + " " + rate.getDisplayAsk()
                );
        } catch (Exception e) {
            log.error(e.getMessage(), e);

            rate.setDisplayBid(null);
            rate.setDisplayAsk(null);
        }
    }

    /**
     * Matches on rate code only; it is false when the dialog has no rate of its own.
     */
    private boolean isCurrentRate(RateVo newRate) {

        boolean isYes = false;

        if ((rate != null) && rate.getRateCode().
                                    equals(newRate.getRateCode())) {
            isYes = true;
        }

        return isYes;
    }

    /**
     * Chooses which display price goes into the client's row. Method "D" shows the ask for Buy and
     * the bid for Sell, and method "I" does the reverse. For example, "D" with Buy and display ask
     * 1.2345 writes 1.2345. With no radio selected, or any other method, the row is left
     * unchanged.
     */
    private void updateQuotePrice(String cltCode, RateVo rate) {

        if (contract == null) {
            return;
        }

        String method = contract.getQuoteMtd();
        if ("D".equals(method)) {
            if (getBuyRadio().isSelected()) {
                BigDecimal ask = rate.getDisplayAsk();

                tradeModel.updateRate(cltCode, ask);
            } else if (getSellRadio().isSelected()) {
                BigDecimal bid = rate.getDisplayBid();

                tradeModel.updateRate(cltCode, bid);
            }
        } else if ("I".equals(method)) {
            if (getBuyRadio().isSelected()) {
                BigDecimal bid = rate.getDisplayBid();

                tradeModel.updateRate(cltCode, bid);
            } else if (getSellRadio().isSelected()) {
                BigDecimal ask = rate.getDisplayAsk();

                tradeModel.updateRate(cltCode, ask);
            }
        }
    }

    /**
     * On the first call, this creates a one-shot timer whose delay in milliseconds comes from
     * system parameter "Ct_quote_time", or 60000 when that is absent or blank; for example,
     * "30000" gives 30 seconds. Integer.parseInt throws on a non-numeric value. Later calls
     * restart the existing countdown from zero, and each call logs a quote start for the client.
     */
    private void startQuoteTimer(String cltCode) {

        if (quoteTimer == null) {

            ActionListener quoteTask = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // Swing timer actions run on the event thread; invokeLater only defers
                    // stopQuoting until after the events already queued.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // Stop Quoting
                            stopQuoting();
                        }
                    });
                }
            };

            int quoteTime = 60000;    // 1 Minute
            SystemParamVo s = session.getSystemParam("Ct_quote_time");
            if (s != null) {
                String value = s.getVal();
                if (StringUtils.isNotBlank(value)) {
                    quoteTime = Integer.parseInt(value);
                }
            }

            quoteTimer = new Timer(quoteTime, quoteTask);
            quoteTimer.setRepeats(false);

            // Start Quote Logging
            logQuoteStart(cltCode);

            quoteTimer.start();
        } else {
            // Start Quote Logging
            logQuoteStart(cltCode);

            quoteTimer.restart();
        }
    }

    /**
     * Does nothing before the first timer exists. The stopped timer is kept, so the next
     * startQuoteTimer call restarts it rather than building a new one.
     */
    private void stopQuoteTimer() {
        if (quoteTimer != null) {

            // Stop Quote Logging
            logQuoteStop();

            quoteTimer.stop();
        }
    }

    // =========================================================================
    // Logging
    // =========================================================================

    private void logQuoteStart(String cltCode) {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.start.timer";
        String[] values = new String[]{
                            DIALOG_NAME,
                            cltCode,
                            getPositionTypeText(),
                            getSideText(),
                            getContractText(),
                            };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.SYS_INFO,
                sessionId,
                messageKey,
                values);
    }

    /**
     * Like logQuoteStart, but without a client, since the single timer covers all clients.
     */
    private void logQuoteStop() {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.stop.timer";
        String[] values = new String[]{
                DIALOG_NAME,
                getPositionTypeText(),
                getSideText(),
                getContractText(),
                };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.SYS_INFO,
                sessionId,
                messageKey,
                values);
    }

    /**
     * The first value is the English button name; the same key is shared by the Request, Accept
     * and Cancel logs.
     */
    private void logRequestPressed() {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.press.button.trade.by.client.group";
        String[] values = new String[]{
                "Request",
                DIALOG_NAME,
                getSideText(),
                getContractText(),
                };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.TX_ACTION,
                sessionId,
                messageKey,
                values);
    }

    private void logAcceptPressed() {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.press.button.trade.by.client.group";
        String[] values = new String[]{
                "Accept",
                DIALOG_NAME,
                getSideText(),
                getContractText(),
                };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.TX_ACTION,
                sessionId,
                messageKey,
                values);
    }

    private void logCancelPressed() {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.press.button.trade.by.client.group";
        String[] values = new String[]{
                "Cancel",
                DIALOG_NAME,
                getSideText(),
                getContractText(),
                };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.TX_ACTION,
                sessionId,
                messageKey,
                values);
    }

    private void logDialogClose() {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.close.dialog";
        String[] values = new String[]{DIALOG_NAME};

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.TX_ACTION,
                sessionId,
                messageKey,
                values);
    }

    private void logRateSuspended() {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.rate.suspended";
        String[] values = new String[]{
                            DIALOG_NAME,
                            getSideText(),
                            getContractText()
                            };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.SYS_INFO,
                sessionId,
                messageKey,
                values);
    }

    /**
     * lot.toPlainString requires a non-null lot for the row being bypassed.
     */
    private void logMissingModeAndRate(String cltCode, BigDecimal lot) {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.bypassed.add.trade.request."
                          + "missing.quote.mode.rate";
        String[] values = new String[]{
                DIALOG_NAME,
                getPositionTypeText(),
                cltCode,
                getSideText(),
                lot.toPlainString(),
                getContractText(),
        };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.SYS_INFO,
                sessionId,
                messageKey,
                values);
    }

    private void logMissingQuoteRef(String cltCode, BigDecimal lot) {

        String companyCode = session.getCompanyCode();
        String userCode = session.getUserCode();
        String sessionId = getLogSessionId();

        String messageKey = "logging.bypassed.add.trade.request."
                          + "missing.quote.ref";
        String[] values = new String[]{
                DIALOG_NAME,
                getPositionTypeText(),
                cltCode,
                getSideText(),
                lot.toPlainString(),
                getContractText(),
        };

        TradeLogger.getInstance().log(
                companyCode,
                userCode,
                LogMessageVo.LogMessageType.SYS_INFO,
                sessionId,
                messageKey,
                values);
    }

    /**
     * Returns the fixed text "---" for every log entry.
     */
    private String getLogSessionId() {
        return "---";
    }

    /**
     * Uses the enum's toString, or "Unknown Position Type" while the placeholder is selected.
     */
    private String getPositionTypeText() {

        String positionTypeText = "Unknown Position Type";
        PositionTypeOption.PositionType positionType =
                ((PositionTypeOption) getPositionTypeCombo().
                    getSelectedItem()).getPositionType();
        if (positionType != null) {
            positionTypeText = positionType.toString();
        }

        return positionTypeText;
    }

    /**
     * Uses the fixed English words, not the radio buttons' localized text, so the logs stay the
     * same under any locale.
     */
    private String getSideText() {

        String sideText = "";

        if (getBuyRadio().isSelected()) {
            sideText = "Buy";
        } else if (getSellRadio().isSelected()) {
            sideText = "Sell";
        }

        return sideText;
    }

    private String getContractText() {

        String contractText = "---";
        if (contract != null) {
            contractText = contract.getCont();
        }

        return contractText;
    }

    /**
     * Keeps the group members whose client code appears among all clients available to the
     * session's user code, preserving member order. Each test puts a ClientVo holding only the
     * code into contains, so the match rests on how ClientVo.equals compares. For example, members
     * C1, C2, C3 with C2 unavailable return C1 and C3.
     */
    private List<ClientGroupMemberVo> filterMembers(MembershipFilter p,
                                                    ClientGroupVo clientGroup) {

        List<ClientGroupMemberVo> members =
                                new ArrayList<ClientGroupMemberVo>();
        String ioMessage = "";

        String aeCode = session.getUserCode();

        // All Clients Available
        List<ClientVo> allClients = clientQuery.getClientsByFilterAndAeCode(
                                                ClientFilter.ALL,
                                                aeCode);

        for (ClientGroupMemberVo member :
                                    clientGroup.getClientGroupMembers()) {
            String cltCode = member.getCltCode();

            ClientVo clientSerial = new ClientVo();
            clientSerial.setCltCode(cltCode);

            if (allClients.contains(clientSerial)) {
                members.add(member);
            } else {
                ioMessage += ", " + cltCode;
            }
        }

        if (MembershipFilter.YES == p) {
            if (ioMessage.length() > 0) {
                // Removes the leading ", " so that ", C2, C4" becomes "C2, C4" before it fills
                // "message.00095".
                ioMessage = ioMessage.substring(2);     // 2 = ", ".length()

                String displayMessage = messages.getMessage(
                                                "message.00095",
                                                new String[]{ioMessage},
                                                getLocale());

                JOptionPane.showMessageDialog(
                        frame,
                        displayMessage);
            }
        }

        return members;
    }
}
