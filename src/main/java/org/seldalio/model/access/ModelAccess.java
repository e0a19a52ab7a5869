package org.seldalio.model.access;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.Beans;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.util.TooManyListenersException;
import java.util.Vector;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.support.BeanReadHelper;
import org.seldalio.beans.support.IfLinkChildInterface;
import org.seldalio.beans.support.IfLinkParentInterface;
import org.seldalio.beans.support.JSClassHelper;
import org.seldalio.beans.support.JSExternalizableBean;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.builder.event.BuilderListener;
import org.seldalio.crypt.deploy.DeployCode;
import org.seldalio.crypt.deploy.DeployCodeProvider;
import org.seldalio.crypt.deploy.DeployException;
import org.seldalio.crypt.deploy.DeployKey;
import org.seldalio.crypt.deploy.OAEPDecoder;
import org.seldalio.crypt.deploy.Wrapper;
import org.seldalio.model.MainSimClass;
import org.seldalio.model.RefPair;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.InterfaceUpdateListener;
import org.seldalio.model.event.SeldalioActionEvent;
import org.seldalio.model.event.SeldalioActionListener;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.event.RefUpdateEvent;
import org.seldalio.model.event.RefUpdateListener;
import org.seldalio.model.event.StructureChangeListener;
import org.seldalio.model.event.TableUpdateEvent;
import org.seldalio.model.map.ClassInstance;
import org.seldalio.model.map.ClassTemplate;
import org.seldalio.model.map.FixedMapProperty;
import org.seldalio.model.map.MapLayer;
import org.seldalio.model.map.MapProperty;
import org.seldalio.model.map.ModelLoadCompleteInterface;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.model.map.RefUpdate;
import org.seldalio.report.ReportGenerator;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.TriggerCondition;
import org.seldalio.trigger.TriggerManager;
import org.seldalio.userif.EditClient;
import org.seldalio.userif.EditHelperInterface;
import org.seldalio.userif.PanelSaveState;
import org.seldalio.userif.containers.compound.CompoundObject;
import org.seldalio.userif.containers.popup.PopupButtonInterface;
import org.seldalio.userif.deploy.CompleteSaveInterface;
import org.seldalio.userif.overlay.OverlayInterface;

/**
 * Abstract class that serves as a superclass for classes which provide access to 
 * simulation models. This abstract class presents a set of services to the user 
 * interface and to a model. The user interface is defined using
 * org.seldalio.beans.support.ModelAccessInterface.
 */
public abstract class ModelAccess
    implements
        ModelAccessInterface,
        ModelLoadCompleteInterface,
        InterfaceUpdateListener,
        BuilderListener,
        DeployCodeProvider {
  /** Flag indicating that the model layer is in a ready state. */
  protected final int MAP_LAYER_READY = 2;

  /** Flag indicating that interface objects are in a ready state. */
  protected final int IF_OBJECTS_READY = 4;

  /** Flag indicating that the model layer and interface objects are ready. */
  protected final int LOAD_STATUS_COMPLETE = MAP_LAYER_READY + IF_OBJECTS_READY;

  /**
   * The current interface object load status: returns a logical OR of
   * values indicating the status.
   */
  private int loadStatus = 0;

  /**
   * Vector of the interface objects managed for the model.
   */
  protected Vector ifobjects = null;

  /**
   * Interface access to the main panel window, used for such things
   * as error messages. 
   */
  protected IfAccess dp;

  /** Flag indicating if this is a local (non-applet) implementation. */
  protected boolean local;

  /** Array of interface Structures created during model initialisation. */
  protected Structure[] structure = null;

  /** Flag indicating if a model is loaded. */
  protected boolean loaded = false;

  /** Flag indicating whether the trigger conditions have been read. */
  protected boolean triggersRead = false;

  /**
   * An object annotation, for information on the interface or model, may be 
   * loaded with the interface from which the model was loaded.   
   */
  protected Object annotation = null;

  /** The MainSimClass implementation for a particular model. */
  protected MainSimClass model = null;

  /** The model level property store and methods.  */
  public MapLayer mlayer = null;

  /** 
   * Receiver for reference population objects. 
   */
  protected RefUpdateListener refListener = null;

  /** Receiver for action method calls. */
  protected SeldalioActionListener actionListener = null;

  /** Receiver for interface updates. */
  protected InterfaceUpdateListener interfaceListener = null;

  /** 
   * Internal counter for maintenance of local ids. 
   */
  protected int nextLocalId = 0;

  /** 
   * Implementing class for interface editing methods if one is being 
   * used. 
   */
  protected EditHelperInterface editHelper = null;

  /** Base URL of the host on which the model is loaded. */
  protected URL baseURL = null;

  /** Report generator for this model. */
  protected ReportGenerator reportGenerator = null;

  /** String containing the URL for a report database connection. */
  protected String reportURLString = null;

  /** Standard storage location for setup files. */
  protected String beanDirectory = "./setups";

  /** The file location from which the interface was loaded, is any. */
  private String fileName = null;

  /** The trigger handling agent. */
  protected TriggerManager triggerManager = null;
  
  /** The main edit client. */
  protected Component mainEditClient;
  
  /** Status information on the loaded model. */
  private int modelStatus = -1;
  
  /** Model status, uninitialised. */
  public static final int STATUS_UNINITIALISED = -1;

  /** Model status, unlicensed. */
  public static final int STATUS_UNLICENSED = 0;

  /** Model status, not deployed. */
  public static final int STATUS_NOT_DEPLOYED = 1;

  /** Model status, within the tool. */
  public static final int STATUS_IN_TOOL = 2;

  /** Model status, for applet deployment, no host match. */
  public static final int STATUS_NO_HOST_MATCH = 3;

  /** Model status, for applet deployment, no model match. */
  public static final int STATUS_NO_MODEL_MATCH = 4;

  /** Model status, for applet deployment, licensed but not locked. */
  public static final int STATUS_LICENSED_APPLET = 5;

  /** Model status, for applet deployment, vendor locked. */
  public static final int STATUS_JLICENSED_APPLET = 6;

  /** Model status, for applet deployment, tampered with. */
  public static final int STATUS_DEPLOY_TAMPER = 7;
  
  /** Deployment keys for the model. */
  private DeployKey[] deployKeys = null;
  
  /** Default licensing keys for an applet. */
  private DeployKey[] defaultKeys = null;
  
  /** Default License Code. */
  private DeployCode defaultCode = null;
  
  /** RSA N component. */
  private final static BigInteger modulus = 
     new BigInteger("92e1639120ed55689c8b997f5b81326217ad444ebc79c5342498e497ea3d2e9a0104ddef74221dd514d6415691f48e70c3fcd5b9df4726b096a7a4b92d627a27ae7e6d73338e5fcb3229afa3815ac56b8c8afc36d322e073fe77947e4389a3085924cf898896054cfbcd2c98dbf7841da91801c7d0a684fb06aecfeb5ddc5556975b90b10a3a43f21b0f2ec1501d2b749ecf323c363daa336328eaa37c2204d0d4c545f6a3033520cc0dca1b3e08e77d6b3328fd502845fea10a8d9ae7a23b047c338462fa182effc80106ece25ca635ffd10e34d82a44200dc05fe0f0447febc4f6c8ea1a510abe1283e45537b9ab41a8be27d21623332c73beb84c973d4311", 16);
  
  /** RSA e component. */
  private final static BigInteger publicExponent = new BigInteger("49", 16);
  
  /** RSA public key. */
  private static RSAKeyParameters publicKey = null;
  
  /** Cryptographic engine for key decode. */
  private static AsymmetricBlockCipher engine = null;
  
  /**
   * Constructor.
   */
  public ModelAccess() {
    structure = null;
    loaded = false;
    triggersRead = false;
    ifobjects = new Vector(20, 10);
    mlayer = new MapLayer(this);
    triggerManager = new TriggerManager(this);
    mlayer.setTriggerManager(triggerManager);
  }

  /**
   * Add the components of a container component to the input vector,
   * together with any components from any internal containers, and count 
   * the linked parent components found.
   * 
   *  <p/><b>External Calls:</b> None (recursive). 
   * 
   * @param comps Components of the container component.
   * @param v The current vector of components.
   * 
   * @return The number of linked components found. 
   */
  private int addContainerComponents(Component[] comps, Vector v) {
    int linkCount = 0;
    for(int i = 0; i < comps.length; i++) {
      if(comps[i] instanceof IfLinkParentInterface
          && ((IfLinkParentInterface)comps[i]).isLinked())
        linkCount++;
      if(comps[i] instanceof Container)
        linkCount += addContainerComponents(((Container)comps[i]).getComponents(), v);
      v.addElement(comps[i]);
    }
    return linkCount;
  }

  /**
   * Add an interface object to the interface objects list. Does nothing 
   * if the object is already in the list.
   * Also increments the model object id counter if one needs to be 
   * generated. Components which can contain other components have local 
   * ids assigned to their contained components.
   * 
   * <p/><b>External Calls:</b> First call setLocalIds  
   * 
   * @param bi The input interface object.
   */
  public synchronized void addIfObject(BeanInterface bi) {
    if(ifobjects.contains(bi))
      return;

    if(bi instanceof CompoundObject)
      setLocalIds(((CompoundObject)bi).getComponents());
    else if(bi instanceof PopupButtonInterface)
      setLocalIds(((PopupButtonInterface)bi).getPanelComponents());
    else if(bi instanceof OverlayInterface)
      setLocalIds(((OverlayInterface)bi).getComponents());
    if(bi.getLocalId() < 0)
      bi.setLocalId(nextLocalId++);
    if(nextLocalId <= bi.getLocalId())
      nextLocalId = bi.getLocalId() + 1;
    ifobjects.addElement(bi);
  }

  /**
   * Add an external object to the model's list of model update listeners, 
   * so it will be notified if the state of the given model property changes.
   * The base class uses the model layer methods to perform this addition.
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer.  
   * 
   * @param mp The model property to which the model update listener must be 
   * attached.
   * @param mul A Receiver of model updates.
   */
  public void addModelUpdateListener(
    ModelPropertyInterface mp,
    ModelUpdateListener mul) {
    mlayer.addModelUpdateListener(mp, mul);
  }

  /**
   * Register a listener object so that it is notified when the model's 
   * class structure changes, source MapLayer.
   * 
   * @param listener The structural change listener.
   */
  public void addStructureChangeListener(StructureChangeListener listener) {
    mlayer.addStructureChangeListener(listener);
  }

  /**
   * Change the attributes of a reference population class instance: the 
   * reference update listener is informed of the change.
   * 
   * @param cpi The class instance for the reference population.
   */
  public void changeRefInstance(ClassInstance cpi) {
    refListener.handleRefUpdate(new RefUpdateEvent(new RefUpdate(cpi)));
  }

  /**
   * Check if the loaded model and the loaded interface are ready for use,
   * if they are, call the editing helper to do whatever it needs to do.
   * 
   * @param statusFlag Load status flag to set.
   */
  protected void checkBeanInit(int statusFlag) {
    loadStatus |= statusFlag;
    if(loadStatus == LOAD_STATUS_COMPLETE && editHelper != null) {
      editHelper.initialiseBeanObjects();
      editHelper.completeModelLoad();
    }
  }

  /**
   * Complete model load: create the hierarchy of model objects. 
   * 
   *  <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer to get 
   * hierarchy details.
   */
  public void completeModelLoad() {
    createHierarchy();
    loaded = true;
    validateTriggerStructures();
    checkBeanInit(MAP_LAYER_READY);
  }

  /**
   * Create the hierarchy of model objects.
   * 
   *  <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer to get 
   * hierarchy details.
   */
  public void createHierarchy() {
    Vector hierarchy = mlayer.getHierarchy();
    Vector vs = new Vector();
    ClassTemplate template;
    String name;
    name = null;

    //------------------------------------------------------------
    // Process each set of new component streams in turn: there
    // will be as many streams as there are classes at this level;
    // each stream (vector in a vector) will have as many components
    // as there are objects of this class at this level.
    //------------------------------------------------------------
    for(int i = 0; i < hierarchy.size(); i++) {
      Vector insts = (Vector)hierarchy.elementAt(i);
      template = mlayer.getTemplate(i);
      name = template.getClassName();

      //------------------------------------------
      // Name includes whole package path: use
      // just the name of the class.
      //------------------------------------------
      name = name.substring(name.lastIndexOf('.') + 1);
      for(int j = 0; j < insts.size(); j++) {
        FixedMapProperty[] fmp = new FixedMapProperty[template.size()];
        MapProperty[] p = (MapProperty[])insts.elementAt(j);
        for(int k = 0; k < p.length; k++)
          fmp[k] = new FixedMapProperty(p[k]);

        //-----------------------------------
        // Create a structure element with
        // unique title, including the
        // unique property value, if any,
        // to identify the new object.
        //-----------------------------------
        vs.addElement(
          new Structure(name + getUniqueClassId(p[0]), // title
            0, // expand/collapsed
            fmp)); // details on properties
      }
    }
    structure = new Structure[vs.size()];
    vs.copyInto(structure);
  }

  /**
   * Create the model structural control data for the trigger handling 
   * agent.
   */
  protected void createTriggerStructures() {
    triggerManager.createTriggerStructures();
  }

  /**
   * Determine the model status, for applet deployment.
   * 
   * @return The model status.
   */
  private final int detModelStatus() {
    try {
      if(!getModelMatch())
        return STATUS_NO_MODEL_MATCH;

      if(baseURL.getProtocol().equals("file")) {
        if(defaultCode.getCid().equals("js"))
          return STATUS_JLICENSED_APPLET;
        return STATUS_LICENSED_APPLET;
      }

      String localHost = baseURL.getHost().toLowerCase();
      for(int i = 0; i < deployKeys.length; i++) {
        DeployCode dc = key2code(deployKeys[i]);
        String[] hosts = dc.getServerNames();
        for(int j = 0; j < hosts.length; j++) {
          String host = hosts[j].toLowerCase();
          if(host.equals(defaultCode.getServerNames()[0])
            || host.startsWith(localHost))
             return STATUS_LICENSED_APPLET;
        }
      }
      
      return STATUS_NO_HOST_MATCH;
    }
    catch(DeployException de) {
      System.err.println("Deploy code exception on applet load");
      de.getTargetException().printStackTrace();
    }

    return STATUS_DEPLOY_TAMPER;
  }

  /**
   * Finalize the model, inform the loaded model and any triggered 
   * listeners they are being discarded.
   */
  public abstract void finalizeSeldalio();

  /**
   * Call the report generator to generate a management report. The report
   * generator may not have been initialised so check the object pointer 
   * before calling it. 
   *  
   * @param event Object(s) that may provide summary information or an 
   * explanatory header.
   */
  public void generateMgmtReport(Object event) {
    if(reportGenerator != null)
      reportGenerator.sendReport(this, event);
    else
      ErrorHandler.reportMessage("No report generator has been created");
  }

  /**
   * Return a particular menu item string from the model.
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer.  
   * 
   * @param strno The method index number.
   * 
   * @return A particular menu item string.
   * @see #getActionMenuStrings()
   */
  public String getActionMenuString(int strno) {
    return mlayer.getActionMenuString(strno);
  }

  /**
   * Return the interface menu item strings for any model action methods or 
   * null if there are no action methods.
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer.  
   * 
   * @return Strings for the action methods registered by user, if there are 
   * none return null.
   * @see #getActionMenuString(int)
   */
  public String[] getActionMenuStrings() {
    Vector v = mlayer.getActionMenuStrings();
    String[] strs = null;
    if(v != null) {
      strs = new String[v.size()];
      for(int i = 0; i < v.size(); i++)
        strs[i] = (String)v.elementAt(i);
      return strs;
    }
    return strs;
  }

  /**
   * Get all model properties, in a read-only format. If there is no model 
   * layer, then an empty array is returned. 
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer.
   * 
   * @return All model properties, in a read-only format.
   * @see #getProperty(int, int, int)
   */
  public ModelPropertyInterface[] getAllProperties() {
    ModelPropertyInterface[] retval = null;
    if (mlayer != null) {
      retval = mlayer.getProperties();
    } else {
      retval = new ModelPropertyInterface[0];
    }
    return retval;
  }

  /**
   * Get the anotation from the loaded model.
   *  
   * @return The annotation, if there is one.
   */
  public Object getAnnotation() {
    return annotation;
  }

  /**
   * Get a vector of class instance map properties (MapProperty objects) 
   * associated with a given reference population property.
   *  
   * @param rp The input reference population property.
   * 
   * @return A vector of class instance map properties associated with
   * the reference population property.
   */
  public Vector getAssocRefProperties(RefPair rp) {
    return mlayer.getAssocRefProperties(rp);
  }

  /**
   * Return the base URL of the server machine from which the model was
   * loaded.
   * 
   * @return The base URL of the server machine.
   */
  public URL getBaseURL() {
    return baseURL;
  }

  /**
   * Get access to an external browser control: an interface object
   * that provides limited access to an external web browser. 
   * 
   * @return The interface used to control the external browser.
   */
  public abstract BrowserAccessInterface getBrowserAccess();

  /**
   * Get the interface for a BuilderModel, for a model that implements
   * org.seldalio.builder.event.BuilderListener. If the model does not implement 
   * that interface, null is returned.
   * 
   * @return The BuilderListener interface.
   */
  public BuilderListener getBuilderListener() {
    if(model instanceof BuilderListener)
      return (BuilderListener)model;
    return null;
  }

  /**
   * Return the text for the interface menu entries for the custom 
   * objects created during the model build. Returns null if no custom 
   * objects are needed.
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer.  
   * 
   * @return Method menu choices, if there are none return null.
   */
  public String[] getCustomObjectStrings() {
    Vector v = mlayer.getCustomObjectStrings();
    String[] strs = null;
    if(v != null) {
      strs = new String[v.size()];
      for(int i = 0; i < v.size(); i++)
        strs[i] = (String)v.elementAt(i);
      return strs;
    }
    return strs;
  }

  /**
   * Return the default model keys.
   * 
   * @return Default key sequence, if it is set.
   */
  public final DeployKey[] getDefaultKeys() {
    return defaultKeys;
  }

  /**
   * Get a deploy code for a given key.
   * 
   * @return The deploy code for the input key.
   */
  public final DeployCode getDeployCode(DeployKey key) throws DeployException {
    return key2code(key);
  }

  /**
   * Return the deployed files.
   * 
   * @return A string array with the deployed files.
   */
  public abstract String[] getDeployFiles();

  /**
   * Return model keys.
   * 
   * @return Key sequence, if it is set.
   */
  public final DeployKey[] getDeployKeys() {
    return deployKeys;
  }
  
  /**
   * Return a reference to the interface object which manipulates interface 
   * objects.
   * 
   * @return The interface object associated with the model.
   */
  public EditHelperInterface getEditHelper() {
    return editHelper;
  }

  /**
   * Return a particular file menu item string from the model.
   *  
   * @param strno The method index number.
   * 
   * @return A particular menu item string.
   * @see #getActionMenuStrings()
   */
  public String getFileMenuString(int strno) {
    return mlayer.getFileMenuString(strno);
  }

  /**
   * Get any triggered menu strings (if any) from the model for the interface 
   * file menu, return null if there are none. 
   *  
   * @return Triggered method menu choices, or null if there are none in 
   * the model.
   */ 
  public String[] getFileMenuStrings() {
    String[] strs = null;
    Vector v = mlayer.getFileMenuStrings();
    if(v != null) {
      strs = new String[v.size()];
      for(int i = 0; i < v.size(); i++)
        strs[i] = (String)v.elementAt(i);
      return strs;
    }
    return strs;
  }

  /**
   * Get file name for a filed interface: null if one has not been set.
   * 
   * @return The interface file name.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Get a reference to an interface object whose global id as been set.
   * 
   * @param gid Global id for the interface object.
   * 
   * @return Reference to an interface object whose global id as been set.
   * @see #getLocalObj(int)
   */
  public Component getGlobalObj(int gid) {
    Component lobj = null;
    int i;
    for(i = 0; i < ifobjects.size(); i++) {
      lobj = (Component)ifobjects.elementAt(i);
      if(lobj instanceof BeanInterface
        && ((BeanInterface)lobj).getGlobalId() == gid)
           break;
    }
    if(i < ifobjects.size())
      return lobj;
    return null;
  }

  /**
   * Get a reference to an interface object whose local id is known,
   * generally because the object has been loaded in from a saved file.
   * 
   * @param id Local id for the interface object.
   * 
   * @return Reference to an interface object whose local id is a given 
   * value.
   * @see #getGlobalObj(int)
   */
  public Component getLocalObj(int id) {
    Component lobj = null;
    int i;
    for(i = 0; i < ifobjects.size(); i++) {
      lobj = (Component)ifobjects.elementAt(i);
      if(lobj instanceof BeanInterface
        && ((BeanInterface)lobj).getLocalId() == id)
           break;
    }
    if(i < ifobjects.size())
      return lobj;
    return null;
  }
  
  /**
   * Get a reference to the object which regulates the edit.
   * 
   * @return Reference to the edit object.
   */
  public Component getMainEditClient() {
    return mainEditClient;
  }

  /**
   * Get the internal model object id.
   * 
   * @return The internal model id.
   */
  public int getModelIdentifier() {
    return mlayer.getModelIdentifier();
  }

  /**
   * Determine model match in applet. Returns true if any
   * of the deploy keys id a match.
   * 
   * @return True if any of the deploy keys has the model id of the default 
   * code or the name of the loaded model. 
   */
  private boolean getModelMatch() throws DeployException {
    boolean modelMatch = false;
    baseURL.getHost().toLowerCase();
    for(int i = 0; i < deployKeys.length; i++) {
      DeployCode dc = key2code(deployKeys[i]);
      if(dc.getMid().equals(defaultCode.getMid())) {
        modelMatch = true;
        break;
      }
      if(dc.getMid().equals(getModelName())) {
        modelMatch = true;
        break;
      }
    }
    return modelMatch;
  }

  /**
   * Get the name of the loaded model.
   * 
   * @return The name of the loaded model.
   */
  public abstract String getModelName();

  /**
   * Return the model state (if that is required). The state is stored in
   * a user-defined object implementing org.seldalio.userif.deploy.CompleteSaveInterface. 
   * 
   * @param cs Receiver for the model state.
   * @param byteMax Maximum number of bytes to store.
   */
  public abstract void getModelState(CompleteSaveInterface cs, long byteMax);

  /**
   * Return an integer status code for the currently loaded model.
   * 
   * @return The applet status code for the currently loaded model or -1 if
   * keys have not been initialised.
   */
  public final int getModelStatus() {
    if(modelStatus == STATUS_UNINITIALISED) {
      System.err.println("Keys were not initialised before status requested");
    }
    return modelStatus;
  }
  
  /**
   * Return the interface objects that make up the model drawing.
   * 
   * @return Vector containing the interface objects.
   */
  public Vector getObjectVector() {
    return ifobjects;
  }

  /**
   * Get a model property from the MapLayer object.
   * 
   * @param classId Id of the class to which the property belongs. 
   * @param instId Instance id for the instance of the given class.
   * @param propId Unique property id within the given class to the property
   * which is needed.
   * 
   * @return The model property data.
   */
  public ModelPropertyInterface getProperty(int classId, int instId, int propId) {
    return mlayer.getProperty(classId, instId, propId);
  }

  /**
   * Get the source for the model value of a public property exported from 
   * the model. Calls the MapLayer object for the property.
   * 
   * @param name Public name of the input property.
   * 
   * @return The model property.
   * 
   * @see org.seldalio.model.map.MapLayer#getProperty(String) MapLayer.getProperty
   */
  public ModelPropertyInterface getProperty(String name) {
    return mlayer.getProperty(name);
  }

  /**
   * Get the model property with the public name given and which 
   * belongs to the model class object with the given 
   * unique value. Calls the MapLayer object for the property.
   * 
   * @param name Public name of the input property.
   * @param uniqueObject Object with a unique value suitable for identifying 
   * properties of the same type on the same class instance.
   * 
   * @return The model property, or null if one is not found.
   * 
   * @see org.seldalio.model.map.MapLayer#getProperty(String, Object) 
   * MapLayer.getProperty
   */
  public ModelPropertyInterface getProperty(String name, Object uniqueObject) {
    return mlayer.getProperty(name, uniqueObject);
  }

  /**
   * Get the model property source for the model value of a property 
   * associated with a given property object (which may be a reference 
   * population property). Calls the MapLayer object for the property.
   * 
   * @param p The input property.
   * 
   * @return The model property, or null if one is not found.
   * 
   * @see org.seldalio.model.map.MapLayer#getProperty(ModelPropertyInterface) 
   * MapLayer.getProperty
   */
  public ModelPropertyInterface getProperty(ModelPropertyInterface p) {
    return mlayer.getProperty(p);
  }

  /**
   * Get the length of a reference population associated with the given 
   * reference property. This is the number of instances of the reference
   * population object in the currently loaded model. Calls the MapLayer 
   * object for any associated population size value.
   * 
   * @param rp The reference property pair used to identify the reference
   * population property.
   * 
   * @return A numeric value for the size of the reference population for 
   * the given reference property.
   * 
   * @see org.seldalio.model.map.MapLayer#getRefCount(RefPair) 
   * MapLayer.getRefCount
   */
  public int getRefCount(RefPair rp) {
    return mlayer.getRefCount(rp);
  }

  /**
   * Get a reference population property assigned to the given reference 
   * property pair and return it.
   * 
   * @param rp The reference property pair used to identify the reference
   * population property.
   * 
   * @return The reference property result, if found.
   * 
   * @see org.seldalio.model.map.MapLayer#getRefProperty(RefPair) 
   * MapLayer.getRefProperty
   */
  public ClassInstance getRefProperty(RefPair rp) {
    return mlayer.getRefProperty(rp);
  }

  /**
   * Return the structure deciphered as part of model initialization, if one 
   * is present.
   * 
   * @return Interface structure for the model.
   */
  public Structure[] getStructure() {
    return structure;
  }

  /**
   * Get a pointer to the trigger manager for this model.
   * 
   * @return The trigger manager for this model.
   */
  public TriggerManager getTriggerManager() {
    return triggerManager;
  }

  /**
   * Return a string representing the unique value identifying the given 
   * object. If the object has a unique value then use that value, otherwise 
   * use the object's instance id. 
   * 
   * @param mpo A MapProperty object whose unique property or id is needed.
   * 
   * @return The id aassociated with the input object.
   */
  private String getUniqueClassId(MapProperty mpo) {
    String txt = null;
    if(mpo.getUniqueValue() != null)
      txt = mpo.getUniqueValue().toString();
    else
      txt = (new Integer(mpo.getInstId())).toString();
    return " (" + txt + "):";
  }

  /**
   * Interface has been updated, handle the updates and pass them on to
   * the interface update listener.
   * 
   * @param ie Interface update triggering event object.
   */
  public void handleInterfaceUpdate(InterfaceUpdateEvent ie) {
    if(!(ie instanceof TableUpdateEvent)) {
      mlayer.handleInterfaceUpdate(ie);
      interfaceListener.handleInterfaceUpdate(
        new InterfaceUpdateEvent(ie, mlayer.getModelIdentifier()));
    }
    else
      interfaceListener.handleInterfaceUpdate(
        new TableUpdateEvent((TableUpdateEvent)ie, mlayer.getModelIdentifier()));
  }

  /**
   * Return true if a model has been loaded.
   * 
   * @return True if a model is loaded.
   */
  public boolean hasModel() {
    return loaded;
  }

  /**
   * Return a boolean value to indicate if the given object is part of the 
   * drawing managed by the class.
   * 
   * @return True if the input object is already part of the drawing.
   */
  public boolean ifObjectExists(Object bi) {
    return ifobjects.contains(bi);
  }

  /**
   * Read from the save file, buffer the interface objects, and pass the 
   * new objects to the edit helper. Trigger conditions are merged into 
   * those already present. Returns false if the saved keys do not allow 
   * editing with the given tool key.
   *  
   * @param is Input stream to the model load file.
   * @param tk The tool key, used for editing license checks.
   * 
   * @return True if loading of an editable bean has been allowed.
   * @throws ModelLoadException Any internal or IO Exception in the load. 
   */
  public boolean importIfObjects(InputStream is, DeployKey[] tk) 
      throws ModelLoadException {
    Vector objects = null;
    int savedFileVersion = 0;

    //---------------------------------------------------------
    // Read the interface objects from the model load input
    // file and then add each new interface object through
    // the edit helper.
    //---------------------------------------------------------
    try (is) {
      ObjectInputStream ois = new ObjectInputStream(is);
      savedFileVersion = ois.readInt();
      ois.readObject(); // serialized model name
      ois.readObject();

      //----------------------------------------------------------
      // Trigger conditions are merged with those already present.
      //---------------------------------------------------------
      mergeTriggerConditions(ois);
      objects = readObjectVector(ois, savedFileVersion);
      ois.readObject(); // annotation
      ois.readObject(); // PanelSaveState

      DeployKey[] savedKey = (DeployKey[])ois.readObject();
      ois.readObject(); // default keys
      ois.close();

      if(!isEditable(tk, savedKey)) 
        return false;
    }
    catch(OptionalDataException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object " + e + " " +
        e.getMessage());
    }
    catch(ClassNotFoundException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object  " + e + " " +
        e.getMessage());
    }
    catch(IOException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object  " + e + " " +
        e.getMessage());
    }
    catch(Exception e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object " + e + " " +
        e.getMessage());
    }
    if(editHelper != null) {
      for(int i = objects.size() - 1; i >= 0; i--) {
        editHelper.addBean((BeanInterface)objects.elementAt(i));
      }
      return true;
    }
    if(dp != null)
      dp.showError("No edit client to add imported objects to");
    ErrorHandler.reportMessage("No edit client to add imported objects to");
    return true;
  }
  
  /**
   * Read objects from the input file, buffer the interface objects, and call the 
   * interface loading mechanism to load in the new objects.  If there is no 
   * model present, use the ordinary read mechanism.
   *  
   * @param fname Fully qualified pathname of the model load file. 
   * @param tk The tool key, used for editing license checks.
   * 
   * @return True if the read was successful, false otherwise.
   * @throws ModelLoadException Any internal or IO Exception in the load. 
   */
  public boolean importIfObjectsFile(String fname, DeployKey[] tk) 
      throws ModelLoadException {
    if(model == null) {
      readIfObjectsFile(fname);
      return true;
    }
    try {
      return importIfObjects(new FileInputStream(fname), tk);
    }
    catch(IOException ioerr) {
      throw new ModelLoadException(
        "Cannot import from " + fname + " "
            + ioerr);
    }
  }

  /**
   * Initialise for decoding of key sequences for applet use.
   */  
  private final static void initialiseEngine() throws DeployException {
    try { 
      engine = new RSAEngine();
      engine = new OAEPDecoder(engine);
      publicKey = new RSAKeyParameters(false, modulus, publicExponent);
      engine.init(false, publicKey);
    }
    catch(Exception e) {
      throw new DeployException("Error creating crypto engine " + e);
    }
  }
  
  /**
   * Inform the model that the method with the given number is to be invoked.
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.MainSimClass.  
   * 
   * @param strno The method menu string number.
   */
  public void invokeActionMethod(int strno) {
    actionListener.handleActionEvent(new SeldalioActionEvent(strno));
  }

  /**
   * Invoke a named action method. Find the method with the input name and 
   * then invoke it
   * 
   * <p/><b>External Calls:</b> invokeActionMethod(int).  
   * 
   * @param mname The method name string.
   */
  public void invokeActionMethod(String mname) {
    Vector v = mlayer.getActionMenuStrings();
    if(v != null)
      for(int i = 0; i < v.size(); i++)
        if(((String)v.elementAt(i)).equals(mname)) {
          invokeActionMethod(i);
          return;
        }
    dp.showError("Action method name " + mname +
      " not registered");
  }

  /**
   * An interface action was generated requesting file management actions: 
   * pass the request on to the action listener.
   * 
   * @param fsno Number of the file menu item to be invoked.
   * @param extra Text attached to the action request that can be attached to 
   * the event for passing parameter values. 
   */
  public void invokeFileSpecial(int fsno, String extra) {
    actionListener.handleActionEvent(new SeldalioActionEvent(fsno, extra));
  }

  /**
   * Override for applet subclass.
   * 
   * @return False.
   */
  public boolean isApplet() {
    return false;
  }

  /**
   * Returns true if the model is defined by a model builder.
   * 
   * @return True if the model was built using a model builder.
   */
  public boolean isBuilderModel() {
    if(model != null) {
      return model.isBuilderModel();
    }
    return false;
  }
  
  /**
   * Check if a set tool key matches the loaded deploy keys.
   *   
   * @param ekey Deploy key set for the tool.
   * 
   * @return True if editing of the loaded interface is allowed.
   */
  public final boolean isEditable(DeployKey[] ekey) {
    return isEditable(ekey, deployKeys);
  }
  
  /**
   * Check if a set tool key matches the given saved keys. If the saved keys 
   * have not been set, editing is allowed. Otherwise editing is allowed if the 
   * saved code allows editing, if it is vendor locked, or if the tool key 
   * has the same customer id as the saved code.
   *   
   * @param ekey Deploy key set for the tool.
   * @param saveKeys Deploy keys of the saved interface.
   * 
   * @return True if editing of the saved interface is allowed.
   */
  public final boolean isEditable(DeployKey[] ekey, DeployKey[] saveKeys) {
    boolean editable = false;

    if(saveKeys == null)  // no keys, editable
       return true;
    
    //-------------------------------------------------------------------
    // Check if the save key allows editing: if not, see if there is 
    // an editing key, and if it does not breach, then editing is OK.
    // If the keys have been corrupted, then editing is not permitted.
    //-------------------------------------------------------------------
    DeployCode savedCode;
    try {
      savedCode = key2code(saveKeys[0]);
    }
    catch(DeployException e) {
      ErrorHandler.printMessage("The deploy keys for the loaded interface" +
         " were corrupt, editing not possible");
      return false;
    }
    if(savedCode.isEditingAllowed())
      return true;
    if(savedCode.getCid().equals("js"))
      return true;
    if(ekey == null) {
      ErrorHandler.printMessage("No tool key was found, editing of the saved " +
          "interface has been blocked");
      return false;
    }
    
    try {
      DeployCode tcode = key2code(ekey[0]);
      if(tcode.getCid().equals(savedCode.getCid()))
        return true;

      ErrorHandler.printMessage("The saved interface was created by a different user");
      ErrorHandler.printMessage("who has blocked editing of the interface.");
    }
    catch(DeployException e) {
      ErrorHandler.printMessage("The tool key could not be decoded, " +
          "editing of the saved interface has been blocked");
    }
    return false;
  }
  
  /**
   * Return a boolean result to indicate if a model is loaded.
   * 
   * @return True if a model is already loaded.
   */
  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Return the local flag.
   * 
   * @return True if this is a local implementation.
   */
  public boolean isLocal() {
    return local;
  }
  
  /**
   * Generate a deploy code from the input key sequence.
   * 
   * @param key Key sequence that should be decoded.
   * @return A deploy code.
   * 
   * @throws DeployException If the key has been tampered with.
   */
  public static synchronized DeployCode key2code(DeployKey key) throws DeployException {
    DeployCode dc = null;
    byte[] dbytes = null;

    if(engine == null)
      initialiseEngine();
    byte[] bytes = Hex.decode(key.getKey());
    try { 
      engine.init(false, publicKey);
      int inBlockSize = engine.getInputBlockSize();
      int outBlockSize = engine.getOutputBlockSize();
      int numberBlocks = bytes.length / inBlockSize;
      byte[] buildBuffer = new byte[numberBlocks * outBlockSize];
      byte[] buffer = null;

      int inIndex = 0;
      int outIndex = 0;
      int dataLength = 0;
      for(int i = 0; i < numberBlocks; i++) {
        buffer = engine.processBlock(bytes, inIndex, inBlockSize);
        System.arraycopy(buffer, 0, buildBuffer, outIndex, buffer.length);
        inIndex += inBlockSize;
        outIndex += outBlockSize;
        dataLength += buffer.length;
      }
      
      dbytes = new byte[dataLength];
      System.arraycopy(buildBuffer, 0, dbytes, 0, dataLength);
    }      
    catch(Exception e) {
      System.err.println("Unable to decode key " + e);
      e.printStackTrace();
      throw new DeployException("Error decrypting license key", e);
    }
    dc = (DeployCode)Wrapper.unwrapData(dbytes);
    return dc;
  }

  /**
   * Reserved for Applet behaviour, so left stubbed in the main class here.
   * 
   * @param hdp Interfacing JFrame.
   */
  public void loadBean(Frame hdp) {
  }

  /**
   * Load in a model object from a stream and add it to the drawing.
   *  
   * <p/><b>External Calls:</b> the edit helper to initialise the new component.   
   * 
   * @param ois The input stream for the load.
   */
  private void loadComponent(ObjectInputStream ois) throws IOException {
    Object o = null;
    ois.readInt();
    try {
      o = ois.readObject();
      if(o instanceof JSClassHelper) {
        JSClassHelper helper = (JSClassHelper)o;
        BeanReadHelper readHelper = BeanReadHelper.getReadHelper();
        o = helper.newInstance();
        if(o instanceof JSExternalizableBean) 
          readHelper.restoreBean(helper, (JSExternalizableBean)o);
      }
      ois.close();
    }
    catch(ClassNotFoundException cnf) {
      ErrorHandler.reportExceptionExtra(cnf,
        "Failed to locate IfObject during load" +
          cnf.getMessage(),
        this);
      throw new IOException(cnf);
    }

    if(o != null) {
      Component c = (Component)o;
      Rectangle bounds = c.getBounds();
      c.setBounds(0,0,bounds.width, bounds.height);
      addIfObject((BeanInterface)o);
      editHelper.initialiseBean((BeanInterface)c);
    }
  }

  /**
   * Load in a model object from a file and add it to the drawing.
   * 
   * @param fname The file name for the load.
   * 
   * @throws ModelLoadException Loading problem.
   */
  public void loadComponent(String fname) 
      throws ModelLoadException {
    try (FileInputStream is = new FileInputStream(fname)) {
      loadComponent(new ObjectInputStream(is));
    }
    catch(IOException ioe) {
      ErrorHandler.reportExceptionExtra(ioe,
        "Cannot read from " + fname, this);
      throw new ModelLoadException
        ("Unable to load bean " + fname);
    }
  }
  
  /**
   * Load a model class.
   *  
   * @param stMainClass The full name of the main simulation class.
   * @param ois A reference to the target object input stream.
   * @param savedFileVersion Version of the file that saved the model. 
   * 
   * @return True if the model is successfully loaded.
   * @throws Exception Relay exceptions back to the model loader.   
   */
  public abstract boolean loadModel(String stMainClass, ObjectInputStream ois,
      int savedFileVersion) 
      throws Exception;

  /**
   * Read trigger conditions from the input stream and have the trigger 
   * manager merge them.
   * 
   * @param ois The target input stream.
   *
   * @throws IOException On read error.
   * @throws ClassNotFoundException While reading object data.
   */
  private void mergeTriggerConditions(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
    triggerManager.mergeTriggerConditions(readTriggerObjects(ois));
  }

  /**
   * Create a new instance of a reference population: the reference update 
   * listener is informed.
   * 
   * @param cpi A reference pointing to the ClassInstance object for the 
   * reference population.
   */
  public void newRefInstance(ClassInstance cpi) {
    newRefInstance(cpi, null);
  }

  /**
   * Create a new instance of a reference population, with the name of the 
   * new instance specified. The reference pair of the instance is cleared.
   *
   * @param cpi The instance being changed.
   * @param newName The name for the new instance.
   */
  public void newRefInstance(ClassInstance cpi, String newName) {
    cpi.setRefPair(null);
    refListener.handleRefUpdate(new RefUpdateEvent(new RefUpdate(cpi, newName)));
  }

  /**
   * Read from the save file the model information, the interface objects, 
   * the annotation, the panel save state and the keys, and add the 
   * interface objects to the object list.
   *  
   * @param is Input stream of the model load file.
   * 
   * @throws ModelLoadException Any internal or IO Exception in the load. 
   */
  public void readIfObjects(InputStream is) throws ModelLoadException {
    Vector objects = null;
    int savedFileVersion = 0;

    //---------------------------------------------------------
    // Read the interface objects from the model load input
    // file and then add each new interface object to the
    // interface object vector.
    //---------------------------------------------------------
    try (is) {
      ObjectInputStream ois = new ObjectInputStream(is);
      savedFileVersion = readModelInfo(ois);
      objects = readObjectVector(ois, savedFileVersion);
      annotation = ois.readObject(); // annotation
      dp.setAnnotation(annotation);
      dp.setSaveState((PanelSaveState)ois.readObject());
      setDeployKeys((DeployKey[])ois.readObject());
      setDefaultKeys((DeployKey[])ois.readObject());
      ois.close();
      for(int i = 0; i < objects.size(); i++) {
        addIfObject((BeanInterface)objects.elementAt(i));
      }
    }
    catch(OptionalDataException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object " + e + " " +
        e.getMessage());
    }
    catch(ClassNotFoundException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object  " + e + " " +
        e.getMessage());
    }
    catch(IOException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object  " + e + " " +
        e.getMessage());
    }
    catch(Exception e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error in reading interface object " + e + " " +
        e.getMessage());
    }
    checkBeanInit(IF_OBJECTS_READY);
  }

  /**
   * Read the save file with the given name.
   *  
   * @param fname Pathname of the model load file. The path may include
   * an escape attribute: %20 for a space, and this must be replaced by an 
   * ordinary space.
   * 
   * @throws ModelLoadException Any internal or IO Exception in the load. 
   */
  public void readIfObjectsFile(String fname) 
      throws ModelLoadException {
    try {
      readIfObjects(new FileInputStream(replaceAll(fname, "%20", " ")));
    }
    catch(IOException e) {
      e.printStackTrace();
      ErrorHandler.reportExceptionExtra(e, 
        "Cannot read from: " + fname,
        this);
      throw new ModelLoadException
        ("Cannot read from: " + fname + "(" +
         e + ")", e);
    }
  }

  /**
   * Read the save file from the given URL.
   *  
   * @param url Fully qualified URL of the model load file. 
   * 
   * @throws ModelLoadException Any internal or IO Exception in the load. 
   */
  public void readIfObjectsURL(URL url)
      throws ModelLoadException {
    try {
      URLConnection urlc = url.openConnection();
      urlc.setDefaultUseCaches(true);
      readIfObjects(urlc.getInputStream());
    }
    catch(IOException e) {
      e.printStackTrace();
      throw new ModelLoadException
        ("Cannot read from: " + url + "(" +
         e + ")", e);
    }
  }

  /**
   * Read model information from the file with the given name.
   * 
   * @param fileName The name of the model file.
   * 
   * @throws ModelLoadException Misread.
   */
  public void readModelFile(String fileName) throws ModelLoadException {
  	ObjectInputStream ois = null;
    try (InputStream is = new FileInputStream(fileName)) {
      ois = new ObjectInputStream(is);
      readModelInfo(ois);
    }
    catch(ModelLoadException e) {
      ErrorHandler.reportExceptionExtra(e, "Model Access read exception", this);
      throw e;
    }
    catch(FileNotFoundException e) {
      ErrorHandler.reportExceptionExtra(e,
        "Error while reading model portion of snapshot", this);
      throw new ModelLoadException(
        "Input corrupt, can't find file :" + fileName);
    }    
    catch(IOException e) {
      ErrorHandler.reportExceptionExtra(e,
        "Error while reading model portion of snapshot", this);
      throw new ModelLoadException(
        "Input corrupt, unable to open input out put stream");
    }
  }

  /**
   * Read model information from an object input stream. This is
   * information generated by a model builder, and it is used to
   * define the model functionality.
   * 
   * @param ois The target object input stream.
   * 
   * @return File version for the updated interface information. 
   * 
   * @throws ModelLoadException Misread.
   */
  protected int readModelInfo(ObjectInputStream ois) throws ModelLoadException {
    String stMainClass = null;
    int savedFileVersion = 0;

    try {
      savedFileVersion = ois.readInt();
      stMainClass = (String)(ois.readObject());
      if(stMainClass != null)
        loadModel(stMainClass, ois, savedFileVersion);
      else {
        ois.readObject();
        tidyOnLoad();
        loaded = false;
      }
      readTriggerConditions(ois);
    }
    catch(ModelLoadException e) {
      ErrorHandler.reportExceptionExtra(e,
        "Error while reading model portion of snapshot", this);
      throw e;
    }
    catch(OptionalDataException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error reading model information  " + e + " " +
        e.getMessage());
    }
    catch(ClassNotFoundException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error reading model information  " + e + " " +
        e.getMessage());
    }
    catch(IOException e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error reading model information  " + e + " " +
        e.getMessage());
    }
    catch(Exception e) {
      ErrorHandler.reportException(e, this);
      throw new ModelLoadException(
        "Error reading model information  " + e + " " +
        e.getMessage());
    }
    return savedFileVersion;
  }

  /**
   * Read an array of interface objects from the input stream, and 
   * return a Vector with objects for each element found.
   * 
   * @param ois Object input stream attached to the model file.
   * @param savedFileVersion The version of the file being loaded. 
   * 
   * @return Vector with the loaded objects, if there are any.
   * 
   * @throws ModelLoadException Read error.
   * @throws IOException Read error.
   */
  private Vector readObjectVector(ObjectInputStream ois, 
                                  int savedFileVersion)
      throws ModelLoadException, IOException {
    Vector objects = new Vector();
    JSClassHelper[] helpers = null;
    try {
      helpers = (JSClassHelper[])ois.readObject();
    }
    catch(InvalidClassException ice) {
      //----------------------------------------
      // Continue if the version changes, but
      // record it.
      //----------------------------------------
      ErrorHandler.reportException(ice, this);
    }
    catch(ClassNotFoundException cnf) {
      ErrorHandler.reportExceptionExtra(cnf,
        "Failed to locate IfObject during load", this);
    }
    catch(OptionalDataException ode) {
      ErrorHandler.reportException(ode, this);
      if(ode.eof) {
        ois.close();
        throw new ModelLoadException(
          "Unexpected end of file" + ode);
      }
      else {
        ois.skipBytes(ode.length);
        ErrorHandler.reportMessage(
          "Interface object helpers ODE:" + ode);
      }
    }

    //-------------------------------------
    // Restore each of the beans and add
    // it to the object vector.
    //-------------------------------------
    if(helpers != null) {
      BeanReadHelper readHelper = BeanReadHelper.getReadHelper();
      for(int i = 0; i < helpers.length; i++) {
        Object o = helpers[i].newInstance();
        if(o instanceof JSExternalizableBean) {
          readHelper.restoreBean(helpers[i], (JSExternalizableBean)o);
          if(o instanceof BeanInterface) {
            objects.addElement(o);
            if(o instanceof OverlayInterface)
              ((Component)o).setVisible(false);
          }
          else
            ErrorHandler.reportMessage("Saved object " +
              o.getClass().getName() + "not recognised");
        }
        else
          System.err.println(
            "Internal error 42: non-serialized bean restore error " +
            o.getClass().getName());
      }
    }
    reformLinks(objects);
    return objects;
  }

  /**
   * Read trigger conditions from the input stream, add them to the trigger 
   * manager and validate the trigger structures.
   * 
   * @param ois The target input stream.
   *
   * @throws IOException On read error.
   * @throws ClassNotFoundException While reading object data.
   */
  private void readTriggerConditions(ObjectInputStream ois) 
      throws IOException, ClassNotFoundException {
    triggerManager.addTriggerConditions(readTriggerObjects(ois));
    triggersRead = true;
    validateTriggerStructures();
  }

  /**
   * Read an array of triggerCondition objects from the input stream.
   * 
   * @param ois The target object input stream.
   * @return An array of trigger condition objects.
   *
   * @throws IOException If input is invalid.
   * @throws ClassNotFoundException Error in helper construction.
   */
  private TriggerCondition[] readTriggerObjects(ObjectInputStream ois)
         throws IOException , ClassNotFoundException {
    ois.readInt();
    int numberTriggers = ois.readInt();
    TriggerCondition[] tcs = new TriggerCondition[numberTriggers];
    for(int i = 0; i < tcs.length; i++) {
      JSClassHelper helper = (JSClassHelper)ois.readObject();
      tcs[i] = (TriggerCondition)helper.newInstance();
      tcs[i].readExternal(ois);
    }
    return tcs;
  }

  /**
   * The routine reformLinks finds multiple interface object links and 
   * restores them using the link Id stored in each object.
   * 
   * @throws ClassCastException If linkage is corrupted.
   */
  private void reformLinks(int numberLinks, Vector objects) {
    int size = objects.size();
    for(int i = 0; i < size && numberLinks > 0; i++) {
      Object o = objects.elementAt(i);
      if(o instanceof IfLinkParentInterface
        && ((IfLinkParentInterface)o).isLinked()) {
        int numberLinked = ((IfLinkParentInterface)o).getNumberLinked();
        int searchLinkId = ((IfLinkParentInterface)o).getLinkId();
        for(int j = 0; j < size && numberLinked > 0; j++) {
          Object oj = objects.elementAt(j);
          if(oj instanceof IfLinkChildInterface
            && ((IfLinkChildInterface)oj).getLinkId() == searchLinkId) {
            ((IfLinkChildInterface)oj).setLinkComponent(searchLinkId, (Component)o);
            numberLinked--;
          }
        }
        numberLinks--;
      }
    }
  }

  /**
   * Process each object in the input vector for linkage. Form a vector of 
   * all components, including components nested in container components, and 
   * call the previous reformLinks (q.v.) to reestablish the lost pointer 
   * connections for each object.
   * 
   * <p/><b>External Calls:</b> first call reformLinks.
   * 
   * @param objects The input object vector.
   */
  private void reformLinks(Vector objects) {
    int linkCount = 0;
    Vector allComponents = (Vector)objects.clone();
    Object element = null;
    for(int i = 0; i < objects.size(); i++) {
      element = objects.elementAt(i);
      if(element instanceof Container) {
        linkCount += 
          addContainerComponents(((Container)element).getComponents(), allComponents);
      }
      if(element instanceof IfLinkParentInterface
          && ((IfLinkParentInterface)element).isLinked()) {
        linkCount++;
      }
    }
    reformLinks(linkCount, allComponents);
  }

  /**
   * Remove an object from the interface objects list.
   * 
   * <p/><b>External Calls:</b> none using the Vector method removeElement.    
   * 
   * @param bi Input interface object.
   */
  public synchronized void removeIfObject(Object bi) {
    ifobjects.removeElement(bi);
  }

  /**
   * Remove an external object's listening capability from a given model 
   * property. The base class uses the model layer methods to perform this 
   * removal.
   * 
   * <p/><b>External Calls:</b> org.seldalio.model.map.MapLayer. 
   *  
   * @param mp The model property with the model update listener.
   * @param mul The model update listener.
   */
  public void removeModelUpdateListener(
    ModelPropertyInterface mp,
    ModelUpdateListener mul) {
    mlayer.removeModelUpdateListener(mp, mul);
  }

  /**
   * Replace every occurrence of a substring in a string.
   * 
   * @param str Input string.
   * @param rstr The substring to replace.
   * @param txt The replacement text.
   * 
   * @return A string with each occurrence of the substring replaced.
   */
  public static String replaceAll(String str, String rstr, String txt) {
    ErrorHandler.setDebugMode(true);
    StringBuffer result = new StringBuffer();
    int rlen = rstr.length();
    int start = 0;
    int index = str.indexOf(rstr);
    if(index < 0) {
      return str;
    }
    while(index >= 0) {
        result.append(str.substring(start, index));
        result.append(txt);
        start = index + rlen;
      index = str.indexOf(rstr, start);
    }
    if(start < str.length()) {
        result.append(str.substring(start));
    }
    return result.toString();
  }

  /**
   * Replace an interface object with a new bean, which takes over the ids 
   * of the old bean, and finalize the old bean. 
   * 
   * @param oldBean The original bean.
   * @param newBean The substitute bean.    
   */
  public void replaceBeanInstance(BeanInterface oldBean,
                                  BeanInterface newBean) {
    int index = ifobjects.indexOf(oldBean);
    if(index >= 0) {
      newBean.setLocalId(oldBean.getLocalId());
      newBean.setGlobalId(oldBean.getGlobalId());
      ifobjects.setElementAt(newBean, index);
      oldBean.finalizeSeldalio();
      System.err.println(
        oldBean.getClass().getName() + " substituted by " +
          newBean.getClass().getName());
      System.err.println("Please verify that this bean functions as expected");
    }
    else
      System.err.println("Model access: Unable to replace old bean with new");
  }

  /**
   * Reserved for Applet behaviour, so left duummy in this superclass 
   * implementation. 
   * 
   * @param parent Interfacing JFrame.
   */
  public void saveBean(Frame parent) {
  }
  
  /**
   * Set the base URL of the server machine from which the model is loaded.
   * 
   * @param url The base URL of the server machine.
   */
  public void setBaseURL(URL url) {
    baseURL = url;
  }
  
  /**
   * Assign default model keys.
   *  
   * @param defaultKeys Key sequence, if it is set.
   */
  public final void setDefaultKeys(DeployKey[] defaultKeys) {
    this.defaultKeys = defaultKeys;
    if(defaultKeys != null) {
      try {
        defaultCode = key2code(defaultKeys[0]);
      }
      catch(Exception e) {
        System.err.println("Error setting default keys, please contact Examplesoft");
        e.printStackTrace();
        defaultCode = null;
      }
    }
    else
      defaultCode = null;
    setModelStatus();
  }
  
  /**
   * Assign model keys.
   *  
   * @param deployKeys Key sequence, if it is set.
   */
  public final void setDeployKeys(DeployKey[] deployKeys) {
    this.deployKeys = deployKeys;
    setModelStatus();
  }
  
  /**
   * Set the interface object used to access the interface.
   * 
   * @param dp The drawing panel used to access the interface.
   */
  public void setDrawingPanel(IfAccess dp) {
    this.dp = dp;
  }

  /**
   * Set the editing client: at design time it is passed to the edit helper.
   */
  public void setEditClient(EditClient c) {
    if(Beans.isDesignTime() && editHelper != null)
      editHelper.setEditClient(c);
  }

  /**
   * Set the design-time helper object for design time behaviour.
   *   
   * @param editHelper A helper class for special design time behaviour.
   */
  public void setEditHelper(EditHelperInterface editHelper) {
    this.editHelper = editHelper;
  }

  /**
   * Define the file name from which the interface was loaded (if any).
   * 
   * @param fname The file name which the interface loaded.
   */
  public void setFileName(String fname) {
    fileName = fname;
  }

  /**
   * Adds a unique local id to the input components if one is appropriate, it 
   * takes the next available id and increments the internal counter. 
   * 
   * @param comps The input components.
   */
  private void setLocalIds(Component[] comps) {
    BeanInterface bean;
    for(int i = 0; i < comps.length; i++) {
      if(comps[i] instanceof BeanInterface) {
        bean = (BeanInterface) comps[i];
        if(bean.getLocalId() < 0)
          bean.setLocalId(nextLocalId++);
        if(nextLocalId <= bean.getLocalId())
          nextLocalId = bean.getLocalId() + 1;
        if(bean instanceof CompoundObject)
          setLocalIds(((CompoundObject)bean).getComponents());
        else if(bean instanceof PopupButtonInterface)
          setLocalIds(((PopupButtonInterface)bean).getPanelComponents());
        else if(bean instanceof OverlayInterface)
          setLocalIds(((OverlayInterface)bean).getComponents());
      }
    }
  }

  /**
   * Set up the edit client for internal reference in a design-time 
   * environment. 
   * 
   * @param c The edit client object.
   */
  public void setMainEditClient(EditClient c) {
    mainEditClient = (Component)c;
  }

  /**
   * Set the MainSimClass implementation instance for the current model.
   * 
   * @param model The model instance: the MainSimClass for a particular model.
   */
  public void setModelInstance(MainSimClass model) {
    this.model = model;
    refListener = model;
    actionListener = model;
    interfaceListener = model;
    try {
      model.addPropertyUpdateListener(mlayer);
      model.setBrowserAccessProvider(this);
    }
    catch(TooManyListenersException e) {
      System.err.println("Model listener already established");
    }
  }
  
  /**
   * Set the model status information.
   */
  private final void setModelStatus() {
    modelStatus = STATUS_UNLICENSED;
    if(!isApplet()) {
      modelStatus = STATUS_IN_TOOL; 
    }
    else if(defaultCode != null) {
      if(deployKeys == null) {
        if(defaultCode.getCid().equals("js"))
          modelStatus = STATUS_JLICENSED_APPLET;
        else
          modelStatus = STATUS_NOT_DEPLOYED;
      }
      else 
        modelStatus = detModelStatus();
    }
  }
  
  /**
   * Set the object vector to store all data objects.
   * 
   * @param objects The object vector to store all data objects.
   */
  public void setObjectVector(Vector objects) {
    reformLinks(objects);
    for(int i = 0; i < objects.size(); i++)
        addIfObject((BeanInterface)objects.elementAt(i));
    checkBeanInit(IF_OBJECTS_READY);
  }
  
  /**
   * Set the report generator for this model.
   * 
   * @param rg The report generator.
   */
  public void setReportGenerator(ReportGenerator rg) {
    reportGenerator = rg;
  }
  
  /**
   * Set the report url for this model.
   * 
   * @param urlstr The URL string for the report database connection.
   */
  public void setReportURL(String urlstr) {
    reportURLString = urlstr;
  }

  /**
   * Set up the trigger conditions for this model and validate them.
   * 
   * @param conditions Array of trigger condition objects to add to the model.
   */
  public void setTriggerConditions(TriggerCondition[] conditions) {
    triggerManager.addTriggerConditions(conditions);
    triggersRead = true;
    validateTriggerStructures();
  }

  /**
   * Tidy up when an interface without a model is loaded; the base 
   * implementation requests a garbage collection.
   */
  protected void tidyOnLoad() {
    System.gc();
  }

  /**
   * Check if the trigger structurs should be created: if both the 
   * triggers have been read and a model is loaded, they are created.
   */
  private void validateTriggerStructures() {
    if(loaded && triggersRead)
      createTriggerStructures();
  }
  
  
}
