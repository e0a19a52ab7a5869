package org.seldalio.trigger.expression;

/**
 * The left value less the right.
 */
public class SubtractNode extends ArithmeticNode
{
  public SubtractNode() {
    operatorText = "-";
  }

  public double doArithmetic(double left, double right) {
    return left - right;
  }
}
