/*
 * Shows a StatementCalendarPanel as the whole content of a modal dialog and has it refresh once
 * the dialog is packed and centred. dispose takes the panel off the session's connection listeners
 * before the window goes away.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.trade.StatementCalendarPanel;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.awt.Frame;

import javax.swing.WindowConstants;

import org.springframework.context.support.MessageSourceAccessor;

/** The statements of the user to download: the calendar of the daily and monthly statements, refreshed when opened. */
public class StatementDownloadDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	private final StatementCalendarPanel calendarPanel;

	public StatementDownloadDialog(final Frame frame, final AgreementInfo settings, final MessageSourceAccessor messages,
			final ClientSession session, final ConnectionVo connection) {
		super(frame, messages, session);
		calendarPanel = new StatementCalendarPanel(frame, settings, messages, session, connection);
		bindTitle("title.statement.download");
		setLocale(session.getLocale());
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setContentPane(calendarPanel);
		pack();
		centerOnScreen();
		calendarPanel.refresh();
	}

	@Override
	public void dispose() {
		// The dialog is DISPOSE_ON_CLOSE, so closing the window also passes through here and drops
		// the listener, not just an explicit dispose call.
		session.removeConnectionListener(calendarPanel);
		super.dispose();
	}
}
