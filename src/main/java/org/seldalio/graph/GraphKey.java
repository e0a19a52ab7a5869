package org.seldalio.graph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import org.seldalio.beans.support.BeanSupport;
import org.seldalio.beans.support.IfLinkChildInterface;

/**
 * Key panel for a Graph: a title row, then one row per plot with a symbol and its label. Each
 * setter that changes the layout resizes to getPreferredSize and repaints.
 */
public class GraphKey extends BeanSupport implements IfLinkChildInterface {
	/**
	 * GraphKey is used to display a key to plots in a Graph object. The graph
	 * key is split into three parts - a title, a block with colour and plot
	 * type, and a label for the plot. The title, keyFont and titleFont define
	 * the font for these items. The keyFont attribute is used to specify the
	 * keyFont for both plot description and plot labels. Gap together with
	 * keySpacing sets the separation between different parts of the key
	 * 
	 * Attributes
	 * 
	 * resizable 
	 * editable 
	 * linkId 
	 * numberLinked 
	 * linked
	 * 
	 * Normal linking methods from IfLinkChildinterface are used, with an extra
	 * attribute graph for linking to a Graph bean.
	 */
	public static final long serialVersionUID = 7538763016418299509L;

	protected static String DEFAULT_TITLE = "Graph key";

	protected Graph graph;

	private int linkId = -1;
	private boolean linked = false;

	protected Font keyFont;
	/**
	 * Metrics of titleFont, refreshed by setTitleFont; used for the title's width, height and
	 * ascent.
	 */
	protected FontMetrics tfm;
	protected Font titleFont;
	/**
	 * Metrics of keyFont, refreshed by setKeyFont; used for label widths and row height.
	 */
	protected FontMetrics kfm;

	protected int borderGap = 12;
	protected int keySpacing = 5;
	protected int minimumSymbolWidth = 25;
	protected boolean titleCentered = false;

	protected int nplots = 0;
	protected int maxPointRadius = 5;

	protected PlotKeyInterface[] keys = null;
	/**
	 * Must not be null once set, since paint and getPreferredSize call title.length().
	 */
	protected String title = null;

	public GraphKey() {
		title = DEFAULT_TITLE;
		// initialise size, then make resizable
		setSize(50, 50);
		this.resizable = true;

		setTitleFont(new Font("SansSerif", Font.BOLD, 12));
		setKeyFont(new Font("SansSerif", Font.PLAIN, 12));

		String[] normaltmp = { "foreground", "keyFont", "linkId",
				"numberLinked", "title", "titleFont", "borderGap", "keySpacing",
				"minimumSymbolWidth", "titleCentered", "linked", "editable",
				"background" };
		normalSaveNames = normaltmp;
	}

	/**
	 * Tells the linked graph to stop showing its key
	 */
	public void finalizeSeldalio() {
		// Only acts when linked; this key keeps its own graph reference.
		if (graph != null)
			graph.setShowKey(false);
	}

	/**
	 * Returns the border gap.
	 * 
	 * @return int
	 */
	public int getBorderGap() {
		return borderGap;
	}

	/**
	 * Returns the key label keyFont.
	 * 
	 * @return Font
	 */
	public Font getKeyFont() {
		return keyFont;
	}

	/**
	 * Returns the keySpacing.
	 * 
	 * @return int
	 */
	public int getKeySpacing() {
		return keySpacing;
	}

	/**
	 * Returns the linkId.
	 * 
	 * @return int
	 */
	public int getLinkId() {
		return linkId;
	}

	/**
	 * Returns the minimumSymbolWidth.
	 * 
	 * @return int
	 */
	public int getMinimumSymbolWidth() {
		return minimumSymbolWidth;
	}

	/**
	 * Returns the number of graphs to which this key is attached.
	 * 
	 * @return int
	 */
	public int getNumberLinked() {
		// return one or zero
		return (graph == null ? 0 : 1);
	}

	/**
	 * Worked example: borderGap 12, minimumSymbolWidth 25 and maxPointRadius 5 give symbol width
	 * max(25, 20) = 25. A label 30 wide with keySpacing 5 needs 60; with a title 55 wide, x = 24 +
	 * 60 = 84. Title height 15, row height max(15, 10) = 15 and nplots 3 give y = 24 + 15 + 45 =
	 * 84.
	 */
	public Dimension getPreferredSize() {
		// Returns the minimum size required by this component
		//
		// Calculate the size needed by the label
		// height is height of title + height of keys/points
		// width is maximum of title and keys/points widths

		int x = 0;
		int y = 0;

		// nb borderGap is allowed on each side
		x += 2 * borderGap;
		y += 2 * borderGap;

		// With no keys the size is a fixed 100 x 100, whatever the title.
		if (keys != null && keys.length > 0) {

			// find width of longest item (title or key/point spacing)
			int maxItemWidth = tfm.stringWidth(title);

			if (keys != null) {

				// width of plot symbol is at least twice the point diameter
				int symbolWidth = (minimumSymbolWidth > 4 * maxPointRadius) ? minimumSymbolWidth
						: (4 * maxPointRadius);

				for (int i = 0; i < keys.length; i++) {
					// Only the first nplots entries set the width, but the height uses nplots
					// rows, so nplots above keys.length adds empty padding rows.
					if (i < nplots) {
						int kw = symbolWidth + kfm.stringWidth(keys[i].getKey());
						kw += keySpacing;
						maxItemWidth = (kw > maxItemWidth ? kw : maxItemWidth);
					}
				}
			}

			// key width is longest of title and key lengths
			x += maxItemWidth;

			// An empty title takes no height.
			if (title.length() > 0)
				y += tfm.getHeight();

			// fontHeight used for line separation is larger of text and plot
			// symbol heights
			int keysHeight = (kfm.getHeight() > (2 * maxPointRadius) ? kfm
					.getHeight() : (2 * maxPointRadius));

			// keys height is height of each key times number
			y += keysHeight * nplots;
		} else {
			x = 100;
			y = 100;
		}

		return new Dimension(x, y);
	}

	/**
	 * Returns the title.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the titleFont.
	 * 
	 * @return Font
	 */
	public Font getTitleFont() {
		return titleFont;
	}

	/**
	 * Returns the linked.
	 * 
	 * @return boolean
	 */
	public boolean isLinked() {
		return linked;
	}

	public boolean isTitleCentered() {
		return titleCentered;
	}

	/**
	 * paint
	 */
	public void paint(Graphics g) {
		// borderGap for border
		int symbolWidth = (minimumSymbolWidth > 4 * maxPointRadius) ? minimumSymbolWidth
				: (4 * maxPointRadius);
		// Each row below moves the baseline down by one row height, starting after the title if
		// there is one.
		int baseline = borderGap;
		// Labels start right of the symbol column, so a label ends borderGap short of the
		// preferred width.
		int stringX = borderGap + symbolWidth + keySpacing;

		g.setColor(getBackground());
		g.fillRect(0, 0, width - 1, height - 1);

		if (title.length() > 0) {
			// title starts after borderGap, in title font
			// string is optionally centred horizontally
			// need to include the leading as well as ascent
			baseline += tfm.getLeading() + tfm.getAscent();

			g.setColor(getForeground());
			g.setFont(titleFont);

			if (isTitleCentered())
				g.drawString(title, (width - tfm.stringWidth(title)) / 2,
						baseline);
			else
				g.drawString(title, borderGap, baseline);

		}

		g.setFont(keyFont);

		if (keys != null && keys.length > 0) {
			// fontHeight used for line separation is larger of text and plot
			// symbol heights
			int keysHeight = (kfm.getHeight() > (2 * maxPointRadius) ? kfm
					.getHeight() : (2 * maxPointRadius));

			// Only the first nplots entries are drawn, the rows that getPreferredSize makes room
			// for.
			for (int i = 0; i < keys.length && i < nplots; i++) {
				// key starts after border Gap and title, in key font
				baseline += keysHeight;

				// key string is drawn in correct plot colour, next to symbol
				// for line type of plot the symbol includes line in plotColor
				// with length the symbol size. symbol line positioned at
				// baseline less half the font ascent
				// symbol is then plotted over the line
				g.setColor(keys[i].getColor());
				g.drawString(keys[i].getKey(), stringX, baseline);

				// draw the line only for line plot types, then plot the symbol
				int ly = baseline - kfm.getAscent() / 2;
				// Types 0 to LINE_END get a line across the symbol column; NOLINE_ types get the
				// symbol only. The cast below requires every entry to be a KeyColor, not just a
				// PlotKeyInterface.
				if (keys[i].getPlotType() <= KeyColor.LINE_END)
					g.drawLine(borderGap, ly, borderGap + symbolWidth, ly);

				((KeyColor) keys[i]).plotPoint(g, borderGap + symbolWidth / 2,
						ly);

			} // for points
		} // keys not null
	} // paint

	/**
	 * Sets the border gap round the edge of the key. Also sizes the key to fit
	 * new content
	 * 
	 * @param bg
	 *            The borderGap to set
	 */
	public void setBorderGap(int bg) {
		borderGap = bg;
		setSize(getPreferredSize());
		repaint();
	}

	/**
	 * Sets and displays the array of plot keys. Also sizes the key to fit new
	 * content
	 * 
	 * @param keys
	 *            array of keys to plot descriptions, each containing text with
	 *            the description of a plot and the colour and plot type
	 * @param nplots
	 *            number of entries in the key which are displayed. This can be
	 *            used to pad out the key if less than the full key is required
	 * @param maxPointRadius
	 *            maximum radius of plot points in the plot, used to calculate
	 *            the size of the symbol in the key
	 */
	public void setKey(PlotKeyInterface[] keys, int nplots, int maxPointRadius) {
		// The array is held by reference, so later changes to its entries show on the next paint
		// without a resize.
		this.keys = keys;
		this.nplots = nplots;
		this.maxPointRadius = maxPointRadius;

		setSize(getPreferredSize());
		repaint();
	}

	/**
	 * Sets the font used for the key label.Also sizes the key to fit new
	 * content
	 * 
	 * @param f
	 *            The Font to set for the key label
	 */
	public void setKeyFont(Font f) {
		keyFont = f;
		// kfm must be updated before getPreferredSize, which measures labels with it.
		kfm = getFontMetrics(f);
		setSize(getPreferredSize());
		repaint();
	}

	/**
	 * Sets the keySpacing that separates each each of a key item.Also sizes the
	 * key to fit new content
	 * 
	 * @param ks
	 *            The keySpacing to set
	 */
	public void setKeySpacing(int ks) {
		keySpacing = ks;
		setSize(getPreferredSize());
		repaint();
	}

	/**
	 * Sets the graph to which this key is linked. Sets the linkId and the
	 * linked state to TRUE Registers this key with the graph
	 * using the graphs initialization code.
	 * 
	 * @param linkId
	 *            The linkId to set
	 * @param graph
	 *            The Graph to which to link
	 */
	public void setLinkComponent(int linkId, Component graph) {
		this.linkId = linkId;
		// graph must be a Graph or the cast throws; the graph is told about this key before linked
		// becomes true.
		this.graph = (Graph) graph;

		this.graph.initialiseLinkedKey(this);

		this.linked = true;
	}

	/**
	 * Sets the linkId. Bypasses other processing.
	 * 
	 * @param id
	 *            The linkId to set
	 */
	public void setLinkId(int id) {
		linkId = id;
	}

	/**
	 * Sets the linked state The linked flag registers the fact that this
	 * GraphKey is linked to another Component.
	 * 
	 * @param b
	 *            The value of linked state to set
	 */
	public void setLinked(boolean b) {
		linked = b;
	}

	/**
	 * Sets the minimumSymbolWidth. Also sizes the key to fit new content
	 * 
	 * @param width
	 *            The minimumSymbolWidth to set
	 */
	public void setMinimumSymbolWidth(int width) {
		minimumSymbolWidth = width;
		setSize(getPreferredSize());
		repaint();
	}

	/**
	 * Ignored; the number linked is determined by the linked graph
	 * 
	 * @param nlinked
	 *            The numberLinked to set
	 */
	public void setNumberLinked(int nlinked) {
	}

	/**
	 * Sets the title. Also sizes the key to fit new content
	 * 
	 * @param title
	 *            The title to set
	 */
	public void setTitle(String title) {
		this.title = title;
		setSize(getPreferredSize());
		repaint();
	}

	public void setTitleCentered(boolean centered) {
		this.titleCentered = centered;
		setSize(getPreferredSize());
		repaint();
	}

	/**
	 * Sets the font used for the title. Also sizes the key to fit new content
	 * 
	 * @param f
	 *            The Font to set for the title
	 */
	public void setTitleFont(Font f) {
		titleFont = f;
		tfm = getFontMetrics(f);

		setSize(getPreferredSize());
		repaint();
	}
}
