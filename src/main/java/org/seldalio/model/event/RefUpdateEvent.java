package org.seldalio.model.event;

import org.seldalio.model.map.RefUpdate;

/**
 * Asks the model for a new instance of a reference population; the RefUpdate is the source.
 */
public class RefUpdateEvent extends SeldalioEvent
{
  public RefUpdateEvent(RefUpdate update)
  {
    super(update);
  }
}
