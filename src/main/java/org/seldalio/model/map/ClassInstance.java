package org.seldalio.model.map;

import java.io.Serializable;

import org.seldalio.model.RefPair;
import org.seldalio.model.SimClass;
import org.seldalio.model.SimConst;

/**
 * Instances of this class represent collections of related MapProperty objects.
 * This facilitates a symbolic reference to a collection of properties.
 */


public class ClassInstance implements Serializable, SimConst {
		/**
		 * The template is shared, not copied, so changes made to it through addProperty show in
		 * every instance that holds it.
		 */
		protected ClassTemplate template=null;
		private int classIdentifier,instIdentifier;			//  class ids for name, this    
		private RefPair refInstance = null;						//  Reference pair for reference parameters
		MapStore[] ms = null; 									//	This is the actual data
		
		
		/**
		 * All items are set to null by default.
		 **/
		public ClassInstance () { }
		
		/**
		 * Constructor for instances of this class.
		 * 
		 * @param classIdentifier the class to which this instance belongs. 
		 * @param instIdentifier the instance identifier.
		 * @param mp the property list data for this instance.
		 * @param template the class template for the instance  
		 **/	
		 public ClassInstance (int classIdentifier,int instIdentifier,MapProperty[] mp, ClassTemplate template) {
		 	this.template = template;
		 	this.classIdentifier = classIdentifier;
		 	this.instIdentifier = instIdentifier;
			// The RefPair is built from the same two identifiers, so getRefPair names this
			// instance until setRefPair replaces it.
			refInstance = new RefPair(classIdentifier,instIdentifier);
		 	ms = new MapStore[mp.length];
		 	
		 	
		 	
		 	// One store per entry of mp, in the same order, so a store's index here equals its
		 	// property's index in mp.
		 	for (int i=0;i<ms.length;i++) {
		 		ms[i]=mp[i].getMapStore();
		 	}
		} 

	 /**
	 * Constructor for instances of this class.
	 * 
	 * @param classIdentifier the class to which this instance belongs. 
	 * @param instIdentifier the instance identifier.
	 * @param ms the actual store data
	 * @param template the class template for the instance  
	 **/	
	public ClassInstance(int classIdentifier,int instIdentifier,MapStore[] ms, ClassTemplate template) {
		this.template = template;
		this.classIdentifier = classIdentifier;
		this.instIdentifier = instIdentifier;
		// The array is kept as given, so later changes the caller makes to its slots show in this
		// instance.
		this.ms = ms;
		refInstance = new RefPair(classIdentifier,instIdentifier);
	}


	/**
	 * Constructor using a SimClass as the source for initialising
	 * the class instance
	 *  		 
	 **/
	public ClassInstance(SimClass sc) {
		this(sc.getCPI()); 
	}

	/**
	 * Constructor using another ClassInstance as the source for initialising
	 * the class instance. The stores are copied.
	 *  		 
	 **/
	public ClassInstance(ClassInstance cpi) {
		template = cpi.template;
		classIdentifier = cpi.getClassIdentifier();
		// Each slot gets a new MapStore, so the two instances share no store objects. The RefPair
		// below is shared instead.
		ms = new MapStore[cpi.ms.length];
		for (int i=0;i<ms.length;i++) {
			ms[i]=new MapStore(cpi.ms[i]);
		}
		refInstance = cpi.refInstance;
	}
		
	/**
	 * Return the classIdentifier for this instance.
	 **/
	public int getClassIdentifier() {
		return classIdentifier;
	}	
		
	/**
	 * Return the class name for this instance.
	 **/
	public String getName() {

		return template.getClassName(); 
		
	}
	
	/**
	 * Return the property names for this instance.
	 **/
	public String[] getNames() {
		return template.getNames();
	}
		
	/**
	 * Return the RefInstance object
	 **/
	public RefPair getRefPair() {
		return refInstance;
	}
	
	/**
	 * Return the Types array for this instance.
	 **/
	public int[] getTypes() {
		return template.getTypes();
	}  
	

	/**
	 * No bounds check: an index outside ms throws ArrayIndexOutOfBoundsException.
	 */
	public Object getValue(int i) {
		return ms[i].getValue();
	}
	
	/**
	 * Return the values array for this instance.
	 **/
	public MapStore[] getValues() {
		return ms;
	}
	
	/**
	 * Attempt to find a matching property index for the supplied 
	 * name. This performs a fuzzy match through the class template.
	 * 
	 *@param propertyName the name of the desired property.
	 * @return the array index of the property matched. If no property
	 * matched then -1 is returned.
	 */
		
	public int matchPropertyIndex(String propertyName) {
		return template.matchPropertyIndex(propertyName);
	}	


	/**
	 * Attempt to find a matching MapStore for the supplied 
	 * name. This performs a fuzzy match through the class template.
	 * 
	 *@param propertyName the name of the desired property.
	 * @return the MapStore that matched the supplied name. Null is returned
	 * if no equivalent or fuzzy match exists.
	 */
	public MapStore matchPropertyStore(String propertyName){
		int index = matchPropertyIndex(propertyName);
		// The template's index is used directly into ms, so ms must hold at least as many stores
		// as the template has names.
		if(index >= 0)
			return ms[index];
		else
			return null;
	}
	
	/**
	 * Set the RefPair - used when a reference is to be set (entire reference)
	 **/
	public void setRefPair(RefPair rp) {
		refInstance = rp;
	}
	
	/**
	 * Copy the values of another instance of the same class into this instance.
	 */
	protected void setValues(ClassInstance cpi) {
				
		// cpi must be the same class as this.
		if (cpi.getClassIdentifier() != classIdentifier) {
			throw new IllegalArgumentException("CPI setValue different class");
		}
	
		// Values are copied by position: cpi must have at least ms.length stores, and each store
		// object here is kept with only its value replaced.
		MapStore[] newValues = cpi.getValues();
			 		
		for (int i=0;i<ms.length;i++) {
			ms[i].setValue(newValues[i].getValue());
		}
	}

	
  	public String toString() {
  		// For two stores this gives "Class Property 2  (v1 t1) (v2 t2)", using each store's value
  		// and type.
  		StringBuffer sb = new StringBuffer("Class Property "+ms.length+" ");
  		for (int i=0;i<ms.length;i++) {
  			sb.append(" ("+ms[i].getValue()+" "+ms[i].getType()+")");
  		}

  		return sb.toString();
  	}
}
