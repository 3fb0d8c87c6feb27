package com.evdatia.rinex.fo.client.ts.table;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

import java.util.Iterator;

import org.springframework.context.support.MessageSourceAccessor;

/** The money in/out of a date range that ends today: the active vouchers together with the history asked for. */
public class IntegratedTableModel extends HistoryTableModel {

	private static final long serialVersionUID = 1L;

	public IntegratedTableModel(final Company company, final MessageSourceAccessor messages,
			final ClientSession session, final boolean subscribed) {
		super(company, messages, session, subscribed);
	}

	/** Follows both the active vouchers and the history. */
	@Override
	protected void registerObserver(final boolean subscribed) {
		// Listens to both the active and the history stream whatever the flag says, so one table
		// holds both kinds of voucher.
		super.registerObserver(true);
		super.registerObserver(false);
	}

	/** A new history asked for replaces the history shown; the active vouchers stay. */
	@Override
	public void onInactiveVoucherUpdate(final MoneyVoucherVo voucher, final String action) {
		// A null voucher with REMOVE_ALL drops only the rows whose active flag is not TRUE; a null
		// flag counts as history and is dropped too.
		if (voucher == null && "REMOVE_ALL".equals(action)) {
			for (final Iterator<MoneyVoucherVo> it = allVouchers.iterator(); it.hasNext();) {
				if (!Boolean.TRUE.equals(it.next().getIsActive())) {
					it.remove();
				}
			}
			refreshFilter();
		} else {
			onVoucherChange(voucher, action);
		}
	}
}
