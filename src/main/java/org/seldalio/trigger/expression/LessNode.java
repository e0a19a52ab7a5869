package org.seldalio.trigger.expression;

/**
 * True when the left value is less than the right.
 */
public class LessNode extends ComparisonNode
{
  public LessNode() {
    operatorText = "<";
  }

  public boolean compare(double left, double right) {
    return left < right;
  }
}
