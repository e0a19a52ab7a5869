package org.seldalio.trigger.expression;

/**
 * True when the left value is at most the right.
 */
public class LessEqualNode extends ComparisonNode
{
  public LessEqualNode() {
    operatorText = "<=";
  }

  public boolean compare(double left, double right) {
    return left <= right;
  }
}
