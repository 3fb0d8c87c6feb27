/*
 * Shows one margin-out request in a read-only modal dialog. The constructor stores the
 * MarginOutVo, looks up the matching ClientVo in the ClientCache by client code, and then builds
 * the whole window. Each panel and widget comes from a lazy getter that creates it on first call
 * and keeps it in a field, so the widget tree is built once, when initialize asks getMainPanel for
 * the content pane. Most text fields copy one value from the margin-out record. The bank
 * beneficiary name and the contact numbers come from the client record instead, and stay empty
 * when no client was found. Labels and titles are looked up through the inherited message accessor
 * for the dialog's locale, and the only action is the close button, which disposes the dialog.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import com.evdatia.rinex.fo.client.ts.util.DialogLayout;
import com.evdatia.rinex.fo.client.ts.util.Fonts;
import com.evdatia.rinex.fo.client.ts.util.client.BankNameResolver;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;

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
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Inherits the messages accessor, the frame field and the postInitialize hook used below from
 * BaseDialog.
 */
public class MarginOutDialog extends BaseDialog {
	private static final long serialVersionUID = -3071542109290034005L;

	/**
	 * Width and height are read once, when the class loads, from the MARGIN_OUT entry of
	 * DialogLayout, and every instance shares them.
	 */
	private static final int dialogWidth = DialogLayout.getWidth(DialogLayout.MARGIN_OUT);
	private static final int dialogHeight = DialogLayout.getHeight(DialogLayout.MARGIN_OUT);

	/**
	 * Every widget field starts as null and is filled by its lazy getter on the first call. A
	 * non-null field means the widget and its content already exist, so later calls return it
	 * unchanged.
	 */
	private JPanel mainPanel = null;
	private JPanel accountInfoPanel = null;
	private JPanel bankAddressPanel = null;
	private JPanel contactPanel = null;
	private JPanel bankInfoPanel = null;
	private JPanel messagePanel = null;
	private JPanel buttonPanel = null;
	private JButton closeButton = null;
	private JLabel clientCodeLabel = null;
	private JLabel beneficiaryNameLabel = null;
	private JLabel bankBeneficiaryNameLabel = null;
	private JLabel amountLabel = null;
	private JLabel amountCcyLabel = null;
	private JLabel benBankNameChLabel = null;
	private JLabel benBankNameEnLabel = null;
	private JLabel bankAccNoLabel = null;
	private JTextField cltCodeField = null;
	private JTextField benNameField = null;
	private JTextField bankBenNameField = null;
	private JTextField amountField = null;
	private JTextField benBankNameChField = null;
	private JTextField benBankNameEnField = null;
	private JTextField bankAccNoField = null;
	private JLabel countryLabel = null;
	private JLabel districtLabel = null;
	private JLabel cityLabel = null;
	private JLabel branchLabel = null;
	/**
	 * These two single-space labels are created eagerly, unlike the other widgets, and serve only
	 * as blank rows in the bank address section.
	 */
	private final JLabel spacerLabel1 = new JLabel(" ");
	private final JLabel spacerLabel2 = new JLabel(" ");
	private JTextField countryField = null;
	private JTextField districtField = null;
	private JTextField cityField = null;
	private JTextField branchField = null;
	private JLabel ibanLabel = null;
	private JLabel swiftLabel = null;
	private JLabel intBankLabel = null;
	private JLabel intSwiftLabel = null;
	private JTextField ibanField = null;
	private JTextField swiftField = null;
	private JTextField intBankNameField = null;
	private JTextField intSwiftField = null;
	private JScrollPane contactScrollPane = null;
	private JTextArea contactArea = null;
	private JLabel reminderLabel = null;
	private JScrollPane messageScrollPane = null;
	private JTextArea messageArea = null;
	private JLabel messageReminderLabel = null;
	private JLabel receivingCcyLabel = null;
	private JTextField outCcyField = null;
	
	/**
	 * Source of the client record; only the constructor uses it, to fetch the client for the
	 * margin-out's client code.
	 */
	private final ClientCache clientService;
	/**
	 * Client record for the margin-out's client code. It may be null, and the bank beneficiary
	 * name and contact getters check for that before reading it.
	 */
	private final ClientVo client;
	/**
	 * Record that supplies most of the displayed values. It must be non-null, because the
	 * constructor reads its client code at once.
	 */
	private final MarginOutVo marginOut;

	/**
	 * The fields must be assigned before initialize runs, because building the panels reads
	 * marginOut and client through the lazy getters.
	 */
	public MarginOutDialog(Frame frame, MessageSourceAccessor messageSourceAccessor, OrderService orderService, ClientCache clientService, MarginOutVo marginOut) {
		super(frame, messageSourceAccessor, orderService);
		this.marginOut = marginOut;
		this.frame = frame;
		this.clientService = clientService;
		String cltCode = marginOut.getCltCode();
		// If this lookup gives null, the dialog still opens, with the client-based fields left
		// blank.
		client = this.clientService.getClient(cltCode);

		initialize();
	}

	/**
	 * Sets the window properties and builds the content. The fixed title set first is replaced by
	 * the localized title.margin.out message, which receives the record's reference and its status
	 * description as arguments.
	 */
	private void initialize() {
		setTitle("Margin Out");
		
		String ref = describeStatus(marginOut.getStatus());
		// Concatenating with an empty string turns the reference into text, whatever type getRef
		// returns.
		String title = messages.getMessage("title.margin.out", new String[] { marginOut.getRef() + "", ref }, getLocale());
		setTitle(title);
		
		// Because the dialog is modal, it blocks input to its owner frame until it is closed.
		setModal(true);
		setResizable(false);

		// Preferred size, minimum size and bounds all use the same width and height, so with
		// resizing disabled the dialog keeps that size. The bounds place it at 0,0.
		setPreferredSize(new Dimension(dialogWidth, dialogHeight));
		setMinimumSize(new Dimension(dialogWidth, dialogHeight));
		setBounds(new Rectangle(0, 0, dialogWidth, dialogHeight));

		// The first getMainPanel call builds the entire widget tree, so every widget field is
		// filled after this line.
		setContentPane(getMainPanel());

		// Inherited hook, called only once the content pane is in place.
		postInitialize();
	}
	
    /**
     * Maps a one-letter status to its localized description. C, E and R each have their own
     * message key, and any other value, null included, falls to the code.margin.out.P key; for
     * example, a status of X is shown with the P description. Calling equals on the literal keeps
     * a null status from throwing, and the initial copy of status in ref is always replaced by one
     * of the four branches.
     */
    private String describeStatus(String status) {
		String ref = status;
		if ("C".equals(status)) {
			ref = messages.getMessage("code.margin.out.C", getLocale());
		} else if ("E".equals(status)) {
			ref = messages.getMessage("code.margin.out.E", getLocale());
		} else if ("R".equals(status)) {
			ref = messages.getMessage("code.margin.out.R", getLocale());
		} else {
			ref = messages.getMessage("code.margin.out.P", getLocale());
		}
		
		return ref;
    }

	/**
	 * Arranges the four sections in a two-by-two grid: account info and bank address on row 0,
	 * contact numbers and bank info on row 1. Each section fills its cell, and with weightx 1 on
	 * both columns they share extra width equally.
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			GridBagConstraints layoutTopLeft = new GridBagConstraints();
			layoutTopLeft.gridx = 0;
			layoutTopLeft.gridy = 0;
			layoutTopLeft.fill = GridBagConstraints.BOTH;
			layoutTopLeft.insets = new Insets(2, 2, 2, 2);
			layoutTopLeft.weightx = 1.0;

			GridBagConstraints layoutTopRight = new GridBagConstraints();
			layoutTopRight.gridx = 1;
			layoutTopRight.gridy = 0;
			layoutTopRight.fill = GridBagConstraints.BOTH;
			layoutTopRight.insets = new Insets(2, 2, 2, 2);
			layoutTopRight.weightx = 1.0;

			GridBagConstraints layoutBottomLeft = new GridBagConstraints();
			layoutBottomLeft.gridx = 0;
			layoutBottomLeft.gridy = 1;
			layoutBottomLeft.fill = GridBagConstraints.BOTH;
			layoutBottomLeft.insets = new Insets(2, 2, 2, 2);
			layoutBottomLeft.weightx = 1.0;

			GridBagConstraints layoutBottomRight = new GridBagConstraints();
			layoutBottomRight.gridx = 1;
			layoutBottomRight.gridy = 1;
			layoutBottomRight.fill = GridBagConstraints.BOTH;
			layoutBottomRight.insets = new Insets(2, 2, 2, 2);
			layoutBottomRight.weightx = 1.0;

			// The message section spans both columns on row 2. It is the only cell with weighty,
			// so it takes all extra vertical space in the dialog.
			GridBagConstraints layoutMessage = new GridBagConstraints();
			layoutMessage.gridx = 0;
			layoutMessage.gridy = 2;
			layoutMessage.gridwidth = 2;
			layoutMessage.fill = GridBagConstraints.BOTH;
			layoutMessage.insets = new Insets(2, 2, 2, 2);
			layoutMessage.weighty = 1.0;
			layoutMessage.weightx = 2.0;

			// The button row spans both columns on row 3 and stretches only horizontally.
			GridBagConstraints layoutButton = new GridBagConstraints();
			layoutButton.gridx = 0;
			layoutButton.gridy = 3;
			layoutButton.gridwidth = 2;
			layoutButton.fill = GridBagConstraints.HORIZONTAL;
			layoutButton.insets = new Insets(2, 2, 2, 2);
			layoutButton.weightx = 2.0;

			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getAccountInfoPanel(), layoutTopLeft);
			mainPanel.add(getBankAddressPanel(), layoutTopRight);
			mainPanel.add(getContactPanel(), layoutBottomLeft);
			mainPanel.add(getBankInfoPanel(), layoutBottomRight);
			mainPanel.add(getMessagePanel(), layoutMessage);
			mainPanel.add(getButtonPanel(), layoutButton);
		}

		return mainPanel;
	}

	/**
	 * Puts labels in column 0 and values to their right on rows 0 to 7. Most value fields start at
	 * column 1 and span two columns. On the amount row, the currency label takes column 1 and the
	 * amount field sits in column 2, so the amount still ends at the same right edge as the other
	 * values.
	 */
	private JPanel getAccountInfoPanel() {
		if (accountInfoPanel == null) {
			GridBagConstraints layoutClientCode = new GridBagConstraints();
			layoutClientCode.gridx = 0;
			layoutClientCode.gridy = 0;
			layoutClientCode.anchor = GridBagConstraints.NORTHWEST;
			layoutClientCode.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBenNameLabel = new GridBagConstraints();
			layoutBenNameLabel.gridx = 0;
			layoutBenNameLabel.gridy = 1;
			layoutBenNameLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutBenNameLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankBenNameLabel = new GridBagConstraints();
			layoutBankBenNameLabel.gridx = 0;
			layoutBankBenNameLabel.gridy = 2;
			layoutBankBenNameLabel.insets = new Insets(2, 2, 2, 2);
			layoutBankBenNameLabel.anchor = GridBagConstraints.NORTHWEST;

			GridBagConstraints layoutAmountLabel = new GridBagConstraints();
			layoutAmountLabel.gridx = 0;
			layoutAmountLabel.gridy = 3;
			layoutAmountLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutAmountLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutAmountLabel2 = new GridBagConstraints();
			layoutAmountLabel2.gridx = 1;
			layoutAmountLabel2.gridy = 3;
			layoutAmountLabel2.anchor = GridBagConstraints.NORTHWEST;
			layoutAmountLabel2.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutClientCodeField = new GridBagConstraints();
			layoutClientCodeField.gridx = 1;
			layoutClientCodeField.gridy = 0;
			layoutClientCodeField.weightx = 1.0D;
			layoutClientCodeField.gridwidth = 2;
			layoutClientCodeField.fill = GridBagConstraints.HORIZONTAL;
			layoutClientCodeField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBenNameField = new GridBagConstraints();
			layoutBenNameField.gridx = 1;
			layoutBenNameField.gridy = 1;
			layoutBenNameField.weightx = 1.0D;
			layoutBenNameField.gridwidth = 2;
			layoutBenNameField.fill = GridBagConstraints.HORIZONTAL;
			layoutBenNameField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankBenNameField = new GridBagConstraints();
			layoutBankBenNameField.gridx = 1;
			layoutBankBenNameField.gridy = 2;
			// Spans three columns, one more than most of the other value fields; the receiving
			// currency field does the same.
			layoutBankBenNameField.gridwidth = 3;
			layoutBankBenNameField.weightx = 1.0D;
			layoutBankBenNameField.insets = new Insets(2, 2, 2, 2);
			layoutBankBenNameField.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints layoutAmountField = new GridBagConstraints();
			layoutAmountField.gridx = 2;
			layoutAmountField.gridy = 3;
			layoutAmountField.weightx = 1.0D;
			layoutAmountField.fill = GridBagConstraints.HORIZONTAL;
			layoutAmountField.insets = new Insets(2, 2, 2, 2);
			
			GridBagConstraints layoutBankNameChLabel = new GridBagConstraints();
			layoutBankNameChLabel.gridx = 0;
			layoutBankNameChLabel.gridy = 5;
			layoutBankNameChLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutBankNameChLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankNameEnLabel = new GridBagConstraints();
			layoutBankNameEnLabel.gridx = 0;
			layoutBankNameEnLabel.gridy = 6;
			layoutBankNameEnLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutBankNameEnLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankAccNoLabel = new GridBagConstraints();
			layoutBankAccNoLabel.gridx = 0;
			layoutBankAccNoLabel.gridy = 7;
			layoutBankAccNoLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutBankAccNoLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankNameChField = new GridBagConstraints();
			layoutBankNameChField.gridx = 1;
			layoutBankNameChField.gridy = 5;
			layoutBankNameChField.weightx = 1.0D;
			layoutBankNameChField.gridwidth = 2;
			layoutBankNameChField.fill = GridBagConstraints.HORIZONTAL;
			layoutBankNameChField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankNameEnField = new GridBagConstraints();
			layoutBankNameEnField.gridx = 1;
			layoutBankNameEnField.gridy = 6;
			layoutBankNameEnField.weightx = 1.0D;
			layoutBankNameEnField.gridwidth = 2;
			layoutBankNameEnField.fill = GridBagConstraints.HORIZONTAL;
			layoutBankNameEnField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBankAccNoField = new GridBagConstraints();
			layoutBankAccNoField.gridx = 1;
			layoutBankAccNoField.gridy = 7;
			layoutBankAccNoField.weightx = 1.0D;
			layoutBankAccNoField.gridwidth = 2;
			layoutBankAccNoField.fill = GridBagConstraints.HORIZONTAL;
			layoutBankAccNoField.insets = new Insets(2, 2, 2, 2);

			// Each label first gets fixed English text, then the localized message for the
			// dialog's locale, which is the text that stays displayed.
			String label = messages.getMessage("label.client.code", getLocale());
			clientCodeLabel = new JLabel();
			clientCodeLabel.setText("Client Code");
			clientCodeLabel.setText(label);

			label = messages.getMessage("label.beneficiary.name", getLocale());
			beneficiaryNameLabel = new JLabel();
			beneficiaryNameLabel.setText("Beneficiary Name");
			beneficiaryNameLabel.setText(label);

			label = messages.getMessage("label.bank.beneficiary.name", getLocale());
			bankBeneficiaryNameLabel = new JLabel();
			bankBeneficiaryNameLabel.setText("Bank Beneficiary Name");
			bankBeneficiaryNameLabel.setText(label);

			label = messages.getMessage("label.amount", getLocale());
			amountLabel = new JLabel();
			amountLabel.setText("Amount");
			amountLabel.setText(label);

			amountCcyLabel = new JLabel();
			// Currency code of the margin-out, shown between the amount label and the formatted
			// amount.
			amountCcyLabel.setText(marginOut.getCcy());

			label = messages.getMessage("label.name.of.beneficiary.bank.chinese", getLocale());
			benBankNameChLabel = new JLabel();
			benBankNameChLabel.setText("Name of Beneficiary Bank (C)");
			benBankNameChLabel.setText(label);

			label = messages.getMessage("label.name.of.beneficiary.bank.english", getLocale());
			benBankNameEnLabel = new JLabel();
			benBankNameEnLabel.setText("Name of Beneficiary Bank (E)");
			benBankNameEnLabel.setText(label);

			label = messages.getMessage("label.bank.account.no", getLocale());
			bankAccNoLabel = new JLabel();
			bankAccNoLabel.setText("Bank A/C No.");
			bankAccNoLabel.setText(label);

			// The section title comes from title.account.info. The second setBorder call replaces
			// the border that has the fixed title, keeping the same title font and dark gray
			// color.
			label = messages.getMessage("title.account.info", getLocale());
			accountInfoPanel = new JPanel();
			accountInfoPanel.setLayout(new GridBagLayout());
			accountInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "Account Info", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT,
					new Color(51, 51, 51)));
			accountInfoPanel.setBorder(BorderFactory.createTitledBorder(null, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			accountInfoPanel.add(clientCodeLabel, layoutClientCode);
			accountInfoPanel.add(beneficiaryNameLabel, layoutBenNameLabel);
			accountInfoPanel.add(bankBeneficiaryNameLabel, layoutBankBenNameLabel);
			accountInfoPanel.add(amountLabel, layoutAmountLabel);
			accountInfoPanel.add(amountCcyLabel, layoutAmountLabel2);
			accountInfoPanel.add(benBankNameChLabel, layoutBankNameChLabel);
			accountInfoPanel.add(benBankNameEnLabel, layoutBankNameEnLabel);
			accountInfoPanel.add(bankAccNoLabel, layoutBankAccNoLabel);
			accountInfoPanel.add(getCltCodeField(), layoutClientCodeField);
			accountInfoPanel.add(getBenNameField(), layoutBenNameField);
			accountInfoPanel.add(getBankBenNameField(), layoutBankBenNameField);
			accountInfoPanel.add(getAmountField(), layoutAmountField);
			accountInfoPanel.add(getBenBankNameChField(), layoutBankNameChField);
			accountInfoPanel.add(getBenBankNameEnField(), layoutBankNameEnField);
			accountInfoPanel.add(getBankAccNoField(), layoutBankAccNoField);

			// The receiving currency row is added last but lands on row 4, between the amount and
			// bank name rows. GridBagLayout places components by gridx and gridy, not by the order
			// in which they are added.
			label = messages.getMessage("label.receiving.currency", getLocale());
			receivingCcyLabel = new JLabel();
			receivingCcyLabel.setText("Receiving Currency");
			receivingCcyLabel.setText(label);

			GridBagConstraints layoutReceivingCcyLabel = new GridBagConstraints();
			layoutReceivingCcyLabel.gridx = 0;
			layoutReceivingCcyLabel.gridy = 4;
			layoutReceivingCcyLabel.insets = new Insets(2, 2, 2, 2);
			layoutReceivingCcyLabel.anchor = GridBagConstraints.NORTHWEST;
			accountInfoPanel.add(receivingCcyLabel, layoutReceivingCcyLabel);

			GridBagConstraints layoutOutCcyField = new GridBagConstraints();
			layoutOutCcyField.gridx = 1;
			layoutOutCcyField.gridy = 4;
			layoutOutCcyField.gridwidth = 3;
			layoutOutCcyField.insets = new Insets(2, 2, 2, 2);
			layoutOutCcyField.fill = GridBagConstraints.HORIZONTAL;
			accountInfoPanel.add(getOutCcyField(), layoutOutCcyField);
}

		return accountInfoPanel;
	}

	/**
	 * Lays out four label and value pairs on rows 0 to 3: beneficiary IBAN, beneficiary SWIFT
	 * code, intermediary bank name and intermediary SWIFT code, all read from the margin-out
	 * record. Only the value column has weightx, so it receives all extra width while the labels
	 * keep their preferred width.
	 */
	private JPanel getBankInfoPanel() {
		if (bankInfoPanel == null) {
			GridBagConstraints layoutIbanLabel = new GridBagConstraints();
			layoutIbanLabel.gridx = 0;
			layoutIbanLabel.gridy = 0;
			layoutIbanLabel.insets = new Insets(2, 2, 2, 2);
			layoutIbanLabel.anchor = GridBagConstraints.NORTHWEST;

			GridBagConstraints layoutSwiftLabel = new GridBagConstraints();
			layoutSwiftLabel.gridx = 0;
			layoutSwiftLabel.gridy = 1;
			layoutSwiftLabel.insets = new Insets(2, 2, 2, 2);
			layoutSwiftLabel.anchor = GridBagConstraints.NORTHWEST;

			GridBagConstraints layoutIntBankLabel = new GridBagConstraints();
			layoutIntBankLabel.gridx = 0;
			layoutIntBankLabel.gridy = 2;
			layoutIntBankLabel.insets = new Insets(2, 2, 2, 2);
			layoutIntBankLabel.anchor = GridBagConstraints.NORTHWEST;

			GridBagConstraints layoutIntSwiftLabel = new GridBagConstraints();
			layoutIntSwiftLabel.gridx = 0;
			layoutIntSwiftLabel.gridy = 3;
			layoutIntSwiftLabel.insets = new Insets(2, 2, 2, 2);
			layoutIntSwiftLabel.anchor = GridBagConstraints.NORTHWEST;

			GridBagConstraints layoutIbanField = new GridBagConstraints();
			layoutIbanField.gridx = 1;
			layoutIbanField.gridy = 0;
			layoutIbanField.weightx = 1.0D;
			layoutIbanField.insets = new Insets(2, 2, 2, 2);
			layoutIbanField.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints layoutSwiftField = new GridBagConstraints();
			layoutSwiftField.gridx = 1;
			layoutSwiftField.gridy = 1;
			layoutSwiftField.weightx = 1.0D;
			layoutSwiftField.insets = new Insets(2, 2, 2, 2);
			layoutSwiftField.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints layoutIntBankField = new GridBagConstraints();
			layoutIntBankField.gridx = 1;
			layoutIntBankField.gridy = 2;
			layoutIntBankField.weightx = 1.0D;
			layoutIntBankField.insets = new Insets(2, 2, 2, 2);
			layoutIntBankField.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints layoutIntSwiftField = new GridBagConstraints();
			layoutIntSwiftField.gridx = 1;
			layoutIntSwiftField.gridy = 3;
			layoutIntSwiftField.weightx = 1.0D;
			layoutIntSwiftField.insets = new Insets(2, 2, 2, 2);
			layoutIntSwiftField.fill = GridBagConstraints.HORIZONTAL;

			String label = messages.getMessage("label.iban.of.beneficiary.for.europe", getLocale());
			ibanLabel = new JLabel();
			ibanLabel.setText("IBAN of Beneficiary (for Europe)");
			ibanLabel.setText(label);

			label = messages.getMessage("label.swift.code.of.beneficiary.bank", getLocale());
			swiftLabel = new JLabel();
			swiftLabel.setText("SWIFT Code of Beneficiary Bank");
			swiftLabel.setText(label);

			label = messages.getMessage("label.intermediary.bank", getLocale());
			intBankLabel = new JLabel();
			intBankLabel.setText("Intermediary Bank");
			intBankLabel.setText(label);

			label = messages.getMessage("label.swift.code.of.intermediary.bank", getLocale());
			intSwiftLabel = new JLabel();
			intSwiftLabel.setText("SWIFT Code of Intermediary Bank");
			intSwiftLabel.setText(label);

			// The localized title from title.bank.info replaces the fixed Bank Info title in the
			// second setBorder call.
			label = messages.getMessage("title.bank.info", getLocale());
			bankInfoPanel = new JPanel();
			bankInfoPanel.setLayout(new GridBagLayout());
			bankInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "Bank Info", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			bankInfoPanel.setBorder(BorderFactory.createTitledBorder(null, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			bankInfoPanel.add(ibanLabel, layoutIbanLabel);
			bankInfoPanel.add(swiftLabel, layoutSwiftLabel);
			bankInfoPanel.add(intBankLabel, layoutIntBankLabel);
			bankInfoPanel.add(intSwiftLabel, layoutIntSwiftLabel);
			bankInfoPanel.add(getIbanField(), layoutIbanField);
			bankInfoPanel.add(getSwiftField(), layoutSwiftField);
			bankInfoPanel.add(getIntBankNameField(), layoutIntBankField);
			bankInfoPanel.add(getIntSwiftField(), layoutIntSwiftField);
		}

		return bankInfoPanel;
	}

	/**
	 * Lays out country, province or district, city and branch on rows 0 to 3. The two single-space
	 * spacer labels follow on rows 4 and 5 and give this section extra rows of height.
	 */
	private JPanel getBankAddressPanel() {
		if (bankAddressPanel == null) {
			GridBagConstraints layoutCountryLabel = new GridBagConstraints();
			layoutCountryLabel.gridx = 0;
			layoutCountryLabel.gridy = 0;
			layoutCountryLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutCountryLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutDistrictLabel = new GridBagConstraints();
			layoutDistrictLabel.gridx = 0;
			layoutDistrictLabel.gridy = 1;
			layoutDistrictLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutDistrictLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutCityLabel = new GridBagConstraints();
			layoutCityLabel.gridx = 0;
			layoutCityLabel.gridy = 2;
			layoutCityLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutCityLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBranchLabel = new GridBagConstraints();
			layoutBranchLabel.gridx = 0;
			layoutBranchLabel.gridy = 3;
			layoutBranchLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutBranchLabel.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutSpacer1 = new GridBagConstraints();
			layoutSpacer1.gridx = 0;
			layoutSpacer1.gridy = 4;
			layoutSpacer1.anchor = GridBagConstraints.NORTHWEST;
			layoutSpacer1.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutSpacer2 = new GridBagConstraints();
			layoutSpacer2.gridx = 0;
			layoutSpacer2.gridy = 5;
			layoutSpacer2.anchor = GridBagConstraints.NORTHWEST;
			layoutSpacer2.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutCountryField = new GridBagConstraints();
			layoutCountryField.gridx = 1;
			layoutCountryField.gridy = 0;
			layoutCountryField.weightx = 1.0D;
			layoutCountryField.fill = GridBagConstraints.HORIZONTAL;
			layoutCountryField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutDistrictField = new GridBagConstraints();
			layoutDistrictField.gridx = 1;
			layoutDistrictField.gridy = 1;
			layoutDistrictField.weightx = 1.0D;
			layoutDistrictField.fill = GridBagConstraints.HORIZONTAL;
			layoutDistrictField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutCityField = new GridBagConstraints();
			layoutCityField.gridx = 1;
			layoutCityField.gridy = 2;
			layoutCityField.weightx = 1.0D;
			layoutCityField.fill = GridBagConstraints.HORIZONTAL;
			layoutCityField.insets = new Insets(2, 2, 2, 2);

			GridBagConstraints layoutBranchField = new GridBagConstraints();
			layoutBranchField.gridx = 1;
			layoutBranchField.gridy = 3;
			layoutBranchField.weightx = 1.0D;
			layoutBranchField.fill = GridBagConstraints.HORIZONTAL;
			layoutBranchField.insets = new Insets(2, 2, 2, 2);

			String label = messages.getMessage("label.country", getLocale());
			countryLabel = new JLabel();
			countryLabel.setText("Country");
			countryLabel.setText(label);

			label = messages.getMessage("label.province.district", getLocale());
			districtLabel = new JLabel();
			districtLabel.setText("Province / District");
			districtLabel.setText(label);

			label = messages.getMessage("label.city", getLocale());
			cityLabel = new JLabel();
			cityLabel.setText("City");
			cityLabel.setText(label);

			label = messages.getMessage("label.branch", getLocale());
			branchLabel = new JLabel();
			branchLabel.setText("Branch");
			branchLabel.setText(label);

			// As in the other sections, the localized title.bank.address title replaces the fixed
			// title through the second setBorder call.
			label = messages.getMessage("title.bank.address", getLocale());
			bankAddressPanel = new JPanel();
			bankAddressPanel.setLayout(new GridBagLayout());
			bankAddressPanel.setBorder(BorderFactory.createTitledBorder(null, "Bank Address", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			bankAddressPanel.setBorder(BorderFactory.createTitledBorder(null, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			bankAddressPanel.add(countryLabel, layoutCountryLabel);
			bankAddressPanel.add(districtLabel, layoutDistrictLabel);
			bankAddressPanel.add(cityLabel, layoutCityLabel);
			bankAddressPanel.add(branchLabel, layoutBranchLabel);
			bankAddressPanel.add(spacerLabel1, layoutSpacer1);
			bankAddressPanel.add(spacerLabel2, layoutSpacer2);
			bankAddressPanel.add(getCountryField(), layoutCountryField);
			bankAddressPanel.add(getDistrictField(), layoutDistrictField);
			bankAddressPanel.add(getCityField(), layoutCityField);
			bankAddressPanel.add(getBranchField(), layoutBranchField);
		}

		return bankAddressPanel;
	}

	/**
	 * Places the scrolling contact text in column 0 and the reminder label in column 1. Their
	 * weightx values of 2 and 3 split extra width two to three, and both carry weighty 1, so the
	 * row takes the section's extra height.
	 */
	private JPanel getContactPanel() {
		if (contactPanel == null) {
			GridBagConstraints layoutReminderLabel = new GridBagConstraints();
			layoutReminderLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutReminderLabel.gridx = 1;
			layoutReminderLabel.gridy = 0;
			layoutReminderLabel.insets = new Insets(2, 2, 2, 2);
			layoutReminderLabel.weightx = 3.0D;
			layoutReminderLabel.weighty = 1.0D;
			layoutReminderLabel.fill = GridBagConstraints.HORIZONTAL;

			GridBagConstraints layoutContactArea = new GridBagConstraints();
			layoutContactArea.fill = GridBagConstraints.BOTH;
			layoutContactArea.weighty = 1.0D;
			layoutContactArea.gridx = 0;
			layoutContactArea.gridy = 0;
			layoutContactArea.insets = new Insets(2, 2, 2, 2);
			layoutContactArea.weightx = 2.0D;

			String label = messages.getMessage("label.reminder.contact.no", getLocale());
			reminderLabel = new JLabel();
			reminderLabel.setText("Contact Nos. reminder.");
			reminderLabel.setText(label);

			label = messages.getMessage("title.contact.no", getLocale());
			contactPanel = new JPanel();
			contactPanel.setLayout(new GridBagLayout());
			contactPanel.setBorder(BorderFactory.createTitledBorder(null, "Contact Nos.", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			contactPanel.setBorder(BorderFactory.createTitledBorder(null, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			contactPanel.add(getContactScrollPane(), layoutContactArea);
			contactPanel.add(reminderLabel, layoutReminderLabel);
		}

		return contactPanel;
	}

	/**
	 * Shows the record's message in a scrolling text area in column 0, with a reminder label to
	 * its right. The label's weightx of 2 against the area's 1 gives the label two thirds of the
	 * extra width, and only the area fills vertically.
	 */
	private JPanel getMessagePanel() {
		if (messagePanel == null) {
			GridBagConstraints layoutMessageArea = new GridBagConstraints();
			layoutMessageArea.gridx = 0;
			layoutMessageArea.gridy = 0;
			layoutMessageArea.weightx = 1.0D;
			layoutMessageArea.weighty = 1.0D;
			layoutMessageArea.insets = new Insets(2, 2, 2, 2);
			layoutMessageArea.anchor = GridBagConstraints.NORTHWEST;
			layoutMessageArea.fill = GridBagConstraints.BOTH;

			GridBagConstraints layoutMessageLabel = new GridBagConstraints();
			layoutMessageLabel.gridx = 1;
			layoutMessageLabel.gridy = 0;
			layoutMessageLabel.gridheight = 2;
			layoutMessageLabel.weightx = 2.0D;
			layoutMessageLabel.insets = new Insets(2, 2, 2, 2);
			layoutMessageLabel.anchor = GridBagConstraints.NORTHWEST;
			layoutMessageLabel.fill = GridBagConstraints.HORIZONTAL;

			String label = messages.getMessage("label.reminder.message", getLocale());
			messageReminderLabel = new JLabel();
			messageReminderLabel.setText("Message reminder.");
			messageReminderLabel.setText(label);

			label = messages.getMessage("title.message2", getLocale());
			messagePanel = new JPanel();
			messagePanel.setLayout(new GridBagLayout());
			messagePanel.setBorder(BorderFactory.createTitledBorder(null, "Message", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			messagePanel.setBorder(BorderFactory.createTitledBorder(null, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, Fonts.TITLE_FONT, new Color(51, 51, 51)));
			messagePanel.add(getMessageScrollPane(), layoutMessageArea);
			messagePanel.add(messageReminderLabel, layoutMessageLabel);
		}

		return messagePanel;
	}

	/**
	 * Left-aligned flow row that holds only the close button.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			FlowLayout buttonLayout = new FlowLayout();
			buttonLayout.setAlignment(FlowLayout.LEFT);

			buttonPanel = new JPanel();
			buttonPanel.setLayout(buttonLayout);
			buttonPanel.add(getCloseButton(), null);
		}

		return buttonPanel;
	}

	/**
	 * The button's text ends as the localized button.close message. Clicking it disposes this
	 * dialog, which closes the window and lets the code that showed the modal dialog continue.
	 */
	private JButton getCloseButton() {
		if (closeButton == null) {

			closeButton = new JButton();
			closeButton.setText("Close");

			String label = messages.getMessage("button.close", getLocale());
			closeButton.setText(label);
			closeButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					MarginOutDialog.this.dispose();
				}
			});
		}

		return closeButton;
	}

	/**
	 * Read-only client code from the margin-out record; the constructor uses the same code to look
	 * up the client.
	 */
	private JTextField getCltCodeField() {
		if (cltCodeField == null) {
			cltCodeField = new JTextField();
			cltCodeField.setEditable(false);
			cltCodeField.setText(marginOut.getCltCode());
		}

		return cltCodeField;
	}

	/**
	 * Read-only beneficiary name, taken from the margin-out record rather than the client record.
	 */
	private JTextField getBenNameField() {
		if (benNameField == null) {
			benNameField = new JTextField();
			benNameField.setEditable(false);
			benNameField.setText(marginOut.getBenName());
		}

		return benNameField;
	}

	/**
	 * Filled from the client record through BankNameResolver, not from the margin-out record. When
	 * no client was found, the field stays empty.
	 */
	private JTextField getBankBenNameField() {
		if (bankBenNameField == null) {
			bankBenNameField = new JTextField();
			bankBenNameField.setEditable(false);
			if (client != null) {
				// Writes the resolved name to standard output before showing it, so the resolver
				// runs once for the printout and again for the field text.
				System.out.println("Bank Ben Name: " + BankNameResolver.getBankName(client));
				bankBenNameField.setText(BankNameResolver.getBankName(client));
			}
		}

		return bankBenNameField;
	}

	/**
	 * Formats the amount with thousands grouping and exactly two decimals, using the grouping and
	 * decimal signs of the default locale. For example, 1234567.5 becomes 1,234,567.50 and 0
	 * becomes 0.00; extra decimals are rounded with DecimalFormat's default half-even mode.
	 */
	private JTextField getAmountField() {
		if (amountField == null) {
			amountField = new JTextField();
			amountField.setEditable(false);
			String amount = (new DecimalFormat("#,##0.00")).format(marginOut.getAmt());
			amountField.setText(amount);
		}

		return amountField;
	}

	/**
	 * Read-only beneficiary bank name placed beside the Chinese-name label. The English name and
	 * account number getters below follow the same pattern, each with its own record value.
	 */
	private JTextField getBenBankNameChField() {
		if (benBankNameChField == null) {
			benBankNameChField = new JTextField();
			benBankNameChField.setEditable(false);
			benBankNameChField.setText(marginOut.getBenBankNameCh());
		}

		return benBankNameChField;
	}

	private JTextField getBenBankNameEnField() {
		if (benBankNameEnField == null) {
			benBankNameEnField = new JTextField();
			benBankNameEnField.setEditable(false);
			benBankNameEnField.setText(marginOut.getBenBankNameEn());
		}

		return benBankNameEnField;
	}

	private JTextField getBankAccNoField() {
		if (bankAccNoField == null) {
			bankAccNoField = new JTextField();
			bankAccNoField.setEditable(false);
			bankAccNoField.setText(marginOut.getBenBankAccNo());
		}

		return bankAccNoField;
	}

	/**
	 * Each address getter makes a read-only field that holds one address part from the margin-out
	 * record: country here, then district, city and branch.
	 */
	private JTextField getCountryField() {
		if (countryField == null) {
			countryField = new JTextField();
			countryField.setEditable(false);
			countryField.setText(marginOut.getCountry());
		}

		return countryField;
	}

	private JTextField getDistrictField() {
		if (districtField == null) {
			districtField = new JTextField();
			districtField.setEditable(false);
			districtField.setText(marginOut.getDistrict());
		}

		return districtField;
	}

	private JTextField getCityField() {
		if (cityField == null) {
			cityField = new JTextField();
			cityField.setEditable(false);
			cityField.setText(marginOut.getCity());
		}

		return cityField;
	}

	private JTextField getBranchField() {
		if (branchField == null) {
			branchField = new JTextField();
			branchField.setEditable(false);
			branchField.setText(marginOut.getBranch());
		}

		return branchField;
	}

	/**
	 * Bank info getters use the same read-only pattern, reading the beneficiary IBAN and SWIFT
	 * code and the intermediary bank name and SWIFT code.
	 */
	private JTextField getIbanField() {
		if (ibanField == null) {
			ibanField = new JTextField();
			ibanField.setEditable(false);
			ibanField.setText(marginOut.getBenIban());
		}

		return ibanField;
	}

	private JTextField getSwiftField() {
		if (swiftField == null) {
			swiftField = new JTextField();
			swiftField.setEditable(false);
			swiftField.setText(marginOut.getBenSwift());
		}

		return swiftField;
	}

	private JTextField getIntBankNameField() {
		if (intBankNameField == null) {
			intBankNameField = new JTextField();
			intBankNameField.setEditable(false);
			intBankNameField.setText(marginOut.getIntBankName());
		}

		return intBankNameField;
	}

	private JTextField getIntSwiftField() {
		if (intSwiftField == null) {
			intSwiftField = new JTextField();
			intSwiftField.setEditable(false);
			intSwiftField.setText(marginOut.getIntSwift());
		}

		return intSwiftField;
	}

	/**
	 * Wraps the contact area, so a list longer than the section scrolls inside it.
	 */
	private JScrollPane getContactScrollPane() {
		if (contactScrollPane == null) {
			contactScrollPane = new JScrollPane();
			contactScrollPane.setViewportView(getContactArea());
		}

		return contactScrollPane;
	}

	/**
	 * Builds one line for each non-blank client phone number, in the order mobile, home, office,
	 * each starting with its localized caption and a space. StringUtils.isNotBlank rejects null,
	 * empty and whitespace-only numbers, so with no client or no numbers the area is empty.
	 */
	private JTextArea getContactArea() {
		if (contactArea == null) {
			contactArea = new JTextArea();
			contactArea.setEditable(false);
			// The message area uses the same light gray background.
			contactArea.setBackground(new Color(238, 238, 238));

			String phone = null;
			String contactText = "";

			// The phone variable is reused for each of the three numbers, and every lookup checks
			// client for null first.
			phone = client != null ? client.getMobileNo() : null;
			if (StringUtils.isNotBlank(phone)) {
				String mobileNoText = messages.getMessage("general.text.mobile.no", getLocale());
				contactText = contactText + mobileNoText + " " + phone + "\n";
			}

			phone = client != null ? client.getHomeNo() : null;
			if (StringUtils.isNotBlank(phone)) {
				String homeNoText = messages.getMessage("general.text.home.no", getLocale());
				contactText = contactText + homeNoText + " " + phone + "\n";
			}

			phone = client != null ? client.getOfficeNo() : null;
			if (StringUtils.isNotBlank(phone)) {
				String officeNoText = messages.getMessage("general.text.office.no", getLocale());
				contactText = contactText + officeNoText + " " + phone + "\n";
			}

			// Trimming removes the newline left after the last line. For example, a mobile number
			// 111 and an office number 222 give two lines, the mobile caption followed by 111 and
			// the office caption followed by 222, with no trailing break.
			contactText = contactText.trim();

			contactArea.setText(contactText);
		}

		return contactArea;
	}

	/**
	 * Scroll pane around the message text; the text area is created together with it on the first
	 * call.
	 */
	private JScrollPane getMessageScrollPane() {
		if (messageScrollPane == null) {
			messageScrollPane = new JScrollPane();
			messageScrollPane.setViewportView(getMessageArea());
		}

		return messageScrollPane;
	}

	/**
	 * Read-only message text copied from the margin-out record.
	 */
	private JTextArea getMessageArea() {
		if (messageArea == null) {
			messageArea = new JTextArea();
			messageArea.setEditable(false);
			messageArea.setBackground(new Color(238, 238, 238));
			messageArea.setText(marginOut.getMessage());
		}

		return messageArea;
	}

	/**
	 * Read-only receiving currency, read from getOutCcy, while the currency label beside the
	 * amount reads getCcy.
	 */
	private JTextField getOutCcyField() {
		if (outCcyField == null) {
			outCcyField = new JTextField();
			outCcyField.setEditable(false);
			outCcyField.setText(marginOut.getOutCcy());
		}

		return outCcyField;
	}
}
