package org.seldalio.crypt.deploy;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.OAEPEncoding;

/**
 * The OAEP padding around the RSA engine that decodes deploy keys.
 */
public class OAEPDecoder extends OAEPEncoding
{
	public OAEPDecoder(AsymmetricBlockCipher cipher)
	{
		super(cipher);
	}
}
