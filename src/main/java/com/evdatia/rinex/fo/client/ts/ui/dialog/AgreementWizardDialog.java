package com.evdatia.rinex.fo.client.ts.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;

/**
 * Agreement Dialog. Leads the user through the sections of questions that must all be agreed.
 */
public class AgreementWizardDialog extends BaseDialog implements ActionListener, ChangeListener {
	private static final long serialVersionUID = 4318528988011744116L;
	
	private static final String BUTTON_PREFIX = "BUTTON_";
	private static final String BUTTON_BACK_COMMAND = BUTTON_PREFIX + "BACK";
	private static final String BUTTON_NEXT_COMMAND = BUTTON_PREFIX + "NEXT";
	private static final String BUTTON_FINISH_COMMAND = BUTTON_PREFIX + "FINISH";
	private static final String BUTTON_CANCEL_COMMAND = BUTTON_PREFIX + "CANCEL";
	
	private static final String AGREE_PREFIX = "AGREE_";
	private static final String DISAGREE_PREFIX = "DISAGREE_";
		
	private JPanel contentPanel = null;
	
	// radio buttons with labels for all the questions of all sections
	private JLabel[] questionLabels = null;
	private JRadioButton[] agreeButtons = null;
	private JRadioButton[] disagreeButtons = null;
	private ButtonGroup[] answerGroups = null;
	
	private JTabbedPane tabbedPane = null;
	private JPanel buttonPanel = null;
	private JButton backButton = null;
	private JButton nextButton = null;
	private JButton finishButton = null;
	private JButton cancelButton = null;
		
	private Component parentComponent;
	
	private final AgreementInfo agreementInfo;
	
	private final Map<Integer, Integer[]> sectionQuestions;
	
	private final int sectionCount;
	private final int questionCount;
	
	private final String languageSuffix;
	
	private static final Map<Integer, Integer[]> companySections = new HashMap<Integer, Integer[]>();
	private static final Map<Integer, Integer[]> otherCompanySections;
		
	static {
		// Indexes run from 0 without gaps or repeats, split over four sections: 13 questions in
		// this table and 14 in the other. Each question therefore belongs to exactly one section.
		Integer[] s1 = { 0, 1, 2, 3 };
		Integer[] s2 = { 4, 5 };
		Integer[] s3 = { 6, 7, 8, 9, 10 }; 
		Integer[] s4 = { 11, 12 };
			
		companySections.put(0, s1);
		companySections.put(1, s2);
		companySections.put(2, s3);
		companySections.put(3, s4);
	
		otherCompanySections = new HashMap<Integer, Integer[]>();

		Integer[] os1 = { 0, 1, 2, 3, 4 };
		Integer[] os2 = { 5, 6 };
		Integer[] os3 = { 7, 8, 9, 10, 11 }; 
		Integer[] os4 = { 12, 13 };

		otherCompanySections.put(0, os1);
		otherCompanySections.put(1, os2);
		otherCompanySections.put(2, os3);
		otherCompanySections.put(3, os4);
	}
	
	/**
	 * Constructor
	 * @param frame
	 * @param agreementInfo
	 * @param messages
	 * @param session
	 */
	public AgreementWizardDialog(Frame frame, AgreementInfo agreementInfo, MessageSourceAccessor messages, ClientSession session) {
		super(frame, messages, session);
		
		this.agreementInfo = agreementInfo;
		
		sectionCount = this.agreementInfo.getSectionCount();
		questionCount = this.agreementInfo.getQuestionCount();
		languageSuffix = this.agreementInfo.getLanguageSuffix();
	
		Company company = this.agreementInfo.getCompany();
		
		switch (company) {
		case HBL_HANTEC_BULLION_LIMITED:
		case HBL_MT4:
		case LSK:
		case LSK_JL:
			// Both tables hold four sections. The section count from agreementInfo must not exceed
			// the table size, and the question count must cover every index listed, or the section
			// lookups fail.
			sectionQuestions = companySections;
			break;
			
		case HBL_HNZECN_MT4:
		case HNZ_HANTEC_NZ_COMPANY_LIMITED:
		case HNZ_MT4:
			sectionQuestions = otherCompanySections;
			break;
			
		default:
			sectionQuestions = null;
			log.error("Not handled company [" + company + "].");
			break;
		}
				
		// Lets the option dialogs be parented on and centred over this dialog.
		parentComponent = this;
		
		// Must precede init2, because every message lookup there uses getLocale().
		setLocale(session.getLocale());		
		
		init2();
	}
	
	/**
	 * Initialize dialog
	 */
	private void init2() {
		// Closing the window must go through the cancel confirmation; the dialog is disposed only
		// if the user confirms.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				if (doCancel2()) {
					dispose();
				}
			}
		});
		
		// create all the components		
		questionLabels = new JLabel[questionCount];		
		agreeButtons = new JRadioButton[questionCount];
		disagreeButtons = new JRadioButton[questionCount];
		answerGroups = new ButtonGroup[questionCount];
		
		String yesText = messages.getMessage("response.agree", getLocale());
		String noText = messages.getMessage("response.disagree", getLocale());
		
		// create controls for each question
		for (int idx = 0; idx < questionCount; idx++) {
			// create a label
			String messageKey = "question.q" + StringUtils.leftPad(new StringBuilder().append(idx + 1).toString(), 2, "0") + languageSuffix;
			
			// The key is "question.q", the 1-based number padded to two digits, and the language
			// suffix: idx 0 gives question.q01, idx 11 gives question.q12.
			String messageValue = messages.getMessage(messageKey, getLocale());
			
			questionLabels[idx] = new JLabel(messageValue);
			
			// create a radio button for YES choice
			agreeButtons[idx] = new JRadioButton(yesText);
			// The index suffix is never parsed; the handlers recheck every answer instead.
			agreeButtons[idx].setActionCommand(AGREE_PREFIX + idx); 
			agreeButtons[idx].addActionListener(this);
			
			// create a radio button for NO choice
			disagreeButtons[idx] = new JRadioButton(noText);
			disagreeButtons[idx].setActionCommand(DISAGREE_PREFIX + idx);
			disagreeButtons[idx].addActionListener(this);
			
			// create a button group "agree" and add 2 radio buttons to it
			answerGroups[idx] = new ButtonGroup();
			// One group per question makes agree and disagree exclusive. Until either is clicked
			// neither is selected, which counts as not agreed.
			answerGroups[idx].add(agreeButtons[idx]);
			answerGroups[idx].add(disagreeButtons[idx]);
		}
			
		// set dialog's title
		String title = messages.getMessage("title.agreement" + languageSuffix, getLocale());
		
		// set dialog's size and set it non-resizable
		setSize(900, 540);
		setModal(true);
		setResizable(false);
		
		setTitle(title);
		// The per-question components created above must exist before this, because the section
		// panels place them.
		setContentPane(getContentPanel());
		
		centerOnScreen();
	}
		
	/**
	 * content pane
	 * @return
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getTabbedPane(), BorderLayout.CENTER);
			contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}
	
	/**
	 * tabed main panel
	 * @return
	 */
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			// Registered before tabs are added, so a selection change caused by adding tabs
			// already runs the button updates. The lazy button getters let those updates run
			// before the button panel exists.
			tabbedPane.addChangeListener(this);
			
			// create introduction panel
			String title = messages.getMessage("section.introduction" + languageSuffix, getLocale());
			tabbedPane.addTab(title, null, createIntroductionPanel(), null);
			
			// create section panels
			for (int idx = 0; idx < sectionCount; idx++) {
				// Same numbering as the questions: idx 0 gives section.s01 plus the suffix.
				String messageKey = "section.s" + StringUtils.leftPad(new StringBuilder().append(idx + 1).toString(), 2, "0") + languageSuffix;
				
				String messageValue = messages.getMessage(messageKey, getLocale());
				
				tabbedPane.addTab(messageValue, null, createSectionPanel(idx), null);
				
				if (idx != 0) {
					// Tab 0 is the introduction, so section idx sits on tab idx+1. Only the
					// introduction and the first section start enabled.
					tabbedPane.setEnabledAt(idx + 1, false);
				}
			}
					
		}
		return tabbedPane;
	}
	
	/**
	 * create introduction panel
	 * @return
	 */
	private JPanel createIntroductionPanel() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		
		c.weightx = 1.0;
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;			
		
		String message = messages.getMessage("message.introduction" + languageSuffix, getLocale());
		
		JLabel messageLabel = new JLabel();
		messageLabel.setText(message);
		
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new GridBagLayout());
		messagePanel.add(messageLabel, c);
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(messagePanel, BorderLayout.NORTH);
		
		return panel;
	}
	
	/**
	 * create section panel
	 * @param idx
	 * @return
	 */
	private JPanel createSectionPanel(int idx) {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
			
		// add question indexes
		int gridLine = 0;
						
		// get question indexes for the current section
		Integer[] indexes = sectionQuestions.get(idx);
		
		// sectionQuestions must hold an entry for this idx, and each listed index must be below
		// questionCount.
		for (Integer index : indexes) {
			// create constraints
			GridBagConstraints questionConstraint = createConstraints(0, gridLine, 1.0);
			GridBagConstraints yesConstraint = createConstraints(1, gridLine, 0.0);
			GridBagConstraints noConstraint = createConstraints(2, gridLine, 0.0);
			
			gridLine++;
			
			// add components to the panel
			mainPanel.add(questionLabels[index], questionConstraint);
			mainPanel.add(agreeButtons[index], yesConstraint);
			mainPanel.add(disagreeButtons[index], noConstraint);
		}
					
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// NORTH keeps the rows packed at the top instead of spread over the height of the tab.
		panel.add(mainPanel, BorderLayout.NORTH);
		
		return panel;
	}
	
	/**
	 * create constraints
	 * @param startX
	 * @param startY
	 * @param weightX
	 * @return
	 */
	private GridBagConstraints createConstraints(int startX, int startY, double weightX) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = startX;
		c.gridy = startY;
		
		c.weightx = weightX;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(5, 5, 10, 5);
		
		return c;
	}
	
	/**
	 * button panel
	 * @return
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.RIGHT);
			layout.setHgap(2);
			layout.setVgap(2);
			
			buttonPanel = new JPanel();
			buttonPanel.setLayout(layout);
			buttonPanel.add(getBackButton(), null);
			buttonPanel.add(getNextButton(), null);
			buttonPanel.add(getFinishButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}
	
	/**
	 * back button
	 * @return
	 */
	private JButton getBackButton() {
		if (backButton == null) {
		    String messageValue = messages.getMessage("button.back", getLocale());
			
			backButton = new JButton();
			backButton.setText(messageValue);
			backButton.setActionCommand(BUTTON_BACK_COMMAND);
			// The introduction tab has nothing before it, matching canGoBack(0).
			backButton.setEnabled(false); // initial state: on the first panel
			backButton.addActionListener(this);
		}
		
		return backButton;
	}
	
	/**
	 * next button
	 * @return
	 */
	private JButton getNextButton() {
		if (nextButton == null) {
		    String messageValue = messages.getMessage("button.next", getLocale());
			
			nextButton = new JButton();
			nextButton.setText(messageValue);
			nextButton.setActionCommand(BUTTON_NEXT_COMMAND);
			nextButton.addActionListener(this);
		}
		
		return nextButton;
	}
	
	/**
	 * finish button
	 * @return
	 */
	private JButton getFinishButton() {
		if (finishButton == null) {
		    String messageValue = messages.getMessage("button.finish", getLocale());
			
			finishButton = new JButton();
			finishButton.setText(messageValue);
			finishButton.setActionCommand(BUTTON_FINISH_COMMAND);
			finishButton.setEnabled(false); // initial state: not all are agreed
			finishButton.addActionListener(this);
		}
		return finishButton;
	}
	
	/**
	 * cancel button
	 * @return
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
		    String messageValue = messages.getMessage("button.cancel", getLocale());
			
			cancelButton = new JButton();
			cancelButton.setText(messageValue);
			cancelButton.setActionCommand(BUTTON_CANCEL_COMMAND);
			cancelButton.addActionListener(this);
		}
		
		return cancelButton;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * action listener
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		
		// Dispatch relies on the prefixes being disjoint: "DISAGREE_" does not start with
		// "AGREE_", and neither starts with "BUTTON_".
		if (command.startsWith(BUTTON_PREFIX)) {
			if (BUTTON_BACK_COMMAND.equals(command)) {
				goBack();
			}
			else if (BUTTON_NEXT_COMMAND.equals(command)) {
				goNext();
			}
			else if (BUTTON_FINISH_COMMAND.equals(command)) {
				doFinish2();
			}
			else if (BUTTON_CANCEL_COMMAND.equals(command)) {
				if (doCancel2()) {
					dispose();
				}
			}
		}
		else if (command.startsWith(AGREE_PREFIX)) {
			onAgreeChanged();
		}
		else if (command.startsWith(DISAGREE_PREFIX)) {
			String title = messages.getMessage("title.message", getLocale());
	    	String text = messages.getMessage("message.failure" + languageSuffix, getLocale());
	    	String okOption = messages.getMessage("option.ok", getLocale());
	    	   
	    	String[] options = {okOption};  
	    	   
	    	// With a custom options array the result is the chosen index or CLOSED_OPTION, and it
	    	// is only logged. The disagree choice stays selected, so the re-evaluation below
	    	// disables the following tabs and Finish.
	    	int result = JOptionPane.showOptionDialog(parentComponent, text, title,
	                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, okOption);	    	
	    	  
	    	log.debug("Result actionPerformed(): " + result);
			
	    	onAgreeChanged();
		}
	}
	
    /**
     * State changed
     */
	@Override
	public void stateChanged(ChangeEvent changeEvent) {
		Object sourceObject = changeEvent.getSource();
		
		if (sourceObject instanceof JTabbedPane) {
			updateBackButton();
			updateNextTabs();
		}
	}
	
	/**
	 * can go back to the previous panel or not
	 * @param sectionIdx
	 * @return
	 */
	private boolean canGoBack(int sectionIdx) {
		boolean result = false;
		
		// False on the introduction, true on every section tab 1..sectionCount, false for any
		// larger index.
		if (sectionIdx == 0) {
			result = false; // on the introduction section
		}
		else if (sectionIdx < sectionCount + 1) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * is section agreed
	 * @param sectionIdx
	 * @return
	 */
	private boolean isSectionAgreed(int sectionIdx) {
		boolean result = false;
		
		// Takes a tab index, not a section index: tab 0 is the introduction and tab n shows
		// section n-1. The tab equal to sectionCount (the last section) always yields false, so
		// Next stays disabled there and goNext can never select a tab past the end.
		if (sectionIdx == 0) {
			result = true; // introduction section has no questions; hence it's agreed
		}
		else if (sectionIdx < sectionCount) {
			// agreed unless a question of the section is not agreed
			result = true;
						
			// get indexes of questions corresponding to the section index
			Integer[] indexes = sectionQuestions.get(sectionIdx - 1);
			
			// loop via these indexes and check if every question is agreed
			for (Integer index : indexes) {
				boolean isAgreed = agreeButtons[index].isSelected();
			
				if (!isAgreed) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * is all agreed
	 * @return
	 */
	private boolean isAllAgreed() {
		// by default all are agreed
		boolean result = true; 
		
		// loop all the questions and check if at least one is not agreed
		for (int idx = 0; idx < questionCount; idx++) {
			boolean isAgreed = agreeButtons[idx].isSelected();
			
			if (!isAgreed) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * on agree changed
	 */
	private void onAgreeChanged() {
		// update whole list of sections (tabs)
		updateNextTabs();
				
		boolean result = isAllAgreed();
		// Finish requires every question on every tab to be agreed, independent of which tabs are
		// enabled.
		getFinishButton().setEnabled(result);
	}
	
	/**
	 * update back button
	 */
	private void updateBackButton() {
		boolean result = canGoBack(getTabbedPane().getSelectedIndex());
		getBackButton().setEnabled(result);
	}
	
	/**
	 * update next tabs
	 */
	private void updateNextTabs() {
		// get current section index
		int sectionIdx = getTabbedPane().getSelectedIndex();
		
		// logical conditions for enabling the next button
		boolean result = isSectionAgreed(sectionIdx);
		
		// enable or disable next button
		getNextButton().setEnabled(result);
		
		if (sectionIdx + 1 < getTabbedPane().getTabCount()) {
			// The current section has an unanswered or disagreed question, so nothing after it may
			// be reached.
			if (!result) {
				// if not all are agreed
				// disable all the rest of tabs
				for (int idx = sectionIdx + 1; idx < getTabbedPane().getTabCount(); idx++) {
					getTabbedPane().setEnabledAt(idx, result);
				}			
			}
			else {
				// if current section is agreed
				// enable this section and loop via some first next ones and check
				// if they all are agreed
				getTabbedPane().setEnabledAt(sectionIdx + 1, result);
				
				boolean nextResult = true;
				
				// Chains forward through consecutive agreed sections and stops at the first one
				// not agreed, disabling the tab after it; tabs beyond that keep their state.
				// Example with four sections (five tabs), on tab 1 with sections on tabs 1 and 2
				// agreed and tab 3 not: tabs 2 and 3 are enabled, tab 4 is disabled.
				for (int idx = sectionIdx + 1; nextResult && idx + 1 < getTabbedPane().getTabCount(); idx++) {
					nextResult = isSectionAgreed(idx);
					
					getTabbedPane().setEnabledAt(idx + 1, nextResult);
				}
			}
		}
	}
	
	/**
	 * go back to the previous section
	 */
	private void goBack() {
		// get current section index
		int sectionIdx = getTabbedPane().getSelectedIndex();
		// As in goNext, the selection change already runs stateChanged; the lines below recompute
		// from the tab now shown and re-enable the tab just left only if the shown one is agreed.
		getTabbedPane().setSelectedIndex(sectionIdx - 1);
			
		// update back button state
		boolean result = canGoBack(sectionIdx - 1);
		getBackButton().setEnabled(result);
		
		// update current section state (for next button)
		boolean currentResult = isSectionAgreed(sectionIdx - 1);
		getTabbedPane().setEnabledAt(sectionIdx, currentResult);
		
		getNextButton().setEnabled(currentResult);
	}
	
	/**
	 * go to the next section
	 */
	private void goNext() {
		// get current section index
		int sectionIdx = getTabbedPane().getSelectedIndex();
		// Selecting the tab fires stateChanged, which updates the buttons first; the lines below
		// then set them again from the tab just entered.
		getTabbedPane().setSelectedIndex(sectionIdx + 1);
		
		// update back button
		boolean result = canGoBack(sectionIdx + 1);
		getBackButton().setEnabled(result);
		
		// update current section
		boolean currentResult = isSectionAgreed(sectionIdx);
		
		if (currentResult) {
			getTabbedPane().setEnabledAt(sectionIdx + 1, true);
			boolean nextResult = isSectionAgreed(sectionIdx + 1);
			// Next follows the answers of the newly shown tab; on the last tab this is always
			// false.
			getNextButton().setEnabled(nextResult);
		}
		else {
			getTabbedPane().setEnabledAt(sectionIdx + 1, false);
			getNextButton().setEnabled(false);
		}
	}
	
	/**
	 * finish
	 */
	private void doFinish2() {
		String title = messages.getMessage("title.message", getLocale());
		String text = messages.getMessage("message.success" + languageSuffix, getLocale());
		String okOption = messages.getMessage("option.ok", getLocale());

		String[] options = {okOption};    
		int result = JOptionPane.showOptionDialog(parentComponent, text, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, okOption);
		
		// Runs however the message was dismissed; Finish is enabled only once every question is
		// agreed.
		session.setStatus(162);
		session.setAgreementAccepted(true);
		
		log.debug("Result doFinish(): " + result);
		
		dispose();			
	}
	
	/**
	 * do cancel
	 */
	private boolean doCancel2() {
		boolean result = false;
		
		String title = messages.getMessage("title.message", getLocale());
		String text = messages.getMessage("message.cancel", getLocale());
		String yesOption = messages.getMessage("option.yes", getLocale());
		String noOption = messages.getMessage("option.no", getLocale());
			
		String[] options = {yesOption, noOption};    
		int res = JOptionPane.showOptionDialog(parentComponent, text, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, noOption);
			
		// Index 0 is yesOption, equal to YES_OPTION. Choosing No or closing the prompt
		// (CLOSED_OPTION) keeps the dialog open and leaves the session untouched.
		if (res == JOptionPane.YES_OPTION) {
			result = true;
			
			session.setStatus(163);
			session.setAgreementAccepted(false);
			
			session.cancelSession();
		}
		
		log.debug("Result doCancel(): " + res);
		
		return result;
	}
}
