package org.seldalio.beans.support;

/**
 * A component that can show an error message to the user.
 */
public interface ShowError
{
  public void showError(String message);
}
