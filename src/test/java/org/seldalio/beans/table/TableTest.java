/*
 * Tests how a Table bean shows a model's array properties as rows of TableTextField components,
 * using a boolean grid whose two rows each hold one element and a string array with a null entry.
 * Both tests share one model, loaded in the constructor.
 */
package org.seldalio.beans.table;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.access.LocalModelAccess;

public class TableTest {

  public static class Board extends MainSimClass {
    public boolean[][] flags = { { true }, { false } };
    public String[] names = { "a", null };

    public Board() {
      registerProperty("Flags", "flags", 0);
      registerProperty("Names", "names", 8);
      registrationComplete();
    }
  }

  private final LocalModelAccess ma = new LocalModelAccess();

  public TableTest() throws Exception {
    ma.loadModel(Board.class.getName(), null, 0);
  }

  @Test
  public void oneElementRowsShowTheirElementAfterANewPrompt() {
    Table table = new Table();
    table.setModelAccess(ma);
    table.setModelProperty(ma.getProperty("Flags"));
    table.setTruePrompt("yes");
    // The prompt was set after binding, so rows already built must take it: row 0 holds true and
    // shows yes, and row 1 holds false and keeps the plain text.
    assertEquals("yes", ((TableTextField) table.getComponent(0)).getText());
    assertEquals("false", ((TableTextField) table.getComponent(1)).getText());
  }

  @Test
  public void aListWithAnEmptyEntryIsShownWhole() {
    Table table = new Table();
    table.setValue(ma.getProperty("Names"));
    // The null second name shows as the text null rather than cutting the list short.
    assertEquals("null", ((TableTextField) table.getComponent(1)).getText());
  }
}
