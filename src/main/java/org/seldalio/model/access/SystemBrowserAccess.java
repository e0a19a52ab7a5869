package org.seldalio.model.access;

import java.applet.Applet;
import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Shows documents with the system's browser, for a model that runs under the local access;
 * relative documents are taken from the current directory. There is no applet.
 */
public class SystemBrowserAccess
    implements BrowserAccessInterface
{
  public SystemBrowserAccess( )
  {
  }

  public Applet getApplet( ) { return null; }

  public void showDocument(String URLString)
  {
    try
    {
      Desktop.getDesktop( ).browse(new URI(URLString));
    }
    catch (Exception e)
    {
      System.out.println("Could not show document "+URLString+" "+e);
    }
  }

  public void showDocument(String URLString, String targetFrame)
  {
    showDocument(URLString);
  }

  public void showRelativeDocument(String URLString)
  {
    showDocument(new File(System.getProperty("user.dir")).toURI( ).toString( )+URLString);
  }

  public void showRelativeDocument(String URLString, String targetFrame)
  {
    showRelativeDocument(URLString);
  }

}
