package com.evdatia.rinex.fo.client.ts.storage;

import com.evdatia.rinex.fo.client.ts.vo.ClientVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The clients of the session by client code, as the session controller looks them up when it closes trades. */
public final class ClientStorage {

	private static final ClientStorage instance = new ClientStorage();

	private final Map<String, ClientVo> clients = new ConcurrentHashMap<String, ClientVo>();

	private ClientStorage() {
	}

	public static ClientStorage getInstance() {
		return instance;
	}

	public ClientVo getClient(final String cltCode) {
		return clients.get(cltCode);
	}

	/** Keeps the client; the action REMOVE_ALL forgets every client. */
	public void update(final ClientVo client, final String action) {
		if ("REMOVE_ALL".equals(action)) {
			clients.clear();
		} else if (client != null) {
			clients.put(client.getCltCode(), client);
		}
	}
}
