package org.seldalio.beans.support;

import java.io.Serializable;

import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;

/**
 * This class implements a number of the utility methods used by container objects whose main purpose is
 * to display information on a single channel or modelMap property.  It a simple default implementation of
 * the standard SELDALIO bean methods such as getModelProperty (released through the SimpleBeanInterface).
 */
public abstract class SimpleBeanContainerSupport extends BeanContainerSupport implements SimpleBeanInterface, 
    ModelUpdateListener, Serializable {

  protected String fmpName;
  /**
   * Transient, so it is null after deserialisation, while fmpName still holds the property name.
   */
  protected transient ModelPropertyInterface fmp = null;

/**
 * Does nothing unless both a property and a model access are present.
 */
public void finalizeSeldalio() {
    if (fmp != null)
      if (ma != null)
        ma.removeModelUpdateListener(fmp, this);
  }

  /**
   ** Getter for the fmp property.
   */
  public ModelPropertyInterface getModelProperty() {
    return fmp;
  }

  public abstract void handleModelUpdate(ModelUpdateEvent e);
  
  /**
   * A Container which contains Simple Beans must override this method so that it sets the
   * model property for the all the children - the default implementation only sets itself.
   */
  public void setModelProperty(ModelPropertyInterface prop) {
    // Title and fmpName follow the new property, or are cleared with it.
    ModelPropertyInterface oldfmp = fmp;
    fmp = prop;
    // Handle the situation where we may be clearing the property
    if (fmp != null) {
      setTitle(prop.getName());
      fmpName = prop.getName();
    } else {
      setTitle(null);
      fmpName = null;
    }
    // The old listener is removed before the new one is added, so setting the same property again
    // leaves one registration.
    if (ma != null) {
      if (oldfmp != null)
        ma.removeModelUpdateListener(oldfmp, this);
      if (prop != null)
        ma.addModelUpdateListener(prop, this);
    }
    // Exceptions from setValue are discarded so repaint still runs. setValue receives null when
    // clearing.
    try {
        setValue(prop);
    } catch (Exception e) {}
    repaint();
  }

  public abstract void setValue(ModelPropertyInterface fmp);

}
