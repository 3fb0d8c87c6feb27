/*
 * Shows one calendar per month in which account statements exist and lets the user pick a day and
 * save that day's statement as a PDF. Refresh, from the button or refresh(), runs loadStatements
 * on a worker thread. It fetches the statement nodes and then, on the event thread, rebuilds the
 * daily and monthly node maps and the month calendars. Picking a day stores the date and its daily
 * and monthly node ids, which downloadStatement later reads on its own worker thread to ask for a
 * period, prompt for a file, save it and open it. Both buttons are disabled while either job runs.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.connection.DateFormatter;
import com.evdatia.rinex.fo.client.ts.connection.StatementClient;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.constant.Constants.Ui.StatementResourceKeys;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NodeVo;
import com.evdatia.rinex.fo.client.ts.vo.StatementVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * Extends BasePanel, which supplies the messages and session fields used throughout, and registers
 * itself with the session as a connection listener.
 */
public class StatementCalendarPanel extends BasePanel implements ConnectionListener {

	private static final long serialVersionUID = 3765730669124698520L;
	
	private static final transient Log log2 = LogFactory.getLog(StatementCalendarPanel.class);
	
	/**
	 * Used only for the suggested file name, which has the form <yyyyMMdd>_<user
	 * code>_<period>.pdf, so the name starts with the selected day written as eight digits, year
	 * first.
	 */
	private static final String fileDatePattern = "yyyyMMdd";

	private static final Locale locale = Locale.US;
	
	/**
	 * One-letter column headers in Sunday-first order, matching setFirstDayOfWeek(Calendar.SUNDAY)
	 * below.
	 */
	private static final String[] dayNames = {"S", "M", "T", "W", "T", "F", "S"};

	private static final Color borderColor = Color.BLACK;
	private static final Color flaggedDayColor = Color.BLUE;
	private static final Color highlightColor = Color.YELLOW;
	private static final Color weekendColor = Color.RED;
	
	private Frame parentFrame = null;
	
	private JPanel northPanel = null;
	private JButton refreshButton = null;
	private JButton downloadButton = null;
	private JLabel statusLabel = null;
	private JScrollPane calendarScroll = null;
	private JPanel calendarPanel = null;
	
	/**
	 * Keyed by each node's Date. A selection finds a node only when the selected Date equals the
	 * stored key to the millisecond, because HashMap lookup uses Date.equals.
	 */
	private final Map<Date, NodeVo> dailyNodes = new HashMap<Date, NodeVo>();
	private final Map<Date, NodeVo> monthlyNodes  = new HashMap<Date, NodeVo>();
	
	/**
	 * Written by the calendar action listener and read by downloadStatement and onLocaleChanged.
	 * An empty id means the selected day has no statement of that period.
	 */
	private Date selectedDate = null;
	private String dailyNodeId = "";
	private String monthlyNodeId = "";

	/**
	 * Controls whether setButtonsEnabled also changes Download. It becomes true once a fetch
	 * returns at least one node and false when a fetch returns null.
	 */
	private boolean hasStatements = false;
	
	private final ConnectionVo connection;
    private final AgreementInfo statementService;
	
	private MessageBinder messageListener = null;

    /**
     * Registers the panel with the session first, then builds every widget eagerly through
     * initLayout.
     */
    public StatementCalendarPanel(final Frame parentFrame, AgreementInfo statementService, MessageSourceAccessor messages, ClientSession session, ConnectionVo conn) {
    	super(messages, session);
    	this.statementService = statementService;
    	this.session.addConnectionListener(this);
    	this.connection = conn;
    	
		this.parentFrame = parentFrame;
		this.messageListener = new MessageBinder(messages);
		
    	initLayout();
	}
	
	private void initLayout() {
		this.setSize(480, 300);
		this.setMinimumSize(new Dimension(480, 300));
		this.setPreferredSize(new Dimension(480, 300));
		this.setLayout(new BorderLayout());
		this.add(getNorthPanel(), BorderLayout.NORTH);
		this.add(getCalendarScroll(), BorderLayout.CENTER);
	}
	
	/**
	 * doClick goes through the same action listener as a user click, so it also starts a worker
	 * thread and returns at once.
	 */
	public void refresh() {
		this.getRefreshButton().doClick();
	}
	
	/**
	 * statusLabel is created here as a side effect. It is non-null only after this getter has run,
	 * which initLayout ensures.
	 */
	private JPanel getNorthPanel() {
		if (northPanel == null) {
			statusLabel = new JLabel();
			statusLabel.setText("");
			
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			
			northPanel = new JPanel();
			northPanel.setLayout(layout);
			northPanel.add(getRefreshButton(), null);
			northPanel.add(getDownloadButton(), null);
			northPanel.add(statusLabel, null);
		}
		return northPanel;
	}
    
    private JButton getRefreshButton() {
    	if (refreshButton == null) {
    		refreshButton = new JButton();
    		refreshButton.setText("Refresh");
    		refreshButton.putClientProperty("message.key", "button.refresh");
    		refreshButton.addPropertyChangeListener(messageListener);
    		refreshButton.setLocale(session.getCurrentLocale());
    		refreshButton.addActionListener(new ActionListener() {
    			@Override
				public void actionPerformed(ActionEvent e) {
					// The network fetch runs off the event thread. The buttons are re-enabled only
					// when loadStatements returns without throwing. InvocationTargetException
					// comes from invokeAndWait when the rebuild step throws.
					new Thread() {
						@Override
						public void run() {
							try {
								statusLabel.setText("");
								setButtonsEnabled(false);
								sleep(10);
								loadStatements();
								sleep(10);
								setButtonsEnabled(true);
							} catch(InterruptedException ex) {
								//Ignore
							} catch(InvocationTargetException ex) {
								log2.error(ex, ex);
							}
						}
					}.start();
				}
    		});
    	}
    	return refreshButton;
    }

    private JButton getDownloadButton() {
    	if (downloadButton == null) {
    		downloadButton = new JButton();
    		downloadButton.setText("Download");
    		downloadButton.putClientProperty("message.key", "button.download");
    		downloadButton.addPropertyChangeListener(messageListener);
    		downloadButton.setLocale(session.getCurrentLocale());
    		// Starts disabled and is enabled only through setButtonsEnabled once hasStatements is
    		// true.
    		downloadButton.setEnabled(false);
    		downloadButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					new Thread(){
						@Override
						public void run() {
							try {
								setButtonsEnabled(false);
								sleep(10);
								downloadStatement();
								sleep(10);
								setButtonsEnabled(true);
							} catch(InterruptedException ex) {
								//Ignore
							}
						}
					}.start();
				}});
    	}
    	return downloadButton;
    }
    
    private JScrollPane getCalendarScroll() {
    	if (calendarScroll == null) {
    		calendarScroll = new JScrollPane();
    		calendarScroll.setViewportView(getCalendarPanel());
    	}
    	return calendarScroll;
    }
    
    /**
     * Refresh always follows the flag. Download follows it only when statements exist, so
     * otherwise Download keeps whatever state it already had.
     */
    private void setButtonsEnabled(boolean enable) {
    	this.getRefreshButton().setEnabled(enable);
    	if (this.hasStatements)
    		this.getDownloadButton().setEnabled(enable);
    }
    
    private void loadStatements() throws InterruptedException, InvocationTargetException {
    	// With no connection, or with user type "A", nothing is fetched and the existing calendars
    	// stay as they are.
    	if (connection == null || "A".equals(connection.getUserType())) return;

		String companyCode = connection.getCompanyCode();
		String userId = connection.getUserCode();
		String loginPassword = connection.getLoginPassword();
		Environment env = connection.getEnvironment(); 

		// The statement URL depends on the connection's environment. downloadStatement looks it up
		// the same way, so both calls reach the same service.
		String statementURL = this.statementService.getServiceConfig().getStatementUrl(env);
		final StatementVo statements = StatementClient.fetchStatement(statementURL, companyCode, userId, loginPassword);
		log2.debug(statements);
		
		// the node maps and the calendars are read on the event thread, so they are changed there too
		SwingUtilities.invokeAndWait(new Runnable() {
		@Override
		public void run() {
		// Each refresh starts from empty maps, so only nodes from this fetch can be found by a
		// selection.
		dailyNodes.clear();
		monthlyNodes.clear();
		
		// statement dates grouped by month ("yyyy-MM")
		final Map<String, Set<Date>> months = new HashMap<String, Set<Date>>();
		
		Set<Date> monthDates = null;
		
		if (statements != null){
			if (statements.getNodes().size()>0){
				hasStatements = true;
			}
			// Each node goes into a month bucket by its local-time "yyyy-MM" text. The TreeSet
			// keeps dates ascending and holds each Date once, so a day with both a daily and a
			// monthly node is flagged once.
			for (NodeVo node : statements.getNodes()) {
				Date nodeDate = node.getDateObj();
				String nodeMonth = DateFormatter.format("yyyy-MM", nodeDate, TimeZone.getDefault());
				
				log2.debug(nodeMonth+"->"+nodeDate);
				monthDates = months.get(nodeMonth);
				if (monthDates == null) {
					monthDates = new TreeSet<Date>();
					monthDates.add(nodeDate);
					months.put(nodeMonth, monthDates);
				} else if (!monthDates.contains(nodeDate))
					monthDates.add(nodeDate);
				
				// A node whose period is neither "D" nor "M" is still flagged in its calendar but
				// cannot be found for download.
				if ("D".equals(node.getPeriod())) {
					dailyNodes.put(nodeDate, node);
				} else if ("M".equals(node.getPeriod())) {
					monthlyNodes.put(nodeDate, node);
				} else {
					log2.error("Unknown statement period [" + node.getPeriod() + "] for "+node+".");
				}
			}
		} else {
			hasStatements = false;
			// This dialog runs on the event thread inside invokeAndWait, so the worker thread
			// waits until the user dismisses it.
			String message = messages.getMessage("message.00059", getLocale());
			JOptionPane.showMessageDialog(parentFrame, message);
		}
		log2.debug("Daily  : " + dailyNodes);
		log2.debug("Monthly: " + monthlyNodes);

		
		// Old calendars are removed before new ones are added, so months from an earlier fetch do
		// not remain.
		getCalendarPanel().removeAll();
		Set<String> monthKeys = months.keySet();
		log2.debug(monthKeys);
		for (String month : monthKeys) {
			Date[] dates = months.get(month).toArray(new Date[]{});
			// Because the set is a TreeSet, dates[0] is the earliest statement date, so each
			// calendar opens on the month of its bucket.
			Date firstDate = dates[0];
			log2.debug("First Date (pass): "+firstDate);
			final JXMonthView monthView = new JXMonthView(firstDate);
			monthView.setFlaggedDates(dates);
			monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
			monthView.setFirstDayOfWeek(Calendar.SUNDAY);
			monthView.setDaysOfTheWeek(dayNames);
			monthView.setLocale(locale);
			
			monthView.setBorder(new LineBorder(borderColor));
			monthView.setDayForeground(Calendar.SATURDAY, weekendColor);
			monthView.setDayForeground(Calendar.SUNDAY, weekendColor);
			monthView.setDayForeground(Calendar.MONDAY, Color.gray);
			monthView.setDayForeground(Calendar.TUESDAY, Color.gray);
			monthView.setDayForeground(Calendar.WEDNESDAY, Color.gray);
			monthView.setDayForeground(Calendar.THURSDAY, Color.gray);
			monthView.setDayForeground(Calendar.FRIDAY, Color.gray);
			monthView.setDayForeground(Calendar.SATURDAY, Color.pink);
			monthView.setDayForeground(Calendar.SUNDAY, Color.pink);
			monthView.setFlaggedDayForeground(flaggedDayColor);
			log2.debug("First Date (read): "+monthView.getFirstDisplayedDay());
			
			// For each selection, both ids are reset before the lookups. For example, a day with
			// only a daily node ends with dailyNodeId set and monthlyNodeId empty. The loop then
			// clears the selection in every other calendar, so only one day is selected across the
			// panel.
			monthView.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dailyNodeId = "";
					monthlyNodeId = "";
					selectedDate = monthView.getSelectionDate();
					NodeVo node = dailyNodes.get(selectedDate);
					if (node != null) dailyNodeId = node.getNode_id();
					node = monthlyNodes.get(selectedDate);
					if (node != null) monthlyNodeId = node.getNode_id();
					String dateText = DateFormatter.format("yyyy-MM-dd", 
							selectedDate, TimeZone.getDefault());
					String msg = messages.getMessage("status.selected", new Object[]{dateText}, getLocale());
					statusLabel.setText(msg);
					Component[] components = getCalendarPanel().getComponents();
					for (Component component : components){
						if (component instanceof JXMonthView){
							if (monthView != ((JXMonthView)component)){
								((JXMonthView)component).setSelectionDate(null);
							}
						} 
					}
					log2.debug("Selected daily ID  : " + dailyNodeId);
					log2.debug("Selected monthly ID: " + monthlyNodeId);
				}
			});
			// validate after each add makes the layout and the scroll pane take in the new
			// calendar.
			getCalendarPanel().add(monthView);
			getCalendarPanel().validate();
			getCalendarScroll().validate();
			
		}
		}
		});
	}
    
    /**
     * When both periods exist for the selected day, a three-option dialog decides: answer 0 gives
     * daily, answer 1 gives monthly, and Cancel or closing the dialog leaves nodeId empty. When
     * only one period exists, it is used without asking. When neither exists, a message is shown.
     * In the empty cases the method returns at the next check.
     */
    private void downloadStatement() {
		String nodeId = "";
		String period = "";
		
		if (StringUtils.isNotEmpty(dailyNodeId) && StringUtils.isNotEmpty(monthlyNodeId)) {
			String title = messages.getMessage("title.message", getLocale());
			String message = messages.getMessage("message.00060", getLocale());
			String daily = messages.getMessage("option.daily", getLocale());
			String monthly = messages.getMessage("option.monthly", getLocale());
			String cancel = messages.getMessage("option.cancel", getLocale());
			String[] options = {daily, monthly, cancel};
			
		    int answer = JOptionPane.showOptionDialog(this.parentFrame, message,
		    		title,
		    		JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
					null, options, cancel);
		    if (answer == 0) {
		    	nodeId = dailyNodeId;
		    	period = "D";
		    } else if (answer == 1){
		    	nodeId = monthlyNodeId;
		    	period = "M";
		    }
		} else if (StringUtils.isNotBlank(dailyNodeId)){
			nodeId = dailyNodeId;
			period = "D";
		} else if (StringUtils.isNotBlank(monthlyNodeId)) {
			nodeId = monthlyNodeId;
			period = "M";
		} else {
			String message = messages.getMessage("message.00061", getLocale());
			JOptionPane.showMessageDialog(this.parentFrame, message);
		}
		
		if (StringUtils.isBlank(nodeId) || StringUtils.isBlank(period)) return;
		
        if (connection == null || "A".equals(connection.getUserType())) return;
		
		String companyCode = connection.getCompanyCode();
		String userId = connection.getUserCode();
		String loginPassword = connection.getLoginPassword();
		Environment env = connection.getEnvironment(); 

		String statementURL = this.statementService.getServiceConfig().getStatementUrl(env);
				
		// For example, a selected day with user code U1 and period "D" gives the suggested name
		// <yyyyMMdd>_U1_D.pdf in the chooser's current directory.
		DateFormat dateFormatter = new SimpleDateFormat(fileDatePattern);
		String date = dateFormatter.format(selectedDate);
		String defaultFilename = date+"_" + userId + "_" + period + ".pdf";
		File defaultFile = new File(defaultFilename);
		
		JFileChooser browser = new JFileChooser();
		
	   // Localized texts for the chooser are placed in the global UIManager defaults.
	   // updateComponentTreeUI then reapplies the look and feel so this chooser shows them. The
	   // puts also stay in effect for any later Swing components.
	   for (String key : StatementResourceKeys.KEYS) {
		   UIManager.put(key, messages.getMessage(key, getLocale()));
	   }
	   SwingUtilities.updateComponentTreeUI(browser);
		
		browser.setSelectedFile(defaultFile);
		int option = browser.showSaveDialog(this.parentFrame);
		if (option == JFileChooser.APPROVE_OPTION) {
			File destFile = browser.getSelectedFile();
			log2.debug("Destination: " + destFile.getAbsolutePath());
			// A false result means the save failed, and the user is told the intended path. No
			// viewer is launched in that case.
			boolean success = StatementClient.downloadStatement(statementURL, companyCode, userId, loginPassword, nodeId, destFile);
			if (success) {
				try {
					// open the saved file with the system viewer; other systems only keep the file
					if (SystemUtils.IS_OS_WINDOWS) {
						String cmd = "rundll32 SHELL32.DLL,ShellExec_RunDLL " + destFile.getAbsolutePath();
						Runtime.getRuntime().exec(cmd);
					} else if (SystemUtils.IS_OS_MAC) {
						Runtime.getRuntime().exec(new String[]{"open", destFile.getAbsolutePath()});
					}
				} catch (Exception e) {
					log2.error(e, e);
					String message = messages.getMessage("message.00062", new Object[]{destFile.getAbsolutePath()}, getLocale());
					JOptionPane.showMessageDialog(parentFrame, message);
				}
			} else {
				String message = messages.getMessage("message.00063", new Object[]{destFile.getAbsolutePath()}, getLocale());
				JOptionPane.showMessageDialog(parentFrame, message);
			}
		} else {
			log2.debug("User select non-approve option ["+option+"].");
		}
    }
    
    private JPanel getCalendarPanel() {
    	if (calendarPanel == null) {
    		FlowLayout layout = new FlowLayout();
    		layout.setAlignment(FlowLayout.LEFT);

    		calendarPanel = new JPanel();
    		calendarPanel.setLayout(layout);
    	}
    	return calendarPanel;
    }

	/**
	 * A non-blank status label means a date was selected, so the status text is rebuilt from
	 * selectedDate in the new locale.
	 */
	@Override
	public void onLocaleChanged(Locale l) {
		super.onLocaleChanged(l);
		
		getRefreshButton().setLocale(l);
		getDownloadButton().setLocale(l);
		
		if (statusLabel != null && StringUtils.isNotBlank(statusLabel.getText())) {
			String dateText = DateFormatter.format("yyyy-MM-dd", 
					selectedDate, TimeZone.getDefault());
			String msg = messages.getMessage("status.selected", new Object[]{dateText}, getLocale());
			statusLabel.setText(msg);
		}
	}

	@Override
	public void onConnectionChanged(ConnectionVo connection) {
	}

}
