package org.seldalio.model.event;

import org.seldalio.model.map.ModelPropertyInterface;

public class TableUpdateEvent extends InterfaceUpdateEvent
{
  /**
   * This is to replace a current element in the table or array 
   */
  public static final int TABLE_REPLACE = 0;
  /**
   * This is to insert given elements at a particular index (with others being
   * moved along). It is also to insert an element at the start and end of
   * a map
   */
  public static final int TABLE_INSERT  = 1;
  /**
   * This is to delete a given range from the elements, or a particular one.
   * Applies to a table, a single element to a map
   */
  public static final int TABLE_DELETE  = 2;
  /**
   * This is to add a given set to the end of the existing set
   */
  public static final int TABLE_ADD     = 3;
  /**
   * This is to clear all the elements
   */
  public static final int TABLE_CLEAR     = 4;
  
  private int command;
  private int index = -1;

  public TableUpdateEvent(TableUpdateEvent e, int identifier)
  {
    super(e, identifier);
    command = e.getCommand( );
    index = e.getIndex( );
  }

  public TableUpdateEvent(ModelPropertyInterface source)
  {
    super(source, null);
    command = TABLE_CLEAR;
  }

  public TableUpdateEvent(ModelPropertyInterface source, int index)
  {
    super(source, null);
    command = TABLE_DELETE;
    this.index = index;   
  }

  
  public TableUpdateEvent( ModelPropertyInterface source, 
                           int command, 
                           int index, 
                           Object cpi)
  {
    super(source, cpi);
    this.command = command;
    this.index = index;  
  }

  public TableUpdateEvent( ModelPropertyInterface source, Object cpi)
  {
    super(source, cpi);
    command = TABLE_ADD;
  }
  
  public int getCommand( )
  {
    return command;
  }
  
  public int getIndex( )
  {
    return index;
  }

}
