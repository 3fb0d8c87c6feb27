/*
 * Turns trade and order events into localized NotificationVo entries, hands them to every
 * registered NotificationListener, and plays sounds for executed trades, executed orders and
 * equity below the main margin. The single eager instance registers itself with the ClientSession,
 * QuoteChecker and ClientCompanyProvider in its constructor, so callbacks can arrive as soon as
 * the class is initialized. Trade, order and client company callbacks are ignored until
 * onConnectionStatusChanged sets notificationsEnabled, and some connection flags switch it off
 * again and dispatch a REMOVE_ALL. Order events are classified by their status and type strings
 * through the is* predicates, and createOrderNotification takes a status code and message key from
 * the first predicate that matches. The describe* methods then fill in localized texts from
 * messageSource, the two Describers and the current locale, so init must run before the first
 * trade or order event.
 */
package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.connection.SoundPlayer;
import com.evdatia.rinex.fo.client.ts.common.TradeListener;
import com.evdatia.rinex.fo.client.ts.connection.UserType;
import com.evdatia.rinex.fo.client.ts.listener.ClientCompanyListener;
import com.evdatia.rinex.fo.client.ts.listener.ConnectionListener;
import com.evdatia.rinex.fo.client.ts.i18n.Localizable;
import com.evdatia.rinex.fo.client.ts.connection.NotificationDispatcher;
import com.evdatia.rinex.fo.client.ts.connection.NotificationListener;
import com.evdatia.rinex.fo.client.ts.connection.NotificationListenerRegistry;
import com.evdatia.rinex.fo.client.ts.connection.OrderEventListener;
import com.evdatia.rinex.fo.client.ts.description.Describer;
import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;
import com.evdatia.rinex.fo.client.ts.vo.ConnectionVo;
import com.evdatia.rinex.fo.client.ts.vo.NotificationVo;
import com.evdatia.rinex.fo.client.ts.vo.OrderVo;
import com.evdatia.rinex.fo.client.ts.vo.TradeVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class NotificationManager implements TradeListener,
		ConnectionListener, Localizable, OrderEventListener,
		NotificationDispatcher, ClientCompanyListener,
		NotificationListenerRegistry {
	private final transient Log log = LogFactory
			.getLog(NotificationManager.class);
	/**
	 * Position selectors passed to the predicates and to createOrderNotification; they are
	 * compared with OPEN.equals / CLOSE.equals, so any other value, null included, matches neither
	 * branch and the predicate returns false.
	 */
	private static final String OPEN = "OPEN";
	private static final String CLOSE = "CLOSE";
	/**
	 * Created eagerly during class initialization, so the constructor's registrations happen the
	 * first time any code touches the class; getInstance only ever returns this object.
	 */
	private static final NotificationManager INSTANCE = new NotificationManager();
	/**
	 * Copy-on-write list: dispatchNotification iterates a snapshot, so a listener that adds or
	 * removes listeners while being notified changes only later dispatches and causes no
	 * ConcurrentModificationException.
	 */
	private final List<NotificationListener> listeners = new CopyOnWriteArrayList<NotificationListener>();
	private final ClientSession session = ClientSession.getInstance();
	private final QuoteChecker quoteChecker = QuoteChecker.getInstance();
	/**
	 * Both this field and clientCompanyProvider are assigned from
	 * ClientCompanyProvider.getInstance(); the constructor uses this one for the registration that
	 * takes no UserType.
	 */
	private final ClientCompanyProvider clientCompanyCache = ClientCompanyProvider
			.getInstance();
	private final ClientCompanyProvider clientCompanyProvider = ClientCompanyProvider
			.getInstance();
	/**
	 * Null until init runs; describeInputMethod dereferences it for every trade and order
	 * notification.
	 */
	private Describer<String> inputMethodDescriber;
	/**
	 * Null until init runs; describeReturnCode dereferences it whenever a notification's return
	 * code is non-zero.
	 */
	private Describer<Short> returnCodeDescriber;
	/**
	 * Starts as the session locale read in the constructor and is replaced by onLocaleChanged;
	 * every message lookup and describer call uses it, so texts follow the locale current at event
	 * time.
	 */
	private Locale locale;
	/**
	 * Gate for trade, order and client company callbacks; only onConnectionStatusChanged changes
	 * it. addNotification itself does not read it, so direct callers bypass the gate.
	 */
	private boolean notificationsEnabled = false;
	/**
	 * Set either alone through setMessageSource or together with the describers through init;
	 * every message text is resolved through it.
	 */
	private MessageSourceAccessor messageSource;
	/**
	 * Optional: each play* method checks it for null first, so leaving it unset silences every
	 * sound without affecting notifications.
	 */
	private SoundPlayer soundPlayer;

	/**
	 * Private so that INSTANCE is the only object; it registers for connection, locale, order, and
	 * client company changes (once without a user type and once each for AE and CLIENT), then
	 * copies the session locale as the starting value.
	 */
	private NotificationManager() {
		// Add to the listeners
		this.session.addConnectionListener(this);
		this.session.addLocalizable(this);
		this.quoteChecker.register(this);
		this.clientCompanyCache.addClientCompanyListener(this);
		this.clientCompanyProvider.addClientCompanyListener(UserType.AE, this);
		this.clientCompanyProvider.addClientCompanyListener(UserType.CLIENT,
				this);
		this.locale = this.session.getLocale();
	}

	public static NotificationManager getInstance() {
		return INSTANCE;
	}

	public void setMessageSource(MessageSourceAccessor messageSource) {
		this.messageSource = messageSource;
	}

	/**
	 * Supplies the three collaborators the notification builders need; calling it before the
	 * connection enables notifications avoids null dereferences in the describe and message steps.
	 */
	public void init(MessageSourceAccessor messageSource,
			Describer<String> inputMethodDescriber,
			Describer<Short> returnCodeDescriber) {
		this.messageSource = messageSource;
		this.inputMethodDescriber = inputMethodDescriber;
		this.returnCodeDescriber = returnCodeDescriber;
	}

	public void setSoundPlayer(SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
	}

	/**
	 * A non-null notification is always dispatched as "ADD", whatever operType says; a null
	 * notification is dispatched only when operType is "REMOVE_ALL", and any other null call does
	 * nothing. Synchronized on this instance, which onTradeChanged and onOrderChanged already
	 * hold, so their dispatches are serialized with each other.
	 */
	public synchronized void addNotification(NotificationVo notificationVo,
			String operType) {
		if (notificationVo != null) {
			// The log line calls getTime().getTime(), so a non-null notification must carry a
			// non-null time or this throws before dispatch.
			log.debug(notificationVo.getType() + " -> "
					+ notificationVo.getStatus() + " -> "
					+ notificationVo.getTime().getTime());
			dispatchNotification(notificationVo, "ADD");
		} else if ("REMOVE_ALL".equals(operType)) {
			dispatchNotification((NotificationVo) null, "REMOVE_ALL");
		}
	}

	@Override
	public void onConnectionStatusChanged(ConnectionVo connectionVo) {
		// Flag 2 is tested first: if it and one of the disabling flags are both set, notifications
		// end up enabled. When none of the listed flags is set, the gate keeps its previous value.
		if (connectionVo.getStatus(2)) {
			this.notificationsEnabled = true;
		} else if (connectionVo.getStatus(15)
				|| connectionVo.getStatus(46)
				|| connectionVo.getStatus(56)
				|| connectionVo.getStatus(8)
				|| connectionVo.getStatus(146)) {
			this.notificationsEnabled = false;
			// Goes through addNotification with a null notification so that listeners receive a
			// single REMOVE_ALL with a null payload.
			this.addNotification((NotificationVo) null, "REMOVE_ALL");
		}

	}

	@Override
	public void addNotificationListener(NotificationListener listener) {
		// Duplicates are rejected by contains, which uses equals, and null is ignored, so each
		// listener is called at most once per dispatch.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Calls listeners in registration order on the caller's thread; an exception from one listener
	 * propagates out of the loop, so the listeners after it are not called for that notification.
	 */
	@Override
	public void dispatchNotification(NotificationVo notificationVo,
			String operType) {
		for (NotificationListener listener : listeners) {
			listener.onNotification(notificationVo, operType);
		}
	}

	@Override
	public void removeNotificationListener(NotificationListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		listeners.remove(listener);
	}

	@Override
	public synchronized void onTradeChanged(TradeVo tradeVo, String operType) {
		// Events before the connection enables notifications, or with a null trade, produce
		// neither a sound nor a notification.
		if (!this.notificationsEnabled || tradeVo == null) {
			return;
		}
		// The sound is decided from the raw trade before any notification is built, so a failure
		// in the message lookups below does not suppress it.
		this.playTradeSound(tradeVo);
		NotificationVo notificationVo = new NotificationVo();
		notificationVo.setTime(tradeVo.getLastUdt());
		notificationVo.setCltCode(tradeVo.getCltCode());
		notificationVo.setType("T");
		// getRef, getLot and getPce are converted with toString here and below, so a trade
		// reaching this point needs them non-null.
		notificationVo.setRef(tradeVo.getRef().toString());
		// Trade statuses are prefixed with "T" so that describeStatus can tell them from order
		// statuses; for example status "E" becomes "TE", which resolves to code.trade.status.E.
		notificationVo.setStatus("T" + tradeVo.getStatus());
		notificationVo.setReturnCode(tradeVo.getRtnCode());
		notificationVo.setInputMethod(tradeVo.getInMtd());
		// The descriptions are filled in only after type, status, return code and input method are
		// set, because each describe method reads those fields back from the notification.
		this.describeType(notificationVo);
		this.describeStatus(notificationVo);
		this.describeReturnCode(notificationVo);
		this.describeInputMethod(notificationVo);
		// If trade has closed some position(s)
		if (this.hasClosePosition(tradeVo)) {
			// If close position by an order
			if (this.hasOrderRef(tradeVo)) {
				// One of four keys is chosen from two tests: a positive closePosRef selects a
				// close message and a positive orderRef adds the order variant. For example
				// closePosRef 0 and orderRef 17 give journal.trade.open.position.by.order with
				// arguments ref, side, lot, contract, price and 17; the close keys put closePosRef
				// after the price.
				notificationVo
						.setMessage(this.messageSource
								.getMessage(
										"journal.trade.close.position.by.order",
										new Object[] {
												tradeVo.getRef().toString(),
												this.describeBuySell(tradeVo
														.getBs()),
												tradeVo.getLot().toString(),
												tradeVo.getCont(),
												tradeVo.getPce().toString(),
												tradeVo.getClosePosRef()
														.toString(),
												tradeVo.getOrderRef()
														.toString() },
										this.locale));
			}
			// Close a position without an order
			else {
				notificationVo
						.setMessage(this.messageSource
								.getMessage(
										"journal.trade.close.position",
										new Object[] {
												tradeVo.getRef().toString(),
												this.describeBuySell(tradeVo
														.getBs()),
												tradeVo.getLot().toString(),
												tradeVo.getCont(),
												tradeVo.getPce().toString(),
												tradeVo.getClosePosRef()
														.toString() },
										this.locale));
			}
		}
		// If open a position
		else {
			// If open a position by an order
			if (this.hasOrderRef(tradeVo)) {
				notificationVo
						.setMessage(this.messageSource
								.getMessage(
										"journal.trade.open.position.by.order",
										new Object[] {
												tradeVo.getRef().toString(),
												this.describeBuySell(tradeVo
														.getBs()),
												tradeVo.getLot().toString(),
												tradeVo.getCont(),
												tradeVo.getPce().toString(),
												tradeVo.getOrderRef()
														.toString() },
										this.locale));
			}
			// Open a position without an order
			else {
				notificationVo
						.setMessage(this.messageSource
								.getMessage(
										"journal.trade.open.position",
										new Object[] {
												tradeVo.getRef().toString(),
												this.describeBuySell(tradeVo
														.getBs()),
												tradeVo.getLot().toString(),
												tradeVo.getCont(),
												tradeVo.getPce().toString() },
										this.locale));
			}
		}
		// The operType received by this callback is not used; every trade notification is added
		// with "ADD".
		this.addNotification(notificationVo, "ADD");
	}

	@Override
	public synchronized void onOrderChanged(OrderVo orderVo, String operType) {
		// Same gate as for trades: nothing is built or played until notifications are enabled.
		if (!this.notificationsEnabled || orderVo == null) {
			return;
		}
		// Played before the hit check, but isOrderExecuted needs status "A" while isHit needs "N",
		// so an order that returns at the next check never makes a sound.
		this.playOrderSound(orderVo);
		boolean handled = false;
		log.debug("----- >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// An order with status "N" returns here and produces no notification at all.
		if (this.isHit(null, orderVo)) {
			return;
		}
		// Pending
		if (this.isPending(orderVo)) {
			// Pending uses a null position, so createOrderNotification gives it status "OP"
			// whatever the order type.
			this.addNotification(this.createOrderNotification(null, orderVo),
					"ADD");
			handled = true;
		}
		// Open position
		if (this.isNewOrder(orderVo) || this.isIfDoneOrder(orderVo)) {
			// Runs for type "N" and "I". The predicates are tested independently, so one event can
			// add several notifications, and each createOrderNotification call re-runs the
			// predicates and keeps the first match. Because type "I" also enters the close block
			// below, a rejected if-done order with openStopRateApt set adds both an OXRO and an
			// OXRC notification.
			if (this.isPlaced(OPEN, orderVo)) {
				this.addNotification(
						this.createOrderNotification(OPEN, orderVo), "ADD");
				handled = true;
			}
			if (this.isProcessing(OPEN, orderVo)) {
				this.addNotification(
						this.createOrderNotification(OPEN, orderVo), "ADD");
				handled = true;
			}
			if (this.isAccepted(OPEN, orderVo)) {
				this.addNotification(
						this.createOrderNotification(OPEN, orderVo), "ADD");
				handled = true;
			}
			if (this.isRejected(OPEN, orderVo)) {
				this.addNotification(
						this.createOrderNotification(OPEN, orderVo), "ADD");
				handled = true;
			}
			if (this.isCancelled(OPEN, orderVo)) {
				this.addNotification(
						this.createOrderNotification(OPEN, orderVo), "ADD");
				handled = true;
			}
		}
		// Close position
		if (this.isCloseOrder(orderVo) || this.isIfDoneOrder(orderVo)) {
			// Runs for type "C" and "I", with CLOSE so the predicates test the close-leg flags and
			// lots.
			if (this.isPlaced(CLOSE, orderVo)) {
				this.addNotification(
						this.createOrderNotification(CLOSE, orderVo), "ADD");
				handled = true;
			}
			if (this.isProcessing(CLOSE, orderVo)) {
				this.addNotification(
						this.createOrderNotification(CLOSE, orderVo), "ADD");
				handled = true;
			}
			if (this.isAccepted(CLOSE, orderVo)) {
				this.addNotification(
						this.createOrderNotification(CLOSE, orderVo), "ADD");
				handled = true;
			}
			if (this.isRejected(CLOSE, orderVo)) {
				this.addNotification(
						this.createOrderNotification(CLOSE, orderVo), "ADD");
				handled = true;
			}
			if (this.isCancelled(CLOSE, orderVo)) {
				this.addNotification(
						this.createOrderNotification(CLOSE, orderVo), "ADD");
				handled = true;
			}
		}
		// When nothing matched, the notification is built with a null position: every position
		// predicate then fails, so the status becomes "O" plus the raw status (status "E" gives
		// "OE") and no message is set.
		if (!handled) {
			this.addNotification(this.createOrderNotification(null, orderVo),
					"ADD");
		}
		log.debug("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< -----");
	}

	@Override
	public void onClientCompanyChanged(ClientCompanyVo vo, String operType) {
		// Client company changes only drive the margin call sound; they never create a
		// notification.
		if (this.notificationsEnabled && vo != null) {
			this.playMarginCallSound(vo);
		}
	}

	/**
	 * Independent of position and type: only status "P" counts.
	 */
	private boolean isPending(OrderVo orderVo) {
		boolean pending = false;
		if ("P".equals(orderVo.getStatus())) {
			pending = true;
		}
		log.debug("     \t Pending               Order #" + orderVo.getRef()
				+ "? " + pending);
		return pending;
	}

	/**
	 * Only status "L" qualifies. For OPEN the order must be type "N" or "I" with neither open apt
	 * flag set; for CLOSE a "C" order needs both close apt flags unset, while an "I" order needs
	 * an open apt flag set and both close flags unset. For example an if-done order with
	 * openStopRateApt true is placed for CLOSE but not for OPEN.
	 */
	private boolean isPlaced(String position, OrderVo orderVo) {
		boolean placed = false;
		if ("L".equals(orderVo.getStatus())) {
			// Open position
			if (OPEN.equals(position)) {
				if ((this.isNewOrder(orderVo) || this.isIfDoneOrder(orderVo))
						&& (!orderVo.getOpenStopRateApt())
						&& (!orderVo.getOpenLimitRateApt())) {
					placed = true;
				}
				// Close position
			} else if (CLOSE.equals(position)) {
				// Close order
				if (this.isCloseOrder(orderVo)) {
					if ((!orderVo.getCloseStopRateApt())
							&& (!orderVo.getCloseLimitRateApt())) {
						placed = true;
					}
					// If-done order
				} else if (this.isIfDoneOrder(orderVo)) {
					// Open stop rate or limit rate has been processed
					if ((orderVo.getOpenStopRateApt() || orderVo
							.getOpenLimitRateApt())
							&&
							// Close stop rate and limit rate not yet processed
							(!orderVo.getCloseStopRateApt())
							&& (!orderVo.getCloseLimitRateApt())) {
						placed = true;
					}
				}
			}
		}
		log.debug(position + "\t Placed                Order #"
				+ orderVo.getRef() + "? " + placed);
		return placed;
	}

	/**
	 * Only status "N" counts; position is used just in the log line.
	 */
	private boolean isHit(String position, OrderVo orderVo) {
		boolean hit = false;
		if ("N".equals(orderVo.getStatus())) {
			hit = true;
		}
		log.debug(position + "\t Hit                   Order #"
				+ orderVo.getRef() + "? " + hit);
		return hit;
	}

	/**
	 * Needs status "A", the order type that matches the position, at least one apt flag for that
	 * leg, and an executed lot of exactly zero. doubleValue() == 0 also accepts 0.00, and a null
	 * lot fails. For example a new order with openStopRateApt true and openExecLot 0 is processing
	 * for OPEN.
	 */
	private boolean isProcessing(String position, OrderVo orderVo) {
		boolean processing = false;
		if ("A".equals(orderVo.getStatus())) {
			// Open position
			if (OPEN.equals(position)) {
				if (this.isNewOrder(orderVo) || this.isIfDoneOrder(orderVo)) {
					BigDecimal openExecLot = orderVo.getOpenExecLot();

					if ((orderVo.getOpenStopRateApt() || orderVo
							.getOpenLimitRateApt())
							&& (openExecLot != null
									&& openExecLot.doubleValue() == 0d)) {
						processing = true;
					}
				}
				// Close position
			} else if (CLOSE.equals(position)) {
				if (this.isCloseOrder(orderVo) || this.isIfDoneOrder(orderVo)) {
					BigDecimal closeExecLot = orderVo.getCloseExecLot();

					if ((orderVo.getCloseStopRateApt() || orderVo
							.getCloseLimitRateApt())
							&& (closeExecLot != null
									&& closeExecLot.doubleValue() == 0d)) {
						processing = true;
					}
				}
			}
		}
		log.debug(position + "\t Processing            Order #"
				+ orderVo.getRef() + "? " + processing);
		return processing;
	}

	/**
	 * Narrows isProcessing to the stop flag of the leg; when both stop and limit flags are set,
	 * this and isProcessingLimitRate are both true and callers test the stop variant first.
	 */
	private boolean isProcessingStopRate(String position, OrderVo orderVo) {
		boolean processing = false;

		if (this.isProcessing(position, orderVo)) {
			// Open position
			if (OPEN.equals(position)) {
				if (orderVo.getOpenStopRateApt()) {
					processing = true;
				}
			} else if (CLOSE.equals(position)) {
				// Close position
				if (orderVo.getCloseStopRateApt()) {
					processing = true;
				}
			}
		}
		log.debug(position + "\t Processing Stop Rate  Order #"
				+ orderVo.getRef() + "? " + processing);
		return processing;
	}

	/**
	 * The limit counterpart of isProcessingStopRate, with the same precondition that isProcessing
	 * holds for the position.
	 */
	private boolean isProcessingLimitRate(String position, OrderVo orderVo) {
		boolean processing = false;

		// Already in processing
		if (this.isProcessing(position, orderVo)) {
			// Open position
			if (OPEN.equals(position)) {
				if (orderVo.getOpenLimitRateApt()) {
					processing = true;
				}
				// Close position
			} else if (CLOSE.equals(position)) {
				if (orderVo.getCloseLimitRateApt()) {
					processing = true;
				}
			}
		}
		log.debug(position + "\t Processing Limit Rate Order #"
				+ orderVo.getRef() + "? " + processing);
		return processing;
	}

	/**
	 * For status "A" or "L" the open leg is accepted when openExecLot is above zero, the close lot
	 * is null or not above zero, and the close leg is not processing. For example status "A",
	 * openExecLot 2 and closeExecLot null give true for OPEN; with closeExecLot 1 it becomes
	 * false.
	 */
	private boolean isAccepted(String position, OrderVo orderVo) {
		boolean accepted = false;

		if ("A".equals(orderVo.getStatus())) {
			// Open position
			if (OPEN.equals(position)) {
				// Not while the close position is being processed
				if (!this.isProcessing(CLOSE, orderVo)) {
					BigDecimal openExecLot = orderVo.getOpenExecLot();
					BigDecimal closeExecLot = orderVo.getCloseExecLot();

					if (openExecLot != null && openExecLot.doubleValue() > 0
							&& (closeExecLot == null || !(closeExecLot
									.doubleValue() > 0))) {
						accepted = true;
					}
				}
				// Close position
			} else if (CLOSE.equals(position)) {
				// The close leg is accepted only under status "A" with a positive closeExecLot; no
				// type check is made here, unlike isProcessing.
				BigDecimal closeExecLot = orderVo.getCloseExecLot();

				if (closeExecLot != null && closeExecLot.doubleValue() > 0) {
					accepted = true;
				}
			}
		} else if ("L".equals(orderVo.getStatus())) {
			// Under status "L" only the open leg can be accepted, using the same lot test as for
			// "A"; CLOSE always falls through to false.
			if (OPEN.equals(position)) {
				// Not while the close position is being processed
				if (!this.isProcessing(CLOSE, orderVo)) {
					BigDecimal openExecLot = orderVo.getOpenExecLot();
					BigDecimal closeExecLot = orderVo.getCloseExecLot();

					if (openExecLot != null && openExecLot.doubleValue() > 0
							&& (closeExecLot == null || !(closeExecLot
									.doubleValue() > 0))) {
						accepted = true;
					}
				}
			}
		}
		log.debug(position + "\t Accepted              Order #"
				+ orderVo.getRef() + "? " + accepted);
		return accepted;
	}

	/**
	 * First requires isAccepted for the position, then the stop apt flag of that leg; status "L"
	 * can only qualify for OPEN, matching isAccepted.
	 */
	private boolean isAcceptedStopRate(String position, OrderVo orderVo) {
		boolean accepted = false;
		if (this.isAccepted(position, orderVo)) {
			if ("A".equals(orderVo.getStatus())) {
				// Open position
				if (OPEN.equals(position)) {
					if (orderVo.getOpenStopRateApt()) {
						accepted = true;
					}
					// Close position
				} else if (CLOSE.equals(position)) {
					if (orderVo.getCloseStopRateApt()) {
						accepted = true;
					}
				}
			} else if ("L".equals(orderVo.getStatus())) {
				// Open position
				if (OPEN.equals(position)) {
					if (orderVo.getOpenStopRateApt()) {
						accepted = true;
					}
				}
			}
		}
		log.debug(position + "\t Accept Stop Rate      Order #"
				+ orderVo.getRef() + "? " + accepted);
		return accepted;
	}

	/**
	 * Mirrors isAcceptedStopRate with the limit apt flags; if both flags are set both methods
	 * return true and callers check the stop variant first.
	 */
	private boolean isAcceptedLimitRate(String position, OrderVo orderVo) {
		boolean accepted = false;
		if (this.isAccepted(position, orderVo)) {
			if ("A".equals(orderVo.getStatus())) {
				// Open position
				if (OPEN.equals(position)) {
					if (orderVo.getOpenLimitRateApt()) {
						accepted = true;
					}
					// Close position
				} else if (CLOSE.equals(position)) {
					if (orderVo.getCloseLimitRateApt()) {
						accepted = true;
					}
				}
			} else if ("L".equals(orderVo.getStatus())) {
				// Open position
				if (OPEN.equals(position)) {
					if (orderVo.getOpenLimitRateApt()) {
						accepted = true;
					}
				}
			}
		}
		log.debug(position + "\t Accept Limit Rate     Order #"
				+ orderVo.getRef() + "? " + accepted);
		return accepted;
	}

	/**
	 * Status "R" is always a rejection for OPEN, whatever the type. For CLOSE a "C" order
	 * qualifies directly, and an "I" order only once one of its open apt flags is set.
	 */
	private boolean isRejected(String position, OrderVo orderVo) {
		boolean rejected = false;
		if ("R".equals(orderVo.getStatus())) {
			if (OPEN.equals(position)) {
				rejected = true;
			} else if (CLOSE.equals(position)) {
				if (this.isCloseOrder(orderVo)) {
					rejected = true;
				} else if (this.isIfDoneOrder(orderVo)
						&& (orderVo.getOpenStopRateApt() || orderVo
								.getOpenLimitRateApt())) {
					rejected = true;
				}
			}
		}
		log.debug(position + "\t Rejected              Order #"
				+ orderVo.getRef() + "? " + rejected);
		return rejected;
	}

	/**
	 * Status "C" only. OPEN needs both open apt flags unset. For CLOSE a "C" order needs both
	 * close flags unset, while an "I" order needs just one open flag set; unlike isPlaced, the
	 * close flags are not checked.
	 */
	private boolean isCancelled(String position, OrderVo orderVo) {
		boolean cancelled = false;

		if ("C".equals(orderVo.getStatus())) {
			// Open position
			if (OPEN.equals(position)) {
				if ((!orderVo.getOpenStopRateApt())
						&& (!orderVo.getOpenLimitRateApt())) {
					cancelled = true;
				}
				// Close position
			} else if (CLOSE.equals(position)) {
				// Close order
				if (this.isCloseOrder(orderVo)) {
					if ((!orderVo.getCloseStopRateApt())
							&& (!orderVo.getCloseLimitRateApt())) {
						cancelled = true;
					}
					// If-done order
				} else if (this.isIfDoneOrder(orderVo)) {
					// Open stop rate or limit rate has been processed
					if ((orderVo.getOpenStopRateApt() || orderVo
							.getOpenLimitRateApt())) {
						cancelled = true;
					}
				}
			}
		}
		log.debug(position + "\t Cancelled             Order #"
				+ orderVo.getRef() + "? " + cancelled);
		return cancelled;
	}

	/**
	 * Type "N"; null or any other type is false because the comparison starts from the constant.
	 */
	private boolean isNewOrder(OrderVo orderVo) {
		boolean isNewOrder = false;
		if ("N".equals(orderVo.getType())) {
			isNewOrder = true;
		}
		return isNewOrder;
	}

	/**
	 * Type "C", used for orders that only have a close leg.
	 */
	private boolean isCloseOrder(OrderVo orderVo) {
		boolean isCloseOrder = false;
		if ("C".equals(orderVo.getType())) {
			isCloseOrder = true;
		}
		return isCloseOrder;
	}

	/**
	 * Type "I", the only type that can pass both the open and the close predicates.
	 */
	private boolean isIfDoneOrder(OrderVo orderVo) {
		boolean isIfDoneOrder = false;
		if ("I".equals(orderVo.getType())) {
			isIfDoneOrder = true;
		}
		return isIfDoneOrder;
	}

	/**
	 * A null or non-positive closePosRef means the trade opened a position, which selects the open
	 * message keys in onTradeChanged.
	 */
	private boolean hasClosePosition(TradeVo tradeVo) {
		boolean hasClosePosition = false;
		if (tradeVo.getClosePosRef() != null
				&& tradeVo.getClosePosRef().longValue() > 0) {
			hasClosePosition = true;
		}
		return hasClosePosition;
	}

	/**
	 * A null or non-positive orderRef selects the message keys without an order reference.
	 */
	private boolean hasOrderRef(TradeVo tradeVo) {
		boolean hasOrderRef = false;
		if (tradeVo.getOrderRef() != null
				&& tradeVo.getOrderRef().longValue() > 0) {
			hasOrderRef = true;
		}
		return hasOrderRef;
	}

	/**
	 * A rate counts as present only when non-null and above zero, so 0 or a negative rate is
	 * treated like a missing one when choosing between oco, stop and limit messages.
	 */
	private boolean hasOpenStopRate(OrderVo orderVo) {
		boolean hasOpenStopRate = false;
		if (orderVo.getOpenStopRate() != null
				&& orderVo.getOpenStopRate().doubleValue() > 0) {
			hasOpenStopRate = true;
		}
		return hasOpenStopRate;
	}

	/**
	 * Same presence rule for the open limit rate.
	 */
	private boolean hasOpenLimitRate(OrderVo orderVo) {
		boolean hasOpenLimitRate = false;
		if (orderVo.getOpenLimitRate() != null
				&& orderVo.getOpenLimitRate().doubleValue() > 0) {
			hasOpenLimitRate = true;
		}
		return hasOpenLimitRate;
	}

	/**
	 * Same presence rule for the close stop rate, used for close orders and the second leg of
	 * if-done orders.
	 */
	private boolean hasCloseStopRate(OrderVo orderVo) {
		boolean hasCloseStopRate = false;
		if (orderVo.getCloseStopRate() != null
				&& orderVo.getCloseStopRate().doubleValue() > 0) {
			hasCloseStopRate = true;
		}
		return hasCloseStopRate;
	}

	/**
	 * Same presence rule for the close limit rate.
	 */
	private boolean hasCloseLimitRate(OrderVo orderVo) {
		boolean hasCloseLimitRate = false;
		if (orderVo.getCloseLimitRate() != null
				&& orderVo.getCloseLimitRate().doubleValue() > 0) {
			hasCloseLimitRate = true;
		}
		return hasCloseLimitRate;
	}

	/* Describe methods */
	private String describeBuySell(String bs) {
		// "B" and "S" map to their localized labels; any other value, null included, gives an
		// empty string, so the message still formats.
		String buySell = "";
		if ("B".equals(bs)) {
			buySell = this.messageSource.getMessage("code.common.B",
					this.locale);
		} else if ("S".equals(bs)) {
			buySell = this.messageSource
					.getMessage("code.common.S", this.locale);
		}
		return buySell;
	}

	/**
	 * Swaps the sides: "S" yields the code.common.B label and "B" the S label. If-done messages
	 * use it for the close leg, which trades against the opening side.
	 */
	private String describeSellBuy(String bs) {
		String sellBuy = "";
		if ("S".equals(bs)) {
			sellBuy = this.messageSource
					.getMessage("code.common.B", this.locale);
		} else if ("B".equals(bs)) {
			sellBuy = this.messageSource
					.getMessage("code.common.S", this.locale);
		}
		return sellBuy;
	}

	/* Notification building methods */
	private NotificationVo createOrderNotification(String position,
			OrderVo orderVo) {
		// Builds one order notification for a given position. The status comes from a fixed
		// precedence: pending, placed, processing, accepted, rejected, cancelled, else "O" plus
		// the raw status. Pending is tested without a position, so it wins for any position; with
		// a null position every other predicate fails and only "OP" or the raw fallback can
		// result.
		NotificationVo notificationVo = new NotificationVo();
		notificationVo.setTime(orderVo.getLastUdt());
		notificationVo.setCltCode(orderVo.getCltCode());
		notificationVo.setType("O");
		// getRef, getLot, the rates and exec lots are turned into strings below, so any of them
		// that a chosen branch uses must be non-null.
		notificationVo.setRef(orderVo.getRef().toString());
		notificationVo.setReturnCode(orderVo.getRtnCode());
		notificationVo.setInputMethod(orderVo.getInMtd());
		if (this.isPending(orderVo)) {
			notificationVo.setStatus("OP");
		} else if (this.isPlaced(position, orderVo)) {
			notificationVo.setStatus("OL");
		} else if (this.isProcessing(position, orderVo)) {
			// Open position
			if (OPEN.equals(position)) {
				notificationVo.setStatus("OXPO");
				// Close position
			} else if (CLOSE.equals(position)) {
				notificationVo.setStatus("OXPC");
			}
		} else if (this.isAccepted(position, orderVo)) {
			// Open position
			if (OPEN.equals(position)) {
				notificationVo.setStatus("OXAO");
				// Close position
			} else if (CLOSE.equals(position)) {
				notificationVo.setStatus("OXAC");
			}
		} else if (this.isRejected(position, orderVo)) {
			// Open position
			if (OPEN.equals(position)) {
				notificationVo.setStatus("OXRO");
				// Close position
			} else if (CLOSE.equals(position)) {
				notificationVo.setStatus("OXRC");
			}
		} else if (this.isCancelled(position, orderVo)) {
			// Open position
			if (OPEN.equals(position)) {
				notificationVo.setStatus("OXCO");
				// Close position
			} else if (CLOSE.equals(position)) {
				notificationVo.setStatus("OXCC");
			}
		} else {
			// Reached when no predicate matches, for example an order in status "E", which becomes
			// "OE".
			notificationVo.setStatus("O" + orderVo.getStatus());
		}
		// Add description
		this.describeType(notificationVo);
		// Descriptions are derived from the status just chosen; the message is picked afterwards
		// by order type and the same predicates, and when no branch matches the message stays
		// unset.
		this.describeStatus(notificationVo);
		this.describeReturnCode(notificationVo);
		this.describeInputMethod(notificationVo);
		// If is new order
		if (this.isNewOrder(orderVo)) {
			// For pending, placed, rejected or cancelled new orders the message follows the
			// configured open rates: both present gives the oco key with stop then limit,
			// otherwise the stop or the limit key; with neither rate present no message is set.
			// For example stop 1.2 and limit 0 give journal.order.new.stop.
			if (this.isPending(orderVo) || this.isPlaced(position, orderVo)
					|| this.isRejected(position, orderVo)
					|| this.isCancelled(position, orderVo)) {
				// If both stop rate and limit rate existed
				if (this.hasOpenStopRate(orderVo)
						&& this.hasOpenLimitRate(orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.new.oco",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getOpenStopRate()
															.toString(),
													orderVo.getOpenLimitRate()
															.toString() },
											this.locale));
					// ONLY STOP RATE
				} else if (this.hasOpenStopRate(orderVo)) {
					notificationVo.setMessage(this.messageSource.getMessage(
							"journal.order.new.stop", new Object[] {
									orderVo.getRef().toString(),
									this.describeBuySell(orderVo.getBs()),
									orderVo.getLot().toString(),
									orderVo.getCont(),
									orderVo.getOpenStopRate().toString() },
							this.locale));
					// ONLY LIMIT RATE
				} else if (this.hasOpenLimitRate(orderVo)) {
					notificationVo.setMessage(this.messageSource.getMessage(
							"journal.order.new.limit", new Object[] {
									orderVo.getRef().toString(),
									this.describeBuySell(orderVo.getBs()),
									orderVo.getLot().toString(),
									orderVo.getCont(),
									orderVo.getOpenLimitRate().toString() },
							this.locale));
				}
			} else if (this.isProcessing(position, orderVo)) {
				// Stop rate has been processed
				if (this.isProcessingStopRate(position, orderVo)) {
					// While processing, the message reports the full order lot and the rate whose
					// apt flag is set, the stop rate taking precedence.
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.new.stop",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getOpenStopRate()
															.toString() },
											this.locale));
					// Limit rate has been processed
				} else if (this.isProcessingLimitRate(position, orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.new.limit",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getOpenLimitRate()
															.toString() },
											this.locale));
				}
			} else if (this.isAccepted(position, orderVo)) {
				// Stop rate has been accepted
				if (this.isAcceptedStopRate(position, orderVo)) {
					// Accepted messages report openExecLot instead of the order lot, so an order
					// of lot 5 with 3 executed shows 3.
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.new.stop",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getOpenExecLot()
															.toString(),
													orderVo.getCont(),
													orderVo.getOpenStopRate()
															.toString() },
											this.locale));
					// Limit rate has been accepted
				} else if (this.isAcceptedLimitRate(position, orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.new.limit",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getOpenExecLot()
															.toString(),
													orderVo.getCont(),
													orderVo.getOpenLimitRate()
															.toString() },
											this.locale));
				}
			}
			// If is close order
		} else if (this.isCloseOrder(orderVo)) {
			// Same scheme as new orders, but driven by the close stop and close limit rates and
			// the close message keys.
			if (this.isPending(orderVo) || this.isPlaced(position, orderVo)
					|| this.isRejected(position, orderVo)
					|| this.isCancelled(position, orderVo)) {
				// If both stop rate and limit rate existed
				if (this.hasCloseStopRate(orderVo)
						&& this.hasCloseLimitRate(orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.close.oco",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getCloseStopRate()
															.toString(),
													orderVo.getCloseLimitRate()
															.toString() },
											this.locale));
					// ONLY STOP RATE
				} else if (this.hasCloseStopRate(orderVo)) {
					notificationVo.setMessage(this.messageSource.getMessage(
							"journal.order.close.stop", new Object[] {
									orderVo.getRef().toString(),
									this.describeBuySell(orderVo.getBs()),
									orderVo.getLot().toString(),
									orderVo.getCont(),
									orderVo.getCloseStopRate().toString() },
							this.locale));
					// ONLY LIMIT RATE
				} else if (this.hasCloseLimitRate(orderVo)) {
					notificationVo.setMessage(this.messageSource.getMessage(
							"journal.order.close.limit", new Object[] {
									orderVo.getRef().toString(),
									this.describeBuySell(orderVo.getBs()),
									orderVo.getLot().toString(),
									orderVo.getCont(),
									orderVo.getCloseLimitRate().toString() },
							this.locale));
				}
			} else if (this.isProcessing(position, orderVo)) {
				// Stop rate has been processed
				if (this.isProcessingStopRate(position, orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.close.stop",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getCloseStopRate()
															.toString() },
											this.locale));
					// Limit rate has been processed
				} else if (this.isProcessingLimitRate(position, orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.close.limit",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getCloseLimitRate()
															.toString() },
											this.locale));
				}
			} else if (this.isAccepted(position, orderVo)) {
				// Stop rate has been accepted
				if (this.isAcceptedStopRate(position, orderVo)) {
					// Accepted close orders report closeExecLot, the amount executed on the close
					// leg.
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.close.stop",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getCloseExecLot()
															.toString(),
													orderVo.getCont(),
													orderVo.getCloseStopRate()
															.toString() },
											this.locale));
					// Limit rate has been accepted
				} else if (this.isAcceptedLimitRate(position, orderVo)) {
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.close.limit",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeBuySell(orderVo
															.getBs()),
													orderVo.getCloseExecLot()
															.toString(),
													orderVo.getCont(),
													orderVo.getCloseLimitRate()
															.toString() },
											this.locale));
				}
			}
			// If if-done order
		} else if (this.isIfDoneOrder(orderVo)) {
			// Covers a pending if-done order or one placed, rejected or cancelled on the open leg.
			// The opening rate comes from the open stop rate when present, otherwise the open
			// limit rate, and the close-leg rates then pick the oco, stop or limit key. With no
			// positive close rate no message is set.
			if (this.isPending(orderVo)
					|| ((this.isPlaced(position, orderVo)
							|| this.isRejected(position, orderVo) || this
								.isCancelled(position, orderVo)) && OPEN
							.equals(position))) {
				// 1. Pending order
				// 2. New open placed/rejected/cancelled order
				// Open by stop rate
				if (this.hasOpenStopRate(orderVo)) {
					if (this.hasCloseStopRate(orderVo)
							&& this.hasCloseLimitRate(orderVo)) {
						// Arguments run: ref, opening side, lot, contract, opening rate, closing
						// side via describeSellBuy, then the close stop and close limit rates.
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.oco",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenStopRate()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseStopRate()
																.toString(),
														orderVo.getCloseLimitRate()
																.toString() },
												this.locale));
					} else if (this.hasCloseStopRate(orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.stop",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenStopRate()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseStopRate()
																.toString() },
												this.locale));
					} else if (this.hasCloseLimitRate(orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.limit",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenStopRate()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseLimitRate()
																.toString() },
												this.locale));
					}
				} else
				// Open by limit rate
				if (this.hasOpenLimitRate(orderVo)) {
					// If next order stop rate and limit rate are both filled
					if (this.hasCloseStopRate(orderVo)
							&& this.hasCloseLimitRate(orderVo)) {
						// Same three keys as the stop branch, with the open limit rate as the
						// opening rate; it is reached only when no positive open stop rate exists.
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.oco",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenLimitRate()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseStopRate()
																.toString(),
														orderVo.getCloseLimitRate()
																.toString() },
												this.locale));
					} else if (this.hasCloseStopRate(orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.stop",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenLimitRate()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseStopRate()
																.toString() },
												this.locale));
					} else if (this.hasCloseLimitRate(orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.limit",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenLimitRate()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseLimitRate()
																.toString() },
												this.locale));
					}
				}
			} else if ((this.isPlaced(position, orderVo)
					|| this.isRejected(position, orderVo) || this.isCancelled(
						position, orderVo)) && CLOSE.equals(position)) {
				// New close placed/rejected/cancelled order
				// If both stop rate and limit rate existed
				if (this.hasCloseStopRate(orderVo)
						&& this.hasCloseLimitRate(orderVo)) {
					// The close leg of an if-done order placed, rejected or cancelled on its own;
					// the side shown is the closing side from describeSellBuy and only the close
					// rates appear.
					notificationVo
							.setMessage(this.messageSource
									.getMessage(
											"journal.order.if.done.place.close.oco",
											new Object[] {
													orderVo.getRef().toString(),
													this.describeSellBuy(orderVo
															.getBs()),
													orderVo.getLot().toString(),
													orderVo.getCont(),
													orderVo.getCloseStopRate()
															.toString(),
													orderVo.getCloseLimitRate()
															.toString() },
											this.locale));
					// ONLY STOP RATE
				} else if (this.hasCloseStopRate(orderVo)) {
					notificationVo.setMessage(this.messageSource.getMessage(
							"journal.order.if.done.place.close.stop",
							new Object[] {
									orderVo.getRef().toString(),
									this.describeSellBuy(orderVo.getBs()),
									orderVo.getLot().toString(),
									orderVo.getCont(),
									orderVo.getCloseStopRate().toString() },
							this.locale));
					// ONLY LIMIT RATE
				} else if (this.hasCloseLimitRate(orderVo)) {
					notificationVo.setMessage(this.messageSource.getMessage(
							"journal.order.if.done.place.close.limit",
							new Object[] {
									orderVo.getRef().toString(),
									this.describeSellBuy(orderVo.getBs()),
									orderVo.getLot().toString(),
									orderVo.getCont(),
									orderVo.getCloseLimitRate().toString() },
							this.locale));
				}
			} else if (this.isProcessing(position, orderVo)) {
				// New open process order
				if (OPEN.equals(position)) {
					// Open stop rate has been processed
					if (this.isProcessingStopRate(position, orderVo)) {
						// Processing on the open leg uses the accept.open key with the full lot
						// and the rate whose open apt flag is set, stop first.
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.open",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenStopRate()
																.toString() },
												this.locale));
						// Open limit rate has been processed
					} else if (this.isProcessingLimitRate(position, orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.open",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenLimitRate()
																.toString() },
												this.locale));
					}
					// New close process order
				} else if (CLOSE.equals(position)) {
					// Close stop rate has been processed
					if (this.isProcessingStopRate(position, orderVo)) {
						// Processing on the close leg reports the closing side and the close rate
						// whose apt flag is set, stop first.
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.close",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getCloseStopRate()
																.toString() },
												this.locale));
						// Close limit rate has been processed
					} else if (this.isProcessingLimitRate(position, orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.close",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getCloseLimitRate()
																.toString() },
												this.locale));
					}
				}
			} else if (this.isAccepted(position, orderVo)) {
				// New open accepted order
				if (OPEN.equals(position)) {
					// Open stop rate has been accepted
					if (this.isAcceptedStopRate(position, orderVo)) {
						// Accepted on the open leg, so the executed open lot replaces the order
						// lot in the message.
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.open",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getOpenExecLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenStopRate()
																.toString() },
												this.locale));
						// Open limit rate has been accepted
					} else if (this.isAcceptedLimitRate(position, orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.open",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeBuySell(orderVo
																.getBs()),
														orderVo.getOpenExecLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getOpenLimitRate()
																.toString() },
												this.locale));
					}
					// New close accepted order
				} else if (CLOSE.equals(position)) {
					// Close stop rate has been accepted
					if (this.isAcceptedStopRate(position, orderVo)) {
						// Accepted on the close leg, reporting closeExecLot with the close stop or
						// limit rate.
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.close",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseExecLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getCloseStopRate()
																.toString() },
												this.locale));
						// Close limit rate has been accepted
					} else if (this.isAcceptedLimitRate(position, orderVo)) {
						notificationVo
								.setMessage(this.messageSource
										.getMessage(
												"journal.order.if.done.accept.close",
												new Object[] {
														orderVo.getRef()
																.toString(),
														this.describeSellBuy(orderVo
																.getBs()),
														orderVo.getCloseExecLot()
																.toString(),
														orderVo.getCont(),
														orderVo.getCloseLimitRate()
																.toString() },
												this.locale));
					}
				}
			}
		}
		log.debug("XXX " + notificationVo);
		return notificationVo;
	}

	/**
	 * Only types "O" and "T" get a description; any other type leaves it null.
	 */
	private void describeType(NotificationVo notificationVo) {
		String typeDescription = null;
		String type = notificationVo.getType();

		if ("O".equals(type)) {
			typeDescription = this.messageSource.getMessage(
					"code.notification.type.O", this.locale);
		} else if ("T".equals(type)) {
			typeDescription = this.messageSource.getMessage(
					"code.notification.type.T", this.locale);
		}
		notificationVo.setTypeDescription(typeDescription);
	}

	/**
	 * Maps each status built by this class to a message key; "TP", "TA" and "TD" all share
	 * code.trade.status.P. Statuses outside the list, such as a raw fallback "OA", leave the
	 * description null.
	 */
	private void describeStatus(NotificationVo notificationVo) {
		String statusDescription = null;
		String status = notificationVo.getStatus();

		if ("TC".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.trade.status.C", this.locale);
		} else if ("TE".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.trade.status.E", this.locale);
		} else if ("TP".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.trade.status.P", this.locale);
		} else if ("TA".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.trade.status.P", this.locale);
		} else if ("TD".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.trade.status.P", this.locale);
		} else if ("TR".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.trade.status.R", this.locale);
		} else if ("OE".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.E", this.locale);
		} else if ("ON".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.N", this.locale);
		} else if ("OP".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.P", this.locale);
		} else if ("OL".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.L", this.locale);
		} else if ("OXPO".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XPO", this.locale);
		} else if ("OXPC".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XPC", this.locale);
		} else if ("OXAO".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XAO", this.locale);
		} else if ("OXAC".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XAC", this.locale);
		} else if ("OXRO".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XRO", this.locale);
		} else if ("OXRC".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XRC", this.locale);
		} else if ("OXCO".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XCO", this.locale);
		} else if ("OXCC".equals(status)) {
			statusDescription = this.messageSource.getMessage(
					"code.order.status.XCC", this.locale);
		}
		notificationVo.setStatusDescription(statusDescription);
	}

	private void describeReturnCode(NotificationVo notificationVo) {
		String returnCodeDescription = null;
		Short returnCode = notificationVo.getReturnCode();
		// A zero return code leaves the description null. Otherwise the describer's text is used
		// when it knows the code, else code.remark.fail formatted with the number, so code 5
		// without a describer entry yields that message with "5". The code must be non-null
		// because shortValue() is called on it.
		if (returnCode.shortValue() != 0) {
			if (this.returnCodeDescriber.hasDescription(returnCode)) {
				returnCodeDescription = this.returnCodeDescriber.describe(
						this.locale, returnCode);
			} else {
				returnCodeDescription = this.messageSource.getMessage(
						"code.remark.fail", new Object[] { returnCode
								.toString() }, this.locale);
			}
		}
		notificationVo.setReturnCodeDescription(returnCodeDescription);
	}

	private void describeInputMethod(NotificationVo notificationVo) {
		String inputMethod = notificationVo.getInputMethod();
		// Passes the raw input method, possibly null, straight to the describer; how null is
		// handled is up to the describer.
		notificationVo.setInputMethodDescription(this.inputMethodDescriber
				.describe(this.locale, inputMethod));
	}

	@Override
	public void onLocaleChanged(Locale locale) {
		// Affects only notifications built afterwards; texts already dispatched keep the locale
		// they were built with.
		this.locale = locale;
	}

	/* Sound methods */
	private void playTradeSound(TradeVo tradeVo) {
		// Plays only when a player is set, the trade status is "E" and the trade sound setting is
		// on.
		if (this.soundPlayer != null && this.shouldPlayTradeSound(tradeVo)) {
			this.soundPlayer.playTradeExecuted();
		}
	}

	private boolean shouldPlayTradeSound(TradeVo tradeVo) {
		// The status test comes first, so the session settings are read only for executed trades.
		return this.isExecutedTrade(tradeVo) && this.isTradeSoundEnabled();
	}

	private boolean isExecutedTrade(TradeVo tradeVo) {
		return "E".equals(tradeVo.getStatus());
	}

	private boolean isTradeSoundEnabled() {
		// Read on each call, so toggling the setting takes effect on the next trade without
		// re-registration.
		return this.session.getSettings().getSoundSetting()
				.isTradeExecutedEnabled();
	}

	private void playOrderSound(OrderVo orderVo) {
		// Same pattern as trades: player present, order judged executed, and the order sound
		// setting enabled.
		if (this.soundPlayer != null && this.shouldPlayOrderSound(orderVo)) {
			this.soundPlayer.playOrderAccepted();
		}
	}

	private boolean shouldPlayOrderSound(OrderVo orderVo) {
		return this.isOrderExecuted(orderVo) && this.isOrderSoundEnabled();
	}

	private boolean isOrderExecuted(OrderVo orderVo) {
		// Only status "A" can count as executed; the lot that must be positive depends on the
		// type: open lot for "N", close lot for "C", and for "I" the hit type picks the leg.
		boolean orderExecuted = false;
		if ("A".equals(orderVo.getStatus())) {
			String orderType = orderVo.getType();
			if ("N".equals(orderType)) {
				BigDecimal openExecLot = orderVo.getOpenExecLot();
				orderExecuted = (openExecLot != null && openExecLot
						.doubleValue() > 0d);
			} else if ("C".equals(orderType)) {
				BigDecimal closeExecLot = orderVo.getCloseExecLot();
				orderExecuted = (closeExecLot != null && closeExecLot
						.doubleValue() > 0d);
			} else if ("I".equals(orderType)) {
				String hitType = orderVo.getHitType();
				// "OL" or "OS" test the open lot and "CL" or "CS" the close lot; any other hit
				// type leaves the result false. For example hitType "CS" with closeExecLot 2
				// returns true.
				if ("OL".equals(hitType) || "OS".equals(hitType)) {
					BigDecimal openExecLot = orderVo.getOpenExecLot();
					orderExecuted = (openExecLot != null && openExecLot
							.doubleValue() > 0d);
				}

				if ("CL".equals(hitType) || "CS".equals(hitType)) {
					BigDecimal closeExecLot = orderVo.getCloseExecLot();
					orderExecuted = (closeExecLot != null && closeExecLot
							.doubleValue() > 0d);
				}
			} else {
				this.log.error("Not handled order type [" + orderType + "]");
			}
		}
		return orderExecuted;
	}

	private boolean isOrderSoundEnabled() {
		return this.session.getSettings().getSoundSetting()
				.isOrderAcceptedEnabled();
	}

	private void playMarginCallSound(ClientCompanyVo clientCompanyVo) {
		if (this.soundPlayer != null
				&& this.shouldPlayMarginCallSound(clientCompanyVo)) {
			this.soundPlayer.playMarginCall();
		}
	}

	private boolean shouldPlayMarginCallSound(ClientCompanyVo clientCompanyVo) {
		// The margin comparison runs before the setting is read, so settings are consulted only
		// for accounts below the main margin.
		return this.isBelowMainMargin(clientCompanyVo)
				&& this.isMarginCallSoundEnabled();
	}

	private boolean isBelowMainMargin(ClientCompanyVo clientCompanyVo) {
		BigDecimal equity = clientCompanyVo.getEquity();
		BigDecimal mainMar = clientCompanyVo.getMainMar();

		// compareTo ignores scale, so 1000 and 1000.00 are equal and not below; equity 900 against
		// a main margin of 1000 gives true, and a null on either side gives false.
		return equity != null && mainMar != null
				&& equity.compareTo(mainMar) < 0;
	}

	private boolean isMarginCallSoundEnabled() {
		// Like the other sound settings, this is read from the session on every client company
		// change.
		return this.session.getSettings().getSoundSetting()
				.isMarginCallEnabled();
	}
}
