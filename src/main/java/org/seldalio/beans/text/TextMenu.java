/*
 * Shows a popup list of choices when the component is clicked at run time and reports the chosen
 * position back as an interface update event. The choices and the current selection come from two
 * companion properties, found by adding "Menu" and "Selected" to the bound property's name. Model
 * updates on either companion refresh the cached labels or the selected index, and any other
 * update goes to the superclass.
 */
package org.seldalio.beans.text;

import java.awt.Component;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import org.seldalio.beans.support.BeanSupport;
import org.seldalio.model.event.InterfaceUpdateEvent;
import org.seldalio.model.event.ModelUpdateEvent;
import org.seldalio.model.event.ModelUpdateListener;
import org.seldalio.model.map.MapStore;
import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.system.ErrorHandler;

public class TextMenu extends TextString implements ModelUpdateListener, ActionListener
{
  static final long serialVersionUID = -3388843038008246162L;
  protected int selectedId = 0;
  protected String[] menuStrings = null;
  protected String[] displayStrings = null;
  protected ModelPropertyInterface selectedProperty = null;
  protected ModelPropertyInterface menuProperty = null;
  protected PopupMenu popup = null;
	
  public TextMenu()
  {
  }

  /**
   * An AWT menu item's action command defaults to its label, so matching it against menuStrings
   * gives the position of the chosen item. A command that matches no label fires nothing. Either
   * way the popup is detached and dropped afterwards.
   */
  public void actionPerformed(ActionEvent e)
  {
    int index;
    MapStore ms;
    String ac = e.getActionCommand();

    index = 0;
    while (((index < menuStrings.length) && (!ac.equals(menuStrings[index])))) {
      index++;
    };
    if(index < menuStrings.length) {
      // The event carries the index, not the label, in a store typed like the selected property.
      ms = new MapStore(selectedProperty.getType());
      ms.setValue(index);
      InterfaceUpdateEvent iue = new InterfaceUpdateEvent(selectedProperty, ms);
      fireInterfaceUpdateEvent(iue);
    }
    popup.removeActionListener(this);
    this.remove(popup);
    popup = null;
  }

  public void finalizeSeldalio()
  {
    super.finalizeSeldalio();
  }

  public ModelPropertyInterface getModelProperty()
  {
    return super.getModelProperty();
  }

  public void handleModelUpdate(ModelUpdateEvent e)
  {
    // OK reset
    ModelPropertyInterface source = (ModelPropertyInterface) e.getSource();
    if(source.sameMapStore(selectedProperty)) {
      setSelected();
    } else if(source.sameMapStore(menuProperty)) {
      setMenu();
    } else {
      super.handleModelUpdate(e);
    }
  }

  /**
   * A fresh popup is built from the current labels on every click and shown at the component's
   * top-left corner; with no menu loaded, nothing is shown.
   */
  private void popup(MouseEvent e)
  {
    // A popup dismissed without a choice is still attached, so it is removed first.
    if(popup != null) {
      this.remove(popup);
    }
    if(menuStrings != null) {
      popup = new PopupMenu("Text Menu");
      for(int i=0; i<menuStrings.length; i++) {
	popup.add(menuStrings[i]);
      }
      this.add(popup);
      popup.addActionListener(this);
      popup.show(this, 0, 0);
    }
  }
	
  public void processMouseEvent(MouseEvent e)
  {
    //Remove for design time
    if (!Beans.isDesignTime() && (e.getID() == MouseEvent.MOUSE_CLICKED)) {
      popup(e);
    }
    super.processMouseEvent(e);
  }

  private void reportError(String s)
  {
    ErrorHandler.reportMessage(s);
  }

  /**
   * Rebuilds the labels from the String array held by the menu property, so for example
   * "H<sub>2</sub>O" becomes "H_2_O" and "m<sup>2</sup>" becomes "m^2^".
   */
  private void setMenu()
  {
    if(menuProperty != null) {
      displayStrings = (String[]) menuProperty.getValue();
      menuStrings = new String[displayStrings.length];
      ScriptString sstr = new ScriptString();
      for(int i=0; i<menuStrings.length; i++) {
	sstr.setString(displayStrings[i]);
	menuStrings[i] = sstr.getMenuString();
      }
    }
  }

  /**
   * Listeners on the previous companion properties are removed before new ones are added, so a
   * rebound object is not notified about its old property. For a property named speed, the
   * companions are speedSelected and speedMenu with the same gid, and either one that is missing
   * is reported and left unbound.
   */
  public void setModelProperty(ModelPropertyInterface m)
  {
    super.setModelProperty(m);
    if(ma != null) {
      // remove old listeners
      if(selectedProperty != null) {
	ma.removeModelUpdateListener(selectedProperty, this);
      }
      if(menuProperty != null) {
	ma.removeModelUpdateListener(menuProperty, this);
      }
      if(m != null) {
	// add new listeners
	selectedProperty = ma.getProperty(m.getName()+"Selected", m.getGid());
	if(selectedProperty != null) {
	  ma.addModelUpdateListener(selectedProperty, this);
	  setSelected();
	} else {
	  reportError(m.getName() + ":" + m.getGid() + 
		      " Select property missing in " + getClass().getName());
	}
	menuProperty = ma.getProperty(m.getName()+"Menu", m.getGid());
	if(menuProperty != null) {
	  ma.addModelUpdateListener(menuProperty, this);
	  setMenu();
	} else {
	  reportError(m.getName() + ":" + m.getGid() + 
		      "Menu property missing in " + getClass().getName());
	}
      }
    }
  }

  private void setSelected()
  {
    if(selectedProperty != null) {
      // The selected property must hold an Integer; any other value type fails the cast.
      selectedId = ((Integer)selectedProperty.getValue()).intValue();
    }
  }
}
