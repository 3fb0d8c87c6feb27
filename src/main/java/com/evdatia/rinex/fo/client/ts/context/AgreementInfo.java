package com.evdatia.rinex.fo.client.ts.context;

import com.evdatia.rinex.fo.client.ts.venues.Company;

/** The station's settings the menus and windows read (ts.config.StationSettings extends it). */
public interface AgreementInfo {

	/** How the station writes reports. */
	ReportSetting getReportSetting();

	/** The company the station trades with. */
	Company getCompany();

	/** Where the station's services (such as statements) are served. */
	ServiceConfig getServiceConfig();

	/** What the station may report: whether reports are set up, the services they cover and their format. */
	Agreement getAgreement();

	/** The text that heads the station's reports. */
	String getAgreementDetails();

	/** What the logged-in user may see. */
	LoginInfo getLoginInfo();

	/** The number of sections of the client agreement's questions. */
	int getSectionCount();

	/** The number of questions of the client agreement. */
	int getQuestionCount();

	/** The suffix of the message keys of the station's agreement texts. */
	String getLanguageSuffix();
	/** Whether the order dialog reminds the user of the coming change of the rates' order limits. */
	boolean isRateRemindEnabled();
}
