/*
 * Runs validation checks for trading, order, account, voucher and withdrawal requests, each
 * returning a short result code where 0 means the check passed and any other value identifies the
 * rule that failed. Every check reads shared singleton caches and services through getInstance()
 * and keeps no instance state, so checks can be called in any order. The only field is a static
 * logger used by the rate-hit, frequency, frozen-order and manual-execution checks. Many checks
 * dereference the record they look up without a null test, so they expect it to exist, which
 * checks such as checkAccountExists, checkOrderExists or checkTradeExists can confirm first.
 */
package com.evdatia.rinex.fo.common.check.trade;

import com.evdatia.util.date.DateFormatUtil;
import com.evdatia.rinex.fo.common.cache.AccountMappingService;
import com.evdatia.rinex.fo.common.cache.AeCache;
import com.evdatia.rinex.fo.common.cache.AeClientMapping;
import com.evdatia.rinex.fo.common.cache.ApplicationCache;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.cache.CommissionService;
import com.evdatia.rinex.fo.common.cache.ConfigService;
import com.evdatia.rinex.fo.common.cache.ContractCache;
import com.evdatia.rinex.fo.common.cache.ContractInterestCache;
import com.evdatia.rinex.fo.common.cache.ContractService;
import com.evdatia.rinex.fo.common.cache.LiquidationService;
import com.evdatia.rinex.fo.common.cache.MarginStore;
import com.evdatia.rinex.fo.common.cache.OrderService;
import com.evdatia.rinex.fo.common.cache.PositionService;
import com.evdatia.rinex.fo.common.cache.RateCache;
import com.evdatia.rinex.fo.common.cache.SpreadStorage;
import com.evdatia.rinex.fo.common.cache.TradeService;
import com.evdatia.rinex.fo.common.cache.VoucherService;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;
import com.evdatia.rinex.fo.common.certificate.PriceCheckUtil;
import com.evdatia.rinex.fo.common.net.connection.ConnectionState;
import com.evdatia.rinex.fo.common.portfolio.PortInfo;
import com.evdatia.rinex.fo.common.portfolio.PortfolioStorage;
import com.evdatia.rinex.fo.common.settle.PermissionService;
import com.evdatia.rinex.fo.common.settle.ValidationService;
import com.evdatia.rinex.fo.common.db.fo.vo.ApplicationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountExecutiveLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountLockVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.AccountVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ClientVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.OrderVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.QuoteReqTokenRecord;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.RateVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Declared abstract so the protected checks are reached only through subclasses, which decide
 * which checks to combine for each request.
 */
public abstract class TradeRuleChecker {

	/**
	 * Shared by all instances; the info lines it writes trace the inputs and result of the
	 * rate-hit and frequency checks.
	 */
	private static Logger		logger	= Logger.getLogger(TradeRuleChecker.class.getName());

	/**
	 * Returns 208 only when both arguments are non-null and the validation service rejects the
	 * code; a null for either passes with 0. Because && binds tighter than ||, the test reads as
	 * (not AE and client disallowed) or (AE and AE disallowed), so isAe picks which allow-list is
	 * consulted.
	 */
	protected short checkAccountAllowed(String cmpCode, Boolean isAe) {
		short error = 0;
		if (cmpCode != null && isAe != null && (isAe == false && !ValidationService.getInstance().isClientAllowed(cmpCode) || isAe == true && !ValidationService.getInstance().isAeAllowed(cmpCode))) {
			error = 208;
		}
		return error;
	}

	/**
	 * All four string arguments must be non-null for the service to be asked; etradeDirect may be
	 * null and is handed on unchanged. Any null string passes with 0.
	 */
	protected short checkCodeEnabled(String coCode, String userType, String cltCode, String etradeToken, Integer etradeDirect) {
		short error = 0;
		if (coCode != null && userType != null && cltCode != null && etradeToken != null && !ValidationService.getInstance().isCodeEnabled(coCode, userType, cltCode, etradeToken, etradeDirect)) {
			error = 207;
		}
		return error;
	}

	/**
	 * Returns 205 when the permission service denies perm for this user type; any null argument
	 * skips the lookup and passes.
	 */
	protected short checkPermission(String coCode, String userType, String perm) {
		short error = 0;
		if (coCode != null && userType != null && perm != null && !PermissionService.getInstance().isPermitted(coCode, userType, perm)) {
			error = 205;
		}
		return error;
	}

	/**
	 * Fails with 104 when the connection's session code is anything but 1, whatever coCode is; for
	 * example, a session code of 0 always returns 104. A null coCode checks only the session, a
	 * non-null one must also be a valid session code.
	 */
	protected short checkSessionActive(String coCode) {
		int error = 0;
		if ((int) 1 != ConnectionState.getInstance().getSession().getCode() || coCode != null && !ValidationService.getInstance().isValidSessionCode(coCode)) {
			error = 104;
		}
		return (short) error;
	}

	/**
	 * The configured value is compared by calling equals on it, so "Day_end_processing" must be
	 * configured for coCode; only the exact value "Y" blocks with 105.
	 */
	protected short checkDayEndNotRunning(String coCode) {
		int error = 0;
		if (ConfigService.getInstance().getValue(coCode, "Day_end_processing").equals("Y")) {
			error = 105;
		}
		return (short) error;
	}

	/**
	 * Picks the store by user type: "C" uses the client cache, "A" and "D" the AE cache, and any
	 * other value, null included, asks ContractService, which also receives the user type. A miss
	 * in the chosen store returns 200.
	 */
	protected short checkAccountExists(String coCode, String userType, String cltCode) {
		int error = 0;
		if ("C".equals(userType)) {
			if (!ClientCache.getInstance().containsClient(coCode, cltCode)) {
				error = 200;
			}
		} else if ("A".equals(userType) || "D".equals(userType)) {
			if (!AeCache.getInstance().contains(coCode, cltCode)) {
				error = 200;
			}
		} else {
			if (!ContractService.getInstance().isAccountValid(coCode, cltCode, userType)) {
				error = 200;
			}
		}
		return (short) error;
	}

	/**
	 * Uses the same user-type dispatch as checkAccountExists but also inspects status. Client
	 * status "I", "C" and "S" give 211, 212 and 213; an AE only has to exist; other accounts give
	 * 211 for "I" and 214 for "D". A missing record gives 200.
	 */
	protected short checkAccountStatus(String coCode, String userType, String cltCode) {
		int error = 0;
		ClientVo2 vo = null;
		AccountExecutiveLink ae = null;
		AccountVo acc = null;
		AccountLockVo lockSetting = null;
		try {
			if ("C".equals(userType)) {
				vo = ClientCache.getInstance().getClient(coCode, cltCode);
				if (vo != null) {
					if ("I".equals(vo.getStatus())) {
						error = 211;
					} else if ("C".equals(vo.getStatus())) {
						error = 212;
					} else if ("S".equals(vo.getStatus())) {
						error = 213;
					}
					// The lock is consulted only when the status check passed, so a status code
					// always wins over the lock code 201.
					if (0 == error) {
						// The lock record is fetched per company under "*CltAccLock" and tested
						// with the client's own company and client code from the cached record,
						// not the arguments.
						lockSetting = AeClientMapping.getInstance().getLock(vo.getCoCode(), "*CltAccLock");
						if (lockSetting != null && lockSetting.isLockedFor(vo.getCoCode(), vo.getCltCode())) {
							error = 201;
						}
					}
				} else {
					error = 200;
				}
			} else if ("A".equals(userType) || "D".equals(userType)) {
				ae = AeCache.getInstance().get(coCode, cltCode);
				if (ae == null) {
					error = 200;
				}
			} else {
				acc = ContractService.getInstance().getAccount(coCode, cltCode);
				if (acc != null) {
					if ("I".equals(acc.getStatus())) {
						error = 211;
					} else if ("D".equals(acc.getStatus())) {
						error = 214;
					}
				} else {
					error = 200;
				}
			}
		} finally {
			// Clearing locals in finally does not change the returned code; the same pattern
			// recurs in most checks below.
			vo = null;
			ae = null;
			acc = null;
			lockSetting = null;
		}
		return (short) error;
	}

	/**
	 * Chooses the stored password by pwdType: "L" or "T" for clients and AEs, only "L" for other
	 * accounts. An unmatched pwdType leaves stored null, so any non-null pwd then fails with 220.
	 * Only the non-client, non-AE branch reads an expiry date.
	 */
	protected short checkPassword(String coCode, String userType, String cltCode, String pwdType, String pwd) {
		int error = 0;
		String stored = null;
		Date expiryDate = null;
		ClientVo2 vo = null;
		AccountExecutiveLink ae = null;
		AccountVo acc = null;
		try {
			if ("C".equals(userType)) {
				vo = ClientCache.getInstance().getClient(coCode, cltCode);
				if (vo != null) {
					if ("L".equals(pwdType)) {
						stored = vo.getLpwd();
					} else if ("T".equals(pwdType)) {
						stored = vo.getTpwd();
					}
				} else {
					error = 200;
				}
			} else if ("A".equals(userType) || "D".equals(userType)) {
				ae = AeCache.getInstance().get(coCode, cltCode);
				if (ae != null) {
					if ("L".equals(pwdType)) {
						stored = ae.getLpwd();
					} else if ("T".equals(pwdType)) {
						stored = ae.getTpwd();
					}
				} else {
					error = 200;
				}
			} else {
				acc = ContractService.getInstance().getAccount(coCode, cltCode);
				if (acc != null) {
					if ("L".equals(pwdType)) {
						stored = acc.getPwd();
					}
					expiryDate = acc.getPwdExpDt();
				} else {
					error = 200;
				}
			}
			// pwd must be non-null because equals is called on it; a missing account has already
			// set 200, which skips this comparison.
			if (0 == error && !pwd.equals(stored)) {
				error = 220;
			}
			if (0 == error && expiryDate != null) {
				// Compared with the current time at the moment of the call, so an expiry exactly
				// equal to now still passes.
				if (expiryDate.before(new Date())) { //past expiry date
					error = 222;
				}
			}
		} finally {
			vo = null;
			ae = null;
			acc = null;
			stored = null;
			expiryDate = null;
		}
		return (short) error;
	}

	/**
	 * Only user types "C" and "A" read size limits from configuration; every other type keeps both
	 * sizes at 0 and passes. Integer.parseInt throws NumberFormatException when a size key is
	 * unset or not numeric, and the exception propagates to the caller.
	 */
	protected short checkPasswordLength(String coCode, String userType, String userCode, String pwdType, String pwd) {
		int error = 0;
		int minSize = 0;
		int maxSize = 0;
		try {
			if ("C".equals(userType)) {
				minSize = Integer.parseInt(ConfigService.getInstance().getValue(coCode, "Ct_pwd_min_size"));
				maxSize = Integer.parseInt(ConfigService.getInstance().getValue(coCode, "Ct_pwd_max_size"));
			} else if ("A".equals(userType)) {
				minSize = Integer.parseInt(ConfigService.getInstance().getValue(coCode, "Ae_pwd_min_size"));
				maxSize = Integer.parseInt(ConfigService.getInstance().getValue(coCode, "Ae_pwd_max_size"));
			} else if ("S".equals(userType)) {
			} else if ("N".equals(userType)) {
			}
			// Both bounds are inclusive and must be positive to apply: with min 6 and max 12, a
			// 5-character password returns 221 and a 12-character one passes.
			if (0 == error && minSize > 0 && maxSize > 0) {
				if (minSize > pwd.length() || maxSize < pwd.length()) {
					error = 221;
				}
			}
		} finally {
		}
		return (short) error;
	}

	/**
	 * Clients need their etrade flag set; AEs pass if any one of the four direct or indirect,
	 * single or batch flags is set, otherwise 202. Unknown user types pass, and a missing client
	 * or AE returns 200.
	 */
	protected short checkEtradeEnabled(String cmpCode, String userType, String cont) {
		int error = 0;
		AccountExecutiveLink ae = null;
		ClientVo2 vo = null;
		try {
			if ("C".equals(userType)) {
				vo = ClientCache.getInstance().getClient(cmpCode, cont);
				if (vo != null) {
					if (!vo.isEtrade()) {
						error = 202;
					}
				} else {
					error = 200;
				}
			} else if ("A".equals(userType)) {
				ae = AeCache.getInstance().get(cmpCode, cont);
				if (ae != null) {
					if (!ae.isEtradeDirectSingle() && !ae.isEtradeInDirectSingle() && !ae.isEtradeDirectBatch() && !ae.isEtradeInDirectBatch()) {
						error = 202;
					}
				} else {
					error = 200;
				}
			} else if ("S".equals(userType)) {
			} else if ("N".equals(userType)) {
			}
		} finally {
			ae = null;
			vo = null;
		}
		return (short) error;
	}

	/**
	 * Applies only to clients when "Ct_agmt_mode_mode" is exactly "ON". It returns 204 when the
	 * agreement flag is set but no completion time is recorded; a cleared flag passes. The client
	 * must be in the cache, since its fields are read without a null test.
	 */
	protected short checkAgreementSigned(String coCode, String userType, String cltCode) {
		int error = 0;
		ClientVo2 cltVo = null;
		try {
			if ("C".equals(userType) && "ON".equals(ConfigService.getInstance().getValue(coCode, "Ct_agmt_mode_mode"))) {
				cltVo = ClientCache.getInstance().getClient(coCode, cltCode);
				if (cltVo.getAgmt() == true) {
					if (cltVo.getAgmtCmpTime() == null) {
						error = 204;
					}
				}
			}
		} finally {
			cltVo = null;
		}
		return (short) error;
	}

	/**
	 * User types "S" and "N" pass without a lookup; every other type needs the account from
	 * ContractService to exist, and returns 203 when it does not allow the contract.
	 */
	protected short checkAllowedContract(String cmpCode, String userType, String cltCode, String cont) {
		int error = 0;
		AccountVo account = null;
		try {
			if ("S".equals(userType) || "N".equals(userType)) {
			} else {
				account = ContractService.getInstance().getAccount(cmpCode, cltCode);
				if (!account.allowsContract(cont)) {
					error = 203;
				}
			}
		} finally {
			account = null;
		}
		return (short) error;
	}

	/**
	 * Returns 300 when the client is not cached; null arguments are passed to the cache as they
	 * are.
	 */
	protected short checkAccountActive(String cmpCode, String rel) {
		int error = 0;
		if (!ClientCache.getInstance().containsClient(cmpCode, rel)) {
			error = 300;
		}
		return (short) error;
	}

	/**
	 * Inverse of checkAccountActive with its own code 318, but any null argument passes with 0
	 * instead of being looked up.
	 */
	protected short checkAccountNotExists(String cmpCode, String rel) {
		int error = 0;
		if (cmpCode != null && rel != null && ClientCache.getInstance().containsClient(cmpCode, rel)) {
			error = 318;
		}
		return (short) error;
	}

	/**
	 * Returns 350 when the AE cache has no entry for the pair.
	 */
	protected short checkAccountRegistered(String cmpCode, String rel) {
		int error = 0;
		if (!AeCache.getInstance().contains(cmpCode, rel)) {
			error = 350;
		}
		return (short) error;
	}

	/**
	 * Inverse of checkAccountRegistered with code 351; null arguments pass without a lookup.
	 */
	protected short checkAccountNotRegistered(String cmpCode, String rel) {
		int error = 0;
		if (cmpCode != null && rel != null && AeCache.getInstance().contains(cmpCode, rel)) {
			error = 351;
		}
		return (short) error;
	}

	/**
	 * The AE record for cmpCode and rel must exist, since it is dereferenced directly; 300 is
	 * returned when that AE has no balance-transfer entry for key and fromCltCode.
	 */
	protected short checkClientBalTransfer(String cmpCode, String rel, String key, String fromCltCode) {
		int error = 0;
		if (!AeCache.getInstance().get(cmpCode, rel).containsAeClientBalTransfer(key, fromCltCode)) {
			error = 300;
		}
		return (short) error;
	}

	/**
	 * Backed by AccountMappingService; a missing mapping returns 114.
	 */
	protected short checkProductEnabled(String coCode, String prodType) {
		int error = 0;
		if (!AccountMappingService.getInstance().contains(coCode, prodType)) {
			error = 114;
		}
		return (short) error;
	}

	/**
	 * Negated form of checkProductEnabled: a present mapping returns 119, and null arguments pass
	 * with 0.
	 */
	protected short checkProductNotEnabled(String coCode, String prodType) {
		int error = 0;
		if (coCode == null || prodType == null) {
			return (short) error;
		}
		if (AccountMappingService.getInstance().contains(coCode, prodType)) {
			error = 119;
		}
		return (short) error;
	}

	/**
	 * Backed by ContractCache, the same cache that checkRateInactive and the rate checks read
	 * contracts from; a miss returns 400.
	 */
	protected short checkRateEnabled(String coCode, String cont) {
		int error = 0;
		if (!ContractCache.getInstance().contains(coCode, cont)) {
			error = 400;
		}
		return (short) error;
	}

	/**
	 * Returns 402 when the contract is already present; null arguments pass.
	 */
	protected short checkRateNotEnabled(String coCode, String cont) {
		int error = 0;
		if (coCode == null || cont == null) {
			return (short) error;
		}
		if (ContractCache.getInstance().contains(coCode, cont)) {
			error = 402;
		}
		return (short) error;
	}

	/**
	 * Only the exact strings "B" and "S" pass; null or any other value, lower case included,
	 * returns 100.
	 */
	protected short checkBuySell(String bs) {
		int error = 0;
		if (!"B".equals(bs) && !"S".equals(bs)) {
			error = 100;
		}
		return (short) error;
	}

	/**
	 * Existence is tested in SpreadStorage, not ContractCache; a miss returns 103.
	 */
	protected short checkContractValid(String coCode, String cont) {
		int error = 0;
		if (!SpreadStorage.getInstance().contains(coCode, cont)) {
			error = 103;
		}
		return (short) error;
	}

	/**
	 * Returns 117 when SpreadStorage already has the pair; null arguments pass.
	 */
	protected short checkContractNotValid(String coCode, String cont) {
		int error = 0;
		if (coCode == null || cont == null) {
			return (short) error;
		}
		if (SpreadStorage.getInstance().contains(coCode, cont)) {
			error = 117;
		}
		return (short) error;
	}

	/**
	 * Backed by CommissionService; a currency it does not hold returns 101.
	 */
	protected short checkCurrencyValid(String coCode, String ccy) {
		int error = 0;
		if (!CommissionService.getInstance().contains(coCode, ccy)) {
			error = 101;
		}
		return (short) error;
	}

	/**
	 * Returns 115 when CommissionService already holds the currency; null arguments pass.
	 */
	protected short checkCurrencyNotValid(String coCode, String ccy) {
		int error = 0;
		if (coCode == null || ccy == null) {
			return (short) error;
		}
		if (CommissionService.getInstance().contains(coCode, ccy)) {
			error = 115;
		}
		return (short) error;
	}

	/**
	 * Backed by MarginStore; an unknown book returns 102.
	 */
	protected short checkBookValid(String cmpCode, String book) {
		int error = 0;
		if (!MarginStore.getInstance().contains(cmpCode, book)) {
			error = 102;
		}
		return (short) error;
	}

	/**
	 * Returns 116 when MarginStore already has the book; null arguments pass.
	 */
	protected short checkBookNotExists(String cmpCode, String book) {
		int error = 0;
		if (cmpCode == null || book == null) {
			return (short) error;
		}
		if (MarginStore.getInstance().contains(cmpCode, book)) {
			error = 116;
		}
		return (short) error;
	}

	/**
	 * Backed by ContractInterestCache; an unknown symbol returns 113.
	 */
	protected short checkSymbolValid(String coCode, String symbol) {
		int error = 0;
		if (!ContractInterestCache.getInstance().contains(coCode, symbol)) {
			error = 113;
		}
		return (short) error;
	}

	/**
	 * Returns 118 when ContractInterestCache already has the symbol; null arguments pass.
	 */
	protected short checkSymbolNotValid(String coCode, String symbol) {
		int error = 0;
		if (coCode == null || symbol == null) {
			return (short) error;
		}
		if (ContractInterestCache.getInstance().contains(coCode, symbol)) {
			error = 118;
		}
		return (short) error;
	}

	/**
	 * Same AccountMappingService lookup as checkProductEnabled, reported with code 316.
	 */
	protected short checkProductMapped(String cmpCode, String prodCode) {
		int error = 0;
		if (!AccountMappingService.getInstance().contains(cmpCode, prodCode)) {
			error = 316;
		}
		return (short) error;
	}

	/**
	 * Returns 317 when AccountMappingService has no entry for the pair.
	 */
	protected short checkProductNotMapped(String cmpCode, String prodCode) {
		int error = 0;
		if (!AccountMappingService.getInstance().contains(cmpCode, prodCode)) {
			error = 317;
		}
		return (short) error;
	}

	/**
	 * min serves as both the tick size and the lower bound. The tick test runs first, so 110 takes
	 * precedence over the range codes 112 (above max) and 111 (below min). All three arguments
	 * must be non-null.
	 */
	protected short checkPriceRange(BigDecimal price, BigDecimal min, BigDecimal max) {
		int error = 0;
		int scale = -1;
		BigDecimal adjustedPrice = null;
		BigDecimal adjustedMin = null;
		try {
			// Both values are shifted by the tick's scale so the remainder can be taken on whole
			// numbers: with min 0.05 (scale 2), price 1.25 becomes 125 and 125 % 5 is 0, while
			// 1.23 gives 123 % 5 = 3 and returns 110.
			scale = min.scale();
			adjustedPrice = price.movePointRight(scale);
			adjustedMin = min.movePointRight(scale);
			// A price with more decimals than the tick still fails: 1.234 becomes 123.4 and 123.4
			// % 5 = 3.4, so the result is 110.
			if (adjustedPrice.doubleValue() % adjustedMin.doubleValue() != 0) {
				error = 110;
			} else {
				if (price.doubleValue() > max.doubleValue()) {
					error = 112;
				} else if (price.doubleValue() < min.doubleValue()) {
					error = 111;
				}
			}
		} finally {
			adjustedPrice = null;
			adjustedMin = null;
		}
		return (short) error;
	}

	/**
	 * Same scaled remainder test as checkPriceRange without the bounds, so any multiple of min
	 * passes, including values below min and zero.
	 */
	protected short checkPriceTick(BigDecimal price, BigDecimal min) {
		int error = 0;
		int scale = -1;
		BigDecimal adjustedPrice = null;
		BigDecimal adjustedMin = null;
		try {
			scale = min.scale();
			adjustedPrice = price.movePointRight(scale);
			adjustedMin = min.movePointRight(scale);
			if (adjustedPrice.doubleValue() % adjustedMin.doubleValue() != 0) {
				error = 110;
			}
		} finally {
			adjustedPrice = null;
			adjustedMin = null;
		}
		return (short) error;
	}

	/**
	 * Checks a requested price against a band and, for some users, that a quote was supplied.
	 * Mobile applications use [limit, stop]; other callers use [limit, refLimit]. Above the upper
	 * bound gives 112, below the lower gives 111. User types "S" and "N" have these range codes
	 * cleared.
	 */
	protected short checkRateHit(String cmpCode, String userType, String userCode, String cont, BigDecimal price, BigDecimal limit, BigDecimal stop, BigDecimal refLimit, String bid, String ask) {
		int error = 0;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		ApplicationVo application = null;
		try {
			application = ApplicationCache.getInstance().getApplication(cmpCode, userCode);
			// getMobile is unboxed, so a cached application needs that flag set; a missing
			// application takes the non-mobile path.
			if (application != null && application.getMobile()) {
				if (price.compareTo(stop) > 0) {
					error = 112;
				}
				if (0 == error && price.compareTo(limit) < 0) {
					error = 111;
				}
			} else {
				if (price.compareTo(refLimit) > 0) {
					error = 112;
				}
				if (0 == error) {
					if (price.compareTo(limit) < 0) {
						error = 111;
					}
				}
				// User types other than "C", "A", "S" and "N" keep any range error and skip the
				// bid and ask requirement below.
				if ("S".equals(userType) || "N".equals(userType)) {
					if (error == 112 || error == 111) { // range errors are ignored for these user types
						error = 0;
					}
				} else if (("C".equals(userType) || "A".equals(userType)) && error == 0) {
					// Reached only for "C" or "A" with the price inside the band. The contract and
					// its rate must be cached. With limit 100, refLimit 110 and stop 105, a price
					// of 107 passes the band but exceeds stop, so bid and ask must both be given
					// or 503 is returned; the same applies at any price when the rate's quote mode
					// is "M".
					contract = ContractCache.getInstance().get(cmpCode, cont);
					rate = RateCache.getInstance().getRate(contract.getCoCode(), contract.getRateCode());
					if (price.compareTo(stop) > 0 || "M".equals(rate.getQuoteMode())) {
						if (bid == null || ask == null) { //not provide bid + ask
							error = 503;
						}
					}
				}
			}
		} finally {
			contract = null;
			rate = null;
			application = null;
		}
		return (short) error;
	}

	/**
	 * Wraps the single reference and lot into one-element arrays so it shares every rule of
	 * checkClosePositions, including the total-lot limit.
	 */
	protected short checkClosePositionWithRef(String coCode, String bs, BigDecimal acLot, BigDecimal acLotSize, Long ref, BigDecimal lot) {
		Long refs[] = new Long[1];
		refs[0] = ref;
		BigDecimal arrLots[] = new BigDecimal[1];
		arrLots[0] = lot;
		return checkClosePositions(coCode, bs, acLot, acLotSize, refs, arrLots);
	}

	/**
	 * Null or empty arrays pass with 0, and arrays of unequal length return 9999. Each referenced
	 * position must exist (700), have client code equal to coCode (704) and lie on the side
	 * opposite bs (705). Each lot must be at least acLotSize (702) and a multiple of it (701). The
	 * first failure stops the loop.
	 */
	protected short checkClosePositions(String coCode, String bs, BigDecimal acLot, BigDecimal acLotSize, Long refs[], BigDecimal lots[]) {
		int error = 0;
		OpenPositionVo vo = null;
		int scale = -1;
		BigDecimal totalLot = BigDecimal.ZERO;
		BigDecimal adjustedBaseLotSize = null;
		try {
			if (refs != null && refs.length > 0 && lots != null && lots.length > 0) {
				if (refs.length == lots.length) {
					// The lot size's scale turns the multiple test into whole numbers: with
					// acLotSize 0.1, lots of 0.3 become 3 % 1 = 0 and pass, while 0.25 becomes 2.5
					// % 1 = 0.5 and returns 701.
					scale = acLotSize.scale();
					adjustedBaseLotSize = acLotSize.movePointRight(scale);
					for (int i = 0; i < refs.length; i++) {
						vo = PositionService.getInstance().getOpenPosition(refs[i]);
						if (vo != null) {
							if (!coCode.equals(vo.getCltCode())) {
								error = 704;
								break;
							} else if (bs.equals(vo.getBs())) {
								error = 705;
								break;
							} else {
								if (lots[i].doubleValue() < acLotSize.doubleValue()) {
									error = 702;
									break;
								}
								if (lots[i].movePointRight(scale).doubleValue() % adjustedBaseLotSize.doubleValue() != 0) {
									error = 701;
									break;
								}
								totalLot = totalLot.add(lots[i]);
							}
						} else {
							error = 700;
							break;
						}
					}
					// Runs only after every position passed; lots whose sum exceeds acLot return
					// 9999, so with acLot 1.0, lots of 0.6 and 0.5 (total 1.1) are rejected.
					if (0 == error && acLot.doubleValue() < totalLot.doubleValue()) {
						error = 9999;
					}
				} else {
					error = 9999;
				}
			}
		} finally {
			vo = null;
			adjustedBaseLotSize = null;
			totalLot = null;
		}
		return (short) error;
	}

	/**
	 * Single-position variant that tests acLot itself against acLotSize instead of a per-position
	 * lot, and has no total check. With acLotSize 0.1, an acLot of 0.05 returns 702 and 0.25
	 * returns 701.
	 */
	protected short checkClosePosition(String coCode, String bs, BigDecimal acLot, BigDecimal acLotSize, Long ref) {
		int error = 0;
		OpenPositionVo vo = null;
		int scale = -1;
		BigDecimal adjustedBaseLotSize = null;
		try {
			vo = PositionService.getInstance().getOpenPosition(ref);
			if (vo != null) {
				if (!coCode.equals(vo.getCltCode())) {
					error = 704;
				}
				if (error == 0 && bs.equals(vo.getBs())) {
					error = 705;
				}
				if (0 == error) {
					if (acLot.doubleValue() < acLotSize.doubleValue()) {
						error = 702;
					}
				}
				if (0 == error) {
					scale = acLotSize.scale();
					adjustedBaseLotSize = acLotSize.movePointRight(scale);
					if (acLot.movePointRight(scale).doubleValue() % adjustedBaseLotSize.doubleValue() != 0) {
						error = 701;
					}
				}
			} else {
				error = 700;
			}
		} finally {
			vo = null;
			adjustedBaseLotSize = null;
		}
		return (short) error;
	}

	/**
	 * For each close-position reference, every order linked to it is passed to checkFrozen with
	 * coCode2 as the user-type code, so only "C" and "A" values lead to any freeze test. The first
	 * non-zero code ends both loops; a null or empty array passes.
	 */
	protected short checkOrderReferences(String coCode, String coCode2, String cltCode, Long closePosRefs[]) {
		short error = 0;
		OrderVo2 orders[] = null;
		try {
			if (closePosRefs == null || closePosRefs.length <= 0) {
				return error;
			}
			for (Long cpRef : closePosRefs) {
				orders = OrderService.getInstance().getOrdersByPosRef(coCode, cltCode, cpRef);
				if (orders != null) {
					for (OrderVo2 orderVo : orders) {
						error = checkFrozen(coCode, coCode2, orderVo.getRef());
						if (error != 0) {
							break;
						}
					}
				}
				if (error != 0) {
					break;
				}
			}
		} finally {
			orders = null;
		}
		return (short) error;
	}

	protected short checkOrderType(String coCode, String openOrderType, String orderType, Long openRef) {
		int error = 0;
		OrderVo2 orderVo = null;
		try {
			if ("N".equals(orderType) || "C".equals(orderType) || "I".equals(orderType)) {
			} else {
				error = 601;
			}
			if (0 == error) {
				if (openRef != null) {
					orderVo = OrderService.getInstance().getOrder(openRef);
					if ("N".equals(orderVo.getType()) && "N".equals(orderType)) {
					} else if ("N".equals(orderVo.getType()) && "I".equals(orderType)) {
					} else if ("C".equals(orderVo.getType()) && "C".equals(orderType)) {
					} else if ("I".equals(orderVo.getType()) && "N".equals(orderType)) {
						if (orderVo.getOpenLimitRateApt() || orderVo.getOpenStopRateApt()) {
							error = 601;
						}
					} else if ("I".equals(orderVo.getType()) && "I".equals(orderType)) {
					} else {
						error = 601;
					}
				}
			}
		} finally {
			orderVo = null;
		}
		return (short) error;
	}

	/**
	 * Only the six listed one-letter categories are accepted; null or anything else returns 602.
	 */
	protected short checkOrderCategory(String orderCat) {
		short error = 0;
		if (!"D".equals(orderCat) && !"T".equals(orderCat) && !"W".equals(orderCat) && !"H".equals(orderCat) && !"G".equals(orderCat) && !"C".equals(orderCat)) {
			error = 602;
		}
		return error;
	}

	/**
	 * Callers with code "S" bypass the check; for the rest, "Order_ent_mode" must be configured
	 * for the company, and the value "D" blocks with 605.
	 */
	protected short checkOrderEntryMode(String companyCode, String code) {
		short error = 0;
		if (!"S".equals(code)) {
			if (ConfigService.getInstance().getValue(companyCode, "Order_ent_mode").equals("D")) {
				error = 605;
			}
		}
		return error;
	}

	/**
	 * Each of the four rates is checked for valid precision against dps and the contract kind. If
	 * none is valid the result is 620. Type "N" also needs a valid open leg and type "C" a valid
	 * close leg, so a "C" order with only a valid open stop returns 620; "I" and other types need
	 * just one valid rate.
	 */
	protected short checkStopRateApt(String orderType, BigDecimal openStopRate, BigDecimal openLimitRate, BigDecimal closeStopRate, BigDecimal closeLimitRate, Short dps, Boolean normalContract) {
		short error = 0;
		boolean openStopStatus = false;
		boolean openLimitStatus = false;
		boolean closeStopStatus = false;
		boolean closeLimitStatus = false;
		openStopStatus = QuoteUtil.isValidPrecision(openStopRate, dps, normalContract);
		openLimitStatus = QuoteUtil.isValidPrecision(openLimitRate, dps, normalContract);
		closeStopStatus = QuoteUtil.isValidPrecision(closeStopRate, dps, normalContract);
		closeLimitStatus = QuoteUtil.isValidPrecision(closeLimitRate, dps, normalContract);
		if (!openStopStatus && !openLimitStatus && !closeStopStatus && !closeLimitStatus) {
			error = 620;
		} else {
			if ("N".equals(orderType)) {
				if (!openStopStatus && !openLimitStatus) {
					error = 620;
				}
			} else if ("C".equals(orderType)) {
				if (!closeStopStatus && !closeLimitStatus) {
					error = 620;
				}
			} else if ("I".equals(orderType)) {
			}
		}
		return error;
	}

	/**
	 * Returns 600 when OrderService does not know the reference.
	 */
	protected short checkOrderExists(Long ref) {
		int error = 0;
		if (!OrderService.getInstance().existsOrder(ref)) {
			error = 600;
		}
		return (short) error;
	}

	/**
	 * The order must exist; any status other than "L" returns 610.
	 */
	protected short checkOrderLocked(Long ref, String cmpCode) {
		int error = 0;
		OrderVo2 order = null;
		try {
			order = OrderService.getInstance().getOrder(ref);
			if (!"L".equals(order.getStatus())) {
				error = 610;
			}
		} finally {
			order = null;
		}
		return (short) error;
	}

	/**
	 * Clients and AEs may act only on orders in status "P" or "L"; "S" and "N" callers also accept
	 * "N". Other codes pass without checking the status, but the order must exist for every code
	 * because it is fetched first.
	 */
	protected short checkOrderStatus(Long ref, String code) {
		int error = 0;
		OrderVo2 order = null;
		try {
			order = OrderService.getInstance().getOrder(ref);
			if ("C".equals(code) || "A".equals(code)) { //client or AE
				if (!"P".equals(order.getStatus()) && !"L".equals(order.getStatus())) {
					error = 610;
				}
			} else if ("S".equals(code) || "N".equals(code)) {
				if (!"P".equals(order.getStatus()) && !"L".equals(order.getStatus()) && !"N".equals(order.getStatus())) {
					error = 610;
				}
			}
		} finally {
			order = null;
		}
		return (short) error;
	}

	/**
	 * The order must be in status "L" or "N", and the leg named by cause ("OL", "OS", "CL" or
	 * "CS") must not already have its rate applied. An unrecognised cause and every other failure
	 * return 610.
	 */
	protected short checkOrderRateApt(Long ref, String cause) {
		int error = 0;
		OrderVo2 order = null;
		try {
			order = OrderService.getInstance().getOrder(ref);
			if (!"L".equals(order.getStatus()) && !"N".equals(order.getStatus())) {
				error = 610;
			} else {
				if ("OL".equals(cause)) {
					if (order.getOpenLimitRateApt()) {
						error = 610;
					}
				} else if ("OS".equals(cause)) {
					if (order.getOpenStopRateApt()) {
						error = 610;
					}
				} else if ("CL".equals(cause)) {
					if (order.getCloseLimitRateApt()) {
						error = 610;
					}
				} else if ("CS".equals(cause)) {
					if (order.getCloseStopRateApt()) {
						error = 610;
					}
				} else {
					error = 610;
				}
			}
		} finally {
			order = null;
		}
		return (short) error;
	}

	/**
	 * Validates requested limit and stop rates against a band around the current spread-adjusted
	 * quote. Open legs report 621 and close legs 622, and the first failure skips the rest. A rate
	 * equal to the one already stored on the order is not rechecked, and rates that are null or
	 * not positive are ignored.
	 */
	protected short checkOrderRate(String coCode, String userType, Long ref, String cltCode, String cont, String bs, String ordType, BigDecimal openLimitRate, BigDecimal openStopRate, BigDecimal closeLimitRate, BigDecimal closeStopRate, BigDecimal bidRate, BigDecimal askRate) throws Exception {
		int error = 0;
		OrderVo2 order = null;
		SpreadVo scSpread = null;
		String oppoSide = null;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		BigDecimal lowerLmt = null;
		BigDecimal upperLmt = null;
		BigDecimal ifdoneLmt = null;
		RateVo2 spreadedRate = null;
		BigDecimal bid = null;
		BigDecimal ask = null;
		try {
			// The order may be null for a new request; every later test treats a null order as
			// new, so all supplied rates are checked.
			order = OrderService.getInstance().getOrder(ref);
			contract = ContractCache.getInstance().get(coCode, cont);
			rate = RateCache.getInstance().getRateCopy(contract.getCoCode(), contract.getRateCode());
			// The caller's bid and ask replace the fetched quote only when both are given;
			// otherwise the cached quote is used.
			if (bidRate != null && askRate != null) {
				rate.setBid(bidRate);
				rate.setAsk(askRate);
			}
			// The spread is chosen per client and rate spread group, and is then applied to
			// produce the bid and ask the bounds are measured from.
			scSpread = SpreadStorage.getInstance().getByClient(coCode, cltCode, rate.getSpdGrp());
			// Trader ("S") bounds use the trader fields as they are; other users' bounds are
			// scaled by the order-limit multiplier. Both are shifted left by the contract's
			// decimal places, so a lower limit of 50 with multiplier 1.5 and 4 places gives 75,
			// then 0.0075.
			if ("S".equals(userType)) {
				lowerLmt = new BigDecimal(rate.getTraderOrderLowerLmt().shortValue()).movePointLeft(contract.getDps().intValue());
				upperLmt = new BigDecimal(rate.getTraderOrderUpperLmt().shortValue()).movePointLeft(contract.getDps().intValue());
				ifdoneLmt = new BigDecimal(rate.getTraderOrderIfdoneLmt().shortValue()).movePointLeft(contract.getDps().intValue());
			} else {
				lowerLmt = new BigDecimal(rate.getOrderLowerLmt().shortValue()).multiply(rate.getOrderLimitMpr()).movePointLeft(contract.getDps().intValue());
				upperLmt = new BigDecimal(rate.getOrderUpperLmt().shortValue()).multiply(rate.getOrderLimitMpr()).movePointLeft(contract.getDps().intValue());
				ifdoneLmt = new BigDecimal(rate.getOrderIfdoneLmt().shortValue()).multiply(rate.getOrderLimitMpr()).movePointLeft(contract.getDps().intValue());
			}
			spreadedRate = QuoteUtil.applySpread(rate, scSpread);
			bid = spreadedRate.getBid();
			ask = spreadedRate.getAsk();
			// Open legs apply to both "N" and "I" orders; limit rates use the plain bounds test
			// and stop rates the mirrored one, both on the order's own side.
			if ("N".equals(ordType) || "I".equals(ordType)) {
				if (0 == error && openLimitRate != null && openLimitRate.doubleValue() > 0) {
					if (order == null || order.getOpenLimitRate() == null || order.getOpenLimitRate().compareTo(openLimitRate) != 0) {
						if (!QuoteUtil.isWithinBounds(openLimitRate, bs, contract.getQuoteMtd(), lowerLmt, upperLmt, bid, ask)) {
							error = 621;
						}
					}
				}
				if (0 == error && openStopRate != null && openStopRate.doubleValue() > 0) {
					if (order == null || order.getOpenStopRate() == null || order.getOpenStopRate().compareTo(openStopRate) != 0) {
						if (!QuoteUtil.isWithinMirroredBounds(openStopRate, bs, contract.getQuoteMtd(), lowerLmt, upperLmt, bid, ask)) {
							error = 621;
						}
					}
				}
			}
			// Close legs of a "C" order are measured on the order's own side, while the "I" branch
			// below measures them on the opposite side.
			if ("C".equals(ordType)) {
				if (0 == error && closeLimitRate != null && closeLimitRate.doubleValue() > 0) {
					if (order == null || order.getCloseLimitRate() == null || order.getCloseLimitRate().compareTo(closeLimitRate) != 0) {
						if (!QuoteUtil.isWithinBounds(closeLimitRate, bs, contract.getQuoteMtd(), lowerLmt, upperLmt, bid, ask)) {
							error = 622;
						}
					}
				}
				if (0 == error && closeStopRate != null && closeStopRate.doubleValue() > 0) {
					if (order == null || order.getCloseStopRate() == null || order.getCloseStopRate().compareTo(closeStopRate) != 0) {
						if (!QuoteUtil.isWithinMirroredBounds(closeStopRate, bs, contract.getQuoteMtd(), lowerLmt, upperLmt, bid, ask)) {
							error = 622;
						}
					}
				}
			} else if ("I".equals(ordType)) {
				if ("B".equals(bs)) {
					oppoSide = "S";
				} else {
					oppoSide = "B";
				}
				// until an open rate is applied, the close legs are measured from the requested open rate
				if (order == null) {
					// A positive open limit rate is preferred over the open stop rate as the
					// reference. Only the lower bound is replaced by the if-done limit; the upper
					// bound stays as computed above.
					if (openLimitRate != null && openLimitRate.doubleValue() > 0) {
						bid = openLimitRate;
						ask = openLimitRate;
					} else { //OS
						bid = openStopRate;
						ask = openStopRate;
					}
					lowerLmt = ifdoneLmt;
				} else if ((order.getOpenLimitRateApt() == null || order.getOpenLimitRateApt() == false) && (order.getOpenStopRateApt() == null || order.getOpenStopRateApt() == false)) {
					if (openLimitRate != null && openLimitRate.doubleValue() > 0) {
						bid = openLimitRate;
						ask = openLimitRate;
					} else { //OS
						bid = openStopRate;
						ask = openStopRate;
					}
					lowerLmt = ifdoneLmt;
				}
				// Uses oppoSide because the close leg of an if-done order trades against the
				// opening side.
				if (0 == error && closeLimitRate != null && closeLimitRate.doubleValue() > 0) {
					if (order == null || order.getCloseLimitRate() == null || order.getCloseLimitRate().compareTo(closeLimitRate) != 0) {
						if (!QuoteUtil.isWithinBounds(closeLimitRate, oppoSide, contract.getQuoteMtd(), lowerLmt, upperLmt, bid, ask)) {
							error = 622;
						}
					}
				}
				if (0 == error && closeStopRate != null && closeStopRate.doubleValue() > 0) {
					if (order == null || order.getCloseStopRate() == null || order.getCloseStopRate().compareTo(closeStopRate) != 0) {
						if (!QuoteUtil.isWithinMirroredBounds(closeStopRate, oppoSide, contract.getQuoteMtd(), lowerLmt, upperLmt, bid, ask)) {
							error = 622;
						}
					}
				}
			}
		} finally {
			order = null;
			oppoSide = null;
			scSpread = null;
			contract = null;
			rate = null;
			lowerLmt = null;
			upperLmt = null;
			ifdoneLmt = null;
			spreadedRate = null;
			bid = null;
			ask = null;
		}
		return (short) error;
	}

	/**
	 * Applies only to clients with a positive closePosRef whose position still exists. It adds the
	 * lots of that client's orders closing the same position in status "L" or "N" to the requested
	 * lot. With a position of 5, pending orders of 2 and 1.5 and a request of 2, the total 5.5
	 * exceeds 5 and returns 623's neighbour code 603.
	 */
	protected short checkCloseLotAvailable(String coCode, String cltCode, String userType, BigDecimal lot, Long closePosRef) {
		int error = 0;
		OrderVo2 orders[] = null;
		BigDecimal totalLot = BigDecimal.ZERO;
		try {
			if ("C".equals(userType) && closePosRef != null && closePosRef > 0) {
				OpenPositionVo op = PositionService.getInstance().getOpenPosition(closePosRef);
				if (op != null) {
					orders = OrderService.getInstance().getOrders(coCode, cltCode);
					if (orders != null) {
						for (int i = 0; i < orders.length; i++) {
							if (orders[i].getClosePosRef() != null && orders[i].getClosePosRef().longValue() == closePosRef.longValue() && ("L".equals(orders[i].getStatus()) || "N".equals(orders[i].getStatus()))) {
								totalLot = totalLot.add(orders[i].getLot());
							}
						}
					}
					if (totalLot.add(lot).doubleValue() > op.getLot().doubleValue()) {
						error = 603;
					}
				}
			}
		} finally {
			orders = null;
			totalLot = BigDecimal.ZERO;
		}
		return (short) error;
	}

	/**
	 * Only "C" and "A" codes are tested. The freeze distance is the rate's freeze variance times
	 * its multiplier, rounded up to a whole number: 3 times 1.5 gives 4.5, which becomes 5. It is
	 * compared with the live bid and ask, and a frozen order returns 623.
	 */
	protected short checkFrozen(String coCode, String code, Long ref) {
		int error = 0;
		OrderVo2 order = null;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		Short orderFreezeVar = null;
		try {
			if ("C".equals(code) || "A".equals(code)) { //client/AE
				order = OrderService.getInstance().getOrder(ref);
				contract = ContractCache.getInstance().get(coCode, order.getCont());
				rate = RateCache.getInstance().getRate(coCode, contract.getRateCode());
				orderFreezeVar = new Short(new BigDecimal(rate.getOrderFreezeVar().shortValue()).multiply(rate.getOrderFreezeMpr()).setScale(0, RoundingMode.UP).shortValue());
				if (PriceCheckUtil.isFrozen(order, rate.getBid(), rate.getAsk(), orderFreezeVar, rate.getDps(), contract.getQuoteMtd())) {
					error = 623;
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			order = null;
			contract = null;
			rate = null;
			orderFreezeVar = null;
		}
		return (short) error;
	}

	/**
	 * Returns 500 when TradeService does not know the reference.
	 */
	protected short checkTradeExists(Long ref) {
		int error = 0;
		if (!TradeService.getInstance().existsTrade(ref)) {
			error = 500;
		}
		return (short) error;
	}

	/**
	 * The trade must exist and be in status "P", "A" or "E", otherwise 510. Each liquidation
	 * recorded for the trade must then be on the same side as the trade, and the first mismatch
	 * returns 507.
	 */
	protected short checkTradePending(Long ref) {
		int error = 0;
		TradeVo trade = null;
		LiquidationVo liquidations[] = null;
		try {
			trade = TradeService.getInstance().getTrade(ref);
			if (!"P".equals(trade.getStatus()) && !"A".equals(trade.getStatus()) && !"E".equals(trade.getStatus())) {
				error = 510;
			}
			if (0 == error) {
				liquidations = LiquidationService.getInstance().getLiquidations(trade.getRef());
				if (liquidations != null) {
					for (LiquidationVo vo : liquidations) {
						if (!trade.getBs().equals(vo.getBs())) {
							error = 507;
							break;
						}
					}
				}
			}
		} finally {
			trade = null;
			liquidations = null;
		}
		return (short) error;
	}

	/**
	 * Stricter than checkTradePending: only status "P" passes, with no liquidation check.
	 */
	protected short checkTradeStillPending(Long ref) {
		int error = 0;
		TradeVo trade = null;
		try {
			trade = TradeService.getInstance().getTrade(ref);
			if (!"P".equals(trade.getStatus())) {
				error = 510;
			}
		} finally {
			trade = null;
		}
		return (short) error;
	}

	/**
	 * Only status "A" passes; any other status returns 510.
	 */
	protected short checkTradeAccepted(Long ref) {
		int error = 0;
		TradeVo trade = null;
		try {
			trade = TradeService.getInstance().getTrade(ref);
			if (!"A".equals(trade.getStatus())) {
				error = 510;
			}
		} finally {
			trade = null;
		}
		return (short) error;
	}

	/**
	 * The trade must exist and be in status "P", otherwise 510.
	 */
	protected short checkLiquidationMatch(Long ref) {
		int error = 0;
		TradeVo trade = null;
		try {
			trade = TradeService.getInstance().getTrade(ref);
			if (!"P".equals(trade.getStatus())) {
				error = 510;
			}
		} finally {
			trade = null;
		}
		return (short) error;
	}

	/**
	 * Null, zero and negative amounts all return 520.
	 */
	protected short checkMinAmount(BigDecimal amt) {
		int error = 0;
		if (amt == null || amt.doubleValue() <= 0) {
			error = 520;
		}
		return (short) error;
	}

	/**
	 * Checks a requested trade rate against the reference quote widened by an input variance. It
	 * runs only for user types "C", "A", "S" and "N", and only when no request variance is given
	 * (null or zero); otherwise it returns 0. Any exception returns 9999.
	 */
	protected short checkRateHitPrice(String coCode, String userType, String cmpCode, String cont, String bs, BigDecimal refRate, BigDecimal refRateVar, BigDecimal refBid, BigDecimal refAsk) {
		int error = 0;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		String hitChkMode = null;
		BigDecimal inVar = null;
		BigDecimal inVarAbs = null;
		BigDecimal refMin = null;
		BigDecimal refMax = null;
		ClientVo2 client = null;
		try {
			if ("C".equals(userType) || "A".equals(userType) || "S".equals(userType) || "N".equals(userType)) {
				hitChkMode = ConfigService.getInstance().getValue(coCode, "Sys_price_hit_checking_mode");
				// A caller-supplied variance skips the whole price check, leaving 0.
				if (refRateVar == null || refRateVar.doubleValue() == 0) {
					logger.info("Check TradeRateHit[" + coCode + "-" + cmpCode + "]> Mode=" + hitChkMode + ", UserType=" + userType + ", Cont=" + cont + ", Bs=" + bs + ", ReqRate=" + refRate + ", ReqRateVar=" + refRateVar);
					contract = ContractCache.getInstance().get(coCode, cont);
					rate = RateCache.getInstance().getRateCopy(contract.getCoCode(), contract.getRateCode());
					if (refBid != null && refAsk != null) {
						rate.setBid(refBid);
						rate.setAsk(refAsk);
					}
					client = ClientCache.getInstance().getClient(coCode, cmpCode);
					// Traders use the rate's trader input variance; others use 0 when the client's
					// variance mode is 1, or the rate's direct input variance. Both values are
					// shifted by the rate's decimal places, so a variance of 5 at 4 places becomes
					// 0.0005, and the lower and upper offsets are always equal. Non-trader callers
					// need the client in the cache.
					if ("S".equals(userType)) {
						inVar = new BigDecimal(rate.getTraderInputVar().doubleValue()).movePointLeft(rate.getDps().intValue());
						inVarAbs = new BigDecimal(rate.getTraderInputVar().doubleValue()).movePointLeft(rate.getDps().intValue());
					} else {
						if ((int) 1 == client.getTradeInputVarMode().intValue()) {
							inVar = BigDecimal.ZERO;
							inVarAbs = BigDecimal.ZERO;
						} else {
							inVar = new BigDecimal(rate.getDirectInputVar().doubleValue()).movePointLeft(rate.getDps().intValue());
							inVarAbs = new BigDecimal(rate.getDirectInputVar().doubleValue()).movePointLeft(rate.getDps().intValue());
						}
					}
					// The reference bid and ask are taken from the rate after any override, so
					// caller-supplied values are used only when both were given.
					refBid = rate.getBid();
					refAsk = rate.getAsk();
					logger.info("Check TradeRateHit[" + coCode + "-" + cmpCode + "]> " + rate.getRateCode() + "[SrvRefRate=" + rate.getBid() + "/" + rate.getAsk() + "]");
					// Quote method "D" with a buy, or "I" with a sell, measures from the ask;
					// every other combination measures from the bid.
					if ("D".equals(contract.getQuoteMtd()) && "B".equals(bs) || "I".equals(contract.getQuoteMtd()) && "S".equals(bs)) {
						refMin = refAsk.subtract(inVar);
						refMax = refAsk.add(inVarAbs);
						// Mode "A" checks one side only: on the ask side a rate below the minimum
						// returns 521, on the bid side a rate above the maximum returns 522.
						if ("A".equals(hitChkMode)) {
							if (refMin.compareTo(refRate) > 0) {
								error = 521;
							}
						}
					} else {
						refMin = refBid.subtract(inVar);
						refMax = refBid.add(inVarAbs);
						if ("A".equals(hitChkMode)) {
							if (refMax.compareTo(refRate) < 0) {
								error = 522;
							}
						}
					}
					logger.info("Check TradeRateHit[" + coCode + "-" + cmpCode + "]> InputVar=" + inVar + ", RateRange=" + refMin + "<->" + refMax);
					// A null mode or "S" checks both bounds. With bid 1.2000 and variance 0.0005
					// the range is 1.1995 to 1.2005, so a rate of 1.2010 returns 522. Any other
					// mode adds no check here.
					if (hitChkMode == null || "S".equals(hitChkMode)) {
						if (refMin.compareTo(refRate) > 0) {
							error = 521;
						} else if (refMax.compareTo(refRate) < 0) {
							error = 522;
						}
					}
					logger.info("Check TradeRateHit[" + coCode + "-" + cmpCode + "]> Rtn=" + error);
				}
			}
		} catch (Exception e) {
			error = 9999;
			logger.error(e, e);
		} finally {
			contract = null;
			rate = null;
			hitChkMode = null;
			inVar = null;
			inVarAbs = null;
			refMin = null;
			refMax = null;
			client = null;
		}
		return (short) error;
	}

	/**
	 * For "C" and "A" callers only: when the company's "*TradeExeManual" lock covers this client,
	 * any trade of theirs in status "A" blocks with 505. Exceptions are logged and the code held
	 * at that point is returned.
	 */
	protected short checkManualExecution(String cmpCode, String userType, String coCode) {
		int error = 0;
		ClientVo2 client = null;
		AccountLockVo lockSetting = null;
		TradeVo trades[] = null;
		try {
			if ("C".equals(userType) || "A".equals(userType)) {
				client = ClientCache.getInstance().getClient(cmpCode, coCode);
				lockSetting = AeClientMapping.getInstance().getLock(cmpCode, "*TradeExeManual");
				if (lockSetting != null && lockSetting.isLockedFor(cmpCode, coCode)) {
					trades = TradeService.getInstance().getTrades(cmpCode, coCode);
					if (trades != null) {
						// Scans from the end of the array, and the first trade in status "A" ends
						// the scan.
						for (int i = trades.length - 1; i >= 0; i--) {
							if ("A".equals(trades[i].getStatus())) {
								error = 505;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			client = null;
			lockSetting = null;
			trades = null;
		}
		return (short) error;
	}

	/**
	 * Runs in three stages, and each one runs only if the previous passed. The contract must be
	 * cached. A missing rate returns 800 whatever reqType is.
	 */
	protected short checkRateTradable(String coCode, String userType, String cont, String reqType) {
		int error = 0;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		try {
			contract = ContractCache.getInstance().get(coCode, cont);
			rate = RateCache.getInstance().getRate(coCode, contract.getRateCode());
			if (rate != null) {
				// Unless reqType is "R" or "X", the quote must have both sides, both positive, and
				// bid not above ask; bid 1.5 with ask 1.4 returns 800.
				if (reqType == null || ("R".equals(reqType) || "X".equals(reqType)) == false) {
					if (rate.getBid() == null || rate.getAsk() == null) {
						error = 800;
					} else if (rate.getBid().doubleValue() <= 0 || rate.getAsk().doubleValue() <= 0) {
						error = 800;
					} else if (!(rate.getBid().doubleValue() <= rate.getAsk().doubleValue())) {
						error = 800;
					}
				}
			} else {
				error = 800;
			}
			if (0 == error) {
				// For "C", "A", "P" and "Q" users, and reqType other than "R", "X" or "P", the
				// rate must have status "A" (811), be in service (812) and not be on holiday
				// (813), tested in that order.
				if ("C".equals(userType) || "A".equals(userType) || "P".equals(userType) || "Q".equals(userType)) {
					if (reqType == null || ("R".equals(reqType) || "X".equals(reqType) || "P".equals(reqType)) == false) {
						if (!"A".equals(rate.getStatus())) {
							error = 811;
						} else if (rate.getService() == false) {
							error = 812;
						} else if (rate.getHoliday() == true) {
							error = 813;
						}
					}
				}
				if (0 == error) {
					// "P" and "Q" users, unless reqType is "R" or "X", cannot trade a rate in
					// quote mode "M" and get 814.
					if ("P".equals(userType) || "Q".equals(userType)) {
						if (reqType == null || ("R".equals(reqType) || "X".equals(reqType)) == false) {
							if ("M".equals(rate.getQuoteMode())) {
								error = 814;
							}
						}
					}
				}
			}
		} finally {
			contract = null;
			rate = null;
		}
		return (short) error;
	}

	/**
	 * Returns 502 when the rate is in quote mode "M" and the user's application is flagged mobile;
	 * the contract and rate must both be cached.
	 */
	protected short checkMobileQuote(String coCode, String userCode, String cont) {
		int error = 0;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		ApplicationVo application = null;
		try {
			contract = ContractCache.getInstance().get(coCode, cont);
			rate = RateCache.getInstance().getRate(coCode, contract.getRateCode());
			if ("M".equals(rate.getQuoteMode())) {
				application = ApplicationCache.getInstance().getApplication(coCode, userCode);
				if (application != null && application.getMobile()) {
					error = 502;
				}
			}
		} finally {
			contract = null;
			rate = null;
			application = null;
		}
		return (short) error;
	}

	/**
	 * Returns 411 when the cached contract's status is "I"; the contract must be cached.
	 */
	protected short checkRateInactive(String coCode, String cont) {
		int error = 0;
		ContractVo2 contract = null;
		try {
			contract = ContractCache.getInstance().get(coCode, cont);
			if ("I".equals(contract.getStatus())) {
				error = 411;
			}
		} finally {
			contract = null;
		}
		return (short) error;
	}

	/**
	 * Checks that a client may trade a contract in the requested direction. The contract and its
	 * rate are fetched before the client null test, so both must exist even when the client is
	 * missing (300). Client status "I", "C" and "S" map to 311, 312 and 313.
	 */
	protected short checkTradeAllowedForAccount(String coCode, String code, String cltCode, String cont, String bs, Boolean isNew, Long closePosRefs[]) {
		int error = 0;
		ClientVo2 client = null;
		ContractVo2 contract = null;
		RateVo2 rate = null;
		AccountLockVo lockSetting = null;
		BigDecimal totalLot = null;
		OpenPositionVo pos[] = null;
		try {
			client = ClientCache.getInstance().getClient(coCode, cltCode);
			contract = ContractCache.getInstance().get(coCode, cont);
			rate = RateCache.getInstance().getRate(coCode, contract.getRateCode());
			if (client != null) {
				if ("I".equals(client.getStatus())) {
					error = 311;
				} else if ("C".equals(client.getStatus())) {
					error = 312;
				} else if ("S".equals(client.getStatus())) {
					error = 313;
				}
				// The account lock applies only to codes "C", "A", "P", "Q" and "O"; the lock is
				// read under "*CltAccLock" for the client's company.
				if (0 == error && ("C".equals(code) || "A".equals(code) || "P".equals(code) || "Q".equals(code) || "O".equals(code))) {
					lockSetting = AeClientMapping.getInstance().getLock(client.getCoCode(), "*CltAccLock");
					if (lockSetting != null && lockSetting.isLockedFor(client.getCoCode(), client.getCltCode())) {
						error = 301;
					}
				}
				// A client trade category of 0 accepts every contract; any other value must equal
				// the contract's category, otherwise 303.
				if (0 == error && client.getTcat().shortValue() != (short) 0 && client.getTcat().shortValue() != contract.getTcat().shortValue()) {
					error = 303;
				}
				if (0 == error) {
					// Only "C" and "A" need the bit 2 to the power of the spread group set in the
					// client's mask: group 3 gives 8, so a mask of 10 (binary 1010) passes and a
					// mask of 5 returns 302.
					if ("C".equals(code) || "A".equals(code)) {
						// the contract's spread group bit must be set in the client's tradeable mask
						BigDecimal idx = new BigDecimal((int) 2);
						if ((client.getRateTradeable().longValue() & idx.pow(contract.getSpdGrp().intValue()).longValue()) == 0) {
							error = 302;
						}
					}
				}
				if (0 == error) {
					if ("C".equals(code) || "A".equals(code) || "P".equals(code) || "Q".equals(code) || "O".equals(code)) {
						// A cut-loss hit flag blocks with 314; a null flag passes.
						if (client.getCutLossHit() != null && client.getCutLossHit()) {
							error = 314;
						}
						if (0 == error) {
							// A null isNew skips every direction check. A new order is compared
							// with the net of open positions, buys minus sells: a buy with the net
							// at or above zero, or a sell with it at or below zero, is checked as
							// a new trade (306). Otherwise it is checked as a locking trade (308),
							// so a sell against 3 bought and 1 sold does this.
							if (isNew != null) {
								if (isNew) {
									totalLot = BigDecimal.ZERO;
									pos = PositionService.getInstance().getOpenPositions(coCode, cltCode, cont);
									if (pos != null && pos.length > 0) {
										for (int i = 0; i < pos.length; i++) {
											if ("B".equals(pos[i].getBs())) {
												totalLot = totalLot.add(pos[i].getLot());
											} else if ("S".equals(pos[i].getBs())) {
												totalLot = totalLot.subtract(pos[i].getLot());
											}
										}
									}
									if (("B".equals(bs) && totalLot.doubleValue() >= 0) || ("S".equals(bs) && totalLot.doubleValue() <= 0)) {
										if (!client.isEtradeNewTrade() || !rate.getEnableNewTrade() || client.getDisableNewTrade()) {
											error = 306;
										}
									} else {
										if (client.isEtradeLckTrade() == false || !rate.getEnableLckTrade() || client.getDisableLckTrade()) {
											error = 308;
										}
									}
								} else {
									// Closing orders need the client's close flag, the rate's
									// close permission and no client-level close block, otherwise
									// 307.
									if (!client.isEtradeClsTrade() || !rate.getEnableClsTrade() || client.getDisableClsTrade()) {
										error = 307;
									}
								}
							}
						}
					}
				}
			} else {
				error = 300;
			}
		} finally {
			client = null;
			contract = null;
			rate = null;
			lockSetting = null;
			totalLot = null;
		}
		return (short) error;
	}

	/**
	 * Limits how soon a client or AE may repeat a trade on the same contract. The timeout is
	 * compared with a difference of Date.getTime values, so it is in milliseconds. Other codes
	 * pass, and the client must be cached.
	 */
	protected short checkTradeFrequency(String coCode, String code, String cltCode, String cont, Date entryDt) {
		int error = 0;
		ClientVo2 client = null;
		TradeVo lastTrade = null;
		TradeVo trades[] = null;
		long timeout = 0;
		try {
			if ("C".equals(code) || "A".equals(code)) { //client/AE
				// An unset "Sys_trade_input_time" leaves the timeout at 0; a non-numeric value
				// makes parseLong throw NumberFormatException to the caller.
				String sysTimeout = ConfigService.getInstance().getValue(coCode, "Sys_trade_input_time");
				if (sysTimeout != null) {
					timeout = Long.parseLong(sysTimeout);
				}
				logger.info("Check FreqTrade[" + coCode + "-" + cltCode + "]> SysTimeout=" + timeout);
				client = ClientCache.getInstance().getClient(coCode, cltCode);
				// Client mode 1 disables the limit and mode 2 uses the client's own time; any
				// other mode keeps the system value.
				if (client.getTradeInputTimeMode() != null) {
					if ((int) 1 == client.getTradeInputTimeMode().intValue()) { //no limit
						timeout = 0;
					} else if ((int) 2 == client.getTradeInputTimeMode().intValue()) { //custom
						timeout = new Long(client.getTradeInputTime().shortValue());
					}
				}
				logger.info("Check FreqTrade[" + coCode + "-" + cltCode + "]> Mode=" + client.getTradeInputTimeMode() + ", Timeout=" + timeout);
				if (timeout > 0) {
					trades = TradeService.getInstance().getTrades(coCode, cltCode);
					if (trades != null && trades.length > 0) {
						// Scans from the end of the array for a trade on the same contract in
						// status "E" whose input method matches the caller: "D" for client code
						// "C", "A" otherwise.
						for (int i = trades.length - 1; i >= 0; i--) {
							if (cont.equals(trades[i].getCont()) && "E".equals(trades[i].getStatus())) {
								if ("C".equals(code)) {
									if ("D".equals(trades[i].getInMtd())) {
										lastTrade = trades[i];
										break;
									}
								} else {
									if ("A".equals(trades[i].getInMtd())) {
										lastTrade = trades[i];
										break;
									}
								}
							}
						}
						if (lastTrade != null) {
							logger.info("Check FreqTrade[" + coCode + "-" + cltCode + "]> LastRef=" + lastTrade.getRef() + ", LastEntryDt=" + DateFormatUtil.format(lastTrade.getEntryDt()) + ", CurrEntryDt=" + DateFormatUtil.format(entryDt) + ", TimeDiff=" + (entryDt.getTime() - lastTrade.getEntryDt().getTime()));
							// With a 3000 ms timeout, a last entry at 10:00:00.000 and a new one
							// at 10:00:02.500, the gap 2500 is under 3000, so the result is 504.
							if (entryDt.getTime() - lastTrade.getEntryDt().getTime() < timeout) {
								error = 504;
							}
						} else {
							logger.info("Check FreqTrade[" + coCode + "-" + cltCode + "]> No Last Trade Found!");
						}
					}
				}
				logger.info("Check FreqTrade[" + coCode + "-" + cltCode + "]> Rtn=" + error);
			}
		} finally {
			client = null;
			lastTrade = null;
			trades = null;
		}
		return (short) error;
	}

	/**
	 * A null sourceNo skips the lookup; a trade already found for the same client reference and
	 * source number returns 900.
	 */
	protected short checkTradeRefUnique(String coCode, String clientRef, String sourceNo) {
		int error = 0;
		if (sourceNo != null && TradeService.getInstance().findTrade(coCode, clientRef, sourceNo) != null) {
			error = 900;
		}
		return (short) error;
	}

	/**
	 * Returns 901 when an order with the same order and client reference exists; nulls go to the
	 * lookup unchanged.
	 */
	protected short checkOrderRefUnique(String coCode, String orderRef, String clientRef) {
		short error = 0;
		if (OrderService.getInstance().findOrder(coCode, orderRef, clientRef) != null) {
			error = 901;
		}
		return error;
	}

	/**
	 * Only an existing voucher in status "E" returns 902; a missing voucher passes.
	 */
	protected short checkVoucherPending(String coCode, String auxCode, String refNo) {
		short error = 0;
		MoneyVoucherVo vo = VoucherService.getInstance().getVoucher(coCode, auxCode, refNo);
		if (vo != null && "E".equals(vo.getStatus())) {
			error = 902;
		}
		return error;
	}

	/**
	 * Without a tokenId there is nothing to match and the check passes; a tokenId with no record
	 * returns 503. Every token field must equal the trade's, and the token status must be "I",
	 * otherwise 506. Lots are compared with compareTo, so 1.0 and 1.00 match. Token fields are
	 * dereferenced, so they must be non-null, while a null trade argument simply fails to match.
	 */
	protected short checkTokenMatch(String aeCode, String userCode, String userType, String coCode, String cont, String bs, BigDecimal lot, Boolean isNew, String quoUser, String tokenId, QuoteReqTokenRecord tokenRec) {
		int error = 0;
		try {
			if (tokenId != null) {
				if (tokenRec != null) {
					logger.debug("Token[CoCode=" + tokenRec.getCoCode() + ", UserCode=" + tokenRec.getUserCode() + ", UserType=" + tokenRec.getUserType() + ", Cont=" + tokenRec.getCont() + ", Bs=" + tokenRec.getBs() + ", Lot=" + tokenRec.getLot() + ", IsNew=" + tokenRec.getIsNew() + ", QuoUser=" + tokenRec.getQuoUser() + ", Status=" + tokenRec.getStatus());
					logger.debug("Trade[CoCode=" + coCode + ", UserCode=" + userCode + ", UserType=" + userType + ", Cont=" + cont + ", Bs=" + bs + ", Lot=" + lot + ", IsNew=" + isNew + ", QuoUser=" + quoUser);
					if (!tokenRec.getAeCode().equals(aeCode) || !tokenRec.getUserCode().equals(userCode) || !tokenRec.getUserType().equals(userType) || !tokenRec.getCoCode().equals(coCode) || !tokenRec.getCont().equals(cont) || !tokenRec.getBs().equals(bs) || tokenRec.getLot().compareTo(lot) != 0 || !tokenRec.getIsNew().equals(isNew) || !tokenRec.getQuoUser().equals(quoUser) || !"I".equals(tokenRec.getStatus())) {
						error = 506;
					}
				} else {
					error = 503;
				}
			}
		} finally {
			tokenRec = null;
		}
		return (short) error;
	}

	/**
	 * A null closePosRef passes; otherwise a missing voucher for that position returns 1100.
	 */
	protected short checkVoucherExists(Long closePosRef) {
		short error = 0;
		if (closePosRef != null && !VoucherService.getInstance().hasVoucher(closePosRef)) {
			error = 1100;
		}
		return error;
	}

	/**
	 * Inverse of checkVoucherExists: a voucher already recorded for the position returns 1101, and
	 * null passes.
	 */
	protected short checkVoucherNotExists(Long closePosRef) {
		short error = 0;
		if (closePosRef != null && VoucherService.getInstance().hasVoucher(closePosRef)) {
			error = 1101;
		}
		return error;
	}

	/**
	 * The voucher must exist and be in status "P" or "E", otherwise 1104.
	 */
	protected short checkVoucherStatus(String coCode, Long ref) {
		short error = 0;
		MoneyVoucherVo voucher = null;
		try {
			voucher = VoucherService.getInstance().getVoucherByRef(coCode, ref);
			if (!"P".equals(voucher.getStatus()) && !"E".equals(voucher.getStatus())) {
				error = 1104;
			}
		} finally {
			voucher = null;
		}
		return error;
	}

	/**
	 * A null currency passes; otherwise it must equal the cached client's currency, and the client
	 * must exist.
	 */
	protected short checkCurrencyMatch(String coCode, String coCode2, String data) {
		short error = 0;
		if (data != null) {
			if (!data.equals(ClientCache.getInstance().getClient(coCode, coCode2).getCcy())) {
				error = 1102;
			}
		}
		return error;
	}

	/**
	 * Only negative amounts with isDeposit false are checked; isDeposit is unboxed only in that
	 * case. The available balance is account balance minus maintenance margin, plus the floating
	 * P/L only when it is negative. Balance 1000, margin 300 and P/L -200 give 500, so -600
	 * returns 1103 and -500 passes. A missing portfolio passes.
	 */
	protected short checkWithdrawable(String coCode, String coCode2, BigDecimal amount, Boolean isDeposit) {
		short error = 0;
		PortInfo info = null;
		BigDecimal total = null;
		if (amount != null && amount.compareTo(BigDecimal.ZERO) < 0 && !isDeposit) { // withdrawal
			info = PortfolioStorage.getInstance().getOrLoadPortfolio(coCode, coCode2, true, true);
			if (info != null) {
				total = info.getAcBal().subtract(info.getMainMar());
				if (info.getPl() != null && info.getPl().compareTo(BigDecimal.ZERO) < 0) {
					total = total.add(info.getPl());
				}
				logger.debug("ChkWithdrawnl[" + coCode + "-" + coCode2 + "]> AcBal=" + info.getAcBal() + ", MainMar=" + info.getMainMar() + ", FltPl=" + info.getPl() + ", Total=" + total + ", Amt=" + amount);
				if (total.add(amount).compareTo(BigDecimal.ZERO) < 0) {
					error = 1103;
				}
			}
		}
		return error;
	}

}
