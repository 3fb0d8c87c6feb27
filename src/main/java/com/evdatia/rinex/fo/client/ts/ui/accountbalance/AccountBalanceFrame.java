/*
 * Shows one client's account figures as a read-only two-column grid inside an internal frame, with
 * translatable captions on the left and formatted values on the right. The constructor subscribes
 * the frame to the shared client company service and builds the view through initialize, which
 * lazily wraps a GridBagLayout panel of labels and non-editable text fields in a scroll pane. When
 * the service reports a change for the client code held by the order service, showClient copies
 * each value object property into its field through a text, amount or signed-amount helper. The
 * row constants drive both where each caption sits in the grid and the even/odd striping of its
 * value, so a caption and its value share colors. Locale changes reach the title through a
 * property listener on the frame and reach the captions through updateLocale, which resets each
 * label's locale so the shared message binder sees it.
 */
package com.evdatia.rinex.fo.client.ts.ui.accountbalance;

import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.listener.ClientCompanyListener;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.AppIcons;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;
import com.evdatia.rinex.fo.client.ts.util.NumberFormatter;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Implements ClientCompanyListener so the service held in clientEventHub can push account updates
 * into it. Inherited members used here (messageSourceAccessor, orderService, theme, updateLocale)
 * must be usable once the super constructor returns, because initialize reads them straight after.
 */
public class AccountBalanceFrame extends BaseInternalFrame implements ClientCompanyListener  {

	private static final long serialVersionUID = -1432232693762069176L;
	
	// Grid row of each entry.
	private int rowClientCode = 0;
	/**
	 * Each row constant must agree with two other places in getContentPanel: the even or odd
	 * styling call of its caption, and the literal gridy of its value field. Even rows take the
	 * even-row theme colors and odd rows the odd-row ones, so rowClientName at 1 gets odd colors.
	 */
	private int rowClientName = 1;
	private int rowAeCode = 2;
	private int rowCurrency = 3;
	private int rowDayOpen = 4;
	private int rowDayIn = 5;
	private int rowDayInterest = 6;
	private int rowDayAdjust = 7;
	private int rowDaySubsidy = 8;
	private int rowDayPl = 9;
	private int rowDayComm = 10;
	private int rowDayCommPip = 11;
	private int rowCgseFee = 12;
	private int rowAcBal = 13;
	private int rowFltPl = 14;
	private int rowEquity = 15;
	private int rowOdAmt = 16;
	private int rowSdyCr = 17;
	private int rowSdyCrRes = 18;
	private int rowInitMar = 19;
	private int rowMainMar = 20;
	/**
	 * The last row; the grid runs from row 0 to row 21 with no gaps, 22 rows in all.
	 */
	private int rowAvailableFund = 21;

	/**
	 * Built once by getScrollPane and installed as the content pane; it wraps contentPanel.
	 */
	private JScrollPane scrollPane = null;
	private JPanel contentPanel = null;
	/**
	 * Caption labels are created only inside getContentPanel, and updateLocale dereferences them
	 * without a null check. They exist after construction because the constructor runs initialize,
	 * which builds the panel.
	 */
	private JLabel clientCodeLabel = null;
	private JLabel clientNameLabel = null;
	private JLabel aeCodeLabel = null;
	private JLabel currencyLabel = null;
	private JLabel openLabel = null;
	private JLabel inLabel = null;
	private JLabel interestLabel = null;
	private JLabel adjustLabel = null;
	private JLabel redeemedBonusLabel = null;
	private JLabel dayPlLabel = null;
	private JLabel commLabel = null;
	private JLabel commPipLabel = null;
	private JLabel cgseFeeLabel = null;
	private JLabel acBalLabel = null;
	private JLabel floatingPlLabel = null;
	private JLabel equityLabel = null;
	private JLabel unconfirmedMarginLabel = null;
	private JLabel accumulatedBonusLabel = null;
	private JLabel residueSubsidyLabel = null;
	private JLabel initialMarginLabel = null;
	private JLabel maintenanceMarginLabel = null;
	private JLabel availableFundLabel = null;
	/**
	 * Value fields are built by their own lazy getters. showClient reaches them only through those
	 * getters, so it does not depend on getContentPanel having run; each getter creates its field
	 * on the first call only.
	 */
	private JTextField clientCodeField = null;
	private JTextField clientNameField = null;
	private JTextField aeCodeField = null;
	private JTextField currencyField = null;
	private JTextField dayOpenField = null;
	private JTextField dayInField = null;
	private JTextField dayInterestField = null;
	private JTextField dayAdjustField = null;
	private JTextField daySubsidyField = null;
	private JTextField dayPlField = null;
	private JTextField dayCommField = null;
	private JTextField dayCommPipField = null;
	private JTextField cgseFeeField = null;
	private JTextField acBalField = null;
	private JTextField fltPlField = null;
	private JTextField equityField = null;
	private JTextField odAmtField = null;
	private JTextField sdyCrField = null;
	private JTextField sdyCrResField = null;
	private JTextField initMarField = null;
	private JTextField mainMarField = null;
	private JTextField availableFundField = null;
	
	/**
	 * Shared singleton hub; the constructor registers this frame with it so onClientCompanyChanged
	 * receives account updates.
	 */
	private final ClientCompanyService clientEventHub = ClientCompanyService.getInstance();
	/**
	 * Last value object shown; showClient replaces it on every accepted event, including the blank
	 * object used for REMOVE_ALL.
	 */
	private ClientCompanyVo selectedClient = null;

	/**
	 * Attached as a property change listener to every caption label. It must be assigned before
	 * initialize runs, since getContentPanel registers it on each label as it creates them.
	 */
	private MessageBinder messageLocaleUpdater;


	/**
	 * Order matters here: the super constructor sets up the inherited state initialize reads, and
	 * the binder is created before initialize attaches it to the labels. Registration with the hub
	 * comes before the view is built, which is workable because showClient fetches fields through
	 * lazy getters rather than reading the fields directly.
	 */
	public AccountBalanceFrame(Frame parent, MessageSourceAccessor messageAccessor, OrderService orderService, ClientEventSource clientEventSource) {
		super(parent, messageAccessor, orderService);
		clientEventHub.addListener(clientEventSource, this);
		messageLocaleUpdater = new MessageBinder(messageAccessor);
		initialize();
	}

	/**
	 * This method initializes this.
	 * 
	 * @return void
	 */
	private void initialize() {
		
		// Retranslates the window title whenever this frame's own locale property changes; events
		// for any other property name are ignored.
		this.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent arg0) {
				if(arg0.getPropertyName().equals("locale")) {
					// Reads getLocale rather than the event's new value; Component.setLocale
					// stores the new locale before firing the event, so both give the same locale
					// here.
					setTitle(messageSourceAccessor.getMessage("tab.title.account.balance", getLocale()));
				}
			}
		});

		// Closing only hides the frame, because of HIDE_ON_CLOSE below, and records in the
		// preferences that this window is no longer visible, so the stored visibility follows the
		// user's choice.
		this.addInternalFrameListener(new InternalFrameAdapter() {
			
			@Override
			public void internalFrameClosing(InternalFrameEvent event) {
				orderService.getPreferences().setComponentVisibility("window.visibility.account.balance.lsk", false);
			}
		});
		
		// Standard window controls: the frame can be iconified, closed, maximized and resized.
		this.setIconifiable(true);
		// Hiding rather than disposing keeps this instance reusable when shown again, with its hub
		// registration and built fields.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setClosable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setFrameIcon(AppIcons.ACCOUNT_BALANCE_ICON);
		// Overwritten at once by the localized title on the next line.
		this.setTitle("Account Balance");
		this.setTitle(messageSourceAccessor.getMessage("tab.title.account.balance", getLocale()));

		// Building the scroll pane builds the whole grid through getContentPanel, so every caption
		// label exists once this line returns.
		this.setContentPane(getScrollPane());
	}

	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		// Build-once: later calls return the same pane without touching the panel again.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getContentPanel());
			JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
			// Only the vertical bar matters for the tall 22-row grid; each scroll step moves ten
			// pixels.
			scrollBar.setUnitIncrement(10);
		}
		return scrollPane;
	}

	/**
	 * This method initializes contentPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getContentPanel() {
		// Builds the grid only on the first call. Column 0 holds 22 caption labels placed by the
		// row constants. Column 1 holds 22 value fields placed by literal rows 0 to 21. Both
		// columns use weightx 0.5 and horizontal fill, so spare width is split evenly between them
		// and each cell stretches across its column.
		if (contentPanel == null) {
			GridBagConstraints constraints1 = new GridBagConstraints();
			GridBagConstraints constraints2 = new GridBagConstraints();
			GridBagConstraints constraints3 = new GridBagConstraints();
			GridBagConstraints constraints4 = new GridBagConstraints();
			GridBagConstraints constraints5 = new GridBagConstraints();
			GridBagConstraints constraints6 = new GridBagConstraints();
			GridBagConstraints constraints7 = new GridBagConstraints();
			GridBagConstraints constraints8 = new GridBagConstraints();
			GridBagConstraints constraints9 = new GridBagConstraints();
			GridBagConstraints constraints10 = new GridBagConstraints();
			GridBagConstraints constraints11 = new GridBagConstraints();
			GridBagConstraints constraints12 = new GridBagConstraints();
			GridBagConstraints constraints13 = new GridBagConstraints();
			GridBagConstraints constraints14 = new GridBagConstraints();
			GridBagConstraints constraints15 = new GridBagConstraints();
			GridBagConstraints constraints16 = new GridBagConstraints();
			GridBagConstraints constraints17 = new GridBagConstraints();
			GridBagConstraints constraints18 = new GridBagConstraints();
			GridBagConstraints constraints19 = new GridBagConstraints();
			GridBagConstraints constraints20 = new GridBagConstraints();
			GridBagConstraints constraints21 = new GridBagConstraints();
			GridBagConstraints constraints22 = new GridBagConstraints();
			GridBagConstraints constraints23 = new GridBagConstraints();
			GridBagConstraints constraints24 = new GridBagConstraints();
			GridBagConstraints constraints25 = new GridBagConstraints();
			GridBagConstraints constraints26 = new GridBagConstraints();
			GridBagConstraints constraints27 = new GridBagConstraints();
			GridBagConstraints constraints28 = new GridBagConstraints();
			GridBagConstraints constraints29 = new GridBagConstraints();
			GridBagConstraints constraints30 = new GridBagConstraints();
			GridBagConstraints constraints31 = new GridBagConstraints();
			GridBagConstraints constraints32 = new GridBagConstraints();
			GridBagConstraints constraints33 = new GridBagConstraints();
			GridBagConstraints constraints34 = new GridBagConstraints();
			GridBagConstraints constraints35 = new GridBagConstraints();
			GridBagConstraints constraints36 = new GridBagConstraints();
			GridBagConstraints constraints37 = new GridBagConstraints();
			GridBagConstraints constraints38 = new GridBagConstraints();
			GridBagConstraints constraints39 = new GridBagConstraints();
			GridBagConstraints constraints40 = new GridBagConstraints();
			GridBagConstraints constraints41 = new GridBagConstraints();
			GridBagConstraints constraints42 = new GridBagConstraints();
			GridBagConstraints constraints43 = new GridBagConstraints();
			// This unsuffixed constraints object is for the first caption, client code on row 0.
			// constraints1 to constraints21 serve the other captions, and constraints22 to
			// constraints43 serve the value fields.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = rowClientCode;
			constraints.weightx = 0.5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints1.gridx = 0;
			constraints1.gridy = rowClientName;
			constraints1.weightx = 0.5;
			constraints1.fill = GridBagConstraints.HORIZONTAL;
			constraints2.gridx = 0;
			constraints2.gridy = rowAeCode;
			constraints2.weightx = 0.5;
			constraints2.fill = GridBagConstraints.HORIZONTAL;
			constraints3.gridx = 0;
			constraints3.gridy = rowCurrency;
			constraints3.weightx = 0.5;
			constraints3.fill = GridBagConstraints.HORIZONTAL;
			constraints4.gridx = 0;
			constraints4.gridy = rowDayOpen;
			constraints4.weightx = 0.5;
			constraints4.fill = GridBagConstraints.HORIZONTAL;
			constraints5.gridx = 0;
			constraints5.gridy = rowDayIn;
			constraints5.weightx = 0.5;
			constraints5.fill = GridBagConstraints.HORIZONTAL;
			constraints6.gridx = 0;
			constraints6.gridy = rowDayInterest;
			constraints6.weightx = 0.5;
			constraints6.fill = GridBagConstraints.HORIZONTAL;
			constraints7.gridx = 0;
			constraints7.gridy = rowDayAdjust;
			constraints7.weightx = 0.5;
			constraints7.fill = GridBagConstraints.HORIZONTAL;
			constraints8.gridx = 0;
			constraints8.gridy = rowDaySubsidy;
			constraints8.weightx = 0.5;
			constraints8.fill = GridBagConstraints.HORIZONTAL;
			constraints9.gridx = 0;
			constraints9.gridy = rowDayPl;
			constraints9.weightx = 0.5;
			constraints9.fill = GridBagConstraints.HORIZONTAL;
			constraints10.gridx = 0;
			constraints10.gridy = rowDayComm;
			constraints10.weightx = 0.5;
			constraints10.fill = GridBagConstraints.HORIZONTAL;
			constraints11.gridx = 0;
			constraints11.gridy = rowDayCommPip;
			constraints11.weightx = 0.5;
			constraints11.fill = GridBagConstraints.HORIZONTAL;
			constraints12.gridx = 0;
			constraints12.gridy = rowCgseFee;
			constraints12.weightx = 0.5;
			constraints12.fill = GridBagConstraints.HORIZONTAL;
			constraints13.gridx = 0;
			constraints13.gridy = rowAcBal;
			constraints13.weightx = 0.5;
			constraints13.fill = GridBagConstraints.HORIZONTAL;
			constraints14.gridx = 0;
			constraints14.gridy = rowFltPl;
			constraints14.weightx = 0.5;
			constraints14.fill = GridBagConstraints.HORIZONTAL;
			constraints15.gridx = 0;
			constraints15.gridy = rowEquity;
			constraints15.weightx = 0.5;
			constraints15.fill = GridBagConstraints.HORIZONTAL;
			constraints16.gridx = 0;
			constraints16.gridy = rowOdAmt;
			constraints16.weightx = 0.5;
			constraints16.fill = GridBagConstraints.HORIZONTAL;
			constraints17.gridx = 0;
			constraints17.gridy = rowSdyCr;
			constraints17.weightx = 0.5;
			constraints17.fill = GridBagConstraints.HORIZONTAL;
			constraints18.gridx = 0;
			constraints18.gridy = rowSdyCrRes;
			constraints18.weightx = 0.5;
			constraints18.fill = GridBagConstraints.HORIZONTAL;
			constraints19.gridx = 0;
			constraints19.gridy = rowInitMar;
			constraints19.weightx = 0.5;
			constraints19.fill = GridBagConstraints.HORIZONTAL;
			constraints20.gridx = 0;
			constraints20.gridy = rowMainMar;
			constraints20.weightx = 0.5;
			constraints20.fill = GridBagConstraints.HORIZONTAL;
			constraints21.gridx = 0;
			constraints21.gridy = rowAvailableFund;
			constraints21.weightx = 0.5;
			constraints21.fill = GridBagConstraints.HORIZONTAL;
			// Value rows are literal numbers. They line up with the captions only while the row
			// constants keep their values 0 to 21, so changing a constant means changing its
			// matching literal here as well.
			constraints22.gridx = 1;
			constraints22.gridy = 0;
			constraints22.weightx = 0.5;
			constraints22.fill = GridBagConstraints.HORIZONTAL;
			constraints23.gridx = 1;
			constraints23.gridy = 1;
			constraints23.weightx = 0.5;
			constraints23.fill = GridBagConstraints.HORIZONTAL;
			constraints24.gridx = 1;
			constraints24.gridy = 2;
			constraints24.weightx = 0.5;
			constraints24.fill = GridBagConstraints.HORIZONTAL;
			constraints25.gridx = 1;
			constraints25.gridy = 3;
			constraints25.weightx = 0.5;
			constraints25.fill = GridBagConstraints.HORIZONTAL;
			constraints26.gridx = 1;
			constraints26.gridy = 4;
			constraints26.weightx = 0.5;
			constraints26.fill = GridBagConstraints.HORIZONTAL;
			constraints27.gridx = 1;
			constraints27.gridy = 5;
			constraints27.weightx = 0.5;
			constraints27.fill = GridBagConstraints.HORIZONTAL;
			constraints28.gridx = 1;
			constraints28.gridy = 6;
			constraints28.weightx = 0.5;
			constraints28.fill = GridBagConstraints.HORIZONTAL;
			constraints29.gridx = 1;
			constraints29.gridy = 7;
			constraints29.weightx = 0.5;
			constraints29.fill = GridBagConstraints.HORIZONTAL;
			constraints30.gridx = 1;
			constraints30.gridy = 8;
			constraints30.weightx = 0.5;
			constraints30.fill = GridBagConstraints.HORIZONTAL;
			constraints31.gridx = 1;
			constraints31.gridy = 9;
			constraints31.weightx = 0.5;
			constraints31.fill = GridBagConstraints.HORIZONTAL;
			constraints32.gridx = 1;
			constraints32.gridy = 10;
			constraints32.weightx = 0.5;
			constraints32.fill = GridBagConstraints.HORIZONTAL;
			constraints33.gridx = 1;
			constraints33.gridy = 11;
			constraints33.weightx = 0.5;
			constraints33.fill = GridBagConstraints.HORIZONTAL;
			constraints34.gridx = 1;
			constraints34.gridy = 12;
			constraints34.weightx = 0.5;
			constraints34.fill = GridBagConstraints.HORIZONTAL;
			constraints35.gridx = 1;
			constraints35.gridy = 13;
			constraints35.weightx = 0.5;
			constraints35.fill = GridBagConstraints.HORIZONTAL;
			constraints36.gridx = 1;
			constraints36.gridy = 14;
			constraints36.weightx = 0.5;
			constraints36.fill = GridBagConstraints.HORIZONTAL;
			constraints37.gridx = 1;
			constraints37.gridy = 15;
			constraints37.weightx = 0.5;
			constraints37.fill = GridBagConstraints.HORIZONTAL;
			constraints38.gridx = 1;
			constraints38.gridy = 16;
			constraints38.weightx = 0.5;
			constraints38.fill = GridBagConstraints.HORIZONTAL;
			constraints39.gridx = 1;
			constraints39.gridy = 17;
			constraints39.weightx = 0.5;
			constraints39.fill = GridBagConstraints.HORIZONTAL;
			constraints40.gridx = 1;
			constraints40.gridy = 18;
			constraints40.weightx = 0.5;
			constraints40.fill = GridBagConstraints.HORIZONTAL;
			constraints41.gridx = 1;
			constraints41.gridy = 19;
			constraints41.weightx = 0.5;
			constraints41.fill = GridBagConstraints.HORIZONTAL;
			constraints42.gridx = 1;
			constraints42.gridy = 20;
			constraints42.weightx = 0.5;
			constraints42.fill = GridBagConstraints.HORIZONTAL;
			constraints43.gridx = 1;
			constraints43.gridy = 21;
			constraints43.weightx = 0.5;
			constraints43.fill = GridBagConstraints.HORIZONTAL;
			// Each caption gets an English default text, its message key stored as the client
			// property message.key, the shared binder as a property listener, and then the frame's
			// locale. The listener is attached before setLocale, so this first locale assignment
			// already reaches the binder.
			clientCodeLabel = new JLabel();
			clientCodeLabel.setText("Client Code");
			clientCodeLabel.putClientProperty("message.key", "label.client.code");
			clientCodeLabel.addPropertyChangeListener(messageLocaleUpdater);
			clientCodeLabel.setLocale(getLocale());
			// Client code is on row 0, so it uses even styling. Captions alternate even and odd
			// styling down the grid, in step with the row constants.
			styleEvenLabel(clientCodeLabel);
			clientNameLabel = new JLabel();
			clientNameLabel.setText("Client Name");
			clientNameLabel.putClientProperty("message.key", "table.header.client.name");
			clientNameLabel.addPropertyChangeListener(messageLocaleUpdater);
			clientNameLabel.setLocale(getLocale());
			styleOddLabel(clientNameLabel);
			aeCodeLabel = new JLabel();
			aeCodeLabel.setText("AE Code");
			aeCodeLabel.putClientProperty("message.key", "table.header.ae.code");
			aeCodeLabel.addPropertyChangeListener(messageLocaleUpdater);
			aeCodeLabel.setLocale(getLocale());
			styleEvenLabel(aeCodeLabel);
			currencyLabel = new JLabel();
			currencyLabel.setText("Currency");
			currencyLabel.putClientProperty("message.key", "table.header.currency");
			currencyLabel.addPropertyChangeListener(messageLocaleUpdater);
			currencyLabel.setLocale(getLocale());
			// The foreground set here is replaced on the next line, because styleOddLabel sets the
			// foreground from the odd-row theme color. The same holds for every odd-row caption
			// below that sets the label foreground first.
			currencyLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(currencyLabel);
			openLabel = new JLabel();
			openLabel.setText("Open");
			openLabel.putClientProperty("message.key", "table.header.day.open");
			openLabel.addPropertyChangeListener(messageLocaleUpdater);
			openLabel.setLocale(getLocale());
			styleEvenLabel(openLabel);
			inLabel = new JLabel();
			inLabel.setText("In");
			inLabel.putClientProperty("message.key", "table.header.day.in");
			inLabel.addPropertyChangeListener(messageLocaleUpdater);
			inLabel.setLocale(getLocale());
			inLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(inLabel);
			interestLabel = new JLabel();
			interestLabel.setText("Interest");
			interestLabel.putClientProperty("message.key", "table.header.day.interest");
			interestLabel.addPropertyChangeListener(messageLocaleUpdater);
			interestLabel.setLocale(getLocale());
			styleEvenLabel(interestLabel);
			adjustLabel = new JLabel();
			adjustLabel.setText("Adjust");
			adjustLabel.putClientProperty("message.key", "table.header.day.adjust");
			adjustLabel.addPropertyChangeListener(messageLocaleUpdater);
			adjustLabel.setLocale(getLocale());
			adjustLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(adjustLabel);
			redeemedBonusLabel = new JLabel();
			redeemedBonusLabel.setText("Redeemed Bonus");
			redeemedBonusLabel.putClientProperty("message.key", "table.header.deposit.rebate");
			redeemedBonusLabel.addPropertyChangeListener(messageLocaleUpdater);
			redeemedBonusLabel.setLocale(getLocale());
			styleEvenLabel(redeemedBonusLabel);
			dayPlLabel = new JLabel();
			dayPlLabel.setText("P/L");
			dayPlLabel.putClientProperty("message.key", "table.header.day.profit.loss");
			dayPlLabel.addPropertyChangeListener(messageLocaleUpdater);
			dayPlLabel.setLocale(getLocale());
			dayPlLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(dayPlLabel);
			commLabel = new JLabel();
			commLabel.setText("Comm.");
			commLabel.putClientProperty("message.key", "table.header.day.commission");
			commLabel.addPropertyChangeListener(messageLocaleUpdater);
			commLabel.setLocale(getLocale());
			styleEvenLabel(commLabel);
			commPipLabel = new JLabel();
			commPipLabel.setText("Comm. (pip)");
			commPipLabel.putClientProperty("message.key", "table.header.day.commission.pip");
			commPipLabel.addPropertyChangeListener(messageLocaleUpdater);
			commPipLabel.setLocale(getLocale());
			commPipLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(commPipLabel);
			cgseFeeLabel = new JLabel();
			cgseFeeLabel.setText("CGSE Reg. Fee");
			cgseFeeLabel.putClientProperty("message.key", "table.header.cgse.registration.fee");
			cgseFeeLabel.addPropertyChangeListener(messageLocaleUpdater);
			cgseFeeLabel.setLocale(getLocale());
			styleEvenLabel(cgseFeeLabel);
			acBalLabel = new JLabel();
			acBalLabel.setText("A/C Bal.");
			acBalLabel.putClientProperty("message.key", "table.header.account.balance");
			acBalLabel.addPropertyChangeListener(messageLocaleUpdater);
			acBalLabel.setLocale(getLocale());
			acBalLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(acBalLabel);
			floatingPlLabel = new JLabel();
			floatingPlLabel.setText("Floating P/L");
			floatingPlLabel.putClientProperty("message.key", "table.header.floating.profit.loss");
			floatingPlLabel.addPropertyChangeListener(messageLocaleUpdater);
			floatingPlLabel.setLocale(getLocale());
			styleEvenLabel(floatingPlLabel);
			equityLabel = new JLabel();
			equityLabel.setText("Equity");
			equityLabel.putClientProperty("message.key", "table.header.equity");
			equityLabel.addPropertyChangeListener(messageLocaleUpdater);
			equityLabel.setLocale(getLocale());
			equityLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(equityLabel);
			unconfirmedMarginLabel = new JLabel();
			unconfirmedMarginLabel.setText("Unconfirmed Margin");
			unconfirmedMarginLabel.putClientProperty("message.key", "table.header.unconfirmed.margin.deposit");
			unconfirmedMarginLabel.addPropertyChangeListener(messageLocaleUpdater);
			unconfirmedMarginLabel.setLocale(getLocale());
			styleEvenLabel(unconfirmedMarginLabel);
			accumulatedBonusLabel = new JLabel();
			accumulatedBonusLabel.setText("Accumulated Bonus");
			accumulatedBonusLabel.putClientProperty("message.key", "table.header.deposit.rebate.limit");
			accumulatedBonusLabel.addPropertyChangeListener(messageLocaleUpdater);
			accumulatedBonusLabel.setLocale(getLocale());
			accumulatedBonusLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(accumulatedBonusLabel);
			residueSubsidyLabel = new JLabel();
			residueSubsidyLabel.setText("Residue Subsidy Credit");
			residueSubsidyLabel.putClientProperty("message.key", "table.header.residue.subsidy.credit");
			residueSubsidyLabel.addPropertyChangeListener(messageLocaleUpdater);
			residueSubsidyLabel.setLocale(getLocale());
			styleEvenLabel(residueSubsidyLabel);
			initialMarginLabel = new JLabel();
			initialMarginLabel.setText("Initial Margin");
			initialMarginLabel.putClientProperty("message.key", "table.header.initial.margin");
			initialMarginLabel.addPropertyChangeListener(messageLocaleUpdater);
			initialMarginLabel.setLocale(getLocale());
			initialMarginLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(initialMarginLabel);
			maintenanceMarginLabel = new JLabel();
			maintenanceMarginLabel.setText("Main. Margin");
			maintenanceMarginLabel.putClientProperty("message.key", "table.header.maintenance.margin");
			maintenanceMarginLabel.addPropertyChangeListener(messageLocaleUpdater);
			maintenanceMarginLabel.setLocale(getLocale());
			styleEvenLabel(maintenanceMarginLabel);
			availableFundLabel = new JLabel();
			availableFundLabel.setText("Avail. Fund");
			availableFundLabel.putClientProperty("message.key", "table.header.available.fund");
			availableFundLabel.addPropertyChangeListener(messageLocaleUpdater);
			availableFundLabel.setLocale(getLocale());
			availableFundLabel.setForeground(theme.getLabelForeground());
			styleOddLabel(availableFundLabel);
			// Panel background comes from the theme; the opaque captions and the text fields paint
			// their own stripe colors over it.
			contentPanel = new JPanel();
			contentPanel.setBackground(theme.getPanelBackground());
			contentPanel.setLayout(new GridBagLayout());
			// GridBagLayout places each component by its constraints, so adding the captions first
			// and the values after does not change which cell each one occupies.
			contentPanel.add(clientCodeLabel, constraints);
			contentPanel.add(clientNameLabel, constraints1);
			contentPanel.add(aeCodeLabel, constraints2);
			contentPanel.add(currencyLabel, constraints3);
			contentPanel.add(openLabel, constraints4);
			contentPanel.add(inLabel, constraints5);
			contentPanel.add(interestLabel, constraints6);
			contentPanel.add(adjustLabel, constraints7);
			contentPanel.add(redeemedBonusLabel, constraints8);
			contentPanel.add(dayPlLabel, constraints9);
			contentPanel.add(commLabel, constraints10);
			contentPanel.add(commPipLabel, constraints11);
			contentPanel.add(cgseFeeLabel, constraints12);
			contentPanel.add(acBalLabel, constraints13);
			contentPanel.add(floatingPlLabel, constraints14);
			contentPanel.add(equityLabel, constraints15);
			contentPanel.add(unconfirmedMarginLabel, constraints16);
			contentPanel.add(accumulatedBonusLabel, constraints17);
			contentPanel.add(residueSubsidyLabel, constraints18);
			contentPanel.add(initialMarginLabel, constraints19);
			contentPanel.add(maintenanceMarginLabel, constraints20);
			contentPanel.add(availableFundLabel, constraints21);
			contentPanel.add(getClientCodeField(), constraints22);
			contentPanel.add(getClientNameField(), constraints23);
			contentPanel.add(getAeCodeField(), constraints24);
			contentPanel.add(getCurrencyField(), constraints25);
			contentPanel.add(getDayOpenField(), constraints26);
			contentPanel.add(getDayInField(), constraints27);
			contentPanel.add(getDayInterestField(), constraints28);
			contentPanel.add(getDayAdjustField(), constraints29);
			contentPanel.add(getDaySubsidyField(), constraints30);
			contentPanel.add(getDayPlField(), constraints31);
			contentPanel.add(getDayCommField(), constraints32);
			contentPanel.add(getDayCommPipField(), constraints33);
			contentPanel.add(getCgseFeeField(), constraints34);
			contentPanel.add(getAcBalField(), constraints35);
			contentPanel.add(getFltPlField(), constraints36);
			contentPanel.add(getEquityField(), constraints37);
			contentPanel.add(getOdAmtField(), constraints38);
			contentPanel.add(getSdyCrField(), constraints39);
			contentPanel.add(getSdyCrResField(), constraints40);
			contentPanel.add(getInitMarField(), constraints41);
			contentPanel.add(getMainMarField(), constraints42);
			contentPanel.add(getAvailableFundField(), constraints43);
		}
		return contentPanel;
	}

	/**
	 * Makes the label opaque so its background actually paints, then applies the even-row stripe
	 * colors; used for captions on rows 0, 2, 4 and so on.
	 */
	private void styleEvenLabel(JLabel label) {
		label.setOpaque(true);
		label.setBackground(theme.getEvenRowBackground());
		label.setForeground(theme.getEvenRowForeground());
	}
	
	/**
	 * Odd-row counterpart of styleEvenLabel, used for captions on rows 1, 3, 5 and so on.
	 */
	private void styleOddLabel(JLabel label) {
		label.setOpaque(true);
		label.setBackground(theme.getOddRowBackground());
		label.setForeground(theme.getOddRowForeground());
	}
	
	/**
	 * This method initializes clientCodeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientCodeField() {
		// Every value field getter follows this pattern: build once, make the field read-only, and
		// draw a two-pixel border on the left edge only (top, left, bottom, right = 0, 2, 0, 0) in
		// a fixed gray-blue as a divider from the caption column. Later calls return the same
		// instance.
		if (clientCodeField == null) {
			clientCodeField = new JTextField();
			clientCodeField.setEditable(false);
			clientCodeField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return clientCodeField;
	}

	/**
	 * This method initializes clientNameField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getClientNameField() {
		if (clientNameField == null) {
			clientNameField = new JTextField();
			clientNameField.setEditable(false);
			clientNameField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return clientNameField;
	}

	/**
	 * This method initializes aeCodeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getAeCodeField() {
		if (aeCodeField == null) {
			aeCodeField = new JTextField();
			aeCodeField.setEditable(false);
			aeCodeField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return aeCodeField;
	}

	/**
	 * This method initializes currencyField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getCurrencyField() {
		if (currencyField == null) {
			currencyField = new JTextField();
			currencyField.setEditable(false);
			currencyField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return currencyField;
	}

	/**
	 * This method initializes dayOpenField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayOpenField() {
		if (dayOpenField == null) {
			dayOpenField = new JTextField();
			dayOpenField.setEditable(false);
			dayOpenField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayOpenField;
	}

	/**
	 * This method initializes dayInField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayInField() {
		if (dayInField == null) {
			dayInField = new JTextField();
			dayInField.setEditable(false);
			dayInField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayInField;
	}

	/**
	 * This method initializes dayInterestField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayInterestField() {
		if (dayInterestField == null) {
			dayInterestField = new JTextField();
			dayInterestField.setEditable(false);
			dayInterestField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayInterestField;
	}

	/**
	 * This method initializes dayAdjustField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayAdjustField() {
		if (dayAdjustField == null) {
			dayAdjustField = new JTextField();
			dayAdjustField.setEditable(false);
			dayAdjustField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayAdjustField;
	}

	/**
	 * This method initializes daySubsidyField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDaySubsidyField() {
		if (daySubsidyField == null) {
			daySubsidyField = new JTextField();
			daySubsidyField.setEditable(false);
			daySubsidyField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return daySubsidyField;
	}

	/**
	 * This method initializes dayPlField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayPlField() {
		if (dayPlField == null) {
			dayPlField = new JTextField();
			dayPlField.setEditable(false);
			dayPlField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayPlField;
	}

	/**
	 * This method initializes dayCommField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayCommField() {
		if (dayCommField == null) {
			dayCommField = new JTextField();
			dayCommField.setEditable(false);
			dayCommField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayCommField;
	}

	/**
	 * This method initializes dayCommPipField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getDayCommPipField() {
		if (dayCommPipField == null) {
			dayCommPipField = new JTextField();
			dayCommPipField.setEditable(false);
			dayCommPipField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return dayCommPipField;
	}

	/**
	 * This method initializes cgseFeeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getCgseFeeField() {
		if (cgseFeeField == null) {
			cgseFeeField = new JTextField();
			cgseFeeField.setEditable(false);
			cgseFeeField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return cgseFeeField;
	}

	/**
	 * This method initializes acBalField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getAcBalField() {
		if (acBalField == null) {
			// Read-only for the user; only its text and colors change, and those come from
			// showClient through setAmountField.
			acBalField = new JTextField();
			acBalField.setEditable(false);
			acBalField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return acBalField;
	}

	/**
	 * This method initializes fltPlField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFltPlField() {
		if (fltPlField == null) {
			fltPlField = new JTextField();
			fltPlField.setEditable(false);
			fltPlField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return fltPlField;
	}

	/**
	 * This method initializes equityField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getEquityField() {
		if (equityField == null) {
			equityField = new JTextField();
			equityField.setEditable(false);
			equityField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return equityField;
	}

	/**
	 * This method initializes odAmtField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getOdAmtField() {
		if (odAmtField == null) {
			odAmtField = new JTextField();
			odAmtField.setEditable(false);
			odAmtField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return odAmtField;
	}

	/**
	 * This method initializes sdyCrField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSdyCrField() {
		if (sdyCrField == null) {
			sdyCrField = new JTextField();
			sdyCrField.setEditable(false);
			sdyCrField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return sdyCrField;
	}

	/**
	 * This method initializes sdyCrResField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getSdyCrResField() {
		if (sdyCrResField == null) {
			sdyCrResField = new JTextField();
			sdyCrResField.setEditable(false);
			sdyCrResField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return sdyCrResField;
	}

	/**
	 * This method initializes initMarField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getInitMarField() {
		if (initMarField == null) {
			initMarField = new JTextField();
			initMarField.setEditable(false);
			initMarField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return initMarField;
	}

	/**
	 * This method initializes mainMarField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getMainMarField() {
		if (mainMarField == null) {
			mainMarField = new JTextField();
			mainMarField.setEditable(false);
			mainMarField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return mainMarField;
	}

	/**
	 * This method initializes availableFundField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getAvailableFundField() {
		// Last of the lazy getters, with the same build-once rule; this field sits on row 21 at
		// the bottom of the grid and is filled by the signed helper.
		if (availableFundField == null) {
			availableFundField = new JTextField();
			availableFundField.setEditable(false);
			availableFundField.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, new Color(122, 138, 153)));
		}
		return availableFundField;
	}

	/**
	 * Calls the base implementation first, then hands the new locale to each caption. When a
	 * label's locale actually changes, setLocale fires its locale property change, which reaches
	 * the shared binder attached in getContentPanel. Value fields are left alone because they hold
	 * codes and numbers, not message keys. The method is synchronized on this frame, so two
	 * concurrent calls cannot interleave their label updates.
	 */
	@Override
	public synchronized void updateLocale(Locale locale) {
		super.updateLocale(locale);
		
		clientCodeLabel.setLocale(locale);
		clientNameLabel.setLocale(locale);
		aeCodeLabel.setLocale(locale);
		currencyLabel.setLocale(locale);
		openLabel.setLocale(locale);
		inLabel.setLocale(locale);
		interestLabel.setLocale(locale);
		adjustLabel.setLocale(locale);
		redeemedBonusLabel.setLocale(locale);
		dayPlLabel.setLocale(locale);
		commLabel.setLocale(locale);
		commPipLabel.setLocale(locale);
		cgseFeeLabel.setLocale(locale);
		acBalLabel.setLocale(locale);
		floatingPlLabel.setLocale(locale);
		equityLabel.setLocale(locale);
		unconfirmedMarginLabel.setLocale(locale);
		accumulatedBonusLabel.setLocale(locale);
		residueSubsidyLabel.setLocale(locale);
		initialMarginLabel.setLocale(locale);
		maintenanceMarginLabel.setLocale(locale);
		availableFundLabel.setLocale(locale);
		
	}

	/**
	 * Shows an event only when it concerns the client code the order service currently holds. A
	 * null object or another client's event is ignored, unless the event type is REMOVE_ALL, which
	 * clears the view by showing a freshly constructed value object. A matching client always
	 * takes the first branch, even for REMOVE_ALL.
	 */
	@Override
	public void onClientCompanyChanged(ClientCompanyVo clientCompany, String eventType) {
		// equals is called on the event's code, so a null code from the order service simply fails
		// the match instead of failing the call.
		if(clientCompany != null && clientCompany.getCltCode().equals(orderService.getClientCode())) {
			showClient(clientCompany, eventType);
		} else if ("REMOVE_ALL".equals(eventType)) {
			// Any getter of this blank object that returns null sends its helper into the null
			// branch, which empties that field's text.
			showClient(new ClientCompanyVo(), eventType);
		}
	}

	/**
	 * eventType is not used here; every accepted event rewrites all 22 fields. The currency read
	 * from the same object controls the amount format of every numeric row, so a null currency
	 * empties every amount row even when the amounts are present.
	 */
	private void showClient(ClientCompanyVo clientCompany, String eventType) {
		selectedClient = clientCompany;
		
		// Text rows are filled first, then plain amounts, then the four sign-colored rows. Fill
		// order differs from grid order, but each call passes its own row constant, so striping
		// still follows the grid.
		setTextField(selectedClient.getCltCode(), getClientCodeField(), rowClientCode);
		setTextField(selectedClient.getClientName(), getClientNameField(), rowClientName);
		setTextField(selectedClient.getAeCode(), getAeCodeField(), rowAeCode);
		setTextField(selectedClient.getCcy(), getCurrencyField(), rowCurrency);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayOpn(), getDayOpenField(), rowDayOpen);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayIn(), getDayInField(), rowDayIn);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayInt(), getDayInterestField(), rowDayInterest);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayAdj(), getDayAdjustField(), rowDayAdjust);
		setAmountField(selectedClient.getCcy(), selectedClient.getDaySdy(), getDaySubsidyField(), rowDaySubsidy);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayComm(), getDayCommField(), rowDayComm);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayCommPip(), getDayCommPipField(), rowDayCommPip);
		setAmountField(selectedClient.getCcy(), selectedClient.getDayCgseFee(), getCgseFeeField(), rowCgseFee);
		setAmountField(selectedClient.getCcy(), selectedClient.getAcBal(), getAcBalField(), rowAcBal);
		setAmountField(selectedClient.getCcy(), selectedClient.getOdAmt(), getOdAmtField(), rowOdAmt);
		setAmountField(selectedClient.getCcy(), selectedClient.getSdyCr(), getSdyCrField(), rowSdyCr);
		setAmountField(selectedClient.getCcy(), selectedClient.getSdyCrRes(), getSdyCrResField(), rowSdyCrRes);
		setAmountField(selectedClient.getCcy(), selectedClient.getInitMar(), getInitMarField(), rowInitMar);
		setAmountField(selectedClient.getCcy(), selectedClient.getMainMar(), getMainMarField(), rowMainMar);
		// These four rows use the signed helper, so their text color shows the sign. For example,
		// an equity of -250.00 on odd row 15 keeps the odd-row background but gets the theme's
		// negative foreground.
		setSignedAmountField(selectedClient.getCcy(), selectedClient.getDayPl(), getDayPlField(), rowDayPl);
		setSignedAmountField(selectedClient.getCcy(), selectedClient.getFltPl(), getFltPlField(), rowFltPl);
		setSignedAmountField(selectedClient.getCcy(), selectedClient.getEquity(), getEquityField(), rowEquity);
		setSignedAmountField(selectedClient.getCcy(), selectedClient.getAvailableFund(), getAvailableFundField(), rowAvailableFund);
		
	}

	/**
	 * A null value empties the text but keeps whatever alignment and colors the field already had.
	 * A non-null value is right-aligned and striped by row parity; for row 3, currency, 3 % 2 = 1,
	 * so it gets the odd colors.
	 */
	private void setTextField(String value, JTextField textField, int row) {
		if (value != null) {
			textField.setText(value);
			textField.setHorizontalAlignment(SwingConstants.RIGHT);
			if(row % 2 == 0) {
				textField.setBackground(theme.getEvenRowBackground());
				textField.setForeground(theme.getEvenRowForeground());
			} else {
				textField.setBackground(theme.getOddRowBackground());
				textField.setForeground(theme.getOddRowForeground());
			}
		} else {
			textField.setText("");
		}
	}

	private void setAmountField(String ccy, BigDecimal amount, JTextField textField, int row) {
		if(ccy != null && amount != null) {
			// The currency test is an exact string match, so only the code JPY in upper case gets
			// whole-number formatting; every other currency gets two decimals.
			if ("JPY".equals(ccy)) {
				// Grouped, with no fraction digits; in DecimalFormat pattern terms, 1234567 reads
				// 1,234,567.
				textField.setText(NumberFormatter.format("#,##0", amount));
			} else {
				// Grouped, with exactly two fraction digits; in DecimalFormat pattern terms,
				// 1234.5 reads 1,234.50.
				textField.setText(NumberFormatter.format("#,##0.00", amount));
			}
			// Right alignment keeps amounts of different widths lined up on their last digit.
			textField.setHorizontalAlignment(SwingConstants.RIGHT);
			// Stripe colors are set only on a non-null update, so a field that has never held a
			// value keeps the plain text field look until its first one arrives.
			if(row % 2 == 0) {
				textField.setBackground(theme.getEvenRowBackground());
				textField.setForeground(theme.getEvenRowForeground());
			} else {
				textField.setBackground(theme.getOddRowBackground());
				textField.setForeground(theme.getOddRowForeground());
			}
		} else {
			// A null currency or amount empties the text; colors and alignment left from an
			// earlier value stay as they were.
			textField.setText("");
		}
	}

	/**
	 * Hands formatting and striping to setAmountField, then replaces only the foreground. Below
	 * zero gets the negative color; zero and above get the positive color. The doubleValue test is
	 * enough to read the sign: -0.01 stays below zero as a double.
	 */
	private void setSignedAmountField(String ccy, BigDecimal amount, JTextField textField, int row) {
		if(ccy != null && amount != null) {
			setAmountField(ccy, amount, textField, row);
			if (amount.doubleValue() < 0) {
				textField.setForeground(theme.getNegativeForeground());
			} else {
				textField.setForeground(theme.getPositiveForeground());
			}
		} else {
			// Same empty-text result as the amount helper's null branch; no sign color is applied,
			// so the previous foreground stays.
			textField.setText("");
		}
	}

}
