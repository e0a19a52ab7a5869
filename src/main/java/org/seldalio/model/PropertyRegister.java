/*
 * Keeps, for each model, a register of its simulation classes, their instances and their named
 * properties, and trades property values with one PropertyUpdateListener. Registers come from the
 * static getSimRegister factories, keyed by model name or by model instance. Each call registers
 * the object's class and records the object. A class gets an id the first time it is seen, and
 * that id is its index in classRegVec. Properties are stored under class name plus property name,
 * which is how the set, send and restore methods find them. Once encodeRegInfo has sent the whole
 * structure, regInfoSent makes later registrations send only small structure events. Incoming
 * interface, table and reference updates are mapped back to objects through class id and instance
 * id. Save and restore go through getSaveState and setSaveState.
 */
package org.seldalio.model;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.PropertyUpdateEvent;
import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.event.RefUpdateEvent;
import org.seldalio.model.event.TableUpdateEvent;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.ClassTemplate;
import org.seldalio.model.map.MapProperty;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.RefUpdate;
import org.seldalio.system.ErrorHandler;

/**
 * The constructor is private, so the only way to get an instance is through the static
 * getSimRegister methods.
 */
public final  class PropertyRegister implements SimConst {
  /**
   * Added by mvPrintln after each string it appends to mvText.
   */
  public static String lineSep = System.getProperty("line.separator");
  /**
   * Maps a model name to its register. getSimRegister(String, SimClass) creates it on first use,
   * and statSetMVError reads it directly.
   */
  private static Hashtable allRegisters = null;

  private String modelName = null;
  /**
   * Maps a fully qualified class name to its ClassRegister. Both this map and classRegVec grow
   * only in registerClass, so they always hold the same registers.
   */
  private Hashtable classReg = null;
  /**
   * The same ClassRegisters in order of class identifier. registerClass appends each new one as it
   * hands out nextClassIdentifier, so elementAt(classId) finds the class for an id.
   */
  private Vector classRegVec = null;
  private String baseClass = null;
  private int nextClassIdentifier = 0;
  /**
   * Static, so model identifiers are unique across all registers. Each registration of a
   * MainSimClass takes the next value.
   */
  private static int nextModelIdentifier = 0;
  private int modelIdentifier = 0;

  /**
   * Set by setMainSimClass. It is the target of reflected file and action methods and of the
   * MVText and MVError properties, and it holds element 0 of the saved state.
   */
  private MainSimClass modelInstance = null;

  /**
   * Suffix counter for renamed duplicate properties. It is shared by every class in this register
   * and never reset.
   */
  private int duplicatePropCount = 0;
  /**
   * Strings sent as the last element of the encode vector. The field stays null until
   * registerCustomObject is first called.
   */
  private Vector customObjectStrings = null;
  /**
   * fileMethods and fileMenuStrings are parallel vectors. Entry i of one matches entry i of the
   * other, and invokeFileSpecial selects by that index. actionMethods and actionMenuStrings pair
   * up the same way.
   */
  private Vector fileMethods = null;
  private Vector fileMenuStrings = null;
  private Vector actionMethods = null;
  private Vector actionMenuStrings = null;
  /**
   * Key is class name and property name joined with no separator. For example, class "a.Sim" and
   * property "speed" give the key "a.Simspeed".
   */
  private Hashtable propertiesByName = null;
  private PropertyUpdateListener propertyListener;
  /**
   * Becomes true at the end of encodeRegInfo. From then on new instances and dynamic properties
   * are announced one at a time instead of being left to the initial encode.
   */
  protected boolean regInfoSent = false;
  protected StringBuffer mvText = new StringBuffer();
  
  /**
   * Maps a MainSimClass object to its register. This lets two models of the same class keep
   * separate registers.
   */
  private static Hashtable instanceRegisters = null;

  /**
   * The message reports modelName, but baseClass is set to the class name of the first object
   * registered.
   */
  private PropertyRegister(String modelName, String baseName) {
    this.modelName = modelName;
    classReg = new Hashtable();
    classRegVec = new Vector(5);
    propertiesByName = new Hashtable();
    ErrorHandler.reportMessage("Base class set to " +
        modelName);
    baseClass = baseName;
  }

  /**
   * A clash on class name plus property name renames the property by appending the counter. With
   * the counter at 0, a second "x" in a class becomes "x0" and the counter moves to 1.
   */
  public void addByName(String className, Property p) {
    if (propertyAlreadyRegistered(className, p.name)) {
      p.name = p.name + duplicatePropCount++;
      ErrorHandler.reportMessage("Duplicate property in class "
          + className + " changed to " + p.name, this);
    }
    propertiesByName.put(className + p.name,
        p);
  }

  /**
   * Every SimClass passed to a getSimRegister factory, in order of arrival. Created lazily, shrunk
   * by removeClassInstance, and walked by encodeRegInfo, outputUpdate and sendAllUpdates.
   */
  private Vector modelClassInstances = null;

  private void addClassInstance(SimClass c) {
    if (modelClassInstances == null)
      modelClassInstances = new Vector(5, 5);
    modelClassInstances.addElement(c);
  }

  /**
   * Runs after a restore so that each class register can check its instance numbers against the
   * instances just restored.
   */
  private void checkInstanceNumbers() {
    for (int i = 0; i < classRegVec.size(); i++) {
      ClassRegister rc = (ClassRegister) classRegVec.elementAt(i);
      rc.checkRestoredInstanceNumbers();
    }
  }

  /**
   * This runs only once registration info has been sent. If this is the first instance of its
   * class, the full template array (STRUCTURE_TEMPLATES) goes out before the instance's own map
   * properties (STRUCTURE_CHANGE), so the receiver knows the template before it sees properties
   * that use it. Later instances are announced by registerClass instead.
   */
  protected void checkStructureUpdate(SimClass base) {
    if (regInfoSent) {
      // The class identifier is used as an index into classRegVec.
      ClassRegister rc = (ClassRegister) classRegVec.elementAt(base.getClassIdentifier());
      if (rc.getInstanceCount() == 1) {
        propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
            PropertyUpdateEvent.STRUCTURE_TEMPLATES, getClassPropertyTemplates()));
        base.initialisePropertyStorage();
        propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
            PropertyUpdateEvent.STRUCTURE_CHANGE, base.getClassIdentifier(), base
                .getMapProperties()));
      }
    }
    // Runs even before registration info is sent; sendClassUpdate does nothing while no listener
    // is set.
    sendClassUpdate(base);
  }

  /**
   * Swaps each RefPair in place for the instance it names and returns the same vector. Every
   * element must be a RefPair when the call is made.
   */
  protected Vector convertRefPairs(Vector v) {
    for (int i = 0; i < v.size(); i++)
      v.setElementAt(getRefClass((RefPair) v.elementAt(i)), i);
    return v;
  }

  private Property createProperty(ClassRegister rc, SimClass sc,
      String propName, String fieldName, int type, String methodName) {
    Property p = null;
    sc.getClass().getName();
    return p;
  }

  /**
   * The class must be registered, because rc is used without a null check. The instance returned
   * by removeInstance is also dropped from modelClassInstances before STRUCTURE_DELETE names it by
   * class id and unique id string.
   */
  public void deleteClassInstance(String className, String uniqueIdString) {
    ClassRegister rc = (ClassRegister) classReg.get(className);
    removeClassInstance(rc.removeInstance(uniqueIdString));
    propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
        PropertyUpdateEvent.STRUCTURE_DELETE, rc.getClassIdentifier(),
        uniqueIdString));
  }

  /**
   * Needs a listener and at least one registered instance. Property storage is set up on every
   * instance before getEncodeVector reads their map properties. The listener is reset before the
   * initialisation event, which carries this model's identifier.
   */
  public void encodeRegInfo() {
    for (int i = 0; i < modelClassInstances.size(); i++)
      ((SimClass) modelClassInstances.elementAt(i)).initialisePropertyStorage();
    propertyListener.reset();
    propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
        PropertyUpdateEvent.STRUCTURE_INITIALISATION, getEncodeVector(), modelIdentifier));
    regInfoSent = true;
  }

  /**
   * Each ClassRegister is finalised before the vector is emptied. Both collections are then set to
   * null.
   */
  private void finalizeClassReg() {
    if (classReg != null) {
      classReg.clear();
      classReg = null;
    }
    if (classRegVec != null) {
      for (int i = 0; i < classRegVec.size(); i++)
        ((ClassRegister) classRegVec.elementAt(i)).finalizeSeldalio();
      classRegVec.removeAllElements();
      classRegVec = null;
    }
  }

  /**
   * The register is removed from the map that holds it, under its model instance or its name.
   * Afterwards its maps are null, so the register cannot be used again.
   */
  void finalizeSeldalio() {

    // The two-argument Map.remove deletes the entry only while it still maps to this register.
    if (instanceRegisters != null && modelInstance != null){
      instanceRegisters.remove(modelInstance, this);      
    }
    if (allRegisters!= null){
      allRegisters.remove(modelName, this);
    }

    finalizeClassReg();
    baseClass = null;
    nextClassIdentifier = 0;
    propertiesByName.clear();
    propertiesByName = null;
    propertyListener = null;
    fileMethods = null;
    fileMenuStrings = null;
    customObjectStrings = null;
    actionMethods = null;
    actionMenuStrings = null;
    if (modelClassInstances != null) {
      modelClassInstances.removeAllElements();
      modelClassInstances = null;
    }

  }

  /**
   * Sent by outputUpdate only when the listener reports that a property update went out.
   */
  public void flushTriggerConditions() {
    propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
        PropertyUpdateEvent.TRIGGER_FLUSH));
  }

  /**
   * Utility method to turn an id, base id pair into the corresponding
   * instance. Allowed to use instance and class numbers as it is only called
   * internally
   */
  private SimClass getBaseInstance(int classId, int iid) {
    return ((ClassRegister) classRegVec.elementAt(classId)).getInstance(iid);
  }

  /**
   * Array index equals class identifier, so the receiver can look up a template by the class id in
   * later events.
   */
  private ClassTemplate[] getClassPropertyTemplates() {
    ClassTemplate[] cpt = new ClassTemplate[classRegVec.size()];
    for (int i = 0; i < cpt.length; i++)
      cpt[i] = ((ClassRegister) classRegVec.elementAt(i)).getClassTemplate();
    return cpt;

  }

  private ClassTemplate getClassTemplate(int classId) {
    return ((ClassRegister) classRegVec.elementAt(classId)).getClassTemplate();
  }

  /**
   * The receiver depends on this fixed order: instance map properties, templates, file menu
   * titles, action menu titles, base class name, custom object strings. The menu and custom
   * vectors are null if nothing was ever registered for them.
   */
  protected RegUpdate getEncodeVector() {
    RegUpdate v = new RegUpdate();
    v.addElement(getInstanceMapProperties());
    v.addElement(getClassPropertyTemplates());
    v.addElement(fileMenuStrings);
    v.addElement(actionMenuStrings);
    v.addElement(baseClass);
    v.addElement(customObjectStrings);
    return v;
  }

  /**
   * Post-increment, so the first model gets 0 and the second gets 1.
   */
  private static int getIdentifier() {
    return nextModelIdentifier++;
  }

  /**
   * One entry per class, in class id order, each holding that class's instance map properties.
   */
  private Vector getInstanceMapProperties() {
    Vector v = new Vector(5);
    for (int i = 0; i < classRegVec.size(); i++)
      v.addElement(((ClassRegister) classRegVec.elementAt(i))
          .getInstanceMapProperties());
    return v;
  }

  /**
   * Static slot, shared by every register, that setLoadingRegister fills and getLoadingRegister
   * reads. This class does not use it otherwise.
   */
  private static PropertyRegister loadingRegister = null;

  protected static PropertyRegister getLoadingRegister() {
    return loadingRegister;
  }

  protected MainSimClass getMainSimClass() {
    return modelInstance;
  }

  /**
   * Class.getMethod finds only public methods, inherited ones included. A missing method or a
   * security failure is reported and gives null, so callers register nothing.
   */
  private Method getMethod(String name, Class[] params) {
    Method method = null;
    try {
      method = modelInstance.getClass().getMethod(name, params);
    } catch (NoSuchMethodException e) {
      ErrorHandler.reportError("Method "
          + name + " not found in "
          + modelInstance.getClass().getName(), this);
      return null;
    } catch (java.lang.SecurityException e) {
      ErrorHandler.reportError("simReg: method security exception for "
          + name, this);
      return null;
    }
    return method;
  }

  public int getModelIdentifier() {
    return modelIdentifier;
  }

  public String getModelName() {
    return modelName;
  }

  private Property getProperty(int classId, int pid) {
    return ((ClassRegister) classRegVec.elementAt(classId)).getProperty(pid);
  }

  /**
   * The pair's ref id is used as a class identifier and its instance id as the instance within
   * that class.
   */
  public SimClass getRefClass(RefPair pair) {
    return getBaseInstance(pair.getRefId(), pair.getInstId());
  }

  /**
   * Element 0 is the model instance's state. After it come the states of every instance of class
   * ids 1 and up, class by class. setSaveState reads element 0 back into modelInstance in the same
   * way.
   */
  protected Object getSaveState() {
    Vector stateInfo = new Vector(10, 10);
    ClassRegister rc;
    SimClass base;
    Vector allInstances;

    // inform external classes that the state is about to be saved
    for (int i = 0; i < classRegVec.size(); i++)
      ((ClassRegister) classRegVec.elementAt(i)).initialiseSave();
    stateInfo.addElement(modelInstance.getSaveStateForAllObjs());
    // if there are any external classes get their saved state
    for (int i = 1; i < classReg.size(); i++) {
      rc = (ClassRegister) classRegVec.elementAt(i);
      allInstances = rc.getAllInstances();
      for (int j = 0; j < allInstances.size(); j++) {
        base = (SimClass) allInstances.elementAt(j);
        stateInfo.addElement(base.getSaveStateForAllObjs());
      }
    }
    return stateInfo;
  }

  /**
   * Only looks the name up. It never creates a register, and it gives null when there is none.
   */
  protected static PropertyRegister getSimRegister(String modelName) {
    if (allRegisters != null)
      return (PropertyRegister) allRegisters.get(modelName);
    return null;
  }

  /**
   * Creates the named register on first request, and every call registers o's class and records o.
   * Two calls with "m" share one register. Each MainSimClass passed in sets a new model
   * identifier, so the last one wins.
   */
  public static PropertyRegister getSimRegister(String modelName, SimClass o) {
    PropertyRegister sr = null;
    if (allRegisters == null)
      allRegisters = new Hashtable();
    sr = (PropertyRegister) allRegisters.get(modelName);
    if (sr == null) {
      sr = new PropertyRegister(modelName, o.getClass().getName());
      allRegisters.put(modelName, sr);
    }
    sr.registerClass(o);
    sr.addClassInstance(o);
    if (o instanceof MainSimClass)
      sr.setModelIdentifier(getIdentifier());
    return sr;
  }
  
  /**
   * Same steps as the name-keyed factory, but keyed by the model object. The register's model name
   * is the model's class name.
   */
  public static PropertyRegister getSimRegister(MainSimClass modelInstance, SimClass o) {
    PropertyRegister sr = null;
    if (instanceRegisters == null)
    	instanceRegisters = new Hashtable();
    sr = (PropertyRegister) instanceRegisters.get(modelInstance);
    
    if (sr == null) {
      sr = new PropertyRegister(modelInstance.getClass().getName(), o.getClass().getName());
      instanceRegisters.put(modelInstance, sr);
    }
    sr.registerClass(o);
    sr.addClassInstance(o);
    if (o instanceof MainSimClass)
      sr.setModelIdentifier(getIdentifier());
    return sr;
  }
  

  
  /**
   * Tries tableKey after each registered class name. Hashtable enumeration order is unspecified,
   * so when several classes match, the one returned is the last one found, and a warning is
   * logged.
   */
  private Property getTablePropertyFromName(String tableKey) {
	    Property returnValue = null;
	    Enumeration classKeys = classReg.keys();
	    String propertyName = null;
	    int instanceCount = 0;
	    while (classKeys.hasMoreElements()) {
	      propertyName = ((String) classKeys.nextElement())
				  + tableKey;
	      if (propertiesByName.containsKey(propertyName)){
	    	  returnValue = (Property) propertiesByName.get(propertyName);
		      instanceCount++;
	    	  }
	      }
	    
	  if (instanceCount > 1)
		ErrorHandler.reportMessage("Warning more than one table found for " + tableKey, this);

	    
	 return returnValue;
	  }
  
  

  /**
   * Gives null when the saved class is not registered or the state has no value for the unique
   * property. A registered class must have a unique property set, because getUniqueProperty() is
   * dereferenced.
   */
  public SimClass getUniqueInstance(SaveState sst) {
    SimClass retval = null;
    ClassRegister rc = (ClassRegister) classReg.get(sst.getClassName());
    Object uniqueKey;
    if (rc != null) {
      uniqueKey = sst.getUniqueValue(rc.getUniqueProperty().getName());
      if (uniqueKey != null)
        retval = rc.getUniqueInstance(uniqueKey);
    }
    return retval;
  }

  /**
   * Table events go to handleTableUpdate. Other events address one property of one instance by
   * class id, instance id and property id.
   */
  public void handleInterfaceUpdate(InterfaceUpdateEvent e) {
    if(e instanceof TableUpdateEvent){
      handleTableUpdate((TableUpdateEvent)e);
    }
    else {
      SimClass base = getBaseInstance(e.getClassId(), e.getInstId());
      if (base == null) // the instance was deleted, so the update is ignored
        return;
      Property p = getProperty(e.getClassId(), e.getPropertyId());
      Object value = e.getValue();
      // A ClassInstance value is wrapped in a new MapStore. Any other value must already be a
      // MapStore or the cast fails.
      if (value instanceof ClassInstance) {
    		MapStore ms = new MapStore(9);
    		ms.setValue(value);
    		p.setValue(base,ms);
	      }
	      else	      
	      p.setValue(base, (MapStore) value);
	
	      // The new value is echoed back only when the main thread is not RUNNING, and then only
	      // for a remote listener or for properties named "...Selected".
	      if (modelInstance.mainThreadStatus != MainSimClass.RUNNING)
	        if ((!propertyListener.isLocal()) || (p.name.endsWith("Selected")))
	          p.update(base, propertyListener);
	      
    }
  }

  public void handleRefUpdate(RefUpdateEvent e) {
    handleRefUpdate((RefUpdate) e.getSource());
  }

  /**
   * The values are copied in template order into an array sized by the template of the ref's
   * class.
   */
  public void handleRefUpdate(RefUpdate ru) {
    ClassTemplate cpt = getClassTemplate(ru.getClassIdentifier());
    Object[] fieldVals = new Object[cpt.size()];

	String updateTableStr = ru.getUpdateProperty();
	Property tableProperty = null;
	SimClass tableBase = null;
	// The table is found by name across all classes, and its owner is always instance 0 of the
	// class that owns the property.
	if (updateTableStr != null) {
		tableProperty = getTablePropertyFromName(updateTableStr);
		tableBase = getBaseInstance(tableProperty.getClassIdentifier(), 0);
		}

	RefClass rc = null;
	MapStore[] ms = ru.getValues();

    for (int i = 0; i < ms.length; i++) {
      fieldVals[i] = ms[i].getValue();
    }

    // A null RefPair means the receiver is creating a new object rather than editing one.
    if (ru.getRefPair() == null) { // creating new ref
        
      // Builds the object from its class name and field values. The result must be a RefClass.
      SimClass ssc = (SimClass) SimClass.newInstance(this,
          cpt.getClassName(), fieldVals);
      rc = (RefClass) ssc;
      if (tableProperty != null) {
	      if (tableProperty instanceof VectorProperty) {
	        ((VectorProperty) tableProperty).add(tableBase, ssc);
	        // Type 12 becomes 11 on the first add, with the element class taken from the new
	        // object. So this happens once per table. The template, shared with the map, is
	        // switched too, and the update below turns the map's store into a table.
	        if (tableProperty.simType == 12)
	        		{
	        		((VectorProperty) tableProperty).setClassProp(ssc.getClassIdentifier());
	        		tableProperty.simType = 11;
	        		getClassTemplate(tableProperty.getClassIdentifier()).getTypes()[tableProperty.getInClassId()] = 11;
	        		}
	      }
		  else {
		  	ErrorHandler.reportMessage("attempt to RefUpdate type "
		  			+ tableProperty.simType
		  			+ "need to think about this!");
		  }	  
      }
    }
    else {//update old one
      // An existing object is found through its RefPair and gets the new field values. No table
      // entry is added in this case.
      rc = (RefClass)getRefClass(ru.getRefPair());
      rc.setPropertyValues(fieldVals);
    }
    
    // The table is sent again only when the update named one.
    if (tableProperty != null)
        tableProperty.update(tableBase, propertyListener);
      
  }

  /**
   * Commands are TABLE_CLEAR, TABLE_DELETE at index, TABLE_INSERT, TABLE_ADD (append) and
   * TABLE_REPLACE. For any command other than TABLE_CLEAR and TABLE_DELETE the new object is
   * built before the switch, so an unlisted command still creates an instance. outputUpdate then
   * sends any changes this caused.
   */
  public void handleTableUpdate(TableUpdateEvent e) {
    ClassInstance cpi = null;
    ClassTemplate cpt = null;
    Object[] fieldVals = null;
    MapStore[] ms = null;
    SimClass ssc = null;
    // The owner of the table and the table property are both found from the event's class id,
    // instance id and property id. The property must be a VectorProperty.
    SimClass base = getBaseInstance(e.getClassId(), e.getInstId());
    VectorProperty tableProperty = (VectorProperty) getProperty(e.getClassId(),
        e.getPropertyId());
    int index = e.getIndex();
    int command = e.getCommand();
    if (command == TableUpdateEvent.TABLE_CLEAR) {
      tableProperty.clear(base);
    }
    else
    	if (command != TableUpdateEvent.TABLE_DELETE) {
        cpi = (ClassInstance) e.getValue();
        cpt = getClassTemplate(cpi.getClassIdentifier());
        fieldVals = new Object[cpt.size()];
        ms = cpi.getValues();
        for (int i = 0; i < fieldVals.length; i++)
          fieldVals[i] = ms[i].getValue();
        ssc = (SimClass) SimClass.newInstance(this, cpt.getClassName(), fieldVals);
        switch (command) {
          case TableUpdateEvent.TABLE_INSERT:
            tableProperty.insert(base, index, ssc);
            break;
          case TableUpdateEvent.TABLE_ADD:
            tableProperty.add(base, ssc);
            break;
          case TableUpdateEvent.TABLE_REPLACE:
            tableProperty.replace(base, index, ssc);
          default:
            //should report error here
        }
      }
      else
        tableProperty.delete(base, e.getIndex());
    
    // The table is sent even for a command that changed nothing.
    tableProperty.update(base, propertyListener);
    outputUpdate();
  }

  /**
   * sno is the position in registration order. The method is invoked on modelInstance with no
   * arguments. Reflection errors are reported, not thrown, but an index out of range throws.
   */
  public void invokeActionMethod(int sno) {
    java.lang.reflect.Method method = null;
    Object[] param = new Object[0];
    method = (java.lang.reflect.Method) actionMethods.elementAt(sno);
    try {
      method.invoke(modelInstance, param);
    }
    catch (IllegalAccessException e) {
      ErrorHandler.reportError("Error accessing action method "
          + actionMethods.elementAt(sno), this);

    }
    catch (java.lang.reflect.InvocationTargetException ite) {
      ErrorHandler.reportError("Error during action method execution "
          + actionMethods.elementAt(sno), this);
      ErrorHandler.reportExceptionExtra(ite.getTargetException(),
          "Exception for eaction method "
              + actionMethods.elementAt(sno), this);
    }
  }

  /**
   * Same as invokeActionMethod, but the method is chosen from fileMethods and given fname as its
   * single String argument.
   */
  public void invokeFileSpecial(int sno, String fname) {
    java.lang.reflect.Method method = null;
    Object[] param = new Object[1];
    param[0] = fname;
    method = (java.lang.reflect.Method) fileMethods.elementAt(sno);
    try {
      method.invoke(modelInstance, param);
    }
    catch (IllegalAccessException e) {
      ErrorHandler.reportError("Could not access file special method", this);

    }
    catch (java.lang.reflect.InvocationTargetException ite) {
      ErrorHandler.reportError("Error during file special execution, execption follows",
          this);
      ErrorHandler.reportExceptionExtra(ite.getTargetException(),
          "Invocation target exception", this);
    }
  }

  protected boolean isMapInfoSent() {
    return regInfoSent;
  }

  /**
   * Empties the buffer without sending anything.
   */
  public void mvClearPrint() {
    mvText.setLength(0);
  }

  /**
   * The model class must have a property named "MVText". Its value is set to the buffered text,
   * sent, and then set back to an empty string, and the buffer is cleared.
   */
  public void mvFlushPrint() {
    Property textProp = (Property) propertiesByName.get(
    		modelInstance.getClass().getName() + "MVText");
    textProp.setValue(modelInstance, mvText.toString());
    textProp.update(modelInstance, propertyListener);
    textProp.setValue(modelInstance, "");
    mvText.setLength(0);
  }

  public void mvPrint(String str) {
    mvText.append(str);
  }

  public void mvPrintln(String str) {
    mvText.append(str + lineSep);
  }

  /**
   * Synchronized, so two callers cannot interleave their change checks on the shared listener. The
   * listener is reset first, and then each recorded instance reports its changes to it.
   */
  public synchronized void outputUpdate() {
    propertyListener.reset();
    if (modelClassInstances != null) {
      for (int i = 0; i < modelClassInstances.size(); i++) {
        ((SimClass) modelClassInstances.elementAt(i)).checkChanges(propertyListener);
      }
    }
    if (propertyListener.sentPropertyUpdate()) flushTriggerConditions();

  }

  private boolean propertyAlreadyRegistered(String className, String propertyName) {
    return propertiesByName.containsKey(className + propertyName);
  }

  /**
   * Both vectors are created together so their indexes stay aligned. A method that cannot be found
   * adds neither the method nor its title.
   */
  public void registerActionMethod(String methodName, String menuTitle) {
    java.lang.reflect.Method method = null;
    Class[] params = new Class[0];
    if ((method = getMethod(methodName, params)) != null) {
      if (actionMethods == null) {
        actionMethods = new Vector(2, 2);
        actionMenuStrings = new Vector(2, 2);
      }

      actionMethods.addElement(method);
      actionMenuStrings.addElement(menuTitle);
    }
  }

  /**
   * The submenu and title are joined with a colon. For example, "Run" and "Start" give the title
   * "Run:Start".
   */
  public void registerActionMethod(String methodName, String submenuName,
      String menuTitle) {

    registerActionMethod(methodName, submenuName + ":" + menuTitle);

  }

  /**
   * Register the class and add the instance to the class register
   */
  private void registerClass(SimClass sc) {
    // A new class takes the next id and is added to both classReg and classRegVec. A known class
    // only marks the instance as already registered.
    ClassRegister rc = null;
    String className = sc.getClass().getName();

    if (!classReg.containsKey(className)) {
      rc = new ClassRegister(sc);
      rc.setClassIdentifier(nextClassIdentifier++);
      classReg.put(className, rc);
      classRegVec.addElement(rc);
    }
    else {
      rc = (ClassRegister) classReg.get(className);
      sc.setAlreadyRegistered(true);
    }
    

    sc.setRegisteredClass(rc);
    rc.addInstance(sc);
    sc.setUniqueIdStr();

    // After the initial encode, each second or later instance is announced at once. The first
    // instance of a new class is left to checkStructureUpdate, which also sends the templates.
    if (regInfoSent)
      if (rc.getInstanceCount() > 1) {
        sc.initialisePropertyStorage();
        propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
            PropertyUpdateEvent.STRUCTURE_CHANGE, sc.getClassIdentifier(), sc
                .getMapProperties()));
      }
  }

  /**
   * Each call appends one string; duplicates are kept.
   */
  public void registerCustomObject(String customObject) {
    if (customObjectStrings == null) {
      customObjectStrings = new Vector(2);
    }
    customObjectStrings.addElement(customObject);
  }

  /**
   * This may only be used once the class template exists. The full templates are resent first,
   * then the new property's map entry for every existing instance (DYNAMIC_PROPERTY).
   */
  public void registerDynamicProperty(SimClass sc, String propName,
      String fieldName, int type, String methodName) {
    // The class must already be registered, because rc is used without a null check.
    ClassRegister rc = (ClassRegister) classReg.get(sc.getClass().getName());
    if (rc.templateExists()) {
      Property p = registerProperty(sc, propName, fieldName, type, methodName);
      rc.extendTemplateAndStorage(p);
      propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
          PropertyUpdateEvent.STRUCTURE_TEMPLATES, getClassPropertyTemplates()));
      Vector instances = rc.getAllInstances();
      int instanceCount = instances.size();
      MapProperty[] newMapProperties = new MapProperty[instanceCount];

      for (int i = 0; i < instanceCount; i++) {
        newMapProperties[i] = p.getMapProperty((SimClass)instances.elementAt(i));
      }
      propertyListener.handlePropertyUpdate(new PropertyUpdateEvent(
          PropertyUpdateEvent.DYNAMIC_PROPERTY, rc
              .getClassIdentifier(), newMapProperties));
    }
    else
      ErrorHandler.printMessage("Dynamic property addition should only be used outside of constructor",
          this);

  }

  /**
   * Only public methods that take one String parameter are accepted, matching the call made by
   * invokeFileSpecial.
   */
  public void registerFileMethod(String methodName, String menuTitle) {
    java.lang.reflect.Method method = null;
    Class[] params = new Class[1];
    params[0] = String.class;
    if ((method = getMethod(methodName, params)) != null) {
      if (fileMethods == null) {
        fileMethods = new Vector(2, 2);
        fileMenuStrings = new Vector(2, 2);
      }
      fileMethods.addElement(method);
      fileMenuStrings.addElement(menuTitle);
    }
  }

  /**
   * Only output properties of the same class are searched, and the first one whose name matches
   * becomes the source. The linked property takes the next property id and is added as a dependant
   * of that source.
   */
  public void registerLinkedProperty(SimClass sc, String propName,
      String fieldName, String linkProperty) {

    String className = sc.getClass().getName();
    ClassRegister rc = (ClassRegister) classReg.get(className);
    Property pi = null;
    Vector outputs = rc.getOutputProperties();
    for (int i = 0; i < outputs.size(); i++)
      if (((Property) outputs.elementAt(i)).name.equals(linkProperty)) {
        pi = (Property) outputs.elementAt(i);
        break;
      }
    if (pi != null) {
      LinkedProperty p = new LinkedProperty(sc, propName, fieldName,
          linkProperty, rc.getPropertyId(), 0);
      pi.addDependant(p);
      rc.addProperty(p);
      addByName(className, p);
    }
    else {
      ErrorHandler.reportMessage("Could not register linked property "
          + propName + " in "
          + className, this);
      ErrorHandler.reportMessage("        "
          + linkProperty + " must be registered first", this);
    }
  }

  public void registerProperty(SimClass sc, String propName, String fieldName,
      int type) {
    registerProperty(sc, propName, fieldName, type, null);
  }

  /**
   * If the named method is not found, an error is reported and the property is still registered,
   * with a null method.
   */
  public Property registerProperty(SimClass sc, String propName,
      String fieldName, int type, String methodName) {

    Property p=null;
    java.lang.reflect.Method method = null;

    String className = sc.getClass().getName();
    ClassRegister rc = (ClassRegister) classReg.get(className);

    if (methodName != null) {
      try {
        method = sc.getClass().getMethod(methodName);
      }
      catch (NoSuchMethodException e) {
        ErrorHandler.reportError("Method "
                                         + methodName
                                         + " could not be registered against property "
                                         + propName + " in "
                                + className, this);
      }
    }
    PropertyAccessor pa = new PropertyAccessor(fieldName);
    Class patype = pa.getType(sc);
    String typeName = patype.toString();
    // The field's type string decides the kind. For example, "class java.util.Vector" ends in
    // "Vector" and gives a VectorProperty. Other types give a DotProperty, which alone receives
    // the method.
    if (typeName.endsWith("Vector"))
      p = new VectorProperty(sc, propName, fieldName, pa,
                                      		   rc.getPropertyId(), 0);
    else
      p = new DotProperty(sc, propName, fieldName, pa,
                                      rc.getPropertyId(), 0, method);

    p.setIOType(type);
    addByName(className, p);

    rc.addProperty(p);
    // Only IO type 4 under the UNIQUE_PID name, as registerUniqueField passes, becomes the class's
    // unique property used by getUniqueInstance.
    if (type == 4 && propName == SaveState.UNIQUE_PID) {
      rc.setUniqueProperty(p);
    }
    return p;
  }

  public void registerUniqueField(SimClass sc, String uniqueField){
    registerProperty(sc, SaveState.UNIQUE_PID, uniqueField, 4, null);
  }

  public void removeClassInstance(SimClass c) {
    if (modelClassInstances != null)
      modelClassInstances.removeElement(c);
  }

  /**
   * The name must be registered for base's class, because the looked-up property is used without a
   * null check.
   */
  public void restoreProperty(SimClass base, String propertyName) {
    Property p = (Property) propertiesByName.get(base.getClass().getName()
        + propertyName);
    p.restoreValue(base, propertyListener);
  }

  /**
   * Does nothing until both a listener and at least one instance exist.
   */
  public void sendAllUpdates() {
	if (propertyListener != null && modelClassInstances != null)
		for (int i = 0; i < modelClassInstances.size(); i++)
			((SimClass) modelClassInstances.elementAt(i)).sendAllPropertyValues(propertyListener);

  }

  private void sendClassUpdate(SimClass classInstance) {

    if (propertyListener != null)
      classInstance.sendAllPropertyValues(propertyListener);

  }

  /**
   * Sends the current value of one property straight away, without the change check that
   * outputUpdate runs.
   */
  public void sendUpdate(SimClass base, String propertyName) {
    Property p = (Property) propertiesByName.get(base.getClass().getName()
        + propertyName);
    p.update(base, propertyListener);

  }

  protected static void setLoadingRegister(PropertyRegister reg) {
    loadingRegister = reg;
  }
  /**
   * Same pattern as mvFlushPrint, but for the model's "MVError" property. The value is set, sent,
   * and then cleared.
   */
  public void setMVError(String errorStr) {
    Property errProp = (Property) propertiesByName.get(
    		modelInstance.getClass().getName() + "MVError");
    errProp.setValue(modelInstance, errorStr);
    errProp.update(modelInstance, propertyListener);
    errProp.setValue(modelInstance, "");
    
    }

  protected void setMainSimClass(MainSimClass model) {
    modelInstance = model;

  }

  private void setModelIdentifier(int modelIdentifier) {
    this.modelIdentifier = modelIdentifier;
  }

  /**
   * Only stores the value; nothing is sent to the listener here.
   */
  public void setProperty(SimClass base, String propertyName, double val) {
    Property p = (Property) propertiesByName.get(base.getClass().getName() + propertyName);
    p.setValue(base, val);
  }

  public void setProperty(SimClass base, String propertyName, Object val) {
    Property p = (Property) propertiesByName.get(base.getClass().getName() + propertyName);
    p.setValue(base, val);
  }

  /**
   * Gives the listener a back-reference to this register.
   */
  public void setPropertyListener(PropertyUpdateListener l) {
    propertyListener = l;
    propertyListener.setReg(this);
  }

  /**
   * Element 0 goes back into the model instance. Each later state is matched by unique value to an
   * existing instance or else created by the model, and then restored. Instance numbers are
   * checked after everything is in place.
   */
  public void setSaveState(Vector states) {
    SaveState sst = null;
    Vector allInstances = null;
    SimClass sc = null;

    // restore the simstate info to the modelinstance
    modelInstance.setSaveState((SaveState) states.elementAt(0));
    if (states.size() > 1)
      for (int i = 1; i < states.size(); i++) {
        sst = (SaveState) states.elementAt(i);
        sc = getUniqueInstance(sst);
        if (sc == null)
          sc = modelInstance.createSimClass(sst.getClassName());
        sc.setSaveState(sst);
      }
    checkInstanceNumbers();
  }

  /**
   * Static form of setMVError. The name must already be in allRegisters, because the lookup result
   * is used without a null check.
   */
  public static  void statSetMVError(String modelName, String errorStr) {
	    PropertyRegister sr = (PropertyRegister) allRegisters.get(modelName);
	    Property errProp = (Property) sr.propertiesByName.get(
	    		sr.modelInstance.getClass().getName() + "MVError");
	    errProp.setValue(sr.modelInstance, errorStr);
	    errProp.update(sr.modelInstance, sr.propertyListener);
	    errProp.setValue(sr.modelInstance, "");
	    }
}
