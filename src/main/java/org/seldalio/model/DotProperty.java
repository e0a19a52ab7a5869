/*
 * Watches one property of a SimClass instance. checkChange reads the value through the
 * PropertyAccessor and compares it with the instance's stored previous value. On a change it
 * stores the new value, sends an update event, then updates dependants.
 */
package org.seldalio.model;

import java.lang.reflect.Method;

import org.seldalio.model.event.PropertyUpdateEvent;
import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.map.PropertyUpdate;

public class DotProperty extends Property
{
	DotProperty(
		SimClass sc, String propertyName, String fieldName, PropertyAccessor pa,
		int id, int gid, Method m
	)
	{

		super(sc, propertyName, fieldName, pa, id, gid, m);

		isPrimitive = pa.isPrimitive(sc);
	}

	public void checkChange(SimClass baseInstance, PropertyUpdateListener plistnr)
	{
		Object newval = pa.getValue(baseInstance);

		// A null value never counts as a change, so no event is sent and the previous value is
		// kept.
		if(newval != null && !newval.equals(baseInstance.getPreviousValue(id))) // property value has changed
		{
			// keep a copy of property value for next check
			baseInstance.setPreviousValue(id, newval);

			plistnr.handlePropertyUpdate(
				new PropertyUpdateEvent(
					0,
					baseInstance.getClassIdentifier(),
					baseInstance.getInstance(),
					id,
					baseInstance.getModelIdentifier(),
					new PropertyUpdate(simType, newval)
				)
			);

			// Runs after the listener has been told of this property's own change.
			updateDependants(baseInstance, plistnr);
		}
	}

	public Class getType(SimClass baseInstance)
	{
		return pa.getType(baseInstance);
	}
}
