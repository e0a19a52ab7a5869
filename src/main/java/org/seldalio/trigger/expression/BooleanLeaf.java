package org.seldalio.trigger.expression;

import java.util.Hashtable;
import java.util.Stack;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.trigger.TriggerManager;

/**
 *
 * It is a boolean (on/off) that represents one non-composite object in the
 * model.
 *
 */
public class BooleanLeaf extends BooleanNode implements ModelUpdateListener
{
  /**
   * The model property that this class represents.
   */
  ModelPropertyInterface property ;

  /**
   * The object through which the model is accessed
   */
  ModelAccessInterface ma ;

  /**
	 * Creates a node to represent boolean quantities
     * @param property ModelPropery to create leaf for
     */
  public BooleanLeaf(ModelPropertyInterface property) {
    super();
    this.property = property;
    // The property must not be null, because updateNodeText calls getName on it even though
    // evaluate tolerates null.
    updateNodeText() ;
    // No parent is set yet, so this only fixes the initial state.
    evaluate();
  }

  /**
   * Other operation types not used because no children
   */
  protected boolean booleanOp(boolean leftState, boolean rightState) {
	  return false ;
  }

 /**
  * Update the state of this node, as required.
  *
  * If this leaf's state has been changed then press on through to the root.
  * If this leaf's state hasn't been changed, then do nothing.
  *
  * Value accessed from property as a Boolean
  */
  public void evaluate() {
	// there must be a property to test
	if( property != null ) {
      // The property value must be a Boolean. Any other type throws ClassCastException, and a null
      // value throws NullPointerException.
      boolean newState = ((Boolean)property.getValue()).booleanValue();
      // Inversion is applied at the leaf, so the parent sees the already inverted state.
      newState = ( isInverted()) ? !newState : newState ;
	  if(super.state != newState) {
	    super.state = newState;
	    if( parentNode != null )
	      parentNode.evaluate() ;
	  }
	}
  }

  /**
   * Handles updateEvents from the model.
   * @param e Passed from model
   */
  public synchronized void handleModelUpdate(ModelUpdateEvent e) {
   // The event's contents are ignored; every update simply re-reads the property.
   evaluate();
 }

  /**
   * Reconstructs the parse order of the expression below this node.
   * @param parseStack A Stack to contain the parse steps
   * @param propHash A Hash table of the properties used in this expression
   */
  public void reconstructExpression(Stack parseStack, Hashtable propHash) {
    if (isParenthesised())parseStack.push("(");
    if (isInverted())parseStack.push("!(");
    // The string B["tag"] serves both as the parse token and as the propHash key, so repeated uses
    // of one property share a single entry.
    String propValue = "B[\"" + TriggerManager.createFmpTag(property) + "\"]";
    parseStack.push(propValue); // the property descriptive text is the node text
    propHash.put(propValue, property); // a reference to the property is stored for later
    if (isInverted()) parseStack.push(")");
    if (isParenthesised()) parseStack.push(")") ;
  }

  /**
   * Sets the model access object
   * @param ma the model access object
   */
  public void setModelAccess(ModelAccessInterface ma) {
	// The listener is moved only when the access object actually changes. Passing the same object
	// twice does not register twice, and passing null detaches the listener.
	ModelAccessInterface oldMa = this.ma ;
	this.ma = ma ;
	if( oldMa != ma ) {
	   if( oldMa != null ) {
	    oldMa.removeModelUpdateListener(property, this) ;
	  }
	   if( ma != null ) {
	   	ma.addModelUpdateListener(property, this) ;
	   }
	}
  }

  /**
   * Updates the text that describes the expression as a readable
   * boolean expression.
   */
  public void updateNodeText()
  {
	synchronized ( this )
	{
      nodeText.setLength(0);
      if (isParenthesised()) nodeText.append("(");
      if (isInverted()) nodeText.append("!(");
      nodeText.append ("[" + property.getName() + "(" + property.getInstId() + ")]");
      if (isInverted()) nodeText.append(")");
      if (isParenthesised()) nodeText.append(")") ;

	}
	// Text changes bubble up so that every ancestor rebuilds its text from this one.
	if (parentNode!=null) parentNode.updateNodeText();
  }
}
