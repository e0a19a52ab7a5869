package org.seldalio.model;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Vector;

import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.MapStore;
import org.seldalio.system.ErrorHandler;

/**
 * Methods for getting and setting properties given a String representing a
 * simulation class hierarchy.
 * 
 * For example, "parent.name" might be the String used to get or set a field
 * which is a String in a SimClass stored in the current parent field of the
 * node (or simclass, or whatever) with the PropertyAccessor.
 */
public class PropertyAccessor implements SimConst {
  /**
   * -1 means the type is not yet known. getSimType fills it in once, and setValue switches on it,
   * so getSimType must run before any scalar write.
   */
  private int simtype = -1;

  private AccessField[] fieldChain = null;

  private String fieldName;

  /**
   * Index expressions in array brackets are evaluated against this top-level instance, not the
   * object at the current chain level. Each get or set resets it.
   */
  private SimClass baseInstance;

  /**
   * Stays null until isPrimitive first runs, then holds that cached answer.
   */
  private Boolean primitiveField = null;

  /**
   * Creates a new <code>PropertyAccessor</code> instance.
   * 
   * @param fieldName
   *                the access path of the property
   */
  PropertyAccessor(String fieldName) {
    this.fieldName = fieldName;
    try {
      // If parsing fails, the error is reported and fieldChain stays null, so every later access
      // throws NullPointerException.
      fieldChain = getAccessFields(fieldName);
    } catch (IOException ioe) {
      ErrorHandler.reportExceptionExtra(ioe,
          "Error creating property accessor for " + fieldName, this);
    }
  }

  /**
   * Splits an access path into its field names and array dimensions.
   * 
   * @param access
   *                the access path, e.g. "parent.values[i]"
   * @exception IOException
   *                    if the path ends inside an array index
   */
  public AccessField[] getAccessFields(String access) throws IOException {
    String tmp;
    boolean parsing = true;
    Vector accessFields = new Vector();
    StreamTokenizer tokens = new StreamTokenizer(new StringReader(access));
    // Brackets and dots must come back as single-character tokens. Otherwise '.' would be read as
    // part of a number.
    tokens.ordinaryChar('[');
    tokens.ordinaryChar(']');
    tokens.ordinaryChar('.');
    // Underscore is not a word character by default, so without this "max_val" would split into
    // two names.
    tokens.wordChars('_', '_');
    while (parsing) {
      switch (tokens.nextToken()) {
      case StreamTokenizer.TT_WORD:
        tmp = tokens.sval;
        // The token after a name is always consumed. A '.' or end of input is simply dropped, and
        // a '[' starts the dimensions. For example, "parent.values[i]" gives parent, then values
        // with dimension "i".
        if (tokens.nextToken() == '[')
          accessFields.addElement(new AccessField(tmp, parseArrayField(tokens)));
        else
          accessFields.addElement(new AccessField(tmp));
        break;
      case StreamTokenizer.TT_EOF:
        parsing = false;
        break;
      }
    }
    AccessField[] retfields = new AccessField[accessFields.size()];
    for (int i = 0; i < retfields.length; i++) {
      retfields[i] = (AccessField) accessFields.elementAt(i);
    }
    return retfields;
  }

  /***************************************************************************
   * Looks up the named field of the given chain level on an instance.
   **************************************************************************/

  private Field getChainField(Object instance, int index) {
    Field f = null;
    try {
      // getField sees only public fields, including inherited ones.
      f = instance.getClass().getField(fieldChain[index].name);
    }

    catch (NoSuchFieldException e) {
      // Reports the whole chain and returns null, so callers then fail on the null field.
      ErrorHandler.reportMessage("GCF: No field " + fieldChain[index].name
          + " in chain " + fieldName + " at level " + index);
      ErrorHandler.reportMessage("Instance is "
          + instance.getClass().getName() + " " + instance);
      for (int i = 0; i < fieldChain.length; i++)
        ErrorHandler.reportMessage("Access field " + fieldChain[i].name + " "
            + fieldChain[i].dims);

      ErrorHandler.reportMessage("Attempt to access non-existent field ("
          + fieldChain[index].name + ") in model.", this);
    }
    return f;
  }

  /***************************************************************************
   * Reads the value of the given chain level, indexing into arrays as needed.
   **************************************************************************/

  private Object getChainVal(Object instance, int index) {
    Field f = null;
    Object chainval = null;
    AccessDimension dims = null;

    try {
      f = instance.getClass().getField(fieldChain[index].name);
      chainval = f.get(instance);
      dims = fieldChain[index].dims;
      // Each dimension indexes one array level. For example, "m[i][j]" applies Array.get twice.
      while (dims != null) {
        chainval = Array.get(chainval, dims.getValue(baseInstance));
        dims = dims.getNext();
      }
    }

    catch (IllegalAccessException iae) {
      ErrorHandler.reportExceptionExtra(iae, "Unable to access field "
          + fieldChain[index].name + fieldChain[index].dims + " chain "
          + fieldName, this);
    }

    catch (NoSuchFieldException nsfe) {
      ErrorHandler.reportExceptionExtra(nsfe, "GCV: No field "
          + fieldChain[index].name + " in chain " + fieldName, this);
    }
    return chainval;
  }

  private Field getPaField(SimClass sc) {
    baseInstance = sc;
    Object chainval = null;

    // The field is looked up on the object reached by all earlier levels. Only those earlier
    // levels have their indices applied.
    if (fieldChain.length == 1)
      return getChainField(sc, 0);

    // If chain is deeper then one level we'll traverse
    // and then find the final level field - we might not
    // get a field at all, but a sequence of values.

    chainval = getChainVal(sc, 0);
    for (int i = 1; i < fieldChain.length - 1; i++) {
      chainval = getChainVal(chainval, i);
    }

    return getChainField(chainval, fieldChain.length - 1);
  }

  /***************************************************************************
   * Determines (once) the simulation type of the accessed property; array
   * dimensions not indexed by the path add 10000 each.
   **************************************************************************/

  public int getSimType(SimClass sc) {
    // The type is computed from the first instance passed and reused for every later instance.
    if (simtype == -1) {
      Class ftype = getPaField(sc).getType();
      simtype = simutil.getSimType(ftype);

      if (ftype.isArray()) {
        // An array class name has one '[' per dimension, so "[[D" gives 2.
        int actualDims = ftype.getName().lastIndexOf('[') + 1;
        if (actualDims < 0)
          ErrorHandler.reportMessage("Internal error determining dimensions for " + fieldName);
        else
          simtype += (actualDims - fieldChain[fieldChain.length - 1].ndimensions()) * 10000;
      }
    }
    return simtype;
  }

  public Class getType(SimClass sc) {
    return getPaField(sc).getType();
  }

  /***************************************************************************
   * Reads the property value, or null if a link in the chain is null.
   **************************************************************************/

  public Object getValue(SimClass sc) {
    try {
      baseInstance = sc;
      Object chainval = null;
      chainval = getChainVal(sc, 0);
      for (int i = 1; i < fieldChain.length; i++)
        chainval = getChainVal(chainval, i);
      return chainval;
    } catch (NullPointerException e) {
      return null;
    }
  }

  public boolean isArray(SimClass sc) {
    // True only while at least one array dimension is left unindexed by the path.
    return getSimType(sc) >= 10000;
  }

  /**************************************
   * True if the field, or the component type of an array field, is primitive.
   *****************************************************************************/

  public boolean isPrimitive(SimClass sc) {
    if (primitiveField == null) {
      Field f = getPaField(sc);
      // Only the immediate component is checked, so double[][] gives false because its component
      // is double[].
      if (f.getType().isArray())
        primitiveField = new Boolean(f.getType().getComponentType().isPrimitive());
      else
        primitiveField = new Boolean(f.getType().isPrimitive());
    }
    return primitiveField.booleanValue();
  }

  /***************************************************************************
   * Parsing of possible dimension components and field names.
   **************************************************************************/

  private AccessDimension parseArrayField(StreamTokenizer tokens)
      throws IOException {
    // Starts at 1 because the caller already consumed the opening '['.
    int level = 1;
    boolean parsing = true;
    AccessDimension dimensions = null;
    StringBuffer sb = null;

    while (parsing) {
      sb = new StringBuffer();
      while (level > 0) {
        switch (tokens.nextToken()) {
        case '[':
          sb.append("[");
          level++;
          break;
        case ']':
          // Inner brackets stay in the expression text. Only the bracket that closes this
          // dimension is dropped.
          if (level > 1)
            sb.append("]");
          level--;
          break;
        case '.':
          sb.append(".");
          break;
        case StreamTokenizer.TT_WORD:
          sb.append(tokens.sval);
          break;
        case StreamTokenizer.TT_NUMBER:
          sb.append((int) tokens.nval);
          break;
        case StreamTokenizer.TT_EOF:
          ErrorHandler.reportMessage("String ended before successful parse",
              this);
          throw new IOException();
        // Other characters, such as '+', are dropped from the expression.
        default:
          break;
        }
      } // While level > 0
      if (dimensions == null)
        dimensions = new AccessDimension(sb.toString());
      else
        dimensions.linkNext(new AccessDimension(sb.toString()));
      // A directly following '[' starts the next dimension. Any other token is pushed back for the
      // caller.
      if (tokens.nextToken() == '[')
        level++;
      else {
        tokens.pushBack();
        parsing = false;
      }
    }
    return dimensions;
  }

  public void setValue(SimClass sc, double dval) {
        // The boxed Double is narrowed by setValue(Object) for byte, short, int, long and float.
        setValue(sc, new Double(dval));
      }

  /***************************************************************************
   * Writes a value into the property, converting according to its simulation
   * type.
   **************************************************************************/

  public void setValue(SimClass sc, Object value) {
    baseInstance = sc;
    Field f;
    Object chainval = sc;

    if (fieldChain.length != 1) {
      chainval = getChainVal(chainval, 0);
      for (int i = 1; i < fieldChain.length - 1; i++)
        chainval = getChainVal(chainval, i);
      f = getChainField(chainval, fieldChain.length - 1);

    }

    else
      f = getChainField(sc, 0);

    // When the last level is indexed, the write goes into the innermost array instead of through
    // the field.
    int ndimensions = fieldChain[fieldChain.length - 1].ndimensions();

    if (ndimensions <= 0)
      try {
        // Uses the cached type. If it was never computed, this is -1 and nothing is written.
        switch (simtype) {
        case -1:
          ErrorHandler.reportExceptionExtra(
              new Throwable("Invalid type"),
              "Could not determine a type for field " + fieldName, this);
          break;
        case 0:
          if (value instanceof Boolean)
            f.setBoolean(chainval, ((Boolean) value).booleanValue());
          else if (value instanceof String)
            f.setBoolean(chainval, new Boolean((String) value).booleanValue());
          break;
        case 1:
          // Case 1 needs a Character and case 7 a Double; cases 2 to 6 take any Number. A different
          // wrapper throws ClassCastException, which is not caught here.
          f.setChar(chainval, ((Character) value).charValue());
          break;
        case 2:
          f.setByte(chainval, ((Number) value).byteValue());
          break;
        case 3:
          f.setShort(chainval, ((Number) value).shortValue());
          break;
        case 4:
          f.setInt(chainval, ((Number) value).intValue());
          break;
        case 5:
          f.setLong(chainval, ((Number) value).longValue());
          break;
        case 6:
          f.setFloat(chainval, ((Number) value).floatValue());
          break;
        case 7:
          f.setDouble(chainval, ((Double) value).doubleValue());
          break;
        case 8:
          f.set(chainval, value);
          break;
        case 9:
          if (value instanceof SimClass)
            f.set(chainval, value); // instance
          else if (value instanceof ClassInstance) {
            if (f.get(chainval) == null) // an empty field first takes a new instance of the class
              f.set(chainval, SimClass.newInstance(sc.reg, ((ClassInstance) value).getName(), null));
            ((SimClass) f.get(chainval))
                .setPropertyValues(((ClassInstance) value).getValues());
          }
          break;
        case 10:
          f.set(chainval, value);
          break;
        case 11:
          ErrorHandler
              .reportMessage("Complete SIMTABLE updates not yet supported");
          break;
        case 12:
          ErrorHandler
              .reportMessage("SIMUKNOWN should not occur in MapStore.setValue");
          break;
        default:
          if (simtype >= 10000) // array type of some sort
            // (all arrays saved directly)
            f.set(chainval, value);
        }
      } catch (IllegalAccessException iae) {
        ErrorHandler.reportExceptionExtra(iae, "Unable to access field " + f
            + " in model update", this);
      } catch (IllegalArgumentException iarg) {
        ErrorHandler.reportExceptionExtra(iarg,
            "Illegal argument for object " + value.getClass().getName()
                + " Field was " + f, this);
      }

    // Last level might be an array
    else {
      try {
        chainval = f.get(chainval);
      } catch (IllegalAccessException iae) {
        ErrorHandler.reportExceptionExtra(iae,
            "Unable to access last field chain " + fieldName, this);
      }
      AccessDimension dims = fieldChain[fieldChain.length - 1].dims;
      // Every dimension but the last is followed. For "m[i][j]" this reads m[i], then sets element
      // j.
      for (int j = 0; j < ndimensions - 1; j++) {
        chainval = Array.get(chainval, dims.getValue(baseInstance));
        dims = dims.getNext();
      }
      try {
        // Array.set unwraps the value for primitive arrays.
        Array.set(chainval, dims.getValue(baseInstance), value);
      
      } catch (IllegalArgumentException e) {
        ErrorHandler.reportExceptionExtra(e, "Illegal array write on "
            + chainval + " " + fieldChain[fieldChain.length - 1].name, this);
      }
    }
  }

  /***************************************************************************
   * Writes the value held in a store if its type matches the property type.
   **************************************************************************/

  public void setValue(SimClass sc, MapStore store) {
    // Compared with the cached type, so getSimType must already have run for this accessor.
    if (simtype != store.getType()) {
      ErrorHandler.reportExceptionExtra(new Throwable(
          "Incompatible property type"), fieldName
          + " assigned incompatible value", this);
    } else
      setValue(sc, store.getValue());
  }
}
