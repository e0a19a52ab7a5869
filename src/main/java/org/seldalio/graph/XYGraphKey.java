package org.seldalio.graph;

import java.awt.Font;
import java.awt.Graphics;

public 
class XYGraphKey extends GraphKey {

    public static final long serialVersionUID = -1622872857491114704L;
    protected transient Series series = new Series();
    
    public
    XYGraphKey()
    {
	super();
	title = DEFAULT_TITLE;
	setSize(50,50);
	resizable = true;
	setTitleFont(new Font("SansSerif", Font.BOLD, 12));
	setKeyFont(new Font("SansSerif", Font.PLAIN, 12));
	// These names are assigned to normalSaveNames; a property left off this list is not included
	// in it.
	String normaltmp[] = {
		"foreground",
		"keyFont",
		"linkId",
		"numberLinked",
		"title",
		"titleFont",
		"borderGap",
		"keySpacing",
		"minimumSymbolWidth",
		"titleCentered",
		"linked",
		"editable",
		"background"
	};
	normalSaveNames = normaltmp;
    }
    
    /**
     * Hides the key on the owning graph.
     */
    public void
    finalizeSeldalio()
    {
	if (graph != null)
	{
	    graph.setShowKey(false);
	}
    }
    
    public Series
    getSeries()
    {
	// Returns null when there is no graph or the graph is not an XYGraph.
	if (graph != null && graph instanceof XYGraph)
	    return ((XYGraph)graph).getSeries();
	return null;
    }

    public void
    paint(Graphics g)
    {
	int 	symbolWidth;		// width of the symbol column
	int 	ystart, xstart;	// text baseline and x start of key text

	symbolWidth = minimumSymbolWidth;
	// The symbol column is at least four point radii wide. With minimumSymbolWidth 10 and
	// maxPointRadius 4, symbolWidth is 16.
	if ( minimumSymbolWidth > 4 * maxPointRadius )
	    symbolWidth = minimumSymbolWidth;
	else
	    symbolWidth = 4 * maxPointRadius;
	ystart = getBorderGap();
	xstart = getBorderGap() + symbolWidth + keySpacing;// location of key text start

	g.setColor(getBackground());
	g.fillRect(0, 0, width - 1, height - 1);

	// draw title
	if (title.length() > 0)
	{
	    ystart += tfm.getLeading() + tfm.getAscent();
	    g.setColor(getForeground());
	    g.setFont(titleFont);
	    if (isTitleCentered()) {
		g.drawString(title, (width - tfm.stringWidth(title)) / 2, ystart);
	    } else {
		g.drawString(title, getBorderGap(), ystart);
	    }
	}

	g.setFont(keyFont);

	if ( keys != null && keys.length > 0 ) {
	    int		inc;
	    // Each row is as tall as the font or the symbol diameter, whichever is larger, so rows
	    // never overlap. Font height 15 and radius 10 gives 20.
	    inc = (kfm.getHeight() > 2 * maxPointRadius) ?
		kfm.getHeight() : 2 * maxPointRadius;
	    for (int i = 0; i < keys.length && i < nplots; i++) {
		// The baseline moves down before each row, so the first key sits one row below the title.
		ystart += inc;
		g.setColor(keys[i].getColor());
		g.drawString(keys[i].getKey(), xstart, ystart);
		// This is half an ascent above the baseline, so the line and symbol sit level with the
		// text.
		int ly = ystart - kfm.getAscent() / 2;
		// check if line is to be drawn
		if (keys[i].getPlotType() <= KeyColor.LINE_END) {
		    g.drawLine(getBorderGap(), ly, getBorderGap() + symbolWidth, ly);
		}
		// draw the symbol
		((KeyColor)keys[i]).plotPoint(g, getBorderGap() + symbolWidth / 2, ly);
	    }
	}
    }

    public void
    setSeries(Series series)
    {
	// Does nothing without an XYGraph owner.
	if (graph != null && graph instanceof XYGraph)
	{ ((XYGraph)graph).setSeries(series); repaint(); }
    }
}
