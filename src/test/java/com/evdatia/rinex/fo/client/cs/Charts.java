package com.evdatia.rinex.fo.client.cs;

import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;

import java.util.TimeZone;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/** The chart tests' chart station settings, chart engine client (not connected, its times in UTC) and messages. */
public final class Charts {

	public static final ChartStationConfigurationImpl CONFIG = new ChartStationConfigurationImpl(
			CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED);

	private Charts() {
	}

	public static ChartEngineClient engine() {
		final ChartEngineClient engine = new ChartEngineClient(CONFIG, Station.SC, RateCache.getInstance());
		engine.setTimeZone(TimeZone.getTimeZone("UTC"));
		return engine;
	}

	/** The bundles of ChartStation.main. */
	public static MessageSourceAccessor messages() {
		final ResourceBundleMessageSource bundles = new ResourceBundleMessageSource();
		bundles.setBasenames("ascii.UserInterface", "ascii.ErrorCode", "ascii.Rate", "ascii.CSUserInterface");
		return new MessageSourceAccessor(bundles);
	}
}
