package org.seldalio.model.event;

import java.util.EventObject;

/**
 * Parent of the events that the model and its map send.
 */
public class SeldalioEvent extends EventObject
{
  public SeldalioEvent(Object source)
  {
    super(source);
  }
}
