package com.evdatia.rinex.fo.client.cs.config;

import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.style.ChartFactory;

import java.util.Date;

/** The chart station settings of a company: the default chart style, ten charts at most, a market open all day. */
public class ChartStationConfigurationImpl implements ChartStationConfiguration {

	/**
	 * Used only to name the settings in toString.
	 */
	private final CompanyCode companyCode;
	/**
	 * The same instance is returned on every call, so all charts built with these settings share
	 * one style.
	 */
	private final ChartFactory chartFactory = new ChartFactory();

	public ChartStationConfigurationImpl(final CompanyCode companyCode) {
		this.companyCode = companyCode;
	}

	public ChartFactory getChartFactory() {
		return chartFactory;
	}

	public int getMaxChartCount() {
		return 10;
	}

	public boolean isDomainZoomable() {
		return true;
	}

	public ConnectionMode getConnectionMode() {
		return ConnectionMode.STATEFUL_MODE;
	}

	/**
	 * Null start and end mean the market is open all day. Both go to the timeline of the date
	 * axis.
	 */
	public Date getStart() {
		return null;
	}

	public Date getEnd() {
		return null;
	}

	@Override
	public String toString() {
		return "ChartStationConfiguration[" + companyCode + "]";
	}
}
