package org.seldalio.trigger.expression;

/**
 * A comparison operator in an arithmetic expression tree.
 *
 */
public abstract class ComparisonNode extends BooleanNode
{

  /**
   * Creates a node to represent a comparison operator.
   */
  public ComparisonNode() {
  }

  /**
   * Other operation types not used because no children
   */
  protected boolean booleanOp(boolean leftState, boolean rightState) {
	  // This is never reached, because evaluate is overridden to compare numeric values.
	  return false ;
  }

  /**
   * An individual node definition of evaluate.
   */
  public abstract boolean compare(double left, double right) ;

  /**
   * Gets the numerical value of another node and evaluates the boolean state
   */
  public void evaluate() {
    if( leftNode != null
        && rightNode != null)
    {
      // Both children must be ArithmeticNodes; their values are compared, and inversion is applied
      // afterwards.
      boolean newState = compare( ((ArithmeticNode)leftNode).getValue(),
      ((ArithmeticNode)rightNode).getValue() );
      newState = ( isInverted()) ? !newState : newState ;
      if(state != newState)
      {
        state = newState ;
        if( parentNode != null )
          parentNode.evaluate() ;
      }
    }
  }
}
