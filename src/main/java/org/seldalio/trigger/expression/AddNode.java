package org.seldalio.trigger.expression;

/**
 * The sum of the two values.
 */
public class AddNode extends ArithmeticNode
{
  public AddNode() {
    operatorText = "+";
  }

  public double doArithmetic(double left, double right) {
    return left + right;
  }
}
