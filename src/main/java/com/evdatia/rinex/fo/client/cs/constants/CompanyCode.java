package com.evdatia.rinex.fo.client.cs.constants;

/** The companies a chart station runs for. */
public enum CompanyCode {
	/**
	 * The only code. The settings' toString prints its name.
	 */
	RS_EVDATIA_SOLUTION_ENTERPRISE_LIMITED
}
