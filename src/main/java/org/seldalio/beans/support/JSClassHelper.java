/*
 * Holds a serializable snapshot of one bean: its class name, ids, version, bounds, model, trigger
 * and general properties, custom data, and child snapshots. BeanWriteHelper fills it through the
 * protected setters, so only this package or subclasses can read or write the fields. newInstance
 * recreates an object of the recorded class, and the stored state is meant to be read back through
 * the accessors.
 */
package org.seldalio.beans.support;

import org.seldalio.system.ErrorHandler;

/**
 * This class manages the class information for objects.
 *
 */
public class JSClassHelper implements java.io.Serializable {

  /**
   * Set only by the constructor and never changed, so it fixes which class newInstance creates.
   */
  private String className = null;
  private int localId;
  private int globalId;
  private int version;
  private JSRectangle bounds;
  /**
   * Null when the bean supplied no fmp save-name list.
   */
  private BeanPropertyHelper[] modelProperties;
  /**
   * Null for beans that are not Triggerable or that give no trigger name list.
   */
  private BeanPropertyHelper[] triggerProperties;
  /**
   * Null when the bean supplied no normal save-name list.
   */
  private BeanPropertyHelper[] generalProperties;
  private Object[] customData;
  /**
   * Null unless the bean is a ComponentContainer with at least one component.
   */
  private JSClassHelper[] containedComponents;

  /**
   * Records only the runtime class name of obj; every other field stays at its default until the
   * setters run.
   */
  public JSClassHelper(Object obj) {
    super();
    className = obj.getClass().getName();
  }
/** 
 * Accessor method.
 */
  protected JSRectangle getBounds() {
    return bounds;
  }
/** 
 * Accessor method.
 */
  protected JSClassHelper[] getContainedComponents() {
    return containedComponents;
  }
/** 
 * Accessor method.
 */
  protected Object[] getCustomData() {
    return customData;
  }
/** 
 * Accessor method.
 */
  protected BeanPropertyHelper[] getGeneralProperties() {
    return generalProperties;
  }
/** 
 * Accessor method.
 */
  protected int getGlobalId() {
    return globalId;
  }
/** 
 * Accessor method.
 */
  protected int getLocalId() {
    return localId;
  }
/** 
 * Accessor method.
 */
  protected BeanPropertyHelper[] getModelProperties() {
    return modelProperties;
  }
/** 
 * Accessor method.
 */
  protected BeanPropertyHelper[] getTriggerProperties() {
    return triggerProperties;
  }
/** 
 * Accessor method.
 */
  protected int getVersion() {
    return version;
  }

  /**
   * Creates the object through the class's no-argument constructor. A missing class, an
   * instantiation error or an access error is reported through ErrorHandler and yields null, so
   * callers must check the result.
   */
  public Object newInstance() {
    Object retval = null;
    try {
      retval = Class.forName(className).newInstance();
    } catch (ClassNotFoundException cnfe) {
      ErrorHandler.reportExceptionExtra(cnfe, "Could not find the class " + className, this);
    } catch (InstantiationException ie) {
      ErrorHandler.reportExceptionExtra(ie, "Error instatiating an instance of " + className, this);
    } catch (IllegalAccessException iae) {
      ErrorHandler.reportExceptionExtra(iae, className + " cannot be instantiated", this);
    }
    return retval;
  }
/** 
 * Accessor method.
 */
  protected void setBounds(JSRectangle bounds) {
    this.bounds = bounds;
  }
/** 
 * Accessor method.
 */
  protected void setContainedComponents(JSClassHelper[] containedComponents) {
    this.containedComponents = containedComponents;
  }
/** 
 * Accessor method.
 */
  protected void setCustomData(Object[] customData) {
    this.customData = customData;
  }
/** 
 * Accessor method.
 */
  protected void setGeneralProperties(BeanPropertyHelper[] generalProperties) {
    this.generalProperties = generalProperties;
  }
/** 
 * Accessor method.
 */
  protected void setGlobalId(int globalId) {
    this.globalId = globalId;
  }
/** 
 * Accessor method.
 */
  protected void setLocalId(int localId) {
    this.localId = localId;
  }
/** 
 * Accessor method.
 */
  protected void setModelProperties(BeanPropertyHelper[] modelProperties) {
    this.modelProperties = modelProperties;
  }
/** 
 * Accessor method.
 */
  protected void setTriggerProperties(BeanPropertyHelper[] triggerProperties) {
    this.triggerProperties = triggerProperties;
  }
/** 
 * Accessor method.
 */
  protected void setVersion(int version) {
    this.version = version;
  }

}
