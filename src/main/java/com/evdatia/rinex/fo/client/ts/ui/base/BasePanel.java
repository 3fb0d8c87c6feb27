/*
 * Base for localized panels bound to a client session. The constructor registers the panel with
 * the session, copies its config and locale, and obtains a journal writer. validateDateRange
 * checks a user-chosen period against system parameters read from the session, and reports
 * failures in a message box owned by frame. initDatePickers seeds two date pickers from the
 * session's current-date parameter, stores that date for getCurrentDate, and then calls the
 * onDatePickersReady hook.
 */
package com.evdatia.rinex.fo.client.ts.ui.base;

import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.validation.DateRangeValidator;
import com.evdatia.rinex.fo.client.ts.connection.DateUtil;
import com.evdatia.rinex.fo.client.ts.connection.JournalEvent;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.dispatch.api.JournalWriter;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.dispatch.sync.JournalWriterFactory;
import com.evdatia.rinex.fo.client.ts.vo.JournalEntry;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.awt.Frame;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.springframework.context.support.MessageSourceAccessor;

public abstract class BasePanel extends JPanel implements Localizable {

	private static final long serialVersionUID = -791870926967551448L;
	protected final transient Log log = LogFactory.getLog(getClass());
	protected Frame frame;
	protected MessageSourceAccessor messages;
	protected ClientSession session;
	protected AppConfig config;
	protected Locale locale;
	protected JournalWriter journalWriter;
	
	private int dateRangeDays = 7;
	private String[] dateFormats = {"yyyy/MM/dd", "yyyy-MM-dd"};
	private Date currentDate;
	
	/**
	 * Each panel gets its own JournalWriter from the factory. The locale field is kept in step
	 * with the Swing locale by onLocaleChanged. frame stays null unless the three-argument
	 * constructor is used.
	 */
	public BasePanel(MessageSourceAccessor messagesAccessor, ClientSession session) {
		messages = messagesAccessor;
		this.session = session;
		this.session.register(this);
		this.config = session.getAppConfig();
		this.locale = session.getLocale();
		this.setLocale(session.getLocale());
		this.journalWriter = JournalWriterFactory.create();
	}
	
	public BasePanel(MessageSourceAccessor messagesAccessor, ClientSession session, Frame frame) {
		this(messagesAccessor, session);
		this.frame = frame;
	}

	public MessageSourceAccessor getMessages() {
		return messages;
	}

	public void setMessages(MessageSourceAccessor messages) {
		this.messages = messages;
	}

	public ClientSession getSession() {
		return session;
	}

	public void setSession(ClientSession session) {
		this.session = session;
	}
	
	@Override 
	public void onLocaleChanged(final Locale locale) {
		this.locale = locale;
		setLocale(this.locale);
	}
	
	protected void applyLocale(JComponent comp, Locale locale) {
		if (comp != null) {
			comp.setLocale(locale);
		}
	}
	
	protected JournalEntry createJournal(JournalEvent journalEvent, String ...params){
		JournalEntry journal = new JournalEntry(journalEvent, params);
		journal.setEnvironment(session.getEnvironment());
		journal.setUserCode(session.getUserCode());
		journal.setUserType(session.getUserType());
		return journal;
	}
	
	/**
	 * Validate the selected date ranges according to the maximum allowed period.
	 * @return true if valid.
	 */
	protected boolean validateDateRange(Date startDate, Date endDate) {
		
		// The integer part of the parameter is the allowed range, and its fraction picks the
		// message key. For example, "30.05" gives a range of 30 with history_date_range_mode_2,
		// and a missing parameter keeps 45 with mode_1.
		SystemParamVo param = session.getSystemParam("Inactive_rec_day");
		int dateRange = 45; // default range
		String messageKey = "history_date_range_mode_1";
		if (param != null) {
			dateRange = Double.valueOf(param.getVal()).intValue();
			messageKey = getDateRangeMessageKey(Double.valueOf(param.getVal()));
		}		
		
		// Fetch current system date
		param = session.getSystemParam("Cur_dt");
		// If Cur_dt is missing or fails to parse in either format, the machine clock is used
		// instead.
		Date currentDate = new Date(); // fallback
		if (param != null) {
			try {
				currentDate = DateUtils.parseDate(param.getVal(), new String[]{"yyyy/MM/dd", "yyyy-MM-dd"});
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Only "valid_date_range" passes. phrase.504 and phrase.506 get dateRange as the
		// placeholder argument, and every other key is shown with no arguments.
		String msgKey = DateRangeValidator.validate(startDate, endDate, dateRange, currentDate, messageKey);
		
		if (msgKey.equals("valid_date_range")) {
			return true; 
		} else {
			if (msgKey.equals("phrase.504")||msgKey.equals("phrase.506")) {
				showMessage(msgKey, dateRange);
			} else {
				showMessage(msgKey);
			}
			return false;
		}
	}

	/**
	 * With a null frame, JOptionPane falls back to its default shared frame as the parent.
	 */
	private void showMessage(String message, Object ...params) {
		message = messages.getMessage(message, params, getLocale());
		JOptionPane.showMessageDialog(frame, message);
	}
	
	public String getDateRangeMessageKey(double value) {
		String messageKey = "history_date_range_mode_1";
		
		double mDays = Math.floor(value);
		// Rounding to nine decimals removes floating-point noise. For 30.05, the raw fraction
		// 0.04999999999999716 becomes 0.05, so mode_2 is chosen; a fraction of 0.03 matches
		// neither case and keeps mode_1.
		double decimal = Math.round((value - mDays) * 1000000000) / 1000000000d;
		
		if (decimal >= 0.02 && decimal <= 0.05) {
			if (decimal == 0.05) {
				messageKey = "history_date_range_mode_2";
			} else if (decimal == 0.02) {
				messageKey = "history_date_range_mode_3";
			}
		}
		return messageKey;
	}
	
	/**
	 * Nothing happens unless Cur_dt exists and parses. Otherwise the pickers stay untouched, the
	 * hook is not called, and getCurrentDate keeps its previous value, which is null if never set.
	 */
	protected void initDatePickers(JXDatePicker fromDatePicker, JXDatePicker toDatePicker) {
		SystemParamVo param = session.getSystemParam("Cur_dt");
		if (param != null) {
			try {
				currentDate = DateUtils.parseDate(param.getVal(), dateFormats); 
				
				fromDatePicker.setTimeZone(TimeZone.getDefault());
				toDatePicker.setTimeZone(TimeZone.getDefault());
				
				fromDatePicker.setDate(currentDate);
				toDatePicker.setDate(currentDate);
				
				// The value named upperBound is set as the lower bound of both month views. It is
				// derived from currentDate and dateRangeDays (7) through DateUtil.
				Date upperBound = DateUtil.subtract(currentDate, DateUtil.daysOf(dateRangeDays));
				fromDatePicker.getMonthView().setLowerBound(upperBound);
				toDatePicker.getMonthView().setLowerBound(upperBound);
				
				onDatePickersReady();
				
			} catch (ParseException e) {
				log.error(e, e);
			}
		}
	}
	
	protected Date getCurrentDate() {
		return currentDate;
	}
	
	protected void onDatePickersReady() { 
		// hook for subclasses
	}

}
