/*
 * Builds a modal Swing login dialog that collects a user type, user code, password, server,
 * optional backup host, language and a remember-me flag, and passes them to the OrderService
 * controller. Getter methods create each widget lazily, and getFormPanel assembles them, so each
 * widget is built once and later calls return the same instance. Choosing a server goes through
 * updateServerSelection, which copies host, port, company code, environment and index into the
 * controller. Picking a language calls controller.changeLocale. onStatusChanged and
 * onLocaleChanged are the callbacks for the listeners the dialog registers with the controller,
 * and dispose removes those registrations.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.icon.AppIcons;
import com.evdatia.rinex.fo.client.ts.util.DialogLayout;
import com.evdatia.rinex.fo.client.ts.util.LocaleOption;
import com.evdatia.rinex.fo.client.ts.util.LocaleOptions;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Implements ClientUpdateListener and Localizable so the dialog can be handed to the controller as
 * a listener; the constructor registers it and dispose unregisters it.
 */
public class LoginDialog extends JDialog implements ClientUpdateListener, Localizable {
    private static final long serialVersionUID = 7846222471355011876L;
    /**
     * Transient, so the logger is not serialized along with the dialog.
     */
    private final transient Log log = LogFactory.getLog(LoginDialog.class);
    /**
     * Shared service used for preferences, server settings, locale changes and the login call
     * itself.
     */
    private OrderService controller;
    private MessageSourceAccessor messages;
    /**
     * One MessageBinder built from messages and added as a property change listener to every
     * localized label, radio button, checkbox and button.
     */
    private MessageBinder labelUpdater;
    private JLabel userTypeLabel = null;
    private JPanel formPanel = null;
    private JLabel userCodeLabel = null;
    private JLabel passwordLabel = null;
    private JLabel serverLabel = null;
    private JLabel connectionInfoLabel = null;
    private JLabel languageLabel = null;
    private JPanel clientTypePanel = null;
    private JRadioButton clientRadio = null;
    private JRadioButton accountExecutiveRadio = null;

    private JPanel buttonPanel = null;
    private JButton loginButton = null;
    private JButton cancelButton = null;
    private JTextField userCodeField = null;
    private JComboBox localeComboBox = null;
    private JPasswordField passwordField = null;
    private JComboBox serverComboBox = null;
    private JTextField backupHostField = null;
    private JCheckBox rememberMeCheckBox = null;
    private JPanel imagePanel = null;

    // 投放客戶端大圖
    private final String backgroundImagePath = "images/icon/stateless/login_empoweredby_image.jpg";

    /**
     * Order matters: the listeners are registered and the locale is copied from the controller
     * before initialize runs, because every widget built there reads this.getLocale().
     */
    public LoginDialog(final Frame owner, final OrderService controller, final MessageSourceAccessor messages) {
        super(owner);
        this.controller = controller;
        this.messages = messages;
        this.labelUpdater = new MessageBinder(messages);
        // Registered under both interfaces; the overridden dispose removes both, so each open
        // dialog must eventually be disposed.
        controller.addClientUpdateListener((ClientUpdateListener) this);
        controller.addChartNotifier((Localizable) this);
        this.log.debug(new StringBuilder().append("Locale: ").append(controller.getLocale()).toString());

        // 繼承Controller 的Locale
        setLocale(controller.getLocale());

        // Builds the window and all widgets; it must follow setLocale so the first locale each
        // widget gets is the controller's locale.
        initialize();
    }

    /**
     * Sets the title, size, modality and content, then centres the window on the screen.
     */
    private void initialize() {
        this.log.debug(new StringBuilder().append("Locale: ").append(getLocale()).toString());
        // Re-reads the title whenever the dialog's own locale property changes, for example when
        // onLocaleChanged calls setLocale.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("locale")) {
                    LoginDialog.this.setTitle(LoginDialog.this.messages.getMessage("title.login", LoginDialog.this.getLocale()));
                }
            }
        });
        // Closing the window goes through the overridden dispose, so the controller registrations
        // are removed just as they are on Cancel.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                LoginDialog.this.dispose();
            }
        });

        this.setTitle("Login");
        // The size must be set before the centring step below, which reads getWidth and getHeight.
        applyWindowBounds();
        // The localized title replaces the English placeholder as soon as the messages are
        // available.
        this.setTitle(this.messages.getMessage("title.login", getLocale()));

        // As a modal dialog, showing it blocks the caller until it is disposed.
        this.setModal(true);
        this.setResizable(false);

        // Building the content pane triggers every lazy getter, so all widget fields are non-null
        // from here on.
        this.setContentPane(getFormPanel());

        // 加入center方法
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the dialog on the screen. For example, a 1920x1080 screen and a 400x300 dialog
        // give a location of (760, 390).
        this.setLocation((int) ((d.getWidth() - this.getWidth()) / 2), (int) ((d.getHeight() - this.getHeight()) / 2));
    }

    /**
     * Lays out a two-column grid: labels sit in column 0, rows 0 to 5, and their controls in
     * column 1, rows 0 to 5. The remember-me checkbox is in row 6 and the buttons in row 7.
     * Remembered preferences are applied once, on first build.
     */
    private JPanel getFormPanel() {
        if (this.formPanel == null) {

            final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.anchor = GridBagConstraints.WEST;
            gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 1;
            gridBagConstraints10.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints10.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 3;
            gridBagConstraints3.anchor = GridBagConstraints.WEST;
            gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 4;
            gridBagConstraints9.anchor = GridBagConstraints.WEST;
            gridBagConstraints9.insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 5;
            gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            // A weightx of 1.0 in column 1 gives any extra width to the control column instead of
            // the labels.
            gridBagConstraints4.weightx = 1.0D;
            gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.gridy = 1;
            gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 2;
            gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 1;
            gridBagConstraints11.gridy = 3;
            gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.weightx = 1.0D;
            gridBagConstraints11.anchor = GridBagConstraints.WEST;
            gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 1;
            gridBagConstraints12.gridy = 4;
            gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints12.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 1;
            gridBagConstraints13.gridy = 5;
            gridBagConstraints13.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints13.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 1;
            gridBagConstraints8.gridy = 6;
            gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints8.anchor = GridBagConstraints.WEST;
            final GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 1;
            gridBagConstraints14.gridy = 7;
            gridBagConstraints14.fill = GridBagConstraints.BOTH;
            gridBagConstraints14.insets = new Insets(2, 2, 2, 2);
            final GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
            gridBagConstraints0.gridx = 0;
            gridBagConstraints0.gridy = 8;
            gridBagConstraints0.gridwidth = 2;
            gridBagConstraints0.fill = GridBagConstraints.BOTH;
            gridBagConstraints0.insets = new Insets(2, 2, 2, 2);
            gridBagConstraints0.weighty = 1.0;
            gridBagConstraints0.weightx = 1.0; // 讓空白位置佔每個位置

            // Each label follows the same steps: English default text, a message.key, the shared
            // listener, then setLocale. The listener must be attached before setLocale. A new
            // component has no locale of its own, so this first setLocale fires a locale change
            // even when the value is the same as the inherited one.
            this.userTypeLabel = new JLabel();
            this.userTypeLabel.setText("User Type");
            this.userTypeLabel.putClientProperty("message.key", "label.user.type");
            this.userTypeLabel.addPropertyChangeListener(this.labelUpdater);
            this.userTypeLabel.setLocale(this.getLocale());
            this.userCodeLabel = new JLabel();
            this.userCodeLabel.setText("User Code");
            this.userCodeLabel.putClientProperty("message.key", "label.user.code");
            this.userCodeLabel.addPropertyChangeListener(this.labelUpdater);
            this.userCodeLabel.setLocale(this.getLocale());
            this.passwordLabel = new JLabel();
            this.passwordLabel.setText("Password");
            this.passwordLabel.putClientProperty("message.key", "label.login.password");
            this.passwordLabel.addPropertyChangeListener(this.labelUpdater);
            this.passwordLabel.setLocale(this.getLocale());
            this.serverLabel = new JLabel();
            this.serverLabel.setText("Server");
            this.serverLabel.putClientProperty("message.key", "label.server");
            this.serverLabel.addPropertyChangeListener(this.labelUpdater);
            this.serverLabel.setLocale(this.getLocale());
            this.connectionInfoLabel = new JLabel();
            this.connectionInfoLabel.setText("Connection Info");
            this.connectionInfoLabel.putClientProperty("message.key", "label.connection.info");
            this.connectionInfoLabel.addPropertyChangeListener(this.labelUpdater);
            this.connectionInfoLabel.setLocale(this.getLocale());
            this.languageLabel = new JLabel();
            this.languageLabel.setText("Language 語言");
            this.languageLabel.putClientProperty("message.key", "label.language");
            this.languageLabel.addPropertyChangeListener(this.labelUpdater);
            this.languageLabel.setLocale(this.getLocale());
            this.formPanel = new JPanel();
            this.formPanel.setLayout(new GridBagLayout());
            this.formPanel.add(this.userTypeLabel, gridBagConstraints1);
            this.formPanel.add(this.userCodeLabel, gridBagConstraints10);
            this.formPanel.add(this.passwordLabel, gridBagConstraints2);
            this.formPanel.add(this.serverLabel, gridBagConstraints3);
            this.formPanel.add(this.connectionInfoLabel, gridBagConstraints9);
            this.formPanel.add(this.languageLabel, gridBagConstraints5);
            this.formPanel.add(getClientTypePanel(), gridBagConstraints4);
            this.formPanel.add(getUserCodeField(), gridBagConstraints6);
            this.formPanel.add(getPasswordField(), gridBagConstraints7);
            this.formPanel.add(getServerComboBox(), gridBagConstraints11);
            this.formPanel.add(getBackupHostField(), gridBagConstraints12);
            this.formPanel.add(getLocaleComboBox(), gridBagConstraints13);
            this.formPanel.add(getRememberMeCheckBox(), gridBagConstraints8);
            this.formPanel.add(getButtonPanel(), gridBagConstraints14);

            // Restores the last remembered user type, user code and backup host only when the
            // remember-me preference is on.
            if (this.controller.getPreferences().isRememberMe()) {
                final String rememberUserType = this.controller.getPreferences().getRememberMe("remember.user.type");
                final String rememberUserCode = this.controller.getPreferences().getRememberMe("remember.user.code");
                final String backupServerHostPort = this.controller.getPreferences().getBackupServerHostPort();
                // Only "A" selects the account executive radio; any other stored value, including
                // null, selects the client radio.
                if ("A".equals(rememberUserType)) {
                    getClientRadio().setSelected(false);
                    getAccountExecutiveRadio().setSelected(true);
                } else {
                    getClientRadio().setSelected(true);
                    getAccountExecutiveRadio().setSelected(false);
                }
                getUserCodeField().setText(rememberUserCode);
                getRememberMeCheckBox().setSelected(true);
                getBackupHostField().setText(backupServerHostPort);

                // Focusing and selecting the remembered code lets the user overwrite it by typing.
                getUserCodeField().requestFocus();
                getUserCodeField().selectAll();
            } else {
                // Leaves the checkbox unticked, matching the stored preference, and keeps the
                // default client selection.
                getRememberMeCheckBox().setSelected(false);
            }
        }
        return this.formPanel;
    }

    /**
     * The login button is the root pane's default button, so pressing Enter in any field runs the
     * same handler.
     */
    private JButton getLoginButton() {
        if (this.loginButton == null) {
            this.loginButton = new JButton();
            this.loginButton.setText("Login");
            this.loginButton.putClientProperty("message.key", "button.login");
            this.loginButton.addPropertyChangeListener(this.labelUpdater);
            this.loginButton.setLocale(this.getLocale());
            getRootPane().setDefaultButton(this.loginButton);
            this.loginButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // The handler runs in this order: validate the backup host when it is chosen,
                    // check the user code and password, push the server selection to the
                    // controller, log in, then store the locale and remember-me preferences.
                    final String userCode = LoginDialog.this.userCodeField.getText();
                    final String password = new String(LoginDialog.this.passwordField.getPassword());

                    final SystemSettingVo systemSettingVo = (SystemSettingVo) LoginDialog.this.getServerComboBox().getSelectedItem();
                    // Only the pseudo-server whose host is "BACKUP_HOST" reads its address from
                    // the free-text field.
                    if ((systemSettingVo != null) && "BACKUP_HOST".equals(systemSettingVo.getServerHost())) {
                        // 檢查輸入格式 host:port 或 host:port:companyCode
                        final String backupHostField = getBackupHostField().getText();
                        // split drops trailing empty strings. For example, "srv:9000" gives 2
                        // parts, "srv:9000:X1" gives 3, "srv:9000:" gives 2, and "srv" or
                        // "a:1:b:c" give 1 or 4 parts, which are rejected with message.00092.
                        final String[] hostPortArray = backupHostField.split(":");
                        if ((hostPortArray.length != 2) && (hostPortArray.length != 3)) {
                            final String message = LoginDialog.this.messages.getMessage("message.00092", LoginDialog.this.getLocale());
                            JOptionPane.showMessageDialog(LoginDialog.this.getOwner(), message);
                            return;
                        }

                        boolean confirmInput = true;
                        final String host = hostPortArray[0];
                        // Reading index 1 cannot fail here, because the check above guarantees 2
                        // or 3 parts.
                        final String port = hostPortArray[1];
                        if (hostPortArray.length == 2) {
                            // Host and port must be non-blank and the port all digits. For
                            // example, "srv:90a0" fails, and so does " :9000".
                            if (!StringUtils.isNotBlank(host) || !StringUtils.isNotBlank(port) || !StringUtils.isNumeric(port)) {
                                confirmInput = false;
                            }
                        } else if (hostPortArray.length == 3) {
                            final String companyCode = hostPortArray[2];
                            // With three parts the company code must also be non-blank.
                            if (!StringUtils.isNotBlank(host) || !StringUtils.isNotBlank(port) || !StringUtils.isNumeric(port)
                                || !StringUtils.isNotBlank(companyCode)) {
                                confirmInput = false;
                            }
                        }
                        if (!confirmInput) {
                            // 轉換顯示文字
                            final String message = LoginDialog.this.messages.getMessage("message.00092", LoginDialog.this.getLocale());
                            JOptionPane.showMessageDialog(LoginDialog.this.getOwner(), message);
                            return;
                        }
                    }

                    // 檢查帳號密碼，提示錯誤
                    if (StringUtils.isNotBlank(userCode)) {
                        // A blank user code shows message.00004 and a blank password shows
                        // message.00005; in both cases the dialog stays open and login is not
                        // attempted.
                        if (StringUtils.isNotBlank(password)) {
                            // Defaults to client if, for some reason, neither radio button reports
                            // as selected.
                            String userType = "C";
                            if (LoginDialog.this.getClientRadio().isSelected()) {
                                userType = "C";
                            } else if (LoginDialog.this.getAccountExecutiveRadio().isSelected()) {
                                userType = "A";
                            }

                            // 正式進入login步驟
                            LoginDialog.this.updateServerSelection();

                            // The updateServerSelection call just above copies the current combo
                            // choice and backup host text into the controller, so login uses what
                            // is on screen now.
                            LoginDialog.this.controller.login(userType, userCode, password);

                            // 切換Locale
                            LoginDialog.this.controller.getPreferences().setLocale(LoginDialog.this.getLocale());
                            // The dialog's current locale, which the language combo may have
                            // changed, is stored in preferences and saved after the login call.
                            LoginDialog.this.controller.saveLocale(LoginDialog.this.getLocale());

                            // When ticked, the user type, user code and backup host text are all
                            // stored for the next getFormPanel restore.
                            if (LoginDialog.this.getRememberMeCheckBox().isSelected()) {
                                LoginDialog.this.controller.getPreferences().setRememberMe(true);
                                LoginDialog.this.controller.getPreferences().setRememberMe("remember.user.type", userType);
                                LoginDialog.this.controller.getPreferences().setRememberMe("remember.user.code", userCode);
                                final String backupServerHostPort = getBackupHostField().getText();
                                LoginDialog.this.controller.getPreferences().setBackupServerHostPort(backupServerHostPort);
                            } else {
                                // When unticked, the type and code are cleared to empty strings,
                                // while the stored backup host is left as it was.
                                LoginDialog.this.controller.getPreferences().setRememberMe(false);
                                LoginDialog.this.controller.getPreferences().setRememberMe("remember.user.type", "");
                                LoginDialog.this.controller.getPreferences().setRememberMe("remember.user.code", "");
                            }
                        } else {
                            final String message = LoginDialog.this.messages.getMessage("message.00005", LoginDialog.this.getLocale());
                            JOptionPane.showMessageDialog(LoginDialog.this.getOwner(), message);
                        }
                    } else {
                        final String message = LoginDialog.this.messages.getMessage("message.00004", LoginDialog.this.getLocale());
                        JOptionPane.showMessageDialog(LoginDialog.this.getOwner(), message);
                    }

                }
            });
        }
        return this.loginButton;
    }

    /**
     * Cancel disposes the dialog through the override, which also removes the controller
     * registrations.
     */
    private JButton getCancelButton() {
        if (this.cancelButton == null) {
            this.cancelButton = new JButton();
            this.cancelButton.setText("Cancel");
            this.cancelButton.putClientProperty("message.key", "button.cancel");
            this.cancelButton.addPropertyChangeListener(this.labelUpdater);
            this.cancelButton.setLocale(this.getLocale());
            this.cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    LoginDialog.this.dispose();
                }
            });
        }
        return this.cancelButton;
    }

    private JTextField getUserCodeField() {
        if (this.userCodeField == null) {
            this.userCodeField = new JTextField();
        }
        return this.userCodeField;
    }

    /**
     * Fills the combo before attaching its listener, so preselecting the controller's locale does
     * not call changeLocale. If no option matches, the first option added stays selected.
     */
    private JComboBox getLocaleComboBox() {
        if (this.localeComboBox == null) {
            this.localeComboBox = new JComboBox();
            for (final LocaleOption option : LocaleOptions.getOptions()) {
                this.localeComboBox.addItem(option);
                if (option.getLocale().equals(this.controller.getLocale())) {
                    this.localeComboBox.setSelectedItem(option);
                }
            }
            this.localeComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent e) {
                    // A change of selection fires a DESELECTED event for the old item as well, and
                    // only the SELECTED one is acted on.
                    if (ItemEvent.SELECTED != e.getStateChange()) {
                        return;
                    }
                    // The instanceof check also skips a null selection.
                    if (!(LoginDialog.this.localeComboBox.getSelectedItem() instanceof LocaleOption)) {
                        return;
                    }

                    final LocaleOption option = (LocaleOption) LoginDialog.this.localeComboBox.getSelectedItem();

                    LoginDialog.this.controller.changeLocale(option.getLocale());
                }
            });
        }
        return this.localeComboBox;
    }

    private JPasswordField getPasswordField() {
        if (this.passwordField == null) {
            this.passwordField = new JPasswordField();
        }
        return this.passwordField;
    }

    // implement ClientUpdateListener for login process
    @Override
    public void onStatusChanged(final ConnectionVo connectionVo) {
        // Status 12, 173 or 175, as tested through getStatus(int), closes the dialog. Status 4 or
        // 5 shows message.00006, status 9 shows message.00034, and any other status is ignored.
        final int status = connectionVo.getStatus();
        if (connectionVo.getStatus(12) || connectionVo.getStatus(173) || connectionVo.getStatus(175)) {
            this.dispose();
        } else if ((status == 5) || (status == 4)) {
            final String message = this.messages.getMessage("message.00006", this.getLocale());
            JOptionPane.showMessageDialog(LoginDialog.this.getOwner(), message);
        } else if (status == 9) {
            final String message = this.messages.getMessage("message.00034", this.getLocale());
            JOptionPane.showMessageDialog(LoginDialog.this.getOwner(), message);
        }

    }

    @Override
    public void onLocaleChanged(final Locale locale) {
        // Set first, so the title listener fires and the getLocale calls below return the new
        // locale.
        this.setLocale(locale);
        // The label fields are used directly; the constructor already built them through
        // getFormPanel.
        this.userTypeLabel.setLocale(locale);
        this.userCodeLabel.setLocale(locale);
        this.passwordLabel.setLocale(locale);
        this.serverLabel.setLocale(locale);
        this.connectionInfoLabel.setLocale(locale);
        this.languageLabel.setLocale(locale);

        // The getters return the existing widgets, and setLocale on each fires the change for the
        // shared listener.
        getClientRadio().setLocale(locale);
        getAccountExecutiveRadio().setLocale(locale);
        getRememberMeCheckBox().setLocale(locale);
        getLoginButton().setLocale(locale);
        getCancelButton().setLocale(locale);

        // Rebuilds every server's display name from its server code in the new locale, changing
        // the objects the combo already holds.
        for (int i = 0; i < getServerComboBox().getItemCount(); i++) {
            final SystemSettingVo systemSettingVo = (SystemSettingVo) getServerComboBox().getItemAt(i);
            final String serverCode = systemSettingVo.getServerCode();
            final String serverDisplayName = this.messages.getMessage(serverCode, this.getLocale());
            systemSettingVo.setServerComboBoxDisplayName(serverDisplayName);
        }
    }

    /**
     * Puts the two user-type radio buttons side by side. The ButtonGroup makes them mutually
     * exclusive, so selecting one clears the other.
     */
    private JPanel getClientTypePanel() {
        if (this.clientTypePanel == null) {
            final FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setVgap(0);
            flowLayout.setHgap(2);
            this.clientTypePanel = new JPanel();
            this.clientTypePanel.setLayout(flowLayout);
            this.clientTypePanel.add(getClientRadio(), null);
            this.clientTypePanel.add(getAccountExecutiveRadio(), null);

            final ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(getClientRadio());
            buttonGroup.add(getAccountExecutiveRadio());
        }
        return this.clientTypePanel;
    }

    /**
     * Client is preselected on first build; getFormPanel may override this from remembered
     * preferences.
     */
    private JRadioButton getClientRadio() {
        if (this.clientRadio == null) {
            this.clientRadio = new JRadioButton();
            this.clientRadio.setText("Client");
            this.clientRadio.putClientProperty("message.key", "option.client");
            this.clientRadio.addPropertyChangeListener(this.labelUpdater);
            this.clientRadio.setLocale(this.getLocale());
            // Neither radio takes focus, so Tab moves only between the text fields, combos,
            // checkbox and buttons.
            this.clientRadio.setFocusable(false);
            this.clientRadio.setSelected(true);
        }
        return this.clientRadio;
    }

    private JRadioButton getAccountExecutiveRadio() {
        if (this.accountExecutiveRadio == null) {
            this.accountExecutiveRadio = new JRadioButton();
            this.accountExecutiveRadio.setText("A.E.");
            this.accountExecutiveRadio.putClientProperty("message.key", "option.account.executive");
            this.accountExecutiveRadio.addPropertyChangeListener(this.labelUpdater);
            this.accountExecutiveRadio.setLocale(this.getLocale());
            this.accountExecutiveRadio.setFocusable(false);
        }
        return this.accountExecutiveRadio;
    }

    /**
     * Holds Login and Cancel, left-aligned in one row.
     */
    private JPanel getButtonPanel() {
        if (this.buttonPanel == null) {
            final FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setVgap(2);
            flowLayout.setHgap(2);
            this.buttonPanel = new JPanel();
            this.buttonPanel.setLayout(flowLayout);
            this.buttonPanel.add(getLoginButton(), null);
            this.buttonPanel.add(getCancelButton(), null);
        }
        return this.buttonPanel;
    }

    /**
     * Unregisters from the controller before the window is released, so later status or locale
     * notifications no longer reach this dialog.
     */
    @Override
    public void dispose() {
        this.controller.removeClientUpdateListener((ClientUpdateListener) this);
        this.controller.removeChartNotifier((Localizable) this);
        super.dispose();
    }

    /**
     * Lists the controller's server settings and localizes each name from its server code. It
     * preselects the entry whose display name equals the controller's current one, otherwise the
     * first entry stays selected. The listener is added after filling, so updateServerSelection is
     * called once by hand for the initial choice.
     */
    private JComboBox getServerComboBox() {
        if (this.serverComboBox == null) {
            this.serverComboBox = new JComboBox();
            final List<SystemSettingVo> systemSettingVos = this.controller.getSystemSettings();
            for (final SystemSettingVo systemSettingVo : systemSettingVos) {
                final String serverCode = systemSettingVo.getServerCode();
                final String serverDisplayName = this.messages.getMessage(serverCode, this.getLocale());
                systemSettingVo.setServerComboBoxDisplayName(serverDisplayName);
                this.serverComboBox.addItem(systemSettingVo);
                if (systemSettingVo.getServerDisplayName().equals(this.controller.getServerDisplayName())) {
                    this.serverComboBox.setSelectedItem(systemSettingVo);
                }
            }
            // The nested getServerComboBox call inside updateServerSelection returns the field
            // already assigned above, so it does not recurse into this block.
            updateServerSelection();
            this.serverComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent e) {
                    if (ItemEvent.SELECTED != e.getStateChange()) {
                        return;
                    }

                    updateServerSelection();
                }
            });
        }
        return this.serverComboBox;
    }

    /**
     * Copies the selected server's settings into the controller and enables the backup host field
     * only for the "BACKUP_HOST" entry. Nothing happens when the selection is not a
     * SystemSettingVo, such as an empty list.
     */
    private void updateServerSelection() {
        if (getServerComboBox().getSelectedItem() instanceof SystemSettingVo) {
            // 更新資訊
            final SystemSettingVo systemSettingVo = (SystemSettingVo) getServerComboBox().getSelectedItem();
            this.log.debug(systemSettingVo);
            // The entry's display name, company code and environment are applied first. Host, port
            // and, if present, company code then come from the typed text; for example
            // "srv:9000:X1" sets host srv, port 9000 and company code X1.
            if ("BACKUP_HOST".equals(systemSettingVo.getServerHost())) {
                // widget
                getBackupHostField().setEnabled(true);
                getBackupHostField().requestFocus();

                // 需要先分解backupHostField的內容， 後動態載入
                final String backupHostField = getBackupHostField().getText();
                // Blank text leaves the controller's name, company, environment, host and port as
                // they were; only the server index below is updated.
                if (StringUtils.isNotBlank(backupHostField)) {
                    final String[] hostPortArray = backupHostField.split(":");
                    final String host = hostPortArray[0];
                    final int port = Integer.parseInt(hostPortArray[1]);
                    this.controller.setServerDisplayName(systemSettingVo.getServerDisplayName());
                    this.controller.setCompanyCode(systemSettingVo.getCompanyCode());
                    this.controller.setEnvironment(systemSettingVo.getEnvironment());
                    this.controller.setServerHost(host);
                    this.controller.setServerPort(port);
                    // A third part overrides the company code just taken from the selected entry.
                    if (hostPortArray.length == 3) {
                        final String companyCode = hostPortArray[2];
                        this.controller.setCompanyCode(companyCode);
                    }
                }
            } else {
                // widget
                getBackupHostField().setEnabled(false);

                // A regular server supplies all values from its own settings.
                this.controller.setServerDisplayName(systemSettingVo.getServerDisplayName());
                this.controller.setCompanyCode(systemSettingVo.getCompanyCode());
                this.controller.setEnvironment(systemSettingVo.getEnvironment());
                this.controller.setServerHost(systemSettingVo.getServerHost());
                this.controller.setServerPort(systemSettingVo.getServerPort());
            }
            // The index is recorded for both regular and backup servers.
            this.controller.setServerIndex(systemSettingVo.getIndex());
        }

    }

    private JTextField getBackupHostField() {
        if (this.backupHostField == null) {
            this.backupHostField = new JTextField();
        }
        return this.backupHostField;
    }

    /**
     * Its state is restored from preferences in getFormPanel and decides in the login handler
     * whether the credentials are stored.
     */
    private JCheckBox getRememberMeCheckBox() {
        if (this.rememberMeCheckBox == null) {
            this.rememberMeCheckBox = new JCheckBox();
            this.rememberMeCheckBox.setText("Remember my login information.");
            this.rememberMeCheckBox.putClientProperty("message.key", "option.remember.me");
            this.rememberMeCheckBox.addPropertyChangeListener(this.labelUpdater);
            this.rememberMeCheckBox.setLocale(this.getLocale());
        }
        return this.rememberMeCheckBox;
    }

    // image layout for login
    private JPanel getImagePanel() {
        // Builds a panel holding a single image label, once.
        if (this.imagePanel == null) {
            this.imagePanel = new JPanel();

            final String resourcePath = this.backgroundImagePath;
            // A path without a leading slash is resolved relative to the AppIcons class's package.
            final URL resourceUrl = AppIcons.class.getResource(resourcePath);
            final JLabel label = new JLabel(new ImageIcon(resourceUrl));
            this.imagePanel.add(label);
            ((FlowLayout) this.imagePanel.getLayout()).setVgap(0);

        }
        return this.imagePanel;

    }

    /**
     * Sizes the dialog from the stored login dialog layout.
     */
    private void applyWindowBounds() {
        // The x and y of 0 are placeholders; initialize moves the dialog to the screen centre
        // right afterwards.
        final String preferenceKey = DialogLayout.LOGIN_DIALOG;
        this.setBounds(new Rectangle(0, 0, DialogLayout.getWidth(preferenceKey), DialogLayout.getHeight(preferenceKey)));
    }

}
