package com.evdatia.rinex.fo.client.ts.connection;

/** Language helpers of the station. */
public final class CompanyType {

	private CompanyType() {
	}

	/** Whether the text holds a Chinese (CJK) character. */
	public static boolean isChinese(final String text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (Character.UnicodeBlock.of(text.charAt(i)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
					return true;
				}
			}
		}
		return false;
	}
}
