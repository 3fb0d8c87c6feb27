package com.evdatia.rinex.fo.client.ts.constant;

import java.math.BigDecimal;

/** Constants of the station. */
public final class Constants {

	/** Date pattern of business dates such as the system parameter {@code Cur_dt}. */
	public static final String[] YYYYMMDD2 = { "yyyyMMdd" };

	/** PAM lot unit, minimum and maximum lot when the system parameters do not give them. */
	public static final BigDecimal DEFAULT_PAM_LOT_UNIT = new BigDecimal("0.01");
	/**
	 * Built from strings so the scale is exact: "0.01" has scale 2, unlike new BigDecimal(0.01).
	 */
	public static final BigDecimal DEFAULT_PAM_MIN_LOT = new BigDecimal("0.01");
	public static final BigDecimal DEFAULT_PAM_MAX_LOT = new BigDecimal("100");

	private Constants() {
	}

	/** Constants of the windows. */
	public static final class Ui {

		/** The labels of the file chooser the statement is saved with (UIManager keys, also the messages' keys). */
		public static final class StatementResourceKeys {

			public static final String[] KEYS = { "FileChooser.saveButtonText", "FileChooser.cancelButtonText",
					"FileChooser.saveInLabelText", "FileChooser.fileNameLabelText", "FileChooser.filesOfTypeLabelText" };

			private StatementResourceKeys() {
			}
		}

		private Ui() {
		}
	}
}
