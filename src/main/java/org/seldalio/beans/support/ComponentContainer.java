package org.seldalio.beans.support;

import java.awt.Component;

/**
 * Implemented by beans that hold other components.
 */
public interface ComponentContainer {
  
  public Component add(Component comp);

  /**
   * Must not return null: BeanWriteHelper reads its length directly.
   */
  public Component[] getComponents();

}
