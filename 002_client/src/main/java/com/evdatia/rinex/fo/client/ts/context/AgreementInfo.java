package com.evdatia.rinex.fo.client.ts.context;

/** The station's settings the menus read (ts.config.StationSettings extends it). */
public interface AgreementInfo {

	/** How the station writes reports. */
	ReportSetting getReportSetting();
}
