/*
 * Static helpers that map Java classes to small integer sim type codes, describe a status and code
 * as text, check whether a class is usable, and set reflected fields from boxed values.
 * getSimType, getPropertyDescriptorString and setField share one numbering: 0–7 for the
 * primitives, 8 for String, 9 and 10 for the two class kinds, 11 for Vector and 12 for unknown.
 * The descriptor and setField also accept codes of 10000 and above for arrays. Class names are
 * matched by suffix through hasSuperClass, which walks the superclass chain. It also holds an
 * array copy helper and error exit helpers.
 */
package org.seldalio.model;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.seldalio.system.ErrorHandler;

public class simutil implements SimConst {
	
	   /** Creates a new array with the resulting runtime class and returns
	    *  it */
    public static Object copyArray(Object array) {
    	// One level of the source's component type is enough for the shallow copy below.
    	Object a = Array.newInstance(array.getClass().getComponentType(), Array.getLength(array));
    		
    	System.arraycopy(array, 0, a, 0, Array.getLength(array));
  
    	return a;
    }
    
    public static void errexit() {
	   // Ends the process with status 0.
	   System.exit(0);
    }

    public static void errexit(String s) {
	   // Supplies a fresh Throwable and delegates; the two-argument form reports the message
	   // prefixed with "Fatal error: ".
	   errexit(s, new Throwable());
    }

    public static void errexit(String s, Throwable thr) {
    	ErrorHandler.reportMessage("Fatal error: " + s);
    }
    
    /** Used to distinguish between arrays, beans and primitive types */
    public static int getDimensions(Class c) {
    	if (!c.isArray()) {
    		return 0;
    	} else {
    		// Counts one level per array nesting; e.g. int[][] gives 2 and String gives 0.
    		return 1 + getDimensions(c.getComponentType());
    	}
    }

    /** Used to distinguish between arrays and primitive types */
    public static int getDimensions(Field f) {
    	return getDimensions(f.getType());
    }
    
    public static String getPropertyDescriptorString(int status, int type) {
    	String typeString=null, statusString=null, dimensionString="";
    	// Codes 0, 1 and 2 are input, output and both; any other value gets "Unknown i/o status".
    	if (status == 0) {
    		statusString = "Input ";
    	} else if (status == 1) {
    		statusString = "Output ";
    	} else if (status == 2) {
    		statusString = "Input/Output ";
    	} else {
    		statusString =  "Unknown i/o status";
    	}
        // Array types are encoded as dimensions * 10000 + element type, e.g. 20004 gives
        // "2-dimensional array of integer" and 10000 "1-dimensional array of boolean".
        if (type >= 10000) {
            int dim = type/10000;
            dimensionString = dim + "-dimensional array of ";
            type = type % 10000;
        }
    	switch (type) {
    	case 0 : typeString = "boolean";
    		break;
    	case 1 : typeString = "char";
    		break;
    	case 2 : typeString = "byte";
    		break;
    	case 3 : typeString = "short";
            break;
    	case 4 : typeString = "integer";
            break;
    	case 5 : typeString = "long";
            break;
    	case 6 : typeString = "float";
            break;
    	case 7 : typeString = "double";
    		break;
    	case 8 : typeString = "String";
    		break;
    	case 9 : typeString = "class property";
    		break;
    	case 10 : typeString = "reference class";
    		break;
    	case 11 : typeString = "class property table";
    		break;
    	case 12 : typeString = "unknown class property";
            break;
    	default : typeString = "unspecified";
    		break;
    	}    	
    	// e.g. status 1, type 8 gives "Output String"; status 0, type 10004 gives "Input
    	// 1-dimensional array of integer".
    	return statusString + dimensionString + typeString;    	
    }
  
    public static int getSimType(Class c) {
   	    if (c.isArray()) {
   		    // Arrays reduce to their innermost element type, so int[][] and int both give 4;
   		    // getDimensions supplies the nesting depth.
   		    return getSimType(c.getComponentType());
   	    }
    	String name = c.getName();
    	if (name.equals("boolean")) {
    		return 0;
    	} else if (name.equals("char")) {
    		return 1;
    	} else if (name.equals("byte")) {
    		return 2;
    	} else if (name.equals("short")) {
    		return 3;
    	} else if (name.equals("int")) {
    		return 4;
    	} else if (name.equals("long")) {
    		return 5;
    	} else if (name.equals("float")) {
    		return 6;
    	} else if (name.equals("double")) {
    		return 7;
    	} else if (name.equals("java.lang.String")) {
    		return 8;
    	} else if (hasSuperClass(c, "RefClass")) {
    		return 10;
    	} else if (hasSuperClass(c, "StaticSimClass")) {
    		return 9;
   		} else if (name.endsWith(".Vector")) {
   			return 11;
    	} else {
    		return -1;
    	}
    }

    public static int getSimType(Field f) {
    	return getSimType(f.getType());
    }

    public static boolean hasSuperClass(Class c, String superName) {
    	// Compares name suffixes while walking up the superclass chain, so "RefClass" also matches
    	// any class name ending that way; interfaces are never visited.
    	if (c.getName().endsWith(superName)) {
    		return true;
    	} else {
    		Class supc = c.getSuperclass();
    		if (supc == null) {
    			return false;
    		} else {
    			return hasSuperClass(supc, superName);
    		}
    	}
    }
    
    public static void setField(Object instance, Field f, int simtype, 
    		                    Object o) {
    	// A null value leaves the field untouched.
    	if (o == null) return;
    	try {
    		switch (simtype) {
    		    case 0 : 
        	        // A boolean field takes a Boolean, or a String parsed by the Boolean
        	        // constructor, which yields true only for "true" in any case; other value
        	        // types leave the field unchanged.
        	        if (hasSuperClass(o.getClass(), "Boolean")) {
      		             f.setBoolean(instance,((Boolean)o).booleanValue());
        	        } else if (hasSuperClass(o.getClass(), "String")) {
      		            f.setBoolean(instance,new Boolean((String)o).booleanValue());
               	    } 
        		    break;
        	    case 1 : 
        		    // The other primitive codes need the exact wrapper type; any other type throws
        		    // ClassCastException, which is not caught here.
        		    f.setChar(instance,((Character)o).charValue());
        		    break;
        	    case 2 : 
        		    f.setByte(instance,((Byte)o).byteValue());
        		    break;
        	    case 3 : 
        		    f.setShort(instance,((Short)o).shortValue());
    		        break;
        	    case 4 :
        		    f.setInt(instance,((Integer)o).intValue());
    		        break;
        	    case 5 : 
        		    f.setLong(instance,((Long)o).longValue());
    		        break;
        	    case 6 :
        		    f.setFloat(instance,((Float)o).floatValue());
    		        break;
        	    case 7 : 
        		    f.setDouble(instance,((Double)o).doubleValue());
    		        break;
        	    case 8 : 
        		    // Codes 8 to 11 are all stored as references.
        		    f.set(instance,o);
    		        break;
        	    case 9 : 
        		    f.set(instance,o);
    		        break;
        	    case 10 : 
    		        f.set(instance,o);
    		        break;
        	    case 11 : 
    		        f.set(instance,o);
		        break;
        	    case 12 :
        		    ErrorHandler.reportMessage("SIMUKNOWN should not occur");
        		    break;
        	    default : 
        		    // Array codes of 10000 and above are stored as references; any other unknown
        		    // code is ignored.
        		    if (simtype >= 10000) {
            		    f.set(instance,o);
        		    }
        		    break;
    	    }
    	} catch (IllegalAccessException e) {
    		// An inaccessible field is reported and execution continues.
    		ErrorHandler.reportMessage("IllegalAccessException:" +
    				"Unable to access field " +
    				f + " in setField");
    	} catch (IllegalArgumentException e) {
    		ErrorHandler.reportMessage("Illegal argument for object " + o +
    				                   " type " + simtype + " " +
    				                   o.getClass().getName());
    		// A value the field rejects terminates the whole process with a failure status.
    		System.exit(1);
    	}
    }
    
    public static boolean validSimType(Class c) {
    	// Accepts primitives, StaticSimClass descendants, String, and arrays of those at any
    	// depth; anything else is reported and rejected.
    	if (c.isPrimitive()) return true;
    	if (hasSuperClass(c, "StaticSimClass")) return true;
    	if (c.getName().equals("java.lang.String")) return true;
    	if (c.isArray()) {
    		return validSimType(c.getComponentType());
    	}
    	ErrorHandler.reportMessage("invalid sim class " + c.getName());
    	return false;
    }
    
    public static boolean validSimType(Field f) {
    	return validSimType(f.getType());
    }
}
