package org.seldalio.userif;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import org.seldalio.beans.support.BeanInterface;

/**
 * Interface implemented by widgets which will support editing.
 */
public interface EditClient {
	/**
	 * Add a component to the page at the given index.
	 */
	public Component add(Component component, int index);
	
	/**
	 * Add a bean to the list of beans in the model.
	 */
	public void addBean(BeanInterface bean);
	
	/**
	 * Clear the current help text.
	 */
	public void clearHelp();
	
	/**
	 * Get an array of the components present on the panel. 
	 */
	public Component[] getComponents();
	
	/**
	 * Get the object which is currently being edited.
	 */
	public Component getCurrentObject();
	
	/**
	 * Get the UID of the page. 
	 */
	public int getLocalId();
	
	/**
	 * Get the size of the panel.
	 */
	public Dimension getSize();
	
	/** 
	 * Initialise the objects on the panel. 
	 */
	public void initialiseBeanObjects();
	
	/**
	 * Return true if the panel has been edited.
	 */
	public boolean isWasEdited();
	
	/**
	 * Remove the component from the panel. 
	 */
	public void remove(Component component);
	
	/** 
	 * Force the object to refresh its screen display. 
	 */
	public void repaint();
	
	/**
	 * Set the cursor to use.
	 */
	public void setCursor(Cursor cursor);
	
	/**
	 * Set the object to be notified when mouse clicks occur on the edit client.
	 */
	public void setEditHelper(EditHelperInterface editHelper);
	
	/**
	 * Set the was edited flag. 
	 */
	public void setWasEdited(boolean value);

	/**
	 * Show the string supplied as help to the user. 
	 */
	public void showHelp(String help);
}
