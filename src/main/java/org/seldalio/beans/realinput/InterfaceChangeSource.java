package org.seldalio.beans.realinput;

/**
 * A bean that passes a change of its range model on to the model as an interface update.
 */
public interface InterfaceChangeSource
{
  public void fireInterfaceChange();
}
