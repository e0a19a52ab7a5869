package org.seldalio.crypt.deploy;

/**
 * A deploy key that could not be decoded.
 */
public class DeployException extends Exception
{
	private Exception target = null;

	public DeployException(String desc)
	{
		this(desc, null);
	}

	public DeployException(String desc, Exception targetException)
	{
		super(desc);
		target = targetException;
	}

	public Exception getTargetException() { return target; }
}
