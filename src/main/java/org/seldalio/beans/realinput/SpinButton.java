package org.seldalio.beans.realinput;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Vector;

import org.seldalio.beans.numberformatter.NumberFormatter;
import org.seldalio.beans.support.BeanSupport;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.SimConst;
import org.seldalio.beans.support.SimpleBeanSupport;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.SystemColor;

/**
 * SpinButton JavaBean
 * <p>
 * Bean allows the user to click on a button and the value contained will rise
 * or fall depending on which part of the button clicked.
 * </p>
 */

public class SpinButton extends SimpleBeanSupport
	implements ModelUpdateListener, InterfaceChangeSource, SimConst
{
	static final long serialVersionUID = 2125274156291360065L;
	protected ModelPropertyInterface modelMin = null;
	protected ModelPropertyInterface modelMax = null;
	protected ModelPropertyInterface modelInc = null;
	private RealRangeModel rangeModel = null;
	private double minModel;
	private double maxModel;
	private double incModel;
	protected double value;
	int midpoint, maxTriWidth;
	protected Font font;
	protected transient FontMetrics fm;
	protected Color textColor, backgroundColor;
	private Color buttonColor;
	protected boolean horizontal = true;
	private boolean pressed = false;
	private boolean isTopHorz = false;
	private boolean isLeftVert = false;
	private transient Vector listeners = null;
	protected String valueString;
	protected NumberFormatter numberFormatter = new NumberFormatter();
	
	
	/**
	 * Creates a new instance of SpinButton
	 * 
	 */
	
	public SpinButton()
	{
		super();
		resizable = true;
		rangeModel = new RealRangeModel(this);
		setTextColor(SystemColor.getButtonFontColor());
		setBackgroundColor(SystemColor.getButtonBGColor());
		setFont(new Font("SansSerif", Font.PLAIN, 18));
		setTitle("spin button");
		
		valueString = new String("initial");
		numberFormatter.setConversion(2);
		String [] fmptmp = { "modelProperty", "modelMin", "modelMax", "modelInc" };
		fmpSaveNames = fmptmp;
		String [] normaltmp = { "backgroundColor", "font", "textColor", "editHelp",
			"title", "userHelp", "min", "max", "inc", "horizontal", "numberFormatter" };
		normalSaveNames = normaltmp;
		setSize(150, 50);
	}

	
	/**
	 * Adds an interface update listener
	 * 
	 * @param l	InterfaceUpdateListener
	 */
	
	public void addInterfaceUpdateListener(InterfaceUpdateListener l) {
		if (listeners == null) {
			listeners = new Vector(2);
		}
		// Duplicates are ignored, so a listener is notified once per event.
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	
	/**
	 * Auto size
	 */
	
	public void adjustSize() {
		if (horizontal) {
			// Swaps the sides. A 150x50 horizontal button becomes 50 wide and 37 high (150/4 = 37
			// in integer division).
			setSize(height, width/4);
		} else {
			setSize(height*4, width);
		}
	}

	
	/**
	 * Cuts a string down to a pixel size
	 * 
	 * @param fullStr	can be anything, will be cut to length to fit pixelWidth
	 * @param pixelWidth	the available width in pixels
	 * @return	string that fits inside the graphic	
	 * 
	 */
	
	private String cutStringToPixelSize(String fullStr, int pixelWidth) {
		String strWhichFits = null;
		if (fullStr != null) {
			if (fullStr.length() > 0) {
				int numCharsThatFit = 0;
				int widthSoFar = 0;
				for (int i = 0; i < fullStr.length(); i++) {
					// Adds up character widths and keeps only the leading characters that fit. A
					// null or empty string, or a first character wider than pixelWidth, gives "".
					widthSoFar += fm.charWidth(fullStr.charAt(i));
					if (widthSoFar > pixelWidth) {
						break;
					}
					numCharsThatFit++;
				}
				if (numCharsThatFit > 0) {
					strWhichFits = fullStr.substring(0, numCharsThatFit);
				} else {
					strWhichFits = "";
				}
			} else {
				strWhichFits = "";
			}
		} else {
			strWhichFits = "";
		}
		return strWhichFits;
	}


	/**
	 * Dispose of the SpinButton
	 */
	
	public void finalizeSeldalio() {
		
	}

	
	/**
	 * Notify interface listeners of an interface change
	 */

	public void fireInterfaceChange() {
		repaint();
		// Nothing is sent while no model property is bound; only the repaint happens.
		if ( fmp != null ) {
			MapStore ms = null;
			//give the value back to the model property
			if(fmp.getType() == 4) {
				ms = new MapStore( 4 );
				ms.setValue( (int)(rangeModel.getValue()) );
			} else {
				ms = new MapStore( 7 );
				ms.setValue(  (rangeModel.getValue()) );
			}
			fireInterfaceUpdateEvent( new InterfaceUpdateEvent( fmp, ms ) );
		}
	}

	
	/**
	 * Cast an Interface Update Event
	 * 
	 * @param e
	 */
	
	protected void fireInterfaceUpdateEvent(InterfaceUpdateEvent e) {
		if (listeners != null) {
			Vector v = null;
			synchronized(this) {
				// Copies the list under the lock so a listener may add or remove listeners during
				// dispatch without disturbing this loop.
				v = (Vector) listeners.clone();
			}
			for (int i = 0; i < v.size(); i++) {
				((InterfaceUpdateListener) (v.elementAt(i))).handleInterfaceUpdate(e);
			}
		}
	}
	
	
	/**
	 * Get the backgrounColor
	 * 
	 * @return backgroundColor Color
	 */
	
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	
	/**
	 * Get the font
	 * 
	 * @return font Font
	 */
	
	public Font getFont() {
		return font;
	}

	
	/**
	 * Get the Incrementer value
	 * 
	 * @return double
	 */
	
	public double getInc() {
		return rangeModel.getIncrement();
	}

	
	/**
	 * Get the Increment Model's value
	 * 
	 * @return double
	 */
	
	public double getIncModel() {
		return incModel;
	}

	
	/**
	 * Get the Maximum value
	 * @return double
	 */
	
	public double getMax() {
		return (rangeModel.getMaximum());
	}

	
	/**
	 * Get the Maximum Model value
	 * @return double
	 */
	
	public double getMaxModel() {
		return maxModel;
	}

	
	/**
	 * Get the minimum range value
	 * @return double
	 */
	
	public double getMin() {
		return (rangeModel.getMinimum());
	}

	
	/**
	 * Get the minimum Model value
	 * @return double
	 */
	
	public double getMinModel() {
		return minModel;
	}

	
	/**
	 * Get the increment Model
	 * @return ModelPropertyInterface
	 */
	
	public ModelPropertyInterface getModelInc() {
		return modelInc;
	}

	
	/**
	 * Get the maximum Model
	 * @return ModelPropertyInterface
	 */
	
	public ModelPropertyInterface getModelMax() {
		return modelMax;
	}

	
	/**
	 * Get the minimum Model
	 * @return ModelPropertyInterface
	 */
	
	public ModelPropertyInterface getModelMin() {
		return modelMin;
	}

	
	/**
	 * Get the model property
	 * @return ModelPropertyInterface
	 */
	
	public ModelPropertyInterface getModelProperty() {
		return super.getModelProperty();
	}

	
	/**
	 * Get a reduced Color
	 * @param reduced
	 * @return new Color
	 */
	
	private Color getNewColor(int reduced) {
		// Each channel is clamped at 0. (5, 100, 200) reduced by 10 gives (0, 90, 190).
		return new Color(Math.max(0, backgroundColor.getRed() - reduced), 
			Math.max(0, backgroundColor.getGreen() - reduced), 
			Math.max(0, backgroundColor.getBlue() - reduced));
	}

	
	/**
	 * Get the numberFormatter
	 * @return NumberFormatter
	 */
	
	public NumberFormatter getNumberFormatter() {
		return numberFormatter;
	}

	
	/**
	 * Get the spinDelay
	 * @return long
	 */
	
	public long getSpinDelay() {
		return rangeModel.getSpinDelay();
	}

	
	/**
	 * Get the textColor
	 * @return Color
	 */
	
	public Color getTextColor() {
		return textColor;
	}

	
	/**
	 * Get the value
	 * @return double
	 */
	
	public double getValue() {
		return rangeModel.getValue();
	}

	
	/**
	 * Handle model property update events such as change of value or 
	 * model property updates for increments and minimum and maximum settings
	 * 
	 * @param e ModelUpdateEvent
	 */
	
	public void handleModelUpdate(ModelUpdateEvent e) {
		ModelPropertyInterface source = (ModelPropertyInterface) e.getSource();

		// The source is compared with each bound property in turn, and the first match wins. The
		// value goes through the formatter and is then parsed back, so prefix and postfix are
		// stripped.
		if (source.sameMapStore(fmp)) {
			setValue(numberFormatter.toString(e.getValue()));
		} else if (source.sameMapStore(modelMin)) {
			setMinModel(((Number) modelMin.getValue()).doubleValue());
			
		} else if (source.sameMapStore(modelMax)) {
			setMaxModel(((Number) modelMax.getValue()).doubleValue());
		} else if (source.sameMapStore(modelInc)) {
			setIncModel(((Number) modelInc.getValue()).doubleValue());
		}
	}

	
	/**
	 * Is horizontal
	 * @return boolean
	 */
	
	public boolean isHorizontal() {
		return horizontal;
	}

	
	/**
	 * Inside
	 * @param x int
	 * @param y int
	 * @return boolean
	 */
	//this is for running, not for editing
	
	private boolean isInside(int x, int y) {
		boolean inside = false;
		int xloc = getLocation().x;
		int yloc = getLocation().y;
		if (horizontal) {
			// Horizontal hit area is the right quarter, with exclusive edges. For width 150 that
			// is 150/4*3 = 111 < x < 150, because the division comes first. The upper half spins
			// up and the lower half spins down.
			if (x > width/4*3 && x < width && y > 0 && y < height) {
				inside = true;
				if (y < height/2) {
					// These flags are set as a side effect here and are later read by
					// performaction and the polygon painters.
					isTopHorz = true;
				} else {
					isTopHorz = false;
				}
			}
			isLeftVert = false;
		} else {
			// Vertical hit area is the bottom half. The left half sets isLeftVert, which spins
			// down; the right half spins up.
			if (x > 0 && x < width && y > height/2 && y < height) {
				inside = true;
				if (x < width/2) {
					isLeftVert = true;
				} else {
					isLeftVert = false;
				}
			}
			isTopHorz = false;
		}
		return inside;
	}

	
	/**
	 * Paint
	 * @param g Graphics
	 */
	
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(backgroundColor);
		g.fill3DRect(0, 0, width - 1, height - 1, true);
		g.setColor(SystemColor.getTextNumBGColor());
		g.draw3DRect(0, 0, width - 1, height - 1, true);
		// Recomputed on every paint so it follows the current background colour. The pressed half
		// uses 20 instead of 10, and its edge colours are swapped so it looks sunken.
		buttonColor = getNewColor(10);
		if (!horizontal) {
			paintVertical(g);
		} else {
			paintHorizontal(g);
		}
	}

	
	/**
	 * Paint the bottom Polygon
	 * @param g Graphics
	 */
	
	private void paintBottomPoly(Graphics g) {
		Polygon poly = new Polygon();
		g.setColor((pressed && !isTopHorz)? getNewColor(20): buttonColor);
		poly.addPoint(midpoint - maxTriWidth, height/2 + 5);
		poly.addPoint(midpoint, height - 5);
		poly.addPoint(midpoint + maxTriWidth, height/2 + 5);
		g.fillPolygon(poly);
		g.setColor((pressed && !isTopHorz)? backgroundColor.brighter(): buttonColor.darker().darker());
		g.drawLine(midpoint + maxTriWidth, height/2 + 5, midpoint, height - 5);
		g.setColor((pressed && !isTopHorz)? buttonColor.darker().darker(): backgroundColor.brighter());
		g.drawLine(midpoint - maxTriWidth, height/2 + 5, midpoint, height - 5);
		g.drawLine(midpoint - maxTriWidth, height/2 + 5, midpoint + maxTriWidth, height/2 + 5);
	}
	
	
	/**
	 * Paint the horizontal polygon
	 * @param g Graphics
	 */
	
	public void paintHorizontal(Graphics g) {
		g.draw3DRect(width/4*3, 0, width - 1, height - 1, true);
		// Centre of the right quarter. For width 150, midpoint is (int)131.25 = 131 and
		// maxTriWidth is 15.
		midpoint = (int)(width/8.0*7.0);
		//important: relate to width
		maxTriWidth = width/10;
		paintTopPoly(g);
		paintBottomPoly(g);
		paintString(g);
	}

	
	/**
	 * Paint left polygon
	 * @param g Graphics
	 */
	
	private void paintLeftPoly(Graphics g) {
		g.setColor((pressed && isLeftVert)? getNewColor(20): buttonColor);
		Polygon poly = new Polygon();
		poly.addPoint(width / 2 - 5, midpoint - maxTriWidth);
		poly.addPoint(width / 2 - 5, midpoint + maxTriWidth);
		poly.addPoint(5, midpoint);
		g.fillPolygon(poly);
		g.setColor((pressed && isLeftVert)? backgroundColor.brighter(): buttonColor.darker().darker());
		g.drawLine(5, midpoint, width / 2 - 5, midpoint + maxTriWidth);
		g.setColor((pressed && isLeftVert)? buttonColor.darker().darker(): backgroundColor.brighter());
		g.drawLine(5, midpoint, width / 2 - 5, midpoint - maxTriWidth);
		g.drawLine(width / 2 - 5, midpoint - maxTriWidth, width / 2 - 5, midpoint + maxTriWidth);
	}

	
	/**
	 * Paint right polygon
	 * @param g Graphics
	 */
	
	private void paintRightPoly(Graphics g) {
		Polygon poly = new Polygon();
		g.setColor((pressed && !isLeftVert)? getNewColor(20): buttonColor);
		poly.addPoint(width / 2 + 5, midpoint - maxTriWidth);
		poly.addPoint(width / 2 + 5, midpoint + maxTriWidth);
		poly.addPoint(width - 5, midpoint);
		g.fillPolygon(poly);
		g.setColor((pressed && !isLeftVert)? backgroundColor.brighter(): buttonColor.darker().darker());
		g.drawLine(width / 2 + 5, midpoint - maxTriWidth, width / 2 + 5, midpoint + maxTriWidth);
		g.drawLine(width / 2 + 5, midpoint + maxTriWidth, width - 5, midpoint);
		g.setColor((pressed && !isLeftVert)? buttonColor.darker().darker(): backgroundColor.brighter());
		g.drawLine(width / 2 + 5, midpoint - maxTriWidth, width - 5, midpoint);
	}

	/**
	 * Paint the string
	 * @param g Graphics
	 */
	
	private void paintString(Graphics g) {
		g.setFont(font);
		g.setColor(textColor);
		if (horizontal) {
			// Horizontal text is cut to the left three quarters and centred there so it does not
			// run under the arrows. Vertical text is not cut and is centred in the top half.
			String cutString = cutStringToPixelSize(valueString, width/4*3);
			g.drawString(cutString, (width/4*3)/2 - fm.stringWidth(cutString)/2, 
				(height/2) + fm.getHeight()/2 - 4);
		} else {
			g.drawString(valueString, width / 2 - fm.stringWidth(valueString) / 2, 
				height / 4 + fm.getHeight() / 2 - 4);
		}
	}

	
	/**
	 * Paint top polygon
	 * @param g Graphics
	 */

	private void paintTopPoly(Graphics g) {
		g.setColor((pressed && isTopHorz)? getNewColor(20): buttonColor);
		Polygon poly = new Polygon();
		poly.addPoint(midpoint - maxTriWidth, height/2 - 5);
		poly.addPoint(midpoint, 5);
		poly.addPoint(midpoint + maxTriWidth, height/2 - 5);
		g.fillPolygon(poly);
		g.setColor((pressed && isTopHorz)? backgroundColor.brighter(): buttonColor.darker().darker());
		g.drawLine(midpoint - maxTriWidth, height/2 - 5, midpoint + maxTriWidth, height/2 - 5);
		g.drawLine(midpoint + maxTriWidth, height/2 - 5, midpoint, 5);
		g.setColor((pressed && isTopHorz)? buttonColor.darker().darker(): backgroundColor.brighter());
		g.drawLine(midpoint - maxTriWidth, height/2 - 5, midpoint, 5);
	}
	
	/**
	 * Paint vertical polygon
	 * @param g Graphics
	 */

	public void paintVertical(Graphics g) {
		g.draw3DRect(0, height/2, width - 1, height - 1, true);
		// Centre of the bottom half. For height 50, midpoint is 50/4*3 = 36 and maxTriWidth is 6.
		midpoint = height/4*3;
		//important: relate to height
		maxTriWidth = height/8;
		paintLeftPoly(g);
		paintRightPoly(g);
		paintString(g);
	}

	/**
	 * Bit of the thread, when pressed something may happen
	 */
	
	public void performaction() {
		// INCREMENT_VALUE raises the value and DECREMENT_VALUE lowers it, chosen from the half
		// recorded by isInside.
		if (pressed) {
			if (horizontal) {
				if (isTopHorz) {
					//rate of positive increase variable
					rangeModel.startTimerThread(RealRangeModel.INCREMENT_VALUE);
				} else if (!isTopHorz) {
					//rate of negative increase variable
					rangeModel.startTimerThread(RealRangeModel.DECREMENT_VALUE);
				}
			} else if (!horizontal) {
				if (!isLeftVert) {
					rangeModel.startTimerThread(RealRangeModel.INCREMENT_VALUE);
				} else if (isLeftVert) {
					rangeModel.startTimerThread(RealRangeModel.DECREMENT_VALUE);
				}
			}
		} else {
			// Repaints so the pressed half is drawn raised again.
			rangeModel.stopTimerThread();
			repaint();
		}
	}

	/**
	 * Deal with mouse events at run time
	 * @param e MouseEvent
	 */

	public void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				if (!Beans.isDesignTime()) {
					// Ignores a second press while one is active, so only one timer is started.
					if (isInside(e.getX(), e.getY()) && !pressed) {
						pressed = true;
						performaction();
					}
				}
				break;

			case MouseEvent.MOUSE_RELEASED:
				if (!Beans.isDesignTime()) {
					//cancel the increase or decrease
					pressed = false;
					performaction();
				}
				break;
		}
		
		// Runs for every event ID and also at design time, so registered mouse listeners still get
		// the event.
		super.processMouseEvent(e);
	}

	
	/**
	 * Remove interface update listener
	 * @param l InterfaceUpdateListener
	 */
	
	public void removeInterfaceUpdateListener(InterfaceUpdateListener l) {
		if (listeners != null && listeners.contains(l)) {
			listeners.removeElement(l);
		}
	}

	
	/**
	 * Set backgroundColor
	 * @param c
	 */
	
	public void setBackgroundColor(Color c) {
		backgroundColor = c;
		repaint();
	}

	
	/**
	 * Set font
	 * @param font		Font to use
	 */
	
	public void setFont(Font font) {
		this.font = font;
		// fm must be set before anything measures text; the constructor calls this before the
		// first paint.
		fm = getFontMetrics(font);
		sizeToFit();
		repaint();
	}

	
	/**
	 * Set horizontal variable
	 * @param isHorz boolean
	 */
	
	public void setHorizontal(boolean isHorz) {
		// adjustSize reads the old orientation, so it must run before horizontal is assigned.
		if (isHorz != horizontal) {
			adjustSize();
		}
		horizontal = isHorz;
		repaint();
	}

	
	/**
	 * Set increment value
	 * @param incValue double
	 */
	
	public void setInc(double incValue) {
		// While a minimum, maximum or increment model property is bound, the typed value is
		// ignored and the model value wins.
		if (modelInc == null) {
			rangeModel.setIncrement(incValue);
		}
		repaint();
	}

	
	/**
	 * Set increment model value
	 * @param incValue double
	 */
	
	public void setIncModel(double incValue) {
		rangeModel.setIncrement(incValue);
		// Caches what rangeModel returns after setting, not the argument, so the field matches the
		// range model.
		incModel = rangeModel.getIncrement();
	}

	
	/**
	 * Set maximum value
	 * @param maxValue double
	 */
	
	public void setMax(double maxValue) {
		if (modelMax == null) {
			rangeModel.setMaximum(maxValue);
		}
		repaint();
	}

	
	/**
	 * Set maximum model value
	 * @param maxValue double
	 */
	
	public void setMaxModel(double maxValue) {
		rangeModel.setMaximum(maxValue);
		maxModel = rangeModel.getMaximum();
	}

	
	/**
	 * Set minimum value
	 * @param minValue double
	 */
	
	public void setMin(double minValue) {
		if (modelMin == null) {
			rangeModel.setMinimum(minValue);
		}
		repaint();
	}

	
	/**
	 * Set minimum model value
	 * @param minValue double
	 */
	
	public void setMinModel(double minValue) {
		rangeModel.setMinimum(minValue);
		minModel = rangeModel.getMinimum();
	}

	
	/**
	 * Set the Model Access
	 */
	public void setModelAccess(ModelAccessInterface ma) {
		numberFormatter.setModelAccess(ma);
		// The old access must be read before super replaces this.ma.
		ModelAccessInterface oldma = this.ma;
		super.setModelAccess(ma);
		// ma must implement InterfaceUpdateListener. The new one is added before the old one is
		// removed, and setting the same access again leaves one registration because add skips
		// duplicates.
		addInterfaceUpdateListener((InterfaceUpdateListener) ma);
		if (oldma != null && oldma != ma) {
			removeInterfaceUpdateListener((InterfaceUpdateListener) oldma);
		}
	}

	
	/**
	 * Set the increment model property
	 * @param fmp ModelPropertyInterface
	 */
	
	public void setModelInc(ModelPropertyInterface fmp) {
		// When fmp is non-null, ma must already be set, because addModelUpdateListener is called
		// on it without a check.
		if ((modelInc != null) && (ma != null)) {
			ma.removeModelUpdateListener(modelInc, this);
		}
		if (fmp != null) {
			modelInc = fmp;
			ma.addModelUpdateListener(modelInc, this);
			// Any Number is accepted, as in handleModelUpdate.
			setIncModel(((Number)modelInc.getValue()).doubleValue());
		} else {
			modelInc = null;
			// Unbinding keeps the current range value and refreshes the cached model field from
			// it.
			setIncModel(rangeModel.getIncrement());
		}
	}

	
	/**
	 * Set the maximum range model value
	 * @param fmp ModelPropertyInterface
	 */
	
	public void setModelMax(ModelPropertyInterface fmp) {
		if ((modelMax != null) && (ma != null)) {
			ma.removeModelUpdateListener(modelMax, this);
		}
		if (fmp != null) {
			modelMax = fmp;
			ma.addModelUpdateListener(modelMax, this);
			setMaxModel(((Number)modelMax.getValue()).doubleValue());
		} else {
			modelMax = null;
			setMaxModel(rangeModel.getMaximum());
		}
	}

	
	/**
	 * Set the minimum range model value
	 * @param fmp ModelPropertyInterface
	 */
	public void setModelMin(ModelPropertyInterface fmp) {
		if ((modelMin != null) && (ma != null)) {
			ma.removeModelUpdateListener(modelMin, this);
		}
		if (fmp != null) {
			modelMin = fmp;
			ma.addModelUpdateListener(modelMin, this);
			setMinModel(((Number)modelMin.getValue()).doubleValue());
		} else {
			modelMin = null;
			setMinModel(rangeModel.getMinimum());
		}
	}

	
	/**
	 * Set the Model Property
	 * @param fmp ModelPropertyInterface
	 */
	
	public void setModelProperty(ModelPropertyInterface fmp) {
		if (fmp != null) {
			super.setModelProperty(fmp);
			setUserHelp("This SpinButton displays a value for " + fmp.getName());
		} else {
			// A null property unbinds the old one; the value is then reset to the current minimum.
			super.setModelProperty(fmp);
			setValue(rangeModel.getMinimum());
		}
	}

	
	/**
	 * Set the numberformatter to use
	 * @param numberFormatter NumberFormatter
	 * 
	 */
	public void setNumberFormatter(NumberFormatter numberFormatter) {
		if (numberFormatter != null) {
			numberFormatter.setModelAccess(ma);
		}
		this.numberFormatter = numberFormatter;
		if (fmp != null) {
			// A null formatter is accepted only while no property is bound, since it is
			// dereferenced here.
			valueString = numberFormatter.toString(fmp.getValue());
		}
	}

	
	/**
	 * Set the spinDelay
	 * @param n long
	 */
	
	public void setSpinDelay(long n) {
		rangeModel.setSpinDelay(n);
	}

	
	/**
	 * Set textcolor
	 * @param c Color
	 */
	
	public void setTextColor(Color c) {
		textColor = c;
		repaint();
	}

	
	/**
	 * Set the double value
	 * @param num double
	 */

	public void setValue(double num) {
		rangeModel.setValue(num);
		value = rangeModel.getValue();
		repaint();
	}

	
	/**
	 * Set the value for the rangeModel
	 * @param strNum String
	 */
	
	public void setValue(String strNum) {
		valueString = strNum;
		String numWithoutChars = stripPreAndPostfixes(strNum);
		// valueString is already replaced before parsing, so the new text is shown even when the
		// stripped remainder is not a number and Double.valueOf throws NumberFormatException.
		setValue(Double.valueOf(numWithoutChars).doubleValue());
	}

	
	/**
	 * Get the value from the
	 * model property and then set
	 * appropriate value to the SpinButton's display
	 */
	
	public void setValue(ModelPropertyInterface fmp) {
		if (fmp != null) {
			setValue(numberFormatter.toString(fmp.getValue()));
		} else {
			// The text produced for null must still parse as a number after stripping.
			setValue(numberFormatter.toString(null));
		}
	}

	
	/**
	 * Strip Pre and Post fixes from the Display the full string
	 * @param strNum String to process
	 * @return String
	 */
	
	public String stripPreAndPostfixes(String strNum) {
		String preStr = numberFormatter.getPrefixString();
		String postStr = numberFormatter.getPostfixString();
		if (preStr == null) {
			preStr = "";
		}
		if (postStr == null) {
			postStr = "";
		}
		// Only the lengths of the prefix and postfix are used; their characters are not checked.
		// With prefix "$" and postfix " V", "$12.5 V" gives "12.5". A null string, or one shorter
		// than prefix plus postfix, throws.
		return strNum.substring(preStr.length(), strNum.length() - postStr.length());
	}
}
