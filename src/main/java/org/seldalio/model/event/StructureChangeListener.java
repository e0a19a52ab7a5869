/*
 * Event listener with one method, for structure change events.
 */
package org.seldalio.model.event;

import java.util.EventListener;

public interface StructureChangeListener extends EventListener
{
  public void handleStructureChangeEvent(StructureChangeEvent evt);
}
