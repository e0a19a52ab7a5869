package org.seldalio.beans.shapes;

import java.awt.Color;

/**
 * Whiteboard interface - used to unify whiteboard properties.
 */
public interface WhiteboardInterface {

	/**
	 * Get the background color for the shape.
	 * 
	 * @return the current background color
	 */
	public Color getBackground();
	
	/**
	 * Set the line width used to outline a shape.
	 * 
	 * @param l the line width for outlining a shape
	 */
	public void setLineWidth(int l);

	/**
	 * Get the fill color used to fill a shape.
	 * 
	 * @return fillColor the fill color used in a shape
	 */
	public Color getFillColor();
	
	/**
	 * Set the background color for the shape.
	 * 
	 * @param c new background color
	 */
	public void setBackground(Color c);

	/**
	 * Set the fill color for the shape.
	 * 
	 * @param c new fill color
	 */
	public void setFillColor(Color c);
	
	/**
	 * Set boolean property to indicate if shape should be filled in.
	 * 
	 * @param b true if the shape should be filled in
	 */
	public void setFillBorder(boolean b);	

	/**
	 * Get the current foreground color for the shape.
	 * 
	 * @return the current foreground color
	 */
	public Color getForeground();
	
	/**
	 * Set the Color to be used to draw the shape.
	 * 
	 * @param c new foreground color
	 */
	public void setForeground(Color c);
	
	/**
	 * Get the current line width.
	 * 
	 * @return the line width being used to outline a shape
	 */
	public int getLineWidth();

	/**
	 * Check if shape is to be filled.
	 * 
	 * @return fillBorder true if shape should be filled in
	 */
	public boolean isFillBorder();	

}
