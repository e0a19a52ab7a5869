/*
 * Draws and measures a horizontal graph axis: it maps axis values to x pixels and back, draws the
 * line, arrowhead and ticks, reports the room the axis needs, and places the tick and multiplier
 * labels. All of it works on state held by AxisDrawDelegate, such as the origin ox/oy,
 * lengthInPixels, scaleFactor, the tick range fields and the number font metrics nfm, so these
 * must be set before drawing. Tick drawing and label placement both go through acToPixel.
 */
package org.seldalio.graph.axis;

import java.awt.Graphics;
import java.awt.Polygon;

import org.seldalio.beans.support.BeanSupport;

public class HorizontalAxisDrawDelegate extends AxisDrawDelegate {
    
    public static final long serialVersionUID = -2274913569223942472L;

    public
    HorizontalAxisDrawDelegate()
    {
	super();
    }

    public
    HorizontalAxisDrawDelegate(int orientation, BeanSupport parent)
    {
	// Always builds a horizontal delegate; the orientation argument is not passed on.
	super(HORIZONTAL, parent);
    }

    public
    HorizontalAxisDrawDelegate(BeanSupport parent)
    {
	super(HORIZONTAL, parent);
    }

    protected int
    acToPixel(double val)
    {
	int retval;
	// Values grow rightward from ox, or leftward from the far end when inverted. With ox 50,
	// minAxisCoord 0, scaleFactor 2 and lengthInPixels 200, the value 10 maps to 70, or to 230
	// when inverted; the cast truncates.
	if (!showInverted) {
	    retval = (int) (ox +
		  (val - minAxisCoord) * scaleFactor);
	} else {
	    retval = (int) (ox + lengthInPixels -
		  (val - minAxisCoord) * scaleFactor);
	}
	return retval;
    }

    public void
    adjustArrow()
    {
	// A triangle 12 pixels tall stands on the axis end, with its tip arrowLength pixels to the
	// right.
	arrow = new Polygon();
	arrow.addPoint(ox + lengthInPixels, oy + 6);
	arrow.addPoint(ox + lengthInPixels, oy - 6);
	arrow.addPoint(ox + lengthInPixels + arrowLength, oy);
    }

    public void
    drawLine(Graphics g)
    {
	g.drawLine(ox, oy, ox + lengthInPixels, oy);
	if (isShowThickAxis()) {
	    g.drawLine(ox, oy + 1, ox + lengthInPixels, oy + 1);
	}
    }

    public void
    drawTicks(Graphics g)
    {
	/* Determine the number of major ticks, plus one
	 * (starting one interval to the left)
	 */
	int 	val;
	// Counts ticks from minMajorTick to maxMajorTick, plus one more when the next tick still fits
	// within maxAxisCoord. With min 0, max 10, interval 2 and maxAxisCoord 12, numSteps goes from
	// 5 to 7, so the loop draws ticks at 0 through 12.
	int 	numSteps = (int)((maxMajorTick - minMajorTick) / majorTickInterval);
	if (minMajorTick + (numSteps + 1) * majorTickInterval <= maxAxisCoord)
	    numSteps += 2;
	else
	    numSteps += 1;
	double 	start = minMajorTick - majorTickInterval;
	for ( int i = 1; i <= numSteps; i++ ) {
	    double ai = start + i * majorTickInterval;
	    int pos = acToPixel(ai);
	    // ABOVE draws ticks toward smaller y, BELOW toward larger y, BOTH across the line; other
	    // values draw nothing.
	    switch (tickMarkLocation) {
	    case ABOVE:
		g.drawLine(pos, oy, pos, oy - majorTickLength);
		break;
	    case BELOW:
		g.drawLine(pos, oy, pos, oy + majorTickLength);
		break;
	    case BOTH:
		g.drawLine(pos, oy + majorTickLength,
			    pos, oy - majorTickLength);
		break;
	    }
	}

	// left minor ticks
	for (double ai = minMajorTick; ai >= minAxisCoord; ai -= minorTickInterval) {
	    // Steps down from minMajorTick until it passes minAxisCoord; the tick at minMajorTick is
	    // drawn again by the last loop.
	    val = acToPixel(ai);
	    switch (tickMarkLocation) {
	    case ABOVE:
		g.drawLine(val, oy, val, oy - minorTickLength);
		break;
	    case BELOW:
		g.drawLine(val, oy, val, oy + minorTickLength);
		break;
	    case BOTH:
		g.drawLine(val, oy + minorTickLength,
			    val, oy - minorTickLength);
		break;
	    }
	}

	// right minor ticks
	for (double ai = maxMajorTick; ai <= maxAxisCoord; ai += minorTickInterval) {
	    val = acToPixel(ai);
	    switch (tickMarkLocation) {
	    case ABOVE:
		g.drawLine(val, oy, val, oy - minorTickLength);
		break;
	    case BELOW:
		g.drawLine(val, oy, val, oy + minorTickLength);
		break;
	    case BOTH:
		g.drawLine(val, oy + minorTickLength,
			    val, oy - minorTickLength);
		break;
	    }
	}

	// minor ticks between the major ticks
	for (double ai = minMajorTick; ai <= maxMajorTick; ai += minorTickInterval) {
	    val = acToPixel(ai);
	    switch (tickMarkLocation) {
	    case ABOVE:
		g.drawLine(val, oy, val, oy - minorTickLength);
		break;
	    case BELOW:
		g.drawLine(val, oy, val, oy + minorTickLength);
		break;
	    case BOTH:
		g.drawLine(val, oy + minorTickLength,
			    val, oy - minorTickLength);
		break;
	    }
	}
    }

    /*
     * Extra length needed past the axis end to fit half
     * of the widest axis number.
     */
    public int
    getExtraLengthRequired(int o)
    {
	int	retval = 0;
	if (nfm == null)
	    return 0;
	// Integer halving: a maxLabelLength of 5 gives 2 widths of '0'.
	retval = (maxLabelLength / 2) * nfm.charWidth('0');
	return retval;
    }

    /*
     * Space needed beside the axis for the ticks and numbers.
     */
    public int
    getMaxWidthRequired()
    {
	int	retval = 0;
	if (nfm == null)
	    return 0;
	if (nfm != null) {
	    retval = majorTickLength + nfm.getLeading() + nfm.getMaxAscent();
	} else {
	    retval = majorTickLength;
	}
	return retval;
    }

    public boolean
    onLine(int mx, int my)
    {
	int tol = 3;
	// Strict 3-pixel tolerance, so the point must lie within 2 pixels of the line's y and of its
	// span.
	return (mx > (ox - tol)) &&
	    (mx < (ox + lengthInPixels + tol)) &&
	    (Math.abs(my - oy) < tol);
    }

    protected double
    pixelToAc(double val)
    {
	double	retval;
	if (!showInverted) {
	    // Inverse of acToPixel without truncation: with the numbers above, pixel 70 gives 10, and
	    // inverted, pixel 230 gives 10.
	    retval = minAxisCoord + (val - ox) / scaleFactor;
	} else {
	    retval = minAxisCoord +
		(ox + lengthInPixels - val) / scaleFactor;
	}
	return retval;
    }

    protected void
    positionMajorTickLabels()
    {
	int ypos = 0;
	// BELOW puts labels below the line, with the baseline one line height down.
	if (axisNumberLocation == BELOW) {
	    ypos = oy + nfm.getLeading() + nfm.getMaxAscent();
	    /*
	     * Only leave room for the ticks when they are
	     * drawn on this side of the line.
	     */
	    if (tickMarkLocation == BELOW ||
		tickMarkLocation == BOTH) {
		ypos += majorTickLength;
	    }
	} else {
	    // Above the line, the baseline sits half the descent above oy.
	    ypos = oy - nfm.getMaxDescent() / 2;
	    if (tickMarkLocation == ABOVE ||
		tickMarkLocation == BOTH) {
		ypos -= majorTickLength;
	    }
	}
	// Centers each label on its tick, reading tickLabel, tickValue and tickLabelPos as parallel
	// arrays; nfm must not be null here.
	for (int i = 0; i < tickLabel.length; i++) {
	    tickLabelPos[i][0] = acToPixel(tickValue[i]) -
		nfm.stringWidth(tickLabel[i]) / 2;
	    tickLabelPos[i][1] = ypos;
	}

	if (multiplierLabel != null) {
	    // The multiplier label starts 5 pixels past the arrow tip.
	    multiplierLabelPosX = ox + lengthInPixels +
		arrowLength + 5;
	    multiplierLabelPosY = oy + nfm.getMaxDescent() / 2;
	}
    }
}
