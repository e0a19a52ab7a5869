package org.seldalio.graph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.seldalio.beans.numberformatter.NumberFormatter;
import org.seldalio.beans.support.BeanSupport;
import org.seldalio.beans.support.IfLinkChildInterface;
import org.seldalio.beans.support.ModelAccessInterface;

/**
 * A GraphValue is used to display the x,y coordinates of a plot point - ie the 
 * raw data of a single point on a plot, displayed as two numeric values. Each 
 * point displayed is specified by a displayType attribute, and can display one of
 * delta (ie difference between two successive points), point1 (lower point) or
 * point2 (higher point) or location (of a selected point).
 * The numbers are formatted like a NumberField, with the point appearing separated
 * by a comma. The graph passes in the new coordinates
 * whenever they change.
 * 
 * Attributes:
 * 
 * resizable 
 * editable 
 * caption 
 * linked 
 * linkId 
 * numberLinked 
 * font 
 * numberFormatter
 * displayType
 * 
 * Normal linking methods from IfLinkChildinterface are used, with an extra
 * attribute graph for linking to a Graph bean.
 *  
 */
public class GraphValue extends BeanSupport implements IfLinkChildInterface {

	public static final long serialVersionUID = 8600246546160700617L;

	// constants for displaying value types
	/** Symbolic value (-1) to display for an undefined type*/
	public static final int TYPE_INIT  = -1;
	/** Symbolic value (0) to display for a difference value */
	public static final int TYPE_DELTA = 0;
	/** Symbolic value (1) to display for the lower x value */
	public static final int TYPE_P1    = 1;
	/** Symbolic value (2) to display for the higher x value */
	public static final int TYPE_P2    = 2;
	/** Symbolic value (3) to display the location point */
    public static final int TYPE_LOCN  = 3;

	// set initial value to outside range to force an update when first selected
	private int displayType = TYPE_INIT;

	/**
	 * Null until setLinkComponent; while null, getPreferredSize returns a fixed 100 x 100.
	 */
	private Graph graph;
	private int linkId = -1;
	private Font font;
	private FontMetrics vfm;
	private int borderGap = 12;
	private boolean linked = false;
	/** caption Property */
	private String caption = "Coord ";
	/** display absolute values */
	private boolean useAbsolutes = false;
	/* NumberFormatter used to format value */
	protected NumberFormatter numberFormatter = null;

	private String valueString = "";
	private double xValue = 0.0;
	private double yValue = 0.0;

	/**
	 * Formatted x and y text, always rebuilt together by calculateStrings from xValue and yValue.
	 */
	private String xStr = "";
	private String sepStr = ",";
	private String yStr = "";
	/**
	 * Set by setLinkComponent and getPreferredSize; stays 0 before linking, so text is drawn at
	 * the top edge.
	 */
	private int baseLine = 0;
	private int locX;
	private int locSep;
	private int locY;

	public GraphValue() {

		// allow resizable since we control size
		resizable = true;

		numberFormatter = new NumberFormatter();
		numberFormatter.setConversion(NumberFormatter.FLOAT_NOTATION);
		numberFormatter.setFieldWidth(8);
		numberFormatter.setDecimalPlaces(2);

		// initialise font metrics
		font = new Font("SansSerif", Font.PLAIN, 12);
		// vfm and numberFormatter must exist before the updateValues call below, which formats and
		// measures the strings. width is still 0 there, so positions only fit once setBounds runs.
		vfm = getFontMetrics(font);

		String[] normaltmp = { "font", "foreground", "borderGap", "resizable",
				"editable", "linkId", "numberLinked", "linked", "displayType",
				"background", "caption", "useAbsolutes", "numberFormatter" };
		normalSaveNames = normaltmp;

		// start with something to display
		updateValues(xValue, yValue);
	}

	/**
	 * Adjust size to fit string. To be called when font changes etc.
	 * In GraphValue adjusts the locations of the strings. However sign
	 * changes will only appear on updates.
	 */
	public void adjustSize() {
		// adjust size to match font - call this to initialise a new font

		calculateStringPositions();
	}

	/**
	 * Lays the numbers out against width - borderGap: y rightmost, then the separator, then x.
	 * Fixed-field example: width 200, borderGap 12, digit width 7, field width 8 and separator
	 * width 3 give locSep = 200 - 12 - 56 - 3 = 129; left-justified, locY = 132 and locX = 73.
	 */
	private void calculateStringPositions() {

		// fixed field width positions only when a conversion and width are set
		if (numberFormatter.getConversion() == NumberFormatter.DEFAULT_NOTATION
				|| numberFormatter.getFieldWidth() == NumberFormatter.VALUE_UNSPECIFIED) {
			// default locations
			locY = width - borderGap - vfm.stringWidth(yStr);
			locSep = locY - vfm.stringWidth(sepStr);
			locX = locSep - vfm.stringWidth(xStr);
		} else {
			int fieldWidth = numberFormatter.getFieldWidth();
			// The width of "8" serves as one character cell of the field.
			int char8width = vfm.stringWidth("8");
			// start from right
			// rightborder - field_width - separation width
			locSep = width - borderGap - char8width * fieldWidth
					- vfm.stringWidth(sepStr);
			// locations depend on justification
			if (numberFormatter.isLeftJustified()) {
				locY = width - borderGap - (char8width * fieldWidth);
				locX = locSep - (char8width * fieldWidth);

			} else {
				// Right-justified: each string ends at the right of its field, so only its start
				// moves.
				locY = width - borderGap - vfm.stringWidth(yStr);
				locX = locSep - vfm.stringWidth(xStr);
			}
		}
	}

	/**
	 * Must run before calculateStringPositions, which measures xStr and yStr.
	 */
	private void calculateStrings() {
		double decX = xValue;
		double decY = yValue;

		// Only the displayed text loses the sign; xValue and yValue keep it, so clearing
		// useAbsolutes shows the signs again.
		if (useAbsolutes) {
			decX = Math.abs(decX);
			decY = Math.abs(decY);
		}

		xStr = numberFormatter.toString(decX);
		yStr = numberFormatter.toString(decY);
	}

	/**
	 * Release reference to graph for garbage collection
	 */
	public void finalizeSeldalio() {
		// The graph is asked to drop its reference to this value; this value keeps its own graph
		// reference.
		if (graph != null)
			graph.clearGraphValue(this);
	}

	/**
	 * Returns the border gap.
	 * 
	 * @return int
	 */
	public int getBorderGap() {
		return borderGap;
	}

	/**
	 * Returns the caption.
	 * 
	 * @return String
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Returns the display type
	 * 
	 * @return int
	 */
	public int getDisplayType() {
		return this.displayType;
	}

	/**
	 * Returns the font
	 * 
	 * @return Font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Returns the linkId.
	 * 
	 * @return int
	 */
	public int getLinkId() {
		return linkId;
	}

	/**
	 * @return NumberFormatter
	 */
	public NumberFormatter getNumberFormatter() {
		return numberFormatter;
	}

	/**
	 * Returns the number of graphs to which this value is attached.
	 * 
	 * @return int
	 */
	public int getNumberLinked() {
		// return one or zero
		return (graph == null ? 0 : 1);
	}

	public Dimension getPreferredSize() {
		// Returns the minimum size required by this component
		// Includes buffer space (borderGap each side)
		// Calculate the size needed by the text. The current font is taken into
		// account.
		// height is for one line in label font Enough for delta,p1,p2 worst
		// case
		// width is... enough for a long negative number

		int x = 0;
		int y = 0;

		// baseLine is updated here as a side effect, so a resize also moves the text line.
		if (graph != null) {

			// The baseLine is used as the bottom line position also lower cover
			// is owners policy
			baseLine = borderGap + vfm.getMaxAscent();

			// bottom bit is font decent plus borderGap
			y += borderGap + baseLine + vfm.getMaxDescent();

			int char8width = vfm.stringWidth("8");
			// Each number gets at least 6 digit widths. Example: digit width 7, field width 8,
			// caption "Coord ," 45 wide and borderGap 12 give x = 45 + 24 + 112 = 181.
			int numberWidth = char8width
					* Math.max(6, numberFormatter.getFieldWidth());

			int captionWidth = vfm.stringWidth(caption + ",");

			// calculates and adds space needed for caption, numbers and space
			x += captionWidth + 2 * borderGap + 2 * numberWidth;
		} else {
			x = 100;
			y = 100;
		}

		return new Dimension(x, y);
	}

	/**
	 * Returns the linked.
	 * 
	 * @return boolean
	 */
	public boolean isLinked() {
		return linked;
	}

	/**
	 * Returns true if absolute values are to be used
	 * 
	 * @return boolean
	 */
	public boolean isUseAbsolutes() {
		return useAbsolutes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {

		// Clear the background
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);

		g.setFont(font);
		g.setColor(this.getForeground());

		// The caption sits at the left; the numbers are placed from the right by
		// calculateStringPositions.
		g.drawString(caption, borderGap, baseLine);
		g.drawString(yStr, locY, baseLine);
		g.drawString(sepStr, locSep, baseLine);
		g.drawString(xStr, locX, baseLine);

        // Called last, so whatever the superclass paints lands over the text.
        super.paint(g);
	}

	/**
	 * Sets the border gap round the edge of the text. Also sizes the label to
	 * fit new content
	 * 
	 * @param bg
	 *            The borderGap to set
	 */
	public void setBorderGap(int bg) {
		borderGap = bg;
		// Size first, since the positions are measured from the new width.
		this.setSize(getPreferredSize());
		calculateStrings();
		calculateStringPositions();
		repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// store the new size directly rather than through setSize
		this.width = w;
		this.height = h;
		adjustSize();
	}

	public void setBounds(Rectangle r) {
		// Routes through the four-argument form so both paths recompute positions.
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Sets the caption to a new value. Also sizes the label to fit new content
	 * 
	 * @param caption
	 *            The caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
		setSize(getPreferredSize());
		calculateStringPositions();
		repaint();
	}

	/**
	 * Sets the displayType to a new value.
	 * 
	 * @param type
	 *            The displayType to set
	 */
	public void setDisplayType(int type) {
		// Only stores the type; nothing is recalculated or redrawn.
		this.displayType = type;
	}

	/**
	 * Sets the font. Changes all fonts used by the Component for label etc
	 * Also sizes the component to fit new content
	 * 
	 * @param f
	 *            The Font to set
	 */
	public void setFont(Font f) {
		font = f;
		// vfm must follow the font before sizing and positioning, which both measure with it.
		vfm = getFontMetrics(f);
		this.setSize(getPreferredSize());
		calculateStrings();
		calculateStringPositions();
		repaint();
	}

	/**
	 * Sets the graph to which this graph value is linked. Sets the linkId and
	 * the linked state to TRUE Registers this graph value with the
	 * graph using the graph's initialisation code.
	 * 
	 * @param linkId
	 *            The linkId to set
	 * @param graph
	 *            The Graph to which to link
	 */
	public void setLinkComponent(int linkId, Component graph) {
		this.linkId = linkId;
		this.graph = (Graph) graph;

		// graph must be a Graph or the cast throws; the graph registers this value before the
		// baseline is set and linked becomes true.
		this.graph.initialiseLinkedValue(this);

		// set the baseLine for the text
		baseLine = borderGap + vfm.getMaxAscent();

		this.linked = true;
	}

	/**
	 * Sets the linkId. Bypasses other processing.
	 * 
	 * @param id
	 *            The linkId to set
	 */
	public void setLinkId(int id) {
		linkId = id;
	}

	/**
	 * Sets the linked state. The linked flag registers
	 * the fact that this GraphValue is linked to another Component.
	 * 
	 * @param b
	 *            The value of linked state to set
	 */
	public void setLinked(boolean b) {
		linked = b;
	}

	/**
	 * Sets the ModelAccess interface.
	 * 
	 * @param ma
	 *            The ModelAccess to set
	 */
	public void setModelAccess(ModelAccessInterface ma) {
		// The formatter gets the same model access before the superclass stores it.
		numberFormatter.setModelAccess(ma);
		// do the super class processing
		super.setModelAccess(ma);
	}

	/**
	 * Sets the NumberFormatter used to format the values
	 * 
	 * @param numberFormatter
	 */
	public void setNumberFormatter(NumberFormatter numberFormatter) {
		// The new formatter is given model access before calculateStrings below uses it.
		if (numberFormatter != null)
			numberFormatter.setModelAccess(ma);

		this.numberFormatter = numberFormatter;
		calculateStrings();
		calculateStringPositions();
		repaint();
	}

	/**
	 * Ignored; the number linked is determined by the linked graph
	 * 
	 * @param nlinked
	 *            The numberLinked to set
	 */
	public void setNumberLinked(int nlinked) {
	}

	/**
	 * Sets the useAbsolutes flag
	 * 
	 * @param b
	 */
	public void setUseAbsolutes(boolean b) {
		useAbsolutes = b;
		calculateStrings();
		calculateStringPositions();
		repaint();
	}

	/**
	 * Used by graph to register values change
	 * @param xValue
	 * @param yValue
	 */
	public void updateValues(double xValue, double yValue) {
		// Raw values are stored; useAbsolutes is applied only when formatting.
		this.xValue = xValue;
		this.yValue = yValue;

		calculateStrings();
		calculateStringPositions();

		// paint the new labels
		repaint();
	}
}
