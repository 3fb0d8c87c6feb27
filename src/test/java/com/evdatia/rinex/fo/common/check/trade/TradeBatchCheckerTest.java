package com.evdatia.rinex.fo.common.check.trade;

import static org.junit.Assert.assertEquals;

import com.evdatia.rinex.fo.common.Desk;
import com.evdatia.rinex.fo.common.cache.AeCache;
import com.evdatia.rinex.fo.common.cache.CommissionService;
import com.evdatia.rinex.fo.common.cache.ContractInterestCache;
import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CommissionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

public class TradeBatchCheckerTest {

	private final TradeBatchChecker checker = new TradeBatchChecker();

	@Before
	public void setUp() {
		Desk.open();
		// Only AE1, CM1 and CI1 exist. The "*" group and contract let CM1 and CI1 match any
		// contract.
		AeCache.getInstance().put(ae("AE1"));
		CommissionVo com = new CommissionVo();
		com.setCoCode(Desk.CO);
		com.setComCode("CM1");
		com.setContGrp("*");
		com.setCont("*");
		CommissionService.getInstance().put(com);
		ContractInterestVo cin = new ContractInterestVo();
		cin.setCoCode(Desk.CO);
		cin.setCinCode("CI1");
		cin.setContGrp("*");
		cin.setCont("*");
		ContractInterestCache.getInstance().add(cin);
	}

	private static AccountExecutiveLink ae(final String aeCode) {
		AccountExecutiveLink ae = new AccountExecutiveLink();
		ae.setCoCode(Desk.CO);
		ae.setAeCode(aeCode);
		return ae;
	}

	private static ClientVo2 newClient() {
		ClientVo2 c = Desk.client("C002");
		c.setComCode("CM1");
		c.setCinCode("CI1");
		return c;
	}

	@Test
	public void aNewClientPassesWhenEverySettingItNamesExists() {
		// "A" adds the unknown C002. "U" updates the existing client code.
		assertEquals(0, checker.checkClient("U1", Desk.CO, "R1", "A", newClient()));
		ClientVo2 held = newClient();
		held.setCltCode(Desk.CLT);
		assertEquals(0, checker.checkClient("U1", Desk.CO, "R1", "U", held));
	}

	@Test
	public void clientChecksFailWithTheCodeOfTheMissingSetting() {
		// Adding a client code that is already held fails with 318. Updating an unknown one fails
		// with 300.
		assertEquals(318, checker.checkClient("U1", Desk.CO, "R1", "A", Desk.client(Desk.CLT)));
		assertEquals(300, checker.checkClient("U1", Desk.CO, "R1", "U", newClient()));
		ClientVo2 c = newClient();
		c.setAeCode("AE9");
		// Every case starts from a fresh client, so only the one setting changed is missing and
		// its code comes back.
		assertEquals(350, checker.checkClient("U1", Desk.CO, "R1", "A", c));
		c = newClient();
		c.setCcy("EUR");
		assertEquals(316, checker.checkClient("U1", Desk.CO, "R1", "A", c));
		c = newClient();
		c.setCrCcy("EUR");
		assertEquals(317, checker.checkClient("U1", Desk.CO, "R1", "A", c));
		c = newClient();
		c.setComCode("CM9");
		assertEquals(101, checker.checkClient("U1", Desk.CO, "R1", "A", c));
		c = newClient();
		c.setMarCode("M9");
		assertEquals(102, checker.checkClient("U1", Desk.CO, "R1", "A", c));
		c = newClient();
		c.setSpdCode("S9");
		assertEquals(103, checker.checkClient("U1", Desk.CO, "R1", "A", c));
		c = newClient();
		c.setCinCode("CI9");
		assertEquals(113, checker.checkClient("U1", Desk.CO, "R1", "A", c));
	}

	@Test
	public void anAeCodeAlreadyTakenCannotBeAdded() {
		// AE1 is already registered, so adding it again gives 351.
		assertEquals(351, checker.checkAccountExec("U1", Desk.CO, "R1", "A", ae("AE1"), null));
		assertEquals(0, checker.checkAccountExec("U1", Desk.CO, "R1", "A", ae("AE2"), null));
		// A tree link whose parent AE9 is unknown gives 350.
		assertEquals(350, checker.checkAccountExec("U1", Desk.CO, "R1", "A", ae("AE2"), new AeTreeVo(Desk.CO, "AE9", "AE2")));
	}

	@Test
	public void aWithdrawalMustLeaveTheMaintenanceMargin() {
		// Two bought lots at 1.10000 against a bid of 1.10000 give no floating P/L.
		Desk.position(1L, "B", "2", "1.10000");
		MoneyVoucherVo v = new MoneyVoucherVo();
		v.setRef(7L);
		v.setCoCode(Desk.CO);
		v.setCltCode(Desk.CLT);
		v.setCcy("USD");
		// balance 10000, maintenance 1000 (2 open lots at 500), no floating P/L at bid 1.10000
		v.setAmt(new BigDecimal("-9001"));
		MoneyVoucherVo[] list = new MoneyVoucherVo[] {v};
		// Taking 9001 leaves 999, below the 1000 maintenance margin. A refused voucher gets status
		// "R".
		assertEquals(1103, checker.checkVouchers("U1", Desk.CO, "R1", "A", list, Boolean.FALSE));
		assertEquals("R", v.getStatus());
		// The same voucher is reused. Leaving exactly 1000 passes, so the margin edge is
		// inclusive.
		v.setAmt(new BigDecimal("-9000"));
		assertEquals(0, checker.checkVouchers("U1", Desk.CO, "R1", "A", list, Boolean.FALSE));
		v.setCcy("JPY");
		// Only the currency differs from the passing case, so 1102 comes from the JPY side.
		assertEquals(1102, checker.checkVouchers("U1", Desk.CO, "R1", "A", list, Boolean.FALSE));
	}
}
