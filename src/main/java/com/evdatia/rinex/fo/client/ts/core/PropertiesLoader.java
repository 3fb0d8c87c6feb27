package com.evdatia.rinex.fo.client.ts.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Loads a settings file from the class path by its name. */
public final class PropertiesLoader {

	private static final transient Log log = LogFactory.getLog(PropertiesLoader.class);

	private PropertiesLoader() {
	}

	/**
	 * @return the settings, empty when the file is missing or cannot be read
	 */
	public static Properties load(final String name) {
		final Properties properties = new Properties();
		final InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream(name);
		// A missing resource is logged as an error and yields empty settings, not an exception.
		if (in == null) {
			log.error("Settings file not found: " + name);
			return properties;
		}
		try {
			properties.load(in);
		} catch (final IOException e) {
			log.error("Cannot read settings file " + name, e);
		} finally {
			// The stream is closed even after a failed load; a failing close only reaches the
			// debug log.
			try {
				in.close();
			} catch (final IOException e) {
				log.debug(e, e);
			}
		}
		return properties;
	}
}
