/*
 * Declares accessors for a link id, a linked flag, a linked count, and setting a component by
 * index.
 */
package org.seldalio.beans.support;

import java.awt.Component;

public interface IfLinkChildInterface {
  
  int getLinkId();

  int getNumberLinked();

  boolean isLinked();

  void setLinkComponent(int i, final Component c);

  void setLinkId(int id);
  
  void setLinked(boolean linked);

  void setNumberLinked(int n);
  
}
