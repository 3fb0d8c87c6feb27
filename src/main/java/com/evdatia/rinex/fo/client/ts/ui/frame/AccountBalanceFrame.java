package com.evdatia.rinex.fo.client.ts.ui.frame;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.core.BalanceRegistry;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseInternalFrame;
import com.evdatia.rinex.fo.client.ts.ui.icon.IconLoader;
import com.evdatia.rinex.fo.client.ts.ui.trade.RecordTablePanel;
import com.evdatia.rinex.fo.client.ts.util.SwingHelper;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * The account information window: the balance table of the logged-in user, a client's own account or an account
 * executive's clients above its own accounts (ts.ui.trade.RecordTablePanel), made for the user type once the user has
 * logged in.
 */
public class AccountBalanceFrame extends BaseInternalFrame implements ConnectionListener {

	private static final long serialVersionUID = 1L;

	private final AgreementInfo agreementInfo;

	private RecordTablePanel balancePanel;

	private UserType userType;

	/** The balance table reads the client and balance stores itself; the stores are those the main window holds. */
	public AccountBalanceFrame(final Frame frame, final MessageSourceAccessor messages, final AgreementInfo agreementInfo,
			final ClientSession session, final ClientCache clients, final ClientCompanyService balances,
			final BalanceRegistry balanceRegistry) {
		super(frame, messages, session);
		this.agreementInfo = agreementInfo;
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent event) {
				if ("locale".equals(event.getPropertyName())) {
					updateTitle();
				}
			}
		});
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(final InternalFrameEvent event) {
				// Closing only hides the frame, and the window is recorded as not visible in the
				// session's visibility settings.
				session.getVisibilitySettings().setComponentVisibility("window.visibility.account.info", false);
			}
		});
		setSize(555, 175);
		setIconifiable(true);
		setClosable(true);
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setMaximizable(true);
		setResizable(true);
		setFrameIcon(IconLoader.RECORD_ICON);
		// The frame stays empty until a login builds its tables.
		setContentPane(new JPanel());
		updateTitle();
		session.addConnectionListener(this);
	}

	/** At the login (status 12) the tables are made for the user's type, unless they already are. */
	@Override
	public void onConnectionChanged(final ConnectionVo connection) {
		if (connection.getStatus() != 12) {
			return;
		}
		// User type "A" is an account executive. Any other value is treated as a client.
		final UserType type = "A".equals(connection.getUserType()) ? UserType.AE : UserType.CLIENT;
		// Panels are built and swapped on the event thread, whatever thread the connection event
		// arrives on.
		SwingHelper.runOnEventThread(new Runnable() {
			public void run() {
				// A repeated login of the same type keeps the existing tables. A different type
				// rebuilds them.
				if (type != userType) {
					userType = type;
					balancePanel = new RecordTablePanel(frame, messages, agreementInfo, session, UserType.CLIENT);
					// The title's count follows the first table's "record.count" property.
					balancePanel.addPropertyChangeListener("record.count", new PropertyChangeListener() {
						public void propertyChange(final PropertyChangeEvent event) {
							updateTitle();
						}
					});
					// One column, with as many equal-height rows as there are tables.
					final JPanel tables = new JPanel(new GridLayout(0, 1));
					tables.add(balancePanel);
					if (type == UserType.AE) { // an account executive's own accounts below its clients'
						tables.add(new RecordTablePanel(frame, messages, agreementInfo, session, type));
					}
					setContentPane(tables);
					// The layout is revalidated because the content pane was replaced after the
					// frame was shown.
					revalidate();
					updateTitle();
				}
			}
		});
	}

	/**
	 * Before the first login there is no table, so the title gets a null count.
	 */
	private void updateTitle() {
		updateTitle("title.account.info",
				balancePanel == null ? null : (Integer) balancePanel.getClientProperty("record.count"));
	}
}
