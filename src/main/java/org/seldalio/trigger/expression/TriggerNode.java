package org.seldalio.trigger.expression;

import java.util.Hashtable;
import java.util.Stack;

import org.seldalio.beans.support.ModelAccessInterface;

/**
 * A branch or a leaf in an expression tree.
 * <p>An expression node is the build element for a Condition
 * expression tree. 
 */
public abstract class TriggerNode
{
  /**
   * State of the parenthesis condition for this node
   */
  private boolean parenthesised = false ;
  /**
   * State of the invert state for this expression
   */
  private boolean inverted = false ;
	/**
	 * The textual representation of the operator to be used in the String
	 * representation of the expression
	 */
  protected String operatorText = "" ;
  /**
   * parent in Tree
   */  
  protected TriggerNode parentNode ;
  /**
   * expression sub-tree rooted left
   */  
  protected TriggerNode leftNode ;
  /**
   * expression sub-tree rooted right
   */
  protected TriggerNode rightNode ;
  /**
   * The node's representation as a StringBuffer
   */
  protected StringBuffer nodeText =  new StringBuffer("");

  /**
   *   Creates a node to represent a boolean expression within a trigger
   */
  public TriggerNode() {
  }

  /**
 * Update the state of this node, as required.
 * 
 */
  protected abstract void evaluate();

  /**
   * Detaches this node's expression sub-tree from the model.
   */
  public void finalizeSeldalio() {
  	// Passing null walks the whole sub-tree, so every leaf removes its model listener.
  	setModelAccess(null);
  }
  
  /**
   * Gets the String representation of the expression
   */
  public synchronized String getNodeText()
  {
    return nodeText.toString() ;
  }
  
   public boolean isInverted() {
    return inverted;
   }

   public boolean isParenthesised() {
    return parenthesised;
   }

  /**
   * Tokens are pushed in the order "(", "!(", left, operator, right, ")", ")". For example,
   * inverted and parenthesised A&B gives ( !( A & B ) ).
   */
  public void reconstructExpression(Stack parseStack, Hashtable propHash) {
    if (isParenthesised()) parseStack.push("(");
    if (isInverted()) parseStack.push("!(");
    if ( leftNode!=null ) {
      leftNode.reconstructExpression(parseStack, propHash);
      parseStack.push(operatorText);
      if( rightNode!=null ) {
        rightNode.reconstructExpression(parseStack, propHash);
      }
      if (isInverted()) parseStack.push(")");
      if (isParenthesised()) parseStack.push(")");
    }
  }

  /**
   * Inversion changes the node's result, so the node both re-renders and re-evaluates, unlike
   * setParenthesised, which only changes the text.
   */
  public void setInverted (boolean v) {
    inverted = v;
    updateNodeText();
    evaluate();
  }

   public void setLeftNode ( TriggerNode leftNode )     {
	this.leftNode = leftNode;
    // The node must not be null. The parent link is set first so that evaluation changes can reach
    // this node.
    leftNode.setParentNode(this);
    updateNodeText();
    evaluate();
  }

  /**
   * Sets the model access for this node's expression sub-tree.
   * @param ma A ModelAccessInterface
   */
  public void setModelAccess(ModelAccessInterface ma)
  {
    if( rightNode!=null)
      rightNode.setModelAccess(ma);
    if( leftNode!=null)
      leftNode.setModelAccess(ma);
  }

  /**
   *
   * Sets the Parent node for this node
   */
  public void setParentNode(TriggerNode parentNode) {
	this.parentNode = parentNode;
  }

  public void setParenthesised (boolean v) {
    parenthesised = v;
    // Parentheses affect only the text, so no evaluate is needed.
    updateNodeText();
  }

  /**
   * Assigns the right expression sub-tree to this node and makes this node
   * its parent.
   * @param rightNode Root node of expression sub-tree
   */
  public void setRightNode ( TriggerNode rightNode )
  {
	this.rightNode = rightNode;
    // The node must not be null. As with the left child, the parent link is set before
    // re-rendering and evaluation.
    rightNode.setParentNode(this);
    updateNodeText();
    evaluate();
  }

  /**
   * Updates the text that describes the expression.
   */
  public void updateNodeText()
  {
	// The lock is held only while this node's buffer is rebuilt, and it is released before the
	// parent rebuilds.
	synchronized ( this )
	{
      nodeText.setLength(0);
      if (isParenthesised()) nodeText.append("(");
      if (isInverted()) nodeText.append("!(");
      if ( leftNode!=null ) {
         // Children update their own text before bubbling up, so their text is current when read
         // here.
         nodeText.append(leftNode.getNodeText());
         nodeText.append(operatorText);
         if( rightNode!=null ) {
            nodeText.append(rightNode.getNodeText());
         }
         if (isInverted()) nodeText.append(")");
         if (isParenthesised()) nodeText.append(")");
      }
	}
	// Propagation continues until a node with no parent is reached.
	if (parentNode!=null) parentNode.updateNodeText();
  }  

}
