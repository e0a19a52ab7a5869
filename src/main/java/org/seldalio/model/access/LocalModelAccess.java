/*
 * Creates a model from its class name by reflection and restores its saved setup from an object
 * stream. With no model present, loadModel instantiates one, wires it as reference, action and
 * interface listener, registers this object as its browser access provider, reads the setup and
 * adds mlayer as its property update listener. With a model already present it only rereads the
 * setup, and only when the class name matches. tidyOnLoad and finalizeSeldalio release the model
 * and mlayer.
 */
package org.seldalio.model.access;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.TooManyListenersException;
import java.util.Vector;

import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.system.ErrorHandler;
import org.seldalio.userif.deploy.CompleteSaveInterface;
import org.seldalio.userif.deploy.DeployFileProvider;

/**
 * This is for accessing the model directly, and includes the
 * instantiation of the model and the loading of its saved setup.
 *
 */
public class LocalModelAccess extends ModelAccess 
  implements InterfaceUpdateListener,ModelAccessInterface
{
  private BrowserAccessInterface browserAccess = null;
      
	public LocalModelAccess()
	{
	  super( );
    local = true;
    model = null;
	}

  /**
   * model and mlayer must both be set, so calling this before a model is loaded fails on null.
   */
  public void finalizeSeldalio( )
  {
    model.finalizeSeldalio( );
    mlayer.finalizeSeldalio( );
    System.gc( );
  }

  /**
   * Created on first request; if creation fails, the field stays null and each later call tries
   * again.
   */
  public BrowserAccessInterface getBrowserAccess( )
  {
    if (browserAccess == null)
    {
      loadBrowserAccess( );
    }
    return browserAccess;
  }

  /**
   * Gives null when no model is loaded, because instanceof is false for null, and also when the
   * model does not provide deploy files.
   */
  public String[] getDeployFiles( )
  {
    if (model instanceof DeployFileProvider)
    {
      return ((DeployFileProvider)model).getDeployFiles( );
    }
    return null;
  }

  /**
   * Returns true whenever it returns at all, and failures come as ModelLoadException. The class
   * needs an accessible no-argument constructor. A class that is not a MainSimClass raises an
   * uncaught ClassCastException.
   */
  private boolean getModelInstance(String modelName)
  throws ModelLoadException
  {
    Class toLoad = null;
    try
    {
      toLoad = Class.forName(modelName);
    }
    catch (ClassNotFoundException cnf)
    {
      ErrorHandler.reportException(cnf,this);
      throw new ModelLoadException("Could not find "+modelName+
          ", please check that this model is installed");
    }
    loaded = false;
    try
    {
      model = (MainSimClass)toLoad.newInstance( );
    }
    catch (InstantiationException ie)
    {
      throw new ModelLoadException("Error instantiating model class "+ie);
    }
    catch (IllegalAccessException iae)
    {
      throw new ModelLoadException("Error accessing model class "+iae);
    }
    refListener = model; 
    actionListener = model;
    interfaceListener = model;
    return true;
  }

  public String getModelName( )
  {
    if (model == null) return "noModel";
    return model.getClass( ).getName( );
  }


  /**
   * With no model, null state and null files are still passed on, so the save for this task id
   * still completes.
   */
  public void getModelState(CompleteSaveInterface csi,long deployTaskId)
  { 

    if (model == null)
    {
      csi.completeSave(deployTaskId,null,null);
    }
    else
    {
      csi.completeSave
      (deployTaskId,model.getSaveState(),getDeployFiles( ));
    }
  }

  private void loadBrowserAccess( )
  {
    try
    {
      browserAccess = 
        (BrowserAccessInterface)Class.
        forName("org.seldalio.model.access.SystemBrowserAccess").
        newInstance();
    }
    catch (Exception e)
    {
      ErrorHandler.reportExceptionExtra
      (e,"Could create system browser access",this);
    }
  }

	public boolean loadModel(String modelName,ObjectInputStream ois, int saveVersion)
	throws ModelLoadException
	{
		// A different class name raises the model-change form of ModelLoadException, which has no
		// message. The same name only rereads the setup and marks the model loaded.
		if (model != null)
    {
      if (!model.getClass( ).getName( ).equals(modelName))
      {
        throw new ModelLoadException(true);
      }
      else
      {
        readModelSetup(ois,saveVersion);
        loaded = true;
      }
    }
    else
    {
      try
      {
        getModelInstance(modelName);
      }
      catch (ModelLoadException e)
      {
        throw new ModelLoadException("Error in loading model ",e);
      }
      model.setBrowserAccessProvider(this);
      readModelSetup(ois,saveVersion);
      try
      {
        model.addPropertyUpdateListener(mlayer);
      }
      catch (TooManyListenersException e)
      {
        throw new ModelLoadException(
            "Listeners already set for model access");
      }
    }
		return true;
	}

	/**
	 * Reads one Vector from the stream into the model, which must already exist. Any read error is
	 * reported and then rethrown as ModelLoadException. With no stream,
	 * checkBeanInit(IF_OBJECTS_READY) runs instead.
	 */
	protected void readModelSetup(ObjectInputStream ois,int saveVersion)
  throws ModelLoadException
	{   
		if (ois != null)
		{
      try
      {
        model.setSaveState((Vector)ois.readObject( ));
      }
      catch (OptionalDataException e)
      {
        ErrorHandler.reportException(e, this);
        throw new ModelLoadException("Error reading model setup  "+e+" "+
            e.getMessage( ));
      }
      catch (ClassNotFoundException e)
      {
        ErrorHandler.reportException(e, this);
        throw new ModelLoadException("Error reading model setup  "+e+" "+
            e.getMessage( ));
      }
      catch (IOException e)
      {
        ErrorHandler.reportException(e, this);
        throw new ModelLoadException("Error reading model setup  "+e+" "+
            e.getMessage( ));
      }
		}
    else
    {
      checkBeanInit(IF_OBJECTS_READY);
    }
  }

	/**
	 * Each part is finalized only if present, and model is cleared before the parent tidy runs.
	 */
	protected void tidyOnLoad()
	{
		if (model != null)
    {
      model.finalizeSeldalio( );
    }
    if (mlayer != null)
    {
      mlayer.finalizeSeldalio( );
    }
    model = null;
		super.tidyOnLoad();
	}

}
