package com.evdatia.rinex.fo.client.ts.util;

/** The Java heap of the station, in megabytes, as the status bar's memory gauge shows it. */
public final class MemoryMonitor {

	private static final long MEGABYTE = 1024L * 1024L;

	private MemoryMonitor() {
	}

	/** The most heap the station may use. */
	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory() / MEGABYTE;
	}

	/** The heap in use now. */
	public static long getUsedMemory() {
		final Runtime runtime = Runtime.getRuntime();
		// Used heap is what the JVM has reserved minus its free part; integer division rounds
		// down, so under 1 MB shows 0.
		return (runtime.totalMemory() - runtime.freeMemory()) / MEGABYTE;
	}

	/** "used of max MB". */
	public static String getUsageText() {
		return getUsedMemory() + " of " + getMaxMemory() + " MB";
	}
}
