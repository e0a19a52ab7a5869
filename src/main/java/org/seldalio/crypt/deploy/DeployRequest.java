/*
 * Holds a deploy request's server names, cid, mid, editing flag, key info and key expiry by
 * passing them to DeployInfo, which stores and compares them.
 */
package org.seldalio.crypt.deploy;

import java.io.Serializable;

/**
 * Class which holds a signed req from the ctrl with all the req paramaters
 */
public final class DeployRequest extends DeployInfo implements Serializable
{
	static final long serialVersionUID = -1352962892485059119L;

	public DeployRequest()
	{
	}

	/**
	 * DeployInfo's four-argument constructor passes null key info and zero expiry, so its "None
	 * supplied" default does not survive.
	 */
	public DeployRequest(String[] serverNames, String cid, String mid, boolean editingAllowed)
	{
		super(serverNames, cid, mid, editingAllowed);
	}

	public DeployRequest(String[] serverNames, String cid, String mid, boolean editingAllowed, String keyInfo)
	{
		// Key expiry stays 0 when only key info is given.
		super(serverNames, cid, mid, editingAllowed, keyInfo, 0);
	}


	public DeployRequest(String[] serverNames, String cid, String mid, boolean editingAllowed, String keyInfo, long keyExpiry)
	{
		super(serverNames, cid, mid, editingAllowed, keyInfo, keyExpiry);
	}
}
