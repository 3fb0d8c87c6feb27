/*
 * Builds one named color theme by reading the shared "styles" properties once, in the constructor.
 * Each property key is the lower-cased theme key followed by a suffix, and each value is parsed as
 * three comma-separated hex components. Colors come from two sources: most are looked up per
 * theme, while a few fixed colors are parsed from constants inside the class and are the same for
 * every theme. After loading, setters can override single values on this instance only. Equality,
 * ordering and toString all use the display name alone, so the key and the colors play no part in
 * comparisons.
 */
package com.evdatia.rinex.fo.client.ts.util;

import com.evdatia.rinex.fo.client.ts.core.PropertiesLoader;

import java.awt.Color;
import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements the raw Comparable, so compareTo takes an Object and casts it. Color values are
 * Serializable, so an instance can be serialized with all of its loaded and overridden colors.
 * Serializing does not reload anything from properties.
 */
public class ColorTheme implements Comparable, Serializable {

	private static final transient Log LOG = LogFactory.getLog(ColorTheme.class);

	/**
	 * Fixed serial version, so stored instances still read back after compatible changes to the
	 * class. Changing a field's type needs a new value.
	 */
	private static final long serialVersionUID = -8661239756429807261L;

	/**
	 * Plain decimal RGB values, unlike the hex strings below. loadStyles never reads them, so they
	 * do not change with any theme's properties.
	 */
	public static final Color DEFAULT_BACKGROUND = new Color(238, 238, 238);
	public static final Color DEFAULT_FOREGROUND = new Color(60, 60, 60);

	/**
	 * Property Keys.
	 */
	// GLOBAL SETTINGS
	private static final String NAME_KEY_SUFFIX = ".name";
	/**
	 * A full key is the lower-cased theme key plus a suffix, for example "dark" + ".background"
	 * gives "dark.background". Properties lookups are exact and case-sensitive.
	 */
	private static final String BACKGROUND_KEY_SUFFIX = ".background";
	private static final String FOREGROUND_KEY_SUFFIX = ".foreground";
	// ADVANCED RATE PANELS
	private static final String ADVANCED_ACTIVE_TITLE_BACKGROUND_KEY = ".advanced.rate.active.title.background";
	/**
	 * The lookup uses this string exactly as written, so the styles entry must match it character
	 * for character.
	 */
	private static final String ADVANCED_ACTIVE_TITLE_FOREGROUND_KEY = ".advanced.rate.active.title.forekground";
	private static final String ADVANCED_INACTIVE_TITLE_BACKGROUND_KEY = ".advanced.rate.inactive.title.background";
	private static final String ADVANCED_INACTIVE_TITLE_FOREGROUND_KEY = ".advanced.rate.inactive.title.forekground";
	private static final String RATE_UP_BACKGROUND_KEY = ".rate.up.background";
	private static final String RATE_UP_FOREGROUND_KEY = ".rate.up.foreground";
	private static final String RATE_DOWN_BACKGROUND_KEY = ".rate.down.background";
	private static final String RATE_DOWN_FOREGROUND_KEY = ".rate.down.foreground";
	private static final String RATE_NO_CHANGE_BACKGROUND_KEY = ".rate.no.change.background";
	private static final String RATE_NO_CHANGE_FOREGROUND_KEY = ".rate.no.change.foreground";
	private static final String RATE_SUSPEND_BACKGROUND_KEY = ".rate.suspend.background";
	private static final String RATE_SUSPEND_FOREGROUND_KEY = ".rate.suspend.foreground";
	private static final String RATE_ADVANCED_BACKGROUND_KEY = ".rate.advanced.background";
	private static final String RATE_ADVANCED_FOREGROUND_KEY = ".rate.advanced.foreground";
	/**
	 * The three rate groups have only a background key. No foreground is loaded for them.
	 */
	private static final String RATE_GROUP_1_BACKGROUND_KEY = ".rate.group.1.background";
	private static final String RATE_GROUP_2_BACKGROUND_KEY = ".rate.group.2.background";
	private static final String RATE_GROUP_3_BACKGROUND_KEY = ".rate.group.3.background";
	// RATE TABLE
	private static final String TABLE_BACKGROUND_KEY = ".table.background";
	private static final String TABLE_FOREGROUND_KEY = ".table.foreground";
	private static final String ROW_ODD_BACKGROUND_KEY = ".row.odd.background"; 
	private static final String ROW_ODD_FOREGROUND_KEY = ".row.odd.foreground"; 
	private static final String ROW_EVEN_BACKGROUND_KEY = ".row.even.background"; 
	private static final String ROW_EVEN_FOREGROUND_KEY = ".row.even.foreground"; 
	private static final String ROW_BACKGROUND_SELECTED_KEY = ".row.background.selected";
	private static final String ROW_FOREGROUND_SELECTED_KEY = ".row.foreground.selected";
	private static final String CELL_BUY_FOREGROUND_KEY = ".cell.buy.foreground";
	private static final String CELL_SELL_FOREGROUND_KEY = ".cell.sell.foreground";
	private static final String CELL_BUY_FOREGROUND_SELECTED_KEY = ".cell.buy.foreground.selected";
	private static final String CELL_SELL_FOREGROUND_SELECTED_KEY = ".cell.sell.foreground.selected";
	private static final String CELL_PROFIT_FOREGROUND_KEY = ".cell.profit.foreground";
	private static final String CELL_LOSS_FOREGROUND_KEY = ".cell.loss.foreground";
	private static final String CELL_PROFIT_FOREGROUND_SELECTED_KEY = ".cell.profit.foreground.selected";
	private static final String CELL_LOSS_FOREGROUND_SELECTED_KEY = ".cell.loss.foreground.selected";
	private static final String CELL_ORDER_HIT_BACKGROUND_KEY = ".cell.order.hit.background";
	private static final String CELL_ORDER_ACCEPT_BACKGROUND_KEY = ".cell.order.accept.background";
	private static final String CELL_ORDER_HIT_BACKGROUND_SELECTED_KEY = ".cell.order.hit.background.selected";
	private static final String CELL_ORDER_ACCEPT_BACKGROUND_SELECTED_KEY = ".cell.order.accept.background.selected";
	private static final String DIALOG_SELL_BACKGROUND_KEY = ".dialog.sell.background";
	private static final String DIALOG_BUY_BACKGROUND_KEY = ".dialog.buy.background";
	private static final String RATE_SPREAD_BACKGROUND_KEY = ".rate.spread.background";
	private static final String RATE_HIGH_LOW_BACKGROUND_KEY = ".rate.high.low.background";
	private static final String RATE_HIGH_LOW_FOREGROUND_KEY = ".rate.high.low.foreground";
	/**
	 * Color Hex values.
	 */
	private static final String HEX_GREEN_UP = "38,D2,74";
	/**
	 * These use the same "RR,GG,BB" hex format that parseColor expects for property values.
	 * loadStyles parses them without reading the theme's properties, so every theme gets equal
	 * colors from them.
	 */
	private static final String HEX_RED_DOWN = "FF,47,53";	
	private static final String HEX_GREEN = "00,99,00";
	private static final String HEX_GREEN_2 = "00,99,00";
	private static final String HEX_DEFAULT_GRAY = "7A,80,82";
	private static final String HEX_DARK_GRAY = "36,36,36";
	private static final String HEX_UP_2 = "38,D2,74";
	private static final String HEX_DOWN_2 = "FF,47,53";
	private static final String HEX_MEDIUM_GRAY = "6E,6E,6E";

	/**
	 * Stored as given. It is lower-cased only when building property keys.
	 */
	private String key;
	/**
	 * Raw property text, never passed to parseColor, so it is null when the name entry is missing.
	 * It drives toString, equals and compareTo.
	 */
	private String displayName;
	/**
	 * Every color field from here to rateHighLowForeground is filled from a theme property in
	 * loadStyles, and can later be replaced through its setter.
	 */
	private Color background;
	private Color foreground;
	private Color advancedActiveTitleBackground;
	private Color advancedActiveTitleForeground;
	private Color advancedInactiveTitleBackground;
	private Color advancedInactiveTitleForeground;
	private Color rateUpBackground;
	private Color rateUpForeground;
	private Color rateDownBackground;
	private Color rateDownForeground;
	private Color rateNoChangeBackground;
	private Color rateNoChangeForeground;
	private Color rateSuspendBackground;
	private Color rateSuspendForeground;
	private Color rateAdvancedBackground;
	private Color rateAdvancedForeground;
	private Color rateGroup1Background;
	private Color rateGroup2Background;
	private Color rateGroup3Background;
	private Color tableBackground;
	private Color tableForeground;
	private Color rowOddBackground;
	private Color rowOddForeground;
	private Color rowEvenBackground;
	private Color rowEvenForeground;
	private Color rowBackgroundSelected;
	private Color rowForegroundSelected;
	private Color cellBuyForeground;
	private Color cellSellForeground;
	private Color cellBuyForegroundSelected;
	private Color cellSellForegroundSelected;
	private Color cellOrderHitBackground;
	private Color cellOrderAcceptBackground;
	private Color cellOrderHitBackgroundSelected;
	private Color cellOrderAcceptBackgroundSelected;
	private Color dialogSellBackground;
	private Color dialogBuyBackground;
	private Color rateSpreadBackground;
	private Color rateHighLowBackground;
	private Color rateHighLowForeground;
	
	/**
	 * These are filled from the hex constants, not from properties. cellLossForeground and the
	 * profit fields below them are the exception, being loaded from properties. The constant-based
	 * colors have getters but no setters.
	 */
	private Color defaultGreen;
	private Color fallbackGreen;
	private Color defaultGray;
	private Color darkGray;
	private Color mediumGray;
	private Color fallbackUpColor;
	private Color fallbackDownColor;
	private Color cellLossForeground;
	private Color cellProfitForegroundSelected;
	private Color cellLossForegroundSelected;
	private Color cellProfitForeground;
	
	private Color defaultUpColor;
	private Color defaultDownColor;

	/**
	 * The whole theme is loaded eagerly here. If any color entry is missing or malformed, the
	 * exception leaves the constructor and no instance is returned.
	 */
	public ColorTheme(String key) {
		this.key = key;
		// load style from the style file
		loadStyles();
	}

	/**
	 * Load the theme colors from the "styles" properties.
	 */
	private void loadStyles() {
		// Lower-casing lets "Dark" and "dark" read the same entries, so the styles keys must use a
		// lower-case prefix. A null key throws NullPointerException here.
		String themeKey = key.toLowerCase();
		// Loads the properties anew on every construction. Every lookup below reads this same
		// Properties object.
		Properties properties = PropertiesLoader.load("styles");
		// GLOBAL SETTINGS
		this.displayName = properties.getProperty(themeKey + NAME_KEY_SUFFIX);
		// A missing color entry makes getProperty return null, and parseColor then throws
		// NullPointerException at split. Every color key read in this method must therefore exist
		// for the theme.
		this.background = parseColor(properties.getProperty(themeKey + BACKGROUND_KEY_SUFFIX));
		this.foreground = parseColor(properties.getProperty(themeKey + FOREGROUND_KEY_SUFFIX));
		// ADVANCED RATE PANELS
		this.advancedActiveTitleBackground = parseColor(properties.getProperty(themeKey + ADVANCED_ACTIVE_TITLE_BACKGROUND_KEY));
		this.advancedActiveTitleForeground = parseColor(properties.getProperty(themeKey + ADVANCED_ACTIVE_TITLE_FOREGROUND_KEY));
		this.advancedInactiveTitleBackground = parseColor(properties.getProperty(themeKey + ADVANCED_INACTIVE_TITLE_BACKGROUND_KEY));
		this.advancedInactiveTitleForeground = parseColor(properties.getProperty(themeKey + ADVANCED_INACTIVE_TITLE_FOREGROUND_KEY));
		this.rateNoChangeBackground = parseColor(properties.getProperty(themeKey + RATE_NO_CHANGE_BACKGROUND_KEY));
		this.rateNoChangeForeground = parseColor(properties.getProperty(themeKey + RATE_NO_CHANGE_FOREGROUND_KEY));
		this.rateSuspendBackground = parseColor(properties.getProperty(themeKey + RATE_SUSPEND_BACKGROUND_KEY));
		this.rateSuspendForeground = parseColor(properties.getProperty(themeKey + RATE_SUSPEND_FOREGROUND_KEY));
		this.rateAdvancedBackground = parseColor(properties.getProperty(themeKey + RATE_ADVANCED_BACKGROUND_KEY));
		this.rateAdvancedForeground = parseColor(properties.getProperty(themeKey + RATE_ADVANCED_FOREGROUND_KEY));
		this.rateGroup1Background = parseColor(properties.getProperty(themeKey + RATE_GROUP_1_BACKGROUND_KEY));
		this.rateGroup2Background = parseColor(properties.getProperty(themeKey + RATE_GROUP_2_BACKGROUND_KEY));
		this.rateGroup3Background = parseColor(properties.getProperty(themeKey + RATE_GROUP_3_BACKGROUND_KEY));
		// RATE TABLE
		this.tableBackground = parseColor(properties.getProperty(themeKey + TABLE_BACKGROUND_KEY));
		this.tableForeground = parseColor(properties.getProperty(themeKey + TABLE_FOREGROUND_KEY));
		this.rowOddBackground = parseColor(properties.getProperty(themeKey + ROW_ODD_BACKGROUND_KEY));
		this.rowOddForeground = parseColor(properties.getProperty(themeKey + ROW_ODD_FOREGROUND_KEY));
		this.rowEvenBackground = parseColor(properties.getProperty(themeKey + ROW_EVEN_BACKGROUND_KEY));
		this.rowEvenForeground = parseColor(properties.getProperty(themeKey + ROW_EVEN_FOREGROUND_KEY));
		this.rowBackgroundSelected = parseColor(properties.getProperty(themeKey + ROW_BACKGROUND_SELECTED_KEY));
		this.rowForegroundSelected = parseColor(properties.getProperty(themeKey + ROW_FOREGROUND_SELECTED_KEY));
		this.cellBuyForeground = parseColor(properties.getProperty(themeKey + CELL_BUY_FOREGROUND_KEY));
		this.cellSellForeground = parseColor(properties.getProperty(themeKey + CELL_SELL_FOREGROUND_KEY));
		this.cellBuyForegroundSelected = parseColor(properties.getProperty(themeKey + CELL_BUY_FOREGROUND_SELECTED_KEY));
		this.cellSellForegroundSelected = parseColor(properties.getProperty(themeKey + CELL_SELL_FOREGROUND_SELECTED_KEY));
		this.cellOrderHitBackground = parseColor(properties.getProperty(themeKey + CELL_ORDER_HIT_BACKGROUND_KEY));
		this.cellOrderAcceptBackground = parseColor(properties.getProperty(themeKey + CELL_ORDER_ACCEPT_BACKGROUND_KEY));
		this.cellOrderHitBackgroundSelected = parseColor(properties.getProperty(themeKey + CELL_ORDER_HIT_BACKGROUND_SELECTED_KEY));
		this.cellOrderAcceptBackgroundSelected = parseColor(properties.getProperty(themeKey + CELL_ORDER_ACCEPT_BACKGROUND_SELECTED_KEY));
		this.dialogSellBackground = parseColor(properties.getProperty(themeKey + DIALOG_SELL_BACKGROUND_KEY));
		this.dialogBuyBackground = parseColor(properties.getProperty(themeKey + DIALOG_BUY_BACKGROUND_KEY));
		this.rateSpreadBackground = parseColor(properties.getProperty(themeKey + RATE_SPREAD_BACKGROUND_KEY));
		this.rateHighLowBackground = parseColor(properties.getProperty(themeKey + RATE_HIGH_LOW_BACKGROUND_KEY));
		this.rateHighLowForeground = parseColor(properties.getProperty(themeKey + RATE_HIGH_LOW_FOREGROUND_KEY));		
		
		// Built from constants, so these do not depend on themeKey. The assignments in this method
		// read no field set earlier in it, so their order can change without changing results.
		this.defaultGreen = parseColor(HEX_GREEN);
		this.fallbackGreen = parseColor(HEX_GREEN_2);
		
		this.defaultGray = parseColor(HEX_DEFAULT_GRAY);
		this.darkGray = parseColor(HEX_DARK_GRAY);
		this.mediumGray = parseColor(HEX_MEDIUM_GRAY);
		
		// Loaded after the fixed colors, but each assignment is independent. A failure here still
		// aborts the constructor even though earlier fields are already set.
		this.rateUpBackground = parseColor(properties.getProperty(themeKey + RATE_UP_BACKGROUND_KEY));
		this.rateUpForeground = parseColor(properties.getProperty(themeKey + RATE_UP_FOREGROUND_KEY));
		this.rateDownBackground= parseColor(properties.getProperty(themeKey + RATE_DOWN_BACKGROUND_KEY));
		this.rateDownForeground = parseColor(properties.getProperty(themeKey + RATE_DOWN_FOREGROUND_KEY));
		
		// The profit and loss cell colors, normal and selected, all come from theme properties.
		this.cellProfitForeground = parseColor(properties.getProperty(themeKey + CELL_PROFIT_FOREGROUND_KEY));
		this.cellLossForeground = parseColor(properties.getProperty(themeKey + CELL_LOSS_FOREGROUND_KEY));
		this.cellProfitForegroundSelected = parseColor(properties.getProperty(themeKey + CELL_PROFIT_FOREGROUND_SELECTED_KEY));
		this.cellLossForegroundSelected = parseColor(properties.getProperty(themeKey + CELL_LOSS_FOREGROUND_SELECTED_KEY));
		
		// Also from constants, so every theme returns the same default up and down colors. Each
		// call to parseColor creates a separate Color instance.
		this.defaultUpColor = parseColor(HEX_UP_2);
		this.defaultDownColor = parseColor(HEX_DOWN_2);
		
		fallbackUpColor = parseColor(HEX_GREEN_UP);
		fallbackDownColor = parseColor(HEX_RED_DOWN);
	}

	/**
	 * Turns "RR,GG,BB" into a Color by parsing each part as base-16. For example, "0A,FF,10"
	 * splits into "0A", "FF" and "10", which become 10, 255 and 16.
	 */
	private Color parseColor(String hex) {
		// Splitting on commas only, with no trimming. A space such as "0A, FF" makes
		// Integer.parseInt throw NumberFormatException. Fewer than three parts throws
		// ArrayIndexOutOfBoundsException, and parts after the third are ignored.
		String[] colorValues = hex.split(",");
		// The Color constructor rejects components outside 0 to 255 with IllegalArgumentException.
		// Two hex digits stay within range (FF is 255), but a value such as "100" gives 256 and
		// fails.
		return new Color(Integer.parseInt(colorValues[0], 16), Integer.parseInt(colorValues[1], 16), Integer
				.parseInt(colorValues[2], 16));
	}

	public String getKey() {
		return key;
	}

	/**
	 * Only replaces the stored key. Colors and the display name stay as loaded, because properties
	 * are read only in the constructor.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Changes how this theme compares and prints, since equals, compareTo and toString all use the
	 * display name. A theme held in a sorted collection should be removed before this is called.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Color getBackground() {
		return background;
	}

	/**
	 * Like the other setters, it assigns the given value directly, null included, and affects only
	 * this instance. The styles properties and other themes are untouched.
	 */
	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getCellBuyForeground() {
		return cellBuyForeground;
	}

	/**
	 * Overrides the loaded buy-cell color for this instance only.
	 */
	public void setCellBuyForeground(Color color) {
		
		this.cellBuyForeground = color;
	}

	public Color getCellLossForeground() {
		return cellLossForeground;
	}

	public void setCellLossForeground(Color cellLossForeground) {
		this.cellLossForeground = cellLossForeground;
	}

	public Color getCellOrderAcceptBackground() {
		return cellOrderAcceptBackground;
	}

	public void setCellOrderAcceptBackground(Color cellOrderAcceptBackground) {
		this.cellOrderAcceptBackground = cellOrderAcceptBackground;
	}

	public Color getCellOrderAcceptBackgroundSelected() {
		return cellOrderAcceptBackgroundSelected;
	}

	public void setCellOrderAcceptBackgroundSelected(Color cellOrderAcceptBackgroundSelected) {
		this.cellOrderAcceptBackgroundSelected = cellOrderAcceptBackgroundSelected;
	}

	public Color getCellOrderHitBackground() {
		return cellOrderHitBackground;
	}

	public void setCellOrderHitBackground(Color cellOrderHitBackground) {
		this.cellOrderHitBackground = cellOrderHitBackground;
	}

	public Color getCellOrderHitBackgroundSelected() {
		return cellOrderHitBackgroundSelected;
	}

	public void setCellOrderHitBackgroundSelected(Color cellOrderHitBackgroundSelected) {
		this.cellOrderHitBackgroundSelected = cellOrderHitBackgroundSelected;
	}

	public Color getCellProfitForeground() {
		return cellProfitForeground;
	}

	public void setCellProfitForeground(Color cellProfitForeground) {
		this.cellProfitForeground = cellProfitForeground;
	}

	public Color getCellSellForeground() {
		return cellSellForeground;
	}

	public void setCellSellForeground(Color cellSellForeground) {
		this.cellSellForeground = cellSellForeground;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getRowBackgroundSelected() {
		return rowBackgroundSelected;
	}

	public void setRowBackgroundSelected(Color rowBackgroundSelected) {
		this.rowBackgroundSelected = rowBackgroundSelected;
	}

	public Color getRowEvenBackground() {
		return rowEvenBackground;
	}

	public void setRowEvenBackground(Color rowEvenBackground) {
		this.rowEvenBackground = rowEvenBackground;
	}

	public Color getRowEvenForeground() {
		return rowEvenForeground;
	}

	public void setRowEvenForeground(Color rowEvenForeground) {
		this.rowEvenForeground = rowEvenForeground;
	}

	public Color getRowForegroundSelected() {
		return rowForegroundSelected;
	}

	public void setRowForegroundSelected(Color rowForegroundSelected) {
		this.rowForegroundSelected = rowForegroundSelected;
	}

	public Color getRowOddBackground() {
		return rowOddBackground;
	}

	public void setRowOddBackground(Color rowOddBackground) {
		this.rowOddBackground = rowOddBackground;
	}

	public Color getRowOddForeground() {
		return rowOddForeground;
	}

	public void setRowOddForeground(Color rowOddForeground) {
		this.rowOddForeground = rowOddForeground;
	}

	public Color getTableBackground() {
		return tableBackground;
	}

	public void setTableBackground(Color tableBackground) {
		this.tableBackground = tableBackground;
	}

	public Color getTableForeground() {
		return tableForeground;
	}

	public void setTableForeground(Color tableForeground) {
		this.tableForeground = tableForeground;
	}

	public Color getRateAdvancedBackground() {
		return rateAdvancedBackground;
	}

	public void setRateAdvancedBackground(Color rateAdvancedBackground) {
		this.rateAdvancedBackground = rateAdvancedBackground;
	}

	public Color getRateAdvancedForeground() {
		return rateAdvancedForeground;
	}

	public void setRateAdvancedForeground(Color rateAdvancedForeground) {
		this.rateAdvancedForeground = rateAdvancedForeground;
	}

	public Color getRateDownBackground() {
		return rateDownBackground;
	}

	public void setRateDownBackground(Color rateDownBackground) {
		this.rateDownBackground = rateDownBackground;
	}

	public Color getRateDownForeground() {
		return rateDownForeground;
	}

	public void setRateDownForeground(Color rateDownForeground) {
		this.rateDownForeground = rateDownForeground;
	}

	public Color getRateNoChangeBackground() {
		return rateNoChangeBackground;
	}

	public void setRateNoChangeBackground(Color rateNoChangeBackground) {
		this.rateNoChangeBackground = rateNoChangeBackground;
	}

	public Color getRateNoChangeForeground() {
		return rateNoChangeForeground;
	}

	public void setRateNoChangeForeground(Color rateNoChangeForeground) {
		this.rateNoChangeForeground = rateNoChangeForeground;
	}

	public Color getRateSuspendBackground() {
		return rateSuspendBackground;
	}

	public void setRateSuspendBackground(Color rateSuspendBackground) {
		this.rateSuspendBackground = rateSuspendBackground;
	}

	public Color getRateSuspendForeground() {
		return rateSuspendForeground;
	}

	public void setRateSuspendForeground(Color rateSuspendForeground) {
		this.rateSuspendForeground = rateSuspendForeground;
	}

	public Color getRateUpBackground() {
		return rateUpBackground;
	}

	public void setRateUpBackground(Color rateUpBackground) {
		this.rateUpBackground = rateUpBackground;
	}

	public Color getRateUpForeground() {
		return rateUpForeground;
	}

	public void setRateUpForeground(Color rateUpForeground) {
		this.rateUpForeground = rateUpForeground;
	}

	public Color getCellBuyForegroundSelected() {
		return cellBuyForegroundSelected;
	}

	public void setCellBuyForegroundSelected(Color cellBuyForegroundSelected) {
		this.cellBuyForegroundSelected = cellBuyForegroundSelected;
	}

	public Color getCellLossForegroundSelected() {
		return cellLossForegroundSelected;
	}

	public void setCellLossForegroundSelected(Color cellLossForegroundSelected) {
		this.cellLossForegroundSelected = cellLossForegroundSelected;
	}

	public Color getCellProfitForegroundSelected() {
		return cellProfitForegroundSelected;
	}

	public void setCellProfitForegroundSelected(Color cellProfitForegroundSelected) {
		this.cellProfitForegroundSelected = cellProfitForegroundSelected;
	}

	public Color getCellSellForegroundSelected() {
		return cellSellForegroundSelected;
	}

	public void setCellSellForegroundSelected(Color cellSellForegroundSelected) {
		this.cellSellForegroundSelected = cellSellForegroundSelected;
	}

	public Color getAdvancedActiveTitleBackground() {
		return advancedActiveTitleBackground;
	}

	public void setAdvancedActiveTitleBackground(Color advancedActiveTitleBackground) {
		this.advancedActiveTitleBackground = advancedActiveTitleBackground;
	}

	public Color getAdvancedActiveTitleForeground() {
		return advancedActiveTitleForeground;
	}

	public void setAdvancedActiveTitleForeground(Color advancedActiveTitleForeground) {
		this.advancedActiveTitleForeground = advancedActiveTitleForeground;
	}

	public Color getAdvancedInactiveTitleBackground() {
		return advancedInactiveTitleBackground;
	}

	public void setAdvancedInactiveTitleBackground(Color advancedInactiveTitleBackground) {
		this.advancedInactiveTitleBackground = advancedInactiveTitleBackground;
	}

	public Color getAdvancedInactiveTitleForeground() {
		return advancedInactiveTitleForeground;
	}

	public void setAdvancedInactiveTitleForeground(Color advancedInactiveTitleForeground) {
		this.advancedInactiveTitleForeground = advancedInactiveTitleForeground;
	}

	public Color getRateGroup1Background() {
		return rateGroup1Background;
	}

	public void setRateGroup1Background(Color rateGroup1Background) {
		this.rateGroup1Background = rateGroup1Background;
	}

	public Color getRateGroup2Background() {
		return rateGroup2Background;
	}

	public void setRateGroup2Background(Color rateGroup2Background) {
		this.rateGroup2Background = rateGroup2Background;
	}

	public Color getRateGroup3Background() {
		return rateGroup3Background;
	}

	public void setRateGroup3Background(Color rateGroup3Background) {
		this.rateGroup3Background = rateGroup3Background;
	}

	public Color getDialogSellBackground() {
		return dialogSellBackground;
	}

	public void setDialogSellBackground(Color dialogSellBackground) {
		this.dialogSellBackground = dialogSellBackground;
	}

	public Color getDialogBuyBackground() {
		return dialogBuyBackground;
	}

	public void setDialogBuyBackground(Color dialogBuyBackground) {
		this.dialogBuyBackground = dialogBuyBackground;
	}

	public Color getRateSpreadBackground() {
		return rateSpreadBackground;
	}

	public void setRateSpreadBackground(Color rateSpreadBackground) {
		this.rateSpreadBackground = rateSpreadBackground;
	}

	public Color getRateHighLowBackground() {
		return rateHighLowBackground;
	}

	public void setRateHighLowBackground(Color rateHighLowBackground) {
		this.rateHighLowBackground = rateHighLowBackground;
	}

	public Color getRateHighLowForeground() {
		return rateHighLowForeground;
	}

	public void setRateHighLowForeground(Color rateHighLowForeground) {
		this.rateHighLowForeground = rateHighLowForeground;
	}
	
	/**
	 * The fixed up and down colors, independent of the theme key. They are exposed read-only,
	 * unlike the property-based colors.
	 */
	public Color getDefaultUpColor() {
		return defaultUpColor;
	}

	public Color getDefaultDownColor() {
		return defaultDownColor;
	}

	/**
	 * Both greens are parsed from constants with identical text. They are equal by value but are
	 * separate objects.
	 */
	public Color getDefaultGreen() {
		return defaultGreen;
	}

	public Color getFallbackGreen() {
		return fallbackGreen;
	}

	/**
	 * The three grays come from constants, not properties, so every theme returns the same values.
	 */
	public Color getDefaultGray() {
		return defaultGray;
	}
	public Color getDarkGray() {
		return darkGray;
	}

	/**
	 * The fallback colors are read-only as well, and are set at the very end of loadStyles.
	 */
	public Color getFallbackUpColor() {
		return fallbackUpColor;
	}

	public Color getFallbackDownColor() {
		return fallbackDownColor;
	}

	public Color getMediumGray() {
		return mediumGray;
	}

	@Override
	public String toString() {
		// Returns null when the theme's name entry is missing from the properties.
		return this.displayName;
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof test, so equals returns false instead of throwing.
		if (!(obj instanceof ColorTheme))
			return false;
		ColorTheme other = (ColorTheme) obj;
		// Two themes with different keys or colors are equal whenever their display names match.
		// Two themes that both have a null name are also equal.
		return new EqualsBuilder().append(this.displayName, other.displayName).isEquals();
	}

	public int compareTo(Object obj) {
		// Only a ColorTheme can be compared: another type throws ClassCastException, and null
		// throws NullPointerException when its display name is read.
		ColorTheme other = (ColorTheme) obj;
		// Orders themes by display name using String's natural order. CompareToBuilder ranks a
		// null name before any non-null one, so unnamed themes sort first.
		return new CompareToBuilder().append(this.displayName, other.displayName).toComparison();
	}

}
