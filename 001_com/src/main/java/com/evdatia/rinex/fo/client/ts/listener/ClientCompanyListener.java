package com.evdatia.rinex.fo.client.ts.listener;

import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;

/** Told when the account balance of a client or AE changes. */
public interface ClientCompanyListener {

	void onClientCompanyChanged(ClientCompanyVo clientCompany, String action);
}
