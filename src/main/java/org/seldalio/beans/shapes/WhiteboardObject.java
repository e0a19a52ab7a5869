package org.seldalio.beans.shapes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Vector;

import org.seldalio.beans.support.BeanSupport;

/**
 * Base class for shapes drawn on the whiteboard. This class
 * draws a series of connected lines through its points.
 * WbPolyline and its subclasses extend it to draw the other primitives.
 */
public class WhiteboardObject extends BeanSupport implements WhiteboardInterface {

	/** serialVersionUID */
	static final long serialVersionUID = -4394019389616946708L;

	protected int lineWidth = 1;
	protected Color fillColor = Color.white;
	protected Color controlPointColor = Color.red;
	protected boolean transparent = false;
	protected boolean fillBorder = false;
	/**
	 * Points are stored relative to the bean's top-left corner. minX to maxY cache their extent
	 * and are refreshed only by shiftPoints.
	 */
	protected Vector points = new Vector(1,1);
	protected int minX,maxX,minY,maxY;
	/**
	 * This is the rubber-band point, in the same bean-relative coordinates. shiftPoints moves it
	 * along with the points.
	 */
	protected int currentX = 0;
	protected int currentY = 0;
	protected boolean pointsDefined = false;
	protected boolean pointsLimited = false;
	protected int maxPoints = 0;
	protected boolean showControlPoints = false;
	protected boolean draggingControlPoint = false;
	protected int dragPointIndex = 0;
	protected int controlPointRadius = 5;
	protected int selectedPoint = 0;

	public WhiteboardObject() {
		userHelp = "";
		editHelp = "";
		resizable = false;
		setSize(0,0);
		String[] normaltmp = {"points", "pointsLimited", "fillColor",
							  "maxPoints", "transparent", "pointsDefined","transparent","fillBorder",
							  "foreground","background"};
		normalSaveNames = normaltmp;
	}

	/**
	 * Adds a fixed segment to the list of points defining the whiteboard object.
	 */
	public void addLastPoint(int xcoord, int ycoord) {
		addPoint(xcoord,ycoord);
		pointsDefined = true;
	}

	/**
	 * Add the supplied point as a control point for the shape this bean is drawing.
	 * 
	 * @param xcoord The scaled x coordinate (i.e the number of pixels from the beans left edge) of the added point.
	 * @param ycoord The scaled y coordinate (i.e the number of pixels from the beans top edge) of the added point.
	 */
	public void addPoint(int xcoord, int ycoord) {
		Point lastpoint;
		int npts = points.size();

		// Dont define any points if they have been defined
		if (!pointsDefined) {

			// Add in the first point - this sets the bounds for the beans
			if (points.size() == 0) {
				// Initialize the bounds
				setBounds(xcoord,ycoord,10,10); // Tiny initial size which will be reset
				// The first point places the bean at the click, so that point is (0,0) and the
				// extents start at zero. With adj 6, a first click at (100,50) ends with the bean
				// at (94,44), the point at (6,6) and bounds of 12x12.
				maxY = 0;
				minY = 0;
				maxX = 0;
				minX = 0;
			}

			// Incoming coordinates are in the parent's space; subtracting the location makes them
			// bean-relative.
			currentX = xcoord - getLocation().x;
			currentY = ycoord - getLocation().y;

			// Always add the first point
			if (points.size() == 0) {
				Point newpoint = new Point(currentX,currentY);
				points.add(newpoint);
			}
			else {
				lastpoint = (Point)points.elementAt(npts - 1);
				// Add only if this point has changed
				if (lastpoint.x != currentX || lastpoint.y != currentY) {
					// Skipping a repeat of the last point avoids zero-length segments, which would
					// leave an arrow with no direction.
					Point newpoint = new Point(currentX,currentY);
					points.add(newpoint);
				}
			}
			if (pointsLimited) {
				// Reaching maxPoints freezes the shape. With maxPoints 0 this never happens,
				// because at least one point exists by now.
				if (points.size() == maxPoints) {
					pointsDefined = true;
				}
			}
		}
		// The bounds are refitted even when no point was added.
		fixBounds();
	}

	/**
	 * Draw the control points; does nothing in this class.
	 */
	public void drawPoints(Graphics g) {
	}

	/**
	 * Method to clean up the Beanframe prior to deleting it.
	 */
	public void finalizeSeldalio() {
	}

	/**
	 * Ensure that the whiteboard object bounds are correct.
	 * This is called to guarantee that the bounds rectangle is the
	 * smallest which can completely contain the whiteboard object.
	 */
	protected void fixBounds() {
		int moveX = 0;
		int moveY = 0;
		Rectangle r = getBounds();
		// adj takes into account that a control point or line might go beyond
		// the last point on the polyline
		int adj = controlPointRadius + lineWidth;
		// The margin here is controlPointRadius + lineWidth, 6 by default.
		moveX = Math.min(minX,currentX) - adj;
		moveY = Math.min(minY,currentY) - adj;
		r.x += moveX;
		r.y += moveY;
		shiftPoints(-moveX,-moveY);
		// Point at points and current are ok because it is possible that
		// these may be the largest
		r.width = Math.max(maxX,currentX) + adj;
		r.height = Math.max(maxY,currentY) + adj;
		setBounds(r.x,r.y,r.width,r.height);
	}

	/**
	 * Get the color for drawing the control points on the shape interface.
	 * 
	 * @return controlPointColor color for drawing control points on interface
	 */
	public Color getControlPointColor() {
		return controlPointColor;
	}

	/**
	index of point in points structure - returns -1 if mouse is not near any control point
	*/
	public int getControlPointIndex(int xcoord, int ycoord) {
		int mx = xcoord - getLocation().x;
		int my = ycoord - getLocation().y;
		// Squared distances avoid a square root. The test is strict, so a point exactly
		// controlPointRadius away is a miss, and the lowest index wins where points overlap.
		int rr = controlPointRadius*controlPointRadius;
		for (int i = 0; i < points.size();i++) {
			int px = ((Point)points.elementAt(i)).x;
			int py = ((Point)points.elementAt(i)).y;
			if ((px-mx)*(px-mx)+(py-my)*(py-my) < rr) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Get the fill color used to fill the shape region.
	 * 
	 * @return fillColor color used to fill the shape
	 */
	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * Implement WhiteboardInterface method 'getLineWidth()'.
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	/**
	 * Get the maximum number of points/parameters to define the shape.
	 * If this number of points are already defined then it will not be possible
	 * to add more.
	 * Individual shapes will have different maxPoint values after they are initialized.
	 */
	public int getMaxPoints() {
		return maxPoints;
	}

	/**
	 * Get the points defining this whiteboard object.
	 * 
	 * @return points - a Vector holding points defining this object
	 */
	public Vector getPoints() {
		// This returns the stored Vector itself. Editing it skips the extent and bounds refresh
		// that updatePoints performs.
		return points;
	}

	/**
	 * Check if mouse press has grabbed a control point then initiate a drag operation.
	 * This method identifies the first control point close
	 * to the press location and sets the object to drag mode
	 * if it is within the controlPointRadius.
	 */
	public void initialiseControlDrag(int xcoord, int ycoord) {
		int mx = xcoord - getLocation().x;
		int my = ycoord - getLocation().y;
		int rr = controlPointRadius*controlPointRadius;
		// Cleared first so that a press away from every point leaves no drag active;
		// dragPointIndex keeps its old value in that case.
		draggingControlPoint = false;
		for (int i = 0; i < points.size();i++) {
			int px = ((Point)points.elementAt(i)).x;
			int py = ((Point)points.elementAt(i)).y;
			if ((px-mx)*(px-mx)+(py-my)*(py-my) < rr) {
				draggingControlPoint = true;
				dragPointIndex = i;
				break;
			}
		}
	}

	/**
	 * Return the state of the fillBorder property - true if
	 * fillBorder is set otherwise return false.
	 */
	public boolean isFillBorder() {
		return fillBorder;
	}

	/**
	 * Returns true if no more points can be added to the whiteboard object.
	 */
	public boolean isPointsDefined() {
		return pointsDefined;
	}

	/**
	 * Returns true if only the defined maximum number of points can be added to this whiteboard object.
	 */
	public boolean isPointsLimited() {
		return pointsLimited;
	}

	/**
	 * Returns true if the bean is set to show control points around the drawn shape.
	 */
	public boolean isShowControlPoints() {
		return showControlPoints;
	}

	/**
	 * Returns true if the shape is drawn as a 'hollow' area.
	 */
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Move the control point the current drag point.
	 */
	public void moveControlPoint(int xcoord, int ycoord) {
		moveControlPoint(dragPointIndex,xcoord,ycoord);
	}

	/**
	 * Move the identified control point to the requested coordinates.
	 */
	public void moveControlPoint(int controlIndex,int xcoord, int ycoord) {
		Point pt = new Point();
		pt.x = xcoord - getLocation().x;
		pt.y = ycoord - getLocation().y;
		points.setElementAt(pt,controlIndex);
		currentX = pt.x;
		currentY = pt.y;
		// shiftPoints(0,0) moves nothing but recomputes the extents with the moved point before
		// fixBounds reads them.
		shiftPoints(0,0);
		fixBounds();
	}

	/**
	 * Implements a multiple mouse click on the whiteboard canvas which will usually
	 * end input to a shape which accepts an arbitrary number of points.
	 *
	 * @param  xcoord The scaled x coordinate (i.e the number of pixels from the beans left edge).
	 * @param  ycoord The scaled y coordinate (i.e the number of pixels from the beans top edge).
	 */
	public void multipleClick(int xcoord, int ycoord) {
		addLastPoint(xcoord,ycoord);
	}

	/**
	 * Returns the number of points that are used to draw shape.
	 */
	public int numberOfControlPoints() {
		if (points == null)
			return 0;
		return points.size();
	}

	/**
	 * Paint the whiteboard obect.
	 */
	public void paint(Graphics g) {
		g.setPaintMode();
		if (!transparent) {
			// Have to fill in the part of the bean in the background color
			g.setColor(getBackground());
			// Unless transparent, the whole bean is cleared to the background before the lines are
			// drawn.
			g.fillRect(0,0,width,height);
		}
		if (points.size() > 0) {
			g.setColor(getForeground());
			int lastX = ((Point)points.elementAt(0)).x;
			int lastY = ((Point)points.elementAt(0)).y;
			for (int i = 1; i < points.size(); i++) {
				int nextX = ((Point)points.elementAt(i)).x;
				int nextY = ((Point)points.elementAt(i)).y;
				g.drawLine(lastX,lastY,nextX,nextY);
				lastX = nextX;
				lastY = nextY;
			}
		}
		if (showControlPoints) {
			drawPoints(g);
		}
	}

	/**
	 * Ends a control point drag when the mouse is released in design mode,
	 * then passes the event on.
	 */
	public void processMouseEvent(MouseEvent e) {
		// Only a release at design time, on an editable and enabled bean, ends a drag. Every event
		// is still passed on.
		if (editable && Beans.isDesignTime() && isEnabled()) {
			switch (e.getID()) {
				case (MouseEvent.MOUSE_RELEASED):
					terminateControlDrag(e);
					break;
				default:
					break;
			}
		}
		super.processMouseEvent(e);
	}

	/**
	 * Passes mouse motion events on to the superclass.
	 */
	public void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
	}

	/**
	 * Set the control point color property.
	 * This is the color used to draw the control points.
	 *
	 * @param c - The color for the control points of this bean.
	 */
	public void setControlPointColor(Color c) {
		controlPointColor = c;
		repaint();
	}

	/**
	 * Update the current (rubber band) point.
	 */
	public void setCurrentPoint(int xcoord, int ycoord) {
		// Ignored before the first point, because addPoint sets the initial bounds and extents.
		if (points.size() > 0) {
			currentX = xcoord - getLocation().x;
			currentY = ycoord - getLocation().y;
			fixBounds();
		}
	}

	/**
	 * Set the bean to draw the border as a solid or hollow area.
	 * 
	 * @param b if set the border is filled with the fillColor
	 */
	public void setFillBorder(boolean b) {
		fillBorder = b;
		repaint();
	}

	/**
	 * Sets the fill color for border area.
	 * Note that this color is only used if the shape is set to fillBorder and transparent is not set.
	 *
	 * @param c - The new color inside the shape.
	 */
	public void setFillColor(Color c) {
		fillColor = c;
		repaint();
	}

	/**
	 * Set the line width used when drawing the outline of the shape.
	 * 
	 * @param l the width of the line in screen pixels
	 */
	public void setLineWidth(int l) {
		lineWidth = l;
		repaint();
	}

	/**
	 * Limit the number of points which can be used to define the shape
	 * to the supplied number.
	 * 
	 * @param m the max number of points used to define the shape outline
	 */
	public void setMaxPoints(int m) {
		maxPoints = m;
		repaint();
	}

	/**
	 * Set the defining points for this whiteboard object.
	 * 
	 * @param p the points to be used to define the outline shape
	 */
	public void setPoints(Vector p) {
		points = p;
		// Set the current point to be the last point
		if (points.size() > 0) {
			// The last point becomes the rubber-band point; an empty list resets it to (0,0).
			Point pt = (Point)points.lastElement();
			currentX = pt.x;
			currentY = pt.y;
		}
		else {
			currentX = 0;
			currentY = 0;
		}
		// The extents are recomputed but the bounds are not; updatePoints follows this with
		// fixBounds.
		shiftPoints(0,0);
	}

	/**
	 * Set the bean to indicate that the points defining the shape are fixed.
	 * 
	 * @param pd a boolean indentifying if the shape is fully defined
	 */
	public void setPointsDefined(boolean pd) {
		// Unlike the other setters, this does not repaint.
		pointsDefined = pd;
	}

	/**
	 * Set the whiteboard object to restricts the number of points to the maximum number
	 * allowed by the bean.
	 * 
	 * @param p a boolean used to set if shape has fixed number of points
	 */
	public void setPointsLimited(boolean p) {
		pointsLimited = p;
		repaint();
	}

	/**
	 * Show the control points.
	 * These control points show the points that allow the shape to be edited.
	 *
	 * @param s - Show the control points if true.
	 */
	public void setShowControlPoints(boolean s) {
		showControlPoints = s;
		repaint();
	}
	
	/**
	 * Set the shape to be transparent - (the fillColor will not be displayed)
	 * 
	 * @param b true if the shape should be transparent
	 */
	public void setTransparent(boolean b) {
		transparent = b;
		repaint();
	}

	/**
	 * Adjust the points by the supplied amount.
	 * 
	 * @param dx amount to shift points by in x-direction (in pixels)
	 * @param dy amount to shift points by in y-direction (in pixels)
	 */
	protected void shiftPoints(int dx,int dy) {
		int nextX,nextY;

		if (points.size() > 0) {
			// The extents are seeded from the first shifted point, so values from before the shift
			// never survive.
			minX = maxX = ((Point)points.elementAt(0)).x + dx;
			minY = maxY = ((Point)points.elementAt(0)).y + dy;
			for (int i = 0; i < points.size(); i++) {
				nextX = ((Point)points.elementAt(i)).x;
				nextY = ((Point)points.elementAt(i)).y;
				nextX += dx;
				nextY += dy;
				((Point)points.elementAt(i)).x = nextX;
				((Point)points.elementAt(i)).y = nextY;
				minX = (minX < nextX) ? minX : nextX;
				maxX = (maxX > nextX) ? maxX : nextX;
				minY = (minY < nextY) ? minY : nextY;
				maxY = (maxY > nextY) ? maxY : nextY;
			}
			currentX += dx;
			currentY += dy;
		}
	}

	/**
	 * Terminate control drag on release event.
	 */
	protected void terminateControlDrag(MouseEvent e) {
		draggingControlPoint = false;
	}

	/**
	 * Offset required to ensure that whiteboard object is drawn correctly
	 * within its bounds.
	 * 
	 * @return Point location which should be considered the object top-left corner
	 */
	public Point topLeftAlignmentOffset() {
		// Whiteboard objects are scaled to touch top left of bounds
		return new Point(minX,minY);
	}

	/**
	 * Replaces the current points with the set of supplied points.
	 * This method is typically used to implement a magnetic snap
	 * to grid scheme for drawing primitives.
	 * 
	 * @param p the Vector of points to be used to define the shape.
	 */
	public void updatePoints(Vector p) {
		setPoints(p);
		fixBounds(); // recompute the bounds for the new points
	}
}
