/*
 * Shows a document from an absolute or base-relative URL string, optionally in a named target
 * frame, and returns the applet in use.
 */
package org.seldalio.model.access;

import java.applet.Applet;

public interface BrowserAccessInterface
{

  public void showDocument(String URLString);
  public void showDocument(String URLString, String targetFrame);
  public void showRelativeDocument(String URLString);
  public void showRelativeDocument(String URLString, String targetFrame);
  public Applet getApplet( );
}
