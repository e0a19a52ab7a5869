/*
 * Holds one value with an integer type code that decides what may be stored: 0 to 8 hold a
 * Boolean, Character, Byte, Short, Integer, Long, Float, Double or String, 9 a ClassInstance, 10 a
 * RefPair, 11 and 12 a Vector table, and codes from 10000 up any object. The typed setValue
 * overloads check the code and throw IllegalArgumentException on a mismatch, while
 * setValue(Object) converts or stores what fits. getFixedValue and the copy paths build new
 * ClassInstance and RefPair objects for instances, pairs, pair arrays and table rows. A code 12
 * store becomes 11 when a table store is copied into it.
 */
package org.seldalio.model.map;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.seldalio.model.RefClass;
import org.seldalio.model.RefPair;
import org.seldalio.model.SimConst;
import org.seldalio.model.StaticSimClass;
import org.seldalio.system.ErrorHandler;

public class MapStore
    implements Serializable, SimConst {


    /**
     * Leaves the type code at 0, the boolean code, and the value null.
     */
    public MapStore() { value = null; }

    /**
     * Set the type of the ms.
     */
    public MapStore(int type) throws IllegalArgumentException {
        // Codes 0 to 12 and from 10000 up are accepted; for example 13 and 9999 throw, while 10010
        // passes.
        if (( type < 0 || type > 12) &&
            type < 10000) {
            throw new IllegalArgumentException("MapStore: illegal type in constructor " + type );
        }
        this.type = type;
    }

    /**
     * Copy constructor
     */
    public MapStore(MapStore ms) {

        type = ms.type;

        // Codes 0 to 8 share the stored object; 9 to 12 go through getFixedValue.
        switch (ms.type) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            value = ms.getValue();
            break;
        case 9:
            value = ms.getFixedValue();
            break;
        case 10:
            value = ms.getFixedValue();
            break;
        case 11:
        case 12:
            value = ms.getFixedValue();
            break;
        default:
            // A code whose remainder by 10000 is 10, such as 10010 or 20010, holds a RefPair array
            // that is copied pair by pair; other high codes share the object.
            if (ms.type >= 10000) {
                if (ms.type % 10000 == 10) {
                		value = ms.getFixedValue(); 
                		break;
                }          
                value = ms.getValue(); 
            }
            break;
        }
    } // copy constructor
   
    public Object getFixedValue() {
    	
    	// getValue is used so that an empty table yields a fresh Vector rather than null, which
    	// the table copy below relies on.
    	Object retval = getValue(); 
    	
    	switch (type ) 
    	{
    	case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        	break; 
        case 9:
            if (retval != null) retval = new ClassInstance((ClassInstance)retval);
      		break;
        case 10:
        	if (retval != null) retval = new RefPair((RefPair)retval);
        	break;
        case 11:
          {
            // Each ClassInstance row is rebuilt and other rows are shared; the result is always a
            // new Vector, even for an empty table.
            Vector old = (Vector)retval;
        	Vector newv = new Vector(old.size());
        	for(int i = 0; i< old.size(); i++) 
        	{
        		Object elt = old.elementAt(i);
        		if(elt instanceof ClassInstance)
        		{
        			newv.addElement(new ClassInstance((ClassInstance)elt ));
        		}
        		else newv.addElement(elt);
        	}
        	retval = newv;
          }
        	break;
            
        // Code 12 is not listed above, so it lands here and, like high codes that are not pair
        // arrays, returns the stored object unchanged.
        default:
        	if (type >= 10000) 
        	{
        		if (type % 10000 == 10 && retval != null) {
        			// Reflection is used because the value is typed only as Object. An element that
        			// is not a RefPair throws ClassCastException.
        			RefPair []newpairs = new RefPair[Array.getLength(retval)];
        			for(int i = 0; i<newpairs.length; i++ )	{
        				newpairs[i] = new RefPair((RefPair)Array.get(retval,i)); 
        			}
        			retval = newpairs; 
        		}	
        	}
        break;
    	} // switch 	
    return retval;
    } // getFixedValue
   


    public int getType() { return type; }

    public Object getValue() {
        Object retval = value;

        // A null table reads as a new empty Vector that is not stored, so changes to it are lost
        // unless written back, as tableAdd and tableInsert do.
        if (retval == null && (type == 11 || type == 12)) {
            retval = new Vector(2);
        }

        return retval;
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // defaultReadObject restores type and value; a NotActiveException is ignored.
        try {
            in.defaultReadObject();
        }
        catch (NotActiveException e) {
        }
    }

    /**
     * Values are stored in wrapped format
     */
    public void setValue(byte val) throws IllegalArgumentException {
        // Each primitive overload accepts only its own code (boolean 0, char 1, byte 2, short 3,
        // int 4, long 5, float 6, double 7) and stores the boxed value.
        if ( type != 2) {
            throw new IllegalArgumentException( "MapStore: Non byte value" );
        }

        value = new Byte(val);
    }

    public void setValue(char val)  throws IllegalArgumentException {
        if ( type != 1) {
            throw new IllegalArgumentException( "MapStore: Non char value" );
        }

        value = new Character(val);

    }

    public void setValue(double val)  throws IllegalArgumentException {
        if ( type != 7) {
            throw new IllegalArgumentException( "MapStore: Non double value" );
        }

        value = new Double(val);

    }

    public void setValue(float val)  throws IllegalArgumentException {
        if ( type != 6) {
            throw new IllegalArgumentException( "MapStore: Non float value" );
        }

        value = new Float(val);

    }

    public void setValue(int val)  throws IllegalArgumentException {
        if ( type != 4) {
            throw new IllegalArgumentException( "MapStore: Non int value" );
        }

        value = new Integer(val);
    }


    public void setValue(long val)  throws IllegalArgumentException {
        if ( type != 5) {
            throw new IllegalArgumentException( "MapStore: Non long value" );
        }

        value = new Long(val);
    }

    /**
     * Set the value from an object without type checking
     */
    public void setValue(Object o)  throws IllegalArgumentException {
        // This overload runs when the argument's static type has no overload of its own. The
        // object is not checked against codes 1 to 8 or codes from 10000 up, and input that fits
        // no branch, such as a RefPair for code 0 or null for a table, leaves the value unchanged
        // without an error.
        switch (type) {
        case 0:
            // A String goes to setValue(String), which throws unless it is true or false.
            if (o instanceof Boolean) {
                value = o;
            }
            else if (o instanceof String) {
                setValue((String)o);
            }
            break;

        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            value = o;
            break;
        case 9:
            // A StaticSimClass is replaced by its getCPI result; anything else is stored as given.
            if (o instanceof StaticSimClass) {
                value = ((StaticSimClass)o).getCPI();
            }
            else value = o;
            break;
        case 10:
            if (o instanceof RefPair) {
                value = o;
            }
            else if (o instanceof RefClass) {
                value =((RefClass)o).getRefPair();
            }
            break;
        // After the report, code 12 falls through and is handled as a table.
        case 12:// should not occur ever
            ErrorHandler.reportMessage("SIMUKNOWN should not occur in MapStore.setValue " + o);
        case 11:
            if ( o != null) {
                // a Hashtable is flattened into a Vector of its elements
                if (o.getClass().getName().endsWith("Hashtable")) {
                    Vector v = new Vector(5, 5);
                    Enumeration e = ((Hashtable)o).elements();
                    while(e.hasMoreElements()) {

                        v.addElement(e.nextElement());
                    }

                    value = v;
                }
                else {
                    value = o;
                }
            }

            break;
        default:
            if ( type >= 10000)
            {
                value = o;
            }
            break;
        }
    }

    /**
     * Set the value from a string representaion. Can be used by an editor
     */
    public void setValue(String rep)  throws IllegalArgumentException {
        // Numeric codes parse through the wrapper constructors, which throw NumberFormatException,
        // itself an IllegalArgumentException, on bad or out-of-range text: 300 fails for a byte,
        // while 12 for an int stores Integer 12.
        switch (type) {
        case 0:
            if (rep.equals("true")) {
                value = new Boolean(true);
            }
            else if (rep.equals("false")) {
                value = new Boolean(false);
            }
            else {
                throw new IllegalArgumentException( "MapStore: invalid boolean string");
            }
            break;

        case 1:
            // Exactly one character is allowed; an empty string also throws.
            if ( rep.length() == 1) {
                setValue(rep.charAt(0));
            }
            else {
                throw new IllegalArgumentException( "MapStore: only on char allowed");
            }
            break;
        case 2:
            setValue(new Byte(rep).byteValue() );
            break;
        case 3:
            setValue(new Short(rep).shortValue() );
            break;
        case 4:
            setValue(new Integer(rep).intValue() );
            break;
        case 5:
            setValue(new Long(rep).longValue() );
            break;
        case 6:
            setValue(new Float(rep).floatValue() );
            break;
        case 7:
            setValue(new Double(rep).doubleValue() );
            break;

        case 8:
            value = rep;
            break;
        // Codes 9 and up cannot be set from text.
        default:
            throw new IllegalArgumentException("MapStore: string set not available for type " +type);
        }
    }

    public void setValue(Vector o)  {
        // The Vector is stored by reference, and a code 12 store stays 12 here.
        if ( type != 11 && type != 12) {
        	
            throw new IllegalArgumentException("MapStore: table required "+ o);
        }

        value = o;
    }

    public void setValue(RefPair pair)   throws IllegalArgumentException {
        if (type == 10) {
            value = pair;
        }
        else {
            throw new IllegalArgumentException("MapStore: Attempt to store non-ref value " + type);
        }
    }

    public void setValue(StaticSimClass o) throws IllegalArgumentException{
        if (type == 9) {
            // The store keeps the getCPI result, not the StaticSimClass.
            value = o.getCPI();
        }
        else {
            throw new IllegalArgumentException("MapStore: invalid attempt to store class property");
        }
    }

    public void setValue(ClassInstance o) throws IllegalArgumentException {
        if (type == 9) {
            value = o;
        }

        else {
            throw new IllegalArgumentException("MapStore: invalid attempt to store class property");
        }
    }

    /**
     * Copy the value from  another MapStore
     */
    public void setValue(MapStore ms )  throws IllegalArgumentException {

        // An unknown table (12) becomes a table (11) with its first table update.
        if (type == 12 && ms.type == 11) type = 11;
        // Codes must match after the promotion above, so an int store given a double store throws,
        // as does a table given an unknown table.
        if (type != ms.type) {
            throw new IllegalArgumentException("MapStore: Incompatible update types "
                                               + type + " " + ms.type);
        }

        switch (ms.type) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            value = ms.getValue();
            break;
        case 9:
            value = ms.getFixedValue(); 
            break;
        case 10:
            value = ms.getFixedValue();
            break;
        // A code 12 source is reported and then falls through to the table copy.
        case 12:
            ErrorHandler.reportMessage( "MapStore:setValue(MapStore) type UNKNOWN"+  ms.getValue());
        case 11:
            value = ms.getFixedValue(); 
            break;
        default:
            if (ms.type >= 10000) {
                if (ms.type % 10000 == 10) {
                		value = ms.getFixedValue(); 
                	break;
                }    
                     value = ms.getValue(); 
            }
            break;
        }
    } // setValue(MapStore)

    public void setValue(short val) throws IllegalArgumentException {
        if ( type != 3) {
            throw new IllegalArgumentException( "MapStore: Non short value" );
        }

        value = new Short(val);
    }

    public void setValue(boolean val) throws IllegalArgumentException {
        if ( type != 0) {
            throw new IllegalArgumentException( "MapStore: Non boolean value" );
        }

        value = new Boolean(val);
    }

    /**
     * Only code 11 is accepted, so an unknown table must first be promoted through
     * setValue(MapStore); writing v back keeps the fresh Vector getValue makes for a null table.
     */
    public void tableAdd(ClassInstance cpi ) {
        if ( type != 11) {
            throw new IllegalArgumentException( "MapStore: does not represent table "+ type );
        }

        Vector v = (Vector) getValue();
        v.addElement(cpi);
        value = v;
    }

    public void tableClear() {
        if ( type != 11) {
            throw new IllegalArgumentException( "MapStore: does not represent table" );
        }

        Vector v = (Vector) getValue();
        // No write-back is needed, since a null table already reads as empty.
        v.removeAllElements();
    }

    public void tableDelete(int index) {
        if ( type != 11) {
            throw new IllegalArgumentException( "MapStore: does not represent table" + type);
        }

        Vector v = (Vector) getValue();
        // Bounds are left to Vector, which throws ArrayIndexOutOfBoundsException for an index
        // outside 0 to size minus one.
        v.removeElementAt( index );
    }

    public void tableInsert(int index, ClassInstance cpi) {
        if ( type != 11) {
            throw new IllegalArgumentException( "MapStore: does not represent table" );
        }

        Vector v = (Vector) getValue();
        // The index may equal the size, which appends: with three rows, 3 appends and 4 throws; a
        // negative index reaches Vector and throws there.
        if (index <= v.size()) {
            v.insertElementAt(cpi, index);
            value = v;
        }
        else {
            throw new IllegalArgumentException("MapStore: index too high "+ index );
        }
    }

    public void tableReplace(int index, ClassInstance cpi) {
        if ( type != 11) {
            throw new IllegalArgumentException( "MapStore: does not represent table "+ type );
        }

        Vector v = (Vector) getValue();
        // Only existing rows can be replaced: with three rows, indexes 0 to 2 pass and 3 throws.
        if (index < v.size()) {
            v.setElementAt(cpi, index);
        }
        else {
            throw new IllegalArgumentException("MapStore: index too high "+ index );
        }
    }


    /**
     * Within this class it changes after construction only in setValue(MapStore), from 12 to 11.
     */
    protected int type;
    /**
     * Null until set; a table reads as empty while it is null.
     */
    private Object value;

}// MapStore
