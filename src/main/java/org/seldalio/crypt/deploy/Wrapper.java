/*
 * Reads one object from the decrypted bytes with Java serialization and returns it only if it is a
 * DeployCode; a read failure or any other object becomes a DeployException.
 */
package org.seldalio.crypt.deploy;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Turns the decrypted bytes of a deploy key back into its DeployCode.
 */
public final class Wrapper
{
	private Wrapper() {}

	public static Object unwrapData(byte[] data) throws DeployException
	{
		Object o;
		try {
			o = new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		}
		catch(Exception e) {
			throw new DeployException("Deploy key holds no deploy code", e);
		}
		// Null also fails here, and its string form goes into the ClassCastException.
		if(!(o instanceof DeployCode))
			throw new DeployException("Deploy key holds no deploy code",
				new ClassCastException(String.valueOf(o)));
		return o;
	}
}
