/*
 * Shows a modal dialog for choosing the session's selected client from a combo box. The list
 * begins with a localized entry that carries no client, followed by every client from the shared
 * client cache. OK stores the chosen client's code, or null for the leading entry, on the session
 * and closes. Cancel closes without changing the session.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

public class ClientSelectionDialog extends BaseDialog {

    private static final long serialVersionUID = -3217567023063985632L;

    private static final int WIDTH = 400;
    private static final int HEIGHT = 120;
    private JPanel contentPanel = null;
    private JLabel clientCodeLabel = null;
    private JComboBox clientComboBox = null;
    private JPanel buttonPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;

    private Frame owner;

    private MessageBinder propertyHandler;

    /**
     * Taken from the cache singleton when the dialog is created. The client list is read only
     * once, when the combo box is first built.
     */
    private final ClientCache clientRepository = ClientCache.getInstance();

    public ClientSelectionDialog(Frame frame, MessageSourceAccessor messages,
            ClientSession session) {
        super(frame, messages, session);
        this.owner = frame;

        this.propertyHandler = new MessageBinder(messages);

        initialize();
    }

    private void initialize() {
        this.setTitle("Client Selection");
        // Replaces the literal title with the localized one. This dialog has no locale listener,
        // so the title is fixed at construction.
        this.setTitle(messages.getMessage("title.client.selection", getLocale()));
        this.setModal(true);
        this.setResizable(false);
        this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        this.setMinimumSize(new Dimension(WIDTH, HEIGHT));
        this.setBounds(new Rectangle(0, 0, WIDTH, HEIGHT));
        this.setContentPane(getContentPanel());
        this.centerOnScreen();
    }

    private JPanel getContentPanel() {

        if (contentPanel == null) {

            // The label sits at row 0, column 0. The combo is at row 0, column 1 and takes all
            // extra width through weightx. The buttons sit at row 1, column 1, under the combo.
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints11.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints.gridx = 1;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints2.gridy = 0;
            clientCodeLabel = new JLabel();
            clientCodeLabel.setText("Client Code");
            clientCodeLabel.putClientProperty("message.key", "label.client.code");
            clientCodeLabel.addPropertyChangeListener(propertyHandler);
            clientCodeLabel.setLocale(getLocale());

            contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());
            contentPanel.add(clientCodeLabel, gridBagConstraints2);
            contentPanel.add(getClientComboBox(), gridBagConstraints);

            contentPanel.add(getButtonPanel(), gridBagConstraints11);
        }

        return contentPanel;
    }

    private JComboBox getClientComboBox() {
        if (clientComboBox == null) {
            clientComboBox = new JComboBox();

            // This leading entry holds a null client. Because it is the first item added, the
            // combo selects it by default, so pressing OK straight away clears the selected
            // client.
            ClientItem d = new ClientItem(null, messages
                    .getMessage("option.account.executive", getLocale()));
            clientComboBox.addItem(d);

            for (ClientVo vo : clientRepository.getAllClients()) {
                // The display text is code, dash, then name. For example, code "C01" and name
                // "Alpha" show as "C01 - Alpha".
                ClientItem d1 = new ClientItem(vo, vo.getCltCode() + " - " + vo.getName());
                clientComboBox.addItem(d1);
            }
        }

        return clientComboBox;
    }

    private JPanel getButtonPanel() {

        if (buttonPanel == null) {
            FlowLayout layout = new FlowLayout();
            layout.setAlignment(FlowLayout.LEFT);

            buttonPanel = new JPanel();
            buttonPanel.setLayout(layout);
            buttonPanel.add(getOkButton(), null);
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
            okButton.setLocale(session.getLocale());

            okButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // The combo is not editable and always holds at least the leading entry, so
                    // the selection is one of the ClientItem values added above.
                    ClientItem selectedItem = (ClientItem) getClientComboBox()
                            .getSelectedItem();
                    // The leading entry maps to null; any other entry maps to its client's code.
                    session.setSelectedClient(selectedItem.getClient() == null ? null : selectedItem.getClient().getCltCode());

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
            cancelButton.setLocale(session.getLocale());

            cancelButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Closes without calling the session, so the previously selected client stays
                    // in place.
                    dispose();
                }
            });
        }

        return cancelButton;
    }
}
