/*
 * Receives PropertyUpdateEvents, takes a PropertyRegister, reports whether it has sent an update
 * and whether it is local, and can be reset.
 */
package org.seldalio.model.event;

import java.util.EventListener;

import org.seldalio.model.PropertyRegister;

public interface PropertyUpdateListener extends EventListener
{
  public void handlePropertyUpdate(PropertyUpdateEvent evt);
  
  public void setReg(PropertyRegister reg);
  
  public boolean sentPropertyUpdate( );
  
  public boolean isLocal( );
  
  public void reset( );

}
