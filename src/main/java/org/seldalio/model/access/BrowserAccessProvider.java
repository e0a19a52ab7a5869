package org.seldalio.model.access;

/**
 * Gives access to the browser that shows the model's documents.
 */
public interface BrowserAccessProvider
{
  public BrowserAccessInterface getBrowserAccess();
}
