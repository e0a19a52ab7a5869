/*
 * Checks that making a shown Overlay opaque puts its backdrop on the drawing panel behind its
 * child, which stays at index 0.
 */
package org.seldalio.userif.overlay;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.seldalio.applet.DrawingPanel;
import org.seldalio.beans.text.TextObject;

public class OverlayTest {

  @Test
  public void backdropAddedWhileShownGoesBehindTheChildren() {
    DrawingPanel dp = new DrawingPanel(1000, 700, null, true);
    Overlay overlay = new Overlay();
    TextObject child = new TextObject();
    overlay.add(child);
    overlay.setDrawingPanel(dp);
    overlay.setTriggerState(true);
    overlay.setOpaque(true);
    // AWT paints index 0 on top, so the child coming first keeps it above the backdrop.
    assertSame(child, dp.getComponent(0));
    assertTrue(dp.getComponent(1) instanceof Overlay.OpaqueComponent);
  }
}
