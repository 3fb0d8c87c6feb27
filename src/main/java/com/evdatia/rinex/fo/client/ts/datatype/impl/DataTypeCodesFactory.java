/*
 * Maps each data request of the DataTypeCodes contract to a fixed short code, through one shared
 * instance. The getCt and getCct getters for the same kind of data return the same constant, and
 * each active getter returns the same constant as its inactive partner. The code alone therefore
 * never tells client from account-executive requests, or current from history requests. Also turns
 * a system-parameter list message into value objects by pairing its names and values by index.
 */
package com.evdatia.rinex.fo.client.ts.datatype.impl;

import com.evdatia.rinex.fo.client.ts.datatype.api.DataTypeCodes;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.msg.system.SystemParamListMsg;

import java.util.ArrayList;
import java.util.List;

/** The data type codes the gateway knows; clients and account executives use the same codes. */
public final class DataTypeCodesFactory implements DataTypeCodes {

	/**
	 * One code per kind of data; when a getter needs to return a different code, changing the
	 * constant here changes both the client and the account-executive getters that use it.
	 */
	private static final short SYSTEM_PARAM = 1000;
	private static final short CURRENCY = 1003;
	private static final short CONTRACT = 1004;
	private static final short MARGIN = 1005;
	private static final short SPREAD = 1006;
	private static final short INTEREST = 1007;
	private static final short BROADCAST_MESSAGE = 1008;
	/**
	 * Used only by getCctAeRelationData; no client getter returns it.
	 */
	private static final short AE_RELATION = 1016;
	private static final short CLIENT = 1100;
	private static final short CLIENT_COMPANY = 1101;
	private static final short RATE = 1200;
	/**
	 * Used only by getCctAeData, so client users never request this kind of data.
	 */
	private static final short AE = 1201;
	private static final short TRADE = 1300;
	private static final short ORDER = 1301;
	private static final short LIQUIDATION = 1302;
	private static final short MONEY_VOUCHER = 1303;
	private static final short OPEN_POSITION = 1304;
	private static final short MARGIN_OUT = 1308;

	/**
	 * Built when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final DataTypeCodesFactory instance = new DataTypeCodesFactory();

	private DataTypeCodesFactory() {
	}

	/**
	 * Returns the interface type, so callers depend only on the DataTypeCodes contract.
	 */
	public static DataTypeCodes getInstance() {
		return instance;
	}

	public short getCtBroadcastMessageData() {
		return BROADCAST_MESSAGE;
	}

	public short getCtClientCompanyData() {
		return CLIENT_COMPANY;
	}

	public short getCtClientData() {
		return CLIENT;
	}

	public short getCtContractData() {
		return CONTRACT;
	}

	public short getCtCurrencyData() {
		return CURRENCY;
	}

	public short getCtInterestData() {
		return INTEREST;
	}

	/**
	 * The active and inactive liquidation getters both return LIQUIDATION; the same holds for
	 * margin-out, money voucher, order and trade.
	 */
	public short getCtLiquidationActiveData() {
		return LIQUIDATION;
	}

	public short getCtLiquidationInactiveData() {
		return LIQUIDATION;
	}

	public short getCtMarginData() {
		return MARGIN;
	}

	public short getCtMarginOutActiveData() {
		return MARGIN_OUT;
	}

	public short getCtMarginOutInactiveData() {
		return MARGIN_OUT;
	}

	public short getCtMoneyVoucherActiveData() {
		return MONEY_VOUCHER;
	}

	public short getCtMoneyVoucherInactiveData() {
		return MONEY_VOUCHER;
	}

	public short getCtOpenPositionData() {
		return OPEN_POSITION;
	}

	public short getCtOrderActiveData() {
		return ORDER;
	}

	public short getCtOrderInactiveData() {
		return ORDER;
	}

	public short getCtRateData() {
		return RATE;
	}

	public short getCtSpreadData() {
		return SPREAD;
	}

	public short getCtSystemParamData() {
		return SYSTEM_PARAM;
	}

	public short getCtTradeActiveData() {
		return TRADE;
	}

	public short getCtTradeInactiveData() {
		return TRADE;
	}

	/**
	 * The getCct block repeats the getCt codes one for one and adds only AE and AE_RELATION.
	 */
	public short getCctAeData() {
		return AE;
	}

	public short getCctAeRelationData() {
		return AE_RELATION;
	}

	public short getCctBroadcastMessageData() {
		return BROADCAST_MESSAGE;
	}

	public short getCctClientCompanyData() {
		return CLIENT_COMPANY;
	}

	public short getCctClientData() {
		return CLIENT;
	}

	public short getCctContractData() {
		return CONTRACT;
	}

	public short getCctCurrencyData() {
		return CURRENCY;
	}

	public short getCctInterestData() {
		return INTEREST;
	}

	public short getCctLiquidationActiveData() {
		return LIQUIDATION;
	}

	public short getCctLiquidationInactiveData() {
		return LIQUIDATION;
	}

	public short getCctMarginData() {
		return MARGIN;
	}

	public short getCctMarginOutActiveData() {
		return MARGIN_OUT;
	}

	public short getCctMarginOutInactiveData() {
		return MARGIN_OUT;
	}

	public short getCctMoneyVoucherActiveData() {
		return MONEY_VOUCHER;
	}

	public short getCctMoneyVoucherInactiveData() {
		return MONEY_VOUCHER;
	}

	public short getCctOpenPositionData() {
		return OPEN_POSITION;
	}

	public short getCctOrderActiveData() {
		return ORDER;
	}

	public short getCctOrderInactiveData() {
		return ORDER;
	}

	public short getCctRateData() {
		return RATE;
	}

	public short getCctSpreadData() {
		return SPREAD;
	}

	public short getCctSystemParamData() {
		return SYSTEM_PARAM;
	}

	public short getCctTradeActiveData() {
		return TRADE;
	}

	public short getCctTradeInactiveData() {
		return TRADE;
	}

	/**
	 * Names and values are parallel arrays: names {"A","B"} with values {"1","2"} give two
	 * objects, A=1 and B=2, in message order. An empty names array gives an empty list.
	 */
	public List<SystemParamVo> toSystemParamVos(final SystemParamListMsg message) {
		final List<SystemParamVo> vos = new ArrayList<SystemParamVo>();
		// The loop is bounded by the names array, so the values array must be at least as long as
		// it.
		for (int i = 0; i < message.getNames().length; i++) {
			final SystemParamVo vo = new SystemParamVo();
			// The message carries one company code, and every parameter object built from it gets
			// that code.
			vo.setCoCode(message.getCoCode());
			vo.setName(message.getNames()[i]);
			vo.setVal(message.getVals()[i]);
			vos.add(vo);
		}
		return vos;
	}
}
