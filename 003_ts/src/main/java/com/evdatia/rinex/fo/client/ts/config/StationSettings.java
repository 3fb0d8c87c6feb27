package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.settings.OrderSettings;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.environment.Environment;

/** The settings of a station for its environment. */
public interface StationSettings extends AgreementInfo {

	Environment getEnvironment();

	/** Whether client users must also pass the domain's password checks at login. */
	boolean isDomainAuthEnabled();

	/** The LDAP URL of the domain that checks the passwords. */
	String getDomainUrl();

	/** Which events the station plays a sound for. */
	SoundSetting getSoundSetting();

	/** The order settings: partial fill and the expiry modes orders may have. */
	OrderSettings getOrderSettings();
}
