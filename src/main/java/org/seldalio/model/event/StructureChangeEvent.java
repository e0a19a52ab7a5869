/*
 * Event from a source object that carries a type code and the last created unique name, both set
 * after construction. Until setType is called, type stays 0, the same value as ADDED_CLASS.
 */
package org.seldalio.model.event;

public class StructureChangeEvent extends SeldalioEvent
{

  public static final int ADDED_CLASS = 0;

  public static final int REMOVED_CLASS = 1;

  public static final int DYNAMIC_PROPERTY = 2;
  
  private int type;

  private String lastCreatedUniqueName;

  public StructureChangeEvent(Object source)
  {
    super(source);
  }

  public String getLastCreatedUniqueName( )
  {
    return lastCreatedUniqueName;
  }

  public int getType( )
  {
    return type;
  }

  public void setLastCreatedUniqueName(String lastCreatedUniqueName)
  {
    this.lastCreatedUniqueName = lastCreatedUniqueName;
  }

  public void setType(int type)
  {
    this.type = type;
  }


}
