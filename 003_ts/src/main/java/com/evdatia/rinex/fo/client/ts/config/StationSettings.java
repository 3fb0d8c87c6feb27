package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The settings of a station for its environment. */
public interface StationSettings extends AgreementInfo {

	Environment getEnvironment();

	/** Whether client users must also pass the domain's password checks at login. */
	boolean isDomainAuthEnabled();

	/** The LDAP URL of the domain that checks the passwords. */
	String getDomainUrl();

	/** Which events the station plays a sound for. */
	SoundSetting getSoundSetting();

	/** The company of the station's environment. */
	default Company getCompany() {
		return getEnvironment().getCompany();
	}
}
