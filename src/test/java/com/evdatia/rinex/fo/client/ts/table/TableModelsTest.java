/*
 * Builds table models on the session that Station holds, logs in as a client or an AE through
 * Station.logIn, and feeds records through Station.data as the gateway would, then reads the cells
 * back. The tests check that rows follow later updates, that filter settings on Station.SC change
 * which rows show, and that summary rows carry the totals. column collects one column from top to
 * bottom so whole columns compare as lists.
 */
package com.evdatia.rinex.fo.client.ts.table;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.ClientGroupMemberVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.Test;
import org.springframework.context.support.MessageSourceAccessor;

/** The table models show the records of their stores, follow their changes and filter them by the user's choice. */
public class TableModelsTest {

	private final MessageSourceAccessor messages = Station.messages();

	private static List<Object> column(final TableModel model, final int column) {
		final List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.add(model.getValueAt(row, column));
		}
		return values;
	}

	private static ClientLink.ClientVo2 client(final String cltCode) {
		final ClientLink.ClientVo2 client = new ClientLink.ClientVo2();
		client.setCltCode(cltCode);
		client.setUserType("C");
		return client;
	}

	private static ClientLink.ClientBalance balance(final String cltCode, final String acBal) {
		final ClientLink.ClientBalance balance = new ClientLink.ClientBalance();
		balance.setCltCode(cltCode);
		balance.setCcy("USD");
		balance.setAcBal(new BigDecimal(acBal));
		return balance;
	}

	@Test
	public void accountBalancesComeFromTheStoreAndFollowItsChanges() throws Exception {
		Station.logIn("C", "C1", true);
		final CurrencyVo usd = new CurrencyVo();
		usd.setCcy("USD");
		usd.setSetDps(Short.valueOf((short) 2));
		Station.data(1003, true, usd);
		Station.data(1100, true, client("C0"), client("C1"));
		// The model is built after the currency and the two clients are loaded but before any
		// balance, so its rows come from the later updates.
		final AccountBalanceTableModel model = new AccountBalanceTableModel(Company.HNZ_HANTEC_NZ_COMPANY_LIMITED,
				messages, Station.SC, UserType.CLIENT);
		// findColumn takes the message key, while getColumnName returns the resolved header text.
		final int balanceColumn = model.findColumn("table.header.account.balance");

		Station.data(1101, true, balance("C1", "1000"));
		assertEquals("Client Code", model.getColumnName(0));
		assertEquals("Account Balance", model.getColumnName(balanceColumn));
		assertEquals(Arrays.asList("C1"), column(model, 0));
		assertEquals(new BigDecimal("1000"), model.getValueAt(0, balanceColumn));

		// The second update replaces C1's balance and adds C0. The expected order puts C0 first
		// even though C1's row came earlier.
		Station.data(1101, true, balance("C1", "1500"), balance("C0", "20"));
		assertEquals(Arrays.asList("C0", "C1"), column(model, 0));
		assertEquals(new BigDecimal("1500"), model.getValueAt(1, balanceColumn));
	}

	private static LiquidationVo liquidation(final long ref, final String cltCode, final String lot) {
		final LiquidationVo liquidation = new LiquidationVo();
		liquidation.setRefBuy(Long.valueOf(ref));
		liquidation.setRefSell(Long.valueOf(ref + 1));
		liquidation.setCltCode(cltCode);
		liquidation.setCont("EUR/USD");
		liquidation.setLot(new BigDecimal(lot));
		liquidation.setIsActive(Boolean.TRUE);
		return liquidation;
	}

	@Test
	public void liquidationsFollowTheClientFilterAndSumTheirLots() throws Exception {
		Station.logIn("A", "AE1", true);
		final LiquidationTableModel model = new LiquidationTableModel(Company.HNZ_HANTEC_NZ_COMPANY_LIMITED, messages,
				Station.SC, true, null);
		Station.data(1302, true, liquidation(1, "C1", "1"), liquidation(3, "C2", "2"), liquidation(5, "D1", "3"));
		final int lotColumn = model.findColumn(LiquidationTableModel.LOTS_HEADER);
		// Column 0 shows each refBuy, followed by a Total row whose lot is 1 + 2 + 3 = 6.0.
		assertEquals(Arrays.<Object>asList(1L, 3L, 5L, "Total"), column(model, 0));
		assertEquals(new BigDecimal("6.0"), model.getValueAt(3, lotColumn));

		Station.SC.setClientFilterText("1"); // a prefix, which C1 and D1 hold only further on
		// With every record filtered out, the Total row still shows.
		assertEquals(Arrays.<Object>asList("Total"), column(model, 0));
		Station.SC.setClientFilterText("C["); // a mistyped code is plain text too
		assertEquals(Arrays.<Object>asList("Total"), column(model, 0));
		Station.SC.setClientFilterText("C"); // as the AE types a client code prefix
		assertEquals(Arrays.<Object>asList(1L, 3L, "Total"), column(model, 0));
		// C1 and C2 pass, so the Total row is 1 + 2 = 3.0.
		assertEquals(new BigDecimal("3.0"), model.getValueAt(2, lotColumn));
		Station.SC.setClientCodeFilter(Arrays.asList("C2", "D1")); // and picks clients
		// The code list and the text both apply: of C2 and D1, only C2 starts with C, leaving ref
		// 3.
		assertEquals(Arrays.<Object>asList(3L, "Total"), column(model, 0));
		Station.SC.setClientFilterText(null);
		Station.SC.setClientCodeFilter(new ArrayList<String>());
		// Clearing both filters brings back the three records and the Total row.
		assertEquals(4, model.getRowCount());
	}

	private static MarginOutVo marginOut(final long ref, final String cltCode, final String aeCode) {
		final MarginOutVo marginOut = new MarginOutVo();
		marginOut.setRef(Long.valueOf(ref));
		marginOut.setCltCode(cltCode);
		marginOut.setAeCode(aeCode);
		marginOut.setStatus("P");
		marginOut.setIsActive(Boolean.TRUE);
		return marginOut;
	}

	@Test
	public void marginOutsKeepTheChosenClientsAndAesWhenNewOnesArrive() throws Exception {
		Station.logIn("A", "AE1", true);
		final MarginOutTableModel model = new MarginOutTableModel(messages, Station.SC, true);
		Station.data(1308, true, marginOut(1, "C1", "AE1"), marginOut(2, "C2", "AE2"), marginOut(3, "AE1", "AE1"));
		Station.SC.setCodeFilter(Arrays.asList("C1", "AE1"));
		// Refs 1 and 3 pass the list of C1 and AE1, while ref 2, for C2 under AE2, does not.
		assertEquals(Arrays.<Object>asList(1L, 3L), column(model, MarginOutTableModel.refColumn));

		Station.data(1308, true, marginOut(4, "C2", "AE2"));
		// Ref 4, for C2, arrives after the filter was set and stays hidden: the chosen codes still
		// apply to records added later.
		assertEquals(Arrays.<Object>asList(1L, 3L), column(model, MarginOutTableModel.refColumn));
		Station.SC.setClientFilterText("X"); // the AE's own request stays shown
		// Ref 1, under AE1 but for C1, is dropped, so what keeps ref 3 is its client code AE1,
		// which is the logged-in user's own code.
		assertEquals(Arrays.<Object>asList(3L), column(model, MarginOutTableModel.refColumn));
	}

	private static OpenPositionVo position(final long ref, final String cltCode, final String bs, final String lot,
			final String pce) {
		final OpenPositionVo position = new OpenPositionVo();
		position.setRef(Long.valueOf(ref));
		position.setCltCode(cltCode);
		position.setCont("EUR/USD");
		position.setBs(bs);
		position.setLot(new BigDecimal(lot));
		position.setPce(new BigDecimal(pce));
		position.setPcePip(new BigDecimal(pce));
		position.setAccPlAmt(BigDecimal.ONE);
		position.setAccPipComm(BigDecimal.ZERO);
		return position;
	}

	@Test
	public void openPositionsAreSummedPerClientWithTheNetLotsOfTheAe() throws Exception {
		Station.logIn("A", "AE1", true);
		final OpenPositionSummaryTableModel model = new OpenPositionSummaryTableModel(
				Company.HNZ_HANTEC_NZ_COMPANY_LIMITED, messages, Station.SC);
		Station.data(1304, true, position(1, "C1", "B", "1.00", "1.1000"), position(2, "C1", "B", "3.00", "1.2000"),
				position(3, "C2", "S", "2.00", "1.1500"), position(4, "AE1", "B", "1.00", "1.1600"));

		final int buyRate = model.findColumn("table.header.average.buy.rate");
		final int buyLots = model.findColumn("table.header.buy.lots");
		final int sellLots = model.findColumn("table.header.sell.lots");
		// Column 0 lists AE1, C1 and C2, then three rows with no code, then the Net Lot row.
		assertEquals(Arrays.<Object>asList("AE1", "C1", "C2", null, null, null, "Net Lot"), column(model, 0));
		// C1's average buy rate is (1 × 1.1000 + 3 × 1.2000) / 4 = 4.7 / 4 = 1.175000, over 4.00
		// buy lots.
		assertEquals(new BigDecimal("1.175000"), model.getValueAt(1, buyRate));
		assertEquals(new BigDecimal("4.00"), model.getValueAt(1, buyLots));
		// the net lot row of the contract, without the AE's own positions, and the AE's share of it
		assertEquals(new BigDecimal("4.00"), model.getValueAt(3, buyLots));
		assertEquals(new BigDecimal("2.00"), model.getValueAt(3, sellLots));
		assertEquals("50.00%", model.getValueAt(6, sellLots));

		Station.data(1304, true, position(2, "C1", "B", "0", "1.2000")); // one of C1's two positions is closed
		assertEquals(Arrays.<Object>asList("AE1", "C1", "C2", null, null, null, "Net Lot"), column(model, 0));
		// With ref 2 gone, C1 keeps 1.00 lot and its average rate becomes that position's own
		// 1.1000, while the row layout is unchanged.
		assertEquals(new BigDecimal("1.00"), model.getValueAt(1, buyLots));
		assertEquals(new BigDecimal("1.1000"), model.getValueAt(1, buyRate));
	}

	@Test
	public void clientGroupLinesAreFoundByClientCodeWhateverTheMembersOrder() throws Exception {
		Station.logIn("A", "AE1", true);
		final ClientGroupAddTradeTableModel model = new ClientGroupAddTradeTableModel(messages, Station.SC);
		final List<ClientGroupMemberVo> members = new ArrayList<ClientGroupMemberVo>();
		for (final String code : new String[] { "C3", "C1", "C2" }) {
			final ClientGroupMemberVo member = new ClientGroupMemberVo();
			member.setCltCode(code);
			// Each member's lot is the number in its code, so C3 has lot 3.
			member.setLot(new BigDecimal(code.substring(1)));
			members.add(member);
		}
		model.setRows(members);
		model.updateRate("C1", new BigDecimal("1.1005"));
		model.updateStatus("C3", "E");
		assertEquals(new BigDecimal("3"), model.findLotByClientCode("C3"));
		// copyRows lists the rows as C1, C2, C3 rather than in the C3, C1, C2 order given, each as
		// code, lot, rate and status, with the rate set only on C1 and the status only on C3.
		assertEquals("[C1 1 1.1005 null, C2 2 null null, C3 3 null E]", model.copyRows().toString());
	}
}
