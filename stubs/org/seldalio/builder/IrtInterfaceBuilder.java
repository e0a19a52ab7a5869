// Stand-in for the builder, the separate authoring program that writes interface files.
package org.seldalio.builder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.seldalio.applet.DrawingPanel;
import org.seldalio.beans.digital.Digital;
import org.seldalio.beans.digital.IpDigital;
import org.seldalio.beans.image.JSImage;
import org.seldalio.beans.realinput.SpinButton;
import org.seldalio.beans.shapes.BorderRectangle;
import org.seldalio.beans.shapes.WbArrow;
import org.seldalio.beans.shapes.WbLine;
import org.seldalio.beans.shapes.WbPolyline;
import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.support.BeanWriteHelper;
import org.seldalio.beans.support.JSClassHelper;
import org.seldalio.beans.support.JSExternalizableBean;
import org.seldalio.beans.table.Table;
import org.seldalio.beans.text.TextMenu;
import org.seldalio.beans.text.TextObject;
import org.seldalio.beans.text.TextString;
import org.seldalio.graph.GraphValue;
import org.seldalio.graph.XYGraph;
import org.seldalio.graph.XYGraphKey;
import org.seldalio.model.access.LocalModelAccess;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.models.itemtheory.Irt;
import org.seldalio.trigger.TriggerCondition;
import org.seldalio.trigger.TriggerManager;
import org.seldalio.userif.PanelSaveState;
import org.seldalio.userif.RubberBand;
import org.seldalio.userif.containers.compound.CompoundObject;
import org.seldalio.userif.deploy.CompleteSaveInterface;
import org.seldalio.userif.overlay.Overlay;

/**
 * Stand-in for the builder, the separate authoring program that writes interface files. It loads
 * the Irt model through LocalModelAccess, lays out beans bound to plot p1 and writes the interface
 * file in the order that ModelAccess.readIfObjects reads, with no deploy keys, and a small image
 * beside it. Usage: IrtInterfaceBuilder outputDirectory
 */
public class IrtInterfaceBuilder implements CompleteSaveInterface {

  static final String PLOT = "Plot0";
  static final Font TITLE = new Font("SansSerif", Font.BOLD, 22), TEXT = new Font("SansSerif", Font.PLAIN, 14);
  static final Color INK = new Color(40, 40, 90), PAPER = new Color(235, 240, 250);

  private final LocalModelAccess ma = new LocalModelAccess();
  private final DrawingPanel dp = new DrawingPanel(1000, 700, null, true);
  private Object modelSetup;

  public void completeSave(long deployTaskId, Object saveState, String[] deployFiles) {
    modelSetup = saveState;
  }

  private ModelPropertyInterface property(String name) {
    return ma.getProperty(name, PLOT);
  }

  /** Binds the bean to the model, as the builder does before its properties are set. */
  private <T extends BeanInterface> T bind(T bean, int x, int y, int w, int h) {
    bean.setModelAccess(ma);
    ((java.awt.Component)bean).setBounds(x, y, w, h);
    return bean;
  }

  private TextObject text(String s, Font font, int x, int y, int w, int h) {
    TextObject t = bind(new TextObject(), x, y, w, h);
    t.setText(s);
    t.setFont(font);
    t.setTextColor(INK);
    t.setBackgroundColor(PAPER);
    t.setBounds(x, y, w, h);
    return t;
  }

  private void build(File dir) throws Exception {
    ma.loadModel(Irt.class.getName(), null, 0);
    ma.setBaseURL(dir.toURI().toURL());
    dp.setBackground(PAPER);
    dp.setModelAccess(ma);

    dp.addBean(text("Item Response Theory: plot 1", TITLE, 20, 10, 600, 40));

    XYGraph graph = bind(new XYGraph(), 20, 60, 520, 320);
    graph.setBackgroundColor(Color.white);
    graph.setForegroundColor(INK);
    graph.setFont(TEXT);
    String[] plots = { "AbilityPlot", "HorizPlot", "VertPlot", "cPlot" };
    for (int i = 0; i < plots.length; i++)
      graph.setModelProperty(property(plots[i]));
    graph.setLinked(true);
    graph.setNumberLinked(2);
    graph.setLinkId(1);
    graph.setShowMouseLocation(true);
    dp.addBean(graph);
    XYGraphKey key = bind(new XYGraphKey(), 560, 60, 160, 120);
    key.setTitle("Curves");
    key.setForeground(INK);
    key.setBackground(Color.white);
    key.setLinkComponent(1, graph);
    dp.addBean(key);
    GraphValue value = bind(new GraphValue(), 560, 190, 200, 40);
    value.setForeground(INK);
    value.setBackground(Color.white);
    value.setDisplayType(GraphValue.TYPE_LOCN);
    value.setLinkComponent(1, graph);
    dp.addBean(value);

    Table table = bind(new Table(), 20, 400, 220, 200);
    table.setModelProperty(property("AbilityTable"));
    table.setFieldFont(TEXT);
    table.setFieldForeground(INK);
    table.setFieldBackground(Color.white);
    dp.addBean(table);

    TextMenu menu = bind(new TextMenu(), 780, 50, 160, 50);
    menu.setModelProperty(property("Model Menu"));
    style(menu, "Model (click)");
    dp.addBean(menu);

    Digital difficulty = bind(new Digital(), 260, 400, 160, 60);
    difficulty.setModelProperty(property("Difficulty"));
    difficulty.setTitle("Difficulty");
    colour(difficulty);
    dp.addBean(difficulty);

    dp.addBean(spin("Difficulty", -3, 3, 0.1, 430, 400, 110, 60));

    IpDigital discrimination = bind(new IpDigital(), 260, 480, 160, 60);
    discrimination.setModelProperty(property("Discrimination"));
    discrimination.setTitle("Discrimination");
    colour(discrimination);
    dp.addBean(discrimination);

    TextString guessability = bind(new TextString(), 260, 560, 160, 50);
    guessability.setModelProperty(property("Guessability"));
    guessability.setAcceptInput(true);
    style(guessability, "Guessability");
    dp.addBean(guessability);

    BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = picture.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 120, 80);
    g.setColor(INK);
    for (int x = 0; x < 119; x++)
      g.drawLine(x, 75 - (int)(70 / (1 + Math.exp(-(x - 60) / 12.0))), x + 1,
        75 - (int)(70 / (1 + Math.exp(-(x - 59) / 12.0))));
    ImageIO.write(picture, "png", new File(dir, "irt.png"));
    JSImage image = bind(new JSImage(), 780, 110, 130, 90);
    image.setImagePathType(JSImage.PTYPE_RELURL);
    image.setImagePath("irt.png");
    image.setBackgroundColor(PAPER);
    image.setTextColor(INK);
    image.setFont(TEXT);
    dp.addBean(image);

    BorderRectangle border = bind(new BorderRectangle(), 10, 390, 540, 230);
    border.setBorderColor(INK);
    border.setFillColor(PAPER);
    dp.addBean(border);
    WbLine line = bind(new WbLine(), 0, 0, 0, 0);
    line.addPoint(570, 260);
    line.addPoint(760, 260);
    dp.addBean(shape(line));
    WbArrow arrow = bind(new WbArrow(), 0, 0, 0, 0);
    arrow.addPoint(850, 300);
    arrow.addPoint(850, 220);
    dp.addBean(shape(arrow));
    WbPolyline polyline = bind(new WbPolyline(), 0, 0, 0, 0);
    polyline.addPoint(600, 300);
    polyline.addPoint(650, 340);
    polyline.addLastPoint(700, 300);
    dp.addBean(shape(polyline));

    TriggerCondition irt3 = new TriggerCondition("IRT 3 only",
      "B[\"" + TriggerManager.createFmpTag(property("IRT3")) + "\"]",
      new String[] { "B[\"" + TriggerManager.createFmpTag(property("IRT3")) + "\"]" },
      new String[] { "IRT3" }, new String[] { PLOT });
    ma.setTriggerConditions(new TriggerCondition[] { irt3 });
    // The overlay is a layer over the whole panel; its children keep panel coordinates.
    Overlay overlay = bind(new Overlay(), 0, 0, 1000, 700);
    overlay.add(spin("Guessability", 0, 0.5, 0.05, 580, 420, 180, 60));
    overlay.setTriggerCondition(irt3);
    dp.addBean(overlay);

    RubberBand band = new RubberBand();
    band.setBounds(570, 520, 300, 90);
    Vector members = new Vector();
    members.addElement(text("Ability runs from -3 to +3", TEXT, 580, 530, 280, 30));
    BorderRectangle frame = bind(new BorderRectangle(), 570, 520, 300, 90);
    frame.setBorderColor(INK);
    frame.setFillColor(PAPER);
    members.addElement(frame);
    CompoundObject group = new CompoundObject(band, members);
    group.setModelAccess(ma);
    dp.addBean(group);

    ma.getModelState(this, 0);
    Vector beans = ma.getObjectVector();
    JSClassHelper[] helpers = new JSClassHelper[beans.size()];
    for (int i = 0; i < helpers.length; i++) {
      helpers[i] = new JSClassHelper(beans.elementAt(i));
      BeanWriteHelper.getWriteHelper().initialiseClassHelper(helpers[i],
        (JSExternalizableBean)beans.elementAt(i));
    }
    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "irt.ifs")));
    out.writeInt(1);
    out.writeObject(Irt.class.getName());
    out.writeObject(modelSetup);
    out.writeInt(1);
    out.writeInt(1);
    out.writeObject(new JSClassHelper(irt3));
    irt3.writeExternal(out);
    out.writeObject(helpers);
    out.writeObject("Item response curves for plot 1");
    out.writeObject(new PanelSaveState(dp));
    out.writeObject(null);
    out.writeObject(null);
    out.close();
  }

  private SpinButton spin(String name, double min, double max, double inc, int x, int y, int w, int h) {
    SpinButton spin = bind(new SpinButton(), x, y, w, h);
    spin.setModelProperty(property(name));
    spin.setMin(min);
    spin.setMax(max);
    spin.setInc(inc);
    spin.setHorizontal(true);
    spin.setBounds(x, y, w, h);
    spin.setFont(TEXT);
    spin.setTextColor(INK);
    spin.setBackgroundColor(Color.white);
    return spin;
  }

  private static void colour(Digital d) {
    d.setTitleFont(TEXT);
    d.setDigitalFont(new Font("Monospaced", Font.BOLD, 20));
    d.setTitleColor(INK);
    d.setDigitalColor(INK);
    d.setTitleBackground(PAPER);
    d.setDigitalBackground(Color.white);
  }

  private static void style(TextString t, String title) {
    t.setTitle(title);
    t.setTitleFont(TEXT);
    t.setStringFont(TEXT);
    t.setTitleColor(INK);
    t.setStringColor(INK);
    t.setTitleBackground(PAPER);
    t.setStringBackground(Color.white);
  }

  private static WbPolyline shape(WbPolyline s) {
    s.setForeground(INK);
    s.setBackground(PAPER);
    return s;
  }

  public static void main(String[] args) throws Exception {
    File dir = new File(args[0]);
    dir.mkdirs();
    new IrtInterfaceBuilder().build(dir);
    System.exit(0);
  }
}
