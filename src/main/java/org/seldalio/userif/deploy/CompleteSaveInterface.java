package org.seldalio.userif.deploy;

/**
 * Told when the model's state for a deployment save is ready.
 */
public interface CompleteSaveInterface
{
  public void completeSave(long deployTaskId, Object saveState, String[] deployFiles);
}
