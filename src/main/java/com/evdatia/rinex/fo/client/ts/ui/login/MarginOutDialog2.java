/*
 * Runs a modal Swing form for entering a margin-out (withdrawal) request, either a new one or an
 * edit of existingMarginOut. The constructor loads the client and the saved template. It builds
 * every panel through lazy getters, which pre-fill fields from the edited request or else from the
 * template or the client record. It then shows the available amount and a blocking reminder.
 * Submit runs checks chosen by the client's bank location and marks failing fields, or shows a
 * summary where the user confirms, optionally saving a template, before appContext receives the
 * request. onClientUpdated keeps the maximum and the submit button current, and subclasses supply
 * isOutOfLimit.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import com.evdatia.rinex.fo.client.ts.listener.ClientCompanyListener;
import com.evdatia.rinex.fo.client.ts.config.StationSettings;
import com.evdatia.rinex.fo.client.ts.util.client.BankNameResolver;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;
import com.evdatia.rinex.fo.client.ts.util.DialogLayout;
import com.evdatia.rinex.fo.client.ts.util.Fonts;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * 客户转出款
 */
public abstract class MarginOutDialog2 extends BaseDialog implements ClientCompanyListener {

    private static final long serialVersionUID = 4364521499682684197L;

    // 界面尺寸
    private static final int dialogWidth = DialogLayout.getWidth(DialogLayout.MARGIN_OUT_DIALOG);
    /**
     * Both sizes are read once when the class loads. initDialog applies them as preferred size,
     * minimum size and bounds, and with resizing turned off the form keeps exactly this size.
     */
    private static final int dialogHeight = DialogLayout.getHeight(DialogLayout.MARGIN_OUT_DIALOG);

    // 备注最大字符数
    private static final int messageMaxLength = 50;

    // 颜色
    private final static Color normalBackground = Color.white; // 输入框 正常背景色
    /**
     * Each check first resets its fields to normalBackground and then sets this color on failure,
     * so a field the user has corrected loses its mark on the next submit. checkAmount and
     * checkMessage always mark on failure; checkAddress and checkSwift mark only when asked to.
     */
    private final static Color errorBackground = new Color(255, 232, 232); // 输入框 错误背景色

    // 检查项目
    private static final String PHRASE_AMOUNT = "phrase.101";
    /**
     * The PHRASE_ keys are used in two ways: as keys of the ordered check maps built on submit,
     * and as the message keys onSubmit looks up to print one line per failed check.
     * PHRASE_BANK_CHECK is the combined check in getOtherChecks, which passes when either the
     * address or the beneficiary SWIFT code is complete.
     */
    private static final String PHRASE_ADDRESS = "phrase.102";
    private static final String PHRASE_BANK_CHECK = "phrase.104";
    private static final String PHRASE_MESSAGE = "phrase.105";

    /**
     * These codes are compared against client.getBankLoc(). onSubmit picks its checks from these
     * five, so for any other bank location it builds no checks and pressing submit does nothing.
     * HONGKONG_CODE also makes the address and bank-info fields empty and read-only, and
     * CHINA_CODE or NEW_ZEALAND_CODE give a default country name.
     */
    private static final String CHINA_CODE = "CHINA";
    private static final String HONGKONG_CODE = "HONGKONG";
    private static final String NEW_ZEALAND_CODE = "NEW_ZEALAND";
    private static final String TAIWAN_CODE = "TAIWAN";
    private static final String OVERSEAS_CODE = "OVERSEAS";

    // 面板 - 主
    private JPanel mainPanel = null;

    // 面板 - 主框架
    private JPanel instructionPanel = null; // 指示信息
    private JPanel accountInfoPanel = null; // 客户个人资料
    /**
     * getMainPanel adds the address and bank-info panels for every bank location. For a Hong Kong
     * client they still show, but their fields stay empty and read-only.
     */
    private JPanel bankAddressPanel = null; // 银行地址【中国大陆/新西兰/台湾海外】
    private JPanel contactPanel = null; // 联系方式
    private JPanel bankInfoPanel = null; // 银行信息(除中国大陆外)
    private JPanel messagePanel = null; // 备注
    private JPanel buttonPanel = null; // 主按钮

    // 按钮
    private JButton submitButton = null;
    private JButton cancelButton = null;

    // 标签
    private JLabel instructionLabel = null;
    private JLabel clientCodeLabel = null;
    private JLabel beneficiaryNameLabel = null;
    private JLabel bankBeneficiaryNameLabel = null;
    private JLabel amountLabel = null;
    private JLabel currencyLabel = null;
    private JLabel bankNameChLabel = null;
    private JLabel bankNameEnLabel = null;
    private JLabel bankAccountLabel = null;

    // 文本框
    private JTextField cltCodeField = null; // 客户代码
    private JTextField benNameField = null; // 英文姓名
    private JTextField bankBenNameField = null; // 收款人名称
    private JTextField amountField = null; // 金额
    /**
     * Created with the instance rather than by a lazy getter, so setMaxAmount can write its text
     * whenever it is called. Its visible text is the localized maximum written by setMaxAmount.
     */
    private final JLabel maxAmountLabel = new JLabel();
    private JTextField bankNameChField = null; // 开户银行名称(中)
    private JTextField bankNameEnField = null; // 开户银行名称(英)
    private JTextField bankAccNoField = null; // 账户号码

    // 银行地址(除香港外)标签
    private JLabel countryLabel = null;
    private JLabel districtLabel = null;
    private JLabel cityLabel = null;
    private JLabel branchLabel = null;
    /**
     * Two one-space labels placed under the branch label, so the address panel gets six rows
     * instead of four. They have no text of their own and no matching fields.
     */
    private final JLabel blankLabel1 = new JLabel(" ");
    private final JLabel blankLabel2 = new JLabel(" ");

    // 银行地址(除香港外) 文本框
    private JTextField countryField = null;
    private JTextField districtField = null;
    private JTextField cityField = null;
    private JTextField branchField = null;

    // 银行信息(除中国大陆外)标签
    private JLabel ibanLabel = null;
    private JLabel benSwiftLabel = null;
    private JLabel intBankLabel = null;
    private JLabel intSwiftLabel = null;

    // 银行信息(除中国大陆外) 文本框
    private JTextField ibanField = null;
    private JTextField benSwiftField = null;
    private JTextField intBankField = null;
    private JTextField intSwiftField = null;

    // 联系方式
    private JScrollPane contactScrollPane = null;
    private JTextArea contactArea = null;
    private JLabel contactReminderLabel = null;

    // 备注
    private JScrollPane messageScrollPane = null;
    private JTextArea messageArea = null;
    private JLabel messageReminderLabel = null;

    // 接收方币别
    private static final String CURRENCY_RMB = "RMB";
    private static final String CURRENCY_USD = "USD";
    private static final String CURRENCY_HKD = "HKD";
    /**
     * Created in the constructor before initDialog, because each currency radio button registers
     * it as a property change listener while the panels are built.
     */
    private MessageBinder currencyListener; // 本地化
    private JLabel receivingCurrencyLabel = null; // 标签
    private JPanel currencyPanel = null; // 单选按钮面板
    /**
     * The three buttons are grouped in getCurrencyPanel, so at most one can be selected.
     * buildMarginOutVo turns the selected button into outCcy, and with none selected outCcy is
     * null.
     */
    private JRadioButton rmbRadio = null;
    private JRadioButton usdRadio = null;
    private JRadioButton hkdRadio = null;

    // 设置提供者
    private final StationSettings keyProvider;

    // 服务
    private final ClientCache clientService;
    /**
     * fundService delivers available-fund updates to onClientUpdated once the constructor
     * registers this dialog, and it answers the one-time lookup in loadMaxAmount. clientService
     * supplies the client at construction and the per-company client lookup in isAuthorized.
     */
    private final ClientCompanyService fundService;

    // 转出款模板
    private final MarginOutVo marginOutTemplate;

    /**
     * 需要被编辑的转出款 <br>
     * 有该数据时，使用该数据中保存的数据 <br>
     * 没有，则使用基本资料 或 转出款模板 中保存的数据(如存在)
     */
    private final MarginOutVo existingMarginOut;

    // 客户
    private final ClientVo client;

    // 最大金额
    protected BigDecimal maxAmount = new BigDecimal("0.00");

    /**
     * 构造函数
     */
    public MarginOutDialog2(Frame frame, MessageSourceAccessor messages, StationSettings keyProvider, OrderService appContext,
            ClientCache clientService, ClientCompanyService fundService, MarginOutVo existingMarginOut) {
        // The order below matters. client and marginOutTemplate are set before initDialog because
        // the field getters it triggers read them, and currencyListener must exist before the
        // radio buttons register it. loadMaxAmount then replaces the 0.00 maximum shown while the
        // panels were built. showReminder comes last, and because JOptionPane blocks, the
        // constructor returns only after the reminder is closed.
        super(frame, messages, appContext);

        /**
         * 设置设置提供者
         */
        this.keyProvider = keyProvider;

        /**
         * 设置父级界面
         */
        this.frame = frame;

        /**
         * 设置服务
         */
        this.clientService = clientService;
        this.fundService = fundService;

        /**
         * 注册更新监听
         */
        if (appContext.getUserType().equals(ClientEventSource.CLIENT.getCode())) {
            // Only the CLIENT and AE user types register for updates, each under its own event
            // source. For any other user type the dialog receives no fund updates.
            this.fundService.addListener(ClientEventSource.CLIENT, this);
        } else if (appContext.getUserType().equals(ClientEventSource.AE.getCode())) {
            this.fundService.addListener(ClientEventSource.AE, this);
        }

        /**
         * 设置需要被编辑的转出款
         */
        this.existingMarginOut = existingMarginOut;

        // 获取客户Code
        String clientCode = appContext.getClientCode();

        // 获取客户
        this.client = this.clientService.getClient(clientCode);

        // 获取转出款模板
        this.marginOutTemplate = appContext.getSettings().getMarginOutTemplate(clientCode);

        // 实例化本地化
        this.currencyListener = new MessageBinder(messages);

        // 初始化显示
        this.initDialog();

        // 显示最大可用额度
        this.loadMaxAmount(appContext.getUserType());

        // 显示填写指示信息
        this.showReminder();
    }

    /**
     * 初始化显示
     */
    private void initDialog() {
        this.setTitle("Margin Out");
        // The placeholder title set just above is replaced in both branches. When editing, the
        // title message takes the request's ref as its one argument, and concatenating it with an
        // empty string turns the ref into text whatever its type.
        if (existingMarginOut != null) {
            this.setTitle(messages.getMessage("title.modify.margin.out", new String[] { "" + existingMarginOut.getRef() }, getLocale()));
        } else {
            this.setTitle(messages.getMessage("title.add.margin.out", getLocale()));
        }

        // Modal, so the caller that shows the dialog waits until the dialog is closed by cancel,
        // by a confirmed save, or by the window itself.
        this.setModal(true);
        this.setResizable(false);
        this.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
        this.setMinimumSize(new Dimension(dialogWidth, dialogHeight));
        this.setBounds(new Rectangle(0, 0, dialogWidth, dialogHeight));
        // Setting the content pane calls getMainPanel, which builds every sub-panel and field
        // through the lazy getters. Those getters read client, existingMarginOut and
        // marginOutTemplate, so these must already be set.
        this.setContentPane(this.getMainPanel());
        this.finishInit();
    }

    /**
     * 显示转出款填写指示信息
     */
    private void showReminder() {
        int messageType = JOptionPane.PLAIN_MESSAGE;
        String title = messages.getMessage("general.title.warm.reminder", getLocale()); // 标题：友情提示
        // The reminder text comes from a key supplied by keyProvider, so its wording depends on
        // the station settings. The result of the single OK button is ignored.
        String reminder = messages.getMessage(keyProvider.getMarginOutReminderKey(), getLocale());
        String ok = messages.getMessage("option.ok", getLocale());
        this.showOption(messageType, title, reminder, new String[] { ok }, ok);
    }

    /**
     * 显示转出款内容确认
     */
    private void showVerification() {
        int messageType = JOptionPane.PLAIN_MESSAGE;
        String title = messages.getMessage("title.verification", getLocale()); // 标题：请核对内容

        // Builds the request from the current inputs. onSubmit reaches this only after every check
        // has passed, including the numeric amount check.
        MarginOutVo marginOut = this.buildMarginOutVo();

        // Uses the same pattern as the amount field, with grouping commas and exactly two
        // decimals: 1234.5 is shown as 1,234.50.
        String amount = new DecimalFormat("#,##0.00").format(marginOut.getAmt()); // 转出金额

        // Joins the four address parts with single spaces, uses an empty string for each blank
        // part, and trims only the ends. Example: country China, a blank district, city Beijing
        // and a blank branch give "China  Beijing", keeping two inner spaces. For a Hong Kong
        // client all four parts are empty, so the address is empty.
        String address = StringUtils.isNotBlank(marginOut.getCountry()) ? marginOut.getCountry() : "";
        address += " " + (StringUtils.isNotBlank(marginOut.getDistrict()) ? marginOut.getDistrict() : "");
        address += " " + (StringUtils.isNotBlank(marginOut.getCity()) ? marginOut.getCity() : "");
        address += " " + (StringUtils.isNotBlank(marginOut.getBranch()) ? marginOut.getBranch() : "");
        address = address.trim();

        // Optional bank details fall back to "---", so the summary shows a marker instead of an
        // empty slot.
        String iban = StringUtils.isNotBlank(marginOut.getBenIban()) ? marginOut.getBenIban() : "---";
        String benSwift = StringUtils.isNotBlank(marginOut.getBenSwift()) ? marginOut.getBenSwift() : "---";
        String intBank = StringUtils.isNotBlank(marginOut.getIntBankName()) ? marginOut.getIntBankName() : "---";
        String intSwift = StringUtils.isNotBlank(marginOut.getIntSwift()) ? marginOut.getIntSwift() : "---";
        // Newlines in the remark are replaced with <br> tags before it enters the summary, and a
        // blank remark shows "---". The fifteen arguments below fill placeholders {0} to {14} of
        // the summary pattern in the order listed, so reordering them changes what each
        // placeholder shows.
        String message = StringUtils.isNotBlank(marginOut.getMessage()) ? marginOut.getMessage().replaceAll("\n", "<br>") : "---";

        // 包含接收币别的消息
        String content = messages.getMessage("message.margin.out.verification.with.receiving.currency", new String[] { 
                // 客户代码, 收款人姓名, 英文姓名
                marginOut.getCltCode(), marginOut.getBenName(), marginOut.getBankBenName(),
                // 币别, 转出金额, 接收币别
                marginOut.getCcy(), amount, marginOut.getOutCcy(),
                // 开户银行名称(中), 开户银行名称(英), 账户号码
                marginOut.getBenBankNameCh(), marginOut.getBenBankNameEn(), marginOut.getBenBankAccNo(),
                // 银行地址, 收款人swift code，银行代码，中转swift code
                address, iban, benSwift, intBank, intSwift, 
                // 备注
                message }, getLocale());
        
        // 调整按钮信息
        String buttonText0 = messages.getMessage("button.modify", getLocale()); // 按钮：检查
        String buttonText1 = messages.getMessage("button.confirm", getLocale()); // 按钮：正确
        String buttonText2 = messages.getMessage("button.confirm.and.save.as.template", getLocale()); // 按钮：确认信息，并保存为模板
        // 提示选项：0 检查，1 正确，2 确认信息，并保存为模板。
        int option = this.showOption(messageType, title, content, new String[] { buttonText0, buttonText1, buttonText2 },
                buttonText0);
        // showOption returns the index of the chosen button: 0 is modify, 1 is confirm, and 2 is
        // confirm and save as template. JOptionPane returns -1 when the box is closed. Both 0 and
        // -1 fall through the switch, which leaves the form open for edits. Option 2 saves the
        // request, which disposes the form, and then saves the template from the same inputs.
        switch (option) {
        case 1:
            saveMarginOut(); // 客户确认正确
            break;
        case 2:
            saveMarginOut(); // 客户确认正确
            saveTemplate(); // 保存为模板
            break;
        }
    }

    /**
     * 显示主面板
     */
    private JPanel getMainPanel() {
        // A two-column grid with five rows: the instruction across both columns, account info
        // beside bank address, contact beside bank info, remarks across both, then the buttons.
        // Building the account panel calls setMaxAmount, which creates the submit button before
        // the button panel adds it. The lazy getter makes both uses the same button.
        if (this.mainPanel == null) {
            // ++++面板约束++++
            // 指示信息
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.gridwidth = 2; // 定义站两列
            constraints1.fill = GridBagConstraints.HORIZONTAL;
            constraints1.anchor = GridBagConstraints.NORTHWEST;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.weightx = 2;

            // 客户个人资料
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 1;
            constraints2.fill = GridBagConstraints.BOTH;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.weightx = 1;

            // 银行地址【中国大陆/新西兰/台湾海外】(隐藏 和 显示)
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 1;
            constraints3.gridy = 1;
            constraints3.fill = GridBagConstraints.BOTH;
            constraints3.insets = new Insets(2, 2, 2, 2);
            constraints3.weightx = 1;

            // 联系方式(隐藏 和 显示)
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.gridy = 2;
            constraints4.fill = GridBagConstraints.BOTH;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.weightx = 1;

            // 银行信息(除中国大陆外)(隐藏 和 显示)
            GridBagConstraints constraints5 = new GridBagConstraints();
            constraints5.gridx = 1;
            constraints5.gridy = 2;
            constraints5.fill = GridBagConstraints.BOTH;
            constraints5.insets = new Insets(2, 2, 2, 2);
            constraints5.weightx = 1;

            // 备注
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 0;
            constraints6.gridy = 3;
            constraints6.gridwidth = 2; // 定义战两列
            constraints6.fill = GridBagConstraints.BOTH;
            constraints6.insets = new Insets(2, 2, 2, 2);
            // The remark row is the only one with weighty, so all spare height in the dialog goes
            // to the remark area while the other rows keep their preferred heights.
            constraints6.weighty = 1;
            constraints6.weightx = 2;

            // 主按钮
            GridBagConstraints constraints7 = new GridBagConstraints();
            constraints7.gridx = 0;
            constraints7.gridy = 4;
            constraints7.gridwidth = 2; // 定义战两列
            constraints7.fill = GridBagConstraints.HORIZONTAL;
            constraints7.insets = new Insets(2, 2, 2, 2);
            constraints7.weightx = 2;

            // 生成总体面板
            this.mainPanel = new JPanel();
            this.mainPanel.setLayout(new GridBagLayout());

            // 总体面板填充子面板
            this.mainPanel.add(this.getInstructionPanel(), constraints1); // 指示信息
            this.mainPanel.add(this.getAccountInfoPanel(), constraints2); // 客户个人资料
            this.mainPanel.add(this.getBankAddressPanel(), constraints3); // 银行地址
            this.mainPanel.add(this.getContactPanel(), constraints4); // 联系方式
            this.mainPanel.add(this.getBankInfoPanel(), constraints5); // 银行信息
            this.mainPanel.add(this.getMessagePanel(), constraints6); // 备注
            this.mainPanel.add(this.getButtonPanel(), constraints7); // 主按钮
        }
        return this.mainPanel;
    }

    /**
     * 指示信息
     */
    private JPanel getInstructionPanel() {
        if (instructionPanel == null) {
            // 定位
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridy = 0;
            constraints1.gridx = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.weightx = 1;
            constraints1.weighty = 1;
            constraints1.fill = GridBagConstraints.HORIZONTAL;

            String infomessage = messages.getMessage("label.fund.withdrawal.instruction", this.getLocale());
            this.instructionLabel = new JLabel();
            // The English text is replaced at once by the localized instruction. Every label,
            // button and border title in this dialog follows the same placeholder-then-message
            // pattern, and only the localized text stays visible.
            this.instructionLabel.setText("Instruction");
            this.instructionLabel.setText(infomessage);

            this.instructionPanel = new JPanel();
            this.instructionPanel.setLayout(new GridBagLayout());
            this.instructionPanel.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                    Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.instructionPanel.add(this.instructionLabel, constraints1);
        }
        return this.instructionPanel;
    }

    /**
     * 客户个人资料
     */
    private JPanel getAccountInfoPanel() {
        // A four-column grid. Labels sit in column 0 and values span columns 1 to 3, except in row
        // 3, where the currency code, the amount field and the maximum label take columns 1, 2 and
        // 3. Row 4 holds the receiving-currency choice, and rows 5 to 7 hold the bank names and
        // the account number.
        if (accountInfoPanel == null) {
            // 左边文本
            // 客户代码
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.anchor = GridBagConstraints.NORTHWEST;
            // 英文姓名
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 1;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.anchor = GridBagConstraints.NORTHWEST;
            // 收款人名称
            GridBagConstraints constraints5 = new GridBagConstraints();
            constraints5.gridx = 0;
            constraints5.gridy = 2;
            constraints5.insets = new Insets(2, 2, 2, 2);
            constraints5.anchor = GridBagConstraints.NORTHWEST;
            // 金额
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 0;
            constraints6.gridy = 3;
            constraints6.insets = new Insets(2, 2, 2, 2);
            constraints6.anchor = GridBagConstraints.NORTHWEST;
            // 币别
            GridBagConstraints constraints7 = new GridBagConstraints();
            constraints7.gridx = 1;
            constraints7.gridy = 3;
            constraints7.insets = new Insets(2, 2, 2, 2);
            constraints7.anchor = GridBagConstraints.NORTHWEST;
            // 最大金额
            GridBagConstraints constraints13 = new GridBagConstraints();
            constraints13.gridx = 3;
            constraints13.gridy = 3;
            constraints13.insets = new Insets(2, 2, 2, 2);
            constraints13.anchor = GridBagConstraints.NORTHWEST;
            // 开户银行名称(中)
            GridBagConstraints constraints8 = new GridBagConstraints();
            constraints8.gridx = 0;
            constraints8.gridy = 5;
            constraints8.insets = new Insets(2, 2, 2, 2);
            constraints8.anchor = GridBagConstraints.NORTHWEST;
            // 开户银行名称(英)
            GridBagConstraints constraints9 = new GridBagConstraints();
            constraints9.gridx = 0;
            constraints9.gridy = 6;
            constraints9.insets = new Insets(2, 2, 2, 2);
            constraints9.anchor = GridBagConstraints.NORTHWEST;
            // 账户号码
            GridBagConstraints constraints10 = new GridBagConstraints();
            constraints10.gridx = 0;
            constraints10.gridy = 7;
            constraints10.insets = new Insets(2, 2, 2, 2);
            constraints10.anchor = GridBagConstraints.NORTHWEST;

            // 右边文本
            // 客户代码
            GridBagConstraints constraints11 = new GridBagConstraints();
            constraints11.gridx = 1;
            constraints11.gridy = 0;
            constraints11.gridwidth = 3; // 定义占3列
            constraints11.weightx = 1;
            constraints11.insets = new Insets(2, 2, 2, 2);
            constraints11.fill = GridBagConstraints.HORIZONTAL;
            // 英文姓名
            GridBagConstraints constraints12 = new GridBagConstraints();
            constraints12.gridx = 1;
            constraints12.gridy = 1;
            constraints12.gridwidth = 3; // 定义占3列
            constraints12.weightx = 1;
            constraints12.insets = new Insets(2, 2, 2, 2);
            constraints12.fill = GridBagConstraints.HORIZONTAL;
            // 收款人名称
            GridBagConstraints constraints14 = new GridBagConstraints();
            constraints14.gridx = 1;
            constraints14.gridy = 2;
            constraints14.gridwidth = 3; // 定义占3列
            constraints14.weightx = 1;
            constraints14.insets = new Insets(2, 2, 2, 2);
            constraints14.fill = GridBagConstraints.HORIZONTAL;
            // 金额
            GridBagConstraints constraints15 = new GridBagConstraints();
            constraints15.gridx = 2;
            constraints15.gridy = 3;
            constraints15.weightx = 1;
            constraints15.insets = new Insets(2, 2, 2, 2);
            constraints15.fill = GridBagConstraints.HORIZONTAL;
            // 开户银行名称(中)
            GridBagConstraints constraints18 = new GridBagConstraints();
            constraints18.gridx = 1;
            constraints18.gridy = 5;
            constraints18.gridwidth = 3; // 定义占3列
            constraints18.weightx = 1;
            constraints18.insets = new Insets(2, 2, 2, 2);
            constraints18.fill = GridBagConstraints.HORIZONTAL;
            // 开户银行名称(英)
            GridBagConstraints constraints19 = new GridBagConstraints();
            constraints19.gridx = 1;
            constraints19.gridy = 6;
            constraints19.gridwidth = 3; // 定义占3列
            constraints19.weightx = 1;
            constraints19.insets = new Insets(2, 2, 2, 2);
            constraints19.fill = GridBagConstraints.HORIZONTAL;
            // 账户号码
            GridBagConstraints constraints20 = new GridBagConstraints();
            constraints20.gridx = 1;
            constraints20.gridy = 7;
            constraints20.gridwidth = 3; // 定义占3列
            constraints20.weightx = 1;
            constraints20.insets = new Insets(2, 2, 2, 2);
            constraints20.fill = GridBagConstraints.HORIZONTAL;

            // 接收方币别
            // 标签
            GridBagConstraints constraints22 = new GridBagConstraints();
            constraints22.gridx = 0;
            constraints22.gridy = 4;
            constraints22.insets = new Insets(2, 2, 2, 2);
            constraints22.anchor = GridBagConstraints.NORTHWEST;
            // 单选按钮
            GridBagConstraints constraints23 = new GridBagConstraints();
            constraints23.gridx = 1;
            constraints23.gridy = 4;
            constraints23.gridwidth = 3; // 定义占3列
            constraints23.insets = new Insets(2, 2, 2, 2);
            constraints23.fill = GridBagConstraints.HORIZONTAL;
            
            String nametext = messages.getMessage("label.client.code", this.getLocale());
            this.clientCodeLabel = new JLabel();
            this.clientCodeLabel.setText("Client Code");
            this.clientCodeLabel.setText(nametext);

            nametext = messages.getMessage("label.beneficiary.name", this.getLocale());
            this.beneficiaryNameLabel = new JLabel();
            this.beneficiaryNameLabel.setText("Beneficiary Name");
            this.beneficiaryNameLabel.setText(nametext);

            // 收款人名称
            nametext = messages.getMessage("label.bank.beneficiary.name", this.getLocale());
            this.bankBeneficiaryNameLabel = new JLabel();
            this.bankBeneficiaryNameLabel.setText("Bank Beneficiary Name");
            this.bankBeneficiaryNameLabel.setText(nametext);

            // 金额
            nametext = messages.getMessage("label.amount", this.getLocale());
            this.amountLabel = new JLabel();
            this.amountLabel.setText("Amount");
            this.amountLabel.setText(nametext);

            // 币别
            this.currencyLabel = new JLabel();
            // The account currency next to the amount comes from the edited request, or for a new
            // request from the client record. buildMarginOutVo picks ccy the same way, so the
            // label and the saved value agree.
            if (this.existingMarginOut != null) {
                // 修改转出款
                this.currencyLabel.setText(existingMarginOut.getCcy());
            } else {
                // 添加转出款
                this.currencyLabel.setText(client.getCcy());
            }
            
            // 最大可用金额
            this.maxAmountLabel.setText("(max. amount)");
            // The text written here is overwritten by setMaxAmount on the next line. That call
            // shows the formatted maximum, 0.00 at this point, and disables submit until a
            // positive amount arrives.
            this.maxAmountLabel.setText(nametext);
            this.setMaxAmount(this.maxAmount);

            // 开户银行名称(中)
            nametext = messages.getMessage("label.name.of.beneficiary.bank.chinese", this.getLocale());
            this.bankNameChLabel = new JLabel();
            this.bankNameChLabel.setText("Name of Beneficiary Bank (C)");
            this.bankNameChLabel.setText(nametext);

            // 开户银行名称(英)
            nametext = messages.getMessage("label.name.of.beneficiary.bank.english", this.getLocale());
            this.bankNameEnLabel = new JLabel();
            this.bankNameEnLabel.setText("Name of Beneficiary Bank (E)");
            this.bankNameEnLabel.setText(nametext);

            // 账户号码
            nametext = messages.getMessage("label.bank.account.no", this.getLocale());
            this.bankAccountLabel = new JLabel();
            this.bankAccountLabel.setText("Bank A/C No.");
            this.bankAccountLabel.setText(nametext);

            String title = messages.getMessage("title.account.info", this.getLocale());
            this.accountInfoPanel = new JPanel();
            this.accountInfoPanel.setLayout(new GridBagLayout());
            this.accountInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "Account Info", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.accountInfoPanel.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.accountInfoPanel.add(this.clientCodeLabel, constraints1); // 客户代码
            this.accountInfoPanel.add(this.beneficiaryNameLabel, constraints2); // 英文姓名
            this.accountInfoPanel.add(this.bankBeneficiaryNameLabel, constraints5); // 收款人名称
            this.accountInfoPanel.add(this.amountLabel, constraints6); // 金额
            this.accountInfoPanel.add(this.currencyLabel, constraints7); // 币别
            this.accountInfoPanel.add(this.bankNameChLabel, constraints8); // 开户银行名称(中)
            this.accountInfoPanel.add(this.bankNameEnLabel, constraints9); // 开户银行名称(英)
            this.accountInfoPanel.add(this.bankAccountLabel, constraints10); // 账户号码
            this.accountInfoPanel.add(this.maxAmountLabel, constraints13); // 最大金额
            this.accountInfoPanel.add(this.getCltCodeField(), constraints11); // 客户代码
            this.accountInfoPanel.add(this.getBenNameField(), constraints12); // 英文姓名
            this.accountInfoPanel.add(this.getBankBenNameField(), constraints14); // 收款人名称
            this.accountInfoPanel.add(this.getAmountField(), constraints15); // 金额
            this.accountInfoPanel.add(this.getBankNameChField(), constraints18); // 开户银行名称(中)
            this.accountInfoPanel.add(this.getBankNameEnField(), constraints19); // 开户银行名称(英)
            this.accountInfoPanel.add(this.getBankAccNoField(), constraints20); // 账户号码

            // 接收方币别
            // 标签
            String message = messages.getMessage("label.receiving.currency", this.getLocale());
            this.receivingCurrencyLabel = new JLabel();
            this.receivingCurrencyLabel.setText("Receiving Currency");
            this.receivingCurrencyLabel.setText(message);
            this.accountInfoPanel.add(this.receivingCurrencyLabel, constraints22);
            // 单选按钮
            this.accountInfoPanel.add(this.getCurrencyPanel(), constraints23);
        }
        return this.accountInfoPanel;
    }

    /**
     * 银行信息(除中国大陆外)
     */
    private JPanel getBankInfoPanel() {
        // Four label and field rows: IBAN, beneficiary SWIFT, intermediary bank and intermediary
        // SWIFT. Only the beneficiary SWIFT field is ever checked, and only for New Zealand,
        // Taiwan and overseas locations, where it can stand in for a complete address.
        if (this.bankInfoPanel == null) {
            // 左边标签
            // IBAN of Beneficiary (for Europe)
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.anchor = GridBagConstraints.NORTHWEST;
            // SWIFT Code of Beneficiary Bank
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 1;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.anchor = GridBagConstraints.NORTHWEST;
            // Intermediary Bank
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.gridy = 2;
            constraints4.insets = new Insets(2, 2, 2, 2);
            constraints4.anchor = GridBagConstraints.NORTHWEST;
            // SWIFT Code of Intermediary Bank
            GridBagConstraints constraints5 = new GridBagConstraints();
            constraints5.gridx = 0;
            constraints5.gridy = 3;
            constraints5.insets = new Insets(2, 2, 2, 2);
            constraints5.anchor = GridBagConstraints.NORTHWEST;

            // 右边文本框
            // IBAN of Beneficiary (for Europe)
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 1;
            constraints6.gridy = 0;
            constraints6.weightx = 1;
            constraints6.insets = new Insets(2, 2, 2, 2);
            constraints6.fill = GridBagConstraints.HORIZONTAL;
            // SWIFT Code of Beneficiary Bank
            GridBagConstraints constraints7 = new GridBagConstraints();
            constraints7.gridx = 1;
            constraints7.gridy = 1;
            constraints7.weightx = 1;
            constraints7.insets = new Insets(2, 2, 2, 2);
            constraints7.fill = GridBagConstraints.HORIZONTAL;
            // Intermediary Bank
            GridBagConstraints constraints9 = new GridBagConstraints();
            constraints9.gridx = 1;
            constraints9.gridy = 2;
            constraints9.weightx = 1;
            constraints9.insets = new Insets(2, 2, 2, 2);
            constraints9.fill = GridBagConstraints.HORIZONTAL;
            // SWIFT Code of Intermediary Bank
            GridBagConstraints constraints10 = new GridBagConstraints();
            constraints10.gridx = 1;
            constraints10.gridy = 3;
            constraints10.weightx = 1;
            constraints10.insets = new Insets(2, 2, 2, 2);
            constraints10.fill = GridBagConstraints.HORIZONTAL;

            // IBAN of Beneficiary (for Europe)
            String message = messages.getMessage("label.iban.of.beneficiary.for.europe", this.getLocale());
            this.ibanLabel = new JLabel();
            this.ibanLabel.setText("IBAN of Beneficiary (for Europe)");
            this.ibanLabel.setText(message);

            // SWIFT Code of Beneficiary Bank
            message = messages.getMessage("label.swift.code.of.beneficiary.bank", this.getLocale());
            this.benSwiftLabel = new JLabel();
            this.benSwiftLabel.setText("SWIFT Code of Beneficiary Bank");
            this.benSwiftLabel.setText(message);

            // Intermediary Bank
            message = messages.getMessage("label.intermediary.bank", this.getLocale());
            this.intBankLabel = new JLabel();
            this.intBankLabel.setText("Intermediary Bank");
            this.intBankLabel.setText(message);

            // SWIFT Code of Intermediary Bank
            message = messages.getMessage("label.swift.code.of.intermediary.bank", this.getLocale());
            this.intSwiftLabel = new JLabel();
            this.intSwiftLabel.setText("SWIFT Code of Intermediary Bank");
            this.intSwiftLabel.setText(message);

            String title = messages.getMessage("title.bank.info", this.getLocale());
            this.bankInfoPanel = new JPanel();
            this.bankInfoPanel.setLayout(new GridBagLayout());
            this.bankInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "Bank Info", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.bankInfoPanel.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.bankInfoPanel.add(this.ibanLabel, constraints1); // IBAN of Beneficiary (for Europe)
            this.bankInfoPanel.add(this.benSwiftLabel, constraints2); // SWIFT Code of Beneficiary Bank
            this.bankInfoPanel.add(this.intBankLabel, constraints4); // Intermediary Bank
            this.bankInfoPanel.add(this.intSwiftLabel, constraints5); // SWIFT Code of Intermediary Bank
            this.bankInfoPanel.add(this.getIbanField(), constraints6); // IBAN of Beneficiary (for Europe)
            this.bankInfoPanel.add(this.getBenSwiftField(), constraints7); // SWIFT Code of Beneficiary Bank
            this.bankInfoPanel.add(this.getIntBankField(), constraints9); // Intermediary Bank
            this.bankInfoPanel.add(this.getIntSwiftField(), constraints10); // SWIFT Code of Intermediary Bank
        }
        return this.bankInfoPanel;
    }

    /**
     * 银行地址【中国大陆/新西兰/台湾海外】
     */
    private JPanel getBankAddressPanel() {
        // Labels and fields for country, province or district, city and branch. getChinaChecks
        // requires all four, getOtherChecks requires all four or the beneficiary SWIFT code, and
        // the Hong Kong checks ignore them.
        if (this.bankAddressPanel == null) {

            // 左边标签
            // 国家
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.anchor = GridBagConstraints.NORTHWEST;
            constraints1.insets = new Insets(2, 2, 2, 2);
            // 省/州/市
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 0;
            constraints2.gridy = 1;
            constraints2.anchor = GridBagConstraints.NORTHWEST;
            constraints2.insets = new Insets(2, 2, 2, 2);
            // 城市
            GridBagConstraints constraints3 = new GridBagConstraints();
            constraints3.gridx = 0;
            constraints3.gridy = 2;
            constraints3.anchor = GridBagConstraints.NORTHWEST;
            constraints3.insets = new Insets(2, 2, 2, 2);
            // 分行名称
            GridBagConstraints constraints4 = new GridBagConstraints();
            constraints4.gridx = 0;
            constraints4.gridy = 3;
            constraints4.anchor = GridBagConstraints.NORTHWEST;
            constraints4.insets = new Insets(2, 2, 2, 2);

            // 用于填充
            // 空
            GridBagConstraints constraints5 = new GridBagConstraints();
            constraints5.gridx = 0;
            constraints5.gridy = 4;
            constraints5.insets = new Insets(2, 2, 2, 2);
            constraints5.anchor = GridBagConstraints.NORTHWEST;
            // 空
            GridBagConstraints constraints6 = new GridBagConstraints();
            constraints6.gridx = 0;
            constraints6.gridy = 5;
            constraints6.insets = new Insets(2, 2, 2, 2);
            constraints6.anchor = GridBagConstraints.NORTHWEST;

            // 右边文本
            // 国家
            GridBagConstraints constraints7 = new GridBagConstraints();
            constraints7.gridx = 1;
            constraints7.gridy = 0;
            constraints7.weightx = 1;
            constraints7.insets = new Insets(2, 2, 2, 2);
            constraints7.fill = GridBagConstraints.HORIZONTAL;
            // 省/州/市
            GridBagConstraints constraints8 = new GridBagConstraints();
            constraints8.gridx = 1;
            constraints8.gridy = 1;
            constraints8.weightx = 1;
            constraints8.insets = new Insets(2, 2, 2, 2);
            constraints8.fill = GridBagConstraints.HORIZONTAL;
            // 城市
            GridBagConstraints constraints9 = new GridBagConstraints();
            constraints9.gridx = 1;
            constraints9.gridy = 2;
            constraints9.weightx = 1;
            constraints9.insets = new Insets(2, 2, 2, 2);
            constraints9.fill = GridBagConstraints.HORIZONTAL;
            // 分行名称
            GridBagConstraints constraints10 = new GridBagConstraints();
            constraints10.gridx = 1;
            constraints10.gridy = 3;
            constraints10.weightx = 1;
            constraints10.insets = new Insets(2, 2, 2, 2);
            constraints10.fill = GridBagConstraints.HORIZONTAL;

            // 国家
            String tipmessage = messages.getMessage("label.country", this.getLocale());
            this.countryLabel = new JLabel();
            this.countryLabel.setText("Country");
            this.countryLabel.setText(tipmessage);

            // 省/区/地区/州
            tipmessage = messages.getMessage("label.province.district", this.getLocale());
            this.districtLabel = new JLabel();
            this.districtLabel.setText("Province / District");
            this.districtLabel.setText(tipmessage);

            // 城市
            tipmessage = messages.getMessage("label.city", this.getLocale());
            this.cityLabel = new JLabel();
            this.cityLabel.setText("City");
            this.cityLabel.setText(tipmessage);

            // 分行名称
            tipmessage = messages.getMessage("label.branch", this.getLocale());
            this.branchLabel = new JLabel();
            this.branchLabel.setText("Branch");
            this.branchLabel.setText(tipmessage);

            String title = messages.getMessage("title.bank.address", this.getLocale());
            this.bankAddressPanel = new JPanel();
            this.bankAddressPanel.setLayout(new GridBagLayout());
            this.bankAddressPanel.setBorder(BorderFactory.createTitledBorder(null, "Bank Address", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.bankAddressPanel.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.bankAddressPanel.add(this.countryLabel, constraints1); // 国家
            this.bankAddressPanel.add(this.districtLabel, constraints2); // 省/州/市
            this.bankAddressPanel.add(this.cityLabel, constraints3); // 城市
            this.bankAddressPanel.add(this.branchLabel, constraints4); // 分行名称
            this.bankAddressPanel.add(this.blankLabel1, constraints5); // 空
            this.bankAddressPanel.add(this.blankLabel2, constraints6); // 空
            this.bankAddressPanel.add(this.getCountryField(), constraints7); // 国家
            this.bankAddressPanel.add(this.getDistrictField(), constraints8); // 省/州/市
            this.bankAddressPanel.add(this.getCityField(), constraints9); // 城市
            this.bankAddressPanel.add(this.getBranchField(), constraints10); // 分行名称
        }
        return this.bankAddressPanel;
    }

    /**
     * 联系方式
     */
    private JPanel getContactPanel() {
        // The contact text and the reminder label share one row. With weightx 2 and 3, spare width
        // is split between them two parts to three.
        if (this.contactPanel == null) {
            // 联系方式滚动面板
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.fill = GridBagConstraints.BOTH;
            constraints1.weighty = 1; // 多个同时设置时，按照比例
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.weightx = 2; // 多个同时设置时，按照比例

            // 提示标签
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.anchor = GridBagConstraints.NORTHWEST;
            constraints2.gridx = 1;
            constraints2.gridy = 0;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.weightx = 3; // 多个同时设置时，按照比例
            constraints2.weighty = 1; // 多个同时设置时，按照比例
            constraints2.fill = GridBagConstraints.HORIZONTAL;

            String tipmessage = messages.getMessage("label.reminder.contact.no", this.getLocale());
            this.contactReminderLabel = new JLabel();
            this.contactReminderLabel.setText("Contact Nos. reminder.");
            this.contactReminderLabel.setText(tipmessage);

            String title = messages.getMessage("title.contact.no", this.getLocale());
            this.contactPanel = new JPanel();
            this.contactPanel.setLayout(new GridBagLayout());
            this.contactPanel.setBorder(BorderFactory.createTitledBorder(null, "Contact Nos.", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.contactPanel.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.contactPanel.add(this.getContactScrollPane(), constraints1); // 联系方式内容
            this.contactPanel.add(this.contactReminderLabel, constraints2); // 提示标签
        }
        return this.contactPanel;
    }

    /**
     * 备注
     */
    private JPanel getMessagePanel() {
        // The remark scroll pane fills the left cell, and the reminder label sits to its right
        // spanning two rows. With weightx 1 and 2, the label gets twice as much spare width as the
        // remark.
        if (this.messagePanel == null) {
            // 备注内容
            GridBagConstraints constraints1 = new GridBagConstraints();
            constraints1.gridx = 0;
            constraints1.gridy = 0;
            constraints1.weightx = 1;
            constraints1.weighty = 1;
            constraints1.insets = new Insets(2, 2, 2, 2);
            constraints1.fill = GridBagConstraints.BOTH;
            constraints1.anchor = GridBagConstraints.NORTHWEST;

            // 提示标签
            GridBagConstraints constraints2 = new GridBagConstraints();
            constraints2.gridx = 1;
            constraints2.gridy = 0;
            constraints2.gridheight = 2; // 跨两行
            constraints2.weightx = 2;
            constraints2.insets = new Insets(2, 2, 2, 2);
            constraints2.anchor = GridBagConstraints.NORTHWEST;
            constraints2.fill = GridBagConstraints.HORIZONTAL;

            String tipmessage = messages.getMessage("label.reminder.message", this.getLocale());
            this.messageReminderLabel = new JLabel();
            this.messageReminderLabel.setText("Message reminder.");
            this.messageReminderLabel.setText(tipmessage);

            String title = messages.getMessage("title.message2", this.getLocale());
            this.messagePanel = new JPanel();
            this.messagePanel.setLayout(new GridBagLayout());
            this.messagePanel.setBorder(BorderFactory.createTitledBorder(null, "Message", TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.messagePanel.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, Fonts.TITLE_BORDER, new Color(51, 51, 51)));
            this.messagePanel.add(this.getMessageScrollPane(), constraints1); // 备注内容
            this.messagePanel.add(this.messageReminderLabel, constraints2); // 提示标签
        }
        return this.messagePanel;
    }

    /**
     * 主按钮组
     */
    private JPanel getButtonPanel() {
        if (this.buttonPanel == null) {
            // Buttons are laid out left-aligned in order: submit first, then cancel.
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            this.buttonPanel = new JPanel();
            this.buttonPanel.setLayout(flowLayout);
            this.buttonPanel.add(this.getSubmitButton(), null);
            this.buttonPanel.add(this.getCancelButton(), null);
        }
        return this.buttonPanel;
    }

    /**
     * 确认按钮
     */
    private JButton getSubmitButton() {
        // Created once and shared. setMaxAmount enables or disables this same button as the
        // available amount changes, so submit can be pressed only while the maximum is above zero.
        if (this.submitButton == null) {
            this.submitButton = new JButton();
            this.submitButton.setText("Submit");
            String title = messages.getMessage("button.submit", this.getLocale());
            this.submitButton.setText(title);
            this.submitButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // onSubmit runs the checks. Nothing is saved unless the user then confirms in
                    // the summary.
                    MarginOutDialog2.this.onSubmit();
                }
            });
        }
        return this.submitButton;
    }

    /**
     * 取消按钮
     */
    private JButton getCancelButton() {
        if (this.cancelButton == null) {
            this.cancelButton = new JButton();
            this.cancelButton.setText("Cancel");
            String title = messages.getMessage("button.cancel", this.getLocale());
            this.cancelButton.setText(title);
            this.cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Cancel closes the form without saving a request or a template, and all input
                    // is discarded.
                    MarginOutDialog2.this.dispose();
                }
            });
        }
        return this.cancelButton;
    }

    /**
     * 客户代码
     */
    private JTextField getCltCodeField() {
        // Read-only. The code comes from the edited request or, for a new one, from the client
        // record, and buildMarginOutVo copies it back unchanged.
        if (this.cltCodeField == null) {
            this.cltCodeField = new JTextField();
            this.cltCodeField.setEditable(false);
            if (existingMarginOut != null) {
                // 修改转出款
                this.cltCodeField.setText(existingMarginOut.getCltCode());
            } else {
                // 添加转出款
                this.cltCodeField.setText(client.getCltCode());
            }
        }
        return this.cltCodeField;
    }

    /**
     * 英文姓名
     */
    private JTextField getBenNameField() {
        // Read-only. Filled like the client code: from the edited request's name when editing,
        // otherwise from the client record's name.
        if (this.benNameField == null) {
            this.benNameField = new JTextField();
            this.benNameField.setEditable(false);
            if (existingMarginOut != null) {
                // 修改转出款
                this.benNameField.setText(existingMarginOut.getBenName());
            } else {
                // 添加转出款
                this.benNameField.setText(client.getName());
            }
        }
        return this.benNameField;
    }

    /**
     * 收款人名称
     */
    private JTextField getBankBenNameField() {
        if (this.bankBenNameField == null) {
            this.bankBenNameField = new JTextField();
            this.bankBenNameField.setEditable(false); // 不可编辑
            // Filled only when the client lookup returned a value. The bank beneficiary name comes
            // from BankNameResolver for both new and edited requests, unlike the other account
            // fields, which prefer the edited request.
            if (this.client != null) {
                System.out.println("Bank Ben Name: " + BankNameResolver.getBankName(this.client));
                this.bankBenNameField.setText(BankNameResolver.getBankName(this.client));
            }
        }
        return this.bankBenNameField;
    }

    /**
     * 金额
     */
    private JTextField getAmountField() {
        if (this.amountField == null) {
            this.amountField = new JTextField();
            // Empty for a new request, so checkAmount fails until a number is typed. When editing,
            // the stored amount is shown with grouping commas, e.g. 1500 as 1,500.00, and
            // checkAmount and buildMarginOutVo strip the commas before parsing.
            if (existingMarginOut != null) {
                // 修改转出款
                String text = new DecimalFormat("#,##0.00").format(existingMarginOut.getAmt());
                this.amountField.setText(text);
            }
        }
        return this.amountField;
    }

    /**
     * 开户银行名称(中)
     */
    private JTextField getBankNameChField() {
        if (this.bankNameChField == null) {
            this.bankNameChField = new JTextField();
            this.bankNameChField.setEditable(false); // 不能编辑
            // Read-only in both modes. When adding, a blank or missing Chinese bank name becomes
            // an empty string and any other value is trimmed, so "  X Bank " becomes "X Bank".
            if (existingMarginOut != null) {
                // 修改转出款
                this.bankNameChField.setText(existingMarginOut.getBenBankNameCh());
            } else {
                // 添加转出款
                String myStr = StringUtils.isNotBlank(client.getBankNameCh()) ? client.getBankNameCh() : "";
                myStr = myStr.trim(); // 去掉多余空格
                this.bankNameChField.setText(myStr);
            }
        }
        return this.bankNameChField;
    }

    /**
     * 开户银行名称(英)
     */
    private JTextField getBankNameEnField() {
        if (this.bankNameEnField == null) {
            this.bankNameEnField = new JTextField();
            this.bankNameEnField.setEditable(false); // 不能编辑
            // Follows the same rule as the Chinese name: read-only, taken from the edited request,
            // or for a new request the client's English bank name trimmed, with blank turned into
            // an empty string.
            if (existingMarginOut != null) {
                // 修改转出款
                this.bankNameEnField.setText(existingMarginOut.getBenBankNameEn());
            } else {
                // 添加转出款
                String myStr = StringUtils.isNotBlank(client.getBankNameEn()) ? client.getBankNameEn() : "";
                myStr = myStr.trim(); // 去掉多余空格
                this.bankNameEnField.setText(myStr);
            }
        }
        return this.bankNameEnField;
    }

    /**
     * 账户号码
     */
    private JTextField getBankAccNoField() {
        if (this.bankAccNoField == null) {
            this.bankAccNoField = new JTextField();
            this.bankAccNoField.setEditable(false); // 不能编辑
            // Read-only. Unlike the bank names, the account number is copied from the client
            // record without trimming or blank handling.
            if (existingMarginOut != null) {
                // 修改转出款
                this.bankAccNoField.setText(existingMarginOut.getBenBankAccNo());
            } else {
                // 添加转出款
                this.bankAccNoField.setText(client.getBankAccNo());
            }
        }
        return this.bankAccNoField;
    }

    /**
     * 国家
     */
    private JTextField getCountryField() {
        if (this.countryField == null) {
            this.countryField = new JTextField();
            // Hong Kong clients get an empty, read-only country in both modes. When editing, other
            // clients see the stored country. When adding, a non-blank template country wins;
            // otherwise a China or New Zealand bank location gets the localized country name, and
            // Taiwan or overseas clients start with an empty field.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.countryField.setEditable(false);
                } else {
                    this.countryField.setText(existingMarginOut.getCountry());
                }
            } else {
                // 如果是香港地区、先不填写

                if (this.isHongKong()) {
                    this.countryField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String country = marginOutTemplate.getCountry();
                    if (StringUtils.isNotBlank(country)) {
                        // 模板中有保存
                        this.countryField.setText(country);
                    } else {
                        // 如果是中国大陆，默认输入中国
                        String bankLoc = client.getBankLoc();
                        String myStr = null;
                        // Only CHINA_CODE and NEW_ZEALAND_CODE have a default country message. For
                        // other locations the field stays empty and fails checkAddress unless the
                        // user types a country.
                        if (CHINA_CODE.equals(bankLoc)) {
                            myStr = messages.getMessage("general.country.china", this.getLocale());
                            this.countryField.setText(myStr);
                        } else if (NEW_ZEALAND_CODE.equals(bankLoc)) {
                            myStr = messages.getMessage("general.country.new.zealand", this.getLocale());
                            this.countryField.setText(myStr);
                        }
                    }
                    // 如果是台湾与海外，默认不填写
                }
            }
        }
        return this.countryField;
    }

    /**
     * 省/州/市
     */
    private JTextField getDistrictField() {
        if (this.districtField == null) {
            this.districtField = new JTextField();

            // Follows the country rules except that there is no location-based default: a new
            // request takes the template value if it is non-blank, or else stays empty and
            // editable.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.districtField.setEditable(false);
                } else {
                    this.districtField.setText(existingMarginOut.getDistrict());
                }

            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.districtField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String district = marginOutTemplate.getDistrict();
                    if (StringUtils.isNotBlank(district)) {
                        // 模板中有保存
                        this.districtField.setText(district);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }
        }
        return this.districtField;
    }

    /**
     * 城市
     */
    private JTextField getCityField() {
        if (this.cityField == null) {
            this.cityField = new JTextField();
            // Follows the district rules: empty and read-only for Hong Kong, the stored value when
            // editing, and otherwise the template value if it is non-blank.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.cityField.setEditable(false);
                } else {
                    this.cityField.setText(existingMarginOut.getCity());
                }
            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.cityField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String city = marginOutTemplate.getCity();
                    if (StringUtils.isNotBlank(city)) {
                        // 模板中有保存
                        this.cityField.setText(city);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }
        }
        return this.cityField;
    }

    /**
     * 分行名称
     */
    private JTextField getBranchField() {
        if (this.branchField == null) {
            this.branchField = new JTextField();
            // Follows the same rules as district and city. Branch is one of the four fields
            // checkAddress requires.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.branchField.setEditable(false);
                } else {
                    this.branchField.setText(existingMarginOut.getBranch());
                }
            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.branchField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String branch = marginOutTemplate.getBranch();
                    if (StringUtils.isNotBlank(branch)) {
                        // 模板中有保存
                        this.branchField.setText(branch);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }

        }
        return this.branchField;
    }

    /**
     * IBAN of Beneficiary (for Europe)
     */
    private JTextField getIbanField() {
        if (this.ibanField == null) {
            this.ibanField = new JTextField();
            // The four bank-info fields follow the address rules: empty and read-only for Hong
            // Kong, the stored value when editing, and the non-blank template value for a new
            // request.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.ibanField.setEditable(false);
                } else {
                    this.ibanField.setText(existingMarginOut.getBenIban());
                }
            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.ibanField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String benIban = marginOutTemplate.getBenIban();
                    if (StringUtils.isNotBlank(benIban)) {
                        // 模板中有保存
                        this.ibanField.setText(benIban);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }
        }
        return this.ibanField;
    }

    /**
     * SWIFT Code Of Beneficiary Bank
     */
    private JTextField getBenSwiftField() {
        if (this.benSwiftField == null) {
            this.benSwiftField = new JTextField();
            // Follows the IBAN rules. This is the only bank-info field read by checkSwift, so a
            // blank value here together with an incomplete address fails the bank check.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.benSwiftField.setEditable(false);
                } else {
                    this.benSwiftField.setText(existingMarginOut.getBenSwift());
                }
            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.benSwiftField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String benSwift = marginOutTemplate.getBenSwift();
                    if (StringUtils.isNotBlank(benSwift)) {
                        // 模板中有保存
                        this.benSwiftField.setText(benSwift);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }
        }
        return this.benSwiftField;
    }

    /**
     * INTERMEDIARY BANK
     */
    private JTextField getIntBankField() {
        if (this.intBankField == null) {
            this.intBankField = new JTextField();
            // Follows the IBAN rules. It is never checked; a blank value is saved as an empty
            // string and shown as "---" in the summary.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.intBankField.setEditable(false);
                } else {
                    this.intBankField.setText(existingMarginOut.getIntBankName());
                }
            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.intBankField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String intBankName = marginOutTemplate.getIntBankName();
                    if (StringUtils.isNotBlank(intBankName)) {
                        // 模板中有保存
                        this.intBankField.setText(intBankName);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }
        }
        return this.intBankField;
    }

    /**
     * SWIFT Code Of Intermediary Bank
     */
    private JTextField getIntSwiftField() {
        if (this.intSwiftField == null) {
            this.intSwiftField = new JTextField();
            // Follows the IBAN rules. Like the intermediary bank name, it is optional and shown as
            // "---" in the summary when blank.
            if (existingMarginOut != null) {
                // 修改转出款
                if (this.isHongKong()) {
                    this.intSwiftField.setEditable(false);
                } else {
                    this.intSwiftField.setText(existingMarginOut.getIntSwift());
                }
            } else {
                // 如果是香港地区，仅显示，不填写。
                if (this.isHongKong()) {
                    this.intSwiftField.setEditable(false);
                } else {
                    // 如果有输入模板，取模板中的信息
                    String intSwift = marginOutTemplate.getIntSwift();
                    if (StringUtils.isNotBlank(intSwift)) {
                        // 模板中有保存
                        this.intSwiftField.setText(intSwift);
                    }
                    // 如果是台湾或海外，默认不填写、允许填写
                }
            }
        }
        return this.intSwiftField;
    }

    /**
     * 联系方式滚动面板
     */
    private JScrollPane getContactScrollPane() {
        if (this.contactScrollPane == null) {
            this.contactScrollPane = new JScrollPane();
            this.contactScrollPane.setViewportView(this.getContactArea());
        }
        return this.contactScrollPane;
    }

    /**
     * 联系方式内容【不可编辑】
     */
    private JTextArea getContactArea() {
        if (this.contactArea == null) {
            this.contactArea = new JTextArea();
            // Read-only and built once from the client record. Editing a request does not change
            // it, and buildMarginOutVo never reads it, so it only displays the numbers on file.
            this.contactArea.setEditable(false);
            this.contactArea.setBackground(new Color(238, 238, 238));

            String myStr = null;
            String contentStr = "";

            // 显示客户开户的手机号码
            myStr = client.getMobileNo();
            // Each number adds the line "<label> <number>" only when it is non-blank. For example,
            // mobile 123 and office 456 with no home number give two lines in the order mobile,
            // office.
            if (StringUtils.isNotBlank(myStr)) {
                myStr = messages.getMessage("general.text.mobile.no", this.getLocale());
                contentStr += myStr + " " + client.getMobileNo() + "\n";
            }

            // 显示客户开户的家居电话号码
            myStr = client.getHomeNo();
            if (StringUtils.isNotBlank(myStr)) {
                myStr = messages.getMessage("general.text.home.no", this.getLocale());
                contentStr += myStr + " " + client.getHomeNo() + "\n";
            }

            // 显示客户开户的办公电话号码
            myStr = client.getOfficeNo();
            if (StringUtils.isNotBlank(myStr)) {
                myStr = messages.getMessage("general.text.office.no", this.getLocale());
                contentStr += myStr + " " + client.getOfficeNo() + "\n";
            }

            // Trimming removes the newline after the last line. With no numbers at all, the area
            // stays empty.
            contentStr = contentStr.trim(); // 去除多余空格
            this.contactArea.setText(contentStr);
        }
        return this.contactArea;
    }

    /**
     * 备注滚动面板
     */
    private JScrollPane getMessageScrollPane() {
        if (this.messageScrollPane == null) {
            this.messageScrollPane = new JScrollPane();
            this.messageScrollPane.setViewportView(this.getMessageArea());
        }
        return this.messageScrollPane;
    }

    /**
     * 备注内容【可编辑】
     */
    private JTextArea getMessageArea() {
        if (this.messageArea == null) {
            this.messageArea = new JTextArea();
            // The remark is editable. When editing it starts with the stored remark, otherwise
            // with a non-blank template remark, and checkMessage later limits the trimmed text to
            // 50 characters.
            if (this.existingMarginOut != null) {
                // 修改转出款
                this.messageArea.setText(existingMarginOut.getMessage());
            } else {
                // 添加转出款
                // 通过转出款模板获取该转出款信息
                String message = marginOutTemplate.getMessage();
                if (StringUtils.isNotBlank(message)) {
                    // 模板中有保存
                    this.messageArea.setText(message);
                }
            }
        }
        return this.messageArea;
    }

    /**
     * 接收方币别面板
     */
    protected JPanel getCurrencyPanel() {
        if (this.currencyPanel == null) {
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setVgap(0);
            flowLayout.setHgap(0);
            this.currencyPanel = new JPanel();
            this.currencyPanel.setLayout(flowLayout);
            this.currencyPanel.add(this.getRmbRadio(), null);
            this.currencyPanel.add(this.getUsdRadio(), null);
            this.currencyPanel.add(this.getHkdRadio(), null);
            // The ButtonGroup keeps at most one currency selected. The default is chosen after
            // grouping, so selecting it clears any other button; if no rule matches, none is
            // selected and outCcy stays null.
            ButtonGroup bg = new ButtonGroup();
            bg.add(this.getRmbRadio());
            bg.add(this.getUsdRadio());
            bg.add(this.getHkdRadio());

            // 设置默认币别
            this.selectDefaultCurrency();
        }
        return this.currencyPanel;
    }

    /**
     * 人民币单选按钮
     */
    private JRadioButton getRmbRadio() {
        if (this.rmbRadio == null) {
            this.rmbRadio = new JRadioButton();
            this.rmbRadio.setText(CURRENCY_RMB);
            // The button text starts as the bare code, and its message.key property holds a fixed
            // prefix plus the code, e.g. option.receiving.currency.type.RMB. The listener is added
            // before setLocale, so any locale property change fired by that call reaches it.
            this.rmbRadio.putClientProperty("message.key", "option.receiving.currency.type." + CURRENCY_RMB);
            this.rmbRadio.addPropertyChangeListener(this.currencyListener);
            this.rmbRadio.setLocale(this.getLocale());
            this.rmbRadio.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (MarginOutDialog2.this.rmbRadio.isSelected()) {

                    }

                }
            });
        }
        return this.rmbRadio;
    }

    /**
     * 美元单选按钮
     */
    private JRadioButton getUsdRadio() {
        if (this.usdRadio == null) {
            this.usdRadio = new JRadioButton();
            this.usdRadio.setText(CURRENCY_USD);
            // Set up like the RMB button, with the USD code as its text and in its message key.
            this.usdRadio.putClientProperty("message.key", "option.receiving.currency.type." + CURRENCY_USD);
            this.usdRadio.addPropertyChangeListener(this.currencyListener);
            this.usdRadio.setLocale(this.getLocale());
            this.usdRadio.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (MarginOutDialog2.this.usdRadio.isSelected()) {

                    }

                }
            });
        }
        return this.usdRadio;
    }

    /**
     * 港币单选按钮
     */
    private JRadioButton getHkdRadio() {
        if (this.hkdRadio == null) {
            this.hkdRadio = new JRadioButton();
            this.hkdRadio.setText(CURRENCY_HKD);
            // Set up like the RMB button, with the HKD code as its text and in its message key.
            this.hkdRadio.putClientProperty("message.key", "option.receiving.currency.type." + CURRENCY_HKD);
            this.hkdRadio.addPropertyChangeListener(this.currencyListener);
            this.hkdRadio.setLocale(this.getLocale());
            this.hkdRadio.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (MarginOutDialog2.this.hkdRadio.isSelected()) {

                    }

                }
            });
        }
        return this.hkdRadio;
    }

    /**
     * 默认币别选择
     */
    private void selectDefaultCurrency() {
        // 判断是修改出金，还是添加出金
        if (this.existingMarginOut != null) {
            // 修改出金
            this.selectCurrency(this.existingMarginOut.getOutCcy());
        } else {
            // 添加出金

            // 如果输入模板存在，按输入模板。
            String outCcy = this.marginOutTemplate.getOutCcy();
            // When editing, the stored receiving currency is selected. For a new request, a
            // non-blank template currency wins, even one that is not among the three codes; in
            // that case selectCurrency selects nothing.
            if (StringUtils.isNotBlank(outCcy)) {
                this.selectCurrency(outCcy);
            } else {
                // 如果用户所在国家，设置为该国
                String bankLoc = this.client.getBankLoc();
                // Without a template choice, a China bank location defaults to RMB. Other
                // locations default to the account currency when it is USD or HKD, and any other
                // account currency, RMB included, leaves no button selected.
                if (CHINA_CODE.equals(bankLoc)) { // 登入客户的银行开户地址是在本地
                    // 本地客户，默认为人民币。
                    this.getRmbRadio().setSelected(true);
                } else {
                    // 外国客户，默认为该客户账户币别。
                    String myCurrency = client.getCcy(); // 获取客户保证金币别。
                    if (CURRENCY_USD.equals(myCurrency)) {
                        // 客户账户为美元
                        this.getUsdRadio().setSelected(true);
                    } else if (CURRENCY_HKD.equals(myCurrency)) {
                        // 客户账户为港币
                        this.getHkdRadio().setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * 选择币别
     */
    private void selectCurrency(String currency) {
        // Matches exact uppercase codes. Any other value, including null, selects nothing and
        // leaves the current selection as it is.
        if (CURRENCY_RMB.equals(currency)) {
            // 选择人民币
            this.getRmbRadio().setSelected(true);
        } else if (CURRENCY_USD.equals(currency)) {
            // 选择美元
            this.getUsdRadio().setSelected(true);
        } else if (CURRENCY_HKD.equals(currency)) {
            // 选择港币
            this.getHkdRadio().setSelected(true);
        }
    }

    /**
     * 可出金额更新
     */
    // 监听信息
    @Override
    public void onClientUpdated(ClientCompanyVo company, String action) {
        // An update for an authorized company replaces the maximum with its available fund,
        // floored at zero: for example, -25.00 shows 0.00 and disables submit.
        if (company != null && this.isAuthorized(company)) {
            BigDecimal amount = company.getAvailableFund();

            // MAX值
            if (amount.doubleValue() > 0) {
                this.setMaxAmount(amount);
            } else {
                this.setMaxAmount(new BigDecimal("0.00"));
            }
        } else {
            // Updates for null or unauthorized companies are ignored, except for the REMOVE_ALL
            // action, which resets the maximum to 0.00 and so disables submit.
            if ("REMOVE_ALL".equals(action)) {
                this.setMaxAmount(new BigDecimal("0.00"));
            }
        }
    }

    /**
     * 启动初始化最大金额
     */
    private void loadMaxAmount(String userType) {
        // 获取主客户的可用金额
        String clientCode = this.client.getCltCode();

        BigDecimal amount = null;
        // Client users see the available fund of their own client company, and AE users that of
        // the AE client company for the same code. The value is read once here; later changes
        // arrive through onClientUpdated.
        if (userType.equals(ClientEventSource.CLIENT.getCode())) {
            // 如果是客户，显示主客户。
            amount = fundService.getClientCompany(clientCode).getAvailableFund();
        } else if (userType.equals(ClientEventSource.AE.getCode())) {
            // 如果是业务员，显示授权的客户。
            amount = fundService.getAeClientCompany(clientCode).getAvailableFund();
        }

        // Non-positive funds are shown as 0.00: an available fund of 0 or of -10 both leave submit
        // disabled.
        if (amount.doubleValue() > 0) {
            this.setMaxAmount(amount);
        } else {
            this.setMaxAmount(new BigDecimal("0.00"));
        }
    }

    /**
     * 设置最大金额
     */
    private void setMaxAmount(BigDecimal amount) {
        // Stores the value, puts it as the single formatted argument into the maximum label
        // message, and enables submit only for amounts above zero. For example, 12345.6 shows as
        // 12,345.60 and enables submit, while 0.00 disables it.
        this.maxAmount = amount;
        String my_text = new DecimalFormat("#,##0.00").format(amount);
        String maxAmountLabel = messages.getMessage("label.maximum.withdrawal.amount", new String[] { "" + my_text }, this.getLocale()); // 最大可出金额
        this.maxAmountLabel.setText(maxAmountLabel);

        // 判断出金额
        if (amount.doubleValue() > 0) {
            // 当最大可用大于 0，允许提交
            this.getSubmitButton().setEnabled(true);
        } else {
            // 当最大可用等于或小于 0，不允许提交。
            this.getSubmitButton().setEnabled(false);
        }
    }

    /**
     * 获取确认检查项目
     */
    private Map<String, Boolean> getHongKongChecks() {
        // Hong Kong requests check only the amount and the remark; the address and SWIFT fields
        // are not read. LinkedHashMap keeps insertion order, which fixes the order of the failed
        // items listed by onSubmit.
        Map<String, Boolean> checks = new LinkedHashMap<String, Boolean>();
        checks.put(PHRASE_AMOUNT, this.checkAmount());
        checks.put(PHRASE_MESSAGE, this.checkMessage());
        return checks;

    }

    /**
     * Mainland requests also need all four address fields, and checkAddress(true) marks each blank
     * one. Every check runs while the map is built, so all failing fields are marked at once
     * instead of stopping at the first.
     */
    private Map<String, Boolean> getChinaChecks() {
        Map<String, Boolean> checks = new LinkedHashMap<String, Boolean>();
        checks.put(PHRASE_AMOUNT, this.checkAmount());
        checks.put(PHRASE_ADDRESS, this.checkAddress(true));
        checks.put(PHRASE_MESSAGE, this.checkMessage());
        return checks;
    }

    /**
     * Used for New Zealand, Taiwan and overseas bank locations. The bank details count as complete
     * with either a full address or a beneficiary SWIFT code.
     */
    private Map<String, Boolean> getOtherChecks() {
        Map<String, Boolean> checks = new LinkedHashMap<String, Boolean>();
        checks.put(PHRASE_AMOUNT, this.checkAmount());

        // 组合检查，必须存在银行地址信息，或者，SWIFT信息
        boolean result1 = this.checkAddress(false);
        // Both checks first run silently: each resets its fields to the normal color without
        // marking. If either passes, the bank check passes, so a full address without a SWIFT
        // code, or a SWIFT code without an address, is accepted.
        boolean result2 = this.checkSwift(false);
        if (result1 || result2) {
            // 信息满足，不显示相关的错误框
            checks.put(PHRASE_BANK_CHECK, true);
        } else {
            // 信息不满足，显示相关的错误
            this.checkAddress(true);
            // Only when both fail are they run again with marking on, so the user sees every blank
            // address field and the SWIFT field highlighted together.
            this.checkSwift(true);
            checks.put(PHRASE_BANK_CHECK, false); // 标签：银行信息
        }

        checks.put(PHRASE_MESSAGE, this.checkMessage());
        return checks;
    }

    /**
     * 金额检查 【正确，返回 true；错误，返回false】
     */
    private boolean checkAmount() {
        // Returns true only when the comma-stripped text is numeric and isOutOfLimit accepts the
        // amount. For example, "1,234.50" becomes "1234.50" and is parsed as 1234.50 before the
        // limit check; empty text fails the numeric test.
        boolean result = true;

        // 金额输入框
        this.getAmountField().setBackground(normalBackground);

        String amSTR = this.getAmountField().getText();
        amSTR = amSTR.replaceAll(",", ""); // 去除逗号
        if (NumberUtils.isNumber(amSTR)) {
            // 当金额格式正确
            BigDecimal amount = new BigDecimal(amSTR);

            // 检查最大最小金额
            if (isOutOfLimit(amount)) {
                // 检查超过最大、最小限额
                result = false; // 事件返回
                // 金额输入框，标注错误
                this.getAmountField().setBackground(errorBackground);
            }

        } else {
            // 金额格式不正确。
            result = false;
            // 金额输入框
            this.getAmountField().setBackground(errorBackground);
        }
        return result;
    }

    /**
     * 检查地址 【正确，返回 true；错误，返回false】
     */
    private boolean checkAddress(boolean isDislayError) {
        // All four fields are reset first, and each is checked without stopping early. With
        // marking on, every blank field is highlighted; with marking off, only the result is
        // reported and the resets leave every field unmarked. Text made only of whitespace counts
        // as blank.
        boolean result = true;

        // 初始化文本框背景色
        this.getCountryField().setBackground(normalBackground);
        this.getDistrictField().setBackground(normalBackground);
        this.getCityField().setBackground(normalBackground);
        this.getBranchField().setBackground(normalBackground);

        // 检查国家
        if (StringUtils.isBlank(this.getCountryField().getText())) {
            result = false; // 事件返回
            if (isDislayError) {
                // 国家输入框，标注错误
                this.getCountryField().setBackground(errorBackground);
            }
        }

        // 检查省/区/州
        if (StringUtils.isBlank(this.getDistrictField().getText())) {
            result = false; // 事件返回
            if (isDislayError) {
                // 省/区/州输入框，标注错误
                this.getDistrictField().setBackground(errorBackground);
            }
        }

        // 检查城市
        if (StringUtils.isBlank(this.getCityField().getText())) {
            result = false; // 事件返回
            if (isDislayError) {
                // 城市输入框，标注错误
                this.getCityField().setBackground(errorBackground);
            }
        }

        // 检查分行名称
        if (StringUtils.isBlank(this.getBranchField().getText())) {
            result = false; // 事件返回
            if (isDislayError) {
                // 分行名称输入框，标注错误
                this.getBranchField().setBackground(errorBackground);
            }
        }
        return result;
    }

    /**
     * 检查 SWIFT Code of Beneficiary Bank 【正确，返回 true；错误，返回false】
     */
    private boolean checkSwift(boolean isDislayError) {
        boolean result = true;
        // Checks only the beneficiary SWIFT field; the IBAN and the intermediary fields are never
        // required.
        this.getBenSwiftField().setBackground(normalBackground); // SWIFT 输入框
        if (StringUtils.isBlank(this.getBenSwiftField().getText())) {
            result = false; // 事件返回

            if (isDislayError) {
                // SWIFT 输入框，标注错误
                this.getBenSwiftField().setBackground(errorBackground);
            }
        }
        return result;
    }

    /**
     * 备注检查 【正确，返回 true；错误，返回false】
     */
    private boolean checkMessage() {
        boolean result = true;

        // 初始化文本框背景色
        this.getMessageArea().setBackground(normalBackground);

        String str = this.getMessageArea().getText();
        // A blank remark passes. Otherwise the length after trimming must be at most 50, so a
        // 51-character remark fails, while 50 characters with surrounding spaces pass because only
        // the trimmed length counts.
        if (StringUtils.isNotBlank(str)) {
            // 当备注内容不为空时
            str = str.trim(); // 去除两边空格
            if (str.length() > messageMaxLength) {
                result = false; // 事件返回
                this.getMessageArea().setBackground(errorBackground);
            }

        }
        return result;
    }

    /**
     * 提示信息
     */
    private int showOption(int messageType, String title, String message, String[] option, String initValue) {
        // Shows a modal option box over this dialog with the given buttons and returns the index
        // of the chosen one, or -1 when the box is closed. The result is logged at debug level;
        // callers showing plain notices ignore it.
        int result = JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION, messageType, null, option, initValue);
        log.debug("Option: " + result);
        return result;
    }

    /**
     * 确认：按钮事件
     */
    private void onSubmit() {
        // 检查
        Map<String, Boolean> checks = null;

        // 通过用户记录，获取客户开户地址信息
        String bankLoc = client.getBankLoc();

        // The set of checks depends only on the client's bank location. A location outside the
        // five known codes leaves checks null, and the method returns without any message.
        if (HONGKONG_CODE.equals(bankLoc)) {
            checks = this.getHongKongChecks(); // 转出款检查项目-中国香港
        } else if (CHINA_CODE.equals(bankLoc)) {
            checks = this.getChinaChecks(); // 转出款检查项目-中国大陆
        } else if (NEW_ZEALAND_CODE.equals(bankLoc) || TAIWAN_CODE.equals(bankLoc) || OVERSEAS_CODE.equals(bankLoc)) {
            checks = this.getOtherChecks(); // 转出款检查项目-台湾/海外/新西兰
        }

        // 判断是否满足
        if (checks != null && checks.size() > 0) {
            // A single false value fails the whole submit. Every value is non-null, since each
            // comes from a boolean check, so unboxing it is safe.
            Collection<Boolean> items = checks.values();
            boolean result = true;
            for (Boolean item : items) {
                if (!item) {
                    result = false;
                    break;
                }
            }

            // 展示检查
            if (!result) {
                int messageType = JOptionPane.ERROR_MESSAGE;

                String title = messages.getMessage("title.error", this.getLocale());
                // The error text starts with the phrase.001 message and then adds one "- " line
                // per failed check, in map order, using each check's key as the message key. For
                // example, a bad amount and a long remark add lines for PHRASE_AMOUNT and then
                // PHRASE_MESSAGE.
                String message = messages.getMessage("phrase.001", this.getLocale());

                for (String i : checks.keySet()) {
                    Boolean value = checks.get(i);
                    if (!value) {
                        String phrase = messages.getMessage(i, this.getLocale());
                        message += "\n- " + phrase;
                    }
                }

                String title1 = messages.getMessage("option.ok", this.getLocale());
                this.showOption(messageType, title, message, new String[] { title1 }, title1);
            } else {
                // 确认提交信息
                this.showVerification();
            }
        }
    }

    /**
     * 保存转出款到服务器
     */
    private void saveMarginOut() {
        // 生成出金实例
        MarginOutVo marginOut = this.buildMarginOutVo();
        // An edit keeps the original ref, so modifyMarginOut targets the same request; a new
        // request goes to addMarginOut without a ref. In both cases the form is disposed right
        // after the call returns.
        if (this.existingMarginOut != null) {
            // 修改
            marginOut.setRef(this.existingMarginOut.getRef());

            this.appContext.modifyMarginOut(marginOut);
            this.dispose();
        } else {
            // 添加
            this.appContext.addMarginOut(marginOut);
            this.dispose();
        }
    }

    /**
     * 保存为模板到本地
     */
    private void saveTemplate() {
        // 生成出金实例
        MarginOutVo marginOut = this.buildMarginOutVo();
        // The template is a full request built from the current inputs. It is stored in the
        // settings held by appContext and persisted by saveSettings, and the next new request uses
        // its address, bank details, receiving currency and remark as defaults.
        this.appContext.getSettings().setMarginOutTemplate(marginOut);
        this.appContext.saveSettings();
    }

    /**
     * 通过输入，生成出金实例
     */
    private MarginOutVo buildMarginOutVo() {
        // 客户代码
        String cltCode = this.getCltCodeField().getText();

        // 英文姓名
        String benName = this.getBenNameField().getText();

        // 收款人名称
        String bankBenName = this.getBankBenNameField().getText();
        // 货币
        String ccy = null;
        // ccy and the read-only fields come from the edited request or the client, never from user
        // input. Only the amount, address, bank-info fields, remark and receiving currency come
        // from editable controls.
        if (this.existingMarginOut != null) {
            // 修改
            ccy = this.existingMarginOut.getCcy();
        } else {
            // 添加
            ccy = this.client.getCcy();
        }
        // 转出金额
        String amSTR = this.getAmountField().getText();
        // Commas are removed before parsing, so "1,500.00" becomes 1500.00. The BigDecimal
        // constructor throws on text that is still not a number, and onSubmit runs checkAmount
        // before this point.
        amSTR = amSTR.replaceAll(",", ""); // 去除逗号
        BigDecimal amount = new BigDecimal(amSTR);

        // 开户银行地区
        String bankLoc = client.getBankLoc();
        // 银行名称(中)
        String benBankNameCh = this.getBankNameChField().getText();
        // 银行名称(英)
        String benBankNameEn = this.getBankNameEnField().getText();
        // 开户银行账号
        String benBankAccNo = this.getBankAccNoField().getText();

        // IBAN编号
        String ibanSTR = this.getIbanField().getText();
        String benIban;
        // Each optional text is trimmed when it is non-blank and stored as an empty string
        // otherwise, so whitespace-only input is saved as "". The address parts and the remark
        // below follow the same rule.
        if (StringUtils.isNotBlank(ibanSTR)) {
            // 存在Iban
            benIban = ibanSTR.trim();
        } else {
            benIban = "";
        }
        // SWIFT Code of Beneficiary Bank
        String benSwiftSTR = this.getBenSwiftField().getText();
        String benSwift;
        if (StringUtils.isNotBlank(benSwiftSTR)) {
            benSwift = benSwiftSTR.trim();
        } else {
            benSwift = "";
        }
        // Intermediary Bank
        String intBankSTR = this.getIntBankField().getText();

        String intBankName;
        if (StringUtils.isNotBlank(intBankSTR)) {
            intBankName = intBankSTR.trim();
        } else {
            intBankName = "";
        }
        // SWIFT Code of Intermediary Bank
        String intSwiftSTR = this.getIntSwiftField().getText();
        String intSwift;
        if (StringUtils.isNotBlank(intSwiftSTR)) {
            intSwift = intSwiftSTR.trim();
        } else {
            intSwift = "";
        }

        // 银行地址.国家
        String countrySTR = this.getCountryField().getText();
        String country;
        if (StringUtils.isNotBlank(countrySTR)) {
            country = countrySTR.trim();
        } else {
            country = "";
        }

        // 银行地址.省/地区/州
        String districtSTR = this.getDistrictField().getText();
        if (StringUtils.isNotBlank(districtSTR)) {
            districtSTR = districtSTR.trim();
        } else {
            districtSTR = "";
        }

        // 银行地址.城市
        String citySTR = this.getCityField().getText();
        String city;
        if (StringUtils.isNotBlank(citySTR)) {
            city = citySTR.trim();
        } else {
            city = "";
        }

        // 银行地址.分行名称
        String branchSTR = this.getBranchField().getText();
        String branch;
        if (StringUtils.isNotBlank(branchSTR)) {
            branch = branchSTR.trim();
        } else {
            branch = "";
        }

        // Message
        String messageSTR = this.getMessageArea().getText();
        String message;
        if (StringUtils.isNotBlank(messageSTR)) {
            message = messageSTR.trim();
        } else {
            message = "";
        }

        // 创建出金实例
        MarginOutVo marginOut = new MarginOutVo();
        marginOut.setCltCode(cltCode);
        marginOut.setBenName(benName); // 英文姓名
        marginOut.setBankBenName(bankBenName); // 收款人名称
        marginOut.setCcy(ccy);
        marginOut.setAmt(amount);
        // The bank location always comes from the current client record, including when editing.
        marginOut.setBenBankLoc(bankLoc);
        marginOut.setBenBankNameCh(benBankNameCh);
        marginOut.setBenBankNameEn(benBankNameEn);
        marginOut.setBenBankAccNo(benBankAccNo);
        marginOut.setBenIban(benIban); // IBAN of Beneficiary (for Europe)
        marginOut.setBenSwift(benSwift); // SWIFT Code Of Beneficiary Bank
        marginOut.setIntBankName(intBankName); // Intermediary Bank
        marginOut.setIntSwift(intSwift);
        marginOut.setCountry(country);
        marginOut.setDistrict(districtSTR);
        marginOut.setCity(city);
        marginOut.setBranch(branch);

        // 接收方币别
        String outCcy = null;
        // The selected radio button decides the receiving currency; with no selection, outCcy is
        // saved as null.
        if (this.getRmbRadio().isSelected()) {
            outCcy = CURRENCY_RMB;
        } else if (this.getUsdRadio().isSelected()) {
            outCcy = CURRENCY_USD;
        } else if (this.getHkdRadio().isSelected()) {
            outCcy = CURRENCY_HKD;
        }
        marginOut.setOutCcy(outCcy);

        // 备注
        marginOut.setMessage(message);

        return marginOut;

    }

    /**
     * 是否是香港
     */
    private boolean isHongKong() {
        // True only for the exact HONGKONG code; a null bank location gives false.
        boolean result = false;
        String code = client.getBankLoc();
        if (HONGKONG_CODE.equals(code)) {
            result = true;
        }
        return result;
    }

    /**
     * 是否有权限获取
     */
    private boolean isAuthorized(ClientCompanyVo company) {
        // Client users accept updates for every company.
        if (appContext.getUserType().equals(ClientEventSource.CLIENT.getCode())) {
            // 如果是客户，都显示。
            return true;
        }

        // AE users accept an update only when the company's client is found, has the AE user type,
        // and has a client code equal to its AE code. The local client shadows the dialog's client
        // field, so the test looks only at the company's client.
        if (appContext.getUserType().equals(ClientEventSource.AE.getCode())) {
            // 如果是业务员，判断可用余额中客户所属业务员是否自己
            ClientVo client = this.clientService.getClient(company.getCltCode()); // 获取客户关联的用户
            if (client != null) {
                // 判断是否是绑定客户
                if (client.getUserType().equals(ClientEventSource.AE.getCode()) && client.getCltCode().equals(client.getAeCode())) {
                    // 列表中为主客户，显示。
                    return true;
                }
            } else {
                // A company whose client cannot be found is not authorized.
                return false;
            }
        }

        // Reached for user types other than CLIENT and AE, and for AE users when the company's
        // client fails the test above.
        return false;
    }

    /**
     * 金额是否超出限额（超出时返回 true）
     */
    protected abstract boolean isOutOfLimit(BigDecimal amount);
}
