package com.evdatia.rinex.fo.client.cs.user;

/** Who uses the Chart Station: the user the chart engine knows it by. */
public interface UserProvider {

	String getUserType();

	String getUserCode();
}
