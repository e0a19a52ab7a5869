/*
 * Editable digital: runs the Digital setup, then clears the output flag so clicks may open the
 * number entry field.
 */
package org.seldalio.beans.digital;

import org.seldalio.beans.support.BeanSupport;

/**
 * A class to implement a input digital.
 *
 */
public class IpDigital extends Digital
{
    static final long serialVersionUID = -5425460353720828589L;

    /**
     * Constructs a default IpDigital object.
     */
    public IpDigital()
    {
	super();
	setOutput(false);

    // Replaces the save list set by super(), adding maxDigits, maxPlaces, entrySelects and
    // selectionString.
    String[] normalSaveNameList =
        { "editBackground", "editColor", "digitalBackground",
          "editHelp", "titleFont", "titleBackground", "title", "maxDigits",
          "maxPlaces", "titleColor", "digitalFont", "userHelp", "digitalColor",
          "showTitle", "useNumberText", "keystrokeUpdates", "numberFormatter",
          "entrySelects", "selectionString", };
    normalSaveNames = normalSaveNameList;
    }
}
