/*
 * Edits which events play a sound. The three check boxes start from the session's current
 * SoundSetting, and OK replaces that setting with a new one built from the boxes. Cancel and the
 * window's close button both dispose without writing anything, so the setting changes only through
 * OK.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.config.SoundSetting;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.springframework.context.support.MessageSourceAccessor;

/** Which events the station plays a sound for: an executed trade, an accepted order, a margin call. */
public class SoundDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	private final JCheckBox tradeBox;
	private final JCheckBox orderBox;
	private final JCheckBox marginCallBox;

	public SoundDialog(final Frame frame, final MessageSourceAccessor messages, final ClientSession session) {
		super(frame, messages, session);
		// The setting is read once, when the dialog is built; a change made elsewhere while the
		// dialog is open is not shown here, and pressing OK overwrites it with the boxes' state.
		final SoundSetting setting = session.getSettings().getSoundSetting();
		tradeBox = new JCheckBox(text("label.sound.trade.executed"), setting.isTradeExecutedEnabled());
		orderBox = new JCheckBox(text("label.sound.order.accepted"), setting.isOrderAcceptedEnabled());
		marginCallBox = new JCheckBox(text("label.sound.margin.call"), setting.isMarginCallEnabled());
		final JPanel boxes = new JPanel(new GridLayout(3, 1));
		boxes.add(tradeBox);
		boxes.add(orderBox);
		boxes.add(marginCallBox);
		final JButton okButton = new JButton(text("button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// A fresh SoundSetting replaces the old one instead of changing it, so the
				// session's setting stays as it was until OK is pressed.
				session.getSettings().setSoundSetting(new SoundSetting(tradeBox.isSelected(), orderBox.isSelected(),
						marginCallBox.isSelected()));
				dispose();
			}
		});
		final JButton cancelButton = new JButton(text("button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(boxes, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setTitle(text("title.sound"));
		setModal(true);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		centerOnScreen();
	}

	/**
	 * Resolves a message key in the dialog's locale; every label, both buttons and the title go
	 * through this method.
	 */
	private String text(final String key) {
		return messages.getMessage(key, getLocale());
	}
}
