package org.seldalio.model.event;

/**
 * This event is used for sending information from the model to the user interface.
 * 
 */
public class PropertyUpdateEvent extends PropertyEvent
{

  /**
   * This is used to indicate that there is an update to an individual instance
   * and property
   */
  public static final int PROPERTY_UPDATE = 0;

  /**
   * This is used to indicate there has been a table update request
   */
  public static final int TABLE_UPDATE = 1;

  /**
   * Used to indicate a change in the structure
   */
  public static final int STRUCTURE_CHANGE = 2;

  /**
   * Used to send a request to use certain templates
   */
  public static final int STRUCTURE_TEMPLATES = 3;

  /**
   * Used to indicate a structure initialisation
   */
  public static final int STRUCTURE_INITIALISATION = 4;
  
  /**
   * Used to indicate a structure deletion
   */
  public static final int STRUCTURE_DELETE = 5;
  
  /**
   * Used to indicate a trigger flush
   */
  public static final int TRIGGER_FLUSH = 6;
  
  /**
   * Used to indicate that a dynamic property has been added or removed
   */
  public static final int DYNAMIC_PROPERTY = 7;
  
  private int eventType;
  private String uniqueIdString;

  public PropertyUpdateEvent(){};

  public PropertyUpdateEvent(int eventType)
  {
    this(eventType,-1,-1,-1,-1,null);
  }
  
  public PropertyUpdateEvent(int eventType,int classId, int instanceId)
  {
    this(eventType,classId, instanceId, -1, -1, null);
  }
  
  public PropertyUpdateEvent(int aType, int classId, 
      int instanceId, int propId, int modelIdentifier, Object updateObject)
  {
    super(classId, instanceId, propId, updateObject);
    eventType = aType;
    this.modelIdentifier = modelIdentifier;  
  }

  public PropertyUpdateEvent(int eventType,int classId, Object value)
  {
    this(eventType,classId,-1,-1,-1,value);
  }

  public PropertyUpdateEvent(int eventType, int classId, String uniqueIdString)
  {
    this(eventType, classId,-1, -1, -1, null);
    this.uniqueIdString = uniqueIdString;
  }

  public PropertyUpdateEvent(int eventType,Object value)
  {
    this(eventType, -1, -1, -1, -1, value);
  }
  
  public PropertyUpdateEvent(int eventType,Object value, int modelIdentifier)
  {
    this(eventType, -1, -1, -1, modelIdentifier, value);
  }

  public int getEventType( ){ return eventType; } 
  
  public String getUniqueIdString( ) { return uniqueIdString; }

}
