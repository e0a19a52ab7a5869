package org.seldalio.trigger.expression;

/**
 * An arithmetic operator or leaf in an arithmetic expression tree.
 *
 */
public abstract class ArithmeticNode extends TriggerNode
{

  /** The value associated with this arithmetic node */
  protected double value;
  
  /**
   * Creates a node to represent numerical quantities.
   */
  public ArithmeticNode() {}  

  /**
   * Gets the values of the child nodes and computes this node's value from
   * them. If this node's value changes then notifies the Parent. This method
   * is called when one of the sub-trees changes.
   */
  public void evaluate() {
    // Only nodes with both children compute anything here; leaves override evaluate.
    if( leftNode != null
        && rightNode != null)
    {
      // Both children must be ArithmeticNodes, otherwise the casts throw ClassCastException.
      double newValue = doArithmetic( ((ArithmeticNode)leftNode).getValue(),
      ((ArithmeticNode)rightNode).getValue() );
      // The parent is re-evaluated only on a real change, which stops propagation early. A NaN
      // result always counts as a change, because NaN != NaN.
      if(newValue != value)
      {
        value = newValue ;
        if( parentNode != null )
          parentNode.evaluate() ;
      }
    }
  }

  /**
   * An individual node definition of evaluate. It specifies the component
   * arithmetic operation. Overide to implement
   */
  public abstract double doArithmetic( double left, double right ) ;

  /**
   * Returns this node's value.
   * @return The value.
   */
  protected double getValue() {
    return value;
  }
}
