package org.seldalio.system;

import java.awt.Color;
import java.awt.Font;

/**
 * Manage colours and fonts used in system elements and UI interfaces
 * 
 */

public class SystemColor {

	/**
	 * Created lazily by the static getters. A subclass may store its own instance before the first
	 * call to replace every colour, font and editability answer.
	 */
	protected static SystemColor instance;
	/**
	 * The font is static, so every instance and caller shares this one object.
	 */
	protected static Font appletFont = new Font("dialog", Font.BOLD, 12);
	/**
	 * Defaults to true and is changed only through setAppletStatus.
	 */
	protected static boolean isApplet = true;
	
	/**
	 * Constructor for derived classes.
	 */
	protected SystemColor() {
	}

	/**
	 * Checks if an instance of the class or derived class has been created, and instantiates
	 * one if not.
	 */
	public static void checkInstance() {
		// Only a null instance is replaced; an instance already stored by a subclass is kept.
		if (instance == null) {
			instance = new SystemColor();
		}
	}

	/**
	 * Get the colour to be used as the background colour of a button.
	 * @return the colour to be used as the background colour of a button.
	 */
	public static Color getButtonBGColor() {
		// Static getters go through the instance so that overrides in a subclass take effect for
		// all callers.
		checkInstance();
		return instance.getInstanceButtonBGColor();
	}

	/**
	 * Get the colour to be used as the colour of text on a button.
	 * @return the colour to be used as the colour of text on a button.
	 */
	public static Color getButtonFontColor() {
		checkInstance();
		return instance.getInstanceButtonFontColor();
	}

	/**
	 * Get the Font to be used for applets running in the same VM as an applet.
	 * @return the Font to be used for applets running in the same VM as an applet.
	 */
	public Font getInstanceFont() {
		return appletFont;
	}

	/**
	 * Get the colour to be used as the background colour of a button.
	 * @return the colour to be used as the background colour of a button.
	 */
	public Color getInstanceButtonBGColor() {
		// The base class returns black for every colour; subclasses override the individual
		// instance getters to supply a palette.
		return Color.black;
	}

	/**
	 * Get the colour to be used as the colour of text on a button.
	 * @return the colour to be used as the colour of text on a button.
	 */
	public Color getInstanceButtonFontColor() {
		return Color.black;
	}

	/**
	 * Get the value of the background color that indicates numbers over a limit value.
	 * Maintained here in the instance of the object.
	 * @return the value of the background color that indicates numbers over a limit value.
	 */
	public Color getInstanceNumHighColor() {
		return Color.black;
	}

	/**
	 * Get the value of the background color that for a text number in an embedded-editable state.
	 * Maintained here in the instance of the object.
	 * @return the value of the background color that for a text number in an embedded-editable state.
	 */
	public Color getInstanceTextNumBGColor() {
		return Color.black;
	}

	/**
	 * Get the value of the background color that for an editable text number.
	 * Maintained here in the instance of the object.
	 * @return the value of the background color that for an editable text number.
	 */
	public Color getInstanceTextNumEditColor() {
		return Color.black;
	}

	/**
	 * Get the value of the font color for a text number.
	 * Maintained here in the instance of the object.
	 * @return the value of the font color for a text number.
	 */
	public Color getInstanceTextNumFontColor() {
		return Color.black;
	}

	/**
	 * Get the value of the title frame color.
	 * Maintained here in the instance of the object.
	 * @return the value of the title frame color.
	 */
	public Color getInstanceTitleFrameColor() {
		return Color.black;
	}

	/**
	 * Get the value of the background color that indicates numbers over a limit value.
	 * @return the value of the background color that indicates numbers over a limit value.
	 */
	public static Color getNumHighColor() {
		checkInstance();
		return instance.getInstanceNumHighColor();
	}

	/**
	 * Get the value of the background color that for a text number in an embedded-editable state.
	 * @return the value of the background color that for a text number in an embedded-editable state.
	 */
	public static Color getTextNumBGColor() {
		checkInstance();
		return instance.getInstanceTextNumBGColor();
	}

	/**
	 * Get the value of the background color that for an editable text number.
	 * @return the value of the background color that for an editable text number.
	 */
	public static Color getTextNumEditColor() {
		checkInstance();
		return instance.getInstanceTextNumEditColor();
	}

	/**
	 * Get the value of the font color for a text number.
	 * @return the value of the font color for a text number.
	 */
	public static Color getTextNumFontColor() {
		checkInstance();
		return instance.getInstanceTextNumFontColor();
	}

	/**
	 * Get the value of the title frame color.
	 * @return the value of the title frame color.
	 */
	public static Color getTitleFrameColor() {
		checkInstance();
		return instance.getInstanceTitleFrameColor();
	}

	/**
	 * Get the Font to be used for applets running in the same VM as an applet.
	 * @return the Font to be used for applets running in the same VM as an applet.
	 */
	public static Font getFont() {
		checkInstance();
		return instance.getInstanceFont();
	}
	
	/**
	 * Are editable elements of the UI actually editable?
	 * @return true if editable elements of the UI are actually editable
	 */
	public static boolean isEditable() {
		checkInstance();
		return instance.isInstanceEditable();
	}
	
	/**
	 * Are editable elements of the UI actually editable? The default is false.
	 * Can be overriden in derived classes.
	 * @return true if editable elements of the UI are actually editable
	 */
	public boolean isInstanceEditable() {
		// The static isEditable routes here, so overriding this in the stored instance changes the
		// answer everywhere.
		return false;
	}
	
	/**
	 * Records whether this is running as an applet.
	 * @param appletStatus true if this is applet status
	 */
	public static void setAppletStatus(boolean appletStatus) {
		isApplet = appletStatus;
	}
}
