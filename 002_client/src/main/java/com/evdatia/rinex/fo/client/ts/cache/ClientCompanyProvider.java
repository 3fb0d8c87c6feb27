package com.evdatia.rinex.fo.client.ts.cache;

import com.evdatia.rinex.fo.client.ts.vo.ClientCompanyVo;

/** The account balances of the clients and AEs, by client code. */
public interface ClientCompanyProvider {

	ClientCompanyVo getClientCompany(String cltCode);
}
