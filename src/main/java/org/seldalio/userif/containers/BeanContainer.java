package org.seldalio.userif.containers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;

import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.support.BeanPropertyHelper;
import org.seldalio.beans.support.BeanReadHelper;
import org.seldalio.beans.support.BeanWriteHelper;
import org.seldalio.beans.support.JSExternalizableBean;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.beans.support.ShowError;
import org.seldalio.system.ErrorHandler;
import org.seldalio.trigger.Triggerable;

/**
 * A container class which can be used to develop other compound JavaBeans. 
 */
public class BeanContainer extends Panel 
			implements BeanInterface, ShowError, JSExternalizableBean {
	
	/**
	 * A null layout lets each child keep the absolute bounds it was given instead of being placed
	 * by a layout manager.
	 */
	public BeanContainer() {
		setLayout(null);
	}
	
	
//	 ---------------------------------------------------------------------------------------------
//		Instance members.
	
	static final long serialVersionUID = 7272470562938607825L;

	protected int localId = -1;
	protected int globalId = -1;
	
	/**
	 * ModelAccess. A reference to the model access object. A bean uses this to access model 
	 * interface properties. 
	 */
	protected ModelAccessInterface ma = null;
	
	/**
	 * FmpSaveNames. A list of the properties of the contained objects that are saved. This list
	 * contains a list of the properties of the objects that are not the standard set which are saved
	 * since they are not JavaBean properties. 
	 */
	protected String[] fmpSaveNames = null;
	
	/**
	 * Temporary storage for model property objects. 
	 */
	protected BeanPropertyHelper[] savedModelProperties = null;
	
	/**
	 * TriggerSaveNames. A list of the properties of the contained objects that are saved. This list
	 * contains a list of the properties of the objects that are not the standard set which are saved
	 * since they are not JavaBean properties. 
	 */
	protected String[] triggerSaveNames = null;
	
	/**
	 * Temporary storage for trigger property objects. 
	 */
	protected BeanPropertyHelper[] savedTriggerConditions = null;
	
	/**
	 * NormalSaveNames. A list of the properties of the contained objects that are saved. This list
	 * contains a list of the properties of the objects that are not the standard set which are saved
	 * since they are not JavaBean properties. 
	 */
	protected String normalSaveNames[] = null;
	
	/**
	 * Version. The version number of this object. This is initially set to one, but should be set to
	 * some higher value, if the object is developed to save other non-standard parameters. An empty 
	 * constructor for this version should be provided to initialise new parameters. 
	 */
	protected int version = 1;
	
	
//	 ---------------------------------------------------------------------------------------------
	
	/**
	 * Add a mouse listener to all the components associated with the container. An attempt is made
	 * to clear the listener first.
	 * 
	 * @param m	The mouse listener to add.
	 */
	public void addMouseListener(MouseListener m) {
		// Removing first means a child that already has this listener ends up with one
		// registration, not two. Only children present now are covered; children added later do
		// not get the listener.
		super.addMouseListener(m);
		
		// Iterate through the groups components.
		Component[] components = getComponents();
		Component c;
		for (int i = 0; i < components.length; i++) {
			// Remove the listener (if it exists)
			c = components[i];
			c.removeMouseListener(m);
			
			// Now add the listener
			c.addMouseListener(m);
		}
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Add a mouse motion listener to all the components associated with the container. An attempt 
	 * is made to clear the listener first.
	 * 
	 * @param m	The mouse motion listener to add.
	 */
	public void addMouseMotionListener(MouseMotionListener m) {
		// Same remove-then-add rule as addMouseListener, so repeated calls do not stack duplicate
		// motion listeners on the children.
		super.addMouseMotionListener(m);
		
		// Iterate through the groups components.
		Component[] components = getComponents();
		Component c;
		for (int i = 0; i < components.length; i++) {
			// Remove the listener (if it exists)
			c = components[i];
			c.removeMouseMotionListener(m);
			
			// Now add the listener
			c.addMouseMotionListener(m);
		}
	}


	// ---------------------------------------------------------------------------------------------

	/**
	 * Finalize any beans in the container. 
	 */
	public void finalizeSeldalio() {
		// Iterate through the groups components.
		Component[] components = getComponents();
		// Only direct children that implement BeanInterface are told. The children stay in the
		// container afterwards.
		for (int i = 0; i < components.length; i++) {
			// If the member is a BeanInterface object then allow it to do any last minute tidying
			// up operations.
			if (components[i] instanceof BeanInterface) {
				((BeanInterface) components[i]).finalizeSeldalio();
			}
		}
	}


	// ---------------------------------------------------------------------------------------------

	public Object[] getCustomData() {
		// This class does not have any custom data members.
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Return the help for the class.
	 */
	public String getEditHelp() {
		// setEditHelp ignores its value, so this is always null here.
		return null;
	}
	
	/**
	 *    Get a list of the model properties required by this object. These properties may also need
	 * to be saved when flattening the model to disk.
	 */
	public String[] getFmpSaveNames() {
		// Null by default. A subclass that sets it turns on the capture of model properties in
		// setModelAccess.
		return fmpSaveNames;
	}
	

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Get the unique global ID assigned to this object. 
	 */
	public int getGlobalId() {
		return globalId;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Get the unique ID for this object. The group container does not need to do anything when this
	 * value is assigned. This item is just used to save/restore the value.
	 */
	public int getLocalId() {
		return localId;
	}


	// ---------------------------------------------------------------------------------------------

	/**
	 *    Get a reference to the object resposible for handling all interface to the model. This is 
	 * required by all subclasses which need to perform operations which effect the model.
	 * 
	 * @return	A reference to the object resposible for handling all interface to the model.
	 */
	public ModelAccessInterface getModelAccess() {
		return ma;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 *    Get a list of any non-standard JavaBean properties which are saved.
	 * 
	 * @return	A reference to an array of names of the readable/writable properties which this
	 * 			object writes. Return a null if no properties need saving.
	 */
	public String[] getNormalSaveNames() {
		return normalSaveNames;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Get an array of the model property objects saved during a model save operation. 
	 */
	public BeanPropertyHelper[] getSavedModelProperties() {
		return savedModelProperties;
	}
	
	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Get the title associated with this object. 
	 */
	public String getTitle() {
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 *    Get a list of the trigger properties required by this object. These properties may also 
	 * need to be saved when flattening the model to disk.
	 */
	public String[] getTriggerSaveNames() {
		return triggerSaveNames;
	}
	

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Return the user help for the class.
	 */
	public String getUserHelp() {
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Return the version of the object. This should have a default value of 1 when initially created.
	 * If the object is upgraded, then the version number needs to get bumped, and the 
	 * setVersion() method needs to do something sensible if it reveives a version less than
	 * the one it is running on. It must know how to convert a simpler version to its current 
	 * internal state. 
	 */
	public int getVersion() {
		return version;
	}
	
	
	// ---------------------------------------------------------------------------------------------

	/**
	 *    True if the object can be resized. By default objects cannot be resized. If the subclass
	 * can be resized it should override this method.
	 */
	public boolean isResizable() {
		// setResizable ignores its value, so this class always reports itself as not resizable.
		return false;
	}
	
	// ---------------------------------------------------------------------------------------------

	public void paint(Graphics g) {
		// The outline is drawn before the children paint, so children overlapping the edge cover
		// it. It is drawn only at design time.
		if (Beans.isDesignTime()) {
			g.setColor(Color.black);
			g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		}
		super.paint(g);
	}


	// ---------------------------------------------------------------------------------------------

	/**
	 * Remove the mouse listener from all the components associated with the container.
	 * 
	 * @param m	The mouse listener to remove.
	 */
	public void removeMouseListener(MouseListener m) {
		// Reaches direct children only, matching what the add methods registered.
		super.removeMouseListener(m);
		
		// Iterate through the groups components.
		Component[] components = getComponents();
		Component c;
		for (int i = 0; i < components.length; i++) {
			// Remove the listener (if it exists)
			c = components[i];
			c.removeMouseListener(m);
		}
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Remove the mouse motion listener from all the components associated with the container.
	 * 
	 * @param m	The mouse motion listener to remove.
	 */
	public void removeMouseMotionListener(MouseMotionListener m) {
		super.removeMouseMotionListener(m);
		
		// Iterate through the groups components.
		Component[] components = getComponents();
		Component c;
		for (int i = 0; i < components.length; i++) {
			// Remove the listener (if it exists)
			c = components[i];
			c.removeMouseMotionListener(m);
		}
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the custom data for the object. This member is not implemented in this class. 
	 */
	public void setCustomData(Object[] customData) {
	}	
	

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Set the displayed editing help.
	 */
	public void setEditHelp(String editHelp) {
	}	
	

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Set the unique global ID assigned to the object. 
	 * 
	 * @param globalId The global ID assigned to this object. 
	 */
	public void setGlobalId(int globalId) {
		this.globalId = globalId;
	}	


	// ---------------------------------------------------------------------------------------------
	
	public void setLocalId(int aLocalId) {
		localId = aLocalId;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 *    Sets the reference to the object resposible for handling all interface to the model. This 
	 * is required by all subclasses
	 * 
	 * @param theMa	A reference to the object resposible for handling all interface to the model.
	 */
	public void setModelAccess(ModelAccessInterface theMa) {
		// The same access passed again returns at once, so repeated calls do not save and restore
		// the properties a second time.
		if (ma == theMa) {
			return;
		}
		
		// A previous model access exists, so save its properties first.
		if (ma != null) {
			// Get the save properties.
			BeanWriteHelper bh = BeanWriteHelper.getWriteHelper();			
			
			// Model properties are captured from the outgoing access only when fmpSaveNames is
			// set. Trigger conditions are captured for any Triggerable, whatever the name lists
			// hold.
			if (fmpSaveNames != null) {
				// This capture has to happen before ma is replaced, because the write helper reads
				// the values through the old access.
				savedModelProperties = bh.getModelProperties(this, ma);
			}
			
			// If a trigger then perform a similar operation.
			if (this instanceof Triggerable) {
				savedTriggerConditions = bh.getTriggerProperties(this, ma);
			}
		}
		
		// Set the model access.
		ma = theMa;
		
		// Get an instance of the read helper class.
		BeanReadHelper rh = BeanReadHelper.getReadHelper();
		
		// Restore the saved model properties.
		if (savedModelProperties != null) {
			// The list restored here is either the one captured just above or one handed in
			// earlier through setSavedModelProperties, when run-time code ran before any access
			// was set.
			rh.restoreModelProperties(this, savedModelProperties, ma);
			// Cleared after use so that a later change of access does not apply the same values
			// again.
			savedModelProperties = null;
		}			
		
		// If a trigger then perform the same operations.
		if (this instanceof Triggerable) {
			// Set the trigger saved trigger conditions.
			if (savedTriggerConditions != null) {
				// Trigger conditions are applied only when this object is Triggerable. A list
				// given to setSavedTriggers on any other subclass is held but never restored.
				rh.restoreTriggerConditions(this, savedTriggerConditions, ma);
				// De-reference the temporary trigger save list.
				savedTriggerConditions = null;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the resizable flag. The object cannot be resized in this implementation of the object. 
	 * It is up to subclasses to override this method.
	 * 
	 * @param value	The new value of the resizable flag.
	 */
	public void setResizable(boolean value) {
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the model saved properties. For some reason the run time code has been invoked first and
	 * so we need to hold onto these properties. 
	 * 
	 * @param properties	The list of model properties to hold.
	 */
	public void setSavedModelProperties(BeanPropertyHelper[] properties) {
		// The list is held until the next call to setModelAccess with a different access, which
		// restores it and then clears it.
		savedModelProperties = properties;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the model trigger properties. For some reason the run time code has been invoked first and
	 * so we need to hold onto these properties. 
	 * 
	 * @param savedTriggers	The list of model trigger properties to use.
	 */
	public void setSavedTriggers(BeanPropertyHelper[] savedTriggers) {
		// Same lifetime as the saved model properties: it is applied and cleared on the next
		// change of access, and only for a Triggerable.
		savedTriggerConditions = savedTriggers;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the title for the object. This method is not implemented for this class. 
	 */
	public void setTitle(String title) {
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Set the user help.
	 */
	public void setUserHelp(String userHelp) {
	}	
	

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Set the version number for this group container. 
	 */
	public void setVersion(int ver) {
		// Only stores the number. Nothing here converts older state, so a subclass that raises its
		// version must do that conversion itself.
		version = ver;
	}
	
	// ---------------------------------------------------------------------------------------------

	public void showError(String error) {
		Component c = getParent();
		
		// Errors go to the parent when it can show them. With no parent, or a parent that cannot,
		// they go to the global error handler.
		if (c != null && c instanceof ShowError) {
			((ShowError) c).showError(error);
		}
		else {
			ErrorHandler.reportMessage(error);
		}
	}
	

}
