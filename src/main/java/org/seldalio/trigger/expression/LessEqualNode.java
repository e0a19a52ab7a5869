package org.seldalio.trigger.expression;

/**
 * True when the left value is at most the right.
 */
public class LessEqualNode extends ComparisonNode
{
  public LessEqualNode() {
    operatorText = "<=";
  }

  public boolean compare(double leftState, double rightState) {
    return leftState <= rightState;
  }
}
