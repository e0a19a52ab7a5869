/*
 * Pairs a field name with an optional linked chain of AccessDimension nodes.
 */
package org.seldalio.model;

class AccessField
{
	public String name;
	public AccessDimension dims;

	AccessField(String name)
	{
		this.name = name;
		dims = null;
	}

	AccessField(String name, AccessDimension dims)
	{
		this.name = name;
		this.dims = dims;
	}

	public int ndimensions()
	{
		int nd = 0;
		if(dims != null)
		{
			AccessDimension ad = dims;
			nd = 1;
			// Counts each node reached by getNext, so a null chain gives 0.
			while((ad = ad.getNext()) != null)
			{
				nd++;
			}
		}
		return nd;
	}
}
