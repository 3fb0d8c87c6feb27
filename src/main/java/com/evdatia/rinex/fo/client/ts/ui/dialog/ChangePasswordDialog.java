/*
 * Shows a modal Swing dialog where the user picks a password type and enters the old password, a
 * new password and a confirmation. The OK handler checks these fields locally and then passes a
 * ChangePasswordVo to session.changePassword. The constructor registers the dialog as a
 * change-password listener, and handleChangeResult handles the reply by status code: it shows a
 * localized message and either closes the dialog or clears fields for another try. setFixedType
 * can lock the dialog to one password type and block cancelling or closing, and dispose logs the
 * close and unregisters the listener.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.listener.ChangePasswordListener;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.connection.TradeLogger;
import com.evdatia.rinex.fo.client.ts.vo.ChangePasswordVo;
import com.evdatia.rinex.fo.client.ts.vo.LogMessageVo;
import com.evdatia.rinex.fo.client.ts.vo.PasswordTypeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Serves as both the input form and the receiver of change results, so its own listener
 * registration must be removed when it closes.
 */
public class ChangePasswordDialog extends BaseDialog implements
		ChangePasswordListener {

	private static final long serialVersionUID = 9138191184123318621L;

	/**
	 * Name passed to TradeLogger in each button-press and close log entry.
	 */
	private static final String DIALOG_NAME = "Change Password Dialog";

	/**
	 * One binder instance is shared as the property-change listener of every label and button that
	 * carries a "message.key" client property.
	 */
	private MessageBinder messageBinder;

	private JPanel contentPanel = null;

	private JLabel passwordTypeLabel = null;

	private JLabel oldPasswordLabel = null;

	private JLabel newPasswordLabel = null;

	private JLabel confirmPasswordLabel = null;

	private JComboBox passwordTypeCombo = null;

	private JPasswordField oldPasswordField = null;

	private JPasswordField newPasswordField = null;

	private JPasswordField confirmPasswordField = null;

	private JLabel hintLabel = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	/**
	 * True while the dialog is locked to one password type; it controls whether closing is allowed
	 * and which results handleChangeResult acts on.
	 */
	private boolean fixedType = false;

	/**
	 * Type code ("L" or "T") the dialog is locked to; only read when fixedType is true.
	 */
	private String fixedTypeCode = null;

	/**
	 * The binder must exist and the locale must be set before initialize, because building the
	 * content panel attaches the binder to each component and copies getLocale() into it.
	 * Registration comes last, so results are only received once the fields exist.
	 */
	public ChangePasswordDialog(Frame owner, MessageSourceAccessor messages,
			ClientSession session) {
		super(owner, messages, session);
		messageBinder = new MessageBinder(messages);
		setLocale(session.getLocale());
		initialize();
		this.session.addChangePasswordListener(this);
	}

	private void initialize() {
		// Re-reads the title from the message source whenever the dialog's own locale property
		// changes, so a later setLocale call also retitles the dialog.
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("locale")) {
					setTitle(messages.getMessage("title.change.password",
							getLocale()));
				}
			}
		});

		// Disposes only when not fixed; in fixed mode setFixedType also sets DO_NOTHING_ON_CLOSE,
		// so the close button leaves the dialog open until a successful change.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (!fixedType) {
					dispose();
				}
			}
		});

		setTitle("Change Password");
		setTitle(messages.getMessage("title.change.password", getLocale()));
		setModal(true);
		setResizable(false);
		setSize(DialogSizes.getWidth(DialogSizes.CHANGE_PASSWORD_DIALOG),
				DialogSizes.getHeight(DialogSizes.CHANGE_PASSWORD_DIALOG));
		// Builds every component, including the OK button, which installs itself as the root
		// pane's default button so Enter triggers it.
		setContentPane(getContentPanel());
		centerOnScreen();
	}

	/**
	 * Lazily builds a grid: labels in column 0 on rows 0 to 3, and the combo and three fields on
	 * the same rows spanning columns 1 to 2 with weightx 1 so they stretch. Row 4 holds the
	 * optional hint, and row 5 holds OK in column 1 and Cancel in column 2.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.anchor = GridBagConstraints.WEST;
			gridBagConstraints5.gridy = 4;
			GridBagConstraints gridBagConstraintsc = new GridBagConstraints();
			gridBagConstraintsc.gridx = 2;
			gridBagConstraintsc.anchor = GridBagConstraints.WEST;
			gridBagConstraintsc.insets = new Insets(2, 2, 2, 2);
			gridBagConstraintsc.gridy = 5;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.anchor = GridBagConstraints.WEST;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.gridy = 5;
			GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
			gridBagConstraints101.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints101.gridy = 3;
			gridBagConstraints101.weightx = 1.0;
			gridBagConstraints101.gridwidth = 2;
			gridBagConstraints101.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints101.gridx = 1;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 2;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints9.gridx = 1;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.gridx = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints7.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.gridy = 3;
			// Each label's setText value is only an initial English text; the label also gets a
			// message key and the binder before its locale is set.
			confirmPasswordLabel = new JLabel();
			confirmPasswordLabel.setText("Confirm New Password");
			confirmPasswordLabel.putClientProperty("message.key",
					"label.confirm.new.password");
			confirmPasswordLabel.addPropertyChangeListener(messageBinder);
			confirmPasswordLabel.setLocale(getLocale());
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.gridx = 0;
			gridBagConstraints51.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints51.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints51.gridy = 2;
			newPasswordLabel = new JLabel();
			newPasswordLabel.setText("New Password");
			newPasswordLabel.putClientProperty("message.key",
					"label.new.password");
			newPasswordLabel.addPropertyChangeListener(messageBinder);
			newPasswordLabel.setLocale(getLocale());
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 1;
			oldPasswordLabel = new JLabel();
			oldPasswordLabel.setText("Old Password");
			oldPasswordLabel.putClientProperty("message.key",
					"label.old.password");
			oldPasswordLabel.addPropertyChangeListener(messageBinder);
			oldPasswordLabel.setLocale(getLocale());
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.gridy = 0;
			passwordTypeLabel = new JLabel();
			passwordTypeLabel.setText("Password Type");
			passwordTypeLabel.putClientProperty("message.key",
					"label.password.type");
			passwordTypeLabel.addPropertyChangeListener(messageBinder);
			passwordTypeLabel.setLocale(getLocale());

			// Limits are read once for layout; the OK handler reads them again on each press, so
			// validation follows the current parameter values.
			int min = getMinPasswordLength();
			int max = getMaxPasswordLength();

			// The hint appears only when both limits are positive; for example, min 6 and max 12
			// fill the hint message with "6" and "12", while max 0 leaves row 4 empty.
			if (min > 0 && max > 0) {
				hintLabel = new JLabel();
				hintLabel.setText("Hint");
				hintLabel.setText(messages.getMessage("label.password.hint",
						new Object[] { "" + getMinPasswordLength(),
								"" + getMaxPasswordLength() }, getLocale()));
			}

			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			contentPanel.add(passwordTypeLabel, gridBagConstraints3);
			contentPanel.add(oldPasswordLabel, gridBagConstraints4);
			contentPanel.add(newPasswordLabel, gridBagConstraints51);
			contentPanel.add(confirmPasswordLabel, gridBagConstraints6);
			contentPanel.add(getPasswordTypeCombo(), gridBagConstraints7);
			contentPanel.add(getOldPasswordField(), gridBagConstraints8);
			contentPanel.add(getNewPasswordField(), gridBagConstraints9);
			contentPanel.add(getConfirmPasswordField(), gridBagConstraints101);

			if (min > 0 && max > 0) {
				contentPanel.add(hintLabel, gridBagConstraints5);
			}

			contentPanel.add(getOkButton(), gridBagConstraints11);
			contentPanel.add(getCancelButton(), gridBagConstraintsc);
		}
		return contentPanel;
	}

	/**
	 * Items are added in the order createPasswordTypes returns them, so index 0 is "L" and index 1
	 * is "T"; setFixedType selects by these indices.
	 */
	private JComboBox getPasswordTypeCombo() {
		if (passwordTypeCombo == null) {
			passwordTypeCombo = new JComboBox();
			Iterator it = createPasswordTypes().iterator();
			while (it.hasNext()) {
				PasswordTypeVo vo = (PasswordTypeVo) it.next();
				passwordTypeCombo.addItem(vo);
			}
		}

		return passwordTypeCombo;
	}

	/**
	 * Item labels are resolved with the session locale at creation time and are not refreshed if
	 * the locale changes later.
	 */
	private List createPasswordTypes() {
		List passwordTypes = new ArrayList();
		Locale locale = session.getLocale();
		passwordTypes.add(new PasswordTypeVo("L",
				messages.getMessage("option.login.password", locale)));
		passwordTypes
				.add(new PasswordTypeVo("T",
						messages.getMessage("option.phone.dealing.password",
								locale)));
		return passwordTypes;
	}

	private JPasswordField getOldPasswordField() {
		if (oldPasswordField == null) {
			oldPasswordField = new JPasswordField();
		}
		return oldPasswordField;
	}

	private JPasswordField getNewPasswordField() {
		if (newPasswordField == null) {
			newPasswordField = new JPasswordField();
		}
		return newPasswordField;
	}

	private JPasswordField getConfirmPasswordField() {
		if (confirmPasswordField == null) {
			confirmPasswordField = new JPasswordField();
		}
		return confirmPasswordField;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("OK");
			okButton.putClientProperty("message.key", "button.ok");
			okButton.addPropertyChangeListener(messageBinder);
			okButton.setLocale(getLocale());
			getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The press is logged before any validation, so invalid attempts are logged
					// too.
					String sUserId = session.getUserId();
					String sUserSession = session.getSessionId();
					String sNodeId = "---";
					String sActionDesc = "logging.press.button";
					String[] sAttributes = { "OK",
							ChangePasswordDialog.DIALOG_NAME };
					TradeLogger.getInstance().log(sUserId, sUserSession,
							LogMessageVo.LogMessageType.USR_ACTION, sNodeId,
							sActionDesc, sAttributes);

					PasswordTypeVo passwordTypeVo = (PasswordTypeVo) passwordTypeCombo
							.getSelectedItem();
					String oldPassword = new String(oldPasswordField
							.getPassword());
					String newPassword = new String(newPasswordField
							.getPassword());
					String confirmPassword = new String(confirmPasswordField
							.getPassword());

					// Only when both new and confirm are non-blank are the rules checked in this
					// order: new must differ from old, confirm must equal new, the length must be
					// at least the minimum, and the length must be at most the maximum when the
					// maximum is positive. For example, with min 6 and max 12, the value "abc"
					// fails at 3 < 6 and shows message.00015.
					if (StringUtils.isNotBlank(newPassword)
							&& StringUtils.isNotBlank(confirmPassword)) {
						// Each rejection in this branch clears both new-password fields and
						// refocuses the new field, but keeps the old password.
						if (!oldPassword.equals(newPassword)) {
							if (newPassword.equals(confirmPassword)) {
								// A minimum of 0 never rejects here, because blank values were
								// already excluded.
								if (newPassword.length() < getMinPasswordLength()) {
									String message = messages
											.getMessage("message.00015",
													getLocale());
									JOptionPane.showMessageDialog(getOwner(),
											message);
									newPasswordField.setText("");
									confirmPasswordField.setText("");
									newPasswordField.requestFocus();
								} else if (getMaxPasswordLength() > 0
										&& newPassword.length() > getMaxPasswordLength()) {
									String message = messages
											.getMessage("message.00016",
													getLocale());
									JOptionPane.showMessageDialog(getOwner(),
											message);
									newPasswordField.setText("");
									confirmPasswordField.setText("");
									newPasswordField.requestFocus();
								} else {
									// The dialog stays open after the request; closing or retrying
									// depends on the status later given to handleChangeResult.
									ChangePasswordVo changePasswordVo = new ChangePasswordVo();
									changePasswordVo
											.setPasswordTypeVo(passwordTypeVo);
									changePasswordVo.setOldPassword(oldPassword);
									changePasswordVo.setNewPassword(newPassword);
									session.changePassword(changePasswordVo);
								}
							} else {
								String message = messages.getMessage(
										"message.00007", getLocale());
								JOptionPane.showMessageDialog(getOwner(),
										message);
								newPasswordField.setText("");
								confirmPasswordField.setText("");
								newPasswordField.requestFocus();
							}
						} else {
							String message = messages.getMessage(
									"message.00017", getLocale());
							JOptionPane.showMessageDialog(getOwner(), message);
							newPasswordField.setText("");
							confirmPasswordField.setText("");
							newPasswordField.requestFocus();
						}
					} else if (StringUtils.isBlank(oldPassword)) {
						String message = messages.getMessage("message.00008",
								getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
						oldPasswordField.requestFocus();
					} else if (StringUtils.isBlank(newPassword)) {
						String message = messages.getMessage("message.00009",
								getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
						newPasswordField.requestFocus();
					} else if (StringUtils.isBlank(confirmPassword)) {
						String message = messages.getMessage("message.00018",
								getLocale());
						JOptionPane.showMessageDialog(getOwner(), message);
						confirmPasswordField.requestFocus();
					}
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
			cancelButton.addPropertyChangeListener(messageBinder);
			cancelButton.setLocale(getLocale());
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String sUserId = session.getUserId();
					String sUserSession = session.getSessionId();
					String sNodeId = "---";
					String sActionDesc = "logging.press.button";
					String[] sAttributes = { "Cancel",
							ChangePasswordDialog.DIALOG_NAME };
					TradeLogger.getInstance().log(sUserId, sUserSession,
							LogMessageVo.LogMessageType.USR_ACTION, sNodeId,
							sActionDesc, sAttributes);

					// The close is also logged by dispose, so a cancel produces both a
					// button-press entry and a close entry.
					dispose();
				}
			});
		}
		return cancelButton;
	}

	@Override
	public void handleChangeResult(ChangePasswordVo changePasswordVo) {
		// Status 0 closes the dialog after a type-specific message; 220 clears the old password;
		// 221 clears both new fields; 9999 clears all three. Any other status is logged and
		// reported with its number as a message argument, for example 305 gives the argument
		// "305".
		int status = changePasswordVo.getStatus();

		String message = null;

		switch (status) {
		case 0:
			// When not fixed, every result is handled; when fixed, a result whose type code
			// differs from fixedTypeCode shows nothing and leaves the dialog open.
			if (!fixedType) {
				String selectedType = changePasswordVo.getPasswordTypeVo()
						.getPasswordTypeCode();

				// "L" selects message.00072 and "T" selects message.00073; any other code leaves
				// message null when it is shown.
				if ("L".equals(selectedType)) {
					message = messages.getMessage("message.00072", getLocale());
				} else if ("T".equals(selectedType)) {
					message = messages.getMessage("message.00073", getLocale());
				}

				JOptionPane.showMessageDialog(this, message);
				// The close operation is reset because fixed mode may have set
				// DO_NOTHING_ON_CLOSE.
				setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dispose();
			} else {
				if (fixedTypeCode.equals(changePasswordVo.getPasswordTypeVo()
						.getPasswordTypeCode())) {
					if ("L".equals(fixedTypeCode)) {
						message = messages.getMessage("message.00072",
								getLocale());
					} else if ("T".equals(fixedTypeCode)) {
						message = messages.getMessage("message.00073",
								getLocale());
					}

					JOptionPane.showMessageDialog(this, message);
					setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dispose();
				}
			}
			break;
		// The guard compares the codes only when fixedTypeCode is non-null, so a fixed dialog with
		// a null code ignores this status.
		case 220:
			if (!fixedType
					|| (fixedTypeCode != null && fixedTypeCode
							.equals(changePasswordVo.getPasswordTypeVo()
									.getPasswordTypeCode()))) {
				JOptionPane.showMessageDialog(this,
						messages.getMessage("message.00011", getLocale()));
				oldPasswordField.setText("");
				oldPasswordField.requestFocus();
			}
			break;
		case 221:
			if (!fixedType
					|| (fixedTypeCode != null && fixedTypeCode
							.equals(changePasswordVo.getPasswordTypeVo()
									.getPasswordTypeCode()))) {
				JOptionPane.showMessageDialog(this,
						messages.getMessage("message.00012", getLocale()));
				newPasswordField.setText("");
				confirmPasswordField.setText("");
				newPasswordField.requestFocus();
			}
			break;
		case 9999:
			if (!fixedType
					|| (fixedTypeCode != null && fixedTypeCode
							.equals(changePasswordVo.getPasswordTypeVo()
									.getPasswordTypeCode()))) {
				JOptionPane.showMessageDialog(this,
						messages.getMessage("message.00014", getLocale()));
				oldPasswordField.setText("");
				newPasswordField.setText("");
				confirmPasswordField.setText("");
				oldPasswordField.requestFocus();
			}
			break;
		default:
			log.warn("Not handled status: " + status);
			if (!fixedType
					|| (fixedTypeCode != null && fixedTypeCode
							.equals(changePasswordVo.getPasswordTypeVo()
									.getPasswordTypeCode()))) {
				// The status is turned into a string so it fills the placeholder of
				// message.00014a.
				String[] messageAttributes = { status + "" };
				JOptionPane.showMessageDialog(this, messages.getMessage(
						"message.00014a", messageAttributes, getLocale()));
				oldPasswordField.setText("");
				newPasswordField.setText("");
				confirmPasswordField.setText("");
				oldPasswordField.requestFocus();
			}
			break;
		}
	}

	// When fixed, the password type cannot be changed and the dialog cannot
	// be cancelled or closed until the password has been changed.
	public void setFixedType(boolean value, String pwType) {
		this.fixedType = value;
		this.fixedTypeCode = pwType;
		if (fixedType) {
			// This is a look-and-feel default, so the black disabled-combo text applies to combo
			// boxes beyond this dialog.
			UIManager.put("ComboBox.disabledForeground", new ColorUIResource(
					Color.black));

			// For "L" the old-password field is pre-filled from the session's login password, so
			// the user only types the new one. "T" leaves it empty, and any other code locks
			// nothing.
			if ("L".equals(pwType)) {
				getPasswordTypeCombo().setEnabled(false);
				// Index 0 is the "L" entry because createPasswordTypes adds it first.
				getPasswordTypeCombo().setSelectedIndex(0);
				getCancelButton().setEnabled(false);
				setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				getOldPasswordField().setText(
						session.getLoginPassword());
			} else if ("T".equals(pwType)) {
				getPasswordTypeCombo().setEnabled(false);
				// Index 1 is the "T" entry, the second item added by createPasswordTypes.
				getPasswordTypeCombo().setSelectedIndex(1);
				getCancelButton().setEnabled(false);
				setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			}
		} else {
			// Unlocking does not change the selected type or clear any pre-filled old password.
			getPasswordTypeCombo().setEnabled(true);
			getCancelButton().setEnabled(true);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		}
	}

	@Override
	public void dispose() {
		// Runs for cancel, a success result and a non-fixed window close, and writes one close
		// entry each time it is called.
		String sUserId = session.getUserId();
		String sUserSession = session.getSessionId();
		String sNodeId = "---";
		String sActionDesc = "logging.close.dialog";
		String[] sAttributes = { ChangePasswordDialog.DIALOG_NAME };
		TradeLogger.getInstance().log(sUserId, sUserSession,
				LogMessageVo.LogMessageType.USR_ACTION, sNodeId, sActionDesc,
				sAttributes);

		// Removing the listener before the superclass dispose stops later change results from
		// reaching this closed dialog.
		session.removeChangePasswordListener(this);
		super.dispose();
	}

	/**
	 * The parameter name depends on user type "C" or "A". Any other type, a missing parameter or a
	 * value Integer.parseInt rejects gives 0. For example, "8" gives 8, while "abc" is logged and
	 * gives 0, which turns off the minimum check and the hint.
	 */
	private int getMinPasswordLength() {
		SystemParamVo systemParamVo = null;
		if ("C".equals(session.getUserType())) {
			systemParamVo = session.getSystemParam(
					"Ct_pwd_min_size");
		} else if ("A".equals(session.getUserType())) {
			systemParamVo = session.getSystemParam(
					"Ae_pwd_min_size");
		}

		int ret = 0;
		if (systemParamVo != null) {
			try {
				ret = Integer.parseInt(systemParamVo.getVal());
			} catch (Exception e) {
				log.error(e, e);
			}
		}

		return ret;
	}

	/**
	 * Uses the same rules as the minimum lookup with the max-size parameters; a result of 0 turns
	 * off the upper-length check in the OK handler and hides the hint.
	 */
	private int getMaxPasswordLength() {
		SystemParamVo systemParamVo = null;
		if ("C".equals(session.getUserType())) {
			systemParamVo = session.getSystemParam(
					"Ct_pwd_max_size");
		} else if ("A".equals(session.getUserType())) {
			systemParamVo = session.getSystemParam(
					"Ae_pwd_max_size");
		}

		int ret = 0;
		if (systemParamVo != null) {
			try {
				ret = Integer.parseInt(systemParamVo.getVal());
			} catch (Exception e) {
				log.error(e, e);
			}
		}

		return ret;
	}
}
