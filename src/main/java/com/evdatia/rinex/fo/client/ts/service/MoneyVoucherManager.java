/*
 * Keeps a client-side cache of money vouchers, split into active and inactive maps keyed by
 * voucher reference, and forwards each change to one of two listener lists. Voucher events enter
 * through onVoucherEvent: a non-null voucher goes to applyVoucher, and a null voucher means a bulk
 * clear. applyVoucher drops vouchers whose client is unknown or whose user type is not "C", copies
 * the client name, and then updates the matching map. Connection changes arrive because the
 * constructor registers with OrderService, and they either clear the caches or set
 * inactiveRequested. Events for inactive vouchers are applied only after that flag is true.
 */
package com.evdatia.rinex.fo.client.ts.service;

import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ConfigManager;
import com.evdatia.rinex.fo.client.ts.cache.VoucherManager;
import com.evdatia.rinex.fo.client.ts.listener.ClientEventListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.listener.InactiveVoucherListener;
import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MoneyVoucherManager implements BusinessEventListener,
		ClientUpdateListener, ConnectionListener, ClientEventListener, VoucherManager, ConfigManager {

	private final transient Log log = LogFactory
			.getLog(MoneyVoucherManager.class);
	/**
	 * Created eagerly when the class loads, so the constructor's registration with OrderService
	 * happens before the first getInstance call returns.
	 */
	private static final MoneyVoucherManager instance = new MoneyVoucherManager();

	public static final String REQUEST_INACTIVE_MONEY_VOUCHER = "REQUEST_INACTIVE_MONEY_VOUCHER";
	public static final String UPDATE_MONEY_VOUCHER = "UPDATE_MONEY_VOUCHER";

	/**
	 * Keyed by getRef; reads and writes happen inside the synchronized onVoucherEvent path.
	 */
	private final Map<Long, MoneyVoucherVo> activeVouchers = new HashMap<Long, MoneyVoucherVo>();

	/**
	 * In this class entries are only put or cleared, never removed one by one.
	 */
	private final Map<Long, MoneyVoucherVo> inactiveVouchers = new HashMap<Long, MoneyVoucherVo>();

	/**
	 * Iteration over this synchronizedList needs an explicit lock on the list, which is why the
	 * notify, add and remove methods all lock on it.
	 */
	private final List<ClientListener> voucherListeners = Collections
			.synchronizedList(new ArrayList<ClientListener>());
	private final List<InactiveVoucherListener> inactiveVoucherListeners = Collections
			.synchronizedList(new ArrayList<InactiveVoucherListener>());

	private final ClientCache clientManager;
	private final OrderService connectionManager;

	/**
	 * Gates REQUEST_INACTIVE_MONEY_VOUCHER updates and REMOVE_ALL_INACTIVE clears; it becomes true
	 * when the connection reports status 27 or when the setter is called.
	 */
	private boolean inactiveRequested = false;

	private MoneyVoucherManager() {

		this.clientManager = ClientCache.getInstance();

		this.connectionManager = OrderService.getInstance();
		this.connectionManager.addListener(this);
	}

	public static MoneyVoucherManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized on the manager so that map changes and their notifications are applied one at a
	 * time; listeners run while this lock is held. command must be non-null. Example: with command
	 * REQUEST_INACTIVE_MONEY_VOUCHER and inactiveRequested false, the voucher is ignored.
	 */
	public synchronized void onVoucherEvent(MoneyVoucherVo newVoucherVo,
			String eventType, String command) {
		log.debug(eventType + " -> " + newVoucherVo);
		if (newVoucherVo != null) {
			if (command.equals(REQUEST_INACTIVE_MONEY_VOUCHER)
					&& inactiveRequested) {
				applyVoucher(newVoucherVo, eventType);
			} else if (command.equals(UPDATE_MONEY_VOUCHER)) {
				applyVoucher(newVoucherVo, eventType);
			}
		} else {
			// REMOVE_ALL ignores command, clears both maps and tells both listener lists with a
			// null voucher.
			if ("REMOVE_ALL".equals(eventType)) {
				activeVouchers.clear();
				inactiveVouchers.clear();
				notifyVoucherListeners(null, "REMOVE_ALL");
				notifyInactiveVoucherListeners(null, "REMOVE_ALL");
			} else if ("REMOVE_ALL_INACTIVE".equals(eventType)
					&& command.equals(REQUEST_INACTIVE_MONEY_VOUCHER)) {
				if (inactiveRequested) {
					inactiveVouchers.clear();
					notifyInactiveVoucherListeners(null, "REMOVE_ALL");
				}
			}
		}
	}

	private void applyVoucher(MoneyVoucherVo newVoucherVo, String eventType) {
		ClientVo clientVo = clientManager
				.getClient(newVoucherVo.getCltCode());

		// Returns silently when the client code is not in ClientCache or the client's user type is
		// not "C", so no listener hears about the voucher.
		if (!isClientVoucherOwner(clientVo)) {
			return;
		}

		if (clientVo != null) {
			String clientName = clientVo.getName();
			// Only a non-empty name replaces the one the voucher already carries.
			if (StringUtils.isNotEmpty(clientName)) {
				newVoucherVo.setClientName(clientName);
			}
		}

		// Listeners are notified for any event type, including types that leave the map unchanged.
		if (newVoucherVo.getIsActive()) {
			if ("ADD".equals(eventType)) {
				activeVouchers.put(newVoucherVo.getRef(), newVoucherVo);
			} else if ("UPDATE".equals(eventType)) {
				MoneyVoucherVo prevMoneyVoucherVo = activeVouchers
						.get(newVoucherVo.getRef());

				if (prevMoneyVoucherVo != null) {
					// Example: stored amt 100 and update amt 80 give origAmt 100. With no stored
					// voucher, origAmt keeps whatever the update carried.
					newVoucherVo.setOrigAmt(prevMoneyVoucherVo.getAmt());
				}

				activeVouchers.put(newVoucherVo.getRef(), newVoucherVo);
			} else if ("REMOVE".equals(eventType)) {
				activeVouchers.remove(newVoucherVo.getRef());
			}
			notifyVoucherListeners(newVoucherVo, eventType);
		} else {
			// Stored for every event type, REMOVE included.
			inactiveVouchers.put(newVoucherVo.getRef(), newVoucherVo);
			notifyInactiveVoucherListeners(newVoucherVo, eventType);
		}
	}

	/**
	 * Adds a new voucher listener.
	 * 
	 * @param a_listener
	 *            listener to add.
	 */
	@Override
	public void addVoucherListener(final ClientListener a_listener) {
		synchronized (voucherListeners) {
			// Null and equal listeners are skipped, so each listener is called at most once per
			// event.
			if (a_listener != null && !voucherListeners.contains(a_listener))
				voucherListeners.add(a_listener);
		}
	}

	/**
	 * Removes given voucher listener.
	 * 
	 * @param a_listener
	 *            listener to remove.
	 */
	@Override
	public void removeVoucherListener(final ClientListener a_listener) {
		synchronized (voucherListeners) {
			voucherListeners.remove(a_listener);
		}
	}

	/**
	 * Notifies all listeners about voucher event.
	 * 
	 * @param a_VoucherVo
	 *            voucher object;
	 * @param a_eventCode
	 *            event code.
	 */
	@Override
	public void notifyVoucherListeners(final MoneyVoucherVo a_VoucherVo,
			final String a_eventCode) {
		synchronized (voucherListeners) {
			for (ClientListener listener : voucherListeners) {
				listener.onVoucherUpdate(a_VoucherVo, a_eventCode);
			}
		}
	}

	/**
	 * Adds a new inactive voucher listener.
	 * 
	 * @param a_listener
	 *            listener to add.
	 */
	@Override
	public void addInactiveVoucherListener(final InactiveVoucherListener a_listener) {
		synchronized (inactiveVoucherListeners) {
			if (a_listener != null && !inactiveVoucherListeners.contains(a_listener))
				inactiveVoucherListeners.add(a_listener);
		}
	}

	/**
	 * Removes given inactive voucher listener.
	 * 
	 * @param a_listener
	 *            listener to remove.
	 */
	@Override
	public void removeInactiveVoucherListener(final InactiveVoucherListener a_listener) {
		synchronized (inactiveVoucherListeners) {
			inactiveVoucherListeners.remove(a_listener);
		}
	}

	/**
	 * Notifies all listeners about inactive voucher event.
	 * 
	 * @param a_VoucherVo
	 *            voucher object;
	 * @param a_eventCode
	 *            event code.
	 */
	@Override
	public void notifyInactiveVoucherListeners(final MoneyVoucherVo a_VoucherVo,
			final String a_eventCode) {
		synchronized (inactiveVoucherListeners) {
			for (InactiveVoucherListener listener : inactiveVoucherListeners) {
				listener.onInactiveVoucherUpdate(a_VoucherVo, a_eventCode);
			}
		}
	}

	@Override
	public void onConnectionChanged(ConnectionVo a_connectionVo) {
		// The flag checks run before the exact status comparisons, so a connection that has any
		// listed flag clears everything, even if its status is 37 or 27.
		if (a_connectionVo.getStatus(15) || a_connectionVo.getStatus(46)
				|| a_connectionVo.getStatus(56) || a_connectionVo.getStatus(8)
				|| a_connectionVo.getStatus(146)) {
			// The command is empty because the REMOVE_ALL branch does not look at it.
			onVoucherEvent(null, "REMOVE_ALL", "");
		} else if (a_connectionVo.getStatus() == 37) {
			// Passes REQUEST_INACTIVE_MONEY_VOUCHER so that the REMOVE_ALL_INACTIVE branch
			// matches; the clear still happens only if inactiveRequested is true.
			onVoucherEvent(null, "REMOVE_ALL_INACTIVE",
					REQUEST_INACTIVE_MONEY_VOUCHER);
		} else if (a_connectionVo.getStatus() == 27) {
			setInactiveRequested(true);
		}
	}

	private boolean isClientVoucherOwner(ClientVo clientVo) {
		if (clientVo != null) {
			// A known client must have a non-null user type; only "C" counts as the owner.
			return clientVo.getUserType().equals("C");
		}
		return false;
	}

	public boolean isInactiveRequested() {
		return inactiveRequested;
	}

	/**
	 * Setting false makes later inactive-voucher events be ignored again.
	 */
	public void setInactiveRequested(boolean inactiveRequested) {
		this.inactiveRequested = inactiveRequested;
	}
}
