package com.evdatia.rinex.fo.client.ts.channel;

import com.evdatia.rinex.fo.common.msg.BaseMsg1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hands the gateway's data and notices (the messages the session controller does not answer itself) to the stores
 * registered for their message class.
 */
public final class MessageDispatcher {

	private static final transient Log log = LogFactory.getLog(MessageDispatcher.class);

	private static final MessageDispatcher instance = new MessageDispatcher();

	/** A store that takes the messages of one class. */
	public interface Handler {

		void handle(BaseMsg1 message);
	}

	private final Map<Class<?>, List<Handler>> handlers = new ConcurrentHashMap<Class<?>, List<Handler>>();

	private volatile boolean firstLogin;

	private MessageDispatcher() {
	}

	public static MessageDispatcher getInstance() {
		return instance;
	}

	/** Whether the data coming in is that of the first login, rather than of a login again after a lost connection. */
	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(final boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public synchronized void register(final Class<? extends BaseMsg1> type, final Handler handler) {
		List<Handler> list = handlers.get(type);
		if (list == null) {
			list = new CopyOnWriteArrayList<Handler>();
			handlers.put(type, list);
		}
		list.add(handler);
	}

	public void dispatch(final BaseMsg1 message) {
		final List<Handler> list = handlers.get(message.getClass());
		if (list == null) {
			log.debug("No handler for " + message);
			return;
		}
		for (final Handler handler : list) {
			try {
				handler.handle(message);
			} catch (final RuntimeException e) {
				log.error("Handling " + message + " failed: " + e, e);
			}
		}
	}
}
