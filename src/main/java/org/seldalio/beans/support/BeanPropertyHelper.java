package org.seldalio.beans.support;

/**
 * A bean property saved by name with its value.
 */
public class BeanPropertyHelper implements java.io.Serializable {

  private String name = null;
  private Object value = null;

  public BeanPropertyHelper(String propName, Object val) {
    name = propName;
    value = val;
  }

  public String getPropertyName() {
    return name;
  }

  public Object getPropertyValue() {
    return value;
  }

} // BeanPropertyHelper
