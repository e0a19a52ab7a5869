package org.seldalio.trigger;

import java.util.EventListener;

/**
 * Told when the state of a trigger condition changes.
 */
public interface TriggerListener extends EventListener
{
  public void setTriggerState(boolean triggerState);
}
