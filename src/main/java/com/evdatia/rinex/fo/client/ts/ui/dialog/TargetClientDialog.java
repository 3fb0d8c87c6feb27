/*
 * Shows a campaign message with a Close button and, only when a URL is given, a second button that
 * opens that URL in the system browser. The message is displayed through NoticePanel, which picks
 * HTML or plain text from the message's first non-blank character.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.bo.lar.api.service.ClientService;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * A campaign's offer to the user, as the back office's campaign service answered it: its title and message, and a
 * button that opens the offer's page in the browser.
 */
public class TargetClientDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	public TargetClientDialog(final Frame frame, final MessageSourceAccessor messages, final ClientSession session,
			final String title, final String message, final String url, final ClientService clientService,
			final String userCode, final String campaignId) {
		super(frame, messages, session);
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// defaultString turns a null message into an empty one; NoticePanel trims its text and
		// would throw on null.
		getContentPane().add(new NoticePanel(StringUtils.defaultString(message)), BorderLayout.CENTER);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// isNotBlank leaves the button out for a null, empty or whitespace-only URL; for example,
		// "  " gives a dialog with only Close.
		if (StringUtils.isNotBlank(url)) {
			final JButton moreButton = new JButton(messages.getMessage("button.more.info", getLocale()));
			moreButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					try {
						// Any failure, such as a malformed URI or a desktop without browse
						// support, is only logged, and the dialog stays open.
						Desktop.getDesktop().browse(new URI(url));
					} catch (final Exception ex) {
						log.error("Cannot open " + url, ex);
					}
				}
			});
			buttons.add(moreButton);
		}
		final JButton closeButton = new JButton(messages.getMessage("button.close", getLocale()));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		// Close is added after the optional button, so it always sits rightmost in the
		// right-aligned row.
		buttons.add(closeButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		centerOnScreen();
	}
}
