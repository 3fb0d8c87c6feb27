/*
 * Shown when the Chart Station first opens, this dialog lets the user pick the chart language. It
 * starts on the language the connection already uses. OK saves the choice in the user's chart
 * settings, applies it to the connection and then changes the window, so each of the three holds
 * the same locale before the dialog closes.
 */
package com.evdatia.rinex.fo.client.cs.ui.dialog;

import com.evdatia.rinex.fo.client.cs.service.ChartConnection;
import com.evdatia.rinex.fo.client.cs.ui.ChartFrameBase;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.util.LocaleOption;
import com.evdatia.rinex.fo.client.ts.util.LocaleOptions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The options the Chart Station asks for when it opens for the first time: the language of its charts. The chart
 * station window, its connection and the user's chart settings take the choice.
 */
public class ChartOptionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Items are the locale options in the order getOptions returns them; each item carries its own
	 * Locale.
	 */
	private final JComboBox languages = new JComboBox(LocaleOptions.getOptions().toArray());

	public ChartOptionsDialog(final ChartFrameBase owner, final ClientSession session,
			final ChartConnection connection, final MessageSourceAccessor messages) {
		// The title is looked up in the window's current locale, not the one about to be chosen.
		super(owner, messages.getMessage("cs.options.title", owner.getLocale()));
		final Locale current = connection.getLocale();
		// Selects the option whose locale equals the connection's. If none matches, the combo box
		// keeps its first item; if several match, the last one wins.
		for (final LocaleOption option : LocaleOptions.getOptions()) {
			if (option.getLocale().equals(current)) {
				languages.setSelectedItem(option);
			}
		}
		final JButton ok = new JButton(messages.getMessage("cs.options.ok", owner.getLocale()));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				final Locale locale = ((LocaleOption) languages.getSelectedItem()).getLocale();
				// Stored in the settings first, so the choice is kept with the user's other chart
				// settings as well as shown.
				connection.getLocaleSettings().setLocale(locale);
				connection.applyLocale(locale);
				// The window changes last, after the connection, with the same locale.
				owner.changeLocale(locale);
				dispose();
			}
		});
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(new JLabel(messages.getMessage("cs.options.language", owner.getLocale())));
		getContentPane().add(languages);
		getContentPane().add(ok);
		// Packed before positioning, so centring over the owner uses the final size.
		pack();
		setLocationRelativeTo(owner);
	}
}
