package com.evdatia.rinex.fo.client.ts.resource;

import com.evdatia.rinex.fo.client.ts.processor.NewsChannelProcessor;

/** The station's background resources that follow the session: the news feeds, refreshed once the user is logged in. */
public final class AppResources {

	private AppResources() {
	}

	/** Creates the news processor, which reads its feeds from the profile and waits for the login. */
	public static void initialize() {
		// Only the class load matters: it creates the singleton, which registers its listener and
		// starts its poll thread.
		NewsChannelProcessor.getInstance();
	}
}
