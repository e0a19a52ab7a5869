package org.seldalio.beans.shapes;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Polyline class to draw a series of connected lines on the whiteboard.
 */
public class WbPolyline extends WhiteboardObject implements WhiteboardInterface {

	/** serialVersionUID */
	static final long serialVersionUID = 8677475485626111363L;

	protected boolean startArrow = false;
	protected boolean endArrow = false;
	protected int startArrowType = 0;
	protected int endArrowType = 0;
	protected int arrowSize = 10;

	// Optionally join the end points with a straight line
	protected boolean joinEndPoints = false;

	public WbPolyline() {
		userHelp = "";
		editHelp = "";
		resizable = false;
		setSize(0,0);
		// setFillBorder in this class ignores its argument and stores false, so a polyline starts
		// unfilled.
		setFillBorder(false);
		String[] normaltmp = {"joinEndPoints","startArrow", "endArrow", "arrowSize",
							  "points", "pointsLimited", "fillColor",
							  "maxPoints", "transparent", "pointsDefined",
							  "fillBorder","foreground","background"};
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
	 * Draw an arrow
	 * @param g -the java graphics object for drawing
	 * @param apex - the arrow tip as a point
	 * @param direction - a vector representing the direction and size of the arrow
	 * @param arrowlength - the length of the arrow stem in mouse coordinates
	 * @param type - the arrow type - not set up yet
	 */
	protected void drawArrow(Graphics g,Point apex, Point direction,int arrowlength, int type) {

		// A zero vector has length zero and would give an infinite scale, so a tip with no
		// direction is skipped.
		if ( !(direction.x == 0 && direction.y == 0) ) { // if arrow defined
			// Scale the direction to the arrow length
			double dirx = direction.x;
			double diry = direction.y;
			// Example: direction (30,40) with arrowlength 10 gives length 50, magscale 0.2 and L =
			// (-6,-8).
			double magscale = arrowlength/Math.sqrt(dirx*dirx + diry*diry);
			// L is the vector for the arrow stem
			double lx = -1.0*magscale*dirx;
			double ly = -1.0*magscale*diry;
			// X is L rotated by 90 degrees; the two edges of the arrow head
			// are offset by half of X on either side of the stem
			Point p1 = new Point();
			// Continuing the example, p1 = (10,5) and p2 = (2,11). Subtracting them from the apex
			// draws both barbs back toward the previous point. The int casts truncate toward zero.
			Point p2 = new Point();
			// p1 = -L + X*0.5
			p1.x = (int)(-lx + 0.5*-ly);
			p1.y = (int)(-ly + 0.5*lx);
			// p2 = -L - X*0.5
			p2.x = (int)(-lx + 0.5*ly);
			p2.y = (int)(-ly + 0.5*-lx);
			// Draw the arrow head
			g.drawLine(apex.x,apex.y,apex.x - p1.x,apex.y - p1.y);
			g.drawLine(apex.x,apex.y,apex.x - p2.x,apex.y - p2.y);
		}
	}

	/**
	 * Draw any arrowheads.
	 */
	protected void drawArrows(Graphics g) {
		int npts = points.size();
		if (npts > 0) {
			// Prepare to draw arrowheads
			if (startArrow) {
				// The start tip points away from the second point. With one point it aims at the
				// rubber-band position while undefined; with one defined point it is not drawn.
				Point apex = (Point)points.elementAt(0);
				if (npts > 1) {
					Point from = (Point)points.elementAt(1);
					Point direction = new Point(apex.x - from.x,apex.y - from.y);
					drawArrow(g,apex,direction,arrowSize,0);
				}
				else if (!pointsDefined) {
					Point direction = new Point(apex.x - currentX,apex.y - currentY);
					drawArrow(g,apex,direction,arrowSize,0);
				}

			}
			if (endArrow) {
				if (!pointsDefined) { // Place an arrow for the rubber band line
					// While points are still being added, the end tip sits on the mouse position
					// and is aimed from the last fixed point.
					Point apex = new Point(currentX,currentY);
					Point from = (Point)points.elementAt(npts - 1);
					Point direction = new Point(apex.x - from.x,apex.y - from.y);
					drawArrow(g,apex,direction,arrowSize,0);
				}
				else if (npts > 1) {
					Point apex = (Point)points.elementAt(npts - 1);
					Point from = (Point)points.elementAt(npts - 2);
					Point direction = new Point(apex.x - from.x,apex.y - from.y);
					drawArrow(g,apex,direction,arrowSize,0);
				}
			}
		}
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
		int adj = Math.max(arrowSize/2,controlPointRadius) + lineWidth;
		// adj is the margin kept around the points; the defaults give max(10/2, 5) + 1 = 6. The
		// bean moves by moveX and the points by -moveX, so nothing shifts on screen. For example,
		// minX 20 and currentX 30 give moveX 14, and minX becomes 6.
		moveX = Math.min(minX,currentX) - adj;
		moveY = Math.min(minY,currentY) - adj;
		r.x += moveX;
		r.y += moveY;
		shiftPoints(-moveX,-moveY);
		// Point at points and current are ok because it is possible that
		// these may be the largest
		r.width = Math.max(maxX,currentX) + adj;
		// shiftPoints has already refreshed maxX and maxY, but they leave out the current point,
		// hence the max. Adding adj keeps the same margin on the far side.
		r.height = Math.max(maxY,currentY) + adj;
		setBounds(r.x,r.y,r.width,r.height);
	}

	/**
	 * Return the arrow size measured in mouse pixels.
	 */
	public int getArrowSize() {
		return arrowSize;
	}

	/**
	 * Get the value of the property joinEndPoints.
	 * If set true then whenever the polyline is terminated
	 * with a call to multipleClick, a line will be drawn to
	 * join	the current end point to the beginning point.
	 * (Commonly called 'the closed property')
	 * 
	 * @return Value of joinEndPoints.
	 */
	public boolean getJoinEndPoints() {
		return joinEndPoints;
	}

	/**
	 * Return true if the end (tip) of the arrow is drawn.
	 */
	public boolean isEndArrow() {
		return endArrow;
	}
	
	/**
	 * Return true if the border region is filled otherwise return false.
	 */
	public boolean isFillBorder() {
		return fillBorder;
	}

	/**
	 * Returns true if the point lies inside the polygon formed by the points (even-odd rule).
	 *
	 * @param  x_pos the x coordinate of the point to test.
	 * @param  y_pos the y coordinate of the point to test.
	 */
	protected boolean isInPolygon(int x_pos,int y_pos) {
		double xx = x_pos;
		double yy = y_pos;
		int numPts = points.size();
		boolean c = false;
		// j trails i, so each pass tests edge (j,i), and the first pass covers the closing edge
		// from the last point to the first. The half-open y test counts a vertex on the ray once
		// and rejects horizontal edges, so the division never divides by zero. With no points the
		// result is false.
		for (int i = 0, j = numPts-1; i < numPts; j = i++) {
			double xxpi = ((Point)points.elementAt(i)).x;
			double yypi = ((Point)points.elementAt(i)).y;
			double xxpj = ((Point)points.elementAt(j)).x;
			double yypj = ((Point)points.elementAt(j)).y;
			if ((((yypi <= yy) && (yy < yypj)) || ((yypj <= yy) && (yy < yypi))) &&
					(xx < (xxpj - xxpi)*(yy - yypi)/(yypj - yypi) + xxpi))
				c = !c;
		}
		return c;
	}

	/**
	 * Tests if an mouse event is on one of the lines or near it.
	 *
	 * @param  x_pos the x coordinate of the point to test.
	 * @param  y_pos the y coordinate of the point to test.
	 */
	protected boolean isOnLine(int x_pos,int y_pos) {
		int numPts = points.size();
		for (int i = 0, j = numPts-1; i < numPts; j = i++) {
			int px = ((Point)points.elementAt(i)).x;
			int py = ((Point)points.elementAt(i)).y;
			int qx = ((Point)points.elementAt(j)).x;
			int qy = ((Point)points.elementAt(j)).y;
			// With more than two points, the i == 0 edge is the closing edge and is tested only
			// when joinEndPoints is set. With exactly two points it is the real segment.
			if (!(numPts > 2 && i == 0) || joinEndPoints) {
				if (isOnLine(px,py,qx,qy,x_pos,y_pos))
					return true;
				}
		}
		return false;
	}

	/**
	 * This just tests closeness.
	 */
	protected boolean isOnLine(int px,int py,int qx,int qy,int tx,int ty) {
		// The cross product equals the segment length times the distance from T to the line
		// through P and Q. The Manhattan length is 1 to 1.41 times the segment length, so T passes
		// when within about 1 to 1.4 pixels.
		if (Math.abs((qy - py)*(tx -px) - (ty - py)*(qx - px)) > Math.abs(qx - px) + Math.abs(qy - py))
			return false;
		return true;
	}

	/**
	 * Return true if the start (tip) of the arrow is drawn.
	 */
	public boolean isStartArrow() {
		return startArrow;
	}

	/**
	 * Test whether a point lies inside the Bean class outline to implement the mouse grappling property.
	 *
	 * @param  xcoord the x coordinate of the point to test.
	 * @param  ycoord the y coordinate of the point to test.
	 */
	public boolean isinside(int xcoord, int ycoord) {
		// Convert coordinates into beanframe-relative coordinates
		int locx=getLocation().x;
		int locy=getLocation().y;
		// If inside the polygon or on one of its lines then select the bean
		if (isInPolygon(xcoord - locx, ycoord - locy) || isOnLine(xcoord - locx, ycoord - locy))
			return true;
		return false;
  }

	/**
	 * Implements a multiple mouse click on the whiteboard canvas which will normally
	 * end input to a bean which accepts an arbitrary number of points.
	 *
	 * @param  xcoord The scaled x coordinate (i.e the number of pixels from the beans left edge).
	 * @param  ycoord The scaled y coordinate (i.e the number of pixels from the beans top edge).
	 */
	public void multipleClick(int xcoord, int ycoord) {
		addLastPoint(xcoord,ycoord);
	}

	/**
	 * Paint the whiteboard obect.
	 */
	public void paint(Graphics g) {
		g.setPaintMode();

		if (points.size() > 0) {
			Polygon poly = new Polygon();
			for (int i = 0; i < points.size(); i++) {
				Point nextpoint = (Point)points.elementAt(i);
				poly.addPoint(nextpoint.x,nextpoint.y);
			}

			//Draw filled polygon
			if (fillBorder && !transparent) {
				g.setColor(fillColor);
				g.fillPolygon(poly);
			}

			// Draw edges of polygon
			g.setColor(getForeground());
			int lastX = ((Point)points.elementAt(0)).x;
			int lastY = ((Point)points.elementAt(0)).y;
			for (int i = 1; i < points.size(); i++) {
				int nextX = ((Point)points.elementAt(i)).x;
				int nextY = ((Point)points.elementAt(i)).y;
				poly.addPoint(nextX,nextY);
				g.drawLine(lastX,lastY,nextX,nextY);
				lastX = nextX;
				lastY = nextY;
			}

			// In rubber band mode, draw a line between last point and rubber band current point
			if (!pointsDefined) {
				// Before the shape is defined, the last segment follows the mouse. Once it is
				// defined, only joinEndPoints adds a closing segment.
				g.drawLine(lastX,lastY,currentX,currentY);
			}
			else if (joinEndPoints) { // If defined draw a line joining start and end points
			   int ep = points.size() - 1;
				Point p1 = (Point)points.elementAt(0);
				Point p2 = (Point)points.elementAt(ep);
				g.drawLine(p1.x,p1.y,p2.x,p2.y);
			}

			// and We need to draw the arrowheads
			drawArrows(g);

			// Show the control points if requested
			if (showControlPoints) {
				drawPoints(g);
			}
		}
	}

	/**
	 * Sets the arrow tip size in mouse pixels.
	 */
	public void setArrowSize(int s) {
		arrowSize = s;
		// arrowSize feeds the margin in fixBounds, so the bounds are refitted before repainting.
		fixBounds();
		repaint();
	}

	/**
	 * Enables or removes an tip for the end point of the arrow.
	 */
	public void setEndArrow(boolean a) {
		endArrow = a;
		repaint();
	}

	/**
	 * Dummy method overrides this method from whiteboard (do not use it
	 * if you are editing polygons!) as polygons should never be filled in.
	 */
	public void setFillBorder(boolean b) {
		fillBorder = false;
		repaint();
	}

	/**
	 * Sets the joinEndPoints property.
	 * If set true then whenever the polyline is terminated
	 * with a call to multipleClick, a line will be drawn to
	 * join the current end point to the beginning point.
	 * (Commonly called 'the closed property')
	 * 
	 * @param join The new value of the joinEndPoints property.
	 */
	public void setJoinEndPoints(boolean join) {
		joinEndPoints = join;
		repaint();
	}

	/**
	 * Reverses the arrow to put tip at the end (as opposed to beginning) or removes it.
	 */
	public void setStartArrow(boolean a) {
		startArrow = a;
		repaint();
	}	
}
