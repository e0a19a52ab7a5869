package org.seldalio.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Vector;

import org.seldalio.beans.support.BeanSupport;
import org.seldalio.beans.support.HasInternalBeans;
import org.seldalio.beans.support.IfLinkChildInterface;
import org.seldalio.beans.support.IfLinkParentInterface;
import org.seldalio.beans.support.LinkedComponentParent;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.graph.axis.AxisDrawDelegate;
import org.seldalio.graph.axis.HorizontalAxisDrawDelegate;
import org.seldalio.graph.axis.VerticalAxisDrawDelegate;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.userif.EditClient;

/**
 * A model graph with axes but without data.
 *
 */
public abstract class Graph extends BeanSupport
	implements
		ModelUpdateListener,
		IfLinkParentInterface,
		HasInternalBeans {

	// Unchanging fields
	/** 
	 * Serial ID 
	 */
	static final long serialVersionUID = 8862491640131559243L;

	public static final int DEF_XSIZE = 450;
	public static final int DEF_YSIZE = 250;

	// values for scale selection
	/** value for scale automatic */
	public static final int AUTOMATIC = 0;
	/** value for scale defined by model */
	public static final int MODEL_PROPERTY = 1;
	/** value for scale defined by this class */
	public static final int FIXED = 2;

	public static final double DATA_XMIN_DEFAULT = 0.0;
	public static final double DATA_XMAX_DEFAULT = 100.0;
	public static final double DATA_YMIN_DEFAULT = 0.0;
	public static final double DATA_YMAX_DEFAULT = 100.0;
	
	/** Minimum X value. */
	protected double dataXmin = DATA_XMIN_DEFAULT;
	/** Maximum X value. */
	protected double dataXmax = DATA_XMAX_DEFAULT;
	/** Minimum Y value. */
	protected double dataYmin = DATA_YMIN_DEFAULT;
	/** Maximum Y value. */
	protected double dataYmax = DATA_YMAX_DEFAULT;

	/** Reset property to cause the graph to
	  * reset any stored data.  Cleanly removes one graph
	  * from the model.
	  */
	protected transient ModelPropertyInterface resetProperty = null;

	protected int xPlotSize, yPlotSize;
	/** The origin for the x axis. */
	protected int ox;
	/** The origin for the y axis. */
	protected int oy;
	
	/**
	 * Pixel positions of the major ticks, rebuilt only while the matching gridlines are shown.
	 */
	protected int[] xticks = null, yticks = null;
	
	/** THe gap in pixels between the edge of the graph and the start
	 *  of the axes or number labels or tick marks.
	 */
	private int borderGap = 12;

	/**
	  * True if a key is to be shown
	  */
	protected boolean showKey = false;

	/** The default background color. */
	public static final Color DFLT_backgroundColor = Color.lightGray;
	/** The default foreground color. */
	public static final Color DFLT_foregroundColor = Color.black;
	public static final Color DFLT_deltaLineColor = Color.red;
	
	/** The background color. */
	protected Color backgroundColor = null;
	/** The foreground color used for all drawing (axis lines) */
	protected Color foregroundColor = null;
	
	/** The color used to draw the 'ruler' line */
	protected Color deltaLineColor = null;
	
	protected boolean clearOnReset = true;
	/**
	 * The format of the axis values.
	 */
	protected int scaleFormat;

	public static final String DFLT_FONT = "Helvetica";
	public static final int DFLT_FONT_SIZE = 12;

	/**
	 * Font used for axis labels.
	 */
	protected Font font = null;
	/** Font metrics of font. */
	protected FontMetrics fontm = null;
	/** Maximum ascent of font. */
	protected int fontAscent;
	/** Width of widest X label character in pixels. */
	protected int maxXfont;
	/** Height of the font. */
	protected int maxYfont;

	/** Draws horizontal grid lines on the graph if true */
	protected boolean showHorizontalGridlines = false;
	/** Draws vertical grid lines on the graph if true */
	protected boolean showVerticalGridlines = false;
	
	/** Place the X axis at the Y value zero */
	protected boolean zeroXAxis = false;
	/** Place the Y axis at the X value zero */
	protected boolean zeroYAxis = false;

	/** Draws the y axis */
	protected VerticalAxisDrawDelegate yaxis = null;
	/** Draws the x axis */
	protected HorizontalAxisDrawDelegate xaxis = null;

	/** True if the graph is to be surrounded by a box */
	protected boolean showGraphBox = false;

	protected int fixedXAxisStart = -1;
	protected int fixedXAxisLength = -1;
	protected int fixedYAxisStart = -1;
	protected int fixedYAxisLength = -1;
	
	/** 
	 * Set to true if the user is able to click on the graph to get
	 * delta values of the x and y axes.
	 */
	protected boolean showDeltaValues = false;
	/** Linked components showing the start, end and difference of the ruler line */
	protected GraphValue linkedP1Value = null, linkedP2Value = null, linkedDeltaValue = null;
	
	/** True if we are to show the mouse location on the graph */
	protected boolean showMouseLocation = false;
	protected GraphValue linkedMouseLocation = null;
	
	/** Set to true if the background is not painted */
	protected boolean transparent = false;
	
	/**
	 * Link id stays -1 until a local id is set.
	 */
	private int linkId = -1;
	private boolean linked = true;
	/**
	 * Counts linked parts created or restored for this graph; the graph is marked unlinked when it
	 * returns to zero.
	 */
	private int numberLinked = 0;

	protected GraphKey linkedKey = null;
	Point deltaStart = null, deltaEnd = null;
	String deltaString = null, posString = null;
	Graphics localG = null;
	/**
	 * World coordinates of the ruler ends and the last mouse position; adjustSize uses the ruler
	 * values to rebuild pixel positions.
	 */
	double deltaRealXS, deltaRealYS, deltaRealXE, deltaRealYE, currentRealXS, currentRealYS;
	
	private Vector listeners = null;
	private ModelPropertyInterface deltaProperty;
	
	////////////////////////////////////////////////////////////////////////////////
	/** 
	 * Creates graph with appropriate preferences. Default font size is 12.
	 */
	public Graph() {
		// The axes must exist before setFont, because setFont calls adjustSize, which reads both
		// axes.
		super();
		createAxes();
		setFont(new Font(DFLT_FONT, Font.PLAIN, DFLT_FONT_SIZE));
		backgroundColor = DFLT_backgroundColor;
		foregroundColor = DFLT_foregroundColor;
		deltaLineColor = DFLT_deltaLineColor;
		setBackgroundColor(DFLT_backgroundColor);
		setForegroundColor(foregroundColor);
		setDeltaLineColor(deltaLineColor);
		// Each axis initialiser calls a zero-axis setter, which runs adjustSize again with the
		// axis settings just applied.
		initialiseYAxis();
		initialiseXAxis();
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Add an interface update listener.
	 * @param l the listener, cannot be null
	 */
	public void addInterfaceUpdateListener(InterfaceUpdateListener l) {
		// The list is created on first use, and a listener already present is not added twice.
		if (listeners == null) {
			listeners = new Vector(2);
		}
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	/**
	 * Add parts to the container for displaying delta values
	 */
	protected void addLinkedDeltaValues() {
		// Linked values can only be added to a LinkedComponentParent. They go in a row just below
		// the graph, each to the right of the one before, and only missing ones are created.
		Container parent = getParent();
		if (parent instanceof LinkedComponentParent) {
			Point p = getLocation();
			p.y += height;
			if (linkedP1Value == null) {
				linkedP1Value =
					(GraphValue) createLinkedComponent((LinkedComponentParent) parent, "org.seldalio.graph.GraphValue");
				linkedP1Value.setLocation(p);
				linkedP1Value.setDisplayType(GraphValue.TYPE_P1);
				linkedP1Value.setCaption("Start:");
				p.x += linkedP1Value.getSize().width;
			}
			if (linkedP2Value == null) {
				linkedP2Value =
					(GraphValue) createLinkedComponent((LinkedComponentParent) parent, "org.seldalio.graph.GraphValue");
				linkedP2Value.setLocation(p);
				linkedP2Value.setCaption("End:");
				linkedP2Value.setDisplayType(GraphValue.TYPE_P2);
				p.x += linkedP2Value.getSize().width;
			}
			if (linkedDeltaValue == null) {
				linkedDeltaValue =
					(GraphValue) createLinkedComponent((LinkedComponentParent) parent, "org.seldalio.graph.GraphValue");
				linkedDeltaValue.setLocation(p);
				linkedDeltaValue.setUseAbsolutes(false);
				linkedDeltaValue.setDisplayType(GraphValue.TYPE_DELTA);
				linkedDeltaValue.setCaption("Difference:");
			}
			setLinked(true);
		} else {
			// The graph is marked unlinked only when nothing is linked to it.
			if (numberLinked == 0 && getParent() != null)
				setLinked(false);
			if (parent != null)
				showError("Cannot create linked values while graph in current container");
		}
	}

	/**
	 * Add parts to the container for displaying the graph key
	 */
	protected void addLinkedKey() {
		Container parent = getParent();
		if (parent instanceof LinkedComponentParent) {
			// The key is placed at the right edge of the graph, level with its top.
			linkedKey = (GraphKey) createLinkedComponent((LinkedComponentParent) parent, linkedKeyClass());
			Point p = getLocation();
			linkedKey.setLocation(p.x + width, p.y);
			setLinked(true);
		} else {
			if (numberLinked == 0)
				setLinked(false);
			if (parent != null)
				showError("Cannot create key while graph in current container");
		}
	}

	/**
	 * Add parts to the container for displaying mouse location
	 */
	protected void addLinkedMouseLocation() {
		Container parent = getParent();
		if (parent instanceof LinkedComponentParent) {
			linkedMouseLocation =
				(GraphValue) createLinkedComponent((LinkedComponentParent) parent, "org.seldalio.graph.GraphValue");
			Point p = getLocation();
			// The mouse location value is placed at the right edge of the graph, level with its
			// top.
			linkedMouseLocation.setLocation(p.x + width, p.y);
			linkedMouseLocation.setDisplayType(GraphValue.TYPE_LOCN);
			linkedMouseLocation.setCaption("Current:");
			setLinked(true);
		} else {
			if (numberLinked == 0)
				setLinked(false);
			if (parent != null)
				showError("Cannot link mouse location while graph in current container");
		}
	}

	/**
	 * Recalculates the plot sizes, origins and axis values
	 * from the current size of the graph.
	  */
	public void adjustSize() {
		// X axis
		if (xaxis.getFixedLength() < 0) {
			// Plot width is what remains after both border gaps, the Y labels, the gap after them,
			// the X arrow and one X label width. For example, width 450, gap 12, Y label width 30,
			// small gap 4, arrow 8, X label width 20 gives 450 - 24 - 30 - 4 - 8 - 20 = 362.
			xPlotSize = width - 2 * borderGap - yaxis.getMaxLabelWidth() - yaxis.getSmallGap() - xaxis.getArrowLength() - xaxis.getMaxLabelWidth();
			// Unless the Y tick marks are at RIGHT, the tick length is also reserved, so in
			// the example a tick of 5 leaves 357.
			if (yaxis.getTickMarkLocation() != AxisDrawDelegate.RIGHT)
				xPlotSize -= yaxis.getMaxTickLength();
		} else {
			// Fixed length set
			xPlotSize = xaxis.getFixedLength();
		}
		if (xaxis.getFixedStart() < 0) {
			// The X origin is pushed right past the border, the Y labels and the gap, giving 12 +
			// 30 + 4 = 46 in the example, or 51 with a tick length of 5.
			ox = borderGap + yaxis.getMaxLabelWidth() + yaxis.getSmallGap();
			if (yaxis.getTickMarkLocation() != AxisDrawDelegate.RIGHT)
				ox += yaxis.getMaxTickLength();
		} else {
			ox = xaxis.getFixedStart();
		}
		// Y axis
		if (yaxis.getFixedLength() < 0) {
			yPlotSize = height - 2 * borderGap - xaxis.getMaxLabelHeight() - xaxis.getSmallGap() - yaxis.getArrowLength() - yaxis.getMaxLabelHeight();
			if (xaxis.getTickMarkLocation() != AxisDrawDelegate.ABOVE)
				yPlotSize -= xaxis.getMaxTickLength();
		} else {
			// Fixed length set
			yPlotSize = yaxis.getFixedLength();
		}
		if (yaxis.getFixedStart() < 0) {
			// Screen y grows downward, so the origin sits at the bottom: the top margin plus the
			// plot height.
			oy = borderGap + yaxis.getArrowLength() + yaxis.getMaxLabelHeight() + yPlotSize;
		} else {
			// A fixed Y start is measured up from the bottom edge of the graph, not down from the
			// top.
			oy = height - yaxis.getFixedStart();
		}

		// Scheme AUTOMATIC lets the axis follow the graph's own data range; other schemes keep the axis
		// values as they are.
		if (xaxis.getMinValueScheme() == AxisDrawDelegate.AUTOMATIC) {
			xaxis.setMinValue(dataXmin);
		}
		if (xaxis.getMaxValueScheme() == AxisDrawDelegate.AUTOMATIC) {
			xaxis.setMaxValue(dataXmax);
		}
		if (yaxis.getMinValueScheme() == AxisDrawDelegate.AUTOMATIC) {
			yaxis.setMinValue(dataYmin);
		}
		if (yaxis.getMaxValueScheme() == AxisDrawDelegate.AUTOMATIC) {
			yaxis.setMaxValue(dataYmax);
		}

		// Origin and length must reach the axes before any wcToPixel call, because the zero-axis
		// placement below and the ruler points depend on them.
		setXAxisValues();
		setYAxisValues();
		xaxis.setOy(zeroXAxis ? yaxis.wcToPixel(0.0) : oy);
		yaxis.setOx(zeroYAxis ? xaxis.wcToPixel(0.0) : ox);
		
		// The ruler is kept in world coordinates, so after a rescale its pixel ends are rebuilt
		// from them rather than left at stale positions.
		if (deltaStart != null) {
			// Recompute the ruler points in pixels for the new scale.
			int xs = xaxis.wcToPixel(deltaRealXS);
			int ys = yaxis.wcToPixel(deltaRealYS);
			int xe = xaxis.wcToPixel(deltaRealXE);
			int ye = yaxis.wcToPixel(deltaRealYE);
			deltaStart = new Point(xs, ys);
			deltaEnd = new Point(xe, ye);
		}
		repaint();
	}

	/**
	 * Remove the graph value from the list of displayed values
	 */
	protected void clearGraphValue(GraphValue value) {
		// The count is lowered only when the value is the one held, so a stale value is not
		// counted twice.
		switch (value.getDisplayType()) {
			case GraphValue.TYPE_DELTA :
				if (linkedDeltaValue == value) {
					linkedDeltaValue = null;
					numberLinked--;
				}
				break;
			case GraphValue.TYPE_P1 :
				if (linkedP1Value == value) {
					linkedP1Value = null;
					numberLinked--;
				}
				break;
			case GraphValue.TYPE_P2 :
				if (linkedP2Value == value) {
					linkedP2Value = null;
					numberLinked--;
				}
				break;
			case GraphValue.TYPE_LOCN :
				if (linkedMouseLocation == value) {
					linkedMouseLocation = null;
					numberLinked--;
				}
				break;
			default :
				showError("Value link reconstruction error, please report");
		}
	}

	/**
	 * Remove parts from the container for displaying delta values
	 */
	protected void clearLinkedDeltaValues() {
		Container parent = getParent();
		// Each value that exists is removed and lowers the link count; when the count reaches zero
		// the graph is marked unlinked.
		if (parent instanceof EditClient) {
			if (linkedDeltaValue != null) {
				((LinkedComponentParent) parent).remove(linkedDeltaValue);
				linkedDeltaValue = null;
				numberLinked--;
			}
			if (linkedP1Value != null) {
				((EditClient) parent).remove(linkedP1Value);
				linkedP1Value = null;
				numberLinked--;
			}
			if (linkedP2Value != null) {
				((EditClient) parent).remove(linkedP2Value);
				linkedP2Value = null;
				numberLinked--;
			}
			parent.repaint();
			if (numberLinked == 0) {
				setLinked(false);
			}
		} else {
			if (parent != null)
				showError("Cannot remove linked delta values while graph is in current container");
		}
	}

	/**
	 * Remove the key parts from the container
	 */
	protected void clearLinkedKey() {
		Container parent = getParent();
		if (parent instanceof EditClient) {
			parent.remove(linkedKey);
			parent.repaint();
			// The count is lowered before the test, so removing the last linked part marks the
			// graph unlinked.
			if (--numberLinked == 0) {
				setLinked(false);
			}
			linkedKey = null;
		} else {
			if (parent != null)
				showError("Cannot remove key while graph is in current container");
		}
	}

	/**
	 * Remove parts from the container for displaying mouse locations
	 */
	protected void clearLinkedMouseLocation() {
		Container parent = getParent();
		if (parent instanceof LinkedComponentParent) {
			((LinkedComponentParent) parent).remove(linkedMouseLocation);
			parent.repaint();
			if (--numberLinked == 0) {
				setLinked(false);
			}
			linkedMouseLocation = null;
		} else {
			if (parent != null)
				showError("Cannot remove mouse locaiton key while graph is in current container");
		}
	}

	/**
	 * Creates the axes and puts them into the correct places
	 */
	protected void createAxes() {
		xaxis = new HorizontalAxisDrawDelegate(AxisDrawDelegate.HORIZONTAL, this);
		yaxis = new VerticalAxisDrawDelegate(AxisDrawDelegate.VERTICAL, this);
	}

	/**
	 * Create component and return
	 */
	protected Component createLinkedComponent(LinkedComponentParent parent,
									String componentName) {
		// Each created component gets this graph's link id so it can find the graph, and raises
		// the link count that the clear methods lower again.
		Component retval = (Component) parent.addLinkedComponent(componentName, null);
		((IfLinkChildInterface) retval).setLinkComponent(linkId, this);
		// Set valid color
		retval.setBackground(backgroundColor);
		// The component is sized to its preferred size so later placement can use its width.
		retval.setSize(retval.getPreferredSize());
		numberLinked++;
		return retval;
	}

	/**
	 * Draws a cross at point <i>p</i> on the graph <i>g</i>
	 * @param p the location to draw the cross on
	 * @param g the graphic to draw the cross on
	 */
	protected void drawCross(Point p, Graphics g) {
		// Draw a cross in correct color
		g.setColor(deltaLineColor);
		// The centre pixel is left out so that in XOR mode the horizontal and vertical strokes
		// never cover it twice and cancel each other there.
		g.drawLine(p.x - 5, p.y, p.x - 1, p.y);
		g.drawLine(p.x + 1, p.y, p.x + 5, p.y);
		g.drawLine(p.x, p.y - 5, p.x, p.y - 1);
		g.drawLine(p.x, p.y + 1, p.x, p.y + 5);
	}

	/**
	 * Completes the addition of an additional ruler line
	 * @param p the last point in screen coordinates
	 */
	protected void finalizeDeltaLine(Point p) {
		// The last drag position is drawn first so that deltaEnd is set before the world values
		// and the delta string are computed.
		partDeltaLine(localG, p);
		// Insert the appropriate numbers for the scale.
		deltaRealXE = xaxis.pixelToWc(p.x);
		deltaRealYE = yaxis.pixelToWc(p.y);
		updateDeltaString();

		if (deltaProperty != null) {
			// The event carries the start x, start y, end x and end y in that order.
			double[] tmp = new double[] { deltaRealXS, deltaRealYS, deltaRealXE, deltaRealYE};
			MapStore ms = new MapStore(10007);
			ms.setValue(tmp);
			InterfaceUpdateEvent e = new InterfaceUpdateEvent(deltaProperty, ms);
			fireInterfaceUpdateEvent(e);
		}

		// This closes the Graphics taken when the ruler was started; the repaint then draws the
		// finished ruler in normal mode.
		localG.dispose();
		repaint();
	}

	/**
	 * Finalize seldalio before removal
	 */
	public void finalizeSeldalio() {
		// Model listeners are only removed when model access is set, since nothing was registered
		// without it.
		if (ma != null) {
			if (resetProperty != null) {
				finalizeMP(resetProperty);
			}
			finalizeMP(deltaProperty);
			if (xaxis != null) {
				xaxis.removeModelListeners();
			}
			if (yaxis != null) {
				yaxis.removeModelListeners();
			}
		}
	}
	
	/**
	 * Called by the subclasses in order to fire an event.
	 * @param e the event to fire to the listeners, cannot be null.
	 */
	protected void fireInterfaceUpdateEvent(InterfaceUpdateEvent e) {
		if (listeners != null) {
			Vector v = null;
			// Listeners are called on a copy, so a listener that adds or removes listeners while
			// handling the event cannot disturb this loop.
			synchronized(this) {
				v = (Vector) listeners.clone();
			}

			for (int i = 0; i < v.size(); i++) {
				((InterfaceUpdateListener)v.elementAt(i)).handleInterfaceUpdate(e);
			}
		}
	}
	
	/** Draw a complete ruler line */
	protected void fullDeltaLine(Graphics g) {
		// Draw a crosses at both positions
		drawCross(deltaStart, g);
		drawCross(deltaEnd, g);
		// Draw ruler line
		g.drawLine(deltaStart.x, deltaStart.y, deltaEnd.x, deltaEnd.y);
	}

	/** 
	 * Generate value in pixels of major ticks of the axis.
	  */
	protected void genXTicks() {
		double nextval, actval;
		// On a logarithmic scale the start point and interval are exponents of ten; for example
		// start 0, interval 1 and three ticks give ticks at 1, 10 and 100.
		nextval = actval = xaxis.getMajorTickStartPoint();
		
		// With no major ticks the previous array is left as it is.
		if (xaxis.getNumberOfMajorTicks() < 1)
			return;
		xticks = new int[xaxis.getNumberOfMajorTicks()];
		// Scale type SCALE_LOG10 is logarithmic
		if (xaxis.getScaleType() == AxisDrawDelegate.SCALE_LOG10)
			nextval = Math.pow(10.0, actval);
		xticks[0] = xaxis.wcToPixel(nextval);
		for (int i = 1; i < xticks.length; i++) {
			if (xaxis.getScaleType() != AxisDrawDelegate.SCALE_LOG10)
				nextval += xaxis.getMajorTickInterval();
			else {
				actval += xaxis.getMajorTickInterval();
				nextval = Math.pow(10.0, actval);
			}
			xticks[i] = xaxis.wcToPixel(nextval);
		}

	}

	/** 
	 * Generate value in pixels of major ticks of the axis.
	 */
	protected void genYTicks() {
		double nextval, actval;
		// As for the X axis: a logarithmic scale steps the exponent and converts each step with a
		// power of ten.
		nextval = actval = yaxis.getMajorTickStartPoint();
		
		if (yaxis.getNumberOfMajorTicks() < 1)
			return;
		yticks = new int[yaxis.getNumberOfMajorTicks()];
		// Scale type SCALE_LOG10 is logarithmic
		if (yaxis.getScaleType() == AxisDrawDelegate.SCALE_LOG10)
			nextval = Math.pow(10.0, actval);
		yticks[0] = yaxis.wcToPixel(nextval);
		for (int i = 1; i < yticks.length; i++) {
			if (yaxis.getScaleType() != AxisDrawDelegate.SCALE_LOG10)
				nextval += yaxis.getMajorTickInterval();
			else {
				actval += yaxis.getMajorTickInterval();
				nextval = Math.pow(10.0, actval);
			}
			yticks[i] = yaxis.wcToPixel(nextval);
		}

	}

	/**
	 * Returns the backgroundColor.
	 * @return Color
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * This method returns the component of the current panel which
	 * has the specified coordinates.
	 */
	public Object getBean(int x, int y) {
		// The axes take precedence over the graph itself for hits, the X axis first.
		if (xaxis != null && xaxis.onLine(x, y))
			return xaxis;
		if (yaxis != null && yaxis.onLine(x, y))
			return yaxis;
		return this;
	}

	/**
	 * Returns the borderGap.
	 * @return int
	 */
	public int getBorderGap() {
		return borderGap;
	}

	public boolean getClearOnReset() {
		return clearOnReset;
	}

	/**
	 * Returns the dataXmax.
	 * @return double
	 */
	public double getDataXmax() {
		return dataXmax;
	}

	/**
	 * Returns the dataXmin.
	 * @return double
	 */
	public double getDataXmin() {
		return dataXmin;
	}

	/**
	 * Returns the dataYmax.
	 * @return double
	 */
	public double getDataYmax() {
		return dataYmax;
	}

	/**
	 * Returns the dataYmin.
	 * @return double
	 */
	public double getDataYmin() {
		return dataYmin;
	}

	/** 
	 * Returns the deltaLineColor.
	 * @return Color
	 */
	public Color getDeltaLineColor() {
		return deltaLineColor;
	}

	/**
	 * Returns the deltaValues.
	 * @return the property to receive the current delta lines.
	 */
	public ModelPropertyInterface getDeltaProperty() {
		return deltaProperty;
	}

	/**
	 * Queries the fixed start of the x axis; the value is not returned.
	 */
	public void getFixedXAxisStart() {
		xaxis.getFixedStart();
	}

	public void getFixedYAxisStart() {
		yaxis.getFixedStart();
	}

	/**
	 * Return the currently selected font.
	 * @return Font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Returns the foregroundColor.
	 * @return Color
	 */
	public Color getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Returns the linkId.
	 * @return int
	 */
	public int getLinkId() {
		return linkId;
	}

	/**
	 * Gets the major X unit property used to display
	 * major ticks on the appropriate axis.
	 */
	public ModelPropertyInterface getMajorXUnitProperty() {
		return xaxis.getMajorUnitProperty();
	}

	/**
	 * Gets the major Y unit used to display
	 * major ticks on the appropriate axis.
	 */
	public ModelPropertyInterface getMajorYUnitProperty() {
		return yaxis.getMajorUnitProperty();
	}

	/**
	 * Maximum X value property to be displayed on axis.
	 */
	public ModelPropertyInterface getMaxXValueProperty() {
		return xaxis.getMaxValueProperty();
	}

	/**
	 * Maximum Y value property to be displayed on axis.
	 */
	public ModelPropertyInterface getMaxYValueProperty() {
		return yaxis.getMaxValueProperty();
	}

	/**
	 * Minimum X value property to be displayed on axis.
	 */
	public ModelPropertyInterface getMinXValueProperty() {
		return xaxis.getMinValueProperty();
	}

	/**
	 * Minimum Y value property to be displayed on axis.
	 */
	public ModelPropertyInterface getMinYValueProperty() {
		return yaxis.getMinValueProperty();
	}

	/**
	 * Gets the minor X unit property used to display
	 * minor ticks on the appropriate axis.
	 */
	public ModelPropertyInterface getMinorXUnitProperty() {
		return xaxis.getMinorUnitProperty();
	}

	/**
	 * Gets the minor Y unit used to display
	 * minor ticks on the appropriate axis.
	 */
	public ModelPropertyInterface getMinorYUnitProperty() {
		return yaxis.getMinorUnitProperty();
	}

	/**
	 * Returns the numberLinked.
	 * @return int
	 */
	public int getNumberLinked() {
		return numberLinked;
	}

	/**
	 * Returns the resetProperty.
	 * @return ModelPropertyInterface
	 */
	public ModelPropertyInterface getResetProperty() {
		return resetProperty;
	}

	/**
	 * Returns the xaxis.
	 * @return HorizontalAxisDrawDelegate
	 */
	public HorizontalAxisDrawDelegate getXaxis() {
		return xaxis;
	}

	/**
	 * Returns the yaxis.
	 * @return VerticalAxisDrawDelegate
	 */
	public VerticalAxisDrawDelegate getYaxis() {
		return yaxis;
	}

	public abstract void handleModelUpdate(ModelUpdateEvent e);

	/** Used to initialise the delta ruler marker */
	protected void initialiseDeltaLine(Point p) {
		localG = getGraphics();
		localG.setColor(deltaLineColor);
		// In XOR mode, drawing the same shape twice restores the background, so the old ruler is
		// erased by redrawing it.
		localG.setXORMode(backgroundColor);
		// Remove old
		if (deltaStart != null) {
			// The Graphics taken here is reused by drag events and is only disposed when the ruler
			// is finished, so a press must come before any drag.
			fullDeltaLine(localG);
			deltaEnd = null;
		}
		deltaStart = p;
		drawCross(p, localG);

		// Insert the appropriate numbers for the scale.
		deltaRealXS = xaxis.pixelToWc(p.x);
		deltaRealYS = yaxis.pixelToWc(p.y);
		if (linkedP1Value != null)
			linkedP1Value.updateValues(deltaRealXS, deltaRealYS);
	}

	/** Does nothing, but can be overridden in heir */
	protected void initialiseLinkedKey() {
	}
	
	/**
	 * Sets up the initial key.
	 */
	protected void initialiseLinkedKey(GraphKey key) {
		linkedKey = key;
		initialiseLinkedKey();
	}

	/**
	 * Sets the link for the value and saves as correct interface.
	 * @param value
	 */
	protected void initialiseLinkedValue(GraphValue value) {
		// Same display type mapping as when the values are created; TYPE_INIT is accepted and
		// ignored.
		switch (value.getDisplayType()) {
			case GraphValue.TYPE_DELTA :
				linkedDeltaValue = value;
				break;
			case GraphValue.TYPE_P2 :
				linkedP2Value = value;
				break;
			case GraphValue.TYPE_P1 :
				linkedP1Value = value;
				break;
			case GraphValue.TYPE_LOCN :
				linkedMouseLocation = value;
				break;
			case GraphValue.TYPE_INIT :
				break;
			default :
				showError("Value link reconstruction error, please report" + value.getDisplayType());
		}
	}

	/**
	 * Initialise the X axis.
	 */
	protected void initialiseXAxis() {	
		xaxis.setShowTicks(true);
		xaxis.setShowScale(true);
		xaxis.setScaleType(AxisDrawDelegate.SCALE_NORMAL);
		setZeroXAxis(zeroXAxis);
		xaxis.setFont(font);
	}

	/**
	 * Initialise the Y axis.  Done so it can be overridden.
	 */
	protected void initialiseYAxis() {
		yaxis.setTickMarkLocation(AxisDrawDelegate.LEFT);
		yaxis.setAxisNumberLocation(AxisDrawDelegate.LEFT);
		yaxis.setShowTicks(true);
		yaxis.setShowScale(true);
		yaxis.setScaleType(AxisDrawDelegate.SCALE_NORMAL);
		setZeroYAxis(zeroYAxis);
		yaxis.setFont(font);
	}

	/**
	 * Returns the linked.
	 * @return boolean
	 */
	public boolean isLinked() {
		return linked;
	}

	/**
	 * Returns the showDeltaValue.
	 * @return boolean
	 */
	public boolean isShowDeltaValues() {
		return showDeltaValues;
	}

	/**
	 * Returns the showGraphBox.
	 * @return boolean
	 */
	public boolean isShowGraphBox() {
		return showGraphBox;
	}

	/**
	 * Returns the showHorizontalGridlines.
	 * @return boolean
	 */
	public boolean isShowHorizontalGridlines() {
		return showHorizontalGridlines;
	}

	/**
	 * Returns the showKey.
	 * @return boolean
	 */
	public boolean isShowKey() {
		return showKey;
	}

	/**
	 * Returns the showMouseLocation.
	 * @return boolean
	 */
	public boolean isShowMouseLocation() {
		return showMouseLocation;
	}

	/**
	 * Returns the showVerticalGridlines.
	 * @return boolean
	 */
	public boolean isShowVerticalGridlines() {
		return showVerticalGridlines;
	}

	/**
	 * Returns the transparent.
	 * @return boolean
	 */
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Returns the zeroXAxis.
	 * @return boolean
	 */
	public boolean isZeroXAxis() {
		return zeroXAxis;
	}

	/**
	 * Returns the zeroYAxis.
	 * @return boolean
	 */
	public boolean isZeroYAxis() {
		return zeroYAxis;
	}

	protected abstract String linkedKeyClass();

	/**
	 * Paints this Graph.
	 * 
	 * @param g the graphics set used for painting
	 *
	 */
	public void paint(Graphics g) {
		// Unless transparent, the background is filled over the whole graph before the axes are
		// drawn.
		super.paint(g);

		if (!transparent) {
			g.setColor(getBackgroundColor());
			g.fillRect(0, 0, width, height);
		}
		xaxis.draw(g);
		yaxis.draw(g);
		//Draw vertical grid lines
		g.setColor(foregroundColor);
		if (showVerticalGridlines) {
			for (int i = 0; i < xticks.length; i++) {
				g.drawLine(xticks[i], oy, xticks[i], oy - yPlotSize);
			}
		}
		g.setColor(foregroundColor);
		if (showGraphBox) {
			// Only the right, bottom and top edges are drawn here.
			g.drawLine(ox + xPlotSize, oy, ox + xPlotSize, oy - yPlotSize);
			g.drawLine(ox, oy, ox + xPlotSize, oy);
			g.drawLine(ox, oy - yPlotSize, ox + xPlotSize, oy - yPlotSize);
		}
		// Draw horizontal grid lines
		if (showHorizontalGridlines) {
			for (int i = 0; i < yticks.length; i++) {
				g.drawLine(ox, yticks[i], ox + xPlotSize, yticks[i]);
			}
		}
		g.setFont(font);
		// A ruler with only a start shows just its cross.
		if (deltaStart != null) {
			if (deltaEnd != null)
				fullDeltaLine(g);
			else
				drawCross(deltaStart, g);
		}
	}

	/** Redraw a part of the delta line */
	protected void partDeltaLine(Graphics g, Point p1) {
		g.setXORMode(backgroundColor);
		// Remove old line
		if (deltaEnd != null) {
			// Redrawing the previous end cross and line in XOR erases them before the new ones are
			// drawn.
			drawCross(deltaEnd, g);
			g.drawLine(deltaStart.x, deltaStart.y, deltaEnd.x, deltaEnd.y);
		}
		// Draw new line
		deltaEnd = p1;
		drawCross(deltaEnd, g);
		g.drawLine(deltaStart.x, deltaStart.y, deltaEnd.x, deltaEnd.y);
		// The current mouse values are updated before the delta string because the end value shown
		// there is taken from them.
		updateCurrentMouse(p1);
		updateDeltaString();
	}

	/**
	 * Allows the user to draw and remove lines on the graph and gives instantaneous delta values.
	 */
	public void processMouseEvent(MouseEvent e) {
		// Rulers are drawn only at run time, only when delta values are shown and only from points
		// inside the graph; the release that ends a ruler counts wherever it falls. The event is
		// always passed on to the superclass.
		if (!Beans.isDesignTime() && showDeltaValues) {
			Point p = e.getPoint();
			if (contains(p.x, p.y) || e.getID() == MouseEvent.MOUSE_RELEASED) {
				switch (e.getID()) {
					case MouseEvent.MOUSE_PRESSED :
						initialiseDeltaLine(e.getPoint());
						break;
					case MouseEvent.MOUSE_RELEASED :
						finalizeDeltaLine(e.getPoint());
						break;
					case MouseEvent.MOUSE_CLICKED :
						break;
					case MouseEvent.MOUSE_ENTERED :
						break;
					case MouseEvent.MOUSE_EXITED :
						break;
				}
			}
		}
		super.processMouseEvent(e);
	}

	/**
	 * Picks up when the mouse has been moved or dragged
	 */
	public void processMouseMotionEvent(MouseEvent e) {
		if (!Beans.isDesignTime()) {
			switch (e.getID()) {
				case MouseEvent.MOUSE_DRAGGED :
					// Drags extend the ruler using the Graphics taken on the mouse press.
					if (showDeltaValues)
						partDeltaLine(localG, e.getPoint());
					break;
				case MouseEvent.MOUSE_MOVED :
					if (showMouseLocation)
						updateCurrentMouse(e.getPoint());
					break;
			}
		}
		super.processMouseMotionEvent(e);
	}
	
	/**
	 * Remove an interface update listener.
	 * @param l the listener, cannot be null
	 */
	public void removeInterfaceUpdateListener(InterfaceUpdateListener l) {
		if (listeners != null && listeners.contains(l)) {
			listeners.removeElement(l);
		}
	}

	/**
	 * Sets the backgroundColor.
	 * @param c The backgroundColor to set
	 */
	public void setBackgroundColor(Color c) {
		setBackground(c);
		backgroundColor = c;
		repaint();
	}

	/**
	 * Sets the borderGap.
	 * @param bg The borderGap to set
	 */
	public void setBorderGap(int bg) {
		borderGap = bg;
		adjustSize();
	}

	/**
	 * Changes the bounds and recalculates the layout only if the size is changed
	 */
	public void setBounds(int x, int y, int w, int h) {
		// Layout is recalculated only on a change of size; a pure move keeps the current plot.
		int oldw = width, oldh = height;
		super.setBounds(x, y, w, h);
		if (oldw != width || oldh != height)
			adjustSize();
	}

	public void setClearOnReset(boolean b) {
		clearOnReset = b;
	}

	/**
	 * Sets the dataXmax.
	 * @param d The dataXmax to set
	 */
	public void setDataXmax(double d) {
		dataXmax = d;
	}

	/**
	 * Sets the dataXmin.
	 * @param d The dataXmin to set
	 */
	public void setDataXmin(double d) {
		dataXmin = d;
	}

	/**
	 * Sets the dataYmax.
	 * @param d The dataYmax to set
	 */
	public void setDataYmax(double d) {
		dataYmax = d;
	}

	/**
	 * Sets the dataYmin.
	 * @param d The dataYmin to set
	 */
	public void setDataYmin(double d) {
		dataYmin = d;
	}

	/** Sets the default data range */
	protected void setDefaultDataRange() {
		dataXmin = DATA_XMIN_DEFAULT;
		dataXmax = DATA_XMAX_DEFAULT;
		dataYmin = DATA_YMIN_DEFAULT;
		dataYmax = DATA_YMAX_DEFAULT;
	}

	/** 
	 * Sets the deltaLineColor.
	 * @param color The deltaLineColor to set
	 */
	public void setDeltaLineColor(Color color) {
		deltaLineColor = color;
		repaint();
	}

	/**
	 * Sets the property to receive the delta lines.
	 * @param fmp The property to set
	 */
	public void setDeltaProperty(ModelPropertyInterface fmp) {
		// The old property is unregistered before the new one is stored, so a graph never listens
		// to two delta properties at once; nothing is registered until model access exists.
		if (this.deltaProperty != null && this.ma != null) {
			ma.removeModelUpdateListener(this.deltaProperty, this);
		}
		
		this.deltaProperty = fmp;
		
		if (this.deltaProperty != null && this.ma != null) {
			ma.addModelUpdateListener(this.deltaProperty, this);
		}
	}

	public void setFixedXAxisStart(int i) {
		xaxis.setFixedStart(i);
	}

	public void setFixedYAxisStart(int i) {
		yaxis.setFixedStart(i);
	}

	/**
	 * Update the font and recalculate the layout of the graph.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		this.font = font;
		fontm = this.getFontMetrics(font);

		//Determine horizontal ordinate offsets
		maxXfont = fontm.getMaxAdvance();
		fontAscent = fontm.getMaxAscent();
		// Line height is leading plus maximum ascent and descent; for example 1 + 11 + 3 = 15
		// pixels.
		maxYfont = fontm.getLeading() + fontm.getMaxAscent() + fontm.getMaxDescent();
		adjustSize();
	}

	/**
	 * Sets the foregroundColor.
	 * @param c The foregroundColor to set
	 */
	public void setForegroundColor(Color c) {
		this.foregroundColor = c;
		repaint();
	}

	/**
	 * Sets the appropriate linkId in the graph and all components.
	 * @param id The linkId to set
	 */
	public void setLinkId(int id) {
		// The id is pushed to every linked part so all of them keep pointing at this graph.
		linkId = id;
		// Update linked components.
		if (linkedKey != null)
			linkedKey.setLinkComponent(id, this);
		if (linkedDeltaValue != null)
			linkedDeltaValue.setLinkComponent(id, this);
		if (linkedP1Value != null)
			linkedP1Value.setLinkComponent(id, this);
		if (linkedP2Value != null)
			linkedP2Value.setLinkComponent(id, this);
		if (linkedMouseLocation != null)
			linkedMouseLocation.setLinkComponent(id, this);
	}

	public void setLinked(boolean b) {
		linked = b;
	}
	
	/**
	 * Set the key for the graph.
	 */
	protected void setLinkedKey(GraphKey key) {
		this.linkedKey = key;
	}
	
	/**
	 * Sets the local ID of the Graph, and updates all linked
	 * components to have the same local ID.
	 * @param id The localId to set
	 */
	public void setLocalId(int id) {
		super.setLocalId(id);
		// The link id follows the local id so linked parts stay matched to this graph.
		setLinkId(id);
	}

	/**
	 * Sets the major X unit property used to display major ticks on the appropriate axis.
	 */
	public void setMajorXUnitProperty(ModelPropertyInterface mp) {
		xaxis.setMajorUnitProperty(mp);
	}

	/**
	 * Sets the major Y unit property used to display major ticks on the appropriate axis.
	 */
	public void setMajorYUnitProperty(ModelPropertyInterface mp) {
		yaxis.setMajorUnitProperty(mp);
	}

	/**
	 * Set to maximum X value property which will determine the
	 * maximum X value.
	 */
	public void setMaxXValueProperty(ModelPropertyInterface mp) {
		xaxis.setMaxValueProperty(mp);
	}

	/**
	 * Set to maximum Y value property which will determine the maximum
	 * Y value.
	 */
	public void setMaxYValueProperty(ModelPropertyInterface mp) {
		yaxis.setMaxValueProperty(mp);
	}

	/**
	 * Set to mimimum X value property which will determine the minimum
	 * X value.
	 */
	public void setMinXValueProperty(ModelPropertyInterface mp) {
		xaxis.setMinValueProperty(mp);
	}

	/**
	 * Set to minimum Y value property which will determine the minimum
	 * Y value.
	 */
	public void setMinYValueProperty(ModelPropertyInterface mp) {
		yaxis.setMinValueProperty(mp);
	}
	/**
	 * Sets the minor X unit property used to display minor ticks on the appropriate axis.
	 */
	public void setMinorXUnitProperty(ModelPropertyInterface mp) {
		xaxis.setMinorUnitProperty(mp);
	}

	/**
	 * Sets the minor Y unit property used to display minor ticks on the appropriate axis.
	 */
	public void setMinorYUnitProperty(ModelPropertyInterface mp) {
		yaxis.setMinorUnitProperty(mp);
	}

	public void setModelAccess(ModelAccessInterface ma) {
		ModelAccessInterface oldma = this.ma;
		super.setModelAccess(ma);
		// The model access is cast to a listener, so it must implement InterfaceUpdateListener.
		addInterfaceUpdateListener((InterfaceUpdateListener) ma);
		
		if (oldma != null) {
			// The old model access is removed only when it differs, because adding the same one
			// again is ignored and removing it would drop the only registration.
			if (oldma != ma) {
				removeInterfaceUpdateListener((InterfaceUpdateListener) oldma);
			}
		}
		xaxis.setModelAccess(ma);
		yaxis.setModelAccess(ma);
	}

	/**
	 * Sets the numberLinked.
	 * @param numberLinked The numberLinked to set
	 */
	public void setNumberLinked(int numberLinked) {
		this.numberLinked = numberLinked;
	}

	/**
	 * Sets the resetProperty.
	 * @param fmp The resetProperty to set
	 */
	public void setResetProperty(ModelPropertyInterface fmp) {
		// The same swap rule as the delta property: unregister the old, store, then register the
		// new only when model access exists.
		if (this.resetProperty != null && this.ma != null) {
			ma.removeModelUpdateListener(this.resetProperty, this);
		}
		
		this.resetProperty = fmp;
		
		if (this.resetProperty != null && this.ma != null) {
			ma.addModelUpdateListener(this.resetProperty, this);
		}
	}

	/**
	 * Sets the showDeltaValues.
	 * @param b The showDeltaValues to set
	 */
	public void setShowDeltaValues(boolean b) {
		showDeltaValues = b;
		if (showDeltaValues) {
			addLinkedDeltaValues();
		} else {
			clearLinkedDeltaValues();
		}
	}

	/**
	 * Sets the showGraphBox.
	 * @param b The showGraphBox to set
	 */
	public void setShowGraphBox(boolean b) {
		showGraphBox = b;
		repaint();
	}
	/**
	 * Sets the showHorizontalGridlines.
	 * @param b The showHorizontalGridlines to set
	 */
	public void setShowHorizontalGridlines(boolean b) {
		showHorizontalGridlines = b;
		// Ticks are only regenerated during layout while gridlines are shown, so they may be out
		// of date and are rebuilt on enabling.
		if (b)
			genYTicks();
		repaint();
	}
	/**
	 * Sets the showKey.
	 * @param b The showKey to set
	 */
	public void setShowKey(boolean b) {
		showKey = b;
		if (showKey) {
			if (linkedKey == null) {
				addLinkedKey();
			}
		} else {
			if (linkedKey != null) {
				clearLinkedKey();
			}
		}
	}
	/**
	 * Sets the showMouseLocation.
	 * @param b The showMouseLocation to set
	 */
	public void setShowMouseLocation(boolean b) {
		showMouseLocation = b;
		if (showMouseLocation) {
			addLinkedMouseLocation();
		} else if (linkedMouseLocation != null) {
			clearLinkedMouseLocation();
		}
	}
	/**
	 * Sets the showVerticalGridlines.
	 * @param b The showVerticalGridlines to set
	 */
	public void setShowVerticalGridlines(boolean b) {
		showVerticalGridlines = b;
		// Same as horizontal gridlines: the X ticks may be stale until regenerated here.
		if (b)
			genXTicks();
		repaint();
	}

	/**
	 * Set the size of the Graph on the screen.
	 */
	public void setSize(int w, int h) {
		// The new size is stored before adjustSize so the layout is computed for it rather than
		// the old size.
		width = w;
		height = h;

		adjustSize();
		super.setSize(w, h);
	}

	/**
	 * Sets the transparent.
	 * @param b The transparent to set
	 */
	public void setTransparent(boolean b) {
		transparent = b;
	}

	/**
	 * Passes the x origin and plot length to the x axis.
	 */
	private void setXAxisValues() {
		xaxis.setOx(ox);
		xaxis.setLengthInPixels(xPlotSize);
		// Tick positions are only needed for vertical gridlines, so they are only generated while
		// those are shown.
		if (showVerticalGridlines)
			genXTicks();
	}

	/** 
	 * Set the x axis
	 */
	public void setXaxis(HorizontalAxisDrawDelegate a) {
		// Model listeners of the replaced axis are removed so the old axis no longer receives
		// model updates.
		if (xaxis != null) {
			xaxis.removeModelListeners();
		}
		xaxis = a;
		xaxis.setModelAccess(ma);
		xaxis.setParent(this);
		adjustSize();
	}

	/**
	 * Passes the plot length and y origin to the y axis.
	 */
	private void setYAxisValues() {
		yaxis.setLengthInPixels(yPlotSize);
		yaxis.setOy(oy);
		// Tick positions are only needed for horizontal gridlines.
		if (showHorizontalGridlines)
			genYTicks();
	}
	/** 
	 * Set the y axis
	 */
	public void setYaxis(VerticalAxisDrawDelegate a) {
		// Model listeners of the replaced axis are removed so the old axis no longer receives
		// model updates.
		if (yaxis != null) {
			yaxis.removeModelListeners();
		}
		yaxis = a;
		yaxis.setModelAccess(ma);
		yaxis.setParent(this);
		adjustSize();
	}
	/**
	 * Sets the zeroXAxis.
	 * @param b The zeroXAxis to set
	 */
	public void setZeroXAxis(boolean b) {
		zeroXAxis = b;
		adjustSize();
	}
	/**
	 * Sets the zeroYAxis.
	 * @param b The zeroYAxis to set
	 */
	public void setZeroYAxis(boolean b) {
		zeroYAxis = b;
		adjustSize();
	}

	/** Update the mouse information */
	protected void updateCurrentMouse(Point p) {
		// Insert the appropriate numbers for the scale.
		currentRealXS = xaxis.pixelToWc(p.x);
		currentRealYS = yaxis.pixelToWc(p.y);
		if (linkedMouseLocation != null)
			linkedMouseLocation.updateValues(currentRealXS, currentRealYS);
	}

	/**
	 * Update the linked delta and end values
	 */
	private void updateDeltaString() {
		if (deltaStart != null && deltaEnd != null) {
			if (linkedDeltaValue != null) {
				// The difference is computed from the pixel ends, so it always matches what is
				// drawn; the end value uses the last mouse position instead.
				double dx = xaxis.pixelToWc(deltaEnd.x) - xaxis.pixelToWc(deltaStart.x);
				double dy = yaxis.pixelToWc(deltaEnd.y) - yaxis.pixelToWc(deltaStart.y);
				linkedDeltaValue.updateValues(dx, dy);
			}
			if (linkedP2Value != null) {
				linkedP2Value.updateValues(currentRealXS, currentRealYS);
			}
		}
	}
}
