package org.seldalio.trigger.expression;

import java.util.Hashtable;
import java.util.Stack;

/**
 * It is a literal numeric value
 *
 */
public class NumericLeaf extends ArithmeticNode
{
  /**
   * Creates a node to represent a literal numeric value.
   */
  public NumericLeaf() {
    super();
  }  

  /**
   * Creates a node to represent the given literal numeric value.
   */
  public NumericLeaf(double value) {
    super();
    // The value is fixed once set. With no children, the inherited evaluate never changes it.
    this.value = value;
  }  

  public double doArithmetic (double l, double r) {
	// This is never reached through evaluate, because a leaf has no children.
	return (-1) ;
  } 
    
  public String getNodeText () {
	return String.valueOf(value);
  } 
  
  /**
   * Reconstructs the parse order of the expression below this node.
   * @param parseStack A Stack to contain the parse steps
   * @param propHash A Hash table of the properties used in this expression
   */
  public void reconstructExpression(Stack parseStack, Hashtable propHash) {
  	parseStack.push(getNodeText());
  }
  
}
