package com.evdatia.rinex.fo.server.gw;

import com.evdatia.rinex.fo.common.arithmetic.InterestCalculator;
import com.evdatia.rinex.fo.common.arithmetic.PlCalculator;
import com.evdatia.rinex.fo.common.arithmetic.QuoteUtil;
import com.evdatia.rinex.fo.common.cache.AccountMappingService;
import com.evdatia.rinex.fo.common.cache.ClientBalanceCache;
import com.evdatia.rinex.fo.common.cache.ClientCache;
import com.evdatia.rinex.fo.common.cache.ConfigService;
import com.evdatia.rinex.fo.common.cache.ContractCache;
import com.evdatia.rinex.fo.common.cache.MarginStore;
import com.evdatia.rinex.fo.common.cache.PositionService;
import com.evdatia.rinex.fo.common.cache.RateCache;
import com.evdatia.rinex.fo.common.cache.SpreadStorage;
import com.evdatia.rinex.fo.common.check.trade.TradeRuleChecker;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SystemParamVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;
import com.evdatia.rinex.fo.common.msg.quotation.QuoteMsg;
import com.evdatia.rinex.fo.common.msg.quote.QuoteConfigMsg;
import com.evdatia.rinex.fo.common.msg.trade.CtTradeAddReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.MarginOutMsg;
import com.evdatia.rinex.fo.common.msg.trade.MarginOutReqMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderAddMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.OrderModifyMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteCancelRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteModeRespMsg;
import com.evdatia.rinex.fo.common.msg.trade.QuoteResponseMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeAddBatchMsg;
import com.evdatia.rinex.fo.common.msg.trade.TradeCodeReplyMsg;
import com.evdatia.rinex.fo.common.portfolio.PortfolioStorage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Stand-in for the trading gateway's dealing (outside server): answers the sessions' quote, trade, batch trade, order
 * and margin-out requests from what they are sent and the live data of {@link GatewayData}, and at each tick of the
 * rates fills the stop and limit orders reached, settles the binary options expired and approves the margin-out
 * requests waiting. The common library's rules decide, on its stores filled with the data as they are: the lot
 * limits and the withdrawable amount (TradeRuleChecker), the free margin (PortfolioStorage), a client's price for a
 * side (QuoteUtil, InterestCalculator), the profit or loss of a close (PlCalculator) and an option's payout
 * (InterestCalculator).
 */
final class GatewayDealing {

	private static final short CURRENCY = 1003;
	private static final short CONTRACT = 1004;
	private static final short MARGIN = 1005;
	private static final short SPREAD = 1006;
	private static final short CLIENT = 1100;
	private static final short BALANCE = 1101;
	private static final short RATE = 1200;
	private static final short TRADE = 1300;
	private static final short ORDER = 1301;
	private static final short LIQUIDATION = 1302;
	private static final short POSITION = 1304;
	private static final short OPTION = 1305;
	private static final short MARGIN_OUT = 1308;

	/** Refusal of a trade that the client's free margin does not take (the station's code.prompt.315). */
	private static final short MARGIN_SHORT = 315;

	/** Seconds a margin-out request waits before the gateway decides on it. */
	private static final long APPROVAL_SECONDS = 3;

	/** The trade rules of the common library that the dealing asks. */
	private static final class Checks extends TradeRuleChecker {
		short lot(final BigDecimal lot, final SpreadVo spread) {
			return checkPriceRange(lot, spread.getMinLot(), spread.getMaxLot());
		}

		short withdrawal(final String coCode, final String cltCode, final BigDecimal amount) {
			return checkWithdrawable(coCode, cltCode, amount.negate(), Boolean.FALSE);
		}
	}

	private final Checks checks = new Checks();
	private final GatewayData data;
	private final GatewayServer server;
	private final String co;

	GatewayDealing(final GatewayData data, final GatewayServer server) {
		this.data = data;
		this.server = server;
		this.co = data.getCompany();
	}

	/** The client's quote mode: A, its price from the rate; M, the dealer quotes the client's bid and ask. */
	synchronized void quote(final GatewayServer.Session session, final QuoteResponseMsg request) throws Exception {
		loadRules();
		final ClientLink.ClientVo2 client = ClientCache.getInstance().getClient(co, request.getCltCode());
		final ClientLink.ContractVo2 contract = ContractCache.getInstance().get(co, request.getCont());
		session.send(new QuoteModeRespMsg(co, request.getUserCode(), request.getUserType(), request.getCltCode(),
				request.getCont(), client.getNegMode(), Short.valueOf((short) 0)));
		if ("M".equals(client.getNegMode())) {
			final ClientLink.RateVo2 rate = RateCache.getInstance().getRate(co, contract.getRateCode());
			final ClientLink.RateVo2 quoted = QuoteUtil.applySpread(rate, spread(client, contract));
			final String ref = data.nextRef().toString();
			session.send(new QuoteMsg(co, request.getUserCode(), request.getUserType(), request.getCltCode(),
					request.getCont(), quoted.getBid(), quoted.getAsk(), data.getDealer(), ref));
			session.send(new QuoteConfigMsg(co, request.getUserCode(), request.getUserType(), request.getCltCode(),
					request.getCont(), data.getDealer(), ref, contract.getRateCode(), request.getBs(), request.getAmt(),
					request.getAccept(), quoted.getBid().subtract(rate.getBid()),
					quoted.getAsk().subtract(quoted.getBid()), "I"));
		}
	}

	void cancelQuote(final GatewayServer.Session session, final QuoteCancelMsg request) {
		session.send(new QuoteCancelRespMsg(co, request.getUserCode(), request.getUserType(), request.getCltCode(),
				request.getCont(), Short.valueOf((short) 0)));
	}

	/** A trade of the user: a binary option when it names its payout rate, else a trade at the market. */
	synchronized void trade(final String user, final CtTradeAddReqMsg request) throws Exception {
		if (request.getQuoteRate() != null) {
			option(user, request);
		} else {
			deal(user, request.getCltCode(), request.getCont(), request.getBs(), request.getLot(), request.getIsNew(),
					request.getPosRefs(), request.getPosLots(), null);
		}
	}

	/** A trade for each member of the batch, then the batch's answer: the first refusal's code, else 0 (done). */
	synchronized void tradeBatch(final GatewayServer.Session session, final String user, final TradeAddBatchMsg batch)
			throws Exception {
		short rtn = 0;
		for (int i = 0; i < batch.getCltCode().length; i++) {
			final short code = deal(user, batch.getCltCode()[i], batch.getCurrency()[i], batch.getBs()[i],
					batch.getLot()[i], batch.getIsNew()[i], null, null, null).getRtnCode().shortValue();
			rtn = rtn != 0 ? rtn : code;
		}
		session.send(new TradeCodeReplyMsg(co, batch.getUserCode(), batch.getUserType(),
				new TradeCodeReplyMsg.Body(Short.valueOf(rtn))));
	}

	/**
	 * Deals a trade of the client: refused (status R) when its lot is outside the client's limits of the contract or
	 * the client's free margin does not take it, else done at the price given or the client's market price for its
	 * side, closing the positions named (a trade that is not new and names none: the client's oldest of the other
	 * side) and opening a position with the lot left. Sends the trade, the positions, the liquidations and the balance.
	 */
	private TradeVo deal(final String user, final String cltCode, final String cont, final String bs,
			final BigDecimal lot, final Boolean isNew, final Long[] posRefs, final BigDecimal[] posLots,
			final BigDecimal price) throws Exception {
		loadRules();
		final ClientLink.ClientVo2 client = ClientCache.getInstance().getClient(co, cltCode);
		final ClientLink.ContractVo2 contract = ContractCache.getInstance().get(co, cont);
		final Date now = new Date();
		final BigDecimal pce = price != null ? price : price(client, contract, bs);
		final TradeVo trade = fill(new TradeVo(), "ref", data.nextRef(), "coCode", co, "cltCode", cltCode, "aeCode",
				client.getAeCode(), "cont", cont, "bs", bs, "lot", lot, "execLot", lot, "pce", pce, "pcePip", pce,
				"dt", now, "valDt", now, "entryDt", now, "execDt", now, "accCcy", client.getCcy(), "accComm",
				BigDecimal.ZERO, "accPipComm", BigDecimal.ZERO, "accCgseFee", BigDecimal.ZERO, "isActive", Boolean.TRUE,
				"isPartial", Boolean.FALSE, "isNoCreditChk", Boolean.FALSE, "crtUsr", user, "quoUsr", data.getDealer(),
				"lastUdt", now, "lastUdtUsr", user);
		final List<OpenPositionVo> closing = new ArrayList<OpenPositionVo>();
		final List<BigDecimal> lots = new ArrayList<BigDecimal>();
		for (int i = 0; posRefs != null && i < posRefs.length; i++) {
			final Object held = data.find(POSITION, "ref", posRefs[i]);
			if (held != null) {
				closing.add((OpenPositionVo) held);
				lots.add(posLots[i]);
			}
		}
		if (posRefs == null && Boolean.FALSE.equals(isNew)) {
			for (final Object record : data.list(POSITION)) {
				final OpenPositionVo held = (OpenPositionVo) record;
				if (cltCode.equals(held.getCltCode()) && cont.equals(held.getCont()) && !bs.equals(held.getBs())
						&& held.getExpiryDt() == null) {
					closing.add(held);
					lots.add(held.getLot());
				}
			}
		}
		// a closing trade names the first position it closes; one that closes none opens a position
		fill(trade, "isNew", Boolean.valueOf(closing.isEmpty()), "closePosRef",
				closing.isEmpty() ? null : closing.get(0).getRef());
		short rtn = checks.lot(lot, spread(client, contract));
		if (rtn == 0 && !PortfolioStorage.getInstance().createPortfolio(trade).isMarValid()) {
			rtn = MARGIN_SHORT;
		}
		fill(trade, "rtnCode", Short.valueOf(rtn), "status", rtn == 0 ? "E" : "R");
		data.put(TRADE, trade, "ref");
		if (rtn != 0) {
			server.publish(cltCode, TRADE, trade);
			return trade;
		}
		final List<Object> positions = new ArrayList<Object>();
		final List<Object> liquidations = new ArrayList<Object>();
		BigDecimal left = lot;
		BigDecimal pl = BigDecimal.ZERO;
		for (int i = 0; i < closing.size() && left.signum() > 0; i++) {
			final OpenPositionVo held = closing.get(i);
			final BigDecimal closed = left.min(lots.get(i)).min(held.getLot());
			final BigDecimal closePl = closePl(held, closed, trade.getPce(), client, contract);
			liquidations.add(liquidation(held, trade, closed, closePl, contract));
			pl = pl.add(closePl);
			left = left.subtract(closed);
			held.setLot(held.getLot().subtract(closed));
			held.setLastUdt(now);
			if (held.getLot().signum() == 0) {
				data.remove(POSITION, held);
			}
			positions.add(held);
		}
		if (left.signum() > 0) {
			final OpenPositionVo opened = fill(new OpenPositionVo(), "ref", trade.getRef(), "coCode", co, "cltCode",
					cltCode, "clientName", client.getName(), "aeCode", client.getAeCode(), "cont", cont, "bs", bs, "lot", left, "pce", trade.getPce(),
					"pcePip", trade.getPce(), "dt", now, "valDt", now, "entryDt", now, "execDt", now, "accCcy",
					client.getCcy(), "plCcy", contract.getPlCcy(), "accPlAmt", BigDecimal.ZERO, "accPipComm",
					BigDecimal.ZERO, "accComm", BigDecimal.ZERO, "accInt", BigDecimal.ZERO, "plAmt", BigDecimal.ZERO);
			data.put(POSITION, opened, "ref");
			positions.add(opened);
		}
		server.publish(cltCode, TRADE, trade);
		server.publish(cltCode, POSITION, positions.toArray());
		if (!liquidations.isEmpty()) {
			server.publish(cltCode, LIQUIDATION, liquidations.toArray());
		}
		credit(cltCode, pl, "dayPl");
		return trade;
	}

	/** The liquidation (kept) of the lot of the position closed by the trade, with its profit or loss. */
	private LiquidationVo liquidation(final OpenPositionVo held, final TradeVo trade, final BigDecimal lot,
			final BigDecimal pl, final ClientLink.ContractVo2 contract) {
		final boolean bought = "B".equals(held.getBs());
		final BigDecimal pceBuy = bought ? held.getPce() : trade.getPce();
		final BigDecimal pceSell = bought ? trade.getPce() : held.getPce();
		final LiquidationVo liquidation = fill(new LiquidationVo(), "refBuy", bought ? held.getRef() : trade.getRef(),
				"refSell", bought ? trade.getRef() : held.getRef(), "coCode", co, "cltCode", held.getCltCode(),
				"aeCode", held.getAeCode(), "cont", held.getCont(), "bs", held.getBs(), "lot", lot, "pceBuy", pceBuy,
				"pceSell", pceSell, "pceBuyPip", pceBuy, "pceSellPip", pceSell, "contCcy", contract.getContCcy(),
				"contAmt", lot.multiply(BigDecimal.valueOf(contract.getLotSize().longValue())), "plCcy",
				contract.getPlCcy(), "plAmt", pl, "accCcy", trade.getAccCcy(), "accPlAmt", pl, "accComm",
				BigDecimal.ZERO, "accPipComm", BigDecimal.ZERO, "dt", trade.getDt(), "valDt", trade.getDt(), "entryDt",
				trade.getDt(), "openDt", held.getDt(), "isActive", Boolean.TRUE, "crtUsr", trade.getCrtUsr(), "cp",
				held.getCp(), "payoutLevel", held.getPayoutLevel());
		data.put(LIQUIDATION, liquidation, null);
		return liquidation;
	}

	/** The profit or loss of closing the lot of the position at the price, in the client's currency. */
	private BigDecimal closePl(final OpenPositionVo held, final BigDecimal lot, final BigDecimal price,
			final ClientLink.ClientVo2 client, final ClientLink.ContractVo2 contract) throws Exception {
		final OpenPositionVo closed = new OpenPositionVo();
		BeanUtils.copyProperties(held, closed);
		closed.setLot(lot);
		value(closed, price, price, client, contract);
		return closed.getAccPlAmt();
	}

	/** Values the position at the bid and ask: its floating price, profit or loss and pip commission. */
	private void value(final OpenPositionVo position, final BigDecimal bid, final BigDecimal ask,
			final ClientLink.ClientVo2 client, final ClientLink.ContractVo2 contract) throws Exception {
		final ClientLink.ContractVo2 at = new ClientLink.ContractVo2();
		BeanUtils.copyProperties(contract, at);
		at.setBid(bid);
		at.setAsk(ask);
		final CurrencyVo account = AccountMappingService.getInstance().getCurrency(co, client.getCcy());
		PlCalculator.updatePl(position, at, AccountMappingService.getInstance().getCurrency(co, contract.getPlCcy()),
				account, spread(client, contract), data.getDealer(), PlCalculator.MODE_RAW,
				(short) BigDecimal.ROUND_HALF_UP, account.getSetDps().shortValue());
	}

	/** Adds the amount to the client's balance and to its day's figure (dayPl, dayIn), and sends the balance. */
	private void credit(final String cltCode, final BigDecimal amount, final String dayFigure) {
		final ClientLink.ClientBalance balance = (ClientLink.ClientBalance) data.find(BALANCE, "cltCode", cltCode);
		final BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(balance);
		bean.setPropertyValue(dayFigure, ((BigDecimal) bean.getPropertyValue(dayFigure)).add(amount));
		balance.setAcBal(balance.getAcBal().add(amount));
		server.publish(cltCode, BALANCE, balance);
	}

	/**
	 * A binary option bought on the contract's rate, of the definition whose duration the trade names as its expiry:
	 * its strike the client's market price, its expiry the definition's duration (s, m or h) from now.
	 */
	private void option(final String user, final CtTradeAddReqMsg request) throws Exception {
		loadRules();
		final ClientLink.ClientVo2 client = ClientCache.getInstance().getClient(co, request.getCltCode());
		final ClientLink.ContractVo2 contract = ContractCache.getInstance().get(co, request.getCont());
		ClientLink.BoDefVo definition = null;
		for (final Object record : data.list(OPTION)) {
			final ClientLink.BoDefVo option = (ClientLink.BoDefVo) record;
			definition = option.getRateCode().equals(contract.getRateCode())
					&& option.getDuration().equals(request.getQuoRef()) ? option : definition;
		}
		final String duration = definition.getDuration();
		final long seconds = Long.parseLong(duration.substring(0, duration.length() - 1))
				* (duration.endsWith("h") ? 3600 : duration.endsWith("m") ? 60 : 1);
		final Date now = new Date();
		final TradeVo trade = fill(new TradeVo(), "ref", data.nextRef(), "coCode", co, "cltCode", client.getCltCode(),
				"aeCode", client.getAeCode(), "cont", contract.getCont(), "bs", "B", "lot", request.getLot(), "execLot",
				request.getLot(), "isNew", Boolean.TRUE, "pce", price(client, contract, "B"), "dt", now, "valDt", now,
				"entryDt", now, "execDt", now, "accCcy", client.getCcy(), "accComm", BigDecimal.ZERO, "accPipComm",
				BigDecimal.ZERO, "accCgseFee", BigDecimal.ZERO, "isActive", Boolean.TRUE, "crtUsr", user, "quoUsr",
				data.getDealer(), "rtnCode", Short.valueOf((short) 0), "status", "E", "cp", request.getQuoUsr(),
				"duration", duration, "payoutLevel", definition.getPayoutLevel(), "expiryDt",
				new Date(now.getTime() + seconds * 1000), "lastUdt", now, "lastUdtUsr", user);
		final OpenPositionVo position = new OpenPositionVo();
		BeanUtils.copyProperties(trade, position);
		fill(position, "clientName", client.getName(), "pcePip", trade.getPce(), "plCcy", client.getCcy(), "accPlAmt", BigDecimal.ZERO,
				"accPipComm", BigDecimal.ZERO, "accInt", BigDecimal.ZERO);
		data.put(TRADE, trade, "ref");
		data.put(POSITION, position, "ref");
		server.publish(client.getCltCode(), TRADE, trade);
		server.publish(client.getCltCode(), POSITION, position);
	}

	/**
	 * Settles each binary option expired at the client's market price: its payout (the amount times the payout
	 * level, or the amount back at the strike) less its amount is the profit or loss of its liquidation.
	 */
	private void settleOptions() throws Exception {
		for (final Object record : data.list(POSITION)) {
			final OpenPositionVo held = (OpenPositionVo) record;
			if (held.getExpiryDt() == null || held.getExpiryDt().after(new Date())) {
				continue;
			}
			final ClientLink.ClientVo2 client = ClientCache.getInstance().getClient(co, held.getCltCode());
			final ClientLink.ContractVo2 contract = ContractCache.getInstance().get(co, held.getCont());
			final TradeVo settlement = fill(new TradeVo(), "ref", data.nextRef(), "pce", price(client, contract, "B"),
					"dt", new Date(), "accCcy", client.getCcy(), "crtUsr", data.getDealer());
			final BigDecimal pl = InterestCalculator.computePayoffAmount(held.getPce(), settlement.getPce(),
					held.getPayoutLevel(), held.getLot(), held.getCp(), AccountMappingService.getInstance()
							.getCurrency(co, client.getCcy()).getSetDps().intValue()).subtract(held.getLot());
			final LiquidationVo liquidation = liquidation(held, settlement, held.getLot(), pl, contract);
			held.setLot(BigDecimal.ZERO);
			data.remove(POSITION, held);
			server.publish(held.getCltCode(), POSITION, held);
			server.publish(held.getCltCode(), LIQUIDATION, liquidation);
			credit(held.getCltCode(), pl, "dayPl");
		}
	}

	/** Lists a new order of the user, placed. */
	synchronized void addOrder(final String user, final OrderAddMsg request) {
		final ClientLink.OrderVo2 order = new ClientLink.OrderVo2();
		BeanUtils.copyProperties(request, order);
		final ClientLink.ClientVo2 client = (ClientLink.ClientVo2) data.find(CLIENT, "cltCode", request.getCltCode());
		final Date now = new Date();
		fill(order, "ref", data.nextRef(), "aeCode", client.getAeCode(), "type", request.getOrderType(), "isPartial",
				request.getCloseAll(), "dt", now, "entryDt", now, "crtUsr", user, "lastUdt", now, "openLimitRateApt",
				Boolean.FALSE, "openStopRateApt", Boolean.FALSE, "closeLimitRateApt", Boolean.FALSE,
				"closeStopRateApt", Boolean.FALSE, "openExecLot", BigDecimal.ZERO, "closeExecLot", BigDecimal.ZERO);
		place(order);
	}

	/** Changes the order's type, expiry, rates and trailing stop while it is active. */
	synchronized void modifyOrder(final OrderModifyMsg request) {
		final ClientLink.OrderVo2 order = (ClientLink.OrderVo2) data.find(ORDER, "ref", request.getRef());
		if (order != null && Boolean.TRUE.equals(order.getIsActive())) {
			BeanUtils.copyProperties(request, order);
			fill(order, "type", request.getOrderType(), "lastUdt", new Date());
			place(order);
		}
	}

	synchronized void cancelOrder(final String user, final OrderCancelMsg request) {
		final ClientLink.OrderVo2 order = (ClientLink.OrderVo2) data.find(ORDER, "ref", request.getRef());
		if (order != null && Boolean.TRUE.equals(order.getIsActive())) {
			fill(order, "cnlUsr", user, "cnlTime", new Date());
			end(order, order.getClosePosRef() == null ? "XCO" : "XCC", (short) 0);
		}
	}

	/** Keeps the order active and placed (status L), and sends it. */
	private void place(final ClientLink.OrderVo2 order) {
		fill(order, "isActive", Boolean.TRUE, "rtnCode", Short.valueOf((short) 0), "status", "L");
		data.put(ORDER, order, "ref");
		server.publish(order.getCltCode(), ORDER, order);
	}

	/** Ends the order with the status and code, and sends it. */
	private void end(final ClientLink.OrderVo2 order, final String status, final short rtn) {
		fill(order, "isActive", Boolean.FALSE, "status", status, "rtnCode", Short.valueOf(rtn), "lastUdt", new Date());
		server.publish(order.getCltCode(), ORDER, order);
	}

	/**
	 * Fills each active order whose limit or stop the client's market price has reached, at that rate, marking the
	 * rate applied: a close order (type C, or an if-done order whose open rate was applied) closes its position
	 * (cancelled when the position is gone), on the other side for an if-done order; another opens one. An if-done
	 * order then stays placed as the close order of the position opened; the others end. An order with both rates
	 * (OCO) is filled by the first reached.
	 */
	private void fillOrders() throws Exception {
		for (final Object record : data.list(ORDER)) {
			final ClientLink.OrderVo2 order = (ClientLink.OrderVo2) record;
			if (!Boolean.TRUE.equals(order.getIsActive())) {
				continue;
			}
			final boolean ifDone = "I".equals(order.getType());
			final boolean close = "C".equals(order.getType()) || ifDone && (Boolean.TRUE.equals(
					order.getOpenLimitRateApt()) || Boolean.TRUE.equals(order.getOpenStopRateApt()));
			final String leg = close ? "close" : "open";
			final String bs = close && ifDone ? ("B".equals(order.getBs()) ? "S" : "B") : order.getBs();
			final BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(order);
			final String applied = reached(order, bs, (BigDecimal) bean.getPropertyValue(leg + "LimitRate"),
					(BigDecimal) bean.getPropertyValue(leg + "StopRate"));
			if (applied == null) {
				continue;
			}
			if (close && data.find(POSITION, "ref", order.getClosePosRef()) == null) {
				end(order, "XCC", (short) 0);
				continue;
			}
			final TradeVo trade = deal(order.getCrtUsr(), order.getCltCode(), order.getCont(), bs, order.getLot(),
					Boolean.valueOf(!close), close ? new Long[] { order.getClosePosRef() } : null,
					close ? new BigDecimal[] { order.getLot() } : null,
					(BigDecimal) bean.getPropertyValue(leg + applied));
			final short rtn = trade.getRtnCode().shortValue();
			if (rtn == 0) {
				fill(order, leg + applied + "Apt", Boolean.TRUE, leg + "ExecLot", order.getLot());
			}
			if (rtn == 0 && ifDone && !close) {
				fill(order, "closePosRef", trade.getRef(), "lastUdt", new Date());
				place(order);
			} else {
				end(order, (rtn == 0 ? "XA" : "XR") + (close ? "C" : "O"), rtn);
			}
		}
	}

	/**
	 * Which rate of the order for the side (LimitRate or StopRate) the client's market price has reached: the rate no
	 * longer on its waiting side of the client's bid and ask (the common library's order bands, at no distance).
	 */
	private String reached(final ClientLink.OrderVo2 order, final String bs, final BigDecimal limit,
			final BigDecimal stop) throws Exception {
		final ClientLink.ClientVo2 client = ClientCache.getInstance().getClient(co, order.getCltCode());
		final ClientLink.ContractVo2 contract = ContractCache.getInstance().get(co, order.getCont());
		final ClientLink.RateVo2 rate = QuoteUtil.applySpread(RateCache.getInstance().getRate(co,
				contract.getRateCode()), spread(client, contract));
		if (limit != null && limit.signum() > 0 && !QuoteUtil.isWithinBounds(limit, bs, contract.getQuoteMtd(),
				BigDecimal.ZERO, limit, rate.getBid(), rate.getAsk())) {
			return "LimitRate";
		}
		return stop != null && stop.signum() > 0 && !QuoteUtil.isWithinMirroredBounds(stop, bs,
				contract.getQuoteMtd(), BigDecimal.ZERO, stop, rate.getBid(), rate.getAsk()) ? "StopRate" : null;
	}

	/** Lists a new margin-out request of the user, or changes the one it names, pending (status P). */
	synchronized void marginOut(final String user, final MarginOutReqMsg request) {
		final MarginOutVo marginOut = request instanceof MarginOutMsg
				? (MarginOutVo) data.find(MARGIN_OUT, "ref", ((MarginOutMsg) request).getRef()) : new MarginOutVo();
		if (marginOut == null || Boolean.FALSE.equals(marginOut.getIsActive())) {
			return;
		}
		BeanUtils.copyProperties(request, marginOut);
		final ClientLink.ClientVo2 client = (ClientLink.ClientVo2) data.find(CLIENT, "cltCode", request.getCltCode());
		final Date now = new Date();
		fill(marginOut, "ref", marginOut.getRef() != null ? marginOut.getRef() : data.nextRef(), "aeCode",
				client.getAeCode(), "dt", now, "entryDt", now, "crtUsr", user, "crtTime", now, "lastUdt", now,
				"isActive", Boolean.TRUE, "rtnCode", Short.valueOf((short) 0), "status", "P");
		data.put(MARGIN_OUT, marginOut, "ref");
		server.publish(marginOut.getCltCode(), MARGIN_OUT, marginOut);
	}

	/**
	 * Decides on each margin-out request pending for some seconds: approved (status E, the amount paid out of the
	 * balance) when the client may withdraw it, else rejected (R) with the rule's code.
	 */
	private void approveMarginOuts() {
		for (final Object record : data.list(MARGIN_OUT)) {
			final MarginOutVo marginOut = (MarginOutVo) record;
			if (!Boolean.TRUE.equals(marginOut.getIsActive())
					|| marginOut.getLastUdt().getTime() > System.currentTimeMillis() - APPROVAL_SECONDS * 1000) {
				continue;
			}
			final short rtn = checks.withdrawal(co, marginOut.getCltCode(), marginOut.getAmt());
			fill(marginOut, "isActive", Boolean.FALSE, "status", rtn == 0 ? "E" : "R", "rtnCode", Short.valueOf(rtn),
					"appUsr", data.getDealer(), "appTime", new Date(), "lastUdt", new Date());
			server.publish(marginOut.getCltCode(), MARGIN_OUT, marginOut);
			if (rtn == 0) {
				credit(marginOut.getCltCode(), marginOut.getAmt().negate(), "dayIn");
			}
		}
	}

	/**
	 * At each tick of the rates: the orders reached filled, the options expired settled, the margin outs decided, and
	 * the open positions valued at the client's market prices.
	 */
	synchronized void tick() throws Exception {
		loadRules();
		fillOrders();
		settleOptions();
		approveMarginOuts();
		revalue();
	}

	/** Values each open position (not an option) at the client's market price and sends the client's positions. */
	private void revalue() throws Exception {
		final Map<String, List<Object>> byClient = new LinkedHashMap<String, List<Object>>();
		for (final Object record : data.list(POSITION)) {
			final OpenPositionVo held = (OpenPositionVo) record;
			if (held.getExpiryDt() == null) {
				final ClientLink.ClientVo2 client = ClientCache.getInstance().getClient(co, held.getCltCode());
				final ClientLink.ContractVo2 contract = ContractCache.getInstance().get(co, held.getCont());
				final ClientLink.RateVo2 rate = QuoteUtil.applySpread(RateCache.getInstance().getRate(co,
						contract.getRateCode()), spread(client, contract));
				value(held, rate.getBid(), rate.getAsk(), client, contract);
				if (!byClient.containsKey(held.getCltCode())) {
					byClient.put(held.getCltCode(), new ArrayList<Object>());
				}
				byClient.get(held.getCltCode()).add(held);
			}
		}
		for (final Map.Entry<String, List<Object>> positions : byClient.entrySet()) {
			server.publish(positions.getKey(), POSITION, positions.getValue().toArray());
		}
	}

	/** The client's market price of the contract for the side: the rate with the client's spread, as quoted. */
	private BigDecimal price(final ClientLink.ClientVo2 client, final ClientLink.ContractVo2 contract,
			final String bs) throws Exception {
		final ClientLink.RateVo2 rate = QuoteUtil.applySpread(RateCache.getInstance().getRate(co,
				contract.getRateCode()), spread(client, contract));
		return InterestCalculator.selectByDirection(rate.getBid(), rate.getAsk(), "B".equals(bs) ? "S" : "B",
				contract.getQuoteMtd());
	}

	private SpreadVo spread(final ClientLink.ClientVo2 client, final ClientLink.ContractVo2 contract) {
		return SpreadStorage.getInstance().get(co, client.getSpdCode(), contract.getSpdGrp());
	}

	/** Fills the common library's stores with the data as they are now, for its rules to decide on. */
	private void loadRules() {
		ConfigService.getInstance().clear();
		AccountMappingService.getInstance().clear();
		ContractCache.getInstance().clear();
		RateCache.getInstance().clearRates();
		SpreadStorage.getInstance().clear();
		MarginStore.getInstance().clear();
		ClientCache.getInstance().clear();
		ClientBalanceCache.getInstance().clear();
		PositionService.getInstance().clear();
		PortfolioStorage.getInstance().clearPortfolios();
		for (final Map.Entry<String, String> param : data.getParams().entrySet()) {
			ConfigService.getInstance().put(fill(new SystemParamVo(), "coCode", co, "name", param.getKey(), "val",
					param.getValue()));
		}
		for (final Object record : data.list(CURRENCY)) {
			AccountMappingService.getInstance().put((CurrencyVo) record);
		}
		for (final Object record : data.list(CONTRACT)) {
			ContractCache.getInstance().put((ClientLink.ContractVo2) record);
		}
		for (final Object record : data.list(RATE)) {
			RateCache.getInstance().putRate((ClientLink.RateVo2) record);
		}
		for (final Object record : data.list(SPREAD)) {
			SpreadStorage.getInstance().add((SpreadVo) record);
		}
		for (final Object record : data.list(MARGIN)) {
			MarginStore.getInstance().add((MarginVo) record);
		}
		for (final Object record : data.list(CLIENT)) {
			ClientCache.getInstance().addClient((ClientLink.ClientVo2) record);
		}
		for (final Object record : data.list(BALANCE)) {
			ClientBalanceCache.getInstance().store((ClientLink.ClientBalance) record);
		}
		for (final Object record : data.list(POSITION)) {
			if (((OpenPositionVo) record).getExpiryDt() == null) { // binary options hold no margin
				PositionService.getInstance().put((OpenPositionVo) record);
			}
		}
	}

	/** The record with the properties given, names and values in turn. */
	private static <T> T fill(final T record, final Object... namesAndValues) {
		final BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(record);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			bean.setPropertyValue((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return record;
	}
}
