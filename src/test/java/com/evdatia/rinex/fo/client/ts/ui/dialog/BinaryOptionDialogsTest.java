/*
 * Builds binary-option trade and rate dialogs for client C1 on one EURUSD contract and rate, with
 * four option definitions in BoDefCache. It checks the expiries each dialog offers and the trade
 * request a CALL sends. The Before method empties and refills the contract and definition caches
 * so each test sees only these entries, and the After method empties them again and closes the
 * gateway. The expected values follow from this fixture: lot unit 20 becomes the trade's lot, the
 * ask 1.1002 its price and the payout level 1.70 its quote rate.
 */
package com.evdatia.rinex.fo.client.ts.ui.dialog;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.BoDefCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.ui.Accounts;
import com.evdatia.rinex.fo.client.ts.ui.Gateway;
import com.evdatia.rinex.fo.client.ts.ui.Screens;
import com.evdatia.rinex.fo.client.ts.ui.trade.LiquidationRecordPanel;
import com.evdatia.rinex.fo.client.ts.ui.trade.PositionTablePanel;
import com.evdatia.rinex.fo.client.ts.vo.BoDefVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.common.constant.Constant;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The binary-option dialogs of a client, made as a rate window would make them, trading through the session. */
public class BinaryOptionDialogsTest {

	private final JFrame owner = new JFrame();

	private Gateway gateway;

	private RateVo rate;

	@Before
	public void logIn() throws Exception {
		gateway = new Gateway().logIn("C", "C1");
		Accounts.clientOne();
		final ContractVo contract = new ContractVo();
		contract.setCont("EURUSD");
		contract.setRateCode("EURUSD");
		contract.setLotUnit(new BigDecimal("20"));
		// REMOVE_ALL with a null value clears the cache before the one contract is added.
		ContractService.getInstance().updateContract(null, "REMOVE_ALL");
		ContractService.getInstance().updateContract(contract, "ADD");
		rate = new RateVo();
		rate.setRateCode("EURUSD");
		rate.setSpdGrp(Short.valueOf((short) 1));
		rate.setDps(Short.valueOf((short) 4));
		rate.setStatus("A");
		rate.setBid(new BigDecimal("1.1000"));
		rate.setAsk(new BigDecimal("1.1002"));
		rate.setLastUdt(new Date());
		RateCache.getInstance().update(rate, "ADD");
		BoDefCache.getInstance().updateBoDef(null, "REMOVE_ALL");
		// Four definitions: on-demand 5m open all day every day, fixed 1m whose window starts and
		// ends at 0000, fixed 10m on no weekday, and 15m of type X.
		BoDefCache.getInstance().updateBoDef(definition(Constant.BO_TYPE_ONDEMAND, "5m", "0000", "2400", true), "ADD");
		BoDefCache.getInstance().updateBoDef(definition(Constant.BO_TYPE_FIXED, "1m", "0000", "0000", true), "ADD");
		BoDefCache.getInstance().updateBoDef(definition(Constant.BO_TYPE_FIXED, "10m", "0000", "2400", false), "ADD");
		BoDefCache.getInstance().updateBoDef(definition("X", "15m", "0000", "2400", true), "ADD");
	}

	@After
	public void close() throws Exception {
		owner.dispose();
		BoDefCache.getInstance().updateBoDef(null, "REMOVE_ALL");
		ContractService.getInstance().updateContract(null, "REMOVE_ALL");
		gateway.close();
	}

	/** A definition on EURUSD paying 70 %, traded within its window on every day or on none. */
	private static BoDefVo definition(final String type, final String duration, final String start, final String end,
			final boolean everyDay) {
		final BoDefVo definition = new BoDefVo();
		definition.setRateCode("EURUSD");
		definition.setOptionType(type);
		definition.setDuration(duration);
		definition.setStartTime(start);
		definition.setEndTime(end);
		final Boolean day = Boolean.valueOf(everyDay);
		definition.setSun(day);
		definition.setMon(day);
		definition.setTue(day);
		definition.setWed(day);
		definition.setThu(day);
		definition.setFri(day);
		definition.setSat(day);
		definition.setPayoutLevel(new BigDecimal("1.70"));
		return definition;
	}

	private static List<String> expiries(final BoDialogBase dialog) {
		// The first combo box in component order is taken to be the expiry choice.
		final JComboBox expiry = Screens.find(dialog, JComboBox.class).get(0);
		final List<String> shown = new ArrayList<String>();
		for (int i = 0; i < expiry.getItemCount(); i++) {
			shown.add(expiry.getItemAt(i).toString());
		}
		return shown;
	}

	private static String label(final BoDialogBase dialog, final int index) {
		return Screens.find(dialog, JLabel.class).get(index).getText();
	}

	@Test
	public void aCallOnTheRateIsSentAsTheClientsBinaryOptionTrade() throws Exception {
		final BoTradeDialog dialog = new BoTradeDialog(owner, AccountDialogsTest.messages(),
				SessionFactory.getStationConfig(), SessionFactory.getStationSettings(), Station.SC, Arrays.asList(rate), rate);
		Screens.onEdt(new Runnable() {
			public void run() {
				// Clicked straight on the event thread, since no message box is expected to wait
				// on.
				Screens.button(dialog, "CALL").doClick();
			}
		});

		final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
		assertEquals("C1", Gateway.field(trade, "cltCode"));
		assertEquals("EURUSD", Gateway.field(trade, "cont"));
		assertEquals("B", Gateway.field(trade, "bs"));
		// The lot is the contract's lot unit of 20 and the price equals the ask of 1.1002 for the
		// buy side B.
		assertEquals(new BigDecimal("20"), Gateway.field(trade, "lot"));
		assertEquals(new BigDecimal("1.1002"), Gateway.field(trade, "pce"));
		assertEquals("C", Gateway.field(trade, "quoUsr"));
		// quoRef carries the chosen expiry and quoteRate the definition's payout level.
		assertEquals("5m", Gateway.field(trade, "quoRef"));
		assertEquals(new BigDecimal("1.70"), Gateway.field(trade, "quoteRate"));
	}

	@Test
	public void onlyDefinitionsOfATradedTypeOpenNowOnThisWeekdayAreOffered() throws Exception {
		final BoTradeDialog dialog = new BoTradeDialog(owner, AccountDialogsTest.messages(),
				SessionFactory.getStationConfig(), SessionFactory.getStationSettings(), Station.SC, Arrays.asList(rate), rate);

		// Only 5m is offered: 1m's window is empty, 10m trades on no weekday and type X is not a
		// traded type.
		assertEquals(Arrays.asList("5m"), expiries(dialog));
		assertEquals("Add New Trade - EURUSD", dialog.getTitle());
	}

	@Test
	public void theRateDialogOffersItsExpiriesWithThePositionsAndLiquidationsOfTheRate() throws Exception {
		final BinaryOptionRateDialog dialog = new BinaryOptionRateDialog(owner, AccountDialogsTest.messages(),
				SessionFactory.getStationConfig(), SessionFactory.getStationSettings(), Station.SC, Arrays.asList(rate), rate);

		// The rate dialog lists 1m, 5m and 10m, leaving out only type X, so its filter differs
		// from the trade dialog's.
		assertEquals(Arrays.asList("1m", "5m", "10m"), expiries(dialog));
		assertEquals(1, Screens.find(dialog, PositionTablePanel.class).size());
		assertEquals(1, Screens.find(dialog, LiquidationRecordPanel.class).size());
		final List<String> labels = new ArrayList<String>();
		for (final JLabel shown : Screens.find(dialog, JLabel.class)) {
			labels.add(shown.getText());
		}
		// The assertion message lists every label text, so a failing run shows what was on screen.
		assertEquals(labels.toString(), true, labels.contains("65") && labels.contains("6.50"));
	}
}
