/*
 * Holds one named property of a model instance, identified by class, instance and property ids
 * plus a gid string and an IO type, and keeps its value in a MapStore whose type code fixes what
 * may be stored. Each propertySet overload writes through MapStore.setValue, which throws
 * IllegalArgumentException on a mismatched type, and then notifies registered listeners with a
 * ModelUpdateEvent. The table methods change the stored Vector directly and notify no one. The
 * listener list is transient, so a deserialized property starts with none.
 */
package org.seldalio.model.map;

import java.io.Serializable;
import java.util.Vector;

import org.seldalio.model.RefPair;
import org.seldalio.model.SimConst;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.system.ErrorHandler;

public class MapProperty
    implements Serializable, SimConst {


    /**
     * The type code is kept only in the MapStore, whose constructor throws
     * IllegalArgumentException for codes outside 0 to 12 that are below 10000.
     */
    public MapProperty(String  name, int classId, int instId, int id, String gid, int type, int ioType) {
        this.name = name;
        this.classId = classId;
        this.instId = instId;
        this.id = id;
        this.gid = gid;
        this.ioType = ioType;
        this.ms = new MapStore(type);
    }

    /**
     * The list is created on first use, and a listener already present is not added twice, so it
     * is notified once per change.
     */
    public void addModelUpdateListener(ModelUpdateListener l) {
        if (listeners == null) {
            listeners = new Vector(5);
        }

        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Drops every listener; a later addModelUpdateListener starts a new list.
     */
    public void finalizeSeldalio() {
        if (listeners != null) {
            listeners.removeAllElements();
            listeners = null;
        }

    }

    /**
     * Create th mve and propagate the change to the interested listeners
     */
    public void fireModelUpdateEvent() {

        if (listeners == null || listeners.size() <= 0) {
            return;
        }

        // The event carries a FixedMapProperty made from this property, not this object itself.
        ModelUpdateEvent mve = new ModelUpdateEvent(new FixedMapProperty(this));

        Vector v;

        // Listeners are walked over a clone taken under the lock, so one that adds or removes
        // listeners while handling the event does not shift the loop below.
        synchronized(this) {
            v = (Vector)listeners.clone();
        }

        for (int i = 0; i < v.size(); i++) {
            ((ModelUpdateListener)v.elementAt(i)).handleModelUpdate(mve);
        }

    } // fireModelUpdateEvent

    public int getClassId() {
        return classId;
    }

    protected int getIOType() {
        return ioType;
    }

    public int getInstId() {
        return instId;
    }

    protected MapStore getMapStore() {
        return ms;
    }

    public int getPropertyId() {
        return id;
    }

    public String getUniqueValue() {
        return gid;
    }

    public Object getValue() {
        return ms.getValue();
    }

    /**
     * Only code 11 counts; an unknown table (12) reports false even though getValue gives it a
     * Vector.
     */
    public boolean isTable() {
        return ms.getType() == 11;
    }

    public void propertySet(byte value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    public void propertySet(char value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    public void propertySet(double value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    public void propertySet(float value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }
    public void propertySet(int value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    public void propertySet(long value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    /**
     *  type should have been checked by the caller
     */
    public void propertySet( Object o ) {
        // Store and instance arguments are routed before the type switch to overloads whose
        // MapStore setters check the code themselves.
        if (o instanceof MapStore) {
            propertySet((MapStore)o);
        }
        else if (o instanceof ClassInstance) {
            propertySet((ClassInstance)o);
        }
        else {

            // Each listed code casts the object to its wrapper and unboxes it into the matching
            // overload, so a wrong wrapper throws ClassCastException; for example code 4 with
            // Integer 7 calls propertySet(int) with 7.
            switch (ms.getType()) {
            case 0:
                propertySet(((Boolean)o).booleanValue());
                break;

            case 1:
                propertySet(((Character)o).charValue());
                break;

            case 2:
                propertySet(((Byte)o).byteValue());
                break;

            case 3:
                propertySet(((Short)o).shortValue());
                break;

            case 4:
                propertySet(((Integer)o).intValue());
                break;

            case 5:
                propertySet(((Long)o).longValue());
                break;

            case 6:
                propertySet(((Float)o).floatValue());
                break;

            case 7:
                propertySet(((Double)o).doubleValue());
                break;

            case 8:
                propertySet((String) o);
                break;

            case 10:
                propertySet((RefPair) o);
                break;

            // Codes 9, 11 and 12 land here when the object is not a ClassInstance; they only get a
            // warning, and nothing is stored or fired.
            default:
                if (ms.getType() < 10000) {
                    ErrorHandler.reportMessage( "WARNING WRAPPED CLASS INCORRECTLY HANDLED "
                                                + o.getClass().getName() + " " + ms.getType());
                }

                if (ms.getType() >= 10000) {
                    ms.setValue(o); // no type check here
                    fireModelUpdateEvent();
                }


            }
        }
    } // propertySet

    public void propertySet(String value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    public void propertySet( RefPair rc ) {
        ms.setValue(rc);
        fireModelUpdateEvent();
    }

    public void propertySet(ClassInstance value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }

    /**
     * The parameter shadows the field, so the target must be written as this.ms. The two type
     * codes must be equal, or MapStore throws IllegalArgumentException; only an unknown table (12)
     * takes a table (11).
     */
    public void propertySet(MapStore ms ) {
        this.ms.setValue(ms);
        fireModelUpdateEvent();
    }

    public void propertySet(short value) {
        ms.setValue(value);
        fireModelUpdateEvent();
    }
    public void propertySet(boolean value ) {
        // The boolean goes in as the text true or false, which MapStore.setValue(String) parses
        // back into a Boolean when the code is 0.
        ms.setValue( new Boolean(value).toString() );
        fireModelUpdateEvent();
    }

    public void propertySet( ClassInstance[] value ) {
        // The array is copied into a new Vector, so later changes to the array do not reach the
        // store; MapStore accepts it only for codes 11 and 12.
        Vector v = new Vector(value.length);

        for ( int i = 0; i < value.length; i ++) {
            v.addElement(value[i]);

        }

        ms.setValue(v);
        fireModelUpdateEvent();
    }


    public void removeModelUpdateListener(ModelUpdateListener l) {

        if ( listeners != null && listeners.contains(l) == true) {
            listeners.removeElement(l);
        }
    }
    /**
     * The table methods pass straight to MapStore, which throws unless the code is 11, and they
     * fire no update event.
     */
    public void tableAdd(ClassInstance cpi) {
        ms.tableAdd(cpi);
    }

    public void tableClear() {
        ms.tableClear();
    }

    public void tableDelete(int index) {
        ms.tableDelete(index);
    }
    public void tableInsert(int index, ClassInstance cpi) {
        ms.tableInsert(index, cpi);
    }

    public void tableReplace(int index, ClassInstance cpi) {
        ms.tableReplace(index, cpi);
    }

    /**
     * Gives name, property id, type code and value separated by spaces, for example speed 3 4 12.
     */
    public String toString() {
        return name + " " + id + " " + ms.getType() +" " + ms.getValue();

    }

    public String name = null;
    public int id;
    private String gid = null;
    private int instId;
    private int classId;

    private int ioType;

    public MapStore ms;
    /**
     * Null until the first listener is added; serialization never writes it.
     */
    private transient Vector listeners = null;



}// MapProperty
