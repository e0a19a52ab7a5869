/*
 * Event listener with one method, for reference update events.
 */
package org.seldalio.model.event;

import java.util.EventListener;

public interface RefUpdateListener extends EventListener
{
  public void handleRefUpdate(RefUpdateEvent evt);
}
