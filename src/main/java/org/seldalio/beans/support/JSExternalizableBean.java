package org.seldalio.beans.support;

import java.awt.Rectangle;

/**
 * An interface which defines the functionality required by objects which wish to save state
 * information when a model is saved.  All methods must be public.
 */
public interface JSExternalizableBean extends BeanInterface {
  
  /**
   * Saved as a JSRectangle copy in JSClassHelper.
   */
  public Rectangle getBounds();
  
  /**
   * Stored unchanged in JSClassHelper when the bean is written.
   */
  public Object[] getCustomData();
  
  /**
   * Returns a String[] containing a list of properties of the FixedMapProperty for saving.
   * The values are used with reflection.
   */
  public String[] getFmpSaveNames();
  
  /**
   * Returns a String[] containing a list of properties to be saved.
   * Only the result of the get method is saved so it is highly recommended that the
   * return types are wrapped in helper classes as appropriate.
   * The values are used with reflection.
   */
  public String[] getNormalSaveNames();
  
  public BeanPropertyHelper[] getSavedModelProperties();
  
  /**
   * Read by reflection. Each getter must return a TriggerCondition, and only its name is saved.
   */
  public String[] getTriggerSaveNames();

  /**
   * Copied into JSClassHelper on save.
   */
  public int getVersion();

  public void setBounds(Rectangle bounds);
  
  public void setCustomData(Object[] customData);
  
  public void setSavedModelProperties(BeanPropertyHelper[] mapProperties);
  
  public void setSavedTriggers(BeanPropertyHelper[] triggers);
  
  public void setVersion(int version);

}
