/*
 * Opens the login dialog on the event thread after joining the message logger and session
 * controller as the application does, then fills it in and presses Login. The dialog's first
 * connection goes to the Gateway's port, and the first object read on it is checked as a
 * GatewayIpReqMsg for the typed user. After that the test checks what the session remembered: the
 * user code and the chosen language. Teardown disposes the dialog, closes the session connection
 * and restores the default locale saved when the test instance was built.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.cs.vo.SystemSettingVo;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.core.MessageLogger;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.common.msg.UserMsg;
import com.evdatia.rinex.fo.common.msg.gateway.GatewayIpReqMsg;

import java.net.Socket;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** The login dialog as TradingStationApp opens it, with the session controller behind it. */
public class LoginDialogTest {

	/**
	 * Saved on construction so teardown can put it back after a test switches language.
	 */
	private final Locale locale = Locale.getDefault();

	/**
	 * Built inside open() on the event thread, and disposed there in close().
	 */
	private LoginDialog dialog;

	@After
	public void close() throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
		Station.SC.closeConnection();
		Station.SC.setLocale(locale);
	}

	private void open() throws Exception {
		// As TradingStationApp joins them.
		MessageLogger.getInstance().setEnvironment(SessionFactory.getStationSettings().getEnvironment());
		Station.SC.initUserSession(SessionFactory.getStationSettings());
		MessageLogger.getInstance().setSessionController(Station.SC);
		Screens.onEdt(new Runnable() {
			public void run() {
				dialog = new LoginDialog(null, Station.SC, Screens.messages());
			}
		});
	}

	@Test
	public void typedUserLogsInThroughTheSessionAndIsRememberedInTheChosenLanguage() throws Exception {
		final Gateway gateway = new Gateway();
		open();
		Screens.onEdt(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				final List<JComboBox> combos = Screens.find(dialog, JComboBox.class);
				combos.get(1).setSelectedIndex(1); // 繁體中文
				final List<JTextField> fields = Screens.find(dialog, JTextField.class);
				fields.get(0).setText("CLIENT1");
				((JPasswordField) fields.get(1)).setText("secret");
				// Points the login at the Gateway's local port.
				fields.get(2).setText("localhost:" + gateway.getPort());
				final JComboBox servers = combos.get(0);
				// Selects the server whose host is BACKUP_HOST. If none matches, the current
				// selection stays.
				for (int i = 0; i < servers.getItemCount(); i++) {
					if ("BACKUP_HOST".equals(((SystemSettingVo) servers.getItemAt(i)).getServerHost())) {
						servers.setSelectedIndex(i);
					}
				}
				// The first checkbox is what makes the session remember the user code, as the
				// first assertion below shows.
				Screens.find(dialog, JCheckBox.class).get(0).setSelected(true);
				Screens.button(dialog, "Login").doClick();
			}
		});

		// accept waits for the dialog's connection. The object read on it must carry CLIENT1 with
		// user type C.
		final Socket addressServer = gateway.accept();
		final Object request = Gateway.read(addressServer);
		assertTrue(request instanceof GatewayIpReqMsg);
		assertEquals("CLIENT1", ((UserMsg) request).getUserCode());
		assertEquals("C", ((UserMsg) request).getUserType());
		addressServer.close();
		// Both sockets are closed before the remembered settings are read.
		gateway.close();

		assertEquals("CLIENT1", Station.SC.getPreferences().getRememberMe("remember.user.code"));
		// The language picked reaches the dialog, its labels and the stored preferences.
		assertEquals(Locale.TRADITIONAL_CHINESE, dialog.getLocale());
		assertEquals(Locale.TRADITIONAL_CHINESE, Screens.find(dialog, JLabel.class).get(0).getLocale());
		assertEquals(Locale.TRADITIONAL_CHINESE, Station.SC.getPreferences().getLocale());
	}

	@Test
	public void anEmptyUserCodeIsRefusedWithItsMessage() throws Exception {
		open();
		Screens.onEdt(new Runnable() {
			public void run() {
				// The first server, an empty user code and a password leave only the missing user
				// code to refuse.
				Screens.find(dialog, JComboBox.class).get(0).setSelectedIndex(0);
				Screens.find(dialog, JTextField.class).get(0).setText("");
				((JPasswordField) Screens.find(dialog, JTextField.class).get(1)).setText("secret");
			}
		});
		final String shown = Screens.clickAndReadMessage(Screens.button(dialog, "Login"));
		assertEquals("Please enter your user code.", shown);
	}
}
