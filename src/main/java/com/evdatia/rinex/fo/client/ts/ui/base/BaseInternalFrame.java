package com.evdatia.rinex.fo.client.ts.ui.base;

import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.connection.AppConfig;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;

import java.awt.Frame;
import java.util.Locale;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public abstract class BaseInternalFrame extends JInternalFrame implements
		Localizable {

	private static final long serialVersionUID = 8419114325543582438L;
	protected final transient Log log = LogFactory.getLog(BaseInternalFrame.class);

	protected Frame frame;
	protected MessageSourceAccessor messages;
	protected ClientSession session;
	
	protected AppConfig config;

	public BaseInternalFrame(Frame owner,
			MessageSourceAccessor messagesAccessor, ClientSession session) {
		frame = owner;
		messages = messagesAccessor;
		this.session = session;
		// Registered with the session before the locale is applied; dispose unregisters it.
		this.session.register(this);
		this.config = session.getAppConfig();
		this.setLocale(session.getLocale());
	}

	public Frame getFrame() {
		return frame;
	}

	public void setFrame(Frame frame) {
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

	/**
	 * Update title message by key along with a entry count held in paranthesis.
	 * 
	 * @param resourceKey
	 *            resource key language
	 * @param totalCount
	 *            Number of items.
	 */
	public void updateTitle(String resourceKey, Integer totalCount) {
		updateTitleWithNote(resourceKey, totalCount, "");
	}

	/**
	 * A null totalCount shows 0, and a blank note (null, empty or spaces) drops the suffix.
	 * "Orders", 12, "filtered" gives "Orders (12) - filtered". The key is resolved in this
	 * window's locale.
	 */
	public void updateTitleWithNote(String resourceKey, Integer totalCount,
			String note) {
		int count = 0;
		if (totalCount != null) {
			count = NumberUtils.toInt(totalCount.toString());
		}
		String message = messages.getMessage(resourceKey, this.getLocale());
		String title = "";
		if (StringUtils.isNotBlank(note)) {
			title = message + " (" + count + ") - " + note;
		} else {
			title = message + " (" + count + ")";
		}
		this.setTitle(title);

	}

	/**
	 * Update title message by key along with a entry count held in paranthesis.
	 * 
	 * @param tabbedPanel
	 *            Tabbedpane which the tab is located.
	 * @param comp
	 *            JPanel component which the tab has been added
	 * @param resourceKey
	 *            resource key language
	 * @param totalCount
	 *            Number of items.
	 */
	public void updateTabTitle(JTabbedPane tabbedPanel, JPanel comp,
			String resourceKey, Integer totalCount) {
		// A component that is not in the pane leaves every tab title unchanged. The label uses the
		// pane's locale, not this window's.
		int index = tabbedPanel.indexOfComponent(comp);
		if (index != -1) {
			int count = 0;
			if (totalCount != null) {
				count = NumberUtils.toInt(totalCount.toString());
			}
			String message = messages.getMessage(resourceKey,
					tabbedPanel.getLocale());
			tabbedPanel.setTitleAt(index, message + " (" + count + ")");
		}
	}

	@Override
	public void onLocaleChanged(final Locale locale) {
		setLocale(locale);
	}

	public void dispose() {
		this.session.unregister(this);
		super.dispose();
	}

	/** The session, the messages and the colour theme under the names the station screens of 001_com read them by. */
	protected OrderService orderService;
	protected MessageSourceAccessor messageSourceAccessor;
	protected AppConfig theme;

	/** A window of the station screens: it also relabels itself (updateLocale) when its locale changes. */
	public BaseInternalFrame(final Frame owner, final MessageSourceAccessor messagesAccessor, final OrderService session) {
		// session must also be a ClientSession, or the cast throws ClassCastException.
		// orderService is that same object, and theme the same AppConfig as config.
		this(owner, messagesAccessor, (ClientSession) session);
		this.orderService = session;
		this.messageSourceAccessor = messagesAccessor;
		this.theme = this.config;
		// Added after this() has set the initial locale, so only later changes reach updateLocale.
		// Its setLocale passes the same locale again, which fires no new event, so there is no
		// loop.
		addPropertyChangeListener("locale", new java.beans.PropertyChangeListener() {
			public void propertyChange(final java.beans.PropertyChangeEvent event) {
				updateLocale((Locale) event.getNewValue());
			}
		});
	}

	/** Relabels the window in the locale. */
	public void updateLocale(final Locale locale) {
		setLocale(locale);
	}
}
