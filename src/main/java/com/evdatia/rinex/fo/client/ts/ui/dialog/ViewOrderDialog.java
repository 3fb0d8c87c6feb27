/*
 * Shows a given list of orders in a fixed-size modal table dialog with one OK button, and logs
 * user actions through TradeLogger. The constructor registers the dialog as a connection listener
 * on the session, and the overridden dispose removes it again. Both the OK button and the window
 * close box call dispose, so each of these closes is logged and unregisters the dialog. While the
 * dialog is open, a connection status of 148 pops up a localized message. The title and the OK
 * button are tied to the locale through property change listeners.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.description.Describer;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.springframework.context.support.MessageSourceAccessor;

public class ViewOrderDialog extends BaseDialog implements ConnectionListener {

    private static final long serialVersionUID = 5603769715825458700L;
    /**
     * Named in the logged parameters for both the button press and the close.
     */
    private static final String dialogName = "View Order Dialog";

    private JPanel mainPanel = null;

    private JScrollPane scrollPane = null;

    private JXTable orderTable = null;

    private JPanel buttonPanel = null;

    private JButton okButton = null;

    private List<OrderVo> orders;

    /**
     * Built once in the constructor from the messages, session and order list, and set on the
     * table.
     */
    private final OrderListTableModel orderTableModel;

    /**
     * Attached as a property change listener to the OK button, whose "message.key" client property
     * holds the key "button.ok".
     */
    private MessageBinder buttonLocalizer;

    /**
     * Passed to the LocalizedCellRenderer that renders column 8.
     */
    private final Describer<String> cellTextSource;

    public ViewOrderDialog(Frame frame,
                           MessageSourceAccessor messages,
                           ClientSession session,
                           Describer<String> cellTextSource,
                           List<OrderVo> orders) {
        super(frame, messages, session);

        this.cellTextSource = cellTextSource;
        // Registered here and removed in dispose; without that removal the session would still
        // hold this dialog as a listener after it closes.
        this.session.addConnectionListener(this);
        this.orders = orders;
        this.orderTableModel = new OrderListTableModel(messages, session, orders);

        buttonLocalizer = new MessageBinder(messages);

        // Set before buildWindow adds the locale listener, so this change does not retitle through
        // that listener; buildWindow sets the localized title itself.
        setLocale(session.getLocale());
        buildWindow();
    }

    private void buildWindow() {
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("locale")) {
                    setTitle(messages.getMessage("title.view.order", getLocale()));
                }
            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        int dialogWidth = DialogSizes.getWidth(DialogSizes.VIEW_ORDER);
        int dialogHeight = DialogSizes.getHeight(DialogSizes.VIEW_ORDER);

        // The plain title is replaced at once by the localized title.view.order message.
        setTitle("View Order");
        setTitle(messages.getMessage("title.view.order", getLocale()));
        setModal(true);
        setResizable(false);
        // Minimum size, preferred size and bounds all use the same width and height, and resizing
        // is disabled, so the dialog keeps one size.
        setMinimumSize(new Dimension(dialogWidth, dialogHeight));
        setPreferredSize(new Dimension(dialogWidth, dialogHeight));
        setBounds(new Rectangle(0, 0, dialogWidth, dialogHeight));
        setContentPane(getMainPanel());
        centerOnScreen();
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
            buttonPanelConstraints.gridx = 1;
            buttonPanelConstraints.anchor = GridBagConstraints.WEST;
            buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            buttonPanelConstraints.insets = new Insets(2, 2, 2, 2);
            buttonPanelConstraints.gridy = 2;

            GridBagConstraints buttonConstraints = new GridBagConstraints();
            buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
            buttonConstraints.gridy = 1;
            buttonConstraints.weightx = 1.0;
            buttonConstraints.insets = new Insets(2, 2, 2, 2);
            buttonConstraints.gridx = 1;

            GridBagConstraints totalMillionsLabelConstraints = new GridBagConstraints();
            totalMillionsLabelConstraints.gridx = 0;
            totalMillionsLabelConstraints.anchor = GridBagConstraints.WEST;
            totalMillionsLabelConstraints.insets = new Insets(2, 2, 2, 2);
            totalMillionsLabelConstraints.gridy = 1;

            GridBagConstraints infoPanelConstraints = new GridBagConstraints();
            infoPanelConstraints.fill = GridBagConstraints.BOTH;
            infoPanelConstraints.gridy = 0;
            infoPanelConstraints.weightx = 1.0;
            infoPanelConstraints.weighty = 1.0;
            infoPanelConstraints.gridwidth = 2;
            infoPanelConstraints.insets = new Insets(2, 2, 2, 2);
            infoPanelConstraints.gridx = 0;

            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            // The scroll pane takes row 0 across two columns and absorbs all extra space through
            // its weights; the button panel sits in column 1 of row 2.
            mainPanel.add(getScrollPane(), infoPanelConstraints);
            mainPanel.add(getButtonPanel(), buttonPanelConstraints);
        }
        return mainPanel;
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
            final TextCellRenderer textRenderer = new TextCellRenderer(config);
            final CenterCellRenderer centerRenderer = new CenterCellRenderer(config);
            final AbstractStatusStyler statusRenderer = new AbstractStatusStyler(config);
            final LocalizedCellRenderer localizedRenderer = new LocalizedCellRenderer(config, cellTextSource);
            // Picks the renderer by view column index: columns 0, 2 and 7 are centered, 3 gets
            // status styling, 8 gets localized text and every other column plain text. Column
            // reordering is disabled below so that these indices keep matching the model's
            // columns.
            orderTable = new JXTable() {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    if (column == 0 || column == 2 || column == 7) {
                        return centerRenderer;
                    }

                    if (column == 3) {
                        return statusRenderer;
                    }

                    if (column == 8) {
                        return localizedRenderer;
                    }

                    return textRenderer;
                }
            };

            orderTable.setModel(orderTableModel);
            orderTable.setDoubleBuffered(true);
            orderTable.getTableHeader().setReorderingAllowed(false);
            orderTable.setDefaultRenderer(BigDecimal.class,
                    new CurrencyRenderer(config));
            orderTable.setBackground(config.getTableBackground());
            // packAll sizes columns to their content, so it must run after the model is set.
            packColumns();
        }

        return orderTable;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            FlowLayout buttonPanelFlowLayout = new FlowLayout();
            buttonPanelFlowLayout.setAlignment(FlowLayout.LEFT);
            buttonPanelFlowLayout.setVgap(2);
            buttonPanelFlowLayout.setHgap(2);

            buttonPanel = new JPanel();
            buttonPanel.setLayout(buttonPanelFlowLayout);
            buttonPanel.add(getOkButton(), null);
        }
        return buttonPanel;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText("OK");
            // The key is stored before the binder listener is added and before the locale is set.
            // setLocale fires a locale property change when the locale actually changes, and that
            // event reaches the binder with the key already in place.
            okButton.putClientProperty("message.key", "button.ok");
            okButton.addPropertyChangeListener(buttonLocalizer);
            okButton.setLocale(getLocale());
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String acctNo = session.getAccountNo();
                    String tellerNo = session.getTellerNo();
                    // No order is involved, so "---" is logged as the order number; the dispose
                    // call below logs a second entry for the close.
                    String orderNo = "---";
                    String dynamicCode = "logging.press.button";
                    String[] params = new String[]{"OK", dialogName};

                    TradeLogger.getInstance().log(acctNo, tellerNo, LogMessageVo.LogMessageType.TX_ACTION,
                            orderNo, dynamicCode, params);

                    dispose(); //close window after OK button is pressed
                }
            });
        }
        return okButton;
    }

    /**
     * Logs the close and detaches from the session before the window is released; both the OK
     * button and the window close box end up here.
     */
    @Override
    public void dispose() {
        String acctNo = session.getAccountNo();
        String tellerNo = session.getTellerNo();
        String orderNo = "---";
        String dynamicCode = "logging.close.dialog";
        String[] params = new String[]{dialogName};

        TradeLogger.getInstance().log(acctNo, tellerNo, LogMessageVo.LogMessageType.TX_ACTION,
                orderNo, dynamicCode, params);

        this.session.removeConnectionListener(this);
        super.dispose();
    }

    @Override
    public void onConnectionStatus(ConnectionVo conStatus) {
        // Only status 148 is reported, and the same number is passed as the message argument.
        if (conStatus.getStatus() == 148) {
            JOptionPane.showMessageDialog(this, messages
                    .getMessage("message.00036",
                            new Object[]{Integer.valueOf(148)},
                            getLocale()));
        }
    }

    /**
     * Sizes every column to its content; it requires orderTable to exist already, so it is called
     * only from getOrderTable after the table is created.
     */
    private void packColumns() {
        orderTable.packAll();
    }
}
