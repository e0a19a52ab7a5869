/*
 * Tests AppletModelAccess over an Irt model: properties that follow the model and notify
 * listeners, interface updates that set fields and recompute dependent values, and licence status
 * when deploy keys are missing or invalid. The model is loaded in the constructor, so each test
 * gets its own.
 */
package org.seldalio.model.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;
import org.seldalio.crypt.deploy.DeployException;
import org.seldalio.crypt.deploy.DeployKey;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.models.itemtheory.Irt;

public class ModelAccessTest {

  private final Irt irt = new Irt();
  private final AppletModelAccess ma = new AppletModelAccess(irt);

  public ModelAccessTest() {
    ma.loadModel(Irt.class.getName(), null, 0);
  }

  @Test
  public void propertyFollowsTheModelAndNotifiesItsListeners() {
    // Properties are looked up by name and plot; here Plot0 follows irt.p1, as the update sent
    // through p1 shows.
    ModelPropertyInterface difficulty = ma.getProperty("Difficulty", "Plot0");
    final Vector events = new Vector();
    ma.addModelUpdateListener(difficulty, new ModelUpdateListener() {
      public void handleModelUpdate(ModelUpdateEvent e) {
        events.addElement(e);
      }
    });
    irt.p1.b = 2.5;
    // The field is set directly, so sendUpdate is what pushes the new value to the property and to
    // the listener.
    irt.p1.sendUpdate("Difficulty");
    assertEquals(Double.valueOf(2.5), difficulty.getValue());
    ModelUpdateEvent e = (ModelUpdateEvent)events.firstElement();
    assertEquals(Double.valueOf(2.5), e.getValue());
    assertTrue(difficulty.sameMapStore((ModelPropertyInterface)e.getSource()));
    // Plot1's Difficulty has its own map store, separate from Plot0's.
    assertFalse(difficulty.sameMapStore(ma.getProperty("Difficulty", "Plot1")));
  }

  @Test
  public void interfaceUpdateSetsTheFieldAndRunsItsMethod() {
    ModelPropertyInterface table = ma.getProperty("AbilityTable", "Plot0");
    // Row 3, column 1 of the ability table is 0.26 before and 0.5 after Difficulty drops to 0.0,
    // so the update also recomputed the table.
    assertEquals(0.26, ((double[][])table.getValue())[3][1], 0);
    MapStore ms = new MapStore(7);
    ms.setValue(0.0);
    ma.handleInterfaceUpdate(new InterfaceUpdateEvent(ma.getProperty("Difficulty", "Plot0"), ms));
    assertEquals(0.0, irt.p1.b, 0);
    assertEquals(0.5, ((double[][])table.getValue())[3][1], 0);
  }

  @Test
  public void appletWithoutKeysIsUnlicensed() {
    ma.setDeployKeys(null);
    ma.setDefaultKeys(null);
    assertEquals(ModelAccess.STATUS_UNLICENSED, ma.getModelStatus());
  }

  @Test
  public void keyThatIsNoLicenceIsRefused() {
    StringBuffer hex = new StringBuffer();
    // Builds a 512-character hex string from one repeated group; key2code must reject it with a
    // DeployException.
    for (int i = 0; i < 128; i++)
      hex.append("1234");
    DeployKey key = new DeployKey(hex.toString());
    ma.setDefaultKeys(new DeployKey[] { key });
    assertEquals(ModelAccess.STATUS_UNLICENSED, ma.getModelStatus());
    try {
      ModelAccess.key2code(key);
      fail();
    }
    catch (DeployException expected) {
    }
  }
}
