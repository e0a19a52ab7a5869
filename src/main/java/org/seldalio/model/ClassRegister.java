package org.seldalio.model;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

import org.seldalio.model.map.ClassTemplate;
import org.seldalio.system.ErrorHandler;

/**
 * The ClassRegister class stores all the metadata
 * associated with a SimClass, such as the set of instances
 * for that class, and the set of properties contained in
 * that class.
 */
public class ClassRegister implements SimConst
{
	/**
	 * getProperty(int) finds a property by its position in allProperties, so properties are
	 * expected to be added in the order their ids were issued here.
	 */
	private int nextPropertyId = 0;
	private int instanceNo = 0;
	private int classIdentifier = -1;
	private Vector instances = null;
    private Vector dotProperties = null; // dot properties defined for this class
	private Vector vecProperties = null; // vector properties defined for this class
	private Vector linkedProperties = null; // linked properties defined for this class
	private Vector simClasses = null; // Other classes that this class contains
    private Vector inputs = null; // list of inputs
    private Vector outputs = null; // list of outputs
    private Vector allProperties = null; // list of all properties in this class

    private ClassTemplate template = null; // unique lookup template for this class

	private Property uniqueProperty = null; // the unique property

	private String className = null; // name of the underlying class

	public ClassRegister(SimClass sc)
	{
		className = sc.getClass().getName();
        instances = new Vector<SimClass>(5,5);
        simClasses = new Vector<String>(5,5);
        inputs = new Vector<Property>(5,5);
        outputs = new Vector<Property>(5,5);
		allProperties = new Vector<Property>(5,5);

		// getFields only returns public fields, including inherited ones, so non-public SimClass
		// members are never listed.
		Field[] flds = sc.getClass().getFields();

		for(int i = 0; i < flds.length; i++)
		{
			// Records the type name of each field whose superclass chain reaches a class whose
			// name ends in "SimClass".
			String scname = simClassName(flds[i].getType());
			if(scname != null) // this is a class
				simClasses.addElement(scname);
		}
	}

	/**
	 * Only superclasses are tested, never c itself. Primitives, interfaces and Object have no
	 * superclass, so they return null.
	 */
	private String simClassName(Class c)
	{
		Class supc = c.getSuperclass();
		if(supc == null)
			return null;

		if(supc.getName().endsWith("SimClass"))
			return c.getName(); // this is a simclass

		return simClassName(supc); // keep looking up the chain
	}

	/**
	 * IO type 0 goes to inputs only. Every other type goes to outputs, and types 2 and 4 are added
	 * to inputs as well, so one property can sit in both lists.
	 */
	private void addIOLists(Property property)
	{
		if(property.getIOType() == 0)
        {
            inputs.addElement(property);
        }
        else // is bi or out output, it could be input also
        {
            outputs.addElement(property);
			if(property.getIOType() == 2)
			{
                inputs.addElement(property);
			}
			else if(property.getIOType() == 4)
			{
				inputs.addElement(property);
			}
        }
	}

    /**
	 * Add a new instance of this class to the register.
	 * Each instance contains an instance number starting from 0,
	 * which uniquely identifies it within the set of all instances
	 * for this class.
	 */
	public void addInstance(SimClass sc)
	{
		// Numbers start at 0 and only go up. Removing an instance does not free its number, and
		// restoring can move the counter forward.
		sc.setInstance(instanceNo++);
		instances.addElement(sc);
	}

    /**
	 * Add a new property to the class register.
	 * Each property is stored in the list of all properties,
	 * and also in an additional list depending on the property
	 * type (ie dot, vector, etc).
	 */
	public void addProperty(Property p)
	{
		// Linked properties are kept out of the input and output lists. A property of none of the
		// three kinds is still stored in allProperties.
		if(p instanceof DotProperty)
		{
			if(dotProperties == null)
				dotProperties = new Vector<Property>(2,2);

			dotProperties.addElement(p);

            addIOLists(p);
		}
		else if(p instanceof VectorProperty)
		{
			if(vecProperties == null)
				vecProperties = new Vector<Property>(2,2);

			vecProperties.addElement(p);

            addIOLists(p);
		}
		else if(p instanceof LinkedProperty)
		{
			if(linkedProperties == null)
				linkedProperties = new Vector<Property>(2,2);

			linkedProperties.addElement(p);
		}

		allProperties.addElement(p); // the definitive list of properties
    }

	/**
	 * Called when restoring a class. If the unique id string is of form name<n> then
	 * we ensure that all futures instances do not clash with an existing object of the
	 * same type.
	 */
	protected void checkRestoredInstanceNumbers()
	{
		// restoration of a class instance, we must make sure that the appended numbers in the
		// unique identifier field do not clash with others of this type that may be created
		// later - or something will get duplicate id

		int recoveredId = -1;
		// Starts at -1 so that instances with no numeric suffix never raise the counter.
		int maxId = -1;

		if(instances != null && instances.size() > 0)
		{
			SimClass instance;
			String uniqueId, justNum;
			// Assumes every instance shares the first instance's name base; the suffix is whatever
			// follows that many characters of the id, and nothing for a shorter id.
			String baseName = ((SimClass)instances.elementAt(0)).getUniqueNameBase();

			for(int i = 0; i < instances.size(); i++)
			{
				instance = (SimClass)instances.elementAt(i);

				uniqueId = instance.getUniqueIdStr();

				// After the loop this holds the number after the last instance's in the list.
				instanceNo  = instance.getInstance() + 1;

				// check for numbers at the end

				justNum = uniqueId.substring(Math.min(baseName.length(), uniqueId.length()));

				try
				{
					recoveredId = Integer.parseInt(justNum);
				}
				catch(NumberFormatException e)
				{
					recoveredId = -1; // this value will be < the maxId so wont be used
				}

				// Example: with base "pump", ids "pump3" and "pump7" give maxId 7, so the next
				// instance number becomes 8.
				if(maxId < recoveredId)
					maxId = recoveredId;
			}
		}

		// should either by the next after the max, or the next after the last
		// if the base instanceNo is greater than the max appended id

		if(maxId >= instanceNo)
			instanceNo = maxId + 1;
	}

    /**
     * Extend the class template given a property to add and extend the
	 * instances within the class
     */
    public void extendTemplateAndStorage(Property p)
    {
        // Existing instances gain storage for the property before the template learns it. The
        // template must already exist here, because it is used without a null check.
        for(int i = 0; i < instances.size(); i++)
            ((SimClass)instances.elementAt(i)).extendPropertyStorage(p);

        template.addProperty(p.getName(), p.getSimType());
    }

	/**
	 * Clears and removes all stored references so the register and its
	 * instances are ready for garbage collection, breaking the cycle of
	 * references between the register and its instances.
	 */
	public void finalizeSeldalio()
	{
    	// Afterwards the lists and instances are null, so any later call that touches them fails.
    	// The register cannot be reused.
    	if(dotProperties != null)
		{
			dotProperties.removeAllElements();
			dotProperties = null;
		}

		if(vecProperties != null)
		{
			vecProperties.removeAllElements();
			vecProperties = null;
		}

		if(linkedProperties != null)
		{
			linkedProperties.removeAllElements();
			linkedProperties = null;
		}

        simClasses = null;

		inputs.removeAllElements();
		inputs = null;

		outputs.removeAllElements();
		outputs = null;

		allProperties.removeAllElements();
		allProperties = null;

		template = null;

		// Clearing each instance's back-reference breaks the reference cycle between the register
		// and its instances.
		for(int i = 0; i < instances.size(); i++)
			((SimClass)instances.elementAt(i)).setRegisteredClass(null);

		instances.removeAllElements();
		instances = null;
	}

    /**
     * Return all registered instances for this class
     */
    protected Vector getAllInstances()
    {
        // Shallow copy: callers can add to or remove from it without touching the register, but
        // the instances themselves are shared.
        return (Vector)instances.clone();
    }

	/**
	 * Return the unique identifier for this class
	 */
	public int getClassIdentifier()
	{
		return classIdentifier;
	}

	public String getClassName()
    {
		return className;
    }

    /**
	 * Return the template for this class
     */
    public ClassTemplate getClassTemplate()
	{
		// Built lazily from the first instance's class and the properties registered so far. With
		// no instances, an error is reported and null is returned, and a later call tries again.
		if(template == null)
		{
			if(instances.size() > 0)
			{
            	SimClass base = (SimClass)instances.elementAt(0);

				String[] names = new String[allProperties.size()];
                int[] types = new int[names.length];

				Property p = null;

				for(int i = 0; i < names.length; i++)
				{
					p = (Property)allProperties.elementAt(i);

					names[i] = p.getName();
                    types[i] = p.getSimType();
				}

				template = new ClassTemplate(base.getClass().getName(), classIdentifier, names, types);
            }
			else
			{
				ErrorHandler.reportMessage("Error creating class template, no instances");
			}
		}

		return template;
    }

	/*
     * Return all input properties
     */
	protected Vector getInputProperties()
	{
		return inputs;
	}

	/**
	 * Return instance given the instance number
	 */
	public SimClass getInstance(int instanceId)
	{
		SimClass retval = null;

		for(int i = 0; i < instances.size(); i++)
		{
			if(((SimClass)instances.elementAt(i)).getInstance() == instanceId)
			{
				retval = (SimClass)instances.elementAt(i);
				break;
			}
		}

		return retval;
	}

	public SimClass getInstance(String uniqueIdString)
	{
		SimClass retval = null;

		for(int i = 0; i < instances.size(); i++)
		{
			if(((SimClass)instances.elementAt(i)).getUniqueIdStr().equals(uniqueIdString))
			{
				retval = (SimClass)instances.elementAt(i);
				break;
			}
		}

		return retval;
	}

	/**
	 * Return the number of instances in the register
	 */
	public int getInstanceCount()
	{
		int count = 0;

		if(instances != null)
			count = instances.size();

		return count;
	}

	/**
	 * Return the map properties of each instance.
	 * The returned vector contains one entry for each instance.
	 */
	protected Vector getInstanceMapProperties()
	{
		Vector v = new Vector(5);

		// Makes sure the template exists before each instance's map properties are collected.
		if(template == null) // create the class template if needed
			getClassTemplate();

		SimClass base = null;

		for(int i = 0; i < instances.size(); i++)
		{
			base = (SimClass)instances.elementAt(i);
			v.addElement(base.getMapProperties());
        }

        return v;
    }

	/**
	 * Return all properties marked as output only (or bi-directional too)
	 */
    protected Vector getOutputProperties()
	{
		return outputs;
    }

	/**
	 * Return all properties registered for this class.
	 */
	public Property[] getProperties()
	{
		Property[] props = new Property[allProperties.size()];
		allProperties.copyInto(props);
		return props;
	}

	/**
	 * Return the correct type of property object given the property id
	 */
	public Property getProperty(int propertyId)
	{
		// An id at or past the end gives null, while a negative id throws from Vector.
		return ((propertyId < allProperties.size()) ?
			(Property)allProperties.elementAt(propertyId) : null);
	}

	protected Property getProperty(String name)
	{
		Property retval = null;

		for(int i = 0; i < allProperties.size(); i++)
		{
			if(((Property)allProperties.elementAt(i)).getName().equals(name))
			{
				retval = (Property)allProperties.elementAt(i);
				break;
			}
		}

		return retval;
    }

	public int getPropertyId()
	{
		return nextPropertyId++;
	}

	/**
	 * Return the value of the property id from the supplied SimClass base instance.
	 */
	protected Object getPropertyValue(SimClass base, int index)
	{
		return ((Property)allProperties.elementAt(index)).getValue(base);
	}

	public String[] getStoredClasses()
	{
		Enumeration e = simClasses.elements();
		String[] strs = new String[simClasses.size()];
		int i;

		for(i = 0; e.hasMoreElements(); i++)
			strs[i] = (String)e.nextElement();

		return strs;
	}

	/**
	 * Returns the instance which has the value uniqueValue
	 * in the unique property
	 */
	protected SimClass getUniqueInstance(Object uniqueValue)
	{
		SimClass retval = null;

		if(uniqueProperty != null)
		{
			for(int i = 0; i < instances.size(); i++)
			{
				if(
					uniqueProperty.getValue(
						(SimClass)instances.elementAt(i)).equals(uniqueValue)
				)
				{
					retval = (SimClass)instances.elementAt(i);
					break;
				}
			}
		}

		return retval;
	}

	protected Property getUniqueProperty()
	{
		return uniqueProperty;
	}

	/**
	 * Called before saving to reset the saved flag of all instances
	 */
	public void initialiseSave()
	{
		// Every instance is reset to unsaved so the coming save can mark each one again.
		for(int i = 0; i < instances.size(); i++)
			((SimClass)instances.elementAt(i)).setAlreadySaved(false);
	}

	 protected SimClass removeInstance(int instanceId)
	{
		// Only the list changes; instanceNo is not rewound, so the removed number is not handed
		// out again.
		SimClass retval = getInstance(instanceId);
		if(retval != null)
			instances.removeElement(retval);
		return retval;
	}

	protected SimClass removeInstance(String uniqueIdString)
	{
		SimClass retval = getInstance(uniqueIdString);
		if(retval != null)
			instances.removeElement(retval);
		return retval;
	}

	public void setClassIdentifier(int id)
    {
		classIdentifier = id;
    }

	/**
	 * Set the value of the property id in the supplied SimClass base instance
	 */
	protected void setPropertyValue(SimClass base, int index, Object value)
	{
		((Property)allProperties.elementAt(index)).setValue(base, value);
	}

	protected void setUniqueProperty(Property p)
	{
		// A second call is reported but still replaces the earlier property, so the last one set
		// wins.
		if(uniqueProperty != null)
		{
			ErrorHandler.reportMessage("simReg: More than one unique property for "
				+ className);
		}

		uniqueProperty = p;
	}

	public boolean templateExists()
	{
		return (this.template != null);
	}
}
