/*
 * Keeps one shared, in-memory table of money voucher records, keyed by reference, behind a single
 * instance that getInstance creates lazily. Each method synchronizes on that instance. Lookup by
 * reference is a direct map get, while lookup by cheque scans every voucher in insertion order.
 */
package com.evdatia.rinex.fo.common.cache;

import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;

import java.util.LinkedHashMap;

/** The money vouchers (deposits, withdrawals, adjustments) of all clients, by voucher reference. */
public class VoucherService {

	private static VoucherService instance = null;

	private final LinkedHashMap<Long, MoneyVoucherVo> vouchers = new LinkedHashMap<Long, MoneyVoucherVo>();

	public static synchronized VoucherService getInstance() {
		if (instance == null) {
			instance = new VoucherService();
		}
		return instance;
	}

	public synchronized void put(MoneyVoucherVo vo) {
		vouchers.put(vo.getRef(), vo);
	}

	public synchronized boolean hasVoucher(Long ref) {
		return vouchers.containsKey(ref);
	}

	public synchronized MoneyVoucherVo getVoucherByRef(String coCode, Long ref) {
		MoneyVoucherVo vo = vouchers.get(ref);
		// A voucher that belongs to another company gives null, exactly as a missing reference
		// does, so callers cannot tell the two cases apart. coCode must not be null.
		return vo != null && coCode.equals(vo.getCoCode()) ? vo : null;
	}

	/** The company's voucher of this client with this cheque number, or null. */
	public synchronized MoneyVoucherVo getVoucher(String coCode, String cltCode, String cheque) {
		for (MoneyVoucherVo vo : vouchers.values()) {
			// Returns the first match in insertion order. A null cheque matches nothing, while
			// coCode and cltCode must not be null.
			if (coCode.equals(vo.getCoCode()) && cltCode.equals(vo.getCltCode()) && cheque != null && cheque.equals(vo.getCheque())) {
				return vo;
			}
		}
		return null;
	}

	public synchronized void clear() {
		vouchers.clear();
	}
}
