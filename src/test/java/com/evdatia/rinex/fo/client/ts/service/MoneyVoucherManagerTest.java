/*
 * Listens to the voucher manager singleton as both a voucher listener and an inactive-voucher
 * listener, and records each event as one line of text. Voucher changes are fed through the
 * voucher store and through the manager's own event method while the session status moves. The
 * single list comparison at the end pins the order and content of every event heard.
 */
package com.evdatia.rinex.fo.client.ts.service;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.VoucherManager;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.InactiveVoucherListener;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The money vouchers of a client session, as the gateway's voucher records move them. */
public class MoneyVoucherManagerTest implements ClientListener, InactiveVoucherListener {

	private final MoneyVoucherManager vouchers = MoneyVoucherManager.getInstance();

	private final List<String> heard = new ArrayList<String>();

	public void onVoucherUpdate(final MoneyVoucherVo voucher, final String action) {
		// A REMOVE_ALL comes with no voucher, so only the action is recorded. Otherwise the new
		// and original amounts show, as in UPDATE 150 was 100.
		heard.add(action + (voucher != null ? " " + voucher.getAmt() + " was " + voucher.getOrigAmt() : ""));
	}

	public void onInactiveVoucherUpdate(final MoneyVoucherVo voucher, final String action) {
		// The history prefix keeps inactive events apart from active ones in the one shared list.
		heard.add("history " + action + (voucher != null ? " " + voucher.getAmt() : ""));
	}

	@After
	public void stopListening() {
		// The manager outlives each test, so both registrations are dropped afterwards.
		vouchers.removeVoucherListener(this);
		vouchers.removeInactiveVoucherListener(this);
	}

	private static MoneyVoucherVo voucher(final long ref, final String amt, final boolean active) {
		final MoneyVoucherVo voucher = new MoneyVoucherVo();
		voucher.setRef(Long.valueOf(ref));
		voucher.setCltCode("C1");
		voucher.setAmt(new BigDecimal(amt));
		voucher.setIsActive(Boolean.valueOf(active));
		return voucher;
	}

	@Test
	public void vouchersMoveWithTheirEventsAndTheHistoryOnlyWhenAskedFor() throws Exception {
		Station.logIn("C", "C1", true);
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode("C1");
		client.setUserType("C");
		Station.data(1100, true, client);
		vouchers.setInactiveRequested(false); // as at the start of the station: the user has not asked for the history
		vouchers.addVoucherListener(this);
		vouchers.addInactiveVoucherListener(this);

		VoucherManager.getInstance().updateMoneyVoucher(voucher(1, "100", true), "ADD");
		VoucherManager.getInstance().updateMoneyVoucher(voucher(1, "150", true), "UPDATE");
		// Voucher 2 is inactive and arrives before the history is asked for, and the expected list
		// holds no event for it.
		vouchers.onVoucherEvent(voucher(2, "50", false), "ADD", MoneyVoucherManager.REQUEST_INACTIVE_MONEY_VOUCHER);
		Station.SC.updateStatus(27); // the user asked for the history
		// After status 27, the same kind of event for voucher 3 is heard as history ADD 60.
		vouchers.onVoucherEvent(voucher(3, "60", false), "ADD", MoneyVoucherManager.REQUEST_INACTIVE_MONEY_VOUCHER);
		Station.SC.updateStatus(8); // the connection closed

		// In order: the add has no original amount yet, and the update keeps 100 as the original.
		// Only voucher 3 reaches the history, and the closed connection then clears the active
		// list and after it the history.
		assertEquals("[ADD 100 was null, UPDATE 150 was 100, history ADD 60, REMOVE_ALL, history REMOVE_ALL]", heard.toString());
	}
}
