package org.seldalio.beans.support;

/**
 * A component that gives a help text for the status line.
 */
public interface HelpBeanInterface
{
  public String getUserHelp();
}
