/*
 * Shows a modal dialog that lists the orders it was given in a table, takes an optional reason
 * and, on OK, asks the session to cancel each order with that reason. The constructor registers
 * the dialog as a connection listener, builds the table model and message binder, and then lays
 * out the window. Table, scroll pane, buttons and panels are built lazily by getters the first
 * time the layout asks for them. dispose is the single exit path for OK, Cancel and the window
 * close box; it logs the close and removes the connection listener.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.table.OrderListTableModel;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CurrencyRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.CenterCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.TextCellRenderer;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.AbstractStatusStyler;
import com.evdatia.rinex.fo.client.ts.ui.renderer.locale.LocalizedCellRenderer;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class CancelOrderDialog extends BaseDialog implements ConnectionListener {

    private static final long serialVersionUID = -5817770078677608261L;

    private static final String DIALOG_NAME = "Cancel Order Dialog";

    /**
     * Each of these components stays null until its getter first builds it; later calls to the
     * getter return the same instance.
     */
    private JPanel contentPanel = null;
    private JScrollPane scrollPane = null;
    private JXTable orderTable = null;
    private JLabel reasonLabel = null;
    private JTextField reasonField = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;

    /**
     * The same list reference is handed to the table model, so both show and act on one set of
     * orders. The OK button reads it both to decide whether it is enabled and to issue the
     * cancels.
     */
    private List<OrderVo> orders;

    private final OrderListTableModel tableModel;

    private MessageBinder propertyHandler;

    /**
     * Only passed on to the localized renderer used for table column 12.
     */
    private final Describer<String> resultCallback;

    public CancelOrderDialog(Frame frame, MessageSourceAccessor messages, ClientSession session,
            Describer<String> resultCallback, List<OrderVo> orders) {
        super(frame, messages, session);
        this.resultCallback = resultCallback;
        // The listener is added before any layout so status events can arrive while the dialog is
        // open. dispose removes it again.
        session.addConnectionListener(this);

        this.orders = orders;
        // Must exist before initialize, because getOrderTable installs this model when the content
        // pane is built.
        this.tableModel = new OrderListTableModel(messages, session, orders);

        // Built before initialize because every localized label and button getter attaches this
        // binder as a property-change listener.
        this.propertyHandler = new MessageBinder(messages);

        // Set before initialize so getLocale there returns the session locale. The locale listener
        // is only added inside initialize, so this call does not trigger it; that is why the title
        // is also set directly there.
        this.setLocale(session.getLocale());

        initialize();
    }

    private void initialize() {

        // Re-reads the title from the message source whenever the dialog's locale property changes
        // later.
        this.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                if (evt.getPropertyName().equals("locale")) {
                    setTitle(messages.getMessage("title.cancel.order", getLocale()));
                }
            }
        });

        // The width follows the owner frame but never drops below 600. An owner 1000 wide gives
        // 900, and an owner 500 wide gives 600. The height is fixed at 200.
        int width = Math.max(600, getOwner().getWidth() - 100);
        int height = 200;

        // With DISPOSE_ON_CLOSE, the window close box also goes through the overridden dispose, so
        // that path logs the close and unregisters the listener as well.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle("Cancel Order");
        // Replaces the literal title just set with the localized one.
        this.setTitle(messages.getMessage("title.cancel.order", getLocale()));

        this.setModal(true);
        this.setResizable(false);
        this.setMinimumSize(new Dimension(width, height));
        this.setPreferredSize(new Dimension(width, height));
        this.setBounds(new Rectangle(0, 0, width, height));

        this.setContentPane(getContentPanel());

        this.centerOnScreen();
    }

    private JPanel getContentPanel() {

        if (contentPanel == null) {
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.anchor = GridBagConstraints.WEST;
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints11.gridy = 2;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints2.gridx = 1;
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.anchor = GridBagConstraints.WEST;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints4.gridy = 1;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = GridBagConstraints.BOTH;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints3.gridx = 0;

            // Only two children are placed. The table's scroll pane sits at row 0, spans both
            // columns and grows in both directions. The button panel sits at row 2, column 1,
            // stretched horizontally.
            contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());

            contentPanel.add(getScrollPane(), gridBagConstraints3);
            contentPanel.add(getButtonPanel(), gridBagConstraints11);
        }

        return contentPanel;
    }

    private JScrollPane getScrollPane() {

        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getOrderTable());
        }
        return scrollPane;
    }

    private JXTable getOrderTable() {

        if (orderTable == null) {

            // One instance of each renderer is created and shared by every cell that the override
            // below routes to it.
            final TextCellRenderer textRenderer = new TextCellRenderer(config);
            final CenterCellRenderer centerRenderer = new CenterCellRenderer(config);
            final AbstractStatusStyler statusRenderer = new AbstractStatusStyler(config);
            final LocalizedCellRenderer localizedRenderer = new LocalizedCellRenderer(config,
                    resultCallback);
            orderTable = new JXTable() {

                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {

                    // Column indices here are view indices. Columns 0, 2 and 11 are centered, 3
                    // gets the status styler, 12 the localized renderer, and every other column
                    // plain text.
                    if (column == 0 || column == 2 || column == 11) {
                        return centerRenderer;
                    } else if (column == 3) {
                        return statusRenderer;
                    } else if (column == 12) {
                        return localizedRenderer;
                    } else {
                        return textRenderer;
                    }
                }
            };
            orderTable.setModel(tableModel);
            orderTable.setDoubleBuffered(true);
            // Column dragging is turned off so the fixed column numbers in getCellRenderer keep
            // matching the model's columns.
            orderTable.getTableHeader().setReorderingAllowed(false);

            CurrencyRenderer bigDecimalCellRenderer = new CurrencyRenderer(config);
            orderTable.setDefaultRenderer(BigDecimal.class, bigDecimalCellRenderer);

            orderTable.setBackground(config.getBackgroundColor());

            // Runs after the model is set, so packAll sizes columns to the loaded rows.
            packColumns();
        }
        return orderTable;
    }

    private JLabel getReasonLabel() {

        if (reasonLabel == null) {
            reasonLabel = new JLabel();
            reasonLabel.setText("Reason (optional)");
            // The message key is stored first, and the binder is attached before setLocale fires
            // its locale property event, so the binder sees that event.
            reasonLabel.putClientProperty("message.key", "label.reason");
            reasonLabel.addPropertyChangeListener(propertyHandler);
            reasonLabel.setLocale(this.getLocale());
        }
        return reasonLabel;
    }

    private JTextField getReasonField() {

        if (reasonField == null) {
            reasonField = new JTextField();
        }
        return reasonField;
    }

    private JPanel getButtonPanel() {

        if (buttonPanel == null) {

            FlowLayout layout = new FlowLayout();
            layout.setAlignment(FlowLayout.LEFT);
            layout.setVgap(2);
            layout.setHgap(2);

            buttonPanel = new JPanel();
            buttonPanel.setLayout(layout);
            buttonPanel.add(getOkButton(), null);
            // A blank label used only as horizontal space between the two buttons.
            buttonPanel.add(new JLabel("     "), null);
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }

    private JButton getOkButton() {

        if (okButton == null) {
            okButton = new JButton();
            okButton.setText("OK");
            okButton.putClientProperty("message.key", "button.ok");
            okButton.addPropertyChangeListener(propertyHandler);
            okButton.setLocale(this.getLocale());

            // OK stays disabled when any of the orders has status "N"
            for (OrderVo vo : orders) {
                if ("N".equals(vo.getStatus())) {
                    okButton.setEnabled(false);
                    break;
                }
            }

            okButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // The press is logged before any cancel is sent, so the log entry exists even
                    // if a cancel call throws.
                    TradeLogger.getInstance()
                            .log(session.getUserId(), session.getSessionId(),
                                    LogMessageVo.LogMessageType.TX_ACTION, "---",
                                    "logging.press.button", new String[] { "OK", DIALOG_NAME });

                    // Every order gets the same reason text, exactly as typed and possibly empty,
                    // and the cancels are sent in list order.
                    String reason = getReasonField().getText();
                    for (OrderVo vo : orders) {
                        session.cancelOrder(vo, reason);
                    }

                    // Goes through the overridden dispose, which also writes a close-dialog log
                    // entry.
                    dispose();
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
            cancelButton.addPropertyChangeListener(propertyHandler);
            cancelButton.setLocale(this.getLocale());

            cancelButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // A Cancel click therefore produces two log entries: this button press and
                    // then the close logged in dispose.
                    TradeLogger.getInstance().log(session.getUserId(), session.getSessionId(),
                            LogMessageVo.LogMessageType.TX_ACTION, "---", "logging.press.button",
                            new String[] { "Cancel", DIALOG_NAME });

                    dispose();
                }
            });
        }
        return cancelButton;
    }

    @Override
    public void dispose() {

        TradeLogger.getInstance().log(session.getUserId(), session.getSessionId(),
                LogMessageVo.LogMessageType.TX_ACTION, "---", "logging.close.dialog",
                new String[] { DIALOG_NAME });
        // Undoes the registration made in the constructor.
        session.removeConnectionListener((ConnectionListener) this);

        super.dispose();
    }

    @Override
    public void connectionStatusChanged(final ConnectionVo vo) {

        // Only status 148 produces a popup; every other status is ignored. The same number is
        // passed as the message argument.
        if (vo.getStatus() == 148) {
            JOptionPane.showMessageDialog(
                    this,
                    messages.getMessage("message.00036", new Object[] { 148 }, this.getLocale()));
        }
    }

    /**
     * A separate method so the columns can be sized again after the table exists; orderTable must
     * already be built.
     */
    private void packColumns() {
        orderTable.packAll();
    }
}
