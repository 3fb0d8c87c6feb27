package com.evdatia.rinex.fo.client.ts.listener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Titles a tab with its record count: when a tab's panel publishes "record.count", the tab shows the message of the
 * panel's "message.key" in the tabs' locale followed by the count.
 */
public class PanelChangeListener implements PropertyChangeListener {

	private final MessageSourceAccessor messages;

	private final JTabbedPane tabs;

	public PanelChangeListener(final MessageSourceAccessor messages, final JTabbedPane tabs) {
		this.messages = messages;
		this.tabs = tabs;
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		// Other properties are ignored, and so are sources that are not components, because the
		// title key is read from the panel's client property.
		if (!"record.count".equals(evt.getPropertyName()) || !(evt.getSource() instanceof JComponent)) {
			return;
		}
		final JComponent panel = (JComponent) evt.getSource();
		final int index = tabs.indexOfComponent(panel);
		final Object key = panel.getClientProperty("message.key");
		// A panel that is not in these tabs, or has no key, keeps its title.
		if (index < 0 || key == null) {
			return;
		}
		final Object count = evt.getNewValue();
		// A null count shows as 0, so the title reads "<message> (0)".
		tabs.setTitleAt(index, messages.getMessage(key.toString(), tabs.getLocale()) + " ("
				+ (count == null ? 0 : count) + ")");
	}
}
