/*
 * Checks the trade order panel, the instant close panel, the selected-position table and the
 * AE/client panel, each built with the arguments the trade dialogs pass. market() feeds clients, a
 * contract, a spread and a quote. positions() feeds open positions and reads them back from
 * EventHub. orderPanel and closePanel put the panels together, with Dialog as the PanelRegistry
 * that counts clean-ups. The trade tests log in through a Gateway and read the CtTradeAddReqMsg
 * the panel sends. The listener tests record each event a panel fires as a string and compare the
 * lists.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdatia.rinex.fo.client.ts.Gateway;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.AeTreeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.cache.SpreadCache;
import com.evdatia.rinex.fo.client.ts.config.SessionFactory;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientCodeListener;
import com.evdatia.rinex.fo.client.ts.listener.UserListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelListener;
import com.evdatia.rinex.fo.client.ts.ui.base.panel.PanelRegistry;
import com.evdatia.rinex.fo.client.ts.ui.trade.common.ReverseOption;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.ContractListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.listener.LotListener;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.ActionCommand;
import com.evdatia.rinex.fo.client.ts.ui.trade.model.PositionMode;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.item.ClientItem;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.msg.batch.ContractMsg;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The trade panels, made as the trade dialogs make them, fire the user's choices and send the trades. */
public class TradePanelsTest {

	private final MessageSourceAccessor messages = Station.messages();

	/**
	 * Runs before and after each test, so stores filled here, such as the positions in EventHub,
	 * start empty each time.
	 */
	@Before
	@After
	public void clearStores() throws Exception {
		Views.clearStores();
	}

	/** The dialog that holds the panels: it cleans them up when a trade is sent. */
	public static class Dialog implements PanelRegistry {

		/**
		 * Panels in the order they registered, which is the order notifyListeners cleans them up.
		 */
		public final List<PanelListener> panels = new ArrayList<PanelListener>();

		/**
		 * Incremented once per notifyListeners call; a sent trade is expected to raise it to
		 * exactly 1.
		 */
		public int cleanUps;

		public void addListener(final PanelListener listener) {
			panels.add(listener);
		}

		public void removeListener(final PanelListener listener) {
			panels.remove(listener);
		}

		public void notifyListeners() {
			cleanUps++;
			// Walks a copy, so a cleanUp that calls removeListener does not change the list being
			// iterated.
			for (final PanelListener panel : new ArrayList<PanelListener>(panels)) {
				panel.cleanUp();
			}
		}
	}

	/** A client of AE1 in spread S1, a contract EUR/USD on EURUSD and its quote 1.1000/1.1002. */
	public static void market() {
		// Two clients of AE1. Both take spread S1 and tcat 0 from TradingFramesTest.client,
		// matching the spread fed below.
		Station.data(1100, true, TradingFramesTest.client("C1", "AE1"), TradingFramesTest.client("C2", "AE1"));
		// Spread group 1 ties the contract to the spread and to the quote, which both use group 1.
		// The order test expects a field reading "100000 EUR" from the lot size and currency set
		// here.
		final ClientLink.ContractVo2 contract = new ClientLink.ContractVo2();
		contract.setCont("EUR/USD");
		contract.setRateCode("EURUSD");
		contract.setSpdGrp(Short.valueOf((short) 1));
		contract.setTcat(Short.valueOf((short) 0));
		contract.setLotSize(Integer.valueOf(100000));
		contract.setContCcy("EUR");
		contract.setQuoteMtd("D");
		// The contract arrives as a ContractMsg carrying the logged-in user's code and type, not
		// through Station.data.
		Station.receive(new ContractMsg("HNZ", Station.SC.getUserCode(), Station.SC.getUserType(),
				Short.valueOf((short) 1004), Boolean.TRUE, Arrays.asList(contract)));
		final SpreadVo spread = new SpreadVo();
		spread.setSpdCode("S1");
		spread.setSpdGrp(Short.valueOf((short) 1));
		// The minimum lot 0.05 is the step the order test sees: 1.00 goes up to 1.05.
		spread.setMinLot(new BigDecimal("0.05"));
		spread.setMaxLot(new BigDecimal("10"));
		Station.data(1006, true, spread);
		// The close tests expect the sell price sent for the buy positions to equal this bid,
		// 1.1000.
		Station.data(1200, true, TradingFramesTest.rate("EURUSD", "1.1000", "1.1002"));
	}

	/** The client's positions of the references and lots given, as the store keeps them. */
	private List<OpenPositionVo> positions(final String... refsAndLots) {
		final List<OpenPositionVo> positions = new ArrayList<OpenPositionVo>();
		// Arguments come in pairs (ref, lot), e.g. ("1", "1.00", "2", "2.00") gives positions 1
		// and 2. An odd count fails when the missing lot is read.
		for (int i = 0; i < refsAndLots.length; i += 2) {
			final long ref = Long.parseLong(refsAndLots[i]);
			// Each position is fed alone and then picked from EventHub by ref. The list therefore
			// holds the objects EventHub returns, in argument order, and skips earlier positions
			// with other refs.
			Station.data(1304, true, TradingFramesTest.position(ref, "C1", "B", refsAndLots[i + 1]));
			for (final OpenPositionVo position : EventHub.getInstance().getOpenPositions()) {
				if (position.getRef().longValue() == ref) {
					positions.add(position);
				}
			}
		}
		return positions;
	}

	private TradeOrderPanel orderPanel(final Dialog dialog, final PositionMode mode) {
		// The dialog is passed as the registry, so its cleanUps counter sees trades sent from this
		// panel. RateCache fills two of the parameter slots.
		return TradeOrderPanel.create(SessionFactory.getStationSettings(), messages, Station.SC,
				ClientCache.getInstance(), ContractService.getInstance(), RateCache.getInstance(),
				SpreadCache.getInstance(), dialog, RateCache.getInstance(), null, mode, null);
	}

	/** The close panel of a dialog closing the positions, as the dialog joins it to the dialog's order panel. */
	private InstantClosePositionPanel closePanel(final Dialog dialog, final TradeOrderPanel order,
			final List<OpenPositionVo> positions, final ReverseOption reverse) {
		// The order panel is given the positions before the close panel is created from it.
		order.setOpenPositions(positions);
		// The order panel is passed into three parameter slots of the close panel.
		final InstantClosePositionPanel close = InstantClosePositionPanel.create(
				SessionFactory.getStationSettings(), messages, Station.SC, RateCache.getInstance(),
				SpreadCache.getInstance(), order, order, order, dialog, positions, reverse);
		// Registers the close panel for the order panel's lot changes; the single-position test
		// enters its lot in the order panel and relies on this to reach the close panel.
		order.addLotListener(close);
		return close;
	}

	@Test
	public void closeAndReverseSendsTheClosedPositionsWithTheReversedLotsAdded() throws Exception {
		// Logs in through a gateway whose sent messages the test reads; it is closed in the
		// finally block.
		final Gateway gateway = Gateway.logIn("C", "C1");
		try {
			market();
			final Dialog dialog = new Dialog();
			final InstantClosePositionPanel close = closePanel(dialog, orderPanel(dialog, PositionMode.CLOSE_POSITION),
					positions("1", "1.00", "2", "2.00"), ReverseOption.YES);
			// The fourth label of the close panel must show the bid, 1.1000.
			assertEquals("1.1000", Views.all(close, JLabel.class).get(3).getText());
			// Reverse lot 1.50. The trade sent sells 1.00 + 2.00 closed plus 1.50 reversed, 4.50
			// in all, while the per-position lots stay at their full 1.00 and 2.00.
			Views.first(close, JSpinner.class).setValue(new BigDecimal("1.50"));
			Views.press(Views.button(close, ActionCommand.TRADE_CLOSE_AND_REVERSE));

			final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
			assertEquals("S", trade.getBs());
			assertEquals(new BigDecimal("4.50"), trade.getLot());
			assertEquals(new BigDecimal("1.1000"), trade.getPce());
			assertArrayEquals(new Long[] { Long.valueOf(1), Long.valueOf(2) }, trade.getPosRefs());
			assertArrayEquals(new BigDecimal[] { new BigDecimal("1.00"), new BigDecimal("2.00") }, trade.getPosLots());
			// Sending the trade cleans the dialog's panels up exactly once.
			assertEquals(1, dialog.cleanUps);
		} finally {
			gateway.close();
		}
	}

	@Test
	public void closingOnePositionClosesTheLotsEnteredAndNoMore() throws Exception {
		final Gateway gateway = Gateway.logIn("C", "C1");
		try {
			market();
			final Dialog dialog = new Dialog();
			final TradeOrderPanel order = orderPanel(dialog, PositionMode.CLOSE_POSITION);
			final InstantClosePositionPanel close = closePanel(dialog, order, positions("7", "3.00"), ReverseOption.NO);
			// The second spinner of the order panel is its lot spinner. Entering 1.25 against a
			// 3.00 position means only 1.25 is closed and sent, both as the trade lot and as the
			// position's lot.
			Views.all(order, JSpinner.class).get(1).setValue(new BigDecimal("1.25"));
			Views.press(Views.button(close, ActionCommand.TRADE_CLOSE_WITHOUT_REVERSE));

			final CtTradeAddReqMsg trade = gateway.readUntil(CtTradeAddReqMsg.class);
			assertEquals(new BigDecimal("1.25"), trade.getLot());
			assertArrayEquals(new Long[] { Long.valueOf(7) }, trade.getPosRefs());
			assertArrayEquals(new BigDecimal[] { new BigDecimal("1.25") }, trade.getPosLots());
		} finally {
			gateway.close();
		}
	}

	/** Hears the choices of a trade panel. */
	private static class Choices implements ClientListener, ContractListener, LotListener, RateListener {

		final List<String> heard = new ArrayList<String>();

		@Override
		public void clientChanged(final ClientVo client) {
			// A null client is recorded as "client null", so clearing a choice still shows in the
			// list.
			heard.add("client " + (client == null ? null : client.getCltCode()));
		}

		@Override
		public void contractChanged(final ContractVo contract) {
			heard.add("contract " + (contract == null ? null : contract.getCont()));
		}

		@Override
		public void lotChanged(final BigDecimal lot) {
			heard.add("lot " + lot);
		}

		@Override
		public void rateChanged(final String rateCode) {
			heard.add("rate " + rateCode);
		}

		/**
		 * Quote updates are not recorded; only rate-code changes are.
		 */
		public void onRateUpdate(final RateVo rate, final String action) {
		}
	}

	@Test
	public void orderPanelFiresTheUsersChoicesAndStepsLotsByTheClientsMinimumLot() throws Exception {
		// Logs in as AE1, so the client combo lists AE1's clients C1 and C2.
		Station.logIn("A", "AE1", true);
		market();
		final TradeOrderPanel order = orderPanel(new Dialog(), PositionMode.OPEN_POSITION);
		final Choices choices = new Choices();
		order.addClientListener(choices);
		order.addRateListener(choices);
		order.addContractListener(choices);
		order.addLotListener(choices);
		// Registering fires each current value at once, in the order the listeners were added: no
		// client, rate EURUSD, no contract, lot 1.00.
		assertEquals(Arrays.asList("client null", "rate EURUSD", "contract null", "lot 1.00"), choices.heard);

		choices.heard.clear();
		final JComboBox clients = Views.first(order, JComboBox.class);
		// Index 1 is C1 and index 2, selected next, is C2.
		assertEquals("C1 - Client C1", clients.getItemAt(1).toString());
		clients.setSelectedIndex(2);
		final JSpinner lots = Views.all(order, JSpinner.class).get(1);
		// Next value 1.05 is the current 1.00 plus the spread's minimum lot 0.05.
		assertEquals(new BigDecimal("1.05"), lots.getNextValue());
		lots.setValue(lots.getNextValue());
		// The LinkedHashSet drops repeated events but keeps first-heard order. Choosing C2 fires
		// the contract and a lot of 1 before the client itself.
		assertEquals(Arrays.asList("contract EUR/USD", "lot 1", "client C2", "lot 1.05"),
				new ArrayList<String>(new LinkedHashSet<String>(choices.heard)));
		final List<String> fields = new ArrayList<String>();
		for (final JTextField field : Views.all(order, JTextField.class)) {
			// Only plain JTextFields count. Subclasses such as a spinner's formatted editor field
			// are recorded as null, so their text cannot match.
			fields.add(field.getClass() == JTextField.class ? field.getText() : null);
		}
		assertTrue(fields.toString(), fields.contains("100000 EUR"));

		final List<OpenPositionVo> positions = positions("1", "1.00", "2", "2.00");
		// Column 0 of the selected-position table must list refs 1 and 2 in the order the
		// positions were given.
		final SelectedOpenPositionPanel chosen = new SelectedOpenPositionPanel(SessionFactory.getStationConfig(),
				SessionFactory.getStationSettings(), messages, Station.SC, positions);
		assertEquals(Arrays.<Object>asList(Long.valueOf(1), Long.valueOf(2)),
				Views.column(Views.first(chosen, JXTable.class).getModel(), 0));
	}

	/** Hears the session's selection of clients and account executives. */
	private static class Selection implements ClientCodeListener, UserListener {

		/**
		 * Events in the order heard, written as "client", "clients" or "aes" followed by the
		 * value.
		 */
		final List<String> heard = new ArrayList<String>();

		public void clientCodeChanged(final String clientCode) {
			heard.add("client " + clientCode);
		}

		public void clientCodesChanged(final List<String> clientCodes) {
			heard.add("clients " + clientCodes);
		}

		public void usersChanged(final List<String> userCodes) {
			heard.add("aes " + userCodes);
		}
	}

	@Test
	public void aeTreeAndClientListChangeTheSessionsSelection() throws Exception {
		Station.logIn("A", "AE1", true);
		// C1 belongs to AE1 and C2 to AE2.
		Station.data(1100, true, TradingFramesTest.client("C1", "AE1"), TradingFramesTest.client("C2", "AE2"));
		// One account-executive link per feed, each named "Executive " plus its code, the text the
		// tree row shows.
		for (final String code : new String[] { "AE1", "AE2" }) {
			final ClientLink.AccountExecutiveLink ae = new ClientLink.AccountExecutiveLink();
			ae.setAeCode(code);
			ae.setName("Executive " + code);
			Station.data(1201, true, ae);
		}
		Station.data(1016, true, new AeTreeVo("HNZ", "AE1", "AE2"));
		// Listens on the session, not the panel, so the assertions show what the panel changes in
		// the shared selection.
		final Selection selection = new Selection();
		Station.SC.addClientCodeListener(selection);
		Station.SC.addUserListener(selection);
		try {
			final AccountExecutiveClientPanel panel = new AccountExecutiveClientPanel(null, messages, Station.SC,
					AeTreeCache.getInstance(), AeCache.getInstance(), ClientCache.getInstance());
			final JTree tree = Views.first(panel, JTree.class);
			assertEquals("AE1 - Executive AE1", tree.getPathForRow(0).getLastPathComponent().toString());
			// Selecting row 0 first clears the single client and the AE list (both null), then
			// sets the client list to C1 and C2 and the AE list to AE1 and AE2.
			tree.setSelectionRow(0);
			assertEquals(Arrays.asList("client null", "clients [C1, C2]", "aes null", "aes [AE1, AE2]"), selection.heard);

			selection.heard.clear();
			final JList clients = Views.first(panel, JList.class);
			assertEquals("C2 - Client C2", clients.getModel().getElementAt(1).toString());
			// Choosing a client in the list sets only the single client, with no list events, and
			// it becomes the session's selected client.
			clients.setSelectedIndex(1);
			assertEquals(Arrays.asList("client C2"), selection.heard);
			assertEquals("C2", Station.SC.getSelectedClient().getCltCode());
		} finally {
			// Removed in finally so the session does not keep calling this listener in later
			// tests.
			Station.SC.removeClientCodeListener(selection);
			Station.SC.removeUserListener(selection);
		}
	}
}
