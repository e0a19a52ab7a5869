/*
 * Captures a bean's saved state into a JSClassHelper tree using reflection. initialiseClassHelper
 * copies the ids, version, bounds and custom data. It then resolves the bean's model, trigger and
 * general save-name lists through getByName. getByName calls getX, falls back to isX, and wraps
 * Color and Font results in helper objects. Model properties are stored as FmpHelper name/gid
 * pairs and triggers by condition name. Container beans recurse into their externalizable
 * children. Callers reach the single shared instance through getWriteHelper.
 */
package org.seldalio.beans.support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.TriggerCondition;
import org.seldalio.trigger.Triggerable;

/**
 * This class manages the process for writing a bean.
 *
 */
public class BeanWriteHelper {

  /**
   * Shared instance, created on the first getWriteHelper call.
   */
  private static BeanWriteHelper writeHelper = null;

  /**
   * Private, so getWriteHelper is the only way to obtain an instance.
   */
  private BeanWriteHelper() {}

  /**
   * Builds the getter name by upper-casing the first character and prefixing "get", so
   * "background" becomes getBackground(); a null name returns null without any lookup.
   */
  public Object getByName(String name, JSExternalizableBean bean) {
    if (name == null)
      return null;
    StringBuffer methodName = new StringBuffer(name);
    methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
    methodName.insert(0, "get");
    java.lang.reflect.Method m = null;
    Object retval = null;
    try {
      m = bean.getClass().getMethod(methodName.toString());
      retval = m.invoke(bean);
    } catch (Exception e) {
      // Any failure to find or invoke the get form, including a missing method, falls back to the
      // "is" form used by boolean properties.
      retval = getByNameBoolean(name, bean);
    }
    // Color and Font values are wrapped in helper objects, so the saved value is the wrapper
    // rather than the AWT object.
    if (retval instanceof Color)
      retval = new JSColorHelper((Color)retval);
    else if (retval instanceof Font)
      retval = new JSFontHelper((Font)retval);
    return retval;
  }

  /**
   * Tries isX; on any failure it reports through ErrorHandler and returns null, which makes the
   * callers skip that property.
   */
  private Object getByNameBoolean(String name, JSExternalizableBean bean) {
    StringBuffer methodName = new StringBuffer(name);
    methodName.setCharAt(0, Character.toUpperCase(methodName.charAt(0)));
    methodName.insert(0, "is");
    java.lang.reflect.Method m = null;
    Object retval = null;
    try {
      m = bean.getClass().getMethod(methodName.toString());
      retval = m.invoke(bean);
    } catch (Exception e) {
      ErrorHandler.reportExceptionExtra(e, "Could not get object value for ", bean);
    }
    return retval;
  }

  /**
   * Returns null when the bean gives no name list; names whose value is null are dropped, so the
   * array can be shorter than the list, though it keeps the list's order.
   */
  private BeanPropertyHelper[] getGeneralProperties(JSExternalizableBean bean) {
    String[] normalSaveNames = bean.getNormalSaveNames();
    if (normalSaveNames == null)
      return null;
    Vector properties = new Vector(10);
    for (int i = 0; i < normalSaveNames.length; i++) {
      Object o = getByName(normalSaveNames[i], bean);
      if (o != null)
        properties.addElement(new BeanPropertyHelper(normalSaveNames[i], o));
    }
    return (BeanPropertyHelper[])(properties.toArray(new BeanPropertyHelper[0]));
  }

  /**
   * Passes no model access, so saving through initialiseClassHelper leaves the bean's update
   * listeners attached.
   */
  private BeanPropertyHelper[] getModelProperties(JSExternalizableBean bean) {
    return getModelProperties(bean, null);
  }

  public BeanPropertyHelper[] getModelProperties(JSExternalizableBean bean, ModelAccessInterface modelAccess) {
    String[] fmpSaveNames = bean.getFmpSaveNames();
    if (fmpSaveNames == null)
      return null;
    Vector properties = new Vector(5);
    for (int i = 0; i < fmpSaveNames.length; i++) {
      // Each fmp save name must name a getter returning a ModelPropertyInterface, otherwise the
      // cast fails.
      ModelPropertyInterface mp = (ModelPropertyInterface)getByName(fmpSaveNames[i], bean);
      if (mp != null) {
        // When a model access is given, the bean stops listening to each saved property
        properties.addElement(new BeanPropertyHelper(fmpSaveNames[i], new FmpHelper(mp)));
        // With a non-null model access the bean must also implement ModelUpdateListener for this
        // cast to succeed.
        if (modelAccess != null)
          modelAccess.removeModelUpdateListener(mp, (ModelUpdateListener)bean);
      }
    }
    return (BeanPropertyHelper[])(properties.toArray(new BeanPropertyHelper[0]));
  }

  private BeanPropertyHelper[] getTriggerProperties(JSExternalizableBean bean) {
    return getTriggerProperties(bean, null);
  }

  /**
   * Only the trigger condition's name is stored, not the condition object itself.
   */
  public BeanPropertyHelper[] getTriggerProperties(JSExternalizableBean bean, ModelAccessInterface modelAccess) {
    String[] triggerSaveNames = bean.getTriggerSaveNames();
    if (triggerSaveNames == null)
      return null;
    Vector properties = new Vector(5);
    for (int i = 0; i < triggerSaveNames.length; i++) {
      // Each trigger save name must resolve to a TriggerCondition, otherwise the cast fails.
      TriggerCondition tc = (TriggerCondition)getByName(triggerSaveNames[i], bean);
      if (tc != null)
        properties.addElement(new BeanPropertyHelper(triggerSaveNames[i], tc.getName()));
    }
    return (BeanPropertyHelper[])(properties.toArray(new BeanPropertyHelper[0]));
  }

  public static BeanWriteHelper getWriteHelper() {
    return (writeHelper == null) ? (writeHelper = new BeanWriteHelper()) : writeHelper;
  }

  /**
   * The whole recursive write runs under this instance's lock; the nested calls re-enter the same
   * lock, which Java allows.
   */
  public synchronized void initialiseClassHelper(JSClassHelper classHelper, JSExternalizableBean bean) {
    classHelper.setLocalId(bean.getLocalId());
    classHelper.setGlobalId(bean.getGlobalId());
    classHelper.setVersion(bean.getVersion());
    // Bounds are stored as a JSRectangle built from the bean's Rectangle.
    classHelper.setBounds(new JSRectangle(bean.getBounds()));
    classHelper.setModelProperties(this.getModelProperties(bean));
    // Non-Triggerable beans leave the trigger properties null.
    if (bean instanceof Triggerable)
      classHelper.setTriggerProperties(getTriggerProperties(bean));
    classHelper.setGeneralProperties(this.getGeneralProperties(bean));
    classHelper.setCustomData(bean.getCustomData());
    if (bean instanceof ComponentContainer) {
      Component[] components = ((ComponentContainer)bean).getComponents();
      // With no children, contained components stay null; if no child is externalizable, an empty
      // array is stored instead.
      if (components.length > 0) {
        Vector v = new Vector(10);
        for (int i = 0; i < components.length; i++) {
          // Children that are not JSExternalizableBean are skipped entirely.
          if (components[i] instanceof JSExternalizableBean) {
            // The child helper records the child's runtime class so that newInstance can recreate
            // it.
            JSClassHelper ch = new JSClassHelper(components[i]);
            initialiseClassHelper(ch, (JSExternalizableBean)components[i]);
            v.addElement(ch);
          }
        }
        classHelper.setContainedComponents((JSClassHelper[])(v.toArray(new JSClassHelper[0])));
      }
    }
  }

}
