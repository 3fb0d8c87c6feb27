package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.venues.Company;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * An agreement the user must confirm before trading: its text (the message of the dialog's key, with the company's
 * agreement code), a confirming option and OK; OK sends the acceptance, Cancel (confirmed) the refusal and ends the
 * session, as the agreement wizard does.
 */
public abstract class ConfirmDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	protected final AgreementInfo context;

	private final String suffix;

	private JCheckBox confirmCheck;

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * The abstract key methods run inside this constructor, before a subclass's own fields are
	 * set, so implementations must not read subclass instance fields.
	 */
	public ConfirmDialog(final Frame owner, final AgreementInfo context, final MessageSourceAccessor messages,
			final ClientSession session) {
		super(owner, messages, session);
		this.context = context;
		this.suffix = context.getLanguageSuffix();
		setTitle(messages.getMessage(getTitleKey(suffix), getLocale()));
		setModal(true);
		setSize(640, 480);
		// Closing the window must not bypass the question, so it runs decline() instead of
		// disposing; if the user answers No, the agreement stays open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				decline();
			}
		});
		final JEditorPane text = new JEditorPane("text/html", messages.getMessage(getDialogKey(),
				new Object[] { Integer.valueOf(getCodeFor(context.getCompany())) }, getLocale()));
		text.setEditable(false);
		confirmCheck = new JCheckBox(messages.getMessage(getConfirmOption(suffix), getLocale()));
		okButton = new JButton(messages.getMessage("button.ok", getLocale()));
		// OK stays disabled until the confirming option is checked, and it is disabled again
		// whenever the option is unchecked.
		okButton.setEnabled(false);
		cancelButton = new JButton(messages.getMessage("button.cancel", getLocale()));
		confirmCheck.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				okButton.setEnabled(confirmCheck.isSelected());
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The dialog is modal, so the caller resumes only after dispose(); the status and
				// the acceptance flag are therefore already set when it does.
				session.setStatus(162);
				session.setAgreementAccepted(true);
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				decline();
			}
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		final JPanel south = new JPanel(new BorderLayout());
		south.add(confirmCheck, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		final JPanel content = new JPanel(new BorderLayout());
		content.add(new JScrollPane(text), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		centerOnScreen();
	}

	/** Asks whether to decline; declining sends the refusal and ends the session. */
	private void decline() {
		final String yes = messages.getMessage("option.yes", getLocale());
		final String no = messages.getMessage("option.no", getLocale());
		final int answer = JOptionPane.showOptionDialog(this, messages.getMessage(getCancelMessageKey(), getLocale()),
				messages.getMessage("title.message", getLocale()), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, new String[] { yes, no }, no);
		// Only an explicit Yes declines. No, or closing the question, leaves the agreement dialog
		// open, and No is the default button.
		if (answer == JOptionPane.YES_OPTION) {
			session.setStatus(163);
			session.setAgreementAccepted(false);
			// The session is cancelled before the dialog is disposed, so the caller of the modal
			// dialog resumes with the session already ended.
			session.cancelSession();
			dispose();
		}
	}

	/** The message key of the agreement's text; its argument {0} is the company's agreement code. */
	protected abstract String getDialogKey();

	/** The agreement code of the company. */
	protected abstract int getCodeFor(Company company);

	/** The message key of the title, for the suffix of the station's agreement texts. */
	protected abstract String getTitleKey(String suffix);

	/** The message key of the confirming option, for the suffix of the station's agreement texts. */
	protected abstract String getConfirmOption(String suffix);

	/** The message key of the question asked before the agreement is declined. */
	protected abstract String getCancelMessageKey();
}
