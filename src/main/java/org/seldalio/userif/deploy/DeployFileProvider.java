package org.seldalio.userif.deploy;

/**
 * Names the files that a deployment must take along.
 */
public interface DeployFileProvider
{
  public String[] getDeployFiles();
}
