package org.seldalio.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * KeyColor is used by Graph to hold a key to the data set.  It also includes
 * default plotting point data, and any special plotting instructions (future)
 * Objects should be checked for in the key
 * key		containing the text label key to the plot
 * color	in the Color class
 * plotType	as defined here
 * pointRadius radius of plotted points, in pixels
 * keyShown used to control display in the key, typically when a key plot is too numerous to display
 * 
 * Plot types and plot radius are included here since they are
 * displayed with the key ie a key describes a data set as well as the colour to use.
 * 
 */
public class KeyColor implements Serializable, PlotKeyInterface {

	/**
	 * Changing this stops previously serialised keys from being read back.
	 */
	public static final long serialVersionUID = 3406995938073863259L;

	/**
     * Symbolic name (0) for a plain line 
	 */
	public final static int LINE = 0;
	/**
     * Symbolic name (1) for a plain line plus a circle 
	 */
	public final static int CIRCLE = LINE + 1;
	/**
     * Symbolic name (2) for a plain line plus a plus symbol 
	 */
	public final static int CROSS = LINE + 2;
	/**
     * Symbolic name (3) for a plain line plus square 
	 */
	public final static int SQUARE = LINE + 3;
	/**
     * Symbolic name (4) for a plain line plus up triangle 
	 */
	public final static int TRI_UP = LINE + 4;
	/**
     * Symbolic name (5) for a plain line plus down triangle 
	 */
	public final static int TRI_DOWN = LINE + 5;
	/**
     * Symbolic name (6) for a plain line plus two triangles 
	 */
	public final static int TRI_TWO = LINE + 6;
	// establish limits on line plots
	/** Last symbolic name for a line plot */
	public final static int LINE_END = TRI_TWO;
	/** Offset added to line plot names to give the no-line plot names */
	public final static int NO_OFFSET = 20;
	/** Symbolic name for a no-line plot circle */
	public final static int NOLINE_CIRCLE = NO_OFFSET + CIRCLE;
	/** Symbolic name for a no-line plot cross */
	public final static int NOLINE_CROSS = NO_OFFSET + CROSS;
	/** Symbolic name for a no-line plot square */
	public final static int NOLINE_SQUARE = NO_OFFSET + SQUARE;
	/** Symbolic name for a no-line plot up-triangle */
	public final static int NOLINE_TRI_UP = NO_OFFSET + TRI_UP;
	/** Symbolic name for a no-line plot down-triangle */
	public final static int NOLINE_TRI_DOWN = NO_OFFSET + TRI_DOWN;
	/** Symbolic name for a no-line plot two triangles */
	public final static int NOLINE_TRI_TWO = NO_OFFSET + TRI_TWO;
	/** Upper limit of the symbolic names for no-line plots */
	public final static int NOLINE_END = 27;

	// instance variables
	private String key = null;
	// store colour in persistent int value
	private int colorRGB; 
	// default to a simple line plot
	private int plotType = LINE;
	// default to 3
	private int pointRadius = 3;
	// default to showing key
	private boolean keyShown = true;
	// default to showing plot
	private boolean plotShown = true;

	/**
	 * Not serialised; colorRGB carries the colour and readObject rebuilds this from it.
	 */
	private transient Color color = null;
	/**
	 * Not serialised and rebuilt from plotType by readObject. Starts as the plotter for the
	 * default LINE type, and both plotPoint methods need it.
	 */
	private transient plotter plotClass = new plainPlotter();

	/** public constructor */
	public KeyColor() {
	}

	/**
     * Constructs a KeyColor object.  This constructor only allows specification 
     * of the colour and key, and the other properties are initialised to defaults
     * 
	 * @param s key 
	 * @param c color
	 * @param plotType
	 */
	protected KeyColor(String s, Color c, int plotType) {
		this(s, c, plotType, 3, true);
	}

	/**
     * Constructs a KeyColor object.  This constructor allows specification 
     * of all the key properties.
     * 
	 * @param s key 
	 * @param c color
	 * @param plotType
	 * @param pointRadius
	 * @param keyShown
	 */
	protected KeyColor(
		String s,
		Color c,
		int plotType,
		int pointRadius,
		boolean keyShown) {
		
		// allow null string
		if (s == null)
			key = "";
		else
			key = s;

		color = c;
		// A null colour leaves colorRGB at 0, which readObject turns into transparent black.
		if(this.color != null)
			colorRGB = this.color.getRGB();

		// Throws IllegalArgumentException for an unknown plot type, so construction fails too.
		setPlotType(plotType);
		setPointRadius(pointRadius);
		setKeyShown(keyShown);
	}

	 /**
     * Constructs a KeyColor object from an existing object
     * It does this by calling the primary constructor with fields derived from kc
     * 
     * @param kc	A KeyColor object to be cloned.

     */
 protected KeyColor(KeyColor kc){
 		// plotShown is not passed on, so the copy always starts with plotShown true. The String
 		// and Color objects are shared, not copied.
 		this(kc.key, kc.color, kc.plotType, kc.pointRadius, kc.keyShown);
	}
       
	/**
     * Returns the color.
	 * @return Color
	 */
	public Color getColor() {
		return color;
	}
	/**
	 * Returns the key.
	 * @return String
	 */
	public String getKey() {
		return key;
	}
	/**
     * @return plotType
	 */
	public int getPlotType() {
		return plotType;
	}
	/**
	 * @return int
	 */
	public int getPointRadius() {
		return pointRadius;
	}
	/**
     * @return boolean specifying whether the plot is to be displayable in the key
	 */
	public boolean isKeyShown() {
		return keyShown;
	}
	/**
     * @return boolean specifying whether the plot is to be displayed
	 */
	public boolean isPlotShown() {
		return plotShown;
	}
	/**
     * Calls the current plotPoint method with default pointradius
     *  
     * @param g
	 * @param x
	 * @param y
	 */
	public void plotPoint(Graphics g, int x, int y) {
		// Uses the stored pointRadius.
		plotClass.plotPoint(g, x, y, pointRadius);
	} 
	/**
     * Plots a point with a specified pointRadius Calls the current plotPoint
     * method
     *  
     * @param g
	 * @param x
	 * @param y
	 * @param r
	 */
	public void plotPoint(Graphics g, int x, int y, int r) {
		plotClass.plotPoint(g, x, y, r);
	}

	// restores the transient plotter and colour after reading
	private void readObject(ObjectInputStream in) throws IOException {
		try {
			in.defaultReadObject();

		} catch (ClassNotFoundException e) {
			// readObject may only throw IOException here, so a missing class is reported as one.
			throw new IOException();
		}

		// setPlotType rebuilds plotClass, then setColor rebuilds color with the saved alpha bits.
		setPlotType(plotType);
		setColor(new Color(colorRGB, true));
	}

	/**
     * Sets the color.
	 * @param color The color to set
	 */
	public void setColor(Color color) {
		this.color = color;
		// A null colour throws NullPointerException here.
		this.colorRGB = color.getRGB();		
	}

	/**
     * Sets the key.
	 * @param key The key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
     * Sets the flag that specifies whether the plot is to be shown in the key.
	 * @param keyShown The value to set
	 */
	public void setKeyShown(boolean keyShown) {
		this.keyShown = keyShown;
	}

	/**
     * Sets the flag that specifies whether the plot is to be shown in the graph.
	 * @param plotShown The value to set
	 */
	public void setPlotShown(boolean plotShown) {
		this.plotShown = plotShown;
	}

	/**
	 * Accepts only 0 to 6 and 21 to 26; 20 and NOLINE_END (27) are rejected. plotType is assigned
	 * only after a plotter is chosen, so a rejected value leaves the old type and plotter in
	 * place.
	 */
	public void setPlotType(int p) {

        // set plotter class based on plotType
		if (p == LINE)
			plotClass = new plainPlotter();
		else if (p == CIRCLE || p == NOLINE_CIRCLE)
			plotClass = new circlePlotter();
		else if (p == CROSS || p == NOLINE_CROSS)
			plotClass = new crossPlotter();
		else if (p == SQUARE || p == NOLINE_SQUARE)
			plotClass = new squarePlotter();
		else if (p == TRI_UP || p == NOLINE_TRI_UP)
			plotClass = new triUpPlotter();
		else if (p == TRI_DOWN || p == NOLINE_TRI_DOWN)
			plotClass = new triDownPlotter();
		else if (p == TRI_TWO || p == NOLINE_TRI_TWO)
			plotClass = new tri2Plotter();
		else
			throw (new IllegalArgumentException("Unknown plot type " + p));

		// set up new value
		plotType = p;
	}

	/**
	 * Sets the pointRadius. in pixels
	 * @param pointRadius The pointRadius to set
	 */
	public void setPointRadius(int pointRadius) {
		this.pointRadius = pointRadius;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		// nothing to add
		stream.defaultWriteObject();
	}

	// Interface for supporting different plotTypes isn't public
	interface plotter {
		public void plotPoint(Graphics g, int x, int y, int r);
	}

	// code for plotting specific symbols
	class plainPlotter implements plotter {
		/**
		 * Draws nothing; for LINE the caller draws the line.
		 */
		public void plotPoint(Graphics g, int x, int y, int r) {
			// No action here. Only symbol is a line, which is plotted elsewhere.

		}
	} //plainPlotter

	class circlePlotter implements plotter {
		public void plotPoint(Graphics g, int x, int y, int r) {
			// Fills a box of side 2r centred on (x, y): r 3 at (10, 10) covers 7 to 13.
			g.fillOval(x - r, y - r, (2 * r), (2 * r));
		}
	} //circlePlotter

	class crossPlotter implements plotter {
		public void plotPoint(Graphics g, int x, int y, int r) {
			g.drawLine(x - r, y, x + r, y);
			g.drawLine(x, y - r, x, y + r);
		}
	} // crossPlotter

	class squarePlotter implements plotter {
		public void plotPoint(Graphics g, int x, int y, int r) {
			g.fillRect(x - r, y - r, (2 * r), (2 * r));
		}
	} //squarePlotter

	class triUpPlotter implements plotter {
		public void plotPoint(Graphics g, int x, int y, int r) {
			// vertices: apex above, then lower left and lower right
			int[] xp = { x, (x - r), (x + r)};
			// Apex at y - r and base at y + r, so the triangle spans the same 2r box as the
			// circle.
			int[] yp = { (y - r), (y + r), (y + r)};

			g.fillPolygon(xp, yp, 3);
		}
	} //triUpPlotter

	class triDownPlotter implements plotter {
		public void plotPoint(Graphics g, int x, int y, int r) {
			// vertices: apex below, then upper left and upper right
			int[] xp = { x, (x - r), (x + r)};
			int[] yp = { (y + r), (y - r), (y - r)};

			g.fillPolygon(xp, yp, 3);
		}
	} // triDownPlotter

	class tri2Plotter implements plotter {
		public void plotPoint(Graphics g, int x, int y, int r) {
			// two triangles meeting at the centre point
			int[] xp = { (x - r), (x + r), x, (x - r), (x + r)};
			int[] yp = { (y - r), (y - r), y, (y + r), (y + r)};

			// The outline crosses itself at the centre, filling an hourglass of two triangles.
			g.fillPolygon(xp, yp, 5);
		}
	} // tri2Plotter

}
