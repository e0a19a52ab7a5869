/*
 * A copy of a ClassInstance that also carries the name of an updated property, null unless given;
 * toString shows its RefPair.
 */
package org.seldalio.model.map;

public class RefUpdate
    extends ClassInstance {

    String updateProperty = null;

    RefUpdate() {}

    public RefUpdate(ClassInstance cpi) {
        super(cpi);

    }
    /**
     *  Wrapper constructor
     * @param pname name of the updated property
     */
    public RefUpdate(ClassInstance cpi, String pname) {
        super(cpi);
        updateProperty = pname;
    }


    public String getUpdateProperty() {
        return updateProperty;
    }

    public String toString() { return "RefUpdate " + getRefPair();}
}// RefUpdate
