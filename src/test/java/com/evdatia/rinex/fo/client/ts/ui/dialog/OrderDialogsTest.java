/*
 * Checks the dialogs that cancel or view a list of orders for client C1, built on the test thread.
 * Each test builds orders with the helper and opens a dialog on them. It then either clicks OK and
 * reads the cancel messages at the gateway, or inspects the button state or the table.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.common.msg.trade.OrderCancelMsg;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The dialogs that cancel and show the chosen orders, sending through the session to a gateway the test plays. */
public class OrderDialogsTest {

	private final MessageSourceAccessor messages = Screens.messages();

	/**
	 * Describes expiry modes by message keys starting option.expiry.mode.; both dialogs take it.
	 */
	private final Describer<String> expiryModes = new Describer<String>(messages, "option.expiry.mode.");

	private Gateway gateway;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
	}

	@After
	public void close() throws Exception {
		gateway.close();
	}

	/**
	 * A buy of lot 1 on EUR/USD for C1; only ref and status vary between tests.
	 */
	private static OrderVo order(final long ref, final String status) {
		final OrderVo order = new OrderVo();
		order.setRef(Long.valueOf(ref));
		order.setCltCode("C1");
		order.setCont("EUR/USD");
		order.setBs("B");
		order.setLot(new BigDecimal("1"));
		order.setStatus(status);
		return order;
	}

	@Test
	public void cancelOrderDialogCancelsEachChosenOrder() throws Exception {
		final CancelOrderDialog dialog = new CancelOrderDialog(null, messages, Station.SC, expiryModes,
				Arrays.asList(order(70, "A"), order(71, "A")));
		assertEquals("Cancel Order", dialog.getTitle());
		// One click cancels every chosen order: one OrderCancelMsg per order, in list order.
		Screens.button(dialog.getContentPane(), "OK").doClick();

		assertEquals(Long.valueOf(70), Gateway.field(gateway.readUntil(OrderCancelMsg.class), "ref"));
		assertEquals(Long.valueOf(71), Gateway.field(gateway.readUntil(OrderCancelMsg.class), "ref"));
	}

	@Test
	public void cancelOrderDialogCannotCancelAnOrderBeingExecuted() throws Exception {
		final CancelOrderDialog dialog = new CancelOrderDialog(null, messages, Station.SC, expiryModes,
				Arrays.asList(order(70, "A"), order(72, "N")));
		assertFalse(Screens.button(dialog.getContentPane(), "OK").isEnabled());
	}

	@Test
	public void viewOrderDialogListsTheOrders() throws Exception {
		final List<OrderVo> orders = Arrays.asList(order(70, "A"), order(71, "A"));
		final ViewOrderDialog dialog = new ViewOrderDialog(null, messages, Station.SC, expiryModes, orders);
		// The dialog's first table; column 0 of row 1 holds the second order's ref.
		final TableModel shown = Screens.find(dialog.getContentPane(), JXTable.class).get(0).getModel();
		assertEquals(2, shown.getRowCount());
		assertEquals(Long.valueOf(71), shown.getValueAt(1, 0));
		assertEquals("View Order", dialog.getTitle());
	}
}
