package org.seldalio.trigger.expression;

import java.util.Hashtable;
import java.util.Stack;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.trigger.TriggerManager;

/**
 * It is a property that represents one non-composite object in the
 * model. 
 */
public class PropertyLeaf extends ArithmeticNode implements ModelUpdateListener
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
	 * Creates a node to represent arithmetic quantities 
   */
  public PropertyLeaf(ModelPropertyInterface property) {
    super();
    this.property = property;
    updateNodeText() ;
    evaluate();
  }

  public double doArithmetic (double l, double r) {
	// This is never reached, because evaluate is overridden to read the property.
	return (42) ;
  } 
    
 /**
  * Update the state of this node, as required.
  *
  * If the leaf's property value has been changed then press on through to
  * the top.
  * If this leaf's value hasn't been changed, then do nothing.
  *
  * Value accessed from property as a Number
  */
  public void evaluate () {
	// there must be a property to test
	if( property != null  ) {
      // The property value must be a Number, otherwise this throws. The value is widened to double
      // before comparison.
      double newValue = ((Number)property.getValue()).doubleValue();
	  if(value != newValue) {
	    value = newValue ;
	    if( parentNode != null )
	      parentNode.evaluate() ;
	  }
	}
  }
  
  /**
   * This is synchronized with updateNodeText, so a reader never sees the buffer half rebuilt.
   */
  public synchronized String getNodeText () {
    return nodeText.toString();
  }  

  /**
   * Handles updateEvents from the model.
   * @param e Passed from model
   */
  public synchronized void handleModelUpdate(ModelUpdateEvent e) {
   evaluate();
 }

  /**
   * Reconstructs the parse order of the expression below this node.
   * @param parseStack A Stack to contain the parse steps
   * @param propHash A Hash table of the properties used in this expression
   */
  public void reconstructExpression(Stack parseStack, Hashtable propHash) {
    if (isParenthesised()) parseStack.push("(") ;
    if (isInverted()) parseStack.push("!(") ;
    // The string P["tag"] is both the parse token and the propHash key, which distinguishes
    // numeric properties from boolean B["tag"] entries.
    String propValue = "P[\"" + TriggerManager.createFmpTag(property) + "\"]";
    parseStack.push(propValue); // the property descriptive text is the node text
    propHash.put(propValue, property); // a reference to the property is stored for later
  	if (isInverted()) parseStack.push(")");
  	if (isParenthesised()) parseStack.push(")");

  }
  
  /**
   * Sets the model access object
   * @param ma the model access object
   */
  public void setModelAccess(ModelAccessInterface ma) {
	ModelAccessInterface oldMa = this.ma ;
	this.ma = ma ;
	// The listener is moved only when the access object changes, and null detaches it.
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
   * expression.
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
	// The rebuilt text is propagated to the ancestors.
	if (parentNode!=null) parentNode.updateNodeText();
  }
}
