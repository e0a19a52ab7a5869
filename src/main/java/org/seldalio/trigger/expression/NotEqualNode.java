package org.seldalio.trigger.expression;

/**
 * True when the two values differ.
 */
public class NotEqualNode extends ComparisonNode
{
  public NotEqualNode() {
    operatorText = "!=";
  }

  public boolean compare(double left, double right) {
    return left != right;
  }
}
