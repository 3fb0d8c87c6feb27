/*
 * Checks the dialog that edits the stop and limit of an existing sell close order 80 on position
 * 5. Setup seeds the EUR/USD market, gives contract and rate four decimals and order limits, and
 * builds the dialog from that order with no owner. Tests type into its stop and limit fields,
 * click OK and read the OrderModifyMsg the session sends to the test's gateway.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.trade.TradePanelsTest;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.msg.trade.OrderModifyMsg;

import java.math.BigDecimal;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stop/limit dialog of a sell close order of a buy position, modifying it through a gateway the test plays. */
public class ClosePositionOrderDialogsTest {

	private Gateway gateway;

	private ClosePositionOrderStopLimitDialog dialog;

	@Before
	public void open() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		TradePanelsTest.market(); // EUR/USD at 1.1000 / 1.1002
		ContractService.getInstance().getContract("EUR/USD").setDps(Short.valueOf((short) 4));
		final RateVo rate = RateCache.getInstance().getRate("EURUSD");
		rate.setDps(Short.valueOf((short) 4));
		rate.setOrderLowerLmt(Short.valueOf((short) 10));
		rate.setOrderUpperLmt(Short.valueOf((short) 1000));
		rate.setLastDigitRound(Boolean.FALSE);
		// Order 80 is a close order, type C, with a stop at 1.0900 and a zero limit; the stop is
		// expected back in the dialog's field as 1.0900.
		final OrderVo order = new OrderVo();
		order.setRef(Long.valueOf(80));
		order.setCltCode("C1");
		order.setCont("EUR/USD");
		order.setBs("S");
		order.setLot(BigDecimal.ONE);
		order.setType("C");
		order.setClosePosRef(Long.valueOf(5));
		order.setExpMode("D");
		order.setCloseStopRate(new BigDecimal("1.0900"));
		order.setCloseLimitRate(BigDecimal.ZERO);
		// Built on the calling thread with a null owner; the tests type and click on that thread
		// too.
		dialog = new ClosePositionOrderStopLimitDialog(null, Screens.messages(), Station.SC, order, rate,
				ContractService.getInstance().getContract("EUR/USD"));
	}

	@After
	public void close() throws Exception {
		// The dialog is disposed before the gateway closes.
		dialog.dispose();
		gateway.close();
	}

	@Test
	public void modifiesTheStopAndAddsALimit() throws Exception {
		assertEquals("Close Position Order", dialog.getTitle());
		assertEquals("1.0900", dialog.closeStopField().getText());
		assertTrue(dialog.closeLimitField().isEditable());
		// The dialog only edits, so no button may be labelled Place.
		for (final AbstractButton button : Screens.find(dialog.getContentPane(), AbstractButton.class)) {
			assertFalse("Place".equals(button.getText()));
		}
		dialog.closeStopField().setText("1.0950");
		dialog.closeLimitField().setText("1.1100");
		Screens.button(dialog.getContentPane(), "OK").doClick();

		// The modification keeps ref 80 and type C and carries both the new stop and the new
		// limit.
		final OrderModifyMsg sent = gateway.readUntil(OrderModifyMsg.class);
		assertEquals(Long.valueOf(80), Gateway.field(sent, "ref"));
		assertEquals("C", Gateway.field(sent, "orderType"));
		assertEquals(new BigDecimal("1.0950"), Gateway.field(sent, "closeStopRate"));
		assertEquals(new BigDecimal("1.1100"), Gateway.field(sent, "closeLimitRate"));
	}

	@Test
	public void refusesALimitTooNearTheMarket() throws Exception {
		// 1.1005 is 5 points from 1.1000 and is refused, while 1.1010, 10 points away, is accepted
		// below, matching the lower limit of 10 set above.
		dialog.closeLimitField().setText("1.1005");
		assertEquals("The close limit rate is outside its band.",
				Screens.clickAndReadMessage(Screens.button(dialog.getContentPane(), "OK")));

		// nothing went out: the first modification the gateway reads is the one with the mended limit
		// on the event thread, after the first click has ended there
		Screens.onEdt(new Runnable() {
			public void run() {
				dialog.closeLimitField().setText("1.1010");
				Screens.button(dialog.getContentPane(), "OK").doClick();
			}
		});
		assertEquals(new BigDecimal("1.1010"),
				Gateway.field(gateway.readUntil(OrderModifyMsg.class), "closeLimitRate"));
	}
}
