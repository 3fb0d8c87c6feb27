package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.ts.vo.MarginOutVo;
import com.evdatia.rinex.fo.client.ts.settings.OrderSettings;
import com.evdatia.rinex.fo.client.ts.context.AgreementInfo;
import com.evdatia.rinex.fo.client.ts.environment.Environment;
import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The settings of a station for its environment. */
public interface StationSettings extends AgreementInfo {

	/**
	 * The environment also picks the settings file, the margin-out templates file and the
	 * launcher's -e argument.
	 */
	Environment getEnvironment();

	/** Whether client users must also pass the domain's password checks at login. */
	boolean isDomainAuthEnabled();

	/** The LDAP URL of the domain that checks the passwords. */
	String getDomainUrl();

	/** Which events the station plays a sound for. */
	SoundSetting getSoundSetting();

	/** The order settings: partial fill and the expiry modes orders may have. */
	OrderSettings getOrderSettings();

	/** The margin-out request the user saved as a template for the client, an empty request when none was saved. */
	MarginOutVo getMarginOutTemplate(String cltCode);

	/** Saves the request as the template of its client. */
	void setMarginOutTemplate(MarginOutVo template);

	/** The message key of the reminder the margin-out dialog shows before a request is sent. */
	String getMarginOutReminderKey();

	/** The URL of the token service: a token appended to it asks the service for the user's code (ts.util.TokenUrls). */
	String getTokenServiceUrl();

	/** The URL of the token page: a token appended to it opens the page for the user. */
	String getTokenPageUrl();
	/** The company of the station's environment. */
	default Company getCompany() {
		// An implementation may override this; by default the company is whatever the environment
		// names, so changing the environment changes it.
		return getEnvironment().getCompany();
	}

	/** The time zone the station starts in, before the server's is known. */
	java.util.TimeZone getTimeZone();

	/** The product the station is branded for. */
	com.evdatia.rinex.fo.client.ts.type.ProductType getProductType();

	/** The class path of the main window's icon. */
	String getIconPath();

	/** The class path of the image the About box (splash screen) shows. */
	String getSplashImagePath();

	/** The message key of the text Help's Contact Us shows. */
	String getContactUsKey();

	/** Whether a client must accept the client agreement when the gateway asks for it. */
	boolean isClientAgreementEnabled();

	/** Whether an account executive must accept the agent agreement when the gateway asks for it. */
	boolean isAgentAgreementEnabled();

	/** Whether the Margin Out menu item opens the margin in/out dialog, rather than the margin-out (withdrawal) one. */
	boolean isMarginInOutEnabled();

	/** Where the updater fetches a new version from. */
	UpdaterSetting getUpdaterSetting();

	/** The web pages the Help menu opens. */
	LinkResolver getLinkResolver();

	/** The sounds the user chose (SoundDialog), for the rest of the run. */
	void setSoundSetting(SoundSetting soundSetting);
}
