package org.seldalio.trigger.expression;

/**
 *
 * A boolean operator in a boolean expression tree.
 *
 */
public abstract class BooleanNode extends TriggerNode
{
  /** The state of the boolean relation given the state of this node's leaves */
  protected boolean state = false ;

  /**
   * Creates a node to represent a boolean operator.
   */
  public BooleanNode() {}
  
  /**
   * An individual node definition of evaluate. It specifies the component
   * boolean operation. Overide to implement
   */
  protected abstract boolean booleanOp(boolean leftState, boolean rightState);

  /**
   * Gets the state of another node and evaluates that state in relation to this
   * node's state. If this node's state becomes computed as changing then
   * notifies the Parent. This method is called when one of the sub-trees
   * changes and implements the boolean logic of the expression sub-tree for
   * this node.
   */
  public void evaluate() {
    // State is computed only when both children are present.
    if( leftNode != null
        && rightNode != null)
    {
      // Both children must be BooleanNodes. Inversion is applied after the operator.
      boolean newState = booleanOp( ((BooleanNode)leftNode).getState(),
      ((BooleanNode)rightNode).getState() );
      newState = ( isInverted()) ? !newState : newState ;
      // State starts false, so a false result at build time never notifies the parent.
      if(state != newState)
      {
        state = newState;
        if( parentNode != null )
          parentNode.evaluate() ;
      }
    }
  }

  /**
   * Get the boolean state of this node's sub-expression.
   * @return true or false
   */
  public boolean getState() {
    return state;
  }
}
