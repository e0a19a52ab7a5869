package org.seldalio.beans.support;

import java.io.Serializable;

import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;

/**
 * This abstract class is used for objects which are non-container but which wish to display a single
 * model property.
 */
public abstract class SimpleBeanSupport extends BeanSupport implements SimpleBeanInterface, 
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

  public ModelAccessInterface getModelAccess() {
    return ma;
  }

  /**
   ** Getter for the fmp property.
   */
  public ModelPropertyInterface getModelProperty() {
    return fmp;
  }

  public abstract void handleModelUpdate(ModelUpdateEvent e);
  
  public void setModelProperty(ModelPropertyInterface prop) {
    // Title used when the property is cleared.
    String newTitle = nullTitle;
    ModelPropertyInterface oldfmp = fmp;
    // With a previous property, the title changes only when the new one is in another map store
    // and the title differs. Without one, it changes only if the title is null or still the
    // placeholder.
    fmp = prop;
    // Handle the situation where we may be clearing the component
    if (fmp != null)
      newTitle = fmpName = prop.getName();
    // Handle the situation where we may be clearing the component
    // or where the title is null
    if (oldfmp != null) {
      // Are we in the same store?
      if (!oldfmp.sameMapStore(fmp))
        if (!newTitle.equals(title))
          // No so just set the title for the user
          setTitle(newTitle);
      } else if ((title == null) || (title.equals(nullTitle)))
        setTitle(newTitle);

    // The old listener is removed before the new one is added, so reassigning the same property
    // leaves one registration.
    if (ma != null) {
      if (oldfmp != null)
        ma.removeModelUpdateListener(oldfmp, this);
      if (prop != null)
        ma.addModelUpdateListener(prop, this);
    }
    // Exceptions from setValue are discarded so repaint still runs.
    try {
        setValue(prop);
    } catch (Exception e) {}
    repaint();
  }
  
  public abstract void setValue(ModelPropertyInterface fmp);

}
