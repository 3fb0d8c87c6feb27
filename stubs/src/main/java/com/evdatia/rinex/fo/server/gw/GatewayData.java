package com.evdatia.rinex.fo.server.gw;

import com.evdatia.rinex.fo.common.db.fo.vo.AeTreeVo;
import com.evdatia.rinex.fo.common.db.fo.vo.BroadcastMsgVo;
import com.evdatia.rinex.fo.common.db.fo.vo.ClientLink;
import com.evdatia.rinex.fo.common.db.fo.vo.ContractInterestVo;
import com.evdatia.rinex.fo.common.db.fo.vo.CurrencyVo;
import com.evdatia.rinex.fo.common.db.fo.vo.LiquidationVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginOutVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MarginVo;
import com.evdatia.rinex.fo.common.db.fo.vo.MoneyVoucherVo;
import com.evdatia.rinex.fo.common.db.fo.vo.OpenPositionVo;
import com.evdatia.rinex.fo.common.db.fo.vo.SpreadVo;
import com.evdatia.rinex.fo.common.db.fo.vo.TradeVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;

/**
 * Stand-in for the trading gateway's database (outside server): the company, users, system parameters and the
 * records of each data type, read from gateway-data.txt and then kept live (the rates move; balances, positions,
 * orders and trades are the lists dealing changes). Each line of the file is a kind, a colon and "name=value" fields
 * separated by ";"; a record's fields are its properties.
 */
final class GatewayData {

	/** The data type each kind of record is answered under. */
	private static final String[] KINDS = { "currency=1003", "contract=1004", "margin=1005", "spread=1006",
			"interest=1007", "broadcast=1008", "aeTree=1016", "client=1100", "balance=1101", "rate=1200", "ae=1201",
			"trade=1300", "order=1301", "liquidation=1302", "voucher=1303", "position=1304", "boDef=1305",
			"marginOut=1308" };

	/** A user who may log in: type (C client, A account executive), code, password, suspended, agreement to sign. */
	static final class User {
		final String type;
		final String code;
		volatile String password;
		final boolean suspended;
		volatile boolean agreement;

		User(final Map<String, String> fields) {
			type = fields.get("type");
			code = fields.get("code");
			password = fields.get("password");
			suspended = Boolean.parseBoolean(fields.get("suspended"));
			agreement = Boolean.parseBoolean(fields.get("agreement"));
		}
	}

	private final Random random = new Random();
	private String company;
	private String dealer;
	private long lastRef;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<Short, List<Object>> records = new LinkedHashMap<Short, List<Object>>();

	/** Reads the data file from the class path; the parameters given (name=value) override the file's. */
	GatewayData(final Map<String, String> overrides) throws IOException {
		final Map<String, Short> dataTypes = new LinkedHashMap<String, Short>();
		for (final String kind : KINDS) {
			final String[] nameAndType = kind.split("=");
			dataTypes.put(nameAndType[0], Short.valueOf(nameAndType[1]));
			records.put(Short.valueOf(nameAndType[1]), new ArrayList<Object>());
		}
		final BufferedReader in = new BufferedReader(new InputStreamReader(
				GatewayData.class.getResourceAsStream("gateway-data.txt"), StandardCharsets.UTF_8));
		try {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				final String kind = line.substring(0, line.indexOf(':')).trim();
				final Map<String, String> fields = new LinkedHashMap<String, String>();
				for (final String field : line.substring(line.indexOf(':') + 1).split(";")) {
					fields.put(field.substring(0, field.indexOf('=')).trim(), field.substring(field.indexOf('=') + 1).trim());
				}
				if ("company".equals(kind)) {
					company = fields.get("code");
					dealer = fields.get("dealer");
				} else if ("user".equals(kind)) {
					users.put(fields.get("type") + fields.get("code"), new User(fields));
				} else if ("param".equals(kind)) {
					params.putAll(fields);
				} else {
					records.get(dataTypes.get(kind)).add(record(kind, fields));
				}
			}
		} finally {
			in.close();
		}
		params.putAll(overrides);
		for (final Object position : records.get(Short.valueOf((short) 1304))) { // a position bears its client's name
			final Object client = find((short) 1100, "cltCode", ((OpenPositionVo) position).getCltCode());
			((OpenPositionVo) position).setClientName(client == null ? null : ((ClientLink.ClientVo2) client).getName());
		}
		for (final List<Object> list : records.values()) {
			for (final Object record : list) {
				final BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(record);
				if (bean.isReadableProperty("ref") && bean.getPropertyValue("ref") != null) {
					lastRef = Math.max(lastRef, ((Long) bean.getPropertyValue("ref")).longValue());
				}
			}
		}
	}

	/** A new record of the kind with the fields given, dated now where the file gives no time of update. */
	private static Object record(final String kind, final Map<String, String> fields) {
		final Object record = newRecord(kind);
		final BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(record);
		bean.registerCustomEditor(Date.class, new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), true));
		bean.setPropertyValues(fields);
		if (bean.isWritableProperty("lastUdt") && !fields.containsKey("lastUdt")) {
			bean.setPropertyValue("lastUdt", new Date());
		}
		return record;
	}

	private static Object newRecord(final String kind) {
		switch (kind) {
		case "currency": return new CurrencyVo();
		case "contract": return new ClientLink.ContractVo2();
		case "margin": return new MarginVo();
		case "spread": return new SpreadVo();
		case "interest": return new ContractInterestVo();
		case "broadcast": return new BroadcastMsgVo();
		case "aeTree": return new AeTreeVo();
		case "client": return new ClientLink.ClientVo2();
		case "balance": return new ClientLink.ClientBalance();
		case "rate": return new ClientLink.RateVo2();
		case "ae": return new ClientLink.AccountExecutiveLink();
		case "trade": return new TradeVo();
		case "order": return new ClientLink.OrderVo2();
		case "liquidation": return new LiquidationVo();
		case "voucher": return new MoneyVoucherVo();
		case "position": return new OpenPositionVo();
		case "boDef": return new ClientLink.BoDefVo();
		case "marginOut": return new MarginOutVo();
		default: throw new IllegalArgumentException("No kind of record " + kind);
		}
	}

	String getCompany() {
		return company;
	}

	/** The dealer who quotes the clients of the quote mode M. */
	String getDealer() {
		return dealer;
	}

	User getUser(final String type, final String code) {
		return users.get(type + code);
	}

	/** The system parameters, with the business date (Cur_dt) of today in the server's time zone. */
	synchronized Map<String, String> getParams() {
		final Map<String, String> all = new LinkedHashMap<String, String>(params);
		final SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
		day.setTimeZone(TimeZone.getTimeZone(params.get("Time_zone")));
		all.put("Cur_dt", day.format(new Date()));
		return all;
	}

	/**
	 * The user's records of the data type: a client's own, an AE's those of the clients of its tree (its own account
	 * among them), the AEs and relations of its tree; the others' to all. With {@code active} given, only the records
	 * of that state (a record without a state is active); with days given (yyyyMMdd), only those dated from one to the
	 * other.
	 */
	synchronized List<Object> getRecords(final User user, final short dataType, final Boolean active, final String from,
			final String to) {
		final Set<String> aes = aes(user);
		final Set<String> clients = clients(user);
		final List<Object> answer = new ArrayList<Object>();
		final List<Object> list = records.get(Short.valueOf(dataType));
		for (final Object record : list == null ? new ArrayList<Object>() : list) {
			final BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(record);
			final boolean seen = bean.isReadableProperty("cltCode") ? clients.contains(bean.getPropertyValue("cltCode"))
					: bean.isReadableProperty("pntAeCode") ? aes.contains(bean.getPropertyValue("pntAeCode"))
					: !bean.isReadableProperty("aeCode") || aes.contains(bean.getPropertyValue("aeCode"));
			final boolean isActive = !bean.isReadableProperty("isActive")
					|| !Boolean.FALSE.equals(bean.getPropertyValue("isActive"));
			final String day = bean.isReadableProperty("dt") && bean.getPropertyValue("dt") != null
					? new SimpleDateFormat("yyyyMMdd").format(bean.getPropertyValue("dt")) : null;
			final boolean dated = from == null
					|| day != null && day.compareTo(from) >= 0 && (to == null || day.compareTo(to) <= 0);
			if (seen && dated && (active == null || active.booleanValue() == isActive)) {
				answer.add(record);
			}
		}
		return answer;
	}

	/** Whether the user sees the records of the client: a client its own, an AE those of the clients of its tree. */
	synchronized boolean sees(final User user, final String cltCode) {
		return clients(user).contains(cltCode);
	}

	/** The codes of the clients whose records the user sees. */
	private Set<String> clients(final User user) {
		final Set<String> aes = aes(user);
		final Set<String> clients = new HashSet<String>();
		for (final Object client : records.get(Short.valueOf((short) 1100))) {
			if (aes.contains(((ClientLink.ClientVo2) client).getAeCode())) {
				clients.add(((ClientLink.ClientVo2) client).getCltCode());
			}
		}
		if ("C".equals(user.type)) {
			clients.add(user.code);
		}
		return clients;
	}

	/** A new reference, above every reference of the data. */
	synchronized Long nextRef() {
		return Long.valueOf(++lastRef);
	}

	/** The records of the data type as they are now. */
	synchronized List<Object> list(final short dataType) {
		return new ArrayList<Object>(records.get(Short.valueOf(dataType)));
	}

	/** The first record of the data type whose property has the value, or null. */
	synchronized Object find(final short dataType, final String property, final Object value) {
		for (final Object record : records.get(Short.valueOf(dataType))) {
			if (value != null
					&& value.equals(PropertyAccessorFactory.forBeanPropertyAccess(record).getPropertyValue(property))) {
				return record;
			}
		}
		return null;
	}

	/** Keeps the record in place of the one of the same value of the key property (if any), or adds it. */
	synchronized void put(final short dataType, final Object record, final String key) {
		final Object kept = key == null ? null
				: find(dataType, key, PropertyAccessorFactory.forBeanPropertyAccess(record).getPropertyValue(key));
		final List<Object> list = records.get(Short.valueOf(dataType));
		if (kept == null) {
			list.add(record);
		} else {
			list.set(list.indexOf(kept), record);
		}
	}

	synchronized void remove(final short dataType, final Object record) {
		records.get(Short.valueOf(dataType)).remove(record);
	}

	/** The AE codes of the tree under an AE user (itself first); none for a client. */
	private Set<String> aes(final User user) {
		final Set<String> aes = new HashSet<String>();
		if ("A".equals(user.type)) {
			aes.add(user.code);
			for (int size = 0; size < aes.size();) {
				size = aes.size();
				for (final Object relation : records.get(Short.valueOf((short) 1016))) {
					if (aes.contains(((AeTreeVo) relation).getPntAeCode())) {
						aes.add(((AeTreeVo) relation).getCldAeCode());
					}
				}
			}
		}
		return aes;
	}

	/**
	 * Moves each rate from its last bid and ask by a random step of up to three units of its last digit, keeping its
	 * spread and its highs and lows, and returns the rates moved (new records, so that those sent stay as they were).
	 */
	synchronized List<Object> tick() {
		final List<Object> rates = records.get(Short.valueOf((short) 1200));
		for (int i = 0; i < rates.size(); i++) {
			final ClientLink.RateVo2 last = (ClientLink.RateVo2) rates.get(i);
			final ClientLink.RateVo2 rate = new ClientLink.RateVo2();
			BeanUtils.copyProperties(last, rate);
			final BigDecimal step = BigDecimal.valueOf(random.nextInt(7) - 3, last.getDps().intValue());
			rate.setBid(last.getBid().add(step));
			rate.setAsk(last.getAsk().add(step));
			rate.setHighBid(last.getHighBid().max(rate.getBid()));
			rate.setHighAsk(last.getHighAsk().max(rate.getAsk()));
			rate.setLowBid(last.getLowBid().min(rate.getBid()));
			rate.setLowAsk(last.getLowAsk().min(rate.getAsk()));
			rate.setLastUdt(new Date());
			rates.set(i, rate);
		}
		return new ArrayList<Object>(rates);
	}
}
