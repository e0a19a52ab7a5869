/*
 * Opens web pages through an applet's AppletContext. Each method turns a string into a URL with
 * createURL and, only if that works, asks the context to show it, either in the default frame or
 * in a named target frame. The relative variants put the base URL given at construction in front
 * of the string first.
 */
package org.seldalio.model.access;

import java.applet.Applet;
import java.applet.AppletContext;
import java.net.URL;

/**
 * Allows access to the URLs used for the access to information files and
 * accessing the applet and document information
 */
public class AppletBrowserAccess
    implements BrowserAccessInterface
{
  private AppletContext appletContext = null;
  private Applet applet = null;
  private URL baseURL = null;

  public AppletBrowserAccess(Applet theApplet, URL theBaseURL)
  {
    applet = theApplet;
    // The context is read once here, so theApplet must not be null.
    appletContext = applet.getAppletContext( );
    baseURL = theBaseURL;
  }
  
  /**
   * Returns null for a string that cannot be parsed and prints the reason, so the callers below
   * simply skip showing anything.
   */
  private URL createURL(String URLString)
  {
    URL retval = null;
    try
    {
      retval = new URL(URLString);
    }
    catch (Exception e)
    {
      System.out.println("Could not create URL "+URLString+" "+e);
    }
    return retval;
  }
  
  public Applet getApplet( ) { return applet; }

  public void showDocument(String URLString)
  {
    URL linkURL = createURL(URLString);
    if (linkURL != null)
    {
      appletContext.showDocument(linkURL); 
    }
  }

  public void showDocument(String URLString, String targetFrame)
  {
    URL linkURL = createURL(URLString);
    if (linkURL != null)
    {
      appletContext.showDocument(linkURL, targetFrame); 
    }
  }
  
  public void showRelativeDocument(String URLString)
  {
    // The two parts are joined as plain text: a base URL that does not end in a slash is run
    // straight into the name with no separator.
    URL linkURL = createURL(baseURL.toExternalForm()+URLString);
    if (linkURL != null)
    {
      appletContext.showDocument(linkURL); 
    }
  }
    
  public void showRelativeDocument(String URLString, String targetFrame)
  {
    URL linkURL = createURL(baseURL.toExternalForm()+URLString);
    if (linkURL != null)
    {
      appletContext.showDocument(linkURL, targetFrame);       
    }
  }

}
