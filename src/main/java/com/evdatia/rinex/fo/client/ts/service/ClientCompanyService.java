/*
 * Keeps a live balance record for each client account and each AE account, in two maps keyed by
 * account code, and pushes every change to the listeners registered for that kind of account. The
 * single instance registers itself with the order service and the event hub when it is built. From
 * then on it receives client, position, deposit, trade, liquidation, voucher and connection events
 * and folds them into the records. A record enters a map only through refreshClientCompany or
 * through the refresh run on connection status 2. The other updaters change only records already
 * stored and skip unknown codes.
 */
package com.evdatia.rinex.fo.client.ts.service;

import com.evdatia.rinex.fo.client.ts.cache.AeCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientCompanyProvider;
import com.evdatia.rinex.fo.client.ts.cache.ContractService;
import com.evdatia.rinex.fo.client.ts.cache.CurrencyCache;
import com.evdatia.rinex.fo.client.ts.cache.EventHub;
import com.evdatia.rinex.fo.client.ts.cache.LiquidationCache;
import com.evdatia.rinex.fo.client.ts.cache.MarginCache;
import com.evdatia.rinex.fo.client.ts.cache.OrderCache;
import com.evdatia.rinex.fo.client.ts.cache.QuoteChecker;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.listener.ClientCompanyListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientListener;
import com.evdatia.rinex.fo.client.ts.listener.ClientUpdateListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener2;
import com.evdatia.rinex.fo.client.ts.listener.DepositListener;
import com.evdatia.rinex.fo.client.ts.listener.PositionListener;
import com.evdatia.rinex.fo.client.ts.listener.Refreshable;
import com.evdatia.rinex.fo.client.ts.util.BusinessEventListener;
import com.evdatia.rinex.fo.client.ts.util.ClientEventSource;
import com.evdatia.rinex.fo.client.ts.vo.AeVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.LiquidationVo;
import com.evdatia.rinex.fo.client.ts.vo.MarginVo;
import com.evdatia.rinex.fo.client.ts.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.client.ts.vo.OpenPositionVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;
import com.evdatia.rinex.fo.common.arithmetic.CurrencyConverter;
import com.evdatia.rinex.fo.common.credit.CreditCalculator;
import com.evdatia.rinex.fo.common.credit.CreditContInfo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink.ContractVo2;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.DepositVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

public class ClientCompanyService
		implements BusinessEventListener, ClientUpdateListener, PositionListener, DepositListener, ClientListener, Refreshable, ConnectionListener2, ClientCompanyProvider {
	private static final transient Log log = LogFactory.getLog(ClientCompanyService.class);

	/**
	 * Eager singleton built during class initialisation, so the constructor's registrations happen
	 * on the first getInstance call.
	 */
	private static final ClientCompanyService instance = new ClientCompanyService();

	/**
	 * Client records keyed by client code. Compound steps such as get-then-put and iteration also
	 * lock the map explicitly, because the synchronized wrapper alone covers only single calls.
	 */
	private final Map<String, ClientCompanyVo> clientCompanies = Collections
			.synchronizedMap(new HashMap<String, ClientCompanyVo>());
	/**
	 * AE records keyed by AE code. The same code may also sit in clientCompanies, so each updater
	 * visits both maps.
	 */
	private final Map<String, ClientCompanyVo> aeCompanies = Collections
			.synchronizedMap(new HashMap<String, ClientCompanyVo>());

	/**
	 * Listeners for client records, notified in registration order.
	 */
	private final List<ClientCompanyListener> clientListeners = Collections
			.synchronizedList(new ArrayList<ClientCompanyListener>());
	private final List<ClientCompanyListener> aeListeners = Collections
			.synchronizedList(new ArrayList<ClientCompanyListener>());

	private final AeCache aeService = AeCache.getInstance();
	private final ClientCache clientService = ClientCache.getInstance();
	private final CurrencyCache currencyService = CurrencyCache.getInstance();
	private final ClientCompanyService accountService = ClientCompanyService.getInstance();
	private final OrderCache orderService = OrderCache.getInstance();
	private final QuoteChecker tradeService = QuoteChecker.getInstance();
	private final LiquidationCache liquidationService = LiquidationCache.getInstance();
	/**
	 * Used both to receive business events (see the constructor) and to read system parameters
	 * such as the currency conversion method.
	 */
	private final OrderService eventDispatcher = OrderService.getInstance();

	/**
	 * Registers with both event sources so that events arrive without any caller wiring this
	 * object up.
	 */
	private ClientCompanyService() {
		eventDispatcher.addListener(this);
		EventHub.getInstance().register(this);
	}

	public static ClientCompanyService getInstance() {
		return instance;
	}

	/**
	 * Stores or replaces the record for one code. If ClientCache knows the code, the client's AE
	 * code, name and user type are copied on and the credit limit is converted. The user type then
	 * picks the map, listeners are told with the given action, and floating P/L and margins are
	 * rebuilt from open positions. A null record with REMOVE_ALL empties both maps; a null record
	 * with any other action does nothing. Synchronized on the instance, so it runs serially with
	 * onClientUpdated and onConnectionStatus.
	 */
	public synchronized void refreshClientCompany(ClientCompanyVo companyVo, String action) {
		log.debug(action + " -> " + companyVo);
		if (companyVo != null) {
			String cltCode = companyVo.getCltCode();
			ClientVo clientVo = clientService.getClient(cltCode);
			if (clientVo != null) {
				String aeCode = clientVo.getAeCode();
				String name = clientVo.getName();

				String userType = clientVo.getUserType();

				companyVo.setAeCode(aeCode);
				companyVo.setClientName(name);

				companyVo.setUserType(userType);

				applyClientInfo(clientVo, companyVo);
			}

			// Read back from the record, so when the client is not cached the record's own user
			// type decides the map.
			String userType = companyVo.getUserType();
			if (ClientEventSource.CLIENT.getCode().equals(userType)) {
				synchronized (clientCompanies) {
					clientCompanies.put(cltCode, companyVo);

					// Notified while the map lock is held, so no other update to this map can
					// interleave with the listeners' view of it.
					notifyListeners(ClientEventSource.CLIENT, companyVo, action);
				}
			} else if (ClientEventSource.AE.getCode().equals(userType)) {
				synchronized (aeCompanies) {
					// AE records get their rebate account and AE name fields before they become
					// visible in the map.
					fillAeRebateInfo(companyVo);

					aeCompanies.put(cltCode, companyVo);

					notifyListeners(ClientEventSource.AE, companyVo, action);
				}
			} else {
				// The record is not stored. The applyPositions call below then updates nothing,
				// unless the code was already stored in a map earlier.
				log.warn("User Type [" + userType + "] is not supported for [" + cltCode + "]");
			}
			// the balance comes with no floating P/L or margin: work them out from the positions held
			applyPositions(cltCode);
		} else {
			if ("REMOVE_ALL".equals(action)) {
				// Takes the AE map lock before the client map lock. Any other place that nests
				// both locks must keep this order.
				synchronized (aeCompanies) {
					synchronized (clientCompanies) {
						aeCompanies.clear();
						clientCompanies.clear();

						// notify AE listeners
						notifyListeners(ClientEventSource.AE, null, "REMOVE_ALL");
						// notify client listeners
						notifyListeners(ClientEventSource.CLIENT, null, "REMOVE_ALL");
					}
				}
			}
		}
	}

	/**
	 * Recomputes only the converted credit limit on the record already stored under the client's
	 * code and user type, then notifies with UPDATE. Name and AE code are not copied here. Because
	 * applyClientInfo logs and swallows its exceptions, the notification still goes out when the
	 * conversion fails.
	 */
	public synchronized void onClientUpdated(ClientVo clientVo) {
		String userType = clientVo.getUserType();
		String cltCode = clientVo.getCltCode();

		if (ClientEventSource.CLIENT.getCode().equals(userType)) {
			synchronized (clientCompanies) {
				ClientCompanyVo companyVo = clientCompanies.get(cltCode);

				applyClientInfo(clientVo, companyVo);

				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}
		} else if (ClientEventSource.AE.getCode().equals(userType)) {
			synchronized (aeCompanies) {
				ClientCompanyVo companyVo = aeCompanies.get(cltCode);

				applyClientInfo(clientVo, companyVo);

				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}
		} else {
			log.warn("User Type [" + userType + "] is not supported for [" + cltCode + "]");
		}
	}

	/**
	 * Converts the client's credit limit from its credit currency into the record's account
	 * currency and stores it as accCreditAmount. The conversion method comes from the system
	 * parameter and is 0 when that parameter is absent. A missing amount or an unknown currency
	 * leaves the old value and logs. A non-numeric parameter value makes Short.parseShort throw,
	 * which the catch below logs and swallows.
	 */
	private void applyClientInfo(ClientVo client, ClientCompanyVo companyVo) {
		try {
			// convert the client's credit limit into the account currency
			String ccy = companyVo.getCcy();
			String crCcy = client.getCrCcy();
			BigDecimal crLmtAmt = client.getCrLmtAmt();

			SystemParamVo sysParam = eventDispatcher.getSystemParam("Sys_ccycvt_mar_mtd");
			short ccyCvtMtd = 0;
			if (sysParam != null) {
				ccyCvtMtd = Short.parseShort(sysParam.getVal());
			}

			CurrencyVo crCurrency = currencyService.getCurrency(crCcy);
			CurrencyVo accCurrency = currencyService.getCurrency(ccy);

			if ((crLmtAmt != null) && (crCurrency != null) && (accCurrency != null)) {
				companyVo
						.setAccCreditAmount(CurrencyConverter.convert(crLmtAmt, crCurrency, accCurrency, ccyCvtMtd));
			} else {
				log.error("Either one is null; crLmtAmt: " + crLmtAmt + ", crCurrency: " + crCurrency + ", accCurrency: "
						+ accCurrency + ", ccyCvtMtd: " + ccyCvtMtd);
			}
		} catch (Exception e) {
			log.error(e, e);
		}
	}

	/**
	 * Null arguments are ignored. Each map holding the code gets the values and notifies its own
	 * listeners. The two locks are taken one after the other, never nested.
	 */
	public void updateFloatingPl(String cltCode, BigDecimal fltPl, BigDecimal fltPlPip) {
		if ((cltCode == null) || (fltPl == null) || (fltPlPip == null)) {
			return;
		}

		synchronized (aeCompanies) {
			ClientCompanyVo companyVo = aeCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setFltPl(fltPl);
				companyVo.setFltPlPip(fltPlPip);

				// notify AE listeners
				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}

		}

		synchronized (clientCompanies) {
			ClientCompanyVo companyVo = clientCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setFltPl(fltPl);
				companyVo.setFltPlPip(fltPlPip);

				// notify client listeners
				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}

		}
	}

	/** The floating P/L and the margins of the client whose positions changed (REMOVE_ALL: of every account). */
	@Override
	public void applyPositionChange(OpenPositionVo position, String action) {
		// A non-null position rebuilds only its own client. A null position with REMOVE_ALL
		// rebuilds every stored code.
		if (position != null) {
			applyPositions(position.getCltCode());
		} else if ("REMOVE_ALL".equals(action)) {
			// Codes are gathered into a set under each lock, so applyPositions runs without
			// holding a map lock, and a code stored in both maps is rebuilt once.
			Set<String> cltCodes = new HashSet<String>();
			synchronized (aeCompanies) {
				cltCodes.addAll(aeCompanies.keySet());
			}
			synchronized (clientCompanies) {
				cltCodes.addAll(clientCompanies.keySet());
			}
			for (String cltCode : cltCodes) {
				applyPositions(cltCode);
			}
		}
	}

	/**
	 * Sums the P/L of the client's open positions into its floating P/L, and its margins by the common library's
	 * credit rule, a contract at a time, from the session's margin, contract, rate and currency records.
	 */
	private void applyPositions(String cltCode) {
		// cltCode must be non-null, since it is the receiver of equals below. Example: positions
		// of this client with P/L 120 and -45 on contract X and null P/L on contract Y give fltPl
		// 75, with X holding two positions and Y one.
		BigDecimal fltPl = BigDecimal.ZERO;
		Map<String, List<com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo>> contracts = new HashMap<String, List<com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo>>();
		for (OpenPositionVo position : EventHub.getInstance().getOpenPositions()) {
			if (cltCode.equals(position.getCltCode())) {
				if (position.getAccPlAmt() != null) {
					fltPl = fltPl.add(position.getAccPlAmt());
				}
				if (!contracts.containsKey(position.getCont())) {
					contracts.put(position.getCont(), new ArrayList<com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo>());
				}
				// Each position is copied by matching property names into the common library's
				// position type, which is the type the credit calculator takes.
				com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo held = new com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo();
				BeanUtils.copyProperties(position, held);
				contracts.get(position.getCont()).add(held);
			}
		}
		// the positions carry one P/L, shown at the pip prices as well
		updateFloatingPl(cltCode, fltPl, fltPl);

		ClientVo client = clientService.getClient(cltCode);
		SystemParamVo sysParam = eventDispatcher.getSystemParam("Sys_ccycvt_mar_mtd");
		short ccyCvtMtd = sysParam == null ? 0 : Short.parseShort(sysParam.getVal());
		// Accumulates initial and maintenance margin over all contracts of this client.
		CreditContInfo total = new CreditContInfo(null);
		for (Map.Entry<String, List<com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo>> entry : contracts.entrySet()) {
			ContractVo contract = ContractService.getInstance().getContract(entry.getKey());
			// When the client is not cached the margin is null, so every contract is skipped and
			// only the empty total is written.
			MarginVo margin = client == null ? null : MarginCache.getInstance().getMargin(client.getMarCode(), entry.getKey());
			// A contract lacking its contract or margin record is logged and left out, so the
			// total covers only the contracts that can be priced.
			if ((contract == null) || (margin == null)) {
				log.warn("No contract or margin of [" + entry.getKey() + "] for [" + cltCode + "]");
				continue;
			}
			ContractVo2 contVo = new ContractVo2();
			BeanUtils.copyProperties(contract, contVo);
			RateVo rate = RateCache.getInstance().getRate(contract.getRateCode());
			// A margin of type "%" is expressed in the contract's currency; any other type uses
			// the margin record's own currency.
			CurrencyVo marCcy = currencyService.getCurrency("%".equals(margin.getType()) ? contract.getContCcy() : margin.getCcy());
			// client is non-null here, because a non-null margin is only looked up for a cached
			// client.
			CreditContInfo credit = CreditCalculator.buildContractCreditFromPositions(margin, contVo, marCcy,
					currencyService.getCurrency(client.getCcy()),
					entry.getValue().toArray(new com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo[0]), ccyCvtMtd,
					rate == null ? null : rate.getMarginMode());
			total.setInitMar(total.getInitMar().add(credit.getInitMar()));
			total.setMainMar(total.getMainMar().add(credit.getMainMar()));
		}
		// Written to whichever maps hold the code. When neither does, nothing changes.
		updateMargin(cltCode, total);
	}

	/**
	 * Null arguments are ignored. The amount replaces the old one in each map holding the code,
	 * and that map's listeners are told UPDATE.
	 */
	public void updateCollateralAmt(String cltCode, BigDecimal collateralAmt) {
		if ((cltCode == null) || (collateralAmt == null)) {
			return;
		}

		synchronized (aeCompanies) {
			ClientCompanyVo companyVo = aeCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setCollateralAmt(collateralAmt);

				// notify AE listeners
				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}
		}


		synchronized (clientCompanies) {
			ClientCompanyVo companyVo = clientCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setCollateralAmt(collateralAmt);

				// notify client listeners
				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}
		}
	}

	/**
	 * Same pattern as updateCollateralAmt, for the collateral lot.
	 */
	public void updateCollateralLot(String cltCode, BigDecimal collateralLot) {
		if ((cltCode == null) || (collateralLot == null)) {
			return;
		}

		synchronized (aeCompanies) {
			ClientCompanyVo companyVo = aeCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setCollateralLot(collateralLot);

				// notify AE listeners
				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}
		}


		synchronized (clientCompanies) {
			ClientCompanyVo companyVo = clientCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setCollateralLot(collateralLot);

				// notify client listeners
				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}
		}
	}

	/**
	 * Only the initial and maintenance margin of credit are copied. Its other fields are ignored.
	 */
	public void updateMargin(String cltCode, CreditContInfo credit) {
		if ((cltCode == null) || (credit == null)) {
			return;
		}

		synchronized (aeCompanies) {
			ClientCompanyVo companyVo = aeCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setInitMar(credit.getInitMar());
				companyVo.setMainMar(credit.getMainMar());

				// notify AE listeners
				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}
		}


		synchronized (clientCompanies) {
			ClientCompanyVo companyVo = clientCompanies.get(cltCode);
			if (companyVo != null) {

				companyVo.setInitMar(credit.getInitMar());
				companyVo.setMainMar(credit.getMainMar());

				// notify client listeners
				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}
		}
	}

	@Override
	public void addListener(ClientEventSource source, ClientCompanyListener listener) {
		// source must be non-null, since a switch on a null enum throws NullPointerException. Null
		// listeners and duplicates, judged by equals, are ignored.
		switch (source) {
			case CLIENT :
				synchronized (clientListeners) {
					if ((listener != null) && !clientListeners.contains(listener)) {
						clientListeners.add(listener);
					}
				}
				break;
			case AE :
				synchronized (aeListeners) {
					if ((listener != null) && !aeListeners.contains(listener)) {
						aeListeners.add(listener);
					}
				}
				break;
		}
	}

	@Override
	public void removeListener(ClientEventSource source, ClientCompanyListener listener) {
		// Removes the first equal entry. An absent listener is ignored.
		switch (source) {
			case CLIENT :
				synchronized (clientListeners) {
					clientListeners.remove(listener);
				}
				break;
			case AE :
				synchronized (aeListeners) {
					aeListeners.remove(listener);
				}
				break;
		}
	}

	@Override
	public void notifyListeners(ClientEventSource source, ClientCompanyVo companyVo, String action) {
		// Listeners run synchronously on the caller's thread while the list lock is held. They
		// must not add or remove listeners during the callback, because the list is iterated
		// directly. Listeners also get null records, with REMOVE_ALL.
		switch (source) {
			case CLIENT :
				synchronized (clientListeners) {
					for (ClientCompanyListener listener : clientListeners) {
						listener.onClientCompanyChanged(companyVo, action);
					}
				}
				break;
			case AE :
				synchronized (aeListeners) {
					for (ClientCompanyListener listener : aeListeners) {
						listener.onClientCompanyChanged(companyVo, action);
					}
				}
				break;
		}
	}

	@Override
	public void onTrade(TradeVo trade, String action) {
		// Null and inactive trades are ignored.
		if ((trade == null) || !trade.getIsActive()) {
			return;
		}

		if ("ADD".equals(action)) {
			// ADD of a status "E" trade adds its commission, pip commission and fee to the day
			// totals. UPDATE of a status "C" trade subtracts the same three. Example: dayComm 30
			// and accComm 5 give 35 after the ADD and 30 again after the UPDATE. Other statuses
			// change nothing and notify nobody.
			if ("E".equals(trade.getStatus())) {
				synchronized (aeCompanies) {
					ClientCompanyVo companyVo = aeCompanies.get(trade.getCltCode());
					if (companyVo != null) {
						companyVo.setDayComm(companyVo.getDayComm().add(trade.getAccComm()));
						companyVo.setDayCommPip(companyVo.getDayCommPip().add(trade.getAccPipComm()));
						companyVo.setDayCgseFee(companyVo.getDayCgseFee().add(trade.getAccCgseFee()));

						// notify AE listeners
						notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
					}
				}

				synchronized (clientCompanies) {
					ClientCompanyVo companyVo = clientCompanies.get(trade.getCltCode());
					if (companyVo != null) {
						companyVo.setDayComm(companyVo.getDayComm().add(trade.getAccComm()));
						companyVo.setDayCommPip(companyVo.getDayCommPip().add(trade.getAccPipComm()));
						companyVo.setDayCgseFee(companyVo.getDayCgseFee().add(trade.getAccCgseFee()));

						// notify client listeners
						notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
					}
				}
			}
		} else if ("UPDATE".equals(action)) {
			if ("C".equals(trade.getStatus())) {
				synchronized (aeCompanies) {
					ClientCompanyVo companyVo = aeCompanies.get(trade.getCltCode());
					if (companyVo != null) {
						companyVo.setDayComm(companyVo.getDayComm().subtract(trade.getAccComm()));
						companyVo.setDayCommPip(companyVo.getDayCommPip().subtract(trade.getAccPipComm()));
						companyVo.setDayCgseFee(companyVo.getDayCgseFee().subtract(trade.getAccCgseFee()));

						// notify AE listeners
						notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
					}
				}

				synchronized (clientCompanies) {
					ClientCompanyVo companyVo = clientCompanies.get(trade.getCltCode());
					if (companyVo != null) {
						companyVo.setDayComm(companyVo.getDayComm().subtract(trade.getAccComm()));
						companyVo.setDayCommPip(companyVo.getDayCommPip().subtract(trade.getAccPipComm()));
						companyVo.setDayCgseFee(companyVo.getDayCgseFee().subtract(trade.getAccCgseFee()));

						// notify client listeners
						notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
					}
				}
			}
		} else {
			// Unknown actions are only logged.
			log.warn("Not handled operation: " + action);
		}
	}

	@SuppressWarnings("unused")
	private void addDaySdy(ClientCompanyVo companyVo, TradeVo trade) {
		companyVo.setDaySdy(companyVo.getDaySdy().add(trade.getAccSdy()));
	}

	@SuppressWarnings("unused")
	private void subtractSdyCr(ClientCompanyVo companyVo, TradeVo trade) {
		companyVo.setSdyCr(companyVo.getSdyCr().subtract(trade.getAccSdy()));
	}

	@Override
	public void onLiquidation(LiquidationVo liquidation, String action) {
		// No totals change on a liquidation. ADD and REMOVE both only re-notify UPDATE for the
		// stored records, so listeners refresh their view.
		if ((liquidation == null) || !liquidation.getIsActive()) {
			return;
		}

		if ("ADD".equals(action)) {
			synchronized (aeCompanies) {
				ClientCompanyVo companyVo = aeCompanies.get(liquidation.getCltCode());
				if (companyVo != null) {

					// notify AE listeners
					notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
				}
			}

			synchronized (clientCompanies) {
				ClientCompanyVo companyVo = clientCompanies.get(liquidation.getCltCode());
				if (companyVo != null) {

					// notify client listeners
					notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
				}
			}
		} else if ("REMOVE".equals(action)) {
			synchronized (aeCompanies) {
				ClientCompanyVo companyVo = aeCompanies.get(liquidation.getCltCode());
				if (companyVo != null) {

					// notify AE listeners
					notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
				}
			}

			synchronized (clientCompanies) {
				ClientCompanyVo companyVo = clientCompanies.get(liquidation.getCltCode());
				if (companyVo != null) {

					// notify client listeners
					notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
				}
			}
		} else {
			log.warn("Not handled operation: " + action);
		}
	}

	@Override
	public void onMoneyVoucher(MoneyVoucherVo voucher, String action) {
		// Null vouchers are ignored. The AE record is handled first, then the client record.
		if (voucher != null) {
			applyVoucherToAe(voucher, action);

			applyVoucherToClient(voucher, action);
		}
	}

	// voucher amounts are not applied to the totals; only the listeners are notified
	private void applyVoucherToAe(MoneyVoucherVo voucher, String action) {
		String cat = voucher.getCat();
		String type = voucher.getType();

		BigDecimal origAmt = voucher.getOrigAmt();
		BigDecimal amt = voucher.getAmt();

		synchronized (aeCompanies) {
			ClientCompanyVo companyVo = aeCompanies.get(voucher.getCltCode());
			if (companyVo != null) {
				if ("ADD".equals(action)) {
					if ("A".equals(cat)) {
						if ("A".equals(type) || "C".equals(type)
								|| "E".equals(type)
								|| "I".equals(type)
								|| "P".equals(type)) {
						} else if ("G".equals(type)) {
						}
					} else {
						if ("D".equals(cat)) {
						}
					}
				} else if ("UPDATE".equals(action)) {
					if ("A".equals(cat)) {
						if ("A".equals(type) || "C".equals(type)
								|| "E".equals(type)
								|| "I".equals(type)
								|| "P".equals(type)) {
						} else if ("G".equals(type)) {
						}
					} else {
						if ("D".equals(cat)) {
						}
					}
				} else if ("REMOVE".equals(action)) {
					if ("A".equals(cat)) {
						if ("A".equals(type) || "C".equals(type)
								|| "E".equals(type)
								|| "I".equals(type)
								|| "P".equals(type)) {
						} else if ("G".equals(type)) {
						}
					} else {
						if ("D".equals(cat)) {
						}
					}
				}

				// Sent for every action, including unknown ones, as long as the code is stored.
				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}
		}
	}

	// voucher amounts are not applied to the totals; only the listeners are notified
	private void applyVoucherToClient(MoneyVoucherVo voucher, String action) {
		String cat = voucher.getCat();
		String type = voucher.getType();

		BigDecimal origAmt = voucher.getOrigAmt();
		BigDecimal amt = voucher.getAmt();

		synchronized (clientCompanies) {
			ClientCompanyVo companyVo = clientCompanies.get(voucher.getCltCode());
			if (companyVo != null) {
				if ("ADD".equals(action)) {
					if ("A".equals(cat)) {
						if ("A".equals(type) || "C".equals(type)
								|| "E".equals(type)
								|| "I".equals(type)
								|| "P".equals(type)) {
						} else if ("G".equals(type)) {
						}
					} else {
						if ("D".equals(cat)) {
						}
					}

				} else if ("UPDATE".equals(action)) {
					if ("A".equals(cat)) {
						if ("A".equals(type) || "C".equals(type)
								|| "E".equals(type)
								|| "I".equals(type)
								|| "P".equals(type)) {
						} else if ("G".equals(type)) {
						}
					} else {
						if ("D".equals(cat)) {
						}
					}
				} else if ("REMOVE".equals(action)) {
					if ("A".equals(cat)) {
						if ("A".equals(type) || "C".equals(type)
								|| "E".equals(type)
								|| "I".equals(type)
								|| "P".equals(type)) {
						} else if ("G".equals(type)) {
						}
					} else {
						if ("D".equals(cat)) {
						}
					}
				}

				// Sent for every action, including unknown ones, as long as the code is stored.
				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}
		}
	}

	@Override
	public void onDeposit(DepositVo deposit, String action) {
		if (deposit != null) {
			synchronized (aeCompanies) {
				ClientCompanyVo companyVo = aeCompanies.get(deposit.getCltCode());
				if (companyVo != null) {
					if ("ADD".equals(action)) {
						companyVo.setOdAmt(companyVo.getOdAmt().add(deposit.getAmt()));
					} else if ("REMOVE".equals(action)) {
						BigDecimal minusOne = new BigDecimal("-1");
						companyVo.setOdAmt(companyVo.getOdAmt().add(minusOne.multiply(deposit.getAmt())));
					}

					notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
				}
			}

			synchronized (clientCompanies) {
				ClientCompanyVo companyVo = clientCompanies.get(deposit.getCltCode());
				if (companyVo != null) {
					if ("ADD".equals(action)) {
						companyVo.setOdAmt(companyVo.getOdAmt().add(deposit.getAmt()));
					} else if ("REMOVE".equals(action)) {
						BigDecimal minusOne = new BigDecimal("-1");
						companyVo.setOdAmt(companyVo.getOdAmt().add(minusOne.multiply(deposit.getAmt())));
					}
					
					notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
				}
			}
		}
	}

	@Override
	public synchronized void onConnectionStatus(ConnectionVo connection) {
		switch (connection.getStatus()) {
			case 2 :
				refreshClients();
				refreshAes();
				break;
			case 8 :
			case 15 :
			case 46 :
			case 56 :
			case 146 :
				refreshClientCompany(null, "REMOVE_ALL");
				break;
		}
	}

	/**
	 * Creates a record for every cached client whose code AeCache does not know, so classification
	 * here goes by AE membership, not by user type. Existing records are kept. It then refreshes
	 * AE code, name and credit on every stored record and notifies each one, including records
	 * whose client is no longer cached.
	 */
	private void refreshClients() {
		Collection<ClientVo> clientVos = clientService.getAllClients();

		for (ClientVo clientVo : clientVos) {
			String cltCode = clientVo.getCltCode();
			String ccy = clientVo.getCcy();

			// skip codes known to the AE service
			if (aeService.containsAe(cltCode)) {
				continue;
			}

			// create an entry for clients not yet in the map
			synchronized (clientCompanies) {
				ClientCompanyVo companyVo = clientCompanies.get(cltCode);
				if (companyVo == null) {
					companyVo = createCompanyEntry(cltCode, ccy);

					clientCompanies.put(cltCode, companyVo);
				}
			}
		}

		synchronized (clientCompanies) {
			Set<String> cltCodes = clientCompanies.keySet();
			for (String cltCode : cltCodes) {
				ClientCompanyVo companyVo = clientCompanies.get(cltCode);
				// Looking up by the record's own code matches the map key, because
				// createCompanyEntry and refreshClientCompany both key by that code.
				ClientVo clientVo = clientService.getClient(companyVo.getCltCode());
				
				if ((clientVo != null) && (companyVo != null)) {
					String aeCode = clientVo.getAeCode();
					String name = clientVo.getName();

					companyVo.setAeCode(aeCode);

					companyVo.setClientName(name);

					applyClientInfo(clientVo, companyVo);
				}
				// notify client listeners
				notifyListeners(ClientEventSource.CLIENT, companyVo, "UPDATE");
			}
		}
	}

	/**
	 * Creates a record for every AE known to AeCache, keyed by AE code, then refreshes name,
	 * rebate fields and credit on every stored AE record and notifies each one. The credit is
	 * applied only when ClientCache also has that code.
	 */
	private void refreshAes() {
		Collection<AeVo> aeVos = aeService.getAes();

		for (AeVo ae : aeVos) {
			String ccy = ae.getCcy();
			String aeCode = ae.getAeCode();

			// create an entry for AEs not yet in the map
			synchronized (aeCompanies) {
				ClientCompanyVo companyVo = aeCompanies.get(aeCode);
				if (companyVo == null) {
					companyVo = createCompanyEntry(aeCode, ccy);

					aeCompanies.put(aeCode, companyVo);
				}
			}
		}

		synchronized (aeCompanies) {
			Set<String> aeCodes = aeCompanies.keySet();
			for (String aeCode : aeCodes) {
				ClientCompanyVo companyVo = aeCompanies.get(aeCode);
				AeVo aeVo = aeService.getAe(companyVo.getCltCode());
				
				if ((aeVo != null) && (companyVo != null)) {
					String name = aeVo.getName();

					companyVo.setClientName(name);
				}
				
				if (companyVo != null) {
					fillAeRebateInfo(companyVo);
				}

				if (companyVo != null) {
					ClientVo clientVo = clientService.getClient(companyVo.getCltCode());
					if (clientVo != null) {
						applyClientInfo(clientVo, companyVo);
					}
				}

				// notify AE listeners
				notifyListeners(ClientEventSource.AE, companyVo, "UPDATE");
			}
		}
	}

	/**
	 * Builds an empty record. When the currency is known, the P/L, rebate and margin fields start
	 * at zero scaled to the currency's setDps; with setDps 2 they read 0.00. For an unknown
	 * currency those fields are left unset.
	 */
	private ClientCompanyVo createCompanyEntry(String code, String ccy) {
		ClientCompanyVo companyVo = new ClientCompanyVo();

		companyVo.setCltCode(code);

		companyVo.setCcy(ccy);

		CurrencyVo currencyVo = currencyService.getCurrency(ccy);

		if (currencyVo != null) {
			Short setDps = currencyVo.getSetDps();
			companyVo.setCurrencyVo(currencyVo);
			companyVo.setDayRebComm(BigDecimal.ZERO.setScale(setDps));
			companyVo.setDayRebPl(BigDecimal.ZERO.setScale(setDps));
			companyVo.setFltPl(BigDecimal.ZERO.setScale(setDps));
			companyVo.setInitMar(BigDecimal.ZERO.setScale(setDps));
			companyVo.setMainMar(BigDecimal.ZERO.setScale(setDps));
		}

		return companyVo;
	}

	/**
	 * Returns the stored object itself, so changes made through it show in every later
	 * notification.
	 */
	public ClientCompanyVo getAeCompany(String code) {
		ClientCompanyVo companyVo = null;

		synchronized (aeCompanies) {
			companyVo = aeCompanies.get(code);
		}

		return companyVo;
	}

	/**
	 * Returns the stored object itself, or null for an unknown code.
	 */
	public ClientCompanyVo getClientCompany(String code) {
		ClientCompanyVo companyVo = null;

		synchronized (clientCompanies) {
			companyVo = clientCompanies.get(code);
		}

		return companyVo;
	}

	/**
	 * The rebate account code and name are set to the client's own code and name only when the
	 * cached client's user type is AE and its AE code equals its own code. Example: code A1 with
	 * AE code A1 gives A1; with AE code B2, or no cached client, it gives "---". The AE name comes
	 * from AeCache, or is "---" when that AE is unknown.
	 */
	private void fillAeRebateInfo(ClientCompanyVo companyVo) {
		ClientVo clientVo = clientService.getClient(companyVo.getCltCode());
		if (clientVo != null) {
			if ((clientVo.getUserType() != null) && (clientVo.getAeCode() != null)
					&& (clientVo.getCltCode() != null)) {
				if (clientVo.getUserType().equals(ClientEventSource.AE.getCode())
						&& clientVo.getAeCode().equals(clientVo.getCltCode())) {
					companyVo.setAeRebateCommAccCodeForHblAeTerminal(clientVo.getCltCode());
					companyVo.setAeRebateCommAccNameForHblAeTerminal(clientVo.getName());
				} else {
					companyVo.setAeRebateCommAccCodeForHblAeTerminal("---");
					companyVo.setAeRebateCommAccNameForHblAeTerminal("---");
				}
			} else {
				companyVo.setAeRebateCommAccCodeForHblAeTerminal("---");
				companyVo.setAeRebateCommAccNameForHblAeTerminal("---");
			}
		} else {
			companyVo.setAeRebateCommAccCodeForHblAeTerminal("---");
			companyVo.setAeRebateCommAccNameForHblAeTerminal("---");
		}

		// now add ae name
		AeVo aeVo = aeService.getAe(companyVo.getCltCode());
		if (aeVo != null) {
			companyVo.setAeNameForHblAeTerminal(aeVo.getName());
		} else {
			companyVo.setAeNameForHblAeTerminal("---");
		}

	}

	/** The balance of the AE's own account, under the name the margin-out dialogs ask for it. */
	public ClientCompanyVo getAeClientCompany(String code) {
		return getAeCompany(code);
	}
}
