package org.seldalio.trigger.expression;

/**
 * The product of the two values.
 */
public class MultiplyNode extends ArithmeticNode
{
  public MultiplyNode() {
    operatorText = "*";
  }

  public double doArithmetic(double left, double right) {
    return left * right;
  }
}
