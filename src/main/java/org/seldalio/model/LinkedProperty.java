package org.seldalio.model;

import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.system.ErrorHandler;

/**
 * Instances of the LinkedProperty Class are used to represent
 * a property that has a complex representation within a model.
 * Such a property is a reference to an object within another object
 * of a Template Class, or a reference to an Object that is a Template Class itself.
 */

public class LinkedProperty extends Property
{
    public String controlProperty;

	LinkedProperty(
		SimClass sc, String propName, String fieldName, String controlProperty,
		int id, int gid)
	{
		// Uses the short constructor and sets the accessor, type and ids itself. No Method is
		// involved.
		super(sc, propName, fieldName);

		this.controlProperty = controlProperty;

		pa = new PropertyAccessor(fieldName);

		// The sim type is taken from the field of the instance given at construction.
		simType = pa.getSimType(sc);

		this.id = id;
		this.gid = gid;
	}

	/**
	 * Linked properties are not polled for changes. Calling this only reports a message and sends
	 * no update to the listener.
	 */
	public void checkChange(SimClass base, PropertyUpdateListener os)
	{
		ErrorHandler.reportMessage("Attempt to check change for linked property \""
			+ name + "\" unnecessary overhead");
	}

	public Class getType(SimClass baseInstance)
	{
		return pa.getType(baseInstance);
	}
}
