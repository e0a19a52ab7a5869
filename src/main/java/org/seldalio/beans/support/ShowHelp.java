package org.seldalio.beans.support;

/**
 * This interface provides the access the Frame in which the SELDALIO panel is
 * contained.
 */
public interface ShowHelp {

  /**
   * Counterpart to showHelp.
   */
  public void clearHelp();
  
  public void showHelp(String helpText);

}
