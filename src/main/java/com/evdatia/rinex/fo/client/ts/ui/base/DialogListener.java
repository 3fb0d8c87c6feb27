package com.evdatia.rinex.fo.client.ts.ui.base;

/** Told when a dialog has saved what the user entered. */
public interface DialogListener {

	/**
	 * Has no arguments, so a listener learns only that a save happened, not what was saved.
	 */
	void onSaved();
}
