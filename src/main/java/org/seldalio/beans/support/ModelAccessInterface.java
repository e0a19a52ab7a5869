package org.seldalio.beans.support;

import java.net.URL;
import java.util.Vector;

import org.seldalio.model.RefPair;
import org.seldalio.model.access.ModelLoadException;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.trigger.TriggerManager;
import org.seldalio.userif.EditHelperInterface;

/**
 * This class is a unifying interface to promote polymorphism between the ModelAccess and ModelAccessApplet classes.  It
 * is often used to simply provide access to other components and managers in the SELDALIO model.
 */
public interface ModelAccessInterface extends org.seldalio.model.access.BrowserAccessProvider {

  /**
   * Registrations are keyed by property and listener. Callers pair each add with a remove using
   * the same two arguments.
   */
  void addModelUpdateListener(ModelPropertyInterface fmp, ModelUpdateListener l);
  
  void changeRefInstance(ClassInstance c);
  
  void generateMgmtReport(Object arg);

  String getActionMenuString(int index);

  String[] getActionMenuStrings();

  ModelPropertyInterface[] getAllProperties();
  
  /**
   * Answers a list of ItemReferenceProperties that are referenced by the ItemReferenceProperty relation.
   */
  Vector getAssocRefProperties(RefPair relation);

  URL getBaseURL();
  
  EditHelperInterface getEditHelper();

  String getFileMenuString(int index);
  
  String[] getFileMenuStrings();

  int getModelIdentifier();

  /**
   * Returns an FMP referenced by the unique ids.
   */
  ModelPropertyInterface getProperty(int classid1, int classid2, int classid3);
  
  /**
   * Returns an FMP referenced by name.
   */
  ModelPropertyInterface getProperty(String name);
  
  /**
   * Returns an FMP referenced by name and value.
   */
  ModelPropertyInterface getProperty(String name, Object valueToFind);
  
  /**
   * Returns the original fmp with the specified name if one exists in the model, otherwise uses the passed one.
   * If not, adds the one to the model and returns it.
   */
  ModelPropertyInterface getProperty(ModelPropertyInterface fmp);

  int getRefCount(RefPair rp);
  
  ClassInstance getRefProperty(RefPair rp);
  
  TriggerManager getTriggerManager();
  
  void invokeActionMethod(int index);
  
  void invokeActionMethod(String methodName);
  
  void invokeFileSpecial(int index, String extra);

  boolean isApplet();

  boolean isLocal();
  
  void newRefInstance(ClassInstance inst);
  
  void newRefInstance(ClassInstance inst, String pattern);
  
  void readIfObjectsFile(String filename) throws ModelLoadException;
  
  void readIfObjectsURL(URL url) throws ModelLoadException;

  /**
   * Called by the simple bean classes when swapping properties or finalising, and by
   * BeanWriteHelper when a model access is passed.
   */
  void removeModelUpdateListener(ModelPropertyInterface fmp, ModelUpdateListener l);
  
}
