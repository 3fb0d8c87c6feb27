package com.evdatia.rinex.fo.client.ts.ui.order;

import com.evdatia.rinex.fo.client.ts.cache.RateCache;
import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.connection.RateListener;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.service.OrderService;
import com.evdatia.rinex.fo.client.ts.util.RateCalculator;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.ContractVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Base of the order panels: the messages, the rate store the panel follows, the client and contract the user chose
 * (under the names each panel reads them by) and the checks every order passes: the rate is open for trading and the
 * client may trade it.
 */
public abstract class AbstractOrderPanel extends JPanel implements OrderFieldListener, RateListener, Localizable {

	private static final long serialVersionUID = 1L;

	protected final MessageSourceAccessor messages;

	protected final MessageSourceAccessor messageSource;

	protected final MessageSourceAccessor messageSourceAccessor;

	protected final RateCache rateStorage;

	protected final RateCache rateUpdateSource;

	/** The views that follow the user's language: the session. */
	protected final LocaleRegistry localeRegistry;

	protected ClientVo selectedClientVo;

	protected ClientVo userSelectedClientVo;

	protected ClientVo selectedClient;

	protected ContractVo selectedContractVo;

	protected ContractVo userSelectedContractVo;

	protected ContractVo selectedContract;

	protected AbstractOrderPanel(final MessageSourceAccessor messages, final OrderService orderService,
			final RateCache rates) {
		// All three message fields hold one accessor and both cache fields one cache, so
		// subclasses may read any of the names.
		this.messages = messages;
		this.messageSource = messages;
		this.messageSourceAccessor = messages;
		this.rateStorage = rates;
		this.rateUpdateSource = rates;
		this.localeRegistry = new LocaleRegistry(orderService);
		// The panel starts in the order service's locale.
		setLocale(orderService.getLocale());
	}

	/**
	 * The three client fields always hold the same client. Subclasses that override this must call
	 * super to keep them in step.
	 */
	public void onClientSelected(final ClientVo client) {
		this.selectedClientVo = client;
		this.userSelectedClientVo = client;
		this.selectedClient = client;
	}

	/**
	 * Changes go through onClientSelected, so an override of that method also handles changes.
	 */
	public void onClientChanged(final ClientVo client) {
		onClientSelected(client);
	}

	public void onContractSelected(final ContractVo contract) {
		this.selectedContractVo = contract;
		this.userSelectedContractVo = contract;
		this.selectedContract = contract;
	}

	/**
	 * Changes go through onContractSelected, so an override of that method also handles changes.
	 */
	public void onContractChanged(final ContractVo contract) {
		onContractSelected(contract);
	}

	/** A rate of the store changed (REMOVE_ALL: every rate was cleared). */
	public void onRateUpdated(final RateVo rate, final String action) {
	}

	/**
	 * Forwards to onRateUpdated, so subclasses override only that one.
	 */
	public void onRateUpdate(final RateVo rate, final String action) {
		onRateUpdated(rate, action);
	}

	public void onLocaleChanged(final Locale locale) {
		setLocale(locale);
	}

	/** Relabels the component (its "message.key") in the locale. */
	protected void onLocaleChanged(final JComponent component, final Locale locale) {
		// A null component is skipped, so callers may pass components not yet built.
		if (component != null) {
			component.setLocale(locale);
		}
	}

	protected void applyLocale(final JComponent component, final Locale locale) {
		onLocaleChanged(component, locale);
	}

	/** Whether the chosen contract's rate is open for trading. */
	protected boolean isMarketOpen() {
		// False when no contract is chosen; otherwise the stored rate for its code, possibly null,
		// and the client go to RateCalculator.
		return this.selectedContract != null
				&& RateCalculator.isRateAvailable(this.rateStorage.getRate(this.selectedContract.getRateCode()), this.selectedClient);
	}

	/** Whether the chosen client may trade the chosen contract's rate. */
	protected boolean isOrderAllowed() {
		// False when no contract is chosen or the store has no rate for its code.
		final RateVo rate = this.selectedContract != null ? this.rateStorage.getRate(this.selectedContract.getRateCode()) : null;
		return rate != null && RateFilter.isTradeable(rate, this.selectedClient);
	}

	/**
	 * Returns isMarketOpen; there is no separate check.
	 */
	protected boolean isRateAvailable() {
		return isMarketOpen();
	}

	protected boolean isClientAvailable() {
		return isOrderAllowed();
	}

	/**
	 * Returns isMarketOpen; there is no separate range check.
	 */
	protected boolean checkRateRange() {
		return isMarketOpen();
	}

	/**
	 * Returns isOrderAllowed; there is no separate digit check.
	 */
	protected boolean checkLastDigit() {
		return isOrderAllowed();
	}

	/** The session as the registry of the views that follow the user's language. */
	protected static final class LocaleRegistry {

		private final OrderService session;

		/**
		 * add and remove go to the session's chart notifiers.
		 */
		LocaleRegistry(final OrderService session) {
			this.session = session;
		}

		public void add(final Localizable view) {
			this.session.addChartNotifier(view);
		}

		public void remove(final Localizable view) {
			this.session.removeChartNotifier(view);
		}
	}
}
