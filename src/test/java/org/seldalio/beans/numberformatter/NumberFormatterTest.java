/*
 * Checks that NumberFormatter keeps longs beyond the int range, in decimal and in hexadecimal.
 */
package org.seldalio.beans.numberformatter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

  @Test
  public void longBeyondTheIntRangeKeepsItsValue() {
    NumberFormatter nf = new NumberFormatter();
    assertEquals("5000000000", nf.toString(5000000000L));
    nf.setConversion(NumberFormatter.HEXADECIMAL_NOTATION);
    // The sign stays in front: 5000000000 is 0x12a05f200.
    assertEquals("-12a05f200", nf.toString(-5000000000L));
  }
}
