/*
 * Opens the fund withdrawal dialog for C1, whose account Accounts.clientOne sets up. It checks
 * that a submitted request reaches the Gateway, that an amount over the available fund is refused,
 * and that an existing request is shown with its reference and status. The dialog shows a reminder
 * while it is built, so its constructor runs on a separate thread through a FutureTask. The test
 * answers the reminder with Screens.answer and then collects the dialog.
 */
package com.evdatia.rinex.fo.client.ts.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.msg.trade.MarginOutReqMsg;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The fund withdrawal dialogs of a client with 1,000.00 available, as the Trading Station's menu opens them. */
public class MarginOutDialogsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	private Gateway gateway;

	/**
	 * Set only once open() has the dialog, so teardown skips disposing when opening failed.
	 */
	private FundWithdrawalDialog dialog;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		Accounts.clientOne();
	}

	@After
	public void close() throws Exception {
		if (dialog != null) {
			Screens.onEdt(new Runnable() {
				public void run() {
					dialog.dispose();
				}
			});
		}
		gateway.close();
	}

	/** Opens the dialog as the menu does; it shows its reminder first, which the user closes. */
	private void open() throws Exception {
		// Built off the test thread because construction waits until the reminder is closed. get
		// then waits at most 5 seconds and throws a TimeoutException if the dialog never finishes.
		final FutureTask<FundWithdrawalDialog> opening = new FutureTask<FundWithdrawalDialog>(new Callable<FundWithdrawalDialog>() {
			public FundWithdrawalDialog call() {
				return new FundWithdrawalDialog(null, messages, Station.SC.getSettings(), Station.SC, ClientCache.getInstance(),
						ClientCompanyService.getInstance(), null);
			}
		});
		new Thread(opening).start();
		assertEquals("Withdrawals are paid to a bank account in your own name only.", Screens.answer("OK"));
		dialog = opening.get(5, TimeUnit.SECONDS);
	}

	private void typeAmount(final String amount) throws Exception {
		Screens.onEdt(new Runnable() {
			public void run() {
				// The fourth text field holds the amount.
				Screens.find(dialog, JTextField.class).get(3).setText(amount);
			}
		});
	}

	@Test
	public void aNewRequestIsVerifiedByTheUserAndSentThroughTheSession() throws Exception {
		open();
		typeAmount("250");
		// Submit is clicked later on the event thread, because it opens a confirmation that waits
		// for an answer. The test thread gives that answer with Confirm.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Screens.button(dialog, "Submit").doClick();
			}
		});
		final String verification = Screens.answer("Confirm");
		// The typed 250 is shown as USD 250.00. The request carries 250 and the beneficiary bank
		// from C1's account.
		assertTrue(verification, verification.contains("Amount: USD 250.00"));

		final MarginOutReqMsg request = gateway.readUntil(MarginOutReqMsg.class);
		assertEquals("C1", Gateway.field(request, "cltCode"));
		assertEquals(new BigDecimal("250"), Gateway.field(request, "amt"));
		assertEquals("First Bank", Gateway.field(request, "benBankNameEn"));
	}

	@Test
	public void anAmountAboveTheAvailableFundIsRefused() throws Exception {
		open();
		// 1,000.01 is one cent over the 1,000.00 available. It is typed with a grouping comma.
		typeAmount("1,000.01");
		final String shown = Screens.clickAndReadMessage(Screens.button(dialog, "Submit"));
		assertTrue(shown, shown.contains("the amount: more than zero and no more than the maximum"));
	}

	@Test
	public void aRequestIsShownWithItsReferenceAndStatus() throws Exception {
		final MarginOutVo request = new MarginOutVo();
		request.setRef(Long.valueOf(12));
		request.setCltCode("C1");
		request.setStatus("P");
		request.setCcy("USD");
		request.setAmt(new BigDecimal("250"));
		request.setBenBankNameEn("First Bank");
		final MarginOutDialog view = new MarginOutDialog(null, messages, Station.SC, ClientCache.getInstance(), request);
		// Reference 12 and status P, shown as Pending, form the title. The first text field shows
		// the client code.
		assertEquals("Margin Out #12 (Pending)", view.getTitle());
		assertEquals("C1", Screens.find(view, JTextField.class).get(0).getText());
	}
}
