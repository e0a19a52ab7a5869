package org.seldalio.model.map;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.seldalio.model.PropertyRegister;
import org.seldalio.model.RefPair;
import org.seldalio.model.RegUpdate;
import org.seldalio.model.SimConst;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.event.PropertyUpdateEvent;
import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.event.StructureChangeEvent;
import org.seldalio.model.event.StructureChangeListener;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.TriggerManager;

/**
 * This class is responsible for maintaining and updating the store that
 * holds the model properties.
 * <p>
 *
 * For efficiency of access, the model structure used is indexed by
 * class identifier and then instance identifier.
 */
public class MapLayer implements SimConst, PropertyUpdateListener {
	/**
	 * Set by every handled event, whatever its type, and cleared only by reset.
	 */
	private boolean propertyUpdateSent = false;
		
  	protected ClassTemplate[] classTemps = null;  // class templates indexed by class id
  	protected int[][] cPTypes = null;                // commonly used types array - indexed by class id
	  //
	  // hierarchy[class id][instance id] - the data needed for property creation
	  // at runtime
	  //
	  // allProperties - list of all the in-use model properties in a particular
	  // simulation.
	  //
	  // allPropertiesByName - look up by name for the above.
	  //
	  // Class hierachy[class id][instance id][property id]
	  //
	 
	protected Vector allProperties = null;
	protected Hashtable allPropertiesByName = null;  
	protected Vector hierarchy = null;
	protected Vector fileMenuStrings = null;          // main menu creation support
	protected Vector actionMenuStrings = null;        // action menu string support
	protected Vector customObjectStrings = null;        // custom object string support
	protected String modelName = null;
	protected TriggerManager triggerManager= null;
	
	/**
	 * Taken from the clock and cut to int until initialiseStore supplies the model's own
	 * identifier.
	 */
	protected int modelIdentifier = (int) System.currentTimeMillis();
	
	ModelLoadCompleteInterface modelLoadCompletion;
  	/**
  	 * Not serialized and created only on the first addStructureChangeListener, so it stays null
  	 * until then.
  	 */
  	private transient Vector listeners =null;

	
	/**
	 * Construct an empty model layer.
	 *
	 * @param modelLoadCompletion notified when a model store has been loaded.
	 */
 	public MapLayer(ModelLoadCompleteInterface modelLoadCompletion){
 		this.modelLoadCompletion = modelLoadCompletion;
  	}


	/**
	 * Add dynamic property handler
	 **/
  	private void addDynamicProperties(int classId, MapProperty[] newProperties) {
  		
  		// sanity checks
  		
  		if (classId >= hierarchy.size()) {
  			// Unlike addNewClassInstance, this never creates a class; the class must already
  			// exist.
  			ErrorHandler.printMessage("INTERNAL ERROR ML001: parent class for dynamic property does not exist");
  			return;
  		}
  		
  		Vector instances = (Vector) hierarchy.elementAt(classId);
  		// newProperties needs exactly one property per existing instance, in the same order as the
  		// instances.
  		if (instances.size() != newProperties.length) {
  			ErrorHandler.printMessage("INTERNAL ERROR ML002: instance counts did not match during dynamic property addition");
  			return;
  		}
  		
  		// run through the instances of the array and add the property
  		
  		for (int i=0;i<newProperties.length;i++) {
  			MapProperty[] existingProperties = (MapProperty[]) instances.elementAt(i);
  			// Instances are paired by the unique value of their first property. A mismatch skips
  			// only that instance, and the rest are still extended.
  			if (!java.util.Objects.equals(newProperties[i].getUniqueValue(), existingProperties[0].getUniqueValue())) {
  				ErrorHandler.printMessage("INTERNAL ERROR ML003: unique instances did not match during dynamic property addition");
  			} else {
  				// perform the replacement 
  				MapProperty[] replaceProperties = new MapProperty[existingProperties.length+1];
  				// The new property is appended, so its property id equals the old array length.
  				System.arraycopy(existingProperties, 0, replaceProperties, 0, existingProperties.length);
  				replaceProperties[existingProperties.length] = newProperties[i];
  				instances.setElementAt(replaceProperties,i);
  				
  				// must also be added to the all properties hashtable.
  				
  				allProperties.addElement(newProperties[i]);
  				// A property whose name is already present replaces the earlier entry in the name
  				// table, while allProperties keeps both.
  				allPropertiesByName.put(newProperties[i].name,newProperties[i]);
  				
  			}
  		}
  		
  	
		// create the structure change event 
		 		
		StructureChangeEvent mve = new StructureChangeEvent(this);
		mve.setType(StructureChangeEvent.DYNAMIC_PROPERTY);
		// This reads index 0 even if that instance was skipped. An empty array throws here.
		String uniqueId = newProperties[0].getUniqueValue();
		mve.setLastCreatedUniqueName(uniqueId);  		
  		fireStructureChangeEvent(mve);

  		
   	}

   
   	/**
   	 * Add a model update listener for the property triad
   	 **/
	public synchronized void addModelUpdateListener(ModelPropertyInterface mp, ModelUpdateListener l) {
		MapProperty mapProperty = getMapProperty(mp.getClassId(),mp.getInstId(),mp.getPropertyId());
        if (mapProperty != null) mapProperty.addModelUpdateListener(l);
	} 		

	/**
	 * Add a new class instance based on a supplied template.
	 *
	 * @param classIdentifier the class identifier for the type of object to create.
	 * @param newProperties the array of properties for the new instance
	 **/
	private void addNewClassInstance(int classIdentifier, MapProperty[] newProperties) {
		// Only one class vector is appended, so a new class id must equal hierarchy.size(). Any
		// larger id fails in elementAt below.
		if (classIdentifier >= hierarchy.size()){
			// Add a brand new class.
			Vector newClassProperties= new Vector();
			hierarchy.addElement(newClassProperties);
		}
		
		((Vector)hierarchy.elementAt(classIdentifier)).addElement(newProperties);
		
		// register the new properties for lookup.
		
		for (int i=0;i<newProperties.length;i++) {
			allProperties.addElement(newProperties[i]);
			allPropertiesByName.put(newProperties[i].name,newProperties[i]);
		
		}
		
		// create the structure change event and fire to all listeners.
		   		
  		StructureChangeEvent mve = new StructureChangeEvent(this);
  		mve.setType(StructureChangeEvent.ADDED_CLASS);
		// The event names the instance by the unique value of its first property. An empty array
		// throws here.
		String uniqueId = newProperties[0].getUniqueValue();
		mve.setLastCreatedUniqueName(uniqueId);  		
  		fireStructureChangeEvent(mve);
		
	} 
		
	/**
	 * Register upgrade handler
	 **/
	public void addStructureChangeListener(StructureChangeListener l) {
		if (listeners == null) {
			listeners = new Vector(5);
		}
		// Duplicate registrations are ignored, so each listener is called once per event.
		if (!listeners.contains(l)){
			listeners.addElement(l);
		}
	} 
	
	/**
	 * Delete a class instance listed by the class identifier and the unique property
	 * identifier.
	 *
	 * @param classIdentifier the class of object to delete.
	 * @param uniqueIdString the unique value of the instance to delete.
	 **/
	private void deleteClassInstance(int classIdentifier, String uniqueIdString) {
		Vector classInstances = (Vector)hierarchy.elementAt(classIdentifier);
		// Only the first instance with a matching unique value is removed. If none matches, no
		// event is fired.
		for (int i=0;i<classInstances.size();i++) {
			MapProperty[] properties = (MapProperty[]) classInstances.elementAt(i);
			MapProperty firstProperty = properties[0];
			if (firstProperty.getUniqueValue().equals(uniqueIdString)){
				classInstances.removeElementAt(i);
				for (int k=0;k<properties.length;k++) {
					allProperties.removeElement(properties[k]);
					allPropertiesByName.remove(properties[k].name,properties[k]);
				}
				 
		  		// create the structure change event and fire to all listeners.
				
		  		StructureChangeEvent mve = new StructureChangeEvent(this);
		  		mve.setType(StructureChangeEvent.REMOVED_CLASS);
		  		fireStructureChangeEvent(mve);
		  					  			
				break;
			}
		}
	}
		
	/**
	 * On initialisation of the model store, all the properties
	 * need to be extracted for future reference.
	 * This method does this by inspecting the hierarchy vector, which
	 * is indexed by class identifier and then instance identifier.
	 **/
	private void extractProperties() {
		allPropertiesByName = new Hashtable();
		
		// Rebuilt from scratch on each store load. When two properties share a name, the later one
		// in class, instance and property order wins the name lookup.
		Vector v = new Vector();
		for (int i=0;i<hierarchy.size();i++) {
			Vector insts = (Vector) hierarchy.elementAt(i);
			for (int j=0;j<insts.size();j++) {
				MapProperty[] p = (MapProperty[]) insts.elementAt(j);
				for (int k=0;k<p.length;k++) {
					v.addElement(p[k]);
					allPropertiesByName.put(p[k].name,p[k]); 
				}
			}
		}
		allProperties = v;
	}
	
	/**
	 * Execute the tasks necessary to terminate the layer infrastructure cleanly
	 **/
	public void finalizeSeldalio() {
		allPropertiesByName.clear();
		allPropertiesByName = null;
		// Each class vector is emptied but left in the hierarchy, so hierarchy.size() is unchanged
		// afterwards.
		for (int i=0;i<hierarchy.size();i++) {
			Vector insts = (Vector) hierarchy.elementAt(i);
			for (int j=0;j<insts.size();j++) {
				MapProperty[] p = (MapProperty[]) insts.elementAt(j);
				for (int k=0;k<p.length;k++) {
					p[k].finalizeSeldalio();
				}
			}
			insts.removeAllElements();
		}
	}
	
	/**
	 * Handler for the firing of an update event
	 **/
  	private void fireStructureChangeEvent(StructureChangeEvent mve) {
   		// Listeners are called on a snapshot taken under the lock and outside it, so a listener
   		// may add or remove listeners during dispatch.
   		if ((listeners == null) || (listeners.size() <= 0)) return;
   		Vector v;
   		synchronized(this) {
   			v = (Vector) listeners.clone();
   		}

   		for (int i=0; i < v.size(); i++) {
   			StructureChangeListener listener = (StructureChangeListener)v.elementAt(i);
   			listener.handleStructureChangeEvent(mve);
   		}
   	} 
	
  	/**
  	 * Flush the trigger conditions held by the trigger manager, if any.
  	 **/
  	private void flushTriggerConditions() {
  		if (triggerManager != null){ 
  			triggerManager.flushTriggerConditions();
  		}
  			
  	}
	
	public String getActionMenuString(int strno)  {
		return (String) actionMenuStrings.elementAt(strno);
	}

	public Vector getActionMenuStrings(){
		return actionMenuStrings;
	}
	
	/**
	 * Get the instances of data relating to a particular class
	 * 
	 * @param rp the reference pair whose class is resolved to instances.
	 * @return a Vector containing ClassInstance objects for each of the
	 * instances of the class.
	 **/
	public Vector getAssocRefProperties(RefPair rp) {
	
	    Vector v = new Vector();
	    int classId = rp.getRefId();
	    ClassTemplate template = getTemplate(classId);
	    Vector instances = (Vector) hierarchy.elementAt(classId);
	    MapProperty[] properties = null;
	    for (int i=0;i<instances.size();i++) {	
	    	properties = (MapProperty[]) instances.elementAt(i);
	        // The instance id comes from the first property, so every property array in the
	        // hierarchy must be non-empty.
	        v.addElement(new ClassInstance(classId,properties[0].getInstId(),properties,template));
    	}
    	return v;
	}
		
	 /**
	   * Access the cpi data from the required class method call
	   * new call to get the data structure directly from the hierarchy
	   * 
	   * @param classIdentifier the class type for the required property list 
	   * @param instIdentifier the instance identifier
	   * @return null if no properties exist because the instance was deleted.
	  */
	  private MapProperty[] getClassProperties(int classIdentifier, int instIdentifier) {
	  	MapProperty[] properties = null;
	  	Vector instances = (Vector) hierarchy.elementAt(classIdentifier);
	  	for (int i=0;i<instances.size();i++) {
	  		MapProperty[] imp = (MapProperty[]) instances.elementAt(i);
	  		// Linear search by the instance id of the first property. The result is null when the
	  		// instance has been deleted.
	  		if (imp[0].getInstId() == instIdentifier) {
	  			properties = imp;
	  			break;
	  		}
	  	}	
	  	return properties;
	  }
	  	
	/**
	 * Return the custom object strings.
	 */
	public Vector getCustomObjectStrings(){
		return customObjectStrings;
	}
	
	public String getFileMenuString(int strno){
		return (String) fileMenuStrings.elementAt(strno);
	}
	  	
  	public Vector getFileMenuStrings(){
  		return fileMenuStrings;
  	}   	
	  	
	public synchronized Vector getHierarchy() {	
		return hierarchy ;	
	}
	
	/**
	 * Return the MapProperty referred to by the specified tuple.
	 **/
	public synchronized MapProperty getMapProperty(int classId, int instId, int propertyId) {
		Vector listOfInstances = (Vector) hierarchy.elementAt(classId);
		
		// instIdToIndex reports an error and gives -1 when the instance is gone; null is returned
		// then.
		int actualIndex = instIdToIndex(listOfInstances, instId);
		
		if (actualIndex != -1) {
			return ((MapProperty[]) listOfInstances.elementAt(actualIndex))[propertyId];
		} else {	
			return null;
		}
	}
	
public int getModelIdentifier() {
		return modelIdentifier;
	} 

	public String getModelName(){
		return modelName;
	}

	/**
	 * Get the properties from a model.
	 * 
	 * @return an array of FixedMapProperty instances.
	*/
	public synchronized FixedMapProperty[] getProperties() {
		// Each call builds new wrappers in allProperties order.
		FixedMapProperty[] fmps = new FixedMapProperty[allProperties.size()];
		for (int i=0; i < fmps.length; i++) {
			fmps[i] = new FixedMapProperty((MapProperty)allProperties.elementAt(i)); 
		}
		return fmps;
	}

	/**
	 * Get the properties from a model by Identification.
	 * 
	 * @param classId - class id
	 * @param instId - instance id
	 * @param propertyId - property id (index into map)
	 * @return FixedMapProperty instance if match is available
	 */
	public synchronized FixedMapProperty getProperty(int classId, int instId, int propertyId) {
		
		MapProperty property = getMapProperty(classId,instId,propertyId);
		if (property != null) {
			return new FixedMapProperty(property);
		} else {
			return null;
		}
	}

	/**
	 * Get the properties from a model by exact name.
	 * 
	 * @param name
	 * @return FixedMapProperty object instance of the first matching MapProperty
	 * item, or null if none matches.
	 */
	public synchronized FixedMapProperty getProperty(String name) {
		return getProperty(name,null);
	}
	
	/**
	 * Get the properties from a model by exact name. If a unique value is specified
	 * the property must also have that unique value.
	 * @param propName
	 * @param gid the unique value to match, or null for any
	 * @return FixedMapProperty object instance of the first matching MapProperty
	 * item, or null if none matches.
	 */
	public synchronized FixedMapProperty getProperty(String propName, Object gid) {
		// Matches are returned in class, instance, then property order.
		if (hierarchy != null) {
			Enumeration hierarchyEnum = hierarchy.elements();
			Enumeration classEnum;
			Vector classItem;
			MapProperty[] props;
			
			while (hierarchyEnum.hasMoreElements()) {
				classItem = (Vector) hierarchyEnum.nextElement();
				classEnum = classItem.elements();
				while (classEnum.hasMoreElements()) {
					props = (MapProperty[]) classEnum.nextElement();
					if ((props != null) && (props.length > 0)) {
						for (int i=0;i<props.length;i++) {
							if (props[i].name.equals(propName)) {
								if (gid == null) {
									return new FixedMapProperty(props[i]);
								} else {
									// need to do more complex checking
									if (gid.equals(props[i].getUniqueValue())) {
										return new FixedMapProperty(props[i]);
									}
								}
							}
						}
					}				
				}			
			}
		}			
		
		return null;
	}
		
	/**
	 * Get a handle on a property given a ModelPropertyInterface - returns null
	 * if this cannot be resolved.
	 **/
	public synchronized FixedMapProperty getProperty(ModelPropertyInterface mp) {
		return getProperty(mp.getClassId(),mp.getInstId(),mp.getPropertyId());
		
	}
	
	/**
	 * Return the number of instances of the referenced class.
	 **/
	public int getRefCount(RefPair rp) { 		
	    // The RefPair's reference id is used as the class index.
	    return ((Vector)hierarchy.elementAt(rp.getRefId())).size();
	}
	
	/**
	 * Get the object associated with the reference property for index.
	 **/
	public ClassInstance getRefProperty(RefPair rp) {
		int classId = rp.getRefId();
		int instId = rp.getInstId();
		return new ClassInstance(classId,instId,getClassProperties(classId,instId),getTemplate(classId));
	}  
		
		
	/**
	 * Access the class template for a class identifier. Note
	 * that the class templates are designed to be shared, so they 
	 * are NOT write protected.
	 **/
	public ClassTemplate getTemplate(int classIdentifier) { 		
		return classTemps[classIdentifier];
	}
	
		
	/**
	 * Handler for direct update of value - the interface thread has caused this
	 * to occur
	 * 
	 * @param e the object that describes the event that occurred.
	 **/

	public synchronized void handleInterfaceUpdate(InterfaceUpdateEvent e) { 
	        MapProperty mapProperty = getMapProperty(e.getClassId(),e.getInstId(),e.getPropertyId());
	        if (mapProperty != null) mapProperty.propertySet(e.getValue());
	} 	

	protected void handlePropertyUpdate(int classId, int instId, int propertyId, PropertyUpdate value) {
		MapProperty mapProperty = getMapProperty(classId,instId,propertyId);
		if (mapProperty != null) mapProperty.propertySet(value);
	}  	
		
	public void handlePropertyUpdate(PropertyUpdateEvent e) {  		
		propertyUpdateSent = true;
		
  		// A table update (PropertyUpdateEvent.TABLE_UPDATE) falls to the default.
  		switch (e.getEventType()) {
  			case PropertyUpdateEvent.PROPERTY_UPDATE:		// property update
  				handlePropertyUpdate(e.getClassId(),e.getInstId(),e.getPropertyId(),(PropertyUpdate)e.getValue());
  				break;			
  			case PropertyUpdateEvent.STRUCTURE_CHANGE:		// add class instance
  				addNewClassInstance(e.getClassId(),(MapProperty[])e.getValue());
  				break;
  			case PropertyUpdateEvent.STRUCTURE_TEMPLATES:		// templates
  				initialiseTemplates((ClassTemplate[])e.getValue());
  				break;		
  			case PropertyUpdateEvent.STRUCTURE_INITIALISATION:		// store
  				initialiseStore((RegUpdate)e.getValue(),e.getModelIdentifier());
  				break;					
  			case PropertyUpdateEvent.STRUCTURE_DELETE:		// delete class instance
  				deleteClassInstance(e.getClassId(),e.getUniqueIdString());
  				break;
  			case PropertyUpdateEvent.TRIGGER_FLUSH:		// flush triggers
  				flushTriggerConditions();
  				break;      
  			case PropertyUpdateEvent.DYNAMIC_PROPERTY:		// add dynamic properties
  				addDynamicProperties(e.getClassId(),(MapProperty[])e.getValue());
  				break;            			   			
  			default:
  				ErrorHandler.reportMessage("Property event type "+e.getEventType()+" unknown");
  				break;
  		}
	}

	/**
	 * Create the global store data structures for a model. The inputs
	 * to this method are slightly abstracted and need to be massaged
	 * into some more sensible data structures. A few bits and pieces need
	 * to be initialised also.
	 *
	 * @param encVec a combination of the hierarchy, the class templates, the menu strings,
	 * the model name and the custom object strings
	 * @param modelIdentifier the unique id for this model
	 **/
	public synchronized void initialiseStore(RegUpdate encVec,int modelIdentifier) {
		
  		this.modelIdentifier = modelIdentifier;	
  		
		// The hierarchy must be in place before extractProperties, which walks it.
		// completeModelLoad runs last, so it sees the finished store.
		hierarchy = (Vector)encVec.elementAt(0);	
	
		extractProperties();
				
		// Layout of encVec: 0 hierarchy, 1 templates, 2 file menu, 3 action menu, 4 model name, 5
		// custom object strings.
		initialiseTemplates((ClassTemplate[])encVec.elementAt(1));

		fileMenuStrings = (Vector)encVec.elementAt(2);
		actionMenuStrings = (Vector) encVec.elementAt(3);
		modelName = (String) encVec.elementAt(4);
		customObjectStrings = (Vector) encVec.elementAt(5);

		modelLoadCompletion.completeModelLoad();
		
	}
	

	/**
	* Initialise the class templates for the current object store.
	**/
	private void initialiseTemplates(ClassTemplate[] templates ) {
		
		// A null array leaves cPTypes as it was.
		classTemps = templates;
		
		if (classTemps != null) {
						
			// set up the common types array for each of the classes.	
			
			cPTypes = new int[classTemps.length][];
			for (int i=0;i<cPTypes.length;i++) {
				// Slots are indexed by class identifier, not by position, so identifiers must lie
				// in 0..length-1. A repeated identifier leaves another slot null.
				cPTypes[classTemps[i].getClassIdentifier()] = classTemps[i].getTypes();
			}
		}	
	}
	
	/**
	 * Provide a support method to translate an instance identifier
	 * for a particular class into a direct index.
	 *
	 * @return -1 if the instance can't be matched.
	 **/
	 private int instIdToIndex(Vector listOfInstances,int instanceId) {
	 	// Linear scan comparing the instance id of each instance's first property. Cost grows with
	 	// the number of instances in the class.
	 	for ( int i = 0; i < listOfInstances.size(); i++){
	 		if (((MapProperty[])listOfInstances.elementAt(i))[0].getInstId() == instanceId)
	 			return i;
	 	}
	 	ErrorHandler.reportError("Attempt to access  non-existent MapProperty ignored.");
	 	return -1;
	 }

	/* False signifies handled  by remote */
	public boolean isLocal() {
		return true;
	}
		
	/**
	 * Remove an existing model update listner
	 **/
	public synchronized void removeModelUpdateListener(ModelPropertyInterface mp, ModelUpdateListener l)	{
		MapProperty store = getMapProperty(mp.getClassId(), mp.getInstId(), mp.getPropertyId());
		if (store != null){
			store.removeModelUpdateListener(l);
		} else {
			ErrorHandler.reportError("Attempt to remove MvModelUpdateListener from non-existent MapProperty ignored.");
		}
		
	

	}
    

	/**
	 * Handler for removing an upgrade listener
	 **/
	public void removeStructureChangeListener(StructureChangeListener l) {
		if (listeners != null){
			if (listeners.contains(l)){
				listeners.removeElement(l);
			}
		}

	}  
	
	/**
	 * Reset the update mode to initial state
	 **/
	public void reset() {
		propertyUpdateSent = false;
	}

	/**
	 * Not used by this layer.
	 * @param reg
	 */
	public void setReg(PropertyRegister reg) {
		
	}
			

	/**
	 * Establish the trigger manager.
	 **/
	public void setTriggerManager(TriggerManager triggerManager) {
		this.triggerManager = triggerManager;
	}

	/**
	 * Whether a property update event has been handled since the last reset.
	 */
	public boolean sentPropertyUpdate() {
		return propertyUpdateSent;
	}


}
