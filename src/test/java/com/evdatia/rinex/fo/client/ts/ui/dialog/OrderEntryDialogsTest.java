/*
 * Checks the Add New Order dialog opened with all cached rates for a buy. Setup logs in as C1,
 * seeds the market, gives contract and rate four decimals plus lower, upper and if-done limits,
 * builds the dialog and types a lot of 2 into its editable combo. Tests fill the stop and close
 * fields, click OK and read either the OrderAddMsg at the gateway or the refusal message.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddMsg;

import java.math.BigDecimal;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The Add New Order dialog as the rate windows open it, placing orders through a gateway the test plays. */
public class OrderEntryDialogsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	private Gateway gateway;

	private EitherFieldSearchDialog dialog;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		TradePanelsTest.market();
		ContractService.getInstance().getContract("EUR/USD").setDps(Short.valueOf((short) 4));
		final RateVo rate = RateCache.getInstance().getRate("EURUSD");
		rate.setDps(Short.valueOf((short) 4));
		rate.setOrderLowerLmt(Short.valueOf((short) 10));
		rate.setOrderUpperLmt(Short.valueOf((short) 1000));
		rate.setOrderIfdoneLmt(Short.valueOf((short) 20));
		rate.setLastDigitRound(Boolean.FALSE);
		// Null owner and null third argument; the dialog is given every cached rate and side B.
		dialog = new EitherFieldSearchDialog(null, messages, null, SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), Station.SC, RateCache.getInstance().getAllRates(), "B");
		for (final JComboBox combo : Screens.find(dialog.getContentPane(), JComboBox.class)) {
			// Only the editable combo takes the typed lot; the order then carries it as 2.0.
			if (combo.isEditable()) {
				combo.setSelectedItem("2");
			}
		}
	}

	@After
	public void close() throws Exception {
		dialog.dispose();
		gateway.close();
	}

	@Test
	public void addOrderDialogPlacesABuyStopWithAnIfDoneLimitClose() throws Exception {
		assertEquals("Add New Order", dialog.getTitle());
		dialog.getOpenStopField().setText("1.1050");
		dialog.getIfDoneCheck().setSelected(true);
		dialog.getCloseLimitField().setText("1.1100");
		Screens.button(dialog.getContentPane(), "OK").doClick();

		final OrderAddMsg order = gateway.readUntil(OrderAddMsg.class);
		assertEquals("C1", Gateway.field(order, "cltCode"));
		assertEquals("B", Gateway.field(order, "bs"));
		// BigDecimal equals also compares scale, so the lot must come back exactly as 2.0; 2 would
		// fail.
		assertEquals(new BigDecimal("2.0"), Gateway.field(order, "lot"));
		assertEquals(new BigDecimal("1.1050"), Gateway.field(order, "openStopRate"));
		// Only a stop was typed, so the open limit is absent; ticking If Done adds the close limit
		// and makes the order type I.
		assertNull(Gateway.field(order, "openLimitRate"));
		assertEquals(new BigDecimal("1.1100"), Gateway.field(order, "closeLimitRate"));
		assertEquals("I", Gateway.field(order, "orderType"));
		// Expiry mode D although the test never chose one.
		assertEquals("D", Gateway.field(order, "expMode"));
	}

	@Test
	public void addOrderDialogRefusesAStopInsideTheBandAndAnIfDoneCloseTooNearTheOpenRate() throws Exception {
		// 1.1005 is under 10 points from the market, inside the lower limit of 10, so the stop is
		// refused.
		dialog.getOpenStopField().setText("1.1005");
		assertEquals("The open stop rate is outside its band.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "OK")));

		dialog.getOpenStopField().setText("1.1050");
		dialog.getIfDoneCheck().setSelected(true);
		// 1.1060 is only 10 points beyond the 1.1050 open stop, less than the if-done limit of 20,
		// so the close limit is refused.
		dialog.getCloseLimitField().setText("1.1060");
		assertEquals("The close limit rate is outside its band.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "OK")));
	}
}
