/*
 * A dialog lists the clients a subclass returns in a four-column table of code, name, currency and
 * balance. A check box switches the source between getClientList and getAllClients, and
 * ClientCompanyProvider supplies each client's currency and balance. The entry row below takes
 * code, name, type (preset "C") and rate (preset from getDefaultRate). Save trims and parses
 * these, hands them to saveEntry and redraws the table on success; any exception is logged and
 * shown in a message box. The constructor already calls getDefaultRate and both list methods, so
 * they must work before a subclass's own fields are initialised.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * A list of clients, each with the balance kept for it, that a subclass supplies (its own clients, or all of them);
 * below it an entry (client code, name, type and rate, the rate preset to the subclass's default) that Save hands to
 * the subclass.
 */
public abstract class AbstractClientDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	/** The balances of the clients. */
	protected final ClientCompanyProvider clientCompanyManager = ClientCompanyProvider.getInstance();

	/**
	 * Refilled from scratch by showClients each time.
	 */
	private final DefaultTableModel clientModel = new DefaultTableModel();

	private final JCheckBox allCheck = new JCheckBox();

	private final JTextField codeField = new JTextField(8);

	private final JTextField nameField = new JTextField(12);

	private final JTextField typeField = new JTextField("C", 2);

	private final JTextField rateField = new JTextField(6);

	public AbstractClientDialog(final Frame parent, final MessageSourceAccessor messageSource,
			final ClientSession session) {
		super(parent, messageSource, session);
		setTitle(messages.getMessage("title.client.list", getLocale()));
		clientModel.setColumnIdentifiers(new Object[] { messages.getMessage("table.header.client.code", getLocale()),
				messages.getMessage("table.header.client.name", getLocale()),
				messages.getMessage("table.header.currency", getLocale()),
				messages.getMessage("table.header.account.balance", getLocale()) });
		allCheck.setText(messages.getMessage("option.all.clients", getLocale()));
		// Toggling the option reloads the table from the other source.
		allCheck.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				showClients();
			}
		});
		// The result must not be null, since toPlainString is called on it here during
		// construction.
		rateField.setText(getDefaultRate().toPlainString());
		final JButton saveButton = new JButton(messages.getMessage("button.save", getLocale()));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				save();
			}
		});
		final JButton closeButton = new JButton(messages.getMessage("button.close", getLocale()));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		final JPanel entry = new JPanel(new FlowLayout(FlowLayout.LEFT));
		entry.add(new JLabel(messages.getMessage("label.client.code", getLocale())));
		entry.add(codeField);
		entry.add(new JLabel(messages.getMessage("label.client.name", getLocale())));
		entry.add(nameField);
		entry.add(new JLabel(messages.getMessage("label.user.type", getLocale())));
		entry.add(typeField);
		entry.add(new JLabel(messages.getMessage("label.rate", getLocale())));
		entry.add(rateField);
		entry.add(saveButton);
		entry.add(closeButton);
		final JPanel content = new JPanel(new BorderLayout());
		content.add(allCheck, BorderLayout.NORTH);
		content.add(new JScrollPane(new JTable(clientModel)), BorderLayout.CENTER);
		content.add(entry, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(640, 400);
		// Fills the table once the layout is built, so the dialog opens with its list shown.
		showClients();
		centerOnScreen();
	}

	/** Lists the clients (all of them when the option is chosen) with their balances. */
	private void showClients() {
		// Removes all rows first, so each call rebuilds the list rather than appending.
		clientModel.setRowCount(0);
		for (final ClientVo client : allCheck.isSelected() ? getAllClients() : getClientList()) {
			// A client without a balance record gets empty currency and balance cells instead of
			// failing.
			final ClientCompanyVo company = clientCompanyManager.getClientCompany(client.getCltCode());
			clientModel.addRow(new Object[] { client.getCltCode(), client.getName(),
					company == null ? null : company.getCcy(), company == null ? null : company.getAcBal() });
		}
	}

	private void save() {
		try {
			// Every field is trimmed. A blank or non-numeric rate makes the BigDecimal constructor
			// throw before saveEntry is reached, and that exception lands in the catch below.
			saveEntry(codeField.getText().trim(), nameField.getText().trim(), typeField.getText().trim(),
					new BigDecimal(rateField.getText().trim()));
			// Only reached when saveEntry returned normally, so a failed save leaves the list as
			// it was.
			showClients();
		} catch (final Exception e) {
			log.error("Cannot save the entry of " + codeField.getText(), e);
			// String.valueOf shows "null" for an exception that carries no message, instead of
			// failing.
			JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()));
		}
	}

	/** The clients the dialog lists. */
	protected abstract List<ClientVo> getClientList();

	/** The clients the dialog lists when all are asked for. */
	protected abstract List<ClientVo> getAllClients();

	/** The rate an entry starts with. */
	protected abstract BigDecimal getDefaultRate();

	/** Keeps the entry. */
	protected abstract void saveEntry(String clientCode, String name, String type, BigDecimal rate) throws Exception;
}
