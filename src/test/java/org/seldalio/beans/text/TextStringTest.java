/*
 * Checks that hiding a TextString while its input panel is open takes that panel down, so a later
 * click opens a single new panel that shows the current value.
 */
package org.seldalio.beans.text;

import static org.junit.Assert.assertEquals;

import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class TextStringTest {

  private static void click(TextString t) {
    t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
  }

  @Test
  public void hidingDuringAnEditTakesTheEditPanelDown() {
    Panel parent = new Panel(null);
    TextString t = new TextString();
    t.setAcceptInput(true);
    parent.add(t);
    t.setValue("old");
    click(t);
    t.setVisible(false);
    t.setValue("new");
    t.setVisible(true);
    click(t);
    // Only one panel beside the TextString means the first edit panel was removed while hidden.
    assertEquals(2, parent.getComponentCount());
    assertEquals("new", ((TextField) ((Panel) parent.getComponent(1)).getComponent(0)).getText());
  }
}
