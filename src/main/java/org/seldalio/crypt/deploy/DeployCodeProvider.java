package org.seldalio.crypt.deploy;

/**
 * Marks a class that decodes deploy keys into deploy codes.
 */
public interface DeployCodeProvider
{
}
