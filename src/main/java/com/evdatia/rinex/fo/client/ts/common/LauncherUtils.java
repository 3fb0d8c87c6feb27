package com.evdatia.rinex.fo.client.ts.common;

import com.evdatia.rinex.fo.client.ts.config.StationSettings;

import java.io.File;

/** The station's launcher, which the main window runs to start the station of the user's new company (novation). */
public final class LauncherUtils {

	private LauncherUtils() {
	}

	/** The launcher in the working folder, with the user and the environment it is to start the station for. */
	public static String getLauncherPath(final StationSettings settings, final String userCode) {
		// One command line, for example <working folder>/Launcher.exe -u <userCode> -e
		// <environment name>, its parts joined by single spaces.
		return new File(System.getProperty("user.dir"), "Launcher.exe").getPath() + " -u " + userCode + " -e "
				+ settings.getEnvironment().name();
	}
}
