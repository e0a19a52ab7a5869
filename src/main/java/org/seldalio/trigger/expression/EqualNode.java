package org.seldalio.trigger.expression;

/**
 * True when the two values are equal.
 */
public class EqualNode extends ComparisonNode
{
  public EqualNode() {
    operatorText = "==";
  }

  public boolean compare(double left, double right) {
    return left == right;
  }
}
