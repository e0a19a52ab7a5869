package org.seldalio.beans.support;

import java.awt.Component;

import org.seldalio.model.map.FixedMapProperty;

/**
 * This is the interface that must be implemented by all components that allow other components to me "linked" to them.
 * It allows a developer to write Components with additional "versions" that can be linked to, without the need for
 * each component to have an intimate knowledge of both itself, its parent and its child components.
 */
public interface LinkedComponentParent {

  /**
   * Add a linked component with a String to be used as the name of the property for the created FixedMapProperty
   *
   * @see addLinkedComponent(BeanInterface, FixedMapProperty)
   */
  BeanInterface addLinkedComponent(String className, FixedMapProperty fmp);
  
  /**
   * Attempt to add a linked component, check it is suitable and construct a new one, if so.
   * This method must be responsible for setting the LinkId for the parent and possibly the child.
   * If there is a child implementing IfLinkChildInterface, in some cases the parent will need to ask
   * the child for the LinkID - this must be done in this method.
   * If the new child has a specific Name it will be known to the child class.
   */
  BeanInterface addLinkedComponent(BeanInterface sample, FixedMapProperty fmp);

  /**
   * Used to take a component out of this parent. Takes any Component, not only ones created
   * through addLinkedComponent.
   */
  void remove(Component c);
  
}
