/*
 * Base for dialogs that share a client session and a message source. Construction registers the
 * dialog with the session and adopts the session locale; dispose unregisters it. onLocaleChanged
 * and changeLocale set the Swing locale, and a listener added by bindTitle then looks up the title
 * key again. The second constructor stores the same objects under further field names. Helpers
 * centre the dialog and build journal entries stamped with the session's user.
 */
package com.evdatia.rinex.fo.client.ts.ui.base;

import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.connection.JournalEvent;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.vo.JournalEntry;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public abstract class BaseDialog extends JDialog implements Localizable {

	private static final long serialVersionUID = 7058116865927332279L;
	protected final transient Log log = LogFactory.getLog(BaseDialog.class);

	protected Frame frame;

	protected MessageSourceAccessor messages;
	protected ClientSession session;
	
	protected AppConfig config;
	

	/**
	 * The fields are assigned before init runs, because init reads session. The session must be
	 * non-null, since getAppConfig is called on it. A subclass override of init runs before that
	 * subclass's own field initializers and constructor body.
	 */
	public BaseDialog(Frame owner, MessageSourceAccessor messagesAccessor, ClientSession session) {
		super(owner);
		this.frame = owner;
		this.messages = messagesAccessor;
		this.session = session;
		this.config = this.session.getAppConfig();
		init();
	}
	
	protected void init() {
		session.register(this);
		setLocale(session.getLocale());
	}
	
	/**
	 * Component.setLocale fires "locale" only when the value differs. The constructor has already
	 * set the session locale, so the bound title first appears on the next change to a different
	 * locale.
	 */
	protected void bindTitle(final String key) {
		PropertyChangeListener l = createTitleListener(key);
		addPropertyChangeListener(l);
	}

	private PropertyChangeListener createTitleListener(final String key) {
		return new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				// Called when locale property is set.
				if (evt.getPropertyName().equals("locale")) {
					String title = messages.getMessage(key, getLocale());
					setTitle(title);
				}
			}
		};
	}

	/**
	 * Size the dialog before calling this. For example, a 1920x1080 screen and a 400x300 dialog
	 * give x = (1920-400)/2 = 760 and y = (1080-300)/2 = 390.
	 */
	protected void centerOnScreen() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (int) ((screen.getWidth() - getWidth()) / 2);
		int y = (int) ((screen.getHeight() - getHeight()) / 2);
		setLocation(x, y);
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
		setLocale(locale);
	}
	
	/**
	 * Unregistering first stops the session from sending locale changes to a disposed window.
	 */
	public void dispose() {
		this.session.unregister(this);
		super.dispose();
	}
	
	/**
	 * The varargs params go to the entry as given, and environment, user code and user type come
	 * from the current session.
	 */
	protected JournalEntry createJournal(JournalEvent journalEvent, String ...params){
		JournalEntry journal = new JournalEntry(journalEvent, params);
		journal.setEnvironment(session.getEnvironment());
		journal.setUserCode(session.getUserCode());
		journal.setUserType(session.getUserType());
		return journal;
	}

	/** The owner, the session, the messages and the colour theme under the names the dialogs of 001_com read them by. */
	protected Frame parentFrame;
	protected OrderService appContext;
	protected OrderService tradeService;
	protected MessageSourceAccessor messageSource;
	protected AppConfig theme;

	/**
	 * The passed service must also be a ClientSession, or the cast throws ClassCastException
	 * before any field is set.
	 */
	public BaseDialog(final Frame owner, final MessageSourceAccessor messagesAccessor, final OrderService session) {
		this(owner, messagesAccessor, (ClientSession) session);
		this.parentFrame = owner;
		this.appContext = session;
		this.tradeService = session;
		this.messageSource = messagesAccessor;
		this.theme = this.config;
	}

	/** Relabels the dialog in the locale. */
	public void changeLocale(final Locale locale) {
		onLocaleChanged(locale);
	}

	/** Lays the dialog out again (after its rows changed). */
	public void applyLayout() {
		validate();
	}

	/** Places the laid-out dialog in the middle of the screen. */
	protected void postInitialize() {
		centerOnScreen();
	}

	/** Ends the layout of a dialog: placed in the middle of the screen. */
	protected void finishInit() {
		postInitialize();
	}
}
