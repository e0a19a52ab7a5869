package org.seldalio.model;

class AccessDimension
{
    private int dval = -1;
    private PropertyAccessor pa = null; // set when the dimension is not an integer literal
    private AccessDimension next = null;

	/**
	 * Construct a dimension from a String
	 * which is either an integer, or a property access field
	 */
    AccessDimension(String sval)
    {
        // A string that does not parse as an int is treated as a property access, and dval stays
        // -1.
        try
        {
            dval = Integer.parseInt(sval);
        }
        catch(NumberFormatException e)
        {
            pa = new PropertyAccessor(sval);
        }
    }

    public AccessDimension getNext()
    {
		return next;
	}

	/**
	 * For the given object, return the dimension value for this access dimension
	 */
    public int getValue(SimClass sc)
    {
        // A property-based dimension is read from the object on every call, and the value it
        // yields must be an Integer.
        if(pa != null)
			return ((Integer)pa.getValue(sc)).intValue();
		else
			return dval;
	}

    /**
     * Given an access dimension put the rest of the chain onto the end of this one
     */
	public void linkNext(AccessDimension next)
	{
		// Appends at the tail, so earlier dimensions keep their order.
		if(this.next == null)
			this.next = next;
		else
			this.next.linkNext(next);
	}
}
