package org.seldalio.graph.axis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.seldalio.beans.numberformatter.NumberFormatter;
import org.seldalio.beans.support.BeanSupport;
import org.seldalio.beans.support.InternalBean;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;

/**
 * This is the AxisDrawDelegate for graphs. Graph instances can have x and y axes.
 * <p>
 * In order to improve the performance there are two coordinate systems: AxisCoords
 * that is a mapping from worldcoordinates that have label->value or value->value parts and
 * pixel coordinates that are on the real screen (height,width). Tickmarks etc should be calculated in AxisCoords
 * and then mapped to the pixel coordinates. Changes in the algorithm are then needed only in one place.
 */
public class AxisDrawDelegate implements Serializable, InternalBean, ModelUpdateListener {

	/**
	 * Changing this makes previously serialized axes unreadable.
	 */
	public static final long serialVersionUID = -4555822229430407403l;

	/** This value implies that axis is horizontal */
	public static final int HORIZONTAL = 0;

	/** This value implies that axis is vertical */
	public static final int VERTICAL = 1;

	/** The left or right value are positions the left or right y axis */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int BOTH = 2;

	/** The above or below value are positions the above or below x axis */
	public static final int ABOVE = 0;
	public static final int BELOW = 1;

	// Scaling schemes
	static public final int AUTOMATIC = 0;
	static public final int MODEL_PROPERTY = 1;
	static public final int FIXED = 2;

	/** Scale types */
	public static final int SCALE_NORMAL = 0;

	/** Scale using a base 10 logarithmic scale with the powers as labels */
	public static final int SCALE_LOG10_POWERS = 2;

	/** Scale using a base 10 logarithmic scale labelled with the actual values */
	public static final int SCALE_LOG10 = 1;

	/** not yet implemented */
	public static final int SCALE_LOGE = 3;

	// Transient data structures to enhance performance but do not
	// need to be saved when the object is serialised.
	protected transient double tickValue[] = null;
	protected transient String tickLabel[] = null;
	protected transient int tickLabelPos[][] = null;
	protected transient String multiplierLabel = null;
	protected transient int multiplierLabelPosX = 0, multiplierLabelPosY = 0;

	// Limiting values
	protected transient ModelPropertyInterface minValueProperty = null;
	protected transient ModelPropertyInterface maxValueProperty = null;
	protected transient ModelPropertyInterface minorUnitProperty = null;
	protected transient ModelPropertyInterface majorUnitProperty = null;

	protected int minValueScheme = AUTOMATIC;
	protected int maxValueScheme = AUTOMATIC;
	protected int minorUnitScheme = AUTOMATIC;
	protected int majorUnitScheme = AUTOMATIC;

	protected boolean roundValues = false;
	protected double minValue = 0.0;
	protected double maxValue = 0.0;
	protected double minValueFixedValue = 0.0;
	protected double maxValueFixedValue = 100.0;
	protected double minorUnitFixedValue = 0.1;
	protected double majorUnitFixedValue = 1.0;
	protected double majorUnit = 1.0;
	protected double minorUnit = 0.1;

	protected boolean showScale = true;
	protected boolean showTicks = true;
	protected boolean showThickAxis = true;
	protected int arrowLength = 12;
	protected transient Polygon arrow = null;
	protected boolean showArrow = true;
	protected boolean allowRescale = true;
	protected boolean warnRescale = false;

	// in world coordinate space
	protected double maxWorldCoord = 1.0;

	// in world coordinate space
	protected double minWorldCoord = -1.0;

	protected int fixedStart = -1;
	protected int fixedLength = -1;

	protected int lengthInPixels;

	protected int minMinorTickGap = 8;

	protected int orientation = HORIZONTAL;

	// Origin values
	protected int ox = 0;
	protected int oy = 0;

	// in pixels
	protected int majorTickLength = 5;
	protected int minorTickLength = 2;
	// above, below, or both depending on orientation
	protected int tickMarkLocation = BELOW;
	/**
	 * The placement constants share values (LEFT and ABOVE are 0, RIGHT and BELOW are 1), so these
	 * fields are read according to orientation.
	 */
	protected int axisNumberLocation = BELOW;

	protected transient Color axisColor = Color.black;
	/**
	 * The RGB code is what gets serialized, since the Color itself is transient. The color setters
	 * keep both in step.
	 */
	protected int axisColorCode = axisColor.getRGB();

	protected transient Color numberColor = Color.black;
	protected int numberColorCode = numberColor.getRGB();

	protected transient Font font;
	protected int fontSize;
	protected int fontStyle;
	protected String fontName;

	protected String label = "unlabelled";
	protected double userMajorTickInterval = 0.0;
	protected boolean showInverted = false;
	protected int scaleType = SCALE_NORMAL;
	protected double maxMajorTick;     // for extreme positive
	protected double minMajorTick;     // for extreme negative
	protected double majorTickInterval;
	protected double minorTickInterval;
	protected int maxLabelLength = 6;  // For determining maximum number of characters allowed at top/right
	protected double maxAxisCoord, minAxisCoord;
	protected transient FontMetrics nfm;
	protected double scaleFactor;
	protected transient BeanSupport parent = null;
	protected transient ModelAccessInterface ma = null;
	protected NumberFormatter numberFormatter = null;

	/**
	 * No-argument constructor.
	 */
	public AxisDrawDelegate() { this(HORIZONTAL, null); }

	/**
	 * Constructor. Attach the axis to passed in parent.
	 *
	 * @param o The orientation option - either HORIZONTAL or VERTICAL
	 */
	public AxisDrawDelegate(int o, BeanSupport p) {

		parent = p;
		orientation = o;

		// Each axis owns its formatter, which starts at FLOAT_NOTATION with two decimal places.
		numberFormatter = new NumberFormatter();
		numberFormatter.setConversion(NumberFormatter.FLOAT_NOTATION);
		numberFormatter.setDecimalPlaces(2);

		initializeFonts();
		calculateScaleFactor();
		// calculateScaleFactor must run before calculateTickValues, because the latter reads
		// maxAxisCoord and minAxisCoord. lengthInPixels is still 0 here, so the tick values only
		// become meaningful once setLengthInPixels gives a positive length.
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);

		adjustArrow();
	}

	/**
	 * Constructor. Defaults to a horizontal axes
	 */
	public AxisDrawDelegate(BeanSupport p) {
		this(HORIZONTAL, p);
	}

	/**
	 * Convert to pixel coords.
	 *
	 * @param val value in axis coords
	 * @return int value in pixel coords
	 */
	protected int acToPixel(double val) {
		// In this class every value maps to pixel 0.
		return 0;
	}

	/**
	 * Adjust the arrow.
	 */
	public void adjustArrow() {}

	private void adjustParentSize() {
		// Setters that affect size call this so the owning bean can adjust; without a parent
		// nothing happens.
		if (parent != null) {
			parent.adjustSize();
		}
	}

	/**
	 * Returns a 1, 2 or 5 times a power of ten step, rounded upward from tickmin using the
	 * fractional part of log10(tickmin). The int cast truncates toward zero, so negative
	 * logarithms are handled in the lower branches through 1 - rem. Example: tickmin 0.04 gives
	 * log10 -1.398, ipowr -1, rem 0.398 and 1 - rem 0.602, which lies between log10(2) and
	 * log10(5), so the result is 0.5 * 10^-1 = 0.05. tickmin 30 gives ipowr 1 and rem 0.477, so
	 * the result is 5 * 10 = 50. A tickmin of 0 returns 0, and a negative tickmin falls through to
	 * 0.2.
	 */
	private double calculateMinorTickInterval(double tickmin) {
		// tickmin is in real units
		// some algorithm to convert to tick units and scale appropriately
		double minorTickInterval = 0.0;
		double TCKLOG = Math.log(tickmin) / Math.log(10.0);
		int ipowr = (int) TCKLOG;
		double rem = Math.abs(TCKLOG - ipowr);
		if (TCKLOG > 0.0) {
			if (ipowr == 0) {
				if (rem > Math.log(5.0) / Math.log(10.0)) {
					minorTickInterval = 10.0;
				} else if (rem > Math.log(2.0) / Math.log(10.0)) {
					minorTickInterval = 5.0;
				} else {
					minorTickInterval = 2.0;
				}
			} else {
				double AMULT;
				if (rem > Math.log(5.0) / Math.log(10.0)) {
					AMULT = 10.0;
				} else if (rem > Math.log(2.0) / Math.log(10.0)) {
					AMULT = 5.0;
				} else {
					AMULT = 2.0;
				}
				minorTickInterval = AMULT * Math.pow(10.0, ipowr);
			}
		} else if (ipowr == 0) {
			if (1.0 - rem > Math.log(5.0) / Math.log(10.0)) {
				minorTickInterval = 1.0;
			} else if (1.0 - rem > Math.log(2.0) / Math.log(10.0)) {
				minorTickInterval = 0.5;
			} else {
				minorTickInterval = 0.2;
			}
		} else {
			if (ipowr != 0) {
				double AMULT;
				if (1.0 - rem > Math.log(5.0) / Math.log(10.0)) {
					AMULT = 1.0;
				} else if (1.0 - rem > Math.log(2.0) / Math.log(10.0)) {
					AMULT = 0.5;
				} else {
					AMULT = 0.2;
				}
				minorTickInterval = AMULT * Math.pow(10.0, ipowr);
			}
		}
		return minorTickInterval;
	}
	/**
	 * Calculate the scale factor.
	 *
	 * @return double the scale factor
	 */
	protected double calculateScaleFactor() {
		// On the normal scale, axis coordinates are the world coordinates. On the log scales they
		// are base 10 logarithms of them. All tick values are held in axis coordinates.
		switch (this.scaleType) {
			case SCALE_NORMAL:
				maxAxisCoord = maxWorldCoord;
				minAxisCoord = minWorldCoord;
				break;
			case SCALE_LOG10:
			case SCALE_LOG10_POWERS:
				maxAxisCoord = Math.log(maxWorldCoord) / Math.log(10.0);
				minAxisCoord = Math.log(minWorldCoord) / Math.log(10.0);
				break;
			// SCALE_LOGE leaves maxAxisCoord and minAxisCoord at their previous values.
			case SCALE_LOGE:
				break;
			default:
				maxAxisCoord = maxWorldCoord;
				minAxisCoord = minWorldCoord;
				break;
		}
		// Pixels per axis unit. Example: 400 pixels over -1..1 gives 200. On a log scale, 1..1000
		// maps to axis 0..3, giving about 133.3. A zero length gives 0, and equal bounds give an
		// infinite or NaN factor.
		scaleFactor = (double) lengthInPixels / (maxAxisCoord - minAxisCoord);
		return scaleFactor;
	}

	/**
	 * Calculate the values of the ticks
	 *
	 * @param max The maximum coord
	 * @param min the minimum coord
	 * @param length the length of interest
	 * @param minmg min minor tick gap
	 */
	protected void calculateTickValues(
			double max, double min, double length, int minmg) {

		// Every scale type above SCALE_NORMAL is logarithmic and needs positive bounds, so other
		// bounds fall back to SCALE_NORMAL. The tick arithmetic below mostly reads maxAxisCoord
		// and minAxisCoord, which calculateScaleFactor sets, so that method must run first.
		if (this.scaleType > SCALE_NORMAL && (max <= 0.0 || min <= 0.0)) {
			this.setScaleType(SCALE_NORMAL);
			calculateScaleFactor();
		}

		// With a non-automatic major scheme the stored majorUnit is used as is. The minor step is
		// minorUnit only when its own scheme is also non-automatic; otherwise it is a fifth of the
		// major step.
		if (majorUnitScheme != AUTOMATIC) {
			majorTickInterval = majorUnit;
			if (minorUnitScheme != AUTOMATIC) {
				minorTickInterval = minorUnit;
			} else {
				minorTickInterval = majorTickInterval / 5.0;
			}
		} else {
			double axlen = maxAxisCoord - minAxisCoord;
			// tckmin is the axis-coordinate span covered by minmg pixels. The helper's result is
			// treated as the minor step, and five of them make the major step. Example: 400 pixels
			// over -1..1 with an 8 pixel gap gives tckmin 0.04, a minor step of 0.05 and a major
			// step of 0.25.
			double tckmin = ((double) minmg / length) * axlen;
			majorTickInterval = calculateMinorTickInterval(tckmin) * 5.0;
			// Here a non-automatic minor scheme takes minorUnit, which holds the fixed value or the
			// model property's value.
			if (minorUnitScheme != AUTOMATIC) {
				minorTickInterval = minorUnit;
			} else {
				minorTickInterval = majorTickInterval / 5.0;
			}
		}

		// calculate the maximum of the ticks to display
		if (maxAxisCoord <= 0.0) {
			maxMajorTick = ((int) (maxAxisCoord / majorTickInterval) - 1) * majorTickInterval;
		} else {
			maxMajorTick = ((int) (maxAxisCoord / majorTickInterval)) * majorTickInterval;
		}

		// If one more tick would still land inside the axis, the top tick is pinned to
		// maxAxisCoord. The tolerance of 1e-5 of the span keeps rounding error from triggering
		// this.
		if (maxMajorTick + majorTickInterval <= maxAxisCoord - 1e-05 * (maxAxisCoord - minAxisCoord)) {
			maxMajorTick = maxAxisCoord;
		}

		// calculate the minimum... rather similar so just reverse the meaning
		if (minAxisCoord <= 0.0) {
			minMajorTick = (int) (minAxisCoord / majorTickInterval) * majorTickInterval;
		} else {
			minMajorTick = ((int) (minAxisCoord / majorTickInterval) + 1) * majorTickInterval;
		}

		// The equality test is exact. Only a message is reported, and the tick values stay as
		// computed.
		if (maxMajorTick == minMajorTick) {
			ErrorHandler.reportMessage("too small to label");
		}
	}

	/**
	 * Draw the axis
	 */
	public void draw(Graphics g) {

		// Font metrics are taken from this Graphics before anything is drawn, so label sizes match
		// the font actually set.
		getRelevantGraphicsInfo(g);

		g.setColor(axisColor);
		drawLine(g);

		if (showTicks) {
			g.setColor(axisColor);
			drawTicks(g);
		}

		if (showScale) {
			g.setColor(numberColor);
			// determine the Majorticklabels
			labelMajorTicks(g);
		}

		if (showArrow && arrow != null) {
			g.setColor(axisColor);
			g.fillPolygon(arrow);
		}
	}

	/**
	 * Draw the Line for the axis
	 */
	public void drawLine(Graphics g) {
	}

	/**
	 * Draw the ticks
	 */
	public void drawTicks(Graphics g) {
	}

	/**
	 * Determine the major tick labels.
	 *
	 */
	protected void generateMajorTickLabels() {
		double multiplier = 1.0;
		int ePos;
		NumberFormatter nf = new NumberFormatter(numberFormatter);
		nf.setModelAccess(ma);
		// With SCIENTIFIC_NOTATION a shared power of ten is shown beside the axis instead of in each
		// label. All work is done on a copy, so the axis formatter is never changed here.
		boolean showMultiplier = (numberFormatter.getConversion() == NumberFormatter.SCIENTIFIC_NOTATION);
		int numSteps = 0;
		double range = maxMajorTick - minMajorTick;
		// numSteps counts the whole intervals from minMajorTick to maxMajorTick. It then adds one
		// for the first tick, and one more when a further tick still fits below maxAxisCoord.
		// Example: ticks from 0 to 1 every 0.25 on an axis ending at 1 give 4 intervals and then 5
		// labels. This counting must stay identical to getNumberOfMajorTicks.
		if (range == 0.0) {
			numSteps = 0;
		} else {
			numSteps = (int) ((maxMajorTick - minMajorTick) / majorTickInterval);
		}
		if (minMajorTick + (numSteps + 1) * majorTickInterval <= maxAxisCoord) {
			numSteps = numSteps + 2;
		} else {
			numSteps++;
		}

		tickValue = new double[numSteps];
		tickLabel = new String[numSteps];
		tickLabelPos = new int[numSteps][2];

		// start is one interval below minMajorTick, so the loop's first value, at i = 1, is
		// minMajorTick itself.
		double start = minMajorTick - majorTickInterval;

		if (showMultiplier) {
			nf.setPrefixString(null);
			nf.setPostfixString(null);
			nf.setFieldWidth(8);
			nf.setDecimalPlaces(1);
			// The larger absolute value of the first and last tick decides the exponent. Its
			// formatted text must contain the exponent letter; a following '+' is skipped before
			// parsing.
			double val = Math.max(
					Math.abs(start + majorTickInterval),
					Math.abs(start + numSteps * majorTickInterval));
			String valString = nf.toString(val);
			ePos = valString.indexOf(nf.isExponentUpperCase() ? 'E' : 'e');
			int exponent;
			if (valString.charAt(ePos + 1) != '+') {
				exponent = Integer.parseInt(valString.substring(ePos + 1));
			} else {
				exponent = Integer.parseInt(valString.substring(ePos + 2).trim());
			}
			// Labels are divided by 10^exponent. The multiplier label keeps only the exponent part
			// of the formatted multiplier, in brackets.
			multiplier = Math.pow(10.0, exponent);
			multiplierLabel = nf.toString(multiplier).trim();
			ePos = multiplierLabel.indexOf(nf.isExponentUpperCase() ? 'E' : 'e');
			multiplierLabel = "(" + multiplierLabel.substring(ePos) + ")";
			// Once the exponent is known, the copy takes back the axis formatter's prefix,
			// postfix, width and decimals, with FLOAT_NOTATION, to format the scaled labels.
			nf.setPrefixString(numberFormatter.getPrefixString());
			nf.setPostfixString(numberFormatter.getPostfixString());
			nf.setFieldWidth(numberFormatter.getFieldWidth());
			nf.setDecimalPlaces(numberFormatter.getDecimalPlaces());
			nf.setConversion(NumberFormatter.FLOAT_NOTATION);
		} else {
			multiplierLabel = null;
		}

		for (int i = 1; i <= numSteps; i++) {
			double ai = start + i * majorTickInterval;
			tickValue[i - 1] = ai;
			// Log scale ticks hold exponents, so SCALE_LOG10 labels show 10 raised to the tick
			// value. SCALE_LOG10_POWERS and normal axes show the tick value itself.
			if (scaleType == SCALE_LOG10) {
				tickLabel[i - 1] = nf.toString(Math.pow(10.0, ai) / multiplier);
			} else {
				tickLabel[i - 1] = nf.toString(ai / multiplier);
			}
		}

		// Label positions come from positionMajorTickLabels. In this class it does nothing, so
		// every entry of tickLabelPos stays at 0, 0.
		this.positionMajorTickLabels();

	}

	/**
	 * Accessor for arrow length.
	 *
	 * @return int length of the arrow
	 */
	public int getArrowLength() {
		return arrowLength;
	}

	/**
	 * Accessor for color of the axis.
	 *
	 * @return Color color of the axis
	 */
	public Color getAxisColor() {
		return axisColor;
	}

	/**
	 * Returns the location of the numbers on the axis
	 */
	public int getAxisNumberLocation() {
		return axisNumberLocation;
	}

	/**
	 * Return the extra length required for the display.
	 *
	 * @param ori the orientation for which the extra length is needed
	 * @return int extra length in pixels
	 */
	public int getExtraLengthRequired(int ori) {
		return 30;
	}

	public int getFixedLength() {
		return fixedLength;
	}


	public int getFixedStart() {
		return fixedStart;
	}

	/**
	 * Accessor for axis font.
	 *
	 * @return Font font used on axis
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Accessor for length.
	 *
	 * @return int axis length in pixels
	 */
	public int getLengthInPixels() {
		return lengthInPixels;
	}

	/**
	 * Accessor for major tick interval value.
	 *
	 * @return double the major tick Interval
	 */
	public double getMajorTickInterval() {
		return majorTickInterval;
	}

	/**
	 * Accessor for major tick length.
	 *
	 * @return int length of the major ticks in pixels
	 */
	public int getMajorTickLength() {
		return majorTickLength;
	}

	/**
	 * Accessor for the position of the first major tick.
	 *
	 * @return double the major tick start point in axis coords
	 */
	public double getMajorTickStartPoint() {
		return minMajorTick;
	}

	public double getMajorUnit() {
		return majorUnit;
	}

	public double getMajorUnitFixedValue() {
		return majorUnitFixedValue;
	}

	public ModelPropertyInterface getMajorUnitProperty() {
		return majorUnitProperty;
	}

	public int getMajorUnitScheme() {
		return majorUnitScheme;
	}

	/**
	 * Return the height of the maximum label.
	 *
	 * @return int height of max label in pixels
	 */
	public int getMaxLabelHeight() {
		return nfm.getHeight();
	}

	/**
	 * Return the width of the maximum label.
	 *
	 * @return int width of max label in pixels
	 */
	public int getMaxLabelWidth() {
		// Leaves room for at least six characters, each as wide as '0'. Example: a field width of
		// 8 with a 6 pixel '0' gives 48 pixels.
		int nchar = Math.max(6, numberFormatter.getFieldWidth());
		return nchar * nfm.charWidth('0');
	}

	/**
	 * Get max tick size for this axis.
	 *
	 * @return int max tick length
	 */
	public int getMaxTickLength() {
		return (majorTickLength > minorTickLength) ? majorTickLength : minorTickLength;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public double getMaxValueFixedValue() {
		return maxValueFixedValue;
	}

	public ModelPropertyInterface getMaxValueProperty() {
		return maxValueProperty;
	}

	public int getMaxValueScheme() {
		return maxValueScheme;
	}

	/**
	 * Return the maximum width required for the axis.
	 * For the horizontal axis this is the
	 * width of the axis. For the vertical axis
	 * this is the width required for the label.
	 *
	 * @return int max width
	 */
	public int getMaxWidthRequired() {
		return 100;
	}
	/**
	 * Accessor for maximum world coordinate value.
	 *
	 * @return double maximum world coordinate
	 */
	public double getMaxWorldCoord() {
		return maxWorldCoord;
	}

	/**
	 * Reports the general minimum tick gap used on this axis
	 *
	 * @return int min minor tick gap in units of pixels
	 */
	public int getMinMinorTickGap() {
		return minMinorTickGap;
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMinValueFixedValue() {
		return minValueFixedValue;
	}

	public ModelPropertyInterface getMinValueProperty() {
		return minValueProperty;
	}

	public int getMinValueScheme() {
		return minValueScheme;
	}

	/**
	 * Accessor for minimum world coordinate value.
	 *
	 * @return double minimum world coordinate
	 */
	public double getMinWorldCoord() {
		return minWorldCoord;
	}

	/**
	 * Accessor for minor tick length.
	 *
	 * @return int length of the minor ticks in pixels
	 */
	public int getMinorTickLength() {
		return minorTickLength;
	}

	public double getMinorUnit() {
		return minorUnit;
	}

	public double getMinorUnitFixedValue() {
		return minorUnitFixedValue;
	}

	public ModelPropertyInterface getMinorUnitProperty() {
		return minorUnitProperty;
	}

	public int getMinorUnitScheme() {
		return minorUnitScheme;
	}

	/**
	 * Accessor for the color of the axis numbers.
	 *
	 * @return Color color of the numbers on the axis
	 */
	public Color getNumberColor() {
		return numberColor;
	}

	public NumberFormatter getNumberFormatter() {
		return numberFormatter;
	}

	/**
	 * Find out what the last index of the major/number ticks will be
	 *
	 * @returns int the number of Major ticks that will occur. Used for drawing grids
	 */
	public int getNumberOfMajorTicks() {
		// Same counting as generateMajorTickLabels, which sizes the tick arrays from it. This
		// count is used for grids, so both must change together. A zero range yields one or two
		// ticks plus a reported message.
		int numSteps = 0;
		double range = maxMajorTick - minMajorTick;
		if (range == 0.0) {
			numSteps = 0;
			ErrorHandler.reportMessage("The range of one graph axis is 0. Axes will be inaccurate");
		} else {
			numSteps = (int) ((maxMajorTick - minMajorTick) / majorTickInterval);
		}
		if (minMajorTick + (numSteps + 1) * majorTickInterval <= maxAxisCoord) {
			numSteps = numSteps + 2;
		} else {
			numSteps++;
		}
		return numSteps;
	}

	public int getOx() {
		return ox;
	}

	public int getOy() {
		return oy;
	}

	public BeanSupport getParent() {
		return parent;
	}

	protected void getRelevantGraphicsInfo(Graphics g) {
		g.setFont(font);
		nfm = g.getFontMetrics();
	}

	public boolean getRescaleWarning() {
		return warnRescale;
	}

	/**
	 * Return the scaling type on this axis
	 *
	 * @return returns the scale type
	 */
	public int getScaleType() {
		return scaleType;
	}

	/**
	 * Return whether the axis is inverted
	 *
	 * @return returns the show inverted flag
	 */
	public boolean getShowInverted() {
		return showInverted;
	}

	/**
	 * Return the size of the small gap used on the axes.
	 * 
	 * This is one third of the width of a digit in the font used on the axis.
	 *
	 * @return int small gap in pixels
	 */
	public int getSmallGap() {
		// Integer division: a 7 pixel '0' gives a gap of 2.
		return (nfm.charWidth('0') / 3);
	}

	/**
	 * Reports the location of the tick marks on this axis
	 */
	public int getTickMarkLocation() {
		return this.tickMarkLocation;
	}

	/**
	 * Accessor for user status of major tick Interval.
	 *
	 * @return double the user major tick Interval
	 */
	public double getUserMajorTickInterval() {
		return userMajorTickInterval;
	}



	/**
	 * Handle model change events
	 */
	@Override
	public synchronized void handleModelUpdate(ModelUpdateEvent e) {
		// The event source must be a ModelPropertyInterface and its value a Number, or the casts
		// throw. Properties are matched by sameMapStore in the order min, max, major, minor, and
		// only the first match is handled. A change is applied only while that bound's scheme is
		// MODEL_PROPERTY.
		ModelPropertyInterface source = (ModelPropertyInterface) e.getSource();
		e.getValue();

		if (minValueProperty != null && minValueProperty.sameMapStore(source)) {
			if (minValueScheme == MODEL_PROPERTY) {
				setMinValue(((Number) (source.getValue())).doubleValue());
				adjustParentSize();
			}
		} else if (maxValueProperty != null && maxValueProperty.sameMapStore(source)) {
			if (maxValueScheme == MODEL_PROPERTY) {
				setMaxValue(((Number) (source.getValue())).doubleValue());
				adjustParentSize();
			}
		} else if (majorUnitProperty != null && majorUnitProperty.sameMapStore(source)) {
			if (majorUnitScheme == MODEL_PROPERTY) {
				setMajorUnit(((Number) (source.getValue())).doubleValue());
				// setMajorUnit only stores the value, so the tick values are recalculated here
				// explicitly.
				calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
				adjustParentSize();
			}
		} else if (minorUnitProperty != null && minorUnitProperty.sameMapStore(source)) {
			if (minorUnitScheme == MODEL_PROPERTY) {
				setMinorUnit(((Number) (source.getValue())).doubleValue());
				calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
				adjustParentSize();
			}
		}
	}

	protected void initializeFonts() {
		// Default axis font; font metrics are taken from the parent when available.
		font = new Font("TimesRoman", Font.PLAIN, 10);
		fontName = font.getName();
		fontSize = 10;
		fontStyle = Font.PLAIN;
		if (parent != null) {
			// The parent must be a java.awt.Component. Without a parent nfm stays null, and
			// getMaxLabelHeight, getMaxLabelWidth and getSmallGap need it. They therefore work
			// only after setParent, setFont with a parent, or draw.
			nfm = ((Component) parent).getFontMetrics(font);
		}
	}

	public boolean isRoundValues() {
		return roundValues;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

	public boolean isShowScale() {
		return showScale;
	}

	public boolean isShowThickAxis() {
		return showThickAxis;
	}

	public boolean isShowTicks() {
		return showTicks;
	}

	/**
	 * Label the major ticks on the Axis.
	 *
	 * @param g the Graphics to which we will apply the transformations
	 */
	protected void labelMajorTicks(Graphics g) {

		// Labels are rebuilt on every draw from the current tick values.
		this.generateMajorTickLabels();

		for (int i = 0; i < tickLabel.length; i++) {
			g.drawString(tickLabel[i], tickLabelPos[i][0], tickLabelPos[i][1]);
		}

		if (multiplierLabel != null) {
			g.drawString(multiplierLabel, multiplierLabelPosX, multiplierLabelPosY);
		}

	}

	public boolean onLine(int mx, int my) {
		return false;
	}

	/**
	 * Convert to axis coords.
	 *
	 * @param val value in pixel coords
	 * @return double value in axis coords
	 */
	protected double pixelToAc(double val) {
		return 0.0;
	}

	/**
	 * Convert to world coords.
	 *
	 * @param val value in pixel coords
	 * @return double value in world coords
	 */
	public double pixelToWc(double val) {
		double retval = 0.0;
		// Log scales give 10 raised to the axis coordinate, as wcToPixel takes the logarithm; other
		// types, including SCALE_LOGE, return 0.0.
		if (scaleType == SCALE_NORMAL) {
			retval = pixelToAc(val);
		} else if (scaleType == SCALE_LOG10 || scaleType == SCALE_LOG10_POWERS) {
			retval = Math.pow(10.0, pixelToAc(val));
		}
		return retval;
	}

	/**
	 * Set the major tick label positions.
	 */
	protected void positionMajorTickLabels() {
	}

	/**
	 * Colors and the font are transient and are rebuilt from the stored RGB codes and the font
	 * name, style and size. Parent, model access, value properties, font metrics, arrow and tick
	 * arrays come back null. setParent and setModelAccess are needed before use, and a
	 * MODEL_PROPERTY scheme has no property until one is set again.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		numberColor = new Color(numberColorCode);
		axisColor = new Color(axisColorCode);
		font = new Font(fontName, fontStyle, fontSize);
	}

	/**
	 * Remove all listeners that were added by the class to model properties
	 */
	public void removeModelListeners() {
		// ma is dereferenced without a check, so it must be set whenever any of these properties
		// is set.
		if (minValueProperty != null) {
			ma.removeModelUpdateListener(minValueProperty, this);
		}
		if (maxValueProperty != null) {
			ma.removeModelUpdateListener(maxValueProperty, this);
		}
		if (minorUnitProperty != null) {
			ma.removeModelUpdateListener(minorUnitProperty, this);
		}
		if (majorUnitProperty != null) {
			ma.removeModelUpdateListener(majorUnitProperty, this);
		}
	}

	/**
	 * Set the length of the axis arrow in pixels
	 *
	 * @param i the arrow length in pixels
	 */
	public void setArrowLength(int i) {
		arrowLength = i;
		adjustParentSize();
	}

	/**
	 * Set the color of the axis.
	 *
	 * @param col the Color for the axis.
	 */
	public void setAxisColor(Color col) {
		axisColor = col;
		axisColorCode = col.getRGB();
		adjustParentSize();
	}

	/**
	 * Set location of the numbers on the axis
	 *
	 * @param all axisNumberLocation flag
	 */
	public void setAxisNumberLocation(int all) {
		axisNumberLocation = all;
		adjustParentSize();
	}

	public void setFixedLength(int i) {
		fixedLength = i;
		adjustParentSize();
	}

	public void setFixedStart(int i) {
		fixedStart = i;
		adjustParentSize();
	}

	/**
	 * Set the font to be used on the axis.
	 *
	 * @param nf the new font for the axis
	 */
	public void setFont(Font nf) {
		font = nf;
		fontName = font.getName();
		fontSize = font.getSize();
		fontStyle = font.getStyle();
		if (parent != null) {
			nfm = ((Component) parent).getFontMetrics(font);
		}
		adjustParentSize();
	}

	/**
	 * Set the length of the axis in pixel coordinate
	 *
	 * @param lip value to set length to.
	 */
	public void setLengthInPixels(int lip) {
		lengthInPixels = lip;
		calculateScaleFactor();
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
		adjustArrow();
	}

	/**
	 * Set the major tick length in pixels
	 *
	 * @param mtl the major tick length in pixels
	 */
	public void setMajorTickLength(int mtl) {
		majorTickLength = mtl;
		adjustParentSize();
	}

	/**
	 * Change the major unit value to a real axis value
	 *
	 * @param d the major tick scaling in axis coords
	 */
	public void setMajorUnit(double d) {
		// Only stores the value; callers recalculate the tick values themselves.
		majorUnit = d;
	}

	/**
	 * Change the majorUnitFixedValue to a real axis value
	 *
	 * @param d the major tick scaling in axis coords
	 */
	public void setMajorUnitFixedValue(double d) {
		// A negative interval is taken as its magnitude.
		majorUnitFixedValue = Math.abs(d);
		if (majorUnitScheme == FIXED) {
			setMajorUnit(majorUnitFixedValue);
			calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
			adjustParentSize();
		}
	}

	/**
	 * Change the axis major unit Model property
	 *
	 * @param fmp model property to show on this axis
	 */
	public void setMajorUnitProperty(ModelPropertyInterface fmp) {
		// Listener registration moves from the old property to the new one. Without model access
		// the property is only stored, and its value is read later by setModelAccess.
		if (majorUnitProperty != null && ma != null) {
			ma.removeModelUpdateListener(majorUnitProperty, this);
		}
		majorUnitProperty = fmp;
		if (ma != null && majorUnitProperty != null) {
			ma.addModelUpdateListener(majorUnitProperty, this);
			if (majorUnitScheme == MODEL_PROPERTY) {
				setMajorUnit(((Number) (fmp.getValue())).doubleValue());
				calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
			}
		}
		adjustParentSize();
	}

	/**
	 * Change the axis major unit scheme.
	 *
	 * @param i major unit scheme
	 */
	public void setMajorUnitScheme(int i) {
		majorUnitScheme = i;
		if (majorUnitScheme == FIXED) {
			setMajorUnit(majorUnitFixedValue);
		} else if (majorUnitScheme == MODEL_PROPERTY && majorUnitProperty != null) {
			setMajorUnit(((Number) (majorUnitProperty.getValue())).doubleValue());
		}
		// redraw with the new world coordinate values
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
		adjustParentSize();
	}

	/**
	 * Change the axis maximum coordinate value
	 * (note that this may not be accurate in the graphs
	 * which have a dashed line)
	 *
	 * @param value max coordinate
	 */
	public void setMaxValue(double value) {
		// Both bounds are reapplied through setMinMaxWorldCoord using the stored minValue. After
		// rounding or widening, maxWorldCoord can therefore differ from value. The rescale warning
		// needs a non-null parent.
		double oldMaxWorldCoord = maxWorldCoord;
		maxValue = value;
		setMinMaxWorldCoord(minValue, maxValue);
		if (getRescaleWarning() && maxWorldCoord != oldMaxWorldCoord) {
			parent.showError("The axis has been re-scaled");
		}
	}

	/**
	 * Change the maxValueFixedValue to a real axis value
	 *
	 * @param d the fixed maximum value
	 */
	public void setMaxValueFixedValue(double d) {
		maxValueFixedValue = d;
		if (maxValueScheme == FIXED) {
			setMaxValue(d);
			adjustParentSize();
		}
	}

	/**
	 * Change the axis maximum Model property
	 *
	 * @param fmp model property to show on this axis
	 */
	public void setMaxValueProperty(ModelPropertyInterface fmp) {
		// Passing the same property again does nothing here.
		if (fmp != maxValueProperty) {
			if (maxValueProperty != null && ma != null) {
				ma.removeModelUpdateListener(maxValueProperty, this);
			}
			maxValueProperty = fmp;
			if (ma != null && maxValueProperty != null) {
				ma.addModelUpdateListener(maxValueProperty, this);
				if (maxValueScheme == MODEL_PROPERTY) {
					setMaxValue(((Number) (fmp.getValue())).doubleValue());
				}
			}
			adjustParentSize();
		}
	}

	/**
	 * Set the axis scheme for max value.
	 *
	 * @param i max value scheme
	 */
	public void setMaxValueScheme(int i) {
		maxValueScheme = i;
		if (maxValueScheme == FIXED) {
			setMaxValue(maxValueFixedValue);
		} else if (maxValueScheme == MODEL_PROPERTY && maxValueProperty != null) {
			setMaxValue(((Number) (maxValueProperty.getValue())).doubleValue());
		}
		adjustParentSize();
	}

	/**
	 * Set maximum world coordinate value.
	 *
	 * @param mwc  value to set maximum coordinate to.
	 */
	public void setMaxWorldCoord(double mwc) {
		maxWorldCoord = mwc;
		calculateScaleFactor();
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
	}

	/**
	 * Change the axis minimum coordinate value and
	 * (note that this may not be accurate in the graphs
	 * which have a dashed line)
	 *
	 * @param min minimum coordinate value
	 * @param max maximum coordinate value
	 */
	public void setMinMaxWorldCoord(double min, double max) {
		// With roundValues the range widens outward to whole numbers. An empty or reversed range
		// is rebuilt around worldMin: 5 gives 4.75 to 5.25, -5 gives -5.25 to -4.75, and 0 gives
		// -1 to 1.
		double worldMin = roundValues ? Math.floor(min) : min;
		double worldMax = roundValues ? Math.ceil(max) : max;

		if (worldMin >= worldMax) {
			double val = worldMin;
			if (val > 0.0) {
				worldMin = 0.95 * val;
				worldMax = 1.05 * val;
			} else if (val < 0.0) {
				worldMin = 1.05 * val;
				worldMax = 0.95 * val;
			} else {
				worldMin = -1.0;
				worldMax = 1.0;
			}
		}
		minWorldCoord = worldMin;
		maxWorldCoord = worldMax;
		calculateScaleFactor();
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
	}

	/**
	 * Set an overall limit on how closely allowed minor ticks can be drawn
	 *
	 * @param mtg  min minor tick gap in units of pixels
	 */
	public void setMinMinorTickGap(int mtg) {
		if (mtg != minMinorTickGap) {
			minMinorTickGap = mtg;
			calculateScaleFactor();
			calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
		}
	}

	/**
	 * Set the axis min value.
	 *
	 * @param value min value
	 */
	public void setMinValue(double value) {
		// Mirror of setMaxValue, using the stored maxValue; the warning likewise needs a non-null
		// parent.
		double oldMinWorldCoord = minWorldCoord;
		minValue = value;
		setMinMaxWorldCoord(minValue, maxValue);
		if (getRescaleWarning() && minWorldCoord != oldMinWorldCoord) {
			parent.showError("The axis has been re-scaled");
		}
	}

	/**
	 * Change the minValueFixedValue to a real axis value
	 *
	 * @param d the fixed minimum value
	 */
	public void setMinValueFixedValue(double d) {
		minValueFixedValue = d;
		if (minValueScheme == FIXED) {
			setMinValue(d);
			adjustParentSize();
		}
	}

	/**
	 * Change the axis minimum Model property
	 *
	 * @param fmp model property to show on this axis
	 */
	public void setMinValueProperty(ModelPropertyInterface fmp) {
		if (minValueProperty != null && ma != null) {
			ma.removeModelUpdateListener(minValueProperty, this);
		}
		minValueProperty = fmp;
		if (ma != null && minValueProperty != null) {
			ma.addModelUpdateListener(minValueProperty, this);
			if (minValueScheme == MODEL_PROPERTY) {
				setMinValue(((Number) (fmp.getValue())).doubleValue());
			}
		}
		adjustParentSize();
	}

	/**
	 * Set scheme for min value on this axis.
	 *
	 * @param i min value scheme
	 */
	public void setMinValueScheme(int i) {
		minValueScheme = i;
		if (minValueScheme == FIXED) {
			setMinValue(minValueFixedValue);
		} else if (minValueScheme == MODEL_PROPERTY && minValueProperty != null) {
			setMinValue(((Number) (minValueProperty.getValue())).doubleValue());
		}
		adjustParentSize();
	}

	/**
	 * Set minimum world coordinate value.
	 *
	 * @param mwc  value to set minimum coordinate to.
	 */
	public void setMinWorldCoord(double mwc) {
		minWorldCoord = mwc;
		calculateScaleFactor();
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
	}



	/**
	 * Set the minor tick length in pixels
	 *
	 * @param mtl the minor tick length in pixels
	 */
	public void setMinorTickLength(int mtl) {
		minorTickLength = mtl;
		adjustParentSize();
	}


	/**
	 * Change the minor unit value to a real axis value
	 *
	 * @param d the minor tick interval in real axis coords
	 */
	public void setMinorUnit(double d) {
		// Unlike setMajorUnit, this recalculates the tick values at once.
		minorUnit = d;
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
		adjustParentSize();
	}

	/**
	 * Change the minorUnitFixedValue to a real axis value
	 *
	 * @param d the minor tick scaling in axis coords
	 */
	public void setMinorUnitFixedValue(double d) {
		// A negative interval is taken as its magnitude.
		minorUnitFixedValue = Math.abs(d);
		if (minorUnitScheme == FIXED) {
			setMinorUnit(minorUnitFixedValue);
			calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
			adjustParentSize();
		}
	}

	/**
	 * Change the axis minor unit Model property
	 *
	 * @param fmp model property to show on this axis
	 */
	public void setMinorUnitProperty(ModelPropertyInterface fmp) {
		if (minorUnitProperty != null && ma != null) {
			ma.removeModelUpdateListener(minorUnitProperty, this);
		}
		minorUnitProperty = fmp;
		if (ma != null && minorUnitProperty != null) {
			ma.addModelUpdateListener(minorUnitProperty, this);
			if (minorUnitScheme == MODEL_PROPERTY) {
				setMinorUnit(((Number) (fmp.getValue())).doubleValue());
				calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
			}
		}
		adjustParentSize();
	}

	/**
	 * Change the axis minor unit scheme.
	 *
	 * @param i minor unit scheme
	 */
	public void setMinorUnitScheme(int i) {
		minorUnitScheme = i;
		if (minorUnitScheme == FIXED) {
			setMinorUnit(minorUnitFixedValue);
		} else if (minorUnitScheme == MODEL_PROPERTY && minorUnitProperty != null) {
			setMinorUnit(((Number) (minorUnitProperty.getValue())).doubleValue());
		}
		// redraw with the new world coordinate values
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
		adjustParentSize();
	}

	/**
	 * Set the model access for the axis. Pass it to any value property.
	 *
	 * @param ma model access for the axis.
	 */
	public void setModelAccess(ModelAccessInterface ma) {
		if (numberFormatter != null) {
			numberFormatter.setModelAccess(ma);
		}

		// Old listeners are removed through the previous model access, which is why this.ma is
		// replaced only at the end. Listeners are then added to the new access, and any
		// MODEL_PROPERTY bound takes its current value.
		if (this.ma != null) {
			removeModelListeners();
		}

		if (ma != null) {
			boolean doAdjust = false;
			if (minValueProperty != null) {
				ma.addModelUpdateListener(minValueProperty, this);
				if (minValueScheme == MODEL_PROPERTY) {
					setMinValue(((Number) minValueProperty.getValue()).doubleValue());
					doAdjust = true;
				}
			}
			if (maxValueProperty != null) {
				ma.addModelUpdateListener(maxValueProperty, this);
				if (maxValueScheme == MODEL_PROPERTY) {
					setMaxValue(((Number) maxValueProperty.getValue()).doubleValue());
					doAdjust = true;
				}
			}
			if (minorUnitProperty != null) {
				ma.addModelUpdateListener(minorUnitProperty, this);
				if (minorUnitScheme == MODEL_PROPERTY) {
					setMinorUnit(((Number) minorUnitProperty.getValue()).doubleValue());
					calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
					doAdjust = true;
				}
			}
			if (majorUnitProperty != null) {
				ma.addModelUpdateListener(majorUnitProperty, this);
				if (majorUnitScheme == MODEL_PROPERTY) {
					setMajorUnit(((Number) majorUnitProperty.getValue()).doubleValue());
					calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
					doAdjust = true;
				}
			}
			if (doAdjust) {
				adjustParentSize();
			}
		}
		this.ma = ma;

	}

	/**
	 * Set the color of the axis numbers and scale.
	 *
	 * @param col the Color for the axis.
	 */
	public void setNumberColor(Color col) {
		numberColor = col;
		numberColorCode = col.getRGB();
		adjustParentSize();
	}

	public void setNumberFormatter(NumberFormatter numberFormatter) {
		// The formatter receives the current model access. getMaxLabelWidth and label generation
		// dereference it, so it must not be null while the axis is sized or drawn.
		if (numberFormatter != null) {
			numberFormatter.setModelAccess(ma);
		}
		this.numberFormatter = numberFormatter;
		adjustParentSize();
	}

	/**
	 * Set x-origin of basic axis on display.
	 *
	 * @param xpos x position
	 */
	public void setOx(int xpos) {
		ox = xpos;
		adjustArrow();
	}

	/**
	 * Set y-origin of basic axis on display.
	 *
	 * @param ypos y position
	 */
	public void setOy(int ypos) {
		oy = ypos;
		adjustArrow();
	}

	/**
	 * Attach the parent to the Axis and set the font.
	 *
	 * @param c the parent Container for the Axis
	 */
	public void setParent(BeanSupport c) {
		parent = c;
		// Refreshes the font metrics from the new parent and records the font fields. The parent
		// must be a Component.
		setFont(font);
	}

	public void setRescaleWarning(boolean b) {
		warnRescale = b;
	}

	public void setRoundValues(boolean b) {
		// Reapplies min and then max so that rounding takes effect; each call may raise a rescale
		// warning.
		roundValues = b;
		setMinValue(minValue);
		setMaxValue(maxValue);
		adjustParentSize();
	}

	/**
	 * Sets the scale type used on this axis
	 *
	 * @param st  scale type used on this axis
	 */
	public void setScaleType(int st) {
		// Every type above SCALE_NORMAL is logarithmic and needs positive world bounds. The
		// rejection message needs a non-null parent. Axis coordinates and scaleFactor keep their
		// previous values until the next calculateScaleFactor call.
		if (st > SCALE_NORMAL && (minWorldCoord <= 0.0 || maxWorldCoord <= 0.0)) {
			st = SCALE_NORMAL;
			parent.showError("Cannot set log scale on axis.  Values are 0 or below");
		}
		scaleType = st;
		adjustParentSize();
	}

	/**
	 * Should an arrow be displayed at the end of the axis.
	 *
	 * @param b should the arrow be displayed
	 */
	public void setShowArrow(boolean b) {
		showArrow = b;
		adjustParentSize();
	}

	/**
	 * Set the show inverted property for this axis
	 */
	public void setShowInverted(boolean b) {
		showInverted = b;
		adjustParentSize();
	}

	/**
	 * Should scale details be displayed for this axis.
	 *
	 * @param b should the details be displayed
	 */
	public void setShowScale(boolean b) {
		showScale = b;
		adjustParentSize();
	}

	/**
	 * Should the axis be drawn using a thick line.
	 *
	 * @param b flag for thick axis
	 */
	public void setShowThickAxis(boolean b) {
		showThickAxis = b;
		adjustParentSize();
	}

	/**
	 * Should ticks be displayed for this axis.
	 *
	 * @param b should the ticks be displayed
	 */
	public void setShowTicks(boolean b) {
		showTicks = b;
		adjustParentSize();
	}

	/**
	 * Change the tick mark location for this axis
	 *
	 * @param tml the tick mark location
	 */
	public void setTickMarkLocation(int tml) {
		tickMarkLocation = tml;
		adjustParentSize();
	}

	/**
	 * Change user status of major tick interval value.
	 *
	 * @param umti the interval between major ticks in world coords
	 */
	public void setUserMajorTickInterval(double umti) {
		userMajorTickInterval = umti;
		// redraw with the new world coordinate values
		calculateScaleFactor();
		calculateTickValues(maxWorldCoord, minWorldCoord, lengthInPixels, minMinorTickGap);
	}

	/**
	 * Get the pixel coordinate from the world coordinate
	 *
	 * @param val the world coordinate value
	 * @return integer the pixel coord
	 */
	public int wcToPixel(double val) {
		int retval = 0;
		if (scaleType == SCALE_NORMAL) {
			retval = acToPixel(val);
		}
		else if (scaleType == SCALE_LOG10 || scaleType == SCALE_LOG10_POWERS) {
			// On log scales, axis coordinates are base 10 logarithms, so val must be positive:
			// zero gives negative infinity and a negative value gives NaN. Other types, including
			// SCALE_LOGE, return 0.
			double dtmp = Math.log(val) / Math.log(10.0);
			retval = acToPixel(dtmp);
		}
		return retval;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Transient items cleared upon serialization.
	}
}
