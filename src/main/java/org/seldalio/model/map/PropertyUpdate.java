/*
 * A MapStore built from a type code and value through setValue(Object), or copied from another
 * store.
 */
package org.seldalio.model.map;

public class PropertyUpdate
    extends MapStore {

    public PropertyUpdate(int type, Object o) {
        super(type);
        setValue(o);
    }

    public PropertyUpdate(MapStore ms) {
        super(ms);
    }
}// PropertyUpdate
