package org.seldalio.beans.shapes;

/**
 * Arrow class for creating a whiteboard arrow.
 * Uses the same underlying implementation as the polyline class
 * but the editing behaviour is more restrictive (just the start
 * and end points of the line can be adjusted). Straight arrows
 * only - no gros curves.
 */
public class WbArrow extends WbLine implements WhiteboardInterface {

	/** serialVersionUID */
	static final long serialVersionUID = -6818788556249057070L;

	public WbArrow() {
		userHelp = "";
		editHelp = "";
		resizable = false;
		setSize(0,0);
		// By default only the end point gets a tip, and the two-point limit from WbLine keeps the
		// arrow a single segment.
		startArrow = false;
		endArrow = true;		
	}

	/**
	 * Method to clean up the Beanframe prior to deleting it.
	 */
	public void finalizeSeldalio() {
	}

}
