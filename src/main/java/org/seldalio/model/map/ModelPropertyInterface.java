/*
 * Read-only view of a mapped property: its ids, gid, name, IO direction, type code and value, plus
 * sameMapStore for comparing with another view.
 */
package org.seldalio.model.map;

public interface ModelPropertyInterface
{

    public static int INPROP = 0;
    public static int OUTPROP = 1;
    public static int DUALPROP = 2;
    public static int SYSTEMPROP = 4;


    public int getClassId();

    public String getGid();


    /**
     * @return type INPROP OUTPROP ...
     */
    public abstract int getIOType();


    public int getInstId();

    public String getName();

    public int getPropertyId();
    /**
     * Get the type of the property
     */
    public int getType();

    public Object getValue();

    public boolean sameMapStore(ModelPropertyInterface mpi);

}
