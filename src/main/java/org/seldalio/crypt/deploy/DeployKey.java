package org.seldalio.crypt.deploy;

import java.io.Serializable;

/**
 * An encrypted deploy code, held as hex text, that ModelAccess.key2code decodes.
 */
public final class DeployKey implements Serializable
{
	private String key = null;

	public DeployKey(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}
}
