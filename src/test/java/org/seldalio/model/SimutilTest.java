/*
 * Checks that simutil.copyArray returns an equal array of the source's type, both for a grid and
 * for an empty array.
 */
package org.seldalio.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class SimutilTest {

  @Test
  public void copyArrayKeepsTheSourceClass() {
    int[][] grid = { { 1, 2, 3 }, { 4, 5, 6 } };
    assertArrayEquals(grid, (int[][]) simutil.copyArray(grid));
    assertEquals(0, ((int[]) simutil.copyArray(new int[0])).length);
  }
}
