/*
 * Tests trigger conditions over an Irt model. An Overlay tied to a named condition is moved onto
 * the drawing panel and off it again as menu, Guessability and Difficulty updates change the
 * condition's value. A condition whose expression does not parse gets no root, and the Parser
 * reads number forms and rejects bad expressions.
 */
package org.seldalio.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.util.Hashtable;

import org.junit.Test;
import org.seldalio.applet.DrawingPanel;
import org.seldalio.beans.text.TextObject;
import org.seldalio.model.access.AppletModelAccess;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.map.MapStore;
import org.seldalio.models.itemtheory.Irt;
import org.seldalio.trigger.parser.Parser;
import org.seldalio.userif.overlay.Overlay;

public class TriggerConditionTest {

  static final String IRT3 = "B[\"IRT3$1$0$13$\"]", IRT2 = "B[\"IRT2$1$0$12$\"]",
    DIFFICULTY = "P[\"Difficulty$1$0$3$\"]", GUESSABILITY = "P[\"Guessability$1$0$1$\"]";
  /**
   * Reads as IRT3 and Difficulty*2-Guessability>1, or else neither IRT3 nor IRT2 and
   * Difficulty<-1.
   */
  static final String EXPRESSION = IRT3 + "&" + DIFFICULTY + "*2.0-" + GUESSABILITY + ">1.0|!("
    + IRT3 + "|" + IRT2 + ")&" + DIFFICULTY + "<-1.0";

  private final AppletModelAccess ma = new AppletModelAccess(new Irt());

  public TriggerConditionTest() {
    ma.loadModel(Irt.class.getName(), null, 0);
  }

  /**
   * Each condition gets the four tags, their property names and the plot of each, which is Plot0
   * for all four.
   */
  private TriggerCondition condition(String name, String expression) {
    return new TriggerCondition(name, expression,
      new String[] { IRT3, IRT2, DIFFICULTY, GUESSABILITY },
      new String[] { "IRT3", "IRT2", "Difficulty", "Guessability" },
      new String[] { "Plot0", "Plot0", "Plot0", "Plot0" });
  }

  private void send(String name, int type, Object value) {
    MapStore ms = new MapStore(type);
    // Type 4 updates carry an int; every other type sent here carries a double.
    if (type == 4) ms.setValue(((Integer)value).intValue());
    else ms.setValue(((Double)value).doubleValue());
    ma.handleInterfaceUpdate(new InterfaceUpdateEvent(ma.getProperty(name, "Plot0"), ms));
  }

  private static void awaitParent(Component c, Object parent) throws InterruptedException {
    // Polls up to 100 times, 50 ms apart (about five seconds), because the move is not required to
    // happen at once.
    for (int i = 0; i < 100 && c.getParent() != parent; i++)
      Thread.sleep(50);
    assertTrue(c.getParent() == parent);
  }

  @Test
  public void overlayFollowsItsCondition() throws Exception {
    TriggerCondition shown = condition("shown", EXPRESSION);
    TriggerCondition broken = condition("broken", DIFFICULTY + ">>1.0");
    ma.setTriggerConditions(new TriggerCondition[] { broken, shown });
    // The >> in broken does not parse, so it has no root, while the valid condition keeps its
    // expression unchanged.
    assertNull(broken.getTriggerRoot());
    assertEquals(EXPRESSION, shown.getExpression());

    DrawingPanel dp = new DrawingPanel(1000, 700, null, true);
    dp.setModelAccess(ma);
    Overlay overlay = new Overlay();
    TextObject child = new TextObject();
    overlay.add(child);
    overlay.setTriggerPropertyName("shown");
    ma.addIfObject(overlay);
    dp.initialiseBeanObjects();
    // Until an update makes the condition true, the child stays inside the overlay.
    assertTrue(child.getParent() == overlay);

    send("Model MenuSelected", 4, Integer.valueOf(2)); // IRT 3: 1.0*2.0-0.0>1.0
    awaitParent(child, dp);
    send("Guessability", 7, Double.valueOf(1.5)); // 1.0*2.0-1.5>1.0 is false
    awaitParent(child, null);
    // Difficulty -2.0 does not trigger while IRT3 is chosen: the first half gives -4.0-1.5, and
    // the second half needs both flags false.
    send("Difficulty", 7, Double.valueOf(-2.0));
    send("Model MenuSelected", 4, Integer.valueOf(0)); // IRT 1: !(false|false)&-2.0<-1.0
    awaitParent(child, dp);
  }

  @Test
  public void parserReadsNumbersAndRefusesBadExpressions() throws Exception {
    Hashtable properties = new Hashtable();
    properties.put(DIFFICULTY, ma.getProperty("Difficulty", "Plot0"));
    properties.put(IRT3, ma.getProperty("IRT3", "Plot0"));
    // Every expression handed to generateExpression ends with EOE; this one includes the 1.0E-4
    // form and a bracketed !=.
    assertTrue(Parser.generateExpression(DIFFICULTY + ">=1.0E-4&(" + DIFFICULTY + "!=5.0)EOE",
      properties).getState());
    // Each must throw: a menu flag in arithmetic, a sum with no comparison, an unmatched bracket,
    // a tag not in the table, ! applied to a comparison-free term, and a trailing &.
    String[] bad = { IRT3 + "+1.0>0.0", DIFFICULTY + "+1.0", DIFFICULTY + ">1.0)",
      "P[\"Other$1$0$9$\"]>1.0", "!(" + DIFFICULTY + ")", DIFFICULTY + ">1.0&" };
    for (int i = 0; i < bad.length; i++) {
      try {
        Parser.generateExpression(bad[i] + "EOE", properties);
        fail(bad[i]);
      }
      catch (Exception expected) {
      }
    }
  }
}
