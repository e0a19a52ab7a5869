/*
 * Copies the four int fields of a java.awt.Rectangle and later builds a new, separate Rectangle
 * from them.
 */
package org.seldalio.beans.support;

import java.awt.Rectangle;

/**
 * Saved bounds of a bean.
 */
public class JSRectangle implements java.io.Serializable {

  private int x, y, width, height;

  public JSRectangle(Rectangle r) {
    x = r.x;
    y = r.y;
    width = r.width;
    height = r.height;
  }

  public Rectangle getRectangle() {
    return new Rectangle(x, y, width, height);
  }

} // JSRectangle
