package org.seldalio.graph;

import java.awt.Color;
import java.io.Serializable;

import org.seldalio.model.map.ModelPropertyInterface;

/**
 * Series is used by Graph to hold data about a set of plots used on a Graph
 */
public class Series implements Serializable {

	public static final long serialVersionUID = 1482306635325355204L;

	public static int MAX_NEW_PLOT_NUMBER = 9999;

	// default colors for new plots
	public static KeyColor[] plotColors = { new KeyColor("", Color.blue,
			KeyColor.LINE), new KeyColor("", Color.red, KeyColor.LINE),
			new KeyColor("", Color.yellow, KeyColor.LINE), new KeyColor(
					"", Color.magenta, KeyColor.LINE), new KeyColor(
					"", Color.green, KeyColor.LINE), new KeyColor("",
					Color.cyan, KeyColor.LINE), new KeyColor("", Color.orange,
					KeyColor.LINE), new KeyColor("", Color.pink, KeyColor.LINE) };

	/** Property array of properties available in series data
	 */
	private transient ModelPropertyInterface[] seriesProperties = null;

	// next element to hold primary 2d array of keycolors
	/** Array of key colors for plot labels in series */
	private KeyColor[][] colors = null;

	/** Number of keys and plot labels to be displayed in the key */
	private int NumberOfKeysShown = 0;
    
    /** local equivalent of file selection property */
    private transient String[] fmpPropertyNames = null;
    /** local equivalent of file selection property */
    private transient String[] fmpPropertyIds = null;

	/** Used to allocate a new index for the series to be plotted */
	private int newPlotNumber = 0;

	/**
	 * Counts entries with keyShown across all rows, which may differ in length. Example: rows of 3
	 * and 2 with one hidden entry give 4. colors and every entry must be non-null.
	 */
	protected void calculateNumberOfKeysShown() {

		NumberOfKeysShown = 0;
		for (int i = 0; i < colors.length; i++) {
			for (int j = 0; j < colors[i].length; j++) {
				if (colors[i][j].isKeyShown()){
				NumberOfKeysShown++;
				}
			}
		}
	}

	/** Returns the property ids of the series parameters to use
	 * @return String[]
	 */
	public String[] getFmpPropertyIds() {
		// These ids and names are transient, so they are null after deserialisation until set
		// again.
		return fmpPropertyIds;
	}

	/**
	 * Returns the fmp property names of series parameters to use
	 * @return String[]
	 */
	public String[] getFmpPropertyNames() {
		return fmpPropertyNames;
	}

	/**
	 * Returns the full array of all colors and keys
	 * @return KeyColor[][]
	 */
	public KeyColor[][] getKeyColors() {
		// Returns the stored array itself; keyShown changes made through it leave
		// NumberOfKeysShown unchanged until setKeyColors is called again.
		return colors;
	}

	/**
	 * @return the newPlotNumber
	 */
	public int getNewPlotNumber() {
		return newPlotNumber;
	}

	/** Returns NumberOfKeysShown Property
	 * @return int
	 */
	public int getNumberOfKeysShown() {
		return NumberOfKeysShown;
	}

	/** Returns Series Property*/
	public ModelPropertyInterface[] getSeriesProperties() {
		return seriesProperties;
	}

	/**
	 * Sets the property ids of a series used in the Graph
	 * @param fmpPropertyIds
	 */

	public void setFmpPropertyIds(String[] fmpPropertyIds) {
		this.fmpPropertyIds = fmpPropertyIds;
	}

	/**
	 * Set available property names of a series used in the Graph
	 * @param fmpPropertyNames
	 */

	public void setFmpPropertyNames(String[] fmpPropertyNames) {
		this.fmpPropertyNames = fmpPropertyNames;
	}

	/**
	 * Sets colors to use
	 * @param colors The array to put into the series
	 */
	public void setKeyColors(KeyColor[][] colors) {
		this.colors = colors;

		// The count is refreshed only here.
		calculateNumberOfKeysShown();
	}

	/**
	 * @param newPlotNumber The newPlotNumber to set
	 */
	public void setNewPlotNumber(int newPlotNumber) {
		this.newPlotNumber = newPlotNumber;
	}

	/**
	 * Set property list available in the  series. 
	 * @param series
	 */

	public void setSeriesProperties(ModelPropertyInterface[] series) {
		// Transient: not serialised with the series.
		this.seriesProperties = series;
	}
}
