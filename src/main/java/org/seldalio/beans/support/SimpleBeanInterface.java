package org.seldalio.beans.support;

import org.seldalio.model.map.ModelPropertyInterface;

/**
 * This class is extended by objects which display a single property and wish the
 * property to be sent to them automatically from the Displayer.
 */
public interface SimpleBeanInterface extends BeanInterface {
    
  /**
   * Getter for the fmp associated with the component.
   */
  public ModelPropertyInterface getModelProperty();

  /**
   * Setter for the fmp associated with the component.
   */
  public void setModelProperty(ModelPropertyInterface fmp);

  /**
   * Called by setModelProperty with the new property, which may be null when clearing.
   */
  public void setValue(ModelPropertyInterface fmp);

}
