package com.evdatia.rinex.fo.client.ts.action;

/** The commands the System menu's items send; the action command is the constant's name. */
public enum Actions {
	LOGIN,
	LOGOUT,
	CHANGE_PASSWORD,
	TRADITIONAL_CHINESE,
	SIMPLIFIED_CHINESE,
	ENGLISH,
	SOUND,
	CHANGE_PDF_FILE_FONT,
	EXIT
}
