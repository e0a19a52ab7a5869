package org.seldalio.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.ClassTemplate;
import org.seldalio.model.map.MapProperty;
import org.seldalio.model.map.MapStore;
import org.seldalio.system.ErrorHandler;

/**
 * Classes may be implemented in the simulation as subclasses of SimClass. Each SimClass must call a
 * SimClass constructor and register the properties that will be initially visible outside the class
 * {@link #registerProperty(String,String,int,String) registerProperty}. The
 * {@link #registrationComplete() registrationComplete} method must be called when property
 * registration is complete
 * <p>
 * The values of properties are then changed using the overloaded setProperty methods, such as
 * {@link #setProperty(String,int) setProperty}. Update methods are called on changes to
 * values if an appropriate method is set during property registration, normally by the
 * registerProperty method. In general, updates are sent after all changes are made, normally in a
 * separate update method, usually called outputUpdate
 * <p>
 * If a property of this class (or any subclass that it is intended will be visible) is overridden
 * in a subclass, its visibility will not be overridden if the property is visible in the superclass
 * <p>
 * The setPropertyValues method allows values to be set programmatically, whilst calls of
 * {@link #getCPI() getCPI} return ClassInstance containing property values. These methods are
 * generally used by the main MultiVerse class and should only rarely be needed in simulations
 * <p>
 * The {@link #finalizeSeldalio() finalize} methodshould be called in the <code>finalize</code> method
 * of subclasses, returning instances to the register of free instances
 * <p>
 * Methods from the MainSimClass are replicated here by {@link #setMVError(String) setMVError},
 * {@link #mvPrint(String) mvPrint},{@link #mvPrintln(String) mvPrintln},
 * {@link #mvClearPrint() mvClearPrint} and {@link #mvFlushPrint() mvFlushPrint}
 * 
 * 
 * @see MainSimClass
 */
public class SimClass implements SimConst
{

   protected PropertyRegister reg = null;

   private int instanceNo;

   public String uniqueIdStr;

   private boolean alreadyRegistered = false;

   private ClassRegister registeredClass = null;

   private Object[] previousValues;

   private Object[] savedValues = null;

   private boolean saveOutputs = false;

   protected MainSimClass mainClass = null;

   protected boolean alreadySaved = false;

   /**
    * should be used when instantiating classes not a RootSim superclass or subclass to attach them
    * to MultiVerse environment. Should be the first instruction in constructor if multiple
    * constructors
    */
   public SimClass()
   {
      // Where the register comes from has a fixed priority: the MainSimClass itself, then the
      // loading register set by newInstance, then a model name taken from the package.
      if (this instanceof MainSimClass)
      {
         reg = PropertyRegister.getSimRegister((MainSimClass) this, this);
         mainClass = (MainSimClass) this;
      }
      else
      if ((reg = PropertyRegister.getLoadingRegister()) != null)
      {
         mainClass = reg.getMainSimClass();
         // The loading register is used only to find the main class. reg is then replaced by this
         // instance's own register.
         reg = PropertyRegister.getSimRegister(mainClass, this);
      }
      else
      { // the model name is taken from the package directly enclosing the class
         ErrorHandler.printMessage("Warning: Simulation class created without main reference " +
            getClass().getName());
         String name = getClass().getName();
         String modelName = null;
         // For example, the class "MultiVerse.traffic.Car" gives "MultiVerse.traffic" after the
         // first substring and "traffic" after the second. Any other name leaves modelName null.
         if (name.startsWith("MultiVerse"))
         {
            modelName = name.substring(0, name.lastIndexOf('.'));
            modelName = modelName.substring(modelName.lastIndexOf('.') + 1);
         }
         else
         {
            ErrorHandler.printMessage("Please ensure that the model resides under the MultiVerse directory");
         }
         reg = PropertyRegister.getSimRegister(modelName, this);
      }
      // Every instance nominates uniqueIdStr as its display field, which setUniqueIdStr fills.
      registerUniqueField("uniqueIdStr");
   }

   /**
    * Always use this method in preference to the constructors with no args until this can be fixed
    * This should really be done using the Main reference, but that will not work where main
    * reference calls user class constructors
    * 
    * @param modelName
    *           package of model
    */
   public SimClass(String modelName)
   {
      ErrorHandler.printMessage("Warning: Simulation class created without main reference " +
         getClass().getName());
      reg = PropertyRegister.getSimRegister(modelName, this);
      registerUniqueField("uniqueIdStr");
   }

   public SimClass(MainSimClass modelInstance)
   {
      reg = PropertyRegister.getSimRegister(modelInstance, this);
      mainClass = modelInstance;
      registerUniqueField("uniqueIdStr");
   }

   /**
    * This test the internal system updates to see if the values of outputs have changed and sends
    * update messages to any objects interested in this event
    */
   public void checkChanges(PropertyUpdateListener listener)
   {
      // previousValues stays null until initialisePropertyStorage runs. Before that, no changes
      // are checked or sent.
      if (previousValues == null)
      {
         return;
      }
      Vector pvec = registeredClass.getOutputProperties();
      int length = pvec.size();
      for (int i = 0; i < length; i++)
      {
         ((Property) pvec.elementAt(i)).checkChange(this, listener);
      }
   }

   private Object createClassInstance(Constructor constructor)
   {
      Object instance = null;
      try
      {
         // The only argument is this. Any reflective failure is printed and null is returned.
         instance = constructor.newInstance(new Object[]
            {
               this
            });
      }
      catch (IllegalAccessException iacce)
      {
         iacce.printStackTrace();
      }
      catch (IllegalArgumentException iarge)
      {
         iarge.printStackTrace();
      }
      catch (InstantiationException ie)
      {
         ie.printStackTrace();
      }
      catch (InvocationTargetException ite)
      {
         ite.printStackTrace();
      }
      catch (ExceptionInInitializerError eiie)
      {
         eiie.printStackTrace();
      }
      return instance;
   }

   /**
    * Generates an instance of the class specified and attaches it to this class. This
    * should be used in preference to just using <code>new</code> if the class generated is a subclass
    * of SimClass and has a constructor with its own superclass as a parameter (i.e. the class is
    * itself a subclass of SimClass).
    * 
    * @param className
    *           the name of the class to be created
    * @return an instance of the class specified
    */
   public SimClass createSimClass(String className)
   {
      SimClass simClassInst = null;
      Constructor constructor = null;

      Class newSimClass = this.getClassObject(className);
      // Only subclasses of SimClass get a constructor lookup.
      if (newSimClass != null && SimClass.class.isAssignableFrom(newSimClass))
      {
         // This looks up a constructor taking MainSimClass, and createClassInstance passes this to
         // it. The call therefore matches when made on a MainSimClass, as newInstance does.
         constructor = this.getDynamicClassConstructor(newSimClass, new Class[]
            {
               MainSimClass.class
            });
      }
      if (constructor == null)
      {
         ErrorHandler.printMessage("Failed to load SimClass " + className);
      }
      else
      {
         simClassInst = (SimClass) createClassInstance(constructor);
         // The new instance is checked against the register only after it has been created.
         reg.checkStructureUpdate(simClassInst);
      }
      return simClassInst;
   }

   protected void extendPropertyStorage(Property newProperty)
   {
      // This requires initialised storage. The new property takes index oldLength and is seeded
      // with its current value, while its saved slot stays null.
      int oldLength = previousValues.length;
      Object[] newPrevious = new Object[oldLength + 1];
      Object[] newSaved = new Object[oldLength + 1];
      for (int i = 0; i < oldLength; i++)
      {
         newPrevious[i] = previousValues[i];
         newSaved[i] = savedValues[i];
      }
      newPrevious[oldLength] = newProperty.getValue(this);
      previousValues = newPrevious;
      savedValues = newSaved;
   }

   /**
    * should be placed in finalize method of each class simulating an indefinite number of
    * simulation objects
    */
   public void finalizeSeldalio()
   {
      // Removes this instance from the register's instances.
      reg.removeClassInstance(this);
   }

   public void flushTriggerConditions()
   {
      reg.flushTriggerConditions();
   }

   public ClassInstance getCPI()
   {
      ClassTemplate template = registeredClass.getClassTemplate();
      int[] types = template.getTypes();
      MapStore[] ms = new MapStore[template.size()];
      Vector v, table;
      for (int i = 0; i < ms.length; i++)
      {
         ms[i] = new MapStore(types[i]);
         // Slots follow the template's type order. Types above 10000 are stored as raw values, and
         // type 12 stores nothing.
         if (types[i] > 10000)
         {
            ms[i].setValue(registeredClass.getPropertyValue(this, i));
         }
         else if (types[i] == 12)
         {
            // no value is stored for this type
         }
         else if (types[i] == 10)
         {
            // Type 10 holds a RefClass, stored as its reference pair. Type 9 holds a nested
            // SimClass, stored as its own snapshot, recursively.
            ms[i].setValue(((RefClass) registeredClass.getPropertyValue(this, i))
               .getRefPair());
         }
         else if (types[i] == 9)
         {
            ms[i].setValue(((SimClass) registeredClass.getPropertyValue(this, i))
               .getCPI());
         }
         else if (types[i] == 11)
         {
            table = (Vector) registeredClass.getPropertyValue(this, i);
            v = new Vector(table.size());
            // Only the first element decides whether the Vector is converted. An empty Vector
            // leaves the slot with no value.
            if (table.size() > 0)
            {
               if (table.elementAt(0) instanceof RefClass)
               {
                  for (int j = 0; j < table.size(); j++)
                  {
                     v.addElement(((RefClass) table.elementAt(j)).getRefPair());
                  }
               }
               else
               {
                  // Even after this message, the empty converted Vector is still stored.
                  ErrorHandler
                     .printMessage("Can only register Vectors of RefClass in class property: property="
                        + i);
               }
               ms[i].setValue(v);
            }
         }
         else
         {
            ms[i].setValue(registeredClass.getPropertyValue(this, i));
         }
      }
      return new ClassInstance(getClassIdentifier(), getInstance(), ms, registeredClass
         .getClassTemplate());
   }

   private Constructor getClassConstructor(Class newClass)
   {
      return getClassConstructor(newClass, new Class[0]);
   }

   private Constructor getClassConstructor(Class newClass, Class[] paramTypes)
   {
      Constructor createdConstr = null;
      try
      {
         createdConstr = newClass.getConstructor(paramTypes);
      }
      catch (NoSuchMethodException e)
      {
         ErrorHandler.printMessage("MainSimClass: unable to get contructor " +
            newClass.getName() + " Find error");
      }
      catch (SecurityException e)
      {
         ErrorHandler.printMessage("MainSimClass: unable to get contructor " +
            newClass.getName() + " Security error");
      }
      return createdConstr;
   }

   protected int getClassIdentifier()
   {
      // This is -1 until setRegisteredClass has been called.
      return registeredClass != null ? registeredClass.getClassIdentifier() : -1;
   }

   private Class getClassObject(String className)
   {
      Class loadedClass = null;
      try
      {
         loadedClass = Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         ErrorHandler.printMessage("MainSimClass: unable to create " + className +
            " find error");
      }
      return loadedClass;
   }

   /**
    * Should be reimplemented in sub-classes if any classes store data not contained in the
    * directly registered properties. This data will then be saved and can be restored using the
    * setCustomSaveData method
    * 
    * @return null unless reimplemented
    */
   public Object getCustomSaveData()
   {
      return null;
   }

   private Constructor getDynamicClassConstructor(Class newComponentClass,
                                                  Class[] constructorParamTypes)
   {
      Constructor componentConstructor = null;
      componentConstructor = this.getClassConstructor(newComponentClass,
         constructorParamTypes);
      // If the requested constructor is missing, the public no-argument constructor is tried and a
      // message is printed. This returns null if neither exists.
      if (componentConstructor == null)
      {
         componentConstructor = this.getClassConstructor(newComponentClass);
         ErrorHandler.printMessage("MainSimClass: Parameterless constructor used for ModelComponent");
      }
      return componentConstructor;
   }

   public int getInstance()
   {
      return instanceNo;
   }

   protected MapProperty[] getMapProperties()
   {
      Property[] allProperties = registeredClass.getProperties();
      MapProperty[] mps = new MapProperty[allProperties.length];
      for (int i = 0; i < mps.length; i++)
      {
         mps[i] = allProperties[i].getMapProperty(this);
      }
      return mps;
   }

   /**
    * Returns the identifier used by this group of classes in the simulation diagram representing
    * the model as a map
    */
   public int getModelIdentifier()
   {
      return reg.getModelIdentifier();
   }

   private Object[] getNameValues(Vector properties)
   {
      String[] names = new String[properties.size()];
      Object[] values = new Object[names.length];
      Property p;
      for (int i = 0; i < names.length; i++)
      {
         p = (Property) properties.elementAt(i);
         names[i] = p.getName();
         values[i] = p.getValue(this);
         // Nested SimClass values are replaced by their SaveState, and Vectors by Vectors of
         // SaveStates. The result is {names, values} with matching indices.
         if (values[i] instanceof SimClass)
         {
            values[i] = ((SimClass) values[i]).getSaveStateForAllObjs();
         }
         else if (values[i] instanceof Vector)
         {
            values[i] = getVectorSaveState((Vector) values[i]);
         }
      }
      return new Object[]
         {
            names, values
         };
   }

   /**
    * This returns null, with a message, when storage is uninitialised or the id is at or past the
    * array length.
    */
   protected Object getPreviousValue(int id)
   {
      if (previousValues == null)
      {
         ErrorHandler.printMessage("SimClass.getPreviousValue: previousValues was null!", this);
         return null;
      }
      else if (id >= previousValues.length)
      {
         ErrorHandler.printMessage
            ("SimClass.getPreviousValue: out of bounds index " + id + ",length " +
            previousValues.length, this);
         return null;
      }
      // A null slot is filled lazily from the property's current value, so the first read returns
      // the present value.
      if (previousValues[id] == null)
      {
         Property[] allProperties = registeredClass.getProperties();
         previousValues[allProperties[id].getInClassId()] = allProperties[id]
            .getValue(this);
      }
      return previousValues[id];
   }

   protected ClassRegister getRegisteredClass()
   {
      return registeredClass;
   }

   private SimClass getRestoredClassInstance(SaveState saveState)
   {
      // A registered instance matching the save state is reused. Otherwise one is created, and the
      // state is applied in both cases.
      SimClass restoreClass = reg.getUniqueInstance(saveState);
      if (restoreClass == null)
      {
         restoreClass = (SimClass) newInstance(reg, saveState.getClassName(), null);
         if (restoreClass != null)
         {
            restoreClass.setSaveState(saveState);
         }
      }
      else
      {
         restoreClass.setSaveState(saveState);
      }
      return restoreClass;
   }

   protected SaveState getSaveStateForAllObjs()
   {
      SaveState saver = new SaveState(getClass().getName());
      Object[] nameValues = getNameValues(registeredClass.getInputProperties());
      saver.setInputNames((String[]) nameValues[0]);
      saver.setInputValues((Object[]) nameValues[1]);
      // Inputs are always saved. Outputs are saved only when saveOutputs is set, and then only
      // those whose IOType is 1.
      if (saveOutputs)
      {
         Vector outputs = registeredClass.getOutputProperties();
         Vector v = new Vector(outputs.size());
         for (int i = 0; i < outputs.size(); i++)
         {
            if (((Property) outputs.elementAt(i)).getIOType() == 1)
               v.addElement(outputs.elementAt(i));
         }
         nameValues = getNameValues(v);
         saver.setOutputNames((String[]) nameValues[0]);
         saver.setOutputValues((Object[]) nameValues[1]);
      }
      saver.setCustomData(this.getCustomSaveData());
      // Marks this instance as saved, which callers can test with isAlreadySaved.
      alreadySaved = true;
      return saver;
   }

   protected Object getSavedValue(int id)
   {
      return savedValues[id];
   }

   protected ClassTemplate getTemplate()
   {
      return registeredClass.getClassTemplate();
   }

   public String getUniqueIdStr()
   {
      return uniqueIdStr;
   }

   private Object getUniqueInstance(Object uniqueValue)
   {
      return registeredClass.getUniqueInstance(uniqueValue);
   }

   public String getUniqueNameBase()
   {
      String className = getClass().getName();
      // For "org.x.Car" this gives "Car". A class with no package gives its whole name, because
      // lastIndexOf returns -1 and -1 + 1 is 0.
      return className.substring(className.lastIndexOf('.') + 1);
   }

   private Property getUniqueProperty()
   {
      return registeredClass.getUniqueProperty();
   }

   protected String getUniqueValue()
   {
      Property p = getUniqueProperty();
      if (p != null)
      {
         // The unique property's value must be a String, or this cast fails.
         return (String) p.getValue(this);
      }
      else
      {
         return null;
      }
   }

   private Vector getVectorSaveState(Vector classInstances)
   {
      Vector retval = new Vector(classInstances.size());
      for (int i = 0; i < classInstances.size(); i++)
      {
         // Every element must be a SimClass, or the cast fails.
         retval.addElement(((SimClass) classInstances.elementAt(i))
            .getSaveStateForAllObjs());
      }
      return retval;
   }

   /**
    * used to do anything required following a restore from a save state
    */
   public void initialiseAfterSave()
   {
      ;
   }

   /**
    * This must run before change detection or updates take effect. Slots are indexed by each
    * property's in-class id, and every saved value starts as null.
    */
   protected void initialisePropertyStorage()
   {
      Property[] allProperties = registeredClass.getProperties();
      previousValues = new Object[allProperties.length];
      savedValues = new Object[allProperties.length];
      for (int i = 0; i < allProperties.length; i++)
      {
         previousValues[allProperties[i].getInClassId()] = allProperties[i].getValue(this);
      }
   }

   protected boolean isAlreadyRegistered()
   {
      return alreadyRegistered;
   }

   public boolean isAlreadySaved()
   {
      return alreadySaved;
   }

   public boolean isSaveOutputs()
   {
      return saveOutputs;
   }

   public void mvClearPrint()
   {
      reg.mvClearPrint();
   }

   public void mvFlushPrint()
   {
      reg.mvFlushPrint();
   }

   public void mvPrint(String str)
   {
      reg.mvPrint(str);
   }

   public void mvPrintln(String str)
   {
      reg.mvPrintln(str);
   }

   public static Object newInstance(PropertyRegister reg, String className, Object[] values)
   {
      // The no-argument SimClass constructor finds its main class through this loading register,
      // so it must be set before any instance is created. It is cleared again before returning.
      PropertyRegister.setLoadingRegister(reg);
      Class propertyClass = null;
      SimClass inst = null;
      // The first attempt passes the main class to a constructor taking MainSimClass. If that
      // yields nothing, the class is instantiated reflectively through its public no-argument
      // constructor.
      inst = reg.getMainSimClass().createSimClass(className);
      if (inst == null)
      {
         try
         {
            propertyClass = Class.forName(className);
         }
         catch (ClassNotFoundException e)
         {
            ErrorHandler.printMessage("simReg: unable to duplicate " + className +
               " find error");
         }
         if (propertyClass != null)
         {
            try
            {
               inst = (SimClass) propertyClass.newInstance();
            }
            catch (InstantiationException e)
            {
               ErrorHandler.printMessage(
                  "simReg: Unable to instantiate duplicate instance of " + className);
            }
            catch (IllegalAccessException e)
            {
               ErrorHandler.printMessage("simReg: " + className + " duplicate inaccessible ");
            }
         }
      }
      // Values are applied only when an instance exists and values were given. newInstance(reg,
      // name, null) leaves the properties as the constructor set them. The new instance keeps the
      // unique id it was registered under, not the one copied from the values.
      if (values != null && inst != null)
      {
         inst.setPropertyValues(values);
         inst.setUniqueIdStr();
      }
      PropertyRegister.setLoadingRegister(null);
      return inst;
   }

   /**
    * Should be called at the end of the code in methods returning output values to update listeners
    * of those values via the system trigger detectors
    */
   public void outputUpdate()
   {
      // This does nothing until property storage is initialised. sendAllUpdates and sendUpdate
      // follow the same rule.
      if (previousValues != null)
      {
         reg.outputUpdate();
      }
   }

   /**
    * 
    * Registers as a property a Vector or array containing values linked to those in another vector,
    * i.e. which hold additional information about elements in the main vector
    * 
    * @param propertyName
    *           name of the property holding the Vector/array of additional data
    * @param fieldName
    *           name of the Vector/array holding the linked data
    * @param indexProperty
    *           property whose value is the index of the entry in the main Vector switched to
    */
   public void registerLinkedProperty(String propertyName, String fieldName,
                                      String indexProperty)
   {
      if (!alreadyRegistered)
      {
         reg.registerLinkedProperty(this, propertyName, fieldName, indexProperty);
      }
   }

   /**
    * 
    * Registers a Menu as a property whose string value is the value of whose integer index is set
    * by calling this method. The menu Name should be the name as referred to in the simulated class
    * (e.g. recipeW for a field recipeWMenu) and the baseName should end in Selected not Menu to
    * avoid confusion with the linked properties
    * 
    * @param menuName
    *           name of the simulated menu
    * @param baseName
    *           of the menu (selected and selection property Names will be created by adding
    *           Selected and Menu to the base
    * @param methodName
    *           name of the method to call on change, usually "outputUpdate"
    */
   public void registerMenuProperty(String menuName, String baseName, String methodName)
   {
      if (!alreadyRegistered)
      {
         // With menuName "recipeW" and baseName "recipe", this registers "recipeWSelected" on
         // field recipeSelected, "recipeWMenu" on field recipeMenu, and linked property "recipeW"
         // on recipeMenu[recipeSelected].
         String selected = baseName + "Selected";
         String menu = baseName + "Menu";
         registerProperty(menuName + "Selected", selected, 4,
            methodName);
         registerProperty(menuName + "Menu", menu, 4);
         registerLinkedProperty(menuName, menu + "[" + selected + "]",
            menuName + "Selected");
      }
   }

   /**
    * Registers a property without an update method
    * 
    * @param propertyName
    *           the instance name for the property in the classes diagrams
    * @param fieldName
    *           the field name of the simulated property (for introspection-determined value)
    * @param type
    *           the data type of a property
    */
   public void registerProperty(String propertyName, String fieldName, int type)
   {
      this.registerProperty(propertyName, fieldName, type, null);
   }

   /**
    * Registers a property, where <code>methodName</code> is the name of a method to be called on a
    * change (normally <code>"outputUpdate"</code>) or null
    * 
    * @see #registerProperty(String,String,int)
    */
   public void registerProperty(String propertyName, String fieldName, int type,
                                String methodName)
   {
      // Once setAlreadyRegistered(true) has been called, all registration calls are ignored.
      if (!alreadyRegistered)
      {
         reg.registerProperty(this, propertyName, fieldName, type, methodName);
      }
   }

   /**
    * Nominates which field will be displayed if instances of this class are ever represented as
    * text
    * 
    * @param fieldName
    *           field name
    */

   public void registerUniqueField(String fieldName)
   {
      if (!alreadyRegistered)
      {
         reg.registerUniqueField(this, fieldName);
      }
   }

   /**
    * should be called at the end of the constructor of each simulation class to indicate that all
    * properties have been defined and checked for validity
    */
   public void registrationComplete()
   {
      // This is skipped when the class is already registered.
      if (!alreadyRegistered)
      {
         reg.checkStructureUpdate(this);
      }
   }

   public void restoreClassInstance(String propertyName, SaveState saveState)
   {
      Property p = registeredClass.getProperty(propertyName);
      if (p != null)
      {
         // Reuse order: the registered instance matching the state, then the property's current
         // object, then a new instance. A property name that is not found is silently skipped.
         SimClass restoreClass = reg.getUniqueInstance(saveState);
         if (restoreClass == null)
         {
            restoreClass = (SimClass) p.getValue(this);
            if (restoreClass != null)
            {
               restoreClass.setSaveState(saveState);
            }
            else
            {
               restoreClass = (SimClass) newInstance(reg, saveState.getClassName(), null);
               if (restoreClass != null)
               {
                  restoreClass.setSaveState(saveState);
               }
            }
         }
         else
         {
            restoreClass.setSaveState(saveState);
         }
         if (restoreClass != null)
         {
            p.setValue(this, restoreClass);
         }
         else
         {
            ErrorHandler.printMessage("simReg: could not create object for " +
               propertyName + " in " + saveState);
         }
      }
   }

   /**
    * Restores the value of the named property
    * 
    * @param propertyName
    *           name of the property to restore
    */
   public void restoreProperty(String propertyName)
   {
      reg.restoreProperty(this, propertyName);
   }

   private void restoreVectorProperty(String propertyName, Vector stateVec)
   {
      Property p = registeredClass.getProperty(propertyName);
      Vector currentVec = (Vector) p.getValue(this);
      // The existing Vector is emptied in place, so other holders of it see the restored contents.
      // A null from getRestoredClassInstance is added as a null element.
      currentVec.setSize(0);
      for (int i = 0; i < stateVec.size(); i++)
      {
         currentVec.addElement(getRestoredClassInstance((SaveState) stateVec
            .elementAt(i)));
      }
   }

   private void retryPropertyRestore(Vector nameValuePairs)
   {
      String[] names = new String[nameValuePairs.size()];
      Object[] values = new Object[names.length];
      Vector failedProperties = new Vector();
      for (int i = 0; i < names.length; i++)
      {
         Object[] nvp = (Object[]) nameValuePairs.elementAt(i);
         names[i] = (String) nvp[0];
         values[i] = nvp[1];
      }
      setNameValues(names, values, failedProperties);
      for (int i = 0; i < failedProperties.size(); i++)
      {
         ErrorHandler.printMessage("Could not restore " +
            ((Object[]) failedProperties.elementAt(i))[0] + " no longer registered?",
            this);
      }
   }

   protected void sendAllPropertyValues(PropertyUpdateListener listener)
   {
      Property[] allProps = registeredClass.getProperties();
      for (int i = 0; i < allProps.length; i++)
      {
         allProps[i].update(this, listener);
      }
   }

   public void sendAllUpdates()
   {
      if (previousValues != null)
      {
         reg.sendAllUpdates();
      }
   }

   public void sendUpdate(String propertyName)
   {
      if (previousValues != null)
      {
         reg.sendUpdate(this, propertyName);
      }
   }

   protected void setAlreadyRegistered(boolean registered)
   {
      alreadyRegistered = registered;
   }

   public void setAlreadySaved(boolean alreadySavedFlag)
   {
      alreadySaved = alreadySavedFlag;
   }

   public void setCustomSaveData(Object data)
   {
      ;
   }

   public void setInstance(int instance)
   {
      instanceNo = instance;
   }

   public void setMVError(String errorString)
   {
      reg.setMVError(errorString);
   }

   private void setNameValues(String[] names, Object[] values, Vector dynamicPairs)
   {
      for (int i = 0; i < names.length; i++)
      {
         try
         {
            if (values[i] instanceof SaveState)
            {
               restoreClassInstance(names[i], (SaveState) values[i]);
            }
            else if (values[i] instanceof Vector)
            {
               restoreVectorProperty(names[i], (Vector) values[i]);
            }
            else
            {
               setProperty(names[i], values[i]);
            }
         }
         catch (NullPointerException e)
         {
            dynamicPairs.addElement(new Object[]
               {
                  names[i], values[i]
               });
         }
      }
   }

   protected void setPreviousValue(int id, Object value)
   {
      previousValues[id] = value;
   }

   public void setProperty(String propertyName, byte val)
   {
      reg.setProperty(this, propertyName, Byte.valueOf(val));
   }

   public void setProperty(String propertyName, char val)
   {
      reg.setProperty(this, propertyName, Character.valueOf(val));
   }

   public void setProperty(String propertyName, double val)
   {
      reg.setProperty(this, propertyName, val);
   }

   public void setProperty(String propertyName, float val)
   {
      reg.setProperty(this, propertyName, Float.valueOf(val));
   }

   public void setProperty(String propertyName, int val)
   {
      reg.setProperty(this, propertyName, Integer.valueOf(val));
   }

   public void setProperty(String propertyName, long val)
   {
      reg.setProperty(this, propertyName, Long.valueOf(val));
   }

   public void setProperty(String propertyName, Object val)
   {
      reg.setProperty(this, propertyName, val);
   }

   public void setProperty(String propertyName, short val)
   {
      reg.setProperty(this, propertyName, Short.valueOf(val));
   }

   public void setProperty(String propertyName, boolean val)
   {
      // Booleans are stored as the strings "true" or "false".
      reg.setProperty(this, propertyName, new Boolean(val).toString());
   }

   protected void setPropertyValues(Object[] values)
   {
      int[] types = registeredClass.getClassTemplate().getTypes();
      // Values follow the template's slot order. The caller's array is modified in place: type 10
      // pairs become RefClass objects, and type 11 Vectors are converted.
      for (int i = 0; i < values.length; i++)
      {
         if (types[i] == 10)
         {
            values[i] = reg.getRefClass((RefPair) values[i]);
         }
         else if (types[i] == 11)
         {
            values[i] = reg.convertRefPairs((Vector) values[i]);
         }
         registeredClass.setPropertyValue(this, i, values[i]);
      }
   }

   protected void setPropertyValues(MapStore[] ms)
   {
      Object[] objs = new Object[ms.length];
      for (int i = 0; i < objs.length; i++)
      {
         // This unwraps each MapStore and delegates to the Object[] overload.
         objs[i] = ms[i].getValue();
      }
      setPropertyValues(objs);
   }

   protected void setRegisteredClass(ClassRegister classRegister)
   {
      this.registeredClass = classRegister;
   }

   /**
    * Set to <code>true</code> if outputs are to be saved by {@link #getSaveStateForAllObjs()
    * getSaveStateForAllObjs}
    */
   public void setSaveOutputs(boolean save)
   {
      saveOutputs = save;
   }

   public void setSaveState(SaveState saveState)
   {
      Vector dynamicPropertyCandidates = new Vector(5);
      // The saved class name must match this class exactly. On a mismatch nothing is restored: no
      // custom data and no initialiseAfterSave.
      if (!saveState.getClassName().equals(getClass().getName()))
      {
         ErrorHandler.printMessage("SimClass: set state name clash " +
            saveState.getClassName() + " " + getClass().getName());
         return;
      }
      // Inputs are applied before outputs, and both go through the same deferral list.
      if (saveState.getInputNames() != null)
      {
         String[] names = saveState.getInputNames();
         Object[] values = saveState.getInputValues();
         setNameValues(names, values, dynamicPropertyCandidates);
      }
      if (saveState.getOutputNames() != null)
      {
         String[] names = saveState.getOutputNames();
         Object[] values = saveState.getOutputValues();
         setNameValues(names, values, dynamicPropertyCandidates);
      }
      this.setCustomSaveData(saveState.getCustomData());
      this.initialiseAfterSave();
      // This runs after initialiseAfterSave, so properties that the hook registers or rebuilds can
      // take the values deferred by setNameValues. Pairs that fail a second time are only
      // reported.
      retryPropertyRestore(dynamicPropertyCandidates);
   }

   protected void setSavedValue(int id, Object value)
   {
      savedValues[id] = value;
   }

   public void setUniqueIdStr()
   {
      // With base "Car" and instance 3, this gives "Car3". setInstance should be called first,
      // because instanceNo otherwise defaults to 0.
      this.uniqueIdStr = this.getUniqueNameBase() + this.getInstance();
   }
}
