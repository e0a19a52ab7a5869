package org.seldalio.userif.containers.compound;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.Vector;

import org.seldalio.beans.support.BeanInterface;
import org.seldalio.beans.support.BeanPropertyHelper;
import org.seldalio.beans.support.ComponentContainer;
import org.seldalio.beans.support.JSExternalizableBean;
import org.seldalio.beans.support.ModelAccessInterface;
import org.seldalio.beans.support.ShowError;
import org.seldalio.system.ErrorHandler;
import org.seldalio.userif.RubberBand;

/**
 * Class to encapsulate a number of JavaObject objects on the form design panel.
 */
public class CompoundObject extends RubberBand
				implements ShowError, JSExternalizableBean, ComponentContainer {				
	/**
	 * The externalized form comes from RubberBand and holds only the bounds; the members are not
	 * written by it. The public no-argument constructor is what externalization uses to recreate
	 * the object.
	 */
	public CompoundObject() {
		setLayout(null);
	}
	
	
	/**
	 * Each member is moved into this object and its bounds are changed from parent coordinates to
	 * coordinates relative to the band. For example, a band at (100, 50) and a member at (130, 70)
	 * give the member the new position (30, 20). Every element of members must be a Component.
	 */
	public CompoundObject(RubberBand b, Vector members) {
		setLayout(null);
		setBounds(b.getBounds());
		Component c;
		Rectangle cBounds;
		int ox = b.getBounds().x;
		int oy = b.getBounds().y;
		for (int i = 0; i < members.size(); i++) {
			c = (Component) members.elementAt(i);
			// Adding a component that already has a parent takes it out of that parent first, so
			// afterwards the members belong only to this object.
			add(c);
			cBounds = c.getBounds();
			c.setBounds(cBounds.x - ox, cBounds.y - oy, 
						cBounds.width, cBounds.height);
		}
	}

//	 ---------------------------------------------------------------------------------------------
//		Instance members.

	public static final long serialVersionUID = -2055946307471886309L;
	protected int localId = -1;
	protected int globalId = -1;
	
	/**
	 * ModelAccess. A reference to the model access object. A bean uses this to access model 
	 * interface properties. 
	 */
	protected ModelAccessInterface ma = null;
	
	private int version = 1;
	
	
//	 ---------------------------------------------------------------------------------------------
	
	/**
	 * Add a mouse listener to all the components associated with the container. An attempt is made
	 * to clear the listener first.
	 * 
	 * @param m	The mouse listener to add.
	 */
	public void addMouseListener(MouseListener m) {
		// Same remove-then-add rule as BeanContainer: at most one registration on each child
		// present now, and none on children added later.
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

	public void finalizeSeldalio() {
		// Hiding first also hides every child through the setVisible override, before any of them
		// is finalized.
		setVisible(false);
		
		// Iterate through the groups components.
		Component[] components = getComponents();
		// The array is taken before the loop, so removing children during it does not skip any
		// entries.
		for (int i = 0; i < components.length; i++) {
			// If the member is a BeanInterface object then allow it to do any last minute tidying
			// up operations.
			if (components[i] instanceof BeanInterface) {
				((BeanInterface) components[i]).finalizeSeldalio();
			}
			// Each child is removed after it is finalized, leaving this object empty and hidden.
			remove(components[i]);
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
		return null;
	}
	
	// ---------------------------------------------------------------------------------------------
	
	/**
	 *    Get a list of the model properties required by this object. These properties may also need
	 * to be saved when flattening the model to disk.
	 */
	public String[] getFmpSaveNames() {
		// Always null. The compound saves no model, trigger or normal properties of its own; its
		// members hold their own.
		return null;
	}
	

	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Get the unique global ID assigned to this object. 
	 */
	public int getGlobalId() {
		return globalId;
	}

	// ---------------------------------------------------------------------------------------------
	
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
		return null;
	}

	// ---------------------------------------------------------------------------------------------
	
	/**
	 *    Get an arry of object properties that software can use to query the object and restore it 
	 * when the model in memory is being re-read from file.
	 */
	public BeanPropertyHelper[] getSavedModelProperties() {
		// Always null, and setSavedModelProperties ignores its argument, so this object never
		// holds saved properties.
		return null;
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
		return null;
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
		return false;
	}
	
	// ---------------------------------------------------------------------------------------------

	/**
	 * Remove the mouse listener from all the components associated with the container.
	 * 
	 * @param m	The mouse listener to remove.
	 */
	public void removeMouseListener(MouseListener m) {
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
	
	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		
		// The cursor is pushed to the children only at design time. At run time each child keeps
		// its own cursor.
		if (Beans.isDesignTime()) {
			Component c;
		
			// Iterate through any contained objects.
			Component[] components = getComponents();
			for (int i = 0; i < components.length; i++) {
				// Cache the current component.
				c = components[i];
				
				// Give the contained component the same cursor.
				c.setCursor(cursor);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the custom data for the object. This method does nothing. The other components hold
	 * their own data.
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
		// Unlike BeanContainer, no properties are saved or restored here, and passing the same
		// access again still reaches the children. Only direct children that implement
		// BeanInterface get the new access.
		ma = theMa;
		
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof BeanInterface) {
				((BeanInterface) components[i]).setModelAccess(ma);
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
	 * Set the model property saved properties. This method does nothing for this object.
	 */
	public void setSavedModelProperties(BeanPropertyHelper[] savedModelProperties) {
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Set the model trigger properties. This method does nothing for this object. 
	 */
	public void setSavedTriggers(BeanPropertyHelper[] savedTriggers) {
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
	 * Set the version number of the object.
	 * 
	 * @param version The version number of the object.
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	
	// ---------------------------------------------------------------------------------------------

	public void setVisible(boolean value) {
		// Every direct child follows this object's visibility. finalizeSeldalio relies on this to
		// hide the members.
		super.setVisible(value);
		Component c;
		Component[] cs = getComponents();
		
		// Iterate through the components.
		for (int i = 0; i < cs.length; i++) {
			// Cache the current component.
			c = cs[i];
			c.setVisible(value);
		}
	}

	public void showError(String error) {
		Component c = getParent();
		
		// Errors go to a parent that can show them, otherwise to the global error handler.
		if (c != null && c instanceof ShowError) {
			((ShowError) c).showError(error);
		}
		else {
			ErrorHandler.reportMessage(error);
		}
	}
}
