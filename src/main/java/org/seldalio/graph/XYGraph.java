package org.seldalio.graph;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Array;

import org.seldalio.beans.support.FmpHelper;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.SimConst;
import org.seldalio.beans.support.SimpleBeanInterface;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;

/**
 * XY plotting graph.
 * The point data for drawing may be organised in an array of
 * arbitrary depth, but must have at least two levels:
 *<br>&nbsp;&nbsp;&nbsp;&nbsp;x, y = xy[layer][...][col]
 *<br>
 * The x co-ordinates must be the first array element. 
 */

public class XYGraph extends Graph implements SimConst, SimpleBeanInterface {

  public static final long serialVersionUID = -6079241905152164474L;
  protected KeyColor[] keys = null;
  protected Series series = new Series();
  protected ModelPropertyInterface[] seriesMP = null; 
  private FmpHelper[] seriesRestoreHelpers = null;
  boolean[] layerValid = null;
  private int numberValid = 0;
  protected ModelPropertyInterface plotEndMP = null;
  protected int plotEnd; // end point of plots
  protected double[][][][] xySeries = null; // arrays are: [property number][sub-series number][point][x or y]
  protected int[][][][] xySeriesPix = null; // pixel equivalents
  protected double seriesXmin[] = null;     // range of each of the series arrays
  protected double seriesXmax[] = null;
  protected double seriesYmin[] = null;
  protected double seriesYmax[] = null;
  protected transient int maxPointRadius = 5;    // largest point radius - for key size
  protected static final int TOP    = 1;
  protected static final int BOTTOM = 2;
  protected static final int RIGHT  = 4;
  protected static final int LEFT   = 8;
  
  public XYGraph() {
	  super();
	  setSize(DEF_XSIZE, DEF_YSIZE);
	  String[] fmptmp = {
			  "resetProperty",
			  "deltaProperty",
			  "modelProperty",
	          "minXValueProperty",
	          "maxXValueProperty",
	          "minYValueProperty",
	          "maxYValueProperty",
	          "minorXUnitProperty",
	          "majorXUnitProperty",
	          "minorYUnitProperty",
	          "majorYUnitProperty",
	          "plotEnd",
		  }; 
	  fmpSaveNames = fmptmp;
	  String[] normaltmp = {
			 "yaxis",
			 "xaxis",
			 "dataXmin",
			 "dataXmax",
			 "dataYmin",
			 "dataYmax",
			 "series",
			 "editHelp",
			 "clearOnReset",
			 "title",
			 "resizable",
			 "foregroundColor",
			 "backgroundColor",
			 "font",
	         "userHelp",
	         "showKey",
	         "zeroXAxis",
	         "showHorizontalGridlines",
	         "showVerticalGridlines",
	         "showGraphBox",
	         "linked",
	         "numberLinked",
	         "linkId",
	         "showDeltaValues",
	         "showMouseLocation",
	         "deltaLineColor",
	         "zeroYAxis",
	         "borderGap",
	         "transparent",
	         "seriesProperties",
	  };
	  normalSaveNames = normaltmp;
	  // Sizing is done last so the pixel arrays match the size set above.
	  adjustSize();
  }
  
  /**
   * Build a new Series from an existing one with a property added.
   * A KeyColor is constructed for each sub-series of the new property's
   * array data. If the property is already in the series, the old series
   * is returned unchanged.
   * 
   * @param newProperty               property to add
   * @param oldSeries series to add to
   * @return  a replacement series
   */ 
  public Series addModelPropertyToSeries(ModelPropertyInterface newProperty, Series oldSeries) {
	  
	 if (newProperty == null) return oldSeries;
	  
	 ModelPropertyInterface[] seriesProperties = oldSeries.getSeriesProperties();
	 KeyColor[][] keyColors = oldSeries.getKeyColors();
	 KeyColor[][] newKeyColors = null;
	 ModelPropertyInterface[] newSeriesProperties = null;
	 
     int oldLength = 0;
	 if (seriesProperties != null) {
		 oldLength = seriesProperties.length;
	 }
	 newKeyColors = new KeyColor[oldLength + 1][];
	 newSeriesProperties = new ModelPropertyInterface[oldLength + 1];
	 // Don't want the same one twice !  
	 for (int i=0; i<oldLength; i++) {
		 // A duplicate found partway through the copy discards the partly filled arrays and
		 // returns the original series unchanged.
		 if (newProperty.sameMapStore(seriesProperties[i])) {
			 return oldSeries;
		 }
		 newKeyColors[i] = keyColors[i];
		 newSeriesProperties[i] = seriesProperties[i];
     }
     // For each new property, there may be more than one series. We generate a
     //  KeyColor for each series that may be plotted.
     int nplots = 1;
     // The type code carries the array depth in its ten-thousands place, so 20005 gives depth 2.
     int dim = newProperty.getType() / 10000;
     // A two-level value is one plot; otherwise each outer element is its own sub-series and gets
     // its own key.
     if (dim != 2  && newProperty.getValue() != null) {  // 2D array -> no subseries
       nplots = Array.getLength(newProperty.getValue());
     }
     
     //  Add a KeyColor for each additional subseries
     
     int newPlotNumber = oldSeries.getNewPlotNumber();
     KeyColor[] keys = new KeyColor[nplots];
     for (int i=0; i<nplots; i++) {
    	 // Colours cycle through the palette, so with 8 colours plot number 9 reuses colour 1.
    	 keys[i] = new KeyColor(Series.plotColors[newPlotNumber % Series.plotColors.length]);
    	 String txt = newProperty.getGid() != null ? newProperty.getGid().toString() :
    		                                                     new Integer(newProperty.getInstId()).toString();
    	 keys[i].setKey(newProperty.getName() + " (" + txt + ") " + i);
    	 // The number is compared before it is incremented, so it can pass MAX_NEW_PLOT_NUMBER by
    	 // one before wrapping to 0.
    	 if ( newPlotNumber++ > Series.MAX_NEW_PLOT_NUMBER) newPlotNumber = 0;
     }
     newKeyColors[oldLength] = keys;
	 newSeriesProperties[oldLength] = newProperty;
	 
	 Series newSeries = new Series();
	 newSeries.setKeyColors(newKeyColors);
	 newSeries.setSeriesProperties(newSeriesProperties);
	 newSeries.setNewPlotNumber(newPlotNumber);

	 return newSeries;
  } 
  
  /**
   * override setModelAccess to restore series properties
   */
  public void setModelAccess(ModelAccessInterface ma) {
    // Only a change of model access restores and re-registers the series, so setting the same one
    // again does nothing.
    if (this.ma != ma) {
      super.setModelAccess(ma);
      restoreSeriesProperties();
    }
  }
  
  /**
   * Resize the graph and recompute the pixel positions of the series.
   */
  public void adjustSize() {
	  super.adjustSize();
	  xySeriesPix = convertToPixels(xySeries);
  }
  
  /**
   * This function is for drawing the segments of a curve only where all visible.
   * We want this to be quick and the line to look nice without plotting areas far 
   * off the graph. In addition, the Graphics drawing functions are limited to short 
   * integers, hence this Cohen-Sutherland clipping. 
   * 
   * @param g   graphics contex
   * @param clip   clipping rectangle
   * @param x0     starting x
   * @param y0     starting y
   * @param x1     ending x
   * @param y1     ending y
   */
  protected void drawClippedLine(Graphics g, Rectangle clip, int x0, int y0, int x1, int y1) {
	  // determine outcodes
	  int outcode0 = calcCode(x0, y0, clip);
	  int outcode1 = calcCode(x1, y1, clip);
	  // Each pass moves one outside end onto the clip boundary, so the outcodes shrink and the
	  // loop ends in an accept or a reject.
	  while (true) {
	    if (outcode0 == 0 && outcode1 == 0) {
	      // Both points are within the clip rectangle
	    	g.drawLine(x0, y0, x1, y1);
	        return;
	    }
	    // If both ends share an outside side, the segment cannot cross the rectangle and nothing
	    // is drawn.
	    if ((outcode0 & outcode1) != 0) return;  // Both points outside on the same side of the clip rectangle
	    Point pt;
	    // The end that is still outside is the one moved; if both are outside, the first end is
	    // moved first.
	    if (outcode0 == 0) {  // select a point at which line crosses the boundary
	    	pt = calcIntersect(outcode1, clip, x0, x1, y0, y1); 
	        x1 = pt.x;
	        y1 = pt.y;
	        outcode1 = calcCode(x1, y1, clip);
	    } else {
	        pt = calcIntersect(outcode0, clip, x0, x1, y0, y1); 
	        x0 = pt.x;
	        y0 = pt.y;
	        outcode0 = calcCode(x0, y0, clip);
	    }
	  }
  }   
  
  /**
   * Calculate clipping region code
   * 
   * @param x      x value
   * @param y      y value
   * @param clip   clipping rectangle
   * @return       clipping region code (TOP, BOTTOM, RIGHT, LEFT)
   */
  protected int calcCode(int x, int y, Rectangle clip) {
	  int code = 0;
	  if (x < clip.x) code |= LEFT; 
	  // A point exactly on the right or bottom edge is inside, so the rectangle is treated as
	  // closed.
	  if (x > clip.x + clip.width) code |= RIGHT;
	  // Pixel y grows downward, so TOP means a y value smaller than clip.y.
	  if (y < clip.y) code |= TOP; 
	  if (y > clip.y + clip.height) code |= BOTTOM;
	  return code;
  } 
  
  /**
   * Find the point where a line segment crosses the clipping boundary
   * 
   * @param code    region code
   * @param clip    clipping rectangle
   * @param x0      x of first point
   * @param x1      x of second point
   * @param y0      y of first point
   * @param y1      y of second point
   * @return        new point at boundary
   */
  protected Point calcIntersect(int code, Rectangle clip, int x0, int x1, int y0, int y1) { 
	  Point pt = new Point();
      // The checks run in the order TOP, BOTTOM, RIGHT, LEFT, so one region bit is handled per
      // call. The divisor is never zero here, because the outcodes share no side and so the other
      // end cannot be on the same side.
      if ((code & TOP) != 0) {        // point is above the clip rectangle
          // Example: clip (0,0,100,100), from (0,-50) to (100,50): x = 0 + 100*50/100 = 50 at y =
          // 0. Integer division truncates toward zero.
          pt.x = x0 + (x1 - x0) * (clip.y - y0) / (y1 - y0);
          pt.y = clip.y;
      } else if ((code & BOTTOM) != 0) { // point is below the clip rectangle
          pt.x = x0 + (x1 - x0) * (clip.y + clip.height - y0) / (y1 - y0);
          pt.y = clip.y + clip.height;
      } else if ((code & RIGHT) != 0) {  // point is to the right of clip rectangle
          pt.x = clip.x + clip.width;
          pt.y = y0 + (y1 - y0) * (clip.x + clip.width - x0) / (x1 - x0);
      } else if ((code & LEFT) != 0) {   // point is to the left of clip rectangle
          pt.x = clip.x;
          pt.y = y0 + (y1 - y0) * (clip.x - x0) / (x1 - x0);
      }
      return pt;
  } 

  /**
   * Convert a 2-D array of XY pairs to pixels 
   * 
   * @param xy   XY array
   * @return     pixels
   */
  public int[][] convertToPixels(double[][] xy) {
    int[][] ixy = null;
    if (xy != null) {
      ixy = new int[xy.length][];
      for (int i=0; i<xy.length; i++) {
        // Rows that are null or do not hold exactly two values are left null in the result.
        if (xy[i] != null && xy[i].length==2) { 
          ixy[i] = new int[xy[i].length];
          ixy[i][0] = xaxis.wcToPixel(xy[i][0]);
          ixy[i][1] = yaxis.wcToPixel(xy[i][1]);
        }
      }
    }
    return ixy;
  }

  /**
   * Convert a 3-D array of XY pairs to pixels 
   * 
   * @param xy   XY array
   * @return     pixels
   */
  public int[][][] convertToPixels(double[][][] xy) {
    int[][][] ixy = null;
    if (xy != null) {
      ixy = new int[xy.length][][];
      for (int i=0; i<xy.length; i++) {
        if (xy[i] != null) {
          ixy[i] = new int[xy[i].length][];
          for (int j=0; j<xy[i].length; j++) {
            if (xy[i][j] != null && xy[i][j].length==2) { 
              ixy[i][j] = new int[xy[i][j].length]; 
              ixy[i][j][0] = xaxis.wcToPixel(xy[i][j][0]);
              ixy[i][j][1] = yaxis.wcToPixel(xy[i][j][1]);
            }
          }
        }
      }
    }
    return ixy;
  }

  /**
   * Convert a 4-D array of XY pairs to pixels 
   * 
   * @param xy   XY array
   * @return     pixels
   */
  public int[][][][] convertToPixels(double[][][][] xy) {
    int[][][][] ixy = null;
    if (xy != null) {
      ixy = new int[xy.length][][][];
      for (int i=0; i<xy.length; i++) {
        // Each property is converted on its own; a null property gives a null entry.
        ixy[i] = convertToPixels(xy[i]);
      }
    }
    return ixy;
  }

  /**
   * Remove the series listeners, then finalize the graph.
   */
  public void finalizeSeldalio() {
    removeModelUpdateListeners();
    super.finalizeSeldalio();
  }
  
  /**
   * Generate the keys for the graph.
   */
  protected void generateKeys() {
    maxPointRadius = 0;
    keys = null;
    if (series == null) return;
    KeyColor[][] graphkeys = series.getKeyColors();
    if (graphkeys == null) return;
    // getNumberOfKeysShown must equal the number of shown keys found below; more shown keys
    // overflow the array and fewer leave trailing nulls.
    keys = new KeyColor[series.getNumberOfKeysShown()];
    int keyIndex = 0;
    for (int i=0; i<graphkeys.length; i++) {
      for (int j=0; j<graphkeys[i].length; j++) {
        if (graphkeys[i][j] instanceof KeyColor && graphkeys[i][j].isKeyShown()) {
          keys[keyIndex++] = graphkeys[i][j];
          // Only keys that plot points add to the radius used to size the key.
          if (graphkeys[i][j].getPlotType() > KeyColor.LINE) {
            int rad = graphkeys[i][j].getPointRadius();
            maxPointRadius = rad > maxPointRadius ? rad : maxPointRadius;
          }
        }   
      }
    }
  }
  
  /**
   * This graph has no single model property.
   * 
   * @return null
   */
  public ModelPropertyInterface getModelProperty() {
	  return null;
  }
  
  /**
   * get plotEnd model property
   * 
   * @return plotEnd
   */
  public ModelPropertyInterface getPlotEnd() {
	  return plotEndMP;
  }
  
  /**
   * get series - data structure with ModelPropertyInterfaces and KeyColors
   * 
   * @return Series
   */
  public Series getSeries() {
	  return series;
  }
  
  /**
   * return an array of FmpHelper representing the series
   * property interfaces
   * 
   * @return FmpHelper array
   */
  public FmpHelper[] getSeriesProperties() {
	  
	  if (seriesMP == null) return null;
	  
	  FmpHelper[] retval = new FmpHelper[seriesMP.length];
		  
	  for (int i=0; i<seriesMP.length; i++) {
		  retval[i] = new FmpHelper(seriesMP[i].getName(), seriesMP[i].getGid());
	  }
	  return retval;
  }
  
  /**
   * Handle model update - the plot end, the reset property or one of the
   * series properties.
   */
  public synchronized void handleModelUpdate(ModelUpdateEvent e) {
	 ModelPropertyInterface source = (ModelPropertyInterface)e.getSource();
	 Object value = e.getValue();
	 
	 // The plot end is checked first, then reset, then the series, so a property used for more
	 // than one role is handled only as the first one that matches.
	 if (plotEndMP != null && plotEndMP.sameMapStore(source)) {
		 plotEnd = ((Integer)plotEndMP.getValue()).intValue(); 
		 this.repaint();
	 } else if (resetProperty != null && resetProperty.sameMapStore(source) && clearOnReset) {
		 xySeries = null;
		 xySeriesPix = null;
		 this.repaint();
	 } else if (isSeriesProperty(source, seriesMP)) {
		 int i = matchesSeriesProperty(source, seriesMP);
		 int dim = seriesMP[i].getType() / 10000;
		 setSeriesArray(i, dim, seriesMP[i].getValue());
		 // The pixel arrays are rebuilt after the data changes so painting sees the new values.
		 adjustSize();
	 } else {
		 ErrorHandler.reportMessage("XYGraph: update not recognised - " + source.getName());
	 }
  }
  
  /**
   * Initialise the linked key.
   * Can assume that the keys are set up before calling this method 
   */
  protected void initialiseLinkedKey() {
    super.initialiseLinkedKey();
    if (linkedKey != null) {
      int nkeys = keys != null ? keys.length : 0;
      linkedKey.setKey(keys, nkeys, maxPointRadius);
    }
  }
  
  /**
   * Test for a series property - a property that describes a series to plot
   * or a subseries of an existing series..
   * 
   * @param mp  <code>ModelPropertyInterface</code>
   * @param mparray <code>ModelPropertyInterface</code> array
   * @return <code>boolean</code> value true if match, otherwise false.
   */
  protected boolean isSeriesProperty(ModelPropertyInterface mp, ModelPropertyInterface[] mparray) {
		if (mparray != null) {
			for (int i=0; i<mparray.length; i++) {
				// Every entry of mparray must be non-null.
				if (mparray[i].sameMapStore(mp)) return true;
			}
			return false;
		} else {
			return false;
		}  
  }
  
  protected String linkedKeyClass() {
    return "org.seldalio.graph.XYGraphKey";
  }
  
  /**
   * Test for a series property - a property that describes a series to plot
   * or a subseries of an existing series..
   * 
   * @param mp  <code>ModelPropertyInterface</code>
   * @param mparray <code>ModelPropertyInterface</code> array
   * @return <code>int</code> the index into the array of property that matches
   *          mp, -1 if no match
   */
  protected int matchesSeriesProperty(ModelPropertyInterface mp, ModelPropertyInterface[] mparray) {
		if (mparray != null) {
			for (int i=0; i<mparray.length; i++) {
				if (mparray[i].sameMapStore(mp)) return i;
			}
			return -1;
		} else {
			return -1;
		}  
  }

  /**
   * Paint the graph and then the series, if any.
   */
  public void paint(Graphics g) {
	  super.paint(g);
	  if (xySeries != null) {
		  paintSeries(g);
	  }
  }
  
  /**
   * Paint an xySeries arrays 
   * 
   * @param xy XY array of arrays
   * @param kcol color to draw the point or lines
   * @param graphics context
   */
  protected void paintPlot(int[][] xy, KeyColor kcol, Graphics graphics) {
	  
    int xmin = xaxis.wcToPixel(xaxis.getMinValue());
    int xmax = xaxis.wcToPixel(xaxis.getMaxValue());
    int ymin = yaxis.wcToPixel(yaxis.getMinValue());
    int ymax = yaxis.wcToPixel(yaxis.getMaxValue());
    
    Rectangle clip = new Rectangle(); 
    // Pixel y runs opposite to world y, so each axis end is ordered before the rectangle is built.
    clip.x = xmin < xmax ? xmin : xmax;
    clip.width = (xmax > xmin ? xmax : xmin) - clip.x;
    clip.y = ymin < ymax ? ymin : ymax;
    clip.height = (ymax > ymin ? ymax : ymin) - clip.y;
	  
	// Only the first point's shape is checked; every later point up to stop must be non-null with
	// at least two values.
	if (xy == null || xy.length == 0 || xy[0] == null || xy[0].length != 2) return;
	int stop = xy.length;
	// When a plot end property is set, only the first plotEnd points are drawn.
	if (plotEndMP != null && stop >= 0 && plotEnd < stop) { 
		stop = plotEnd;              // plotEnd is < length
	}
    if (graphics == null) return;
	int x1 = xy[0][0];
	int y1 = xy[0][1];
    graphics.setColor(kcol.getColor());
    // The first point is drawn even when stop is 0 or 1.
    kcol.plotPoint(graphics, x1, y1);
    // Plot types above LINE_END draw separate points with no joining lines.
    if (kcol.getPlotType() > KeyColor.LINE_END) {      // doesn't join points together
      for (int i=1; i<stop; i++) {
        int x2 = xy[i][0];
        int y2 = xy[i][1];
        // Points outside the short range are skipped, since the drawing calls take short
        // coordinates.
        if (y2 < Short.MIN_VALUE || y2 > Short.MAX_VALUE) {
           continue;
        }
        kcol.plotPoint(graphics, x2, y2);
      } 
    } else {        
      for (int i=1; i<stop; i++) {
        int x2 = xy[i][0];
        int y2 = xy[i][1];
        
        if (y1 < Short.MIN_VALUE || y1 > Short.MAX_VALUE ||
            y2 < Short.MIN_VALUE || y2 > Short.MAX_VALUE) {
           // Moving the start to the skipped point means no line is drawn to or from it.
           x1 = x2;
           y1 = y2;
           continue;
        }
        drawClippedLine(graphics, clip, x1, y1, x2, y2);
        kcol.plotPoint(graphics, x2, y2);
        x1 = x2;
        y1 = y2;
      }
    }
  }
  
  /**
   * Paint an xySeries arrays 
   * 
   * @param g graphics context
   */
  public void paintSeries(Graphics g) {
	  if ( xySeries != null) {
		  // loop on properties
		  for (int i=0; i<xySeries.length; i++) {
			  if (xySeries[i] != null) {
				  // loop on subseries
				  for (int j=0; j<xySeries[i].length; j++) {
					  // Key colours are indexed by the same property number as xySeries, so the
					  // two must stay in step.
					  KeyColor[] kcolArray = series.getKeyColors()[i];
					  if (kcolArray != null && kcolArray.length > 0) {
						  // When a property has more sub-series than keys, colours repeat from the
						  // start of its key array.
						  KeyColor kcol = kcolArray[j % kcolArray.length];
						  if (kcol.isPlotShown()) {
							  // This draws from xySeriesPix, which must have been rebuilt by
							  // adjustSize after any change to the data or size.
							  paintPlot(xySeriesPix[i][j], kcol, g);
						  }
					  }
				  }
			  }
		  } 
	  }
  } 
  
  /**
   * Paint one plot of a property directly from its world co-ordinates.
   */
  protected void plotCurrent(double[][][][] xy, int propertyno, int plotno, KeyColor kcol, Graphics g) {
	  	
	if (xy == null || xy[propertyno] == null || xy[propertyno][plotno] == null
			 || xy[propertyno][plotno][0] == null || xy[propertyno][plotno][0].length != 2) return;
	int stop = xy[propertyno][plotno].length;
	if (plotEndMP != null && stop >= 0 && plotEnd < stop) { 
		stop = plotEnd;              // plotEnd is < length
	}
    if (g == null) return;
	int x2, y2;
	// World values are converted to pixels at each point here, rather than read from xySeriesPix.
	int x1 = xaxis.wcToPixel(xy[propertyno][plotno][0][0]);
	int y1 = yaxis.wcToPixel(xy[propertyno][plotno][0][1]);
    g.setColor(kcol.getColor());
    kcol.plotPoint(g, x1, y1);
    if (kcol.getPlotType() > KeyColor.LINE_END) {      // doesn't join points together
      for (int i=1; i<stop; i++) {
        x2 =  xaxis.wcToPixel(xy[propertyno][plotno][i][0]);
        y2 =  yaxis.wcToPixel(xy[propertyno][plotno][i][1]);

        if (y2 < Short.MIN_VALUE || y2 > Short.MAX_VALUE) {
           continue;
        }
        kcol.plotPoint(g, x2, y2);
      } 
    } else {        
      for (int i=1; i<stop; i++) {
        x2 =  xaxis.wcToPixel(xy[propertyno][plotno][i][0]);
        y2 =  yaxis.wcToPixel(xy[propertyno][plotno][i][1]);
        
        if (y1 < Short.MIN_VALUE || y1 > Short.MAX_VALUE ||
            y2 < Short.MIN_VALUE || y2 > Short.MAX_VALUE) {
           x1 = x2;
           y1 = y2;
           continue;
        }
        
        // Lines here are drawn without the clip rectangle used by paintPlot.
        g.drawLine(x1, y1, x2, y2);
        kcol.plotPoint(g, x2, y2);
        x1 = x2;
        y1 = y2;
      }
    }
  }
  
  /**
   * register the series properties and arrays as ModelListener(s)
   */
  protected void registerSeriesListeners() {
	  
	  // Nothing is registered until a model access is set; restoreSeriesProperties calls this
	  // again when one arrives.
	  if (ma == null) return;
	  
	  // member series properties and PropertyInterfaces may be out of step,
	  // so treat the series as the master. 
	  if (seriesMP != null) {
		  for (int i=0; i<seriesMP.length; i++) {
			  if (seriesMP[i] != null)  {
				  // Old listeners are removed first so a property kept in the new series is not
				  // registered twice.
				  ma.removeModelUpdateListener(seriesMP[i], this);
			  }
		  }
	  }
	  // Create updated PropertyInterfaces where appropriate and sort out series arrays
	  if (series != null) {
		  seriesMP = series.getSeriesProperties();
		  if (seriesMP != null && seriesMP.length > 0) {
			  // All per-property arrays are reallocated to the new series length, so earlier data
			  // is dropped and rebuilt from current values.
			  seriesXmin = new double[seriesMP.length];
			  seriesXmax = new double[seriesMP.length];
			  seriesYmin = new double[seriesMP.length];
			  seriesYmax = new double[seriesMP.length];
			  xySeries = new double[seriesMP.length][][][];
			  xySeriesPix = new int[seriesMP.length][][][];
			  for (int i=0; i<seriesMP.length; i++) {
				  if (seriesMP[i] != null) {
					  ma.addModelUpdateListener(seriesMP[i], this);
					  int dim = seriesMP[i].getType() / 10000;
						  setSeriesArray(i, dim, seriesMP[i].getValue());
				  }
			  }
		  }
	  }
	  // An empty or missing series resets the graph to a fresh Series with no data and the default
	  // range.
	  if (series == null || seriesMP == null || seriesMP.length == 0) {  // release
		   series = new Series();
		   xySeries = null;
		   xySeriesPix = null;
		   seriesXmin = null;
		   seriesXmax = null;
		   seriesYmin = null;
		   seriesYmax = null;
		   setDefaultDataRange();
      }
  }
  
  /**
   * remove the model property specific listeners
   */
  protected void removeModelUpdateListeners() {
    	if (seriesMP != null) {
      	   for (int i=0; i<seriesMP.length; i++) {
      		   finalizeMP(seriesMP[i]);
      	   }
        }
  }
  
  /**
   * construct seriesProperties ModelPropertyInterfaces from seriesRestoreHelpers
   */
  private void restoreSeriesProperties() {
	  
	  if (series == null) return;
	  
	  // Saved helpers take priority; the names and ids stored in the series are used only when no
	  // helpers were set.
	  if (seriesRestoreHelpers != null) {
		  ModelPropertyInterface[] mps = new ModelPropertyInterface[seriesRestoreHelpers.length];
		  for (int i=0; i<mps.length; i++) {
			  mps[i] = ma.getProperty(seriesRestoreHelpers[i].getPropertyName(),
					                          seriesRestoreHelpers[i].getValue());
			  // One unresolved property removes every series, and listeners are not registered on
			  // that path.
			  if (mps[i] == null) {
		          ErrorHandler.reportMessage("XYGraph: could not recover a series from property " +
		        		                      seriesRestoreHelpers[i].getPropertyName());
		          ErrorHandler.reportMessage("All series have been removed from the graph");
		          series = new Series();
		          return;
			  }
		  }
		  // Set series properties - and generate the key if necessary.
		  series.setSeriesProperties(mps);
	 } else {
	   String[] propertyNames = series.getFmpPropertyNames();
	   String[] propertyIds = series.getFmpPropertyIds();
	   if ( propertyNames != null && propertyIds != null) {
		  ModelPropertyInterface[] mps = new ModelPropertyInterface[propertyNames.length];
		  for (int i=0; i<mps.length; i++) {
			  mps[i] = ma.getProperty(propertyNames[i], propertyIds[i]);
			  if (mps[i] == null) {
			     ErrorHandler.reportMessage("XYGraph: could not recover a series from property " +
			    		                      propertyNames[i] + ":" + propertyIds[i]);
			     ErrorHandler.reportMessage("All series have been removed from the graph");
			     series = new Series();
			     return;
			  }
		  }
		  // Set series properties - and generate the key if necessary.
		  series.setSeriesProperties(mps);
	   }
	 }
	 // The series is registered only after all its properties were found.
	 registerSeriesListeners();
  }
  
  /**
   * Add a property to the plots. The Series is then extended by adding the
   * property and the associated KeyColors.
   * 
   * @param mp
   */
  public void setModelProperty(ModelPropertyInterface mp) {
  	if (mp != null) {
  		setSeries(addModelPropertyToSeries(mp, series));
  	}
  }
  
  /**
   * Set up the plotting number of lines 
   * 
   * @param mp  ModelProperty
   */
  public void setPlotEnd(ModelPropertyInterface mp) {
	  if (plotEndMP != null) {
	  	// The listener on the previous plot end property is removed before replacing it; ma must
	  	// already be set.
	  	ma.removeModelUpdateListener(plotEndMP, this);
	  }
	  plotEndMP = mp; // may be null
	  if (mp != null) {
	  	ma.addModelUpdateListener(plotEndMP, this);
	  	// The plot end property's value must be an Integer.
	  	plotEnd = ((Integer)mp.getValue()).intValue();
	  } else {
		  plotEnd = 0;  // not used.
	  }
  }
  
  /**
   * set the series - an data structure containing ModelPropertyInterfaces and KeyColors
   * 
   * @param s  Series
   */
  public void setSeries(Series s) {
	  // Listeners and data are set up before the keys are generated, and the pixel positions are
	  // recomputed after.
	  series = s; 
	  registerSeriesListeners();
	  // Generate the keys and pass them to the linked key, if any.
	  generateKeys();
	  if (linkedKey !=  null) {
		  linkedKey.setKey(keys, keys == null ? 0 : keys.length,  maxPointRadius);
	  }
	  adjustSize();
	  this.repaint();
  }
  
  /**
   * Set the xySeries data for one property from its array value
   * @param index index of the series property
   * @param dimension depth of the array value (2 or 3)
   * @param array the array value of the property
   */
   private void setSeriesArray(int index, int dimension, Object array) {
	   Object array1;
	   Object array2;
	   double xVal;
	   double yVal;
	   boolean calculateRange = true;
	   // Ranges start at the infinities so any real value replaces them; a series that stays
	   // infinite is ignored in the overall range below.
	   seriesXmin[index] = Double.POSITIVE_INFINITY;
	   seriesXmax[index] = Double.NEGATIVE_INFINITY;
	   seriesYmin[index] = Double.POSITIVE_INFINITY;
	   seriesYmax[index] = Double.NEGATIVE_INFINITY;
	   if (array == null) {
		   xySeries[index] = null;
		   xySeriesPix[index] = null;
		   calculateRange = false;
	   } else {
		   if (dimension == 3) {
	         double[][][] nxy = new double[Array.getLength(array)][][];
	         for (int i=0; i<nxy.length; i++) {
	           array1 = Array.get(array, i);
	           if (array1 != null) {
	             nxy[i] = new double[Array.getLength(array1)][];
	             for (int j=0; j<nxy[i].length; j++) {
	            	 
	               array2 = Array.get(array1, j);
	               if (array2 != null) {
	                 nxy[i][j] = new double[Array.getLength(array2)];
	                 for (int k=0; k<nxy[i][j].length; k++) {
	                   nxy[i][j][k] = ((Number)Array.get(array2, k)).doubleValue(); 
	                 }
	               } else {
	                 nxy[i][j] = null;
	                 // A missing row stops range finding for the whole property, which is why the
	                 // range loop below reads rows without a null check.
	                 calculateRange = false;
	               }
	             }
	           } else {
	             nxy[i] = null;
	             calculateRange = false;
	           }
	         }
	         xySeries[index] = nxy;
	       } else if (dimension == 2) {
	    	 // Indicates one series - so promote to 3D.
	    	 xySeries[index] = new double[1][][];
	    	 xySeriesPix[index] = new int[1][][];
	    	 double[][] xy = new double[Array.getLength(array)][];
	         for (int i=0; i<xy.length; i++) {
	             array1 = Array.get(array, i);
	             if (array1 != null) {
	               xy[i] = new double[Array.getLength(array1)];
	               for (int j=0; j<xy[i].length; j++) {
	                 xy[i][j] = ((Number)Array.get(array1, j)).doubleValue();
	               }
	             } else {
	               xy[i] = null;
	               calculateRange = false;
	             }
	           }
	           xySeries[index][0] = xy;
		   }
	     // This replaces the one-element pixel array made for the two-level case.
	     xySeriesPix[index] = convertToPixels(xySeries[index]);
	     if (calculateRange) {
			 for (int i=0; i<xySeries[index].length; i++) {
		    	  if (xySeries[index][i] != null) {
		    		  for (int j=0; j<xySeries[index][i].length; j++) {
		    			  // Only rows holding exactly an x and a y count toward the range.
		    			  if (xySeries[index][i][j].length == 2) {
		    			      xVal = xySeries[index][i][j][0];
						      yVal = xySeries[index][i][j][1];
							  if (xVal < seriesXmin[index]) seriesXmin[index] = xVal;
							  if (xVal > seriesXmax[index]) seriesXmax[index] = xVal;
							  if (yVal < seriesYmin[index]) seriesYmin[index] = yVal;
							  if (yVal > seriesYmax[index]) seriesYmax[index] = yVal;
		    			  }
		    		  }
		    	  }
			 }
	     }
	 }       
	 // Find the overall range of values of all the series
	 dataXmin = Double.POSITIVE_INFINITY;
	 dataXmax = Double.NEGATIVE_INFINITY;
	 dataYmin = Double.POSITIVE_INFINITY;
	 dataYmax = Double.NEGATIVE_INFINITY;
	 // The overall range is rebuilt from every property, not only the one just changed.
	 for (int i=0; i<xySeries.length; i++) {
	   if (seriesXmin[i] < dataXmin) dataXmin = seriesXmin[i];   
	   if (seriesXmax[i] > dataXmax) dataXmax = seriesXmax[i];   
	   if (seriesYmin[i] < dataYmin) dataYmin = seriesYmin[i];   
	   if (seriesYmax[i] > dataYmax) dataYmax = seriesYmax[i];   
	 }
	 // If no property gave a usable range, for example when all values are null, the graph falls
	 // back to its default data range.
	 if (dataXmin == Double.POSITIVE_INFINITY ||
	     dataXmax == Double.NEGATIVE_INFINITY ||
	     dataYmin == Double.POSITIVE_INFINITY ||
	     dataYmax == Double.NEGATIVE_INFINITY) { 
	   setDefaultDataRange();
	} 
   }
   
  /**
   * set the seriesRestoreHelpers array
   * @param propertyHelpers
   */ 
  public void setSeriesProperties(FmpHelper[] propertyHelpers) {
	  // The helpers are only stored here; they are turned into properties on the next change of
	  // model access.
	  seriesRestoreHelpers = propertyHelpers;
  }
  
  /**
   * Set the numbered layer valid or invalid and repaint.
   * 
   * @param layer to set valid or otherwise.
   * @param valid the layer valid status
   */
  public void setValidLayer(int layer, boolean valid) {
	  // layerValid must already hold an entry for this layer.
	  layerValid[layer] = valid;
	  if (valid) numberValid++;
	  else numberValid--;
	  this.repaint();
  }
  
  /**
   * Add a model property to the plots. 
   * 
   * @param mp  ModelProperty
   */
  public void setValue(ModelPropertyInterface mp) {
	  setModelProperty(mp);
  }
  
}
