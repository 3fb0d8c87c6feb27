package com.evdatia.rinex.fo.client.ts.ui.base;

import com.evdatia.rinex.fo.client.ts.connection.RateFilter;
import com.evdatia.rinex.fo.client.ts.cache.ClientCache;
import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.vo.ClientVo;
import com.evdatia.rinex.fo.client.ts.vo.RateVo;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * A panel that decides whether a rate is visible by checking it against clients in the shared
 * ClientCache, through RateFilter.
 */
public class RateFilterPanel extends BasePanel  {

	private static final long serialVersionUID = 8850477883694999792L;
	
	private final ClientCache clientManager = ClientCache.getInstance();

	public RateFilterPanel(MessageSourceAccessor messagesAccessor, ClientSession session) {
		super(messagesAccessor, session);
	}
	
	/**
	 * User type "C" tests only the client whose code is the session user's code; any other user
	 * type sees a rate if any cached client can.
	 */
	protected boolean matches(RateVo rate) {
		boolean matches = false;
		if ("C".equals(session.getUserType())) {
			String clientCode = session.getUserCode();
			ClientVo client = clientManager.getClient(clientCode);
			matches = RateFilter.isVisible(rate, client);
		} else {
			matches = matchesAnyClient(rate);
		}
		return matches;
	}
	
	/**
	 * Stops at the first client that sees the rate. An empty cache gives false.
	 */
	private boolean matchesAnyClient(RateVo rate) {
		boolean matches = false;
		for (ClientVo client : clientManager.getAllClients()) {
			matches = RateFilter.isVisible(rate, client);
			if (matches) {
				break;
			}
		}
		return matches;
	}

}
