package com.evdatia.rinex.fo.common;

import com.evdatia.rinex.fo.common.cache.AccountMappingService;
import com.evdatia.rinex.fo.common.cache.AeCache;
import com.evdatia.rinex.fo.common.cache.AeClientMapping;
import com.evdatia.rinex.fo.common.cache.ClientBalanceCache;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.cache.CommissionService;
import com.evdatia.rinex.fo.common.cache.ConfigService;
import com.evdatia.rinex.fo.common.cache.ContractCache;
import com.evdatia.rinex.fo.common.cache.ContractInterestCache;
import com.evdatia.rinex.fo.common.cache.MarginStore;
import com.evdatia.rinex.fo.common.cache.OrderService;
import com.evdatia.rinex.fo.common.cache.PositionService;
import com.evdatia.rinex.fo.common.cache.RateCache;
import com.evdatia.rinex.fo.common.cache.SpreadStorage;
import com.evdatia.rinex.fo.common.cache.TradeService;
import com.evdatia.rinex.fo.common.cache.VoucherService;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientBalance;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.portfolio.PortfolioStorage;

import java.math.BigDecimal;
import java.util.Date;

/** A small dealing desk for the tests: company HBL, USD accounts, EURUSD at 1.10000/1.10020, client C001 under AE1. */
public final class Desk {

	public static final String CO = "HBL";
	public static final String CLT = "C001";

	private Desk() {
	}

	/** Empties the stores and fills them with the desk. */
	public static void open() {
		// The stores are shared singletons, so each one is emptied first and one test's data
		// cannot reach the next.
		ClientCache.getInstance().clear();
		AeCache.getInstance().clear();
		ClientBalanceCache.getInstance().clear();
		RateCache.getInstance().clearRates();
		SpreadStorage.getInstance().clear();
		MarginStore.getInstance().clear();
		ContractCache.getInstance().clear();
		AccountMappingService.getInstance().clear();
		PositionService.getInstance().clear();
		OrderService.getInstance().clear();
		TradeService.getInstance().clear();
		VoucherService.getInstance().clear();
		CommissionService.getInstance().clear();
		ContractInterestCache.getInstance().clear();
		AeClientMapping.getInstance().clear();
		ConfigService.getInstance().clear();
		PortfolioStorage.getInstance().clearPortfolios();

		// USD at 1 with 2 settlement decimals, JPY at 150 with none.
		AccountMappingService.getInstance().put(currency("USD", "D", "1", 2));
		AccountMappingService.getInstance().put(currency("JPY", "I", "150", 0));
		ContractCache.getInstance().put(contract());
		// A 2-pip spread: 1.10020 - 1.10000 = 0.00020 at 5 decimals.
		RateCache.getInstance().putRate(rate("1.10000", "1.10020"));

		// Spread group 1 matches the contract and the rate; every spread and pip adjustment is
		// zero.
		SpreadVo spd = new SpreadVo();
		spd.setCoCode(CO);
		spd.setSpdCode("S1");
		spd.setSpdGrp((short) 1);
		spd.setSpdBid((short) 0);
		spd.setSpdAsk((short) 0);
		spd.setPipsBid((short) 0);
		spd.setPipsAsk((short) 0);
		spd.setComAt("N");
		spd.setMinLot(new BigDecimal("0.1"));
		SpreadStorage.getInstance().add(spd);

		// The client below names margin code M1 and spread code S1, so these entries must keep
		// those codes.
		MarginStore.getInstance().add(margin());
		ClientCache.getInstance().addClient(client(CLT));
		// The client starts with 10000.00 USD and no collateral or overdraft.
		ClientBalanceCache.getInstance().store(balance(CLT, "10000.00"));
	}

	/**
	 * Adds a system parameter for company HBL; call it after open, which empties ConfigService.
	 */
	public static void param(final String name, final String val) {
		SystemParamVo vo = new SystemParamVo();
		vo.setCoCode(CO);
		vo.setName(name);
		vo.setVal(val);
		ConfigService.getInstance().put(vo);
	}

	/**
	 * Bid and ask take the same rate; quotes keep 5 decimals, settlements setDps.
	 */
	public static CurrencyVo currency(final String ccy, final String mtd, final String rate, final int setDps) {
		CurrencyVo vo = new CurrencyVo();
		vo.setCoCode(CO);
		vo.setCcy(ccy);
		vo.setQuoteMtd(mtd);
		vo.setBid(new BigDecimal(rate));
		vo.setAsk(new BigDecimal(rate));
		vo.setDps((short) 5);
		vo.setSetDps((short) setDps);
		return vo;
	}

	public static ContractVo2 contract() {
		ContractVo2 vo = new ContractVo2();
		vo.setCoCode(CO);
		vo.setContGrp("FX");
		vo.setCont("EURUSD");
		vo.setRateCode("EURUSD");
		vo.setSpdGrp((short) 1);
		vo.setType("F");
		// One lot is 100000 EUR, so a 0.0001 move on one lot is worth 10 USD.
		vo.setLotSize(100000);
		vo.setContCcy("EUR");
		vo.setPlCcy("USD");
		vo.setDps((short) 5);
		vo.setDayYr((short) 360);
		vo.setQuoteMtd("D");
		vo.setTcat((short) 0);
		vo.setStatus("A");
		vo.setDt(new Date());
		return vo;
	}

	/**
	 * High and low equal the quote, so the day's range is a single price.
	 */
	public static RateVo2 rate(final String bid, final String ask) {
		RateVo2 vo = new RateVo2();
		vo.setCoCode(CO);
		vo.setRateCode("EURUSD");
		vo.setDps((short) 5);
		vo.setSpdGrp((short) 1);
		vo.setSpdMode((short) 0);
		vo.setBid(new BigDecimal(bid));
		vo.setAsk(new BigDecimal(ask));
		vo.setHighBid(new BigDecimal(bid));
		vo.setHighAsk(new BigDecimal(ask));
		vo.setLowBid(new BigDecimal(bid));
		vo.setLowAsk(new BigDecimal(ask));
		vo.setStatus("A");
		vo.setService(Boolean.TRUE);
		vo.setHoliday(Boolean.FALSE);
		vo.setLastDigitRound(Boolean.FALSE);
		vo.setEnableNewTrade(Boolean.TRUE);
		vo.setEnableClsTrade(Boolean.TRUE);
		vo.setEnableLckTrade(Boolean.TRUE);
		vo.setDirectInputVar(20);
		vo.setTraderInputVar(50);
		vo.setQuoteMode("A");
		vo.setMarginMode("D");
		vo.setOrderLowerLmt((short) 10);
		vo.setOrderUpperLmt((short) 500);
		vo.setOrderIfdoneLmt((short) 5);
		vo.setOrderLimitMpr(BigDecimal.ONE);
		vo.setOrderFreezeVar((short) 5);
		vo.setOrderFreezeMpr(BigDecimal.ONE);
		vo.setLastUdt(new Date(0));
		return vo;
	}

	/** Margins per lot in USD: open 1000/500/250, locked 200/100/50. */
	public static MarginVo margin() {
		MarginVo vo = new MarginVo();
		vo.setCoCode(CO);
		vo.setMarCode("M1");
		// M1 is filed under "*" for both contract group and contract rather than under EURUSD.
		vo.setContGrp("*");
		vo.setCont("*");
		vo.setType("$");
		vo.setCcy("USD");
		vo.setInit(new BigDecimal("1000"));
		vo.setMain(new BigDecimal("500"));
		vo.setCut(new BigDecimal("250"));
		vo.setLockInit(new BigDecimal("200"));
		vo.setLockMain(new BigDecimal("100"));
		vo.setLockCut(new BigDecimal("50"));
		return vo;
	}

	public static ClientVo2 client(final String cltCode) {
		ClientVo2 vo = new ClientVo2();
		vo.setCoCode(CO);
		vo.setCltCode(cltCode);
		vo.setAeCode("AE1");
		vo.setCcy("USD");
		vo.setCrCcy("USD");
		vo.setCrLmtAmt(BigDecimal.ZERO);
		vo.setMarCode("M1");
		vo.setSpdCode("S1");
		vo.setTcat((short) 0);
		vo.setStatus("A");
		vo.setLpwd("secret1");
		vo.setPermission(15);
		// 0xFF is 255, the low eight bits set.
		vo.setRateTradeable(Long.valueOf(0xFF));
		vo.setDisableNewTrade(Boolean.FALSE);
		vo.setDisableClsTrade(Boolean.FALSE);
		vo.setDisableLckTrade(Boolean.FALSE);
		vo.setTradeInputVarMode((short) 0);
		return vo;
	}

	public static ClientBalance balance(final String cltCode, final String acBal) {
		ClientBalance vo = new ClientBalance();
		vo.setCoCode(CO);
		vo.setCltCode(cltCode);
		vo.setCcy("USD");
		vo.setAcBal(new BigDecimal(acBal));
		vo.setCollAmt(BigDecimal.ZERO);
		vo.setOdAmt(BigDecimal.ZERO);
		vo.setOdAmtMain(BigDecimal.ZERO);
		vo.setSdyCr(BigDecimal.ZERO);
		return vo;
	}

	/**
	 * Every position belongs to client C001 on EURUSD and is also put in PositionService before it
	 * is returned.
	 */
	public static OpenPositionVo position(final long ref, final String bs, final String lot, final String pce) {
		OpenPositionVo vo = new OpenPositionVo();
		vo.setRef(ref);
		vo.setCoCode(CO);
		vo.setCltCode(CLT);
		vo.setCont("EURUSD");
		vo.setBs(bs);
		vo.setLot(new BigDecimal(lot));
		vo.setPce(new BigDecimal(pce));
		vo.setDt(new Date());
		PositionService.getInstance().put(vo);
		return vo;
	}
}
