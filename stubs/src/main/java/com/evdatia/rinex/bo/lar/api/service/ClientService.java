package com.evdatia.rinex.bo.lar.api.service;

import com.evdatia.rinex.bo.lar.api.vo.ClientServiceVo;

/** Stand-in for outside code (the back office's campaign service, reached by Hessian): whether a client is a campaign's target. */
public interface ClientService {

	/** The campaign's offer to the user in the language (lang_COUNTRY); not a target when the user is not one. */
	ClientServiceVo getTargetClient(String userCode, String campaignId, String lang);
}
