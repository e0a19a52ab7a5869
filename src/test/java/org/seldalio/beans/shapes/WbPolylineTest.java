/*
 * Checks that WbLine's isinside hit test accepts the midpoint of a horizontal two-point line.
 */
package org.seldalio.beans.shapes;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WbPolylineTest {

  @Test
  public void aClickOnADrawnLineSelectsIt() {
    WbLine line = new WbLine();
    line.addPoint(100, 50);
    line.addPoint(160, 50);
    assertTrue(line.isinside(130, 50));
  }
}
