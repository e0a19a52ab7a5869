package org.seldalio.beans.support;

import java.awt.Color;

/**
 * A colour saved as its RGB value, so that it comes back as a plain java.awt.Color; null stays
 * null.
 */
public class JSColorHelper implements java.io.Serializable {

  private Integer rgb = null;

  public JSColorHelper(Color color) {
    if (color != null)
      rgb = new Integer(color.getRGB());
  }

  public Color getColor() {
    return (rgb == null) ? null : new Color(rgb.intValue(), true);
  }

} // JSColorHelper
