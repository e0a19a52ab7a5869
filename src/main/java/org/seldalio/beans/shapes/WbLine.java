package org.seldalio.beans.shapes;

/**
 * Line class for drawing a straight line between two points on the whiteboard.
 * Uses the same underlying implementation as the polyline class
 * but the editing behaviour is more restrictive (just the start
 * and end points of the line can be adjusted). Straight lines
 * only - no gros curves.
 */
public class WbLine extends WbPolyline implements WhiteboardInterface {

	/** serialVersionUID  */
	static final long serialVersionUID = -8194036521156540161L;

	public WbLine() {
		userHelp = "";
		editHelp = "";
		resizable = false;
		setSize(0,0);
		// addPoint skips a repeat of the last point, so clicking the same spot twice does not
		// finish the line; it takes two distinct points.
		pointsLimited = true; // Draw a line has just two endpoints
		maxPoints = 2; // The shape is defined once the second point is added
	}

	/**
	 * Method to clean up the Beanframe prior to deleting it.
	 */
	public void finalizeSeldalio() {
	}

}
