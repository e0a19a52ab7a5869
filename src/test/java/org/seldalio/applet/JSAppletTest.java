/*
 * Runs the applet in a shown frame, with a stub that serves two parameters and a directory URL,
 * and then drives it the way a user would. In order, it checks: the unlicensed status with dp
 * detached; that pressing the first button attaches dp; that every bean found shares the applet's
 * ModelAccess; that a spin-button click moves a table value and the Difficulty property; and that
 * moving the mouse over the graph repaints a GraphValue.
 */
package org.seldalio.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;
import org.seldalio.beans.realinput.SpinButton;
import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.table.Table;
import org.seldalio.beans.table.TableTextField;
import org.seldalio.graph.GraphValue;
import org.seldalio.graph.XYGraph;
import org.seldalio.model.access.ModelAccess;
import org.seldalio.models.itemtheory.Irt;

/** JSApplet over the interface file that the builder stand-in writes into target/applet. */
public class JSAppletTest {

  /**
   * Depth-first search of the children. c itself is never tested, and a matching container is
   * still searched inside.
   */
  private static void collect(Container c, Class type, Vector found) {
    Component[] components = c.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (type.isInstance(components[i]))
        found.addElement(components[i]);
      if (components[i] instanceof Container)
        collect((Container)components[i], type, found);
    }
  }

  private static Vector find(Container c, Class type) {
    Vector found = new Vector();
    collect(c, type, found);
    return found;
  }

  /**
   * Joins the texts of all table fields in component order, separated by spaces, so contains()
   * finds a value anywhere.
   */
  private static String tableText(Table table) {
    StringBuffer text = new StringBuffer();
    Vector fields = find(table, TableTextField.class);
    for (int i = 0; i < fields.size(); i++)
      text.append(((TableTextField)fields.elementAt(i)).getText()).append(' ');
    return text.toString();
  }

  /**
   * Paints the component into an offscreen image of its own size. The component needs a nonzero
   * width and height, which BufferedImage requires.
   */
  private static int[] pixels(Component c) {
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    c.paint(image.getGraphics());
    return image.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth());
  }

  @Test
  public void showsTheLicenceMessageThenTheWorkingInterface() throws Exception {
    // The trailing slash makes relative names such as irt.ifs resolve inside target/applet.
    final URL base = new File("target/applet/").toURI().toURL();
    final Properties parameters = new Properties();
    parameters.put("modelClass", Irt.class.getName());
    parameters.put("loadFile", "irt.ifs");
    // Every AppletContext call on this proxy returns null.
    final AppletContext context = (AppletContext)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class[] { AppletContext.class }, (p, m, a) -> null);
    JSApplet applet = new JSApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String name) { return parameters.getProperty(name); }
      public AppletContext getAppletContext() { return context; }
      public void appletResize(int width, int height) {}
    });
    Frame frame = new Frame();
    frame.add(applet);
    frame.setSize(1000, 760);
    // The frame is shown before init so that components can have real sizes, which pixels() and
    // the click positions need.
    frame.setVisible(true);
    applet.init();
    applet.start();

    ModelAccess ma = (ModelAccess)applet.getModelAccess();
    assertEquals(ModelAccess.STATUS_UNLICENSED, ma.getModelStatus());
    // Without a licence, dp has no parent until the message is dismissed.
    assertTrue(applet.dp.getParent() == null);
    Button ok = (Button)find(applet, Button.class).firstElement();
    assertTrue(ok.isEnabled());
    // Presses the first button found, with its label as the command; this must attach dp to the
    // applet.
    applet.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
    assertTrue(applet.dp.getParent() == applet);

    Vector beans = find(applet.dp, BeanInterface.class);
    assertTrue(beans.size() >= 17);
    for (int i = 0; i < beans.size(); i++)
      assertTrue(((BeanInterface)beans.elementAt(i)).getModelAccess() == ma);
    Table table = (Table)find(applet.dp, Table.class).firstElement();
    assertTrue(tableText(table).contains("0.26"));

    SpinButton spin = (SpinButton)find(applet.dp, SpinButton.class).firstElement();
    // Press and release two pixels inside the top-right corner: one click, no modifiers.
    spin.dispatchEvent(new MouseEvent(spin, MouseEvent.MOUSE_PRESSED, 0, 0, spin.getWidth() - 2, 2, 1, false));
    spin.dispatchEvent(new MouseEvent(spin, MouseEvent.MOUSE_RELEASED, 0, 0, spin.getWidth() - 2, 2, 1, false));
    // Polls for at most 100 × 50 ms, about five seconds, until the table shows 0.24.
    for (int i = 0; i < 100 && !tableText(table).contains("0.24"); i++)
      Thread.sleep(50);
    assertTrue(tableText(table), tableText(table).contains("0.24"));
    // The same click also leaves Difficulty of Plot0 at 1.1.
    assertEquals(1.1, ((Double)ma.getProperty("Difficulty", "Plot0").getValue()).doubleValue(), 1e-9);

    XYGraph graph = (XYGraph)find(applet.dp, XYGraph.class).firstElement();
    GraphValue value = (GraphValue)find(applet.dp, GraphValue.class).firstElement();
    int[] before = pixels(value);
    // Moving the mouse to (200, 100) over the graph must change the GraphValue's painted pixels.
    graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_MOVED, 0, 0, 200, 100, 0, false));
    assertTrue(!Arrays.equals(before, pixels(value)));
    frame.dispose();
  }
}
