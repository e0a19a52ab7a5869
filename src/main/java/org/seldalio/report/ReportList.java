package org.seldalio.report;

import java.io.Serializable;
import java.util.Vector;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.access.ModelAccess;
import org.seldalio.model.map.ModelPropertyInterface;

/**
 * A class that represents a report in terms of a list
 * of properties.
 * 
 */
public class ReportList implements Serializable {

	static final long serialVersionUID = -2634440764340276941L;
	/**
	 * Transient, like selectedProperties, so after deserialization both are null until
	 * setModelAccess rebuilds the selection from the saved names and ids.
	 */
	private transient ModelAccess ma = null;

	// need to save property names so we can recover object from saved form (default) 
	private String[] propertyNames;
	/**
	 * Parallel to propertyNames: entry i of each array describes the same property, and both must
	 * have the same length.
	 */
	private Object[] propertyUIDs;  // the unique id of a property enables a name to be changed
	private transient Vector selectedProperties = null;
	
	/**
	 * Constructor:
	 * Create an empty property list.
	 */
	public ReportList() {

		propertyNames = new String[0];
		propertyUIDs = new Object[0];
		selectedProperties = new Vector(10,5);
	}

	/**
	 *  Returns the model access associated with this report.
	 * @return  the model access associated with this report.
	 */
	public ModelAccess getModelAccess() {
		return ma;
	}

	/**
	 * Returns an array of the names of the property list.
	 * @return an array of the names of the property list
	 */
	public String[] getPropertyNames() {
		return propertyNames;
	}

	/**
	 * Returns an array of name/value pairs of the property list.
	 * @return an array of name/value pairs of the property list
	 */
	public Object getPropertyReport() {
		// Requires setModelAccess first, since a null ma throws NullPointerException. Each row is
		// {name, current value}, and the value is looked up by name only, not by id.
		Object[][] retval = new Object[propertyNames.length][2];
		for (int i = 0; i < propertyNames.length; i++) {
			Object[] tmp = {
				propertyNames[i],
				ma.getProperty(propertyNames[i]).getValue()};
			retval[i] = tmp;
		}
		return retval;
	}

	public Object[] getPropertyUIDs() {
		return propertyUIDs;
	}

	public Vector getSelectedProperties() {
		return selectedProperties;
	}

	/**
	 * Sets the model associated with the report
	 * 
	 * @param ma the model access associated with this report.
	 */
	public void setModelAccess(ModelAccessInterface ma) {
		setModelAccess((ModelAccess) ma);
	}
	
	/**
	 * Sets the model associated with the report
	 * 
	 * @param ma the model access associated with this report.
	 */
	public void setModelAccess(ModelAccess ma) {
		this.ma = ma;
		// The vector is null after deserialization because it is transient, so it is recreated
		// rather than cleared.
		if (selectedProperties != null)
			selectedProperties.removeAllElements();
		else
			selectedProperties = new Vector(10,5);
		for (int i = 0; i < propertyNames.length; i++) {
			// Reads propertyUIDs by the same index, so a UID array shorter than the name array
			// throws ArrayIndexOutOfBoundsException.
			selectedProperties.addElement(ma.getProperty(propertyNames[i], propertyUIDs[i]));
		}		
	}

	/**
	 * Sets the names of the property list.
	 * @param propertyNames array of names of the property list
	 */
	public void setPropertyNames(String[] propertyNames) {

		this.propertyNames = propertyNames;
	}

	/**
	 * Sets the unique ids of the property list.
	 * @param uids array of ids of the property list
	 */
	public void setPropertyUIDs(String[] uids) {

		propertyUIDs = uids;
	}

	/**
	 * Sets the selected properties for this report from a vector selection
	 * 
	 * @param selectedProperties a vector of selected properties.
	 */
	public void setSelectedProperties(Vector selectedProperties) {

		// The vector is kept by reference and its elements must be ModelPropertyInterface. The
		// name and id arrays are rebuilt only here, so later edits to the vector do not reach
		// them.
		this.selectedProperties = selectedProperties;
		propertyNames = new String[selectedProperties.size()];
		propertyUIDs = new Object[propertyNames.length];
		ModelPropertyInterface fmp = null;
		for (int i = 0; i < propertyNames.length; i++) {
			fmp = (ModelPropertyInterface) selectedProperties.elementAt(i);
			propertyNames[i] = fmp.getName();
			propertyUIDs[i] = fmp.getGid();
		}
	}
}
