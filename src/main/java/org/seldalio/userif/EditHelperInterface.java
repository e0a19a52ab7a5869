package org.seldalio.userif;

import java.awt.Component;
import java.awt.Graphics;

import org.seldalio.beans.support.BeanInterface;
import org.seldalio.model.map.FixedMapProperty;

/**
 * The edit helper's are informed of events occurring during the editing of the model. 
 */
public interface EditHelperInterface {
	/**
	 * Add a bean object to the model. 
	 */
	public void addBean(BeanInterface theBean);
	
	/**
	 * Add a bean object to the model if it has not already been assigned a name. This method will generate unique
	 * names internally. 
	 */
	public BeanInterface addIfObject(String interfaceType, FixedMapProperty template);
	
	/**
	 * Add a bean object to the model if it has not already been assigned a name. This method will use the string
	 * specified in the name parameter to name the object. 
	 */
	public BeanInterface addNamedIfObject(String name, FixedMapProperty template);
	
	/**
	 * Check the visibility of the popup menu. 
	 */
	public void checkPopupMenuVisibility();
	
	/**
	 * Clear the currently selected component.
	 */
	public void clearEditComponent();
	
	/**
	 * The model has now been loaded completely. Perform any post processing required. 
	 */
	public void completeModelLoad();
	
	/**
	 * Deregister the supplied object from the list of current edit clients. 
	 */
	public void deregisterEditClient(EditClient client);
	
	/**
	 * Draw the grid using the graphics object supplied.
	 */
	public void drawGrid(Graphics graphics);
	
	/** 
	 * Get the object currently being edited by the user.
	 */
	public Component getCurrentObject();
	
	/**
	 * Initialise the bean supplied to execute in the context of the current frame.
	 */
	public void initialiseBean(BeanInterface bean);
	
	/**
	 * Initialise the edit box for editing. This method is required to initialise the box in such a way that 
	 * standard components can be added to it.
	 */
	public void initialiseBeanEditor(Object bean);
	
	/** 
	 * Initialise any beans on the objects currently being edited. 
	 */
	public void initialiseBeanObjects();
	
	/**
	 * Paint the widget onto the graphics object supplied.
	 */
	public void paint(Graphics graphics);
	
	/**
	 * Set the object which notifies helpers of actions. 
	 */
	public void setEditClient(EditClient client);
}
