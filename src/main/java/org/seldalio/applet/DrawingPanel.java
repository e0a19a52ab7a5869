package org.seldalio.applet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.support.HelpBeanInterface;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.beans.support.ShowError;
import org.seldalio.beans.support.ShowHelp;
import org.seldalio.model.access.IfAccess;
import org.seldalio.model.access.ModelAccess;
import org.seldalio.model.map.FixedMapProperty;
import org.seldalio.report.ReportList;
import org.seldalio.userif.PanelSaveState;
import org.seldalio.userif.overlay.OverlayInterface;

/**
 * AWT panel that hosts the model's beans with a null layout and paints through an off-screen
 * image. The parent container must implement ShowHelp, because help calls are forwarded to it by
 * cast.
 */
public class DrawingPanel extends Panel implements ShowError,ShowHelp, IfAccess, BeanInterface, MouseListener, Externalizable {

  Image offscreen; // cache for double buffering
  private Color selectColor = Color.green;
  protected boolean saveMessages = true;
  protected boolean printMessages = false;
  protected boolean clearMessages = true;
  protected boolean editMessages = false;
  protected String messagePrintTitle = null;

  private int width;
  private int height;

  private int startx=10;
  public Vector ifobjects = null;
  public java.awt.Container parent;

  public ModelAccess modt=null;
  
  private Object annotation="";

  /**
   * Class version information : should be incremented if major changes are made to attributes
   */

  public float versionNumber = 1.0f;

  /**
   * Create an empty panel
   */

  public DrawingPanel() { // Required by extrenalizable
  }

  /**
   * Create a panel with the specified default dimensions.
   */

  public DrawingPanel(int width,int height,java.awt.Container parent,boolean dummy) {
    // The width and height given here are what getPreferredSize reports until setBounds replaces
    // them. The null layout leaves each bean at the bounds it sets itself.
    super();
    this.width = width;
    this.height = height;
    this.parent = parent;
    setSize(width,height);
    setBackground(Color.white);
    setLayout(null);
  }
  
  /**
   * If present provide an implementation to allow pop-up menus to be created 
   * @param v vector to which user action objects should be added
   */
  
  public void addActionMethods(Vector v) {
  	
  }

  /**
   * Add an action bean to the drawing panel
   * @param bean bean to be added
   */

  public void addBean(BeanInterface bean) {
  	// The local id is the current size of the list, so it equals the index the bean is about to
  	// take. The list must already have been set by setModelAccess.
  	initialiseBean(ifobjects.size(),bean);
  	ifobjects.addElement(bean);
  }


  public void addCustomObjects(Vector v) {
  }
  
  /** If present, file processing implementation to be used  when files are being saved */
  
  public void addFileSpecials(Vector v) {
  }
	 
  /** If present, an implementation is required which will create the specified bean and provide details of the properties to be set */

  public java.awt.Component addIfObject(String className,FixedMapProperty fmp) {
  	return null;
  }

  public synchronized void clearAll() {

  }

  /** Clear any help text that is displayed at the bottom of the screen */

  public void clearHelp() { // Clear help text
    ((ShowHelp)parent).clearHelp();
  }

  /** Do any cleaning up that may need to be performed before garbage collection */

  public void finalizeSeldalio() {

  }
  
  /** Return any user defined annotation associated with the component */

  public Object getAnnotation() {
  	return annotation;
  }

  /** Return text to be displayed when the drawing panel is being viewed in edit mode */

  public String getEditHelp() {
    return "";
  }
  
  /** Get the global id for this object */
  
  public int getGlobalId() {
  	return -1;
  }

  /** Get the local id for this object */

  public int getLocalId() {
  	return -1;
  }

  /** Return the message print list title that will be used for messages while the model is running */

  public String getMessagePrintTitle() {
  	return messagePrintTitle;
  }
  
  /** Return the model access object for this panel */

  public ModelAccessInterface getModelAccess() {
    return modt;
  }
  
  public java.awt.Dimension getPreferredSize() {
    return new java.awt.Dimension(width,height);
  }
  
  /** Return the list of report objects associated with the model */

  public ReportList getReportList() {
    return null;
  }

  /** Get the default reporting period for the panel : this is only really used in a save/restore environment */

  public int getReportPeriod() {
  	return 0;
  }

  /** Create an object that contains state information for use in a save and restore operation */

  public PanelSaveState getSaveState() {
  	return new PanelSaveState(this);
  }  
  
  /** Get the default highlight color */

  public Color getSelectColor() {
    return selectColor;
  }
  
  /** Return the title for the panel : this is currently a place holder for a future implementation */

  public String getTitle() {
  	return "";
  }

  /** Return the help text that is to b e displayed */

  public String getUserHelp() {
    return "";
  }

  /** Add a bean to the panel and connect it to the model access; overlays are placed at the back */

  public void initialiseBean(int localId,BeanInterface bean) {
    bean.setModelAccess(modt);
    // In AWT, index 0 is painted on top, so each new ordinary bean goes in front of earlier ones.
    // Overlays are appended (-1) so they sit behind every ordinary bean.
    if (!(bean instanceof OverlayInterface)) add((java.awt.Component)bean,0);
    else add((java.awt.Component)bean,-1);
    bean.setLocalId(localId);
  	((java.awt.Component)bean).addMouseListener(this);
  	// Containers are validated so that their own children are laid out once they are added.
  	if(bean instanceof java.awt.Container)((java.awt.Container)bean).validate();
  }

  /** Do any initialisation process required for beans on the model object list */
  
  public void initialiseBeanObjects()
  {
    // Walking from the last element to the first while inserting at index 0 leaves the container
    // order equal to the list order, with element 0 topmost. Overlays only receive their panel in
    // this pass.
    for (int i=ifobjects.size()-1;i>=0;i--)
    {
    	if (((BeanInterface)ifobjects.elementAt(i)) instanceof OverlayInterface)((OverlayInterface)ifobjects.elementAt(i)).setDrawingPanel(this);
    	else initialiseBean(i,(BeanInterface)ifobjects.elementAt(i));
    }
    // Overlays are added in a second pass, after every ordinary bean, so they always land at the
    // back.
    for (int i=ifobjects.size()-1;i>=0;i--)
    {
    	if (((BeanInterface)ifobjects.elementAt(i)) instanceof OverlayInterface)initialiseBean(i,(BeanInterface)ifobjects.elementAt(i));
    }

  }
  
  /** Remove the objects cache if present */

  public void invalidate() {
  	// Dropping the buffer makes the next paint create one at the current size.
  	super.invalidate();
  	offscreen = null;
  }

  /** Return information related to clearing the message list when the model is re-started */

  public boolean isClearMessages() {
  	return clearMessages;
  }
  
  /** Determine if messages can be added to the message list */

  public boolean isEditMessages() {
  	return editMessages;
  }

  /** Determine if messages should be printed to the desktop pr page printer */

  public boolean isPrintMessages() {
  	return printMessages;
  }

  /** Editing of panel size is allowed as standard */

  public boolean isResizable() {
  	return true;
  }
  
  /** Determine if messages should be saved to a report file document */

  public boolean isSaveMessages() {
  	return saveMessages;
  }
  
  /** Return true if the model has been loaded correctly and is ready to run */

  public boolean modelLoaded() {
	  return modt.isLoaded();
  }

  public void mouseClicked(MouseEvent e) {
  }

  /** Implement required operation when pointer enters the area of the drawing panel */

  public void mouseEntered(MouseEvent e)
  {
    java.awt.Component c = (java.awt.Component) e.getSource();
    // The listener is registered on beans, so the source is always a component. The panel itself
    // is excluded, and only beans that supply help text change the status.
    if (c!=this && c instanceof HelpBeanInterface)showHelp(((HelpBeanInterface)c).getUserHelp()); // Show the help text for this object
  }

  /** Implement required operation when the pointer leaves a component */

  public void mouseExited(MouseEvent e)
  {
    clearHelp();
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

 /**
   * Paint the panel through an off-screen buffer
   */

  public void paint(Graphics g) {

    // The buffer is created lazily and reused until invalidate or setBounds drops it.
    if(offscreen== null){
      try{
        offscreen= createImage(getSize().width,getSize().height);
      }
      catch(Exception e){
        // If the image cannot be created, a collection is requested and this pass paints directly
        // without a buffer. The next paint retries, because the buffer is still null.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.paint(g);
        return;
      }
  
    }


    Graphics og = offscreen.getGraphics();

    // A reused buffer still holds the previous frame, so it is cleared to the background first.
    og.setColor(getBackground()); // Set background color and clear off screen buffer
    og.fillRect(0,0,getSize().width,getSize().height);

    // The children are painted into the buffer, not onto the screen.
    super.paint(og);
    if(offscreen!=null)
    {
        // Only the panel's own area is copied to the screen.
        g.setClip(0,0,getSize().width,getSize().height);
        g.drawImage(offscreen,0,0,null);
        og.dispose();
    }
  }

  /** Read in the attributes for this object */

  public void readExternal(ObjectInput stream) throws IOException,ClassNotFoundException {

    versionNumber = stream.readFloat();

    // The read order must mirror writeExternal exactly. The five slots are read and discarded so
    // the later fields line up.
    for (int i=0;i<5;i++) stream.readObject(); // Panel no longer needs to read in individual items

    // The writer always stores -1 for both ids, and both setters do nothing in this class.
    setLocalId(stream.readInt());
    setGlobalId(stream.readInt());

    setBackground((Color)stream.readObject());
    setSelectColor((Color)stream.readObject());
    setSaveMessages(stream.readBoolean());
    setClearMessages(stream.readBoolean());
    setPrintMessages(stream.readBoolean());
    setEditMessages(stream.readBoolean());
    setMessagePrintTitle((String)stream.readObject());
  }


  public void removeObject(java.awt.Component deleteObj) {
    repaint();
  }

  /** Assign some user defined annotation to be associataed with the object */

  public void setAnnotation(Object obj) {
  	this.annotation = obj;
  }
  
  /**
   * Stores the new size for getPreferredSize and discards the buffer, because its dimensions no
   * longer match.
   */
  public void setBounds(int x,int y,int w,int h) {
    width = w;
    height = h;
    offscreen = null;
    super.setBounds(x,y,w,h);
  }

  /** Default information related to clearing the message list when the model is restarted */

  public void setClearMessages(boolean b) {
  	clearMessages = b;
  }

  public void setDocumentName(String dname) {
  
  }
  
  /** Set the text to be displayed when the drawing panel is in edit mode */

  public void setEditHelp(String help) {
  }
  
  /** Default setting for editing messages going to the report panel */

  public void setEditMessages(boolean b) {
  	editMessages = b;
  }

  public void setEndUser(boolean b) {
  }
  
  /** If present, a global id based on the sequence of objects in the saved model is set when the object is loaded */
  
  public void setGlobalId(int id) {
  }
  
  /** Display the specified help text through the parent container */

  public void setHelpText(String str)
  {
  	showHelp(str);
  }

  /** If present, an index associated with the object in the model is set when the object is loaded */

  public void setLocalId(int id) {
  }
  
  /** Set the message title to be used when the model is running : this is controlled in the control panel */

  public void setMessagePrintTitle(String s) {
  	messagePrintTitle = s;
  }
  
  /** Set up the model access properties for this object which have been assigned when the model was loaded */

  public void setModelAccess(ModelAccessInterface ma) {
    // The argument must be a ModelAccess or this cast fails. From here on, addBean appends to the
    // vector the access object returns.
    modt = (ModelAccess) ma;
    modt.setDrawingPanel(this);
    ifobjects = modt.getObjectVector();
  }
  
  /** Default setting for printing messages to a printer as they are added to the report panel */  

  public void setPrintMessages(boolean b) {
  	printMessages = b;
  }

  public void setResizable(boolean b) {
  }
  
  /** PARAMETER: Default setting for saving messages to a report document as they are displayed in the report panel */
  
  public void setSaveMessages(boolean b) {
  	saveMessages = b;
  }

  /** Restore the state of the panel from a stored state */ 

  public void setSaveState(PanelSaveState s) {
  	if (s!=null)
  	{
	    setLocalId(s.getLocalId());
	    setGlobalId(s.getGlobalId());
	    setBackground(s.getBackground());
	    setSelectColor(s.getSelectColor());
	    setSaveMessages(s.isSaveMessages());
	    setClearMessages(s.isClearMessages());
	    setPrintMessages(s.isPrintMessages());
	    setEditMessages(s.isEditMessages());
	    setMessagePrintTitle(s.getMessagePrintTitle());
  	}
  }

  public void setSelectColor(Color x) {
    selectColor = x;
    // Repaints only at design time, where the highlight colour is previewed.
    if (Beans.isDesignTime())repaint();
  }

  public void setSize(int width,int height) {
    super.setSize(width,height);

  }
  
  public void setTitle(String title) {

  }
  
  /** Set the text to be displayed when the drawing panel is in user mode */

  public void setUserHelp(String help) {
  }
  
  public void showError(String errorstr) {
    System.out.println(errorstr);
  }
  
  public void showHelp(String str)
  {
    ((ShowHelp)parent).showHelp(str);
  }

  /**
   * Skips the default clear in update, because paint fills the whole buffer anyway. Clearing the
   * screen first would only cause flicker.
   */
  public void update(Graphics g)
  {
    paint(g);
  }
  
  /** Write out the attributes for this object */

  public final void writeExternal(ObjectOutput stream) throws IOException {

    // The version is always written as 1.0f, whatever versionNumber holds, followed by five null
    // placeholder slots and -1 for both ids.
    stream.writeFloat(1.0f);

    for (int i=0;i<5;i++) stream.writeObject(null); // Panel no longer needs to write out individual items

    stream.writeInt(-1);
    stream.writeInt(-1);

    stream.writeObject(getBackground());
    stream.writeObject(selectColor);

    stream.writeBoolean(saveMessages);
    stream.writeBoolean(clearMessages);
    stream.writeBoolean(printMessages);
    stream.writeBoolean(editMessages);
    stream.writeObject(messagePrintTitle);
  }

}
