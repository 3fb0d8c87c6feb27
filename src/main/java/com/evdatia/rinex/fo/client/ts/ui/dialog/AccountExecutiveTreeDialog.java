/*
 * Shows a non-modal dialog that holds one AccountExecutiveClientPanel, built from the tree, AE and
 * client cache singletons and the shared ClientSession. The constructor registers the dialog as a
 * connection listener, applies the session locale and builds the UI. Locale events re-read the
 * localized title. A matching connection status, or closing the window, leads to dispose, which
 * detaches the dialog from the session and clears the session's tree, client, AE and group
 * selections.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.DialogSizes;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.ui.base.BaseDialog;
import com.evdatia.rinex.fo.client.ts.ui.trade.AccountExecutiveClientPanel;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

public class AccountExecutiveTreeDialog extends BaseDialog implements ConnectionListener {

	private static final long serialVersionUID = -9010325955382083841L;
	private JPanel contentPanel = null;
	private AccountExecutiveClientPanel treePanel = null;
	private final ClientSession clientSession;

	public AccountExecutiveTreeDialog(Frame owner,
			MessageSourceAccessor messageSource, ClientSession session) {

		super(owner, messageSource, session);
		this.clientSession = session;
		// From here the session holds a reference to this dialog until dispose removes it.
		session.addConnectionListener(this);
		this.setLocale(session.getLocale());
		initUI();
	}

	private void initUI() {
		// Closing the window goes through the overridden dispose, so the session cleanup runs
		// instead of only hiding the frame.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		this.setSize(DialogSizes.getWidth(DialogSizes.AE_TREE), DialogSizes
				.getHeight(DialogSizes.AE_TREE));
		this.setModal(false);
		this.setTitle("A.E. Tree");
		// The localized title replaces the literal one set just above, using the locale the
		// constructor set from the session.
		this.setTitle(messages.getMessage("title.account.executive.tree",
				getLocale()));
		this.setContentPane(getContentPanel());
		centerOnScreen();
	}

	/**
	 * Built once, on the first call from initUI; the panel fills the whole content area through
	 * BorderLayout.CENTER.
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getTreePanel(), BorderLayout.CENTER);

		}
		return contentPanel;
	}

	/**
	 * Created lazily, so the panel exists only once the content panel asks for it.
	 */
	private AccountExecutiveClientPanel getTreePanel() {
		if (treePanel == null) {
			treePanel = new AccountExecutiveClientPanel(frame, messages,
					clientSession, AeTreeCache.getInstance(), AeCache
							.getInstance(), ClientCache.getInstance());
		}
		return treePanel;
	}

	/**
	 * The listener is removed first, so no later status event can call dispose again during
	 * teardown. Selections are reset to fresh empty lists rather than null.
	 */
	public void dispose() {
		clientSession.removeConnectionListener(this);
		clientSession.unregisterWindow(177);

		clientSession.setSelectedTreeNode(null);
		ArrayList alist = new ArrayList();
		clientSession.setSelectedClients(alist);
		clientSession.setSelectedAes(new ArrayList());
		clientSession.setSelectedGroups(new ArrayList());
		super.dispose();
	}

	@Override
	public void onLocaleChanged(Locale Locale) {
		this.setLocale(Locale);
		this.setTitle(messages.getMessage("title.account.executive.tree",
				getLocale()));
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connectionStatus) {
		// Only one fixed status code closes the dialog; every other status is ignored.
		int status = connectionStatus.getStatus();
		if (8 == status) {
			dispose();
		}
	}

}
