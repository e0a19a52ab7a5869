package org.seldalio.model;

import java.io.Serializable;

/**
 * Packet containing populated input parameters and final values into a class
 * instance. Used to reconstitute an instance to its previous state or allow
 * limited comparisons of results between different instances or runs.
 * 
 */

public class SaveState implements Serializable {

  /**
   * A fixed id keeps earlier serialized states readable while the fields stay compatible.
   */
  static final long serialVersionUID = -8452526953790209653L;

  /**
   * Reserved input property name for the unique identifier.
   */
  public static String UNIQUE_PID = "UNIQUE_PID";

  private String className = null;

  private String[] inputNames = null;

  private Object[] inputValues = null;

  private String[] outputNames = null;

  private Object[] outputValues = null;

  private Object customData = null;

  public SaveState() {
  }

  /**
   * Creates a new <code>SaveState</code> instance.
   * 
   * @param className
   *                a <code>String</code> value
   */
  public SaveState(String className) {
    this.className = className;
  }

  public String getClassName() {
    return className;
  }

  /**
   * Intended for instances to set/get special save data.
   * 
   * @return an <code>Object</code> value
   */
  public Object getCustomData() {
    return customData;
  }

  /**
   * The getters and setters pass the arrays by reference. Nothing is copied.
   */
  public String[] getInputNames() {
    return inputNames;
  }

  public Object[] getInputValues() {
    return inputValues;
  }

  public String[] getOutputNames() {
    return outputNames;
  }

  public Object[] getOutputValues() {
    return outputValues;
  }

  /**
   * Looks up an input value by property name.
   * 
   * @return the input value stored under the given name, or null
   */
  public Object getUniqueValue(String uniquePropertyName) {
    // Returns the first matching name's value. Returns null when there are no names or no match.
    Object retval = null;
    if (inputNames != null)
      for (int i = 0; i < inputNames.length; i++)
        if (inputNames[i].equals(uniquePropertyName)) {
          retval = inputValues[i];
          break;
        }
    return retval;
  }

  public void setCustomData(Object data) {
    customData = data;
  }

  /**
   * These must match up in order and length with inputValues, and follow the
   * same rules as other names in the class.
   * 
   * @param names
   *                a <code>String[]</code> value
   */
  public void setInputNames(String[] names) {
    // Names and values are set separately, and nothing checks that their lengths agree.
    inputNames = names;
  }

  public void setInputValues(Object[] values) {
    inputValues = values;
  }

  /**
   * These must match up in order and length with outputValues and follow the
   * same rules as other names in the class.
   * 
   * @param names
   *                a <code>String[]</code> value
   */
  public void setOutputNames(String[] names) {
    outputNames = names;
  }

  public void setOutputValues(Object[] values) {
    outputValues = values;
  }
}
