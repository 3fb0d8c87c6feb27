/*
 * Builds a closable internal window holding one RatesTab. The window title shows the tab's record
 * count and, for user type "A", the selected client or an account executive label. The frame
 * registers itself with the session as a connection listener, so a matching status change can
 * refresh the title on the Swing event thread. The title is also refreshed on locale changes of
 * the frame and on record.count changes fired by the tab. The rate filter and quote source setters
 * store each value and pass it straight to the tab.
 */
package com.evdatia.rinex.fo.client.ts.ui.trading;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.TradeContext;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.QuoteEventSource;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.context.ApplicationContext;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.trade.RatesTab;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

public class RatesFrame extends BaseInternalFrame implements ConnectionListener {

	private static final long serialVersionUID = 3858079125495422511L;

	private JPanel contentPanel = null;

	protected RatesTab ratesTab = null;

	protected final ApplicationContext applicationContext;
	protected final AgreementInfo agreementInfo;
	protected final TradeContext tradeContext;
	protected final RateCache rateService;
	
	private RateFilter rateFilter = null;
	private QuoteEventSource quoteSource = null;
	
	public RatesFrame(Frame parent, MessageSourceAccessor messages, ApplicationContext applicationContext,
			AgreementInfo agreementInfo, TradeContext tradeContext, ClientSession session, RateCache rateService) {
		super(parent, messages, session);

		this.applicationContext = applicationContext;
		this.agreementInfo = agreementInfo;
		this.tradeContext = tradeContext;
		this.rateService = rateService;
		
		// Registration comes before initialize; refreshTitle goes through getRatesTab, which
		// creates the tab on demand, so a refresh does not rely on the content panel already
		// existing.
		this.session.addConnectionListener(this);
		
		initialize();
	}

	protected void initialize() {
		this.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("locale")) {
					refreshTitle();
				}
			}
		});
		this.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent event) {
				session.getPreferences().setComponentVisibility("window.visibility.simple.rate", false);
			}
		});
		this.setSize(300, 200);
		this.setIconifiable(true);
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setClosable(true);
		this.setMaximizable(true);
		// The minimum matches the initial 300 by 200 size, so the frame cannot be shrunk below its
		// starting size.
		this.setMinimumSize(new Dimension(300, 200));
		this.setResizable(true);
		this.setFrameIcon(IconLoader.RATES_ICON);
		this.setTitle("Rates");

		this.setContentPane(getContentPanel());
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getRatesTab(), BorderLayout.CENTER);
		}
		return contentPanel;
	}

	protected RatesTab getRatesTab() {
		if (ratesTab == null) {
			ratesTab = new RatesTab(frame, messages, applicationContext, agreementInfo, tradeContext, session,
					rateService);
			ratesTab.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					// Each record.count change from the tab rebuilds the title, which reads the
					// count back from the tab's client property rather than from the event.
					if (event.getPropertyName().equals("record.count")) {
						refreshTitle();
					}
				}
			});
		}
		return ratesTab;
	}

	@Override
	public void onConnectionChanged(final ConnectionVo connectionVo) {
		// only user type "A" shows the selected client in the title; status flag 158 is consumed here
		if ("A".equals(session.getUserType())) {
			if (connectionVo.getStatus(158)) {
				// The refresh and the clearing of the flag are posted together to the Swing event
				// thread, so the flag is cleared only after the title has been rebuilt there.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						RatesFrame.this.refreshTitle();
						connectionVo.clearStatus(158);
					}
				});
			}
		}
	}

	/**
	 * For user type "A", the note is built from the selected client: code C01 and name Test give
	 * "[C01 - Test]". With no client selected, the note is the localized title.account.executive
	 * text in brackets. Other user types get the plain title with the record count, which is null
	 * if the tab has not set it.
	 */
	protected void refreshTitle() {
		if ("A".equals(session.getUserType())) {
			ClientVo currentClient = session.getSelectedClient();
			if (currentClient != null) {
				updateTitleWithNote("title.rates",
						(Integer) getRatesTab().getClientProperty("record.count"),
						"[" + currentClient.getCltCode() + " - " + currentClient.getName() + "]");
			}
			else {
				updateTitleWithNote("title.rates",
						(Integer) getRatesTab().getClientProperty("record.count"),
						"[" + messages.getMessage("title.account.executive", getLocale()) + "]");
			}
		}
		else {
			updateTitle("title.rates", (Integer) getRatesTab().getClientProperty("record.count"));
		}
	}

	public void setRateFilter(RateFilter rateFilter) {
		this.rateFilter = rateFilter;
		// The filter is kept in this frame and also handed to the tab; getRatesTab creates the tab
		// first if it does not exist yet.
		getRatesTab().setRateFilter(rateFilter);
	}
	
	public void setQuoteSource(QuoteEventSource quoteSource) {
		this.quoteSource = quoteSource;
		// Same pattern as setRateFilter: the source is stored here and forwarded to the tab.
		getRatesTab().setQuoteSource(quoteSource);
	}
}
