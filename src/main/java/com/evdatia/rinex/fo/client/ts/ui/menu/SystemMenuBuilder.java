/*
 * Builds the System menu on the shared menu bar as soon as the builder is constructed. It holds
 * the session items (login, logout, change password), the language, style and font-size submenus,
 * sound, an optional PDF font item and exit. Items created with an Actions constant report to the
 * shared action listener. Style and font-size items instead write straight into the user settings
 * and show a notice. Radio selections are seeded once from the user settings at build time. After
 * that, updateLocale re-syncs the language radios and pushes the new locale to each built item,
 * and setMenuEnabled toggles items against login state.
 */
package com.evdatia.rinex.fo.client.ts.ui.menu;

import com.evdatia.rinex.fo.client.ts.action.Actions;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.ColorTheme;
import com.evdatia.rinex.fo.client.ts.connection.CompanyType;
import com.evdatia.rinex.fo.client.ts.connection.MenuItemFactory;
import com.evdatia.rinex.fo.client.ts.connection.OutputFormat;
import com.evdatia.rinex.fo.client.ts.connection.StyleRegistry;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import org.springframework.context.support.MessageSourceAccessor;

public class SystemMenuBuilder extends BaseMenuBuilder {
    private final MessageSourceAccessor messageSource;
    private final ActionListener actionListener;
    private final UserSettingVo userSetting;
    private final MessageBinder messageBinder;

    /**
     * Kept as a field, not a local, because updateLocale walks these buttons to pick the one whose
     * locale matches. The group also keeps the three language radios mutually exclusive.
     */
    private ButtonGroup languageGroup = new ButtonGroup();
    /**
     * The font-size items have no fields of their own, so this group is the only way updateLocale
     * can reach them again.
     */
    private ButtonGroup fontSizeGroup = new ButtonGroup();

    private JMenu systemMenu = null;
    private JMenuItem loginItem = null;
    private JMenuItem logoutItem = null;
    private JMenuItem changePasswordItem = null;
    private JMenu languageMenu = null;
    private JRadioButtonMenuItem traditionalChineseItem = null;
    private JRadioButtonMenuItem simplifiedChineseItem = null;
    private JRadioButtonMenuItem englishItem = null;
    private JMenu styleMenu = null;
    private JMenuItem soundItem = null;
    /**
     * Stays null unless isPdfFileMode held at build time, which is why updateLocale touches it
     * only under that same check.
     */
    private JMenuItem changePdfFontItem = null;
    private JMenuItem exitItem = null;
    private JMenu fontSizeMenu = null;
    private final AgreementInfo session;

    public SystemMenuBuilder(AgreementInfo session, JMenuBar bar, ViewRegistry registry, MessageSourceAccessor messageSource, ActionListener listener, UserSettingVo userSetting) {
        super(bar, registry);
        this.session = session;
        this.messageSource = messageSource;
        this.actionListener = listener;
        this.userSetting = userSetting;
        this.messageBinder = new MessageBinder(messageSource);

        // Runs last, after every final field is assigned, because the item listeners and the
        // selection seeding read userSetting, messageSource and session.
        buildMenu();
    }

    private void buildMenu() {
        systemMenu = MenuItemFactory.createMenu(menuBar, "System", KeyEvent.VK_S);
        bindMenuItem(systemMenu, "menu.system", true, messageBinder);

        loginItem = MenuItemFactory.createItem(Actions.LOGIN, systemMenu, "Login ...", KeyEvent.VK_I);
        bindMenuItem(loginItem, "menu.item.login", true, messageBinder);
        loginItem.addActionListener(actionListener);

        logoutItem = MenuItemFactory.createItem(Actions.LOGOUT, systemMenu, "Logout", KeyEvent.VK_O);
        bindMenuItem(logoutItem, "menu.item.logout", true, messageBinder);
        logoutItem.addActionListener(actionListener);
        systemMenu.addSeparator();

        changePasswordItem = MenuItemFactory.createItem(Actions.CHANGE_PASSWORD, systemMenu, "Change Password ...", KeyEvent.VK_C);
        bindMenuItem(changePasswordItem, "menu.item.change.password", true, messageBinder);
        changePasswordItem.addActionListener(actionListener);

        systemMenu.addSeparator();

        // The three language radios below are never passed to bindMenuItem, so each keeps its
        // fixed label naming its own language in every locale.
        languageMenu = MenuItemFactory.createMenu(systemMenu, "Language 語言", KeyEvent.VK_L);
        bindMenuItem(languageMenu, "menu.language", true, messageBinder);

        traditionalChineseItem = MenuItemFactory.createRadioItem(languageGroup, Actions.TRADITIONAL_CHINESE, languageMenu, "繁體中文 (T)", KeyEvent.VK_T);
        // This locale tag is what updateLocale compares against the new locale, so it ties each
        // radio to its language.
        traditionalChineseItem.setLocale(CompanyType.TRADITIONAL_CHINESE);
        traditionalChineseItem.addActionListener(actionListener);

        simplifiedChineseItem = MenuItemFactory.createRadioItem(languageGroup, Actions.SIMPLIFIED_CHINESE, languageMenu, "简体中文 (S)", KeyEvent.VK_S);
        simplifiedChineseItem.setLocale(CompanyType.SIMPLIFIED_CHINESE);
        simplifiedChineseItem.addActionListener(actionListener);

        englishItem = MenuItemFactory.createRadioItem(languageGroup, Actions.ENGLISH, languageMenu, "English", KeyEvent.VK_E);
        englishItem.setLocale(CompanyType.ENGLISH);
        englishItem.addActionListener(actionListener);

        styleMenu = MenuItemFactory.createMenu(systemMenu, "Style", KeyEvent.VK_S);
        bindMenuItem(styleMenu, "menu.style", true, messageBinder);

        // A local group is enough here because updateLocale never revisits style items; their text
        // comes from style.toString(), not from a message key.
        ButtonGroup styleGroup = new ButtonGroup();

        // One radio per registered style. The final loop variable is captured by the listener, so
        // each item stores its own style.
        for (final AppConfig style : StyleRegistry.getStyles()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem();
            item.setText(style.toString());
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The menu only records the choice in the user settings. Nothing else is
                    // applied here beyond showing a message looked up for currentLocale().
                    userSetting.setStyle(style);
                    JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00001", currentLocale()));
                }

            });
            // Selection depends on equals against the saved style. If the saved style matches
            // none, no style item starts selected.
            if (style.equals(userSetting.getStyle())) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            styleGroup.add(item);
            styleMenu.add(item);
        }

        fontSizeMenu = MenuItemFactory.createMenu(systemMenu, "Font Size", KeyEvent.VK_F);
        bindMenuItem(fontSizeMenu, "menu.font.size", true, messageBinder);

        // fontSizeKeys is read with the same index, so it must hold at least as many entries as
        // fontSizes, or get fails.
        for (int i = 0; i < ColorTheme.fontSizes.size(); i++) {
            // The loop counter is not effectively final, so this copy is what the anonymous
            // listener captures.
            final int index = i;
            String key = ColorTheme.fontSizeKeys.get(i);
            // A null action and a zero mnemonic mean no Actions command and no mnemonic. The item
            // is handled by its own listener below, not the shared one, and its first label is
            // resolved right now.
            JRadioButtonMenuItem item = MenuItemFactory.createRadioItem(fontSizeGroup, null, fontSizeMenu, messageSource.getMessage(key, currentLocale()), 0);
            bindMenuItem(item, key, true, messageBinder);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Stores the position, not the size value: picking the third entry stores 2.
                    userSetting.setFontSizeIndex(index);
                    JOptionPane.showMessageDialog(null, messageSource.getMessage("message.00108", currentLocale()));
                }
            });

            // A saved index outside 0 to size minus one leaves every font-size item unselected.
            if (i == userSetting.getFontSizeIndex()) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

        systemMenu.addSeparator();
        soundItem = MenuItemFactory.createItem(Actions.SOUND, systemMenu, "Sound", KeyEvent.VK_U);
        bindMenuItem(soundItem, "menu.item.sound", true, messageBinder);
        soundItem.addActionListener(actionListener);

        systemMenu.addSeparator();

        // The separator sits inside the branch, so without the PDF item there is only one
        // separator before Exit.
        if (isPdfFileMode()) {
            changePdfFontItem = MenuItemFactory.createItem(Actions.CHANGE_PDF_FILE_FONT, systemMenu, "Change PDF File Font", KeyEvent.VK_D);
            bindMenuItem(changePdfFontItem, "menu.item.change.pdf.file.font", true, messageBinder);
            changePdfFontItem.addActionListener(actionListener);

            systemMenu.addSeparator();
        }

        exitItem = MenuItemFactory.createItem(Actions.EXIT, systemMenu, "Exit", KeyEvent.VK_X);
        bindMenuItem(exitItem, "menu.item.exit", true, messageBinder);
        exitItem.addActionListener(actionListener);

        // A null saved locale, or one equal to none of the three tagged locales, leaves no
        // language radio selected.
        Locale locale = userSetting.getLocale();

        if (locale != null) {
            if (locale.equals(CompanyType.ENGLISH)) {
                englishItem.setSelected(true);
            } else if (locale.equals(CompanyType.SIMPLIFIED_CHINESE)) {
                simplifiedChineseItem.setSelected(true);
            } else if (locale.equals(CompanyType.TRADITIONAL_CHINESE)) {
                traditionalChineseItem.setSelected(true);
            }
        }

    }

    @Override
    public JMenu getMenu() {
        return systemMenu;
    }

    /**
     * For example, true after login disables Login and enables the others, and false reverses
     * that. The language menu, PDF item and Exit are left untouched, so they stay usable in either
     * state.
     */
    public void setMenuEnabled(boolean enabled) {
        loginItem.setEnabled(!enabled);
        logoutItem.setEnabled(enabled);
        changePasswordItem.setEnabled(enabled);
        styleMenu.setEnabled(enabled);
        soundItem.setEnabled(enabled);
        fontSizeMenu.setEnabled(enabled);
    }

    /**
     * Changes only Login; a later setMenuEnabled call sets it again as the inverse of its
     * argument.
     */
    public void setLoginEnabled(boolean enabled) {
        loginItem.setEnabled(enabled);
    }

    @Override
    public void updateLocale(Locale locale) {
        super.updateLocale(locale);
        Enumeration<AbstractButton> elements = languageGroup.getElements();

        while (elements.hasMoreElements()) {
            AbstractButton button = elements.nextElement();

            if (button.getLocale().equals(locale)) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }

        // The PDF item is guarded below because it is null whenever PDF file mode was off at build
        // time.
        systemMenu.setLocale(locale);
        loginItem.setLocale(locale);
        logoutItem.setLocale(locale);
        changePasswordItem.setLocale(locale);
        languageMenu.setLocale(locale);
        styleMenu.setLocale(locale);
        soundItem.setLocale(locale);
        if (isPdfFileMode()) {
            changePdfFontItem.setLocale(locale);
        }
        exitItem.setLocale(locale);
        Enumeration<AbstractButton> fontElements = fontSizeGroup.getElements();
        while (fontElements.hasMoreElements()) {
            fontElements.nextElement().setLocale(locale);
        }
        fontSizeMenu.setLocale(locale);
    }

    // The PDF font item only exists when file output is enabled in PDF format
    private boolean isPdfFileMode() {
        // Both conditions are read from the report setting on every call rather than cached.
        return session.getReportSetting().isFileOutput() && session.getReportSetting().getFileFormat() == OutputFormat.PDF;
    }
}
