/*
 * Runs a trade and an order through QuoteChecker and OrderCache and checks the journal entries
 * NotificationManager hands its listeners, worded from the i18n bundles. The test class is the
 * listener and joins each entry's type, status, return code and message with " | " in entries,
 * while a SoundPlayer stub records sounds. NotificationManager comes from getInstance and outlives
 * the test, so the listener is removed in finally.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.connection.NotificationListener;
import com.evdatia.rinex.fo.client.ts.connection.SoundPlayer;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.vo.NotificationVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/** Trade and order events of the session become journal entries in the user's language, with their sounds. */
public class NotificationManagerTest implements NotificationListener {

	private final List<String> entries = new ArrayList<String>();

	private final List<String> sounds = new ArrayList<String>();

	public void onNotification(final NotificationVo entry, final String action) {
		// Events without an entry are skipped, so only real journal lines are compared.
		if (entry != null) {
			entries.add(entry.getTypeDescription() + " | " + entry.getStatusDescription() + " | "
					+ entry.getReturnCodeDescription() + " | " + entry.getMessage());
		}
	}

	@Test
	public void tradesAndOrdersBecomeJournalEntries() throws Exception {
		Station.logIn("C", "C1", false);
		final ResourceBundleMessageSource bundles = new ResourceBundleMessageSource();
		bundles.setBasenames("i18n.ts.TS-Code", "i18n.ts.TS-Message"); // as TradingStationApp loads them
		final MessageSourceAccessor messages = new MessageSourceAccessor(bundles);
		final NotificationManager journal = NotificationManager.getInstance();
		// The two Describer prefixes word the input methods and the return codes from the bundles.
		journal.init(messages, new Describer<String>(messages, "code.input.method."),
				new Describer<Short>(messages, "code.return."));
		// Only playTradeExecuted is overridden, so sounds records just that call.
		journal.setSoundPlayer(new SoundPlayer() {
			@Override
			public void playTradeExecuted() {
				sounds.add("trade executed");
			}
		});
		journal.addNotificationListener(this);
		try {
			Station.SC.updateStatus(12);
			Station.SC.updateStatus(2); // logged in with the data loaded: the journal starts

			final TradeVo trade = new TradeVo();
			trade.setRef(Long.valueOf(11));
			trade.setCltCode("C1");
			trade.setBs("B");
			trade.setLot(new BigDecimal("1"));
			trade.setCont("EUR/USD");
			trade.setPce(new BigDecimal("1.1005"));
			trade.setStatus("E");
			trade.setIsActive(Boolean.TRUE);
			// Return code 0 gets no wording, so the trade's entry shows null there, while code 7
			// on the order reads "Failed (code 7)".
			trade.setRtnCode(Short.valueOf((short) 0));
			trade.setLastUdt(new Date());
			QuoteChecker.getInstance().updateTrade(trade, "ADD");

			final OrderVo order = new OrderVo();
			order.setRef(Long.valueOf(21));
			order.setCltCode("C1");
			order.setType("N");
			order.setBs("S");
			order.setLot(new BigDecimal("2"));
			order.setCont("EUR/USD");
			order.setOpenStopRate(new BigDecimal("1.0950"));
			order.setOpenStopRateApt(Boolean.FALSE);
			order.setOpenLimitRateApt(Boolean.FALSE);
			// Status L reads as Placed, and the stop rate 1.0950 appears in the message.
			order.setStatus("L");
			order.setRtnCode(Short.valueOf((short) 7));
			order.setLastUdt(new Date());
			OrderCache.getInstance().updateOrder(order, "ADD");

			assertEquals("[Trade | Executed | null | Trade #11: Buy 1 EUR/USD at 1.1005., "
					+ "Order | Placed | Failed (code 7) | Order #21: Sell 2 EUR/USD, stop 1.0950.]", entries.toString());
			// Only the trade played a sound; the order added none.
			assertEquals("[trade executed]", sounds.toString());
		} finally {
			journal.removeNotificationListener(this);
		}
	}
}
