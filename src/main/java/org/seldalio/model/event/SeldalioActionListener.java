/*
 * Event listener with one method, for Seldalio action events.
 */
package org.seldalio.model.event;

import java.util.EventListener;

public interface SeldalioActionListener extends EventListener
{
  public void handleActionEvent(SeldalioActionEvent evt);
}
