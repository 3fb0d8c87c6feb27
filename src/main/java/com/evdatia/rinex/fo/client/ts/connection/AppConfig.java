package com.evdatia.rinex.fo.client.ts.connection;

import com.evdatia.rinex.fo.client.ts.util.ColorTheme;

import java.awt.Color;

/** The colour theme of the windows and tables: a ts.util.ColorTheme under the name the windows take it by. */
public class AppConfig extends ColorTheme {

	private static final long serialVersionUID = 1L;

	public AppConfig(final String key) {
		// The key goes unchanged to ColorTheme; this class adds only other names for its colours.
		super(key);
	}

	/** The theme's colours under the names the station screens of 001_com read them by. */
	public String getThemeName() {
		return getDisplayName();
	}

	public java.awt.Color getLabelForeground() {
		return getForeground();
	}

	public java.awt.Color getPanelBackground() {
		return getBackground();
	}

	public java.awt.Color getEvenRowBackground() {
		return getRowEvenBackground();
	}

	public java.awt.Color getEvenRowForeground() {
		return getRowEvenForeground();
	}

	public java.awt.Color getOddRowBackground() {
		return getRowOddBackground();
	}

	public java.awt.Color getOddRowForeground() {
		return getRowOddForeground();
	}

	public java.awt.Color getPositiveForeground() {
		return getCellProfitForeground();
	}

	public java.awt.Color getNegativeForeground() {
		return getCellLossForeground();
	}

	/**
	 * Positive and negative backgrounds are the rate colours, while their foregrounds are the
	 * profit and loss cell colours.
	 */
	public java.awt.Color getPositiveBackground() {
		return getRateUpBackground();
	}

	public java.awt.Color getNegativeBackground() {
		return getRateDownBackground();
	}

	public java.awt.Color getNeutralBackground() {
		return getRateNoChangeBackground();
	}

	public java.awt.Color getNeutralForeground() {
		return getRateNoChangeForeground();
	}

	public java.awt.Color getBuyColor() {
		return getCellBuyForeground();
	}

	public java.awt.Color getSellColor() {
		return getCellSellForeground();
	}

	public java.awt.Color getBuyPanelColor() {
		return getDialogBuyBackground();
	}

	public java.awt.Color getSellPanelColor() {
		return getDialogSellBackground();
	}

	/** The theme's colours under the names the panels read them by. */
	public Color getBackgroundColor() {
		return getBackground();
	}

	public Color getSelectionBackground() {
		return getRowBackgroundSelected();
	}

	public Color getSelectionForeground() {
		return getRowForegroundSelected();
	}

	/**
	 * The same colour as the selection background, not a separate one.
	 */
	public Color getHighlightColor() {
		return getRowBackgroundSelected();
	}

	/**
	 * Text areas share the panel background and the label foreground.
	 */
	public Color getTextAreaBackground() {
		return getBackground();
	}

	public Color getTextAreaForeground() {
		return getForeground();
	}

	/** The colours of the binary-option dialog: the loading label when idle and when waiting, its buttons and figures. */
	public static final Color LOADING_IDLE_COLOR = Color.LIGHT_GRAY;

	/**
	 * Waiting shows the theme's foreground; idle is the fixed light grey of LOADING_IDLE_COLOR,
	 * the same in every theme.
	 */
	public Color getLoadingActiveColor() {
		return getForeground();
	}

	public Color getCallButtonColor() {
		return getDialogBuyBackground();
	}

	public Color getPutButtonColor() {
		return getDialogSellBackground();
	}

	/**
	 * Payout and profit both use the cell profit foreground.
	 */
	public Color getPayoutColor() {
		return getCellProfitForeground();
	}

	public Color getProfitColor() {
		return getCellProfitForeground();
	}

	/** A rate's colours after it rose, fell or stayed. */
	/** The colours of a rising, falling and unchanged price, and of the buy and sell dialogs. */
	public Color getRiseBackground() {
		// Rise, up and positive background are one rate-up colour under three names; fall, down
		// and negative likewise share the rate-down one.
		return getRateUpBackground();
	}

	public Color getRiseForeground() {
		return getRateUpForeground();
	}

	public Color getFallBackground() {
		return getRateDownBackground();
	}

	public Color getFallForeground() {
		return getRateDownForeground();
	}

	public Color getUnchangedBackground() {
		return getRateNoChangeBackground();
	}

	public Color getUnchangedForeground() {
		return getRateNoChangeForeground();
	}

	/**
	 * Buy background, buy highlight, buy panel colour and call button are all the dialog buy
	 * background; the sell ones and put share the sell one.
	 */
	public Color getBuyBackground() {
		return getDialogBuyBackground();
	}

	public Color getSellBackground() {
		return getDialogSellBackground();
	}

	public Color getUpBackground() {
		return getRateUpBackground();
	}

	public Color getUpForeground() {
		return getRateUpForeground();
	}

	public Color getDownBackground() {
		return getRateDownBackground();
	}

	public Color getDownForeground() {
		return getRateDownForeground();
	}

	public Color getBuyHighlight() {
		return getDialogBuyBackground();
	}

	public Color getSellHighlight() {
		return getDialogSellBackground();
	}
}
