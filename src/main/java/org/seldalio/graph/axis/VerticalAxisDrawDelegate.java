/*
 * Draws and measures a vertical graph axis whose values rise up the screen from the origin ox/oy,
 * using the scale, tick range and font metrics state held by AxisDrawDelegate. acToPixel and
 * pixelToAc convert between axis values and y pixels. Tick drawing and label placement both go
 * through acToPixel, so scaleFactor, lengthInPixels and nfm must be set first.
 */
package org.seldalio.graph.axis;

import java.awt.Graphics;
import java.awt.Polygon;

import org.seldalio.beans.support.BeanSupport;

public class VerticalAxisDrawDelegate extends AxisDrawDelegate {

    public static final long serialVersionUID = 3346549252745930015L;

    public
    VerticalAxisDrawDelegate()
    {
	super();
    }

    public
    VerticalAxisDrawDelegate(int orientation, BeanSupport parent)
    {
	// Always builds a vertical delegate, whatever orientation is given.
	super(VERTICAL, parent);
    }

    public
    VerticalAxisDrawDelegate(BeanSupport parent)
    {
	super(VERTICAL, parent);
    }

    protected int
    acToPixel(double val)
    {
	int retval;
	// Screen y grows downward, so larger values sit higher. With oy 300, minAxisCoord 0,
	// scaleFactor 2 and lengthInPixels 200, the value 10 maps to 280, or to 120 when inverted,
	// measured down from the top end.
	if (!showInverted) {
	    retval = (int) (oy -
		(val - minAxisCoord) * scaleFactor);
	} else {
	    retval = (int) (oy - lengthInPixels +
		(val - minAxisCoord) * scaleFactor);
	}
	return retval;
    }

    public void
    adjustArrow()
    {
	// A triangle 12 pixels wide sits on the top end, with its tip arrowLength pixels above it.
	arrow = new Polygon();
	arrow.addPoint(ox + 6, oy - lengthInPixels);
	arrow.addPoint(ox - 6, oy - lengthInPixels);
	arrow.addPoint(ox, oy - lengthInPixels - arrowLength);
    }

    public void
    drawLine(Graphics g)
    {
	g.drawLine(ox, oy, ox, oy - lengthInPixels);
	if (isShowThickAxis()) {
	    g.drawLine(ox - 1, oy, ox - 1, oy - lengthInPixels);
	}
    }

    public void
    drawTicks(Graphics g)
    {
	/* Determine the number of major ticks, plus one
	 * (starting one interval below)
	 */
	int 	val;
	// Counts major ticks from minMajorTick to maxMajorTick, plus one when the next tick still fits
	// under maxAxisCoord. The loop starts one interval below, so i = 1 lands on minMajorTick.
	int numSteps = (int)((maxMajorTick - minMajorTick) / majorTickInterval);
	if (minMajorTick + (numSteps + 1) * majorTickInterval <= maxAxisCoord)
	    numSteps += 2;
	else
	    numSteps += 1;

	double start = minMajorTick - majorTickInterval;
	for ( int i = 1; i <= numSteps; i++ ) {
	    double ai = start + i * majorTickInterval;
	    int pos = acToPixel(ai);
	    // LEFT draws ticks to the left, RIGHT to the right, BOTH across.
	    switch (tickMarkLocation) {
	    case LEFT:
		g.drawLine(ox, pos, ox - majorTickLength, pos);
		break;
	    case RIGHT:
		g.drawLine(ox, pos, ox + majorTickLength, pos);
		break;
	    case BOTH:
		g.drawLine(ox - majorTickLength, pos,
			    ox + majorTickLength, pos);
		break;
	    }
	}

	// lower minor ticks
	for (double ai = minMajorTick; ai >= minAxisCoord; ai -= minorTickInterval) {
	    // Steps down from minMajorTick to minAxisCoord. Ticks at minMajorTick and maxMajorTick are
	    // drawn again by the loop between them.
	    val = acToPixel(ai);
	    switch (tickMarkLocation) {
	    case LEFT:
		g.drawLine(ox, val, ox - minorTickLength, val);
		break;
	    case RIGHT:
		g.drawLine(ox, val, ox + minorTickLength, val);
		break;
	    case BOTH:
		g.drawLine(ox - minorTickLength, val,
			    ox + minorTickLength, val);
		break;
	    }
	}

	// upper minor ticks
	for (double ai = maxMajorTick; ai <= maxAxisCoord; ai += minorTickInterval) {
	    val = acToPixel(ai);
	    switch (tickMarkLocation) {
	    case LEFT:
		g.drawLine(ox, val, ox - minorTickLength, val);
		break;
	    case RIGHT:
		g.drawLine(ox, val, ox + minorTickLength, val);
		break;
	    case BOTH:
		g.drawLine(ox - minorTickLength, val,
			    ox + minorTickLength, val);
		break;
	    }
	}

	// minor ticks between the major ticks
	for (double ai = minMajorTick; ai <= maxMajorTick; ai += minorTickInterval) {
	    val = acToPixel(ai);
	    switch (tickMarkLocation) {
	    case LEFT:
		g.drawLine(ox, val, ox - minorTickLength, val);
		break;
	    case RIGHT:
		g.drawLine(ox, val, ox + minorTickLength, val);
		break;
	    case BOTH:
		g.drawLine(ox - minorTickLength, val,
			    ox + minorTickLength, val);
		break;
	    }
	}
    }

    public int
    getExtraLengthRequired(int o)
    {
	int	retval = 0;
	if (nfm == null)
	    return 0;
	/* No check to see if the axis numbers are too long.
	 */
	retval = ((nfm.getLeading() + nfm.getMaxAscent()) / 2);
	return retval;
    }

    public int
    getMaxWidthRequired()
    {
	int	retval = 0;
	if (nfm == null)
	    return 0;
	if (nfm != null) {
	    // The longest tick plus the widest label, counted in widths of '0'.
	    retval = getMaxTickLength() + maxLabelLength * nfm.charWidth('0');
	} else {
	    retval = getMaxTickLength();
	}
	return retval;
    }

    public boolean
    onLine(int mx, int my)
    {
	int tol = 3;
	// Strict 3-pixel tolerance: the point must lie within 2 pixels of ox and of the span from the
	// top end down to oy.
	return my > (oy - lengthInPixels - tol) &&
	    my < (oy + tol) &&
	    Math.abs(mx - ox) < tol;
    }

    protected double
    pixelToAc(double val)
    {
	double	retval;
	if (!showInverted) {
	    // Inverse of acToPixel: with the numbers above, pixel 280 gives 10, and inverted, pixel
	    // 120 gives 10.
	    retval = minAxisCoord -
		(val - oy) / scaleFactor;
	} else {
	    retval = minAxisCoord -
		(oy - lengthInPixels - val) / scaleFactor;
	}
	return retval;
    }

    protected void
    positionMajorTickLabels()
    {
	int xstart = 0;
	int ypos = 0;
	// RIGHT puts labels left-aligned to the right of the axis; otherwise they are right-aligned,
	// ending at xstart.
	if (axisNumberLocation == RIGHT) {
	    xstart = ox + getSmallGap();

	    /*
	     * Only leave room for the ticks when they are
	     * drawn on this side of the line.
	     */
	    if (tickMarkLocation == RIGHT ||
		tickMarkLocation == BOTH) {
		xstart += getMaxTickLength();
	    }
	} else {
	    xstart = ox - getSmallGap();
	    if (tickMarkLocation == LEFT ||
		tickMarkLocation == BOTH) {
		xstart -= getMaxTickLength();
	    }
	}
	for (int i = 0; i < tickLabel.length; i++) {
	    // Moves the baseline down half a text line, so each label is centered vertically on its
	    // tick.
	    ypos = acToPixel(tickValue[i]) +
		(nfm.getLeading() + nfm.getMaxAscent()) / 2;
	    // Only LEFT right-aligns labels so that they end at xstart; any other location starts them
	    // at xstart.
	    if (axisNumberLocation == LEFT) {
		tickLabelPos[i][0] = xstart -
		    nfm.stringWidth(tickLabel[i]);
	    } else {
		tickLabelPos[i][0] = xstart;
	    }
	    tickLabelPos[i][1] = ypos;
	}

	if (multiplierLabel != null) {
	    // The multiplier label is centered over the axis, 5 pixels above the arrow tip, and raised
	    // by half the descent.
	    multiplierLabelPosX = ox -
		nfm.stringWidth(multiplierLabel) / 2;
	    multiplierLabelPosY = oy - lengthInPixels -
		arrowLength - 5 - nfm.getMaxDescent() / 2;
	}
    }
}
