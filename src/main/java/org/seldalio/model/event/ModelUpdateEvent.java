package org.seldalio.model.event;

import org.seldalio.model.map.FixedMapProperty;

/**
 * Sent to the beans when a property's value has changed; the property is the source.
 */
public class ModelUpdateEvent extends SeldalioEvent
{
  public ModelUpdateEvent(FixedMapProperty property)
  {
    super(property);
  }

  /**
   * The value that the property holds.
   */
  public Object getValue( )
  {
    return ((FixedMapProperty)getSource( )).getValue( );
  }
}
