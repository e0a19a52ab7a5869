package org.seldalio.trigger.expression;

/**
 * True when the left value is greater than the right.
 */
public class GreaterNode extends ComparisonNode
{
  public GreaterNode() {
    operatorText = ">";
  }

  public boolean compare(double left, double right) {
    return left > right;
  }
}
