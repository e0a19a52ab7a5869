package org.seldalio.model;

import java.io.Serializable;

/***
 * Stores class identifier and instance number for tying references to parents.
 */
public class RefPair implements Serializable {
  private int refId;

  private int instId;

  /***
   * Creates a new <code>RefPair</code> instance.
   * 
   * @param refId
   *                an <code>int</code> value
   * @param instId
   *                an <code>int</code> value
   */
  public RefPair(int refId, int instId) {
    this.refId = refId;
    this.instId = instId;
  }

  /**
   * Copies both ids, so the new pair is independent of the other one.
   */
  public RefPair(RefPair other) {
    this.refId = other.refId;
    this.instId = other.instId;
  }

  /**
   * Creates a new <code>RefPair</code> instance.
   * 
   * @param pair
   *                an <code>int[]</code> value
   */
  public RefPair(int[] pair) {
    // The array needs at least two elements. Any extra elements are ignored.
    this.refId = pair[0];
    this.instId = pair[1];
  }

  /**
   * This overloads rather than overrides equals(Object), so hash collections and Object-typed
   * comparisons still use identity.
   */
  public boolean equals(RefPair other) {
    return ((other.refId == this.refId) && (other.instId == this.instId));
  }

  /**
   * Gets the instance id of the RefPair object
   * 
   * @return The instance id
   */
  public int getInstId() {
    return instId;
  }

  public int getRefId() {
    return refId;
  }

  public String toString() {
    return "RefPair " + refId + ":" + instId;
  }
}
