package org.seldalio.beans.support;

import org.seldalio.model.map.ModelPropertyInterface;

/**
 * FmpHelper is a small data container used as input and output of bean model property settings.
 *
 */
public class FmpHelper implements java.io.Serializable {
  
  /**
   * Fixed value so saved instances stay readable when the class changes.
   */
  static final long serialVersionUID = 76148975217884232L;
  
  private String name = null;
  private String value = null;
  
  public FmpHelper() {}

  public FmpHelper (String propName, String val) {
    name = propName;
    value = val;
  }

  /**
   * Stores the property's name and uses its gid as the value.
   */
  public FmpHelper (ModelPropertyInterface fmp) {
    this(fmp.getName(), fmp.getGid());
  }
  
  public String getPropertyName() {
    return name;
  }
  
  public String getValue() {
    return value;
  }
  
  public void setPropertyName(String propName) {
    name = propName;
  }
  
  public void setValue(String val) {
    value = val;
  }

} // FmpHelper
