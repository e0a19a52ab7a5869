package org.seldalio.trigger.expression;

/**
 * True when the left value is at least the right.
 */
public class GreaterEqualNode extends ComparisonNode
{
  public GreaterEqualNode() {
    operatorText = ">=";
  }

  public boolean compare(double left, double right) {
    return left >= right;
  }
}
