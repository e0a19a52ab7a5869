/*
 * Tests the property map over Shop, a model with a reference item, an int array, a static class
 * field and reference fields left null. The tests cover deleting instances, ignoring updates for
 * deleted ones, setting an array value and notifying listeners, the first rows of a new table,
 * storing a class object as its ClassInstance, and sending empty fields as null.
 */
package org.seldalio.model.map;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.RefClass;
import org.seldalio.model.StaticSimClass;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;

/** The property map of a small model of its own, loaded as the tool loads it. */
public class MapTest {

  public static class Item extends RefClass {
    public Item(MainSimClass m) { super(m); }
  }

  public static class Part extends StaticSimClass {
    public Part(MainSimClass m) { super(m); }
  }

  public static class Shop extends MainSimClass {
    public Item item = new Item(this);
    public int[] counts = { 1, 2 };
    public Part part;
    public Item other;
    public Item[] others;

    public Shop() {
      registerProperty("Item", "item", 2);
      registerProperty("Counts", "counts", 2);
      registerProperty("Part", "part", 2);
      registerProperty("Other", "other", 2);
      registerProperty("Others", "others", 2);
      registrationComplete();
    }
  }

  static class Access extends LocalModelAccess {
    Shop load() throws Exception {
      loadModel(Shop.class.getName(), null, 0);
      return (Shop) model;
    }
  }

  private Access access = new Access();
  private Shop shop;

  @Before
  public void setUp() throws Exception {
    shop = access.load();
  }

  @Test
  public void deletedInstanceLeavesTheProperties() {
    int before = access.getAllProperties().length;
    // The Item is made after the count is taken, so equal counts mean that deleting it took away
    // whatever creating it added.
    shop.deleteSimClass(new Item(shop));
    assertEquals(before, access.getAllProperties().length);
  }

  @Test
  public void updatesForADeletedInstanceAreIgnored() {
    Item extra = new Item(shop);
    ModelPropertyInterface name = access.getProperty("RefName", extra.getUniqueIdStr());
    shop.deleteSimClass(extra);
    extra.name = "Gone";
    // A model-side update and an interface update carrying the new name both come after the
    // delete, and neither may bring the property back.
    extra.sendUpdate("RefName");
    MapStore gone = new MapStore(8);
    gone.setValue("Gone");
    access.handleInterfaceUpdate(new InterfaceUpdateEvent(name, gone));
    // The stale property no longer resolves once its instance is gone.
    assertNull(access.getProperty(name));
  }

  @Test
  public void arrayValueSetAsAnObjectTellsTheListeners() {
    ModelPropertyInterface counts = access.getProperty("Counts");
    final Vector events = new Vector();
    access.addModelUpdateListener(counts, new ModelUpdateListener() {
      public void handleModelUpdate(ModelUpdateEvent e) {
        events.addElement(e.getValue());
      }
    });
    int[] value = { 3 };
    // The raw array goes straight to mlayer rather than through a MapStore; the property must then
    // hold that same array object, and the listener gets exactly one event.
    access.mlayer.handleInterfaceUpdate(new InterfaceUpdateEvent(counts, value));
    assertSame(value, counts.getValue());
    assertEquals(1, events.size());
  }

  @Test
  public void firstRowsAddedToANewTableAreKept() {
    MapStore added = new MapStore(11);
    // Both tables start with no rows, and adding a row or inserting one at 0 must keep that single
    // row.
    added.tableAdd(shop.item.getCPI());
    MapStore inserted = new MapStore(11);
    inserted.tableInsert(0, shop.item.getCPI());
    assertEquals(1, ((Vector) added.getValue()).size());
    assertEquals(1, ((Vector) inserted.getValue()).size());
  }

  @Test
  public void classObjectIsStoredAsItsInstance() {
    MapStore ms = new MapStore(9);
    ms.setValue(shop.item);
    // A copy of the store keeps the ClassInstance whose slot 0 is the item's unique id.
    assertEquals(shop.item.getUniqueIdStr(), ((ClassInstance) new MapStore(ms).getValue()).getValue(0));
  }

  @Test
  public void emptyClassAndReferenceFieldsAreSentAsNull() {
    // part, other and others are still null, and each update must leave its property value null.
    shop.sendUpdate("Part");
    shop.sendUpdate("Other");
    shop.sendUpdate("Others");
    assertNull(access.getProperty("Part").getValue());
    assertNull(access.getProperty("Other").getValue());
    assertNull(access.getProperty("Others").getValue());
  }
}
