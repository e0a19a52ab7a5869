package org.seldalio.crypt.deploy;

/**
 * Class which allows controller to create a deploycode, with the
 * same 'security'  as the deployrequest
 */
public final class DeployCode extends DeployInfo
{
	static final long serialVersionUID = -3458177700585790706L;

	public DeployCode(){}

	/**
	 * Copies every field of the request, including key info and expiry, so the code carries
	 * exactly the parameters the request held.
	 */
	public DeployCode(DeployRequest request)
	{
		super(request.getServerNames(), request.getCid(), request.getMid(), request.isEditingAllowed(),
			  request.getKeyInfo(), request.getKeyExpiry());
	}

	public DeployCode(String[] serverNames, String cid, String mid, boolean editingAllowed)
	{
		super(serverNames, cid, mid, editingAllowed);
	}

	public DeployCode(String[] serverNames, String cid, String mid, boolean editingAllowed, String keyInfo, long keyExpiry)
	{
		super(serverNames, cid, mid, editingAllowed, keyInfo, keyExpiry);
	}
}
