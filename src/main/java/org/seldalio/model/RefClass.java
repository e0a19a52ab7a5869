package org.seldalio.model;

/**
 * Class which represents a Ref as a part of the model.
 */

public class RefClass extends StaticSimClass {
  /**
   * Reference name.
   */
  public String name = "";

  /**
   * Default constructor.
   */
  public RefClass() {
  }

  /**
   * Creates a new <code>RefClass</code> instance.
   * 
   * @param mainClass
   *                a <code>MainSimClass</code> value
   */
  public RefClass(MainSimClass mainClass) {
    super(mainClass);
    // Runs after the superclass constructor, so "RefName" maps to the name field.
    registerRefProperties();
  }

  /**
   * Gets the refPair attribute of the RefClass object
   * 
   * @return The refPair value
   */
  public RefPair getRefPair() {
    // Each call returns a new pair built from the class identifier and the instance number.
    return new RefPair(getClassIdentifier(), getInstance());
  }

  /**
   * Registers the name field as the "RefName" property.
   */
  protected void registerRefProperties() {
    addClassProperty("RefName", "name");
  }
}
