package org.seldalio.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.seldalio.model.event.PropertyUpdateEvent;
import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.MapProperty;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.PropertyUpdate;
import org.seldalio.system.ErrorHandler;

/**The Property Superclass for all types of Property, from primitive data items to map data.
 * The class holds and manages the response to updates, invoking methods if they are registered.
 *
 */
public abstract class Property implements SimConst
{
	//name in model, and the name of the field (which may be different - set via registerProperty).
	public String name,fieldName;
        /**index into the class tables for the access type.*/
	protected int id;
	public int gid;
	public boolean isPrimitive;
	/** int to match with designated SimClass.*/
	private int classIdentifier=-1;
	
	public int simType=-1;
	
	/** the IO type of the property.*/
	private int ioType;

	/**This class is used to provide fast links between the object and its field.
	 * The field is held in a simClass object so the accessor can be used to id the field.
	 */
	protected PropertyAccessor pa=null;


	/**This is used to obtain the method for the demand calling of methods. Held when it's derived from a register call
	 */
	 protected Method method=null;

	 /**Property values that may be impacted because of a change in this property.
	  */
	private Vector dependants=null;
	
/**Constructor for the base property class*/
	Property(SimClass sc,String propertyName,String fieldName)
{
		// This constructor leaves pa null and simType and classIdentifier at -1. Calls that go
		// through pa need an accessor set first.
		name=propertyName;
		this.fieldName=fieldName;
		pa=null;
}
	
	/**Constructor is passed the property name and index
	 *
	 * @param sc the SimClass for the Property 
	 * @param propertyName	The attribute name to be used.
	 * @param fieldName	The name of the field in associated SimClass (poss same as initial name)
	 * @param pa the PropertyAccessor - defines the access methods to the field  
	 * @param id	The identifier number for the property within the simclass
	 * @param gid the identifier number for the Global index up to here.
	 */
	Property(SimClass sc, String propertyName, String fieldName,PropertyAccessor pa,int id,int gid)
{
	this(sc,propertyName,fieldName,pa,id,gid,null);
}

	/**Constructor is passed the property name and index
	 * The simType and class identifier are determined from the accessor and SimClass.
	 * 
	 * @param sc the SimClass for the Property 
	 * @param propertyName	The attribute name to be used.
	 * @param fieldName	The name of the field in associated SimClass (poss same as initial name)
	 * @param pa the PropertyAccessor - defines the access methods to the field  
	 * @param id	The identifier number for the property within the simclass
	 * @param gid the identifier number for the Global index up to here.
	 * @param m	A Method for the same field.
	 */
	Property(SimClass sc, String propertyName, String fieldName,PropertyAccessor pa,int id,int gid, Method m)
{
		name=propertyName;
		this.fieldName=fieldName;
		this.pa=pa;
		this.id=id;
		this.gid=gid;
		this.method=m;
		// The type is taken from the accessor for this SimClass, and getMapProperty and
		// getMapStore dispatch on it.
		simType=pa.getSimType(sc);
		classIdentifier=sc.getClassIdentifier();
}
	
	/**Add a dependant property
	 * 
	 * @param p the LinkedProperty that is dependant on this.
	 */
	public void addDependant(LinkedProperty p)
	{
		if (dependants==null)
			dependants=new Vector(2,2);
		dependants.addElement(p);
	}
	
	/** Check if the old value of the Property data has changed.
	 * 
	 * @param sc 			the simClass to which the property belongs.
	 * @param plistnr the listener that has been registered to take property updates
	 */
	public abstract void checkChange(SimClass sc, PropertyUpdateListener plistnr);
	
	protected int getClassIdentifier()
	{
		return classIdentifier;
	}
	
	/**Get the IO type of the Property.
	 * @return the IO type.  
	 */
	public int getIOType()
	{
		return ioType;
	}
	
	/**Obtain the inClassId for this property
	 */ 
	protected int getInClassId()
	{
		return id;
	}

	/**Get the MapProperty for this property.
	 * this allows writing directly to the map.
	 *  
	 * @param baseInstance the SimClass for this Property.
	 * @return the new MapProperty specific to this Property
	 */
	public MapProperty getMapProperty(SimClass baseInstance)
	{
		Object paValue=null;
		MapProperty mp=new MapProperty
				(name,baseInstance.getClassIdentifier(),
						baseInstance.getInstance(),id,baseInstance.getUniqueValue(),
						simType,ioType);
		
		// In this dispatch, 11 and 12 require this to be a VectorProperty. Values of 10000 and
		// above are dynamic properties. 9 is a StaticSimClass, 10 is a RefClass, and 0 to 8 are
		// primitive values. Any other type leaves the MapProperty with no value set. Type 9 and 10
		// values can be null, and then nothing is set.
		if (simType==11||simType==12) {
			paValue=((VectorProperty)this).getCPIS(baseInstance);
			mp.propertySet((ClassInstance[])paValue);
		} else if (simType>=10000) {
			//dynamic property type
			mp.propertySet(baseInstance.getPreviousValue(id));
		} else if (simType==9) {
			paValue=pa.getValue(baseInstance);
			if (paValue!=null) mp.propertySet(((StaticSimClass)paValue).getCPI());
		} else if(simType==10) {
			paValue=pa.getValue(baseInstance);
			if (paValue!=null) mp.propertySet(((RefClass)pa.getValue(baseInstance)).getRefPair());
		} else if(simType>=0&&simType<=8) {
			// For dynamic and primitive types, the value comes from what update() last stored, not
			// from the live field.
			mp.propertySet(baseInstance.getPreviousValue(id));
		}
		return mp;
	}
	/**Get the MapStore that corresponds to the Property info
	 * 
	 * @param baseInstance	The SimClass associated with the (master) property
	 * @return MapStore	 	This is a way of storing the data generically for a map 
	 */
	public MapStore getMapStore(SimClass baseInstance)
	{
		Object paValue=null;
		MapStore ms=new MapStore(simType);
		if (simType==11||simType==12) {
			paValue=((VectorProperty)this).getCPIS(baseInstance);
			ms.setValue(((VectorProperty)this).getCPIVector(baseInstance));
		} else if (simType>=10000) {
			//dynamic property type
			ms.setValue(baseInstance.getPreviousValue(id));
		} else if (simType==9) {
			paValue=pa.getValue(baseInstance);
			if (paValue!=null) ms.setValue(((StaticSimClass)paValue).getCPI());
		} else if(simType==10) {
			paValue=pa.getValue(baseInstance);
			if (paValue!=null) ms.setValue(((RefClass)pa.getValue(baseInstance)).getRefPair());
		} else if(simType>=0&&simType<=8) {
			ms.setValue(baseInstance.getPreviousValue(id));//present v previous!
		}
		return ms;
	}
	
	
	/** Get the name.
	 * 
	 *@return	The string name of the property.
	 */
	public String getName(){
		return name;
	}
	
	/** Get the simType.
	 * This is the local Registry index into the types for the parsers
	 * @return	The simType
	 */
	public int getSimType()
	{
		return simType;
	}
	/**Obtain the type of the field in the class.
	 * @param sc the SimClass to which this property belongs.	 
	 * @return the Class of the member field.
	 */
	public abstract Class getType(SimClass sc);
		
	/**Get Value from a SimClass object - take care here*/
	public Object getValue(SimClass baseInstance)
	{
		return pa.getValue(baseInstance);
	}
	
	
	/** Replace the present value with any back up for use with an external calculator
	 * 
	 * @param baseInstance the SimClass for this Property.
	 * @param plistnr the listener that has been registered to take property updates
	 */
	public void restoreValue(SimClass baseInstance,PropertyUpdateListener plistnr)
	{
		// A saved value is stored only by setValue(SimClass, MapStore), and only when a method is
		// set. Without a method there is never anything to restore.
		if(method!=null) {
			Object saved=baseInstance.getSavedValue(id);
			if (saved!=null) {
				pa.setValue(baseInstance,saved);
				update(baseInstance,plistnr);
			}
		} else
			ErrorHandler.reportMessage("Cannot call Property.restoreValue() if there is no associated method",this);
	}
	/**Set the IO type of the Property.
	 * @param type the IO type.  
	 */
	public void setIOType(int type)
	{
		ioType=type;
	}
	
	/**Set a double Value.
	 * 
	 * @param baseInstance the SimClass for this Property.	 
	 * @param dval the value to set.
	 */
	public void setValue(SimClass baseInstance,double dval){
		pa.setValue(baseInstance, dval);
	}

	/**Set Value - take care here , the types must match
	 * 
	 * @param baseInstance the SimClass for this Property.	 
	 */
	public void setValue(SimClass baseInstance,Object val){
		pa.setValue(baseInstance,val);
	}
	
	/** set the value into the design agent using a table update.
	 * If a method is associated, the present value is saved first and the method is invoked after the change.
	 * 
	 * @param baseInstance	The SimClass for this Property.
	 * @param pup		The MapStore instance to set into the property.
	 */
	public void setValue(SimClass baseInstance,MapStore pup)
	{
		if(method!=null) {
			// The current value is saved before it is overwritten. When the incoming store has
			// type 9, the saved entry becomes that object's CPI rather than the object itself, if
			// there is one.
			baseInstance.setSavedValue(id,pa.getValue(baseInstance));
			if(pup.getType()==9 && baseInstance.getSavedValue(id)!=null)
				baseInstance.setSavedValue(id,((StaticSimClass)baseInstance.getSavedValue(id)).getCPI());
		}

		// The field is written before the method is invoked, so the method sees the new value. If
		// the method fails, the value is not rolled back.
		pa.setValue(baseInstance,pup);
		if(method!=null) {
			try {
					method.invoke(baseInstance);
			} catch(IllegalAccessException iae)
			{
				ErrorHandler.reportExceptionExtra(iae,"Access error for method "+method.getName()+" Property "+name,this);
			} catch(InvocationTargetException ite) {
				ErrorHandler.reportError("Error in method "+method.getName()+" in property "+name,this);
				ErrorHandler.reportExceptionExtra(ite.getTargetException(),"Method target except for Property "+name,this);
			}
		}
	}
	/**Method to update a property from a manual change.
	 * 
	 * @param base	the SimClass for which this property relates
	 * @param plistnr	The Property listener
	 */
	public void update(SimClass base,PropertyUpdateListener plistnr)
	{
		//save values including dynamic
		Object value=pa.getValue(base);
		// The previous value must be stored before the event is built. getMapStore reads it for
		// primitive and dynamic types; without this step the listener would receive the old value.
		base.setPreviousValue(id,value);
		plistnr.handlePropertyUpdate(new PropertyUpdateEvent(
										0,
										base.getClassIdentifier(),
										base.getInstance(),
										id,
										base.getModelIdentifier(),
										new PropertyUpdate(getMapStore(base))));
		// Dependants are updated after the listener has received this property's own update.
		if(dependants!=null) updateDependants(base,plistnr); 	
	}
	
	/**Update all dependents of this property*/
	protected void updateDependants(SimClass baseInstance,PropertyUpdateListener plistnr)
	{
		if (dependants!=null){
			 Enumeration e=dependants.elements();
			 while(e.hasMoreElements()){
				 ((LinkedProperty)e.nextElement()).update(baseInstance, plistnr);
			 }
		}
	}
}
