package com.evdatia.rinex.fo.common.check.trade;

import com.evdatia.rinex.fo.common.cache.VoucherService;

import java.math.BigDecimal;

/**
 * The checks of the batch and rate-hit checkers, under the names they call them, each one a rule of
 * TradeRuleChecker. Every check returns 0 when it passes, else the rule's error code.
 */
public abstract class CheckBase extends TradeRuleChecker {

	/**
	 * Each wrapper returns the code of the rule it calls. The "Exists" forms fail when the code is
	 * absent and the "New" forms fail when it is present; the "New" forms pass when either key is
	 * null.
	 */
	protected short checkClientExists(String coCode, String cltCode) {
		return checkAccountActive(coCode, cltCode);
	}

	protected short checkNewClient(String coCode, String cltCode) {
		return checkAccountNotExists(coCode, cltCode);
	}

	protected short checkAeExists(String coCode, String aeCode) {
		return checkAccountRegistered(coCode, aeCode);
	}

	protected short checkNewAe(String coCode, String aeCode) {
		return checkAccountNotRegistered(coCode, aeCode);
	}

	protected short checkSpreadExists(String coCode, String spdCode) {
		return checkContractValid(coCode, spdCode);
	}

	protected short checkNewSpread(String coCode, String spdCode) {
		return checkContractNotValid(coCode, spdCode);
	}

	protected short checkMarginExists(String coCode, String marCode) {
		return checkBookValid(coCode, marCode);
	}

	protected short checkNewMargin(String coCode, String marCode) {
		return checkBookNotExists(coCode, marCode);
	}

	protected short checkCommissionExists(String coCode, String comCode) {
		return checkCurrencyValid(coCode, comCode);
	}

	protected short checkNewCommission(String coCode, String comCode) {
		return checkCurrencyNotValid(coCode, comCode);
	}

	protected short checkContractInterestExists(String coCode, String cinCode) {
		return checkSymbolValid(coCode, cinCode);
	}

	protected short checkNewContractInterest(String coCode, String cinCode) {
		return checkSymbolNotValid(coCode, cinCode);
	}

	protected short checkContractExists(String coCode, String cont) {
		return checkRateEnabled(coCode, cont);
	}

	protected short checkNewContract(String coCode, String cont) {
		return checkRateNotEnabled(coCode, cont);
	}

	protected short checkCurrencyExists(String coCode, String ccy) {
		return checkProductEnabled(coCode, ccy);
	}

	protected short checkNewCurrency(String coCode, String ccy) {
		return checkProductNotEnabled(coCode, ccy);
	}

	/** The client's account currency must be a currency of the company. */
	protected short checkClientCcy(String coCode, String ccy) {
		return checkProductMapped(coCode, ccy);
	}

	/** The client's credit currency must be a currency of the company. */
	protected short checkCreditCcy(String coCode, String ccy) {
		return checkProductNotMapped(coCode, ccy);
	}

	/**
	 * A new voucher: the client must exist, the voucher must be in the client's currency, and a withdrawal
	 * must leave the balance above the maintenance margin. isDeposit null takes the sign of the amount;
	 * ccyIsOrig is the caller's currency flag, which these rules do not use.
	 */
	protected short checkVoucher(String userId, String coCode, String ref, Long voucherRef, String vCoCode, String cltCode, String ccy,
			BigDecimal amt, Boolean isDeposit, Boolean ccyIsOrig) {
		// Rules run in order and stop at the first failure. The account rules use the voucher's
		// company vCoCode, not coCode.
		short rtn = checkAccountActive(vCoCode, cltCode);
		if (rtn == 0) {
			rtn = checkCurrencyMatch(vCoCode, cltCode, ccy);
		}
		if (rtn == 0) {
			// A null isDeposit is resolved here so checkWithdrawable always gets a non-null flag.
			// An amount of -100 counts as a withdrawal; 0 or more counts as a deposit.
			rtn = checkWithdrawable(vCoCode, cltCode, amt, isDeposit != null ? isDeposit : Boolean.valueOf(amt.signum() >= 0));
		}
		return rtn;
	}

	/** A voucher to delete must exist and still be pending. */
	protected short checkVoucherDelete(String userId, String coCode, String ref, Long voucherRef) {
		// A missing voucher is reported as 1104 here because checkVoucherStatus reads the
		// voucher's status without a null test.
		if (VoucherService.getInstance().getVoucherByRef(coCode, voucherRef) == null) {
			return 1104;
		}
		return checkVoucherStatus(coCode, voucherRef);
	}

	/** The contract's rate must be tradable for a client; reqType as checkRateTradable takes it. */
	protected short checkTradeStatus(String contCode, String coCode, String cltCode, String reqType) {
		// The check runs as user type "C", so the status, service and holiday rules apply unless
		// reqType is "R", "X" or "P".
		return checkRateTradable(coCode, "C", contCode, reqType);
	}

	/** The contract must not be inactive. */
	protected short checkTradeContract(String contCode, String coCode) {
		// The contract must be in ContractCache; a status of "I" fails with 411.
		return checkRateInactive(coCode, contCode);
	}
}
