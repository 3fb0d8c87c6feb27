/*
 * Exercises the price alert, currency subscription, news and sample client list dialogs for client
 * C1, with EURUSD and GBPUSD loaded into the rate cache. Alert events reach a PriceAlertCache
 * listener that records each one as an action and a rate code in fired, so assertions can check
 * both the kind and the order of events. Quotes go through RateCache.update stamped with the
 * current time, and alerts are seen to fire on them. One test instead calls checkAlerts with its
 * own clock to step past a timeout. The caches, client company service and user settings are
 * shared singletons, so teardown empties the alerts and client companies and makes every rate
 * window visible again.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.PriceAlertCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.PriceAlertListener;
import com.evdatia.rinex.fo.client.ts.service.ClientCompanyService;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.field.RateField;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;
import com.evdatia.rinex.fo.client.ts.vo.PriceAlertVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.UserSettingVo;

import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The price alert, currency subscription, news and client list dialogs, as the station's frame opens them. */
public class SettingsDialogsTest {

	private final MessageSourceAccessor messages = AccountDialogsTest.messages();

	/**
	 * A single owner frame serves every dialog in a test and is disposed afterwards.
	 */
	private final JFrame owner = new JFrame();

	private final List<String> fired = new ArrayList<String>();

	private final PriceAlertListener alerts = new PriceAlertListener() {
		public void onPriceAlertUpdate(final PriceAlertVo alert, final String action) {
			// A null alert is recorded as the word null after the action.
			fired.add(action + " " + (alert == null ? null : alert.getRateCode()));
		}
	};

	@Before
	public void logIn() throws Exception {
		Station.logIn("C", "C1", true);
		Accounts.clientOne();
		// Both rates are added with an old timestamp. EURUSD then gets a fresh quote at 1.1000 /
		// 1.1002, the level the alert refusals below are measured against.
		RateCache.getInstance().update(rate("EURUSD", "1.1000", "1.1002", 1000), "ADD");
		RateCache.getInstance().update(rate("GBPUSD", "1.3000", "1.3003", 1000), "ADD");
		quote("EURUSD", "1.1000", "1.1002");
		PriceAlertCache.getInstance().addListener(alerts);
	}

	@After
	public void clean() {
		owner.dispose();
		PriceAlertCache.getInstance().removeListener(alerts);
		// Drops every alert, and the listener has already been removed, so the next test's fired
		// list starts empty.
		PriceAlertCache.getInstance().update(null, "REMOVE_ALL");
		ClientCompanyService.getInstance().refreshClientCompany(null, "REMOVE_ALL");
		final UserSettingVo settings = Station.SC.getUserSetting();
		for (final String rate : new String[] { "EURUSD", "GBPUSD" }) {
			// Restores the visibility that the subscription test turns off, so later tests see
			// every rate window.
			settings.setComponentVisibility("rate.simple.visibility." + rate, true);
			settings.setComponentVisibility("rate.advanced.visibility." + rate, true);
		}
	}

	/**
	 * Builds a rate with status A, dps 4, lastDigitRound off and zero highs and lows. The time
	 * becomes its last update.
	 */
	private static RateVo rate(final String rateCode, final String bid, final String ask, final long time) {
		final RateVo rate = new RateVo();
		rate.setRateCode(rateCode);
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setDps(Short.valueOf((short) 4));
		rate.setLastDigitRound(Boolean.FALSE);
		rate.setStatus("A");
		rate.setBid(new BigDecimal(bid));
		rate.setAsk(new BigDecimal(ask));
		rate.setHighBid(BigDecimal.ZERO);
		rate.setHighAsk(BigDecimal.ZERO);
		rate.setLowBid(BigDecimal.ZERO);
		rate.setLowAsk(BigDecimal.ZERO);
		rate.setLastUdt(new Date(time));
		return rate;
	}

	/** A new quote of the rate reaches the rate store. */
	private static void quote(final String rateCode, final String bid, final String ask) {
		RateCache.getInstance().update(rate(rateCode, bid, ask, System.currentTimeMillis()), "UPDATE");
	}

	/**
	 * Opens the alert dialog and, on the event thread, picks the operator by index in the second
	 * combo and types the level into the first rate field. Index 1 is greater-than, as the GT in
	 * the export string below shows.
	 */
	private PriceAlertDialog alertDialog(final int operator, final String rate) throws Exception {
		final PriceAlertDialog dialog = new PriceAlertDialog(owner, messages, Station.SC, RateCache.getInstance(),
				PriceAlertCache.getInstance());
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.find(dialog, JComboBox.class).get(1).setSelectedIndex(operator);
				Screens.find(dialog, RateField.class).get(0).setValue(new BigDecimal(rate));
			}
		});
		return dialog;
	}

	@Test
	public void anAlertAddedInTheDialogFiresWhenTheBidCrossesIt() throws Exception {
		final PriceAlertDialog dialog = alertDialog(1, "1.1050"); // bid > 1.1050
		Screens.onEdt(new Runnable() {
			public void run() {
				Screens.button(dialog, "OK").doClick();
			}
		});
		final List<PriceAlertVo> added = PriceAlertCache.getInstance().getAllPriceAlerts();
		assertEquals(1, added.size());
		// Only the creation time is read back from the alert itself, since it depends on the
		// clock.
		assertEquals("EURUSD,BID,GT,1.1050,false,0," + added.get(0).getCreateTime(), added.get(0).toExportString());

		// A bid of 1.1040 stays under 1.1050, so only ADD is recorded. A bid of 1.1060 crosses it:
		// the alert triggers, is removed, and leaves the cache empty.
		quote("EURUSD", "1.1040", "1.1042");
		assertEquals("[ADD EURUSD]", fired.toString());
		quote("EURUSD", "1.1060", "1.1062");
		assertEquals("[ADD EURUSD, TRIGGER EURUSD, REMOVE EURUSD]", fired.toString());
		assertTrue(PriceAlertCache.getInstance().getAllPriceAlerts().isEmpty());
	}

	@Test
	public void anAlertTheRateCrossesAlreadyOrWithoutATimeoutIsRefused() throws Exception {
		// Index 1 at 1.0990 is refused because the bid 1.1000 is already above it. Index 2 at
		// 1.1000 is refused against the same bid.
		assertEquals("Rate must be >= 1.1000", Screens.clickAndReadMessage(Screens.button(alertDialog(1, "1.0990"), "OK")));
		assertEquals("Rate must be < 1.1000", Screens.clickAndReadMessage(Screens.button(alertDialog(2, "1.1000"), "OK")));
		final PriceAlertDialog recurrent = alertDialog(0, "1.0900");
		Screens.onEdt(new Runnable() {
			public void run() {
				// Ticks the first checkbox and picks 0 from the third combo, a timeout outside the
				// one-minute to 24-hour range the message gives.
				Screens.find(recurrent, JCheckBox.class).get(0).doClick();
				Screens.find(recurrent, JComboBox.class).get(2).setSelectedItem(Integer.valueOf(0));
			}
		});
		assertEquals("Timeout settings are invalid.\n(Valid range: 1 minute to 24 hours)",
				Screens.clickAndReadMessage(Screens.button(recurrent, "OK")));
		assertTrue(PriceAlertCache.getInstance().getAllPriceAlerts().isEmpty());
	}

	@Test
	public void aRecurrentAlertFiresAgainOnlyAfterItsTimeout() {
		final PriceAlertVo alert = new PriceAlertVo();
		alert.setRateCode("EURUSD");
		alert.setType(PriceAlertVo.Type.ASK);
		alert.setOperator(PriceAlertVo.Operator.LTE);
		alert.setRate(new BigDecimal("1.1002"));
		alert.setRecurrent(Boolean.TRUE);
		alert.setTimeout(5);
		PriceAlertCache.getInstance().update(alert, "ADD");
		final RateVo shown = RateCache.getInstance().getRate("EURUSD");

		// The clock starts at one hour (3,600,000 ms). At the start, the ask 1.1002 meets LTE
		// 1.1002 and fires. Four minutes later it is inside the 5-minute timeout and stays silent.
		// At five minutes it fires again, and the recurrent alert stays in the cache.
		final long start = 60 * 60000;
		PriceAlertCache.getInstance().checkAlerts(shown, start);
		PriceAlertCache.getInstance().checkAlerts(shown, start + 4 * 60000);
		assertEquals("[ADD EURUSD, TRIGGER EURUSD]", fired.toString());
		PriceAlertCache.getInstance().checkAlerts(shown, start + 5 * 60000);
		assertEquals("[ADD EURUSD, TRIGGER EURUSD, TRIGGER EURUSD]", fired.toString());
		assertEquals(1, PriceAlertCache.getInstance().getAllPriceAlerts().size());
	}

	@Test
	public void theSubscriptionChosenIsKeptInTheUserSettingsAndTheRateWindowsAreTold() throws Exception {
		final List<Integer> told = new ArrayList<Integer>();
		Station.SC.addConnectionListener(new ConnectionListener() {
			@Override
			public void onConnectionStatus(final ConnectionVo connection) {
				// Collects every status code the session reports while the dialog works.
				told.add(Integer.valueOf(connection.getStatus()));
			}
		});
		final CurrencySubscriptionDialog dialog = new CurrencySubscriptionDialog(owner, messages, Station.SC);
		final JXTable table = Screens.find(dialog, JXTable.class).get(0);
		assertEquals("EURUSD", table.getValueAt(0, 0));
		Screens.onEdt(new Runnable() {
			public void run() {
				// Selects the Simple cell of EURUSD and clicks it, which clears that rate's simple
				// window. Advanced (all) then clears the advanced column for both rates.
				table.changeSelection(0, 1, false, false); // EURUSD, Simple
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
				Screens.button(dialog, "Advanced (all)").doClick();
				Screens.button(dialog, "OK").doClick();
			}
		});

		final UserSettingVo settings = Station.SC.getUserSetting();
		assertFalse(settings.getComponentVisibility("rate.simple.visibility.EURUSD"));
		assertTrue(settings.getComponentVisibility("rate.simple.visibility.GBPUSD"));
		assertFalse(settings.getComponentVisibility("rate.advanced.visibility.EURUSD"));
		assertFalse(settings.getComponentVisibility("rate.advanced.visibility.GBPUSD"));
		// Codes 155 and 156 must both be reported. The whole list is the failure message.
		assertTrue(told.toString(), told.contains(Integer.valueOf(155)) && told.contains(Integer.valueOf(156)));
	}

	@Test
	public void theNewsDialogShowsTheItemItIsGiven() throws Exception {
		final NewsItemVo item = new NewsItemVo();
		item.setSource("Market Wire");
		item.setTitle("Rates steady");
		item.setPubDate(new Date(0));
		item.setDescription("The dollar held its ground.");
		final NewsDialog dialog = NewsDialog.show(owner, messages, Station.SC, item);

		// The dialog's title comes from the item's source.
		assertEquals("Market Wire", dialog.getTitle());
		final JEditorPane pane = Screens.find(dialog, JEditorPane.class).get(0);
		final String shown = pane.getDocument().getText(0, pane.getDocument().getLength());
		assertTrue(shown, shown.contains("Rates steady") && shown.contains("The dollar held its ground."));
		// The title appears only once in the text: its first and last positions agree.
		assertEquals(shown, shown.indexOf("Rates steady"), shown.lastIndexOf("Rates steady"));
		// The dialog itself is a connection listener, so it is taken off the shared session.
		Station.SC.removeConnectionListener(dialog);
	}

	@Test
	public void theSampleClientListShowsItsClientsWithTheirBalances() throws Exception {
		final SampleClientListDialog dialog = new SampleClientListDialog(owner, messages, Station.SC);
		final JTable table = Screens.find(dialog, JTable.class).get(0);

		// The sample list has three rows. Row 1 is MD0036, and its balance cell equals the balance
		// the company service holds for it.
		assertEquals(3, table.getRowCount());
		assertEquals("MD0036", table.getValueAt(1, 0));
		assertEquals("Tom", table.getValueAt(1, 1));
		assertEquals("USD", table.getValueAt(1, 2));
		assertEquals(new BigDecimal("500"), table.getValueAt(1, 3));
		assertEquals(new BigDecimal("500"), ClientCompanyService.getInstance().getClientCompany("MD0036").getAcBal());
	}
}
