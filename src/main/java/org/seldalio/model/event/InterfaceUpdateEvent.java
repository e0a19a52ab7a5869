package org.seldalio.model.event;

import org.seldalio.model.map.ModelPropertyInterface;

/**
 * This event is used for sending information from the model to the user
 * interface.
 *
 */
public class InterfaceUpdateEvent extends PropertyEvent{ 

public InterfaceUpdateEvent()
{
  super();
}

public InterfaceUpdateEvent(InterfaceUpdateEvent e, int identifier)
{
  super(e.getClassId( ),e.getInstId( ),e.getPropertyId( ),e.getValue( ));
  modelIdentifier = identifier;
}

public InterfaceUpdateEvent( 
    ModelPropertyInterface source,
    Object value)
{ 
  super(source.getClassId( ),source.getInstId( ),source.getPropertyId( ),
      value);
}

}
