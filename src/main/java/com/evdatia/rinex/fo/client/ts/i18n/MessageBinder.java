package com.evdatia.rinex.fo.client.ts.i18n;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Labels a component in its locale: when the component's locale is set, its text (or only its tool tip, with the
 * client property "tooltip.only") becomes the message of its client property "message.key".
 */
public class MessageBinder implements PropertyChangeListener {

	private final MessageSourceAccessor messages;

	public MessageBinder(final MessageSourceAccessor messages) {
		this.messages = messages;
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		// Only locale changes on Swing components matter; other properties and sources are
		// ignored.
		if (!"locale".equals(evt.getPropertyName()) || !(evt.getSource() instanceof JComponent)) {
			return;
		}
		final JComponent component = (JComponent) evt.getSource();
		final Object key = component.getClientProperty("message.key");
		// A component without a message key keeps its text untouched.
		if (key == null) {
			return;
		}
		// The event's new locale picks the message, and the key's toString is the message code.
		final String text = messages.getMessage(key.toString(), (Locale) evt.getNewValue());
		// The tooltip-only flag wins over the component type; unflagged components that are
		// neither buttons nor labels stay unlabelled.
		if (Boolean.TRUE.equals(component.getClientProperty("tooltip.only"))) {
			component.setToolTipText(text);
		} else if (component instanceof AbstractButton) {
			((AbstractButton) component).setText(text);
		} else if (component instanceof JLabel) {
			((JLabel) component).setText(text);
		}
	}
}
