package com.evdatia.rinex.fo.client.cs;

import com.evdatia.core.io.buffer.codec.BufferFieldCodec;
import com.evdatia.rinex.fo.client.cs.config.ChartStationConfigurationImpl;
import com.evdatia.rinex.fo.client.cs.constants.CompanyCode;
import com.evdatia.rinex.fo.client.cs.engine.ChartEngineClient;
import com.evdatia.rinex.fo.client.ts.Station;
import com.evdatia.rinex.fo.client.ts.cache.RateCache;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * The chart tests' chart station settings, chart engine client (not connected, its times in UTC), messages and bars of
 * the engine.
 */
public final class Charts {

	public static final ChartStationConfigurationImpl CONFIG = new ChartStationConfigurationImpl(
			CompanyCode.RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED);

	private Charts() {
	}

	public static ChartEngineClient engine() {
		final ChartEngineClient engine = new ChartEngineClient(CONFIG, Station.SC, RateCache.getInstance());
		// In UTC the bar and tick times read as plain offsets from the epoch, so the expected x
		// values need no zone shift.
		engine.setTimeZone(TimeZone.getTimeZone("UTC"));
		return engine;
	}

	/** The bundles of ChartStation.main. */
	public static MessageSourceAccessor messages() {
		final ResourceBundleMessageSource bundles = new ResourceBundleMessageSource();
		bundles.setBasenames("ascii.UserInterface", "ascii.ErrorCode", "ascii.Rate", "ascii.CSUserInterface");
		return new MessageSourceAccessor(bundles);
	}

	/** Five-minute bars of the rate as the engine sends them, the first at the index given, each its close all through. */
	public static byte[] bars(final String rateCode, final int first, final String... closes) {
		// The buffer is a fixed 2048 bytes, so all the bars written must fit in it. Only the part
		// written is returned.
		final ByteBuffer buffer = ByteBuffer.allocate(2048);
		for (int i = 0; i < closes.length; i++) {
			BufferFieldCodec.write(rateCode, buffer);
			BufferFieldCodec.write("M05", buffer);
			// Bar times step by five minutes (300000 ms) from the epoch. For example, a first
			// index of 3 puts the bar at 900000 ms, which is 00:15 UTC.
			BufferFieldCodec.write(new Date((first + i) * 300000L), buffer);
			final BigDecimal close = new BigDecimal(closes[i]);
			// Open, high, low and close are all the close, so every bar is flat.
			for (final BigDecimal price : Arrays.asList(close, close, close, close)) {
				BufferFieldCodec.write(price, buffer);
			}
			// Four more prices are written one pip above the close. For example, a close of 1.1000
			// writes 1.1001 four times.
			for (int side = 0; side < 4; side++) {
				BufferFieldCodec.write(close.add(new BigDecimal("0.0001")), buffer);
			}
		}
		return Arrays.copyOf(buffer.array(), buffer.position());
	}
}
