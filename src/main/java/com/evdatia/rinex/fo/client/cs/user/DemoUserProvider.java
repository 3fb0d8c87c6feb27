package com.evdatia.rinex.fo.client.cs.user;

/** The Chart Station's user when it runs without a Trading Station: the chart engine's test user. */
public class DemoUserProvider implements UserProvider {

	public String getUserType() {
		// Fixed codes: every run without a Trading Station is the same user to the chart engine.
		return "CS-CT-TEST-USERTYPE";
	}

	public String getUserCode() {
		return "CS-CT-TEST-USERCODE";
	}
}
