/*
 * Tests how a TradeSettlement becomes a SettlementRecord: type ADD gives action A and DELETE gives
 * D, carrying the trade id and the very objects that were added, while TYPE_11 gives no record.
 */
package com.evdatia.rinex.fo.common.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evdatia.rinex.fo.common.db.fo.vo.AeRebateTransVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import org.junit.Test;

public class TradeSettlementTest {

	@Test
	public void addedAndDeletedTradesBecomeSettlementRecords() {
		TradeSettlement settlement = new TradeSettlement(9L, "U1", "T-9", TradeSettlement.TYPE_ADD);
		TradeVo trade = new TradeVo();
		OpenPositionVo opened = new OpenPositionVo();
		OpenPositionVo rolled = new OpenPositionVo();
		LiquidationVo liq = new LiquidationVo();
		settlement.setTrade(trade);
		settlement.addOpenPosition(opened);
		settlement.addRolloverPosition(rolled);
		settlement.addLiquidation(liq);
		settlement.addRebate(new AeRebateTransVo());

		SettlementRecord record = settlement.toSettlementRecord();
		assertEquals("A", record.getAction());
		assertEquals(Long.valueOf(9L), record.getTradeId());
		assertSame(trade, record.getTrade());
		assertSame(opened, record.getOpenPositions().get(0));
		assertSame(rolled, record.getRolloverPositions().get(0));
		// The rollover position appears both in the rollover positions and in the rollover
		// position records, as the same object in each.
		assertSame(rolled, record.getRolloverPositionRecords().get(0));
		assertSame(liq, record.getLiquidations().get(0));
		assertEquals(1, record.getRebates().size());

		assertEquals("D", new TradeSettlement(9L, "U1", "T-9", TradeSettlement.TYPE_DELETE).toSettlementRecord().getAction());
		// A settlement of TYPE_11 converts to null, so code that converts settlements must handle
		// a missing record.
		assertNull(new TradeSettlement(9L, "U1", "T-9", TradeSettlement.TYPE_11).toSettlementRecord());
	}
}
