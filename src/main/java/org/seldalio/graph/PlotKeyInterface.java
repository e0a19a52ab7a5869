package org.seldalio.graph;

import java.awt.Color;

/**
 * Interface to provide access to properties used by the key for a plot
 */
public interface PlotKeyInterface {

	/** Method to return the plot color */
	public Color getColor();

	/** Method to return the key */
	public String getKey();

	/** Method to return the plot type. The plot type is one of the symbolic
	 * names for the type of graph to draw.
	 * @return int
	 */
	public int getPlotType();

	/** Method to set the plot color */
	public void setColor(Color color);

	/** Method to set the key */
	public void setKey(String key);

	/** Method to set the plot type. The plot type is one of the symbolic
	 * names for the type of graph to draw
	 */
	public void setPlotType(int plotType);

}
