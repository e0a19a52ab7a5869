package org.seldalio.models.itemtheory;

import org.seldalio.model.MainSimClass;

/**
 * Model to calculate Item Response characteristics.
 *
 * <p>A curve is plotted with ability on the x axis and the probability of a
 * correct response on the y axis.
 * <p>The plots know when their characteristic are changed and calculate
 * their curve
 *
 */
public class Irt extends MainSimClass
{
  /**
   * <b>Irt</b> no params
   * <p>Creates the class specific plot values
   */

  public Irt() {
    // The p1 and p2 field initializers run only after this call returns, so each Plot receives an
    // Irt whose superclass part is already built.
    super(100);
  }

  /**
   * The first plot object
   */

  public Plot p1 = new Plot(this);
  /**
   * The second plot object
   */

  public Plot p2 = new Plot(this);

  /**
   * <b>plotCurve</b> no params.
   *
   * calculate the curve of the items characteristics
   */

  public void plotCurve()
  {
	// call plot.calc on each plot object
    p1.calc();
    // Each calc recomputes every point of that plot's arrays from its own a, b and c and sends the
    // updates, so the two plots stay independent.
    p2.calc();
  }
}
