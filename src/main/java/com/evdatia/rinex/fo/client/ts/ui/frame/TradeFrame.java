/*
 * Shows the session's trade report panel in an internal frame whose title carries the panel's
 * record count. A single listener, registered on both the frame and the panel, recomputes the
 * title when the frame's locale or the panel's "record.count" client property changes. Closing
 * hides the frame and records it as hidden in the session's visibility settings.
 */
package com.evdatia.rinex.fo.client.ts.ui.frame;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradeReportPanel;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

/** The trade window of the separated trade information: the session's active trades (the trade report panel). */
public class TradeFrame extends BaseInternalFrame {

	private static final long serialVersionUID = 1L;

	private final TradeReportPanel tradePanel;

	public TradeFrame(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreementInfo,
			final ClientSession session, final Describer<String> inputMethods, final Describer<Short> returnCodes,
			final Describer<String> sides, final Describer<String> currencies, final Describer<String> exchanges) {
		super(frame, messages, session);
		// Built before the listener below, because the listener reads this panel's record count
		// every time it runs.
		tradePanel = new TradeReportPanel(frame, messages, agreementInfo, session, inputMethods, returnCodes, sides,
				currencies, exchanges);
		final PropertyChangeListener titleUpdater = new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent event) {
				if ("locale".equals(event.getPropertyName()) || "record.count".equals(event.getPropertyName())) {
					updateTitle("title.trade", (Integer) tradePanel.getClientProperty("record.count"));
				}
			}
		};
		addPropertyChangeListener(titleUpdater);
		// The listener is registered on both components because a locale change fires on the
		// frame, while putClientProperty on the panel fires the count change under its key name.
		tradePanel.addPropertyChangeListener(titleUpdater);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(final InternalFrameEvent event) {
				// Only the visibility setting changes here; the hide-on-close operation set below
				// hides the frame rather than disposing of it.
				session.getVisibilitySettings().setComponentVisibility("window.visibility.trade", false);
			}
		});
		setSize(600, 200);
		setIconifiable(true);
		setClosable(true);
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setMaximizable(true);
		setResizable(true);
		setFrameIcon(IconLoader.TRADE_INFO);
		setContentPane(tradePanel);
		// Sets the first title, since nothing has fired yet. A count that has not been put yet
		// reads as null.
		updateTitle("title.trade", (Integer) tradePanel.getClientProperty("record.count"));
	}
}
