/*
 * Both tests log a session in through Station, build a table model over the shared session
 * controller, push records into the rate or order store singleton, and read rows, values and
 * headers back. The rate test shows the client's rate-view mask limiting the rows. The order test
 * shows the session's client-code list and client filter text narrowing the order rows. It then
 * undoes its store, filter and registration changes so that later tests start from the same state.
 */
package com.evdatia.rinex.fo.client.ts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The station screens' rate and order tables, fed by the stores and filtered as the user chooses. */
public class RateAndOrderTableModelsTest {

	@Test
	public void rateTableShowsTheRatesTheClientMayView() throws Exception {
		Station.logIn("C", "C1", true);
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode("C1");
		client.setUserType("C");
		client.setSpdCode("S1");
		// The mask 1 << 1 = 2 has only bit 1 set. With it, the test expects the rate of display
		// group 1 to show and the rate of group 2 to be left out.
		client.setRateViewable(Long.valueOf(1L << 1));
		Station.data(1100, true, client);
		final RateTableModel model = new RateTableModel(Screens.messages(), Station.SC);

		final RateVo viewable = rate("EURUSD", 1);
		RateCache.getInstance().update(viewable, "ADD");
		RateCache.getInstance().update(rate("USDJPY", 2), "ADD");
		assertEquals(1, model.getRowCount());
		// The bid column's cell value is the RateVo object itself, checked by identity, not a bid
		// number.
		assertSame(viewable, model.getValueAt(0, RateTableModel.COLUMN_BID));
		assertEquals("Bid", model.getColumnName(RateTableModel.COLUMN_BID));
	}

	/**
	 * Builds a rate with spread group 1, bid and ask of one, and the current time; only the code
	 * and display group vary between calls.
	 */
	private static RateVo rate(final String code, final int displayGroup) {
		final RateVo rate = new RateVo();
		rate.setRateCode(code);
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setDispGrp(Short.valueOf((short) displayGroup));
		rate.setBid(BigDecimal.ONE);
		rate.setAsk(BigDecimal.ONE);
		rate.setLastUdt(new Date());
		return rate;
	}

	@Test
	public void orderTableShowsEachOrdersFieldsForTheChosenClients() throws Exception {
		Station.logIn("A", "AE1", true);
		final ClientOrderTableModel model = new ClientOrderTableModel(Company.HNZ_MT4, Screens.messages(), Station.SC, false);
		final OrderVo order = new OrderVo();
		order.setRef(Long.valueOf(5));
		order.setCltCode("C1");
		order.setBs("B");
		OrderCache.getInstance().updateOrder(order, "ADD");

		assertEquals(1, model.getRowCount());
		assertEquals(Long.valueOf(5), model.getValueAt(0, model.findColumn(ClientOrderTableModel.REFERENCE_NUMBER_HEADER_KEY)));
		assertEquals("B", model.getValueAt(0, model.findColumn(ClientOrderTableModel.BUY_SELL_HEADER_KEY)));
		// Column 1 is expected to hold Long values and column 6 to carry the B/S header, so these
		// indexes pin the column order.
		assertEquals(Long.class, model.getColumnClass(1));
		assertEquals("B/S", model.getColumnName(6));

		// A list naming only C2 hides the C1 order. The empty list then lifts that filter, and the
		// text C matches C1 again.
		Station.SC.setClientCodeFilter(Arrays.asList("C2"));
		assertEquals(0, model.getRowCount());
		Station.SC.setClientCodeFilter(Collections.<String>emptyList());
		Station.SC.setClientFilterText("C");
		assertEquals(1, model.getRowCount());
		// Clearing the text and removing the order put the shared singletons back for later tests.
		Station.SC.setClientFilterText(null);
		OrderCache.getInstance().updateOrder(order, "REMOVE");
		// The session keeps its filtered views for good: this test's table leaves them, as its window would.
		final Field views = Station.SC.getClass().getDeclaredField("clientCodeFilterables");
		// The list is private, so reflection opens it to drop this model; otherwise the controller
		// would keep holding it after the test.
		views.setAccessible(true);
		((List<?>) views.get(Station.SC)).remove(model);
	}
}
