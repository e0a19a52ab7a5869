package org.seldalio.beans.support;

import java.awt.Font;

/**
 * A font saved as its name, style and size, so that it comes back as a plain java.awt.Font.
 */
public class JSFontHelper implements java.io.Serializable {

  private String name;
  private int style;
  private int size;

  public JSFontHelper(Font font) {
    name = font.getName();
    style = font.getStyle();
    size = font.getSize();
  }

  public Font getFont() {
    return new Font(name, style, size);
  }

} // JSFontHelper
