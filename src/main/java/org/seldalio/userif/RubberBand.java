package org.seldalio.userif;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.Beans;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The only state this class persists is its bounds. A public no-argument constructor, here the
 * implicit one, is needed for Externalizable to rebuild it.
 */
public class RubberBand extends Container 
		implements Externalizable {

	public static final long serialVersionUID = 6912354950985488917L;

	/**
	 * Paint the Bean outline for editing. 
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (Beans.isDesignTime()) {
			g.setColor(getForeground());
			// Width and height minus one keep the right and bottom edges of the outline inside the
			// component.
			g.drawRect(0,0, getSize().width - 1, getSize().height - 1);
		}
	}
	
	/**
	 * Read the externalized version of the object. 
	 */
	public void readExternal(ObjectInput input) 
				throws IOException, ClassNotFoundException {
		// Must read exactly what writeExternal writes, one Rectangle. Extra fields need matching
		// reads and writes in the same order.
		setBounds((Rectangle) input.readObject());
	}
	
	/**
	 * Write the external version of the object.
	 */
	public void writeExternal(ObjectOutput output)
				throws IOException {
		output.writeObject(getBounds());
	}		
}
