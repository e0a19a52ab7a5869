package org.seldalio.crypt.deploy;

import java.io.Serializable;

/**
 * Generic class used to hold all the req info used in deployRequest/deployCobe classes
 *
 * so ONLY add functionality suitable to both RequestType calsses
 */
public class DeployInfo implements Serializable
{
	static final long serialVersionUID = 7055072710462126700L;

	/**
	 * The full constructor replaces this array with the one it is given, so the ten-slot default
	 * only survives the no-argument constructor.
	 */
	private String[] serverNames = new String[10];
	private String cid;
	private String mid;
	private boolean editingAllowed;

	private String keyInfo = "None supplied";
	private long keyExpiry = 0;

	public DeployInfo(){}

	public DeployInfo(String[] serverNames, String cid, String mid, boolean editingAllowed)
	{
		// Passes null key info and zero expiry, so the "None supplied" default is not kept on this
		// path.
		this(serverNames, cid, mid, editingAllowed, null, 0);
	}

	public DeployInfo(String[] serverNames, String cid, String mid, boolean editingAllowed, String keyInfo, long keyExpiry)
	{
		this.serverNames = serverNames;
		this.cid = cid;
		this.mid = mid;
		this.editingAllowed = editingAllowed;

		this.keyInfo = keyInfo;
		this.keyExpiry = keyExpiry;
	}

	/**
	 * Override object equals so that we can compare two
	 * deployReq's are saying simular things
	 */
	public boolean equals(Object o)
	{
		DeployInfo di = (DeployInfo)o;
		String[] servers = di.getServerNames();

		// check that the server lengths are the same and then walk through the
		// array from the corresponding downloaded one to make sure it is the same

		if(this.serverNames.length != servers.length)
			return false;

		// Servers are compared position by position, so the same names in a different order make
		// the two unequal.
		for(int i = 0; i < servers.length; i++)
		{
			if(!this.serverNames[i].equals(servers[i]))
				return false;
		}

		// Key info and expiry take no part in equality; only servers, cid, mid and the editing
		// flag decide it.
		if(!this.cid.equals(di.getCid()))
			return false;

		if(!this.mid.equals(di.getMid()))
			return false;

		if(this.editingAllowed != di.isEditingAllowed())
			return false;

		// all of the important tests passed so must be the same
		return true;
	}

	public String getCid()
	{
		return cid;
	}

	public long getKeyExpiry()
	{
		return keyExpiry;
	}

	public String getKeyInfo()
	{
		return keyInfo;
	}

	public String getMid()
	{
		return mid;
	}

	public String[] getServerNames()
	{
		return serverNames;
	}

	public boolean isEditingAllowed()
	{
		return editingAllowed;
	}
}
