package org.seldalio.model.event;

import java.io.Serializable;

/**
 * Generic parent event for events that handle access to the properties,
 * linking to the class, instance and property index. The value is the object
 * that is passed.
 * A model identifier is also stored. 
 */
public class PropertyEvent implements Serializable
{
  protected int classId = 0;
  protected int instId = 0;
  protected int propertyId;
  protected Object value = null;
  protected int modelIdentifier;

  public PropertyEvent(){};

  public PropertyEvent(int classId,int instanceId,int propId,Object value)
  {
    super();
    this.value = value;
    this.classId = classId;
    this.instId = instanceId;
    this.propertyId = propId;
  }
  
  public int getClassId( )
  {
    return classId;
  }
  
  public int getInstId( )
  {
    return instId;
  }
  
  public int getModelIdentifier( ){ return modelIdentifier; } 

  /**
   * Returns the property index
   * */
  public int getPropertyId( ){ return propertyId; } 

  /**
   * Returns the value
   */
  public Object getValue( ){ return value; } 

}
