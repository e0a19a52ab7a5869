package org.seldalio.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.seldalio.system.ErrorHandler;

/**
 * This may be used where isolated instances of components are being run, as opposed to a multiple
 * parallel or overlaid set of components. The results of changes to property values of instances of
 * the subclass will be sent to all linked properties in all enclosing structures.
 * 
 * 
 */
public class StaticSimClass extends SimClass
{

   /**
    * Constructor which should be used in most cases
    * 
    */
   public StaticSimClass()
   {
      // This implicitly runs SimClass(), which finds its register through the loading register or
      // the package name.
      ;
   }

   public StaticSimClass(MainSimClass mainClass)
   {
      super(mainClass);
   }

   /**
    * Adds a new property to the class, which may not appear in the original model. This may be used
    * where initialisation defines new properties, but once initialised properties are to remain
    * constant, such as several including descriptions of world operation
    * 
    * @param propertyName
    *           for class diagrams
    * @param fieldName
    *           name of the field defining, must be simulated field
    */
   protected void addClassProperty(String propertyName, String fieldName)
   {
      // Registers the property as type 2 with no update method. The call is ignored once the class
      // is registered.
      registerProperty(propertyName, fieldName, 2);
   }

   /** Set the values of properties, then call the update method if one is set */
   protected void setPropertyValues(Object[] values)
   {
      super.setPropertyValues(values);
      // The update method is called once, after every value is set, so it sees the complete new
      // state. Failures are reported rather than thrown.
      if (method != null)
      {
         try
         {
            method.invoke(this, new Object[0]);
         }
         catch (IllegalAccessException iae)
         {
            ErrorHandler.reportError("SSC illegal access to update method" + method, this);
            ErrorHandler.reportException(iae, this);
         }
         catch (InvocationTargetException ite)
         {
            ErrorHandler.reportError("SSC invocation target exception" + method, this);
            ErrorHandler.reportException(ite.getTargetException(), this);
         }
      }
   }

   /**
    * Sets the public no-argument method to be called after property values are set by
    * setPropertyValues
    */
   protected void setUpdateMethod(String methodName)
   {
      try
      {
         // getMethod finds only public methods with no parameters, including inherited ones. On
         // failure, method keeps its previous value.
         method = getClass().getMethod(methodName);
      }
      catch (NoSuchMethodException nsm)
      {
         ErrorHandler.reportError("Could not recover update method " + methodName, this);
         ErrorHandler.reportException(nsm, this);
      }
   }

   /**
    * This stays null until setUpdateMethod succeeds. While it is null, setPropertyValues only sets
    * values.
    */
   protected Method method = null;

   /** convenience variable */
   public static String lineSep = System.getProperty("line.separator");
}
