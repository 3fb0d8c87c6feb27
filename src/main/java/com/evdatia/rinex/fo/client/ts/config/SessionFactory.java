/*
 * Holds one `StationConfig`, one `StationSettings` and one `ConnectionSettings` for the whole
 * process. Each is built once in a static initializer when the class loads, and every getter
 * returns that same instance. The station config and station settings are both built for the same
 * environment constant, so they describe one environment.
 */
package com.evdatia.rinex.fo.client.ts.config;

import com.evdatia.rinex.fo.client.cs.config.ConnectionSettings;
import com.evdatia.rinex.fo.client.cs.config.DefaultConnectionSettings;
import com.evdatia.rinex.fo.client.ts.venues.Company;
import com.evdatia.rinex.fo.client.ts.environment.Environment;

/**
 * Station settings and connection settings.
 * 
 */
public final class SessionFactory {
    /**
     * Station configuration settings.
     */
    private static final StationConfig stationConfig;
    static {
        stationConfig = new DefaultStationConfig(Environment.HNZ_MT4);
    }

    /**
     * Station settings.
     */
    private static final StationSettings stationSettings;
    static {
        stationSettings = new DefaultStationSettings(Environment.HNZ_MT4);
    }

    /**
     * Connection settings.
     */
    private static final ConnectionSettings connectionSettings;
    static {
        // Keyed by a company constant rather than the environment. This object supplies the
        // connection mode that `main` switches on when it chooses a connection manager.
        connectionSettings = new DefaultConnectionSettings(Company.HNZ_HANTEC_NZ_COMPANY_LIMITED);
    }

    public static StationConfig getStationConfig() {
        return stationConfig;
    }

    public static StationSettings getStationSettings() {
        return stationSettings;
    }

    public static ConnectionSettings getConnectionSettings() {
        return connectionSettings;
    }
}
