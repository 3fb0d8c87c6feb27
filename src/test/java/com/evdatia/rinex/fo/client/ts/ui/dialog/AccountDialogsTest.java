/*
 * Drives the change-password and agreement dialogs against a Gateway logged in as client C1,
 * checking both what the user sees and which session messages reach the gateway. Dialogs get an
 * owning JFrame and are either made displayable with addNotify, so they never block in a modal
 * show, or clicked through Screens, which answers the message boxes they open. Gateway replies are
 * fed with Station.receive on a separate thread while the test thread waits for the resulting
 * message box, so neither side blocks the other. The Before method sets password length bounds of
 * 6 to 10, which the refusal test relies on.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.common.msg.session.AgreementStatusMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordReqMsg;
import com.evdatia.rinex.fo.common.msg.session.ChangePasswordRespMsg;
import com.evdatia.rinex.fo.common.msg.session.LogoutReqMsg;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/** The password and agreement dialogs, as the Trading Station's frame opens them, sending through the session. */
public class AccountDialogsTest {

	/**
	 * Opened fresh for each test in logIn and closed in close.
	 */
	private Gateway gateway;

	/** The station's frame, which owns the dialogs and their message boxes. */
	private final JFrame owner = new JFrame();

	/** The station's messages, with its agreement texts. */
	static MessageSourceAccessor messages() {
		// Unlike Screens.messages this set includes TS-Agreement and leaves out TS-Server, since
		// the agreement dialogs read their texts from it.
		final ResourceBundleMessageSource bundles = new ResourceBundleMessageSource();
		bundles.setBasenames("i18n.ts.TS-Code", "i18n.ts.TS-Agreement", "i18n.ts.TS-Message", "i18n.ts.TS-UserInterface");
		return new MessageSourceAccessor(bundles);
	}

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		Station.params("Ct_pwd_min_size", "6", "Ct_pwd_max_size", "10");
	}

	@After
	public void close() throws Exception {
		owner.dispose();
		gateway.close();
	}

	/** Makes the dialog as the frame shows it, without blocking on it. */
	static <T extends java.awt.Window> T made(final T dialog) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				// addNotify creates the native peer so the dialog is displayable as when shown,
				// yet no modal loop starts to block the test thread; it runs on the event thread
				// like all Swing changes.
				dialog.addNotify();
			}
		});
		return dialog;
	}

	private static void type(final ChangePasswordDialog dialog, final String old, final String fresh, final String again)
			throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				// Relies on the three password fields coming in the order old, new, confirmation.
				final List<JPasswordField> fields = Screens.find(dialog, JPasswordField.class);
				fields.get(0).setText(old);
				fields.get(1).setText(fresh);
				fields.get(2).setText(again);
			}
		});
	}

	private static void click(final java.awt.Container dialog, final String button) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.button(dialog, button).doClick();
			}
		});
	}

	/** The gateway's answer, received while the dialog shows its message; the message shown. */
	private static String answer(final ChangePasswordRespMsg response) throws Exception {
		// Runs the reply on its own thread: it may open a modal box on the event thread, and the
		// test thread must stay free to find and close it with Screens.answer.
		final Thread receiving = new Thread(new Runnable() {
			public void run() {
				Station.receive(response);
			}
		});
		receiving.start();
		final String shown = Screens.answer(null);
		// The join is bounded, so a receive that never returns cannot hang the test.
		receiving.join(5000);
		return shown;
	}

	@Test
	public void aNewLoginPasswordGoesToTheGatewayAndItsAnswerIsShown() throws Exception {
		final ChangePasswordDialog dialog = made(new ChangePasswordDialog(owner, messages(), Station.SC));
		type(dialog, "secret", "better1", "better1");
		click(dialog, "OK");

		final ChangePasswordReqMsg request = gateway.readUntil(ChangePasswordReqMsg.class);
		// L is the login password type, matching the L in the reply below.
		assertEquals("L", Gateway.field(request, "passwordType"));
		assertEquals("secret", Gateway.field(request, "oldPassword"));
		assertEquals("better1", Gateway.field(request, "newPassword"));
		// Reply code 0 brings the success text, and the dialog is then expected to be disposed.
		assertEquals("Your login password is changed.",
				answer(new ChangePasswordRespMsg("HNZ", "C1", "C", "L", Short.valueOf((short) 0))));
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void aPasswordOutsideTheRulesIsRefusedAndNotSent() throws Exception {
		final ChangePasswordDialog dialog = new ChangePasswordDialog(owner, messages(), Station.SC);
		type(dialog, "secret", "short", "short");
		// With bounds 6 to 10, "short" has 5 characters and "muchtoolong1" has 12, so both are
		// refused; a confirmation that differs and an unchanged password are refused after them,
		// each without a request.
		assertEquals("The new password is too short.", Screens.clickAndReadMessage(Screens.button(dialog, "OK")));
		type(dialog, "secret", "muchtoolong1", "muchtoolong1");
		assertEquals("The new password is too long.", Screens.clickAndReadMessage(Screens.button(dialog, "OK")));
		type(dialog, "secret", "better1", "better2");
		assertEquals("The new password and its confirmation differ.",
				Screens.clickAndReadMessage(Screens.button(dialog, "OK")));
		type(dialog, "secret", "secret", "secret");
		assertEquals("The new password must differ from the old one.",
				Screens.clickAndReadMessage(Screens.button(dialog, "OK")));

		type(dialog, "secret", "better1", "better1");
		click(dialog, "OK");
		// Only the valid change reaches the gateway, so the first change request read carries
		// better1.
		assertEquals("better1", Gateway.field(gateway.readUntil(ChangePasswordReqMsg.class), "newPassword"));
		assertEquals("The old password is wrong.",
				answer(new ChangePasswordRespMsg("HNZ", "C1", "C", "L", Short.valueOf((short) 220))));
		// Disposed on the event thread, as Swing requires of component changes.
		Screens.onEdt(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
	}

	@Test
	public void theClientAgreementAgreedToTheEndIsAccepted() throws Exception {
		final AgreementWizardDialog dialog = new AgreementWizardDialog(owner, SessionFactory.getStationSettings(),
				messages(), Station.SC);
		final List<JRadioButton> answers = Screens.find(dialog, JRadioButton.class);
		// 28 radio buttons in pairs; clicking every even index picks the first of each of the 14
		// pairs, which the test treats as agreeing.
		assertEquals(28, answers.size());
		Screens.onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < answers.size(); i += 2) {
					answers.get(i).doClick();
				}
			}
		});
		// Finish is clicked later on the event thread because the box it opens is modal;
		// Screens.answer then presses OK in it from the test thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Screens.button(dialog, "Finish").doClick();
			}
		});
		assertEquals("Thank you: the agreement is complete.", Screens.answer("OK"));

		// Status C is expected for an accepted agreement, against Q for the declined one below.
		assertEquals("C", Gateway.field(gateway.readUntil(AgreementStatusMsg.class), "status"));
	}

	@Test
	public void declinedAgreementIsRefusedAndEndsTheSession() throws Exception {
		final AgreementDialog dialog = made(new AgreementDialog(owner, SessionFactory.getStationSettings(), messages(),
				Station.SC));
		// Cancel is clicked later on the event thread for the same reason: its confirmation box is
		// modal and answered from the test thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Screens.button(dialog, "Cancel").doClick();
			}
		});
		assertEquals("Without the agreement you cannot trade and the session ends. Decline the agreement?",
				Screens.answer("Yes"));

		// the refusal is queued, the logout sent at once: they may reach the gateway in either order
		Object status = null;
		boolean loggedOut = false;
		// Reads every sent message until both a status and a logout have appeared, keeping the
		// last status seen.
		while (status == null || !loggedOut) {
			final Object sent = gateway.readUntil(Object.class);
			status = sent instanceof AgreementStatusMsg ? Gateway.field(sent, "status") : status;
			loggedOut |= sent instanceof LogoutReqMsg;
		}
		assertEquals("Q", status);
		Screens.onEdt(new Runnable() {
			public void run() {
				// the click that declined has ended
			}
		});
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void theAgentAgreementIsAcceptedOnceConfirmed() throws Exception {
		final AgreementDialog dialog = new AgreementDialog(owner, SessionFactory.getStationSettings(), messages(), Station.SC);
		// OK starts disabled and is expected to come on once the confirmation box is ticked.
		assertFalse(Screens.button(dialog, "OK").isEnabled());
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.find(dialog, JCheckBox.class).get(0).doClick();
			}
		});
		click(dialog, "OK");

		assertEquals("C", Gateway.field(gateway.readUntil(AgreementStatusMsg.class), "status"));
	}
}
