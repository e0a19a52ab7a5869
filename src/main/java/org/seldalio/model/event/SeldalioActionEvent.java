/*
 * Serializable event with an integer action number and an optional filename. The one-argument
 * constructor leaves the filename null, which is exactly what hasFilename tests.
 */
package org.seldalio.model.event;

import java.io.Serializable;

public class SeldalioActionEvent implements Serializable
{

  private int actionNumber = 0;
  private String filename = null;
  
  public SeldalioActionEvent(int actionId)
  {
    this(actionId,null);
  }
  
  public SeldalioActionEvent(int actionId,String filename)
  {
    this.actionNumber = actionId;
    this.filename = filename;
  }
  
  public int getActionNumber( )
  {
    return actionNumber;
  }
  
  public String getFilename( )
  {
    return filename;
  }
  
  public boolean hasFilename( )
  {
    return filename != null;
  }
}
