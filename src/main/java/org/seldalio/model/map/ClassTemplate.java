package org.seldalio.model.map;

import java.io.Serializable;

/**
 * The ClassTemplate class is used to group together the various attributes that a class
 * possesses. This grouping is necessary to support inheritance, becuase the attribute
 * array needs to contain the inherited attributes in addition to those defined within the class
 * itself.
 */
public class ClassTemplate implements Serializable {

	private int classIdentifier;					/* which class? */
	private int[] types = null;                             
	private String[] names = null;
	private String className = null;             
	
	/** 
	 * Construct a template for a class. 
	 *  
	 * @param classIdentifier the identifier for this class
	 * @param className the name for this class
	 * @param names an array of names for the new attributes
	 * @param types an array of identifiers related to the array of names	 	 
	 */
	public ClassTemplate(String className, int classIdentifier,String[] names,int[] types) {
		this.className = className;
		this.classIdentifier = classIdentifier;
		// Both arrays are kept by reference and must be the same length, with names[i] paired with
		// types[i].
		this.names = names;
		this.types = types;
	}
	
	/**
	 * Add a property to the current attribute list.
	 **/
	public void addProperty(String propertyName, int propertyType) {
		// Each call grows both arrays by one. For example, 3 names become 4, and the new property
		// sits at index 3.
		int oldLength = names.length; 
		String[] newNames = new String[oldLength+1];
		int[] newTypes = new int[oldLength+1];
		
		// copy the old arrays.
		for (int i=0;i<oldLength;i++) {
			newNames[i] = names[i];
			newTypes[i] = types[i];
		}
		
		// add the new property.
		
		newNames[oldLength] = propertyName;
		newTypes[oldLength] = propertyType;
		
		// New arrays replace the old ones, so arrays obtained earlier from getNames or getTypes
		// keep their old length.
		names = newNames;
		types = newTypes;
	}
	
	/**
	 * Get the class identifier for this template instance.
	 **/
	public int getClassIdentifier() {
		return classIdentifier;
	}
	
	/**
	 * Get the class name for this template instance.
	 */
	public String getClassName() {
		return className;
	}
	
	
	/**
	 * Get a single name from the names array.
	 **/
	 public String getName(int i) {
	 	return names[i];
	 }
	
	/**
	 * Get the list of names held by this template.
	 **/
	public String[] getNames() {
		return names;	
	} 
	
	/**
	 * Instances of this class return their internal types listing by reference.
	 * @return an array of types associated with the names listed in this class.
	 */
	public int[] getTypes() {
	 		return types;
	 }

	/**
	 * Attempt to find a matching property name for the supplied 
	 * name. This performs a fuzzy match: the first name that contains
	 * the supplied name, ignoring case, is matched.
	 * @param propertyName the name of the desired property.
	 * @return the index of the property matched. If no property
	 * matched then -1 is returned.
	 */
	public int matchPropertyIndex(String propertyName) {
		// A null name throws NullPointerException. A search for "spe" matches both "Speed" and
		// "MaxSpeed", and the lower index wins.
		String lcname = propertyName.toLowerCase();
		int retval = -1;
		for (int i=0;i<names.length;i++){
			if (names[i].toLowerCase().indexOf(lcname) >= 0) {
				retval = i;
				// Stopping here keeps the first matching index, not the last.
				break;
			}
		}
		return retval;
	}

	/**
	 * Size of template list
	 */
	public int size() {
		return names.length;
	}
	

}
