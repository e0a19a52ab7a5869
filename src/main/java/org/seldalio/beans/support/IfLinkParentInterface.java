/*
 * Declares getters and setters for a link id, a linked flag and a linked count.
 */
package org.seldalio.beans.support;

public interface IfLinkParentInterface {
  
  int getLinkId();

  int getNumberLinked();

  boolean isLinked();

  void setLinkId(int id);
  
  void setLinked(boolean linked);

  void setNumberLinked(int linked);
  
}
