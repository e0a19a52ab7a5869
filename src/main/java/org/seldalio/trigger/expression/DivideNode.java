package org.seldalio.trigger.expression;

/**
 * The left value divided by the right.
 */
public class DivideNode extends ArithmeticNode
{
  public DivideNode() {
    operatorText = "/";
  }

  public double doArithmetic(double left, double right) {
    return left / right;
  }
}
