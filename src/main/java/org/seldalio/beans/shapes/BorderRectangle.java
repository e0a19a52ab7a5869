package org.seldalio.beans.shapes;

import java.awt.Color;
import java.awt.Graphics;

import org.seldalio.beans.support.BeanSupport;

/**
 * A border rectangle is an outline rectangle with an adjustable line width which
 * is interior to its bounding box
 * It is useful for displaying around a border of a larger set of beans
 */
public class BorderRectangle extends BeanSupport implements WhiteboardInterface {

	/**
	 * serialVersionUID
	 */
	static final long serialVersionUID = 4602607721586149915L;

	protected Color borderColor = Color.black;
	protected Color fillColor = Color.black;
	protected boolean fillBorder = false;
	protected boolean transparent = false;
	protected boolean rounded = false;

	protected int borderWidth = 5;
	protected int borderArc = 5;

	public BorderRectangle() {
		userHelp = "";
		editHelp = "";
		resizable = true;
		setSize(80,40); // default size
		// Entries here are property names rather than field names ("background" has no field in
		// this class), so renaming a getter/setter pair means renaming its entry too.
		String[] normaltmp = {"rounded", "borderWidth", "borderColor", "fillColor", "transparent", "borderArc", "fillBorder","background"};
		normalSaveNames = normaltmp;
	}

	/**
	 * Method to clean up the Beanframe prior to deleting it.
	 */
	public void finalizeSeldalio() {
	}

	/**
	 * Return the corner arc measured in pixels (only applies to rounded rectangles).
	 */
	public int getBorderArc() {
		return borderArc;
	}

	/**
	 * Return the border color.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Return the border width (thickness) of the border.
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Return the fill color used to fill the border.
	 */
	public Color getFillColor() {
		return fillColor;
	}

	/**
	 * Implement WhiteboardInterface line width using border width.
	 */
	public int getLineWidth() {
		return getBorderWidth();
	}

	/**
	 * Return true if the border region is filled otherwise return false.
	 */
	public boolean isFillBorder() {
		return fillBorder;
	}

	/**
	 * Return true if the corners are rounded.
	 */
	public boolean isRounded() {
		return rounded;
	}

	/**
	 * Return true if the 'hollow' centre of the shape is transparent.
	 */
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * Paint the border rectangle.
	 */
	public void paint(Graphics g) {
		// Paint mode makes every outline overwrite pixels instead of XORing them, whatever mode
		// the Graphics was left in.
		g.setPaintMode();
		if (rounded) {
			if (fillBorder) {
				g.setColor(fillColor);
				// The rounded fill starts inside the border. At the default 80x40 size with width
				// 5 it covers 70x30 from (5,5), and the rings are then drawn over its edge.
				g.fillRoundRect(borderWidth,borderWidth,width - 2*borderWidth,height - 2*borderWidth,borderArc,borderArc);
			}
			g.setColor(borderColor);
			for (int i = 0; i < borderWidth;i++) {
				// Ring i is a one-pixel outline inset by i. Each outline spans width+1 pixels, so
				// with width 80 ring 0 covers columns 0 to 79 and ring 4 covers 4 to 75.
				g.drawRoundRect(i,i,width - 1 - 2*i,height - 1 - 2*i,borderArc,borderArc);
				// From the second ring on, four copies are drawn, each one pixel larger than ring
				// i and shifted by zero or one pixel in x and y. They paint the pixels between
				// ring i-1 and ring i along the curves.
				if (i > 0) {
					// Extra outlines offset by one pixel between the rings
					g.drawRoundRect(i - 1,i - 1,width - 2*i,height - 2*i,borderArc,borderArc);
					g.drawRoundRect(i - 1 + 1,i - 1,width - 2*i,height - 2*i,borderArc,borderArc);
					g.drawRoundRect(i - 1,i - 1 + 1,width - 2*i,height - 2*i,borderArc,borderArc);
					g.drawRoundRect(i - 1 + 1,i - 1 + 1,width - 2*i,height - 2*i,borderArc,borderArc);
				}
			}
		}
		else {
			if (fillBorder) {
				g.setColor(fillColor);
				// This fill spans the whole box, border area included. It runs before the outlines
				// so the border colour stays on top.
				g.fillRect(0,0,width - 1,height - 1);
			}
			g.setColor(borderColor);
			for (int i = 0; i < borderWidth;i++) {
				// These are the same insets as the rounded case without the extra copies. A
				// borderWidth of 0 or less draws no outline at all.
				g.drawRect(i,i,width - 1 - 2*i,height - 1 - 2*i);
			}
		}
	}

	/**
	 * Sets the border corner arc measured in pixels (only applies to rounded rectangles).
	 */
	public void setBorderArc(int arc) {
		borderArc = arc;
		repaint();
	}

	/**
	 * Set the border color.
	 */
	public void setBorderColor(Color c) {
		borderColor = c;
		repaint();
	}

	/**
	 * Set the border line width (the thickness of the border).
	 */
	public void setBorderWidth(int w) {
		borderWidth = w;
		repaint();
	}

	/**
	 * Set if the border region should be filled.
	 */
	public void setFillBorder(boolean b) {
		fillBorder = b;
		repaint();
	}

	/**
	 * Set the border fill color.
	 */
	public void setFillColor(Color c) {
		fillColor = c;
		repaint();
	}

	/**
	 * Set the foreground color - use for border color.
	 * 
	 * @param c new foreground color
	 */
	public void setForeground(Color c) {
		super.setForeground(c);
		// This keeps the foreground and border colour in step. Calling setBorderColor on its own
		// leaves the foreground unchanged.
		setBorderColor(c);
	}

	/**
	 * Implement WhiteboardInterface method; the border width is used instead.
	 */
	public void setLineWidth(int l) {
	}

	/**
	 * Set if corners should be rounded.
	 */
	public void setRounded(boolean b) {
		rounded = b;
		repaint();
	}
 
        /**
	 * Set if internal region should be transparent.
	 */
	public void setTransparent(boolean b) {
		transparent = b;
		repaint();
	}

}
