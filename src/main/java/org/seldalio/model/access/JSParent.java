/*
 * Callbacks for a host that toggles editing, takes vectors of file specials, custom objects and
 * action methods, and holds help text and a document name.
 */
package org.seldalio.model.access;

import java.util.Vector;

public interface JSParent
{

  public void toggleEdit(boolean newval);

  public void addFileSpecials(Vector specials);

  public void addCustomObjects(Vector customList);

  public void addActionMethods(Vector actions);

  public void setHelpText(String info);
  
  public void clearHelpText( );
  
  public String getHelpText( );
  
  public String getDocumentName( );
  
  public void setDocumentName(String newval);

}
