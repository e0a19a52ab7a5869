/*
 * Listener that is handed each ModelUpdateEvent through handleModelUpdate.
 */
package org.seldalio.model.event;

import java.util.EventListener;

public interface ModelUpdateListener extends EventListener
{
  public void handleModelUpdate(ModelUpdateEvent evt);
}
