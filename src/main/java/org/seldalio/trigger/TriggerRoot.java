package org.seldalio.trigger;

import java.util.Hashtable;
import java.util.Stack;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.trigger.expression.BooleanNode;

/**
 *
 * The boolean expression that forms the top level of the the condition tree.
 * <p>Passes its state on to a TriggerCondition
 *  
 * 
 */



public class TriggerRoot extends BooleanNode
{

  /** The TriggerCondition that receives the state of the trigger expression
   */
  private TriggerCondition triggerCondition;

  /** The (boolean) expression evaluated for all changes in the model.
   */ 
  private BooleanNode triggerNode ;   

  /**
   * Creates a top level node for a Trigger expression.
   */
  private TriggerRoot() {}

  /**
   * Creates a top level node for a Trigger expression.
   * @param triggerNode Root node of Trigger expression
   */
  public TriggerRoot( BooleanNode triggerNode )
  {
    // The node must not be null, because setTriggerNode calls setParentNode on it and then
    // evaluates to set the initial state.
    setTriggerNode(triggerNode);
  }
  
 /**
   * Boolean operation (not used)
   */ 
  protected boolean booleanOp(boolean leftState, boolean rightState) {
	  // This is never reached, because evaluate is overridden to copy the single child's state.
	  return false ;
  }
 /**
  * Update the state of this node, as required.
  */ 
  public void evaluate() {
    // The root has no left or right child; its state is taken directly from triggerNode.
    super.state = triggerNode.getState();
    // The condition is told only when it exists and is enabled. Changes that occur while it is
    // disabled are not passed on here.
    if (triggerCondition != null && triggerCondition.isEnabled()) {
      triggerCondition.setTriggerState(triggerNode.getState());
    }
  }

  /**
   * Returns the expression sub-tree's user-friendly expression.
   * @return A readable expression
   */
  public synchronized String getNodeText()
  {
    // An empty string is returned when no expression is attached.
    return ((triggerNode !=null)?triggerNode.getNodeText():"");
  }

  /**
   * Returns the trigger condition that will be triggered by this node's
   * expression sub-tree.
   * @return a triggerCondition
   */
  public TriggerCondition getTriggerCondition()
  {
    return triggerCondition;
  }
  
  /**
   * Returns the root node of the Trigger expression below this node.
   * @return a BooleanNode
   */
  public BooleanNode getTriggerNode()
  {
	return triggerNode;
  }

  /**
   * Reconstructs the parse order of the expression below this node.
   * @param parseStack  A Stack to contain the parse steps
   * @param propHash A Hash table of the properties used in this expression
   */
  public void reconstructExpression(Stack parseStack, Hashtable propHash)
  {
    if(triggerNode!=null)
      triggerNode.reconstructExpression(parseStack, propHash);
  }

  /**
   * Sets the model access for this node's expression sub-tree.
   * @param ma A ModelAccessInterface
   */
  public void setModelAccess(ModelAccessInterface ma)
  {
    super.setModelAccess(ma);
    if( triggerNode!=null)
      triggerNode.setModelAccess(ma);
 }

  /**
   * Sets the trigger condition that is triggered by this node's expression
   * sub-tree.
   * @param triggerCondition The TriggerCondition to associate with this node.
   */
  public void setTriggerCondition( TriggerCondition triggerCondition )
  {
    this.triggerCondition=triggerCondition;
    if( triggerCondition!= null )
    {
      // The current state is pushed straight away, so a newly attached condition starts in step
      // without waiting for a model change.
      triggerCondition.setTriggerState( getState() );
    }
  }

  /**
   * Assigns an expression sub-tree to this node and makes this node its
   * parent.
   * @param triggerNode Root node of expression sub-tree
   */
  public void setTriggerNode ( BooleanNode triggerNode )
  {
	this.triggerNode = triggerNode;
    // The parent link must be set before evaluate, so that later changes in the sub-tree propagate
    // up to this root.
    triggerNode.setParentNode(this);
	evaluate();
  } 
}
