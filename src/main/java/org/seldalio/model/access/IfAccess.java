/*
 * Describes an interface panel that the model side can query and set up. It covers colours,
 * preferred size, annotation, report list and period, a global and a local integer id, four
 * message flags (clear, print, edit, save) with a print title, and a PanelSaveState. addIfObject
 * builds a component for a named FixedMapProperty, and getComponents returns the panel's
 * components.
 */
package org.seldalio.model.access;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import org.seldalio.model.map.FixedMapProperty;
import org.seldalio.report.ReportList;
import org.seldalio.userif.PanelSaveState;

public interface IfAccess
{
  /**
   * Paired with getSaveState to store and hand back the panel's PanelSaveState.
   */
  public void setSaveState(PanelSaveState panelSaveState);
  
  public void showError(String error);
  
  public Color getSelectColor( );

  public Color getBackground( );

  public void setBackground(Color newcol);

  public Dimension getPreferredSize( );

  public Object getAnnotation( );

  public void setAnnotation(Object label);
  
  public ReportList getReportList( );
  
  public int getReportPeriod( );
  
  public int getGlobalId( );

  public int getLocalId( );

  public void setGlobalId(int index);
  
  public void setLocalId(int index);

  public boolean isClearMessages( );

  public boolean isPrintMessages( );

  public boolean isEditMessages( );
  
  public boolean isSaveMessages( );

  public void setClearMessages(boolean newval);

  public void setPrintMessages(boolean newval);

  public void setEditMessages(boolean newval);
  
  public void setSaveMessages(boolean newval);

  public String getMessagePrintTitle( );

  public void setMessagePrintTitle(String newval);
  
  public Component addIfObject(String name, FixedMapProperty fmp);

  public Component[] getComponents( );

  public PanelSaveState getSaveState( );

  public void setSelectColor(Color selectColor);
}
