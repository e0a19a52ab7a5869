package org.seldalio.model.map;

/**
 * A read-only view of one MapProperty of the map, handed to the beans.
 */
public class FixedMapProperty implements ModelPropertyInterface {

    private MapProperty mp;

    public FixedMapProperty(MapProperty mp) {
        this.mp = mp;
    }

    public int getClassId() {
        return mp.getClassId();
    }

    public String getGid() {
        return mp.getUniqueValue();
    }

    public int getIOType() {
        return mp.getIOType();
    }

    public int getInstId() {
        return mp.getInstId();
    }

    public String getName() {
        return mp.name;
    }

    public int getPropertyId() {
        return mp.getPropertyId();
    }

    public int getType() {
        return mp.getMapStore().getType();
    }

    public Object getValue() {
        return mp.getValue();
    }

    /**
     * True when both stand for the same MapProperty.
     */
    public boolean sameMapStore(ModelPropertyInterface mpi) {
        return mpi instanceof FixedMapProperty && ((FixedMapProperty)mpi).mp == mp;
    }

    public String toString() {
        return mp.toString();
    }
}
