package org.seldalio.beans.table;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.access.LocalModelAccess;

public class TableTest {

  public static class Board extends MainSimClass {
    public boolean[][] flags = { { true }, { false } };

    public Board() {
      registerProperty("Flags", "flags", 0);
      registrationComplete();
    }
  }

  @Test
  public void oneElementRowsShowTheirElementAfterANewPrompt() throws Exception {
    LocalModelAccess ma = new LocalModelAccess();
    ma.loadModel(Board.class.getName(), null, 0);
    Table table = new Table();
    table.setModelAccess(ma);
    table.setModelProperty(ma.getProperty("Flags"));
    table.setTruePrompt("yes");
    assertEquals("yes", ((TableTextField) table.getComponent(0)).getText());
    assertEquals("false", ((TableTextField) table.getComponent(1)).getText());
  }
}
