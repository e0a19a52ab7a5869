package org.seldalio.model.map;

/**
 * Told when the map has been filled from a loaded model.
 */
public interface ModelLoadCompleteInterface
{
  public void completeModelLoad();
}
