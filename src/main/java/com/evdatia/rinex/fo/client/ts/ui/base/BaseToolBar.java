package com.evdatia.rinex.fo.client.ts.ui.base;

import com.evdatia.rinex.fo.client.ts.i18n.MessageBinder;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.i18n.ViewRegistry;

import java.awt.Dimension;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for toolbars that register with a ViewRegistry and take locale changes through
 * onLocaleChanged; configureButton prepares buttons for text binding.
 */
public abstract class BaseToolBar extends JToolBar implements Localizable {

	private static final long serialVersionUID = 7170482906448513139L;

	protected static final transient Log log = LogFactory.getLog(BaseToolBar.class);

	protected static final Dimension defaultSpacing = new Dimension(5, 5);
	
	private final ViewRegistry viewRegistry;
	
	public BaseToolBar(String title, ViewRegistry viewRegistry) {
		super(title);
		this.viewRegistry = viewRegistry;
		this.viewRegistry.register(this);
	}
	
	@Override
	public void onLocaleChanged(final Locale locale) {
		setLocale(locale);
	}
	
	/**
	 * The key and the tooltip-only flag are stored as client properties for the binder to read.
	 * The binder is attached as a listener before setLocale is called, so the "locale" change that
	 * setLocale fires reaches it.
	 */
	protected void configureButton(AbstractButton button, String messageKey, boolean enabled, MessageBinder binder) {
		button.putClientProperty("message.key", messageKey);
		button.putClientProperty("tooltip.only", Boolean.TRUE);
		button.addPropertyChangeListener(binder);
		button.setLocale(getLocale());
		button.setEnabled(enabled);
	}
	
}
