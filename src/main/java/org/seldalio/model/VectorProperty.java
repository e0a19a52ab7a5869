/*
 * Wraps a Vector-valued property of a SimClass so that elements can be added, inserted, replaced,
 * deleted and cleared by index. The constructor reads the current value through the accessor and
 * refuses anything that is not a Vector. It takes the element class from the first element, or
 * marks the type unknown when the Vector is empty. It then looks up optional public hook methods
 * on the instance's class. Each mutator calls its hook when one was found and otherwise edits the
 * Vector the accessor returns. getCPIS and getCPIVector read the value recorded on the instance
 * under this property's id, not the live Vector.
 */
package org.seldalio.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.seldalio.model.event.PropertyUpdateListener;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.system.ErrorHandler;

/** Like a static table, only with variable size */
public class VectorProperty extends Property {
	/**
	 * Class identifier of the elements, taken from element 0 at construction; stays -1 when the
	 * Vector is empty or element 0 is not a SimClass, until setClassProp changes it.
	 */
	public int classProp = -1;
	/**
	 * Each hook stays null when its lookup fails, and a null hook makes the matching mutator fall
	 * back to editing the Vector directly.
	 */
	private Method addMethod = null, deleteMethod = null, insertMethod = null, replaceMethod = null;
	private Method clearMethod = null;
	/**
	 * @param pa   the accessor method for this tableproperty
	 * @param sc   the definition of this class
	 */	  
	protected VectorProperty(SimClass sc, String propertyName, String fieldName,
			                 PropertyAccessor pa, int id, int gid) {
		super(sc, propertyName, fieldName, pa, id, gid);
		isPrimitive = false;
		// The value is read from the class definition itself, so its initial Vector decides both
		// the element class and simType.
		Object previousValue = pa.getValue(sc);
		if (!(previousValue instanceof Vector)) {
			ErrorHandler.reportMessage("VectorProperty: attempt to register non vector",this);
			throw new IllegalArgumentException("VectorProperty: nonVector");
		}
		// Only element 0 is inspected; e.g. a first element whose getClassIdentifier returns 7
		// gives classProp 7 and simType 11.
		if (((Vector)previousValue).size() > 0) {
			simType = 11;
			Object elt = ((Vector)previousValue).elementAt(0);
			if (elt instanceof SimClass) {
				classProp = ((SimClass)elt).getClassIdentifier();
			} else {
				classProp = -1;
				ErrorHandler.reportMessage("VectorProperty: " + name + " invalid element " + elt.getClass().getName(),this);
			}
		} else {
			// Code 12 is the one simutil describes as "unknown class property".
			simType = 12;  // unknown
			ErrorHandler.reportMessage("propertyVector: " + name + " type unknown until instantiated ",this);
		}
		// Must run after the super call, because hook names are built from fieldName.
		setUpdateMethods(sc);
	}
	
	public void add(SimClass baseInstance, Object o) {
		if (addMethod != null) {
			Object[] arr = new Object[1];
			arr[0] = o;
			try {
				// The hook gets the new element as its only argument; if the hook throws, the
				// failure is only reported and the caller is not told.
				addMethod.invoke(baseInstance,arr);
			} catch (IllegalAccessException e) {
				ErrorHandler.reportMessage("Illegal access to add method for " + name, this);
			} catch (InvocationTargetException e) {
				ErrorHandler.reportMessage("Add method for " + name + " abruptly terminated", this);			   
			}			
		} else {	
			((Vector)pa.getValue(baseInstance)).addElement(o);
		}
	}
	/**
	 * Does nothing for this property type, so the listener is never called from here.
	 */
	public void checkChange(SimClass base, PropertyUpdateListener os) {	}
	public void clear(SimClass baseInstance) {
		if (clearMethod != null) {
			try {
				// The clear hook is looked up and invoked with no arguments.
				clearMethod.invoke(baseInstance);
			} catch (IllegalAccessException e) {
				ErrorHandler.reportMessage("Illegal access to clear method for " + name, this);
			} catch (InvocationTargetException e) {
				ErrorHandler.reportMessage("Clear method for " + name + " abruptly terminated", this);
			}
		} else {
			Vector v = (Vector)pa.getValue(baseInstance);
			v.removeAllElements();
		}
	}
	public void delete(SimClass baseInstance, int index) {
		if (deleteMethod != null) {
			Object[] arr = new Object[1];
			// The boxed index is unboxed by reflection to match the int parameter used in the
			// lookup.
			arr[0] = new Integer(index);
			Object results = null;
			try {
				// todo something with the results const
				results =  deleteMethod.invoke(baseInstance,arr);		
			} catch (IllegalAccessException e) {
				ErrorHandler.reportMessage("Illegal access to delete method for " + name, this);
			} catch (InvocationTargetException ite) {
				// Unlike add, the exception thrown inside the hook is passed on to the error
				// handler.
				ErrorHandler.reportExceptionExtra(ite.getTargetException(), 
						"VectorProperty: Delete method for " + name + " abruptly terminated", this);
			}			   
		} else {
			Vector v = (Vector)pa.getValue(baseInstance);
			// Only index >= size is caught here; e.g. with three elements, index 2 removes the
			// last one and index 3 is reported with no change.
			if (index < v.size()) {
				v.removeElementAt(index);
			} else {
				ErrorHandler.reportMessage("Index out of range for TABLE delete " + name, this);
			}
		}
	}
	public ClassInstance[] getCPIS(SimClass base) {
		// Reads the value recorded on base under this property's id; every element must be a
		// SimClass, and a null value yields an empty array.
		Vector v = (Vector)base.getPreviousValue(id);
		ClassInstance[] cpis;
		if (v != null) {
			cpis = new ClassInstance[v.size()];
			for (int i=0; i<cpis.length; i++) {
				cpis[i] = ((SimClass)v.elementAt(i)).getCPI();
			}
			return cpis;
		} else {
			cpis = new ClassInstance[0];
			return cpis;
		}
	}
	public Vector getCPIVector(SimClass base) {
		// Same mapping as getCPIS, but collected into a Vector, which is empty when no value is
		// recorded.
		Vector v = (Vector)base.getPreviousValue(id);
		Vector cpVec = new Vector();
		if (v != null) {
			for (int i=0; i<v.size(); i++) {
				cpVec.addElement(((SimClass)v.elementAt(i)).getCPI());
			}
			return cpVec;
		} else {
			return cpVec;
		}
	}
	/** Return the type of properties held in this SimClass */
	public Class getType(SimClass baseInstance) {
		return pa.getType(baseInstance);
	}
	public void insert(SimClass baseInstance, int index, Object o) {
		if (insertMethod != null) {
			// Logs every hook-based insert, even on success.
			ErrorHandler.reportMessage("Invoking insert method for " + name);
			Object[] arr = new Object[2];
			arr[0] = new Integer(index);
			arr[1] = o;
			try {
				insertMethod.invoke(baseInstance,arr);				
			} catch (IllegalAccessException e) {
				ErrorHandler.reportMessage("Illegal access to insert method for " + name, this);
			} catch (InvocationTargetException e) {
				ErrorHandler.reportMessage("Insert method for " + name + " abruptly terminated", this);			   
			}
		} else {
			Vector v = (Vector)pa.getValue(baseInstance);
			// Index must be below the current size; e.g. with two elements, index 0 or 1 places o
			// before the element now there, and index 2 is reported.
			if (index < v.size()) {
				v.insertElementAt(o, index);
			} else {
				ErrorHandler.reportMessage("Index out of range for TABLE insertion " + name, this);
			}
		}
	}
	public void replace(SimClass baseInstance, int index, Object o) {
		if (replaceMethod != null) {
			Object[] arr = new Object[2];
			arr[0] = new Integer(index);
			arr[1] = o;
			try {
				replaceMethod.invoke(baseInstance,arr);			
			} catch (IllegalAccessException e) {
				ErrorHandler.reportMessage("Illegal access to replace method for " + name, this);
			} catch (InvocationTargetException ite) {
				ErrorHandler.reportExceptionExtra(ite.getTargetException(), 
						"VectorProperty: Replace method for " + name + " abruptly terminated", this);
			}			   
		} else {
			Vector v = (Vector)pa.getValue(baseInstance);
			if (index < v.size()) {
				// Overwrites the element at index; the size stays the same.
				v.setElementAt(o,index);
			} else {
				ErrorHandler.reportMessage("Index out of range for replace " + name, this);
			}
		}
	}
	public void setClassProp(int classProp) {
		this.classProp = classProp;
	}
	/**
	 * Expected hook shapes are <fieldName>Add(Object), <fieldName>Delete(int),
	 * <fieldName>Replace(int, Object), <fieldName>Insert(int, Object) and <fieldName>Clear();
	 * getMethod only finds public methods, including inherited ones.
	 */
	protected void setUpdateMethods(SimClass sc) {
		Class[] oarg = new Class[1];
		oarg[0] = Object.class;
		Class[] ioarg = new Class[2];
		ioarg[0] = Integer.TYPE;
		ioarg[1] = Object.class;
		Class[] iarg = new Class[1];
		iarg[0] = Integer.TYPE;
		// Hooks are resolved on the runtime class of the definition and later invoked on each
		// baseInstance, so instances must be of that class or a subclass.
		Class baseClass = sc.getClass();
		try {
			addMethod = baseClass.getMethod(fieldName +"Add", oarg);
		} catch (NoSuchMethodException e) {
			ErrorHandler.reportMessage("Add method not declared for " + name, this);
		} catch (SecurityException e) {
			ErrorHandler.reportMessage("Add method cannot be accessed for " + name, this);
	   	}
		try {
			deleteMethod = baseClass.getMethod(fieldName + "Delete", iarg);
		} catch (NoSuchMethodException e) {
			ErrorHandler.reportMessage("Delete method not declared for " + name, this);
		} catch (SecurityException e) {
			ErrorHandler.reportMessage("Delete method cannot be accessed for " + name, this);
	   	}
		try {
			replaceMethod = baseClass.getMethod(fieldName + "Replace", ioarg);
		} catch (NoSuchMethodException e) {
			ErrorHandler.reportMessage("Replace method not declared for " + name, this);
		} catch (SecurityException e) {
			ErrorHandler.reportMessage("Replace method cannot be accessed for " + name, this);
	   	}
		try {
			insertMethod = baseClass.getMethod(fieldName + "Insert", ioarg);
		} catch (NoSuchMethodException e) {
			ErrorHandler.reportMessage("Insert method not declared for " + name, this);
		} catch (SecurityException e) {
			ErrorHandler.reportMessage("Insert method cannot be accessed for " + name, this);
	   	}
		try {
			clearMethod = baseClass.getMethod(fieldName + "Clear");
		} catch (NoSuchMethodException e) {
			ErrorHandler.reportMessage("Clear method not declared for " + name, this);
		} catch (SecurityException e) {
			ErrorHandler.reportMessage("Clear method cannot be accessed for " + name, this);
	   	}
	}	
}
