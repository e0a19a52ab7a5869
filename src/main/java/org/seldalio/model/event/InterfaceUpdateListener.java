/*
 * Event listener with one method, for interface update events.
 */
package org.seldalio.model.event;

import java.util.EventListener;

public interface InterfaceUpdateListener extends EventListener
{
  public void handleInterfaceUpdate(InterfaceUpdateEvent evt);
}
