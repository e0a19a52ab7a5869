/*
 * Gives access to a model object that already exists, not one loaded by class name, and sends
 * browser links through the applet. initialiseBrowserAccess must be called before getBrowserAccess
 * returns anything but null.
 */
package org.seldalio.model.access;

import java.applet.Applet;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.TooManyListenersException;

import org.seldalio.model.MainSimClass;
import org.seldalio.system.ErrorHandler;

/**
 * This is for accessing the model from inside the simulation  
 */
public class AppletModelAccess extends LocalModelAccess
{
  private AppletBrowserAccess browserAccess = null;
  
  public AppletModelAccess(MainSimClass theModel)
  {
    model = theModel;
  }

  public BrowserAccessInterface getBrowserAccess( ) { return browserAccess; }
  
  /**
   * The same URL becomes both the base for model files and the base for relative document links.
   */
  public void initialiseBrowserAccess(Applet theApplet, URL theURL)
  {
    setBaseURL(theURL);
    browserAccess = new AppletBrowserAccess(theApplet, theURL);
  }
  
  public boolean isApplet( ) { return true; }
  
  public boolean loadModel(String modelName, ObjectInputStream ois,
      int saveVersion)
  {
    // Listeners are wired and the setup is read only while refListener is unset, so later calls
    // change nothing and still return true. Errors are reported, not thrown.
    if (refListener == null)
    {
      refListener = model;
      actionListener = model;
      interfaceListener = model;
      model.setBrowserAccessProvider(this);
      if (ois != null)
      {
        try
        {
          readModelSetup(ois, saveVersion);
        }
        catch (Exception e) { ErrorHandler.reportException(e, this); }
      }
      try
      {
        model.addPropertyUpdateListener(mlayer);
      }
      catch (TooManyListenersException e)
      {
        ErrorHandler.reportMessage("Listeners already set for model access");
      }
    }
    return true;
  }
}
