package com.evdatia.rinex.fo.client.ts.datatype.api;

import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;

import java.util.List;

/**
 * The data types a user asks the gateway for: {@code getCt*} for client users ("C"), {@code getCct*} for account
 * executives ("A"). Active and inactive (history) data share a type; history requests carry a date range.
 */
public interface DataTypeCodes {

	/**
	 * Each getter gives the gateway code for one kind of data. An Active and Inactive pair may
	 * return the same code, so the code alone cannot tell current data from history.
	 */
	short getCtBroadcastMessageData();

	short getCtClientCompanyData();

	short getCtClientData();

	short getCtContractData();

	short getCtCurrencyData();

	short getCtInterestData();

	short getCtLiquidationActiveData();

	short getCtLiquidationInactiveData();

	short getCtMarginData();

	short getCtMarginOutActiveData();

	short getCtMarginOutInactiveData();

	short getCtMoneyVoucherActiveData();

	short getCtMoneyVoucherInactiveData();

	short getCtOpenPositionData();

	short getCtOrderActiveData();

	short getCtOrderInactiveData();

	short getCtRateData();

	short getCtSpreadData();

	short getCtSystemParamData();

	short getCtTradeActiveData();

	short getCtTradeInactiveData();

	/**
	 * The account-executive set mirrors the client set and adds two kinds only it has:
	 * getCctAeData and getCctAeRelationData.
	 */
	short getCctAeData();

	short getCctAeRelationData();

	short getCctBroadcastMessageData();

	short getCctClientCompanyData();

	short getCctClientData();

	short getCctContractData();

	short getCctCurrencyData();

	short getCctInterestData();

	short getCctLiquidationActiveData();

	short getCctLiquidationInactiveData();

	short getCctMarginData();

	short getCctMarginOutActiveData();

	short getCctMarginOutInactiveData();

	short getCctMoneyVoucherActiveData();

	short getCctMoneyVoucherInactiveData();

	short getCctOpenPositionData();

	short getCctOrderActiveData();

	short getCctOrderInactiveData();

	short getCctRateData();

	short getCctSpreadData();

	short getCctSystemParamData();

	short getCctTradeActiveData();

	short getCctTradeInactiveData();

	/** The system parameters that a system-parameter answer carries. */
	List<SystemParamVo> toSystemParamVos(SystemParamListMsg message);
}
