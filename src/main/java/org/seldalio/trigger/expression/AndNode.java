package org.seldalio.trigger.expression;

/**
 * True when both sub-expressions are true.
 */
public class AndNode extends BooleanNode
{
  public AndNode() {
    operatorText = "&";
  }

  protected boolean booleanOp(boolean leftState, boolean rightState) {
    return leftState && rightState;
  }
}
