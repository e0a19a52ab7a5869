package org.seldalio.trigger.expression;

/**
 * True when either sub-expression is true.
 */
public class OrNode extends BooleanNode
{
  public OrNode() {
    operatorText = "|";
  }

  protected boolean booleanOp(boolean leftState, boolean rightState) {
    return leftState || rightState;
  }
}
