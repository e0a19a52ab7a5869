/*
 * Drives the model API through Shop, a model with an int, a reference class Item, a Vector table
 * of items, a static class Part with a set method and a Run action; each test starts from a
 * freshly loaded Shop. The tests cover property writes, growing and shrinking the reference table,
 * clearing a table through a class method, class-valued interface updates, named property
 * registers, action dispatch and its error path, the browser access, and restoring a saved state
 * into a new model.
 */
package org.seldalio.model;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.seldalio.applet.DrawingPanel;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.access.SystemBrowserAccess;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.TableUpdateEvent;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;

/** The model API through a small model of its own, loaded as the tool loads it. */
public class ModelApiTest {

  public static class Item extends RefClass {
    public Item(MainSimClass m) { super(m); }
  }

  public static class Part extends StaticSimClass {
    public Part(MainSimClass m) { super(m); }
  }

  public static class Tag extends SimClass {
    public Tag(String modelName) { super(modelName); }
  }

  public static class Shop extends MainSimClass {
    public int count = 0;
    public boolean ran = false;
    public Item item = new Item(this);
    public Vector items = new Vector();
    public Part part = null;
    public boolean partSet = false;

    public Shop() {
      registerProperty("Count", "count", 0);
      registerProperty("Item", "item", 2);
      registerProperty("Items", "items", 2);
      // The fourth argument names partSet, which the Part test expects to have run after an
      // interface update of Part.
      registerProperty("Part", "part", 2, "partSet");
      registerActionMethod("run", "Run");
      registrationComplete();
    }

    public void run() { ran = true; }

    public void partSet() { partSet = true; }

    /**
     * itemsClear is never called in this file; the table-clear test expects a clear of Items to
     * reach it, and a count reset to 0 is its proof.
     */
    public void itemsClear() { items.removeAllElements(); count = 0; }
  }

  static class Access extends LocalModelAccess {
    Shop load(ObjectInputStream setup) throws Exception {
      loadModel(Shop.class.getName(), setup, 0);
      return (Shop) model;
    }
  }

  static class Panel extends DrawingPanel {
    String error;
    /**
     * Keeps the error text so that unknownActionReachesShowError can check it.
     */
    public void showError(String e) { error = e; }
  }

  private Access access = new Access();
  private Shop shop;

  @Before
  public void setUp() throws Exception {
    shop = access.load(null);
  }

  /** Unique ids (slot 0) of the class instances, in order. */
  private static String ids(Vector instances) {
    String s = "";
    for (Object ci : instances)
      s += ((String) ((ClassInstance) ci).getValue(0)).replace("ModelApiTest$", "") + " ";
    return s.trim();
  }

  private void addTwoItems() {
    // Each call adds a new Item to the Items table through the ref property of the shop's own
    // item.
    access.newRefInstance(access.getRefProperty(shop.item.getRefPair()), "Items");
    access.newRefInstance(access.getRefProperty(shop.item.getRefPair()), "Items");
  }

  @Test
  public void setPropertyWritesAnIntField() {
    // A double lands in the int field too: 4.0 is stored as 4.
    shop.setProperty("Count", 3);
    assertEquals(3, shop.count);
    shop.setProperty("Count", 4.0);
    assertEquals(4, shop.count);
  }

  @Test
  public void newRefInstancesGrowATableEmptyAtRegistration() {
    addTwoItems();
    ModelPropertyInterface items = access.getProperty("Items");
    assertEquals(11, items.getType());
    assertEquals(11, access.mlayer.getTemplate(items.getClassId()).getTypes()[items.getPropertyId()]);
    // The table starts empty, so it lists only the two new items, while the associated instances
    // of the ref pair also include the shop's own item, Item0.
    assertEquals("Item1 Item2", ids((Vector) items.getValue()));
    assertEquals("Item0 Item1 Item2", ids(access.getAssocRefProperties(shop.item.getRefPair())));
  }

  @Test
  public void deleteSimClassRemovesOnlyThatInstance() {
    addTwoItems();
    // Removes Item2, the second row; Item1 keeps its number, and the class's instance list keeps
    // only the shop's item and the first row.
    shop.deleteSimClass((SimClass) shop.items.elementAt(1));
    assertEquals("Item0 Item1", ids(access.getAssocRefProperties(shop.item.getRefPair())));
    assertEquals(Arrays.asList(shop.item, shop.items.elementAt(0)), shop.item.getRegisteredClass().getAllInstances());
  }

  @Test
  public void tableClearGoesThroughTheClassClearMethod() {
    addTwoItems();
    shop.count = 5;
    // The test expects this event, which names no row, to clear the whole table; count falling
    // from 5 to 0 shows that itemsClear ran.
    access.handleInterfaceUpdate(new TableUpdateEvent(access.getProperty("Items")));
    assertEquals(0, shop.items.size());
    assertEquals(0, shop.count);
  }

  @Test
  public void classPropertyWithAMethodTakesItsFirstValue() {
    Part part = new Part(shop);
    MapStore ms = new MapStore(9);
    // The Part object itself is the value sent for the Part property.
    ms.setValue(part);
    shop.handleInterfaceUpdate(new InterfaceUpdateEvent(access.getProperty("Part"), ms));
    assertNotNull(shop.part);
    assertTrue(shop.partSet);
  }

  @Test
  public void finalisedNamedRegisterLeavesTheNameFree() {
    PropertyRegister tags = new Tag("tags").reg;
    tags.setMainSimClass(shop);
    tags.finalizeSeldalio();
    // A new Tag with the same name gets a different register, so finalizing released the name.
    assertNotSame(tags, new Tag("tags").reg);
  }

  @Test
  public void actionMethodRunsByName() {
    access.invokeActionMethod("Run");
    assertTrue(shop.ran);
  }

  @Test
  public void localModelGetsTheSystemBrowser() {
    assertTrue(shop.getBrowserAccess() instanceof SystemBrowserAccess);
  }

  @Test
  public void unknownActionReachesShowError() {
    Panel panel = new Panel();
    panel.setModelAccess(access);
    access.invokeActionMethod("Nope");
    // The panel bound to this access receives the failure for the unknown action, with the
    // action's name in the message.
    assertTrue(panel.error.contains("Nope"));
  }

  /** A new model loaded with the saved state of the given one. */
  private static Shop restored(Shop shop) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The saved state goes through Java serialization and becomes the setup stream of a fresh
    // Access load.
    new ObjectOutputStream(bytes).writeObject(shop.getSaveState());
    return new Access().load(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
  }

  @Test
  public void saveStateRestoresInputsOnANewInstance() throws Exception {
    shop.setProperty("Count", 7);
    Shop copy = restored(shop);
    assertEquals(7, copy.count);
  }

  @Test
  public void instanceAddedAfterRestoringANamedInstanceTakesANewNumber() throws Exception {
    shop.item.uniqueIdStr = "pen";
    Shop copy = restored(shop);
    assertEquals("pen", copy.item.getUniqueIdStr());
    // The restored item keeps its name pen, yet a new Item in the copy must not reuse the restored
    // item's instance number.
    assertNotEquals(copy.item.getInstance(), new Item(copy).getInstance());
  }
}
